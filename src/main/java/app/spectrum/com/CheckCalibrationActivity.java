/*
 * Runs a calibration check for one colourant on a dispensing machine: it shows the colourant,
 * specific gravity, calibration factor and quantity taken from the intent and the database,
 * computes the expected weight in grams or ounces, dispenses over USB or TCP, and turns a measured
 * weight into a percentage error. Pressing Dispense starts a command sequence (command 2, then 24
 * on the first press). The machine's replies are parsed by serialData for USB and by serialDatav2
 * for TCP, and a 63 status triggers automaticDispense, which sends command 22 with the cylinder's
 * count; a later 56 status ends the run and re-enables the button. All sends share one watchdog
 * Timer and the commOK and manualSent flags, and both parsers keep reply text in canOver and
 * canForceRemoval across calls. The USB service is bound in onResume and unbound in onPause, while
 * the TCP client is created in onCreate when an address and port are saved.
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

public class CheckCalibrationActivity extends AppCompatActivity {
    private static final String TAG = CheckCalibrationActivity.class.getName();
    int id;
    /**
     * range, color and factor come from the "Range", "Colour" and "Factor" intent extras; range
     * fills the dispense quantity field and is parsed as a double in initView, so a missing or
     * non-numeric extra makes that parse throw.
     */
    String range;
    String color;
    /**
     * Full wake lock taken in onCreate and released in onDestroy only if it is still held, which
     * keeps the screen on while the activity is alive.
     */
    protected PowerManager.WakeLock mWakeLock;
    String factor;
    EditText edtColourant, edtSpecificGravity, edtCalibrationFactor, edtDispenseQuantity, edtActualQuantity, edtError;
    /**
     * FIFO of two-digit codes whose echo the machine should send back first; serialDatav2 strips
     * each matching echo from the front of canOver and reads no status header while this queue is
     * non-empty.
     */
    List<String> echoData = new ArrayList<>();
    /**
     * Formats with at most three decimals and drops trailing zeros, and the pattern has no
     * required integer digit, so 12.0 shows as "12" and 0.423288 as ".423".
     */
    DecimalFormat three = new DecimalFormat("##.###");

    Button btnDispense, btnCancel, btnCalculate;

    //Results
    double Sp_Gravity;
    /**
     * Expected dispensed weight in grams: the quantity times Sp_Gravity, with an extra QTYperShots
     * factor when the system unit is 6; it stays in grams and is multiplied by oz only for
     * display.
     */
    double weight;
    RadioButton btnUnitOz, btnUnitGrem;
    TextView unitType, unitType2, unitType3;
    private static final String ActivityName = CheckCalibrationActivity.class.getName();
    /**
     * Grams-to-ounces multiplier; an ounce reading is weight * oz, and Calculate divides a
     * measured ounce value by it to get grams back.
     */
    double oz = 0.035274;
    EditText edtWeight;
    private AAUSBService usbService;
    /**
     * commOK is false from the moment a command is sent until a recognised reply or a timeout sets
     * it back to true; commFeedback collects the cleaned USB replies that serialData matches
     * against the current command.
     */
    private boolean commOK = true;
    private String commFeedback = "";
    /**
     * manualSent records that the leading command 2 has already gone out for the current sequence,
     * so while it is true the doCommand overloads skip it; Dispense, the timeouts,
     * automaticDispense, hardwareEmergencyStop and the valve alert clear it.
     */
    private boolean manualSent = false;
    /**
     * canPresent is set true when a 63 status starts the dispense and false on 67, 57, forced
     * removal or an emergency stop; cansDispensed counts automaticDispense calls since the last
     * Dispense press.
     */
    private boolean canPresent = false;
    public int cansDispensed = 0;
    /**
     * canOver holds reply text still to be interpreted, and canForceRemoval is a parallel buffer
     * used to spot multi-part removal and stop replies; both are cleared once a reply has been
     * acted on.
     */
    private String canOver = "";
    /**
     * dataDispensed keeps the characters that follow the code in a stop reply, for example the
     * eight characters after "69".
     */
    private String dataDispensed = "";
    /**
     * canStarted is true only between sending command 22 and the 56 completion status, so a 56
     * arriving outside a dispense reports nothing.
     */
    private boolean canStarted = false;
    /**
     * Starts true so the first Dispense press runs the presence check; checkCanPresence sets it
     * false and nothing in this class sets it back, so later presses go straight to
     * automaticDispense.
     */
    private boolean useCanPresent = true;
    private String canForceRemoval = "";
    /**
     * Last cleaned USB chunk, used by serialData to read two-part codes that arrive as separate
     * chunks, such as "8" followed by "1".
     */
    private String prevData = "";
    /**
     * Created on the main thread along with the activity, so the Runnables that Timer threads post
     * here run where views, toasts and dialogs may be touched.
     */
    Handler uiHandler = new Handler();
    int[] pulseArray = new int[16];
    /**
     * Raw traffic text collected while dataLog is true; saveLog stores it when the screen closes.
     */
    public String Serialdatalog = "";
    private boolean dataLog = false;
    /**
     * One MachineComm instance serves every send; it receives the USB service when the binding
     * connects, and on the TCP path each command is also passed to it alongside networktask.
     */
    private final MachineComm machineComm = new MachineComm();
    TCPclient networktask ;
    /**
     * dbHelper, unitTypeID and QTYperShots are read once when the activity is constructed; unit 1
     * treats quantities as ml, and unit 6 treats them as shots that are multiplied by QTYperShots.
     */
    final DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    final int unitTypeID = Common.SETUP_DETAILS.getSystemUnitID();
    final double QTYperShots = Common.SETUP_DETAILS.getQuantityPerShot();
    /**
     * "true" only when the TCP client was set up in onCreate; the send, parse and lifecycle
     * methods all branch on this string.
     */
    String wifi = "false";
    /**
     * timer is the shared command watchdog, replaced by each send and cancelled by each recognised
     * reply; timer2 is only ever cancelled in this class.
     */
    Timer timer, timer2;
    /**
     * Created on the first service connection and reused on reconnects, so the USB service always
     * posts to the same handler.
     */
    private MyHandler mHandler = null;

    /**
     * Binding callbacks: on connect the service goes to MachineComm and its data handler is
     * pointed at MyHandler, so USB bytes reach serialData.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            usbService = ((AAUSBService.UsbBinder) arg1).getService();
            if (mHandler == null)
                mHandler = new MyHandler(CheckCalibrationActivity.this);
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the reference is dropped; each send checks usbService for null and IsConnected
            // before using it.
            usbService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_calibration);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Check Calibration");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        // Acquired without a timeout, so it stays held until onDestroy releases it.
        mWakeLock.acquire();
        //All the pulses initially will be zero.
        initView();
        for (int i = 0; i < pulseArray.length; i++) {
            pulseArray[i] = 0;
        }

        initView();
        clickevents();

        // Only the first column of the first row is read; an empty result makes getInt throw here.
        final Cursor calSetup = DatabaseHelper.getInstance(this).GetWIFI();
        calSetup.moveToFirst();
        final int cursorIndex = calSetup.getInt(0);
        calSetup.close();
        // The first column of GetWIFI picks the link: 1 means TCP and 0 means USB. wifi becomes
        // "true" only on the TCP path with an address and port; otherwise it stays "false".
        if (cursorIndex == 1) {
            // Both address and port must be non-empty; otherwise only a toast is shown and wifi
            // stays "false", so onResume binds the USB service instead.
            if (!PreferenceCommon.getInstance().getIPAddress().equals("") && !PreferenceCommon.getInstance().getPort().equals("")) {
                wifi = "true";
                //Create a new thread for network
                networktask = new TCPclient(getApplicationContext(), new TCPclient.OnEventListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                       // Each TCP reply goes through the queue-based parser serialDatav2, while
                       // USB replies reach serialData through MyHandler.
                       serialDatav2(s);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "" + "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, new TCPclient.OnEventNetworkSetup<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Toast.makeText(getApplicationContext(), "Wifi Connected", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "Wifi Not Connected: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                //Start the task
                networktask.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            }
        } else if (cursorIndex == 0) {
            wifi = "false";
        }
        // Recomputes the expected weight when the quantity changes: unit 1 with quantity 10 and
        // gravity 1.2 gives 12 g, shown as "12", or with ounces checked 12 * 0.035274 = 0.423288,
        // shown as ".423"; unit 6 with QTYperShots 0.5 gives 10 * 0.5 * 1.2 = 6 g.
        edtDispenseQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is skipped, but text that is not a number, such as a lone ".", makes
                // parseDouble throw inside the listener.
                if (!edtDispenseQuantity.getText().toString().trim().equals("")) {
                    // A unit other than 1 or 6 leaves weight unchanged, so the previous value is
                    // shown again.
                    if (unitTypeID == 1) {
                        weight = (Double.parseDouble(edtDispenseQuantity.getText().toString().trim())) * Sp_Gravity;
                    } else if (unitTypeID == 6) {
                        weight = (Double.parseDouble(edtDispenseQuantity.getText().toString().trim())) * QTYperShots * Sp_Gravity;
                    }
                    edtWeight.setText(three.format(btnUnitOz.isChecked() ? weight * oz : weight));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Binds the views, fills the fields from the intent and the database, and sets the starting
     * weight; onCreate calls it before attaching the click listeners.
     */
    public void initView() {

        //EditText
        edtColourant = findViewById(R.id.edtColourant);
        edtSpecificGravity = findViewById(R.id.edtSpecificGravity);
        edtCalibrationFactor = findViewById(R.id.edtCalibrationFactor);
        edtDispenseQuantity = findViewById(R.id.edtDispenseQuantity);
        edtActualQuantity = findViewById(R.id.edtActualQuantity);
        edtError = findViewById(R.id.edtError);
        btnCalculate = findViewById(R.id.btnCalculate);
        btnDispense = findViewById(R.id.btnDispense);
        btnCancel = findViewById(R.id.btnCancel);
        edtWeight = findViewById(R.id.edtWeight);
        btnUnitOz = findViewById(R.id.btnUnitOz);
        btnUnitGrem = findViewById(R.id.btnUnitGrem);
        unitType = findViewById(R.id.unitType);
        unitType2 = findViewById(R.id.unitType2);
        unitType3= findViewById(R.id.unitType3);
        // The quantity label follows the system unit: 1 shows ml, 6 shows sh, and any other value
        // shows the combined label.
        int systemUnitID = Common.SETUP_DETAILS.getSystemUnitID();
        if(systemUnitID == 1)
        {
            unitType.setText("ml");
        }
        else if(systemUnitID == 6)
        {
            unitType.setText("sh");
        }
        else
        {
            unitType.setText("ml/sh");
        }

        // Colourant, gravity and error are display-only; the error field is filled by Calculate.
        edtColourant.setEnabled(false);
        edtColourant.setClickable(false);
        edtSpecificGravity.setEnabled(false);
        edtSpecificGravity.setClickable(false);
        edtError.setEnabled(false);
        edtError.setClickable(false);

        edtColourant.setBackgroundColor(Color.LTGRAY);
        edtSpecificGravity.setBackgroundColor(Color.LTGRAY);
        edtError.setBackgroundColor(Color.LTGRAY);

        // getStringExtra returns null for a missing key, so color, range or factor can be null
        // after this block.
        try {
           id = getIntent().getIntExtra("ID", 0);
            color = getIntent().getStringExtra("Colour");
           range = getIntent().getStringExtra("Range");
           factor = getIntent().getStringExtra("Factor");

        } catch (Exception e) {

        }

        edtColourant.setText(color);
        edtCalibrationFactor.setText(factor);
        edtDispenseQuantity.setText(range);
        // Gravity is looked up by colourant name and read from the first column of the first row;
        // a colourant with no row leaves the cursor empty and getDouble throws.
        final Cursor cursor = dbHelper.GetSpecificGravity(color);
        cursor.moveToFirst();
        edtSpecificGravity.setText(
                String.format("%.3f", cursor.getDouble(0)));

        // The unrounded gravity is used for weight, while Calculate parses the three-decimal text
        // in the field, so the two can differ from the fourth decimal on.
        Sp_Gravity = cursor.getDouble(0);
        cursor.close();
        // Same rule as the quantity listener, with range required to parse as a number; the unit
        // is grams at this point, so the weight is shown unconverted.
        if(systemUnitID == 1)
        {
            weight = (Double.parseDouble(range)) * Sp_Gravity;
        }
        else if(systemUnitID == 6)
        {
            weight = (Double.parseDouble(range)) * QTYperShots * Sp_Gravity;
        }

        edtWeight.setText(three.format(weight));
    }

    public void clickevents() {
        // The unit buttons act as a pair: each clears the other, relabels both result units and
        // empties the actual and error fields, so an old measurement is not read in the new unit.
        btnUnitOz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnUnitGrem.setChecked(false);
                btnUnitOz.setChecked(true);
                unitType2.setText("oz");
                unitType3.setText("oz");
                edtActualQuantity.setText("");
                edtError.setText("");
                edtWeight.setText(three.format(weight*oz));
            }
        });

        btnUnitGrem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnUnitGrem.setChecked(true);
                btnUnitOz.setChecked(false);
                unitType2.setText("g");
                unitType3.setText("g");
                edtActualQuantity.setText("");
                edtError.setText("");
                edtWeight.setText(three.format(weight));
            }
        });

        btnDispense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the sequence ends; dispensingComplete, cannotPresent,
                // hardwareEmergencyStop and the valve alert re-enable it.
                Common.enableButton(btnDispense, false);
                // Buffered bytes and flags from an earlier run are dropped, so the new sequence
                // starts with command 2 and a zero count.
                machineComm.ClearBuffer();
                manualSent = false;
                canPresent = false;
                cansDispensed = 0;
                checkCanPresence();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel, the action-bar Up button and Back share one teardown: stop the watchdog
                // timers, close the TCP client when the saved preference says it is connected,
                // save the log and finish.
                if (timer != null) {
                    timer.cancel();
                }
                maxTimerStop();

                // This reads the saved preference, not the wifi field set in onCreate.
                if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
                    try {
                        //Disconnect the connection;
                        networktask.stopClient();
                        if (Common.DEBUGGING)
                            Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                saveLog();
                finish();
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double dispenseQty = 0;
                double actualQty = 0;
                double calFactor = 0;
                double specGravity = 0;
                // All three inputs must be non-empty, else only a centred toast is shown and no
                // error is computed.
                if (edtCalibrationFactor.getText().toString().trim().equals("") || edtDispenseQuantity.getText().toString().trim().equals("") || edtActualQuantity.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(CheckCalibrationActivity.this, "Invalid calibration factor/Dispense quantity/Actual quantity", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Non-numeric text in the actual, dispense or gravity fields throws from
                    // parseDouble; only the calibration factor parse is wrapped, which leaves
                    // calFactor at 0 on failure.
                    actualQty = Double.parseDouble(edtActualQuantity.getText().toString().trim());
                    String eqCalibrationFactor = edtCalibrationFactor.getText().toString().trim();
                    if (!eqCalibrationFactor.trim().equals("") && eqCalibrationFactor != null) {
                        try {

                            calFactor = Double.parseDouble(eqCalibrationFactor.trim());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    dispenseQty = Double.parseDouble(edtDispenseQuantity.getText().toString().trim());
                    specGravity = Double.parseDouble(edtSpecificGravity.getText().toString().trim());
                    double errorPercentage = 0;
                    if (!edtSpecificGravity.getText().toString().trim().equals("")) {
                        // Unit 1 converts the actual reading to grams if ounces are checked, then
                        // to ml through the gravity, and compares it with the requested ml: 12.6 g
                        // at gravity 1.2 is 10.5 ml, and against 10 ml that gives (10.5 - 10) / 10
                        // * 100 = 5.000.
                        if (unitTypeID == 1) {
                            //Formula for calculating error for ml
                            errorPercentage = ((((btnUnitOz.isChecked() ? actualQty / oz : actualQty) / Double.parseDouble(edtSpecificGravity.getText().toString().trim())) - Double.parseDouble(edtDispenseQuantity.getText().toString().trim())) / (Double.parseDouble(edtDispenseQuantity.getText().toString().trim()))) * 100;
                        } else if (unitTypeID == 6) {
                            //Formula for calculating error for sh
                            errorPercentage = (((Double.parseDouble(edtWeight.getText().toString().trim())) - (Double.parseDouble(edtActualQuantity.getText().toString()))) / (Double.parseDouble(edtWeight.getText().toString().trim()))) * 100;
                        }
                        // For unit 6 the result is (shown weight - actual) / shown weight * 100,
                        // so 6 and 5.7 give 5.000; any other unit leaves errorPercentage at 0,
                        // shown as 0.000.
                        edtError.setText(String.format("%.3f", errorPercentage));
                    } else {
                        edtError.setText("N/A");
                    }
                }
            }
        });
    }

    /**
     * Runs on the main looper because it is created in onServiceConnected; message code 0 carries
     * raw USB bytes, and other codes are ignored.
     */
    private class MyHandler extends Handler {

        private final WeakReference<CheckCalibrationActivity> mActivity;

        public MyHandler(CheckCalibrationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        byte[] arrData = (byte[]) msg.obj;
                        // A chunk may hold only part of a reply, since serialData accumulates text
                        // across calls; any exception from decoding or parsing is caught and
                        // dropped below.
                        String dataArr = new String(arrData, "UTF-8");
                        serialData(dataArr);
                        break;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same teardown as Cancel; returning true consumes every menu item, not only Up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (timer != null) {
            timer.cancel();
        }
        maxTimerStop();
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {

                //Disconnect the connection;
                networktask.stopClient();
                if (Common.DEBUGGING)
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        saveLog();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (timer != null) {
            timer.cancel();
        }
        maxTimerStop();
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                //Disconnect the connection;
                networktask.stopClient();
                if (Common.DEBUGGING)
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        saveLog();
        finish();
    }

    /**
     * Sends one command under a 90000 ms (90 s) watchdog; if no reply cancels the timer first, the
     * posted task resets commOK and manualSent and shows the communication error dialog.
     */
    private void doCommand(int command) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };
        timer.schedule(timerTask, 90000);

        commOK = false;
        commFeedback = "";
        // For these commands any pending echoes are discarded, unless the head of the queue is
        // "02", the echo still awaited from a leading command 2.
        if ((command == 62 || command == 24 || command == 7 || command == 30 || command == 20 || command == 21) && echoData.size() > 0)
            if (!echoData.get(0).equals("02"))
                echoData.clear();

        // Queues the expected echo as two digits, so 2 becomes "02" and 24 stays "24"; command 30
        // can clear the queue but adds nothing to it.
        if (command == 2 || command == 62 || command == 24 || command == 7 || command == 20 || command == 21)
            echoData.add(String.format("%02d", command));
        // A sequence's first command is preceded by command 2 unless one already went out;
        // checkCanPresence sets manualSent before calling, so its own doCommand(2) is not sent
        // twice.
        if (!manualSent) {
            manualSent = true;
            if (wifi.equals("true")) {
                //Send command using the network task
                machineComm.SendCommand(2);
                // On TCP the command is passed to both MachineComm and networktask; the parsers
                // read the current command from the static currentCommandData of these classes.
                networktask.SendCommand(2);
            } else {
                if (usbService != null) {
                    if (usbService.IsConnected()) {
                        machineComm.SendCommand(2);
                    }
                }
            }
        }
        if (wifi.equals("true")) {
            //Send command using the network task
            machineComm.SendCommand(command);
            networktask.SendCommand(command);

            if (dataLog) {
                Serialdatalog = Serialdatalog + "\n Command Send : \n";
                Serialdatalog = Serialdatalog + " [" + Common.getTimeFormatHHmmss() + "] ~";
            }
        } else {
            // On USB nothing is sent while the service is unbound or disconnected, but the
            // watchdog is already armed, so the error dialog appears after 90 s.
            if (usbService != null) {
                if (usbService.IsConnected()) {
                    machineComm.SendCommand(command);
                }
            }
        }
    }

    /**
     * Sends a command with a data field under the MachineComm.MAX_COMMAND_TIMEOUT watchdog; unlike
     * the single-argument overload it leaves echoData untouched.
     */
    private void doCommand(int command, String data) {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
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
                //Send command using the network task
                machineComm.SendCommand(2);
                networktask.SendCommand(2);
                try {
                    // Blocks the calling thread for 50 ms between the leading command 2 and the
                    // data command.
                    Thread.sleep(50);
                } catch (Exception ex) {

                }
            } else {
                if (usbService != null) {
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
            //Send command using the network task
            machineComm.SendCommand(command, data);
            networktask.SendCommand(command, data);
        }
        // This USB send is not in an else branch, so it runs whenever the service is bound and
        // connected, whatever the wifi flag.
        if (usbService != null) {
            if (usbService.IsConnected()) {
                machineComm.SendCommand(command, data);
            }
        }
    }

    /**
     * Parses USB reply chunks: it acknowledges the pending command, builds canForceRemoval and
     * canOver across calls, then acts on the first pattern that matches, such as completion, can
     * present, no can, removal, valve reset or emergency stop.
     */
    public final void serialData(String dataArr) {
        String cmdRev;

        if (wifi == "true") {
            cmdRev = TCPclient.currentCommandData;
        } else {
            cmdRev = MachineComm.currentCommandData;
        }
        // Only the first two characters of the current command are matched against replies.
        if (cmdRev.length() >= 2)
            cmdRev = cmdRev.substring(0, 2);
        if (dataLog) {
            Serialdatalog = Serialdatalog + dataArr + "~";
            Common.SaveLogFile(Serialdatalog);
        }
        // Every character except letters, digits and : ; < = > ? is stripped, which removes
        // control characters and whitespace before matching.
        dataArr = dataArr.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        commFeedback = commFeedback + dataArr;
        // Accumulated feedback that starts with the full command, contains "02" or contains the
        // two-character command counts as an acknowledgement and stops the watchdog.
        if (commFeedback.startsWith(MachineComm.currentCommandData) || commFeedback.indexOf("02") >= 0 || commFeedback.indexOf(cmdRev) >= 0 || (commFeedback.startsWith(cmdRev) && !commOK)) {
            commOK = true;
            if (timer != null)
                timer.cancel();
        }
        Log.d("MACHINECOMM: ", commFeedback);

        // A chunk that itself begins with the full or the two-character command also acknowledges
        // it.
        if (dataArr.startsWith(MachineComm.currentCommandData) || dataArr.startsWith(cmdRev)) {
            commOK = true;
            timer.cancel();
        }
        // A leading "01" or "24" is dropped when more follows, so "2463" is read as "63".
        if (dataArr.startsWith("01") || dataArr.startsWith("24")) {
            if (dataArr.length() > 2)
                dataArr = dataArr.substring(2);
        }
        // canForceRemoval grows only when one of the first-group cases matches, because the append
        // in the second group runs only after && succeeds; the test then holds if the buffer
        // starts with "69" or "19", and its only effect is to clear canOver, for example when "6"
        // and then "9" build "69".
        if ((((canForceRemoval.equals("") || canForceRemoval.equals("9")) && (dataArr.equals("9") || dataArr.equals("99"))) ||
                ((canForceRemoval.equals("") || canForceRemoval.equals("1")) && (dataArr.equals("1") || dataArr.equals("9") || dataArr.equals("19")) && !prevData.startsWith("8") && MachineComm.currentCommandData.equals("19")) ||
                ((canForceRemoval.equals("") || canForceRemoval.equals("4")) && (dataArr.equals("4") || dataArr.equals("44")) && !prevData.startsWith("8") && !prevData.startsWith("7")) ||
                ((canForceRemoval.equals("") || canForceRemoval.equals("6")) && (dataArr.equals("6") || dataArr.equals("9") || dataArr.equals("69") || dataArr.startsWith("97"))) ||
                (canForceRemoval.startsWith("69")) ||
                MachineComm.currentCommandData.equals("19")) && //If another command sent while forcing out the can
                ((canForceRemoval = canForceRemoval + dataArr).startsWith("69") ||
                        (canForceRemoval).startsWith("19"))) {
            canOver = "";
        }
        // Only these codes are appended to canOver; a bare 1, 2 or 0 counts only right after an
        // "8" chunk, so "8" then "1" builds "81".
        if ((dataArr.equals("5")) || (dataArr.equals("6")) || (dataArr.equals("3")) || (dataArr.equals("7")) || (dataArr.equals("56")) || (dataArr.equals("63")) || (dataArr.equals("65")) || (dataArr.equals("67")) || (dataArr.equals("57")) || (dataArr.equals("8")) || (dataArr.equals("1") && prevData.equals("8")) || (dataArr.equals("81")) || (dataArr.equals("2") && prevData.equals("8")) || (dataArr.equals("82")) || (dataArr.equals("3") && prevData.equals("8")) || (dataArr.equals("83")) || (dataArr.equals("0") && prevData.equals("8")) || (dataArr.equals("80"))) {
            //Completion and dispensed
            canOver = canOver + dataArr;
        }
        prevData = dataArr;
        Log.d("CANOVER: ", canOver);
        Log.d("FORCE: ", canForceRemoval);
        // Completion is "56" at the start, or at the end unless the buffer began with 74, 174, 75
        // or 175; both buffers are cleared either way, but completion is reported only while
        // canStarted is set.
        if (canOver.startsWith("56") || (canOver.endsWith("56") && !canOver.startsWith("74") && !canOver.startsWith("174") &&
                !canOver.startsWith("75") && !canOver.startsWith("175"))) {

            canOver = "";
            canForceRemoval = "";

            if (canStarted) {
                canOver = "";
                canStarted = false;
                commOK = true;
                timer.cancel();
                dispensingComplete();
                Toast.makeText(CheckCalibrationActivity.this, "Colourant Dispensed", Toast.LENGTH_LONG).show();
            }
        } else if (canOver.startsWith("63") || canOver.endsWith("63")) {
            // A 63 at either end of the buffer marks the can as present and starts the dispense
            // command at once.
            canOver = "";
            canForceRemoval = "";
            commOK = true;
            timer.cancel();
            canPresent = true;
            automaticDispense();
        } else if (canOver.startsWith("67") || canOver.endsWith("67")) {
            // A 67 means no can: the watchdog stops and Dispense is re-enabled so the user can
            // press again.
            canOver = "";
            commOK = true;
            timer.cancel();
            canPresent = false;
            Toast.makeText(CheckCalibrationActivity.this, "Waiting For Can", Toast.LENGTH_LONG).show();
            cannotPresent();
        } else if (canOver.endsWith("57") || (canOver.startsWith("357") && MachineComm.currentCommandData == "30")) {
            // Removal is "57" at the end, or "357" at the start while command 30 is current.
            canOver = "";
            commOK = true;
            timer.cancel();
            canPresent = false;
            Toast.makeText(CheckCalibrationActivity.this, "Can Removed", Toast.LENGTH_LONG).show();
        } else if (canOver.startsWith("81") || canOver.startsWith("8581")) {
            // 81, 82 and 83 codes, including those that follow an "85", are cleared with no
            // further action.
            canOver = "";
        } else if (canOver.startsWith("82")) {
            canOver = "";
        } else if (canOver.startsWith("83") || canOver.startsWith("8583")) {
            canOver = "";
        } else if (canOver.startsWith("80")) {
            // 80 stops the watchdog and shows the valve alert, whose OK button restores the
            // Dispense button.
            canOver = "";
            commOK = true;
            timer.cancel();
            valveReset();
        } else if ((canForceRemoval.startsWith("99") && !MachineComm.currentCommandData.equals("19")) || canForceRemoval.startsWith("44") || canOver.endsWith("99") || canOver.endsWith("44")) {
            // Forced removal on "99" while command 19 is not current, or on "44", or on either
            // code at the end of canOver; while 19 is current the buffers are cleared but nothing
            // else happens.
            canForceRemoval = "";
            canOver = "";
            if (!MachineComm.currentCommandData.equals("19")) {
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(CheckCalibrationActivity.this, "Can Forcibly Removed", Toast.LENGTH_LONG).show();
            }
        } else if (canForceRemoval.startsWith("69") && canForceRemoval.length() == 10) {
            // A ten-character reply starting "69" keeps its last eight characters in dataDispensed
            // and triggers the emergency stop, unless command 19 is current.
            dataDispensed = canForceRemoval.substring(2);
            canForceRemoval = "";
            canOver = "";
            if (!MachineComm.currentCommandData.equals("19")) {
                commOK = true;
                timer.cancel();
                canPresent = false;
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command: \"Hardware Emergency Stop \n";
                }
                hardwareEmergencyStop();
            }
        } else {
            // Other stop replies are matched by prefix and exact length: 19 or 99 with 10
            // characters (a leading 99 becomes 19), 174, 175 or 775 with 9, and 81 or 82 followed
            // by 174 or 175 with 11.
            if ((canForceRemoval.startsWith("19") || canForceRemoval.startsWith("99")) && canForceRemoval.length() == 10) {
                if (canForceRemoval.startsWith("99")) {
                    dataDispensed = canForceRemoval.replaceFirst("99", "19");
                } else {
                    dataDispensed = canForceRemoval;
                }
                canForceRemoval = "";
                canOver = "";
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command: \"Hardware Emergency Stop \n";
                }
                hardwareEmergencyStop();
            } else if ((canForceRemoval.startsWith("174") || canForceRemoval.startsWith("175") || canForceRemoval.startsWith("775")) && canForceRemoval.length() == 9) {
                dataDispensed = canForceRemoval;
                canForceRemoval = "";
                canOver = "";
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command: \"Hardware Emergency Stop \n";
                }
                hardwareEmergencyStop();
            } else if (((canForceRemoval.startsWith("82174") || canForceRemoval.startsWith("82175")) && canForceRemoval.length() == 11) ||
                    ((canForceRemoval.startsWith("81174") || canForceRemoval.startsWith("81175")) && canForceRemoval.length() == 11)) {
                dataDispensed = canForceRemoval;
                canForceRemoval = "";
                canOver = "";
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command: \"Hardware Emergency Stop \n";
                }
                hardwareEmergencyStop();
            }
        }
    }

    /**
     * Parses TCP replies as a queue: expected echoes are removed from the front of canOver first,
     * then two-character headers are read one by one until none applies or too little has arrived,
     * so a reply split over several calls is finished on a later call.
     */
    public void serialDatav2(String dataArr) {
        String cmdRev;

        if (wifi.equals("true")) {
            cmdRev = TCPclient.currentCommandData;
        } else {
            cmdRev = MachineComm.currentCommandData;
        }
        if (dataLog) {
            Serialdatalog = Serialdatalog + " [" + Common.getTimeFormatHHmmss() + "] ~";
            Serialdatalog = Serialdatalog + dataArr + "~";
            Common.SaveLogFile(Serialdatalog);
        }
        dataArr = dataArr.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        // Both buffers take the whole cleaned chunk, unlike serialData, which appends to canOver
        // only selected codes.
        canForceRemoval = canForceRemoval + dataArr;
        canOver = canOver + dataArr;
        prevData = dataArr;
        // With echoData ["02", "24"] and canOver "022463", both echoes are removed in order and
        // "63" is left for the header loop.
        if (canOver.length() >= 2) {
            //Drop the echoes of the commands sent
            while (echoData.size() > 0 && canOver.length() >= 2 && echoData.get(0).equals(canOver.substring(0, 2))) {
                echoData.remove(0);
                canOver = canOver.substring(2);
                commOK = true;
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "Ok [" + Common.getTimeFormatHHmmss() + "] ~";
                }
                timer.cancel();
            }
        }
        // Headers are read only after every expected echo has been seen; if the front of canOver
        // does not match the next echo, everything stays buffered.
        while (canOver.length() >= 2 && echoData.size() == 0) {
            String header = canOver.substring(0, 2);
            // Each matched header either clears canOver or drops two characters, and continue
            // re-tests the loop, so several statuses in one chunk are handled in turn.
            if (header.equals("56")) {
                canOver = "";
                canForceRemoval = "";
                if (canStarted) {
                    canOver = "";
                    canStarted = false;
                    commOK = true;
                    timer.cancel();
                    dispensingComplete();
                }
                continue;
            }
            if (header.equals("63")) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = true;
                automaticDispense();
                continue;
            }
            if (header.equals("67")) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(CheckCalibrationActivity.this, "Wait For Can", Toast.LENGTH_LONG).show();
                cannotPresent();
                continue;
            }
            // While command 30 is current, its own "30" echo is skipped and acknowledges the
            // command.
            if (header.equals("30") && cmdRev.equals("30")) {
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
                continue;
            }
            // With command 30 current, "57" or a buffer starting "357" reports removal; after
            // command 01 only "57" does.
            if (cmdRev.equals("30") && (header.equals("57") || (header.equals("35") && canOver.startsWith("357")))) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(CheckCalibrationActivity.this, "Can Removed", Toast.LENGTH_LONG).show();
                continue;
            }
            if (cmdRev.equals("01") && header.equals("57")) {
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                Toast.makeText(CheckCalibrationActivity.this, "Can Removed", Toast.LENGTH_LONG).show();
                continue;
            }
            // 85, 81, 82 and 83 headers are dropped two characters at a time with no other effect,
            // so "8581" is read as 85 and then 81.
            if (header.equals("85")) {
                canOver = canOver.substring(2);
                continue;
            }
            if (header.equals("81")) {
                canOver = canOver.substring(2);
                continue;
            }
            if (header.equals("82")) {
                canOver = canOver.substring(2);
                continue;
            }
            if (header.equals("83") || header.equals("8583")) {
                canOver = canOver.substring(2);
                continue;
            }
            if (header.equals("80")) {
                canOver = "";
                commOK = true;
                timer.cancel();
                valveReset();
                continue;
            }
            // Forced removal on 44, or on 99 while command 19 is not current; a 99 that arrives
            // while 19 is current fails every test below and stays buffered.
            if ((header.equals("99") && !cmdRev.equals("19")) || header.equals("44")) {
                dataDispensed = "";
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                if (!cmdRev.equals("19")) {
                    commOK = true;
                    timer.cancel();
                    canPresent = false;
                    echoData.clear();
                    Toast.makeText(CheckCalibrationActivity.this, "Can Forcibly Removed", Toast.LENGTH_LONG).show();
                }
                continue;
            }
            // This needs at least 10 characters ("69" plus 8). If fewer have arrived, the header
            // falls through to the break below and waits.
            if (header.equals("69") && canOver.length() >= 10) {
                // The remaining eight or more characters become dataDispensed; while command 19 is
                // current they are discarded without a stop.
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
                if (!MachineComm.currentCommandData.equals("19")) {
                    commOK = true;
                    timer.cancel();
                    dataDispensed = canOver;
                    canPresent = false;
                    hardwareEmergencyStop();
                }
                canOver = "";
                continue;
            }
            // Any other header ends the loop and stays buffered; the exceptions are 74 and 75, and
            // 17 or 19 while command 19 is current, which are read as stop replies.
            if (!header.equals("74") && !header.equals("75")
                    && ((!header.equals("17") && !header.equals("19")) || !cmdRev.equals("19"))) {
                break;
            }
            commOK = true;
            timer.cancel();
            // A stop reply needs at least eight characters; "1745" waits for the next chunk, while
            // "17451234" is taken whole as dataDispensed.
            if (canOver.length() < 8) {
                break;
            }
            dataDispensed = canOver;
            canForceRemoval = "";
            canOver = "";
            hardwareEmergencyStop();
        }
    }

    /**
     * The USB service is bound on each resume while wifi is "false"; onPause decides whether to
     * unbind from the saved preference, not from the wifi field.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(wifi.equals("false"))
        {
            startService(AAUSBService.class, usbConnection, null); // Start UsbService(if it was not started before) and Bind it
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (PreferenceCommon.getInstance().getIsWifi() == 0) {
            unbindService(usbConnection);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing only a held lock avoids the exception that release throws on an under-locked
        // wake lock.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Starts the service only if its static SERVICE_CONNECTED flag is false, copying each extra as
     * a string, and binds in every case with BIND_AUTO_CREATE, which delivers the service to
     * usbConnection.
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
        Intent startService2 = new Intent(this, service);
        bindService(startService2, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called from the watchdog timeouts after they reset commOK and manualSent; it drops all
     * expected echoes so that later TCP replies are not held behind them, and words the dialog for
     * the active link.
     */
    private void communicationError() {
        echoData.clear();
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CheckCalibrationActivity.this);
            alertDialogBuilder.setTitle("Communication Error!");
            if (wifi.equals("true")) {
                alertDialogBuilder.setMessage("Check that the Machine is Switched ON and the Wifi connection is established.");
            } else {
                alertDialogBuilder.setMessage("Check that the Machine is Switched ON and the USB Cable is connected.");
            }

            if (dataLog) {
                Serialdatalog = Serialdatalog + "\n Machine Command: Communication Error \n";
            }
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Builds and sends command 22 for the colourant's cylinder; the cylinder's slot gets the
     * rounded count quantity * factor (also times QTYperShots for unit 6), so 10 ml at factor 150
     * gives 1500.
     */
    private void automaticDispense() {
        Common.enableButton(btnDispense, false);
        final Cursor selectedDispese = dbHelper.GetColourantdetails(edtColourant.getText().toString().trim());
        selectedDispese.moveToFirst();
        // cylinder - 1 must fall within the 17-slot array below, so a CylinderID below 1 or above
        // 17 throws.
        int cylinder = selectedDispese.getInt(selectedDispese.getColumnIndex("CylinderID"));
        selectedDispese.close();
        // A unit other than 1 or 6 sends a count of 0.
        int dispenseQuantity = 0 ;
        if(unitTypeID == 1) {
            float calibrationFactor = Float.parseFloat((edtCalibrationFactor.getText().toString().trim()));
            dispenseQuantity = Math.round(Float.parseFloat((edtDispenseQuantity.getText().toString().trim())) * calibrationFactor);
        }
        else if(unitTypeID == 6)
        {
            float calibrationFactor = Float.parseFloat((edtCalibrationFactor.getText().toString().trim()));
            dispenseQuantity = Math.round(Float.parseFloat((edtDispenseQuantity.getText().toString().trim())) * Common.SETUP_DETAILS.getQuantityPerShot() * calibrationFactor);
        }
        // Sixteen count slots plus the cylinder number in slot 16, all as strings: cylinder 3 with
        // 1500 gives slot 2 = "1500", slot 16 = "3" and zeros elsewhere; the command also takes a
        // literal "0" between the last count slot and the cylinder number.
        String[] dataToSend = new String[17];
        for (int i = 0; i < 17; i++) {
            dataToSend[i] = String.valueOf(0);
        }
        //Assign the value to cylinder ID
        dataToSend[cylinder - 1] = String.valueOf(dispenseQuantity);
        dataToSend[16] = String.valueOf(cylinder);
        // Clearing manualSent affects only later doCommand calls; this method sends no leading
        // command 2.
        manualSent = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Unlike doCommand, this timeout shows no dialog: it stops both timers, prints to standard
        // output if no reply came and sets commOK back to true.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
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

        // The buffers are reset and the dispense marked as started, so the next 56 is reported;
        // "22" is the only expected echo.
        canOver = "";
        dataDispensed = "";
        canStarted = true;
        cansDispensed++;
        echoData.clear();
        echoData.add(String.format("%02d", 22));
        // On TCP the command goes through both MachineComm and networktask; the USB block below is
        // not an else branch, so it also sends whenever the service is connected.
        if (wifi.equals("true")) {
            if (dataLog) {
                Serialdatalog = Serialdatalog + "\n Machine Command : Calibration Dispense \n";
                Serialdatalog = Serialdatalog + " [" + Common.getTimeFormatHHmmss() + "] ~";
            }
            machineComm.SendCommand(22, dataToSend[0], dataToSend[1], dataToSend[2], dataToSend[3], dataToSend[4], dataToSend[5], dataToSend[6], dataToSend[7], dataToSend[8], dataToSend[9], dataToSend[10], dataToSend[11], dataToSend[12], dataToSend[13], dataToSend[14], dataToSend[15], String.valueOf(0), dataToSend[16]);
            networktask.SendCommand(22, dataToSend[0], dataToSend[1], dataToSend[2], dataToSend[3], dataToSend[4], dataToSend[5], dataToSend[6], dataToSend[7], dataToSend[8], dataToSend[9], dataToSend[10], dataToSend[11], dataToSend[12], dataToSend[13], dataToSend[14], dataToSend[15], String.valueOf(0), dataToSend[16]);
        }
        if (usbService != null) {
            if (usbService.IsConnected()) {
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command : Calibration Dispense \n";
                }
                machineComm.SendCommand(22, dataToSend[0], dataToSend[1], dataToSend[2], dataToSend[3], dataToSend[4], dataToSend[5], dataToSend[6], dataToSend[7], dataToSend[8], dataToSend[9], dataToSend[10], dataToSend[11], dataToSend[12], dataToSend[13], dataToSend[14], dataToSend[15], String.valueOf(0), dataToSend[16]);
            }
        }
        if (dataLog) {
            Serialdatalog = Serialdatalog + "\n Generate Pulses \n";
            for (int i = 0; i < 17; i++) {
                Serialdatalog = Serialdatalog + dataToSend[i] + ",";
            }
            Log.d(TAG, "automaticDispense: " + Serialdatalog);
        }
    }

    /**
     * On the first call, sends command 2 and then command 24 200 ms later (logged as the can
     * presence check), leaving the reply to the parsers, which dispense on 63 or re-enable the
     * button on 67; later calls go straight to automaticDispense.
     */
    private void checkCanPresence() {
        if (useCanPresent) {
            useCanPresent = false;
            canForceRemoval = "";
            canPresent = false;
            if (!manualSent) {
                manualSent = true;
                // manualSent is set first, so doCommand(2) sends command 2 once, and the 24 that
                // follows also skips the leading 2.
                doCommand(2);
                // A local Timer that shadows the watchdog field, so doCommand replacing that field
                // does not cancel this delay.
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // canOver is cleared just before 24, so leftover replies to
                                // command 2 are not read as the presence status.
                                canOver = "";
                                doCommand(24);
                                if (dataLog) {
                                    Serialdatalog = Serialdatalog + "\n Machine Command : Check Can Present \n";
                                }
                            }
                        });
                    }
                };
                // This task runs on the Timer's background thread and posts the command to the UI thread.
                timer.schedule(timerTask, 200);
            }
        } else {
            canPresent = true;
            automaticDispense();
        }
    }

    /**
     * Shows the toast at once; the delayed task clears manualSent, canStarted and canPresent
     * before command 21, so 21 goes out with a leading 2, and re-enables Dispense in finally even
     * if the send throws.
     */
    private void hardwareEmergencyStop() {
        Toast.makeText(CheckCalibrationActivity.this, "Hardware Emergency Stop", Toast.LENGTH_LONG).show();
        // Command 21 is sent one second later without blocking the calling thread.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    manualSent = false;
                    canStarted = false;
                    canPresent = false;
                    doCommand(21);
                } catch (Exception e) {

                } finally {
                    Common.enableButton(btnDispense, true);
                }
            }
        }, 1000);
    }

    /**
     * Re-enables Dispense; because useCanPresent stays false, the next press skips the presence
     * check.
     */
    private void dispensingComplete() {
        Toast.makeText(CheckCalibrationActivity.this, "Colourant Dispensed", Toast.LENGTH_LONG).show();
        Common.enableButton(btnDispense, true);
    }

    private void cannotPresent() {
        Common.enableButton(btnDispense, true);
    }

    /**
     * Stops both timers; calling cancel again on an already cancelled Timer has no effect.
     */
    private void maxTimerStop(){
        if (timer2 != null) {
            timer2.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The command log entry is stored on every exit, with Serialdatalog empty unless dataLog was
     * on; the log file is written only when dataLog is on.
     */
    public void saveLog() {
        if (dataLog) {
            Common.SaveLogFile(Serialdatalog);
        }
        Common.SaveCommandLog(this, new CommandLog("Machine Command", Serialdatalog, Common.FetchCurrentDateTime(), ActivityName));
    }


    private void valveReset() {
        showAlertMessage("Set valve to correct position and click OK");
    }

    /**
     * Not cancelable, so only OK closes it; OK clears manualSent, the status buffer and canStarted
     * and re-enables Dispense, ready for a new sequence.
     */
    private void showAlertMessage(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage(message).setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                manualSent = false;
                Common.enableButton(btnDispense, true);
                canOver = "";
                canStarted =false;
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
