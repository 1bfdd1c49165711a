/*
 * Screen for changing or clearing the price and markup of one colorant price row, whose id and
 * current values arrive as intent extras. The colorant spinner is filled from DatabaseHelper and
 * preselected but disabled, and the volume is fixed text, so only the two numeric fields can be
 * edited. Save validates and writes the new values through UpdateColorantEdit. Delete, after a
 * confirmation dialog, writes zero for both through the same call. Either success finishes this
 * screen and starts DefinePriceActivity with a Value extra.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Pricemodel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Edit_colorant extends AppCompatActivity {
    TextView txtCurrency ,spnrColorantVolume;
    EditText txtColorantPrice, txtColorantMarkup;
    Button btnColorantSave,btnColorantDelete;
    String colorant,currency, canSize;
    float price, markup;
    Spinner spnrColorant;
    /**
     * optionSelected starts at 1, but onCreate replaces it with the OptionChecked extra, which
     * defaults to 0 there. It is passed on only after a delete.
     */
    int id, optionSelected = 1;
    int[] arrayColorantID, arrayCanSizeID;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_editcolorant);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.back);

        colorant=getIntent().getStringExtra("Colorant");
        currency=getIntent().getStringExtra("EditColorant_Currency");
        // The price and markup extras must be numeric strings, since Float.parseFloat throws on
        // null or non-numeric text.
        price=Float.parseFloat(getIntent().getStringExtra("Colorant_Price"));
        markup=Float.parseFloat(getIntent().getStringExtra("Colorant_Markup"));
        id=getIntent().getIntExtra("Colorant_PriceID",0);
        optionSelected=getIntent().getIntExtra("OptionChecked",0);

        // initView runs first, so the views exist before clickEvent attaches listeners and before
        // the spinner gets its adapter below.
        initView();
        clickEvent();


        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        String[] colorantArray;
        Cursor cursor = dbHelper.GetColourants();
        // An empty result gives a one-item placeholder list and leaves arrayColorantID null.
        if (cursor.getCount() > 0) {
            colorantArray = new String[cursor.getCount()];
            arrayColorantID = new int[cursor.getCount()];

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    arrayColorantID[cursor.getPosition()] = cursor.getInt(0);
                    // Colorant rows read the id from column 0 and the display name from column 2.
                    colorantArray[cursor.getPosition()] = cursor.getString(2);

                } while (cursor.moveToNext());
            }
        } else {
            colorantArray = new String[]{"  -- no data--  "};
        }

        cursor.close();

        ArrayAdapter<String> colorantadapter = new ArrayAdapter<String>(this,
                R.layout.spinner_text, colorantArray);
        colorantadapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrColorant.setAdapter(colorantadapter);

        // colorant must be non-null. When no entry matches, the first item is selected.
        spnrColorant.setSelection(spinnerSetSelection(colorantArray, colorant));

        String[] canSizeArray;
        Cursor canCursor = dbHelper.GetcanSize();
        if (canCursor.getCount() > 0) {
            canSizeArray = new String[canCursor.getCount()];
            arrayCanSizeID = new int[canCursor.getCount()];
            // looping through all rows and adding to list
            if (canCursor.moveToFirst()) {
                do {

                    arrayCanSizeID[canCursor.getPosition()] = canCursor.getInt(0);
                    // Can-size rows read the id from column 0 and the label from column 3.
                    canSizeArray[canCursor.getPosition()] = canCursor.getString(3);

                } while (canCursor.moveToNext());
            }
        } else {
            // As with colorants, an empty result gives a placeholder and leaves arrayCanSizeID
            // null.
            canSizeArray = new String[]{"  -- no data--  "};
        }
        canCursor.close();

        ArrayAdapter<String> volumeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, canSizeArray);
        volumeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);





    }

    private void clickEvent() {
        btnColorantSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save writes only after checkValidation, which may already have turned empty
                // fields into 0.00.
                if (checkValidation()) {
                    saveColorantDetails();
                }
            }
        });


        btnColorantDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Delete asks for confirmation in a custom dialog: OK zeroes the row's price and
                // markup, and Cancel only dismisses the dialog.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(Edit_colorant.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vw = inflater.inflate(R.layout.edit_colorant_dialog, null);
                Button btnCancel = (Button) vw.findViewById(R.id.btnPriceCancle);
                Button btnOK = (Button) vw.findViewById(R.id.btnPriceOk);
                dialog.setView(vw);

                final AlertDialog alert = dialog.create();

                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DeleteColorantDetails();

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        });

    }

    private void initView() {
        txtCurrency=(TextView)findViewById(R.id.editColorantCurrency);
        spnrColorant=(Spinner) findViewById(R.id.spinnerColorant);
        spnrColorantVolume=(TextView) findViewById(R.id.spinnerColorantVolume);
        txtColorantPrice=(EditText)findViewById(R.id.editColorantPrice);
        txtColorantMarkup=(EditText)findViewById(R.id.editColorantMarkup);
        btnColorantSave=(Button)findViewById(R.id.btnColorantSave);
        btnColorantDelete=(Button)findViewById(R.id.btnColorantDelete);

        txtColorantPrice.setText(String.valueOf(price));
        txtColorantMarkup.setText(String.valueOf(markup));
        // The volume is shown as fixed text, and both it and the colorant spinner are disabled and
        // greyed, so only price and markup can be changed here.
        spnrColorantVolume.setText("1 Litre");

        spnrColorantVolume.setEnabled(false);
        spnrColorantVolume.setClickable(false);
        spnrColorant.setBackgroundColor(Color.LTGRAY);
        spnrColorantVolume.setBackgroundColor(Color.LTGRAY);
        spnrColorant.setEnabled(false);
        spnrColorant.setClickable(false);


    }

    /**
     * Empty fields are filled with 0.00 so they save as zero. A lone "." is cleared, marked
     * Invalid data and focused, and fails the check. Example: an empty price with markup "." sets
     * the price to 0.00, flags the markup and returns false. Both fields are checked in one pass,
     * so both can be flagged, with focus ending on the markup.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if(txtColorantPrice.getText().toString().isEmpty()) {
            txtColorantPrice.setText("0.00");
        }else {
            txtColorantPrice.setError(null);
        }

        if(txtColorantMarkup.getText().toString().isEmpty()) {
            txtColorantMarkup.setText("0.00");
        }else {
            txtColorantMarkup.setError(null);
        }

        if (txtColorantPrice.getText().toString().equals(".")) {
            txtColorantPrice.setText("");
            txtColorantPrice.setError("Invalid data");
            txtColorantPrice.requestFocus();
            ret = false;
        }else {
            txtColorantPrice.setError(null);
        }

        if (txtColorantMarkup.getText().toString().equals(".")) {
            txtColorantMarkup.setText("");
            txtColorantMarkup.setError("Invalid data");
            txtColorantMarkup.requestFocus();
            ret = false;
        }else {
            txtColorantMarkup.setError(null);
        }

        return ret;
    }

    private void saveColorantDetails() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

        // Only the id, price and markup are set on this model before it is passed to
        // UpdateColorantEdit.
        Pricemodel upDateData = new Pricemodel();

        upDateData.set_id(id);
        upDateData.setPrice(Float.parseFloat(txtColorantPrice.getText().toString()));
        upDateData.setMarkUp(Float.parseFloat(txtColorantMarkup.getText().toString()));
        if (dbHelper.UpdateColorantEdit(upDateData)) {
            Toast toast = Toast.makeText(this, "Colorant Data updated Successfully", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // The fields are cleared before this screen finishes and DefinePriceActivity starts
            // with Value 2.
            txtColorantPrice.setText("");
            txtColorantMarkup.setText("");

            Intent intent = new Intent(getBaseContext(), DefinePriceActivity.class);
            intent.putExtra("Value", 2);
            finish();

            startActivity(intent);
        } else {
            // On failure, the screen stays open with the entered values so the user can retry.
            Toast toast = Toast.makeText(this, "Error updating Colorant Data. Try Again.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * Deleting keeps the row and zeroes its price and markup through the same update that Save
     * uses. On success, DefinePriceActivity opens with the Value taken from OptionChecked; on
     * failure, only a short toast is shown.
     */
    private void DeleteColorantDetails() {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

        Pricemodel upDateData = new Pricemodel();

        upDateData.set_id(id);

        upDateData.setPrice(0.00f);
        upDateData.setMarkUp(0.00f);


        if (dbHelper.UpdateColorantEdit(upDateData)) {

            Intent in = new Intent(getBaseContext(), DefinePriceActivity.class);

            in.putExtra("Value", optionSelected);

            finish();

            startActivity(in);

        } else {
            Toast.makeText(getBaseContext(), "Deletion Unsuccessfull", Toast.LENGTH_SHORT).show();
        }


    }
    // Returns the index of the matching entry, or 0 when nothing matches
    private int spinnerSetSelection(String[] myCountries, String string) {
        // Example: "Blue" in {"Red", "Blue"} gives 1; a name missing from the list gives 0, the
        // placeholder's index when the list is empty.
        int pos = 0;

        for (int i = 0; i < myCountries.length; i++) {
            if (string.equals(myCountries[i])) {
                pos = i;
                break;
            }
        }
        return pos;
    }


    @Override
    public void onBackPressed() {

        // Back closes the screen without saving.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the home arrow, closes the screen without saving.
        Edit_colorant.this.finish();
        return true;
    }

}
