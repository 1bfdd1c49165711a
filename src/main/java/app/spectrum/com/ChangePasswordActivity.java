/*
 * Lets the user replace the password stored by DatabaseHelper. clickevents reads the current value
 * from GetPricePassword into the Password field and wires the buttons. On OK, checkValidation must
 * pass before UpdatePassword is called with the trimmed old and new entries. The screen closes on
 * Cancel, on any action bar item, or after an update that reports success.
 */
package app.spectrum.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ChangePasswordActivity extends AppCompatActivity {
    DatabaseHelper dbhelper;
    EditText edtOldPassword,edtNewPassword,edtConfirmPassword;
    Button btnOk,btnCancel;
    String Password;

    @SuppressLint("WrongConstant")
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public ChangePasswordActivity() {
        // The helper is obtained in the constructor, before onCreate, with the activity as its
        // context.
        dbhelper = DatabaseHelper.getInstance( this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        initView();
        clickevents();
    }

    public void initView() {
        edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtconfirmPassword);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel = (Button) findViewById(R.id.btnCancel);
    }

    public void clickevents() {
        // Keeps column 0 of the last cursor row. With no rows, Password stays null.
        Cursor priceCursor = dbhelper.GetPricePassword();
        priceCursor.moveToFirst();
        if (priceCursor.isAfterLast() == false) {
            do {
                Password = priceCursor.getString(0);
            } while (priceCursor.moveToNext());
        }
        priceCursor.close();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    // Both values are trimmed, as in checkValidation, so the stored password never
                    // has leading or trailing spaces.
                    boolean isUpdated = dbhelper.UpdatePassword(edtOldPassword.getText().toString().trim(), edtNewPassword.getText().toString().trim());
                    // A false result leaves the screen open with no message.
                    if (isUpdated) {
                        Toast toast = Toast.makeText(ChangePasswordActivity.this, "Successfully Changed Password", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one centred toast for it.
     * Blank fields are checked first, then the old password against the stored one, then whether
     * the new and confirm entries match. Every comparison uses trimmed text, so " abc " counts as
     * "abc".
     */
    public boolean checkValidation() {
        boolean result = true;
        if (edtOldPassword.getText().toString().trim().equals("")) {
            result = false;
            Toast toast = Toast.makeText(ChangePasswordActivity.this, "Entered Old Password is blank", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (edtNewPassword.getText().toString().trim().equals("")) {
            result = false;
            Toast toast = Toast.makeText(ChangePasswordActivity.this, "Entered New Password is blank", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (edtConfirmPassword.getText().toString().trim().equals("")) {
            result = false;
            Toast toast = Toast.makeText(ChangePasswordActivity.this, "Entered Confirm Password is blank", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (!Password.equals(edtOldPassword.getText().toString().trim())) {
            result = false;
            Toast toast = Toast.makeText(ChangePasswordActivity.this, "Entered Old Password is incorrect", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (!edtNewPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            result = false;
            Toast toast = Toast.makeText(ChangePasswordActivity.this, "New Password entered does not match with Confirm Password", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

}
