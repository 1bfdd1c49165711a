package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.spectrum.com.model.LicenceModel;

/**
 * Base of the tests: the app starts as on a device (AppController opens the shipped database).
 * The app keeps its database and preferences in statics, which outlive one test, so they are
 * dropped after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected DatabaseHelper db() {
        return DatabaseHelper.getInstance(context());
    }

    /** The row a successful activation leaves: valid for days from today (negative: expired). */
    protected void licence(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        LicenceModel model = new LicenceModel();
        model.setLicenceNo("TEST-LICENCE");
        model.setLicenceValidUpto(format.format(calendar.getTime()));
        model.setRecheckDay(30);
        model.setRecheckGracePeriod(7);
        model.setLicenceValid(1);
        model.setLicenceRenewdoN(format.format(Calendar.getInstance().getTime()));
        db().saveLicenceDetails(model);
    }

    /** sp_cylinder.CurrentLevel of a canister, as the fill and dispense screens read it. */
    protected double level(int cylinder) {
        Cursor cursor = db().GetCurrentlevel(cylinder);
        cursor.moveToFirst();
        double level = cursor.getDouble(0);
        cursor.close();
        return level;
    }

    @After
    public void dropStatics() throws Exception {
        db().closeDataBase();
        DatabaseHelper._dbHelper = null;
        Field preferences = PreferenceCommon.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }
}
