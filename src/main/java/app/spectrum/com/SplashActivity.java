/*
 * Shows a splash layout for three seconds, then routes the user. A user saved in "MyPrefs" goes
 * straight to MainActivity. Otherwise the licence state decides between LicenceActivity and
 * LoginActivity. init writes today's date and the licence fields into Common statics before the
 * delayed runnable reads them, and onDestroy removes a runnable that is still pending so no
 * activity starts after the splash is gone.
 */
package app.spectrum.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the routing runnable runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    String user;
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        user = prefs.getString("user", null);

        init();

        // The runnable reads user and the Common licence fields, so init must have filled them
        // before it is posted.
        splashHandler.postDelayed(splashRunnable = new Runnable() {

            @Override
            public void run() {

                if(user == null) {

                    // Perform Licence Validation and then Login

                    if(Common.LicenceValidity > 0) {

                        // Licence validity date already passed - Show Licence Activity

                        if(Common.LicenceValidityDateUpTo.compareTo(Common.TodayDate) < 0) {
                            // A validity date earlier than today marks the licence as expired
                            // before LicenceActivity opens. A date equal to today still leads to
                            // login.
                            Common.LICENCE_EXPIRE = 1;
                            Intent mainIntent = new Intent(SplashActivity.this, LicenceActivity.class);
                            SplashActivity.this.startActivity(mainIntent);
                            SplashActivity.this.finish();
                        } else {
                            Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                            SplashActivity.this.startActivity(mainIntent);
                            SplashActivity.this.finish();
                        }

                    } else if(Common.LicenceValidity == 0 || Common.LicenceValidity == -1) {
                        // Show Licence Activity

                        Intent mainIntent = new Intent(SplashActivity.this, LicenceActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();

                    } else {

                        // Licence Not Valid, Show Licence Activity

                        Intent mainIntent = new Intent(SplashActivity.this, LicenceActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();

                    }

                } else {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                }

            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback on destroy keeps a splash closed early from launching the next
        // screen later.
        splashHandler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    private void init() {
        // Get Today Date

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Formatting and parsing again drops the time of day, so TodayDate is midnight and
            // compares equal to a date-only validity date on the same day.
            Common.TodayDate = sdf.parse(sdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        populateLicenceDetails();

    }

    public void populateLicenceDetails() {

        DatabaseHelper db = DatabaseHelper.getInstance(SplashActivity.this);
        Date mDate = new Date(); SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Cursor c = db.GetLicenceDetails();
        if (c.getCount() > 0) {
            c.moveToFirst();

            // Columns are read by position, so this depends on the column order that
            // GetLicenceDetails returns.
            Common.RecheckDays = c.getInt(17);
            Common.RecheckGracePeriod = c.getInt(18);
            Common.LicenceValidity = c.getInt(19);

            try {
                // If either date fails to parse, the exception is only printed and the earlier
                // Common values are kept.
                Common.LicenceValidityDateUpTo = sdf.parse(c.getString(16));
                Common.LicenceRenewOn = sdf.parse(c.getString(20));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            // No licence entry exists

            Common.LicenceValidity = -1;

        }
        // Routing later reads -1 here, set when no licence row exists, and sends the user to
        // LicenceActivity.
        c.close();

    }

}
