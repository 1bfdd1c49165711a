package app.spectrum.com;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.spectrum.com.files_utils.FileUtils;
import app.spectrum.com.model.CalibrationModel;
import app.spectrum.com.model.Colourant;
import app.spectrum.com.model.Customshade;
import app.spectrum.com.model.Cylinder;
import app.spectrum.com.model.MachineModel;
import app.spectrum.com.model.Setup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Log tag for the export, download and import log lines; it is the fully qualified class name.
     */
    private static  final String TAG = SettingsActivity.class.getName();

    /**
     * Passwords read from the setup row in onCreate, plus the stored login value. Every role check
     * on this screen compares user against these three passwords rather than reading a separate
     * role field.
     */
    String admin, deler, genaral, user;
    /**
     * Buttons looked up in initView and given listeners in clickEvent. Both methods run again on
     * every onResume, so these references are refreshed each time the screen returns.
     */
    ImageView btnColourAssignment, btnMachineSetup, btnMaintanance, btnCalibration, btnChangePassword, btnlogout, btnUpdate,
            btnShadeexportimport,
            btnfillcanexportimport,
            btnActivate, btnAgitation, btnDisplayPrice, btnDownloadCallibration, btnbyhistoryUpload, btnHistoryExport, btnChangePasswordManual, btnlogoutManual, btnchipVersion;
    ImageView btnDBImport, btnDBExport, definepriceBtn;

    /**
     * Request codes for the file picker. onActivityResult uses them to pick the import routine,
     * and uploadFileUri uses them to pick the cache file name.
     */
    private static final int PICK_CUSTOM_SHADE_REQUEST = 1;
    private static final int PICK_FILLCAN_FILE_REQUEST = 2;

    private static final int PICK_Restore_Database = 3;

    ImageView btncalibrationexportimport;
    private static final int PICK_CALIBRATION_FILE_REQUEST = 4;

    /**
     * Last path segment of a file-scheme import, set by uploadfile and used as the name of the
     * copy inside root.
     */
    String Filepathname = "";
    File root = null;
    /**
     * Cache copy of the most recently picked import file, set in onActivityResult just before the
     * matching importer runs.
     */
    File myFile = null;
    /**
     * Bound to the main looper in onCreate. The export methods run on AsyncTask worker threads and
     * post their result toasts through it.
     */
    Handler mainHandler;
    LinearLayout Label_Maintenance_calibration;

    /**
     * Filled by checkcolourantFillCan from the first column of Getcolourant; its 16 fixed slots
     * are the codes that method compares the imported names against.
     */
    String[] colourantcode = new String[16];
    String[] colurantcode = new String[16];
    /**
     * Re-read from GetPricePassword on each press of the define-price or display-price button;
     * column 0 is the admin value and column 1 the dealer value.
     */
    String PricePassword, dealerPricePassword;
    /**
     * Progress dialog shared by all four export tasks. Each task creates a new one in onPreExecute
     * and dismisses whatever this field holds in onPostExecute.
     */
    ProgressDialog progDailog;

    /**
     * Indeterminate dialog shown while a calibration download is in flight; created in onStart and
     * dismissed in onFinish.
     */
    ProgressDialog mDialog;

    /**
     * First column of every GetColor row, rebuilt in initView. Downloaded and imported calibration
     * rows are saved only when their colourant code appears in this list.
     */
    ArrayList<String> arrayListColorantCode;

    /**
     * Replaced with a fresh client on each download, so this initial instance only matters until
     * the first request.
     */
    AsyncHttpClient client = new AsyncHttpClient();

    /**
     * asynchResult holds the raw body of the last successful download response and is reset before
     * each request, so onFinish tells a reply from no reply by emptiness.
     */
    String asynchResult = "", asynchMessage = "";
    /**
     * Read once when the activity is constructed; the layout choice, the manual menu hiding and
     * the machine-setup route all branch on it.
     */
    int MachineType = PreferenceCommon.getInstance().getMachineType();
    String selectedModel = "";
    /**
     * First column of GetTrackingStatus; the value 1 unlocks the gated buttons. It is read in
     * onCreate and again in every onResume.
     */
    int updatestatus;
    /**
     * Static lists filled by the fill-can and calibration imports. Because they are static they
     * outlive this activity instance, so each import clears its lists before filling them.
     */
    public static ArrayList<Colourant> colourantarrayList = new ArrayList<Colourant>();
    public static ArrayList<CalibrationModel> colourantCodearrayList = new ArrayList<CalibrationModel>();
    public static ArrayList<Cylinder> cylinderarrayList = new ArrayList<Cylinder>();

    /**
     * Database helper used for every query and write on this screen.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    int totalcolour;
    String[] arrModel;
    /**
     * Endpoint for calibration downloads, built from the base URL preference once, when the
     * activity object is constructed.
     */
    String URL = PreferenceCommon.getInstance().getBASE_URL() + "getcalibration.php";
    private String LicenseNo = "";
    /**
     * Model presets offered in the machine-setup model picker, rebuilt on every initView call.
     */
    ArrayList<MachineModel> machineModelList;
    MachineModel machineModel;

    /**
     * Index of the preset last reported by the picker spinner. It is -1 until the spinner reports
     * a selection, and the OK handler reads it to choose the preset to save.
     */
    int selectedPosition = -1;

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every layout
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user entry holds the value stored at login, which is compared to the three setup
        // passwords below to choose a role. A missing entry leaves user null.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        user = prefs.getString("user", null);

        // File-scheme imports are copied into the same cache folder as content-scheme ones.
        root = new File(Common.GetRootDirectory(), "ACD CacheDirectory");
        root.mkdirs();

        // Reads the three passwords. If the setup table has several rows, the loop keeps the last
        // row's values; an empty table leaves all three null.
        DatabaseHelper dbhelper = DatabaseHelper.getInstance(SettingsActivity.this);
        Cursor cursor = dbhelper.GetSetup();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            admin = cursor.getString(cursor.getColumnIndex("AdminPassword"));
            deler = cursor.getString(cursor.getColumnIndex("DealerPassWord"));
            genaral = cursor.getString(cursor.getColumnIndex("GeneralUserPassword"));

            cursor.moveToNext();
        }
        cursor.close();

        // The role is chosen by which password user equals, tested in the order admin, dealer,
        // general. If two roles share a password the earlier test wins; for example, equal admin
        // and dealer passwords give the admin layout. The manual machine type gets the _manual
        // layout variants.
        if (MachineType != Common.Aquret_MN) {
            if (user.equals(admin)) {
                setContentView(R.layout.activity_admin_settings);
            } else if (user.equals(deler)) {
                setContentView(R.layout.activity_dealer_settings);
            } else if (user.equals(genaral)) {
                setContentView(R.layout.activity_general_user_settings);
            }
        } else if (MachineType == Common.Aquret_MN) {
            if (user.equals(admin)) {
                setContentView(R.layout.activity_admin_settings_manual);
            } else if (user.equals(deler)) {
                setContentView(R.layout.activity_dealer_settings_manual);
            } else if (user.equals(genaral)) {
                setContentView(R.layout.activity_general_user_settings_manual);
            }
        }

        // The home arrow is handled by onOptionsItemSelected, which finishes the screen with
        // RESULT_OK.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        // initView must run before manualMachineMenuSetup and clickEvent, because both use the
        // view fields it fills.
        initView();
        // For the manual machine type only the admin keeps the manual change-password item. Dealer
        // and general users have it hidden and see the manual logout item instead.
        if (MachineType == Common.Aquret_MN) {
            manualMachineMenuSetup();
            if (user.equals(admin)) {
                btnChangePasswordManual.setVisibility(View.VISIBLE);
            } else if (user.equals(deler)) {
                btnChangePasswordManual.setVisibility(View.GONE);
                btnlogoutManual.setVisibility(View.VISIBLE);
            } else if (user.equals(genaral)) {
                btnChangePasswordManual.setVisibility(View.GONE);
                btnlogoutManual.setVisibility(View.VISIBLE);
            }
        }

        // Asks for storage read and write permission when either is missing; the screen does not
        // wait for the answer before binding listeners.
        requestAppPermissions();
        clickEvent();

        // Takes the first column of the first row as the tracking status, so the query must return
        // at least one row.
        Cursor curUpdatestatus = dbhelper.GetTrackingStatus();
        curUpdatestatus.moveToFirst();
        updatestatus = curUpdatestatus.getInt(0);
        // mainHandler is set only here, after the listeners are bound. The exports that post
        // through it can only start from a later click.
        mainHandler = new Handler(this.getMainLooper());

    }

    /**
     * Looks up every view field and shows the chip-version item only when the stored chip version
     * is 2. It also rebuilds the colourant code list, the license number and the model presets.
     * Called from onCreate and again from every onResume.
     */
    public void initView() {

        btnColourAssignment = findViewById(R.id.btnColourAssignment);
        btnMachineSetup = findViewById(R.id.btnMachineSetup);
        btnMaintanance = findViewById(R.id.btnMaintenance);
        btnCalibration = findViewById(R.id.btnCalibration);
        definepriceBtn = findViewById(R.id.btndefineprice);
        btnDownloadCallibration = findViewById(R.id.btnDownloadCallibration);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        btnlogout = findViewById(R.id.btnlogout);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnShadeexportimport = findViewById(R.id.btnshadeexportimport);
        btnActivate = findViewById(R.id.btnActivate);
        btnDisplayPrice = findViewById(R.id.btnDisplayPrice);
        Label_Maintenance_calibration = findViewById(R.id.Label_Maintenance_calibration);
        btnlogoutManual = findViewById(R.id.btnlogoutManual);
        btnChangePasswordManual = findViewById(R.id.btnChangePasswordManual);
        btnfillcanexportimport = findViewById(R.id.btnfillcanexportimport);
        btnchipVersion = findViewById(R.id.btnchipVersion);
        btnbyhistoryUpload = findViewById(R.id.btnbyhistoryUpload);
        btnAgitation = findViewById(R.id.btnAgitation);
        btnDBImport = findViewById(R.id.btnDBImport);
        btnDBExport = findViewById(R.id.btnDBExport);
        btnHistoryExport = findViewById(R.id.btnhistoryexport);
        btncalibrationexportimport = findViewById(R.id.btncalibrationexportimport);

        // The first column of the first GetChipVersion row decides the chip item: 2 shows it and
        // any other value hides it.
        Cursor cursorgetchipVersion = dbHelper.GetChipVersion();
        cursorgetchipVersion.moveToFirst();
        int version = cursorgetchipVersion.getInt(0);
        cursorgetchipVersion.close();


        if (version == 2) {
            btnchipVersion.setVisibility(View.VISIBLE);
        } else {
            btnchipVersion.setVisibility(View.GONE);
        }

        // Collects the first column of every colour row. The outer while only guards against an
        // empty cursor: after moveToFirst on zero rows, isAfterLast is already true, so nothing
        // runs. Otherwise the do/while walks every row once and leaves the cursor after the last
        // row, which ends the outer loop.
        Cursor cursor = dbHelper.GetColor();
        totalcolour = cursor.getCount();
        cursor.moveToFirst();
        arrayListColorantCode = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            do {

                String Color = cursor.getString(0);
                arrayListColorantCode.add(Color);

            } while (cursor.moveToNext());

        }

        // Caches the license number from the first row into LicenseNo.
        Cursor cursorLicense = dbHelper.GetLicenseNo();
        cursorLicense.moveToFirst();
        this.LicenseNo = cursorLicense.getString(0);
        cursorLicense.close();

        // Four presets, each built from literal values. The picker shows them through an
        // ArrayAdapter, which displays each element's toString(), and the Setup built on OK reads
        // its fields back through the preset's getters.
        machineModelList = new ArrayList<MachineModel>();
        machineModelList = new ArrayList<MachineModel>();
        machineModelList.add(new MachineModel("Aquet SQE/Z FD - shots", 1, 1500f, 150f, 6, 3, 1, 1, "Berger Paints", 0.616f, 0));
        machineModelList.add(new MachineModel("Aquet SQZ FD+ - shots", 2, 1500f, 150f, 6, 3, 1, 1, "Berger Paints", 0.616f, 0));
        machineModelList.add(new MachineModel("Aquret SQC FD - shots", 1, 2500f, 250f, 6, 3, 1, 1, "Berger Paints", 0.616f, 0));
        machineModelList.add(new MachineModel("Aquret SQC FD+ - Shots", 2, 2500f, 250f, 6, 3, 1, 1, "Berger Paints", 0.616f, 0));


    }

    /**
     * Hides the maintenance, calibration, download-calibration, chip-version, change-password and
     * standard logout items, and shows the manual logout item. Only onCreate calls this, after
     * initView and only for the manual machine type.
     */
    private void manualMachineMenuSetup() {
        Label_Maintenance_calibration.setVisibility(View.GONE);
        btnMaintanance.setVisibility(View.GONE);
        btnCalibration.setVisibility(View.GONE);
        btnDownloadCallibration.setVisibility(View.GONE);
        btnchipVersion.setVisibility(View.GONE);
        btnChangePassword.setVisibility(View.GONE);
        btnlogout.setVisibility(View.GONE);
        btnlogoutManual.setVisibility(View.VISIBLE);
    }

    /**
     * Binds a listener to every button. Calling it again replaces each listener, because
     * setOnClickListener keeps only one per view, so the second call from onResume does not stack
     * handlers. Gated handlers show the same not-up-to-date toast when their gate fails.
     */
    public void clickEvent() {

        btnMachineSetup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Gate shared by the fully gated buttons: the tracking status must be 1 and no
                // database update may be pending, which the code reads as an empty update-version
                // preference.
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {

                    // When Common.cylinder returns true, setup is blocked with a prompt to assign
                    // colourants first. The manual setup screen, the model picker and the plain
                    // setup screen are only reached when it returns false.
                    if(Common.cylinder(SettingsActivity.this)){
                        // The dialog carries only a message; OK closes it and no screen opens.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder
                                .setMessage("Assign the colourants")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.create().show();
                    }else if (MachineType == Common.Aquret_MN) {
                        Intent i = new Intent(SettingsActivity.this, ManualMachineSetupActivity.class);
                        startActivity(i);
                    }else if (Common.IsBergerCompany() && !PreferenceCommon.getInstance().getModelSelect()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder.setMessage("Select Model");

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.custom_layout_spinner, null);

                        builder.setView(layout);
                        final Spinner spinnermodel = (Spinner) layout.findViewById(R.id.spinnermodel);
                        ArrayList<MachineModel> ModelList = machineModelList;

                        // The adapter wraps the live preset list, so the resetValue set on the
                        // chosen element is what SaveModelDetails later receives.
                        final ArrayAdapter<MachineModel> adapter = new ArrayAdapter<MachineModel>(SettingsActivity.this, R.layout.spinner, ModelList);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnermodel.setAdapter(adapter);

                        spinnermodel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                // Marks the chosen preset and records its index for the OK
                                // handler. Changing the choice marks the new preset without
                                // clearing the earlier one; only the preset at selectedPosition is
                                // saved.
                                machineModelList.get(position).setResetValue(1);
                                selectedPosition = position;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                                Toast toast = Toast.makeText(SettingsActivity.this, "Please Select Model", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Two writes run in order: first the preset's details, then a
                                // Setup built from its getters into the setup table. Only when
                                // both succeed is ModelSelect set and MachineSetupActivity opened.
                                // A failure leaves the flag false, so the picker appears again on
                                // the next click.
                                if (dbHelper.SaveModelDetails(machineModelList.get(selectedPosition))) {
                                    Setup setup = new Setup(
                                            machineModelList.get(selectedPosition).getGraduationLevelID(),
                                            machineModelList.get(selectedPosition).getCanSizeType(),
                                            machineModelList.get(selectedPosition).getPriceOnProduct(),
                                            machineModelList.get(selectedPosition).getCanMaxLevel(),
                                            machineModelList.get(selectedPosition).getCanMinLevel(),
                                            machineModelList.get(selectedPosition).getQtyPerShot(),
                                            machineModelList.get(selectedPosition).getDisableEditShade(),
                                            machineModelList.get(selectedPosition).getModelName(),
                                            machineModelList.get(selectedPosition).getSystemUnitID(),
                                            machineModelList.get(selectedPosition).getUseMRP()
                                    );


                                    if (dbHelper.UpdateSetUpFromModelConfig(setup)) {
                                        PreferenceCommon.getInstance().setModelSelect(true);
                                        Intent i = new Intent(SettingsActivity.this, MachineSetupActivity.class);
                                        startActivity(i);
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    } else {
                        Intent i = new Intent(SettingsActivity.this, MachineSetupActivity.class);
                        startActivity(i);
                    }

                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Colourant assignment uses the standard gate and nothing else.
        btnColourAssignment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                    Intent i = new Intent(SettingsActivity.this, ColourantActivity.class);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        btnAgitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                    Intent i = new Intent(SettingsActivity.this, AgitationSetupActivity.class);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });

        // Licence activation opens without any database gate, so it stays reachable when the
        // database is out of date.
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), LicenceActivity.class);
                startActivity(i);
            }
        });

        btnMaintanance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {

                    Intent i = new Intent(SettingsActivity.this, MaintenenceActivity.class);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Calibration applies the same assign-colourants check as machine setup before opening
        // CalibrationActivity.
        btnCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                    if(Common.cylinder(SettingsActivity.this)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder
                                .setMessage("Assign the colourants")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.create().show();
                    }else {
                        Intent i = new Intent(SettingsActivity.this, CalibrationActivity.class);
                        startActivity(i);
                    }
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

        });

        definepriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both price passwords are re-read on each press, so a change made on another
                // screen applies at once. The admin must enter the column 0 value, the dealer the
                // column 1 value, and any other user opens the price screen directly.
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                    Cursor cursorrprice = null;
                    cursorrprice = dbHelper.GetPricePassword();
                    cursorrprice.moveToFirst();
                    PricePassword = cursorrprice.getString(0);
                    dealerPricePassword = cursorrprice.getString(1);

                    if (user.equals(admin)) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.custom_dialog_pricepassword, null);
                        Button cancleBtn = (Button) layout.findViewById(R.id.btnPriceCancle);
                        Button okBtn = (Button) layout.findViewById(R.id.btnPriceOk);
                        builder.setView(layout);
                        final EditText edtPricePassword = (EditText) layout.findViewById(R.id.editPricePassword);
                        final AlertDialog alertDialog = builder.create();
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Input is trimmed before comparison, so surrounding spaces are
                                // ignored. A wrong password closes the dialog as well as showing a
                                // toast, so each retry starts again from the button.
                                if (edtPricePassword.getText().toString().trim().equals(PricePassword)) {
                                    Intent i = new Intent(getBaseContext(), DefinePriceActivity.class);
                                    startActivity(i);
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(SettingsActivity.this, "Please Enter Correct Password", Toast.LENGTH_SHORT).show();
                                    alertDialog.dismiss();
                                }
                            }
                        });
                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    } else if (user.equals(deler)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.custom_dialog_pricepassword, null);
                        builder.setView(layout);
                        Button cancleBtn = (Button) layout.findViewById(R.id.btnPriceCancle);
                        Button okBtn = (Button) layout.findViewById(R.id.btnPriceOk);
                        builder.setView(layout);
                        final EditText edtPricePassword = (EditText) layout.findViewById(R.id.editPricePassword);
                        final AlertDialog alertDialog = builder.create();

                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same flow as the admin branch, checked against the dealer price
                                // password.
                                if (edtPricePassword.getText().toString().trim().equals(dealerPricePassword)) {
                                    Intent i = new Intent(getBaseContext(), DefinePriceActivity.class);
                                    startActivity(i);
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(SettingsActivity.this, "Please Enter Correct Password", Toast.LENGTH_SHORT).show();
                                    alertDialog.dismiss();
                                }
                            }
                        });
                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    } else {
                        Intent i = new Intent(getBaseContext(), DefinePriceActivity.class);
                        startActivity(i);
                    }
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // The download needs the license number and a non-empty machine serial, each read from the
        // first row of its query.
        btnDownloadCallibration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {


                    if(Common.cylinder(SettingsActivity.this)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                        builder
                                .setMessage("Assign the colourants")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.create().show();
                    }else {

                        Cursor curLicense = dbHelper.GetLicenseNo();
                        curLicense.moveToFirst();
                        String licenseKey = curLicense.getString(0);
                        curLicense.close();
                        Cursor curSerial = dbHelper.GetSerial();
                        curSerial.moveToFirst();
                        String serial = curSerial.getString(0);
                        curSerial.close();
                        // A null or empty serial stops here before any network call, and the toast
                        // directs the user to Machine Setup.
                        if (serial != null && !serial.isEmpty()) {
                            downloadCalibration(licenseKey, serial);
                        } else {
                            Toast toast = Toast.makeText(SettingsActivity.this, "Please enter serial number of machine in Machine Setup to download calibration", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }
        });

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The standard and manual change-password items open the same screen, with no
                // gate.
                Intent i = new Intent(getBaseContext(), ChangePasswordActivity.class);
                startActivity(i);
            }
        });

        btnChangePasswordManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), ChangePasswordActivity.class);
                startActivity(i);
            }
        });

        // The update screen opens without any gate, so it stays reachable while the other items
        // are locked out.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SettingsActivity.this, UpdateActivity.class);
                startActivity(i);
            }
        });

        btnDisplayPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Price-display options open for the admin and for any user who is not the dealer;
                // a dealer press does nothing after reading the passwords. Because admin is tested
                // first, a value equal to both the admin and dealer passwords still opens the
                // dialog.
                if (updatestatus == 1 && PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                    Cursor cursorrprice = null;
                    cursorrprice = dbHelper.GetPricePassword();
                    cursorrprice.moveToFirst();
                    PricePassword = cursorrprice.getString(0);
                    dealerPricePassword = cursorrprice.getString(1);

                    if (user.equals(admin)) {
                        Pricedisplay();

                    } else if (!user.equals(deler)) {
                        Pricedisplay();
                    }
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        btnShadeexportimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export needs only updatestatus == 1. Import additionally requires an empty
                // update version, which is checked inside the dialog.
                if (updatestatus == 1) {
                    final Dialog dialog = new Dialog(SettingsActivity.this);
                    dialog.setContentView(R.layout.custom_exportimport);
                    dialog.setTitle("Custom Shades Export Import");
                    ImageView exportButton = (ImageView) dialog.findViewById(R.id.btnExport);
                    ImageView importButton = (ImageView) dialog.findViewById(R.id.btnImport);

                    exportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                // Runs the CSV write and the mail hand-off on an AsyncTask. Its
                                // progress dialog replaces the export/import dialog dismissed just
                                // above.
                                new CustomShadeExportOperation().execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    importButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                                dialog.dismiss();
                                // The picked file comes back through onActivityResult under this
                                // request code.
                                showFileChooser(PICK_CUSTOM_SHADE_REQUEST);
                            } else {
                                Toast toast = Toast.makeText(SettingsActivity.this, "Database update is not successfull. Please update your database", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                        }
                    });
                    dialog.show();
                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        btnfillcanexportimport.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same gating as the custom shade button: updatestatus alone for export, plus an
                // empty update version for import.
                if (updatestatus == 1) {
                    final Dialog dialog = new Dialog(SettingsActivity.this);
                    dialog.setContentView(R.layout.custom_fillcan_exportimport);
                    dialog.setTitle("Fillcan Export Import");
                    ImageView exportButton = (ImageView) dialog.findViewById(R.id.btnExport);
                    ImageView importButton = (ImageView) dialog.findViewById(R.id.btnImport);

                    exportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                new FillCanExportOperation().execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                    importButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                                dialog.dismiss();
                                showFileChooser(PICK_FILLCAN_FILE_REQUEST);
                            } else {
                                Toast toast = Toast.makeText(SettingsActivity.this, "Database update is not successfull. Please update your database", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                    dialog.show();

                } else {
                    Toast toast = Toast.makeText(SettingsActivity.this, "Database is not up-to-date. Please update your database", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        }));

        // Unlike the shade and fill-can buttons, calibration export and import open without
        // checking updatestatus; only the import side checks the pending update version.
        btncalibrationexportimport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setContentView(R.layout.custom_calibration_exportimport);
                dialog.setTitle("Calibration Export Import");
                ImageView exportButton = (ImageView) dialog.findViewById(R.id.btnCalibrationExport);
                ImageView importButton = (ImageView) dialog.findViewById(R.id.btnCalibrationImport);

                exportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        try {
                            new CalibrationExportOperation().execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                importButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PreferenceCommon.getInstance().getDBUpdateVersion().equals("")) {
                            dialog.dismiss();
                            showFileChooser(PICK_CALIBRATION_FILE_REQUEST);
                        } else {
                            Toast toast = Toast.makeText(SettingsActivity.this, "Database update is not successfull. Please update your database", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Chip version, history upload and the database import and export screens below all open
        // without any gate.
        btnchipVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), ChipVersion.class);
                startActivity(i);
            }
        });

        btnbyhistoryUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), UploadHistory.class);
                startActivity(i);
            }
        });

        // The standard and manual logout items share the same confirmation dialog.
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        btnlogoutManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        btnDBImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), DBImportActivity.class);
                startActivity(i);

            }
        });

        btnDBExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SettingsActivity.this, DBExportActivity.class);
                startActivity(i);
            }
        });

        // History export starts straight from the button, with no dialog and no gate.
        btnHistoryExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new HistoryExportOperation().execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes a zip at destPath holding one entry named after the source file, copying the file's
     * bytes through a 1 KiB buffer. A directory path fails to open as a stream, and like any other
     * I/O error it is only logged.
     */
    private void zipFolder(String sourcePath, String destPath) {
        try {
            FileOutputStream fos = new FileOutputStream(destPath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File srcFile = new File(sourcePath);
            Log.d("", "Zip directory: " + srcFile.getName());
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(srcFile);
            zos.putNextEntry(new ZipEntry(srcFile.getName()));
            int length;

            // read returns -1 at end of stream, which ends the loop. It cannot return 0 here
            // because the buffer has non-zero length.
            while ((length = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, length);
            }
            zos.closeEntry();
            fis.close();
            zos.close();
        } catch (IOException ioe) {
            Log.e("", ioe.getMessage());
        }
    }

    /**
     * Asks for confirmation in a custom dialog. Cancel only dismisses it, and OK logs the user
     * out.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.logout_dialog, null);
        Button cancleBtn = (Button) layout.findViewById(R.id.btnPriceCancle);
        Button okBtn = (Button) layout.findViewById(R.id.btnPriceOk);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        // Order on OK: start the login screen with CLEAR_TOP and an EXIT extra, clear every
        // MyPrefs entry (including the stored login value) with a synchronous commit, then close
        // this task's activities with finishAffinity.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
                SharedPreferences app_prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                app_prefs.edit().clear().commit();
                finishAffinity();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the license key and serial to URL. onSuccess only stores the body; all parsing,
     * database writes and user messages happen in onFinish, which runs after onSuccess or
     * onFailure.
     */
    public void downloadCalibration(String key, String serial) {
        RequestParams params = new RequestParams();
        // A fresh client per call, with a 30 000 ms (30 s) timeout.
        client = new AsyncHttpClient();
        client.setTimeout(30000);
        // Cleared so a body from an earlier call cannot be mistaken for this reply. A failed
        // request leaves it empty, and onFinish then shows the no-response alert.
        asynchResult = "";

        params.put("key", key);
        params.put("serial", serial);

        // The handler's callbacks fire in the order onStart, then onSuccess or onFailure, then
        // onFinish.
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();

                mDialog = ProgressDialog.show(SettingsActivity.this, "Please wait...", "Authenticating data ...", true);
                mDialog.setIndeterminate(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mDialog.dismiss();


                // An empty body, from a failure or an empty successful reply, shows the
                // no-response alert and leaves the database unchanged.
                if (asynchResult.isEmpty()) {
                    new SweetAlertDialog(SettingsActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("")
                            .setContentText("No response from server. Please try again.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                }
                            })
                            .show();

                } else {
                    try {
                        // The reply must be a JSON array of objects, each holding status and
                        // result. The loop keeps the last element's pair, so with a SUCCESS object
                        // followed by an ERROR object, the ERROR branch runs. On SUCCESS, result
                        // is itself a JSON array string of calibration rows.
                        JSONArray jResults = new JSONArray(asynchResult);
                        String status = "";
                        String result = "";
                        for (int i = 0; i < jResults.length(); i++) {
                            JSONObject jStatus = new JSONObject(jResults.getString(i));
                            status = jStatus.getString("status");
                            result = jStatus.getString("result");

                        }
                        // A status other than SUCCESS, FAILURE or ERROR, or an empty outer array
                        // that leaves status empty, ends without any message.
                        if (status.equals("SUCCESS")) {
                            jResults = new JSONArray(result);
                            // Stored calibration is deleted before the row count is checked, so an
                            // empty result array leaves the table empty and shows the upload-CSV
                            // toast.
                            dbHelper.DeleteCalibration();
                            if (jResults.length() == 0) {
                                Toast.makeText(SettingsActivity.this, "Please Upload CSV file and try again.No data for calibration uploaded.", Toast.LENGTH_LONG).show();
                            } else {
                                for (int i = 0; i < jResults.length(); i++) {
                                    String User_role = "";
                                    // History rows record a role label from Common.User_Role: 0
                                    // gives Admin, 1 Dealer and 2 User; any other value leaves the
                                    // label empty.
                                    if (Common.User_Role == 0) {
                                        User_role = "Admin";
                                    } else if (Common.User_Role == 1) {
                                        User_role = "Dealer";
                                    } else if (Common.User_Role == 2) {
                                        User_role = "User";
                                    }
                                    CalibrationModel calibrationModel = new CalibrationModel();
                                    JSONObject jObj = jResults.getJSONObject(i);
                                    // Range and CalibrationFactor arrive as strings and are parsed
                                    // as floats. A value that does not parse throws into the catch
                                    // below; rows saved before it stay saved and the remaining
                                    // rows are skipped.
                                    calibrationModel.setColorantCode(jObj.getString("ColorantCode"));
                                    calibrationModel.setCalibrationRange(Float.parseFloat(jObj.getString("Range")));
                                    calibrationModel.setCalibrationFactor(Float.parseFloat(jObj.getString("CalibrationFactor")));

                                    // A row is saved only when its colourant code is in
                                    // arrayListColorantCode, and history is written only when the
                                    // calibration save reports success. Unknown codes are dropped
                                    // silently, and the success toast still shows.
                                    for (int j = 0; j < arrayListColorantCode.size(); j++) {
                                        if (arrayListColorantCode.get(j).equals(calibrationModel.getColorantCode())) {

                                            if (dbHelper.saveCalibration(calibrationModel)) {
                                                dbHelper.saveCalibHistory(calibrationModel, User_role);
                                            }
                                            break;
                                        }
                                    }
                                }
                                Toast.makeText(SettingsActivity.this, "Calibration downloaded successfully", Toast.LENGTH_LONG).show();
                            }
                        } else if (status.equals("FAILURE")) {
                            new SweetAlertDialog(SettingsActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
                                    .setContentText(result)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();

                                        }
                                    })
                                    .show();
                        } else if (status.equals("ERROR")) {
                            new SweetAlertDialog(SettingsActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
                                    .setContentText(result)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();

                                        }
                                    })
                                    .show();
                        }

                    } catch (Exception ex) {
                        // Any parse or database exception ends processing here without a message
                        // to the user.
                        ex.printStackTrace();
                        asynchMessage = "Error in login.";
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] returnedData) {
                // Decodes the body with the default charset; onFinish runs after this and parses
                // it.
                asynchResult = new String(returnedData);
                Log.d(TAG, "onSuccess: " + asynchResult);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] returnedData, Throwable error) {
                try {
                    // new String(null) throws, so a failure without a body lands in the catch and
                    // shows the connectivity toast. A failure with a body is only logged. In both
                    // cases onFinish then shows the no-response alert, because asynchResult stayed
                    // empty.
                    Log.d(TAG, "onFailure: " + new String(returnedData));
                } catch (Exception ex) {
                    Toast.makeText(SettingsActivity.this, "The Wifi connection to the machine should be switched off.Connect to WIFI with internet or switch on your mobile data", Toast.LENGTH_LONG).show();
                }
                Log.d(TAG, "Send Login Notification Failure");
            }
        });


    }

    /**
     * Writes every custom shade to CustomShade.csv in the shade backup subfolder: a 44-column
     * header, then one line per row, with base and unit names looked up by ID. It runs on an
     * AsyncTask thread, so its outcome toasts go through mainHandler.
     */
    public void ExportShade() throws IOException {

        File folder = new File(Common.GetRootDirectory(), "ACD CustomShade Backup");
        boolean success = true;
        if (!folder.exists()) {

            // mkdirs creates the backup folder and any missing parents; the result is only logged.
            success = folder.mkdirs();
        }

        // The subfolder is deleted and recreated before writing. File.delete removes a directory
        // only when it is empty, so when an earlier CSV is inside, the folder stays and the
        // FileWriter below overwrites that file.
        File ACDfolder = new File(folder, "ACD_CustomShade");
        if (ACDfolder.exists()) {
            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "ExportShade: folder made:" + success);

        String filename = ACDfolder.toString() + "/CustomShade.csv";
        try {
            // FileWriter creates or truncates the CSV and writes in the default encoding.
            FileWriter fileWr = new FileWriter(filename);

            Cursor c = dbHelper.SelectCustomShade();

            // The header order must match the CODEHEADERS list in ImportCustomShadeNew, which
            // requires all 44 names. The first, second, 43rd and 44th names are also compared
            // literally there to accept the file.
            fileWr.append("Customer");
            fileWr.append(',');
            fileWr.append("CustomShade");
            fileWr.append(',');
            fileWr.append("CustomShadeCode");
            fileWr.append(',');
            fileWr.append("Product");
            fileWr.append(',');
            fileWr.append("SubProduct");
            fileWr.append(',');
            fileWr.append("CustomerPhoneNumber");
            fileWr.append(',');
            fileWr.append("Key1");
            fileWr.append(',');
            fileWr.append("Key2");
            fileWr.append(',');
            fileWr.append("Base");
            fileWr.append(',');
            fileWr.append("BaseCode");
            fileWr.append(',');
            fileWr.append("Formulation");
            fileWr.append(',');
            fileWr.append("Unit");
            fileWr.append(',');
            fileWr.append("Colourant1Code");
            fileWr.append(',');
            fileWr.append("Colourant1Qty");
            fileWr.append(',');
            fileWr.append("Colourant2Code");
            fileWr.append(',');
            fileWr.append("Colourant2Qty");
            fileWr.append(',');
            fileWr.append("Colourant3Code");
            fileWr.append(',');
            fileWr.append("Colourant3Qty");
            fileWr.append(',');
            fileWr.append("Colourant4Code");
            fileWr.append(',');
            fileWr.append("Colourant4Qty");
            fileWr.append(',');
            fileWr.append("Colourant5Code");
            fileWr.append(',');
            fileWr.append("Colourant5Qty");
            fileWr.append(',');
            fileWr.append("Colourant6Code");
            fileWr.append(',');
            fileWr.append("Colourant6Qty");
            fileWr.append(',');
            fileWr.append("Colourant7Code");
            fileWr.append(',');
            fileWr.append("Colourant7Qty");
            fileWr.append(',');
            fileWr.append("Colourant8Code");
            fileWr.append(',');
            fileWr.append("Colourant8Qty");
            fileWr.append(',');
            fileWr.append("Colourant9Code");
            fileWr.append(',');
            fileWr.append("Colourant9Qty");
            fileWr.append(',');
            fileWr.append("Colourant10Code");
            fileWr.append(',');
            fileWr.append("Colourant10Qty");
            fileWr.append(',');
            fileWr.append("Colourant11Code");
            fileWr.append(',');
            fileWr.append("Colourant11Qty");
            fileWr.append(',');
            fileWr.append("Colourant12Code");
            fileWr.append(',');
            fileWr.append("Colourant12Qty");
            fileWr.append(',');
            fileWr.append("Colourant13Code");
            fileWr.append(',');
            fileWr.append("Colourant13Qty");
            fileWr.append(',');
            fileWr.append("Colourant14Code");
            fileWr.append(',');
            fileWr.append("Colourant14Qty");
            fileWr.append(',');
            fileWr.append("Colourant15Code");
            fileWr.append(',');
            fileWr.append("Colourant15Qty");
            fileWr.append(',');
            fileWr.append("Colourant16Code");
            fileWr.append(',');
            fileWr.append("Colourant16Qty");

            // With no rows, only the header is written, and it has no trailing newline.
            if (c != null && c.getCount() != 0) {
                fileWr.append('\n');
                c.moveToFirst();
                do {
                    fileWr.append(c.getString(c.getColumnIndex("CustomerName")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CustomShade")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CustomShadeCode")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("Product")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("SubProduct")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CustomerPhoneNo")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("Key1")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("Key2")));
                    fileWr.append(',');

                    // GetBasecodes supplies two columns for the row's BaseID, written as Base then
                    // BaseCode; the import resolves them back to an ID with GetBaseId(BaseCode,
                    // Base). A BaseID with no base row makes getString fail, and the export ends
                    // with its failure toast.
                    int BaseID = c.getInt(c.getColumnIndex("BaseID"));
                    Cursor cursorBaseCode = dbHelper.GetBasecodes(BaseID);
                    cursorBaseCode.moveToFirst();
                    fileWr.append(cursorBaseCode.getString(0));
                    fileWr.append(',');
                    fileWr.append(cursorBaseCode.getString(1));
                    fileWr.append(',');
                    cursorBaseCode.close();

                    fileWr.append(c.getString(c.getColumnIndex("Formulation")));
                    fileWr.append(',');
                    // The unit is written by name from GetUnit, and the import turns it back into
                    // an ID with Common.GetUnitID.
                    int UnitID = c.getInt(c.getColumnIndex("UnitID"));
                    Cursor cursorUnit = dbHelper.GetUnit(UnitID);
                    cursorUnit.moveToFirst();
                    fileWr.append(cursorUnit.getString(cursorUnit.getColumnIndex("Unit")));
                    fileWr.append(',');
                    cursorUnit.close();

                    // Empty colourant slots are written as the literal Null with quantity 0. On
                    // import, CustomColourantCode maps Null back to null and CustomrColourantQty
                    // gives 0 for it, so a blank slot survives the round trip.
                    if (c.getString(c.getColumnIndex("Colourant1Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant1Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant1Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant1Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant2Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant2Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant2Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant2Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant3Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant3Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant3Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant3Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant4Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant4Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant4Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant4Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant5Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant5Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant5Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant5Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant6Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant6Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant6Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant6Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant7Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant7Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant7Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant7Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant8Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant8Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant8Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant8Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant9Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant9Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant9Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant9Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant10Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant10Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant10Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant10Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant11Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant11Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant11Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant11Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant12Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant12Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant12Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant12Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant13Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant13Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant13Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant13Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant14Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant14Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    // Only slot 14's quantity also treats an empty string as missing and writes 0.
                    if (c.getString(c.getColumnIndex("Colourant14Qty")) != null && !c.getString(c.getColumnIndex("Colourant14Qty")).isEmpty()) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant14Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant15Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant15Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant15Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant15Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant16Code")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant16Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    // The last field has no trailing comma, so each line holds exactly 44 fields,
                    // matching the header.
                    if (c.getString(c.getColumnIndex("Colourant16Qty")) != null) {
                        fileWr.append(c.getString(c.getColumnIndex("Colourant16Qty")));
                    } else {
                        fileWr.append("0");
                    }
                    fileWr.append('\n');
                } while (c.moveToNext());
            } else {
                Toast toast = Toast.makeText(this, "File cannot be created as there is no value in the customshade database table", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // This runs after both branches, so the success toast is posted even when only the
            // header was written.
            c.close();
            fileWr.flush();
            fileWr.close();

            // Posted to the main thread through mainHandler, because the AsyncTask calls this
            // method from a worker thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "CustomShade file exported successfully.", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "CustomShade file creation was unsuccessful", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Every menu item, including the home arrow set up in onCreate, finishes the screen with
     * RESULT_OK and an empty intent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
    }

    /**
     * Back behaves like the home arrow: RESULT_OK, then finish, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Re-reads the tracking status so that a database update done on another screen unlocks the
     * gated buttons on return, then rebuilds the view fields and listeners. On first launch this
     * runs right after onCreate, so initView and clickEvent run twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        Cursor curUpdatestatus = dbHelper.GetTrackingStatus();
        curUpdatestatus.moveToFirst();
        updatestatus = curUpdatestatus.getInt(0);
        initView();
        clickEvent();

    }

    /**
     * Offers CustomShade.csv to a mail app through a chooser. It rebuilds the same folder path as
     * ExportShade and returns silently when the file is missing or unreadable, so no chooser
     * appears when no file was written.
     */
    public void SendCustomShadeEmail() {
        String to = "email@example.com";

        // A plain-text send intent with a fixed recipient, subject and body; the CSV travels as
        // EXTRA_STREAM.
        Intent email1 = new Intent(Intent.ACTION_SEND);
        email1.setType("text/plain");
        email1.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email1.putExtra(Intent.EXTRA_SUBJECT, "Spectrum Asian Paints");
        email1.putExtra(Intent.EXTRA_TEXT, "Custom Shade Export");

        File folder = new File(Common.GetRootDirectory(), "ACD CustomShade Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_CustomShade");

        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "SendEmailCustomShade folder made: " + success);

        String filname = ACDfolder.toString() + "/CustomShade.csv";

        File file = new File(filname);

        if (!file.exists() || !file.canRead()) {
            return;
        }

        // A content URI is used because FileProvider lets the receiving app read the file without
        // a raw path. The authority string must match the provider the app declares, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "app.spectrum.com.provider", file);

        email1.putExtra(Intent.EXTRA_STREAM, uri);

        // Shown through a chooser, so the user picks the mail app each time.
        startActivity(Intent.createChooser(email1, "Pick an Email provider"));
    }


    /**
     * Copies src to dst in one FileChannel transfer of src's full size. It does nothing when src
     * does not exist; otherwise FileOutputStream creates or truncates dst.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) return;

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();

        if (outChannel != null && inChannel != null) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }

        if (inChannel != null)
            inChannel.close();

        if (outChannel != null)
            outChannel.close();
    }

    /**
     * Each picker result is first copied into the cache folder by uploadFile1, and the copy is
     * then parsed by the matching importer. Any exception from the copy or the import is caught
     * and printed here, including the RuntimeException the importers throw on read errors and
     * parse errors from bad rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_CUSTOM_SHADE_REQUEST:
                // Only RESULT_OK proceeds; a cancelled pick imports nothing.
                if (resultCode == RESULT_OK) {
                    try {
                        myFile = uploadFile1(data, requestCode);
                        ImportCustomShadeNew(myFile);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }
                break;
            case PICK_FILLCAN_FILE_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        myFile = uploadFile1(data, requestCode);
                        ImportFillCan(myFile);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }
                break;
            case PICK_Restore_Database:
                break;
            case PICK_CALIBRATION_FILE_REQUEST:
                if (resultCode == RESULT_OK) {
                    try {
                        myFile = uploadFile1(data, requestCode);
                        ImportCalibration(myFile);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Wraps FileUtils' get-content intent in a chooser and starts it for a result under
     * REQUEST_CODE. If no app can handle it, the exception is swallowed and nothing happens.
     */
    private void showFileChooser(int REQUEST_CODE) {

        final Intent target = FileUtils.createGetContentIntent();
        final Intent intent = Intent.createChooser(target, getString(R.string.chooser_title));
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Shows a dialog of eight checkboxes, each mirroring a PreferenceCommon flag stored as 1 for
     * shown and 0 for hidden. Save writes all eight from the boxes; Close leaves the flags as they
     * were.
     */
    public void Pricedisplay() {
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.setContentView(R.layout.custom_alert_displayprice);
        dialog.setTitle("Display Price");
        final CheckBox chkBaseprice = (CheckBox) dialog.findViewById(R.id.chkBaseprice);
        final CheckBox chkColourantprice = (CheckBox) dialog.findViewById(R.id.chkColourantprice);
        final CheckBox chkShadeprice = (CheckBox) dialog.findViewById(R.id.chkShadeprice);
        final CheckBox chkTotal = (CheckBox) dialog.findViewById(R.id.chkTotal);
        final CheckBox chkDiscount = (CheckBox) dialog.findViewById(R.id.chkDiscount);
        final CheckBox chkSubtotalprice = (CheckBox) dialog.findViewById(R.id.chkSubtotalprice);
        final CheckBox chkVat = (CheckBox) dialog.findViewById(R.id.chkVat);
        // The box named for the GST amount reads and writes the VATamt flag, while chkVat maps to
        // the Vat flag.
        final CheckBox chkGstamt = (CheckBox) dialog.findViewById(R.id.chkGstamt);

        Button btnsave = (Button) dialog.findViewById(R.id.btnSave);
        Button btnclose = (Button) dialog.findViewById(R.id.btnClose);

        // Each box is checked only when its flag is exactly 1. Any other stored value shows it
        // unchecked, and saving then writes 0.
        if (PreferenceCommon.getInstance().getBasePrice() == 1) {
            chkBaseprice.setChecked(true);
        } else {
            chkBaseprice.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getColourantPrice() == 1) {
            chkColourantprice.setChecked(true);
        } else {
            chkColourantprice.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getShadePrice() == 1) {
            chkShadeprice.setChecked(true);
        } else {
            chkShadeprice.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getTotal() == 1) {
            chkTotal.setChecked(true);
        } else {
            chkTotal.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getDiscount() == 1) {
            chkDiscount.setChecked(true);
        } else {
            chkDiscount.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getSubtotalPrice() == 1) {
            chkSubtotalprice.setChecked(true);
        } else {
            chkSubtotalprice.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getVat() == 1) {
            chkVat.setChecked(true);
        } else {
            chkVat.setChecked(false);
        }
        if (PreferenceCommon.getInstance().getVATamt() == 1) {
            chkGstamt.setChecked(true);
        } else {
            chkGstamt.setChecked(false);
        }

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the flags are written, and all eight are saved whether
                // or not they changed.
                dialog.dismiss();
                if (chkBaseprice.isChecked()) {
                    PreferenceCommon.getInstance().setBasePrice(1);
                } else {
                    PreferenceCommon.getInstance().setBasePrice(0);
                }
                if (chkColourantprice.isChecked()) {
                    PreferenceCommon.getInstance().setColourantPrice(1);
                } else {
                    PreferenceCommon.getInstance().setColourantPrice(0);
                }
                if (chkShadeprice.isChecked()) {
                    PreferenceCommon.getInstance().setShadePrice(1);
                } else {
                    PreferenceCommon.getInstance().setShadePrice(0);
                }
                if (chkTotal.isChecked()) {
                    PreferenceCommon.getInstance().setTotal(1);
                } else {
                    PreferenceCommon.getInstance().setTotal(0);
                }
                if (chkDiscount.isChecked()) {
                    PreferenceCommon.getInstance().setDiscount(1);
                } else {
                    PreferenceCommon.getInstance().setDiscount(0);
                }
                if (chkSubtotalprice.isChecked()) {
                    PreferenceCommon.getInstance().setSubtotalPrice(1);
                } else {
                    PreferenceCommon.getInstance().setSubtotalPrice(0);
                }
                if (chkGstamt.isChecked()) {
                    PreferenceCommon.getInstance().setVATamt(1);
                } else {
                    PreferenceCommon.getInstance().setVATamt(0);
                }
                if (chkVat.isChecked()) {
                    PreferenceCommon.getInstance().setVat(1);
                } else {
                    PreferenceCommon.getInstance().setVat(0);
                }
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Writes each fill-can row's colourant and current level to FillCan.csv in the fill-can backup
     * subfolder, in the layout ImportFillCan reads back. Folder handling and toasts work as in
     * ExportShade.
     */
    public void ExportFillCan() throws IOException {

        File folder = new File(Common.GetRootDirectory(), "ACD Fillcan Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_FillCan");
        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "ExportFillCan: " + success);

        String filname = ACDfolder.toString() + "/FillCan.csv";

        try {
            FileWriter fileWr = new FileWriter(filname);

            Cursor c = dbHelper.SelectFillCan();

            // The header and every row end with a trailing comma. String.split drops trailing
            // empty strings, so on import a line such as X,12.5, still yields two tokens.
            fileWr.append("Colourant");
            fileWr.append(',');
            fileWr.append("CurrentLevel");
            fileWr.append(',');


            // With no rows, only the header line is written, without a newline.
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                fileWr.append('\n');

                c.moveToFirst();
                do {
                    fileWr.append(c.getString(c.getColumnIndex("Colourant")));
                    fileWr.append(',');
                    // CurrentLevel is written as its stored string, which ImportFillCan parses
                    // back with Float.parseFloat.
                    fileWr.append(c.getString(c.getColumnIndex("CurrentLevel")));
                    fileWr.append(',');
                    fileWr.append('\n');
                } while (c.moveToNext());
            } else {
                Toast toast = Toast.makeText(this, "File cannot be created as there is no value in the customshade database table", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            c.close();
            fileWr.flush();
            fileWr.close();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "CSV file created successfully. The file is present in Spectrum folder of device storage", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "CSV file creation was unsuccessful", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Same mail hand-off as SendCustomShadeEmail, for FillCan.csv in the fill-can backup
     * subfolder.
     */
    public void SendEmailFillCan() {
        String to = "email@example.com";

        Intent email1 = new Intent(Intent.ACTION_SEND);
        email1.setType("text/plain");
        email1.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email1.putExtra(Intent.EXTRA_SUBJECT, "Spectrum ACD Asian Paints");
        email1.putExtra(Intent.EXTRA_TEXT, "FillCan File Export");

        File folder = new File(Common.GetRootDirectory(), "ACD Fillcan Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_FillCan");
        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "SendEmailFillCan folder made: " + success);

        String filname = ACDfolder.toString() + "/FillCan.csv";

        File file = new File(filname);

        if (!file.exists() || !file.canRead()) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(this, "app.spectrum.com.provider", file);

        email1.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(email1, "Pick an Email provider"));
    }

    /**
     * Same mail hand-off as SendCustomShadeEmail, for Calibration.csv in the calibration backup
     * subfolder.
     */
    public void SendEmailCalibration() {
        String to = "email@example.com";

        Intent email1 = new Intent(Intent.ACTION_SEND);
        email1.setType("text/plain");
        email1.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email1.putExtra(Intent.EXTRA_SUBJECT, "Spectrum ACD Asian Paints");
        email1.putExtra(Intent.EXTRA_TEXT, "Calibration File Export");

        File folder = new File(Common.GetRootDirectory(), "ACD Calibration Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_Calibration");
        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "SendEmailCalibration folder made: " + success);

        String filname = ACDfolder.toString() + "/Calibration.csv";

        File file = new File(filname);

        if (!file.exists() || !file.canRead()) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(this, "app.spectrum.com.provider", file);

        email1.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(email1, "Pick an Email provider"));
    }

    /**
     * Writes each calibration row to Calibration.csv: the colourant code, the DispenseQuantity
     * column under the Range Limit header, and the Factor column under Calibration Factor.
     */
    public void ExportCalibration() throws IOException {
        File folder = new File(Common.GetRootDirectory(), "ACD Calibration Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_Calibration");
        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "ExportCalibration made folder: " + success);

        String filname = ACDfolder.toString() + "/Calibration.csv";

        try {
            FileWriter fileWr = new FileWriter(filname);

            Cursor c = dbHelper.SelectCalibration();

            // With its trailing comma, this header splits into exactly three tokens, which is the
            // count ImportCalibration requires.
            fileWr.append("ColourantCode");
            fileWr.append(',');
            fileWr.append("Range Limit");
            fileWr.append(',');
            fileWr.append("Calibration Factor");
            fileWr.append(',');

            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                fileWr.append('\n');

                c.moveToFirst();
                do {
                    // The three values are written in the order ImportCalibration reads them back:
                    // code, then range, then factor.
                    fileWr.append(c.getString(c.getColumnIndex("ColourantCode")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("DispenseQuantity")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("Factor")));
                    fileWr.append(',');

                    fileWr.append('\n');
                } while (c.moveToNext());

            } else {
                Toast toast = Toast.makeText(this, "File cannot be created as there is no value in the customshade database table", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            c.close();
            fileWr.flush();
            fileWr.close();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "Calibration file exported successfully.", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "Calibration file creation was unsuccessful", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Runs ExportShade and then SendCustomShadeEmail off the main thread, behind a non-cancellable
     * horizontal progress dialog with a maximum of 2. onPostExecute dismisses the dialog whether
     * or not the work threw.
     */
    private class CustomShadeExportOperation extends AsyncTask<Void, Integer, Void> {

        int progress;

        @Override
        protected void onPreExecute() {

            progress = 0;
            // The field is shared by all four export tasks, so when a task finishes it dismisses
            // whichever dialog the field holds at that moment.
            progDailog = new ProgressDialog(SettingsActivity.this);
            progDailog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDailog.setTitle("Please wait...");
            progDailog.setMessage("Creating File...");
            progDailog.setMax(2);
            progDailog.setCancelable(false);
            progDailog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Sets the bar to 0 at the start.
            publishProgress(progress);
            try {
                ExportShade();
                SendCustomShadeEmail();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reached only when ExportShade or SendCustomShadeEmail throws past its own
                // handling; the bar jumps to its maximum just before onPostExecute closes it.
                publishProgress(1);
                publishProgress(2);
            }
            return null;
        }

        /**
         * Runs on the main thread with the values passed to publishProgress; only the first value
         * is used.
         */
        protected void onProgressUpdate(Integer... progress) {
            progDailog.setProgress((progress[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            progDailog.dismiss();
        }
    }

    /**
     * Same structure as the custom shade task, running ExportHistory and then SendHistoryEmail.
     */
    private class HistoryExportOperation extends AsyncTask<Void, Integer, Void> {

        int progress;

        @Override
        protected void onPreExecute() {

            progress = 0;
            progDailog = new ProgressDialog(SettingsActivity.this);
            progDailog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDailog.setTitle("Please wait...");
            progDailog.setMessage("Creating File...");
            progDailog.setMax(2);
            progDailog.setCancelable(false);
            progDailog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            publishProgress(progress);
            try {
                ExportHistory();
                SendHistoryEmail();
            } catch (Exception ex) {
                ex.printStackTrace();
                publishProgress(1);
                publishProgress(2);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            progDailog.setProgress((progress[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            progDailog.dismiss();
        }
    }

    /**
     * Same structure as the custom shade task, running ExportFillCan and then SendEmailFillCan.
     */
    private class FillCanExportOperation extends AsyncTask<Void, Integer, Void> {

        int progress;

        @Override
        protected void onPreExecute() {

            progress = 0;
            progDailog = new ProgressDialog(SettingsActivity.this);
            progDailog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDailog.setTitle("Please wait...");
            progDailog.setMessage("Creating File...");
            progDailog.setMax(2);
            progDailog.setCancelable(false);
            progDailog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            publishProgress(progress);
            try {
                ExportFillCan();
                SendEmailFillCan();
            } catch (Exception ex) {
                ex.printStackTrace();
                publishProgress(1);
                publishProgress(2);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            progDailog.setProgress((progress[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            progDailog.dismiss();
        }
    }

    /**
     * Same structure as the custom shade task, running ExportCalibration and then
     * SendEmailCalibration.
     */
    private class CalibrationExportOperation extends AsyncTask<Void, Integer, Void> {

        int progress;

        @Override
        protected void onPreExecute() {

            progress = 0;
            progDailog = new ProgressDialog(SettingsActivity.this);
            progDailog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDailog.setTitle("Please wait...");
            progDailog.setMessage("Creating File...");
            progDailog.setMax(2);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            publishProgress(progress);
            try {
                ExportCalibration();
                SendEmailCalibration();
            } catch (Exception ex) {
                ex.printStackTrace();
                publishProgress(1);
                publishProgress(2);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            progDailog.setProgress((progress[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            progDailog.dismiss();
        }
    }

    /**
     * Replaces the calibration table from a CSV in ExportCalibration's layout. After a header
     * check it deletes all stored calibration, then saves each row whose code is known and whose
     * range and factor are both non-zero, with a history entry for each save.
     */
    public void ImportCalibration(File myfile) {
        // Gets one entry per data row; here its size serves as the row count for the final
        // comparison.
        colourantCodearrayList.clear();
        CalibrationModel calibrationModel = new CalibrationModel();
        boolean moved = false;
        FileReader file = null;
        try {
            file = new FileReader(myfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String line = "";

        BufferedReader buffer = new BufferedReader(file);
        try {

            // The first line is the header. An empty file leaves moved false and falls through to
            // a row loop that reads nothing, so the table is still cleared, and the success toast
            // shows because zero counted equals zero rows.
            line = buffer.readLine();

            if (line != null) {
                String[] tokens = line.split(",");
                // The file is rejected when the header does not split into three tokens, or when
                // none of the three names match. With three tokens one matching name is enough;
                // for example, ColourantCode,Range,Factor is accepted.
                if (tokens.length != 3 || (!tokens[0].equals("ColourantCode") && !tokens[1].equals("Range Limit") && !tokens[2].equals("Calibration Factor"))) {
                    moved = true;
                }
            }
            int count = 0;
            if (!moved) {
                // All stored calibration is deleted before any row is parsed, so a file whose rows
                // all fail leaves the table empty.
                dbHelper.DeleteCalibration();
                int j = 1;
                while ((line = buffer.readLine()) != null) {

                    String[] tokens = line.split(",");
                    Cylinder cy = new Cylinder();
                    // j starts at 1 and only grows, so every data row passes this test.
                    if (j != 0) {
                        String e = tokens[0];
                        String t = tokens[1];
                        String q = tokens[2];

                        calibrationModel.setColorantCode(e);
                        // Range and factor are parsed as floats. A non-numeric value, or a row
                        // with fewer than three fields, throws and ends the import with earlier
                        // rows already saved; the exception reaches the catch in onActivityResult.
                        calibrationModel.setCalibrationRange(Float.parseFloat(t));
                        calibrationModel.setCalibrationFactor(Float.parseFloat(q));

                        Log.v("length", String.valueOf(tokens.length));
                        for (int i = 0; i < arrayListColorantCode.size(); i++) {
                            // A row counts only when its code is in arrayListColorantCode, both
                            // numbers are non-zero, and both the calibration save and the history
                            // save succeed. History is saved only after the calibration save
                            // succeeds, and it records the user value read in onCreate.
                            if (arrayListColorantCode.get(i).equals(calibrationModel.getColorantCode())
                                    && calibrationModel.getCalibrationFactor() != 0 && calibrationModel.getCalibrationRange() != 0) {
                                if (dbHelper.saveCalibration(calibrationModel) && dbHelper.saveCalibHistory(calibrationModel, user)) {
                                    count++;
                                }

                                break;
                            }
                        }
                    }
                    j++;
                    colourantCodearrayList.add(calibrationModel);
                }
                // Success requires every data row to count. For example, 16 rows with 15 saved
                // shows the not-uploaded toast, although those 15 are stored.
                if (count == colourantCodearrayList.size())
                    Toast.makeText(this, "CVS Successfully import", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "Calibration file not uploaded.Color does not match with calibration values\n kindly check calibration file.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "CVS file not import Headings not match", Toast.LENGTH_LONG).show();
            }
        } catch (IOException exp) {
            Toast toast = Toast.makeText(this, "Cannot read CSV file", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Rethrown so the import stops; onActivityResult catches it.
            throw new RuntimeException("Error in reading CSV file: " + exp);
        }
    }

    /**
     * Same mail hand-off as SendCustomShadeEmail, for History.csv in the history backup subfolder.
     */
    private void SendHistoryEmail() {
        String to = "email@example.com";

        Intent email1 = new Intent(Intent.ACTION_SEND);
        email1.setType("text/plain");
        email1.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email1.putExtra(Intent.EXTRA_SUBJECT, "Spectrum ACD Asian Paints");
        email1.putExtra(Intent.EXTRA_TEXT, "History File Export");

        File folder = new File(Common.GetRootDirectory(), "ACD History Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_History");
        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "SendEmailHistory folder made: " + success);

        String filname = ACDfolder.toString() + "/History.csv";

        File file = new File(filname);

        if (!file.exists() || !file.canRead()) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(this, "app.spectrum.com.provider", file);

        email1.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(email1, "Pick an Email provider"));
    }

    /**
     * Writes the dispense history as 50 columns, with base and unit resolved by name per row, text
     * quoted as HistoryExport.csvField does. Nothing on this screen imports this file.
     */
    public void ExportHistory() throws IOException {
        File folder = new File(Common.GetRootDirectory(), "ACD History Backup");
        boolean success = true;
        if (!folder.exists()) {

            success = folder.mkdirs();
        }

        File ACDfolder = new File(folder, "ACD_History");
        if (ACDfolder.exists()) {

            ACDfolder.delete();
        }

        success = ACDfolder.mkdir();

        Log.d(TAG, "ExportHistory Folder made: " + success);

        String filname = ACDfolder.toString() + "/History.csv";

        try {
            FileWriter fileWr = new FileWriter(filname);

            Cursor c = dbHelper.SelectHistory();

            // The header names are written in the same order as the values on each row, and the
            // last name has no trailing comma.
            fileWr.append("HistoryDate");
            fileWr.append(',');
            fileWr.append("ShadeID");
            fileWr.append(',');
            fileWr.append("CanSizeID");
            fileWr.append(',');
            fileWr.append("CanUnitID");
            fileWr.append(',');
            fileWr.append("CanNumber");
            fileWr.append(',');
            fileWr.append("Product");
            fileWr.append(',');
            fileWr.append("SubProduct");
            fileWr.append(',');
            fileWr.append("Shade");
            fileWr.append(',');
            fileWr.append("ShadeCode");
            fileWr.append(',');
            fileWr.append("CustomerName");
            fileWr.append(',');
            fileWr.append("CustomerPhoneNo");
            fileWr.append(',');
            fileWr.append("Key1");
            fileWr.append(',');
            fileWr.append("Key2");
            fileWr.append(',');
            fileWr.append("CanSize");
            fileWr.append(',');
            fileWr.append("Base");
            fileWr.append(',');
            fileWr.append("BaseCode");
            fileWr.append(',');
            fileWr.append("Formulation");
            fileWr.append(',');
            fileWr.append("Unit");
            fileWr.append(',');
            fileWr.append("Colourant1Code");
            fileWr.append(',');
            fileWr.append("Colourant1Qty");
            fileWr.append(',');
            fileWr.append("Colourant2Code");
            fileWr.append(',');
            fileWr.append("Colourant2Qty");
            fileWr.append(',');
            fileWr.append("Colourant3Code");
            fileWr.append(',');
            fileWr.append("Colourant3Qty");
            fileWr.append(',');
            fileWr.append("Colourant4Code");
            fileWr.append(',');
            fileWr.append("Colourant4Qty");
            fileWr.append(',');
            fileWr.append("Colourant5Code");
            fileWr.append(',');
            fileWr.append("Colourant5Qty");
            fileWr.append(',');
            fileWr.append("Colourant6Code");
            fileWr.append(',');
            fileWr.append("Colourant6Qty");
            fileWr.append(',');
            fileWr.append("Colourant7Code");
            fileWr.append(',');
            fileWr.append("Colourant7Qty");
            fileWr.append(',');
            fileWr.append("Colourant8Code");
            fileWr.append(',');
            fileWr.append("Colourant8Qty");
            fileWr.append(',');
            fileWr.append("Colourant9Code");
            fileWr.append(',');
            fileWr.append("Colourant9Qty");
            fileWr.append(',');
            fileWr.append("Colourant10Code");
            fileWr.append(',');
            fileWr.append("Colourant10Qty");
            fileWr.append(',');
            fileWr.append("Colourant11Code");
            fileWr.append(',');
            fileWr.append("Colourant11Qty");
            fileWr.append(',');
            fileWr.append("Colourant12Code");
            fileWr.append(',');
            fileWr.append("Colourant12Qty");
            fileWr.append(',');
            fileWr.append("Colourant13Code");
            fileWr.append(',');
            fileWr.append("Colourant13Qty");
            fileWr.append(',');
            fileWr.append("Colourant14Code");
            fileWr.append(',');
            fileWr.append("Colourant14Qty");
            fileWr.append(',');
            fileWr.append("Colourant15Code");
            fileWr.append(',');
            fileWr.append("Colourant15Qty");
            fileWr.append(',');
            fileWr.append("Colourant16Code");
            fileWr.append(',');
            fileWr.append("Colourant16Qty");

            if (c != null && c.getCount() != 0) {
                fileWr.append('\n');
                c.moveToFirst();
                do {
                    fileWr.append(c.getString(c.getColumnIndex("HistoryDate")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("ShadeID")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CanSizeID")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CanUnitID")));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CanNumber")));
                    fileWr.append(',');
                    // Free-text fields go through HistoryExport.csvField, while dates, IDs, can
                    // size, unit and colourant fields are written as stored.
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("Product"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("SubProduct"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("Shade"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("ShadeCode"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("CustomerName"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("CustomerPhoneNo"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("Key1"))));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("Key2"))));
                    fileWr.append(',');
                    fileWr.append(c.getString(c.getColumnIndex("CanSize")));
                    fileWr.append(',');
                    // The base name and code come from GetBasecodes for the row's BaseID, and the
                    // unit name from GetUnit, as in ExportShade. A missing base or unit row makes
                    // getString fail, and the export ends with its failure toast.
                    int BaseID = c.getInt(c.getColumnIndex("BaseID"));
                    Cursor cursorBaseCode = dbHelper.GetBasecodes(BaseID);
                    cursorBaseCode.moveToFirst();
                    fileWr.append(HistoryExport.csvField(cursorBaseCode.getString(0)));
                    fileWr.append(',');
                    fileWr.append(HistoryExport.csvField(cursorBaseCode.getString(1)));
                    fileWr.append(',');
                    cursorBaseCode.close();

                    fileWr.append(HistoryExport.csvField(c.getString(c.getColumnIndex("Formulation"))));
                    fileWr.append(',');
                    int UnitID = c.getInt(c.getColumnIndex("UnitID"));
                    Cursor cursorUnit = dbHelper.GetUnit(UnitID);
                    cursorUnit.moveToFirst();
                    fileWr.append(cursorUnit.getString(cursorUnit.getColumnIndex("Unit")));
                    fileWr.append(',');
                    cursorUnit.close();

                    // Missing colourant codes become Null and missing quantities 0, the same
                    // placeholders ExportShade writes.
                    if (c.getString(c.getColumnIndex("Colourant1Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant1Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant1Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant1Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant2Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant2Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant2Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant2Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant3Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant3Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant3Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant3Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant4Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant4Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant4Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant4Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant5Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant5Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant5Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant5Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant6Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant6Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant6Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant6Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant7Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant7Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant7Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant7Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant8Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant8Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant8Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant8Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant9Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant9Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant9Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant9Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant10Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant10Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant10Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant10Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant11Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant11Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant11Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant11Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }


                    if (c.getString(c.getColumnIndex("Colourant12Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant12Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant12Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant12Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant13Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant13Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant13Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant13Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant14Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant14Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant14Qty")) != null && !c.getString(c.getColumnIndex("Colourant14Qty")).isEmpty()) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant14Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant15Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant15Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant15Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant15Qty")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("0");
                        fileWr.append(',');
                    }


                    if (c.getString(c.getColumnIndex("Colourant16Code")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant16Code")));
                        fileWr.append(',');
                    } else {
                        fileWr.append("Null");
                        fileWr.append(',');
                    }

                    if (c.getString(c.getColumnIndex("Colourant16Qty")) != null) {

                        fileWr.append(c.getString(c.getColumnIndex("Colourant16Qty")));
                    } else {
                        fileWr.append("0");
                    }
                    fileWr.append('\n');
                } while (c.moveToNext());
            } else {
                Toast toast = Toast.makeText(this, "File cannot be created as there is no value in the customshade database table", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            c.close();
            fileWr.flush();
            fileWr.close();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "History file exported successfully.", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this, "History file creation was unsuccessful", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Copies a picked content URI into the cache folder under a fixed name chosen by request code:
     * FillCan.csv, CustomShade.csv or Calibration.csv. Any older copy is deleted first and the
     * stream is copied in chunks. The copy is returned, and any failure returns null.
     */
    public File uploadFileUri(Intent data, int requestCode) {

        Uri content_describer = data.getData();

        InputStream in = null;
        OutputStream out = null;

        File destination = null;

        try {

            // Same folder as root; it is created here too in case it was removed after onCreate.
            File folder = new File(Common.GetRootDirectory(), "ACD CacheDirectory");

            if (!folder.exists()) {


                folder.mkdirs();
            }

            String fillcanfilename = "";

            // Each import kind has its own cache file name, so the three kinds do not overwrite
            // each other's copies.
            if (requestCode == PICK_FILLCAN_FILE_REQUEST) {
                fillcanfilename = folder.toString() + "/FillCan.csv";
            } else if (requestCode == PICK_CUSTOM_SHADE_REQUEST) {
                fillcanfilename = folder.toString() + "/CustomShade.csv";
            } else if (requestCode == PICK_CALIBRATION_FILE_REQUEST) {
                fillcanfilename = folder.toString() + "/Calibration.csv";
            }

            destination = new File(fillcanfilename);
            if (destination.exists()) {
                destination.delete();
            }
            out = new FileOutputStream(destination);

            // If the resolver cannot open the URI, the method returns null after the destination
            // file has already been created empty.
            try {
                in = getApplicationContext().getContentResolver().openInputStream(content_describer);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


            // 32 * 1024 = 32768 bytes per read; read returns -1 at end of stream, which ends the
            // loop.
            byte[] buffer = new byte[32 * 1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;
            Log.e("File Path", "Path " + destination.getPath());
            Log.e("File Size", "Size " + destination.length());

        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            e.printStackTrace();
            return null;
        }

        return destination;
    }

    /**
     * Chooses the copy route by URI scheme, compared case-insensitively. Content URIs are streamed
     * through the content resolver, file URIs are copied by path, and any other scheme returns
     * null.
     */
    public File uploadFile1(Intent data, int requestCode) throws IOException {
        Uri uri = data.getData();
        String scheme = uri.getScheme();

        if ("content".equalsIgnoreCase(scheme))
        {
            return uploadFileUri(data, requestCode);
        }
        else if ("file".equalsIgnoreCase(scheme))
        {
            return uploadfile(uri.getPath());
        }

        return null;
    }

    /**
     * Copies a file path into root under its last path segment; for example,
     * /storage/x/FillCan.csv becomes root/FillCan.csv. When the path does not exist, outFile stays
     * null, copyFile returns at once because its source is missing, and null is returned.
     */
    public File uploadfile(String filepath) throws IOException {
        File outFile = null;

        String Fpath[] = filepath.split("/");
        Filepathname = Fpath[Fpath.length - 1];

        File inFile = new File(filepath);

        if (inFile.exists()) {
            outFile = new File(root, Filepathname);
        }

        copyFile(inFile, outFile);
        return outFile;

    }

    /**
     * Imports custom shades from a CSV in the layout ExportShade writes. Columns are found by
     * header name, so their order in the file is free. Each row becomes a new Customshade with the
     * next custom shade ID, and rows that CustomShadeCheckDuplicate reports are skipped.
     */
    public void ImportCustomShadeNew(File myfile) {

        boolean moved = false;
        HashMap<String, Integer> headermap = new HashMap<String, Integer>();
        HashMap<String, Integer> mapColourantCode = new HashMap<String, Integer>();

        // Upper-case names of the 44 columns the import requires, in ExportShade's order. Header
        // tokens are upper-cased before they are stored, so for this lookup the header's case in
        // the file does not matter.
        String[] CODEHEADERS = {"CUSTOMER", "CUSTOMSHADE", "CUSTOMSHADECODE", "PRODUCT", "SUBPRODUCT", "CUSTOMERPHONENUMBER",
                "KEY1", "KEY2", "BASE", "BASECODE", "FORMULATION", "UNIT", "COLOURANT1CODE",
                "COLOURANT1QTY", "COLOURANT2CODE", "COLOURANT2QTY", "COLOURANT3CODE",
                "COLOURANT3QTY", "COLOURANT4CODE", "COLOURANT4QTY", "COLOURANT5CODE", "COLOURANT5QTY"
                , "COLOURANT6CODE", "COLOURANT6QTY", "COLOURANT7CODE", "COLOURANT7QTY", "COLOURANT8CODE",
                "COLOURANT8QTY", "COLOURANT9CODE", "COLOURANT9QTY", "COLOURANT10CODE", "COLOURANT10QTY",
                "COLOURANT11CODE", "COLOURANT11QTY", "COLOURANT12CODE", "COLOURANT12QTY",
                "COLOURANT13CODE", "COLOURANT13QTY", "COLOURANT14CODE", "COLOURANT14QTY",
                "COLOURANT15CODE", "COLOURANT15QTY", "COLOURANT16CODE", "COLOURANT16QTY",};

        Cursor cursor = dbHelper.GetColor();
        cursor.moveToFirst();
        String[] ColantCode = new String[16];
        int i = 0;
        while (!cursor.isAfterLast()) {
            do {
                ColantCode[i] = cursor.getString(0);

                if (!mapColourantCode.containsKey(cursor.getString(0))) {
                    mapColourantCode.put(cursor.getString(0), i + 1);
                }
                i++;
            } while (cursor.moveToNext());

        }

        FileReader file = null;
        try {
            file = new FileReader(myfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String line = "";
        BufferedReader buffer = new BufferedReader(file);
        try {
            // New IDs continue from the highest existing custom shade ID. An empty table starts
            // from 0, so the first imported shade gets ID 1.
            Cursor cursorMaxShadeID = dbHelper.GetMaxCustomShadeID();
            int shadeID = 0;
            if (cursorMaxShadeID != null && cursorMaxShadeID.getCount() > 0) {
                cursorMaxShadeID.moveToFirst();
                shadeID = cursorMaxShadeID.getInt(0);
            }


            line = buffer.readLine();
            if (line != null) {
                String[] tokens = line.split(",");
                // First gate: the header passes when any one of the first, second, 43rd or 44th
                // names matches ExportShade's spelling exactly. For example, a header starting
                // with Customer passes this step regardless of the rest, and the full check
                // follows.
                if (tokens[0].equals("Customer") || tokens[1].equals("CustomShade") || tokens[42].equals("Colourant16Code") || tokens[43].equals("Colourant16Qty")) {
                    moved = false;
                } else {
                    moved = true;
                }

                if (!moved) {
                    //Store the column index of each header
                    for (i = 0; i < tokens.length; i++) {
                        if (!headermap.containsKey(tokens[i])) {
                            headermap.put(tokens[i].toUpperCase(), i);
                        }
                    }

                    //Validate if all the required headers are present
                    for (i = 0; i < 44; i++) {
                        String headerName = CODEHEADERS[i];
                        if (!headermap.containsKey(headerName)) {
                            Log.d(TAG, "ImportCustomShadeNew: not found " + headerName);
                            moved = true;
                            break;
                        } else {
                            Log.d(TAG, "ImportCustomShadeNew: found " + headerName);
                        }
                    }
                }
            }
            int count = 0;

            if (!moved) {
                Log.d(TAG, "ImportCustomShadeNew: Values:");
                ArrayList<Customshade> shadelist = new ArrayList<Customshade>();

                while ((line = buffer.readLine()) != null) {
                    // A row shorter than the highest mapped column throws. That stops the import
                    // with earlier rows already saved, and the exception reaches the catch in
                    // onActivityResult.
                    String[] tokens = line.split(",");

                    //Get all the values from the row
                    String KEY1, KEY2, CustomShadeCode, CustomShade, BaseCode, Base, CustomerName, ProductName,
                            SubProductName, MobileNumber, Formulation, UnitName = "";


                    int BaseID = 0;
                    int UnitID = 0;

                    CustomerName = tokens[headermap.get("CUSTOMER")];
                    CustomShade = tokens[headermap.get("CUSTOMSHADE")];
                    CustomShadeCode = tokens[headermap.get("CUSTOMSHADECODE")];
                    ProductName = tokens[headermap.get("PRODUCT")];
                    SubProductName = tokens[headermap.get("SUBPRODUCT")];
                    MobileNumber = tokens[headermap.get("CUSTOMERPHONENUMBER")];
                    KEY1 = tokens[headermap.get("KEY1")];
                    KEY2 = tokens[headermap.get("KEY2")];
                    Base = tokens[headermap.get("BASE")];
                    BaseCode = tokens[headermap.get("BASECODE")];
                    Formulation = tokens[headermap.get("FORMULATION")];
                    UnitName = tokens[headermap.get("UNIT")];

                    // BaseID stays 0 when GetBaseId finds no base for the code and name pair.
                    Cursor cursorBaseID = dbHelper.GetBaseId(BaseCode, Base);

                    if (cursorBaseID.getCount() > 0) {
                        cursorBaseID.moveToFirst();
                        BaseID = cursorBaseID.getInt(0);
                    }
                    cursorBaseID.close();

                    UnitID = Common.GetUnitID(UnitName);


                    // Each slot's code becomes null when it is blank or Null. Its quantity is 0
                    // unless both code and quantity are present, and a non-numeric quantity next
                    // to a code throws.
                    String Colant01 = CustomColourantCode(tokens[headermap.get("COLOURANT1CODE")]);
                    float Colant01Value = CustomrColourantQty(Colant01, (tokens[headermap.get("COLOURANT1QTY")]));

                    String Colant02 = CustomColourantCode(tokens[headermap.get("COLOURANT2CODE")]);
                    float Colant02Value = CustomrColourantQty(Colant02, (tokens[headermap.get("COLOURANT2QTY")]));

                    String Colant03 = CustomColourantCode(tokens[headermap.get("COLOURANT3CODE")]);
                    float Colant03Value = CustomrColourantQty(Colant03, (tokens[headermap.get("COLOURANT3QTY")]));

                    String Colant04 = CustomColourantCode(tokens[headermap.get("COLOURANT4CODE")]);
                    float Colant04Value = CustomrColourantQty(Colant04, (tokens[headermap.get("COLOURANT4QTY")]));

                    String Colant05 = CustomColourantCode(tokens[headermap.get("COLOURANT5CODE")]);
                    float Colant05Value = CustomrColourantQty(Colant05, (tokens[headermap.get("COLOURANT5QTY")]));

                    String Colant06 = CustomColourantCode(tokens[headermap.get("COLOURANT6CODE")]);
                    float Colant06Value = CustomrColourantQty(Colant06, (tokens[headermap.get("COLOURANT6QTY")]));

                    String Colant07 = CustomColourantCode(tokens[headermap.get("COLOURANT7CODE")]);
                    float Colant07Value = CustomrColourantQty(Colant07, (tokens[headermap.get("COLOURANT7QTY")]));

                    String Colant08 = CustomColourantCode(tokens[headermap.get("COLOURANT8CODE")]);
                    float Colant08Value = CustomrColourantQty(Colant08, (tokens[headermap.get("COLOURANT8QTY")]));

                    String Colant09 = CustomColourantCode(tokens[headermap.get("COLOURANT9CODE")]);
                    float Colant09Value = CustomrColourantQty(Colant09, (tokens[headermap.get("COLOURANT9QTY")]));

                    String Colant10 = CustomColourantCode(tokens[headermap.get("COLOURANT10CODE")]);
                    float Colant10Value = CustomrColourantQty(Colant10, (tokens[headermap.get("COLOURANT10QTY")]));

                    String Colant11 = CustomColourantCode(tokens[headermap.get("COLOURANT11CODE")]);
                    float Colant11Value = CustomrColourantQty(Colant11, (tokens[headermap.get("COLOURANT11QTY")]));

                    String Colant12 = CustomColourantCode(tokens[headermap.get("COLOURANT12CODE")]);
                    float Colant12Value = CustomrColourantQty(Colant12, (tokens[headermap.get("COLOURANT12QTY")]));

                    String Colant13 = CustomColourantCode(tokens[headermap.get("COLOURANT13CODE")]);
                    float Colant13Value = CustomrColourantQty(Colant13, (tokens[headermap.get("COLOURANT13QTY")]));

                    String Colant14 = CustomColourantCode(tokens[headermap.get("COLOURANT14CODE")]);
                    float Colant14Value = CustomrColourantQty(Colant14, (tokens[headermap.get("COLOURANT14QTY")]));

                    String Colant15 = CustomColourantCode(tokens[headermap.get("COLOURANT15CODE")]);
                    float Colant15Value = CustomrColourantQty(Colant15, (tokens[headermap.get("COLOURANT15QTY")]));

                    String Colant16 = CustomColourantCode(tokens[headermap.get("COLOURANT16CODE")]);
                    float Colant16Value = CustomrColourantQty(Colant16, (tokens[headermap.get("COLOURANT16QTY")]));

                    // The ID advances for every row, including rows later skipped as duplicates,
                    // so IDs can have gaps. For example, with a stored maximum of 5 and three rows
                    // where the second is a duplicate, IDs 6 and 8 are saved.
                    shadeID = shadeID + 1;
                    Customshade customshade = new Customshade(shadeID, UnitID, CustomShade, CustomShadeCode, ProductName, SubProductName, CustomerName, MobileNumber, Base, BaseCode, BaseID, 0, false,
                            Formulation, Colant01, Colant02, Colant03, Colant04, Colant05,
                            Colant06, Colant07, Colant08, Colant09, Colant10,
                            Colant11, Colant12, Colant13, Colant14, Colant15,
                            Colant16, KEY1, KEY2, Colant01Value, Colant02Value,
                            Colant03Value, Colant04Value, Colant05Value, Colant06Value,
                            Colant07Value, Colant08Value, Colant09Value, Colant10Value,
                            Colant11Value, Colant12Value, Colant13Value, Colant14Value,
                            Colant15Value, Colant16Value);
                    // Only rows for which CustomShadeCheckDuplicate returns no match are saved and
                    // counted.
                    Cursor cursor2 = dbHelper.CustomShadeCheckDuplicate(customshade);
                    int countnew = cursor2.getCount();
                    if (cursor2 != null && cursor2.getCount() == 0) {
                        dbHelper.SaveCustomShade(customshade);
                        count++;
                    }
                    cursor2.close();
                }
                // Any saved row gives the success toast. Zero saves, including a file with no data
                // rows, gives the already-present message.
                if (count > 0) {
                    Toast.makeText(this, "Custom shade imported successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Custom shades are already present.No need to import.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Mismatch csv file", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException exp) {


        }
    }


    /**
     * Turns an exported colourant code cell back into a value: null, blank or the literal Null
     * placeholder become null, and anything else is returned unchanged and untrimmed.
     */
    private String CustomColourantCode(String Code) {
        if (Code == null || Code.trim().isEmpty() || Code.equals("Null")) {

            return null;
        } else {
            return Code;
        }
    }

    /**
     * Returns the quantity for a slot: 0 when the code is null, blank or Null, or when the value
     * is null or empty; otherwise Float.parseFloat of the value, which throws
     * NumberFormatException for text such as abc.
     */
    private float CustomrColourantQty(String code, String value) {
        if (code == null || code.trim().isEmpty() || (value == null || value.toString().isEmpty() || code.equals("Null"))) {
            return 0f;
        } else {

            return Float.parseFloat(value.toString());
        }
    }

    /**
     * Sets cylinder current levels from a CSV in ExportFillCan's layout. All rows are collected
     * first, the imported names must cover all 16 stored colourants, and then each row's level is
     * written to the cylinder with the same colourant name if it does not exceed that cylinder's
     * maximum.
     */
    public void ImportFillCan(File myfile) {

        // The static lists are cleared first so a previous import's rows are not counted again.
        colourantarrayList.clear();
        cylinderarrayList.clear();
        boolean moved = false;
        FileReader file = null;
        try {
            file = new FileReader(myfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String line = "";

        BufferedReader buffer = new BufferedReader(file);
        try {
            // An empty file leaves moved false and reads no rows; the coverage check then counts 0
            // of 16 and shows the colourant-mismatch toast.
            line = buffer.readLine();
            if (line != null) {
                String[] tokens = line.split(",");
                // The header is accepted when either the first name is Colourant or the second is
                // CurrentLevel.
                if ((tokens[0].equals("Colourant") || tokens[1].equals("CurrentLevel"))) {
                    moved = false;
                } else {
                    moved = true;
                }
            }
            if (!moved) {
                int j = 1;
                while ((line = buffer.readLine()) != null) {

                    String[] tokens = line.split(",");
                    Colourant colourant = new Colourant();
                    Cylinder cy = new Cylinder();
                    // j starts at 1 and only grows, so every data row passes this test.
                    if (j != 0) {
                        String e = tokens[0];
                        String t = tokens[1];

                        colourant.setColourant(e);
                        // A level that does not parse as a float, or a row with a single field,
                        // throws and ends the import before any cylinder is written, because
                        // writing only starts after every row has been read.
                        cy.setCurrentlevel(Float.parseFloat(t));
                        Log.v("length", String.valueOf(tokens.length));
                    }
                    j++;

                    // Both static lists get one entry per row at the same index, which the write
                    // loop below relies on to pair a name with its level.
                    colourantarrayList.add(colourant);
                    cylinderarrayList.add(cy);
                }
                // Writing starts only when all 16 stored colourant codes appear among the imported
                // names.
                boolean colourantCodeStatus = checkcolourantFillCan(colourantarrayList);
                if (colourantCodeStatus) {
                    int count = 0;
                    for (int i = 0; i < colourantarrayList.size(); i++) {
                        // The fill-can table is queried again for each imported row. Column 0 is
                        // the cylinder ID, column 1 the colourant name and column 4 the maximum
                        // level, parsed from its string form.
                        Cursor cur = dbHelper.SelectFillCan();
                        if (cur != null && cur.getCount() > 0) {

                            String colourant = colourantarrayList.get(i).getColourant();
                            float currentlevel = cylinderarrayList.get(i).getCurrentlevel();
                            cur.moveToFirst();
                            do {
                                int CylinderID = cur.getInt(0);
                                String colourantName = cur.getString(1);
                                float maxCylinderValue = Float.parseFloat(cur.getString(4));

                                if (colourantName.equals(colourant)) {
                                    // A level equal to the maximum is accepted. A level above it
                                    // shows a toast naming the colourant and leaves that cylinder
                                    // as it was; for example, 2100 against a maximum of 2000 is
                                    // refused.
                                    if (currentlevel <= maxCylinderValue) {
                                        if (dbHelper.ImportCylinder(CylinderID, currentlevel)) {
                                            count++;
                                        }
                                    } else {
                                        Toast.makeText(this, colourant + " currentlevel exceeded maxlevel", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }
                            } while (cur.moveToNext());
                        }
                        cur.close();
                    }
                    // The success toast requires exactly 16 cylinders updated. With one refused
                    // level, 15 of 16 are written and no summary toast appears.
                    if (count == 16)
                        Toast.makeText(this, "CVS Successfully import", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "CVS file not import colourant not match", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "CVS file not import Headings not match", Toast.LENGTH_LONG).show();
            }
        } catch (IOException exp) {
            Toast toast = Toast.makeText(this, "Cannot read CSV file", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            throw new RuntimeException("Error in reading CSV file: " + exp);

        }
    }

    /**
     * Returns true only when every one of the 16 stored colourant codes appears in the imported
     * list. Extra or repeated imported names do not change the result. The codes are copied into
     * the 16-slot colourantcode field, so Getcolourant is expected to return exactly 16 rows.
     */
    public boolean checkcolourantFillCan(ArrayList<Colourant> colourantarrayList) {
        Cursor cursor = dbHelper.Getcolourant();
        cursor.moveToFirst();
        int i = 0;
        boolean colourantcodestatus = false;
        while (!cursor.isAfterLast()) {
            do {
                // Copies each code into the next slot of the 16-slot array.
                colourantcode[i] = cursor.getString(0);

                i++;
            } while (cursor.moveToNext());

        }

        int count = 0;
        for (int j = 0; j < colourantcode.length; j++) {
            for (int k = 0; k < colourantarrayList.size(); k++) {
                // Compares each stored code against the imported names; the break counts a code
                // once even when the file repeats it.
                if (colourantcode[j].equals(colourantarrayList.get(k).getColourant())) {

                    count++;
                    break;
                }
            }
        }

        // For example, a file naming 15 of the 16 stored codes plus one unknown name counts 15 and
        // returns false.
        if (count == 16) {
            colourantcodestatus = true;
        }


        return colourantcodestatus;

    }

    /**
     * Used only for the permission request. Permission answers arrive through
     * onRequestPermissionsResult, not onActivityResult, so sharing the value 1 with
     * PICK_CUSTOM_SHADE_REQUEST does not mix them with picker results.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Returns early below API 21, and also when both storage permissions are already held;
     * otherwise it asks for read and write together.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        // Read and write permissions are requested in one call under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE
        );
    }

    /**
     * Checked against the base context; both this check and the write check must pass for the
     * request to be skipped.
     */
    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

}
