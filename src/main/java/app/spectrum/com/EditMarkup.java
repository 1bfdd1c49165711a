/*
 * Screen for editing one existing markup row. onCreate reads the row id and its current base, can
 * size, product and markup from the launching intent. initView then loads base, volume and product
 * lists from DatabaseHelper into parallel label and id arrays, binds them to three spinners and
 * preselects the entries that match the intent. On Save, checkValidation guards the input and
 * updateValues writes a Pricemodel built from the row id, the ids at the spinners' positions and
 * the typed markup, returning to DefinePriceActivity on success.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Pricemodel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class EditMarkup extends AppCompatActivity {

    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    String[] arrVolume;
    String[] arrProduct;
    String[] arrBase;
    /**
     * Each id array runs parallel to its label array: arrBaseId[i] belongs to arrBase[i], and
     * likewise for volume and product. updateValues relies on this when it indexes the id arrays
     * with spinner positions.
     */
    int[] arrBaseId, arrProductID, arrVolumeID;
    Spinner spnrBase, spnrVolume, spnrProduct;
    EditText edtMarkup;
    Button btnSave;
    String baseName, baseCode, canSize, ProductName;
    int id;
    float markUp;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_edit_markup);

        ActionBar actionbar = getSupportActionBar();

        actionbar.setHomeButtonEnabled(true);
        actionbar.setTitle("Edit Markup Product");
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.back);

        id = getIntent().getIntExtra("Markup_ID", 0);
        baseName = getIntent().getStringExtra("BaseName");
        baseCode = getIntent().getStringExtra("BaseCode");
        canSize = getIntent().getStringExtra("Cansize");
        ProductName = getIntent().getStringExtra("ProductName");
        // The Markup extra must be a numeric string, since Float.parseFloat throws on null or
        // non-numeric text. The other extras are used only to preselect the spinners.
        markUp = Float.parseFloat(getIntent().getStringExtra("Markup"));



        // initView must run before clickevents, because the listeners are attached to views that
        // initView looks up.
        initView();
        clickevents();
    }

    public void initView() {
        spnrBase = (Spinner) findViewById(R.id.spinnerBase);
        spnrVolume = (Spinner) findViewById(R.id.spinnerVolume);
        spnrProduct = (Spinner) findViewById(R.id.spinnerProduct);
        edtMarkup = (EditText) findViewById(R.id.editMarkup);
        btnSave = (Button) findViewById(R.id.btnSave);

        // Base Product Spinner
        Cursor baseCursor = dbHelper.GetBaseProduct();
        // Arrays are sized from the cursor count, so an empty table gives empty arrays and an
        // empty spinner.
        arrBase = new String[baseCursor.getCount()];
        arrBaseId = new int[baseCursor.getCount()];
        if (baseCursor.getCount() > 0) {
            for (baseCursor.moveToFirst(); !baseCursor.isAfterLast(); baseCursor.moveToNext()) {
                arrBaseId[baseCursor.getPosition()] = baseCursor.getInt(0);
                // Base rows read the id from column 0, the name from column 1 and the code from
                // column 2. The label is built as name[code] so it can be matched against the
                // BaseName and BaseCode extras.
                arrBase[baseCursor.getPosition()] = baseCursor.getString(1) + "[" + baseCursor.getString(2) + "]";
            }

        }
        baseCursor.close();
        //Volume Spinner
        Cursor canCursor = dbHelper.GetVolume();
        arrVolume = new String[canCursor.getCount()];
        arrVolumeID = new int[canCursor.getCount()];
        if (canCursor.getCount() > 0) {
            for (canCursor.moveToFirst(); !canCursor.isAfterLast(); canCursor.moveToNext()) {
                // Volume rows hold the label in column 0 and the id in column 1, the reverse of
                // the other two queries.
                arrVolume[canCursor.getPosition()] = canCursor.getString(0);
                arrVolumeID[canCursor.getPosition()] = canCursor.getInt(1);
            }
        }
        canCursor.close();
        // Product Spinner
        Cursor proCursor = dbHelper.GetProductList();
        arrProduct = new String[proCursor.getCount()];
        arrProductID = new int[proCursor.getCount()];
        if (proCursor.getCount() > 0) {
            for (proCursor.moveToFirst(); !proCursor.isAfterLast(); proCursor.moveToNext()) {
                // Product rows hold the id in column 0 and the name in column 1.
                arrProduct[proCursor.getPosition()] = proCursor.getString(1);
                arrProductID[proCursor.getPosition()] = proCursor.getInt(0);
            }
        }
        proCursor.close();
        ArrayAdapter<String> volumeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, arrVolume);
        volumeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrVolume.setAdapter(volumeAdapter);

        ArrayAdapter<String> productAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, arrProduct);
        productAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrProduct.setAdapter(productAdapter);

        ArrayAdapter<String> baseAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_text, arrBase);
        baseAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrBase.setAdapter(baseAdapter);

        // When no entry matches, the first item is selected.
        spnrBase.setSelection(spinnerSetSelection(arrBase, baseName + "[" + baseCode + "]"));
        spnrProduct.setSelection(spinnerSetSelection(arrProduct, ProductName));
        spnrVolume.setSelection(spinnerSetSelection(arrVolume, canSize));

        // String.valueOf gives Java's float form; e.g. 12.5 shows as "12.5" and 0 as "0.0".
        edtMarkup.setText(String.valueOf(markUp));

    }

    public void clickevents() {
        // These listeners also fire for the preselection made in initView, so the fields then hold
        // spinner labels, and base labels keep the [code] suffix. Of the three, only ProductName
        // is read later, by checkValidation.
        spnrBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selState = parent.getItemAtPosition(position).toString();
                baseName = selState;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnrProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selState = parent.getItemAtPosition(position).toString();
                ProductName = selState;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnrVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String selState = parent.getItemAtPosition(position).toString();
                canSize = selState;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving runs only when every check passes.
                if (checkValidation()) {
                    updateValues();
                }
            }
        });

    }

    /**
     * Checks run in order: a non-empty product, a non-blank markup, then a markup that parses as a
     * float. The first failure shows a toast and returns false. Float.parseFloat ignores
     * surrounding spaces, so " 2.5 " passes.
     */
    public boolean checkValidation() {

        if (ProductName.equals("")) {
            Toast.makeText(this, "Please Enter Product", Toast.LENGTH_LONG).show();
            return false;
        } else if(edtMarkup.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please enter Markup value", Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            Float.parseFloat(edtMarkup.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter Markup value", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void updateValues() {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);


        Pricemodel upDateData = new Pricemodel();

        upDateData.set_id(id);
        // Ids come from the parallel arrays at the spinner positions, so each lookup list must be
        // non-empty for a position to exist.
        upDateData.setCanSizeID(arrVolumeID[spnrVolume.getSelectedItemPosition()]);

        upDateData.setProductID(arrProductID[spnrProduct.getSelectedItemPosition()]);
        // This text has already passed checkValidation, so the parse succeeds here.
        upDateData.setMarkUp(Float.parseFloat(edtMarkup.getText().toString()));
        upDateData.setBaseID(arrBaseId[spnrBase.getSelectedItemPosition()]);


        // On success, this screen finishes and DefinePriceActivity is started; the toast is then
        // shown with this activity as its context. On failure, the screen stays open with its
        // current values.
        if (dbHelper.UpdateMarkupEdit(upDateData)) {
            Intent in = new Intent(getBaseContext(), DefinePriceActivity.class);
            finish();
            startActivity(in);
            Toast toast = Toast.makeText(this, "Markup Updated Successfully", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "Error Updating Markup. Try Again.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the screen without saving.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the home arrow, closes the screen without saving.
        EditMarkup.this.finish();
        return true;
    }

    // Returns the index of the matching entry, or 0 when nothing matches
    private int spinnerSetSelection(String[] myCountries, String string) {
        // Example: with {"A", "B"} and "B", the loop stops at i = 1. A null string throws on
        // equals, so callers must pass a non-null value.
        int pos = 0;

        for (int i = 0; i < myCountries.length; i++) {
            if (string.equals(myCountries[i])) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
