/*
 * Lets the user build a custom shade: 16 colorant slots are filled from the colorant table, the
 * user picks a base (and first a product when the setup's price-on-product value is 1) plus a can
 * size, types quantities, and the choices go as intent extras either to a dispense screen or to
 * CustomshadeActivity. The product, base and formulation dropdowns are chained, so a choice in one
 * rebuilds the parallel name, ID and code arrays behind the next. When started with
 * CallFromDispense set, the screen is prefilled from the incoming extras, and dispensing also
 * sends a text record of how each original quantity was changed. initView must run before any
 * other setup, because it allocates the 16-slot arrays that every later step indexes.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Setup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.Locale;

public class CreateshadeActivity extends AppCompatActivity {
    /**
     * txtColorantUnit, editColorantCode and editColorantQty are 16-slot arrays in which the same
     * index always refers to the same on-screen colorant row.
     */
    TextView txtProductName, txtShadeCard, txtShadeName, txtShadeCode, txtColorantUnit[];
    AutoCompleteTextView spinner_Product;
    AutoCompleteTextView spnrBase;
    Spinner spnrFormulation, spinner_Base, spinner_Formulation, spnrProduct;
    Button btnDispense, btnSave, btnPercent;
    EditText editColorantCode[], editColorantQty[], customCansizeTextbox;
    String strProductName, strShadeCard, strShadeCode, strShadeName;
    /**
     * colorantCode holds the code read from the colorant table for each slot; StrFormulation is
     * read from the intent in edit mode and is not read again in this class.
     */
    String StrFormulation, colorantCode[];
    LinearLayout ll_Product, layout_Product, llCustomCanSize;
    String q, packSizes;
    /**
     * array_Product/array_ProductID and
     * array_Basename/array_BaseCode/array_BaseID/arrayBaseNameBaseCode are parallel arrays: one
     * index names the same row in each, and index 0 is the placeholder entry shown first in the
     * dropdown.
     */
    String arrayBase[], array_Product[], array_Basename[];
    String arrayBaseNameBaseCode[], arrayCanSize[];
    int arrayBaseID[], array_ProductID[];
    /**
     * ID of the product picked in the product box; it is passed with the base ID when can sizes
     * are loaded in product mode.
     */
    int ProductIDFromProductSelection = 0;
    String array_BaseCode[];
    int array_BaseID[], MachineType;
    /**
     * FormulationPosition comes from the intent in edit mode: it is the can-size index without the
     * placeholder, and -1 means a custom size was used; red, green, blue and isDummy are filled
     * per slot from the colorant table.
     */
    int FormulationPosition, red[], green[], blue[], isDummy[], CylinderID[];
    /**
     * Codes and quantities of the shade being edited, set only when CallFromDispense is true;
     * GetColourant and the dispense change record both read them by matching codes against the
     * slot labels.
     */
    String ColourantCode[];
    double ColourantQty[];
    /**
     * customPacksize is true while "Custom ml" is the selected formulation; it decides whether the
     * Formulation extra comes from the text box or from the dropdown.
     */
    boolean flagPageCallForEdit, customPacksize = false;
    String arrCanSize[];
    /**
     * Formats with at most two decimals and no trailing zeros, for example 1.256 gives "1.26" and
     * 2.0 gives "2".
     */
    DecimalFormat twoD = new DecimalFormat("#.##");

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity goes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createshade);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        // Read before initView, which uses MachineType to relabel the dispense button.
        MachineType = PreferenceCommon.getInstance().getMachineType();
        // initView binds views and allocates the slot arrays, and clickEvent registers the
        // listeners; the loops below index those arrays. flagPageCallForEdit is only read after
        // clickEvent, so the GetColourant call inside clickEvent does not run here and the edit
        // prefill is done at the end of this method instead.
        initView();
        clickEvent();
        flagPageCallForEdit = getIntent().getBooleanExtra("CallFromDispense", false);
        // In edit mode the product and shade labels set to "Custom" in initView are replaced by
        // the values passed from the dispense screen.
        if (flagPageCallForEdit) {
            strProductName = getIntent().getStringExtra("ProductName");
            strShadeCard = getIntent().getStringExtra("ShadeCard");
            strShadeName = getIntent().getStringExtra("ShadeName");
            strShadeCode = getIntent().getStringExtra("ShadeCode");
            StrFormulation = getIntent().getStringExtra("Formulation");
            FormulationPosition = getIntent().getIntExtra("FormulationPosition", 0);
            ColourantCode = getIntent().getStringArrayExtra("ColourantCode");
            ColourantQty = getIntent().getDoubleArrayExtra("ColourantQty");
        }

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        // Only the first setup row is copied into Common.setupDetails; when the table is empty the
        // defaults of a new Setup are kept.
        Cursor cursor = databaseHelper.GetSetup();
        Common.setupDetails = new Setup();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Common.setupDetails.populateFromCursor(cursor);
        }
        cursor.close();

        for (int i = 0; i < 16; i++) {
            txtColorantUnit[i].setText(Common.UNIT);

        }

        txtProductName.setText(strProductName);
        txtShadeCard.setText(strShadeCard);
        txtShadeCode.setText(strShadeCode);
        txtShadeName.setText(strShadeName);

        // The cursor position is used as the slot index, so the colorant table must hold at most
        // 16 rows; columns 1 to 5 give code, blue, green, red and the isDummy flag.
        cursor = databaseHelper.GetColorantDetails();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                colorantCode[cursor.getPosition()] = cursor.getString(1);
                blue[cursor.getPosition()] = cursor.getInt(2);
                green[cursor.getPosition()] = cursor.getInt(3);
                red[cursor.getPosition()] = cursor.getInt(4);
                isDummy[cursor.getPosition()] = cursor.getInt(5);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Slots whose isDummy value is 1 show their colorant code on their own colour; every other
        // slot is labelled DUMMY and its quantity field is made non-focusable.
        for (int i = 0; i < 16; i++) {
            if (isDummy[i] == 1) {
                editColorantCode[i].setBackgroundColor(Color.rgb(red[i], green[i], blue[i]));
                editColorantCode[i].setText(colorantCode[i]);
                // The text colour is the RGB complement of the background, for example a
                // background of (200, 50, 0) gets text (55, 205, 255), so the code stays readable
                // on any colorant colour.
                editColorantCode[i].setTextColor(Color.rgb(255 - red[i], 255 - green[i], 255 - blue[i]));

            } else {
                editColorantCode[i].setText("DUMMY");
                editColorantCode[i].setBackgroundColor(Color.DKGRAY);
                editColorantQty[i].setFocusable(false);
                editColorantQty[i].setBackgroundColor(Color.DKGRAY);
            }
        }

        // With price-on-product 1 the product list is loaded first and bases come later from the
        // product listener; with 0 every base is loaded straight away.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            DatabaseHelper helper = DatabaseHelper.getInstance(CreateshadeActivity.this);
            Cursor cursor1 = helper.GetProducts();
            // One extra slot holds the placeholder at index 0, so the product on cursor row k
            // lands at index k + 1 in both array_Product and array_ProductID.
            array_Product = new String[cursor1.getCount() + 1];
            array_ProductID = new int[cursor1.getCount() + 1];
            array_Product[0] = "  -- Select Product --  ";
            array_ProductID[0] = 0;
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                int i = 1;
                while (!cursor1.isAfterLast()) {
                    array_Product[i] = cursor1.getString(1);
                    array_ProductID[i] = cursor1.getInt(0);
                    cursor1.moveToNext();
                    i++;
                }

            } else {
                // With no products the list becomes a single "no data" entry, while
                // array_ProductID keeps its one entry with ID 0.
                array_Product = new String[1];
                array_Product[0] = "  -- no data--  ";
            }
            cursor1.close();
            ArrayAdapter<String> productMapAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, array_Product);
            productMapAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            // Suggestions appear after one typed character.
            spinner_Product.setThreshold(1);
            spinner_Product.setAdapter(productMapAdapter);
        } else if (Common.SETUP_DETAILS.getPriceonProduct() == 0) {
            DatabaseHelper helper = DatabaseHelper.getInstance(CreateshadeActivity.this);
            Cursor cursor1 = helper.GetBase();
            array_Basename = new String[cursor1.getCount() + 1];
            array_BaseID = new int[cursor1.getCount() + 1];
            array_BaseCode = new String[cursor1.getCount() + 1];
            arrayBaseNameBaseCode = new String[cursor1.getCount() + 1];
            // This placeholder string is what the base listener and CheckValidation compare
            // against to tell that no base is chosen; array_Basename[0] is left null.
            arrayBaseNameBaseCode[0] = "Select_Base, " + "Select_Base";
            array_BaseID[0] = 0;
            array_BaseCode[0] = "";
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                int i = 1;
                while (!cursor1.isAfterLast()) {
                    array_BaseID[i] = cursor1.getInt(0);
                    array_Basename[i] = cursor1.getString(1);
                    array_BaseCode[i] = cursor1.getString(2);
                    arrayBaseNameBaseCode[i] = cursor1.getString(1) + ", " + cursor1.getString(2);
                    cursor1.moveToNext();
                    i++;
                }

            } else {
                // With no bases the dropdown holds only "no data", while the ID and code arrays
                // keep their placeholder slot.
                arrayBaseNameBaseCode = new String[1];
                arrayBaseNameBaseCode[0] = "  -- no data--  ";
            }
            cursor1.close();
            ArrayAdapter<String> productMapAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, arrayBaseNameBaseCode);
            productMapAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinner_Base.setAdapter(productMapAdapter);
            spinner_Base.setSelection(0);

        }

        // Edit-mode prefill: this block reads the priority flag from Common.setupDetails, which
        // was loaded above, rather than from Common.SETUP_DETAILS.
        if (flagPageCallForEdit) {

            if (Common.setupDetails.getPriceonProduct() == 1) {
                // The product name from the intent is put in the box and then searched in
                // array_Product; the index found picks the matching product ID.
                String productName = strProductName;
                spinner_Product.setText(productName);

                DatabaseHelper helper = DatabaseHelper.getInstance(CreateshadeActivity.this);
                int index = array_Product.length;
                for (int i1 = 0; i1 < array_Product.length; i1++) {
                    if (array_Product[i1].equals(spinner_Product.getText().toString())) {
                        index = i1;
                        break;
                    }
                }
                ProductIDFromProductSelection = array_ProductID[index];

                // Bases are rebuilt for that product the same way the product listener does it, so
                // the base position looked up next refers to this product's list.
                Cursor cursor1 = helper.GetBaseFromProduct(array_ProductID[index]);
                array_Basename = new String[cursor1.getCount() + 1];
                arrayBaseNameBaseCode = new String[cursor1.getCount() + 1];
                array_BaseCode = new String[cursor1.getCount() + 1];

                array_BaseID = new int[cursor1.getCount() + 1];
                arrayBaseNameBaseCode[0] = "Select_Base, " + "Select_Base";
                array_BaseID[0] = 0;
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    int i1 = 1;
                    while (!cursor1.isAfterLast()) {
                        array_BaseID[i1] = cursor1.getInt(0);
                        array_Basename[i1] = cursor1.getString(1);
                        array_BaseCode[i1] = cursor1.getString(2);
                        arrayBaseNameBaseCode[i1] = cursor1.getString(1) + ", " + cursor1.getString(2);
                        cursor1.moveToNext();
                        i1++;
                    }

                } else {
                    arrayBaseNameBaseCode = new String[1];
                    arrayBaseNameBaseCode[0] = "  -- no data--  ";
                }
                cursor1.close();
                ArrayAdapter<String> productMapAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, arrayBaseNameBaseCode);
                productMapAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spinner_Base.setAdapter(productMapAdapter);
                // GetBase_Position turns the BaseID extra into a dropdown position; selecting it
                // fires the base listener, which loads can sizes and applies FormulationPosition,
                // and GetColourant then puts the original quantities into their slots.
                spinner_Base.setSelection(GetBase_Position());
                GetColourant();
            } else if (Common.setupDetails.getPriceonProduct() == 0) {
                GetBase_Position();
                // In base-only mode the base list built above is searched for the BaseID extra and
                // selected, which again loads can sizes through the base listener.
                spinner_Base.setSelection(GetBase_Position());
                GetColourant();
            }

        }
    }

    /**
     * Registers the chained listeners (product fills bases, base fills can sizes, can size toggles
     * the custom box) and the three button actions; the buttons read the selections left behind by
     * these listeners.
     */
    private void clickEvent() {

        spinner_Product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder entry is ignored, so picking it leaves the base list as it was.
                if (!spinner_Product.getText().toString().equals("  -- Select Product --  ")) {
                    btnSave.setEnabled(true);
                    DatabaseHelper helper = DatabaseHelper.getInstance(CreateshadeActivity.this);
                    // The typed text is matched against array_Product to recover the index whose
                    // product ID is needed.
                    int index = array_Product.length;
                    for (int i = 0; i < array_Product.length; i++) {
                        if (array_Product[i].equals(spinner_Product.getText().toString())) {
                            index = i;
                            break;
                        }
                    }
                    ProductIDFromProductSelection = array_ProductID[index];

                    // The base arrays are replaced, not extended, so later lookups by base
                    // position only see this product's bases.
                    Cursor cursor = helper.GetBaseFromProduct(array_ProductID[index]);
                    array_Basename = new String[cursor.getCount() + 1];
                    arrayBaseNameBaseCode = new String[cursor.getCount() + 1];
                    array_BaseCode = new String[cursor.getCount() + 1];
                    array_BaseID = new int[cursor.getCount() + 1];
                    arrayBaseNameBaseCode[0] = "Select_Base, " + "Select_Base";
                    array_BaseID[0] = 0;
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int i1 = 1;
                        while (!cursor.isAfterLast()) {
                            array_BaseID[i1] = cursor.getInt(0);
                            array_Basename[i1] = cursor.getString(1);
                            array_BaseCode[i1] = cursor.getString(2);
                            arrayBaseNameBaseCode[i1] = cursor.getString(1) + ", " + cursor.getString(2);
                            cursor.moveToNext();
                            i1++;
                        }
                    } else {
                        arrayBaseNameBaseCode = new String[1];
                        arrayBaseNameBaseCode[0] = "  -- no data--  ";
                    }
                    cursor.close();
                    // The adapter is swapped without a selection call, so the base dropdown's own
                    // selection decides what the base listener loads next.
                    ArrayAdapter<String> productMapAdapter = new ArrayAdapter<>(CreateshadeActivity.this, R.layout.spinner_text,
                            arrayBaseNameBaseCode);
                    productMapAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spinner_Base.setAdapter(productMapAdapter);
                }
            }
        });

        spinner_Base.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Rebuilds the can-size list for the selected base; position indexes the parallel base
            // arrays directly because the dropdown shows arrayBaseNameBaseCode.
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
                    int selIndex = 0;
                    btnSave.setEnabled(true);
                    // The placeholder and the "no data" entry both lead to a one-entry list and a
                    // disabled save button.
                    if (!spinner_Base.getSelectedItem().toString().equals("Select_Base, " + "Select_Base") && !spinner_Base.getSelectedItem().toString().equals("  -- no data--  ")) {
                        DatabaseHelper helper = DatabaseHelper.getInstance(CreateshadeActivity.this);
                        Cursor cursor = helper.GetCanSizesFromBase(array_BaseID[position], ProductIDFromProductSelection);
                        // Two extra slots: index 0 is the placeholder and the last index is
                        // "Custom ml"; with three can sizes the list is placeholder, s1, s2, s3,
                        // Custom ml (length 5).
                        arrayCanSize = new String[cursor.getCount() + 2];
                        Log.v("Value-->", String.valueOf(arrayCanSize));
                        arrayCanSize[0] = "---Select Formulation---";
                        // selIndex keeps the can-size count, so selIndex + 1 is the position of
                        // "Custom ml", for example 4 when there are three sizes.
                        selIndex = cursor.getCount();
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int i = 1;
                            while (!cursor.isAfterLast()) {
                                // Column 2 of each can-size row is the text shown and later sent
                                // as the Formulation extra.
                                arrayCanSize[i] = cursor.getString(2);
                                cursor.moveToNext();
                                i++;
                            }
                            arrayCanSize[cursor.getCount() + 1] = "Custom ml";
                        } else {
                            // With no can sizes the list is a single dashed entry with no custom
                            // option; arrayCanSize[cursor.getCount()] here is index 0.
                            arrayCanSize = new String[1];
                            arrayCanSize[cursor.getCount()] = "  --------  ";
                        }
                        cursor.close();

                    } else {
                        arrayCanSize = new String[1];
                        arrayCanSize[0] = "  -- No data--  ";
                        btnSave.setEnabled(false);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            CreateshadeActivity.this, R.layout.spinner_text, arrayCanSize);

                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spinner_Formulation.setAdapter(adapter);

                    // FormulationPosition excludes the placeholder, so + 1 gives the dropdown
                    // position; -1 selects "Custom ml", shows the custom box and empties it for a
                    // new value.
                    if (flagPageCallForEdit) {
                        if (FormulationPosition == -1) {
                            spinner_Formulation.setSelection(selIndex + 1);
                            llCustomCanSize.setVisibility(View.VISIBLE);
                            customPacksize = true;
                            btnSave.setEnabled(true);
                            customCansizeTextbox.setText("");

                        } else {
                            spinner_Formulation.setSelection(FormulationPosition + 1);
                        }
                    } else {
                        // Outside edit mode every base change resets the formulation to the
                        // placeholder, which CheckValidation rejects until a size is picked.
                        spinner_Formulation.setSelection(0);
                    }
                } else if (Common.SETUP_DETAILS.getPriceonProduct() == 0) {
                    int selIndex = 0;
                    btnSave.setEnabled(true);
                    // Same list building as the product branch, except that only the placeholder
                    // check is made and can sizes are looked up by base ID alone.
                    if (!spinner_Base.getSelectedItem().toString().equals("Select_Base, " + "Select_Base")) {
                        DatabaseHelper helper = DatabaseHelper.getInstance(CreateshadeActivity.this);
                        Cursor cursor = helper.GetCanSizesFromBase(array_BaseID[position]);
                        arrCanSize = new String[cursor.getCount() + 2];
                        Log.v("Value-->", String.valueOf(arrCanSize));
                        arrCanSize[0] = "---Select Formulation---";
                        selIndex = cursor.getCount();
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int i = 1;
                            while (!cursor.isAfterLast()) {
                                arrCanSize[i] = cursor.getString(2);
                                cursor.moveToNext();
                                i++;
                            }
                            arrCanSize[cursor.getCount() + 1] = "Custom ml";
                        } else {
                            arrCanSize = new String[1];
                            arrCanSize[cursor.getCount()] = "  --------  ";
                        }
                        cursor.close();
                    } else {
                        arrCanSize = new String[1];
                        arrCanSize[0] = "  -- No data--  ";
                        btnSave.setEnabled(false);
                    }
                    ArrayAdapter<String> productMapAdapter = new ArrayAdapter<String>(CreateshadeActivity.this, R.layout.spinner_text,
                            arrCanSize);
                    productMapAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spinner_Formulation.setAdapter(productMapAdapter);
                    if (flagPageCallForEdit) {
                        if (FormulationPosition == -1) {
                            spinner_Formulation.setSelection(selIndex + 1);
                            llCustomCanSize.setVisibility(View.VISIBLE);
                            customPacksize = true;
                            btnSave.setEnabled(true);
                            customCansizeTextbox.setText("");

                        } else {
                            spinner_Formulation.setSelection(FormulationPosition + 1);
                        }
                    } else {
                        spinner_Formulation.setSelection(0);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner_Formulation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selecting "Custom ml" shows the custom can-size box; any other entry hides it and
            // clears its text, so an old custom value is not sent with a listed size.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_Formulation.getSelectedItem().toString().equals("Custom ml")) {
                    llCustomCanSize.setVisibility(View.VISIBLE);
                    customPacksize = true;
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(true);
                    customPacksize = false;
                    llCustomCanSize.setVisibility(View.GONE);
                    customCansizeTextbox.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // At the call from onCreate this flag has not yet been read from the intent, so this
        // prefill only runs when clickEvent is called after it is set.
        if (flagPageCallForEdit) {
            GetColourant();
        }

        btnDispense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless CheckValidation passes; it shows its own toast or field
                // error otherwise.
                if (CheckValidation()) {
                    Intent intent;
                    // Machines of type Common.Aquret_MN go to the manual dispense screen; every
                    // other type goes to DispenseColourantActivity.
                    if (MachineType == Common.Aquret_MN) {
                        intent = new Intent(CreateshadeActivity.this, Manual_DispenseColorantActivity.class);
                    } else
                        intent = new Intent(CreateshadeActivity.this, DispenseColourantActivity.class);
                    if (customPacksize) {
                        intent.putExtra("Formulation", customCansizeTextbox.getText().toString().trim());
                        intent.putExtra("customPacksize", true);
                    } else {
                        intent.putExtra("Formulation", spinner_Formulation.getSelectedItem().toString());
                        intent.putExtra("customPacksize", false);
                    }
                    // The position minus 1 makes the first real can size 0 and the placeholder -1,
                    // the same offset that onCreate undoes with FormulationPosition + 1.
                    intent.putExtra("SelectedPacksizePosition", spinner_Formulation.getSelectedItemPosition() - 1);
                    intent.putExtra("searchType", 4);
                    if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
                        intent.putExtra("ProductName", spinner_Product.getText().toString().trim());
                    } else {
                        intent.putExtra("ProductName", txtProductName.getText().toString());
                    }
                    intent.putExtra("ShadeCard", txtShadeCard.getText().toString());
                    intent.putExtra("ShadeCode", txtShadeCode.getText().toString());
                    intent.putExtra("ShadeName", txtShadeName.getText().toString());
                    // The selected "name, code" text is looked up in arrayBaseNameBaseCode, and
                    // that index is used in the parallel name, ID and code arrays.
                    int index = arrayBaseNameBaseCode.length;
                    for (int i = 0; i < arrayBaseNameBaseCode.length; i++) {
                        if (arrayBaseNameBaseCode[i].equals(spinner_Base.getSelectedItem().toString())) {
                            index = i;
                            break;
                        }
                    }
                    intent.putExtra("Base", array_Basename[index]);
                    intent.putExtra("BaseID", array_BaseID[index]);
                    intent.putExtra("BaseCode", array_BaseCode[index]);
                    for (int i = 0; i < editColorantQty.length; i++) {
                        // Extras CC1 to CC16 and CQ1 to CQ16 follow slot order; a slot with an
                        // empty quantity sends a null code and quantity -1, and here quantities
                        // are sent as doubles.
                        intent.putExtra("CC" + (i + 1), editColorantQty[i].getText().toString().isEmpty() ? null : editColorantCode[i].getText().toString());
                        intent.putExtra("CQ" + (i + 1), editColorantQty[i].getText().toString().isEmpty() ? -1 : Double.parseDouble(editColorantQty[i].getText().toString()));
                    }
                    // Each original quantity with the amount the edited value rose or fell by
                    String ShadeColourantDetail = "";
                    // Codes are matched to slots ignoring case. For original R1 of 2.5: edited to
                    // 3.0 gives "R1:2.5+0.5,", edited to 2.0 gives "R1:2.5-0.5,", and a cleared
                    // field gives "R1:2.5-2.5,". Entries keep a trailing comma, and outside edit
                    // mode the extra is an empty string.
                    if (flagPageCallForEdit) {
                        for (int i = 0; i < ColourantCode.length; i++) {
                            for (int j = 0; j < editColorantCode.length; j++) {
                                if (editColorantCode[j].getText().toString().equalsIgnoreCase(ColourantCode[i])) {
                                    if (!editColorantQty[j].getText().toString().trim().equals("")) {
                                        if (Float.parseFloat(editColorantQty[j].getText().toString().trim()) > ColourantQty[i]) {
                                            double qtyChange = Double.parseDouble(editColorantQty[j].getText().toString().trim()) - ColourantQty[i];
                                            ShadeColourantDetail += ColourantCode[i] + ":" + String.valueOf(ColourantQty[i]) + "+" + twoD.format(qtyChange) + ",";
                                        } else {
                                            double qtyChange = ColourantQty[i] - Double.parseDouble(editColorantQty[j].getText().toString().trim());
                                            ShadeColourantDetail += ColourantCode[i] + ":" + String.valueOf(ColourantQty[i]) + "-" + twoD.format(qtyChange) + ",";
                                        }
                                    } else {
                                        ShadeColourantDetail += ColourantCode[i] + ":" + String.valueOf(ColourantQty[i] + "-" + twoD.format(ColourantQty[i])) + ",";
                                    }
                                }
                            }
                        }
                    }

                    intent.putExtra("Shadeedit", ShadeColourantDetail);
                    startActivity(intent);

                }
            }
        });

        // Sends the same selections to CustomshadeActivity, but the Base extra is the combined
        // "name, code" text, quantities are floats, and no change record or pack-size position is
        // added.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValidation()) {
                    Intent intent = new Intent(CreateshadeActivity.this, CustomshadeActivity.class);
                    if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
                        intent.putExtra("ProductName", spinner_Product.getText().toString().trim());
                    } else {
                        intent.putExtra("ProductName", txtProductName.getText().toString());
                    }
                    intent.putExtra("ShadeCard", txtShadeCard.getText().toString());
                    intent.putExtra("ShadeCode", txtShadeCode.getText().toString());
                    intent.putExtra("ShadeName", txtShadeName.getText().toString());
                    int index = arrayBaseNameBaseCode.length;
                    for (int i = 0; i < arrayBaseNameBaseCode.length; i++) {
                        if (arrayBaseNameBaseCode[i].equals(spinner_Base.getSelectedItem().toString())) {
                            index = i;
                            break;
                        }
                    }
                    intent.putExtra("Base", arrayBaseNameBaseCode[index]);
                    intent.putExtra("BaseID", array_BaseID[index]);
                    intent.putExtra("BaseCode", array_BaseCode[index]);
                    intent.putExtra("Formulation", customPacksize ? customCansizeTextbox.getText().toString().trim() : spinner_Formulation.getSelectedItem().toString());
                    for (int i = 0; i < editColorantQty.length; i++) {
                        intent.putExtra("CC" + (i + 1), editColorantQty[i].getText().toString().isEmpty() ? null : editColorantCode[i].getText().toString());
                        intent.putExtra("CQ" + (i + 1), editColorantQty[i].getText().toString().isEmpty() ? -1 : Float.parseFloat(editColorantQty[i].getText().toString()));
                    }
                    startActivity(intent);

                }
            }
        });

        // Opens a dialog that scales every non-empty quantity by a percentage; an empty percentage
        // closes the dialog with no change.
        btnPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateshadeActivity.this);
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View longinDialog = li.inflate(R.layout.dialog_percentage, null);
                Button btnCancel = longinDialog.findViewById(R.id.btnCancel);
                Button btnProceed = longinDialog.findViewById(R.id.btnSave);
                builder.setView(longinDialog);
                final EditText edtPercentage = longinDialog.findViewById(R.id.edtPercentage);
                final RadioButton rdoAdd = longinDialog.findViewById(R.id.radioAdd);
                final RadioButton rdoSubtract = longinDialog.findViewById(R.id.radioSubtract);
                final AlertDialog alertDialog = builder.create();
                btnProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!edtPercentage.getText().toString().equals("")) {
                            for (int i = 0; i < 16; i++) {
                                if (!editColorantQty[i].getText().toString().equals("")) {
                                    // With 10 percent, a quantity of 2 becomes 2 × 1.10 = "2.200"
                                    // when adding and 2 × 0.90 = "1.800" when subtracting;
                                    // Locale.US keeps a dot as the decimal mark so
                                    // Float.parseFloat can read the value back later, and with
                                    // neither radio button checked the value stays as it was.
                                    Float percentage = Float.parseFloat(edtPercentage.getText().toString().trim());
                                    Float qty = Float.parseFloat(editColorantQty[i].getText().toString().trim());
                                    if (rdoAdd.isChecked()) {
                                        editColorantQty[i].setText(String.valueOf(String.format(Locale.US, "%.3f", qty * ((percentage + 100) / 100))));
                                    }
                                    if (rdoSubtract.isChecked()) {
                                        editColorantQty[i].setText(String.valueOf(String.format(Locale.US, "%.3f", qty * ((100 - percentage) / 100))));
                                    }
                                }
                            }
                        }
                        alertDialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });


    }

    /**
     * Binds every view and allocates the 16-slot arrays; it also sets the four shade labels to
     * "Custom", which edit mode then replaces in onCreate.
     */
    private void initView() {
        txtProductName = (TextView) findViewById(R.id.txtProductName);
        txtShadeCard = (TextView) findViewById(R.id.txtShadeCard);
        txtShadeName = (TextView) findViewById(R.id.txtShadeName);
        txtShadeCode = (TextView) findViewById(R.id.txtShadeCode);
        spnrBase = findViewById(R.id.spnrBase);
        spnrFormulation = findViewById(R.id.spnrFormulation);
        btnDispense = findViewById(R.id.btnDispense);
        layout_Product = findViewById(R.id.layout_Product);
        spnrProduct = findViewById(R.id.spnrProduct);
        spinner_Product = findViewById(R.id.spnrProduct1);
        ll_Product = findViewById(R.id.layout_Product1);
        spinner_Base = findViewById(R.id.spnrBase1);
        spinner_Formulation = findViewById(R.id.spnrFormulation1);
        customCansizeTextbox = findViewById(R.id.edit_custom_canSize);
        // The product row is shown only when price-on-product is 1; otherwise both product layouts
        // are hidden.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            ll_Product.setVisibility(View.VISIBLE);
        } else {
            layout_Product.setVisibility(View.GONE);
            ll_Product.setVisibility(View.GONE);
        }
        // On Common.Aquret_MN machines the dispense button is labelled "Tint".
        if (MachineType == Common.Aquret_MN) {
            btnDispense.setText("Tint");
        }
        btnSave = findViewById(R.id.btnSave);
        btnPercent = findViewById(R.id.btnPercent);
        llCustomCanSize = findViewById(R.id.llCustome);
        editColorantCode = new EditText[16];
        editColorantQty = new EditText[16];
        colorantCode = new String[16];
        txtColorantUnit = new TextView[16];
        red = new int[16];
        green = new int[16];
        blue = new int[16];
        isDummy = new int[16];
        CylinderID = new int[16];
        strProductName = "Custom";
        strShadeCard = "Custom";
        strShadeCode = "Custom";
        strShadeName = "Custom";

        // Slot i is bound to the view whose id ends in i + 1, so slot 0 is editColorantCode1,
        // editcolorantQty1 and txtcolorantUnit1.
        editColorantCode[0] = (EditText) findViewById(R.id.editColorantCode1);
        editColorantCode[1] = (EditText) findViewById(R.id.editColorantCode2);
        editColorantCode[2] = (EditText) findViewById(R.id.editColorantCode3);
        editColorantCode[3] = (EditText) findViewById(R.id.editColorantCode4);
        editColorantCode[4] = (EditText) findViewById(R.id.editColorantCode5);
        editColorantCode[5] = (EditText) findViewById(R.id.editColorantCode6);
        editColorantCode[6] = (EditText) findViewById(R.id.editColorantCode7);
        editColorantCode[7] = (EditText) findViewById(R.id.editColorantCode8);
        editColorantCode[8] = (EditText) findViewById(R.id.editColorantCode9);
        editColorantCode[9] = (EditText) findViewById(R.id.editColorantCode10);
        editColorantCode[10] = (EditText) findViewById(R.id.editColorantCode11);
        editColorantCode[11] = (EditText) findViewById(R.id.editColorantCode12);
        editColorantCode[12] = (EditText) findViewById(R.id.editColorantCode13);
        editColorantCode[13] = (EditText) findViewById(R.id.editColorantCode14);
        editColorantCode[14] = (EditText) findViewById(R.id.editColorantCode15);
        editColorantCode[15] = (EditText) findViewById(R.id.editColorantCode16);

        editColorantQty[0] = (EditText) findViewById(R.id.editcolorantQty1);
        editColorantQty[1] = (EditText) findViewById(R.id.editcolorantQty2);
        editColorantQty[2] = (EditText) findViewById(R.id.editcolorantQty3);
        editColorantQty[3] = (EditText) findViewById(R.id.editcolorantQty4);
        editColorantQty[4] = (EditText) findViewById(R.id.editcolorantQty5);
        editColorantQty[5] = (EditText) findViewById(R.id.editcolorantQty6);
        editColorantQty[6] = (EditText) findViewById(R.id.editcolorantQty7);
        editColorantQty[7] = (EditText) findViewById(R.id.editcolorantQty8);
        editColorantQty[8] = (EditText) findViewById(R.id.editcolorantQty9);
        editColorantQty[9] = (EditText) findViewById(R.id.editcolorantQty10);
        editColorantQty[10] = (EditText) findViewById(R.id.editcolorantQty11);
        editColorantQty[11] = (EditText) findViewById(R.id.editcolorantQty12);
        editColorantQty[12] = (EditText) findViewById(R.id.editcolorantQty13);
        editColorantQty[13] = (EditText) findViewById(R.id.editcolorantQty14);
        editColorantQty[14] = (EditText) findViewById(R.id.editcolorantQty15);
        editColorantQty[15] = (EditText) findViewById(R.id.editcolorantQty16);

        txtColorantUnit[0] = findViewById(R.id.txtcolorantUnit1);
        txtColorantUnit[1] = findViewById(R.id.txtcolorantUnit2);
        txtColorantUnit[2] = findViewById(R.id.txtcolorantUnit3);
        txtColorantUnit[3] = findViewById(R.id.txtcolorantUnit4);
        txtColorantUnit[4] = findViewById(R.id.txtcolorantUnit5);
        txtColorantUnit[5] = findViewById(R.id.txtcolorantUnit6);
        txtColorantUnit[6] = findViewById(R.id.txtcolorantUnit7);
        txtColorantUnit[7] = findViewById(R.id.txtcolorantUnit8);
        txtColorantUnit[8] = findViewById(R.id.txtcolorantUnit9);
        txtColorantUnit[9] = findViewById(R.id.txtcolorantUnit10);
        txtColorantUnit[10] = findViewById(R.id.txtcolorantUnit11);
        txtColorantUnit[11] = findViewById(R.id.txtcolorantUnit12);
        txtColorantUnit[12] = findViewById(R.id.txtcolorantUnit13);
        txtColorantUnit[13] = findViewById(R.id.txtcolorantUnit14);
        txtColorantUnit[14] = findViewById(R.id.txtcolorantUnit15);
        txtColorantUnit[15] = findViewById(R.id.txtcolorantUnit16);
    }


    /**
     * Checks run in this order and stop at the first failure: a base is selected, the formulation
     * is not the placeholder, a product is entered in product mode, the custom size is filled when
     * used, no quantity is a lone ".", no quantity is zero, and at least one quantity is filled.
     */
    private boolean CheckValidation() {
        if (spinner_Base.getSelectedItem() != null && !spinner_Base.getSelectedItem().toString().trim().equals("Select_Base, Select_Base")
                && !spinner_Base.getSelectedItem().toString().trim().equals("")) {
            if (spinner_Formulation.getSelectedItemPosition() == 0) {
                Toast toast = Toast.makeText(CreateshadeActivity.this, "Mandatory Formulation field empty", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;

            }
            if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
                // Trimming the box text makes the padded placeholder "  -- Select Product --  "
                // equal "-- Select Product --".
                if ((spinner_Product.getText().toString().trim().equals("-- Select Product --")
                        || spinner_Product.getText().toString().trim().equals(""))) {
                    Toast toast = Toast.makeText(CreateshadeActivity.this, "Mandatory Product field empty", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                }
            }


            // A missing selection or an empty formulation adapter is reported as an empty
            // Formulation field.
            if (spinner_Formulation.getSelectedItem() != null && spinner_Formulation.getCount() != 0 && spinner_Formulation != null) {
                if (customPacksize && customCansizeTextbox.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(CreateshadeActivity.this, "Mandatory Custom Can size field empty", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                }
                boolean isDataCorrect = true;
                for (int i = 0; i < 16; i++) {
                    // A lone "." would make Float.parseFloat throw in the next loop, so it is
                    // rejected first with a field error.
                    if (editColorantQty[i].getText().toString().equals(".")) {
                        editColorantQty[i].setError("Invalid data");
                        return false;
                    }
                }
                int emptyCount = 0;
                // The loop does not stop at the first zero, so every field holding 0 gets its own
                // error mark, while empty fields are only counted.
                for (int i = 0; i < 16; i++) {
                    if (!editColorantQty[i].getText().toString().equals("")) {
                        if (Float.parseFloat(editColorantQty[i].getText().toString()) == 0) {
                            isDataCorrect = false;
                            editColorantQty[i].setError("0 is not valid.");
                        }
                    } else {
                        emptyCount++;
                    }

                }
                // All 16 empty means there is nothing to send, so validation fails even though no
                // field is marked.
                if (emptyCount == 16) {
                    if (isDataCorrect) {
                        Toast toast = Toast.makeText(CreateshadeActivity.this, "All Colorant Quantities can not be empty.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    return false;

                } else if (isDataCorrect) {
                    return true;
                } else {
                    return false;
                }

            } else {
                Toast toast = Toast.makeText(CreateshadeActivity.this, "Mandatory Formulation field empty", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        } else {
            Toast toast = Toast.makeText(CreateshadeActivity.this, "Mandatory Base field empty", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 400) {
            setResult(resultCode);
            finish();
        }
    }

    private int GetBasePosition() {
        Intent intent = getIntent();
        int baseId = intent.getIntExtra("BaseID", 0);
        int position = 0;
        for (int i = 0; i < arrayBase.length; i++) {
            if (arrayBaseID[i] == baseId) {
                System.out.println("position found : " + i);
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Returns the position in array_BaseID of the BaseID extra; a missing extra or an ID not in
     * the list gives 0, the placeholder position.
     */
    private int GetBase_Position() {
        Intent intent = getIntent();
        int baseId = intent.getIntExtra("BaseID", 0);
        int position = 0;
        for (int i = 0; i < arrayBaseNameBaseCode.length; i++) {
            if (array_BaseID[i] == baseId) {
                System.out.println("position found : " + i);
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * For each original colorant, every slot whose label matches its code ignoring case gets the
     * quantity with at most two decimals, for example 1.256 shows as "1.26"; ColourantCode and
     * ColourantQty must already be set from the intent.
     */
    private void GetColourant() {
        for (int main = 0; main < ColourantCode.length; main++) {
            for (int i = 0; i < editColorantCode.length; i++) {
                if (editColorantCode[i].getText().toString().equalsIgnoreCase(ColourantCode[main])) {
                    editColorantQty[i].setText(String.valueOf(twoD.format(ColourantQty[main])));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen without setting a result.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home-up arrow included, opens MainActivity and reports the event as
        // handled.
        startActivity(new Intent(this, MainActivity.class));
        return true;
    }
}
