package app.spectrum.com;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home menu activity. onCreate must call initView before clickEvent and populateMessage, because
 * both use the views and the licence and database fields that initView sets.
 */
public class MainActivity extends AppCompatActivity{

    ProgressDialog mDialog;
    ImageView btnShadeSearch,btnFillCans,btnAboutus,btnSettings,definepriceBtn, createShadeBtn,btnActivate;
    TextView textTime,tv_companyLink,textVersion;
    /**
     * Filled again in initView and in the licence response handler by the same getInstance call.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    LinearLayout layoutshade,layoutsettings,adminLayout;
    /**
     * Licence number from the first column of the first row of GetLicenseNo, sent as the key
     * parameter of the revalidation request.
     */
    String licenseno="";
    /**
     * Request codes that let onActivityResult tell the settings screen (10) from the history
     * upload screen (11).
     */
    private static final int REQUEST_PAGE = 10;
    private static final int REQUEST_PAGE_HISTORY_UPLOAD = 11;
    /**
     * Starts true and is cleared the first time a start-up prompt is considered with HOME_FUNCTION
     * false, so the home prompt comes at most once per activity instance unless
     * Common.requireStartupHome() asks for it again.
     */
    boolean doMachineStartup = true;
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * asynchResult holds the raw response body that onSuccess stores and onFinish parses;
     * asynchMessage takes the error text from an ERROR response.
     */
    String asynchResult = "", asynchMessage = "";
    String URL = Common.LicenceActivation_url;
    SharedPreferences prefs;
    /**
     * LicenceRenewOn is today's date at midnight, set in initView; lastlicchecked is parsed in
     * onResume from the "Date" preference.
     */
    Date LicenceRenewOn,lastlicchecked;
    String todayDate,oldLicenceValidityDateUpTo;
    /**
     * updatestatus is the first column of GetTrackingStatus, and 1 enables the menu features;
     * byProduct is the shade search mode from 1 to 4, passed to ShadeSearchActivity as the
     * "ShadeSearch" extra.
     */
    int updatestatus,byProduct;
    String Emei_No;
    /**
     * Text built up by populateMessage and shown in textVersion.
     */
    private String showmessage = "";
    /**
     * Number of history rows waiting to upload, as counted by getHistoryCount.
     */
    private int totalCount = 0;
    /**
     * True when history reminders are switched off, that is when the reminder day count is 0; this
     * lets the start-up prompt run even when history is pending.
     */
    private boolean doStartUp = false;
    /**
     * Log text that printText keeps extending with the data value and a "~" separator.
     */
    private String Serialdatalog="";
    private String data="022463";


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so views inflated by this activity pass through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private static final String TAG = MainActivity.class.getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Each of the three known roles inflates the same menu layout; initView needs some layout
        // to be set, because it binds its views by id.
        if(Common.User_Role==Common.Role_Admin){
            setContentView(R.layout.activity_menu);
        }
        else if(Common.User_Role==Common.Role_Dealer){
            setContentView(R.layout.activity_menu);
        }
        else if(Common.User_Role==Common.Role_General){
            setContentView(R.layout.activity_menu);
        }
        // Hides the action bar, since the menu layout brings its own header.
        getSupportActionBar().hide();
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for READ_PHONE_STATE at run time on API 23 and up; the answer arrives in
            // onRequestPermissionsResult with request code 300.
            requestPermissions(PERMS, READ_PHONE_STATE);
        }
        clickEvent();
        // The tracking status has to be read before populateMessage, because its reminder branch
        // runs only when updatestatus is 1.
        Cursor cursor = dbHelper.GetTrackingStatus();
        cursor.moveToFirst();
        updatestatus = cursor.getInt(0);

        // Loads Common.SETUP_DETAILS, which the Wi-Fi mapping below reads.
        Common.getSetup(this);

        // Values 0 and 1 are copied as they are; any other stored value, for example 5, is saved
        // as 2.
        if(Common.SETUP_DETAILS.getIsWifi()==0){
            PreferenceCommon.getInstance().setIsWifi(0);
        }
        else if(Common.SETUP_DETAILS.getIsWifi()==1){
            PreferenceCommon.getInstance().setIsWifi(1);
        }
        else {
            PreferenceCommon.getInstance().setIsWifi(2);
        }

        populateMessage();
    }

    /**
     * Builds the version text and then, when reminders are on, either blocks the menu or shows the
     * upload reminder. For example, with reminder days 7 and block days 3, a reminder counter of 4
     * (more than 3) while rows are pending reduces the menu to Settings and Activate, whatever the
     * dates are.
     */
    private void populateMessage()
    {
        String version = "";
        // The version is the first column of the first row of GetVersion.
        Cursor cursor = dbHelper.GetVersion();
        cursor.moveToFirst();
        version = cursor.getString(0);
        cursor.close();

        //Check if db is updated.
        if (!PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
            showmessage = "Warning..! " + PreferenceCommon.getInstance().getDBUpdateVersion() + " " + getResources().getString(R.string.DBNotUpdateSuccess);
            textVersion.setText(showmessage);
        }
        else {
            showmessage = "Version: " + version;
            textVersion.setText(showmessage);
        }
        //Check if new db version is available
        if(PreferenceCommon.getInstance().getDbUpdate())
        {
            // The note about a new database is added to whichever of the two lines was chosen
            // above.
            showmessage = showmessage + "\n\n* New database version "+ PreferenceCommon.getInstance().getNewDatabse()+" is now available.Please update database.";
            textVersion.setText(showmessage);
        }

        textVersion.setText(showmessage);

        // The reminder and block logic runs only when the tracking status is 1 and a positive
        // reminder day count is set.
        if (updatestatus == 1){
            if(PreferenceCommon.getInstance().getHistoryReminderDays()>0) {
                int reminderDays = PreferenceCommon.getInstance().getHistoryReminderDays();
                int blockDays = PreferenceCommon.getInstance().getHistoryBlockDays();
                String lastDate = PreferenceCommon.getInstance().getLastHistoryUploadDate();
                String curDate = PreferenceCommon.getInstance().getLastMsgShownDate();
                boolean todayMsgShown = PreferenceCommon.getInstance().getTodayHistoryMsgShown();
                int counterMessage = PreferenceCommon.getInstance().getCounterHistoryReminderMessage();
                // A positive CompareDates result for the date of the last shown reminder clears
                // the shown-today flag, so the reminder can come up again.
                if (Common.CompareDates(curDate) > 0) {
                    //change day to next day
                    PreferenceCommon.getInstance().setTodayHistoryMsgShown(false);
                }
                // totalCount is refreshed here, because the block and the reminder only apply
                // while rows are still waiting to upload.
                getHistoryCount();
                if (totalCount > 0) {

                    // The counter grows by one on each OK or Skip in showAlert; once it passes
                    // blockDays, every feature button is hidden and only Settings and Activate
                    // stay visible.
                    if (PreferenceCommon.getInstance().getCounterHistoryReminderMessage() > blockDays) {
                        btnAboutus.setVisibility(View.GONE);
                        btnFillCans.setVisibility(View.GONE);
                        btnSettings.setVisibility(View.VISIBLE);
                        btnShadeSearch.setVisibility(View.GONE);
                        createShadeBtn.setVisibility(View.GONE);
                        layoutshade.setVisibility(View.GONE);
                        layoutsettings.setVisibility(View.VISIBLE);
                        btnActivate.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // The flag is read again from preferences so that the reset above counts;
                        // the reminder needs a new day since the last one was shown and more than
                        // reminderDays since the last upload.
                        if (PreferenceCommon.getInstance().getTodayHistoryMsgShown() == false && Common.CompareDates(curDate) > 0 && Common.CompareDates(lastDate) > reminderDays) {

                            // Both messages go through showAlert, so its OK button opens the
                            // upload screen even when there is no network.
                            if (isNetworkAvaliable()) {
                                showAlert("Reminder: History data is not uploaded.Please upload the history.");
                            } else {
                                showAlert("Please connect your wifi with internet");
                            }
                        }
                    }
                }
            }
        }
    }

    private void getHistoryCount()
    {
        // The cursor is closed right after counting, so only the row count is kept.
        Cursor cursor = dbHelper.GetHistoryCountToUpload();
        // Each row is one record waiting to upload; an empty cursor counts as nothing to upload.
        totalCount = cursor.getCount();
        cursor.close();
    }

    /**
     * Shows a reminder dialog that cannot be cancelled, so the user must pick one of the two
     * buttons. OK opens UploadHistory for result code 11, and Skip marks today as shown and
     * records the date; both add one to the reminder counter that populateMessage compares with
     * the block day count.
     */
    private void showAlert(String message)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Spectrum");
        alertDialogBuilder.setMessage(message).setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent uploadhis = new Intent(MainActivity.this, UploadHistory.class);
                // On a RESULT_OK return, onActivityResult marks today's reminder as shown.
                startActivityForResult(uploadhis, REQUEST_PAGE_HISTORY_UPLOAD);
                PreferenceCommon.getInstance().setCounterHistoryReminderMessage(PreferenceCommon.getInstance().getCounterHistoryReminderMessage() + 1);

            }
        });
        alertDialogBuilder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Storing today's date lets populateMessage's next-day test bring the reminder
                // back on a later day.
                PreferenceCommon.getInstance().setTodayHistoryMsgShown(true);
                PreferenceCommon.getInstance().setLastMsgShownDate(Common.FetchCurrentDate());
                PreferenceCommon.getInstance().setCounterHistoryReminderMessage(PreferenceCommon.getInstance().getCounterHistoryReminderMessage() + 1);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Binds the menu views, works out today's date, seeds the licence check date, reads the
     * licence number and its old validity date, and trims the command log. onCreate calls it
     * before clickEvent, which depends on the bound views.
     */
    private void initView() {
        definepriceBtn = (ImageView) findViewById(R.id.btndefineprice);
        btnAboutus = (ImageView) findViewById(R.id.aboutus);
        btnFillCans = (ImageView) findViewById(R.id.btnfill);
        btnShadeSearch = (ImageView) findViewById(R.id.button_shadeSearch);
        btnSettings = (ImageView) findViewById(R.id.button_settings);
        createShadeBtn = (ImageView) findViewById(R.id.button_createshade);
        btnActivate = findViewById(R.id.btnActivate);
        textTime = findViewById(R.id.textTime);
        layoutshade = (LinearLayout) findViewById(R.id.layoutshade);
        layoutsettings = (LinearLayout) findViewById(R.id.layoutsettings);
        tv_companyLink = (TextView) findViewById(R.id.tv_companyName);
        textVersion = (TextView) findViewById(R.id.txtVersion);
        System.currentTimeMillis();

        dbHelper = DatabaseHelper.getInstance(this);

        Date date = new Date();
        // Formatting today with the pattern and parsing it back gives a Date at midnight of today
        // in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = sdf.format(date);
        String conDate = todayDate;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            LicenceRenewOn = format.parse(conDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Seed the last licence check date with an old date so the licence is revalidated in onResume
        prefs= getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // initView runs on every creation, so this overwrites any date stored by an earlier
        // successful revalidation.
        editor.putString("Date","2001-01-01");
        editor.apply();

        // The licence number is the first column of the first row.
        Cursor cursor = dbHelper.GetLicenseNo();
        cursor.moveToFirst();
        licenseno = cursor.getString(0);
        getOldLicenceValidityDate();
        // Removes command log entries between a fixed start time and Common.END_DATE.
        dbHelper.deleteCommandLog("2021-01-01 00:00",Common.END_DATE);
    }
    /**
     * Reads column 16 of the first licence row as the current validity date; with no rows the
     * field keeps its earlier value, which UpdateLicenceDetails sends to the database as it is.
     */
    public void getOldLicenceValidityDate(){
        final Cursor cursor = DatabaseHelper.getInstance(this).GetLicenceDetails();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            oldLicenceValidityDateUpTo = (cursor.getString(16));

        }
        cursor.close();
    }
    /**
     * Sets up the click handlers. The feature buttons read updatestatus and the pending update
     * version when clicked, not when set up, so later refreshes in onResume take effect.
     */
    public void clickEvent() {

        tv_companyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the company link in a browser if it is a valid web URL
                String url = tv_companyLink.getText().toString();

                // Both checks must pass: URLUtil needs a well-formed URL with a scheme, and
                // Patterns.WEB_URL needs it to match a web address. Only then is the link opened
                // with a browsable ACTION_VIEW intent.
                if (URLUtil.isValidUrl(url)) {
                    if (Patterns.WEB_URL.matcher(url).matches()) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }
            }
        });

        btnShadeSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Shade search needs tracking status 1 and no unfinished database update;
                // otherwise only the toast appears.
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_shadesearch);
                    ImageView onButtonshadecode = dialog.findViewById(R.id.btnbyProduct);
                    ImageView btnbyShadeCode = dialog.findViewById(R.id.btnbyShadecode);
                    ImageView btnbycustomShade = dialog.findViewById(R.id.btnbycustomShade);
                    ImageView btnbyhistory = dialog.findViewById(R.id.btnbyhistory);
                    ImageView btnbyhistoryupload = dialog.findViewById(R.id.btnbyhistoryUpload);

                    onButtonshadecode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Mode 1; the task's onPostExecute reads byProduct later, so it must
                            // be set before execute.
                            byProduct = 1;
                            new AsyncInitialization().execute();
                            dialog.dismiss();
                        }
                    });

                    btnbyShadeCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Mode 2 of the shade search.
                            byProduct = 2;
                            new AsyncInitialization().execute();
                            dialog.dismiss();
                        }
                    });
                    btnbycustomShade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mode 3 of the shade search.
                            byProduct = 3;
                            new AsyncInitialization().execute();
                            dialog.dismiss();
                        }
                    });

                    btnbyhistory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mode 4 of the shade search.
                            byProduct = 4;
                            new AsyncInitialization().execute();
                            dialog.dismiss();
                        }
                    });
                    btnbyhistoryupload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Upload is started without a result code, unlike the reminder path,
                            // so returning from it does not mark today's reminder as shown.
                            startActivity(new Intent(MainActivity.this, HistoryUploadActivity.class));
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    Toast toast = Toast.makeText(MainActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }
        });


        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
                // Started for a result, so that a RESULT_OK return rebuilds the version and
                // reminder message.
                startActivityForResult(settings, REQUEST_PAGE);
            }
        });
        btnActivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent license = new Intent(getBaseContext(), LicenceActivity.class);
                startActivity(license);
            }
        });

        btnFillCans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same gate as shade search: tracking status 1 and no pending database
                // update.
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {

                    // When Common.cylinder returns true, the user is told to assign colourants in
                    // Settings and no fill screen opens.
                    if (Common.cylinder(MainActivity.this)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                MainActivity.this);
                        alertDialogBuilder
                                .setMessage("Go to Settings and assign the colourants")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        // Machines of type Aquret_MN get the manual fill screen; all others get
                        // the standard fill screen.
                        if(PreferenceCommon.getInstance().getMachineType() == Common.Aquret_MN){
                            Intent manual_fill = new Intent(getBaseContext(), Manual_FillColourantsActivity.class);
                            startActivity(manual_fill);
                        }
                        else{
                            Intent fillCans = new Intent(getBaseContext(), FillColorantsActivity.class);
                            startActivity(fillCans);
                        }

                    }
                } else {
                    Toast toast = Toast.makeText(MainActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }

            }
        });

        btnAboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent aboutus = new Intent(getBaseContext(), AboutUsActivity.class);
                startActivity(aboutus);

            }
        });

        definepriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Define price checks only the tracking status, not the pending update version.
                if (updatestatus == 1) {
                    Intent price = new Intent(getBaseContext(), DefinePriceActivity.class);
                    startActivity(price);
                }
                else{
                    Toast toast = Toast.makeText(MainActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }
        });

        createShadeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create shade uses the same tracking and update gate and the same colourant check
                // as the fill button.
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {

                    if (Common.cylinder(MainActivity.this)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                MainActivity.this);
                        alertDialogBuilder
                                .setMessage("Assign colourants")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        Intent createshade = new Intent(MainActivity.this, CreateshadeActivity.class);
                        startActivity(createshade);

                    }
                }
                else{
                    Toast toast = Toast.makeText(MainActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }
        });

    }

    /**
     * Runs the shade search set-up in three steps: onPreExecute shows a spinner that cannot be
     * cancelled, doInBackground fills the shared arrays in Common, and onPostExecute dismisses the
     * spinner and opens the search screen once the arrays are ready.
     */
    public class AsyncInitialization extends AsyncTask<Void, Integer, Void> {

        ProgressDialog progressDialog;

        protected void onPreExecute() {


            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Updating Shades....");
            progressDialog.setMessage("Please wait");
            progressDialog.show();


        }

        protected Void doInBackground(Void... params) {

            // Runs off the UI thread, so it only writes static arrays and does not touch views.
            initializeVariables();

            return null;
        }

        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // This repeats the colourant check done elsewhere, so the search screen never opens
            // while Common.cylinder is true.
            if (Common.cylinder(MainActivity.this)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        MainActivity.this);
                alertDialogBuilder
                        .setMessage("Assign colourants")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                Intent shadeSearch = new Intent(MainActivity.this,ShadeSearchActivity.class);
                // Tells the search screen which of the four modes the user picked.
                shadeSearch.putExtra("ShadeSearch", byProduct);
                startActivity(shadeSearch);
            }

        }

        /**
         * Sizes each shared array from its cursor's row count and fills it in row order. The
         * standard name and code arrays hold exactly one entry per row, so with no rows they have
         * length 0. The custom arrays get one extra leading "Select option" entry: 3 custom shades
         * give length 4, with the placeholder at index 0 and the names at 1 to 3, while no custom
         * shades give length 1 holding only the placeholder.
         */
        private void initializeVariables() {

            Cursor cursor;
            int index;
            cursor = dbHelper.GetShadeName();
            // The array length comes from the row count, so the loop index never goes past it.
            Common.arrayStandardShadeName = new String[cursor.getCount()];


            if (cursor.getCount() > 0) {

                index = 0;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    Common.arrayStandardShadeName[index] = cursor.getString(0);

                    index++;

                    cursor.moveToNext();
                }
            }
            cursor.close();


            cursor = dbHelper.GetShadeCode();
            Common.arrayStandardShadeCode = new String[cursor.getCount()];


            if (cursor.getCount() > 0) {

                index = 0;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    Common.arrayStandardShadeCode[index] = cursor.getString(0);

                    index++;

                    cursor.moveToNext();
                }
            }
            cursor.close();


            cursor = dbHelper.getCustomShade();
            // The extra slot is for the placeholder entry at index 0.
            Common.arrayCustomShadename = new String[cursor.getCount() + 1];


            if (cursor.getCount() > 0) {

                index = 0;
                Common.arrayCustomShadename[index] = "  -- Select option --  ";
                index = 1;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    Common.arrayCustomShadename[index] = cursor.getString(0);

                    index++;

                    cursor.moveToNext();
                }
            } else {
                // With no rows the single slot still gets the placeholder, so a spinner built from
                // this array always has one entry.
                Common.arrayCustomShadename[0] = "  -- Select option --  ";
            }
            cursor.close();


            cursor = dbHelper.GetCustomShadeCode();
            // Same layout as the custom name array: a placeholder at index 0, then one code per
            // row.
            Common.arrayCustomShadeCode = new String[cursor.getCount() + 1];

            if (cursor.getCount() > 0) {

                index = 0;
                Common.arrayCustomShadeCode[index] = "  -- Select option --  ";
                index = 1;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    Common.arrayCustomShadeCode[index] = cursor.getString(0);

                    index++;

                    cursor.moveToNext();
                }
            } else {
                Common.arrayCustomShadeCode[0] = "  -- Select option --  ";
            }
            cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from either screen changes nothing.
        if (resultCode == RESULT_OK) {
            // Check which request we're responding to
            if (requestCode == REQUEST_PAGE) {
                populateMessage();
            }

            if (requestCode == REQUEST_PAGE_HISTORY_UPLOAD) {
                // A finished upload marks today's reminder as shown, which also satisfies one of
                // the start-up conditions in onResume.
                PreferenceCommon.getInstance().setTodayHistoryMsgShown(true);
            }
        }
    }

    /**
     * Refreshes the tracking status and pending count, offers the machine start-up screen when
     * allowed, and then checks how far today is past the licence validity date. It runs after
     * onCreate and on every return to the menu, so each check here runs again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Cursor cursor = dbHelper.GetTrackingStatus();
        cursor.moveToFirst();
        updatestatus = cursor.getInt(0);
        getHistoryCount();
        // With reminders off, pending history does not hold back the start-up prompt.
        if(PreferenceCommon.getInstance().getHistoryReminderDays()==0){
            doStartUp = true;
        }
        else{
            doStartUp = false;
        }
        // Equivalent to: tracking status 1 and at least one of reminders off, today's reminder
        // already handled, or nothing waiting to upload.
        if ((doStartUp && updatestatus==1) || (updatestatus==1 && PreferenceCommon.getInstance().getTodayHistoryMsgShown()) || (updatestatus==1 && totalCount == 0)) {
            tv_companyLink.setText(PreferenceCommon.getInstance().getCompanyName());
            // The manual machine type gets no home, purge or recycle prompt.
            if (PreferenceCommon.getInstance().getMachineType() != Common.Aquret_MN) {

                // AP and AR are the first two columns of the first auto-purge tracking row; AR
                // equal to 1 turns on the recycle prompt.
                Cursor cursor2 = dbHelper.GetAutoPurgeTrack();
                cursor2.moveToFirst();
                int AP = cursor2.getInt(0);
                int AR = cursor2.getInt(1);
                // The home move message is the default; the branches below replace it with a purge
                // or recycle message when needed.
                String message = "Machine needs to move to home position. Click OK to continue...";
                // When AP is non-zero, a required purge comes before auto recycle, and recycle is
                // only asked for when AR is 1 and AUTO_RECYCLE_FUNCTION is false.
                if (AP != 0) {

                    if (Common.requireStartupHome() || doMachineStartup) {

                        if (!Common.HOME_FUNCTION) {
                            if ((Common.requireStartupPurge())) {
                                message = "Purge needs to be done. Click OK to continue...";
                            } else if (AR == 1) {
                                if (!Common.AUTO_RECYCLE_FUNCTION) {
                                    message = "Auto Recycle needs to be done. Click OK to continue";
                                }
                            }

                            // Cleared before the dialog shows, so returning from the start-up
                            // screen does not prompt again unless Common.requireStartupHome() is
                            // true.
                            doMachineStartup = false;
                            if (!message.isEmpty()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        MainActivity.this);
                                alertDialogBuilder
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Every prompt, whether home, purge or recycle,
                                                // leads to the same start-up screen.
                                                Intent StartUpIntent = new Intent(getBaseContext(), MachineStartUpActivity.class);
                                                startActivity(StartUpIntent);
                                            }
                                        });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }

                    }
                } else if (Common.requireStartupHome() || doMachineStartup) {
                    if (!Common.HOME_FUNCTION) {
                        if (AR == 1) {
                            message = "Auto Recyle needs to be done. Click OK to continue";
                        }

                        doMachineStartup = false;
                        if (!message.isEmpty()) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    MainActivity.this);
                            alertDialogBuilder
                                    .setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent StartUpIntent = new Intent(getBaseContext(), MachineStartUpActivity.class);
                                            startActivity(StartUpIntent);
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                }
            }
        }

        // Today is formatted and parsed back to get a midnight Date; format1 uses the English
        // locale.
        final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = sdf.format(currentDate);
        String endDate = todayDate;
        Date date2;

        try {
            date2 = format1.parse(endDate);
        } catch (Exception e) {
            e.printStackTrace();
            date2 = null;
        }
        try {
            // Whole days past the validity date, using integer division by 86,400,000 ms. For
            // example, 40 days past with RecheckDays 30 and a grace period of 7 gives 40 > 37, so
            // the menu is locked. If date2 could not be parsed it stays null, and the exception
            // this causes is caught below, which skips the whole licence step.
            long diff = date2.getTime() - Common.LicenceValidityDateUpTo.getTime();
            long diffDays = diff / (24 * 1000 * 60 * 60);
            if (diffDays > (Common.RecheckDays + Common.RecheckGracePeriod)) {
                Toast.makeText(MainActivity.this, "We could not revalidate your license. On the license " +
                        "activation page, please re-enter your license number and click activate. You need an " +
                        "internet connection for the same", Toast.LENGTH_LONG).show();
                // Unlike the history block, Settings is hidden too, so Activate is the only way
                // forward.
                btnAboutus.setVisibility(View.GONE);
                btnFillCans.setVisibility(View.GONE);
                btnSettings.setVisibility(View.GONE);
                btnShadeSearch.setVisibility(View.GONE);
                createShadeBtn.setVisibility(View.GONE);
                layoutshade.setVisibility(View.GONE);
                layoutsettings.setVisibility(View.GONE);
                btnActivate.setVisibility(View.VISIBLE);
            } else {
                prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
                // The key always holds a date, because initView seeds it, or a later successful
                // check replaces it.
                String restoredText = prefs.getString("Date", null);
                if (restoredText != null) {
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        lastlicchecked = format.parse(prefs.getString("Date", null));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (lastlicchecked != Common.TodayDate && isNetworkAvaliable()) {
                    // On API 23 and up the phone state permission is needed to read the device id;
                    // checkpermission shows a toast when it is missing, and the second check
                    // leaves onResume early.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        if (checkpermission()) {
                            TelephonyManager telephonyManager = (TelephonyManager)
                                    getSystemService(Context.TELEPHONY_SERVICE);
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // The device id is what the request sends as its "mac" parameter.
                            Emei_No = telephonyManager.getDeviceId();
                            UpdateLicenceDetails();

                        }
                    } else {
                        // code for lollipop and pre-lollipop devices
                        TelephonyManager telephonyManager = (TelephonyManager)
                                getSystemService(Context.TELEPHONY_SERVICE);
                        Emei_No = telephonyManager.getDeviceId();
                        UpdateLicenceDetails();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the device id and licence number as form parameters, with a 30 second timeout.
     * onSuccess only stores the body; onFinish, which the library calls after success or failure,
     * parses it. Clearing asynchResult first means a failed request leaves it empty, so onFinish
     * does nothing.
     */
    public void UpdateLicenceDetails() {
        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        asynchResult = "";
        params.put("mac", Emei_No);
        params.put("key", licenseno);

        client.post(URL, params, new AsyncHttpResponseHandler() {
            public void onStart() {

                super.onStart();
            }

            ;

            public void onFinish() {
                super.onFinish();
                if (!asynchResult.isEmpty()) {
                    try {
                        String response = asynchResult;
                        // The body is expected to be a JSON array; each element is read as a
                        // string and then parsed as an object carrying a status field.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            String item = jsonArray.getString(i);
                            JSONObject jsonObject = new JSONObject(item);
                            String statusResp = jsonObject.getString("status");
                            // SUCCESS stores validuptill both as the "Date" preference, through a
                            // synchronous commit, and in the database next to the old validity
                            // date; FAILURE is ignored; ERROR shows the server's result text in an
                            // error dialog.
                            if (statusResp.equals("SUCCESS")) {

                                prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Date", jsonObject.getString("validuptill"));
                                editor.commit();

                                dbHelper= DatabaseHelper.getInstance(MainActivity.this);
                                dbHelper.UpdateLicenceDetails(oldLicenceValidityDateUpTo,jsonObject.getString("validuptill"));

                            } else if (statusResp.equals("FAILURE")) {

                            } else if (statusResp.equals("ERROR")) {

                                asynchMessage = jsonObject.getString("result");

                                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText(asynchMessage)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();

                                            }
                                        })
                                        .show();

                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        asynchMessage = "Error in login.";
                    }
                }

            }

            ;

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // Only logged; onFinish still runs afterwards and finds asynchResult empty.
                Log.d(TAG, "Send Login Notification Failure");
            }

            ;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                asynchResult = new String(responseBody);
                Log.d(TAG, "onSuccess : " + asynchResult);
            }
        });
    }

    /**
     * Reports a connection when either the mobile or the Wi-Fi network is in the CONNECTED state.
     */
    private boolean isNetworkAvaliable() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;

    }

    /**
     * Request code for the phone state permission that onCreate asks for;
     * onRequestPermissionsResult matches on it.
     */
    private static final int READ_PHONE_STATE = 300;
    private static final String[] PERMS = {
            Manifest.permission.READ_PHONE_STATE
    };


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {

        // Sends the task to the background instead of finishing, so the menu activity and its
        // state stay alive.
        moveTaskToBack(true);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 300 is handled; a granted permission returns quietly and a denied one
        // shows a toast.
        switch (requestCode) {
            case READ_PHONE_STATE:
                if (canAccessPhone()) {
                    return;
                } else {
                    Toast.makeText(this, "You need to grant Phone Read State permission!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //check to see if the phone state permission is granted
    private boolean canAccessPhone() {
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE));
    }

    /**
     * Same test as canAccessPhone, but it also tells the user by toast when the permission is
     * missing; onResume uses it before reading the device id.
     */
    public boolean checkpermission() {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Please provide Read Phone state permission", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    public void printText(){


        // Each call adds the data value and a "~" separator, then saves the whole text so far; two
        // calls save data~data~.
        this.Serialdatalog = this.Serialdatalog + data + "~";

        Common.SaveLogFile(this.Serialdatalog);

    }


}
