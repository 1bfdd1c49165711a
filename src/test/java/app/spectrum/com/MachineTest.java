package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.spectrum.com.model.Setup;
import sce.usblibrary.AAUSBService;
import stubs.servers.MachineStandIn;

/**
 * The machine jobs, each run from its screen over the app's Wi-Fi link against the machine
 * stand-in, set up as the machine setup screen saves it (IsWifi 1, 127.0.0.1, the stand-in's port).
 */
public class MachineTest extends AppTest {

    /**
     * A new machine is created for each test. The test reads received, the commands in arrival
     * order, and sets canPresent and valveFault to change how the machine answers partway through
     * a test.
     */
    private MachineStandIn machine;

    @Before
    public void machineOnWifi() throws Exception {
        machine = new MachineStandIn(0);
        Catalogue.load(db());
        // as the login leaves it for the administrator
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("user", "admin123").commit();
        // The screens connect to whatever port the machine opened, read back from machine.port.
        wifiTo("127.0.0.1", machine.port);
    }

    /** Saves the link as the machine setup screen does, then copies it as MainActivity does. */
    private void wifiTo(String address, int port) {
        // Loads the stored setup first so the save keeps every other field; one test later checks
        // that the address and the canister maximum level are still in place.
        Common.getSetup(context());
        Setup setup = Common.SETUP_DETAILS;
        setup.setIsWifi(1);
        setup.setWiFiIPAddress(address);
        setup.setWifiPort(port);
        setup.setCurrency("INR");
        setup.setDescription("Indian Rupee");
        assertTrue(db().SaveSetUp(setup));
        // as MainActivity.onCreate: the setup row is copied to the preferences
        Common.getSetup(context());
        // Copies IsWifi into the preferences too, as MainActivity does after loading the setup.
        PreferenceCommon.getInstance().setIsWifi(1);
    }

    @After
    public void closeMachine() throws Exception {
        // Closing after every test frees the port and ends the machine's threads before the next
        // test opens a new one.
        machine.close();
    }

    /** Idles the main looper until the condition holds: the replies come on the link's threads. */
    private void until(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of real time, and a timeout fails with the commands received
        // so far. Each pass sleeps 10 ms so the link threads can progress, then idles the main
        // looper so their posted results are handled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out; machine got " + machine.received, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chipVersionIsReadFromTheMachine() throws Exception {
        ChipVersion screen = Robolectric.buildActivity(ChipVersion.class).setup().get();
        screen.findViewById(R.id.btnchipversion).performClick();
        final TextView version = screen.findViewById(R.id.textChipversion);
        until(() -> version.getText().toString().equals("2.1.05"));
        // The read sends exactly two commands, and the link stays marked as connected until Cancel
        // closes it.
        assertEquals(Arrays.asList("02", "25"), machine.received);
        assertEquals("true", PreferenceCommon.getInstance().getWifiConnection());
        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals("false", PreferenceCommon.getInstance().getWifiConnection());
    }

