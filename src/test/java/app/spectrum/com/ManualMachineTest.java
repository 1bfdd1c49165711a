/*
 * Robolectric tests for the shop running machine type 4: tinting from a shade search, filling
 * canisters by hand, finding dispenses again in history and re-tinting them, and Edit shade. Each
 * test first calls manualShop, which runs the inherited shop() and then sets the machine type
 * preference, so every screen opened afterwards reads type 4. Tinting goes through tint, which
 * opens the dispense screen with an intent and presses Dispense. Results are checked in three
 * places: the latest alert or toast, canister levels from level(), and the sorted id pairs that
 * historyShadeIds reads back from sp_history.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manual machine (type 4): Tint, fill by hand, Edit shade; and re-dispensing from history. */
public class ManualMachineTest extends ShopTest {

    private void manualShop() throws Exception {
        shop();
        PreferenceCommon.getInstance().setMachineType(4);
    }

    /**
     * Returns the screen after the click so callers can read its alerts and the activities it
     * started. The intent must carry what the screen expects, such as "id" and "searchType".
     */
    private Manual_DispenseColorantActivity tint(Intent details) {
        Manual_DispenseColorantActivity screen = open(Manual_DispenseColorantActivity.class, details);
        screen.findViewById(R.id.btnDispense).performClick();
        return screen;
    }

    /** ShadeID/CustomShadeID of every dispense in sp_history, sorted. */
    private String historyShadeIds() {
        // The range spans every timestamp a test run can write, so every dispense saved during the
        // test is returned.
        Cursor cursor = db().GetHistoryShadeSearch("2000-01-01 00:00:00", "2100-01-01 00:00:00", "");
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each entry is "ShadeID/CustomShadeID": a standard shade gives e.g. "12/0", and a
            // custom shade with id 7 gives "0/7".
            ids.add(cursor.getInt(cursor.getColumnIndex("ShadeID")) + "/" + cursor.getInt(cursor.getColumnIndex("CustomShadeID")));
        }
        cursor.close();
        // Sorting makes the string independent of row order. Because it is a string sort, "0/7"
        // comes before "12/0".
        Collections.sort(ids);
        return String.join(" ", ids);
    }

    /**
     * Opens the picker for the field and confirms whatever date it opens on. The idle lets the
     * click handler store that date before the next step.
     */
    private static void pickToday(ShadeSearchActivity screen, int dateField) {
        screen.findViewById(dateField).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void tintSavesTheDispenseAndLowersTheCanisters() throws Exception {
        manualShop();
        ShadeSearchActivity search = search(R.id.btnbyShadecode);
        type(search, R.id.edtStandardShadeCodes, "SB101");
        search.findViewById(R.id.btnSearch).performClick();
        Intent details = tapResult(search, 0);
        assertEquals(Manual_DispenseColorantActivity.class.getName(), details.getComponent().getClassName());

        Manual_DispenseColorantActivity screen = tint(details);
        assertEquals("Quantities Saved", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(details.getIntExtra("id", 0) + "/0", historyShadeIds());
        // Canister 1 gives 2.5 for the 900 formulation. Its level falls by 2.5 / 900 × 1000 ≈
        // 2.78, from 1000 to about 997.22, while canister 3 is untouched.
        assertEquals(1000 - 2.5 / 900 * 1000, level(1), 0.01);
        assertEquals(1000 - 1.5 / 900 * 1000, level(2), 0.01);
        assertEquals(1000, level(3), 0.01);
        screen.findViewById(R.id.btnFillcans).performClick();
        // After a successful tint, Fill cans passes no canister names in "SelectedCanistors".
        assertEquals("", shadowOf(screen).getNextStartedActivity().getStringExtra("SelectedCanistors"));

        // Canister 1 is set to 2, below the 2.5 the shade needs. The second tint is therefore
        // refused, and history still holds only the first dispense.
        db().UpdateCurrentLevel(2f, 1);
        tint(details);
        assertEquals("Insufficient quantity in cans: C1\n Dispense not possible . ",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(details.getIntExtra("id", 0) + "/0", historyShadeIds());
    }

    @Test
    public void fillAddsToAndSubtractsFromACanisterByHand() throws Exception {
        manualShop();
        MainActivity menu = open(MainActivity.class, new Intent());
        menu.findViewById(R.id.btnfill).performClick();
        Manual_FillColourantsActivity fill = open(Manual_FillColourantsActivity.class, started(menu));

        fill.findViewById(R.id.canCheck1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, "100");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Quantity added Successfully", ShadowToast.getTextOfLatestToast());
        // Adding 100 with a 1% refill factor stores 99, so 1000 + 99 = 1099.
        assertEquals(1099, level(1), 0.01); // refill factor 1%

        fill.findViewById(R.id.canCheck1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        type(dialog, "50");
        dialog.findViewById(R.id.btnSubtract).performClick();
        assertEquals("Quantity Subtracted Successfully", ShadowToast.getTextOfLatestToast());
        // The same 1% applies when subtracting: 50 becomes 49.5, so 1099 − 49.5 = 1049.5.
        assertEquals(1049.5, level(1), 0.01);
    }

    private static void type(Dialog dialog, String quantity) {
        ((TextView) dialog.findViewById(R.id.txtQuantity)).setText(quantity);
    }

    @Test
    public void historyShowsEachDispenseOnceAndADispenseAgainKeepsTheShade() throws Exception {
        manualShop();
        Intent sb101 = shade("SB101");
        tint(sb101);
        // Custom shade 7 is tinted with searchType 2, so its history row records shade 0 and
        // custom shade 7.
        db().SaveCustomShade(Catalogue.customShade(7, "Lilac"));
        tint(new Intent().putExtra("id", 7).putExtra("searchType", 2));
        ShadeSearchActivity history = search(R.id.btnbyhistory);
        pickToday(history, R.id.datePickerFromDate);
        pickToday(history, R.id.datePickerToDate);
        // Searching three times must not add rows: the two dispenses still show as two results.
        for (int i = 0; i < 3; i++) {
            history.findViewById(R.id.btnSearch).performClick();
        }
        assertEquals(2, results(history).getAdapter().getItemCount());

        // Each history row is tinted again, so each id pair appears twice, once from the first
        // tint and once from the re-dispense.
        tint(tapResult(history, 0));
        tint(tapResult(history, 1));
        int id = sb101.getIntExtra("id", 0);
        assertEquals("0/7 0/7 " + id + "/0 " + id + "/0", historyShadeIds());
    }

    @Test
    public void editShadeOpensCreateShadeOnTheChosenPackSizeAndTintsItThere() throws Exception {
        manualShop();
        Manual_DispenseColorantActivity details = open(Manual_DispenseColorantActivity.class, shade("SB101"));
        // Spinner index 1 is the 4 Ltr pack. The create screen then receives formulation 4000, and
        // colourant 1 scales to 2.5 × 4000 / 900 ≈ 11.11.
        select(details, R.id.spnrCanSize, 1);
        details.findViewById(R.id.btnEditshade).performClick();
        CreateshadeActivity create = open(CreateshadeActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("4000", selected(create, R.id.spnrFormulation1));
        assertEquals("11.11", text(create, R.id.editcolorantQty1));

        create.findViewById(R.id.btnDispense).performClick();
        // The dispense screen that Create shade starts must land on the same 4 Ltr pack chosen on
        // the details screen.
        Manual_DispenseColorantActivity made = open(Manual_DispenseColorantActivity.class, shadowOf(create).getNextStartedActivity());
        assertEquals("4 Ltr", selected(made, R.id.spnrCanSize));
    }
}
