/*
 * Shows a login screen where the user picks one of three roles from a spinner and enters a
 * password. Pressing the login button first reads the stored role passwords and machine type from
 * the setup table. It then checks the licence date against the recheck days and grace period, and
 * that check decides whether login() runs. login() compares the typed password with the stored one
 * for the chosen role, ignoring case. On a match it sets the static role fields in Common, saves
 * the password under "user" in the "MyPrefs" preferences, and opens MainActivity.
 */
package app.spectrum.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getName();

    Button btnLogin;
    EditText textPassword;
    TextView wrongPass;
    TextView textSpinner;
    /**
     * Role passwords copied from the setup table on each button press; login() calls
     * equalsIgnoreCase on them, so they must be loaded by the click handler before login() runs.
     */
    String admin, deler, genaral;
    DatabaseHelper dbHelper;
    SharedPreferences pref;
    Spinner spnrLoginName;
    String loginUser;

    AsyncHttpClient client = new AsyncHttpClient();
    String asynchResult = "";
    String asynchMessage = "";

    Toolbar toolbar;
    ProgressDialog mDialog;

    /**
     * The order here defines the spinner positions 0, 1 and 2 that login() maps to admin, dealer
     * and general user.
     */
    String [] loginArrayName = { "Administrator","Dealer","General User"};

    /**
     * Machine type from the last setup row read; it is also pushed into PreferenceCommon.
     */
    int MachineType=0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // initDisplay must run before clickEvent, because the listener is attached to btnLogin,
        // which initDisplay looks up.
        initDisplay();
        clickEvent();
    }

    private void clickEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // read the passwords and machine type from the setup table
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of the currently focused view.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(LoginActivity.this);
                Cursor cursor = dbHelper.GetSetup();
                cursor.moveToFirst();
                // Walks every setup row; if there are several, the values from the last row
                // overwrite the earlier ones.
                while (!cursor.isAfterLast()) {
                    admin = cursor.getString(cursor.getColumnIndex("AdminPassword"));
                    deler = cursor.getString(cursor.getColumnIndex("DealerPassWord"));
                    genaral = cursor.getString(cursor.getColumnIndex("GeneralUserPassword"));
                    MachineType=(cursor.getInt(cursor.getColumnIndex("MachineType")));
                    PreferenceCommon.getInstance().setMachineType(MachineType);
                    cursor.moveToNext();
                }
                cursor.close();
                //here going to check whether the licence is valid or not
                Cursor cursor1 = dbHelper.GetLicenceDetails();
                // Only the first licence row is used; if reading it throws, the catch below
                // swallows the error, CheckValidity is skipped and no login happens on this press.
                cursor1.moveToFirst();
                try {
                    String LicenceValidUpTo = cursor1.getString(cursor1.getColumnIndex("LicenceValidUpTo"));
                    int RecheckDays = cursor1.getInt(cursor1.getColumnIndex("RecheckDays"));
                    int Recheckgraceperiod = cursor1.getInt(cursor1.getColumnIndex("RecheckGracePeriod"));
                    CheckValidity(LicenceValidUpTo, RecheckDays, Recheckgraceperiod);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor1.close();

                // Returns focus to the password field, so a failed attempt can be retyped at once.
                textPassword.requestFocus();
            }
        });
    }

    private void initDisplay()
    {
        btnLogin=findViewById(R.id.cmdLogin);
        spnrLoginName=findViewById(R.id.spnrUser);
        textPassword=findViewById(R.id.txtPassword);
        wrongPass=findViewById(R.id.text_wrongPassword);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.spinner_text,loginArrayName);
        // The closed spinner uses spinner_text, while the open list shows single-choice rows.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrLoginName.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Counts whole days from LicenceValidUpTo to today and picks one of four outcomes. For
     * example, with RecheckDays 7 and grace 5: a diff of 13 is blocked, 10 gives the grace
     * warning, 3 gives the renew warning, and 0 or a negative value logs in directly.
     */
    public void CheckValidity(String LicenceValidUpTo, int RecheckDays, int Recheckgraceperiod) throws ParseException {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SimpleDateFormat sdf;
        String dateStart1 = null;
        String dateStop1 = null;
        long diff = 0;

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateStart1 = LicenceValidUpTo;
            dateStop1=currentDate;
            Date dateStart = sdf.parse(dateStart1);
            Date dateStop = sdf.parse(dateStop1);
            //compare two dates, result in days
            long diffi = dateStop.getTime() - dateStart.getTime();
            // Divides by milliseconds per day (86,400,000); integer division truncates any partial
            // day. If parsing fails, diff stays 0, which leads to a direct login.
            diff = diffi / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }

        // Beyond recheck plus grace days, the dialog only dismisses and login() is never called.
        if (diff > (RecheckDays + Recheckgraceperiod)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Licence key expired please contact Administrator for a new License key.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).show();
        } else {
            // Inside the grace window, the user is warned, but confirming the dialog still logs
            // in.
            if (diff > RecheckDays && diff <= (Recheckgraceperiod + RecheckDays)) {

                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Licence key expired.Please renew within the grace period or contact the administrator for a renewal")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                login();
                            }
                        })
                        .show();
            } else {
                // Expired by up to RecheckDays, the user sees a renew warning and then logs in on
                // confirm.
                if (diff > 0 && diff <= RecheckDays) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Licence key expired.Please renew. Contact Administrator")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    login();
                                }
                            }).show();
                } else {
                    // diff is zero or negative, meaning the licence date is today or later, so
                    // login proceeds without a dialog.
                    login();
                }
            }
        }
    }

    /**
     * Branches on the spinner position. The Common role fields are set before the password check,
     * so they change even when the password is wrong.
     */
    public void login() {
        // Here we need to check password match to which
        if (spnrLoginName.getSelectedItemPosition() == 0) {
            Common.Role_Admin = 0;
            Common.User_Role = 0;
            Common.userType = Common.USER_ADMIN;
            // Matching ignores case, so letter case in the typed password does not matter.
            if (admin.equalsIgnoreCase(textPassword.getText().toString())) {
                // Get user defined values
                pref = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                // Creating an Editor object to edit(write to the file)
                SharedPreferences.Editor myEdit = pref.edit();
                // Stores the matched password itself under key "user"; apply writes to disk
                // asynchronously.
                myEdit.putString("user",admin);
                myEdit.apply();
                Log.d(TAG, "login: Username : "+loginArrayName[0]);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            } else {
                wrongPass.setText("* administrator password wrong *");
            }
        } else if (spnrLoginName.getSelectedItemPosition() == 1) {
            Common.Role_Dealer = 1;
            Common.User_Role = 1;
            Common.userType = Common.USER_DEALER;
            if (deler.equalsIgnoreCase(textPassword.getText().toString())) {
                pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putString("user", deler);
                // This branch uses commit, which writes synchronously, unlike the apply calls in
                // the other two branches.
                myEdit.commit();
                String user = pref.getString("user", null);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            } else{
                wrongPass.setText("* dealer password wrong *");
            }
        } else if (spnrLoginName.getSelectedItemPosition() == 2) {
            Common.Role_General = 2;
            Common.User_Role = 2;
            Common.userType = Common.USER_GENERAL;
            if (genaral.equalsIgnoreCase(textPassword.getText().toString())) {
                // Get user defined values
                pref = getSharedPreferences("MyPrefs",MODE_PRIVATE);
                // Creating an Editor object to edit(write to the file)
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putString("user",genaral);
                myEdit.apply();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            } else {
                wrongPass.setText("* general user password wrong *");
            }
        } else {
            // Reached only when the spinner reports a position other than 0 to 2, such as when
            // nothing is selected.
            Toast.makeText(this, "Something wrong ", Toast.LENGTH_SHORT).show();
        }
    }
}
