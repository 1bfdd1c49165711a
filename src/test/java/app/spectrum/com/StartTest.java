/*
 * Checks where SplashActivity sends the user after start-up: a fresh install goes to
 * LicenceActivity, and a 365-day licence from AppTest.licence goes to LoginActivity.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


public class StartTest extends AppTest {

    private String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper 3000 ms so work the splash posted with a delay runs before the
        // started intent is read.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void freshInstallRoutesToLicence() {
        assertEquals(LicenceActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void validLicenceRoutesToLogin() {
        licence(365);
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
    }
}
