/*
 * Sets up a screen that prices a new colorant. onCreate fills a colorant spinner from
 * GetColourants behind a placeholder entry, reads can-size rows, and shows a fixed, disabled "1
 * Litre" volume. A save tap first runs checkValidation, which needs a real colorant choice and a
 * non-empty CheckNoColorantPrice result, and fills blank price and markup with "0.00". It then
 * runs SaveNewColorantDetails, which builds a Pricemodel with fixed base, can-size and currency
 * values and an ID from GetNextPriceItemID. arrayColorantID is shared by these steps and indexed
 * by the spinner position. After a successful save the screen reopens DefinePriceActivity with the
 * extra "Value" set to 2.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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

public class NewentryColor extends AppCompatActivity{
    Spinner spnrNewColorantCode;
    TextView txtNewColorantErrorMsg,spnrNewColorantVolume;
    EditText txtNewColorantPrice,txtNewColorantMarkupAll;
    Button btnNewColorantSave;
    TextView txtviewNewColorantCurrency;
    String currency;
    /**
     * This is the can-size ID that SpinnerPositionChecked searches for; onCreate sets it to 4.
     */
    int colorant_CanSizeID;
    int arrayCanSizeID [], arrayColorantID[];

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcolorantentry);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        Intent intent=getIntent();
        currency=intent.getStringExtra("Colorant_Currency");

        colorant_CanSizeID=4;  // default can size ID

        spnrNewColorantCode = (Spinner) findViewById(R.id.spinnerNewColorantCode);
        spnrNewColorantVolume = (TextView) findViewById(R.id.spinnerNewColorantVolume);
        txtNewColorantPrice = (EditText) findViewById(R.id.editNewColorantPrice);
        txtNewColorantMarkupAll = (EditText) findViewById(R.id.editNewColorantMarkup);
        btnNewColorantSave = (Button) findViewById(R.id.btnNewColorantSave);
        txtNewColorantErrorMsg=(TextView)findViewById(R.id.editNewColorantErrorMsg);

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

        Cursor mCursor = dbHelper.GetColourants();
        String [] arrayColorants;
        if(mCursor.getCount()>0) {
            // One extra slot keeps index 0 for the placeholder, whose ID is -1, and cursor row p
            // goes to slot p+1. For example, three rows give arrays of length 4 with the rows at
            // indexes 1 to 3, so spinner position i maps to arrayColorantID[i].
            arrayColorants=new String[mCursor.getCount()+1];
            arrayColorantID=new int[mCursor.getCount()+1];
            arrayColorants[0] = "  -- Select option --  ";
            arrayColorantID[0] = -1;
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                arrayColorantID[mCursor.getPosition()+1] = mCursor.getInt(0); // 0 is the index of colour_id field.
                arrayColorants[mCursor.getPosition()+1] = mCursor.getString(2);// 2 is the index of colour_code field
                mCursor.moveToNext();
            }
        }
        else{
            // With no rows, only a "no data" label exists and arrayColorantID is never created.
            // checkValidation rejects position 0 before it ever reads that array.
            arrayColorants=new String[1];
            arrayColorants[0] = "  -- no data--  ";
        }
        mCursor.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_text,arrayColorants );
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrNewColorantCode.setAdapter(adapter);

        Cursor mCursorSize = dbHelper.GetcanSize();
        String [] arrayCanSize;
        if(mCursorSize.getCount()>0)
        {
            arrayCanSize=new String[mCursorSize.getCount()];
            arrayCanSizeID=new int[mCursorSize.getCount()];
            mCursorSize.moveToFirst();
            while (!mCursorSize.isAfterLast()) {
                // Can sizes take the ID from column 0 and the label from column 3.
                arrayCanSizeID[mCursorSize.getPosition()] = mCursorSize.getInt(0);
                arrayCanSize[mCursorSize.getPosition()] = mCursorSize.getString(3);
                mCursorSize.moveToNext();
            }
        }
        else{
            arrayCanSize=new String[1];
            arrayCanSize[0] = "  -- no data--  ";
        }
        mCursorSize.close();
        ArrayAdapter<String> adptCanSize = new ArrayAdapter<String>(this,R.layout.spinner_text,arrayCanSize);
        adptCanSize.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // The volume is fixed text in a greyed, non-clickable TextView, so the user cannot change
        // it. The saved can-size ID is set in SaveNewColorantDetails, not read from this view.
        spnrNewColorantVolume.setEnabled(false);
        spnrNewColorantVolume.setText("1 Litre");
        spnrNewColorantVolume.setBackgroundColor(Color.LTGRAY);
        spnrNewColorantVolume.setClickable(false);

        btnNewColorantSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SaveNewColorantDetails runs only after checkValidation returns true, which also
                // ensures that the price and markup text are not empty.
                if (checkValidation()) {
                    SaveNewColorantDetails();
                }
            }
        });
    }

    private boolean checkValidation() {
        // Clears any message from an earlier tap, so only the current problem is shown.
        txtNewColorantErrorMsg.setText("");
        // Position 0 is the placeholder, or the only "no data" entry, so it counts as no
        // selection.
        if (spnrNewColorantCode.getSelectedItemPosition() == 0) {
            System.out.println("please make a selection");
            spnrNewColorantCode.requestFocus();
            txtNewColorantErrorMsg.setText("Please make a selection");
            return false;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        // The selected colorant's ID is passed to the query. An empty cursor is rejected with the
        // already-assigned message, while a cursor with rows lets validation go on.
        Cursor mCursor = dbHelper.CheckNoColorantPrice(arrayColorantID[spnrNewColorantCode.getSelectedItemPosition()]);
        if (mCursor.getCount() > 0) {

        }
        else{
            txtNewColorantErrorMsg.setText("Price already assigned.\nPlease check your selection");
            // The cursor is closed on this reject path and again on the pass path below.
            mCursor.close();
            return false;
        }
        mCursor.close();
        // Blank fields are written back as "0.00", so the parse in SaveNewColorantDetails sees a
        // number and stores 0.0.
        if (txtNewColorantPrice.getText().toString().isEmpty()) {
            txtNewColorantPrice.setText("0.00");
        }
        if (txtNewColorantMarkupAll.getText().toString().isEmpty()) {
            txtNewColorantMarkupAll.setText("0.00");
        }
        return true;
    }

    private void SaveNewColorantDetails() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Pricemodel objPricemodel = new Pricemodel();
        objPricemodel.setColorantID(arrayColorantID[spnrNewColorantCode.getSelectedItemPosition()]);
        // Text such as "12.50" becomes 12.5f.
        objPricemodel.setPrice(Float.parseFloat(txtNewColorantPrice.getText().toString()));
        objPricemodel.setMarkUp(Float.parseFloat(txtNewColorantMarkupAll.getText().toString()));
        // Colorant entries are stored with can-size and base IDs of 0 and currency ID 1, whatever
        // volume the screen shows.
        objPricemodel.setCanSizeID(0);
        objPricemodel.setBaseID(0);
        objPricemodel.setCurrencyID(1);
        // A fresh price item ID is read from the database on every save.
        objPricemodel.setPriceItemID(GetNextPriceItemID());
        if(dbHelper.NewColorantEntry(objPricemodel))
        {
            Toast toast= Toast.makeText(NewentryColor.this,"New Colorant Price Saved successfully .", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The fields are cleared before the screen closes. Result code 500 is set, and
            // DefinePriceActivity is started with "Value" 2 after finish.
            txtNewColorantPrice.setText("");
            txtNewColorantMarkupAll.setText("");
            setResult(500);
            Intent intent = new Intent(getBaseContext(), DefinePriceActivity.class);
            intent.putExtra("Value", 2);
            finish();
            startActivity(intent);
        }
        else{
            // On failure the entries stay in place, so the user can tap save again.
            Toast toast= Toast.makeText(NewentryColor.this,"Error saving New Colorant Price Data. Try Again.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    //    Spinner Position set; returns the array length when no match is found
    private int SpinnerPositionChecked(int[] spnrArrayID) {
        // Starting at the array length means a missing ID returns a position one past the end. For
        // example, IDs {2, 4, 6} with target 4 give 1, while {1, 2} give 2.
        int index = spnrArrayID.length;
        for (int i = 0; i < spnrArrayID.length; i++) {
            if (spnrArrayID[i] == colorant_CanSizeID) {
                index=i;
                break;
            }
        }
        return index;
    }

    private int GetNextPriceItemID() {
        int NextID;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        // The first column of the first row is taken as the current maximum and raised by one, so
        // 10042 gives 10043. A cursor with no rows starts numbering at 10000.
        Cursor mCursor = dbHelper.GetMaxPriceItemID();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            NextID=mCursor.getInt(0);
            NextID++;
        }
        else{
            NextID=10000;
        }
        mCursor.close();
        return NextID;
    }


    @Override
    public void onBackPressed() {
        // Back only closes this screen, whereas back in NewProduct also opens DefinePriceActivity.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }
}
