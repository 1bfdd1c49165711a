/*
 * Edits and saves the machine's setup record. onCreate builds the form through initview, loads the
 * one setup row from DatabaseHelper into setupObj and the widgets, and adds listeners that show or
 * hide dependent sections. The save button runs checkValidation, WifiValidation and
 * UnitTypeValidation in turn. saveSetup then copies the widgets into a new Setup, writes it, and
 * refreshes the shared Common.SETUP_DETAILS and Common.UNIT. A second dialog, opened from the
 * hi-tint button, edits the maximum and minimum level of each cylinder. In USB mode the activity
 * binds AAUSBService, and received bytes pass through MyHandler into serialData, which matches
 * replies against MachineComm's current command and cancels the timeout that doCommand armed.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Cansize;
import app.spectrum.com.model.Cylinder;
import app.spectrum.com.model.Setup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

/**
 * Keeps every form widget, the loaded setup, the command reply state and the USB binding in
 * instance fields. The anonymous listeners created in onCreate, clickEvent and displayDialog read
 * and write these fields directly rather than pass values to each other, so the order in which
 * those methods run decides what each field holds.
 */
public class MachineSetupActivity extends AppCompatActivity {

    private static final String TAG = MachineSetupActivity.class.getName();
    /**
     * Acquired as a full wake lock in onCreate and released only in onDestroy, so the screen stays
     * lit for the whole life of the activity, including while it is paused.
     */
    protected PowerManager.WakeLock mWakeLock;
    Button btnHitint, btnSave, btnReset;
    /**
     * graduationLevelIDArr and graduationLevelTextArr are parallel arrays filled from the same
     * cursor rows, so one spinner position indexes both. arrversion holds the ten labels "1" to
     * "10" built in initview. cylinderIDArr, maxlevelArr and minlevelArr are parallel per-cylinder
     * arrays that displayDialog and populateSpinner refill.
     */
    String[] graduationLevelTextArr, arrversion = new String[10], minlevelArr, graduationLevelIDArr, maxlevelArr, cylinderIDArr;
    /**
     * selectedGraduationId stays -1 until the graduation spinner reports a selection, and
     * saveSetup stores whatever it holds. arrayCanSizeID maps a can-size spinner position to its
     * database ID. IsWifi is set to 0 or 1 by the USB and Wi-Fi radio clicks, while saveSetup
     * reads the transport from the radio buttons themselves.
     */
    int selectedGraduationId = -1, systemUnitID = 0, arrayCanSizeID[], arrayCanisterUnitID[], IsWifi;
    /**
     * Minimum levels for the sixteen dialog rows. Each row's spinner listener sets its value to
     * "150", "250", "400", "500" or "0", and the value is null until that listener first runs.
     */
    String minlevel1, minlevel2, minlevel3, minlevel4, minlevel5, minlevel6, minlevel7, minlevel8, minlevel9, minlevel10, minlevel11, minlevel12, minlevel13, minlevel14, minlevel15, minlevel16;
    /**
     * Matching maximum levels for the sixteen rows, holding the chosen spinner text or "0" for the
     * Select entry. selectedAutoPurgeTime holds the auto-purge spinner text, "NO", "48", "72" or
     * "96", which saveSetup maps back to hours.
     */
    String maxLevel1, maxLevel2, maxLevel3, maxLevel4, maxLevel5, maxLevel6, maxLevel7, maxLevel8, maxLevel9, maxLevel10, maxLevel11, maxLevel12, maxLevel13, maxLevel14, maxLevel15, maxLevel16, selectedAutoPurgeTime;
    Spinner spnAutoPurgeTime, spnrCanSize, spnrversion, spnGraduationLevel;
    int versionIndex = 0;
    StringBuilder strbuilder;
    String IPAddress, Port, CompanyLink;
    RadioGroup radioChipVersion;
    RadioGroup radioCommunication;
    RadioGroup radioCanSize;
    LinearLayout labelIPAddress, labelUnitConfigaration, labelCanSizeNormal, resetLayout, selectModelLayout;
    /**
     * selectedVersion is the text of the chosen version spinner entry, and saveSetup parses it
     * with Integer.parseInt. The default "0" lasts only until the spinner reports its first
     * selection.
     */
    String selectedVersion = "0", installTime;
    RadioButton radioMRPyes, radioMRPno, radioPriceonProductyes, radioPriceonProductno, rdoFillLeft, rdoFillRight, rdoAutoDispenseYes, rdoAutoDispenseNo, rdoMililiter, rdoShot, rdoNormal, rdoHiTint, rdoUSB, rdoWifi, rdoDefaultAgitatorOn, rdoDisplayAgitatorOn, rdoDisplayAgitatorOff, rdoDefaultAgitatorOff, rdoChipVersion1, rdoChipVersion2;
    TextView txtErrorMsg, txtformulaUnitHint;

    EditText et_IPAddress, et_Port, editCompanyLink, editCompanyName, editVersion, editModelNumber, editSerialNumber, enterdate, edtCanister, editCanisterMaxLevel, editCanisterReserveLevel, editShopName, editAddressLine1, editAddressLine2, editCity, editState, editPinCode, editDealerName, editCurrency, editDescription, editOffset, editPurgeQuantity;
    EditText editAgitationStartTime, editAgitationIdleTime, editAgitationIdleIntervalTime, editStartTimeSec, editIdelTimeSec, editIdelIntervalTimeSec, editAgitationTimeSec, editAutoPurgeQTY, editAutoPurgeTime, editQuantityPerShot, editAgitationTime;
    SimpleDateFormat dateFormat;
    ImageView date;
    DatePickerDialog datePickerDialog;
    final Context context = this;
    /**
     * Obtained at construction time with this activity as the context. saveSetup and the cylinder
     * dialog's save button call DatabaseHelper.getInstance again for their own local reference.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    /**
     * Shared working copy of the stored setup row. onCreate fills it from three separate GetSetup
     * cursors and displayDialog fills it once more, so it reflects the most recent read and never
     * the current form. saveSetup builds its own Setup and does not touch this one.
     */
    Setup setupObj = new Setup();
    CheckBox chkAutoRecycle, chkDispenseFill, chkDisableEditShade, chkDntUsePwd;
    /**
     * manualSent, commOK, commFeedback and commData together track the reply to one machine
     * command. doCommand resets them and arms timerComm, serialData adds incoming text to commData
     * and sets commOK on a match, and the timeout task sets commOK and manualSent back.
     */
    private boolean manualSent = false;
    private boolean commOK = true;
    private String commFeedback = "", commData = "";
    /**
     * Created during construction on the main thread, so the Runnable that doCommand's timer posts
     * from its background thread runs on the UI thread, where enabling btnSave is allowed.
     */
    Handler handlerComm = new Handler();
    Timer timerComm;
    EditText editAgitationMint, editAgitationSec, editIdleAgitationSec, editIdleAgitationMint,
            editIdleIntervalHour, editIdleIntervalMint, editSelectedModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so views inflated
        // here, including the cylinder dialog's layout, pass through whatever interceptors are
        // registered with ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initview, because initview looks up every widget by
        // ID inside it.
        setContentView(R.layout.activity_machine_setup);
        ActionBar actionBar = getSupportActionBar();
        // Precondition: the theme supplies an action bar. The up arrow enabled here reaches
        // onOptionsItemSelected, which finishes the activity.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        dateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        // newDate is captured by the date picker callback below, which overwrites it with each
        // chosen day before formatting enterdate.
        final Calendar newDate = Calendar.getInstance();

        // initview must run before any widget is touched below. It also writes the default
        // canister values 2500, 16 and 250, which stay in the form when no setup row exists.
        initview();

        // The logged-in user name is read from the MyPrefs preferences and must be present. Any
        // user other than the built-in admin name, compared case-insensitively, gets the MRP,
        // price, company, version, model, serial, date, canister and organisation controls
        // disabled.
        SharedPreferences prefs = this.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (!(user.equalsIgnoreCase("admin123"))) {
            radioMRPno.setEnabled(false);
            radioMRPyes.setEnabled(false);
            radioMRPyes.setClickable(false);
            radioMRPno.setClickable(false);
            radioPriceonProductno.setChecked(false);
            radioPriceonProductno.setEnabled(false);
            radioPriceonProductyes.setChecked(false);
            radioPriceonProductyes.setEnabled(false);
            editCompanyName.setClickable(false);
            editCompanyName.setEnabled(false);
            editVersion.setClickable(false);
            editVersion.setEnabled(false);
            editModelNumber.setEnabled(false);
            editModelNumber.setClickable(false);
            editSerialNumber.setClickable(false);
            editSerialNumber.setEnabled(false);
            enterdate.setClickable(false);
            enterdate.setEnabled(false);
            date.setClickable(false);
            date.setEnabled(false);
            edtCanister.setEnabled(false);
            edtCanister.setClickable(false);
            editCanisterMaxLevel.setClickable(false);
            editCanisterMaxLevel.setEnabled(false);
            editCanisterReserveLevel.setEnabled(false);
            editCanisterReserveLevel.setClickable(false);
            editShopName.setEnabled(false);
            editShopName.setClickable(false);
            editAddressLine1.setEnabled(false);
            editAddressLine1.setClickable(false);
            editAddressLine2.setEnabled(false);
            editAddressLine2.setClickable(false);
            editCity.setEnabled(false);
            editCity.setClickable(false);
            editState.setEnabled(false);
            editState.setClickable(false);
            editPinCode.setEnabled(false);
            editPinCode.setClickable(false);
            editDealerName.setEnabled(false);
            editDealerName.setClickable(false);
        }

