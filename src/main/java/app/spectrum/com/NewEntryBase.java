/*
 * Adds a new base price record. onCreate fills three spinners from DatabaseHelper cursors for
 * bases, can sizes and products. Each spinner has a placeholder at position 0 and a parallel ID
 * array whose index matches the spinner position, so a selected position maps straight to a
 * database ID. The product row is visible only when Common.SETUP_DETAILS.getPriceonProduct() is 1.
 * On save, checkValidation checks the selections and looks for an existing price with the same
 * keys; saveNewBaseEntry then builds a Pricemodel with the next price item ID, stores it through
 * SaveNewEntryBase and returns to DefinePriceActivity.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Pricemodel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class NewEntryBase extends AppCompatActivity {

    EditText txtNewBaseCode, txtNewPrice, txtNewMarkup, edtMrp;
    TextView txtviewNewBaseCurrency, txtNewErrorMsg;
    Spinner spnrNewBase, spnrNewVolume;
    Button btnNewSave;

    LinearLayout layoutProduct;
    /**
     * Parallel to the spinner items. Slot 0 belongs to the placeholder (0 for base and product, -1
     * for can size), and each array stays null when its table returns no rows.
     */
    int[] arrayCanSizeID, arrayBaseID, arrayProductID;
    /**
     * newString holds base names and newStringCode the matching base codes, both indexed by
     * spinner position.
     */
    String selected, newString[], newStringCode[];
    Spinner spinnerProduct;
    /**
     * Stays -1 until a product is chosen, and also when no products were loaded; the placeholder
     * maps to 0.
     */
    int selectedProductId=-1;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbase_entry);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        initview();
        clickEvent();

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Cursor data = dbHelper.GetBase();

        // Each array gets one extra slot for the placeholder, e.g. 3 base rows give length 4 with
        // the rows at 1..3. The columns read are 0 for the ID, 1 for the name and 2 for the code.
        if (data.getCount() > 0) {

            arrayBaseID = new int[data.getCount() + 1];
            newString = new String[data.getCount() + 1];
            newStringCode = new String[data.getCount() + 1];
            newString[0] = "  -- Select option --  ";
            arrayBaseID[0] = 0;
            newStringCode[0] = " ";
            data.moveToFirst();
            int k = 1;

            while (!data.isAfterLast()) {

                arrayBaseID[k] = data.getInt(0);
                newString[k] = data.getString(1);
                newStringCode[k] = data.getString(2);
                ++k;
                data.moveToNext();
            }
        } else {
            newString = new String[1];
            newString[0] = "  -- no data--  ";
        }
        data.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, newString);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrNewBase.setAdapter(adapter);

        Cursor dataCanSize = dbHelper.GetcanSize();
        String[] newCanSizeID;
        if (dataCanSize.getCount() > 0) {

            newCanSizeID = new String[dataCanSize.getCount() + 1];
            arrayCanSizeID = new int[dataCanSize.getCount() + 1];
            newCanSizeID[0] = "  -- Select option --  ";
            arrayCanSizeID[0] = -1;
            dataCanSize.moveToFirst();

            while (!dataCanSize.isAfterLast()) {

                // getPosition() + 1 shifts each row past the placeholder, the same as the counter
                // in the base loop. Column 0 is the can size ID and column 3 its label.
                arrayCanSizeID[dataCanSize.getPosition() + 1] = dataCanSize.getInt(0);
                newCanSizeID[dataCanSize.getPosition() + 1] = dataCanSize.getString(3);
                dataCanSize.moveToNext();

            }
        } else {
            newCanSizeID = new String[1];
            newCanSizeID[0] = "  -- no data--  ";
        }
        dataCanSize.close();

        ArrayAdapter<String> adapterCanSize = new ArrayAdapter<String>(this, R.layout.spinner_text, newCanSizeID);
        adapterCanSize.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrNewVolume.setAdapter(adapterCanSize);

        //populate from database
        Cursor productData = dbHelper.GetProduct();

        String[] newCarProductid;
        if (productData.getCount() > 0) {
            newCarProductid = new String[productData.getCount() + 1];
            arrayProductID = new int[productData.getCount() + 1];
            newCarProductid[0] = "  -- Select option --  ";
            arrayProductID[0] = 0;
            productData.moveToFirst();

            while (!productData.isAfterLast()) {
                //product id
                arrayProductID[productData.getPosition() + 1] = productData.getInt(1);
                //product name
                newCarProductid[productData.getPosition() + 1] = productData.getString(0);
                productData.moveToNext();
            }
        } else {
            newCarProductid = new String[1];
            newCarProductid[0] = "  -- no data--  ";
        }
        productData.close();

        ArrayAdapter<String> adapterProducts = new ArrayAdapter<String>(this, R.layout.spinner_text, newCarProductid);
        adapterProducts.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerProduct.setAdapter(adapterProducts);


    }

    private void clickEvent() {

        btnNewSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkValidation() == true) {
                    saveNewBaseEntry();
                }

            }
        });

        spnrNewBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // no base codes are loaded when the base table is empty
                if (newStringCode != null) {
                    txtNewBaseCode.setText(newStringCode[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected = parent.getItemAtPosition(position).toString();

                // With products loaded, position 0 (the placeholder) gives ID 0; with none,
                // arrayProductID is null and the ID becomes -1.
                if(position>=0 && arrayProductID != null) {
                    selectedProductId = arrayProductID[position];
                }else{
                    selectedProductId= -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initview() {
        txtNewBaseCode = findViewById(R.id.editNewBaseCode);
        spnrNewBase = findViewById(R.id.spinnerNewBase);
        spnrNewVolume = findViewById(R.id.spinnerNewVolume);
        txtNewPrice = findViewById(R.id.editNewPrice);
        txtNewMarkup = findViewById(R.id.editNewBaseMarkup);
        txtviewNewBaseCurrency = findViewById(R.id.editNewBaseCurrency);
        edtMrp = (EditText) findViewById(R.id.editMRP);
        txtNewErrorMsg = findViewById(R.id.editNewErrorMsg);
        btnNewSave = findViewById(R.id.btnNewBaseSave);
        // The base code is read-only and changes only through the base spinner's listener.
        txtNewBaseCode.setEnabled(false);
        txtNewBaseCode.setKeyListener(null);

        layoutProduct = findViewById(R.id.layoutProduct);
        spinnerProduct = findViewById(R.id.spinnerProduct);

        // Read once here; checkValidation reads the same flag again to decide whether a product is
        // required.
        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            //Show Pricing Model input Fields
            layoutProduct.setVisibility(View.VISIBLE);
        } else {
            layoutProduct.setVisibility(View.GONE);
        }

    }

    private boolean checkValidation() {

        int cntError = 0;
        // All errors share one message view, so a later failed check overwrites an earlier
        // message.
        txtNewErrorMsg.setText("");

        if (spnrNewBase.getSelectedItemPosition() == 0) {
            cntError++;
            spnrNewBase.requestFocus();
            txtNewErrorMsg.setText("Please make a selection.");
        }

        if (spnrNewVolume.getSelectedItemPosition() == 0) {
            cntError++;
            spnrNewVolume.requestFocus();
            txtNewErrorMsg.setText("Please make a selection.");
        }

        // A blank price or markup is filled with "0.00" so the Float.parseFloat calls in
        // saveNewBaseEntry get a number.
        if (txtNewPrice.getText().toString().isEmpty()) {
            txtNewPrice.setText("0.00");
        }

        if (txtNewMarkup.getText().toString().isEmpty()) {
            txtNewMarkup.setText("0.00");
        }

        if (Common.SETUP_DETAILS.getPriceonProduct() == 1) {
            // Requires a real product: the placeholder at position 0 or an empty label fails.
            if (spinnerProduct.getSelectedItemPosition() == 0 ||
                    spinnerProduct.getSelectedItem().toString().isEmpty()) {
                Toast toast = Toast.makeText(NewEntryBase.this, "Mandatory field empty", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cntError++;
            }
        }

        // The duplicate check runs only when the selections are valid. It compares base and can
        // size, and the product too when prices are kept per product.
        if (cntError == 0) {

            //check if already assigned
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(NewEntryBase.this);
            // Spinner positions are translated through the parallel arrays. Any row returned by
            // CheckBasePriceExists counts as a duplicate, and the cursor is closed in both
            // branches.
            int baseID = arrayBaseID[spnrNewBase.getSelectedItemPosition()];
            int canSizeID = arrayCanSizeID[spnrNewVolume.getSelectedItemPosition()];
            Cursor data = Common.SETUP_DETAILS.getPriceonProduct() == 1
                    ? dbHelper.CheckBasePriceExists(baseID, canSizeID, selectedProductId)
                    : dbHelper.CheckBasePriceExists(baseID, canSizeID);

            if (data.getCount() > 0) {
                cntError++;
                txtNewErrorMsg.setText("Price already assigned.Please check your selection");
                data.close();
            } else {
                data.close();

            }
        }

        if (cntError > 0)
            return false;
        else
            return true;

    }

    private void saveNewBaseEntry() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(NewEntryBase.this);
        Pricemodel obj = new Pricemodel();

        // The price item ID is the current maximum plus one, computed at save time.
        obj.setPriceItemID(GetNextPriceItemID()); // price item ID
        obj.setBaseID(arrayBaseID[spnrNewBase.getSelectedItemPosition()]); // base ID
        obj.setPrice(Float.parseFloat(txtNewPrice.getText().toString())); // base price
        obj.setMarkUp(Float.parseFloat(txtNewMarkup.getText().toString())); // base markup
        obj.setCanSizeID(arrayCanSizeID[spnrNewVolume.getSelectedItemPosition()]); // can size ID
        //set product id
        obj.setPriceProductID(selectedProductId);

        try {
            // MRP must be a whole number. Blank or decimal input such as "12.5" throws, the
            // exception is caught and printed, obj keeps whatever mrp Pricemodel starts with, and
            // the save continues.
            obj.setMrp(Integer.parseInt(edtMrp.getText().toString().trim())); // set mrp

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        obj.setColorantID(0); // set colorant ID
        obj.setCurrencyID(1); // currency ID

        int maxPriceItemId = GetNextPriceItemID();
        System.out.print("new price item id " + maxPriceItemId);
        boolean saved = false;

        saved = dbHelper.SaveNewEntryBase(obj);

        if (saved == true) {
            // Sets result code 600 for a caller awaiting a result, then replaces this screen with
            // DefinePriceActivity.
            setResult(600);
            finish();
            startActivity(new Intent(getBaseContext(), DefinePriceActivity.class));
            String strsave = "New Base Price Saved Successfully";

            Toast toast = Toast.makeText(NewEntryBase.this, strsave, Toast.LENGTH_LONG);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {
            // On failure the form stays filled so the user can retry.
            String strnotsave = "Error saving New Base Price Data. Try Again.";
            Toast toast = Toast.makeText(NewEntryBase.this, strnotsave, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
    }

    /**
     * Reads the largest stored price item ID and adds one, e.g. 10004 becomes 10005; a cursor with
     * no rows starts the numbering at 10000.
     */
    private int GetNextPriceItemID() {
        int newPriceItemID = 0;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

        Cursor data = dbHelper.GetMaxPriceItemID();

        if (data.getCount() > 0)
        {
            data.moveToFirst();
            newPriceItemID = data.getInt(0) + 1;

        } else {
            newPriceItemID = 10000;

        }
        data.close();
        return newPriceItemID;

    }

    /**
     * Unlike the Up arrow, Back reopens DefinePriceActivity before closing.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), DefinePriceActivity.class));
        finish();
    }

    /**
     * Any menu item, including Up, only closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

}
