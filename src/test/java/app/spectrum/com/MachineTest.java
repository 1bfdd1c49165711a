package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import app.spectrum.com.model.Setup;
import sce.usblibrary.AAUSBService;
import stubs.servers.MachineStandIn;

/**
 * The machine jobs, each run from its screen over the app's Wi-Fi link against the machine
 * stand-in, set up as the machine setup screen saves it (IsWifi 1, 127.0.0.1, the stand-in's port).
 */
public class MachineTest extends AppTest {

    private MachineStandIn machine;

    @Before
    public void machineOnWifi() throws Exception {
        machine = new MachineStandIn(0);
        Catalogue.load(db());
        // as the login leaves it for the administrator
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("user", "admin123").commit();
        wifiTo("127.0.0.1", machine.port);
    }

    /** Saves the link as the machine setup screen does, then copies it as MainActivity does. */
    private void wifiTo(String address, int port) {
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
        PreferenceCommon.getInstance().setIsWifi(1);
        if (address.isEmpty()) {
            PreferenceCommon.getInstance().setPort("");
        }
    }

    @After
    public void closeMachine() throws Exception {
        machine.close();
    }

    /** Idles the main looper until the condition holds: the replies come on the link's threads. */
    private void until(Callable<Boolean> condition) throws Exception {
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
        assertEquals(Arrays.asList("02", "25"), machine.received);
        assertEquals("true", PreferenceCommon.getInstance().getWifiConnection());
        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals("false", PreferenceCommon.getInstance().getWifiConnection());
    }

    @Test
    public void screensWithoutAddressShowTheirMessageAndOpen() throws Exception {
        wifiTo("", 0);
        // the USB service binds as on a device (it finds no machine on USB here)
        AAUSBService usb = Robolectric.buildService(AAUSBService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), AAUSBService.class), usb.onBind(null));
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
    }

    @Test
    public void agitationSetupSavesAndTellsTheMachine() throws Exception {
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
        assertEquals(1, setup.getInt(setup.getColumnIndex("IdleTime")));
        assertEquals(30, setup.getInt(setup.getColumnIndex("IdleTimeSec")));
        setup.close();
        // the other settings stay in place for the screens that read them next
        assertEquals("127.0.0.1", Common.SETUP_DETAILS.getWiFiIPAddress());
        assertEquals(2500, Common.SETUP_DETAILS.getCanisterMaxLevel(), 0);
    }
}
