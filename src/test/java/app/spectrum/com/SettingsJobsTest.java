/*
 * Robolectric tests that drive the login, menu, settings and setup screens with clicks and typed
 * text, then check what each click started or showed and what it stored in the database and
 * preferences. Tests set a licence and usually load the catalogue first, then log in through
 * LoginActivity; later screens behave according to the role of the last login. The helpers share
 * the main looper and the shadow's queue of started activities: idle runs posted work so dialogs,
 * toasts and intents exist before they are read, and next takes one intent off the queue per call.
 */
package app.spectrum.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.spectrum.com.model.CalibrationModel;
import app.spectrum.com.model.Setup;
import sce.usblibrary.AAUSBService;

/** Login, about us, settings by role, machine setup, colourants, prices, calibration. */
public class SettingsJobsTest extends AppTest {

    /**
     * Runs every task queued on the main looper, so work a click posts (toasts, dialogs, activity
     * starts) is finished before the assertions look at it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the following start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the full class name of the started screen, or null when nothing was started
        // since the last call.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in through LoginActivity as role 0 (admin), 1 (dealer) or 2 (general user). */
    private LoginActivity login(int role, String password) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.spnrUser)).setSelection(role);
        EditText text = login.findViewById(R.id.txtPassword);
        text.setText(password);
        // Gives the activity a focused view, as a tap on the password field would on a device,
        // before the login click runs.
        shadowOf(login).setCurrentFocus(text);
        login.findViewById(R.id.cmdLogin).performClick();
        // Lets the login's posted work finish, so its started activity or dialog is queued when
        // the caller checks.
        idle();
        return login;
    }

    private String user() {
        // Null when no login has stored a user, as after the refused logins below.
        return context().getSharedPreferences("MyPrefs", 0).getString("user", null);
    }

    @Test
    public void loginOpensMenuAndStoresUser() {
        licence(365);
        // Role 1 with its own password is accepted, MainActivity is started and the entered
        // password is kept as the user.
        assertEquals(MainActivity.class.getName(), next(login(1, "dealer123")));
        assertEquals("dealer123", user());
    }

    @Test
    public void loginRefusesWrongPasswordAndExpiredLicence() {
        licence(365);
        LoginActivity login = login(0, "wrong");
        // A wrong admin password starts nothing and leaves the message in the wrong-password
        // label.
        assertNull(next(login));
        assertEquals("* administrator password wrong *",
                ((TextView) login.findViewById(R.id.text_wrongPassword)).getText().toString());
        // A negative licence makes even the correct admin password fail: nothing starts, no user
        // is stored and the expiry dialog is shown.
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
        // The menu is built directly after the admin login, and the intent it starts is handed to
        // AboutUsActivity so that screen gets any extras the menu puts on it.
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
        // Reads a TextView's current text as a String; any view id that is not a TextView would
        // fail the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every settings button the role test may click, in the same order as the expected string,
     * because only visible buttons are appended and the comparison is positional. btnchipVersion
     * never appears in the expected string, so it is expected hidden in all six type and role
     * cases.
     */
    private static final int[] BUTTONS = {R.id.btnColourAssignment, R.id.btnMachineSetup, R.id.btnAgitation,
            R.id.btnMaintenance, R.id.btnCalibration, R.id.btnDownloadCallibration, R.id.btndefineprice,
            R.id.btnDisplayPrice, R.id.btnUpdate, R.id.btnshadeexportimport, R.id.btnfillcanexportimport,
            R.id.btncalibrationexportimport, R.id.btnbyhistoryUpload, R.id.btnchipVersion,
            R.id.btnDBImport, R.id.btnDBExport, R.id.btnActivate, R.id.btnChangePassword, R.id.btnlogout,
            R.id.btnChangePasswordManual, R.id.btnlogoutManual};

    private void machineType(int type) {
        // A Setup with only the machine type set; the tests use type 1 and type 4, whose settings
        // and setup screens differ.
        Setup setup = new Setup();
        setup.setMachineType(type);
        db().SaveMachineType(setup);
    }

    /** What a click opened: the started screen, else a marker view of the shown dialog, else the toast. */
    private static String opened(SettingsActivity settings, int id) {
        // Clears toasts so a toast from an earlier click is not reported for this one.
        ShadowToast.reset();
        // The dialog showing before the click, so only a dialog the click itself opened counts.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(id).performClick();
        idle();
        String screen = next(settings);
        // Keeps only the simple class name, e.g. "app.spectrum.com.UpdateActivity" becomes
        // "UpdateActivity".
        if (screen != null) return screen.substring(screen.lastIndexOf('.') + 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before && dialog.isShowing()) {
            // Dismissed so it does not stay over the screen for the next button; the markers are
            // checked in order and the first one found names the dialog.
            dialog.dismiss();
            for (int marker : new int[]{R.id.editPricePassword, R.id.chkBaseprice, R.id.btnExport,
                    R.id.btnCalibrationExport, R.id.btnPriceOk}) {
                if (dialog.findViewById(marker) != null) return settings.getResources().getResourceEntryName(marker);
            }
        }
        // With no screen and no new dialog, the latest toast text is returned, or null when none
        // was shown. String.format writes that null as "null", which is how role 1's Display Price
        // entry is expected.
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
        // Each machine type is tried with all three roles; each role logs in again before a new
        // settings screen is built.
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
                // Built per case: type 4 opens ManualMachineSetupActivity and hides Maintenance,
                // Calibration and Download Calibration; role 2 reaches DefinePriceActivity
                // directly while roles 0 and 1 get the price-password dialog; role 1's Display
                // Price opens nothing; the tail lists the password and logout buttons. For type 4
                // with role 1 the tail is only " btnlogoutManual=btnPriceOk".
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
                // The message, e.g. "4/1", tells which machine type and role failed.
                assertEquals(type + "/" + role, expected, shown.toString());
            }
        }
        // After the loops the machine type is 4 and the last login is role 2, so the manual logout
        // button is the visible one.
        SettingsActivity settings = settings();
        settings.findViewById(R.id.btnlogoutManual).performClick();
        // Confirming logout in its dialog starts LoginActivity, clears the stored user and
        // finishes the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPriceOk).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings));
        assertNull(user());
        assertTrue(settings.isFinishing());
    }

    /** Logged in, past the menu (which loads the setup), with the USB service bound as on a device. */
    private void loggedIn(int role, String password) throws Exception {
        licence(365);
        Catalogue.load(db());
        login(role, password);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A bind to AAUSBService is answered with the binder of a service Robolectric really
        // creates, so screens that bind get a live connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), AAUSBService.class),
                Robolectric.setupService(AAUSBService.class).onBind(null));
    }

    private Cursor setup() {
        Cursor c = db().GetSetup();
        // The cursor starts before the first row, so moveToFirst is needed before the setup
        // columns can be read.
        c.moveToFirst();
        return c;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void machineSetupLoadsAndSaves() throws Exception {
        loggedIn(0, "admin123");
        MachineSetupActivity screen = Robolectric.buildActivity(MachineSetupActivity.class).setup().get();
        // A fresh setup screen shows 16 canisters before anything is typed.
        assertEquals("16", text(screen, R.id.edtCanister));
        // an installation date after today is refused
        String today = text(screen, R.id.enterdate);
        type(screen, R.id.enterdate, "2099-01-01");
        // Saving with the future date is refused and the error label is set.
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("Please enter date before today's date !", text(screen, R.id.textErrorMsg));
        // Puts back the date the screen started with, so the second save passes the date check.
        type(screen, R.id.enterdate, today);
        type(screen, R.id.editComapanyName, "Acme Paints");
        type(screen, R.id.editSerialNumber, "SN-42");
        type(screen, R.id.edtCanister, "12");
        type(screen, R.id.editAgitationTime, "15");
        type(screen, R.id.editPurgeQuantity, "2.5");
        screen.findViewById(R.id.rdoShot).performClick();
        type(screen, R.id.editQuantityPerShot, "0.6");
        screen.findViewById(R.id.radioMRPyes).performClick();
        screen.findViewById(R.id.rdoChipVersion2).performClick();
        screen.findViewById(R.id.rdoWifi).performClick();
        type(screen, R.id.et_IPAddress, "127.0.0.1");
        type(screen, R.id.et_Port, "5050");
        // Saves every field typed and every option clicked above.
        screen.findViewById(R.id.buttonSave).performClick();
        // The confirmation alert is only shown once posted work has run.
        idle();
        assertEquals("Data Saved Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Cursor c = setup();
        assertEquals("Acme Paints", c.getString(c.getColumnIndex("CompanyName")));
        assertEquals("SN-42", c.getString(c.getColumnIndex("SerialNumber")));
        assertEquals(12, c.getInt(c.getColumnIndex("CanisterNumber")));
        assertEquals(15, c.getInt(c.getColumnIndex("AgitationTime")));
        assertEquals(2.5, c.getDouble(c.getColumnIndex("PurgeQuantity")), 1e-6);
        // Choosing shots with 0.6 per shot is expected to store unit 6.
        assertEquals(6, c.getInt(c.getColumnIndex("SystemUnitID")));
        assertEquals(1, c.getInt(c.getColumnIndex("USEMRP")));
        assertEquals(1, c.getInt(c.getColumnIndex("IsWifi")));
        assertEquals("127.0.0.1", c.getString(c.getColumnIndex("WiFiIPAddress")));
        assertEquals(5050, c.getInt(c.getColumnIndex("WifiPort")));
        // The port is also written to PreferenceCommon, not only to the setup table.
        assertEquals("5050", PreferenceCommon.getInstance().getPort());
    }

    private float[] cylinder(int id) {
        Cursor c = db().FetchCyliderDetails();
        // Ids are 1-based and the cursor positions 0-based, so cylinder 3 is read at position 2;
        // this relies on the cursor returning cylinders in id order.
        c.moveToPosition(id - 1);
        // Returns {MaxLevel, MinLevel}.
        return new float[]{c.getFloat(c.getColumnIndex("MaxLevel")), c.getFloat(c.getColumnIndex("MinLevel"))};
    }

    @Test
    public void hiTintDialogSavesLevelsAndResetSavesChosenModel() throws Exception {
        loggedIn(0, "admin123");
        MachineSetupActivity screen = Robolectric.buildActivity(MachineSetupActivity.class).setup().get();
        // HiTint must be chosen before its button opens the cylinder dialog.
        screen.findViewById(R.id.rdoHiTint).performClick();
        screen.findViewById(R.id.btnHitint).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spnCylinder3)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.spnCylinder5)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spnCylinder2)).setSelection(1);
        // Lets the spinner selection listeners run before the save reads them.
        idle();
        dialog.findViewById(R.id.buttonCustomSave).performClick();
        // Spinner position 3 gives cylinder 3 levels 5000/400 and position 1 gives 1500/150;
        // cylinder 4, not touched in the dialog, is expected at 2500/250.
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new float[]{5000, 400}, cylinder(3), 0);
        assertArrayEquals(new float[]{1500, 150}, cylinder(5), 0);
        assertArrayEquals(new float[]{1500, 150}, cylinder(2), 0);
        assertArrayEquals(new float[]{2500, 250}, cylinder(4), 0);

        PreferenceCommon.getInstance().setLicenceNo("BPI-TEST"); // a company licence shows the reset
        // A new screen is built so it reads the changed licence number.
        screen = Robolectric.buildActivity(MachineSetupActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.btnReset).isShown());
        screen.findViewById(R.id.btnReset).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModelSelection.class.getName(), intent.getComponent().getClassName());
        ModelSelection models = Robolectric.buildActivity(ModelSelection.class, intent).setup().get();
        Spinner spinner = models.findViewById(R.id.spinnermodel);
        spinner.setSelection(3);
        idle();
        ((ViewGroup) spinner.getParent()).getChildAt(2).performClick();
        assertTrue(models.isFinishing());
        assertTrue(PreferenceCommon.getInstance().getModelSelect());
        Cursor c = setup();
        // Model position 3 is stored with its name and can-size type 2.
        assertEquals("Aquret SQC FD+ - Shots", c.getString(c.getColumnIndex("ModelName")));
        assertEquals(2, c.getInt(c.getColumnIndex("CanSizeType")));
    }

    @Test
    public void dealerAndGeneralUserLimitsFollowTheLogin() throws Exception {
        licence(365);
        login(2, "user123");
        DefinePriceActivity prices = Robolectric.buildActivity(DefinePriceActivity.class).setup().get();
        // After a general user login, new entries and VAT cannot be used on the price screen.
        assertFalse(prices.findViewById(R.id.btnNew).isEnabled());
        assertFalse(prices.findViewById(R.id.btnVat).isEnabled());
        login(0, "admin123");
        prices = Robolectric.buildActivity(DefinePriceActivity.class).setup().get();
        // The same screen built after an admin login enables new entries.
        assertTrue(prices.findViewById(R.id.btnNew).isEnabled());
    }

    @Test
    public void manualMachineSetupSaves() throws Exception {
        // The machine type is set before the menu runs in loggedIn, so the setup loaded there is
        // already type 4.
        machineType(4);
        loggedIn(0, "admin123");
        // A day-month-year date is put straight into the table; the screen shows it as stored and
        // saving keeps it unchanged.
        db().ExecuteScalar("UPDATE sp_setup SET DateOfInstallation = '5-3-2024'");
        ManualMachineSetupActivity screen = Robolectric.buildActivity(ManualMachineSetupActivity.class).setup().get();
        assertEquals("16", text(screen, R.id.edtCanister));
        assertEquals("5-3-2024", text(screen, R.id.enterdate));
        type(screen, R.id.editComapanyName, "Hand Tint");
        type(screen, R.id.edtCanister, "8");
        screen.findViewById(R.id.buttonSave).performClick();
        idle();
        assertEquals("Data Saved Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After a successful save the save button is disabled.
        assertFalse(screen.findViewById(R.id.buttonSave).isEnabled());
        Cursor c = setup();
        assertEquals("Hand Tint", c.getString(c.getColumnIndex("CompanyName")));
        assertEquals("5-3-2024", c.getString(c.getColumnIndex("DateOfInstallation")));
        assertEquals(8, c.getInt(c.getColumnIndex("CanisterNumber")));
        assertEquals(4, c.getInt(c.getColumnIndex("MachineType")));
    }

    /** Cylinder and refill factor stored for a colourant code. */
    private int[] colourant(String code) {
        Cursor c = db().GetColourants();
        while (c.moveToNext()) {
            // Reads by column position: 2 is the code, 3 the cylinder, 14 the refill factor, so
            // this depends on the table's column order. Returns null if the code is absent.
            if (code.equals(c.getString(2))) return new int[]{c.getInt(3), c.getInt(14)};
        }
        return null;
    }

    @Test
    public void colourantAssignmentSavesDistinctCylindersAndRefusesRepeats() throws Exception {
        loggedIn(0, "admin123");
        ColourantActivity screen = Robolectric.buildActivity(ColourantActivity.class).setup().get();
        assertEquals("C1", text(screen, R.id.cylinder1));
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(2);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The repeat is refused with the cylinder number, the screen stays open and C1 keeps
        // cylinder 1 with refill 1.
        assertEquals("Duplicate element is: 2", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertArrayEquals(new int[]{1, 1}, colourant("C1"));

        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(1);
        type(screen, R.id.txtRefill1, "3");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Color Assigned ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // C1 now has cylinder 2 with refill 3, C2 cylinder 1.
        assertArrayEquals(new int[]{2, 3}, colourant("C1"));
        assertArrayEquals(new int[]{1, 1}, colourant("C2"));
    }

    @Test
    public void displayPriceOptionsAreSavedForThePriceScreen() throws Exception {
        loggedIn(2, "user123");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.btnDisplayPrice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox base = dialog.findViewById(R.id.chkBaseprice);
        // Base price starts checked; the three clicks toggle base, VAT and GST amount.
        assertTrue(base.isChecked());
        base.performClick();
        dialog.findViewById(R.id.chkVat).performClick();
        dialog.findViewById(R.id.chkGstamt).performClick();
        dialog.findViewById(R.id.btnSave).performClick();
        assertFalse(dialog.isShowing());
        PreferenceCommon p = PreferenceCommon.getInstance();
        // Read back in this order: base, colourant, shade, total, discount, subtotal, VAT, VAT
        // amount.
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 0, 0}, new int[]{p.getBasePrice(), p.getColourantPrice(),
                p.getShadePrice(), p.getTotal(), p.getDiscount(), p.getSubtotalPrice(), p.getVat(), p.getVATamt()});
        // Reopening shows VAT unchecked, so the dialog loads the saved choices.
        settings.findViewById(R.id.btnDisplayPrice).performClick();
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.chkVat)).isChecked());
    }

    @Test
    public void changePricePasswordNeedsOldAndTwiceTheNew() throws Exception {
        loggedIn(0, "admin123");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.btnChangePassword).performClick();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        type(screen, R.id.edtOldPassword, "wrong");
        type(screen, R.id.edtNewPassword, "new456");
        type(screen, R.id.edtconfirmPassword, "new456");
        screen.findViewById(R.id.btnOk).performClick();
        // A wrong old password is refused before the new ones are compared.
        assertEquals("Entered Old Password is incorrect", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edtOldPassword, "price123");
        type(screen, R.id.edtconfirmPassword, "new457");
        screen.findViewById(R.id.btnOk).performClick();
        // With the right old password but a different confirmation the change is refused and the
        // stored password stays "price123".
        assertEquals("New Password entered does not match with Confirm Password", ShadowToast.getTextOfLatestToast());
        Cursor c = setup();
        assertEquals("price123", c.getString(c.getColumnIndex("PricePassword")));
        type(screen, R.id.edtconfirmPassword, "new456");
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals("Successfully Changed Password", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        c = setup();
        assertEquals("new456", c.getString(c.getColumnIndex("PricePassword")));
        // Only the price password changes; the dealer price password is left as it was.
        assertEquals("dprice123", c.getString(c.getColumnIndex("DealerPricePassword")));
    }

    @Test
    public void calibrationListShowsRangesAndHistoryOpensBehindPassword() throws Exception {
        loggedIn(0, "admin123");
        CalibrationModel entry = new CalibrationModel();
        entry.setColorantCode("C3");
        entry.setCalibrationRange(5f);
        entry.setCalibrationFactor(102.5f);
        // One history entry for C3 with range 5 and factor 102.5, saved under "Admin".
        db().saveCalibHistory(entry, "Admin");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.btnCalibration).performClick();
        CalibrationActivity screen = Robolectric.buildActivity(CalibrationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Spinner colourants = screen.findViewById(R.id.spnrcalibration);
        colourants.setSelection(10); // SELECT, C1, C10 .. C16, C2, C3
        idle();
        assertEquals("C3", colourants.getSelectedItem());
        ListView list = screen.findViewById(R.id.data_list);
        // C3 shows four ranges; the third row has range 5.0 with factor 100.0, so the list does
        // not take its factor from the history entry.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("5.0", ((TextView) row.findViewById(R.id.txtrange)).getText().toString());
        assertEquals("100.0", ((TextView) row.findViewById(R.id.edtfactor)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.history_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editPassword)).setText("admin123");
        dialog.findViewById(R.id.btnOk).performClick();
        // The admin login password does not open the history; the dialog asks again and nothing is
        // started.
        assertEquals("Please Enter Correct Password", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
        shadowOf(screen).clickMenuItem(R.id.history_menu);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editPassword)).setText("ParCalibHist");
        dialog.findViewById(R.id.btnOk).performClick();
        CalibrationHistoryActivity history = Robolectric.buildActivity(CalibrationHistoryActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TableLayout table = history.findViewById(R.id.table_main);
        assertEquals(3, table.getChildCount()); // header, the entry, its separator line
        TableRow line = (TableRow) table.getChildAt(1);
        assertEquals("C3  ", ((TextView) line.getChildAt(0)).getText().toString());
        // The code is shown padded with two spaces and the factor with two decimals.
        assertEquals("102.50", ((TextView) line.getChildAt(2)).getText().toString());
    }

    @Test
    public void emptyCalibrationHistorySaysNoData() {
        licence(365);
        // Built with no login and no history entry, the screen reports that no data was found.
        Robolectric.buildActivity(CalibrationHistoryActivity.class).setup();
        assertEquals("NoData Found", ShadowToast.getTextOfLatestToast());
    }
}
