/*
 * Runs each settings export from its dialog. A test waits on the main looper for the send chooser
 * and the success toast, reads the shared file back through the content resolver, empties the
 * table, then answers the screen's file picker with that file to import it. setUp stores a
 * licence, the catalogue and a user before building SettingsActivity. It also makes the public
 * folder lie under the external storage root, so files there get FileProvider Uris. The database
 * test goes through the export and restore activities and reopens the database to read the
 * restored file.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import app.spectrum.com.model.History;

/**
 * The CSV files of the settings dialogs (written under Spectrum ACD and
 * shared through the FileProvider, read back through the picker) and the database zip.
 */
public class DataFilesTest extends AppTest {

    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        // On a device the public Download folder (Common.GetRootDirectory from API 30) lies under
        // the external storage root that provider_paths.xml shares; Robolectric keeps the two
        // apart unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider caches its roots in a static that outlives the test, and each test has its
        // own storage folder, so the cache starts empty as in a fresh process.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The licence, the catalogue and the stored user are in place before the screen is built,
        // since setup() runs its creation at once.
        licence(365);
        Catalogue.load(db());
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("user", "admin123").commit();
        settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context(), SettingsActivity.class)).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, which gives
        // background work about five seconds. The last idle and the assert fail the test if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the screen started with this action, skipping the permission request. */
    private Intent started(Activity activity, String action) {
        Intent intent;
        // Drains the queue of started intents in order and drops those with another action. Each
        // call uses up what it reads, and null means the queue ran out.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** Presses export in the settings dialog; returns the file the send chooser shares. */
    private Uri export(int dialogButton, int exportButton, String toast) throws Exception {
        settings.findViewById(dialogButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(exportButton).performClick();
        final Intent[] chooser = new Intent[1];
        // The chooser is kept in an array because the lambda can't assign a local and started()
        // uses up the intent. Once it is found, later polls wait only for the toast.
        await(() -> (chooser[0] != null || (chooser[0] = started(settings, Intent.ACTION_CHOOSER)) != null)
                && toast.equals(ShadowToast.getTextOfLatestToast()));
        // The shared file is nested two levels deep: the chooser's EXTRA_INTENT is the send
        // intent, and that intent's EXTRA_STREAM is the file's Uri.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Answers the picker the screen started with the file, as the system picker returns it. */
    private void pick(Activity activity, Uri file) {
        Intent chooser = started(activity, Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // receiveResult delivers RESULT_OK with the Uri to the screen as the picker would, and the
        // idle runs whatever the screen posts in response.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void importFile(int dialogButton, int importButton, Uri file) {
        settings.findViewById(dialogButton).performClick();
        // The latest dialog is the one that dialogButton just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(importButton).performClick();
        pick(settings, file);
    }

    private String read(Uri uri) throws Exception {
        // The authority check makes sure the file was shared through the app's FileProvider.
        assertEquals("app.spectrum.com.provider", uri.getAuthority());
        // The "\A" delimiter makes next() return the whole stream as one token.
        try (Scanner scanner = new Scanner(context().getContentResolver().openInputStream(uri)).useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    private int count(Cursor cursor) {
        // The count is taken before the cursor is closed, so callers can pass a query in directly.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void customShadesExportAndImportBack() throws Exception {
        db().SaveCustomShade(Catalogue.customShade(1, "Lilac"));
        db().SaveCustomShade(Catalogue.customShade(2, "Moss"));
        Uri file = export(R.id.btnshadeexportimport, R.id.btnExport, "CustomShade file exported successfully.");
        // A row of the export holds the shade name, its code and the product, comma-separated.
        assertTrue(read(file).contains("Moss,Moss-1,Interior Emulsion"));
        db().Deletecustomshade(1);
        db().Deletecustomshade(2);

        importFile(R.id.btnshadeexportimport, R.id.btnImport, file);

        assertEquals("Custom shade imported successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(db().SelectCustomShade()));
        // The same file again: both shades are there already.
        importFile(R.id.btnshadeexportimport, R.id.btnImport, file);
        // Importing the same file a second time must not add duplicates, so the count stays at 2.
        assertEquals(2, count(db().SelectCustomShade()));
    }

    @Test
    public void databaseUpdatesCustomShadeBackupImportsBack() throws Exception {
        db().SaveCustomShade(Catalogue.customShade(1, "Lilac"));
        // Runs the custom-shade backup task directly and waits until its status is FINISHED before
        // deleting the shade.
        AsyncTask<?, ?, ?> backup = new CustomShadeExport.CustomShadeExportOperation().execute();
        await(() -> backup.getStatus() == AsyncTask.Status.FINISHED);
        db().Deletecustomshade(1);

        // The backup file is taken from its fixed path under the root folder and given a
        // FileProvider Uri, as a picker would return it.
        importFile(R.id.btnshadeexportimport, R.id.btnImport,
                FileProvider.getUriForFile(context(), "app.spectrum.com.provider",
                        new File(Common.GetRootDirectory(), "ACD CustomShade Backup/ACD_CustomShade/CustomShade.csv")));

        assertEquals("Custom shade imported successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(db().SelectCustomShade()));
    }

    @Test
    public void importedCustomShadesAreNumberedAfterTheTablesOwn() throws Exception {
        db().SaveCustomShade(Catalogue.customShade(1, "Lilac"));
        Uri file = export(R.id.btnshadeexportimport, R.id.btnExport, "CustomShade file exported successfully.");
        db().Deletecustomshade(1);
        // A shade made since then takes ID 1 again (CustomshadeActivity numbers from the table).
        db().SaveCustomShade(Catalogue.customShade(1, "Moss"));

        // The exported shade also has ID 1, which is taken again, yet both must end up in the
        // table.
        importFile(R.id.btnshadeexportimport, R.id.btnImport, file);

        assertEquals("Custom shade imported successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(db().SelectCustomShade()));
    }

    @Test
    public void fillCanLevelsExportAndImportBack() throws Exception {
        for (int cylinder = 1; cylinder <= 16; cylinder++) {
            // Each level is 100 times the cylinder number; cylinder 16 gets 1600, which the export
            // must show as "Colourant 16,1600".
            db().ImportCylinder(cylinder, 100 * cylinder);
        }
        Uri file = export(R.id.btnfillcanexportimport, R.id.btnExport,
                "CSV file created successfully. The file is present in Spectrum folder of device storage");
        assertTrue(read(file).contains("Colourant 16,1600"));
        // Zeroing every level first makes the imported values visible.
        for (int cylinder = 1; cylinder <= 16; cylinder++) {
            db().ImportCylinder(cylinder, 0);
        }

        // Picked as a file:// Uri, which the screen copies into its cache folder.
        File picked = new File(Environment.getExternalStorageDirectory(), "Picked.csv");
        Files.write(picked.toPath(), read(file).getBytes(StandardCharsets.UTF_8));
        importFile(R.id.btnfillcanexportimport, R.id.btnImport, Uri.fromFile(picked));

        assertTrue(new File(Common.GetRootDirectory(), "ACD CacheDirectory/Picked.csv").exists());
        assertEquals("CVS Successfully import", ShadowToast.getTextOfLatestToast());
        Cursor cursor = db().SelectFillCan();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // For each row, column 3 must equal 100 times column 0, e.g. 300 for row 3.
            assertEquals(100f * cursor.getInt(0), cursor.getFloat(3), 0.001f);
        }
        cursor.close();
    }

    @Test
    public void calibrationExportAndImportBack() throws Exception {
        Uri file = export(R.id.btncalibrationexportimport, R.id.btnCalibrationExport,
                "Calibration file exported successfully.");
        // The header comes first, then C1 with its lowest range, 0.1.
        assertTrue(read(file).startsWith("ColourantCode,Range Limit,Calibration Factor,\nC1,0.1"));
        db().DeleteCalibration();

        importFile(R.id.btncalibrationexportimport, R.id.btnCalibrationImport, file);

        assertEquals("CVS Successfully import", ShadowToast.getTextOfLatestToast());
        // 16 colourants × 4 ranges = 64 rows, and the import writes as many rows to the
        // calibration history.
        assertEquals(64, count(db().SelectCalibration()));
        assertEquals(64, count(db().GetCalibHistory()));
    }

    @Test
    public void historyExport() throws Exception {
        History history = new History();
        history.setShadeCode("SB101");
        history.setShade("Sky Blue");
        // A name with a comma checks that the CSV quotes the field.
        history.setCustomerName("Smith, J");
        history.setBaseID(Catalogue.BASE);
        history.setUnitID(1);
        history.setCanSizeID(Catalogue.CAN_1L);
        db().SaveDispenseHistory(history);

        settings.findViewById(R.id.btnhistoryexport).performClick();
        final Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] != null || (chooser[0] = started(settings, Intent.ACTION_CHOOSER)) != null)
                && "History file exported successfully.".equals(ShadowToast.getTextOfLatestToast()));

        Uri file = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // a comma in a field stays inside that one column
        assertTrue(read(file).contains("Sky Blue,SB101,\"Smith, J\","));
    }

    @Test
    public void databaseExportAndRestore() throws Exception {
        settings.findViewById(R.id.btnDBExport).performClick();
        // The export screen is built from the intent that the settings button started; OK starts
        // the backup, and the test waits for the result dialog.
        DBExportActivity export = Robolectric.buildActivity(DBExportActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        export.findViewById(R.id.btnOk).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Database backuped Successfully",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The zip is read from the first folder found under the backup folder.
        File[] backups = new File(Common.GetRootDirectory(), "ACD Databases Backup").listFiles();
        File zip = new File(backups[0], "spectrum.zip");
        db().DeleteCalibration();

        settings.findViewById(R.id.btnDBImport).performClick();
        DBImportActivity restore = Robolectric.buildActivity(DBImportActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // A plain text file is picked first; the restore must fail with a toast and still accept
        // the real zip afterwards.
        File notes = new File(backups[0], "notes.txt");
        Files.write(notes.toPath(), "not a backup".getBytes(StandardCharsets.UTF_8));
        restore.findViewById(R.id.btnOk).performClick();
        pick(restore, FileProvider.getUriForFile(context(), "app.spectrum.com.provider", notes));
        assertEquals("Database restore failed.", ShadowToast.getTextOfLatestToast());
        restore.findViewById(R.id.btnOk).performClick();
        pick(restore, FileProvider.getUriForFile(context(), "app.spectrum.com.provider", zip));

        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .startsWith("Database is successfully restored."));
        // The restored file takes effect when the app opens the database again.
        db().closeDataBase();
        // Clearing the singleton makes the next db() open the restored file from disk, so all 64
        // calibration rows deleted after the backup are back.
        DatabaseHelper._dbHelper = null;
        db().openDataBase();
        assertEquals(64, count(db().SelectCalibration()));
    }
}
