package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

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
    private static LicenceServer licenceServer;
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
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static String latestAlertTitle() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText() : null;
    }

    @Test
    public void licenceActivationIsRefused() throws Exception {
        LicenceActivity screen = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        EditText key = screen.findViewById(R.id.editLicenceNo);
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals("Fill activition key", ShadowToast.getTextOfLatestToast());

        int refusals = licenceServer.refusals();
        key.setText("SPX-1234-5678");
        screen.findViewById(R.id.btnActivate).performClick();
        waitFor(() -> "Oops...Licence key wrong ".equals(latestAlertTitle()));
        assertEquals(refusals + 1, licenceServer.refusals());
        assertEquals(0, db().GetLicenceDetails().getCount());
        assertEquals("", PreferenceCommon.getInstance().getBASE_URL());
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void menuRevalidationMeetsRefusalAndChangesNothing() throws Exception {
        licence(365);
        String validUpTo = licenceValidUpTo();
        context().getSharedPreferences("MyPrefs", 0).edit().putString("user", "admin123").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());

        int refusals = licenceServer.refusals();
        Robolectric.buildActivity(MainActivity.class, menu).setup();
        waitFor(() -> licenceServer.refusals() == refusals + 1);
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(validUpTo, licenceValidUpTo());
        assertEquals("2001-01-01", context().getSharedPreferences("MY_PREFS_NAME", 0).getString("Date", null));
        assertNull(latestAlertTitle());
    }

    private String licenceValidUpTo() {
        Cursor cursor = db().GetLicenceDetails();
        cursor.moveToFirst();
        String validUpTo = cursor.getString(cursor.getColumnIndex("LicenceValidUpTo"));
        cursor.close();
        return validUpTo;
    }
}
