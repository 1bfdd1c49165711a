package app.spectrum.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Base of the shade job tests: a licensed app with the catalogue, and the screens driven as a user
 * does. Spinners report their selection on layout, as on a device.
 */
public abstract class ShopTest extends AppTest {

    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A licensed app with the catalogue and canisters filled to 1000. */
    void shop() throws Exception {
        licence(365);
        Catalogue.load(db());
        for (int i = 1; i <= 16; i++) {
            db().UpdateCurrentLevel(1000f, i);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Idles until the activity has started another screen (AsyncTasks included). */
    static Intent started(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle();
            Thread.sleep(10);
        }
        return null;
    }

    /** The menu's shade-search dialog, option given by its view id; returns the started intent. */
    static Intent fromMenu(int option) throws Exception {
        MainActivity menu = open(MainActivity.class, new Intent());
        menu.findViewById(R.id.button_shadeSearch).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return started(menu);
    }

    static ShadeSearchActivity search(int option) throws Exception {
        return open(ShadeSearchActivity.class, fromMenu(option));
    }

    static RecyclerView results(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Taps the card of a result row and returns the screen it starts. */
    static Intent tapResult(Activity activity, int row) {
        results(activity).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cardview).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    static String selected(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The details screen's intent for a standard shade, as the search cards send it. */
    Intent shade(String code) {
        Cursor cursor = db().GetListbyShadeCode(code);
        cursor.moveToFirst();
        Intent intent = new Intent().putExtra("id", cursor.getInt(0)).putExtra("searchType", 5);
        cursor.close();
        return intent;
    }
}
