/*
 * Shows the 16 colourant canisters as progress bars, with their current levels loaded from the
 * database, and lets the user add to or subtract from one canister's level by hand. Tapping a bar
 * toggles its checkbox, and checking a box opens a quantity dialog for the lowest-indexed checked
 * canister. The dialog's Add and Subtract buttons go through Checkvalidation, then AddQuantity or
 * SubstractQuantity. Those methods reduce the entered amount by the colourant's refill percentage,
 * clamp the result, save it with UpdateCurrentLevel and redraw through updateCylinderLevel. All
 * per-canister arrays share indexes 0 to 15 and must be filled by initview before clickEvent
 * attaches listeners.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Cylinder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

public class Manual_FillColourantsActivity extends AppCompatActivity {

    /**
     * Parallel per-canister view arrays, each sized 16 and filled in initview, all indexed by the
     * same canister position 0 to 15.
     */
    TextProgressBarNew[] cylinderProgress;

    TextView[] txtcurrentLevel;

    TextView[] txtSlno;
    CheckBox[] chkCan;

    CheckBox chkAll;
    CheckBox chkAllDisable;

    /**
     * Cleared for a canister by TotalCount; set up in initview with every entry false.
     */
    boolean[] isCheckedCylinder;

    /**
     * Lowest index whose checkbox is checked, found by the checkbox listener and passed to the
     * quantity dialog.
     */
    int checkedcylinderIndex;

    /**
     * Slot n holds the nth row of GetFillColorant; initview reads all 16 slots, so the query is
     * expected to return 16 rows.
     */
    Cylinder cylinders[];
    /**
     * Read from setup in onCreate; the max level is the 100% mark for progress bars and the add
     * limit, and the reserve level is the subtract limit.
     */
    float cylinderMaxLevel;
    float cylinderReserveLevel;
    float HiTintcylinderMaxLevel;
    float HiTintcylinderReserveLevel;

    /**
     * Sign follows the fill-left setting, e.g. an offset of 3 becomes -3 when getFillLeft() is 1.
     */
    int canisterOffset;

    DatabaseHelper dbHelper;
    DecimalFormat twoDecimalFormat;

    Button btnHome;
    Button btnAdd, btnSubtract;
    Button btnSkip;
    Button btnGotoCanister;
    Button btnAddDialog;
    Button btnSubtractDialog;
    Button btnCancelDialog;

    TextView txtMaxLevelDialog;
    TextView txtReservelevelDialog;
    TextView txtColorantsDialog;
    TextView txtCurrentQuantityDialog;
    TextView txtQuantityDialog;

    android.app.AlertDialog.Builder builderQuantity;
    android.app.AlertDialog alertDialogQuantity;

    /**
     * Passed to Checkvalidation to choose which limit to test and which update to run on Ignore.
     */
    final int CMD_ADD = 1;
    final int CMD_SUBSTRACT = 2;
    int canSizeType;
    /**
     * While true, checkbox changes do not open the quantity dialog; it starts false, and the
     * initializer also keeps the boxed Boolean from being null when unboxed.
     */
    Boolean doingFillProcess = false;
    boolean callfromdispense = false;


    /**
     * @function : attachBaseContext()
     * @description : Used to attach context to font
     * @parameter : base context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity's
        // fonts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * @function : onCreate()
     * @description : called when an activity is first created
     * @parameter : bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manualfillcolourants);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        // Loads the setup into Common.SETUP_DETAILS, which the following lines read, so it must
        // run first.
        Common.getSetup(this);

        cylinders = new Cylinder[16];
        // Up to two decimals with trailing zeros dropped, e.g. 12.50 shows as "12.5" and 3.456 as
        // "3.46".
        twoDecimalFormat = new DecimalFormat("#.##");
        cylinderMaxLevel = Common.SETUP_DETAILS.getCanisterMaxLevel();
        cylinderReserveLevel = Common.SETUP_DETAILS.getCanisterCriticalLevel();

        if (Common.SETUP_DETAILS.getFillLeft() == 1) {
            canisterOffset = Common.SETUP_DETAILS.getCylinderOffset() * -1;
        } else {
            canisterOffset = Common.SETUP_DETAILS.getCylinderOffset();
        }


        dbHelper = DatabaseHelper.getInstance(Manual_FillColourantsActivity.this);
        // initview must run before clickEvent, because clickEvent iterates the chkCan array that
        // initview fills.
        initview();
        clickEvent();

    }


    /**
     * Attaches one shared-logic listener to each canister checkbox; the listener reacts to both
     * checking and unchecking.
     */
    private void clickEvent() {

        for (int i = 0; i < chkCan.length; i++) {

            chkCan[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Scans from index 0 for the first checked box rather than using the box that
                    // changed, e.g. with box 2 already checked, checking box 5 opens the dialog
                    // for box 2; unchecking one box also reopens the dialog if another stays
                    // checked.
                    boolean shouldshowpopup = false;
                    for (int i = 0; i < chkCan.length; i++) {
                        if (chkCan[i].isChecked()) {
                            checkedcylinderIndex = i;
                            shouldshowpopup = true;
                            break;
                        }
                    }

                    if (!doingFillProcess) {
                        if (shouldshowpopup) {
                            DisplayQuantityAlert(checkedcylinderIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Unchecks the current canister and counts boxes still checked; unchecking fires the checkbox
     * listener, which can open the dialog for another checked box.
     */
    private int TotalCount() {
        chkCan[checkedcylinderIndex].setChecked(false);
        isCheckedCylinder[checkedcylinderIndex] = false;
        int countcheck = 0;
        for (int i = 0; i < chkCan.length; i++) {
            if (chkCan[i].isChecked()) {
                countcheck++;
            }
        }
        return countcheck;
    }

    /**
     * Builds a new dialog on every call and overwrites the dialog fields, so Checkvalidation and
     * the quantity methods always read the text field of the most recent dialog.
     */
    private void DisplayQuantityAlert(final int position) {
        builderQuantity = new android.app.AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_manual_fillcans, null);

        builderQuantity.setView(subView);


        alertDialogQuantity = builderQuantity.create();

        btnAddDialog = (Button) subView.findViewById(R.id.btnAdd);
        btnSubtractDialog = (Button) subView.findViewById(R.id.btnSubtract);
        btnCancelDialog = (Button) subView.findViewById(R.id.btnCancel);
        txtMaxLevelDialog = (TextView) subView.findViewById(R.id.txtMaxLevel);
        txtReservelevelDialog = (TextView) subView.findViewById(R.id.txtReserveLevel);
        txtColorantsDialog = (TextView) subView.findViewById(R.id.txtColorants);
        txtCurrentQuantityDialog = (TextView) subView.findViewById(R.id.txtCurrentLevel);
        txtQuantityDialog = (EditText) subView.findViewById(R.id.txtQuantity);


        builderQuantity.setCancelable(false);

        // Add dismisses before AddQuantity runs; the dismissed dialog's text field keeps its
        // value, so AddQuantity can still parse it.
        btnAddDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Checkvalidation(CMD_ADD, position)) {
                    alertDialogQuantity.dismiss();
                    AddQuantity(position);
                }
            }
        });

        btnSubtractDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Checkvalidation(CMD_SUBSTRACT, position)) {
                    SubstractQuantity(position);
                    alertDialogQuantity.dismiss();

                }
            }
        });

        btnCancelDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialogQuantity.dismiss();
            }
        });


        // The views come from subView inflated above, so their text can be set after show().
        alertDialogQuantity.show();

        txtMaxLevelDialog.setText(String.valueOf(cylinderMaxLevel) + Common.UNIT);
        txtReservelevelDialog.setText(String.valueOf(cylinderReserveLevel) + Common.UNIT);
        txtColorantsDialog.setText(" " + cylinders[position].getColourantCode());
        // Parses the displayed level back to a float; it holds text written with twoDecimalFormat
        // by initview or updateCylinderLevel.
        txtCurrentQuantityDialog.setText(twoDecimalFormat.format(Float.parseFloat(txtcurrentLevel[position].getText().toString())) + " " + Common.UNIT);

    }


    //check Validation for ADD and Substract
    private boolean Checkvalidation(int cmd_btn_clicked, int position) {

        if (txtQuantityDialog.getText().toString().isEmpty()) {
            Toast toast = Toast.makeText(Manual_FillColourantsActivity.this, "Please enter a value", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        } else if (txtQuantityDialog.getText().toString().endsWith(".")) {
            Toast toast = Toast.makeText(Manual_FillColourantsActivity.this, "Please enter valid Quantity", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        //check canister empty
        if (cylinders[position].getCurrentlevel() == 0 && (cmd_btn_clicked == CMD_SUBSTRACT)) {
            new AlertDialog.Builder(this)
                    .setTitle("Spectrum")
                    .setMessage("Selected Canister is Empty. \nEntered amount can't be Subtracted.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();

            return false;
        }

        float currentLevel = cylinders[position].getCurrentlevel();
        // Reached only after the empty and trailing-dot checks.
        float qty = Float.parseFloat(txtQuantityDialog.getText().toString());

        String msg = "";

        //check max limit
        if (cmd_btn_clicked == CMD_ADD) {
            // E.g. current 800, max 1000, quantity 300: 1100 exceeds 1000, so the warning is
            // shown; the refill percentage is not applied in this check.
            if (currentLevel + qty > cylinderMaxLevel) {
                msg = "Maximum level exceeded. Enter less quantity.";
            }
        } else if (cmd_btn_clicked == CMD_SUBSTRACT) {
            // E.g. current 150, reserve 100, quantity 80: 70 is below 100, so the warning is
            // shown.
            if (currentLevel - qty < cylinderReserveLevel) {
                msg = "Minimum reserve value is " + twoDecimalFormat.format(cylinderReserveLevel) + " subtract less quantity";
            }
        }

        if (!msg.equals("")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Spectrum");
            dialog.setMessage(msg);
            dialog.setPositiveButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Ignore skips the limit checks; AddQuantity still caps at the max
                            // level and SubstractQuantity still floors at 0, not at the reserve
                            // level.
                            if (cmd_btn_clicked == CMD_ADD) {
                                AddQuantity(position);
                            } else if (cmd_btn_clicked == CMD_SUBSTRACT) {
                                SubstractQuantity(position);
                            }
                            if (alertDialogQuantity != null) {
                                if (alertDialogQuantity.isShowing()) {
                                }
                            }

                            // Closes the quantity dialog, which stayed open while the warning was
                            // shown.
                            alertDialogQuantity.dismiss();
                        }
                    });
            dialog.create().show();

            // Returning false stops the caller from applying the change; the warning dialog's
            // buttons decide instead.
            return false;
        }
        return true;
    }


    /**
     * Reduces the typed amount by the colourant's refill percentage, adds it to the current level,
     * caps the result at the max level, saves it and updates the view.
     */
    private void AddQuantity(int position) {
        Cursor cursoREfillFactor = dbHelper.GetRefillFactor(cylinders[position].getColourantCode());
        float newLevel = 0;
        float enteredQuantity = 0;
        boolean Updated = false;
        String msg = "";
        // Declared float so the division by 100 below is not integer division, e.g. 10 / 100 gives
        // 0.1, not 0.
        float refillingperct = 0;
        // With no refill-factor row for the colourant, nothing is saved, no toast is shown and the
        // checkbox stays checked.
        if (cursoREfillFactor.getCount() > 0) {
            cursoREfillFactor.moveToFirst();
            refillingperct = cursoREfillFactor.getInt(0);
            if (refillingperct != 0) {
                enteredQuantity = Float.parseFloat(txtQuantityDialog.getText().toString());
                // E.g. 10% of a typed 200 leaves 200 - 0.1 × 200 = 180 to add.
                enteredQuantity = enteredQuantity - ((refillingperct / 100) * enteredQuantity);

            } else {
                enteredQuantity = Float.parseFloat(txtQuantityDialog.getText().toString());
            }

            newLevel = cylinders[position].getCurrentlevel() + enteredQuantity;

            // E.g. current 850 plus 180 gives 1030, capped at a max of 1000; a negative adjusted
            // amount, as with a percentage over 100, sets the level to 0.
            if (newLevel > cylinderMaxLevel) {
                newLevel = cylinderMaxLevel;
            } else if (enteredQuantity < 0) {
                newLevel = 0;
            }

            // Canister numbers in the database are 1-based, so array position 0 is canister 1.
            Updated = dbHelper.UpdateCurrentLevel(newLevel, (position + 1));
            if (Updated) {
                updateCylinderLevel(position, newLevel);
                txtQuantityDialog.setText("");
                // Unchecking fires the checkbox listener; if no other box is checked, no new
                // dialog opens.
                chkCan[position].setChecked(false);
                msg = "Quantity added Successfully";
            } else {
                chkCan[position].setChecked(false);
                msg = "Error in adding quantity. Try Again.";
            }
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

            toast.show();
        }
        cursoREfillFactor.close();
    }

    /**
     * Same refill-percentage reduction as AddQuantity, but subtracted from the current level, with
     * the result floored at 0.
     */
    private void SubstractQuantity(int position) {
        Cursor cursoREfillFactor = dbHelper.GetRefillFactor(cylinders[position].getColourantCode());
        float newLevel = 0;
        boolean Updated = false;
        String msg = "";
        float refillingperct = 0;
        float enteredQuantity = 0;
        if (cursoREfillFactor.getCount() > 0) {
            cursoREfillFactor.moveToFirst();
            refillingperct = cursoREfillFactor.getInt(0);
            if (refillingperct != 0) {
                enteredQuantity = Float.parseFloat(txtQuantityDialog.getText().toString());
                enteredQuantity = enteredQuantity - ((refillingperct / 100) * enteredQuantity);

            } else {
                enteredQuantity = Float.parseFloat(txtQuantityDialog.getText().toString());
            }
            // E.g. typed 200 with 10% leaves 180; current 150 minus 180 is -30, which is floored
            // to 0.
            newLevel = cylinders[position].getCurrentlevel() - enteredQuantity;
            if (newLevel < 0) {
                newLevel = 0;
            }

            // Saved under the 1-based canister number; the view and the cached Cylinder change
            // only if the update reports success.
            Updated = dbHelper.UpdateCurrentLevel(newLevel, (position + 1));
            if (Updated) {
                updateCylinderLevel(position, newLevel);
                txtQuantityDialog.setText("");
                chkCan[position].setChecked(false);
                msg = "Quantity Subtracted Successfully";
            } else {
                chkCan[position].setChecked(false);
                msg = "Error in subtracting quantity. Try Again.";
            }
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
        cursoREfillFactor.close();
    }

    //update cylinder level in view
    private void updateCylinderLevel(int position, float newLevel) {
        Cylinder cylinder = cylinders[position];
        // Truncates rather than rounding up, e.g. 333.3 of 1000 gives 33, whereas initview's ceil
        // gives 34.
        cylinderProgress[position].setProgress((int) (100.0F * newLevel / cylinderMaxLevel));
        txtcurrentLevel[position].setText(twoDecimalFormat.format(newLevel));
        cylinders[position].setCurrentlevel(newLevel);
        ViewGroup viewGroup = findViewById(R.id.layoutMain);
        // Assumes the children of layoutMain are in canister order, so child n is canister n;
        // removing and re-adding it at the same index forces it to be laid out and drawn again.
        View v = viewGroup.getChildAt(position);
        viewGroup.removeViewAt(position);
        viewGroup.addView(v, position);
        v.setPressed(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow set in onCreate, closes the activity.
        finish();
        return true;
    }

    /*
    Intialize view and fetch details of colourants
     */
    private void initview() {
        cylinderProgress = new TextProgressBarNew[16];
        txtcurrentLevel = new TextView[16];
        isCheckedCylinder = new boolean[16];
        txtSlno = new TextView[16];
        chkCan = new CheckBox[16];
        txtcurrentLevel[0] = (TextView) findViewById(R.id.txtCurrentLevel1);
        txtcurrentLevel[1] = (TextView) findViewById(R.id.txtCurrentLevel2);
        txtcurrentLevel[2] = (TextView) findViewById(R.id.txtCurrentLevel3);
        txtcurrentLevel[3] = (TextView) findViewById(R.id.txtCurrentLevel4);
        txtcurrentLevel[4] = (TextView) findViewById(R.id.txtCurrentLevel5);
        txtcurrentLevel[5] = (TextView) findViewById(R.id.txtCurrentLevel6);
        txtcurrentLevel[6] = (TextView) findViewById(R.id.txtCurrentLevel7);
        txtcurrentLevel[7] = (TextView) findViewById(R.id.txtCurrentLevel8);
        txtcurrentLevel[8] = (TextView) findViewById(R.id.txtCurrentLevel9);
        txtcurrentLevel[9] = (TextView) findViewById(R.id.txtCurrentLevel10);
        txtcurrentLevel[10] = (TextView) findViewById(R.id.txtCurrentLevel11);
        txtcurrentLevel[11] = (TextView) findViewById(R.id.txtCurrentLevel12);
        txtcurrentLevel[12] = (TextView) findViewById(R.id.txtCurrentLevel13);
        txtcurrentLevel[13] = (TextView) findViewById(R.id.txtCurrentLevel14);
        txtcurrentLevel[14] = (TextView) findViewById(R.id.txtCurrentLevel15);
        txtcurrentLevel[15] = (TextView) findViewById(R.id.txtCurrentLevel16);
        chkCan[0] = (CheckBox) findViewById(R.id.canCheck1);
        chkCan[1] = (CheckBox) findViewById(R.id.canCheck2);
        chkCan[2] = (CheckBox) findViewById(R.id.canCheck3);
        chkCan[3] = (CheckBox) findViewById(R.id.canCheck4);
        chkCan[4] = (CheckBox) findViewById(R.id.canCheck5);
        chkCan[5] = (CheckBox) findViewById(R.id.canCheck6);
        chkCan[6] = (CheckBox) findViewById(R.id.canCheck7);
        chkCan[7] = (CheckBox) findViewById(R.id.canCheck8);
        chkCan[8] = (CheckBox) findViewById(R.id.canCheck9);
        chkCan[9] = (CheckBox) findViewById(R.id.canCheck10);
        chkCan[10] = (CheckBox) findViewById(R.id.canCheck11);
        chkCan[11] = (CheckBox) findViewById(R.id.canCheck12);
        chkCan[12] = (CheckBox) findViewById(R.id.canCheck13);
        chkCan[13] = (CheckBox) findViewById(R.id.canCheck14);
        chkCan[14] = (CheckBox) findViewById(R.id.canCheck15);
        chkCan[15] = (CheckBox) findViewById(R.id.canCheck16);
        cylinderProgress[0] = (TextProgressBarNew) findViewById(R.id.canister1);
        cylinderProgress[1] = (TextProgressBarNew) findViewById(R.id.canister2);
        cylinderProgress[2] = (TextProgressBarNew) findViewById(R.id.canister3);
        cylinderProgress[3] = (TextProgressBarNew) findViewById(R.id.canister4);
        cylinderProgress[4] = (TextProgressBarNew) findViewById(R.id.canister5);
        cylinderProgress[5] = (TextProgressBarNew) findViewById(R.id.canister6);
        cylinderProgress[6] = (TextProgressBarNew) findViewById(R.id.canister7);
        cylinderProgress[7] = (TextProgressBarNew) findViewById(R.id.canister8);
        cylinderProgress[8] = (TextProgressBarNew) findViewById(R.id.canister9);
        cylinderProgress[9] = (TextProgressBarNew) findViewById(R.id.canister10);
        cylinderProgress[10] = (TextProgressBarNew) findViewById(R.id.canister11);
        cylinderProgress[11] = (TextProgressBarNew) findViewById(R.id.canister12);
        cylinderProgress[12] = (TextProgressBarNew) findViewById(R.id.canister13);
        cylinderProgress[13] = (TextProgressBarNew) findViewById(R.id.canister14);
        cylinderProgress[14] = (TextProgressBarNew) findViewById(R.id.canister15);
        cylinderProgress[15] = (TextProgressBarNew) findViewById(R.id.canister16);

        txtSlno[0] = (TextView) findViewById(R.id.txtSlno1);
        txtSlno[1] = (TextView) findViewById(R.id.txtSlno2);
        txtSlno[2] = (TextView) findViewById(R.id.txtSlno3);
        txtSlno[3] = (TextView) findViewById(R.id.txtSlno4);
        txtSlno[4] = (TextView) findViewById(R.id.txtSlno5);
        txtSlno[5] = (TextView) findViewById(R.id.txtSlno6);
        txtSlno[6] = (TextView) findViewById(R.id.txtSlno7);
        txtSlno[7] = (TextView) findViewById(R.id.txtSlno8);
        txtSlno[8] = (TextView) findViewById(R.id.txtSlno9);
        txtSlno[9] = (TextView) findViewById(R.id.txtSlno10);
        txtSlno[10] = (TextView) findViewById(R.id.txtSlno11);
        txtSlno[11] = (TextView) findViewById(R.id.txtSlno12);
        txtSlno[12] = (TextView) findViewById(R.id.txtSlno13);
        txtSlno[13] = (TextView) findViewById(R.id.txtSlno14);
        txtSlno[14] = (TextView) findViewById(R.id.txtSlno15);
        txtSlno[15] = (TextView) findViewById(R.id.txtSlno16);

        // view id doubles as the canister index in the click listener
        for (int i = 0; i < 16; i++) {
            cylinderProgress[i].setId(i);
        }

        // Each row is stored at its cursor position, so row order from the database decides which
        // bar shows which colourant.
        Cursor getAllColorants = dbHelper.GetFillColorant();
        if (getAllColorants.getCount() > 0) {
            getAllColorants.moveToFirst();
            while (getAllColorants.isAfterLast() == false) {
                Cylinder cylinder = new Cylinder();
                cylinder.populateForFillColorants(getAllColorants);
                cylinders[getAllColorants.getPosition()] = cylinder;
                getAllColorants.moveToNext();
            }
        }
        getAllColorants.close();
        for (int counter = 0; counter < 16; counter++) {
            Cylinder cylinder = cylinders[counter];

            // Rounds up to a whole percent, e.g. level 333.2 with max 1000 gives 33.32, shown as
            // 34.
            int percentage = (int) Math.ceil(((cylinder.getCurrentlevel() * 100) / cylinderMaxLevel));
            cylinderProgress[counter].setProgress(percentage);
            cylinderProgress[counter].setBarColor(Color.rgb(cylinder.getRed(), cylinder.getGreen(), cylinder.getBlue()));

            cylinderProgress[counter].setBackgroundDrawable(getResources().getDrawable(R.drawable.can_progress));
            cylinderProgress[counter].setText(cylinder.getColourantCode());
            // Labels on bars filled to 30% or less get black text; fuller bars get the inverse of
            // the bar colour, e.g. rgb(200, 50, 0) gives rgb(55, 205, 255).
            if (cylinderProgress[counter].getProgress() <= 30) {
                cylinderProgress[counter].setTextColor(Color.BLACK);
            } else {
                cylinderProgress[counter].setTextColor(Color.rgb(255 - cylinder.getRed(), 255 - cylinder.getGreen(), 255 - cylinder.getBlue()));
            }
            txtcurrentLevel[counter].setText(twoDecimalFormat.format(cylinder.getCurrentlevel()));
            //Click event for progress
            cylinderProgress[counter].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int iD = v.getId();
                    // Toggling the checkbox fires its listener, which may open the quantity
                    // dialog.
                    chkCan[iD].setChecked(!chkCan[iD].isChecked());
                    // The serial number switches between red and the normal text colour, following
                    // each tap rather than the checkbox state.
                    if (txtSlno[iD].getCurrentTextColor() == Color.RED) {
                        txtSlno[iD].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        txtSlno[iD].setTextColor(Color.RED);
                    }
                }
            });

        }
    }

}
