/*
 * Runs the define-price screen, its base, colorant and markup-product tabs, and the edit,
 * new-entry, VAT and markup-all screens it opens, all under Robolectric against the app database.
 * Before each test the catalogue is loaded, the user is made an administrator and a setup row is
 * saved; tests that need other flags save the setup again before they open a screen. Screens are
 * started through one helper that runs the activity lifecycle and then drains the main looper. A
 * tap on a row or button only records the next intent, so the test starts that intent's activity
 * itself. Each save is judged by its toast, by what it starts next and by the rows the database
 * then returns.
 */
package app.spectrum.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.spectrum.com.model.Pricemodel;

/** Define price and the screens it opens, on the catalogue's prices. */
public class DefinePriceTest extends AppTest {

    /**
     * Runs before every test, so each one starts with the catalogue loaded, the administrator as
     * user and a setup with UseMRP 0 and PriceonProduct 0, unless the test calls setup again
     * before it opens a screen.
     */
    @Before
    public void catalogue() throws Exception {
        Catalogue.load(db());
        Common.userType = Common.USER_ADMIN;
        setup(0, 0);
    }

    /** The settings save, as the setup screen leaves sp_setup; MainActivity then loads it. */
    private void setup(int useMRP, int priceonProduct) {
        // Reads the stored setup into Common.SETUP_DETAILS first, so the save below writes back
        // the other stored fields unchanged and only the two flags differ.
        Common.getSetup(context());
        Common.SETUP_DETAILS.setUseMRP(useMRP);
        Common.SETUP_DETAILS.setPriceonProduct(priceonProduct);
        db().SaveSetUp(Common.SETUP_DETAILS);
        // Reloads after the save so that Common.SETUP_DETAILS holds the row exactly as stored,
        // which is what screens opened next read.
        Common.getSetup(context());
    }

    /**
     * Inserts one markup row for the catalogue's base, 1 L can and product; the tests that use it
     * save UseMRP 1 first and then expect exactly one row on the markup-product tab, showing the
     * markup as text, for example 12f as "12.0".
     */
    private void markupRow(float markUp) {
        Pricemodel row = new Pricemodel();
        row.setBaseID(Catalogue.BASE);
        row.setCanSizeID(Catalogue.CAN_1L);
        row.setProductID(Catalogue.PRODUCT);
        row.setMarkUp(markUp);
        db().InsertMarkupProduct(row);
    }

    /**
     * Posted work such as list fills and dialog clicks does not run by itself here, so every step
     * that triggers such work idles the main looper before the test reads the result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume; the idle then runs whatever it
     * posted, so views are filled before the caller reads them.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A value of 0 or less sends no "Value" extra, and the screen opens on its default tab, which
     * the first test shows is the base tab; 2 opens the colorant tab and 3 the markup-product tab.
     */
    private DefinePriceActivity definePrice(int value) {
        Intent intent = new Intent(context(), DefinePriceActivity.class);
        if (value > 0) {
            intent.putExtra("Value", value);
        }
        return start(DefinePriceActivity.class, intent);
    }

