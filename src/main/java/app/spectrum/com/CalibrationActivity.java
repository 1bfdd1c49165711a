/*
 * Shows the colourants available for calibration and, once one is picked, lists its stored
 * quantities and factors. initview fills the spinner from dbHelper.GetColor(), and the spinner
 * listener checks the picked colour against dbHelper.GetColorcalibration(). calllist then loads
 * that colour's rows from GetFactor into three parallel arrays for the list adapter. calllist also
 * runs on every resume, reading the selectedcalibration field set by the listener. A menu item
 * opens the calibration history only after the typed password's SHA-256 matches the stored hash.
 */
package app.spectrum.com;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends AppCompatActivity {
    /** The SHA-256 of the calibration history password; the app holds no readable copy. */
    private static final String HISTORY_PASSWORD_SHA256 = "ecc531690924cc2fdcd1bdbcb0ecf6887e131b5218393ef4833af590f5f89b3f";
    /**
     * Spinner whose first entry is the "----SELECT----" placeholder, followed by the colour names.
     */
    Spinner spnrcalibration;
    Button btnview;
    /**
     * colorflag becomes 1 only when the picked colour exists in the calibration table. The totals
     * hold the row counts of the colour, calibration and factor cursors.
     */
    int colorflag = 0, totalcolour, totalcolourcalibration, totalcolourselected;
    DatabaseHelper dbHelper = DatabaseHelper.getInstance( this);
    /**
     * arrqty, arrfactor and arrid are filled row by row from the same cursor, so equal indexes
     * describe one calibration row.
     */
    String[] arrcolor, arrcolor1, arrfactor,arrqty;
    int[] arrid;
    ListView datalist;
    DecimalFormat format;
    TextView unitId;
    String selectedcalibration;
    public CalibrationActivity() {
        // Drops trailing zeros and keeps at most two decimals: 12.50 formats as "12.5" and 3.456
        // as "3.46".
        format = new DecimalFormat("#####.##");
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests portrait, then locks to whichever orientation the current configuration
        // reports, so the screen does not rotate while it is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int orientation = getResources().getConfiguration().orientation;
        if(orientation== Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_calibration2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Calibration");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        initview();
        clickevents();
    }
    @SuppressLint("SetTextI18n")
    public void initview() {
        spnrcalibration = (Spinner) findViewById(R.id.spnrcalibration);
        btnview=(Button)findViewById(R.id.btnview);
        datalist=(ListView)findViewById(R.id.data_list);
        unitId = (TextView) findViewById(R.id.unitId);

        // Unit ID 1 shows "ml", 6 shows "sh", and any other value shows both.
        int unitID = Common.SETUP_DETAILS.getSystemUnitID();


        if (unitID == 1) {
            unitId.setText("*Range in ml");
        } else if (unitID == 6) {
            unitId.setText("*Range in sh");
        } else {
            unitId.setText("*Range in ml/sh");
        }

        Cursor Colorlist = dbHelper.GetColor();
        totalcolour = Colorlist.getCount();
        Colorlist.moveToFirst();
        // Slot 0 holds the placeholder and the colours fill slots 1..n. With 3 colour rows the
        // array has length 4, and ++i writes indexes 1, 2 and 3.
        arrcolor = new String[totalcolour+1];
        arrcolor[0]="----SELECT----";
        List<String> categories = new ArrayList<String>();
        int i = 0;
        // The isAfterLast check skips the do-while when the cursor is empty, leaving only the
        // placeholder in the spinner.
        if (Colorlist.isAfterLast() == false) {
            do {
                arrcolor[++i] = Colorlist.getString(0);
                categories.add(Colorlist.getString(0));
            } while (Colorlist.moveToNext());
        }
        Colorlist.close();
        ArrayAdapter<String> data = new ArrayAdapter<String>(this, R.layout.spinner_text, arrcolor);
        data.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrcalibration.setAdapter(data);



    }
    public void clickevents() {
        spnrcalibration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedcalibration = parent.getItemAtPosition(position).toString();
                // Choosing the placeholder hides the list and asks for a colour instead of
                // querying the database.
                if (!selectedcalibration.equals("----SELECT----")) {

                    Cursor colorcalibration = dbHelper.GetColorcalibration();
                    totalcolourcalibration = colorcalibration.getCount();
                    colorcalibration.moveToFirst();
                    // The extra slot is never filled or read: with 3 calibration rows, indexes
                    // 0..2 are written and then scanned.
                    arrcolor1 = new String[totalcolourcalibration + 1];
                    // Reset on every selection so a match from an earlier colour does not carry
                    // over.
                    colorflag = 0;
                    int j = 0;
                    if (colorcalibration.isAfterLast() == false) {
                        do {
                            arrcolor1[j] = colorcalibration.getString(0);
                            j++;
                        } while (colorcalibration.moveToNext());
                    }
                    colorcalibration.close();
                    for (j = 0; j < totalcolourcalibration; j++) {
                        if (arrcolor1[j].equals(selectedcalibration)) {
                            colorflag = 1;
                            break;
                        }
                    }
                    if (colorflag == 1) {
                        datalist.setVisibility(View.VISIBLE);
                        calllist();
                    }
                    // No calibration row names this colour, so the list is hidden rather than left
                    // showing the previous colour's data.
                    if (colorflag != 1) {
                        datalist.setVisibility(View.GONE);
                        Toast.makeText(CalibrationActivity.this, "Please download calibration from Settings and try again!! Color does not match calibration values.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CalibrationActivity.this, "You must select a colour", Toast.LENGTH_LONG).show();
                    datalist.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast toast = Toast.makeText(CalibrationActivity.this, "Please Select CalibrationActivity value", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Scans every spinner entry, including the placeholder at index 0. For the matching name it
     * rebuilds the three arrays from GetFactor, where column 0 is the quantity, column 1 the
     * factor and column 2 the integer id. It then attaches a fresh ListAdapter built from those
     * arrays. Any exception is caught and only its stack trace is printed.
     */
    public void calllist() {
        try {
            int j=0;
            for (j=0;j<=totalcolour;j++)
            {
                if(selectedcalibration.equals(arrcolor[j])){
                    Cursor colorcalibration = dbHelper.GetFactor(selectedcalibration);
                    colorcalibration.moveToFirst();
                    totalcolourselected = colorcalibration.getCount();
                    arrqty = new String[totalcolourselected];
                    arrfactor = new String[totalcolourselected];
                    arrid = new int[totalcolourselected];

                    int i=0,k=0;
                    // i and k advance together, so both index the same cursor row.
                    if (colorcalibration.isAfterLast() == false) {
                        do {
                            arrqty[k] = colorcalibration.getString(0);
                            arrfactor[i] = colorcalibration.getString(1);
                            arrid[k] = colorcalibration.getInt(2);
                            i++;
                            k++;
                        } while (colorcalibration.moveToNext());
                    }
                    colorcalibration.close();
                }
            }
            ListAdapter listadapter=new ListAdapter(this,arrqty,arrfactor,arrid,selectedcalibration);
            listadapter.notifyDataSetChanged();
            datalist.setAdapter(listadapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on return from another screen, using the colour that is currently
        // selected.
        calllist();

    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The history menu item is guarded by a password dialog; any other item closes the screen
        if (item.getItemId() == R.id.history_menu) {
            // The dialog is created anew each time the menu item is tapped.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_password);


            final EditText editPassword = dialog.findViewById(R.id.editPassword);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            Button btnCancel = dialog.findViewById(R.id.btnCancle);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Input is trimmed before hashing, so leading or trailing spaces do not change
                    // the result. A wrong entry also closes the dialog, so the menu item must be
                    // tapped again to retry.
                    if (sha256(editPassword.getText().toString().trim()).equals(HISTORY_PASSWORD_SHA256)) {
                        Intent intent=new Intent(CalibrationActivity.this,CalibrationHistoryActivity.class);
                        startActivity(intent);
                        Toast.makeText(CalibrationActivity.this, "success", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(CalibrationActivity.this, "Please Enter Correct Password", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            finish();
        }
        return true;
    }

    /** The text's SHA-256, in lower-case hex. */
    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) treats the digest as positive, and %064x pads it to 64 hex digits.
            // A digest whose first byte is zero therefore still yields 64 characters and can match
            // the stored constant.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
