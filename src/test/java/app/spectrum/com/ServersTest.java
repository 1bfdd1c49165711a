/*
 * Robolectric tests of the jobs that call remote servers. Licence activation and licence
 * revalidation go to a licence server started once for the class on port 80. Database update,
 * history upload, background sync and calibration download go to a dealer server started per test
 * on a free port, whose URL is stored as BASE_URL. Before each test the device gets
 * READ_PHONE_STATE and a fixed ANDROID_ID; after each test any running dealer server is stopped.
 * Because the work runs off the main thread, tests poll with waitFor, which advances the main
 * looper, until a dialog, toast or status text appears, and then check the database and
 * preferences.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import app.spectrum.com.model.History;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.servers.DealerServer;
import stubs.servers.LicenceServer;

/**
 * The jobs that talk to the vendor's servers, against the stand-ins in stubs/servers: the licence
 * server on 127.0.0.1:80 (vendor.example through stubs/hosts) and the dealer server on a free port,
 * which BASE_URL names.
 */
public class ServersTest extends AppTest {
    /**
     * Resolved against the working directory. Tests that need different data copy it to a temp
     * file, edit the copy and pass that path to dealer().
     */
    private static final Path DATA = Paths.get("stubs/dealer-data.json");
    /**
     * Shared by every test in the class, so tests compare its refusal count with the count read
     * just before their own action, never with a fixed number.
     */
    private static LicenceServer licenceServer;
    /**
     * Null until dealer() runs, and set back to null by tests that stop it themselves, so
     * stopDealer does not stop it twice.
     */
    private DealerServer dealer;

    @BeforeClass
    public static void startLicenceServer() throws Exception {
        licenceServer = LicenceServer.start(80);
    }

    @AfterClass
    public static void stopLicenceServer() {
        licenceServer.stop();
    }

    @Before
    public void device() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed ANDROID_ID gives every test the same device identity.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopDealer() {
        if (dealer != null) {
            dealer.stop();
        }
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop fails through assertTrue once 20 s have passed. Each pass runs main-looper
        // tasks due within 10 ms, then sleeps 10 ms so worker threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static String latestAlertTitle() {
        // Also gives null when no dialog has been shown, since instanceof is false for null.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText() : null;
    }

    @Test
    public void licenceActivationIsRefused() throws Exception {
        LicenceActivity screen = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        EditText key = screen.findViewById(R.id.editLicenceNo);
        // With no key entered, Activate only shows the toast.
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals("Fill activition key", ShadowToast.getTextOfLatestToast());

        // Read before the click, because the shared server may already have refused keys in
        // earlier tests.
        int refusals = licenceServer.refusals();
        key.setText("SPX-1234-5678");
        screen.findViewById(R.id.btnActivate).performClick();
        waitFor(() -> "Oops...Licence key wrong ".equals(latestAlertTitle()));
        assertEquals(refusals + 1, licenceServer.refusals());
        assertEquals(0, db().GetLicenceDetails().getCount());
        assertEquals("", PreferenceCommon.getInstance().getBASE_URL());
        // Drains every started intent. Any that were started must have no component, which shows
        // that no screen of the app was opened after the refusal.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void menuRevalidationMeetsRefusalAndChangesNothing() throws Exception {
        licence(365);
        String validUpTo = licenceValidUpTo();
        // Storing the admin user lets the splash screen go on to MainActivity. The 3000 ms idle
        // then runs its delayed start.
        context().getSharedPreferences("MyPrefs", 0).edit().putString("user", "admin123").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());

