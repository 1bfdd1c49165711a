/*
 * Saves a formulated colour as a customer-specific custom shade in the database. The launching
 * Intent supplies the product, shade card, shade name and code, base ID, formulation, and up to 16
 * colourant code/quantity pairs. onCreate reads these into fields, binds and prefills the views,
 * attaches the Save listener, and then loads product names for the autocomplete. Saving checks two
 * mandatory fields, builds a Customshade with the next ID and the Intent's recipe data, and closes
 * the screen only when the database reports success.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Customshade;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CustomshadeActivity extends AppCompatActivity {
    AutoCompleteTextView editProductName;
    EditText editProductName1;
    EditText editShadeCard;
    EditText editCustomerName;
    EditText editShadeName;
    EditText editShadeCode;
    EditText editPhoneNumber;
    EditText editKey1;
    EditText editKey2;
    Button btnSave;

    String strProductName;
    String strShadeCard;
    String strShadeName;
    String strShadeCode;

    String[] product;

    /**
     * The base, formulation and colourant arrays come only from the Intent. They are passed
     * through to the saved record unchanged, and the user cannot edit them on this screen.
     */
    int baseID;//basecode
    String formulation;
    /**
     * Index i holds colourant i+1, read from extras CC1..CC16 and CQ1..CQ16. Both arrays have
     * length 16, matching the 16 colourant slots of Customshade.
     */
    String[] colorantCode;
    float[] colorantQty;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets that library intercept view inflation for
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customshade);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        colorantCode = new String[16];
        colorantQty = new float[16];

        strProductName = getIntent().getStringExtra("ProductName");
        strShadeCard = getIntent().getStringExtra("ShadeCard");
        strShadeName = getIntent().getStringExtra("ShadeName");
        strShadeCode = getIntent().getStringExtra("ShadeCode");

        // A missing BaseID extra becomes 0.
        baseID = getIntent().getIntExtra("BaseID", 0);
        formulation = getIntent().getStringExtra("Formulation");

        //colorant data
        for (int i = 0; i < 16; i++) {
            colorantCode[i] = getIntent().getStringExtra("CC" + (i + 1));
            // A missing quantity extra becomes -1 rather than 0, and a missing code stays null.
            // Both are stored as they are.
            colorantQty[i] = getIntent().getFloatExtra("CQ" + (i + 1), -1);
        }

        // The call order matters. initView writes the string extras read above into the views,
        // clickEvent needs the btnSave that initView finds, and getDataFromDataBase attaches its
        // adapter to editProductName.
        initView();
        clickEvent();
        getDataFromDataBase();
    }

    private void getDataFromDataBase() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Cursor curProducts;
        curProducts = dbHelper.GetProducts();
        // The array is sized from the row count and filled from column 1 of each row, so the
        // suggestion order follows the query order.
        product = new String[curProducts.getCount()];
        curProducts.moveToFirst();
        int i = 0;
        while (!curProducts.isAfterLast()) {
            product[i] = curProducts.getString(1);
            i++;
            curProducts.moveToNext();
        }
        curProducts.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, product);
        editProductName.setAdapter(adapter);
        // A threshold of 1 shows suggestions after a single typed character.
        editProductName.setThreshold(1);
    }

    private void initView() {
        editProductName = (AutoCompleteTextView) findViewById(R.id.editProductName);
        editShadeCard = (EditText) findViewById(R.id.editShadeCard);
        editShadeCode = findViewById(R.id.editShadeCode);
        editShadeName = (EditText) findViewById(R.id.editShadeName);
        editCustomerName = (EditText) findViewById(R.id.editCustomerName);
        editPhoneNumber = (EditText) findViewById(R.id.editPhoneNumber);
        editKey1 = (EditText) findViewById(R.id.editKey1);
        editKey2 = (EditText) findViewById(R.id.editKey2);
        btnSave = (Button) findViewById(R.id.btnSave);

        // The prefilled text comes from the Intent. A missing extra leaves the field empty.
        editProductName.setText(strProductName);
        editShadeCard.setText(strShadeCard);
        editShadeCode.setText(strShadeCode);
        editShadeName.setText(strShadeName);
    }

    public void clickEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ok = CheckValidation();
                if (ok) {
                    SaveCustomshade();
                }
            }
        });
    }

    private boolean CheckValidation() {
        // Shade code and customer name are required and are checked after trimming, so whitespace
        // alone fails. Shade name, product and shade card are not checked.
        if (editShadeCode.getText().toString().trim().isEmpty() || editCustomerName.getText().toString().trim().isEmpty()) {
            Toast toast = Toast.makeText(this, "Please enter mandatory fields " + "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            return false;
        }
        // Phone number and both keys are optional, and leaving them empty does not block saving.
        if (editPhoneNumber.getText().toString().isEmpty()) {
            editPhoneNumber.setText(null);
        }
        if (editKey1.getText().toString().isEmpty()) {
            editKey1.setText(null);
        }
        if (editKey2.getText().toString().isEmpty()) {
            editKey2.setText(null);
        }
        return true;
    }

    private void SaveCustomshade() {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

        Customshade customshade = new Customshade();
        // The ID is computed here, as the highest existing ID plus one, before the record is
        // inserted.
        customshade.setCustomShadeID(GetNextCustomshadeID());
        customshade.setCustomShade(editShadeName.getText().toString());
        customshade.setCustomShadeCode(editShadeCode.getText().toString());
        customshade.setProduct(editProductName.getText().toString());
        customshade.setSubProduct(editShadeCard.getText().toString());
        customshade.setCustomerName(editCustomerName.getText().toString());
        // The customer name and phone are also copied into Common's static fields, before the save
        // result is known.
        Common.customerName = editCustomerName.getText().toString();
        Common.customerPhoneNo = editPhoneNumber.getText().toString();
        customshade.setCustomerPhoneNo(editPhoneNumber.getText().toString());
        customshade.setKey1(editKey1.getText().toString());
        customshade.setKey2(editKey2.getText().toString());
        customshade.setInActive(0);
        customshade.setIsHide(false);

        customshade.setBaseID(baseID);
        customshade.setBaseQty(0);
        // Every shade saved here gets unit ID 1 and base quantity 0. The CSV export later turns
        // UnitID back into unit text.
        customshade.setUnitID(1);
        customshade.setFormulation(formulation);

        // Slot n takes array index n-1.
        customshade.setColourant1Code(colorantCode[0]);
        customshade.setColourant1Qty(colorantQty[0]);

        customshade.setColourant2Code(colorantCode[1]);
        customshade.setColourant2Qty(colorantQty[1]);

        customshade.setColourant3Code(colorantCode[2]);
        customshade.setColourant3Qty(colorantQty[2]);

        customshade.setColourant4Code(colorantCode[3]);
        customshade.setColourant4Qty(colorantQty[3]);

        customshade.setColourant5Code(colorantCode[4]);
        customshade.setColourant5Qty(colorantQty[4]);

        customshade.setColourant6Code(colorantCode[5]);
        customshade.setColourant6Qty(colorantQty[5]);

        customshade.setColourant7Code(colorantCode[6]);
        customshade.setColourant7Qty(colorantQty[6]);

        customshade.setColourant8Code(colorantCode[7]);
        customshade.setColourant8Qty(colorantQty[7]);

        customshade.setColourant9Code(colorantCode[8]);
        customshade.setColourant9Qty(colorantQty[8]);

        customshade.setColourant10Code(colorantCode[9]);
        customshade.setColourant10Qty(colorantQty[9]);

        customshade.setColourant11Code(colorantCode[10]);
        customshade.setColourant11Qty(colorantQty[10]);

        customshade.setColourant12Code(colorantCode[11]);
        customshade.setColourant12Qty(colorantQty[11]);

        customshade.setColourant13Code(colorantCode[12]);
        customshade.setColourant13Qty(colorantQty[12]);


        customshade.setColourant14Code(colorantCode[13]);
        customshade.setColourant14Qty(colorantQty[13]);

        customshade.setColourant15Code(colorantCode[14]);
        customshade.setColourant15Qty(colorantQty[14]);

        customshade.setColourant16Code(colorantCode[15]);
        customshade.setColourant16Qty(colorantQty[15]);

        // On success the activity closes. On failure it stays open with the entered values so the
        // user can try again. A toast reports the outcome in both cases.
        boolean isSaved = dbHelper.SaveCustomShade(customshade);
        String strMsg = "Error saving Custom Shade Data. Try Again.";
        if (isSaved) {
            strMsg = "Custom Shade Data Saved Successfully";
            finish();
        }
        Toast toast = Toast.makeText(this, strMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * Example: if the query returns 41 in its first column, the new ID is 42. With no rows the ID
     * is 1.
     */
    private int GetNextCustomshadeID() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        int CustomShadeID = 1;
        Cursor cur = dbHelper.GetMaxCustomShadeID();
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            CustomShadeID = cur.getInt(0) + 1;
        }
        cur.close();
        return CustomShadeID;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
