/*
 * Drives the shade search from the main menu under Robolectric, on the licensed catalogue that
 * ShopTest.shop() sets up with canisters 1 to 16 at 1000. The product path checks the menu's
 * ShadeSearch extra, filters by card and product, counts the result rows and follows a tapped card
 * to the details screen. The shade-code path checks the three-character minimum and an exact
 * match. The last test changes colourant C16 first, so the same menu option ends in an alert
 * instead of the search screen.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.spectrum.com.model.Colourant;

/** Shade search from the menu (custom and history searches: CreateShadeTest, ManualMachineTest). */
public class ShadeSearchTest extends ShopTest {

    @Test
    public void byProductShowsTheCardsShadesAndOpensTheDetails() throws Exception {
        shop();
        Intent intent = fromMenu(R.id.btnbyProduct);
        assertEquals(1, intent.getIntExtra("ShadeSearch", 0));
        ShadeSearchActivity screen = open(ShadeSearchActivity.class, intent);
        // Position 1 is the first real entry after whatever sits at 0; ShopTest turns on real
        // spinner selection, so the screen's listeners fire once idle() lets layout run.
        select(screen, R.id.spinnerStandardShadeCard, 1);
        select(screen, R.id.spinnerStandardProduct, 1);
        screen.findViewById(R.id.btnSearch).performClick();
        // results() measures and lays the list out at 1000 by 2000, so the adapter count and the
        // view holders used below exist.
        assertEquals(2, results(screen).getAdapter().getItemCount());

        Intent details = tapResult(screen, 0);
        assertEquals(DispenseColourantActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("searchType", 0));
    }

    @Test
    public void byShadeCodeNeedsThreeCharactersAndFindsTheExactCode() throws Exception {
        shop();
        ShadeSearchActivity screen = search(R.id.btnbyShadecode);
        type(screen, R.id.edtStandardShadeCodes, "SR");
        screen.findViewById(R.id.btnSearch).performClick();
        // The expected text must match the app's toast character for character, spelling included.
        assertEquals("You must enter atleast three characters to proceed", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edtStandardShadeCodes, "SR202");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals(1, results(screen).getAdapter().getItemCount());
        assertEquals("Sunset Red", ((TextView) results(screen).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.textShadeName)).getText().toString());
    }

    @Test
    public void unassignedColourantSendsTheUserToAssignThem() throws Exception {
        shop();
        Colourant colourant = new Colourant();
        colourant.setColourantCode("C16");
        colourant.setCylinderID(0);
        colourant.setIsDummy(1);
        // Writes C16 back with cylinder 0 and dummy flag 1, which this test expects the menu to
        // treat as a colourant still to be assigned.
        db().UpdateColourantdemo(colourant);
        MainActivity menu = open(MainActivity.class, new Intent());
        menu.findViewById(R.id.button_shadeSearch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnbyProduct).performClick();
        // Waits up to 300 rounds (100 ms of looper time plus a 10 ms sleep each) while a progress
        // dialog is the latest one; if it never clears, the cast below fails instead.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            idle();
            Thread.sleep(10);
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Assign colourants", shadowOf(alert).getMessage().toString());
    }
}