        int refusals = licenceServer.refusals();
        Robolectric.buildActivity(MainActivity.class, menu).setup();
        // First wait for the menu's request to be refused. The further 300 ms then gives any
        // reaction to the refusal time to land before the licence, the stored Date and the dialogs
        // are checked.
        waitFor(() -> licenceServer.refusals() == refusals + 1);
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(validUpTo, licenceValidUpTo());
        assertEquals("2001-01-01", context().getSharedPreferences("MY_PREFS_NAME", 0).getString("Date", null));
        assertNull(latestAlertTitle());
    }

    // --- The dealer server (BASE_URL) ---

    /** Starts the dealer server on a free port and points BASE_URL at it, behind a licence. */
    private void dealer(Path data) throws Exception {
        licence(365);
        Catalogue.load(db());
        // Port 0 lets the system pick a free port, which port() reports for BASE_URL.
        dealer = DealerServer.start(0, data);
        Common.FetchCurrentDate(); // the app has loaded Common before BASE_URL is set, as after an activation
        // BASE_URL is set last: after the licence, the catalogue and the server are in place, and
        // after Common has been loaded.
        PreferenceCommon.getInstance().setBASE_URL("http://127.0.0.1:" + dealer.port() + "/");
    }

    /** Opens the settings as the administrator and presses a button. */
    private SettingsActivity settings(int button) {
        // Logs in as the administrator first, so the settings screen opens with its buttons
        // usable.
        context().getSharedPreferences("MyPrefs", 0).edit().putString("user", "admin123").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(button).performClick();
        return settings;
    }

    /** The screen a settings button starts. */
    private <T extends Activity> T fromSettings(int button, Class<T> screen) {
        // The intent the settings button fires becomes the new screen's intent, so the screen
        // starts the same way it would from Settings.
        return Robolectric.buildActivity(screen, startedBy(settings(button))).setup().get();
    }

    /** The next activity the screen started, past the permission requests. */
    private static Intent startedBy(Activity activity) {
        Intent next;
        // Skips intents without a component, such as permission requests. The screen must have
        // started an activity, or next becomes null and the loop throws.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Every row is the same SB101 dispense of 2.5 of C1. Only the communication GUID differs,
     * "guid-1" to "guid-n", which lets a test mark single rows as synchronised.
     */
    private void saveHistory(int rows) {
        for (int i = 1; i <= rows; i++) {
            History history = new History();
            history.setShadeCode("SB101");
            history.setShade("Sky Blue");
            history.setProduct("Interior Emulsion");
            history.setSubProduct("Colour Card");
            history.setCanSizeID(Catalogue.CAN_1L);
            history.setBaseID(Catalogue.BASE);
            history.setFormulation("900");
            history.setColourant1Code("C1");
            history.setColourant1Qty(2.5);
            history.setCommunicationGUID("guid-" + i);
            db().SaveDispenseHistory(history);
        }
    }

    private int pendingHistory() {
        return db().GetHistoryCountToUpload().getCount();
    }

    private int count(Cursor cursor) {
        // Reads the first column of the first row, so the cursor must hold at least one row, as
        // the count queries do.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    private String version() {
        Cursor cursor = db().GetVersion();
        cursor.moveToFirst();
        String version = cursor.getString(0);
        cursor.close();
        return version;
    }

    /** The stored markup of a base in a can size. */
    private float markup(String base, String can) {
        // Columns used: 0 is the base name, 3 the can size and 2 the markup. The last matching row
        // wins, and −1 means no row matched.
        Cursor cursor = db().GetBasePriceDetailsAll();
        float markup = -1;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (cursor.getString(0).equals(base) && cursor.getString(3).equals(can)) {
                markup = cursor.getFloat(2);
            }
        }
        cursor.close();
        return markup;
    }

    @Test
    public void databaseUpdateFromSettings() throws Exception {
        dealer(DATA);
        UpdateActivity update = fromSettings(R.id.btnUpdate, UpdateActivity.class);
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Successfully Downloaded", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals("Successfully Downloaded", text(update, R.id.txterror));
        assertEquals("Current Database Version : 2", text(update, R.id.txtVersion));
        assertEquals("2", version());
        assertEquals(1, count(db().GetTrackingStatus()));
        // 1 Ltr and 10 Ltr from the dealer; the catalogue's 4 Ltr, which it no longer sends, is inactive.
        assertEquals(2, count(db().GetCancount()));
        // The dealer data gives 2 bases, 16 colourants and 3 shades, all stored after one update.
        assertEquals(2, count(db().GetBasecount()));
        assertEquals(16, count(db().GetColourantcount()));
        assertEquals(3, count(db().GetShadeCount()));
        assertEquals(12f, markup("White Base", "1 Ltr"), 0.001);

        // Tried again with the dealer gone: nothing answers, and the version stays.
        Dialog first = ShadowDialog.getLatestDialog();
        dealer.stop();
        // Cleared so stopDealer does not stop the server again.
        dealer = null;
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("No response from the server", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals("2", version());
    }

    /** How many of the cursor's rows name it in their first column. */
    private static int named(Cursor cursor, String name) {
        int rows = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Counts exact, case-sensitive matches in the first column only.
            rows += name.equals(cursor.getString(0)) ? 1 : 0;
        }
        cursor.close();
        return rows;
    }

    @Test
    public void secondUpdateInTheSameScreenSendsFreshListsAndKeepsTheLastMarkup() throws Exception {
        Path data = Files.createTempFile("dealer-data", ".json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
        // Adds a product, a shade card, a base name and a base code that each contain an
        // apostrophe. The second update must store each name exactly once, and the new base must
        // get its markup of 9 for the 1 Ltr can.
        json.getJSONArray("products").put("Painter's Choice Matt");
        json.getJSONArray("shadecards").put("Painter's Card");
        json.getJSONArray("bases").put(new JSONObject("{\"Base\": \"Mason's Deep\", \"BaseCode\": \"M'D\", \"prices\": ["
                + "{\"CanSizeID\": 1, \"Price\": 260, \"Markup\": 9, \"DNPL\": 280}]}"));
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
        dealer(data);
        // Opened directly rather than from Settings, so both updates run in the same screen
        // instance.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(12f, markup("White Base", "1 Ltr"), 0.001);

        // The dealer publishes version 3, giving no markup for White Base 1 Ltr: the app keeps its own.
        json.put("version", "3");
        // The first price of the first base, White Base 1 Ltr, now carries markup 0. After the
        // update the stored 12 must remain.
        json.getJSONArray("bases").getJSONObject(0).getJSONArray("prices").getJSONObject(0).put("Markup", 0);
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Successfully Downloaded", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals("3", version());
        assertEquals(12f, markup("White Base", "1 Ltr"), 0.001);
        assertEquals(1, named(db().GetProduct(), "Painter's Choice Matt"));
        assertEquals(1, named(db().GetSubProduct(), "Painter's Card"));
        assertEquals(1, named(db().GetBaseDetails(), "Mason's Deep"));
        assertEquals(9f, markup("Mason's Deep", "1 Ltr"), 0.001);
        Files.delete(data);
    }

    @Test
    public void updateTriedAgainInTheSameScreenResumesAfterTheStoredShades() throws Exception {
        Path data = Files.createTempFile("dealer-data", ".json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
        JSONArray shades = new JSONArray();
        // Builds 4001 copies of the first shade with codes S0 to S4000, so the shade download
        // spans more than 4000 rows.
        for (int i = 0; i <= 4000; i++) {
            shades.put(new JSONObject(json.getJSONArray("shades").getString(0)).put("ShCd", "S" + i));
        }
        // the last shade's product is not in the dealer's list, so the first run stores 4000 of 4001
        shades.getJSONObject(4000).put("Product", "Gloss Enamel");
        Files.write(data, json.put("shades", shades).toString().getBytes(StandardCharsets.UTF_8));
        dealer(data);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        // The first run reports an error but keeps the 4000 shades it stored.
        assertEquals("Error occured while downloading data from Check version api", ((SweetAlertDialog) first).getContentText());
        assertEquals(4000, count(db().GetShadeCount()));

        // the same version again: only the block after the stored 4000 comes
        shades.getJSONObject(4000).put("Product", "Interior Emulsion");
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
        update.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Successfully Downloaded", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals(4001, count(db().GetShadeCount()));
        Files.delete(data);
    }

    @Test
    public void historyUploadFromSettingsMarksPendingRows() throws Exception {
        dealer(DATA);
        // Thirty rows are pending before the upload.
        saveHistory(30);
        UploadHistory upload = fromSettings(R.id.btnbyhistoryUpload, UploadHistory.class);
        upload.findViewById(R.id.btn_upload).performClick();
        waitFor(() -> "Upload complete".equals(text(upload, R.id.txtstatus)));
        assertEquals(0, pendingHistory());
        // On success the upload date is today's date from Common.FetchCurrentDate, and the dealer
        // also received a dealerdbversionupdate request.
        assertEquals(Common.FetchCurrentDate(), PreferenceCommon.getInstance().getLastHistoryUploadDate());
        assertTrue(dealer.pages().contains("dealerdbversionupdate"));
    }

    @Test
    public void historyUploadCountsPendingRowsNotHistoryIds() throws Exception {
        dealer(DATA);
        saveHistory(5);
        // Marks four of the five rows uploaded, leaving one pending. The upload must go by that
        // one row, not by history ids, to reach "Upload complete" and set the upload date.
        for (int i = 1; i <= 4; i++) {
            db().updateHistorySynchronise("guid-" + i, Common.Communication_UPLOADED);
        }
        UploadHistory upload = Robolectric.buildActivity(UploadHistory.class).setup().get();
        upload.findViewById(R.id.btn_upload).performClick();
        waitFor(() -> "Upload complete".equals(text(upload, R.id.txtstatus)));
        assertEquals(0, pendingHistory());
        // The one pending row all went up: that is most of them.
        assertEquals(Common.FetchCurrentDate(), PreferenceCommon.getInstance().getLastHistoryUploadDate());
    }

    @Test
    public void historyUploadReportsAnUnreachableServer() throws Exception {
        dealer(DATA);
        // The server is stopped before the upload, so the request gets no answer and the saved row
        // must stay pending.
        dealer.stop();
        dealer = null;
        saveHistory(1);
        UploadHistory upload = Robolectric.buildActivity(UploadHistory.class).setup().get();
        upload.findViewById(R.id.btn_upload).performClick();
        waitFor(() -> text(upload, R.id.txtstatus).startsWith("Error's occurred"));
        assertEquals(1, pendingHistory());
    }

    /**
     * Starts the service with the intent, which the IntentService hands to its worker thread. On a
     * device the screen's receiver reaches the service through a binder and runs on the screen's
     * handler; Robolectric hands over the object itself, so the hop to the main thread is made here.
     */
    private static void runService(Intent intent) {
        // The screen's own receiver, which the service's results must reach.
        ResultReceiver screen = intent.getParcelableExtra("receiver");
        Handler main = new Handler(Looper.getMainLooper());
        // Built with a null handler, this receiver's onReceiveResult runs on whichever thread
        // sends. It therefore forwards each result to the main looper, where the screen's receiver
        // expects to run.
        intent.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                main.post(() -> screen.send(resultCode, resultData));
            }
        });
        Robolectric.buildIntentService(SynchDataIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void backgroundSyncFromShadeSearchUploadsAndArmsItsAlarm() throws Exception {
        dealer(DATA);
        saveHistory(30);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.button_shadeSearch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnbyhistoryUpload).performClick();
        // The shade search menu shows a dialog whose history-upload button starts
        // HistoryUploadActivity. startedBy skips past the permission intents to that start.
        HistoryUploadActivity screen = Robolectric.buildActivity(HistoryUploadActivity.class, startedBy(menu)).setup().get();
        screen.findViewById(R.id.btn_upload).performClick();
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> "Upload Complete".equals(text(screen, R.id.txtstatus)));
        assertEquals(0, pendingHistory());
        // After the upload the service records the dealer's version "2" and raises the
        // database-update flag.
        assertTrue(PreferenceCommon.getInstance().getDbUpdate());
        assertEquals("2", PreferenceCommon.getInstance().getNewDatabse());

        // The next sync: the service's own alarm, and the alarm receiver, reach the service.
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The service schedules its next run on AlarmManager. The saved intent of that alarm's
        // PendingIntent must carry DOWNLOAD_ACTION and resolve to a declared service.
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(HistoryUploadActivity.DOWNLOAD_ACTION, alarm.getAction());
        assertNotNull(context().getPackageManager().resolveService(alarm, 0));
        // The alarm receiver, once its broadcast is delivered by idling the main looper, must
        // start SynchDataIntentService with the same action.
        context().sendBroadcast(new Intent(context(), AlarmSynchReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SynchDataIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(HistoryUploadActivity.DOWNLOAD_ACTION, started.getAction());
    }

    @Test
    public void backgroundSyncWithNothingPendingAndTheDealersVersion() throws Exception {
        dealer(DATA);
        // The stored version is made equal to the dealer's "2" and the update flag is raised. With
        // no rows pending, the sync must clear the flag.
        db().UpdateVersion("2", 1, "Successfully Downloaded");
        PreferenceCommon.getInstance().setDbUpdate(true);
        HistoryUploadActivity screen = Robolectric.buildActivity(HistoryUploadActivity.class).setup().get();
        screen.findViewById(R.id.btn_upload).performClick();
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitFor(() -> "No pending data to upload".equals(text(screen, R.id.txtstatus)));
        assertFalse(PreferenceCommon.getInstance().getDbUpdate());
    }

    @Test
    public void downloadCalibrationFromSettings() throws Exception {
        dealer(DATA);
        Common.getSetup(context());
        Common.SETUP_DETAILS.setSerialNumber("SPX-1001");
        // The setup is saved with serial SPX-1001, which the calibration download looks up on the
        // dealer.
        db().SaveSetUp(Common.SETUP_DETAILS);
        settings(R.id.btnDownloadCallibration);
        waitFor(() -> "Calibration downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The dealer's factors for machine SPX-1001: 16 colourants in ranges 1, 5 and 99999.
        Cursor calibration = db().SelectCalibration();
        // 16 colourants × 3 ranges = 48 rows. The same 48 must also be written to the calibration
        // history.
        assertEquals(48, calibration.getCount());
        for (calibration.moveToFirst(); !calibration.isAfterLast(); calibration.moveToNext()) {
            // Checks one factor: C10 in range 1 must be 103.
            if (calibration.getString(0).equals("C10") && calibration.getFloat(1) == 1f) {
                assertEquals(103f, calibration.getFloat(2), 0.001);
            }
        }
        calibration.close();
        assertEquals(48, db().GetCalibHistory().getCount());
    }

    private String licenceValidUpTo() {
        Cursor cursor = db().GetLicenceDetails();
        cursor.moveToFirst();
        // Looks the column up by name, so column order in the licence table does not matter.
        String validUpTo = cursor.getString(cursor.getColumnIndex("LicenceValidUpTo"));
        cursor.close();
        return validUpTo;
    }
}
