/*
 * Drives the create-shade screen as a user would. A test opens it from the main menu, picks a base
 * and a formulation, types quantities and presses Dispense or Save. It then follows each started
 * intent into the details, save and search screens. The checks cover the dispense data, the toasts
 * and the values the screen opens with, including the refusal when the base or the product is left
 * unchosen.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Create shade from the menu and from the details' Edit shade, its Dispense and Save. */
public class CreateShadeTest extends ShopTest {

    /**
     * The create screen is opened from the intent that the menu button's click started, so it
     * receives the extras the menu gives it.
     */
    private CreateshadeActivity fromMenu() throws Exception {
        MainActivity menu = open(MainActivity.class, new Intent());
        menu.findViewById(R.id.button_createshade).performClick();
        return open(CreateshadeActivity.class, started(menu));
    }

    @Test
    public void madeRecipeDispensesFromTheDetails() throws Exception {
        shop();
        CreateshadeActivity create = fromMenu();
        select(create, R.id.spnrBase1, 1);
        select(create, R.id.spnrFormulation1, 1);
        type(create, R.id.editcolorantQty1, "2");
        // Dispense hands the typed recipe to the details screen instead of dispensing straight
        // away.
        create.findViewById(R.id.btnDispense).performClick();

        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("searchType", 0));
        DispenseColourantActivity details = open(DispenseColourantActivity.class, intent);
        assertEquals("White Base", text(details, R.id.dispBase));
        details.findViewById(R.id.btnDispense).performClick();
        // Dispense on the details starts DispenseActivity and fills Common.currentDispenseData: C1
        // in slot 0 with the 2 typed on the create screen.
        assertEquals(DispenseActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals("C1", Common.currentDispenseData.ColourantCode[0]);
        assertEquals(2.0, Common.currentDispenseData.TotalToDispense[0], 1e-9);
    }

    @Test
    public void customSizeShadeIsSavedWithItsSizeAndFoundByTheCustomSearch() throws Exception {
        shop();
        CreateshadeActivity create = fromMenu();
        select(create, R.id.spnrBase1, 1);
        // Formulation row 3 is taken together with a typed custom size of 750.
        select(create, R.id.spnrFormulation1, 3);
        type(create, R.id.edit_custom_canSize, "750");
        type(create, R.id.editcolorantQty3, "4");
        create.findViewById(R.id.btnSave).performClick();

        CustomshadeActivity save = open(CustomshadeActivity.class, shadowOf(create).getNextStartedActivity());
        type(save, R.id.editShadeName, "Asha Blue");
        type(save, R.id.editCustomerName, "Asha");
        save.findViewById(R.id.btnSave).performClick();
        assertEquals("Custom Shade Data Saved Successfully", ShadowToast.getTextOfLatestToast());

        // The custom-shade search by the customer name "Asha" must find the one shade that was
        // just saved.
        ShadeSearchActivity search = search(R.id.btnbycustomShade);
        type(search, R.id.editCustomCustomerName, "Asha");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals(1, results(search).getAdapter().getItemCount());
        DispenseColourantActivity details = open(DispenseColourantActivity.class, tapResult(search, 0));
        assertEquals("Asha Blue", text(details, R.id.dispShadeName));
        details.findViewById(R.id.btnDispense).performClick();
        // The expected amount is the typed 4 scaled from the 750 custom size to 1000: 4 / 750 ×
        // 1000 ≈ 5.333.
        assertEquals(4.0 / 750 * 1000, Common.currentDispenseData.TotalToDispense[0], 1e-9);
    }

    @Test
    public void unchosenBaseOrProductIsRefused() throws Exception {
        // With nothing chosen, saving is refused with the base message first.
        shop();
        CreateshadeActivity create = fromMenu();
        type(create, R.id.editcolorantQty1, "2");
        create.findViewById(R.id.btnSave).performClick();
        assertEquals("Mandatory Base field empty", ShadowToast.getTextOfLatestToast());

        // A price row of the base tied to PRODUCT and price-on-product set to 1 in the saved setup
        // make the create screen opened afterwards require a product.
        db().InsertPrice(Catalogue.BASE, Catalogue.CAN_1L, 200f, 10f, 0, 10003, Catalogue.PRODUCT);
        Common.getSetup(context());
        Common.SETUP_DETAILS.setPriceonProduct(1);
        db().SaveSetUp(Common.SETUP_DETAILS);
        create = fromMenu();
        AutoCompleteTextView product = create.findViewById(R.id.spnrProduct1);
        pick(product, 1);
        select(create, R.id.spnrBase1, 1);
        select(create, R.id.spnrFormulation1, 1);
        type(create, R.id.editcolorantQty1, "2");
        // Going back to row 0 after the recipe is complete must still count as an empty product.
        pick(product, 0);
        create.findViewById(R.id.btnSave).performClick();
        assertEquals("Mandatory Product field empty", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The dropdown is shown and the looper idled so that the popup exists; the row is then clicked
     * through the latest ListPopupWindow, and a second idle lets the selection listeners run.
     */
    private static void pick(AutoCompleteTextView view, int row) {
        view.showDropDown();
        idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(row);
        idle();
    }

    @Test
    public void editShadeFromTheDetailsOpensOnItsPackSizeAndRecipe() throws Exception {
        shop();
        DispenseColourantActivity details = open(DispenseColourantActivity.class, shade("SB101"));
        // Row 1 of the pack size on SB101's details is expected to carry over as "4000".
        select(details, R.id.spnrCanSize, 1);
        details.findViewById(R.id.btnEditshade).performClick();
        CreateshadeActivity create = open(CreateshadeActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("White Base, WB", selected(create, R.id.spnrBase1));
        assertEquals("4000", selected(create, R.id.spnrFormulation1));
        // SB101 has C1 at 2.5 on formulation 900, and 2.5 × 4000 / 900 = 11.11 to two decimals.
        assertEquals("11.11", text(create, R.id.editcolorantQty1));
    }
}
