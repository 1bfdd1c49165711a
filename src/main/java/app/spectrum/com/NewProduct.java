/*
 * Builds a form for adding a markup entry. initView loads base, volume and product rows from
 * DatabaseHelper into parallel label and ID arrays and gives the labels to three spinners.
 * clickevents records each spinner's chosen label and wires the save button. A save runs
 * checkValidation, which needs a label for base, Product and Volume plus markup text, and then
 * saveValues, which maps each selected position back to its ID array, parses the markup and
 * inserts a Pricemodel. initView must run before clickevents, because the listeners attach to the
 * views it looks up. A successful insert, or back, hands over to DefinePriceActivity.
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

public class NewProduct extends AppCompatActivity {
    Spinner spnrBase,spnrProduct,spnrVolume;
    EditText edtMarkup;
    Button btnSave;
    /**
     * These hold the chosen spinner labels. An empty string means no choice has been recorded, and
     * that is what checkValidation tests for.
     */
    String base ="", Product ="", Volume ="";
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    /**
     * These are parallel arrays: for each index i, arrBase[i] is the label at spinner position i
     * and arrBaseId[i] is that row's ID. Products and volumes work the same way, so a selected
     * position indexes straight into its ID array.
     */
    String []arrBase,arrProduct,arrVolume;
    int []arrBaseId,arrProductID,arrVolumeID;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so layout inflation on this screen passes through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("New Markup Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        initView();
        clickevents();
    }

    public void initView(){
        spnrBase = (Spinner)findViewById(R.id.spinnerNewBase);
        spnrProduct = (Spinner)findViewById(R.id.spinnerNewProduct);
        spnrVolume = (Spinner)findViewById(R.id.spinnerNewVolume);
        edtMarkup = (EditText)findViewById(R.id.editNewMarkup);
        btnSave= (Button)findViewById(R.id.btnNewBaseSave);

        Cursor mCursor = dbHelper.GetBaseProduct();
        // The arrays are sized to the row count. With no rows they are empty, the spinner offers
        // nothing to pick, base stays empty, and checkValidation stops at its first check.
        arrBase = new String [mCursor.getCount()];
        arrBaseId = new int [mCursor.getCount()];
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst(); // MOVE TO THE FIRST ITEM OF CURSOR
            while (!mCursor.isAfterLast()) { // LOOP UNTIL THE LAST ROW
               
                // Column 0 is read as the ID, and columns 1 and 2 are joined as "col1[col2]", so a
                // row with "A" and "B" shows as "A[B]". getPosition keeps each array index equal
                // to the row order.
                arrBaseId[mCursor.getPosition()] = mCursor.getInt(0);
                arrBase[mCursor.getPosition()] = mCursor.getString(1)+"["+
                        mCursor.getString(2)+ "]";
                mCursor.moveToNext(); // MOVE TO THE NEXT ITEM
            }
        }
        mCursor.close();

        Cursor mCursorVolume = dbHelper.GetVolume();
        arrVolume = new String[mCursorVolume.getCount()];
        arrVolumeID = new int[mCursorVolume.getCount()];
        if (mCursorVolume.getCount() > 0) {
            mCursorVolume.moveToFirst();
            while (!mCursorVolume.isAfterLast()) {
                // The column order here is reversed from the other two queries: the label comes
                // from column 0 and the ID from column 1.
                arrVolume[mCursorVolume.getPosition()] = mCursorVolume.getString(0);
                arrVolumeID[mCursorVolume.getPosition()] = mCursorVolume.getInt(1);
                mCursorVolume.moveToNext();
            }
        }
        mCursorVolume.close();


        Cursor mCursorPrdname = dbHelper.GetProductList();
        arrProduct = new String[mCursorPrdname.getCount()];
        arrProductID = new int[mCursorPrdname.getCount()];
        if (mCursorPrdname.getCount() > 0) {
            mCursorPrdname.moveToFirst();
            while (!mCursorPrdname.isAfterLast()) {
                // Products take the ID from column 0 and the label from column 1.
                arrProduct[mCursorPrdname.getPosition()] = mCursorPrdname.getString(1);
                arrProductID[mCursorPrdname.getPosition()] = mCursorPrdname.getInt(0);
                mCursorPrdname.moveToNext();
            }
        }
        mCursorPrdname.close();


        // Each adapter is built from the label array filled above, which keeps spinner positions
        // aligned with the matching ID array.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_text, arrVolume);
        adapter1.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrVolume.setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_text, arrProduct);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrProduct.setAdapter(adapter2);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.spinner_text, arrBase);
        adapter3.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrBase.setAdapter(adapter3);

    }

    public void clickevents(){
        spnrBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the display label is kept here; saveValues looks up the ID from the
                // selected position.
                base = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Product = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Volume = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    saveValues();
                }
            }
        });
    }

    public boolean checkValidation() {

        // The checks run in the order base, volume, product, markup. The first failure returns
        // false, so only one message shows per tap.
        if (base.equals("")) {
            Toast.makeText(this, "Please Enter Base", Toast.LENGTH_LONG).show();
            return false;
        }

        else if (Volume.equals("")) {
            Toast.makeText(this, "Please Enter Volume", Toast.LENGTH_LONG).show();
            return false;
        }

        else if (Product.equals("")) {
            Toast.makeText(this, "Please Enter Product", Toast.LENGTH_SHORT).show();
            return false;
        }

        else if (edtMarkup.getText().toString().trim().equals("")) {
            // The markup text is trimmed first, so text made only of spaces counts as empty.
            // Whether it is a number is checked later, in saveValues.
            Toast.makeText(this, "Please Enter Markup value", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public void saveValues() {

        Pricemodel obj = new Pricemodel();
        // The selected positions index the ID arrays built in initView; validation has already
        // confirmed a recorded choice for each spinner.
        obj.setBaseID(arrBaseId[spnrBase.getSelectedItemPosition()]);
        obj.setCanSizeID(arrVolumeID[spnrVolume.getSelectedItemPosition()]);
        try {
            // A markup such as "12.5" becomes 12.5f. Text that is not a number, such as "abc",
            // shows a toast and returns before the insert, leaving the screen open.
            obj.setMarkUp(Float.parseFloat(edtMarkup.getText().toString().trim()));
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please Enter valid Markup value", Toast.LENGTH_LONG).show();
            return;
        }
        obj.setProductID(arrProductID[spnrProduct.getSelectedItemPosition()]);

        // When the insert returns false, nothing is shown and the screen stays open with its
        // entries.
        if(dbHelper.InsertMarkupProduct(obj)){
            Toast t = Toast.makeText(this,"Successfully saved", Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            // Result code 600 goes back to the caller. finish runs before startActivity, and
            // DefinePriceActivity is still launched.
            setResult(600);
            finish();

            Intent intent = new Intent(getBaseContext(), DefinePriceActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back opens DefinePriceActivity and then finishes, instead of only closing this screen.
        Intent intent = new Intent(getBaseContext(), DefinePriceActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow set in onCreate, just closes the screen; unlike
        // back, it does not open DefinePriceActivity.
        finish();
        return true;
    }
}