    /** Settings as the login leaves them for the user, then define price with a price password. */
    private Intent settingsDefinePrice(String user, String pricePassword) {
        // The stored user name decides which price password is accepted: admin123 takes price123,
        // dealer123 takes dprice123, and admin123 with dprice123 is refused.
        context().getSharedPreferences("MyPrefs", 0).edit().putString("user", user).commit();
        Activity settings = start(SettingsActivity.class, new Intent(context(), SettingsActivity.class));
        // Draining the intents started so far discards the one SettingsActivity starts on create.
        // What remains for the return is only a start made by the OK press, and that start is null
        // when the password is refused.
        started(settings); // its permission request
        // Opens the price-password dialog; its EditText and OK button are found on the latest
        // dialog.
        click(settings, R.id.btndefineprice);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editPricePassword))
                .setText(pricePassword);
        okOnDialog();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerViewDefinePrice);
    }

    /**
     * Reads a text view in a bound row. findViewHolderForAdapterPosition returns null for a
     * position that has not been laid out, so the tests read only rows that are on screen, mostly
     * position 0.
     */
    private static String rowText(Activity activity, int position, int id) {
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the base filter's suggestions and picks the base. */
    private static void chooseBase(Activity activity) {
        // The base filter is an AutoCompleteTextView, despite its id.
        AutoCompleteTextView base = activity.findViewById(R.id.spinnerBase);
        base.showDropDown();
        idle();
        // Selects the second entry of the shown suggestions and commits it as a tap would; after
        // the idle the list holds that base's rows (two in the catalogue).
        base.setListSelection(1);
        base.performCompletion();
        idle();
    }

    /** Taps a row of the list, then starts the screen the row asked for. */
    private static Activity tapRow(Activity activity, int position) {
        // The row's click only queues an intent on the shadow, so it is started here by hand, and
        // the next screen gets exactly the extras the row put in.
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return start(classOf(next), next);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pops started intents, oldest first, until the shadow returns null, leaving the queue empty;
     * tests also call it just to discard starts they do not check.
     */
    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    /** The one screen a save opened: define price, on the tab "Value" names. */
    private static void backOnDefinePrice(Activity activity, int value) {
        // Requires exactly one start, so a save that opened define price twice fails. It then
        // checks the tab extra the caller expects, for example 3 after markup-all run from the
        // markup-product tab, and that the saving screen is finishing.
        List<Intent> intents = started(activity);
        assertEquals(1, intents.size());
        assertEquals(DefinePriceActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals(value, intents.get(0).getIntExtra("Value", 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * The same button id is pressed on the price-password, VAT and delete-confirmation dialogs, so
     * each of those layouts carries btnPriceOk.
     */
    private static void okOnDialog() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPriceOk).performClick();
        idle();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles after setSelection so that the spinner's selection listener has run before the next
     * step reads or saves.
     */
    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    /**
     * Consumes the cursor: it moves to the row, reads the column as a float and closes it. For
     * that reason, a test that reads twice asks the database for a fresh cursor each time.
     */
    private float read(Cursor cursor, int position, String column) {
        cursor.moveToPosition(position);
        float value = cursor.getFloat(cursor.getColumnIndex(column));
        cursor.close();
        return value;
    }

    /**
     * Closes the cursor after counting it, as read does.
     */
    private int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // The base tab lists the chosen base's prices, the colorant tab the colourants'.
    @Test
    public void definePriceListsBaseAndColorantPrices() {
        DefinePriceActivity screen = definePrice(0);
        assertTrue(((RadioButton) screen.findViewById(R.id.rdoBase)).isChecked());
        chooseBase(screen);
        // The chosen base has two price rows; the first row is the 1 Ltr can at 200.0.
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals("1 Ltr", rowText(screen, 0, R.id.textPriceCanSize));
        assertEquals("200.0", rowText(screen, 0, R.id.textPrice));

        click(screen, R.id.rdoColorant);
        // The colorant tab lists all 16 colourant rows, with C1 at 2.0 first.
        assertEquals(16, list(screen).getAdapter().getItemCount());
        assertEquals("C1", rowText(screen, 0, R.id.textPriceColorant));
        assertEquals("2.0", rowText(screen, 0, R.id.textColorantPrice));
    }

    // The way in from settings: the admin's and the dealer's price passwords.
    @Test
    public void settingsOpensDefinePriceBehindPricePassword() {
        licence(365);
        // A refused password starts nothing, so the helper returns null and a toast is shown; each
        // call builds a new SettingsActivity with the user stored first.
        assertNull(settingsDefinePrice("admin123", "dprice123"));
        assertEquals("Please Enter Correct Password", ShadowToast.getTextOfLatestToast());
        assertEquals(DefinePriceActivity.class.getName(),
                settingsDefinePrice("admin123", "price123").getComponent().getClassName());
        assertEquals(DefinePriceActivity.class.getName(),
                settingsDefinePrice("dealer123", "dprice123").getComponent().getClassName());
    }

    // Switching back to the base tab lists its rows once, not after those already listed.
    @Test
    public void backOnBaseTabListsItsRowsOnce() {
        DefinePriceActivity screen = definePrice(0);
        chooseBase(screen);
        click(screen, R.id.rdoColorant);
        click(screen, R.id.rdoBase);
        // Two rows, not four: coming back to the base tab must replace the list, not add to the
        // rows from the first fill.
        assertEquals(2, list(screen).getAdapter().getItemCount());
    }

    // "Value" 2 and 3 pick the colorant and markup-product tabs.
    @Test
    public void valuePicksColorantAndMarkupProductTabs() {
        // UseMRP 1 is saved before the screen opens, and one markup row exists, so the
        // markup-product tab has exactly one row to show.
        setup(1, 0);
        markupRow(12f);
        DefinePriceActivity colorant = definePrice(2);
        assertTrue(((RadioButton) colorant.findViewById(R.id.rdoColorant)).isChecked());
        assertEquals(16, list(colorant).getAdapter().getItemCount());

        DefinePriceActivity markup = definePrice(3);
        assertTrue(((RadioButton) markup.findViewById(R.id.rdoMarkupProduct)).isChecked());
        assertEquals(1, list(markup).getAdapter().getItemCount());
        assertEquals("Interior Emulsion", rowText(markup, 0, R.id.textMarkupProductname));
        assertEquals("12.0", rowText(markup, 0, R.id.textMarkup));
    }

    // The VAT dialog shows the stored VAT and saves the new one.
    @Test
    public void vatDialogSavesVat() {
        DefinePriceActivity screen = definePrice(0);
        click(screen, R.id.btnVat);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText vat = dialog.findViewById(R.id.txtVatAd);
        // The dialog opens with the stored VAT, 18.0 in the catalogue, and the saved 5 is read
        // back from GetGST's Vat column.
        assertEquals("18.0", vat.getText().toString());
        vat.setText("5");
        okOnDialog();
        assertEquals("Data Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(5f, read(db().GetGST(), 0, "Vat"), 0f);
    }

    // The VAT save keeps the loaded setup, so later screens still read PriceonProduct 1.
    @Test
    public void vatSaveKeepsPriceOnProduct() {
        // PriceonProduct 1 is saved before define price opens. If the VAT save wrote back a setup
        // lacking it, NewEntryBase would hide its product layout.
        setup(0, 1);
        DefinePriceActivity screen = definePrice(0);
        click(screen, R.id.btnVat);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtVatAd)).setText("5");
        okOnDialog();
        click(screen, R.id.btnNew);
        Activity newEntry = start(NewEntryBase.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, newEntry.findViewById(R.id.layoutProduct).getVisibility());
    }

    // Markup all: % added on bases only; back on the base tab.
    @Test
    public void markupAllAddsPercentOnBases() {
        DefinePriceActivity screen = definePrice(0);
        click(screen, R.id.btnMarkUpAll);
        Activity markupAll = start(MarkupallActivity.class, shadowOf(screen).getNextStartedActivity());
        // Spinner position 1 applies the markup to bases only; the colourant row's MarkUp stays 0.
        select(markupAll, R.id.spnrMarkUpAll, 1);
        setText(markupAll, R.id.txtValue, "15");
        click(markupAll, R.id.btnSave);
        assertEquals("Mark up Percentage Added Successfully. ", ShadowToast.getTextOfLatestToast());
        // Markup-all was opened from the base tab, so define price must come back on tab 1.
        backOnDefinePrice(markupAll, 1);
        assertEquals(15f, read(db().GetDefinePriceBase("WB"), 1, "MarkUp"), 0f);
        assertEquals(0f, read(db().GetDefinePriceColorant(), 0, "MarkUp"), 0f);
    }

    // Amount-subtract opens define price once; from the markup-product tab it applies to
    // bases and colourants and comes back on that tab.
    @Test
    public void markupAllSubtractsAmountOnceBackOnMarkupTab() {
        setup(1, 0);
        markupRow(12f);
        DefinePriceActivity screen = definePrice(3);
        click(screen, R.id.btnMarkUpAll);
        Activity markupAll = start(MarkupallActivity.class, shadowOf(screen).getNextStartedActivity());
        // Position 2 applies to both bases and colourants, and rdoSubstract makes the value of 10
        // a subtraction. The exact results, -5 on the base row and -500 on the colourant row, are
        // compared within 0.001.
        select(markupAll, R.id.spnrMarkUpAll, 2);
        click(markupAll, R.id.rdoSubstract);
        setText(markupAll, R.id.txtValue, "10");
        click(markupAll, R.id.btnSave);
        backOnDefinePrice(markupAll, 3);
        assertEquals(-5f, read(db().GetDefinePriceBase("WB"), 0, "MarkUp"), 0.001f);
        assertEquals(-500f, read(db().GetDefinePriceColorant(), 0, "MarkUp"), 0.001f);
    }

    // A tapped base row is edited and saved.
    @Test
    public void editBaseSavesPrice() {
        DefinePriceActivity screen = definePrice(0);
        chooseBase(screen);
        Activity edit = tapRow(screen, 0);
        setText(edit, R.id.editBaseCurrency, "250");
        click(edit, R.id.btnSave);
        assertEquals("Base Price Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The edit screen finishes and opens define price once, on the base tab the row came from.
        backOnDefinePrice(edit, 1);
        assertEquals(250f, read(db().GetBasePrice(Catalogue.BASE, Catalogue.CAN_1L), 0, "Price"), 0f);

        // the price moved to another base in the base spinner, which lists it first by name
        screen = definePrice(0);
        chooseBase(screen);
        // The new base is inserted after the list is shown but before the row is tapped, so the
        // edit screen, created by the tap, loads it into its base spinner.
        db().InsertBases(2, "Deep Base", "DB");
        edit = tapRow(screen, 0);
        // Position 0 is the new base, so saving moves the 1 L price to base ID 2, where it is read
        // back at 250.
        select(edit, R.id.spinnerBase, 0);
        click(edit, R.id.btnSave);
        assertEquals(250f, read(db().GetBasePrice(2, Catalogue.CAN_1L), 0, "Price"), 0f);
    }

    // The delete opens define price alone.
    @Test
    public void editBaseDeleteReturnsToDefinePriceOnce() {
        DefinePriceActivity screen = definePrice(0);
        chooseBase(screen);
        Activity edit = tapRow(screen, 0);
        click(edit, R.id.btnDelete);
        okOnDialog();
        backOnDefinePrice(edit, 1);
        // Of the base's two price rows, one is left after the delete.
        assertEquals(1, count(db().GetDefinePriceBase("WB")));
    }

    // A tapped colourant row is edited and saved (USEMRP 0).
    @Test
    public void editColorantSavesPrice() {
        // The catalogue setup keeps USEMRP 0, and under it the colourant edit screen takes both a
        // price and a markup.
        DefinePriceActivity screen = definePrice(2);
        Activity edit = tapRow(screen, 0);
        setText(edit, R.id.editColorantPrice, "3.5");
        setText(edit, R.id.editColorantMarkup, "20");
        click(edit, R.id.btnColorantSave);
        assertEquals("Colorant Data updated Successfully", ShadowToast.getTextOfLatestToast());
        backOnDefinePrice(edit, 2);
        assertEquals(3.5f, read(db().GetDefinePriceColorant(), 0, "Price"), 0f);
        assertEquals(20f, read(db().GetDefinePriceColorant(), 0, "MarkUp"), 0f);
    }

    // The delete's OK opens define price once.
    @Test
    public void editColorantDeleteZeroesOnce() {
        DefinePriceActivity screen = definePrice(2);
        Activity edit = tapRow(screen, 0);
        click(edit, R.id.btnColorantDelete);
        okOnDialog();
        backOnDefinePrice(edit, 2);
        // The delete keeps the colourant's row and sets its Price to 0.
        assertEquals(0f, read(db().GetDefinePriceColorant(), 0, "Price"), 0f);
    }

    // A tapped markup row is edited and saved.
    @Test
    public void editMarkupSaves() {
        setup(1, 0);
        markupRow(12f);
        DefinePriceActivity screen = definePrice(3);
        Activity edit = tapRow(screen, 0);
        setText(edit, R.id.editMarkup, "7.5");
        click(edit, R.id.btnSave);
        assertEquals("Markup Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The markup save is checked only by its toast and the stored value; no return to define
        // price is asserted.
        assertEquals(7.5f, read(db().GetMarkup(), 0, "MarkUp"), 0f);
    }

    // A new base price; an existing base and can size is refused.
    @Test
    public void newEntryBaseSavesAndRefusesExisting() {
        // Adds can ID 3 so the volume spinner offers a third size; the price saved at position 3
        // is then read back for can 3.
        db().InsertCanDetails(3, 10000, "10 Ltr", 1);
        DefinePriceActivity screen = definePrice(0);
        click(screen, R.id.btnNew);
        Activity entry = start(NewEntryBase.class, shadowOf(screen).getNextStartedActivity());
        // Position 1 of both spinners is the base and 1 L can that already have a price, so the
        // save is refused in the error text and nothing is stored.
        select(entry, R.id.spinnerNewBase, 1);
        select(entry, R.id.spinnerNewVolume, 1);
        click(entry, R.id.btnNewBaseSave);
        assertEquals("Price already assigned.Please check your selection",
                ((TextView) entry.findViewById(R.id.editNewErrorMsg)).getText().toString());

        select(entry, R.id.spinnerNewVolume, 3);
        setText(entry, R.id.editNewPrice, "1500");
        click(entry, R.id.btnNewBaseSave);
        assertEquals("New Base Price Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1500f, read(db().GetBasePrice(Catalogue.BASE, 3), 0, "Price"), 0f);

        // with prices per product, the same base and can size is priced once for each product
        setup(0, 1);
        entry = start(NewEntryBase.class, new Intent(context(), NewEntryBase.class));
        select(entry, R.id.spinnerNewBase, 1);
        select(entry, R.id.spinnerNewVolume, 1);
        select(entry, R.id.spinnerProduct, 1);
        setText(entry, R.id.editNewPrice, "230");
        click(entry, R.id.btnNewBaseSave);
        // 230 is accepted for a base and can pair that already has a price, because the product is
        // part of the key now.
        assertEquals(230f, read(db().GetBasePrice(Catalogue.BASE, Catalogue.CAN_1L, Catalogue.PRODUCT), 0, "Price"), 0f);
        entry = start(NewEntryBase.class, new Intent(context(), NewEntryBase.class));
        select(entry, R.id.spinnerNewBase, 1);
        select(entry, R.id.spinnerNewVolume, 1);
        select(entry, R.id.spinnerProduct, 1);
        // The same base, can and product a second time is refused with the same message.
        click(entry, R.id.btnNewBaseSave);
        assertEquals("Price already assigned.Please check your selection",
                ((TextView) entry.findViewById(R.id.editNewErrorMsg)).getText().toString());
    }

    // A colourant with no price gets one.
    @Test
    public void newColorantPriceSavesBackOnColorantTab() {
        DefinePriceActivity screen = definePrice(2);
        Activity edit = tapRow(screen, 0);
        // Deleting zeroes the first colourant's price, so it counts as having no price for the
        // new-entry screen.
        click(edit, R.id.btnColorantDelete);
        okOnDialog();
        // Discards the define-price start the delete made, so it is not mistaken for a later
        // start.
        started(edit); // the start the delete made
        screen = definePrice(2);
        click(screen, R.id.btnNew);
        Activity entry = start(NewentryColor.class, shadowOf(screen).getNextStartedActivity());
        // Position 2 still has a price and is refused; position 1 is then given 4.
        select(entry, R.id.spinnerNewColorantCode, 2);
        click(entry, R.id.btnNewColorantSave);
        assertEquals("Price already assigned.\nPlease check your selection",
                ((TextView) entry.findViewById(R.id.editNewColorantErrorMsg)).getText().toString());

        select(entry, R.id.spinnerNewColorantCode, 1);
        setText(entry, R.id.editNewColorantPrice, "4");
        click(entry, R.id.btnNewColorantSave);
        assertEquals("New Colorant Price Saved successfully .", ShadowToast.getTextOfLatestToast());
        backOnDefinePrice(entry, 2);
        // The cursor then holds 17 rows where the tab had listed 16, so the new price is stored as
        // a row of its own.
        assertEquals(17, count(db().GetDefinePriceColorant()));
    }

    // A new product markup, listed on the markup-product tab.
    @Test
    public void newProductSavesMarkup() {
        // UseMRP 1 is saved and no markup row is inserted, so the product saved here is the only
        // row on the markup-product tab.
        setup(1, 0);
        DefinePriceActivity screen = definePrice(3);
        click(screen, R.id.btnNew);
        Activity entry = start(NewProduct.class, shadowOf(screen).getNextStartedActivity());
        setText(entry, R.id.editNewMarkup, "9");
        click(entry, R.id.btnNewBaseSave);
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        // A new define-price screen on tab 3 is opened to read the saved markup back as "9.0".
        DefinePriceActivity markup = definePrice(3);
        assertEquals("9.0", rowText(markup, 0, R.id.textMarkup));
    }
}
