/*
 * Tests for the shade details screen and the price calculator it opens, using ShopTest helpers to
 * stock the shop, open a shade and read or type fields. Dispensing passes the per-can quantities
 * on through Common.currentDispenseData before DispenseActivity starts.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shade details screen and its price calculator. */
public class ShadeDetailsTest extends ShopTest {
    @Test
    public void detailsShowRecipeAndPriceAndDispenseHandsOnThePerCanQuantities() throws Exception {
        shop();
        // SB101 shows its name, base and one-can price.
        DispenseColourantActivity details = open(DispenseColourantActivity.class, shade("SB101"));
        assertEquals("Sky Blue", text(details, R.id.dispShadeName));
        assertEquals("White Base", text(details, R.id.dispBase));
        assertEquals("INR 260", text(details, R.id.txtPrice));

        // Spinner position 1 means two cans and roughly doubles the price.
        select(details, R.id.spnrCanNoForDispense, 1);
        assertEquals("INR 519", text(details, R.id.txtPrice));

        details.findViewById(R.id.btnDispense).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(DispenseActivity.class.getName(), next.getComponent().getClassName());
        // Two cans and two colourants; each total is the recipe quantity divided by 900 and times
        // 1000, e.g. 2.5 / 900 * 1000 ≈ 2.778.
        assertEquals(2, Common.currentDispenseData.CanNumber);
        assertEquals(2, Common.currentDispenseData.ColourantCount);
        assertEquals(2.5 / 900 * 1000, Common.currentDispenseData.TotalToDispense[0], 1e-9);
        assertEquals(1.5 / 900 * 1000, Common.currentDispenseData.TotalToDispense[1], 1e-9);
    }

    @Test
    public void shortCanisterIsRefusedAndFillCansOffersIt() throws Exception {
        // Without shop() the canisters are not filled, so the dispense is refused for C1 and C2
        // and nothing starts.
        licence(365);
        Catalogue.load(db());
        DispenseColourantActivity details = open(DispenseColourantActivity.class, shade("SB101"));
        details.findViewById(R.id.btnDispense).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Insufficient quantity in cans: C1, C2\n Dispense not possible . ", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(details).getNextStartedActivity());

        details.findViewById(R.id.btnFillcans).performClick();
        Intent fill = shadowOf(details).getNextStartedActivity();
        assertEquals(FillColorantsActivity.class.getName(), fill.getComponent().getClassName());
        // Fill cans is handed the short canister numbers as "1,2".
        assertEquals("1,2", fill.getStringExtra("SelectedCanistors"));
    }

    @Test
    public void priceCalculatorBreaksDownThePriceForDiscountAndCans() throws Exception {
        shop();
        // With base price display off, the base row is hidden while the colourant row stays
        // visible.
        PreferenceCommon.getInstance().setBasePrice(0);
        DispenseColourantActivity details = open(DispenseColourantActivity.class, shade("SB101"));
        details.findViewById(R.id.btnPrice).performClick();
        PriceActivity price = open(PriceActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("INR 220.01", text(price, R.id.editShadePrice));
        // 220.01 plus 18% GST is 259.6118, shown as 259.61.
        assertEquals("INR 259.61", text(price, R.id.editTotal));
        assertEquals(View.GONE, price.findViewById(R.id.layoutBaseprice).getVisibility());
        assertEquals(View.VISIBLE, price.findViewById(R.id.layoutColourantPrice).getVisibility());

        type(price, R.id.editDiscount, "10");
        type(price, R.id.editNoOfCans, "2");
        // 10% off 220.01 is 198.009, shown as 198.01; 18% of 198.01 is 35.64, making 233.65; two
        // cans are 467.30, shown as 467.
        assertEquals("INR 198.01", text(price, R.id.editsubTotal));
        assertEquals("INR 35.64", text(price, R.id.editGSTamt));
        assertEquals("INR 233.65", text(price, R.id.editTotal));
        assertEquals("INR 467", text(price, R.id.editGrandTotal));
    }

    @Test
    public void priceCalculatorWorksEachDiscountBackFromTheMrp() throws Exception {
        shop();
        // With MRP on, the screen prices back from the MRP passed in the intent.
        db().ExecuteScalar("UPDATE sp_setup SET USEMRP = 1");
        // The prices are put as doubles and the MRP as an int.
        PriceActivity price = open(PriceActivity.class, new Intent(context(), PriceActivity.class)
                .putExtra("totalBaseprice", 400.0).putExtra("totalColorantPrice", 50.0).putExtra("MRP", 300));
        // base 400 with 18% GST is over the MRP, so the base is worked back: 300 / 1.18
        assertEquals("INR 254", text(price, R.id.editBasePrice));
        // with 10% off, from 400 again: 300 / 1.18 / 0.9
        type(price, R.id.editDiscount, "10");
        assertEquals("INR 282", text(price, R.id.editBasePrice));
        // The subtotal after the 10% discount is expected at 303.8.
        assertEquals("INR 303.8", text(price, R.id.editsubTotal));
    }
}
