package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.spectrum.com.model.Setup;

/** Issue 6, jobs 1 to 8: login, about us, settings by role, machine setup, colourants, prices, calibration. */
public class SettingsJobsTest extends AppTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in through LoginActivity as role 0 (admin), 1 (dealer) or 2 (general user). */
    private LoginActivity login(int role, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.spnrUser)).setSelection(role);
        EditText text = login.findViewById(R.id.txtPassword);
        text.setText(password);
        shadowOf(login).setCurrentFocus(text);
        login.findViewById(R.id.cmdLogin).performClick();
        idle();
        return login;
    }

    private String user() {
        return context().getSharedPreferences("MyPrefs", 0).getString("user", null);
    }

    @Test
    public void loginOpensMenuAndStoresUser() {
        licence(365);
        assertEquals(MainActivity.class.getName(), next(login(1, "dealer123")));
        assertEquals("dealer123", user());
        assertEquals(Common.USER_DEALER, Common.userType);
    }

    @Test
    public void loginRefusesWrongPasswordAndExpiredLicence() {
        licence(365);
        LoginActivity login = login(0, "wrong");
        assertNull(next(login));
        assertEquals("* administrator password wrong *",
                ((TextView) login.findViewById(R.id.text_wrongPassword)).getText().toString());
        licence(-60);
        login = login(0, "admin123");
        assertNull(next(login));
        assertNull(user());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Licence key expired please contact Administrator for a new License key.",
                ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void aboutUsShowsVersionLicenceAndDatabase() {
        licence(365);
        login(0, "admin123");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.aboutus).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals(BuildConfig.VERSION_NAME, text(about, R.id.txtAppVersion));
        assertEquals("TEST-LICENCE", text(about, R.id.txtLicenceNo));
        assertEquals("1", text(about, R.id.txtDBVersion));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static final int[] BUTTONS = {R.id.btnColourAssignment, R.id.btnMachineSetup, R.id.btnAgitation,
            R.id.btnMaintenance, R.id.btnCalibration, R.id.btnDownloadCallibration, R.id.btndefineprice,
            R.id.btnDisplayPrice, R.id.btnUpdate, R.id.btnshadeexportimport, R.id.btnfillcanexportimport,
            R.id.btncalibrationexportimport, R.id.btnbyhistoryUpload, R.id.btnchipVersion,
            R.id.btnDBImport, R.id.btnDBExport, R.id.btnActivate, R.id.btnChangePassword, R.id.btnlogout,
            R.id.btnChangePasswordManual, R.id.btnlogoutManual};

    private void machineType(int type) {
        Setup setup = new Setup();
        setup.setMachineType(type);
        db().SaveMachineType(setup);
    }

    /** What a click opened: the started screen, else a marker view of the shown dialog, else the toast. */
    private static String opened(SettingsActivity settings, int id) {
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(id).performClick();
        idle();
        String screen = next(settings);
        if (screen != null) return screen.substring(screen.lastIndexOf('.') + 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before && dialog.isShowing()) {
            dialog.dismiss();
            for (int marker : new int[]{R.id.editPricePassword, R.id.chkBaseprice, R.id.btnExport,
                    R.id.btnCalibrationExport, R.id.btnPriceOk}) {
                if (dialog.findViewById(marker) != null) return settings.getResources().getResourceEntryName(marker);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private SettingsActivity settings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        while (shadowOf(settings).getNextStartedActivity() != null) ; // the storage permission request
        return settings;
    }

    @Test
    public void settingsButtonsOpenTheirScreensForEachRole() throws Exception {
        licence(365);
        Catalogue.load(db());
        String[] passwords = {"admin123", "dealer123", "user123"};
        for (int type : new int[]{1, 4}) {
            machineType(type);
            for (int role = 0; role < 3; role++) {
                login(role, passwords[role]);
                SettingsActivity settings = settings();
                StringBuilder shown = new StringBuilder();
                for (int id : BUTTONS) {
                    if (settings.findViewById(id).isShown()) {
                        shown.append(' ').append(settings.getResources().getResourceEntryName(id))
                                .append('=').append(opened(settings, id));
                    }
                }
                String expected = String.format(" btnColourAssignment=ColourantActivity btnMachineSetup=%s"
                                + " btnAgitation=AgitationSetupActivity%s btndefineprice=%s btnDisplayPrice=%s"
                                + " btnUpdate=UpdateActivity btnshadeexportimport=btnExport btnfillcanexportimport=btnExport"
                                + " btncalibrationexportimport=btnCalibrationExport btnbyhistoryUpload=UploadHistory"
                                + " btnDBImport=DBImportActivity btnDBExport=DBExportActivity btnActivate=LicenceActivity%s",
                        type == 4 ? "ManualMachineSetupActivity" : "MachineSetupActivity",
                        type == 4 ? "" : " btnMaintenance=MaintenenceActivity btnCalibration=CalibrationActivity"
                                + " btnDownloadCallibration=Please enter serial number of machine in Machine Setup to download calibration",
                        role == 2 ? "DefinePriceActivity" : "editPricePassword",
                        role == 1 ? null : "chkBaseprice",
                        type == 1 ? " btnChangePassword=ChangePasswordActivity btnlogout=btnPriceOk"
                                : role == 0 ? " btnChangePasswordManual=ChangePasswordActivity btnlogoutManual=btnPriceOk"
                                : " btnlogoutManual=btnPriceOk");
                assertEquals(type + "/" + role, expected, shown.toString());
            }
        }
        SettingsActivity settings = settings();
        settings.findViewById(R.id.btnlogoutManual).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPriceOk).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings));
        assertNull(user());
        assertTrue(settings.isFinishing());
    }
}
