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
}
