/*
 * Lets the user assign each of sixteen colourants a cylinder number and an integer refill factor,
 * then saves the choices. onCreate sizes the per-row data arrays and calls initView, which binds
 * sixteen rows of widgets, fills the arrays from the DatabaseHelper colourant cursor by row
 * position and pre-fills each spinner and refill field. clickEvent then wires the submit button
 * and the per-row spinner touch handlers. Index i in every array refers to the same row on screen
 * and the same cursor row. Submit runs CheckValidation, a duplicate-cylinder check and an integer
 * check in that order, and writes to the database only when all three pass.
 */
package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Colourant;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashSet;
import java.util.Set;

public class ColourantActivity extends AppCompatActivity
{

    /**
     * The sixteen cylinder spinners in row order; they are the same objects as cylinder1 to
     * cylinder16, found by the same ids.
     */
    Spinner[] spnrCylinder;
    EditText[] edtRefill;
    String[] value;
    View[] viewColor;
    /**
     * Filled from cursor column 10 for each row.
     */
    int[] isDummy;
    TextView[] cylinderName;
    /**
     * Cylinder number per row from cursor column 3; 0 leaves that row's spinner at position 0,
     * which CheckValidation rejects.
     */
    int[] cylinderID ;
    /**
     * Refill factor per row from cursor column 14, shown as text in the matching edtRefill field.
     */
    int[] refillFactor;
    String[] colorantName;
    /**
     * Swatch colour channels per row from cursor columns 4, 5 and 6, combined with Color.rgb in
     * initView.
     */
    int[] red, green, blue;
    /**
     * Each value equals its own index, so adapter.getPosition(n) returns n for any cylinder number
     * from 1 to 16.
     */
    Integer[] arrayValue = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16}; // cylinder numbers offered in the spinners; 0 means none selected
    /**
     * Shared by the three checks in the submit handler; each check that fails clears it, and later
     * checks run only while it stays true.
     */
    boolean isFlag = true;

    /**
     * Same spinners as spnrCylinder, held one per field so each can get its own touch listener
     * pointing at its own refill field.
     */
    Spinner cylinder1;
    Spinner cylinder2;
    Spinner cylinder3;
    Spinner cylinder4;
    Spinner cylinder5;
    Spinner cylinder6;
    Spinner cylinder7;
    Spinner cylinder8;
    Spinner cylinder9;
    Spinner cylinder10;
    Spinner cylinder11;
    Spinner cylinder12;
    Spinner cylinder13;
    Spinner cylinder14;
    Spinner cylinder15;
    Spinner cylinder16;

    /**
     * Same EditTexts as edtRefill (same ids), used as focus targets by the spinner touch
     * listeners.
     */
    EditText txtRefill1;
    EditText txtRefill2;
    EditText txtRefill3;
    EditText txtRefill4;
    EditText txtRefill5;
    EditText txtRefill6;
    EditText txtRefill7;
    EditText txtRefill8;
    EditText txtRefill9;
    EditText txtRefill10;
    EditText txtRefill11;
    EditText txtRefill12;
    EditText txtRefill13;
    EditText txtRefill14;
    EditText txtRefill15;
    EditText txtRefill16;

    Button btnSubmit;

    /**
     * Wraps the base context with ViewPump so view inflation for this screen passes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The data arrays must exist before initView, which writes cursor rows into them; clickEvent
     * must run after initView, because it attaches listeners to views that initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colourant);

        ActionBar actionBar = getSupportActionBar();

        // Shows the back arrow; a tap on it reaches onOptionsItemSelected, which closes the screen
        // without saving.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        colorantName = new String[16];
        isDummy = new int[16];
        red = new int[16];
        green = new int[16];
        blue = new int[16];
        value = new String[16];
        cylinderID = new int[16];
        refillFactor = new int[16];
        initView();
        clickEvent();
    }

    /**
     * Sets up the submit flow and the sixteen spinner touch handlers; all widget fields must
     * already be bound by initView.
     */
    private void clickEvent() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // These locals shadow the fields of the same names and hold only the text of the
                // current selections for this click.
                String[] cylinderName = new String[16];
                String[] refillFactor = new String[16];

                // CheckValidation shows its own message on failure, so a false result needs no
                // further handling here.
                if (CheckValidation())
                {
                    // Reset on each click so a failure from an earlier attempt does not block this
                    // one.
                    isFlag = true;
                    for (int i =0 ; i < 16; i++)
                    {
                        cylinderName[i] = spnrCylinder[i].getSelectedItem().toString();
                        refillFactor[i] = edtRefill[i].getText().toString();
                    }

                    // HashSet.add returns false on the second sight of a value. Example: rows 3
                    // and 7 both set to 5, the add at row 7 fails, the toast names 5 and the loop
                    // stops. Validation already ruled out 0, so passing this check means sixteen
                    // distinct values from 1 to 16, each cylinder used exactly once.
                    Set<String> cylinderLostSet = new HashSet<String>();
                    for (String cylinderCompare : cylinderName) {
                        if (!cylinderLostSet.add(cylinderCompare))
                        {
                            isFlag = false;
                            System.out.println("Duplicate Element is : " + cylinderCompare);
                            Toast toast = Toast.makeText(ColourantActivity.this, "Duplicate element is: " + cylinderCompare, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            break;
                        }
                    }

                    // for validation for Refill Factor
                    if (isFlag)
                    {
                        // Rejects text that Integer.parseInt cannot read, such as "2.5" or a value
                        // beyond the int range like "3000000000"; only the first bad entry is
                        // reported, with its text appended to the message.
                        for (String strRefill : refillFactor)
                        {
                            try
                            {
                                Integer.parseInt(strRefill);
                            }
                            catch (Exception exception)
                            {
                                isFlag = false;
                                Toast toast = Toast.makeText(ColourantActivity.this, "Refill factors should be integers. No decimal's allowed."+strRefill, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                break;
                            }
                        }
                    }

                    // Every spinner value and refill string has parsed at this point, so the
                    // parseInt calls in the loop below cannot throw.
                    if (isFlag)
                    {
                        // Updating db & setting cylinder to colorant code.
                        boolean allUpdated = true;

                        // Every row is written even after a failed update; allUpdated only records
                        // whether any write returned false.
                        for (int i = 0; i< 16; i++)
                        {
                            // The colourant code comes from the cursor row with the same index,
                            // which ties each saved record to the row it was shown in.
                            String colorantCode = colorantName[i];
                            int cylinder = Integer.parseInt(spnrCylinder[i].getSelectedItem().toString());
                            int refill = Integer.parseInt(edtRefill[i].getText().toString());

                            Colourant colourant = new Colourant();
                            colourant.setColourantCode(colorantCode);
                            colourant.setCylinderID(cylinder);
                            colourant.setRefillFactor(refill);
                            // Each saved record is marked with isDummy 1, whatever value was read
                            // from cursor column 10.
                            colourant.setIsDummy(1);
                            boolean isUpdated = DatabaseHelper.getInstance(ColourantActivity.this).UpdateColourantdemo(colourant);

                            if (!isUpdated)
                            {
                                allUpdated = false;
                            }
                        }

                        // The screen closes only when all sixteen updates succeed; otherwise it
                        // stays open with the entered values so the user can submit again.
                        if (allUpdated)
                        {
                            Toast.makeText(ColourantActivity.this, "Color Assigned ", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else
                        {
                            Toast toast = Toast.makeText(ColourantActivity.this, "Color assignment could not be saved for all colourants.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            }
        });

        // getAction() of 1 is MotionEvent.ACTION_UP, so focus moves to this row's refill field
        // when the finger lifts. Returning false leaves the event unconsumed, so the spinner still
        // handles the touch itself. The fifteen listeners below repeat this for their own rows.
        cylinder1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill1.requestFocus();
                }
                return false;
            }
        });

        cylinder2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill2.requestFocus();
                }
                return false;
            }
        });

        cylinder3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill3.requestFocus();
                }
                return false;
            }
        });

        cylinder4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill4.requestFocus();
                }
                return false;
            }
        });

        cylinder5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill5.requestFocus();
                }
                return false;
            }
        });

        cylinder6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill6.requestFocus();
                }
                return false;
            }
        });

        cylinder7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill7.requestFocus();
                }
                return false;
            }
        });

        cylinder8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill8.requestFocus();
                }
                return false;
            }
        });

        cylinder9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill9.requestFocus();
                }
                return false;
            }
        });

        cylinder10.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill10.requestFocus();
                }
                return false;
            }
        });

        cylinder11.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill11.requestFocus();
                }
                return false;
            }
        });

        cylinder12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill12.requestFocus();
                }
                return false;
            }
        });

        cylinder13.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill13.requestFocus();
                }
                return false;
            }
        });

        cylinder14.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill14.requestFocus();
                }
                return false;
            }
        });

        cylinder15.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill15.requestFocus();
                }
                return false;
            }
        });

        cylinder16.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == 1){
                    txtRefill16.requestFocus();
                }
                return false;
            }
        });

    }

    /**
     * Binds the widgets, loads colourant data from the database and shows it; it runs once from
     * onCreate before any listener exists.
     */
    private void initView() {

        // Only the view arrays are created here; the data arrays they are shown with were created
        // in onCreate.
        cylinderName = new TextView[16];
        edtRefill = new EditText[16];
        spnrCylinder = new Spinner[16];
        viewColor = new View[16];

        // Element i holds the widget with id suffix i+1; the same numbering holds for the refill,
        // spinner and swatch arrays below.
        cylinderName[0] = (TextView) findViewById(R.id.cylinder1);
        cylinderName[1] = (TextView) findViewById(R.id.cylinder2);
        cylinderName[2] = (TextView) findViewById(R.id.cylinder3);
        cylinderName[3] = (TextView) findViewById(R.id.cylinder4);
        cylinderName[4] = (TextView) findViewById(R.id.cylinder5);
        cylinderName[5] = (TextView) findViewById(R.id.cylinder6);
        cylinderName[6] = (TextView) findViewById(R.id.cylinder7);
        cylinderName[7] = (TextView) findViewById(R.id.cylinder8);
        cylinderName[8] = (TextView) findViewById(R.id.cylinder9);
        cylinderName[9] = (TextView) findViewById(R.id.cylinder10);
        cylinderName[10] = (TextView) findViewById(R.id.cylinder11);
        cylinderName[11] = (TextView) findViewById(R.id.cylinder12);
        cylinderName[12] = (TextView) findViewById(R.id.cylinder13);
        cylinderName[13] = (TextView) findViewById(R.id.cylinder14);
        cylinderName[14] = (TextView) findViewById(R.id.cylinder15);
        cylinderName[15] = (TextView) findViewById(R.id.cylinder16);

        edtRefill[0] = (EditText) findViewById(R.id.txtRefill1);
        edtRefill[1] = (EditText) findViewById(R.id.txtRefill2);
        edtRefill[2] = (EditText) findViewById(R.id.txtRefill3);
        edtRefill[3] = (EditText) findViewById(R.id.txtRefill4);
        edtRefill[4] = (EditText) findViewById(R.id.txtRefill5);
        edtRefill[5] = (EditText) findViewById(R.id.txtRefill6);
        edtRefill[6] = (EditText) findViewById(R.id.txtRefill7);
        edtRefill[7] = (EditText) findViewById(R.id.txtRefill8);
        edtRefill[8] = (EditText) findViewById(R.id.txtRefill9);
        edtRefill[9] = (EditText) findViewById(R.id.txtRefill10);
        edtRefill[10] = (EditText) findViewById(R.id.txtRefill11);
        edtRefill[11] = (EditText) findViewById(R.id.txtRefill12);
        edtRefill[12] = (EditText) findViewById(R.id.txtRefill13);
        edtRefill[13] = (EditText) findViewById(R.id.txtRefill14);
        edtRefill[14] = (EditText) findViewById(R.id.txtRefill15);
        edtRefill[15] = (EditText) findViewById(R.id.txtRefill16);

        spnrCylinder[0] = (Spinner) findViewById(R.id.spinner1);
        spnrCylinder[1] = (Spinner) findViewById(R.id.spinner2);
        spnrCylinder[2] = (Spinner) findViewById(R.id.spinner3);
        spnrCylinder[3] = (Spinner) findViewById(R.id.spinner4);
        spnrCylinder[4] = (Spinner) findViewById(R.id.spinner5);
        spnrCylinder[5] = (Spinner) findViewById(R.id.spinner6);
        spnrCylinder[6] = (Spinner) findViewById(R.id.spinner7);
        spnrCylinder[7] = (Spinner) findViewById(R.id.spinner8);
        spnrCylinder[8] = (Spinner) findViewById(R.id.spinner9);
        spnrCylinder[9] = (Spinner) findViewById(R.id.spinner10);
        spnrCylinder[10] = (Spinner) findViewById(R.id.spinner11);
        spnrCylinder[11] = (Spinner) findViewById(R.id.spinner12);
        spnrCylinder[12] = (Spinner) findViewById(R.id.spinner13);
        spnrCylinder[13] = (Spinner) findViewById(R.id.spinner14);
        spnrCylinder[14] = (Spinner) findViewById(R.id.spinner15);
        spnrCylinder[15] = (Spinner) findViewById(R.id.spinner16);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        viewColor[0] = findViewById(R.id.viewColor1);
        viewColor[1] = findViewById(R.id.viewColor2);
        viewColor[2] = findViewById(R.id.viewColor3);
        viewColor[3] = findViewById(R.id.viewColor4);
        viewColor[4] = findViewById(R.id.viewColor5);
        viewColor[5] = findViewById(R.id.viewColor6);
        viewColor[6] = findViewById(R.id.viewColor7);
        viewColor[7] = findViewById(R.id.viewColor8);
        viewColor[8] = findViewById(R.id.viewColor9);
        viewColor[9] = findViewById(R.id.viewColor10);
        viewColor[10] = findViewById(R.id.viewColor11);
        viewColor[11] = findViewById(R.id.viewColor12);
        viewColor[12] = findViewById(R.id.viewColor13);
        viewColor[13] = findViewById(R.id.viewColor14);
        viewColor[14] = findViewById(R.id.viewColor15);
        viewColor[15] = findViewById(R.id.viewColor16);

        txtRefill1 = (EditText) findViewById(R.id.txtRefill1);
        txtRefill2 = (EditText) findViewById(R.id.txtRefill2);
        txtRefill3 = (EditText) findViewById(R.id.txtRefill3);
        txtRefill4 = (EditText) findViewById(R.id.txtRefill4);
        txtRefill5 = (EditText) findViewById(R.id.txtRefill5);
        txtRefill6 = (EditText) findViewById(R.id.txtRefill6);
        txtRefill7 = (EditText) findViewById(R.id.txtRefill7);
        txtRefill8 = (EditText) findViewById(R.id.txtRefill8);
        txtRefill9 = (EditText) findViewById(R.id.txtRefill9);
        txtRefill10 = (EditText) findViewById(R.id.txtRefill10);
        txtRefill11 = (EditText) findViewById(R.id.txtRefill11);
        txtRefill12 = (EditText) findViewById(R.id.txtRefill12);
        txtRefill13 = (EditText) findViewById(R.id.txtRefill13);
        txtRefill14 = (EditText) findViewById(R.id.txtRefill14);
        txtRefill15 = (EditText) findViewById(R.id.txtRefill15);
        txtRefill16 = (EditText) findViewById(R.id.txtRefill16);

        cylinder1 = (Spinner) findViewById(R.id.spinner1);
        cylinder2 = (Spinner) findViewById(R.id.spinner2);
        cylinder3 = (Spinner) findViewById(R.id.spinner3);
        cylinder4 = (Spinner) findViewById(R.id.spinner4);
        cylinder5 = (Spinner) findViewById(R.id.spinner5);
        cylinder6 = (Spinner) findViewById(R.id.spinner6);
        cylinder7 = (Spinner) findViewById(R.id.spinner7);
        cylinder8 = (Spinner) findViewById(R.id.spinner8);
        cylinder9 = (Spinner) findViewById(R.id.spinner9);
        cylinder10 = (Spinner) findViewById(R.id.spinner10);
        cylinder11 = (Spinner) findViewById(R.id.spinner11);
        cylinder12 = (Spinner) findViewById(R.id.spinner12);
        cylinder13 = (Spinner) findViewById(R.id.spinner13);
        cylinder14 = (Spinner) findViewById(R.id.spinner14);
        cylinder15 = (Spinner) findViewById(R.id.spinner15);
        cylinder16 = (Spinner) findViewById(R.id.spinner16);

        // The cursor columns read below are 2 for the code, 3 for the cylinder, 4 to 6 for red,
        // green and blue, 10 for the dummy flag and 14 for the refill factor.
        Cursor cursor = DatabaseHelper.getInstance(ColourantActivity.this)
                .GetColourants();

        // getPosition is the zero-based cursor row and serves as the array index, so cursor order
        // decides which screen row shows each colourant. A seventeenth row would index past the
        // sixteen-slot arrays and throw ArrayIndexOutOfBoundsException. With fewer rows, the
        // remaining slots keep a null name and zeros: a black swatch, spinner at 0 and refill "0".
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                colorantName[cursor.getPosition()] = cursor.getString(2);
                isDummy[cursor.getPosition()] = cursor.getInt(10);
                red[cursor.getPosition()] = cursor.getInt(4);
                green[cursor.getPosition()] = cursor.getInt(5);
                blue[cursor.getPosition()] = cursor.getInt(6);
                cylinderID[cursor.getPosition()] = cursor.getInt(3);
                refillFactor[cursor.getPosition()] = cursor.getInt(14);
                cursor.moveToNext();
            }
        }
        // Closed once all rows are copied into arrays; nothing later reads from the cursor.
        cursor.close();

        for (int i = 0; i<16; i++) {

            cylinderName[i].setText(colorantName[i]);
            cylinderName[i].setTextColor(getResources().getColor(R.color.textColor));
            // Color.rgb packs the three channels with full alpha. For example, 255, 0, 0 gives an
            // opaque red swatch.
            viewColor[i].setBackgroundColor(Color.rgb(red[i],green[i] ,blue[i]));

            // A new adapter is made for each row over the shared arrayValue, so every spinner
            // offers the same seventeen choices, 0 through 16.
            ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, R.layout.spinner_text, arrayValue);
            int spinnerPosition;

            if(cylinderID[i] !=0) {
                // colourant already has a cylinder id, preselect it

                spinnerPosition = adapter.getPosition(cylinderID[i]);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spnrCylinder[i].setAdapter(adapter);
                // Example: cylinderID 7 gives spinnerPosition 7, because arrayValue[7] is 7, so
                // the spinner opens showing 7.
                spnrCylinder[i].setSelection(spinnerPosition);
            }
            else {
                // no cylinder assigned yet, selection stays at 0
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spnrCylinder[i].setAdapter(adapter);
            }

            // The stored refill factor shown as text; a missing row shows "0", which passes the
            // emptiness check.
            edtRefill[i].setText(String.valueOf(refillFactor[i]));
        }

    }

    /**
     * Walks the rows in order and returns false at the first spinner left on 0 or the first empty
     * refill field, after showing one shared message. It checks only for presence; the numeric
     * form of the refill is tested later in the submit handler.
     */
    private boolean CheckValidation()
    {
        boolean result = true;
        for (int i = 0; i < 16; i++)
        {
            // Position 0 holds item 0, the "none selected" value, so this catches every row
            // without a real cylinder.
            if (spnrCylinder[i].getSelectedItemPosition() == 0)
            {
                Toast toast = Toast.makeText(ColourantActivity.this, "Manadatory fields are empty. All the Cylinder No's and Refill factors should be populated", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if(edtRefill[i].getText().toString().isEmpty())
            {
                Toast toast = Toast.makeText(ColourantActivity.this, "Manadatory fields are empty. All the Cylinder No's and Refill factors should be populated", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        }
        return result;
    }

    /**
     * Any menu item, including the back arrow enabled in onCreate, closes the screen without
     * saving and reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

}