    @Test
    public void screensWithoutAddressShowTheirMessageAndOpen() throws Exception {
        // A blank address and port 0 leave Wi-Fi unusable, so every screen below must refuse
        // before sending anything.
        wifiTo("", 0);
        // the USB service binds as on a device (it finds no machine on USB here)
        ServiceController<AAUSBService> usb = Robolectric.buildService(AAUSBService.class).create();
        // Binding to AAUSBService returns this service's binder, so screens that bind on create
        // get a working service with no device behind it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), AAUSBService.class), usb.get().onBind(null));
        // One intent carries the extras that the calibration screens read, and the same intent is
        // given to all five screens.
        Intent calibration = new Intent().putExtra("ID", 1).putExtra("Colour", "C1")
                .putExtra("Range", "1").putExtra("Factor", "100");
        Class<?>[] screens = {ChipVersion.class, MaintenenceActivity.class, MachineStartUpActivity.class,
                CheckCalibrationActivity.class, EditCalibrationActivity.class};
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), calibration).setup();
            assertEquals(screen.getSimpleName(), "Wifi not connected. Provide IPAddress and Port number",
                    ShadowToast.getTextOfLatestToast());
        }
        assertTrue(machine.received.isEmpty());
        // once destroyed, the USB service no longer listens for the device
        usb.destroy();
        // After destroy, no registered receiver may still filter the USB permission action.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("sce.usblibrary.USB_PERMISSION"));
        }
    }

    @Test
    public void agitationSetupSavesAndTellsTheMachine() throws Exception {
        // The fields are minutes and seconds: 1 min 30 s of idle time and 2 min 0 s of interval.
        AgitationSetupActivity screen = Robolectric.buildActivity(AgitationSetupActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editAgitationIdleTime)).setText("1");
        ((EditText) screen.findViewById(R.id.editIdelTimeSec)).setText("30");
        ((EditText) screen.findViewById(R.id.editAgitationIdleIntervalTime)).setText("2");
        ((EditText) screen.findViewById(R.id.editIdelIntervalTimeSec)).setText("0");
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("Data Saved Successfully", ShadowToast.getTextOfLatestToast());
        // 90 s idle and 120 s interval, in the machine's hex
        until(() -> machine.received.contains("175:78"));
        Cursor setup = db().GetSetup();
        setup.moveToFirst();
        // The setup row stores the minutes and seconds as typed, 1 and 30.
        assertEquals(1, setup.getInt(setup.getColumnIndex("IdleTime")));
        assertEquals(30, setup.getInt(setup.getColumnIndex("IdleTimeSec")));
        setup.close();
        // the other settings stay in place for the screens that read them next
        assertEquals("127.0.0.1", Common.SETUP_DETAILS.getWiFiIPAddress());
        assertEquals(2500, Common.SETUP_DETAILS.getCanisterMaxLevel(), 0);
    }

    @Test
    public void startUpHomesThenAgitatesOnce() throws Exception {
        MachineStartUpActivity screen = Robolectric.buildActivity(MachineStartUpActivity.class).setup().get();
        Button home = screen.findViewById(R.id.btnPurge);
        // No purge is due under the catalogue setup, so the button reads Home; the next test makes
        // a purge due and gets Purge.
        assertEquals("Home", home.getText().toString());
        home.performClick();
        final TextView message = screen.findViewById(R.id.txtMessage);
        until(() -> message.getText().toString().equals("Agitator On ....") && machine.received.contains("08"));
        // Advances the clock one second into the agitation before injecting another report.
        idleSeconds(1);
        // a further report while the agitator runs must not start a second agitation timer
        screen.serialData("83");
        // Running the whole agitation time at once must end in Machine Ready and exactly one stop
        // command.
        idleSeconds(Common.SETUP_DETAILS.getAgitationTime());
        assertEquals("Machine Ready!", message.getText().toString());
        until(() -> machine.received.contains("11"));
        // Waits a further 300 ms of real time so that a duplicate command would arrive before the
        // exact list is compared.
        Thread.sleep(300);
        assertEquals(Arrays.asList("02", "07", "08", "11"), machine.received);
    }

    @Test
    public void startUpKeepsItsLinkWhenResumedAndSendsNothingMoreOnceClosed() throws Exception {
        ActivityController<MachineStartUpActivity> controller = Robolectric.buildActivity(MachineStartUpActivity.class).setup();
        // A pause and resume before the click must leave the link working, so the start-up
        // commands still reach the machine.
        controller.pause().resume();
        controller.get().findViewById(R.id.btnPurge).performClick();
        until(() -> machine.received.contains("08"));
        controller.get().onBackPressed();
        controller.pause();
        // After Back and pause, running the agitation time must not send the stop command: the
        // list ends at "08".
        idleSeconds(Common.SETUP_DETAILS.getAgitationTime());
        Thread.sleep(300);
        assertEquals(Arrays.asList("02", "07", "08"), machine.received);
    }

    @Test
    public void startUpPurgeIsSavedWhenDue() throws Exception {
        // An AutoPurgeTime of 8 is saved so that a purge is due when the screen opens, and the
        // button reads Purge.
        Common.SETUP_DETAILS.setAutoPurgeTime(8);
        db().SaveSetUp(Common.SETUP_DETAILS);
        MachineStartUpActivity screen = Robolectric.buildActivity(MachineStartUpActivity.class).setup().get();
        Button purge = screen.findViewById(R.id.btnPurge);
        assertEquals("Purge", purge.getText().toString());
        purge.performClick();
        final TextView message = screen.findViewById(R.id.txtMessage);
        until(() -> message.getText().toString().equals("Purge Completed"));
        // every canister, 1 ml at the calibration factor 100
        assertEquals("13" + "01010101010101010101010101010101" + "0064", machine.received.get(1));
        // After Purge Completed, requireStartupPurge reports false, so the completion was
        // recorded.
        assertFalse(Common.requireStartupPurge());
    }

    private void idleSeconds(int seconds) {
        // Advances the main looper's clock and runs every delayed task that falls due, with no
        // real wait.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void maintenanceRunsEachPartAndLogsOnLeaving() throws Exception {
        MaintenenceActivity screen = Robolectric.buildActivity(MaintenenceActivity.class).setup().get();
        // Each part that answers with a dialog is waited for and confirmed in turn; the pump and
        // agitator parts are waited on by their command alone.
        screen.findViewById(R.id.checkCanSelectionHome).performClick();
        dialogSays("Home position Reached");
        screen.findViewById(R.id.rdbValveOn).performClick();
        dialogSays("Valve Opened");
        screen.findViewById(R.id.checkNozzleCleaningOn).performClick();
        dialogSays("Nozzle Cleaning Completed");
        screen.findViewById(R.id.rdbAutoRecycle).performClick();
        dialogSays("Purge Completed");
        screen.findViewById(R.id.rdoPumpUp).performClick();
        until(() -> machine.received.contains("10"));
        screen.findViewById(R.id.rdbAgitatorOn).performClick();
        until(() -> machine.received.contains("08"));
        // Can 3 is selected, then Next sends the can-selection command for it; a second Next homes
        // again.
        screen.findViewById(R.id.canCheck3).performClick();
        screen.findViewById(R.id.buttonNext).performClick();
        until(() -> machine.received.contains("03" + "000001" + zeros(26)));
        screen.findViewById(R.id.buttonNext).performClick();
        dialogSays("Home position Reached");
        screen.findViewById(R.id.btnResetAll).performClick();
        until(() -> machine.received.contains("62"));
        screen.onBackPressed();
        // Leaving closes the link and writes exactly one row to sp_commandlog.
        assertEquals("false", PreferenceCommon.getInstance().getWifiConnection());
        Cursor log = db().QueryDatabase("SELECT ActivityPage FROM sp_commandlog");
        assertEquals(1, log.getCount());
        log.close();
    }

    /** Waits for a new dialog with this message and presses its OK. */
    private void dialogSays(final String message) throws Exception {
        // The dialog must still be showing with exactly this message. A dialog already dismissed
        // by an earlier OK does not count, so two steps in a row with the same message each wait
        // for a new dialog.
        until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && message.equals(shadowOf(dialog).getMessage().toString());
        });
        // Presses the positive button and idles so its click handler has run before the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillColourantsGoesToEachCanAndCompletes() throws Exception {
        db().UpdateCylinder(16, 400, 40); // canister 2 is filled against its own maximum, not the last one's
        FillColorantsActivity screen = Robolectric.buildActivity(FillColorantsActivity.class).setup().get();
        // Cans 1 and 2 are selected, so Go To Canister sends one command naming both.
        screen.findViewById(R.id.canCheck1).performClick();
        screen.findViewById(R.id.canCheck2).performClick();
        Button home = screen.findViewById(R.id.btnHome);
        assertEquals("Go To Canister", home.getText().toString());
        home.performClick();
        until(() -> machine.received.contains("03" + "0101" + zeros(28)));
        // Skip passes can 1, and the quantity added next goes to can 2, shown as its level both on
        // screen and in the database.
        screen.findViewById(R.id.btnSkip).performClick();
        screen.findViewById(R.id.btn_Add).performClick();
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) quantity.findViewById(R.id.txtQuantity)).setText("500");
        quantity.findViewById(R.id.btnAdd).performClick();
        // the refill factor of 1 % is kept back
        assertEquals("Quantity added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("495", ((TextView) screen.findViewById(R.id.txtCurrentLevel2)).getText().toString());
        assertEquals(495, level(2), 0.001);
        // A second press finishes the fill; the machine must have received exactly four commands,
        // and the link is then marked as not connected.
        home.performClick();
        dialogSays("Process completed.");
        assertEquals(Arrays.asList("02", "03" + "0101" + zeros(28), "03", "03"),
                machine.received);
        assertEquals("false", PreferenceCommon.getInstance().getWifiConnection());
    }

    @Test
    public void checkCalibrationDispensesOnTheColourantsCylinder() throws Exception {
        CheckCalibrationActivity screen = Robolectric.buildActivity(CheckCalibrationActivity.class,
                fromCalibrationList(R.id.imgcheck)).setup().get();
        calibrationDispense(screen);
        ((EditText) screen.findViewById(R.id.edtActualQuantity)).setText("1.05");
        // The same error, 5.000, from 1.05 typed in grams and from its ounce equivalent shows that
        // the ounce value is converted before the error is worked out.
        screen.findViewById(R.id.btnCalculate).performClick();
        assertEquals("5.000", ((EditText) screen.findViewById(R.id.edtError)).getText().toString());
        screen.findViewById(R.id.btnUnitOz).performClick();
        ((EditText) screen.findViewById(R.id.edtActualQuantity)).setText("0.0370377"); // 1.05 g
        screen.findViewById(R.id.btnCalculate).performClick();
        assertEquals("5.000", ((EditText) screen.findViewById(R.id.edtError)).getText().toString());
    }

    @Test
    public void editCalibrationSavesTheNewFactorAndHistory() throws Exception {
        EditCalibrationActivity screen = Robolectric.buildActivity(EditCalibrationActivity.class,
                fromCalibrationList(R.id.imgedit)).setup().get();
        calibrationDispense(screen);
        ((EditText) screen.findViewById(R.id.edtActualQuantity)).setText("1.25");
        screen.findViewById(R.id.btnCalculate).performClick();
        // The new factor 80.00 matches the factor 100 divided by the 1.25 actually measured.
        assertEquals("80.00", ((EditText) screen.findViewById(R.id.edtCalibrationFactor)).getText().toString());
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        // The new factor is stored for C1 at dispense quantity 1, and one calibration history row
        // is added.
        Cursor factors = db().QueryDatabase("SELECT Factor FROM sp_calibrationlookup WHERE ColourantCode = ? AND DispenseQuantity = 1",
                new String[]{"C1"});
        factors.moveToFirst();
        assertEquals(80, factors.getDouble(0), 0.001);
        factors.close();
        Cursor history = db().GetCalibHistory();
        assertEquals(1, history.getCount());
        history.close();
    }

    /** The intent a row of the calibration list sends for colourant C1, range 1. */
    private Intent fromCalibrationList(int button) {
        CalibrationActivity list = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        Spinner colours = list.findViewById(R.id.spnrcalibration);
        // Position 1 of the colour spinner is C1, as the assertion checks.
        colours.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C1", colours.getSelectedItem());
        ListView rows = list.findViewById(R.id.data_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The ListView is not laid out here, so each row is built through its adapter and
            // searched for range "1.0"; the button on a matching row records the intent returned
            // below.
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.txtrange)).getText().toString().equals("1.0")) {
                row.findViewById(button).performClick();
            }
        }
        return shadowOf(list).getNextStartedActivity();
    }

    /** Dispense, then the machine's "Colourant Dispensed": 1 ml at factor 100 is 100 pulses on cylinder 1. */
    private void calibrationDispense(android.app.Activity screen) throws Exception {
        screen.findViewById(R.id.btnDispense).performClick();
        // The dispense is complete when its toast appears; the machine must then have received
        // exactly three commands.
        until(() -> "Colourant Dispensed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("02", "24", "22" + "01" + "000064" + zeros(15 * 6) + "00"),
                machine.received);
    }

    @Test
    public void dispenseRunsThroughToHistoryAndLevels() throws Exception {
        // agitation shown and on by default; the user turns it off
        Common.SETUP_DETAILS.setDisplayAgitator(1);
        Common.SETUP_DETAILS.setDefaultAgitator(1);
        db().SaveSetUp(Common.SETUP_DETAILS);
        db().UpdateCurrentLevel(1000, 1);
        db().UpdateCurrentLevel(1000, 2);
        DispenseActivity screen = dispenseFromShadeDetails(2);
        assertEquals("White Base", ((TextView) screen.findViewById(R.id.dispBaseName)).getText().toString());
        screen.findViewById(R.id.agitatorOff).performClick();
        final Button start = screen.findViewById(R.id.btnStart);
        // Start is disabled at first and is pressed only once the screen enables it.
        until(start::isEnabled);
        start.performClick();
        // a 1 Ltr can of SB101: 2.78 ml of C1 and 1.67 ml of C2 at factor 100, no agitation
        String can = "01" + "000116" + "0000:7" + zeros(14 * 6) + "00";
        dialogSays("Waiting for can removal");
        dialogSays("Can 1 has been dispensed. \r\nPlace a New Can & Click 'Next' to start dispensing the next can");
        dialogSays("Waiting for can removal");
        dialogSays("All cans have been dispensed");
        // Each of the two cans repeats the same four commands.
        assertEquals(Arrays.asList("02", "24", can, "30", "02", "24", can, "30"), machine.received);
        assertEquals("\nCan Number : 1 , C1 : 2.78\nCan Number : 2 , C2 : 1.67",
                ((TextView) screen.findViewById(R.id.txtDispensedata)).getText().toString().replace("Dispensed ", ""));
        Cursor history = db().QueryDatabase("SELECT ShadeCode, CanNumber FROM sp_history", null);
        history.moveToFirst();
        // The two-can dispense is saved as one history row with CanNumber 2.
        assertEquals(1, history.getCount());
        assertEquals("SB101", history.getString(0));
        assertEquals(2, history.getInt(1));
        history.close();
        // Each canister loses two cans' worth: 1000 - 2 × 2.78 = 994.44 and 1000 - 2 × 1.67 =
        // 996.66, within 0.01.
        assertEquals(1000 - 2 * 2.78, level(1), 0.01);
        assertEquals(1000 - 2 * 1.67, level(2), 0.01);
    }

    private static String zeros(int count) {
        // A new char array holds only '\0', so replacing it gives count zeros; for example,
        // zeros(3) is "000".
        return new String(new char[count]).replace('\0', '0');
    }

    /** The shade details screen's Dispense for SB101, cans of the first size. */
    private DispenseActivity dispenseFromShadeDetails(int cans) {
        // The shade's ID is looked up by code, so the test does not depend on how the catalogue
        // numbered it.
        Cursor shade = db().QueryDatabase("SELECT ShadeID FROM sp_shade WHERE ShadeCode = ?", new String[]{"SB101"});
        shade.moveToFirst();
        Intent details = new Intent().putExtra("id", shade.getInt(0)).putExtra("searchType", 1);
        shade.close();
        DispenseColourantActivity shadeDetails = Robolectric.buildActivity(DispenseColourantActivity.class, details)
                .setup().get();
        ((Spinner) shadeDetails.findViewById(R.id.spnrCanNoForDispense)).setSelection(cans - 1);
        shadeDetails.findViewById(R.id.btnDispense).performClick();
        // The Dispense button only records the intent, and it is started as DispenseActivity with
        // exactly those extras.
        Intent dispense = shadowOf(shadeDetails).getNextStartedActivity();
        return Robolectric.buildActivity(DispenseActivity.class, dispense).setup().get();
    }

    @Test
    public void dispenseWaitsForACan() throws Exception {
        db().UpdateCurrentLevel(1000, 1);
        db().UpdateCurrentLevel(1000, 2);
        // With no can present the machine refuses the dispense, and a dialog appears.
        machine.canPresent = false;
        DispenseActivity screen = dispenseFromShadeDetails(1);
        final Button start = screen.findViewById(R.id.btnStart);
        until(start::isEnabled);
        start.performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The can is restored before OK is pressed, so the retry finds it and repeats the first
        // two commands.
        machine.canPresent = true;
        dialogSays("No Can Present.\r\nPlace a Can and click 'OK'");
        dialogSays("Waiting for can removal");
        assertEquals(Arrays.asList("02", "24", "02", "24"), new ArrayList<>(machine.received).subList(0, 4));
    }

    @Test
    public void fillAfterAValveFaultAsksForACan() throws Exception {
        FillColorantsActivity screen = Robolectric.buildActivity(FillColorantsActivity.class).setup().get();
        screen.findViewById(R.id.canCheck1).performClick();
        Button home = screen.findViewById(R.id.btnHome);
        home.performClick();
        until(() -> machine.received.contains("03" + "01" + zeros(30)));
        // The valve fault is set after the go-to-canister command, so it affects the Skip that
        // follows.
        machine.valveFault = true;
        screen.findViewById(R.id.btnSkip).performClick();
        dialogSays("Set valve and click OK to continue Fill colourant");
        // After the fault dialog the button is back to Go To Canister with no can selected, so
        // pressing it only shows the selection toast.
        assertEquals("Go To Canister", home.getText().toString());
        home.performClick();
        assertEquals("Select at least one can!", ShadowToast.getTextOfLatestToast());
    }
}