        // Common's company check chooses between two permission layouts. When true, the unit,
        // can-size type, canister level, price, shade, graduation and MRP controls are frozen and
        // the model and reset rows are shown. Otherwise most of the same controls are re-enabled
        // and those rows are hidden.
        if (Common.IsBergerCompany()) {
            rdoMililiter.setEnabled(false);
            rdoShot.setEnabled(false);
            rdoNormal.setEnabled(false);
            rdoHiTint.setEnabled(false);
            editCanisterMaxLevel.setClickable(false);
            editCanisterMaxLevel.setFocusable(false);
            editCanisterReserveLevel.setClickable(false);
            editCanisterReserveLevel.setFocusable(false);
            radioPriceonProductyes.setEnabled(false);
            radioPriceonProductno.setEnabled(false);
            chkDisableEditShade.setClickable(false);
            editQuantityPerShot.setClickable(false);
            editQuantityPerShot.setFocusable(false);
            spnGraduationLevel.setEnabled(false);
            radioMRPyes.setEnabled(false);
            radioMRPno.setEnabled(false);

            editSelectedModel.setVisibility(View.VISIBLE);
            selectModelLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.VISIBLE);
        } else {
            rdoMililiter.setEnabled(true);
            rdoShot.setEnabled(true);
            rdoNormal.setEnabled(true);
            rdoHiTint.setEnabled(true);
            editCanisterMaxLevel.setClickable(true);
            editCanisterMaxLevel.setFocusable(true);
            editCanisterReserveLevel.setClickable(true);
            editCanisterReserveLevel.setFocusable(true);
            radioPriceonProductyes.setEnabled(true);
            radioPriceonProductno.setEnabled(true);
            chkDisableEditShade.setClickable(true);
            editQuantityPerShot.setClickable(true);
            editQuantityPerShot.setFocusable(true);
            spnGraduationLevel.setEnabled(true);

            editSelectedModel.setVisibility(View.GONE);
            selectModelLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
        }

        // clickEvent only wires the save button. The radio and button listeners that follow change
        // visibility and checked state at once and save nothing until the user presses save.
        clickEvent();
        // The ml and shot radios are checked by hand so that the pair always shows exactly one
        // choice. Choosing shot reveals the unit configuration section, and UnitTypeValidation
        // then requires a quantity per shot.
        rdoMililiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelUnitConfigaration.setVisibility(View.GONE);
                rdoMililiter.setChecked(true);
                rdoShot.setChecked(false);
            }
        });
        rdoShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelUnitConfigaration.setVisibility(View.VISIBLE);
                rdoMililiter.setChecked(false);
                rdoShot.setChecked(true);
            }
        });
        // Chip version 1 allows USB only. Wi-Fi is hidden, USB is forced on and locked, and the IP
        // address row is hidden with its address and port fields blanked.
        rdoChipVersion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoUSB.setVisibility(View.VISIBLE);
                rdoWifi.setVisibility(View.GONE);
                rdoUSB.setChecked(true);
                rdoUSB.setEnabled(false);
                labelIPAddress.setVisibility(View.GONE);
                et_IPAddress.setText("");
                et_Port.setText("");

            }
        });
        // Chip version 2 offers both transports and unlocks them, but leaves the transport that
        // was already checked as it is.
        rdoChipVersion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdoUSB.setVisibility(View.VISIBLE);
                rdoWifi.setVisibility(View.VISIBLE);
                rdoUSB.setClickable(true);
                rdoUSB.setEnabled(true);
                rdoWifi.setClickable(true);
                rdoWifi.setEnabled(true);
            }
        });
        // IsWifi follows the last transport radio clicked. The Wi-Fi choice also reveals the IP
        // address and port row that WifiValidation checks.
        rdoUSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelIPAddress.setVisibility(View.GONE);
                IsWifi = 0;
            }
        });
        rdoWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelIPAddress.setVisibility(View.VISIBLE);
                IsWifi = 1;


            }
        });
        // Normal shows the labelCanSizeNormal section and hides btnHitint, and hi-tint does the
        // reverse. saveSetup uses the same radios to choose can size type 1 or 2.
        rdoNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelCanSizeNormal.setVisibility(View.VISIBLE);
                btnHitint.setVisibility(View.GONE);
            }
        });
        rdoHiTint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelCanSizeNormal.setVisibility(View.GONE);
                btnHitint.setVisibility(View.VISIBLE);

            }
        });
        btnHitint.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the per-cylinder level dialog only while hi-tint is checked.
                if (rdoHiTint.isChecked()) {
                    displayDialog();

                }


            }

        }));
        //Fetching graduation level
        Cursor c = dbHelper.GetGraduationLevel(6);
        // The graduation query takes the argument 6, and each returned row gives its ID in column
        // 1 and its label in column 2. An empty cursor leaves both arrays unset.
        if (c.getCount() > 0) {

            if (c.moveToFirst()) {
                graduationLevelIDArr = new String[c.getCount()];
                graduationLevelTextArr = new String[c.getCount()];

                c.moveToFirst();
                int i = 0;
                while (!c.isAfterLast()) {
                    graduationLevelIDArr[i] = c.getString(1);
                    graduationLevelTextArr[i] = c.getString(2);
                    c.moveToNext();
                    i++;
                }
            }

        }
        c.close();

        // Spinner position i shows graduationLevelTextArr[i] and stands for
        // graduationLevelIDArr[i], which the selection listener below relies on.
        ArrayAdapter<String> Gradudapter = new ArrayAdapter<>(this, R.layout.spinner, graduationLevelTextArr);
        Gradudapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnGraduationLevel.setAdapter(Gradudapter);
        // A second read of the setup row, used only to restore the saved graduation level. The
        // full load of the form happens further down from another cursor.
        Cursor c1 = dbHelper.GetSetup();
        if (c1.getCount() > 0) {

            c1.moveToFirst();

            setupObj.populateFromCursor(c1);
            setupObj.getGraduationLevelID();
            // A stored ID of 0 leaves the spinner on its default position. Otherwise the position
            // is the ID minus 2, so ID 4 selects the third entry, which requires the query's IDs
            // to start at 2 and run without gaps.
            if(setupObj.getGraduationLevelID() != 0)
            spnGraduationLevel.setSelection(setupObj.getGraduationLevelID() - 2);

        }
        c1.close();

        spnGraduationLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                String selectedGraduation = parent.getItemAtPosition(position).toString();
                // Maps the chosen position to its ID through the parallel array, so position 1
                // yields the integer in graduationLevelIDArr[1]. A non-numeric ID string would
                // throw NumberFormatException here.
                if (position >= 0)
                    selectedGraduationId = Integer.parseInt(graduationLevelIDArr[position]);
                else
                    selectedGraduationId = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Unlike the other widgets, this spinner is looked up here rather than in initview, so
        // nothing earlier in onCreate may use it.
        spnAutoPurgeTime = (Spinner) findViewById(R.id.spnAutoPurgeTime);

        // The entry order fixes the mapping used below and in saveSetup: position 0 is "NO",
        // stored as 0 hours, and positions 1 to 3 are 48, 72 and 96 hours.
        final String[] autopurgetime = {"NO","48", "72", "96"};
        ArrayAdapter<String> autodapter = new ArrayAdapter<>(this, R.layout.spinner, autopurgetime);
        autodapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnAutoPurgeTime.setAdapter(autodapter);
        Cursor c2 = dbHelper.GetSetup();
        if (c2.getCount() > 0) {

            c2.moveToFirst();

            setupObj.populateFromCursor(c2);
            // Any stored value other than 0, 48, 72 or 96 leaves the spinner on position 0, which
            // saveSetup will then write back as 0.
            if (setupObj.getAutoPurgeTime() == 0) {
                spnAutoPurgeTime.setSelection(0);
            }
            else if(setupObj.getAutoPurgeTime() == 48) {
                spnAutoPurgeTime.setSelection(1);

            } else if (setupObj.getAutoPurgeTime() == 72) {
                spnAutoPurgeTime.setSelection(2);

            } else if (setupObj.getAutoPurgeTime() == 96) {
                spnAutoPurgeTime.setSelection(3);

            }

        }
        c2.close();
        spnAutoPurgeTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                // The spinner reports its initial selection once laid out, which fills
                // selectedAutoPurgeTime before any save. saveSetup compares it against the four
                // literal entries.
                selectedAutoPurgeTime = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The wake lock is taken here, after the form is built, and held until onDestroy, whether
        // the activity is paused, resumed or finished by onPause in Wi-Fi mode.
        PowerManager pMgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        // Setting today's date to enter date field, default.

        final Calendar newCalendar = Calendar.getInstance();

        // getting  setup details from Singleton class

        if (Common.SETUP_DETAILS.getDateOfInstallation().equals("2001-01-01 00:00:00.000")) {
            // Common.SETUP_DETAILS must already be loaded. When it still holds the sentinel
            // default date, today is shown instead as day-month-year without zero padding, with 1
            // added because Calendar months start at 0.
            enterdate.setText(String.valueOf(newCalendar.get(Calendar.DATE)) + "-" + String.valueOf((newCalendar.get(Calendar.MONTH) + 1)) + "-" + String.valueOf(newCalendar.get(Calendar.YEAR)));
        } else {
            enterdate.setText(Common.SETUP_DETAILS.getDateOfInstallation());
        }

        // The picker opens on today's date, not on the date already in enterdate. It writes the
        // same unpadded day-month-year form back, which checkValidation later parses through
        // Common.StringToDate.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newDate.set(year, monthOfYear, dayOfMonth);
                strbuilder = new StringBuilder();
                enterdate.setText(String.valueOf(newDate.get(Calendar.DATE)) + "-" + String.valueOf((newDate.get(Calendar.MONTH) + 1)) + "-" + String.valueOf(newDate.get(Calendar.YEAR)));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Only the calendar icon opens the picker. When the icon is disabled for non-admin users,
        // enterdate can no longer be changed this way.
        date.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        // selectedVersion takes the version text, "1" to "10", straight from the adapter built in
        // initview. The nothing-selected branch only shows a toast and leaves the previous value.
        spnrversion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()

        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedVersion = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                android.widget.Toast toast = android.widget.Toast.makeText(
                        MachineSetupActivity.this, "Please Select Month",
                        android.widget.Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });


        // Dealer and general users, as set in Common.userType, also lose the model, serial,
        // canister level and organisation fields, separately from the admin name check above.
        if (Common.userType == Common.USER_DEALER  || Common.userType == Common.USER_GENERAL)
        {
            editModelNumber.setEnabled(false);
            editSerialNumber.setEnabled(false);
            editCanisterMaxLevel.setEnabled(false);
            editCanisterReserveLevel.setEnabled(false);
            editShopName.setEnabled(false);
            editAddressLine1.setEnabled(false);
            editAddressLine2.setEnabled(false);
            editCity.setEnabled(false);
            editState.setEnabled(false);
            editPinCode.setEnabled(false);
            editDealerName.setEnabled(false);
        }

        try

        {
            // Formats the package's first install time as dd-MM-yyyy in the device's default time
            // zone, taken from a fresh Calendar.
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = calendar.getTimeZone();

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(tz);
            installTime = sdf.format(new Date(packageInfo.firstInstallTime));
        } catch (
                PackageManager.NameNotFoundException e) {
            Toast.makeText(getBaseContext(), String.valueOf(installTime), Toast.LENGTH_LONG).show();
        }

        // The main load. The first setup row fills setupObj and then every form field. With no
        // row, the form keeps initview's defaults, no transport, chip or unit radio is set, and
        // onCreate binds no service.
        c = dbHelper.GetSetup();

        if (c.getCount() > 0) {

            c.moveToFirst();

            setupObj.populateFromCursor(c);

            editCompanyName.setText(setupObj.getCompanyName());
            // editVersion shows the database version string. The formula version spinner is a
            // separate value, set from getGDataVersion further down.
            editVersion.setText(setupObj.getDatabaseVersion());
            editModelNumber.setText(setupObj.getModelNumber());
            editSerialNumber.setText(setupObj.getSerialNumber());
            // The agitation, purge, start, idle and interval values are shown as the raw numbers
            // stored in setupObj, each field paired with its seconds counterpart below.
            editAgitationTime.setText(String.valueOf(setupObj.getAgitationTime()));
            editPurgeQuantity.setText(String.valueOf(setupObj.getPurgeQntity()));
            editAgitationStartTime.setText(String.valueOf(setupObj.getStartTime()));
            editAgitationIdleTime.setText(String.valueOf(setupObj.getIdleTime()));
            editAgitationIdleIntervalTime.setText(String.valueOf(setupObj.getIdleIntervalTime()));

            editStartTimeSec.setText(String.valueOf(setupObj.getStartTimeSec()));
            editIdelTimeSec.setText(String.valueOf(setupObj.getIdelTimeSec()));
            editIdelIntervalTimeSec.setText(String.valueOf(setupObj.getIdelIntervalTimeSec()));
            editAgitationTimeSec.setText(String.valueOf(setupObj.getAgitationTimeSec()));

            // Canister count and the two canister levels replace the defaults that initview wrote.
            edtCanister.setText(String.valueOf(setupObj.getCanisterNumber()));
            editCanisterMaxLevel.setText(String.valueOf(setupObj.getCanisterMaxLevel()));
            editCanisterReserveLevel.setText(String.valueOf(setupObj.getCanisterCriticalLevel()));

            // The company link is not part of the setup row. It comes from PreferenceCommon, and
            // saveSetup writes it back there.
            editCompanyLink.setText(PreferenceCommon.getInstance().getCompanyName());

            timeMintSecond(editAgitationMint, editAgitationSec, setupObj.getAgitationTime());
            timeMintSecond(editIdleAgitationMint, editIdleAgitationSec, setupObj.getIdleAgitationOn());
            timeHourMint(editIdleIntervalHour, editIdleIntervalMint, setupObj.getIdleAgitationInterval());

            editShopName.setText(setupObj.getOrganisationName());
            editAddressLine1.setText(setupObj.getOrganisationAddress1());
            editAddressLine2.setText(setupObj.getOrganisationAddress2());
            editCity.setText(setupObj.getOrganisationCity());
            editState.setText(setupObj.getOrganisationState());
            editPinCode.setText(setupObj.getOrganisationPinCode());
            editDealerName.setText(setupObj.getCustomerName());


            // FillLeft 0 checks the left radio and any other value checks right. saveSetup uses
            // the same codes, storing 0 for left and 1 for right.
            if (setupObj.getFillLeft() == 0) {
                rdoFillLeft.setChecked(true);
                rdoFillRight.setChecked(false);
            } else {
                rdoFillRight.setChecked(true);
                rdoFillLeft.setChecked(false);
            }
            editOffset.setText(String.valueOf(setupObj.getCylinderOffset()));


            // Each of these flags is stored as 1 for yes or on, and any other value selects the no
            // or off radio.
            if (setupObj.isUseAutoDispense() == 1) {
                rdoAutoDispenseYes.setChecked(true);
                rdoAutoDispenseNo.setChecked(false);
            } else {
                rdoAutoDispenseNo.setChecked(true);
                rdoAutoDispenseYes.setChecked(false);
            }

            if (setupObj.isDefaultAgitator() == 1) {
                rdoDefaultAgitatorOn.setChecked(true);
                rdoDefaultAgitatorOff.setChecked(false);
            } else {
                rdoDefaultAgitatorOff.setChecked(true);
                rdoDefaultAgitatorOn.setChecked(false);
            }
            if (setupObj.isDisplayAgitator() == 1) {
                rdoDisplayAgitatorOn.setChecked(true);
                rdoDisplayAgitatorOff.setChecked(false);
            } else {
                rdoDisplayAgitatorOn.setChecked(false);
                rdoDisplayAgitatorOff.setChecked(true);
            }
            // MRP and price-on-product react only to 0 or 1. Any other stored value leaves both
            // radios as the layout set them, and saveSetup then leaves that field unset on the new
            // Setup.
            if (setupObj.getUseMRP() == 0) {
                radioMRPyes.setChecked(false);
                radioMRPno.setChecked(true);
            } else if (setupObj.getUseMRP() == 1) {
                radioMRPno.setChecked(false);
                radioMRPyes.setChecked(true);
            }
            if (setupObj.getPriceonProduct() == 0) {
                radioPriceonProductno.setChecked(true);
                radioPriceonProductyes.setChecked(false);
            } else if (setupObj.getPriceonProduct() == 1) {
                radioPriceonProductno.setChecked(false);
                radioPriceonProductyes.setChecked(true);
            }
            // Decide coomiunication type and start USBService
            if (setupObj.getIsWifi() == 0) {
                rdoUSB.setChecked(true);
                rdoWifi.setChecked(false);
                // The saved setup, not the preference, decides this first bind. onResume binds
                // again whenever the preference says USB, and startService skips the start call
                // once AAUSBService reports it is connected but always binds.
                startService(AAUSBService.class, usbConnection, null);
            } else if (setupObj.getIsWifi() == 1) {
                rdoUSB.setChecked(false);
                rdoWifi.setChecked(true);
                // For Wi-Fi, the IP row is revealed and the saved address and port are shown, and
                // no service is bound in this mode.
                labelIPAddress.setVisibility(View.VISIBLE);
                et_IPAddress.setText(setupObj.getWiFiIPAddress());
                et_Port.setText(String.valueOf(setupObj.getWifiPort()));
            } else {
                rdoUSB.setChecked(false);
                rdoWifi.setChecked(false);
            }

            // Auto purge on start and dispense fill are stored as 1 when checked, and any other
            // value leaves the box clear.
            if (setupObj.getAutoPurgeOnStart() == 1) {
                chkAutoRecycle.setChecked(true);
            } else {
                chkAutoRecycle.setChecked(false);
            }

            if (setupObj.getDispenseFill() == 1) {
                chkDispenseFill.setChecked(true);
            } else {
                chkDispenseFill.setChecked(false);
            }

            // Chip version 1 hides Wi-Fi and locks USB as the radio listener does. Version 0 hides
            // both transport radios until a chip version is clicked, and other values keep the
            // layout's defaults.
            if (setupObj.getChipVersion() == 1) {
                rdoChipVersion1.setChecked(true);
                rdoChipVersion2.setChecked(false);

                rdoWifi.setVisibility(View.GONE);
                rdoUSB.setClickable(false);
                rdoUSB.setEnabled(false);
            } else if (setupObj.getChipVersion() == 2) {
                rdoChipVersion1.setChecked(false);
                rdoChipVersion2.setChecked(true);

                rdoWifi.setVisibility(View.VISIBLE);
            }
            else if(setupObj.getChipVersion() == 0)
            {
                rdoChipVersion1.setChecked(false);
                rdoChipVersion2.setChecked(false);
                rdoUSB.setVisibility(View.GONE);
                rdoWifi.setVisibility(View.GONE);
            }

            // Can size type 1 is normal and 2 is hi-tint, the codes saveSetup writes. Any other
            // value clears both radios and hides btnHitint.
            if (setupObj.getCanSizeType() == 1) {
                labelCanSizeNormal.setVisibility(View.VISIBLE);
                rdoNormal.setChecked(true);
                rdoHiTint.setChecked(false);
            } else if (setupObj.getCanSizeType() == 2) {
                rdoNormal.setChecked(false);
                rdoHiTint.setChecked(true);
                btnHitint.setVisibility(View.VISIBLE);
            } else {
                rdoNormal.setChecked(false);
                rdoHiTint.setChecked(false);
                btnHitint.setVisibility(View.GONE);
            }
            // The auto-purge quantity is shown as stored. saveSetup writes a blank field back as
            // 0.
            editAutoPurgeQTY.setText(String.valueOf(setupObj.getAutoPurgeTimeQTY()));


            // System unit 1 is millilitres and 6 is shots, the codes saveSetup writes for both
            // SystemUnitID and CanisterUnitID. Only the shot case shows and fills the quantity per
            // shot, and 0 clears both radios.
            if (setupObj.getSystemUnitID() == 0) {
                rdoMililiter.setChecked(false);
                rdoShot.setChecked(false);
                labelUnitConfigaration.setVisibility(View.GONE);
            } else if (setupObj.getSystemUnitID() == 1) {
                rdoMililiter.setChecked(true);
                rdoShot.setChecked(false);
                labelUnitConfigaration.setVisibility(View.GONE);
            } else if (setupObj.getSystemUnitID() == 6) {
                rdoMililiter.setChecked(false);
                rdoShot.setChecked(true);
                labelUnitConfigaration.setVisibility(View.VISIBLE);
                editQuantityPerShot.setText(String.valueOf(setupObj.getQuantityPerShot()));
            }
            editCurrency.setText(setupObj.getCurrency());
            editDescription.setText(setupObj.getDescription());
            Log.v("s", String.valueOf(setupObj.getGDataVersion()));
            // Version n sits at position n-1 because arrversion holds "1" to "10", so a stored 3
            // selects the third entry.
            spnrversion.setSelection(setupObj.getGDataVersion() - 1);
            //--------------------- Start populating Can Size ------------------------//
            Cursor cCanSize = dbHelper.GetcanSize();
            // arrayCanSizeID is parallel to canSizeText, so the spinner position chosen later
            // indexes the ID that saveSetup stores. Both arrays are sized from the cursor, so an
            // empty table gives an empty spinner.
            String canSizeText[] = new String[cCanSize.getCount()];
            arrayCanSizeID = new int[cCanSize.getCount()];
            if (cCanSize.getCount() > 0) {

                cCanSize.moveToFirst();

                int i = 0;
                while (!cCanSize.isAfterLast()) {
                    Cansize obj = new Cansize();

                    obj.populateFromCursor(cCanSize);

                    // Each row passes through Cansize.populateFromCursor, and only its description
                    // and ID are kept.
                    canSizeText[i] = (obj.getCanSizeDescription());
                    arrayCanSizeID[i] = obj.getCanSizeID();

                    i++;
                    cCanSize.moveToNext();
                }

            }
            cCanSize.close();

            // create the adapter object
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, canSizeText);
            adapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spnrCanSize.setAdapter(adapter2);
            // spinnerSetSelection falls back to position 0 when the saved can-size ID is not in
            // the list.
            spnrCanSize.setSelection(spinnerSetSelection(arrayCanSizeID, setupObj.getCanSizeID()));

            //--------------------- Stop populating Can Size ------------------------//
            txtformulaUnitHint.setText("Formula Unit : " + Common.UNIT);

            //--------------------- Start populating canister Unit ------------------------//
            Cursor cUnit = dbHelper.GetcanisterUnit(setupObj.getUnitType());
            // Reads column 1 as the unit ID and column 3 as its text for each row returned for the
            // setup's unit type.
            String canisterUnitText[] = new String[cUnit.getCount()];
            arrayCanisterUnitID = new int[cUnit.getCount()];
            if (cUnit.getCount() > 0) {

                cUnit.moveToFirst();

                int i = 0;
                while (!cUnit.isAfterLast()) {

                    arrayCanisterUnitID[i] = cUnit.getInt(1);
                    Log.v("VALUE-->", String.valueOf(arrayCanisterUnitID));
                    canisterUnitText[i] = (cUnit.getString(3));
                    i++;
                    cUnit.moveToNext();
                }

            }
            cUnit.close();


            if (setupObj.getDisableEditShade() == 1) {
                chkDisableEditShade.setChecked(true);
            } else {
                chkDisableEditShade.setChecked(false);
            }
            // The model name field is filled only when Common's company check is true and a name
            // is stored. getModelName must not return null here.
            if (Common.IsBergerCompany() && !setupObj.getModelName().isEmpty()) {
                editSelectedModel.setText(setupObj.getModelName());
            } else {

                editSelectedModel.setText("");
            }

        }
        c.close();
    }

    /**
     * Releases the wake lock taken in onCreate and clears the handler given to the service. The
     * USB binding itself is released in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
        if (usbService != null)
            usbService.setHandler(null);
    }

    /**
     * Wires the save button. checkValidation runs first and shows a toast on failure, then
     * WifiValidation and UnitTypeValidation each mark their own field and return false without a
     * toast. saveSetup writes anything only when all three pass.
     */
    private void clickEvent() {


        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                boolean valid = checkValidation();

                if (valid) {
                    if (WifiValidation()) {
                        if (UnitTypeValidation()) {
                            saveSetup();
                        }
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Validation not Valid", Toast.LENGTH_SHORT).show();

                }
            }

            // Only the shot unit needs a quantity per shot. An empty field is marked with an error
            // and focused.
            private boolean UnitTypeValidation() {
                if (rdoShot.isChecked() && editQuantityPerShot.getText().toString().isEmpty()) {
                    editQuantityPerShot.setError("Empty");
                    editQuantityPerShot.requestFocus();
                    return false;
                }
                return true;
            }


            // Applies only in Wi-Fi mode: the IP address must be non-blank, and the port must be
            // non-blank and not "0". It also copies the trimmed values into IPAddress and Port,
            // which saveSetup reads.
            private boolean WifiValidation() {

                if (rdoWifi.isChecked()) {
                    IPAddress = et_IPAddress.getText().toString().trim();
                    Port = et_Port.getText().toString().trim();
                    if ((et_IPAddress.getText().toString().trim().isEmpty())) {
                        et_IPAddress.requestFocus();
                        et_IPAddress.setError("Empty");
                        return false;
                    }

                    if ((et_Port.getText().toString().trim().isEmpty()) || et_Port.getText().toString().trim().equals("0")) {
                        et_Port.requestFocus();
                        et_Port.setError("Empty");
                        return false;
                    }
                }
                return true;

            }


            // Builds a new Setup from the form rather than editing setupObj. Every field this
            // method does not assign keeps the value that new Setup() starts with when SaveSetUp
            // writes it.
            private void saveSetup() {
                Setup setup = new Setup();
                String message = "";

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(MachineSetupActivity.this);

                // Machine type comes from PreferenceCommon, not from the form.
                setup.setMachineType(PreferenceCommon.getInstance().getMachineType());
                setup.setCompanyName(editCompanyName.getText().toString());
                setup.setDatabaseVersion(editVersion.getText().toString());
                setup.setModelNumber(editModelNumber.getText().toString());
                setup.setSerialNumber(editSerialNumber.getText().toString());
                setup.setDateOfInstallation(enterdate.getText().toString());
                // The canister count is parsed twice, once as the canister number and once as the
                // number of cylinders, so the two always match. These parses and the level parses
                // sit before the try below.
                setup.setCanisterNumber(Integer.parseInt(edtCanister.getText().toString()));
                setup.setCanisterMaxLevel(Float.parseFloat(editCanisterMaxLevel.getText().toString()));
                setup.setCanisterCriticalLevel(Float.parseFloat(editCanisterReserveLevel.getText().toString()));
                setup.setNoOfCylinders(Integer.parseInt(edtCanister.getText().toString()));


                setup.setOrganisationName(editShopName.getText().toString());
                setup.setOrganisationAddress1(editAddressLine1.getText().toString());
                setup.setOrganisationAddress2(editAddressLine2.getText().toString());
                setup.setOrganisationCity(editCity.getText().toString());
                setup.setOrganisationState(editState.getText().toString());
                setup.setOrganisationPinCode(editPinCode.getText().toString());
                setup.setCustomerName(editDealerName.getText().toString());

                // The company link goes to preferences at once, so it is kept even if the database
                // write later fails.
                CompanyLink = editCompanyLink.getText().toString();
                PreferenceCommon.getInstance().setCompanyName(CompanyLink);
                // A NumberFormatException stops at the first bad field, shows a message and
                // stops the save.
                try {
                    // Each minute-style value is stored next to its separate seconds value, each
                    // parsed from its own field.
                    setup.setAgitationTime(Integer.parseInt(editAgitationTime.getText().toString()));
                    setup.setAgitationTimeSec(Integer.parseInt(editAgitationTimeSec.getText().toString()));
                    setup.setStartTime(Integer.parseInt(editAgitationStartTime.getText().toString()));
                    setup.setStartTimeSec(Integer.parseInt(editStartTimeSec.getText().toString()));
                    setup.setIdleTime(Integer.parseInt(editAgitationIdleTime.getText().toString()));
                    setup.setIdleTimeSec(Integer.parseInt(editIdelTimeSec.getText().toString()));
                    setup.getIdleTime();
                    setup.getIdelTimeSec();
                    setup.setIdleIntervalTime(Integer.parseInt(editAgitationIdleIntervalTime.getText().toString()));
                    setup.setIdelIntervalTimeSec(Integer.parseInt(editIdelIntervalTimeSec.getText().toString()));
                    setup.getIdleIntervalTime();
                    setup.getIdelIntervalTimeSec();
                    // Purge quantity is the one float in this group, so input such as "2.5" is
                    // accepted.
                    setup.setPurgeQntity(Float.parseFloat(editPurgeQuantity.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                    return;
                }
                // CanisterUnitID uses 1 for millilitres and 6 for shots, and is left unset when
                // neither radio is checked.
                if (rdoMililiter.isChecked()) {
                    setup.setCanisterUnitID(1);
                } else if (rdoShot.isChecked()) {
                    setup.setCanisterUnitID(6);
                }
                // Left stores 0 and right stores 1. With neither checked, the nested conditional
                // also yields 0.
                setup.setFillLeft((rdoFillLeft.isChecked() ? 0 : (rdoFillRight.isChecked() ? 1 : 0)));
                setup.setUseAutoDispense((rdoAutoDispenseYes.isChecked() ? 1 : 0));
                setup.setDefaultAgitator((rdoDefaultAgitatorOn.isChecked() ? 1 : 0));
                setup.setDisplayAgitator((rdoDisplayAgitatorOn.isChecked() ? 1 : 0));
                // The offset is parsed outside the try above, and checkValidation has already
                // rejected an empty field.
                setup.setCylinderOffset(Integer.parseInt(editOffset.getText().toString()));
                // Indexes the parallel arrayCanSizeID filled in onCreate, which exists only when a
                // setup row was loaded there.
                setup.setCanSizeID(arrayCanSizeID[spnrCanSize.getSelectedItemPosition()]);

                setup.setCurrency(editCurrency.getText().toString());
                setup.setDescription(editDescription.getText().toString());
                // The update time is the moment of saving, formatted with Common.iso8601Format.
                setup.setDataBaseUpdateTime(Common.iso8601Format.format(new Date()));
                Log.v("spnr", selectedVersion);
                // selectedVersion holds the version spinner text, so the parsed value is 1 to 10.
                setup.setGDataVersion(Integer.parseInt(selectedVersion));
                //for USB

                if (rdoUSB.isChecked()) {
                    // USB mode clears the stored address and port in both the setup row and
                    // PreferenceCommon. The preference's IsWifi flag is the one that onResume and
                    // onPause read later.
                    setup.setIsWifi(0);
                    setup.setWiFiIPAddress("");
                    setup.setWifiPort(0);
                    PreferenceCommon.getInstance().setIPAddress("");
                    PreferenceCommon.getInstance().setPort("");
                    PreferenceCommon.getInstance().setIsWifi(0);

                }

                // Wi-Fi mode runs WifiValidation again, although it already passed before
                // saveSetup was called, then parses the port. The preference switches to Wi-Fi
                // before that check.
                if (rdoWifi.isChecked()) {
                    setup.setIsWifi(1);
                    PreferenceCommon.getInstance().setIsWifi(1);
                    IPAddress = et_IPAddress.getText().toString().trim();
                    Port = et_Port.getText().toString().trim();
                    if (WifiValidation()) {
                        setup.setWiFiIPAddress(IPAddress);
                        // Port is an integer in the setup row but a string in preferences, so the
                        // same text is stored in two forms.
                        setup.setWifiPort(Integer.parseInt(Port));
                        PreferenceCommon.getInstance().setIPAddress(IPAddress);
                        PreferenceCommon.getInstance().setPort(Port);

                    }
                }

                // Each check box is saved as 1 when checked and 0 when clear, the codes onCreate
                // reads back.
                if (chkAutoRecycle.isChecked()) {
                    setup.setAutoPurgeOnStart(1);
                } else {
                    setup.setAutoPurgeOnStart(0);
                }

                if (chkDispenseFill.isChecked()) {
                    setup.setDispenseFill(1);
                } else {
                    setup.setDispenseFill(0);
                }

                // Records the chip version and repeats the radio listeners' visibility rules so
                // the form matches what was saved. With no chip version checked, the field is left
                // unset.
                if (rdoChipVersion1.isChecked()) {
                    rdoUSB.setVisibility(View.VISIBLE);
                    rdoUSB.setEnabled(false);
                    rdoUSB.setClickable(false);
                    rdoWifi.setVisibility(View.GONE);
                    setup.setChipVersion(1);
                } else if (rdoChipVersion2.isChecked()) {
                    setup.setChipVersion(2);
                    rdoUSB.setVisibility(View.VISIBLE);
                    rdoWifi.setVisibility(View.VISIBLE);
                    rdoUSB.setEnabled(true);
                    rdoUSB.setClickable(true);
                }
                // Normal can size also pushes the form's max and reserve levels through
                // UpdateAllCylinder before the setup row is written. Hi-tint leaves cylinder
                // levels to the dialog.
                if (rdoNormal.isChecked()) {
                    setup.setCanSizeType(1);
                    dbHelper.UpdateAllCylinder(Float.parseFloat(editCanisterMaxLevel.getText().toString().trim()), (Float.parseFloat(editCanisterReserveLevel.getText().toString().trim())));
                } else if (rdoHiTint.isChecked()) {
                    setup.setCanSizeType(2);
                }

                // Maps the spinner text back to hours, the reverse of the selection made in
                // onCreate: "NO" gives 0, "48" gives 48, and so on.
                if (selectedAutoPurgeTime.equals("NO") ){
                        setup.setAutoPurgeTime(0);
                }
                else if(selectedAutoPurgeTime.equals("48")) {
                    setup.setAutoPurgeTime(48);
                } else if (selectedAutoPurgeTime.equals("72")) {
                    setup.setAutoPurgeTime(72);
                } else  if (selectedAutoPurgeTime.equals("96")) {
                    setup.setAutoPurgeTime(96);
                }

                // A blank auto-purge quantity is saved as 0 instead of being rejected.
                if (!editAutoPurgeQTY.getText().toString().trim().isEmpty()) {
                    setup.setAutoPurgeTimeQTY(Float.parseFloat(editAutoPurgeQTY.getText().toString().trim()));
                } else
                    setup.setAutoPurgeTimeQTY(0);

                // SystemUnitID uses the same 1 and 6 codes. Millilitres force the quantity per
                // shot to 0, and shots parse it from the field that UnitTypeValidation checked for
                // emptiness.
                if (rdoMililiter.isChecked()) {

                    setup.setSystemUnitID(1);
                    setup.setQuantityPerShot(0);
                } else if (rdoShot.isChecked()) {
                    setup.setSystemUnitID(6);
                    setup.setQuantityPerShot(Float.parseFloat(editQuantityPerShot.getText().toString().trim()));
                }

                // Saves -1 if the graduation spinner never reported a selection.
                setup.setGraduationLevelID(selectedGraduationId);
                if (radioPriceonProductno.isChecked()) {
                    setup.setPriceonProduct(0);
                } else if (radioPriceonProductyes.isChecked()) {
                    setup.setPriceonProduct(1);
                }
                if (radioMRPno.isChecked()) {
                    setup.setUseMRP(0);
                } else if (radioMRPyes.isChecked()) {
                    setup.setUseMRP(1);
                }
                // The unit type is always written as the string "1", whatever value onCreate used
                // to look up canister units.
                setup.setUnitType("1");

                // Disable Edit Color
                if (chkDisableEditShade.isChecked())
                    setup.setDisableEditShade(1);
                else
                    setup.setDisableEditShade(0);

                // A blank model field leaves the model name unset on the new Setup instead of
                // clearing it.
                if(!editSelectedModel.getText().toString().isEmpty()) {
                    setup.setModelName(editSelectedModel.getText().toString());
                }

                // Only after a successful write is the row read back into a new
                // Common.SETUP_DETAILS, and Common.UNIT refreshed from column 2 of the unit row
                // for the saved canister unit.
                if (dbHelper.SaveSetUp(setup)) {
                    message = "Data Saved Successfully";
                    Cursor c = dbHelper.GetSetup();

                    if (c.getCount() > 0) {

                        c.moveToFirst();
                        Common.SETUP_DETAILS = new Setup();
                        Common.SETUP_DETAILS.populateFromCursor(c);


                    }
                    c.close();
                    // Uses the freshly reloaded SETUP_DETAILS, so the unit follows the
                    // CanisterUnitID just written, 1 or 6.
                    Cursor cUnit = dbHelper.GetUnit(Common.SETUP_DETAILS.getCanisterUnitID());
                    if (cUnit.getCount() > 0) {
                        cUnit.moveToFirst();
                        Common.UNIT = cUnit.getString(2);
                    }
                    cUnit.close();
                } else {

                    message = "Error Saving Setup Data. Try Again.";
                }

                // The USB service is rebound after every save, successful or not, when the
                // preference now says USB.
                if (PreferenceCommon.getInstance().getIsWifi() == 0) {
                    startService(AAUSBService.class, usbConnection, null);
                }

                // The result dialog's OK handler is empty and only closes the dialog, and the form
                // stays open for further edits.
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MachineSetupActivity.this);
                dlgAlert.setTitle("Spectrum");
                dlgAlert.setMessage(message);
                dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlgAlert.create().show();
            }
        });
    }

    /**
     * Formats a minute count as hours:minutes with the minutes padded to two digits: 125 gives
     * "2:05" and 60 gives "1:00". Hours are neither padded nor capped, so 1500 gives "25:00".
     */
    public static String formatHoursAndMinutes(int totalMinutes) {
        String minutes = Integer.toString(totalMinutes % 60);
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;
        return (totalMinutes / 60) + ":" + minutes;
    }

    /**
     * Returns the index of the first element equal to val, or 0 when nothing matches or the array
     * is empty, so an unknown ID selects the first spinner entry. For arr {3, 7, 9} and val 7 it
     * returns 1.
     */
    private int spinnerSetSelection(int[] arr, int val) {
        int selectedItem = 0;
        for (int i = 0; i < arr.length; i++) {
            if (val == arr[i]) {
                selectedItem = i;
                break;
            }
        }
        return (selectedItem);
    }

    /**
     * Splits a number of seconds into whole minutes and remaining seconds, so 125 gives 2 and 5.
     */
    private void timeMintSecond(EditText editMint, EditText editSec, int timeSec) {
        int min = 0, sec = 0;
        min = timeSec / 60;
        sec = timeSec % 60;

    }

    /**
     * Splits a number of minutes into whole hours and remaining minutes, so 135 gives 2 and 15.
     */
    private void timeHourMint(EditText editHour, EditText editMint, int timeMint) {
        int hour = 0, mint = 0;
        hour = timeMint / 60;
        mint = timeMint % 60;

    }

    /**
     * Returns the ID of the checked button in the given group, which RadioGroup reports as -1 when
     * no button is checked.
     */
    private int positionCheckedFillPostion(RadioGroup radioCanisterFillerPosition2) {

        RadioButton radioCheckedRadioButton = (RadioButton) findViewById(radioCanisterFillerPosition2.getCheckedRadioButtonId());
        int checkedRadioButtonObjectID = radioCanisterFillerPosition2.getCheckedRadioButtonId();

        return (checkedRadioButtonObjectID);
    }


    /**
     * Checks the required fields, marks each failing one with an error and moves focus to it, so
     * after several failures focus rests on the last one checked. It returns false on any failure
     * except an empty description, which is marked but does not change the result.
     */
    private boolean checkValidation() {
        boolean valid = true;
        date.clearFocus();


        // The error text view is looked up and cleared on each call, so an old date message
        // disappears once the date is corrected.
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        txtErrorMsg.setText("");
        if (editCanisterMaxLevel.getText().toString().isEmpty()) {
            valid = false;
            editCanisterMaxLevel.setError("Empty");
            editCanisterMaxLevel.requestFocus();
        } else {
            editCanisterMaxLevel.setError(null);
        }
        if (editCanisterReserveLevel.getText().toString().isEmpty()) {
            valid = false;
            editCanisterReserveLevel.setError("Empty");
            editCanisterReserveLevel.requestFocus();
        } else {
            editCanisterReserveLevel.setError(null);
        }
        // checkDateValidity returns true for a date still in the future, which counts as a failure
        // here. Common.StringToDate must parse the unpadded day-month-year text that enterdate
        // holds.
        if (checkDateValidity(Common.StringToDate(enterdate.getText().toString()))) {
            valid = false;
            txtErrorMsg.setText("Please enter date before today's date !");
            txtErrorMsg.requestFocus();

            // These agitation checks sit inside the future-date branch, so they run only when the
            // date has already failed.
            if (editAgitationMint.getText().toString().isEmpty()) {
                valid = false;
                editAgitationMint.setError("Empty");
                editAgitationMint.requestFocus();
            }

            if (editAgitationSec.getText().toString().isEmpty()) {
                valid = false;
                editAgitationSec.setError("Empty");
                editAgitationSec.requestFocus();
            }


            if (editIdleAgitationMint.getText().toString().isEmpty()) {
                valid = false;
                editIdleAgitationMint.setError("Empty");
                editIdleAgitationMint.requestFocus();
            }

            if (editIdleAgitationSec.getText().toString().isEmpty()) {
                valid = false;
                editIdleAgitationSec.setError("Empty");
                editIdleAgitationSec.requestFocus();
            }

            if (editIdleIntervalHour.getText().toString().isEmpty()) {
                valid = false;
                editIdleIntervalHour.setError("Empty");
                editIdleIntervalHour.requestFocus();
            }

            if (editIdleIntervalMint.getText().toString().isEmpty()) {
                valid = false;
                editIdleIntervalMint.setError("Empty");
                editIdleIntervalMint.requestFocus();
            }
        }

            // Offset and currency are required, and their errors are cleared once filled so old
            // markers vanish on the next save.
            if (editOffset.getText().toString().isEmpty()) {
                valid = false;
                editOffset.setError("Empty");
                editOffset.requestFocus();
            } else {
                editOffset.setError(null);
            }

            if (editCurrency.getText().toString().isEmpty()) {
                valid = false;
                editCurrency.setError("Empty");
                editCurrency.requestFocus();
            } else {
                editCurrency.setError(null);
            }
            if (editDescription.getText().toString().isEmpty()) {
                editDescription.setError("Empty");
                editDescription.requestFocus();
            } else {
                editDescription.setError(null);
            }


        return valid;
    }

    /**
     * Rebuilds the date to the minute in the default time zone using Date's deprecated getters,
     * where getYear counts from 1900 and getMonth from 0. It returns true only when that moment is
     * later than now, so a date parsed as midnight today is in the past and passes.
     */
    protected boolean checkDateValidity(Date date) {

        GregorianCalendar gc_target = new GregorianCalendar(date.getYear() + 1900, date
                .getMonth(), date.getDate(), date.getHours(), date.getMinutes());
        // A positive difference means the target is still ahead of the current clock, and a
        // difference of exactly zero counts as not in the future.
        long diff = gc_target.getTimeInMillis() - System.currentTimeMillis();
        if (diff > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switching to portrait replaces the content view with a newly inflated layout, while
     * landscape keeps the current views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_machine_setup);

        }

    }

    /**
     * Cancels any pending command timeout before finishing, so its task cannot post to an activity
     * that is finishing.
     */
    @Override
    public void onBackPressed() {
        if (timerComm != null) {
            timerComm.cancel();
        }

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds every form widget by ID, fills the version spinner and writes the default canister
     * values. It must run before onCreate's listeners and data load touch any field, and looking
     * up a view a second time simply returns the same view.
     */
    public void initview() {
        editCompanyName = (EditText) findViewById(R.id.editComapanyName);
        editVersion = (EditText) findViewById(R.id.editVersion);
        editModelNumber = (EditText) findViewById(R.id.editModelNumber);
        editSerialNumber = (EditText) findViewById(R.id.editSerialNumber);
        date = (ImageView) findViewById(R.id.date);
        enterdate = (EditText) findViewById(R.id.enterdate);

        edtCanister = (EditText) findViewById(R.id.edtCanister);

        editCanisterMaxLevel = (EditText) findViewById(R.id.editCanisterMaxLevel);
        editCanisterReserveLevel = (EditText) findViewById(R.id.editCanisterReserveLevel);

        editShopName = (EditText) findViewById(R.id.editShopName);
        editAddressLine1 = (EditText) findViewById(R.id.editAddressLine1);
        editAddressLine2 = (EditText) findViewById(R.id.editAddressLine2);
        editCity = (EditText) findViewById(R.id.editCity);
        editState = (EditText) findViewById(R.id.editState);
        editPinCode = (EditText) findViewById(R.id.editPinCode);

        editDealerName = (EditText) findViewById(R.id.editDealerName);

        editCurrency = (EditText) findViewById(R.id.editCurrency);
        editDescription = (EditText) findViewById(R.id.editCurrencyDescription);

        editCanisterMaxLevel = (EditText) findViewById(R.id.editCanisterMaxLevel);
        edtCanister = (EditText) findViewById(R.id.edtCanister);
        editCanisterReserveLevel = (EditText) findViewById(R.id.editCanisterReserveLevel);
        editOffset = (EditText) findViewById(R.id.editOffset);
        editPurgeQuantity = (EditText) findViewById(R.id.editPurgeQuantity);

        editAgitationStartTime = (EditText) findViewById(R.id.editAgitationStartTime);
        editAgitationIdleTime = (EditText) findViewById(R.id.editAgitationIdleTime);
        editAgitationIdleIntervalTime = (EditText) findViewById(R.id.editAgitationIdleIntervalTime);
        editStartTimeSec = (EditText) findViewById(R.id.editStartTimeSec);
        editIdelTimeSec = (EditText) findViewById(R.id.editIdelTimeSec);
        editIdelIntervalTimeSec = (EditText) findViewById(R.id.editIdelIntervalTimeSec);
        editAgitationTimeSec = (EditText) findViewById(R.id.editAgitationTimeSec);
        editAutoPurgeTime = (EditText) findViewById(R.id.editAutoPurgeTime);
        editAgitationTime = (EditText) findViewById(R.id.editAgitationTime);
        // The agitation checks in checkValidation read these names; they are the same fields.
        editAgitationMint = editAgitationTime;
        editAgitationSec = editAgitationTimeSec;
        editIdleAgitationMint = editAgitationIdleTime;
        editIdleAgitationSec = editIdelTimeSec;
        editIdleIntervalHour = editAgitationIdleIntervalTime;
        editIdleIntervalMint = editIdelIntervalTimeSec;
        txtformulaUnitHint = (TextView) findViewById(R.id.txtformulaUnitHint);

        rdoFillLeft = (RadioButton) findViewById(R.id.rdobtnleft);
        rdoFillRight = (RadioButton) findViewById(R.id.rdobtnright);
        rdoDisplayAgitatorOff = (RadioButton) findViewById(R.id.rdosetupoff);
        rdoDisplayAgitatorOn = (RadioButton) findViewById(R.id.rdosetupon);
        rdoDefaultAgitatorOff = (RadioButton) findViewById(R.id.rdodefoff);
        rdoDefaultAgitatorOn = (RadioButton) findViewById(R.id.rdodefon);
        rdoAutoDispenseNo = (RadioButton) findViewById(R.id.rdodispenseno);
        rdoAutoDispenseYes = (RadioButton) findViewById(R.id.rdodispenseyes);

        radioMRPyes = (RadioButton) findViewById(R.id.radioMRPyes);
        radioMRPno = (RadioButton) findViewById(R.id.radioMRPno);
        radioPriceonProductno = (RadioButton) findViewById(R.id.radioPriceonProductno);
        radioPriceonProductyes = (RadioButton) findViewById(R.id.radioPriceonProductyes);

        spnrCanSize = (Spinner) findViewById(R.id.spinnerCanSize);

        spnrversion = (Spinner) findViewById(R.id.spnversion);
        editCompanyLink = (EditText) findViewById(R.id.editCompanyLink);
        rdoNormal = (RadioButton) findViewById(R.id.rdoNormal);
        rdoHiTint = (RadioButton) findViewById(R.id.rdoHiTint);
        labelCanSizeNormal = (LinearLayout) findViewById(R.id.labelCanSizeNormal);
        labelIPAddress = (LinearLayout) findViewById(R.id.labelIPAddress);
        radioCommunication = (RadioGroup) findViewById(R.id.radioCommunication);

        rdoUSB = (RadioButton) findViewById(R.id.rdoUSB);
        rdoWifi = (RadioButton) findViewById(R.id.rdoWifi);
        et_IPAddress = (EditText) findViewById(R.id.et_IPAddress);
        et_Port = (EditText) findViewById(R.id.et_Port);

        btnHitint = (Button) findViewById(R.id.btnHitint);

        radioChipVersion = (RadioGroup) findViewById(R.id.radioChipVersion);
        rdoChipVersion1 = (RadioButton) findViewById(R.id.rdoChipVersion1);
        rdoChipVersion2 = (RadioButton) findViewById(R.id.rdoChipVersion2);

        chkAutoRecycle = (CheckBox) findViewById(R.id.chkAutoRecycle);
        chkDispenseFill = (CheckBox) findViewById(R.id.chkDispenseFill);
        radioCanSize = (RadioGroup) findViewById(R.id.radioCanSize);

        editAutoPurgeQTY = (EditText) findViewById(R.id.editAutoPurgeQTY);
        spnGraduationLevel = (Spinner) findViewById(R.id.spnGraduationLevel);
        labelUnitConfigaration = (LinearLayout) findViewById(R.id.labelUnitConfigaration);
        rdoMililiter = (RadioButton) findViewById(R.id.rdoMililiter);
        rdoShot = (RadioButton) findViewById(R.id.rdoShot);
        editQuantityPerShot = (EditText) findViewById(R.id.editQuantityPerShot);


        btnSave = (Button) findViewById(R.id.buttonSave);



        //Setting Canister Value (Max,Reserve Level)
        editCanisterMaxLevel.setText("2500");
        // Defaults for a machine with no stored setup: 16 canisters, a maximum level of 2500 and a
        // reserve of 250. onCreate overwrites them when a setup row exists.
        edtCanister.setText("16");
        editCanisterReserveLevel.setText("250");
        //populating version spinner
        for (versionIndex = 0; versionIndex < 10; versionIndex++) {
            // Fills arrversion with "1" to "10", so each position is the version minus one.
            arrversion[versionIndex] = String.valueOf(versionIndex + 1);
        }
        // The version adapter is built here, before onCreate adds the selection listener, so the
        // listener's first report comes from this adapter's first entry or the saved version.
        ArrayAdapter<String> FormulaAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, arrversion);
        FormulaAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrversion.setAdapter(FormulaAdapter);

        chkDisableEditShade = (CheckBox) findViewById(R.id.chkDisableEditShade);

        editSelectedModel = (EditText) findViewById(R.id.editSelectedModel);
        selectModelLayout = (LinearLayout) findViewById(R.id.selectModel_layout);

        btnReset = (Button) findViewById(R.id.btnReset);
        resetLayout = (LinearLayout) findViewById(R.id.reset_layout);

    }

    /**
     * Handles every menu item, including the up arrow enabled in onCreate, by cancelling any
     * command timeout and finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (timerComm != null) {
            timerComm.cancel();
        }

        finish();
        return true;
    }

    /**
     * Sends one machine command with a timeout. If serialData has not cancelled the timer first,
     * the timer task hops to the main thread, resets commOK and manualSent, calls
     * communicationError and re-enables btnSave. The first command after a reset is preceded by
     * command 2, sent once while manualSent is false, and both sends need a bound, connected USB
     * service.
     */
    private void doCommand(int command) {

        timerComm = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the work is posted through
                // handlerComm to the main thread before any view is touched.
                handlerComm.post(new Runnable() {
                    public void run() {
                        timerComm.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                        btnSave.setEnabled(true);
                    }
                });
            }
        };
        // The delay is Common.COMMAND_TIMEOUT milliseconds. The reply state is cleared only after
        // the timer is armed, so a reply has to arrive inside that window to count.
        timerComm.schedule(timerTask, Common.COMMAND_TIMEOUT);
        commOK = false;
        commFeedback = "";
        commData = "";
        // Send command

        if (!manualSent) {
            manualSent = true;
            if (usbService != null)
                if (usbService.IsConnected()) {
                    // Command 2 goes out first, and manualSent keeps it from repeating until a
                    // timeout resets the flag.
                    machineComm.SendCommand(2);
                }
        }
        if (usbService != null)
            if (usbService.IsConnected()) {
                machineComm.SendCommand(command);
            }
    }

    /**
     * Uses the same timeout and reset steps as the single-argument version, but sends the command
     * together with a data string and skips the leading command 2.
     */
    private void doCommand(int command, String data) {
        timerComm = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handlerComm.post(new Runnable() {
                    public void run() {
                        timerComm.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                        btnSave.setEnabled(true);
                    }
                });
            }
        };
        timerComm.schedule(timerTask, Common.COMMAND_TIMEOUT);
        commOK = false;
        commFeedback = "";
        commData = "";
        // Send command
        if (usbService != null)
            if (usbService.IsConnected()) {
                machineComm.SendCommand(command, data);
            }
    }

    /**
     * Writes a value as hex digits in which ten to fifteen become ':' to '?', the six characters
     * right after '9', so each digit is '0' plus its value. The result is left-padded with '0' to
     * two characters: 5 gives "05", 26 gives "1:" and 255 gives "??". Values above 255 are not cut
     * and give three or more characters.
     */
    private String IntegerToSingleHex(int value) {
        String data = Integer.toHexString(value);
        data = data.replace("A", ":").replace("B", ";").replace("C", "<").replace("D", "=").replace("E", ">").replace("F", "?");
        data = data.replace("a", ":").replace("b", ";").replace("c", "<").replace("d", "=").replace("e", ">").replace("f", "?");
        data = padLeft(data, 2, '0');
        return (data);
    }


    /**
     * Right-aligns s in a field n characters wide with String.format, then turns the padding
     * spaces into c, so ("5", 2, '0') gives "05". Spaces already inside s are replaced too, and
     * strings longer than n are returned unchanged.
     */
    private String padLeft(String s, int n, char c) {
        return String.format("%1$" + n + "s", s).replace(' ', c);
    }

    /**
     * Called for each chunk received from the USB service. It shows the raw chunk and keeps only
     * letters, digits and the characters ':' to '?', then adds them to commData, which grows until
     * doCommand clears it. A reply counts when commData starts with the full current command data,
     * contains "02" anywhere, or contains that command's first two characters.
     */
    public final void serialData(String data) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
        // MachineComm.currentCommandData is read through the class, so it reflects the last
        // command MachineComm sent. cd keeps only its first two characters when it is long enough.
        String cd = MachineComm.currentCommandData;

        if (cd.length() >= 2) {
            cd = cd.substring(0, 2);
        }

        // Filter out unusable characters
        String cleanData = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");

        commData += cleanData;

        // Because the reply arrives in chunks, the tests run against all the text gathered so far,
        // so a code split across two chunks still matches on the second.
        if (commData.startsWith(MachineComm.currentCommandData) || commData.indexOf("02") >= 0 || commData.indexOf(cd) >= 0 || (commData.startsWith(cd) && !commOK)) {
            commOK = true;
            // btnSave is re-enabled only when a timeout timer exists, that is, after at least one
            // doCommand call.
            if (timerComm != null) {
                timerComm.cancel();
                btnSave.setEnabled(true);
            }
        }
    }

    /**
     * Common.enableButton is called with false before command 17 goes out with the two agitation
     * times, each encoded by IntegerToSingleHex, so 10 and 26 give the data "0:1:". The button is
     * re-enabled on a matched reply or on timeout.
     */
    private void doSaveAgitationTime(int shakeTimeInitial, int shakeTime) {
        Common.enableButton(btnSave, false);

        doCommand(17, IntegerToSingleHex(shakeTimeInitial) + IntegerToSingleHex(shakeTime));
    }


    private void communicationError() {
        Toast.makeText(this, "Idle time settings could not be sent to the machine, but data has been saved.", 0);
    }

    // USB
    private AAUSBService usbService;
    /**
     * One MachineComm for this activity. onServiceConnected gives it the bound service, and
     * doCommand sends through it.
     */
    private final MachineComm machineComm = new MachineComm();
    /**
     * Created on the first connection and reused on later rebinds, so the service receives the
     * same handler instance each time.
     */
    private MyHandler mHandler = null;
    /**
     * Set by startService after bindService. onPause in Wi-Fi mode unbinds only when it is true.
     */
    private boolean usbBound = false;
    /**
     * On connect, the binder is unwrapped to the service, MyHandler is attached so received data
     * reaches serialData, and MachineComm is pointed at the same service. onServiceDisconnected
     * only clears usbService, after which doCommand skips sending.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            usbService = ((AAUSBService.UsbBinder) arg1).getService();

            if (mHandler == null) {
                mHandler = new MyHandler(MachineSetupActivity.this);
            }

            usbService.setHandler(mHandler);

            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            usbService = null;

        }
    };

    /**
     * Binds the USB service on every resume while the saved preference says USB, and onPause holds
     * the matching unbind.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (PreferenceCommon.getInstance().getIsWifi() == 0) {
            startService(AAUSBService.class, usbConnection, null);
        }
    }

    /**
     * In USB mode the binding is dropped on every pause, which relies on onResume having bound it.
     * In Wi-Fi mode the activity unbinds if needed, cancels any command timeout and finishes, so
     * leaving the screen in Wi-Fi mode closes it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (PreferenceCommon.getInstance().getIsWifi() == 0) {
            unbindService(usbConnection);
            usbBound = false;
        } else {
            if (usbBound) {
                unbindService(usbConnection);
                usbBound = false;
            }

            if (timerComm != null) {
                timerComm.cancel();
            }

            finish();
        }
    }

    /**
     * Passes service messages to this activity. Code 0 carries a byte array that is decoded as
     * UTF-8 and handed to serialData, other codes are ignored, and any exception raised while
     * decoding or handling is caught and dropped.
     */
    private class MyHandler extends android.os.Handler {
        private final WeakReference<MachineSetupActivity> mActivity;

        public MyHandler(MachineSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 0:
                        byte[] array = (byte[]) msg.obj;
                        String data = new String(array, "UTF-8");
                        serialData(data);
                        break;
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Starts the service only while AAUSBService.SERVICE_CONNECTED is false, copying each extra as
     * a string, then binds with BIND_AUTO_CREATE in every case and sets usbBound. Each caller here
     * passes null extras, so nothing is copied.
     */
    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        if (!AAUSBService.SERVICE_CONNECTED) {
            Intent startService = new Intent(this, service);
            if (extras != null && !extras.isEmpty()) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    String extra = extras.getString(key);
                    startService.putExtra(key, extra);
                }
            }
            startService(startService);
        }
        Intent bindingIntent = new Intent(this, service);
        bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        usbBound = true;
    }

    /**
     * Deletes the stored model configuration and opens ModelSelection, leaving this activity on
     * the back stack. It takes a View, the signature of a click handler.
     */
    public void resetModel(View view) {
        dbHelper.deleteModelConfig();
        Intent i = new Intent(this,
                ModelSelection.class);
        startActivity(i);
    }

    /**
     * Builds and shows the cylinder level dialog: sixteen rows, each with a spinner of maximum
     * levels, a read-only minimum field and a number label. Stored levels preselect each spinner,
     * each row's listener derives the minimum into maxLevelN and minlevelN, and the dialog's save
     * button writes through UpdateCylinder each row whose values are set.
     */
    private void displayDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View promptView = inflater.inflate(R.layout.custom, null);

        final Spinner spnCylinder1 = (Spinner) promptView.findViewById(R.id.spnCylinder1);
        final Spinner spnCylinder2 = (Spinner) promptView.findViewById(R.id.spnCylinder2);
        final Spinner spnCylinder3 = (Spinner) promptView.findViewById(R.id.spnCylinder3);
        final Spinner spnCylinder4 = (Spinner) promptView.findViewById(R.id.spnCylinder4);
        final Spinner spnCylinder5 = (Spinner) promptView.findViewById(R.id.spnCylinder5);
        final Spinner spnCylinder6 = (Spinner) promptView.findViewById(R.id.spnCylinder6);
        final Spinner spnCylinder7 = (Spinner) promptView.findViewById(R.id.spnCylinder7);
        final Spinner spnCylinder8 = (Spinner) promptView.findViewById(R.id.spnCylinder8);
        final Spinner spnCylinder9 = (Spinner) promptView.findViewById(R.id.spnCylinder9);
        final Spinner spnCylinder10 = (Spinner) promptView.findViewById(R.id.spnCylinder10);
        final Spinner spnCylinder11 = (Spinner) promptView.findViewById(R.id.spnCylinder11);
        final Spinner spnCylinder12 = (Spinner) promptView.findViewById(R.id.spnCylinder12);
        final Spinner spnCylinder13 = (Spinner) promptView.findViewById(R.id.spnCylinder13);
        final Spinner spnCylinder14 = (Spinner) promptView.findViewById(R.id.spnCylinder14);
        final Spinner spnCylinder15 = (Spinner) promptView.findViewById(R.id.spnCylinder15);
        final Spinner spnCylinder16 = (Spinner) promptView.findViewById(R.id.spnCylinder16);

        final EditText editCylinder1 = (EditText) promptView.findViewById(R.id.editCylinder1);
        final EditText editCylinder2 = (EditText) promptView.findViewById(R.id.editCylinder2);
        final EditText editCylinder3 = (EditText) promptView.findViewById(R.id.editCylinder3);
        final EditText editCylinder4 = (EditText) promptView.findViewById(R.id.editCylinder4);
        final EditText editCylinder5 = (EditText) promptView.findViewById(R.id.editCylinder5);
        final EditText editCylinder6 = (EditText) promptView.findViewById(R.id.editCylinder6);
        final EditText editCylinder7 = (EditText) promptView.findViewById(R.id.editCylinder7);
        final EditText editCylinder8 = (EditText) promptView.findViewById(R.id.editCylinder8);
        final EditText editCylinder9 = (EditText) promptView.findViewById(R.id.editCylinder9);
        final EditText editCylinder10 = (EditText) promptView.findViewById(R.id.editCylinder10);
        final EditText editCylinder11 = (EditText) promptView.findViewById(R.id.editCylinder11);
        final EditText editCylinder12 = (EditText) promptView.findViewById(R.id.editCylinder12);
        final EditText editCylinder13 = (EditText) promptView.findViewById(R.id.editCylinder13);
        final EditText editCylinder14 = (EditText) promptView.findViewById(R.id.editCylinder14);
        final EditText editCylinder15 = (EditText) promptView.findViewById(R.id.editCylinder15);
        final EditText editCylinder16 = (EditText) promptView.findViewById(R.id.editCylinder16);

        final TextView textCylinder1 = (TextView) promptView.findViewById(R.id.textCylinder1);
        final TextView textCylinder2 = (TextView) promptView.findViewById(R.id.textCylinder2);
        final TextView textCylinder3 = (TextView) promptView.findViewById(R.id.textCylinder3);
        final TextView textCylinder4 = (TextView) promptView.findViewById(R.id.textCylinder4);
        final TextView textCylinder5 = (TextView) promptView.findViewById(R.id.textCylinder5);
        final TextView textCylinder6 = (TextView) promptView.findViewById(R.id.textCylinder6);
        final TextView textCylinder7 = (TextView) promptView.findViewById(R.id.textCylinder7);
        final TextView textCylinder8 = (TextView) promptView.findViewById(R.id.textCylinder8);
        final TextView textCylinder9 = (TextView) promptView.findViewById(R.id.textCylinder9);
        final TextView textCylinder10 = (TextView) promptView.findViewById(R.id.textCylinder10);
        final TextView textCylinder11 = (TextView) promptView.findViewById(R.id.textCylinder11);
        final TextView textCylinder12 = (TextView) promptView.findViewById(R.id.textCylinder12);
        final TextView textCylinder13 = (TextView) promptView.findViewById(R.id.textCylinder13);
        final TextView textCylinder14 = (TextView) promptView.findViewById(R.id.textCylinder14);
        final TextView textCylinder15 = (TextView) promptView.findViewById(R.id.textCylinder15);
        final TextView textCylinder16 = (TextView) promptView.findViewById(R.id.textCylinder16);

        // The minimum fields are for display only, because the row listeners below derive each
        // minimum from the chosen maximum.
        editCylinder1.setEnabled(false);
        editCylinder2.setEnabled(false);
        editCylinder3.setEnabled(false);
        editCylinder4.setEnabled(false);
        editCylinder5.setEnabled(false);
        editCylinder6.setEnabled(false);
        editCylinder7.setEnabled(false);
        editCylinder8.setEnabled(false);
        editCylinder9.setEnabled(false);
        editCylinder10.setEnabled(false);
        editCylinder11.setEnabled(false);
        editCylinder12.setEnabled(false);
        editCylinder13.setEnabled(false);
        editCylinder14.setEnabled(false);
        editCylinder15.setEnabled(false);
        editCylinder16.setEnabled(false);
        /******************* for button********************/
        Button saveBtnCustomMenu = (Button) promptView.findViewById(R.id.buttonCustomSave);
        // The dialog has its own save and cancel buttons and no builder buttons, so closing it
        // goes through alert.dismiss in their listeners.
        Button cancelBtnCustomMenu = (Button) promptView.findViewById(R.id.buttonCustomCancel);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);
        final AlertDialog alert = alertDialogBuilder.create();
        // The dialog is shown before the spinners get their adapters, so they are filled while it
        // is already on screen.
        alert.show();

        //**************** fetch cylinder max,min level Details********

        Cursor c = dbHelper.FetchCyliderDetails();

        // Columns 1, 3 and 4 give each cylinder's ID, maximum and minimum, stored in parallel
        // arrays. An empty table leaves the arrays as they were before this call.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                Cylinder obj = new Cylinder();

                obj.populateFromCursor(c);
                cylinderIDArr = new String[c.getCount()];
                maxlevelArr = new String[c.getCount()];
                minlevelArr = new String[c.getCount()];
                c.moveToFirst();
                int i = 0;
                while (!c.isAfterLast()) {
                    cylinderIDArr[i] = c.getString(1);
                    maxlevelArr[i] = c.getString(3);
                    minlevelArr[i] = c.getString(4);
                    c.moveToNext();
                    i++;
                }
            }

        }
        c.close();

        // The setup row is read again here so the save button's visibility and the defaults below
        // use the current model name and can size type.
        Cursor c1 = dbHelper.GetSetup();
        if (c1.getCount() > 0) {

            c1.moveToFirst();

            setupObj.populateFromCursor(c1);
            // When Common's company check is true, a hi-tint setup hides the dialog's save button,
            // so the levels can be viewed but not written. Otherwise saving is allowed.
            if (setupObj.getCanSizeType() == 2 && Common.IsBergerCompany()) {
                saveBtnCustomMenu.setVisibility(View.GONE);
            } else
                saveBtnCustomMenu.setVisibility(View.VISIBLE);
        }
        c1.close();

        // Positions 0 to 3 are Select, 1500, 2500 and 5000, the indexes used by every setSelection
        // call in this dialog.
        final String[] maxLevelText = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText);
        cylinderAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder1.setAdapter(cylinderAdapter);
        // Only row 1 searches every row for cylinder ID "1". The other fifteen rows read fixed
        // array positions, so the query must return at least sixteen rows with cylinder k at
        // position k-1.
        for (int i = 0; i < c.getCount(); i++) {
            if (cylinderIDArr[i].equals("1")) {

                // When Common's company check is true, the default depends only on the model name:
                // 1500 for one named model and 2500 otherwise. Otherwise the stored maximum picks
                // 2500 or 5000, and any other stored value falls back to 2500, each with its
                // minimum of 150, 250 or 400.
                if (Common.IsBergerCompany()) {
                    if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                        spnCylinder1.setSelection(1);
                        editCylinder1.setText("150");
                    } else {
                        spnCylinder1.setSelection(2);
                        editCylinder1.setText("250");
                    }

                } else {
                    if (maxlevelArr[i].equals("2500")) {
                        spnCylinder1.setSelection(2);
                        editCylinder1.setText("250");
                    } else if (maxlevelArr[i].equals("5000")) {
                        spnCylinder1.setSelection(3);
                        editCylinder1.setText("400");
                    } else {
                        spnCylinder1.setSelection(2);
                        editCylinder1.setText("250");
                    }
                }
            }
        }
        // Derives the minimum from the chosen maximum: 2500 gives 250, 5000 gives 400 and 1500
        // gives 150. Select sets both to "0", which the save button treats as a row to skip. The
        // spinner reports the preselection once laid out, which fills maxLevel1 and minlevel1
        // before any click.
        spnCylinder1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel1 = parent.getItemAtPosition(position).toString();

                if (maxLevel1 == "2500") {
                    minlevel1 = "250";
                    editCylinder1.setText("250");
                } else if (maxLevel1 == "5000") {
                    minlevel1 = "400";
                    editCylinder1.setText("400");
                } else if (maxLevel1 == "1500") {
                    minlevel1 = "150";
                    editCylinder1.setText("150");
                } else {
                    maxLevel1 = "0";
                    minlevel1 = "0";
                    editCylinder1.setText("0");


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText2 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter2 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText2);
        cylinderAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder2.setAdapter(cylinderAdapter2);
        // Rows 2, 6, 10 and 14 follow a different rule when Common's company check is true: 2500
        // with minimum 250 only for a hi-tint setup of the named model, and otherwise 5000 with
        // minimum 500.
        if (cylinderIDArr[1].equals("2")) {
            if (Common.IsBergerCompany()) {

                if (setupObj.getCanSizeType() == 2 && (setupObj.getModelName().equals("Aquet SQZ FD+ - shots"))) {
                    spnCylinder2.setSelection(2);
                    editCylinder2.setText("250");
                } else {
                    spnCylinder2.setSelection(3);
                    editCylinder2.setText("500");
                }


            } else {

                if (maxlevelArr[1].equals("2500")) {
                    spnCylinder2.setSelection(2);
                    editCylinder2.setText("250");
                } else if (maxlevelArr[1].equals("5000")) {
                    spnCylinder2.setSelection(3);
                    editCylinder2.setText("400");
                } else {
                    spnCylinder2.setSelection(2);
                    editCylinder2.setText("250");
                }
            }
        }
        spnCylinder2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel2 = parent.getItemAtPosition(position).toString();
                // When Common's company check is true, a 5000 maximum on this row gets a minimum
                // of 500 instead of 400. The other choices map as in row 1.
                if (Common.IsBergerCompany()) {
                    if (maxLevel2 == "2500") {
                        minlevel2 = "250";
                        editCylinder2.setText("250");
                    } else if (maxLevel2 == "5000") {
                        minlevel2 = "500";
                        editCylinder2.setText("500");
                    } else if (maxLevel2 == "1500") {
                        minlevel2 = "150";
                        editCylinder2.setText("150");
                    } else {
                        maxLevel2 = "0";
                        minlevel2 = "0";
                        editCylinder2.setText("0");
                    }
                } else {

                    if (maxLevel2 == "2500") {
                        minlevel2 = "250";
                        editCylinder2.setText("250");
                    } else if (maxLevel2 == "5000") {
                        minlevel2 = "400";
                        editCylinder2.setText("400");
                    } else if (maxLevel2 == "1500") {
                        minlevel2 = "150";
                        editCylinder2.setText("150");
                    } else {
                        maxLevel2 = "0";
                        minlevel2 = "0";
                        editCylinder2.setText("0");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText3 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter3 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText3);
        cylinderAdapter3.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder3.setAdapter(cylinderAdapter3);
        // Row 3 repeats row 1's defaults and mapping, reading array position 2, and is preselected
        // only when that position holds cylinder ID "3".
        if (cylinderIDArr[2].equals("3")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder3.setSelection(1);
                    editCylinder3.setText("150");
                } else {
                    spnCylinder3.setSelection(2);
                    editCylinder3.setText("250");
                }

            } else {
                if (maxlevelArr[2].equals("2500")) {
                    spnCylinder3.setSelection(2);
                    editCylinder3.setText("250");
                } else if (maxlevelArr[2].equals("5000")) {
                    spnCylinder3.setSelection(3);
                    editCylinder3.setText("400");
                } else {
                    spnCylinder3.setSelection(2);
                    editCylinder3.setText("250");
                }
            }
        }
        spnCylinder3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel3 = parent.getItemAtPosition(position).toString();
                if (maxLevel3 == "2500") {
                    minlevel3 = "250";
                    editCylinder3.setText("250");
                } else if (maxLevel3 == "5000") {
                    minlevel3 = "400";
                    editCylinder3.setText("400");
                } else if (maxLevel3 == "1500") {
                    minlevel3 = "150";
                    editCylinder3.setText("150");
                } else {
                    editCylinder3.setText("0");
                    maxLevel3 = "0";
                    minlevel3 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText4 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter4 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText4);
        cylinderAdapter4.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder4.setAdapter(cylinderAdapter4);
        // Row 4 reads array position 3 and is preselected only when that position holds cylinder
        // ID "4", with row 1's defaults.
        if (cylinderIDArr[3].equals("4")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder4.setSelection(1);
                    editCylinder4.setText("150");
                } else {
                    spnCylinder4.setSelection(2);
                    editCylinder4.setText("250");
                }

            } else {
                if (maxlevelArr[3].equals("2500")) {
                    spnCylinder4.setSelection(2);
                    editCylinder4.setText("250");
                } else if (maxlevelArr[3].equals("5000")) {
                    spnCylinder4.setSelection(3);
                    editCylinder4.setText("400");
                } else {
                    spnCylinder4.setSelection(2);
                    editCylinder4.setText("250");
                }
            }
        }
        spnCylinder4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel4 = parent.getItemAtPosition(position).toString();
                if (maxLevel4 == "2500") {
                    minlevel4 = "250";
                    editCylinder4.setText("250");
                } else if (maxLevel4 == "5000") {
                    minlevel4 = "400";
                    editCylinder4.setText("400");
                } else if (maxLevel4 == "1500") {
                    minlevel4 = "150";
                    editCylinder4.setText("150");

                } else {
                    editCylinder4.setText("0");
                    maxLevel4 = "0";
                    minlevel4 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final String[] maxLevelText5 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter5 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText5);
        cylinderAdapter5.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder5.setAdapter(cylinderAdapter5);
        // Row 5 reads array position 4 and follows row 1's defaults and mapping.
        if (cylinderIDArr[4].equals("5")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder5.setSelection(1);
                    editCylinder5.setText("150");
                } else {
                    spnCylinder5.setSelection(2);
                    editCylinder5.setText("250");
                }

            } else {
                if (maxlevelArr[4].equals("2500")) {
                    spnCylinder5.setSelection(2);
                    editCylinder5.setText("250");
                } else if (maxlevelArr[4].equals("5000")) {
                    spnCylinder5.setSelection(3);
                    editCylinder5.setText("400");
                } else {
                    spnCylinder5.setSelection(2);
                    editCylinder5.setText("250");
                }
            }
        }
        spnCylinder5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel5 = parent.getItemAtPosition(position).toString();
                if (maxLevel5 == "2500") {
                    minlevel5 = "250";
                    editCylinder5.setText("250");
                } else if (maxLevel5 == "5000") {
                    minlevel5 = "400";
                    editCylinder5.setText("400");
                } else if (maxLevel5 == "1500") {
                    minlevel5 = "150";
                    editCylinder5.setText("150");
                } else {
                    editCylinder5.setText("0");
                    maxLevel5 = "0";
                    minlevel5 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText6 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter6 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText6);
        cylinderAdapter6.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder6.setAdapter(cylinderAdapter6);
        // Row 6 uses the same rule as row 2 when Common's company check is true, reading array
        // position 5.
        if (cylinderIDArr[5].equals("6")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getCanSizeType() == 2 && (setupObj.getModelName().equals("Aquet SQZ FD+ - shots"))) {
                    spnCylinder6.setSelection(2);
                    editCylinder6.setText("250");
                } else {
                    spnCylinder6.setSelection(3);
                    editCylinder6.setText("500");
                }

            } else {
                if (maxlevelArr[5].equals("2500")) {
                    spnCylinder6.setSelection(2);
                    editCylinder6.setText("250");
                } else if (maxlevelArr[5].equals("5000")) {
                    spnCylinder6.setSelection(3);
                    editCylinder6.setText("400");
                } else {
                    spnCylinder6.setSelection(2);
                    editCylinder6.setText("250");
                }
            }
        }
        spnCylinder6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel6 = parent.getItemAtPosition(position).toString();

                // As in row 2, a 5000 maximum here gets a minimum of 500 when Common's company
                // check is true.
                if (Common.IsBergerCompany()) {
                    if (maxLevel6 == "2500") {
                        minlevel6 = "250";
                        editCylinder6.setText("250");
                    } else if (maxLevel6 == "5000") {
                        minlevel6 = "500";
                        editCylinder6.setText("500");
                    } else if (maxLevel6 == "1500") {
                        minlevel6 = "150";
                        editCylinder6.setText("150");
                    } else {
                        maxLevel6 = "0";
                        minlevel6 = "0";
                        editCylinder6.setText("0");
                    }
                } else {

                    if (maxLevel6 == "2500") {
                        minlevel6 = "250";
                        editCylinder6.setText("250");
                    } else if (maxLevel6 == "5000") {
                        minlevel6 = "400";
                        editCylinder6.setText("400");
                    } else if (maxLevel6 == "1500") {
                        minlevel6 = "150";
                        editCylinder6.setText("150");
                    } else {
                        editCylinder6.setText("0");
                        maxLevel6 = "0";
                        minlevel6 = "0";
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText7 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter7 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText7);
        cylinderAdapter7.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder7.setAdapter(cylinderAdapter7);
        // Row 7 reads array position 6 and follows row 1's defaults and mapping.
        if (cylinderIDArr[6].equals("7")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder7.setSelection(1);
                    editCylinder7.setText("150");
                } else {
                    spnCylinder7.setSelection(2);
                    editCylinder7.setText("250");
                }

            } else {
                if (maxlevelArr[6].equals("2500")) {
                    spnCylinder7.setSelection(2);
                    editCylinder7.setText("250");
                } else if (maxlevelArr[6].equals("5000")) {
                    spnCylinder7.setSelection(3);
                    editCylinder7.setText("400");
                } else {
                    spnCylinder7.setSelection(2);
                    editCylinder7.setText("250");
                }
            }
        }
        spnCylinder7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel7 = parent.getItemAtPosition(position).toString();
                if (maxLevel7 == "2500") {
                    minlevel7 = "250";
                    editCylinder7.setText("250");
                } else if (maxLevel7 == "5000") {
                    minlevel7 = "400";
                    editCylinder7.setText("400");
                } else if (maxLevel7 == "1500") {
                    minlevel7 = "150";
                    editCylinder7.setText("150");
                } else {
                    editCylinder7.setText("0");
                    maxLevel7 = "0";
                    minlevel7 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText8 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter8 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText8);
        cylinderAdapter8.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder8.setAdapter(cylinderAdapter8);
        // Row 8 reads array position 7 and follows row 1's defaults and mapping.
        if (cylinderIDArr[7].equals("8")) {
            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder8.setSelection(1);
                    editCylinder8.setText("150");
                } else {
                    spnCylinder8.setSelection(2);
                    editCylinder8.setText("250");
                }

            } else {
                if (maxlevelArr[7].equals("2500")) {
                    spnCylinder8.setSelection(2);
                    editCylinder8.setText("250");
                } else if (maxlevelArr[7].equals("5000")) {
                    spnCylinder8.setSelection(3);
                    editCylinder8.setText("400");
                } else {
                    spnCylinder8.setSelection(2);
                    editCylinder8.setText("250");
                }
            }
        }
        spnCylinder8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel8 = parent.getItemAtPosition(position).toString();
                if (maxLevel8 == "2500") {
                    minlevel8 = "250";
                    editCylinder8.setText("250");
                } else if (maxLevel8 == "5000") {
                    minlevel8 = "400";
                    editCylinder8.setText("400");
                } else if (maxLevel8 == "1500") {
                    minlevel8 = "150";
                    editCylinder8.setText("150");
                } else {
                    editCylinder8.setText("0");
                    maxLevel8 = "0";
                    minlevel8 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText9 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter9 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText9);
        cylinderAdapter9.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder9.setAdapter(cylinderAdapter9);
        // Row 9 reads array position 8 and follows row 1's defaults and mapping.
        if (cylinderIDArr[8].equals("9")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder9.setSelection(1);
                    editCylinder9.setText("150");
                } else {
                    spnCylinder9.setSelection(2);
                    editCylinder9.setText("250");
                }

            } else {
                if (maxlevelArr[8].equals("2500")) {
                    spnCylinder9.setSelection(2);
                    editCylinder9.setText("250");
                } else if (maxlevelArr[8].equals("5000")) {
                    spnCylinder9.setSelection(3);
                    editCylinder9.setText("400");
                } else {
                    spnCylinder9.setSelection(2);
                    editCylinder9.setText("250");
                }
            }
        }
        spnCylinder9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel9 = parent.getItemAtPosition(position).toString();
                if (maxLevel9 == "2500") {
                    minlevel9 = "250";
                    editCylinder9.setText("250");
                } else if (maxLevel9 == "5000") {
                    minlevel9 = "400";
                    editCylinder9.setText("400");
                } else if (maxLevel9 == "1500") {
                    minlevel9 = "150";
                    editCylinder9.setText("150");
                } else {
                    editCylinder9.setText("0");
                    maxLevel9 = "0";
                    minlevel9 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText10 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter10 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText10);
        cylinderAdapter10.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder10.setAdapter(cylinderAdapter10);
        // Row 10 uses the same rule as row 2 when Common's company check is true, reading array
        // position 9.
        if (cylinderIDArr[9].equals("10")) {
            if (Common.IsBergerCompany()) {
                if (setupObj.getCanSizeType() == 2 && (setupObj.getModelName().equals("Aquet SQZ FD+ - shots"))) {
                    spnCylinder10.setSelection(2);
                    editCylinder10.setText("250");
                } else {
                    spnCylinder10.setSelection(3);
                    editCylinder10.setText("500");
                }


            } else {
                if (maxlevelArr[9].equals("2500")) {
                    spnCylinder10.setSelection(2);
                    editCylinder10.setText("250");
                } else if (maxlevelArr[9].equals("5000")) {
                    spnCylinder10.setSelection(3);
                    editCylinder10.setText("400");
                } else {
                    spnCylinder10.setSelection(2);
                    editCylinder10.setText("250");
                }
            }
        }
        spnCylinder10.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel10 = parent.getItemAtPosition(position).toString();
                // As in row 2, a 5000 maximum here gets a minimum of 500 when Common's company
                // check is true.
                if (Common.IsBergerCompany()) {
                    if (maxLevel10 == "2500") {
                        minlevel10 = "250";
                        editCylinder10.setText("250");
                    } else if (maxLevel10 == "5000") {
                        minlevel10 = "500";
                        editCylinder10.setText("500");
                    } else if (maxLevel10 == "1500") {
                        minlevel10 = "150";
                        editCylinder10.setText("150");
                    } else {
                        maxLevel10 = "0";
                        minlevel10 = "0";
                        editCylinder10.setText("0");
                    }
                } else {
                    if (maxLevel10 == "2500") {
                        minlevel10 = "250";
                        editCylinder10.setText("250");
                    } else if (maxLevel10 == "5000") {
                        minlevel10 = "400";
                        editCylinder10.setText("400");
                    } else if (maxLevel10 == "1500") {
                        minlevel10 = "150";
                        editCylinder10.setText("150");
                    } else {
                        editCylinder10.setText("0");
                        maxLevel10 = "0";
                        minlevel10 = "0";
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText11 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter11 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText11);
        cylinderAdapter11.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder11.setAdapter(cylinderAdapter11);
        // Row 11 reads array position 10 and follows row 1's defaults and mapping.
        if (cylinderIDArr[10].equals("11")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder11.setSelection(1);
                    editCylinder11.setText("150");
                } else {
                    spnCylinder11.setSelection(2);
                    editCylinder11.setText("250");
                }

            } else {
                if (maxlevelArr[10].equals("2500")) {
                    spnCylinder11.setSelection(2);
                    editCylinder11.setText("250");
                } else if (maxlevelArr[10].equals("5000")) {
                    spnCylinder11.setSelection(3);
                    editCylinder11.setText("400");
                } else {
                    spnCylinder11.setSelection(2);
                    editCylinder11.setText("250");
                }
            }
        }
        spnCylinder11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel11 = parent.getItemAtPosition(position).toString();
                if (maxLevel11 == "2500") {
                    minlevel11 = "250";
                    editCylinder11.setText("250");
                } else if (maxLevel11 == "5000") {
                    minlevel11 = "400";
                    editCylinder11.setText("400");
                } else if (maxLevel11 == "1500") {
                    minlevel11 = "150";
                    editCylinder11.setText("150");
                } else {
                    editCylinder11.setText("0");
                    maxLevel11 = "0";
                    minlevel11 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText12 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter12 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText12);
        cylinderAdapter12.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder12.setAdapter(cylinderAdapter12);
        // Row 12 reads array position 11 and follows row 1's defaults and mapping.
        if (cylinderIDArr[11].equals("12")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder12.setSelection(1);
                    editCylinder12.setText("150");
                } else {
                    spnCylinder12.setSelection(2);
                    editCylinder12.setText("250");
                }

            } else {
                if (maxlevelArr[11].equals("2500")) {
                    spnCylinder12.setSelection(2);
                    editCylinder12.setText("250");
                } else if (maxlevelArr[11].equals("5000")) {
                    spnCylinder12.setSelection(3);
                    editCylinder12.setText("400");
                } else {
                    spnCylinder12.setSelection(2);
                    editCylinder12.setText("250");
                }
            }
        }
        spnCylinder12.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel12 = parent.getItemAtPosition(position).toString();
                if (maxLevel12 == "2500") {
                    minlevel12 = "250";
                    editCylinder12.setText("250");
                } else if (maxLevel12 == "5000") {
                    minlevel12 = "400";
                    editCylinder12.setText("400");
                } else if (maxLevel12 == "1500") {
                    minlevel12 = "150";
                    editCylinder12.setText("150");
                } else {
                    editCylinder12.setText("0");
                    maxLevel12 = "0";
                    minlevel12 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText13 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter13 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText13);
        cylinderAdapter13.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder13.setAdapter(cylinderAdapter13);
        // Row 13 reads array position 12 and follows row 1's defaults and mapping.
        if (cylinderIDArr[12].equals("13")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder13.setSelection(1);
                    editCylinder13.setText("150");
                } else {
                    spnCylinder13.setSelection(2);
                    editCylinder13.setText("250");
                }

            } else {
                if (maxlevelArr[12].equals("2500")) {
                    spnCylinder13.setSelection(2);
                    editCylinder13.setText("250");
                } else if (maxlevelArr[12].equals("5000")) {
                    spnCylinder13.setSelection(3);
                    editCylinder13.setText("400");
                } else {
                    spnCylinder13.setSelection(2);
                    editCylinder13.setText("250");
                }
            }
        }
        spnCylinder13.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel13 = parent.getItemAtPosition(position).toString();
                if (maxLevel13 == "2500") {
                    minlevel13 = "250";
                    editCylinder13.setText("250");
                } else if (maxLevel13 == "5000") {
                    minlevel13 = "400";
                    editCylinder13.setText("400");
                } else if (maxLevel13 == "1500") {
                    minlevel13 = "150";
                    editCylinder13.setText("150");
                } else {
                    editCylinder13.setText("0");
                    maxLevel13 = "0";
                    minlevel13 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText14 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter14 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText14);
        cylinderAdapter14.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder14.setAdapter(cylinderAdapter14);
        // Row 14 uses the same rule as row 2 when Common's company check is true, reading array
        // position 13.
        if (cylinderIDArr[13].equals("14")) {
            if (Common.IsBergerCompany()) {
                if (setupObj.getCanSizeType() == 2 && (setupObj.getModelName().equals("Aquet SQZ FD+ - shots"))) {
                    spnCylinder14.setSelection(2);
                    editCylinder14.setText("250");
                } else {
                    spnCylinder14.setSelection(3);
                    editCylinder14.setText("500");
                }


            } else {
                if (maxlevelArr[13].equals("2500")) {
                    spnCylinder14.setSelection(2);
                    editCylinder14.setText("250");
                } else if (maxlevelArr[13].equals("5000")) {
                    spnCylinder14.setSelection(3);
                    editCylinder14.setText("400");
                } else {
                    spnCylinder14.setSelection(2);
                    editCylinder14.setText("250");
                }
            }
        }
        spnCylinder14.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel14 = parent.getItemAtPosition(position).toString();
                // As in row 2, a 5000 maximum here gets a minimum of 500 when Common's company
                // check is true.
                if (Common.IsBergerCompany()) {
                    if (maxLevel14 == "2500") {
                        minlevel14 = "250";
                        editCylinder14.setText("250");
                    } else if (maxLevel14 == "5000") {
                        minlevel14 = "500";
                        editCylinder14.setText("500");
                    } else if (maxLevel14 == "1500") {
                        minlevel14 = "150";
                        editCylinder14.setText("150");
                    } else {
                        maxLevel14 = "0";
                        minlevel14 = "0";
                        editCylinder14.setText("0");
                    }
                } else {
                    if (maxLevel14 == "2500") {
                        minlevel14 = "250";
                        editCylinder14.setText("250");
                    } else if (maxLevel14 == "5000") {
                        minlevel14 = "400";
                        editCylinder14.setText("400");
                    } else if (maxLevel14 == "1500") {
                        minlevel14 = "150";
                        editCylinder14.setText("150");
                    } else {
                        editCylinder14.setText("0");
                        maxLevel14 = "0";
                        minlevel14 = "0";
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText15 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter15 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText15);
        cylinderAdapter15.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder15.setAdapter(cylinderAdapter15);
        // Row 15 reads array position 14 and follows row 1's defaults and mapping.
        if (cylinderIDArr[14].equals("15")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder15.setSelection(1);
                    editCylinder15.setText("150");
                } else {
                    spnCylinder15.setSelection(2);
                    editCylinder15.setText("250");
                }

            } else {
                if (maxlevelArr[14].equals("2500")) {
                    spnCylinder15.setSelection(2);
                    editCylinder15.setText("250");
                } else if (maxlevelArr[14].equals("5000")) {
                    spnCylinder15.setSelection(3);
                    editCylinder15.setText("400");
                } else {
                    spnCylinder15.setSelection(2);
                    editCylinder15.setText("250");
                }
            }
        }
        spnCylinder15.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel15 = parent.getItemAtPosition(position).toString();
                if (maxLevel15 == "2500") {
                    minlevel15 = "250";
                    editCylinder15.setText("250");
                } else if (maxLevel15 == "5000") {
                    minlevel15 = "400";
                    editCylinder15.setText("400");
                } else if (maxLevel15 == "1500") {
                    minlevel15 = "150";
                    editCylinder15.setText("150");
                } else {
                    editCylinder15.setText("0");
                    maxLevel15 = "0";
                    minlevel15 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final String[] maxLevelText16 = {"Select", "1500", "2500", "5000"};
        ArrayAdapter<String> cylinderAdapter16 = new ArrayAdapter<>(this, R.layout.spinner, maxLevelText16);
        cylinderAdapter16.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnCylinder16.setAdapter(cylinderAdapter16);
        // Row 16 reads array position 15, the last position the dialog needs from the cylinder
        // query.
        if (cylinderIDArr[15].equals("16")) {

            if (Common.IsBergerCompany()) {
                if (setupObj.getModelName().equals("Aquet SQZ FD+ - shots")) {
                    spnCylinder16.setSelection(1);
                    editCylinder16.setText("150");
                } else {
                    spnCylinder16.setSelection(2);
                    editCylinder16.setText("250");
                }

            } else {
                if (maxlevelArr[15].equals("2500")) {
                    spnCylinder16.setSelection(2);
                    editCylinder16.setText("250");
                } else if (maxlevelArr[15].equals("5000")) {
                    spnCylinder16.setSelection(3);
                    editCylinder16.setText("400");
                } else {
                    spnCylinder16.setSelection(2);
                    editCylinder16.setText("250");
                }
            }
        }
        spnCylinder16.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                maxLevel16 = parent.getItemAtPosition(position).toString();
                if (maxLevel16 == "2500") {
                    minlevel16 = "250";
                    editCylinder16.setText("250");
                } else if (maxLevel16 == "5000") {
                    minlevel16 = "400";
                    editCylinder16.setText("400");
                } else if (maxLevel16 == "1500") {
                    minlevel16 = "150";
                    editCylinder16.setText("150");

                } else {
                    editCylinder16.setText("0");
                    maxLevel16 = "0";
                    minlevel16 = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Writes each row whose label text equals its own number and whose maximum and minimum are
        // not "0", so rows left on Select are skipped. The shared Cylinder object is overwritten
        // for each row, and only the UpdateCylinder call stores anything.
        saveBtnCustomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cylinder obj = new Cylinder();
                boolean flag = false;
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(MachineSetupActivity.this);

                if (textCylinder1.getText().toString().equals("1") && (maxLevel1 != "0") && (minlevel1 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder1.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel1));
                    obj.setMinLevel(Float.parseFloat(minlevel1));
                    // The cylinder ID comes from the row's label text, so the label must hold
                    // exactly the row number for the update to target the right cylinder.
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel1), Float.parseFloat(minlevel1));

                }

                if (textCylinder2.getText().toString().equals("2") && (maxLevel2 != "0") && (minlevel2 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder2.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel2));
                    obj.setMinLevel(Float.parseFloat(minlevel2));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel2), Float.parseFloat(minlevel2));
                }
                if (textCylinder3.getText().toString().equals("3") && (maxLevel3 != "0") && (minlevel3 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder3.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel3));
                    obj.setMinLevel(Float.parseFloat(minlevel3));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel3), Float.parseFloat(minlevel3));
                }
                if (textCylinder4.getText().toString().equals("4") && (maxLevel4 != "0") && (minlevel4 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder4.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel4));
                    obj.setMinLevel(Float.parseFloat(minlevel4));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel4), Float.parseFloat(minlevel4));
                }
                if (textCylinder5.getText().toString().equals("5") && (maxLevel5 != "0") && (minlevel5 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder5.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel5));
                    obj.setMinLevel(Float.parseFloat(minlevel5));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel5), Float.parseFloat(minlevel5));
                }
                if (textCylinder6.getText().toString().equals("6") && (maxLevel6 != "0") && (minlevel6 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder6.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel6));
                    obj.setMinLevel(Float.parseFloat(minlevel6));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel6), Float.parseFloat(minlevel6));
                }
                if (textCylinder7.getText().toString().equals("7") && (maxLevel7 != "0") && (minlevel7 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder7.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel7));
                    obj.setMinLevel(Float.parseFloat(minlevel7));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel7), Float.parseFloat(minlevel7));
                }
                if (textCylinder8.getText().toString().equals("8") && (maxLevel8 != "0") && (minlevel8 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder8.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel8));
                    obj.setMinLevel(Float.parseFloat(minlevel8));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel8), Float.parseFloat(minlevel8));
                }
                if (textCylinder9.getText().toString().equals("9") && (maxLevel9 != "0") && (minlevel9 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder9.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel9));
                    obj.setMinLevel(Float.parseFloat(minlevel9));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel9), Float.parseFloat(minlevel9));
                }

                if (textCylinder10.getText().toString().equals("10") && (maxLevel10 != "0") && (minlevel10 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder10.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel10));
                    obj.setMinLevel(Float.parseFloat(minlevel10));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel10), Float.parseFloat(minlevel10));
                }

                if (textCylinder11.getText().toString().equals("11") && (maxLevel11 != "0") && (minlevel11 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder11.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel11));
                    obj.setMinLevel(Float.parseFloat(minlevel11));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel11), Float.parseFloat(minlevel11));
                }

                if (textCylinder12.getText().toString().equals("12") && (maxLevel12 != "0") && (minlevel12 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder12.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel12));
                    obj.setMinLevel(Float.parseFloat(minlevel12));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel12), Float.parseFloat(minlevel12));
                }

                if (textCylinder13.getText().toString().equals("13") && (maxLevel13 != "0") && (minlevel13 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder13.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel13));
                    obj.setMinLevel(Float.parseFloat(minlevel13));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel13), Float.parseFloat(minlevel13));
                }

                if (textCylinder14.getText().toString().equals("14") && (maxLevel14 != "0") && (minlevel14 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder14.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel14));
                    obj.setMinLevel(Float.parseFloat(minlevel14));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel14), Float.parseFloat(minlevel14));
                }
                if (textCylinder15.getText().toString().equals("15") && (maxLevel15 != "0") && (minlevel15 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder15.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel15));
                    obj.setMinLevel(Float.parseFloat(minlevel15));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel15), Float.parseFloat(minlevel15));
                }
                if (textCylinder16.getText().toString().equals("16") && (maxLevel16 != "0") && (minlevel16 != "0")) {
                    int intCylinderID = Integer.parseInt(textCylinder16.getText().toString());
                    obj.setCylinderID(intCylinderID);
                    obj.setMaxLevel(Float.parseFloat(maxLevel16));
                    obj.setMinLevel(Float.parseFloat(minlevel16));
                    flag = dbHelper.UpdateCylinder(intCylinderID, Float.parseFloat(maxLevel16), Float.parseFloat(minlevel16));
                }
                // flag holds only the result of the last row written, so the toast and dismissal
                // depend on that row alone. If no row qualifies, the dialog stays open with no
                // message.
                if (flag == true) {
                    Toast.makeText(MachineSetupActivity.this, "Successfully Saved", Toast.LENGTH_SHORT).show();
                    alert.dismiss();
                }
            }
        });


        // Cancel closes the dialog without writing, and the maxLevelN and minlevelN fields keep
        // their last values.
        cancelBtnCustomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


    /**
     * Reloads the cylinder ID, maximum and minimum arrays from FetchCyliderDetails the same way
     * displayDialog does, without touching any widget.
     */
    private void populateSpinner() {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Cursor c = dbHelper.FetchCyliderDetails();

        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                Cylinder obj = new Cylinder();

                obj.populateFromCursor(c);
                cylinderIDArr = new String[c.getCount()];
                maxlevelArr = new String[c.getCount()];
                minlevelArr = new String[c.getCount()];
                c.moveToFirst();
                int i = 0;
                while (!c.isAfterLast()) {
                    cylinderIDArr[i] = c.getString(1);
                    maxlevelArr[i] = c.getString(3);
                    minlevelArr[i] = c.getString(4);
                    c.moveToNext();
                    i++;
                }
            }

        }
        // The cursor is closed whether or not it had rows, so the arrays are the only result this
        // method leaves behind.
        c.close();
    }
}
