/*
 * Edits one stored base price record that arrives through Intent extras and writes the result back
 * through DatabaseHelper. onCreate reads the extras, initview copies them into the text fields,
 * then the base, can size and (when product pricing is on) product spinners are filled from
 * database cursors and preselected to the incoming values. clickEvent wires product selection into
 * selectedProductId, a confirmation dialog in front of deletion, and a save button that runs
 * checkValidation before EditPriceDetails. A delete, or a successful update, finishes this screen
 * and starts DefinePriceActivity with the original option value.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Pricemodel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class EditbaseActivity extends AppCompatActivity {

    EditText txtBaseCode, txtMarkup, edtMrp;
    EditText txtPrice, edt;
    Spinner spnrBaseName, spnrCanVolume;
    Button btnSave, btnDelete;
    /**
     * Parallel ID arrays: index i holds the database ID of the item shown at spinner position i,
     * so a selected position is turned into an ID by indexing.
     */
    int[] arrayBaseID, arrayCanSizeID, arrayProductID;
    /**
     * id is the key of the price row updated or deleted; selectedProductId stays -1 until a
     * product position can be mapped to an ID.
     */
    int id, optionSelected = 0, MRP, selectedProductId = -1, fetchProductId = 0;
    String baseName, baseCode, canSize, productName, selected;
    float price, markup;
    LinearLayout layout_ProductSpnr;
    Spinner spnrProduct;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to views inflated by this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editbaseprice);

        LoadActionbar();

        // The extras must be read before initview runs, because initview copies baseCode, price,
        // markup and MRP into the text fields.
        Intent intent = getIntent();
        // Defaults to 0 when no PriceID extra is present; this value is the row key used for both
        // update and delete.
        id = intent.getIntExtra("PriceID", 0);
        baseName = getIntent().getStringExtra("BaseName");
        baseCode = getIntent().getStringExtra("BaseCode");
        // optionSelected is not used on this screen except to be passed back to
        // DefinePriceActivity as "Value".
        optionSelected = getIntent().getIntExtra("OptionChecked", 0);
        canSize = getIntent().getStringExtra("CanSize");
        // Price and Markup arrive as strings, unlike MRP, which is an int extra defaulting to 0;
        // parseFloat throws if either string is absent or not a number.
        price = Float.parseFloat(getIntent().getStringExtra("Price"));
        markup = Float.parseFloat(getIntent().getStringExtra("Markup"));
        MRP = getIntent().getIntExtra("MRP", 0);
        // Used to preselect the product spinner, and saved unchanged when product pricing is off.
        fetchProductId = getIntent().getIntExtra("PriceProductID", 0);

        //Initialiaze the views
        initview();

        // Click event
        clickEvent();

        // Fetch the base names
        String bName[];
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        Cursor c = db.GetBase();
        // Column 0 is read as the ID and column 1 as the name, both stored at the cursor position,
        // so three rows give two arrays of length 3 that line up with the spinner.
        if (c.getCount() > 0) {
            bName = new String[c.getCount()];
            arrayBaseID = new int[c.getCount()];
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                arrayBaseID[c.getPosition()] = c.getInt(0);
                bName[c.getPosition()] = c.getString(1);
                c.moveToNext();
            }
        } else {
            // With no rows, only a placeholder label is shown and no ID array is built.
            bName = new String[1];
            bName[0] = "  -- no data--  ";
        }
        c.close();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_text, bName);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrBaseName.setAdapter(adapter);
        // Preselection matches on the incoming BaseName text: names {"A","B","C"} with baseName
        // "C" select position 2.
        int positionBase = spinnerSetSelection(bName, baseName);
        spnrBaseName.setSelection(positionBase);

        // Fetch the can volume
        String cVolume[];
        Cursor cVol = db.GetcanSize();
        if (cVol.getCount() > 0) {
            cVolume = new String[cVol.getCount()];
            arrayCanSizeID = new int[cVol.getCount()];
            cVol.moveToFirst();
            while (cVol.isAfterLast() == false) {
                arrayCanSizeID[cVol.getPosition()] = cVol.getInt(0);
                // Can sizes take their label from column 3, while the ID still comes from column
                // 0.
                cVolume[cVol.getPosition()] = cVol.getString(3);
                cVol.moveToNext();
            }
        } else {
            cVolume = new String[1];
            cVolume[0] = "  -- no data--  ";
        }
        cVol.close();
        ArrayAdapter<CharSequence> adaptervol = new ArrayAdapter<CharSequence>(this, R.layout.spinner_text, cVolume);
        adaptervol.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrCanVolume.setAdapter(adaptervol);
        int positionVol = spinnerSetSelection(cVolume, canSize);
        spnrCanVolume.setSelection(positionVol);


        // The same getPriceonProduct() == 1 check decides the product row's visibility in initview
        // and which product ID EditPriceDetails stores.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            String prodName[];
            Cursor c1 = db.GetProduct();
            if (c1.getCount() > 0) {
                prodName = new String[c1.getCount()];
                arrayProductID = new int[c1.getCount()];
                c1.moveToFirst();
                while (c1.isAfterLast() == false) {
                    // The product cursor's columns are in the opposite order: column 1 is the ID
                    // and column 0 the name.
                    arrayProductID[c1.getPosition()] = c1.getInt(1);
                    prodName[c1.getPosition()] = c1.getString(0);
                    c1.moveToNext();
                }
            } else {
                prodName = new String[1];
                prodName[0] = "  -- no data--  ";
            }
            c1.close();
            ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(this, R.layout.spinner_text, prodName);
            adapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spnrProduct.setAdapter(adapter2);
            // Products are preselected by ID rather than by name: arrayProductID {4,7,9} with
            // fetchProductId 7 selects position 1. A value of 0 or less, or an ID not in the list,
            // leaves the spinner at position 0.
            if (fetchProductId > 0) {
                for (int i = 0; i < prodName.length; i++) {
                    if (fetchProductId == arrayProductID[i]) {
                        spnrProduct.setSelection(i);
                        break;
                    }
                }
            }
        }


    }

    private void clickEvent() {
        spnrProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected = parent.getItemAtPosition(position).toString();
                // Maps the chosen position to its product ID through the parallel array. When the
                // product list had no rows, arrayProductID is null and the placeholder selection
                // gives -1.
                if (position >= 0 && arrayProductID != null) {
                    selectedProductId = arrayProductID[position];

                } else {
                    selectedProductId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        EditbaseActivity.this);

                // get edit_basecolorant_dialog.xml view
                LayoutInflater inflater = (LayoutInflater) EditbaseActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The dialog's own layout supplies the OK and Cancel buttons, so the builder is
                // given no buttons of its own.
                View view = inflater.inflate(R.layout.edit_basecolorant_dialog,
                        null);

                Button btnBasecolorantCancel = (Button) view
                        .findViewById(R.id.btnPriceCancle);
                Button btnBasecolorantOk = (Button) view
                        .findViewById(R.id.btnPriceOk);

                alertDialog.setView(view);

                // create dialog
                final AlertDialog dialog = alertDialog.create();

                // Only OK deletes; the dialog is dismissed first, then the row is removed and the
                // screen changes.
                btnBasecolorantOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deletePriceDetails();
                    }
                });

                btnBasecolorantCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // show dialog
                dialog.show();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation can rewrite empty fields to zero before returning, so
                // EditPriceDetails parses the substituted values.
                if (checkValidation())
                    EditPriceDetails();
            }
        });
    }

    private void initview() {
        txtBaseCode = (EditText) findViewById(R.id.editBaseCode);
        spnrBaseName = (Spinner) findViewById(R.id.spinnerBase);
        spnrCanVolume = (Spinner) findViewById(R.id.spinnerVolume);
        txtPrice = (EditText) findViewById(R.id.editBaseCurrency);
        txtMarkup = (EditText) findViewById(R.id.editmarkup);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        edtMrp = (EditText) findViewById(R.id.editmrp);
        btnSave = (Button) findViewById(R.id.btnSave);
        layout_ProductSpnr = (LinearLayout) findViewById(R.id.layout_ProductSpnr);
        spnrProduct = (Spinner) findViewById(R.id.spnrProduct);


        // INVISIBLE hides the product row but keeps its space in the layout, unlike GONE.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            layout_ProductSpnr.setVisibility(View.VISIBLE);
        } else {
            layout_ProductSpnr.setVisibility(View.INVISIBLE);
        }

        txtBaseCode.setText(baseCode);
        // String.valueOf on a float gives text such as "12.5" for 12.5f, which is what the user
        // sees and edits.
        txtPrice.setText(String.valueOf(price));
        txtMarkup.setText(String.valueOf(markup));
        edtMrp.setText(String.valueOf(MRP));
        txtBaseCode.setFocusable(true);
        spnrBaseName.setEnabled(true);
        spnrCanVolume.setEnabled(true);
    }


    /**
     * The price, markup and MRP fields are checked. An empty price or markup becomes "0.00", an
     * empty MRP becomes "0". A lone "." is rejected because Float.parseFloat(".") throws.
     */
    private boolean checkValidation() {
        // Price and markup are checked only by text comparison, while MRP is checked by actually
        // parsing it as an int.
        int errorCount = 0;
        if (txtPrice.getText().toString().isEmpty()) {
            txtPrice.setText("0.00");
        } else
            txtPrice.setError(null);
        // This runs after the empty-field substitution, so an empty price has become "0.00" and
        // passes; the else branch clears any earlier error message.
        if (txtPrice.getText().toString().equals(".")) {
            errorCount++;
            txtPrice.setError("Invalid data");
        } else
            txtPrice.setError(null);

        if (txtMarkup.getText().toString().isEmpty()) {
            txtMarkup.setText("0.00");
        } else {
            txtMarkup.setError(null);
        }
        if (txtMarkup.getText().toString().equals(".")) {
            errorCount++;
            txtMarkup.setError("Invalid data");
        } else
            txtMarkup.setError(null);

        if (edtMrp.getText().toString().trim().isEmpty()) {
            edtMrp.setText("0");
        }
        try {
            // The parse result is discarded; only whether it throws matters. For example, "12a"
            // adds an error, while an emptied field, now "0", passes.
            Integer.parseInt(edtMrp.getText().toString().trim());
            edtMrp.setError(null);
        } catch (NumberFormatException e) {
            errorCount++;
            edtMrp.setError("Invalid data");
        }


        // Any single error fails the whole form: price "." and MRP "abc" give errorCount 2 and
        // return false.
        if (errorCount > 0)
            return false;
        else
            return true;
    }

    private void deletePriceDetails() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Deletes by the PriceID received in the Intent, not by anything currently shown in the
        // fields.
        db.DeleteRowInPriceFromColorant(id);
        Intent intent = new Intent(getBaseContext(), DefinePriceActivity.class);
        intent.putExtra("Value", optionSelected);
        // This screen is closed and the price list is opened with the same option value it was
        // launched with.
        finish();
        startActivity(intent);
    }

    private void EditPriceDetails() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        Pricemodel price = new Pricemodel();
        price.set_id(id);
        // Parsing "0.00" yields 0.0; the fields have already passed checkValidation.
        price.setPrice(Float.parseFloat(txtPrice.getText().toString()));
        price.setMarkUp(Float.parseFloat(txtMarkup.getText().toString()));
        // The selected positions are translated to base and can size IDs through the parallel
        // arrays built in onCreate.
        price.setBaseID(arrayBaseID[spnrBaseName.getSelectedItemPosition()]);
        price.setCanSizeID(arrayCanSizeID[spnrCanVolume.getSelectedItemPosition()]);
        price.setMrp(Integer.parseInt(edtMrp.getText().toString().trim()));
        // With product pricing on, the spinner's choice is stored (-1 if none could be mapped);
        // otherwise the product ID received in the Intent is kept.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            price.setPriceProductID(selectedProductId);
        } else {
            price.setPriceProductID(fetchProductId);
        }
        String msg;
        // Only a successful update leaves the screen; on failure the user stays here with the
        // entered values. A centered long toast reports either outcome.
        if (db.UpdateBaseEdit(price)) {
            Intent intent = new Intent(getBaseContext(), DefinePriceActivity.class);
            intent.putExtra("Value", optionSelected);
            finish();
            startActivity(intent);
            msg = "Base Price Updated Successfully";
        } else {
            msg = "Error Updating Base Price. Try Again.";
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Returns the index of the matching entry, or 0 when none matches
    private int spinnerSetSelection(String[] keyValue, String value) {
        // A linear scan in which the first match wins when labels are duplicated.
        int position = 0, i = 0;
        for (i = 0; i < keyValue.length; i++) {
            if (value.equals(keyValue[i])) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Back closes the screen without saving anything entered.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, including the up arrow enabled in LoadActionbar, just closes the screen and
     * reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Turns on the up arrow with the app's back drawable; taps on it arrive in
     * onOptionsItemSelected.
     */
    private void LoadActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
    }
}
