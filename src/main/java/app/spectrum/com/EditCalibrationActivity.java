/*
 * Screen for editing one colourant's calibration factor. It loads the colourant, range and factor
 * from the launching Intent and shows the expected weight from the stored specific gravity. It
 * recalculates the factor and an error percentage from a measured actual quantity, and saves the
 * result along with a history row. It can also run a test dispense on the machine over either a
 * TCP client or a bound USB service, chosen in onCreate from a database WIFI flag. Dispense runs
 * checkCanPresence, which sends command 2 and then 24. Replies reach serialDatav2 (TCP) or
 * serialData (USB, through MyHandler), which read status codes from the shared canOver and
 * canForceRemoval buffers and trigger automaticDispense, completion, can-removed or emergency-stop
 * paths, while one shared Timer raises a communication error if a reply is late.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.CommandLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

public class EditCalibrationActivity extends AppCompatActivity{

    Button btnCalculate,btnSave,btnCancel,btnDispense;
    RadioButton btnUnitOz,btnUnitGrem;
    EditText edtColourant,edtRange,edtCalibrationFactor,edtDispenseQuantity,edtActualQuantity,edtError,edtSpecificGravity,edtQtyDispense;
    EditText edtWeight;
    int id;
    /**
     * color, range and factor hold the Intent extras as received; wifi is a string flag compared
     * with "true" to choose the TCP path over USB, and only onCreate changes it.
     */
    String color,range,factor,wifi = "false";
    TextView unitType,unitType2, unitType3;
    /**
     * Specific gravity read for this colourant in initView; the volume is multiplied by it to give
     * weight in grams.
     */
    double Sp_Gravity;
    /**
     * Expected weight in grams for the current dispense quantity; the ounce radio only changes how
     * it is displayed, not this stored value.
     */
    double weight;
    /**
     * Two-digit command echoes still expected at the head of incoming TCP data, in send order;
     * serialDatav2 strips them first and reads no status codes while any remain.
     */
    List<String> echoData = new ArrayList<>();
    private AAUSBService usbService;
    /**
     * False from the moment a command is sent until a reply or echo is seen; the timeout callbacks
     * also set it back to true.
     */
    private  boolean commOK = true;
    public static final String TAG = EditCalibrationActivity.class.getName();
    /**
     * Accumulates all filtered USB input in serialData and is searched there for command echoes;
     * doCommand(int) resets it on each send.
     */
    private String commFeedback = "";
    /**
     * Whether the prefix command 2 has already gone out; while false, each doCommand sends command
     * 2 ahead of the real command and then sets it.
     */
    private boolean manualSent = false;
    private boolean canPresent = false;
    public int cansDispensed = 0;
    /**
     * Status digits for the current exchange, matched by prefix or suffix in serialData and two
     * characters at a time in serialDatav2.
     */
    private String canOver = "";
    /**
     * Set by automaticDispense so that a later 56 status counts as completion; cleared on
     * completion, on emergency stop and by the alert's OK.
     */
    private boolean canStarted = false;
    /**
     * True only until the first checkCanPresence; after that every Dispense press goes straight to
     * automaticDispense for the life of this screen.
     */
    private boolean useCanPresent = true;
    /**
     * Collects the longer removal and emergency-stop sequences, which are recognised by prefix and
     * total length.
     */
    private String canForceRemoval = "";
    /**
     * Previous filtered chunk from serialData, used to tell a 1, 2, 3 or 0 that follows an 8 from
     * the same digit on its own.
     */
    private String prevData = "";
    /**
     * Shared timeout timer for the pending exchange; doCommand and automaticDispense replace it
     * for each send, and a matching reply cancels it.
     */
    Timer timer;
    Timer timer2;
    /**
     * Created with the activity on the main thread, so timer callbacks posted here do their UI and
     * state work on that thread.
     */
    Handler timeoutHandler = new Handler();
    Handler secondaryHandler = new Handler();
    boolean formKeepOpen = true;
    TCPclient networktask;
    protected PowerManager.WakeLock mWakeLock;
    private static final String ActivityName = EditCalibrationActivity.class.getName();
    int[] pulseArray = new int[16];
    /**
     * Read once when the activity object is built, so Common.SETUP_DETAILS must already be set
     * before this screen opens; 1 selects ml handling and 6 shot handling throughout.
     */
    final int unitTypeID = Common.SETUP_DETAILS.getSystemUnitID();
    final double QTYperShots = Common.SETUP_DETAILS.getQuantityPerShot();
    /**
     * Up to three decimals with no trailing zeros, e.g. 0.423288 prints as "0.423" and 12.0 as
     * "12".
     */
    DecimalFormat three = new DecimalFormat("##.###");
    /**
     * Grams-to-ounces factor; btnCalculate converts back with 28.3495 grams per ounce.
     */
    double oz = 0.035274;
    public String Serialdatalog = "";
    private boolean dataLog = false;
    private String dataDispensed="";
    /**
     * Command sender for the USB path; in Wi-Fi mode every command is passed to it as well as to
     * networktask.
     */
    private final MachineComm machineComm = new MachineComm();
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    /**
     * Created on the first service connection and reused when the service reconnects.
     */
    private MyHandler mHandler = null;
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            usbService = ((AAUSBService.UsbBinder) arg1).getService();
            if (mHandler == null) {
                mHandler = new MyHandler(EditCalibrationActivity.this);
            }
            // Received USB bytes arrive on this handler as message 0 and are passed to serialData.
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Later sends check usbService for null and quietly skip the USB path while it is
            // gone.
            usbService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_calibration);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Calibration");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        // The screen is kept on for the whole calibration session; onDestroy releases the lock.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Spectrum:Calibration");
        this.mWakeLock.acquire();
        // initView runs before clickevents because the listeners use the views it looks up.
        initView();
        for (int x = 0; x < pulseArray.length; x++) {
            pulseArray[x] = 0;
        }
        clickevents();
        // First column of the WIFI row picks the transport: 1 uses TCP when an IP and port are
        // set, 0 uses the USB service bound in onResume, and any other value leaves wifi at its
        // initial "false".
        android.database.Cursor cursor =
                DatabaseHelper.getInstance(this).GetWIFI();
        cursor.moveToFirst();
        int wifiCheck = cursor.getInt(0);
        cursor.close();
        if (wifiCheck == 1) {
            // With either preference empty, wifi stays "false", so the screen falls back to USB
            // mode.
            if (PreferenceCommon.getInstance().getIPAddress().equals("") || PreferenceCommon.getInstance().getPort().equals("")) {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            } else {
                wifi = "true";
                networktask = new TCPclient(getApplicationContext(), new TCPclient.OnEventListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // TCP replies go to the echo-aware parser serialDatav2; USB replies use
                        // serialData instead.
                        serialDatav2(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, new TCPclient.OnEventNetworkSetup<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(getApplicationContext(), "Wifi Connected", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "Wifi Not Connected: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                networktask.execute();
            }
        } else if (wifiCheck == 0) {
            wifi = "false";
        }

        // Attached after initView has already set the quantity, so that first setText does not
        // fire it; later edits recompute the expected weight.
        edtDispenseQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text leaves both the stored weight and the weight field unchanged.
                if(!edtDispenseQuantity.getText().toString().trim().equals("")) {

                    try {
                    // Example: 10 ml at gravity 1.2 gives 12.0 g; in shot mode, 10 shots at 0.5
                    // per shot and gravity 1.2 give 6.0 g. Other unit IDs keep the previous
                    // weight.
                    if (unitTypeID == 1) {
                        weight=(Double.parseDouble(edtDispenseQuantity.getText().toString().trim()))*Sp_Gravity;
                    } else
                    if (unitTypeID == 6) {
                        weight=((Double.parseDouble(edtDispenseQuantity.getText().toString().trim()))*QTYperShots)*Sp_Gravity;
                    }
                    } catch (NumberFormatException e) {
                        // A partial entry such as "." fails to parse and leaves the previous
                        // weight showing.
                        return;
                    }

                    // The stored weight stays in grams; with ounces selected, 12.0 g shows as
                    // 0.423.
                    edtWeight.setText(three.format(btnUnitOz.isChecked() ? weight * oz : weight));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Looks up the views and greys out the read-only fields, fills the form from the Intent
     * extras, then derives the starting weight from the specific gravity stored for the colourant.
     */
    public void initView()
    {
        edtColourant = (EditText) findViewById(R.id.edtColourant);
        edtSpecificGravity = (EditText) findViewById(R.id.edtSpecificGravity);
        edtCalibrationFactor = (EditText) findViewById(R.id.edtCalibrationFactor);
        edtDispenseQuantity = (EditText) findViewById(R.id.edtDispenseQuantity);
        edtActualQuantity = (EditText) findViewById(R.id.edtActualQuantity);
        edtError = (EditText) findViewById(R.id.edtError);
        edtRange = (EditText) findViewById(R.id.edtRange);
        edtQtyDispense = (EditText) findViewById(R.id.edtQtyDispense);

        btnCalculate = (Button) findViewById(R.id.btnCalculate);
        btnDispense = (Button) findViewById(R.id.btnDispense);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // Colourant, range, error and dispensed quantity are display-only; the factor and the
        // dispense quantity stay editable.
        edtColourant.setEnabled(false);
        edtColourant.setClickable(false);
        edtRange.setEnabled(false);
        edtRange.setClickable(false);
        edtError.setEnabled(false);
        edtError.setClickable(false);
        edtQtyDispense.setEnabled(false);
        edtQtyDispense.setClickable(false);

        edtColourant.setBackgroundColor(Color.LTGRAY);
        edtError.setBackgroundColor(Color.LTGRAY);
        edtQtyDispense.setBackgroundColor(Color.LTGRAY);
        edtRange.setBackgroundColor(Color.LTGRAY);

        try
        {
            // ID defaults to 0 when absent and is the row key later passed to UpdateCalibration.
            id = getIntent().getIntExtra("ID",0);
            color = getIntent().getStringExtra("Colour");
            range = getIntent().getStringExtra("Range");
            factor = getIntent().getStringExtra("Factor");

        }catch(Exception e){}

        edtWeight = (EditText) findViewById(R.id.edtWeight);
        btnUnitOz = (RadioButton) findViewById(R.id.btnUnitOz);
        btnUnitGrem = (RadioButton) findViewById(R.id.btnUnitGrem);

        unitType = (TextView) findViewById(R.id.unitType);
        unitType2 = (TextView) findViewById(R.id.unitType2);
        unitType3 = (TextView) findViewById(R.id.unitType3);

        int x = Common.SETUP_DETAILS.getSystemUnitID();
        if (x == 1) {
            unitType.setText("ml");
        } else if (x == 6) {
            unitType.setText("sh");
        } else {
            unitType.setText("ml/sh");
        }

        edtColourant.setText(color);
        edtRange.setText(range);
        edtCalibrationFactor.setText(factor);
        // The dispense quantity starts at the stored range value.
        edtDispenseQuantity.setText(range);

        // Gravity is looked up by colourant name and read from the first column of the first row,
        // so the query needs at least one row.
        Cursor cursor = dbHelper.GetSpecificGravity(color);
        cursor.moveToFirst();
        edtSpecificGravity.setText(String.format(Locale.US, "%.3f", cursor.getDouble(0)));
        Sp_Gravity=cursor.getDouble(0);

        // Same formula as the text watcher, e.g. a range of "10" at gravity 1.2 gives 12.0 in ml
        // mode.
        if (x == 1) {
            weight=(Double.parseDouble(range))*Sp_Gravity;
        } else if (x == 6) {
            weight=((Double.parseDouble(range))*QTYperShots)*Sp_Gravity;
        }
        // Shown without any ounce conversion, whatever the radio state.
        edtWeight.setText(three.format(weight));
        cursor.close();
    }

    /**
     * Wires the unit radios and the Dispense, Cancel, Save and Calculate buttons.
     */
    public void clickevents()
    {
        btnUnitOz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching units clears the actual, error and dispensed fields because they hold
                // values in the old unit; only the weight is redisplayed, converted from the
                // stored grams.
                btnUnitGrem.setChecked(false);
                btnUnitOz.setChecked(true);
                unitType2.setText("oz");
                unitType3.setText("oz");
                edtActualQuantity.setText("");
                edtError.setText("");
                edtQtyDispense.setText("");
                edtWeight.setText(three.format(weight * oz));
            }
        });


        btnUnitGrem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                btnUnitGrem.setChecked(true);
                btnUnitOz.setChecked(false);
                unitType2.setText("g");
                unitType3.setText("g");
                edtActualQuantity.setText("");
                edtError.setText("");
                edtQtyDispense.setText("");
                edtWeight.setText(three.format(weight));
            }
        });


        btnDispense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays disabled until completion, a no-can report, forcible removal in
                // serialDatav2, the emergency-stop path or the valve alert's OK re-enables it.
                Common.enableButton(btnDispense, false);
                machineComm.ClearBuffer();
                // Clearing manualSent lets checkCanPresence send command 2 as its own first step.
                manualSent = false;
                canPresent = false;

                // The dispense count restarts on each press; automaticDispense increments it.
                cansDispensed = 0;
                checkCanPresence();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel, any action bar item and Back share one teardown: stop the timers, close
                // the TCP client when the Wi-Fi preference reads "true", store the log, then
                // finish.
                if (timer != null) {
                    timer.cancel();
                }
                maxTimerStop();

                if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
                    try {
                        networktask.stopClient();
                        if (Common.DEBUGGING) {
                            Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                saveLog();
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation only checks for empty fields, so the factor and quantity must also
                // parse as numbers or parseDouble throws here.
                if (checkValidation()) {
                    String role = "";
                    // Role name stored in the history row: 0 is Admin, 1 Dealer, 2 User, and any
                    // other value an empty string.
                    if (Common.User_Role == 0) {
                        role = "Admin";
                    } else if (Common.User_Role == 1) {
                        role = "Dealer";
                    }else if (Common.User_Role == 2) {
                        role = "User";
                    }


                    //---------Update Calibration table---------
                    boolean isUpdate = dbHelper.UpdateCalibration(id,Double.parseDouble(edtCalibrationFactor.getText().toString().trim()),Double.parseDouble(edtDispenseQuantity.getText().toString().trim()),edtColourant.getText().toString().trim());

                    // History is written only after the calibration row update succeeds; a failed
                    // update shows no message.
                    if (isUpdate) {

                        //-------Inserting into calibration history------
                        boolean isInsert = dbHelper.saveCalibrationHistory(Double.parseDouble(edtCalibrationFactor.getText().toString().trim()), Double.parseDouble(edtDispenseQuantity.getText().toString().trim()),edtColourant.getText().toString().trim(),role );
                        if (isInsert) {
                            Toast.makeText(EditCalibrationActivity.this, "calibration history inserted", Toast.LENGTH_LONG).show();

                        }
                        Toast toast = Toast.makeText(EditCalibrationActivity.this, "Successfully Saved", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three inputs must be non-empty before anything is calculated.
                if (edtCalibrationFactor.getText().toString().trim().equals("") || edtDispenseQuantity.getText().toString().trim().equals("") || edtActualQuantity.getText().toString().trim().equals("")) {

                    Toast toast = Toast.makeText(EditCalibrationActivity.this, "Invalid calibration factor/Dispense quantity/Actual quantity", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    double cal_fact;
                    double actual;
                    double dispense;
                    double specific;

                    actual = Double.parseDouble(edtActualQuantity.getText().toString().trim());
                    String factor=edtCalibrationFactor.getText().toString().trim();
                        if(factor.equals("") || factor==null) {
                                cal_fact=0.00;
                        }else {

                            try {
                                cal_fact = Double.parseDouble(factor.trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                cal_fact=0.00;
                            }
                        }


                    dispense = (Double.parseDouble(edtDispenseQuantity.getText().toString().trim()));
                    specific = Double.parseDouble(edtSpecificGravity.getText().toString().trim());

                    // New factor = old factor × dispensed volume ÷ measured volume, where measured
                    // volume = actual weight ÷ gravity. Example: factor 100, 10 ml dispensed and
                    // 11 g measured at gravity 1.0 give 100 ÷ 11 × 10 = 90.91. With a zero actual
                    // or gravity, the factor is left as entered.
                    if (actual > 0 && specific > 0) {
                        // In shot mode the quantity is first turned into volume, e.g. 10 shots ×
                        // 0.5 = 5.
                        if (unitTypeID == 6) {
                            dispense = dispense * Common.SETUP_DETAILS.getQuantityPerShot();
                        }
                            if (btnUnitOz.isChecked()) {
                                // Ounces are converted back to grams, e.g. 0.5 oz becomes 14.17475
                                // g.
                                actual = actual * 28.3495;
                            }
                            double weight = actual / specific;
                            cal_fact = ((cal_fact / weight) * dispense);
                            edtCalibrationFactor.setText("");
                            edtCalibrationFactor.setText(String.format(Locale.US, "%.2f", cal_fact));
                        }


                    // Error percentage of the measured amount against the requested one.
                    if (!edtSpecificGravity.getText().toString().trim().equals("")) {
                        double value = 0.0;

                        if (unitTypeID == 1) {
                            // Ml mode compares measured volume with the requested quantity: (11 g
                            // ÷ 1.0 − 10) ÷ 10 × 100 = 10.000, which is positive when more was
                            // measured than requested.
                            value = ((Double.parseDouble(edtActualQuantity.getText().toString().trim()) * (btnUnitOz.isChecked() ? 28.3495 : 1)) / (Double.parseDouble(edtSpecificGravity.getText().toString().trim())) - Double.parseDouble(edtDispenseQuantity.getText().toString().trim())) / Double.parseDouble(edtDispenseQuantity.getText().toString().trim()) * 100;

                        } else if (unitTypeID == 6) {

                            // Shot mode compares weights instead, using the expected weight field
                            // and the actual entry in whatever unit is shown: 6.0 expected and 5.7
                            // measured give 5.000, which is positive when less was measured.
                            value = (Double.parseDouble(edtWeight.getText().toString().trim()) - Double.parseDouble(edtActualQuantity.getText().toString())) / Double.parseDouble(edtWeight.getText().toString().trim()) * 100;
                        }

                        edtError.setText(String.format("%.3f", value));
                    } else {
                        edtError.setText("N/A");
                    }
                }

                // Runs whether or not the empty-field toast appeared; fills the dispensed field
                // with quantity × gravity, e.g. 10 × 1.2 = 12.0.
                if(!edtDispenseQuantity.getText().toString().trim().equals("") && !edtSpecificGravity.getText().toString().trim().equals("")) {
                    double disQty = Double.parseDouble(edtDispenseQuantity.getText().toString().trim());
                    double speci = Double.parseDouble(edtSpecificGravity.getText().toString().trim());
                    edtQtyDispense.setText(String.valueOf(disQty*speci));
                }
            }
        });

    }

    /**
     * Returns false at the first empty field in the order colourant, range, factor and dispense
     * quantity, showing a centred toast that names it; it does not check that values are numeric.
     */
    public boolean checkValidation()
    {

        if(edtColourant.getText().toString().trim().equals(""))
        {
            Toast toast= Toast.makeText(EditCalibrationActivity.this, "Colourant value not Entered", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        else if(edtRange.getText().toString().trim().equals(""))
        {
            Toast toast= Toast.makeText(EditCalibrationActivity.this, "Range value not Entered", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        else if(edtCalibrationFactor.getText().toString().trim().equals(""))
        {
            Toast toast= Toast.makeText(EditCalibrationActivity.this, "Calibration Factor value not Entered", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        else if(edtDispenseQuantity.getText().toString().trim().equals(""))
        {
            Toast toast= Toast.makeText(EditCalibrationActivity.this, "Dispense Quantity value not Entered", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        return true;
    }

    /**
     * Any action bar item, including home-as-up, runs the teardown and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (timer != null) {
            timer.cancel();
        }
        maxTimerStop();
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                networktask.stopClient();
                if (Common.DEBUGGING) {
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        saveLog();
        finish();
        return true;
    }

    /**
     * Back runs the same teardown as Cancel in place of the default finish.
     */
    @Override
    public void onBackPressed() {
        maxTimerStop();
        if (timer != null) {
            timer.cancel();
        }
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                networktask.stopClient();
                if (Common.DEBUGGING) {
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        saveLog();
        finish();
    }

    /**
     * Sends one command over the active transport behind a 90-second timeout. It re-arms the
     * timer, marks the exchange as pending, records the echo that serialDatav2 should expect,
     * sends command 2 once if manualSent is false, and then sends the command itself.
     */
    private void doCommand(int command) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Posted to the main thread, the timeout clears the pending state and shows the
                // error dialog; resetting manualSent makes the next command send the prefix again.
                timeoutHandler.post(new Runnable() {
                    public void run() {
                        timer.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };
        // A fixed 90000 ms here, while the other senders use MachineComm.MAX_COMMAND_TIMEOUT.
        timer.schedule(timerTask, 90000);
        commOK = false;
        commFeedback = "";
        // For these commands the old echo queue is dropped unless it starts with "02", so the echo
        // of a just-sent command 2 survives. Example from checkCanPresence: doCommand(2) leaves
        // ["02"], then doCommand(24) keeps it and appends, giving ["02","24"].
        if (command == 62 || command == 24 || command == 7 || command == 30 || command == 20 || command == 21) {
            if (echoData.size() > 0 && !echoData.get(0).equals("02")) {
                echoData.clear();
            }
        }
        if (command == 2 || command == 62 || command == 24 || command == 7 || command == 20 || command == 21) {
            // Echoes are stored as two digits, e.g. 2 becomes "02".
            echoData.add(String.format("%02d", command));
        }
        if (!manualSent) {

            manualSent = true;
            // Wi-Fi mode sends through both machineComm and networktask; USB mode sends only
            // through machineComm and only while the bound service reports a connection, otherwise
            // nothing is sent and only the timeout fires.
            if (wifi.equals("true")) {
                machineComm.SendCommand(2);
                networktask.SendCommand(2);
            } else {
                if (usbService != null) { // if UsbService was correctly binded, Send data
                    if (usbService.IsConnected()) {
                        machineComm.SendCommand(2);
                    }
                }
            }
        }

        if (wifi.equals("true")) {
            machineComm.SendCommand(command);
            networktask.SendCommand(command);
            if (dataLog) {
                Serialdatalog += "\n Command Send : \n";
                Serialdatalog += " [" + Common.getTimeFormatHHmmss() + "] " + "~";
            }
        } else {
            if (usbService != null) { // if UsbService was correctly binded, Send data
                if (usbService.IsConnected()) {
                    machineComm.SendCommand(command);
                }
            }
        }
    }

    /**
     * Variant that carries a data string. It uses MAX_COMMAND_TIMEOUT, leaves echoData and
     * commFeedback untouched, and waits 50 ms after the prefix command before sending.
     */
    private void doCommand(int command, String data) {
        timer = new Timer();
        final String recoveryValue = data;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.post(new Runnable() {
                    public void run() {
                        timer.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };

        timer.schedule(timerTask, MachineComm.MAX_COMMAND_TIMEOUT);
        commOK = false;
        if (!manualSent) {
            manualSent = true;
            if (wifi.equals("true")) {
                machineComm.SendCommand(2);
                networktask.SendCommand(2);
                // The 50 ms pause blocks the calling thread between the prefix and the command.
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            } else {
                if (usbService != null) { // if UsbService was correctly binded, Send data
                    if (usbService.IsConnected()) {
                        machineComm.SendCommand(2);
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        if (wifi.equals("true")) {
            machineComm.SendCommand(command, recoveryValue);
            networktask.SendCommand(command, recoveryValue);
        }

        // This USB send runs in either mode whenever the service is bound and connected.
        if (usbService != null) { // if UsbService was correctly binded, Send data
            if (usbService.IsConnected()) {
                machineComm.SendCommand(command, recoveryValue);
            }
        }
    }

    /**
     * Parses USB input passed on by MyHandler. Each chunk is filtered and checked for an echo of
     * the current command, then a leading 01 or 24 echo is stripped. Its digits are added to
     * canForceRemoval and/or canOver by the patterns below, and the buffers are then matched as a
     * whole to pick at most one action per call.
     */
    public final void serialData(String data) {
        String commandResp = "";
        // commandResp is the first two characters of the current command data kept by the
        // transport's class.
        if (wifi == "true") {
            commandResp = TCPclient.currentCommandData;
        } else {
            commandResp = MachineComm.currentCommandData;
        }
        if (commandResp.length() >= 2) {
            commandResp = commandResp.substring(0, 2);
        }
        if (dataLog) {
            Serialdatalog += data + "~";
            Common.SaveLogFile(Serialdatalog);
        }

        // Keeps letters, digits and the symbols : ; < = > ?, and drops everything else, such as
        // line endings.
        String newData = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        commFeedback += newData;
        // Any of these matches, including a "02" anywhere in the accumulated feedback, counts as a
        // reply and stops the timeout.
        if (commFeedback.startsWith(MachineComm.currentCommandData) || commFeedback.indexOf("02") >= 0 || commFeedback.indexOf(commandResp) >= 0 || (commFeedback.startsWith(commandResp) && !commOK) ) {
            commOK = true;
            if (timer != null) {
                timer.cancel();
            }
        }

        if (newData.startsWith(MachineComm.currentCommandData) || newData.startsWith(commandResp)) {
            commOK = true;
            timer.cancel();
        } //Mark USB Comms as OK

        // Example: "2463" becomes "63", while a bare "24" is kept as it is.
        if (newData.startsWith("01") || newData.startsWith("24")) {
            if (newData.length() > 2) {
                newData = newData.substring(2);
            }
        } // If the serial string starts with 01 or 24 strip out the first 2 digits - this will be the command echo

        // canForceRemoval grows only with chunks that fit one sequence family: 9/99; 1/9/19 while
        // command 19 is current and no 8-code came just before; 4/44 when not after an 8 or 7;
        // 6/9/69/97; anything once it starts with 69; or any chunk while command 19 is current.
        if ((
                ((canForceRemoval.equals("") || canForceRemoval.equals("9")) && (newData.equals("9") || newData.equals("99"))) ||
                        ((canForceRemoval.equals("") || canForceRemoval.equals("1")) && (newData.equals("1") || newData.equals("9") || newData.equals("19")) && !prevData.startsWith("8") && (MachineComm.currentCommandData.equals("19"))) ||
                        ((canForceRemoval.equals("") || canForceRemoval.equals("4")) && (newData.equals("4") || newData.equals("44")) && !prevData.startsWith("8") && !prevData.startsWith("7")) ||
                        ((canForceRemoval.equals("") || canForceRemoval.equals("6")) && (newData.equals("6") || newData.equals("9") || newData.equals("69") || newData.startsWith("97"))) ||
                        canForceRemoval.startsWith("69") ||
                        (MachineComm.currentCommandData.equals("19")))) {

            canForceRemoval += newData;

            // Sequences starting with 69 or 19 are handled through canForceRemoval, so canOver is
            // cleared to keep their digits out of the status matches below.
            if (canForceRemoval.startsWith("69") || canForceRemoval.startsWith("19")) {
                canOver = "";
            }
        }

        // Status chunks are added to canOver; a 1, 2, 3 or 0 counts only right after an 8 chunk.
        // Example: the chunks "6" and then "3" build "63".
        if (newData.equals("5") || newData.equals("6") || newData.equals("3") || newData.equals("7") || newData.equals("56") || newData.equals("63") || newData.equals("65") || newData.equals("67") || newData.equals("57") || newData.equals("8") ||
                (newData.equals("1") && prevData.equals("8")) || newData.equals("81") || (newData.equals("2") && prevData.equals("8")) || newData.equals("82") ||
                (newData.equals("3") && prevData.equals("8")) || newData.equals("83") || (newData.equals("0") && prevData.equals("8")) ||
                newData.equals("80")) {
            canOver += newData;
        }

        prevData = newData;

        Log.d("CANOVER: ", canOver);
        Log.d("FORCE: ", canForceRemoval);

        // Branches are tried in order, the first match wins, and each clears what it consumed. A
        // 56 ends the dispense only when automaticDispense started one; a trailing 56 is ignored
        // behind a 74, 174, 75 or 175 prefix.
        if (canOver.startsWith("56") || (canOver.endsWith("56") && !canOver.startsWith("74") && !canOver.startsWith("174") && !canOver.startsWith("75") && !canOver.startsWith("175"))) {
            canOver = "";
            canForceRemoval = "";
            if (canStarted) {
                canOver = "";
                canStarted = false;
                commOK = true;
                timer.cancel();
                dispensingComplete();
                Toast.makeText(this, "Colourant Dispensed", Toast.LENGTH_LONG).show();
            }
        } else if (canOver.startsWith("63") || canOver.endsWith("63")) {
            // 63 marks the can as present and starts the dispense, as in the "6" then "3" example
            // above.
            canOver = "";
            canForceRemoval = "";
            commOK = true;
            timer.cancel();
            canPresent = true;
            automaticDispense();
        } else if (canOver.startsWith("67") || canOver.endsWith("67")) {
            // 67 means no can: canPresent is cleared, the user is told to wait, and cannotPresent
            // re-enables Dispense.
            canOver = "";
            commOK = true;
            timer.cancel();
            canPresent = false;
            Toast.makeText(this, "Waiting For Can", Toast.LENGTH_LONG).show();
            cannotPresent();
        } else if (canOver.endsWith("57") || (canOver.startsWith("357") && MachineComm.currentCommandData == "30")) {
            // A trailing 57, or a leading 357 while command 30 is current, is treated as the can
            // being removed.
            canOver = "";
            commOK = true;
            timer.cancel();
            canPresent = false;
            Toast.makeText(this, "Can Removed", Toast.LENGTH_LONG).show();
        } else if (canOver.startsWith("81") || canOver.startsWith("8581")) {
            // 81, 82 and 83 sequences, with or without a leading 85, are simply discarded.
            canOver = "";
        } else if (canOver.startsWith("82")) {
            canOver = "";
        } else if (canOver.startsWith("83") || canOver.startsWith("8583")) {
            canOver = "";
        } else if (canOver.startsWith("80")) {
            // 80 stops the timeout and asks the user to reset the valve; Dispense stays disabled
            // until OK is pressed.
            canOver = "";
            commOK = true;
            timer.cancel();
            valveReset();
        } else if ((canForceRemoval.startsWith("99") && !MachineComm.currentCommandData.equals("19")) || canForceRemoval.startsWith("44") || canOver.endsWith("99") || canOver.endsWith("44")) {
            // A leading 99 (outside command 19) or 44 in canForceRemoval, or the same pair at the
            // end of canOver, is reported as forcible can removal.
            canForceRemoval = "";
            canOver = "";

            if(!MachineComm.currentCommandData.equals("19")) {
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(this, "Can Forcibly Removed", Toast.LENGTH_LONG).show();
            }

        } else if ((canForceRemoval.startsWith("69")) && canForceRemoval.length() == 10) {
            // A 69 sequence waits until it reaches ten characters; the eight after the prefix are
            // kept in dataDispensed, e.g. "6912345678" keeps "12345678".
            dataDispensed=canForceRemoval.substring(2);
            canForceRemoval = "";
            canOver = "";

            if(!MachineComm.currentCommandData.equals("19")) {
                commOK = true;
                timer.cancel();
                canPresent = false;
                if (dataLog) {
                    Serialdatalog += "\n Machine Command: \"Hardware Emergency Stop \n";
                }
                hardwareEmergencyStop();
            }
        } else if (((canForceRemoval.startsWith("19") || canForceRemoval.startsWith("99")) && canForceRemoval.length() == 10) ||
                ((canForceRemoval.startsWith("174") || canForceRemoval.startsWith("175") || canForceRemoval.startsWith("775")) && canForceRemoval.length() == 9) ||
                ((canForceRemoval.startsWith("82174") || canForceRemoval.startsWith("82175")) && canForceRemoval.length() == 11) ||
                ((canForceRemoval.startsWith("81174") || canForceRemoval.startsWith("81175")) && canForceRemoval.length() == 11)
              ) {
            // Complete stop sequences are recognised by fixed length: 10 for 19/99, 9 for
            // 174/175/775, and 11 for 174/175 with an 81 or 82 prefix. A leading 99 is rewritten
            // as 19 in dataDispensed before the emergency stop runs.
            if(canForceRemoval.startsWith("99"))  {
                dataDispensed=canForceRemoval.replaceFirst("99", "19");
            }else {
                dataDispensed=canForceRemoval;
            }
            canForceRemoval = "";
            canOver = "";
            if (dataLog) {
                Serialdatalog += "\n Machine Command: \"Hardware Emergency Stop \n";
            }
            hardwareEmergencyStop();
        }

    }

    /**
     * Parses TCP input. Filtered chunks are appended to both buffers and expected echoes are
     * removed from the front of canOver. Codes are then consumed two characters at a time until
     * the buffer empties, an action clears it, or an unknown or incomplete code leaves the rest
     * for the next chunk.
     */
    public void serialDatav2(String data) {
        String commandResp = "";
        if (wifi.equals("true")) {
            commandResp =  TCPclient.currentCommandData;
        } else {
            commandResp = MachineComm.currentCommandData;
        }

        if (dataLog) {
            Serialdatalog += " [" + Common.getTimeFormatHHmmss() + "] " + "~";
            Serialdatalog += data + "~";
            Common.SaveLogFile(Serialdatalog);
        }
        String newData = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        canForceRemoval += newData;
        canOver += newData;
        prevData = newData;

        // Example: with echoData ["02","24"], the input "022463" strips both echoes, sets commOK
        // and leaves "63" for the loop below.
        if (canOver.length() >= 2) {
            // strip every leading command echo that is still expected
            while (echoData.size() > 0 && canOver.length() >= 2 && echoData.get(0).equals(canOver.substring(0, 2))) {
                echoData.remove(0);
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
            }
        }
        // Runs only once no echo is pending, so status digits are not mistaken for echoes still to
        // come.
        while (canOver.length() >= 2 && echoData.size() == 0) {
            String currentString = canOver.substring(0, 2);
            // 56 counts as completion only when a dispense was started; otherwise the buffers are
            // just cleared.
            if (currentString.equals("56")) {
                canOver = "";
                canForceRemoval = "";
                if (canStarted) {
                    canOver = "";
                    canStarted = false;
                    commOK = true;
                    timer.cancel();
                    dispensingComplete();
                }
            } else if (currentString.equals("63")) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = true;
                automaticDispense();
            } else if (currentString.equals("67")) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(this, "Wait For Can", Toast.LENGTH_LONG).show();
                cannotPresent();
            } else if (currentString.equals("30") && commandResp.equals("30")) {
                // A 30 echo is skipped and parsing continues with the next pair.
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
            } else if (commandResp.equals("30") && (currentString.equals("57") || (currentString.equals("35") && canOver.startsWith("357")))) {
                // While command 30 is current, 57, or 35 followed by 7, counts as the can being
                // removed.
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(this, "Can Removed", Toast.LENGTH_LONG).show();
            } else if (commandResp.equals("01") && currentString.equals("57")) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(this, "Can Removed", Toast.LENGTH_LONG).show();
            } else if (currentString.equals("85")) {
                // 85, 81, 82 and 83 pairs are dropped and the loop moves on.
                canOver = canOver.substring(2);
            } else if (currentString.equals("81")) {
                canOver = canOver.substring(2);
            } else if (currentString.equals("82")) {
                canOver = canOver.substring(2);
            } else if (currentString.equals("83") || currentString.equals("8583")) {
                canOver = canOver.substring(2);
            } else if (currentString.equals("80")) {
                canOver = "";
                commOK = true;
                timer.cancel();
                valveReset();
            } else if ((((currentString.equals("99")) && !commandResp.equals("19")) || currentString.equals("44"))) {
                // 99 outside command 19, or 44, is forcible removal: the echo queue is dropped and
                // Dispense re-enabled. The inner check also applies to 44, so during command 19 a
                // 44 only clears the buffers.
                dataDispensed="";
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();

                if(!commandResp.equals("19")) {
                    commOK = true;
                    timer.cancel();
                    canPresent = false;
                    echoData.clear();
                    Toast.makeText(this, "Can Forcibly Removed", Toast.LENGTH_LONG).show();
                    Common.enableButton(btnDispense, true);
                }

            } else if ((currentString.equals("69")) && canOver.length() >= 10) {
                // A 69 code waits for ten characters; the eight after the prefix become
                // dataDispensed, e.g. "6912345678" gives "12345678". During command 19 the whole
                // code is dropped instead.
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
                if(!commandResp.equals("19")) {
                    commOK = true;
                    timer.cancel();
                    dataDispensed=canOver;
                    canPresent = false;
                    hardwareEmergencyStop();
                }
                canOver = "";
            } else if (currentString.equals("74") || currentString.equals("75") || ((currentString.equals("17") || currentString.equals("19")) && commandResp.equals("19"))) {
                // 74, 75, or 17/19 during command 19 start a stop report that needs at least eight
                // characters including the prefix; shorter input breaks out to wait for more, and
                // once long enough the whole buffer becomes dataDispensed.
                commOK = true;
                timer.cancel();
                if (canOver.length() >= 8) {
                    dataDispensed=canOver;
                    canForceRemoval = "";
                    canOver = "";
                    hardwareEmergencyStop();
                }
                break;
            } else {
                // Unknown pair: canOver is left as it is to wait for more input.
                break;
            }
        }
    }

    /**
     * Shows the completion toast and re-enables Dispense for another test.
     */
    private void dispensingComplete() {
        Toast.makeText(this, "Colourant Dispensed", Toast.LENGTH_LONG).show();
        Common.enableButton(btnDispense, true);
    }

    /**
     * Re-enables Dispense so the user can try again after placing a can.
     */
    private void cannotPresent() {
        Common.enableButton(btnDispense, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The USB service is started and bound only in USB mode, and binding repeats on every
        // resume.
        if(wifi.equals("false")) {
            startService(AAUSBService.class, usbConnection, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding is decided by the IsWifi preference, not by the wifi field.
        if (PreferenceCommon.getInstance().getIsWifi() == 0) {
            unbindService(usbConnection);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the wake lock taken in onCreate.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Starts the service only if it is not already running, copying String extras into the Intent,
     * then always binds with BIND_AUTO_CREATE so that usbConnection receives it.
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
    }

    /**
     * Receives USB data on the thread it was created on and hands the decoded text to serialData.
     */
    private class MyHandler extends Handler {
        private final WeakReference<EditCalibrationActivity> mActivity;

        public MyHandler(EditCalibrationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Message 0 carries raw bytes, decoded as UTF-8; other messages, and any
                // exception, are ignored.
                if (msg.what == 0) {
                    byte[] data = (byte[]) msg.obj;
                    String dataV2 = "";
                    dataV2 = new String(data, "UTF-8");
                    serialData(dataV2);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the echo queue so that serialDatav2 can read status codes again, then shows a message
     * suited to the transport; OK only dismisses it, and any exception while showing the dialog is
     * swallowed.
     */
    private void communicationError() {
        echoData.clear();
        try {
            //Check Communications!
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //set title
            builder.setTitle("Communication Error!");
            //set message
            if (wifi.equals("true")) {
                builder.setMessage("Check that the Machine is Switched ON and the Wifi connection is established.");
            } else {
                builder.setMessage("Check that the Machine is Switched ON and the USB Cable is connected.");
            }

            if (dataLog) {
                Serialdatalog += "\n Machine Command: Communication Error \n";
            }

            //positive button is clicked
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            // create and show the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds and sends command 22, logged as Calibration Dispense. Pulses = quantity × factor,
     * rounded: e.g. 10 ml × 90.91 = 909.1 gives 909; in shot mode the quantity is first multiplied
     * by the quantity per shot.
     */
    private void automaticDispense() {
        Common.enableButton(btnDispense, false);
        //-------------Db operation-----------
        Cursor cursor = dbHelper.GetColourantdetails(edtColourant.getText().toString().trim());
        cursor.moveToFirst();
        // The cylinder comes from the CylinderID column of the first row for this colourant.
        int cylinder = cursor.getInt(cursor.getColumnIndex("CylinderID"));
        cursor.close();
        int tempValue = 0;
        if (unitTypeID == 1) {
            tempValue = Math.round(Float.parseFloat(edtDispenseQuantity.getText().toString().trim()) * Float.parseFloat(edtCalibrationFactor.getText().toString().trim()));
        } else if (unitTypeID == 6) {
            tempValue = Math.round((Float.parseFloat(edtDispenseQuantity.getText().toString().trim()) * Common.SETUP_DETAILS.getQuantityPerShot()) * Float.parseFloat(edtCalibrationFactor.getText().toString().trim()));
        }

        // 17 slots: indexes 0–15 hold pulse counts per cylinder, with only the chosen one
        // non-zero, and index 16 holds the cylinder number. Cylinder 3 gives slot 2 = "909" and
        // slot 16 = "3", so CylinderID must be 1–16 for the count to land in a pulse slot.
        String[] command = new String[17];
        for (int x = 0; x < 17; x++) {
            command[x] = String.valueOf(0);
        }

        command[cylinder - 1] = String.valueOf(tempValue);
        command[16] = String.valueOf(cylinder);

        // Cleared so that the next doCommand sends the prefix again.
        manualSent = false;

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // This timeout only stops the timers and prints a message if no reply came; unlike
        // doCommand it shows no dialog.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.post(new Runnable() {
                    public void run() {
                        timer.cancel();
                        maxTimerStop();
                        if (!commOK) {
                            System.out.println("Communication Error!");
                        }
                        commOK = true;
                    }
                });
            }
        };

        timer.schedule(timerTask, MachineComm.MAX_COMMAND_TIMEOUT);

        commOK = false;
        // Old status digits are cleared so that only replies to this dispense are matched.
        canOver = "";

        dataDispensed="";
        canStarted = true;
        cansDispensed += 1;
        echoData.clear();
        // serialDatav2 waits for the "22" echo before it reads the 56 completion code.
        echoData.add(String.format("%02d", 22));

        if (wifi.equals("true")) {
            if (dataLog) {
                Serialdatalog += "\n Machine Command : Calibration Dispense \n";
            }
            // Sends 19 strings after the command: the 16 pulse slots, a literal "0", then the
            // cylinder number.
            machineComm.SendCommand(22, command[0], command[1], command[2], command[3], command[4], command[5], command[6], command[7], command[8], command[9], command[10], command[11], command[12], command[13], command[14], command[15], String.valueOf(0), command[16]);
            networktask.SendCommand(22, command[0], command[1], command[2], command[3], command[4], command[5], command[6], command[7], command[8], command[9], command[10], command[11], command[12], command[13], command[14], command[15], String.valueOf(0), command[16]);
        }
        // As in doCommand(int, String), the USB send runs whenever a connected service is bound,
        // in either mode.
        if (usbService != null) { // if UsbService was correctly binded, Send data
            if (usbService.IsConnected()) {
                if (dataLog) {
                    Serialdatalog += "\n Machine Command : Calibration Dispense \n";
                }
                machineComm.SendCommand(22, command[0], command[1], command[2], command[3], command[4], command[5], command[6], command[7], command[8], command[9], command[10], command[11], command[12], command[13], command[14], command[15], String.valueOf(0), command[16]);
            }
        }
        if (dataLog) {
            Serialdatalog += "\n Generate Pulses \n";
            for (int x = 0; x < command.length; x++) {
                Serialdatalog += command[x] + ",";
            }
            Log.d(TAG, "automaticDispense: " + Serialdatalog);

        }
    }

    /**
     * On the first press, sends command 2 and then command 24 to ask about the can; the reply is
     * handled by the parsers (63 dispenses, 67 waits). Later presses skip the check.
     */
    private void checkCanPresence() {
        if (useCanPresent) {
            useCanPresent = false;
            canForceRemoval = "";
            canPresent = false;
            if (!manualSent) {
                manualSent = true;
                // manualSent is set first so that doCommand(2) does not also send its own prefix
                // 2.
                doCommand(2);


                // Command 24 follows command 2 after 200 ms. The timer posts it to the main thread,
                // and the can buffer is cleared first.
                final Timer serialTimer = new Timer();
                TimerTask serialTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        serialTimer.cancel();
                        timeoutHandler.post(new Runnable() {
                            public void run() {
                                canOver = "";
                                doCommand(24);
                                if (dataLog) {
                                    Serialdatalog += "\n Machine Command : Check Can Present \n";
                                }
                            }
                        });
                    }
                };
                serialTimer.schedule(serialTimerTask, 200);
            }
        } else {
            // After the first check the can is assumed present and the dispense starts at once.
            canPresent = true;
            automaticDispense();
        }
    }

    private void hardwareEmergencyStop() {
        Toast.makeText(this, "Hardware Emergency Stop", Toast.LENGTH_LONG).show();
        // Command 21 is sent one second later without blocking the calling thread.
        timeoutHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // manualSent true makes doCommand(21) skip the prefix; unless the queue starts
                    // with "02", echoData becomes just ["21"].
                    manualSent = true;
                    canStarted = false;
                    canPresent = false;
                    doCommand(21);
                } catch (Exception ex) {
                } finally {
                    // The dispense button is re-enabled even if the send throws.
                    Common.enableButton(btnDispense, true);
                }
            }
        }, 1000);
    }

    /**
     * Cancels both timers if they exist; shared by teardown and the dispense timeout.
     */
    private void maxTimerStop() {
        if (timer2 != null) {
            timer2.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Every append to Serialdatalog is gated by dataLog, so with dataLog false the command log
     * entry is stored with empty text.
     */
    public void saveLog() {
        if (dataLog) {
            Common.SaveLogFile(Serialdatalog);
        }
        Common.SaveCommandLog(this, new CommandLog("Machine Command", Serialdatalog, Common.FetchCurrentDateTime(), ActivityName));
    }

    /**
     * Reached when status 80 arrives; Dispense stays disabled until the alert is confirmed.
     */
    private void valveReset() {
        showAlertMessage("Set valve to correct position and click OK");
    }

    /**
     * Not cancelable, so the user must press OK, which resets manualSent, canOver and canStarted
     * and re-enables Dispense.
     */
    private void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //set title
        builder.setTitle("Alert!");
        //set message
        builder.setMessage(message)
                .setCancelable(false);
        //positive button is clicked
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                manualSent = false;
                Common.enableButton(btnDispense, true);
                canOver = "";
                canStarted = false;
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
