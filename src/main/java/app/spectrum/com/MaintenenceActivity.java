/*
 * Runs a maintenance screen that sends manual commands to a colorant machine, either over USB
 * through AAUSBService and MachineComm or over TCP through TCPclient, as chosen by a database flag
 * in onCreate. Each control's listener calls a do_ handler. The handler disables controls and
 * calls doCommand, which arms a timeout and sends the command. Replies come back through MyHandler
 * over USB or the TCPclient callback over TCP, and both reach serialData. serialData cancels the
 * timeout once the command is echoed and acts on reply codes to show alerts and re-enable the
 * right control group. The guard flags isReset and enableChanging, the Next-sequence state
 * (doingNext, currentCanIndex, selectedCanCount), the timeout timer and the accumulated reply text
 * are shared across these methods. Views must be bound by initializeDisplay before any handler
 * runs, and the USB service is bound in onResume.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.CommandLog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

public class MaintenenceActivity extends AppCompatActivity {
    /**
     * Passed to Common.SaveCommandLog in saveLog as the source name of each saved command log
     * record.
     */
    private static final String ActivityName = "app.spectrum.com.MaintenenceActivity";

    Button btnNext, btnResetAll;
    /**
     * chkCan holds the 16 canister checkboxes in canister order; index i maps to the i-th
     * two-character pair of the selection string built by cylinderSelection.
     */
    CheckBox chkSelectAllCan, chkHome, chkNozzleOn, chkCan[];
    DrawCylinder cylinder[];
    RadioGroup rgpAutoPurge, rgpSmartPurge, rgpPump, rgpValve, rgpAgitator;
    RadioButton rdbAutoRecycle, rdbAutoDispense, rdbSmartRecycle, rdbSmartDispense, rdbValveOn,
            rdbValveOff, rdbPumpDown, rdbPumpOff, rdbAgitatorOn, rdbAgitatorOff, rdoPumpUp;

    /**
     * Per-canister values loaded by do_fillCylinderColor; slot i is filled from cursor row i and
     * then copied onto cylinder[i] and chkCan[i].
     */
    String colorantCode[], chkText[];
    int red[], green[], blue[];

    /**
     * Either flag makes every checked-change listener wired in initializeDisplay return early.
     * isReset is held true while a reset clears the controls, and enableChanging is held true
     * inside setControlsEnabled and the two group methods.
     */
    private boolean isReset = false, enableChanging = false;
    /**
     * doingNext is true while a Next sequence is in progress and decides which control set a reply
     * re-enables. manualSent makes doCommand send command 2 only before the first command, until a
     * timeout clears it again.
     */
    private boolean doingNext = false, manualSent = false, commOK = true;
    /**
     * Reply text accumulated across serialData calls until a handled reply code clears it, so a
     * reply split over several chunks can still be matched.
     */
    private String commFeedback = "";
    /**
     * 32 characters, one "01" or "00" pair per canister, the same layout cylinderSelection
     * produces; the all-selected form is sent by auto purge and the empty form tests for no
     * selection.
     */
    private final String allCylindersSelected = "01010101010101010101010101010101";
    private final String noCylindersSelected = "00000000000000000000000000000000";
    /**
     * Created on the main thread, so the timeout task posts through it to touch views from the
     * Timer thread.
     */
    Handler h = new Handler();
    /**
     * Holds the timer of the most recent doCommand call; serialData, reset, the exit paths and the
     * valve-reset dialog cancel it once a reply or exit makes the timeout moot.
     */
    Timer timer;

    TextView txtFeedBack;
    /**
     * Running text log of sent commands and timestamped replies; written out by saveLog on exit
     * and shown in txtFeedBack when Common.saveLogStatus is set.
     */
    public String Serialdatalog = "";
    private boolean dataLog = true;

    /**
     * -1 means no Next sequence is running; otherwise it counts the Next commands sent after the
     * initial one, as traced in do_btnNext.
     */
    private int currentCanIndex = -1;
    /**
     * selectedCanCount is recounted on every cylinderSelection call; chipVersion is read from the
     * database in onCreate and picks the Next protocol.
     */
    int selectedCanCount = 0, chipVersion;

    /**
     * true only when the database enables wifi and both an IP address and a port are stored; then
     * every command goes through networktask instead of the USB service.
     */
    Boolean wifi = false;
    TCPclient networktask;

    protected PowerManager.WakeLock mWakeLock;

    /**
     * Sends over USB once SetUSBService has been given the bound service; until then doCommand
     * skips USB sends because usbService is null.
     */
    private final MachineComm machineComm = new MachineComm();
    private MyHandler mHandler = null;
    private AAUSBService usbService;

    /**
     * Wires the bound USB service to this screen: the service's handler delivers received bytes to
     * MyHandler, which forwards them to serialData.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            usbService = ((AAUSBService.UsbBinder) service).getService();
            // The handler is created on the first connection and reused on later rebinds, so the
            // service always posts to the same instance.
            if (mHandler == null) {
                mHandler = new MyHandler(MaintenenceActivity.this);
            }
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes doCommand skip USB sends until the service is bound
            // again in onResume.
            usbService = null;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenence);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        // Keep the device awake while this screen is open
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        //noinspection deprecation
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        // Held until onDestroy releases it, keeping the screen on while maintenance commands run.
        mWakeLock.acquire();

        // Must run before the user-type block below, which reads the views this call looks up.
        initializeDisplay();

        // get user type
        String userType = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("user", null);
        // Any user other than the admin user type gets the dispense, smart purge, valve, pump,
        // Next and canister selection controls disabled; auto recycle, agitator, home and nozzle
        // cleaning remain usable.
        if (!userType.equalsIgnoreCase("admin123")) {
            rdbAutoDispense.setVisibility(View.GONE);
            rdbSmartDispense.setEnabled(false);
            rdbSmartDispense.setClickable(false);
            rdbSmartRecycle.setEnabled(false);
            rdbSmartRecycle.setClickable(false);

            rdbValveOff.setEnabled(false);
            rdbValveOff.setClickable(false);
            rdbValveOn.setEnabled(false);
            rdbValveOn.setClickable(false);
            rdoPumpUp.setEnabled(false);
            rdoPumpUp.setClickable(false);
            rdbPumpDown.setEnabled(false);
            rdbPumpDown.setClickable(false);
            rdbPumpOff.setEnabled(false);
            rdbPumpOff.setClickable(false);
            btnNext.setEnabled(false);
            btnNext.setClickable(false);
            chkSelectAllCan.setEnabled(false);
            chkSelectAllCan.setClickable(false);

            // 16 matches the fixed size of chkCan allocated in initializeDisplay.
            for (int g = 0; g < 16; g++) {
                chkCan[g].setEnabled(false);
                chkCan[g].setClickable(false);
            }
        }

        Common.getSetup(this);

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        // chipVersion picks the Next-sequence protocol. Value 2 uses setGroup2Enabled and "01" data,
        // and any other value uses setGroup1Enabled.
        Cursor cc = databaseHelper.GetChipVersion();
        cc.moveToFirst();
        chipVersion = cc.getInt(0);
        cc.close();

        //Get the wifi configuration from the database
        Cursor _Cursor = databaseHelper.GetWIFI();
        _Cursor.moveToFirst();
        // 1 selects the TCP path and 0 the USB path; any other value leaves wifi at its initial
        // false.
        int i = _Cursor.getInt(0);
        _Cursor.close();
        if (i == 1) {
            // Both the IP address and the port must be non-empty; otherwise a toast asks for them
            // and the screen stays on USB.
            if ((!PreferenceCommon.getInstance().getIPAddress().equals("")) && (!PreferenceCommon.getInstance().getPort().equals(""))) {
                wifi = true;
                // Replies received over TCP go to the same serialData used for USB replies; the
                // setup callbacks only report the connection result in a toast.
                networktask = new TCPclient(getApplicationContext(), new TCPclient.OnEventListener<String>() {
                    @Override
                    public void onSuccess(String t) {
                        serialData(t);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, new TCPclient.OnEventNetworkSetup<String>() {
                    @Override
                    public void onSuccess(String t) {
                        Toast.makeText(getApplicationContext(), "Wifi Connected", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "Wifi Not Connected: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });
                // Starts the client task; networktask is assigned only on this path.
                networktask.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            }
        }
        if (i == 0) {
            wifi = false;
        }
    }

    /**
     * Sends a command with no data. Order: arm the timeout, mark the exchange pending and clear
     * old reply text, send command 2 once if not yet sent, disable Reset All, then send the
     * command over TCP or USB. A USB send is skipped when the service is unbound or disconnected,
     * and the timeout then reports a communication error.
     */
    private void doCommand(int machineCommand) {
        // Re-enable Reset All and report a communication error if no reply arrives in time
        timer = new Timer();
        // Runs on the Timer thread after Common.COMMAND_TIMEOUT unless serialData cancels it when
        // the echo arrives. The posted block restores the controls, clears manualSent so the next
        // command sends 2 again, and shows the error dialog.
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Common.enableButton(btnResetAll, true);
                        setControlsEnabled(true);
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };
        timer.schedule(t, Common.COMMAND_TIMEOUT);
        // Reply text is cleared before sending so this command's reply is matched against fresh
        // text only.
        commOK = false;
        commFeedback = "";
        if (!manualSent) {
            manualSent = true;
            if (wifi) {
                networktask.SendCommand(2);
            } else {
                if (usbService != null && usbService.IsConnected()) {
                    machineComm.SendCommand(2);
                }
            }
        }
        Common.enableButton(btnResetAll, false);
        if (wifi) {
            networktask.SendCommand(machineCommand);
            // Only the TCP path appends a send marker to the log; USB sends are logged by the
            // callers' own messages.
            if (dataLog)
            {
                Serialdatalog += "\n Command Send (int machineCommand) : ";
                String saveTime1=Common.getTimeFormatHHmmss();
                Serialdatalog += " [" + saveTime1  + "] ~";
            }
        } else {
            if (usbService != null && usbService.IsConnected()) {
                machineComm.SendCommand(machineCommand);
            }
        }
    }

    /**
     * Same flow as doCommand(int) but passes a data string with the command, and after the
     * one-time command 2 waits 50 ms before the real send. Reset All is not disabled here; only
     * the echo or the timeout enables it again.
     */
    private void doCommand(int machineCommand, String data) {
        timer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Common.enableButton(btnResetAll, true);
                        setControlsEnabled(true);
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };
        timer.schedule(t, Common.COMMAND_TIMEOUT);
        commOK = false;
        commFeedback = "";
        if (!manualSent) {
            manualSent = true;
            if (wifi) {
                networktask.SendCommand(2);
                // Blocks the calling thread, the main thread for the listener-driven callers, for
                // 50 ms between command 2 and the real command.
                try {
                    Thread.sleep(50);
                } catch (Exception error) {
                }
            } else {
                if (usbService != null && usbService.IsConnected()) {
                    machineComm.SendCommand(2);
                    try {
                        Thread.sleep(50);
                    } catch (Exception error) {
                    }
                }
            }
        }

        //send command
        if (wifi) {
            networktask.SendCommand(machineCommand, data);
            if (dataLog)
            {
                Serialdatalog += "\n Command Send (int machineCommand, String data) : ";
                String saveTime2=Common.getTimeFormatHHmmss();
                Serialdatalog += " [" + saveTime2  + "] ~";
            }
        } else {
            if (usbService != null && usbService.IsConnected()) {
                machineComm.SendCommand(machineCommand, data);
            }
        }
    }

    /**
     * Handles each chunk of reply text from USB or TCP. The code of the command in flight is read
     * from the transport's static currentCommandData. The chunk is filtered, appended to
     * commFeedback and logged; an echo cancels the timeout, and then at most one reply code is
     * acted on, tested in the order 87, 88, 86, 85, 90, 83, 62, 80.
     */
    public final void serialData(String data) {
        String iCommand;
        String realCommand2Digits = "";
        if (wifi) {
            realCommand2Digits = TCPclient.currentCommandData;
        } else {
            realCommand2Digits = MachineComm.currentCommandData;
        }

        iCommand = realCommand2Digits;

        // Example: currentCommandData "05" gives iCommand "05"; a longer value such as "0301…" is
        // cut to "03".
        if (iCommand.length() >= 2) {
            iCommand = iCommand.substring(0, 2);
        }

        // Keeps letters, digits and the characters : ; < = > ?, dropping control bytes and
        // separators before matching.
        String dd = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        commFeedback = commFeedback + dd;
        if (dataLog) {
            {
                String saveTime3=Common.getTimeFormatHHmmss();
                Serialdatalog += " [" + saveTime3  + "] ~";
                Serialdatalog += dd + "~";
                if(Common.saveLogStatus)
                {
                    txtFeedBack.setText(Serialdatalog);
                }
            }
        }
        // Counts as the echo: the feedback starts with the full command data, or contains "02" or
        // the two-digit code anywhere. Example: command "05" and feedback "05" match, so commOK is
        // set, the timeout is cancelled and Reset All is enabled again.
        if ((wifi && commFeedback.startsWith(TCPclient.currentCommandData))
                || (!wifi && commFeedback.startsWith(MachineComm.currentCommandData))
                || (commFeedback.indexOf("02") >= 0) || (commFeedback.indexOf(iCommand) >= 0)
                || (commFeedback.startsWith(iCommand))) {
            commOK = true;
            if (timer != null) {
                timer.cancel();
            }
            Serialdatalog += " ECHOOK ";
            Common.enableButton(btnResetAll, true);
        }

        // Each reply code is acted on only when the command in flight is the one it answers;
        // otherwise commFeedback is kept and grows with later chunks. Example: "87" while command
        // "05" is pending clears the text, restores the controls and reports the valve as open.
        if (commFeedback.indexOf("87") >= 0) {////Valve Open
            if ((!wifi && MachineComm.currentCommandData.equals("05"))
                    || (wifi && TCPclient.currentCommandData.equals("05"))) {
                commFeedback = "";
                // Outside a Next sequence all controls come back; inside one only the Next,
                // agitator, valve and pump group does, so the sequence can continue.
                if (!doingNext) {
                    setControlsEnabled(true);
                    doingNext = false;
                } else {
                    setGroup2Enabled(true);
                    doingNext = true;
                }
                showAlert("Valve Opened");
                // The enable call above already cleared the valve group while enableChanging held
                // off its listener, so this uncheck sends no new command.
                rdbValveOn.setChecked(false);
            }
        } else if (commFeedback.indexOf("88") >= 0) {////Valve Close
            if ((!wifi && MachineComm.currentCommandData.equals("06"))
                    || (wifi && TCPclient.currentCommandData.equals("06"))) {
                commFeedback = "";
                if (!doingNext) {
                    setControlsEnabled(true);
                    doingNext = false;
                } else {
                    setGroup2Enabled(true);
                    doingNext = false;
                }
                showAlert("Valve Closed");
                rdbValveOff.setChecked(false);
            }
        } else if (commFeedback.indexOf("86") >= 0) { //Nozzle On Off
            if ((!wifi && MachineComm.currentCommandData.equals("16"))
                    || (wifi && TCPclient.currentCommandData.equals("16"))) {
                commFeedback = "";
                setControlsEnabled(true);
                showAlert("Nozzle Cleaning Completed");
                chkNozzleOn.setChecked(false);
            }
        } else if (commFeedback.indexOf("85") >= 0) {////Home Position to Reach
            if ((!wifi && MachineComm.currentCommandData.equals("07"))
                    || (wifi && TCPclient.currentCommandData.equals("07"))) {
                commFeedback = "";
                setControlsEnabled(true);
                showAlert("Home position Reached");
                // chkHome was already unchecked by setControlsEnabled while enableChanging
                // suppressed its listener, so this call does not trigger command 23.
                chkHome.setChecked(false);
            } else if (((!wifi && MachineComm.currentCommandData.equals("03"))
                    || (wifi && TCPclient.currentCommandData.equals("03")))) {
                commFeedback = "";
                setControlsEnabled(true);
                currentCanIndex = -1;
                for (int q = 0; q <= 15; q++) {
                    chkCan[q].setChecked(false);
                    chkCan[q].setEnabled(true);
                }
                // Both branches reset the same state; a chipVersion other than 1 or 2 skips them,
                // leaving selectedCanCount, doingNext and Select All's enabled state as they were.
                if (chipVersion == 2) {
                    currentCanIndex = -1;
                    selectedCanCount = 0;
                    chkSelectAllCan.setEnabled(true);
                    setControlsEnabled(true);
                    doingNext = false;
                } else if (chipVersion == 1) {
                    currentCanIndex = -1;
                    selectedCanCount = 0;
                    chkSelectAllCan.setEnabled(true);
                    setControlsEnabled(true);
                    doingNext = false;
                }
                showAlert("Home position Reached");
                chkHome.setChecked(false);
                chkSelectAllCan.setChecked(false);
            }
        } else if (commFeedback.indexOf("90") >= 0) {//Purge Completed
            // Purge completion answers any of commands 04, 13, 14 or 15, which covers auto
            // recycle, either dispense and smart recycle as sent by the purge handlers.
            if ((!wifi && (MachineComm.currentCommandData.equals("04") || (MachineComm.currentCommandData.equals("13") || (MachineComm.currentCommandData.equals("14") || (MachineComm.currentCommandData.equals("15")))))) || (wifi && (TCPclient.currentCommandData.equals("04") || (TCPclient.currentCommandData.equals("13") || (TCPclient.currentCommandData.equals("14") || (TCPclient.currentCommandData.equals("15"))))))) {
                commFeedback = "";
                setControlsEnabled(true);
                showAlert("Purge Completed");
                // Clearing both purge groups here lets the same purge option be chosen again;
                // setControlsEnabled above has already cleared them, so these calls change nothing
                // further.
                rgpSmartPurge.clearCheck();
                rgpAutoPurge.clearCheck();

                for (int q = 0; q <= 15; q++) {
                    chkCan[q].setChecked(false);
                    chkCan[q].setEnabled(true);
                }
            }
        } else if (commFeedback.indexOf("83") >= 0) {
            if ((!wifi && (MachineComm.currentCommandData.equals("03") || MachineComm.currentCommandData.equals("09")
                    || MachineComm.currentCommandData.equals("10") || MachineComm.currentCommandData.equals("12")
                    || MachineComm.currentCommandData.equals("05") || MachineComm.currentCommandData.equals("06")
                    || MachineComm.currentCommandData.equals("11") || MachineComm.currentCommandData.equals("08")))
                    || (wifi && (TCPclient.currentCommandData.equals("03") || TCPclient.currentCommandData.equals("09")
                    || TCPclient.currentCommandData.equals("10") || TCPclient.currentCommandData.equals("12")
                    || TCPclient.currentCommandData.equals("05") || TCPclient.currentCommandData.equals("06")
                    || TCPclient.currentCommandData.equals("11") || TCPclient.currentCommandData.equals("08")))) { //NEXT, PUMP, AGITATOR, VALVE COMMAND
                commFeedback = "";
                if (chipVersion == 2) {
                    setGroup2Enabled(true);
                } else {
                    setGroup1Enabled(true);
                }
            }
        } else if (commFeedback.indexOf("62") >= 0) {
            commFeedback = "";
            commOK = true;
            if (timer != null) {
                timer.cancel();
            }
        } else if (commFeedback.indexOf("80") >= 0) {
            valveReset();
        }
    }

    //region Calculate and get Purge Quantity
    private String calculatePurgeQuantity() {
        double purgeQuantity = Common.SETUP_DETAILS.getPurgeQuantity();
        if (purgeQuantity <= 0) {
            purgeQuantity = 1;
        }
        double calFactor = GetCalibrationForPurge(purgeQuantity);
        if (calFactor == 0) {
            calFactor = 141.1;
        }
        // Math.round returns a long for a double, so the cast keeps the value as an int for the
        // encoder.
        int purgeQty = (int) Math.round(purgeQuantity * calFactor);
        return machineComm.IntegerToSingleHex4Digits(purgeQty);
    }

    /**
     * Returns the first column of the first row from GetDefaultCalibrationFactor for this
     * quantity, or 0.0 when the cursor is empty, which the caller treats as missing.
     */
    private double GetCalibrationForPurge(double purgeQuantity) {
        double defaultCalibrationFactor = 0.0;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        Cursor cursor = databaseHelper.GetDefaultCalibrationFactor(purgeQuantity);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            defaultCalibrationFactor = cursor.getDouble(0);
        }
        cursor.close();
        return defaultCalibrationFactor;
    }
//endregion

    private String cylinderSelection() {
        String data = "";
        selectedCanCount = 0;
        for (int i = 0; i < chkCan.length; i++) {
            if (chkCan[i].isChecked()) {
                data += "01";
                selectedCanCount++;
            } else {
                data += "00";
            }
        }
        return data;
    }

    /**
     * Shown when the timeout fires before an echo; the message names the transport in use and the
     * event is appended to the log.
     */
    private void communicationError() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Communication Error!");

        // set dialog message
        if (wifi) {
            alertDialogBuilder
                    .setMessage("Check that the Machine is Switched ON and the Wifi connection is established.");
        } else {
            alertDialogBuilder
                    .setMessage("Check that the Machine is Switched ON and the USB Cable is connected.");
        }

        if (dataLog) {
            {
                Serialdatalog += "\n Machine Command: Communication Error \n";
                String saveTime4 = Common.getTimeFormatHHmmss();
                Serialdatalog += " [" + saveTime4 + "]";
            }
        }

        // OK button
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    // Restores the controls and Reset All again when OK is pressed, after the
                    // timeout block has already done so once.
                    public void onClick(DialogInterface dialog, int id) {
                        setControlsEnabled(true);
                        Common.enableButton(btnResetAll, true);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Allocates the 16-slot per-canister arrays, binds every view, wires the listeners and colors
     * the canisters. Runs from onCreate before any handler can fire.
     */
    private void initializeDisplay() {
        cylinder = new DrawCylinder[16];
        chkCan = new CheckBox[16];
        colorantCode = new String[16];
        red = new int[16];
        green = new int[16];
        blue = new int[16];
        chkText = new String[16];

        btnNext = (Button) findViewById(R.id.buttonNext);
        btnResetAll = (Button) findViewById(R.id.btnResetAll);

        cylinder[0] = (DrawCylinder) findViewById(R.id.canister1);
        cylinder[1] = (DrawCylinder) findViewById(R.id.canister2);
        cylinder[2] = (DrawCylinder) findViewById(R.id.canister3);
        cylinder[3] = (DrawCylinder) findViewById(R.id.canister4);
        cylinder[4] = (DrawCylinder) findViewById(R.id.canister5);
        cylinder[5] = (DrawCylinder) findViewById(R.id.canister6);
        cylinder[6] = (DrawCylinder) findViewById(R.id.canister7);
        cylinder[7] = (DrawCylinder) findViewById(R.id.canister8);
        cylinder[8] = (DrawCylinder) findViewById(R.id.canister9);
        cylinder[9] = (DrawCylinder) findViewById(R.id.canister10);
        cylinder[10] = (DrawCylinder) findViewById(R.id.canister11);
        cylinder[11] = (DrawCylinder) findViewById(R.id.canister12);
        cylinder[12] = (DrawCylinder) findViewById(R.id.canister13);
        cylinder[13] = (DrawCylinder) findViewById(R.id.canister14);
        cylinder[14] = (DrawCylinder) findViewById(R.id.canister15);
        cylinder[15] = (DrawCylinder) findViewById(R.id.canister16);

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

        chkSelectAllCan = (CheckBox) findViewById(R.id.checkSetAllCanSelection);
        chkHome = (CheckBox) findViewById(R.id.checkCanSelectionHome);
        chkNozzleOn = (CheckBox) findViewById(R.id.checkNozzleCleaningOn);

        rgpAgitator = (RadioGroup) findViewById(R.id.rgpAgitator);
        rgpValve = (RadioGroup) findViewById(R.id.rgpVavlve);
        rgpAutoPurge = (RadioGroup) findViewById(R.id.rgpAutoPurge);
        rgpSmartPurge = (RadioGroup) findViewById(R.id.rgpSmartPurge);
        rgpPump = (RadioGroup) findViewById(R.id.rgpPump);


        rdbAutoRecycle = (RadioButton) findViewById(R.id.rdbAutoRecycle);
        rdbAutoDispense = (RadioButton) findViewById(R.id.rdbAutoDispense);

        rdbSmartRecycle = (RadioButton) findViewById(R.id.rdbSmartRecycle);
        rdbSmartDispense = (RadioButton) findViewById(R.id.rdbSmartDispense);

        rdbValveOff = (RadioButton) findViewById(R.id.rdbValveOff);
        rdbValveOn = (RadioButton) findViewById(R.id.rdbValveOn);

        rdoPumpUp = (RadioButton) findViewById(R.id.rdoPumpUp);
        rdbPumpDown = (RadioButton) findViewById(R.id.rdbPumpDown);
        rdbPumpOff = (RadioButton) findViewById(R.id.rdoPumpOff);

        rdbAgitatorOn = (RadioButton) findViewById(R.id.rdbAgitatorOn);
        rdbAgitatorOff = (RadioButton) findViewById(R.id.rdbAgitatorOff);

        txtFeedBack = (TextView) findViewById(R.id.txtFeedBack);

        // A click listener, not a checked-change listener, so setAllSelected can set this box from
        // code without checking or unchecking every canister.
        chkSelectAllCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_chkSelectedAllCan();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses are ignored while a control-group method is changing the controls'
                // states.
                if (enableChanging) {
                    return;
                }
                do_btnNext();
            }
        });

        btnResetAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                do_btnResetAll();
            }
        });

        // fill cylinder colors
        do_fillCylinderColor();

        // Every checked-change listener below returns early during a reset or while enableChanging
        // is set, so programmatic unchecks and clears send no commands.
        chkHome.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }
                do_chkHome(isChecked);
            }
        });

        rgpValve.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The handlers receive the checked button's position within its group, so the
                // order of buttons in the layout decides which command each position sends.
                RadioButton rbid = (RadioButton) findViewById(checkedId);
                int rbutton = group.indexOfChild(rbid);

                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }

                do_Valve(rbutton);
            }
        });


        chkNozzleOn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }
                do_Nozzle(isChecked);
            }
        });

        rgpAgitator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rbid = (RadioButton) findViewById(checkedId);
                int rbutton = group.indexOfChild(rbid);

                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }
                do_Agitator(rbutton);
            }
        });

        rgpAutoPurge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rbid = (RadioButton) findViewById(checkedId);
                int rbutton = group.indexOfChild(rbid);

                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }
                do_AutoPurge(rbutton);
            }
        });

        rgpSmartPurge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rbid = (RadioButton) findViewById(checkedId);
                int rbutton = group.indexOfChild(rbid);

                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }
                do_SmartPurge(rbutton);
            }
        });

        rgpPump.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rbid = (RadioButton) findViewById(checkedId);
                int rbutton = group.indexOfChild(rbid);

                if (isReset) {
                    return;
                }
                if (enableChanging) {
                    return;
                }
                do_Pump(rbutton);
            }
        });

   // set display status of logs
        if(Common.saveLogStatus)
        {
            if(Common.DEBUGGING)
            {
                txtFeedBack.setVisibility(View.VISIBLE);
            }
            else
            {
                txtFeedBack.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Checks Select All exactly when all 16 canisters are checked; called after any canister or
     * cylinder tap.
     */
    private void setAllSelected() {
        boolean selectedAll = true;
        for (int i = 0; i <= 15; i++) {
            if (!chkCan[i].isChecked()) {
                selectedAll = false;
                break;
            }
        }
        //noinspection ConstantConditions
        chkSelectAllCan.setChecked(selectedAll);
    }

    /**
     * Non-cancelable information dialog; OK only dismisses it.
     */
    private void showAlert(String sMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Spectrum");
        // set dialog message
        alertDialogBuilder
                .setMessage(sMessage)
                .setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the wake lock acquired in onCreate.
        mWakeLock.release();

        // Detaches every view's background callback and removes the views so the drawables keep no
        // reference back to this activity.
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView does not support removeAllViews, so its children are left in place.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Cancels the pending timeout, closes the screen, saves the log, then stops the TCP client
     * when the stored wifi-connection preference is "true".
     */
    @Override
    public void onBackPressed() {

        if (timer != null) {
            timer.cancel();
        }
        finish();
        saveLog();
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                networktask.stopClient();
                if (Common.DEBUGGING) {
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setControlsEnabled(boolean b) {
        // Sets enableChanging for the whole body so that the setChecked and clearCheck calls
        // below, which fire the listeners wired in initializeDisplay, return early instead of
        // sending machine commands. It must be reset to false at the end, or every control stays
        // inert. true enables every control and clears all selections, and false
        // disables them.
        enableChanging = true;
        chkNozzleOn.setEnabled(b);
        chkHome.setEnabled(b);
        Common.enableButton(btnNext, b);
        // Common.enableRadioButton is called once for each child of the group, and the repeated
        // calls set the same state each time.
        for (int i = 0; i < rgpAgitator.getChildCount(); i++) {
            rgpAgitator.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbAgitatorOn, b);
            Common.enableRadioButton(rdbAgitatorOff, b);
        }

        for (int i = 0; i < rgpValve.getChildCount(); i++) {
            rgpValve.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbValveOff, b);
            Common.enableRadioButton(rdbValveOn, b);
        }

        for (int i = 0; i < rgpPump.getChildCount(); i++) {
            rgpPump.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdoPumpUp, b);
            Common.enableRadioButton(rdbPumpDown, b);
            Common.enableRadioButton(rdbPumpOff, b);
        }

        for (int i = 0; i < rgpAutoPurge.getChildCount(); i++) {
            rgpAutoPurge.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbAutoRecycle, b);
            Common.enableRadioButton(rdbAutoDispense, b);
        }

        for (int i = 0; i < rgpSmartPurge.getChildCount(); i++) {
            rgpSmartPurge.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbSmartRecycle, b);
            Common.enableRadioButton(rdbSmartDispense, b);
        }

        // enable
        if (b) {
            chkHome.setChecked(false);
            chkNozzleOn.setChecked(false);

            rgpValve.clearCheck();
            rgpAgitator.clearCheck();
            rgpAutoPurge.clearCheck();
            rgpSmartPurge.clearCheck();
            rgpPump.clearCheck();
            for (int q = 0; q <= 15; q++) {
                chkCan[q].setChecked(false);
            }
        }
        enableChanging = false;
    }

    /**
     * Toggles nozzle, home and both purge groups; on enable it clears them and unchecks and
     * re-enables every canister checkbox. doingNext becomes true even when disabling, so later
     * replies treat the screen as mid-sequence.
     */
    public void setGroup1Enabled(boolean b) {
        enableChanging = true;
        doingNext = true;
        chkNozzleOn.setEnabled(b);
        chkHome.setEnabled(b);

        for (int i = 0; i < rgpAutoPurge.getChildCount(); i++) {
            rgpAutoPurge.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbAutoRecycle, b);
            Common.enableRadioButton(rdbAutoDispense, b);
        }

        for (int i = 0; i < rgpSmartPurge.getChildCount(); i++) {
            rgpSmartPurge.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbSmartRecycle, b);
            Common.enableRadioButton(rdbSmartDispense, b);
        }

        // enable
        if (b) {
            chkHome.setChecked(false);
            chkNozzleOn.setChecked(false);
            rgpAutoPurge.clearCheck();
            rgpSmartPurge.clearCheck();

            for (int q = 0; q <= 15; q++) {
                chkCan[q].setChecked(false);
                chkCan[q].setEnabled(true);
            }
        }
        enableChanging = false;
    }

    /**
     * Toggles the Next button and the agitator, valve and pump groups; on enable it clears their
     * selections and disables the canister checkboxes so the selection stays fixed during the
     * sequence. doingNext becomes true in both cases.
     */
    public void setGroup2Enabled(boolean b) {

        doingNext = true;
        enableChanging = true;
        Common.enableButton(btnNext, b);

        for (int i = 0; i < rgpAgitator.getChildCount(); i++) {
            rgpAgitator.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbAgitatorOn, b);
            Common.enableRadioButton(rdbAgitatorOff, b);
        }

        for (int i = 0; i < rgpValve.getChildCount(); i++) {
            rgpValve.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdbValveOff, b);
            Common.enableRadioButton(rdbValveOn, b);
        }

        for (int i = 0; i < rgpPump.getChildCount(); i++) {
            rgpPump.getChildAt(i).setEnabled(b);
            Common.enableRadioButton(rdoPumpUp, b);
            Common.enableRadioButton(rdbPumpDown, b);
            Common.enableRadioButton(rdbPumpOff, b);
        }


        // enable
        if (b) {
            rgpValve.clearCheck();
            rgpAgitator.clearCheck();
            rgpPump.clearCheck();
            for (int q = 0; q <= 15; q++) {
                chkCan[q].setEnabled(false);
            }
        }
        enableChanging = false;
    }

    /**
     * Any menu item, including the action bar's up arrow, leaves the screen the same way as the
     * back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (timer != null) {
            timer.cancel();
        }
        finish();
        saveLog();
        //Stop wifi connection
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                networktask.stopClient();
                if (Common.DEBUGGING) {
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Writes the whole log twice: to a file through Common.SaveLogFile and as a command log record
     * stamped with the current time and this activity's name.
     */
    public void saveLog() {
        Common.SaveLogFile(Serialdatalog);

        Common.SaveCommandLog(this, new CommandLog("Machine Command",Serialdatalog,
                Common.FetchCurrentDateTime(),this.ActivityName));
    }

    /**
     * Sets all 16 canister checkboxes to match Select All; setChecked does not fire their click
     * listeners, so setAllSelected is not called back.
     */
    private void do_chkSelectedAllCan() {
        if (chkSelectAllCan.isChecked()) {
            for (int i = 0; i <= 15; i++) {
                chkCan[i].setChecked(true);
            }
        } else {
            for (int i = 0; i <= 15; i++) {
                chkCan[i].setChecked(false);
            }
        }
    }

    /**
     * Steps through a Next sequence. The first press sends command 3 with the 32-character
     * selection and sets currentCanIndex to 0; later presses send command 3 with "01" on chip 2 or
     * with empty data otherwise, and advance the index. Example with 2 canisters on chip 1:
     * presses 1, 2 and 3 leave the index at 0, 1 and 2, and the third press also resets the screen
     * because 2 >= 2. On chip 2 the reset waits for the home reply in serialData.
     */
    private void do_btnNext() {
        if (currentCanIndex == -1) {
            String data = cylinderSelection();
            // No selection shows an alert and leaves the index at -1, so the next press tries a
            // fresh selection.
            if (!data.equals(noCylindersSelected)) {
                for (int j = 0; j < chkCan.length; j++) {
                    // Canister boxes are locked so the count taken by cylinderSelection stays
                    // valid for the whole sequence.
                    chkCan[j].setEnabled(false);
                }
                doCommand(3, data);
                Serialdatalog += "\n Machine command Next \n";
                Serialdatalog += "\n 3 " + data + "\n";
                currentCanIndex = 0;
                chkSelectAllCan.setEnabled(false);
                setGroup1Enabled(false);
                if (chipVersion == 2) {
                    setGroup2Enabled(false);
                }
            } else {
                showAlert("No Canister Selected");
            }
        } else if (currentCanIndex < selectedCanCount) {
            // Presses are ignored once the index reaches the count; this branch then sends
            // nothing.
            if (chipVersion == 2) {
                doCommand(3, "01");
                Serialdatalog += "\n Machine command Next: 03 01 \n";
                setGroup2Enabled(false);
            } else {
                doCommand(3, "");
                Serialdatalog += "\n Machine command Next : 3\n";
                setGroup1Enabled(false);
            }
            currentCanIndex++;
        }
        // Runs right after the send above, so on chip 1 the last Next resets the screen without
        // waiting for its reply.
        if (currentCanIndex != -1 && currentCanIndex >= selectedCanCount) {
            if (chipVersion != 2) {
                currentCanIndex = -1;
                selectedCanCount = 0;
                chkSelectAllCan.setEnabled(true);
                chkSelectAllCan.setChecked(false);
                setControlsEnabled(true);
                doingNext = false;
            }
        }
    }

    /**
     * Sends command 62 and returns the screen to idle: controls enabled and cleared, sequence
     * counters reset, result code 700 set for the caller. isReset wraps the setChecked and
     * clearCheck calls so their listeners send nothing.
     */
    private void do_btnResetAll() {
        if (timer != null) {
            timer.cancel();
        }

        // The timer was cancelled above, and doCommand arms a new one for the 62 reply.
        doCommand(62);
        setControlsEnabled(true);
        currentCanIndex = -1;
        selectedCanCount = 0;
        doingNext = false;
        isReset = true;
        setResult(700);
        chkHome.setChecked(false);
        chkNozzleOn.setChecked(false);
        rgpValve.clearCheck();
        rgpAgitator.clearCheck();
        rgpAutoPurge.clearCheck();
        rgpSmartPurge.clearCheck();
        rgpPump.clearCheck();
        for (int q = 0; q <= 15; q++) {
            chkCan[q].setChecked(false);
            chkCan[q].setEnabled(true);
        }
        chkSelectAllCan.setChecked(false);
        chkSelectAllCan.setEnabled(true);
        isReset = false;
    }

    /**
     * Cursor row position indexes the arrays, so row 0 colors canister 1; canisters with no row
     * keep a null label and 0 color components. Columns 2 to 6 are read as colorant code, checkbox
     * label, red, green and blue.
     */
    private void do_fillCylinderColor() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        Cursor cursor = databaseHelper.GetColourantsByCylinder();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                colorantCode[cursor.getPosition()] = cursor.getString(2);
                chkText[cursor.getPosition()] = cursor.getString(3);
                red[cursor.getPosition()] = cursor.getInt(4);
                green[cursor.getPosition()] = cursor.getInt(5);
                blue[cursor.getPosition()] = cursor.getInt(6);
                cursor.moveToNext();
            }
        }
        cursor.close();

        for (int i = 0; i < chkCan.length; i++) {
            chkCan[i].setText(chkText[i]);
            //noinspection deprecation
            chkCan[i].setTextColor(getResources().getColor(R.color.textColor));
        }

        for (int i = 0; i <= 15; i++) {
            // Click listeners react only to taps, so setChecked calls elsewhere never run
            // setAllSelected.
            chkCan[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAllSelected();
                }
            });
        }

        // Each canister is drawn full with its colorant code and color; tapping the drawing
        // toggles its checkbox and resyncs Select All, the same pattern repeated for all 16.
        cylinder[0].fillPercent = 100;
        cylinder[0].colorantName = colorantCode[0];
        cylinder[0].red = red[0];
        cylinder[0].green = green[0];
        cylinder[0].blue = blue[0];

        cylinder[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[0].setChecked(!chkCan[0].isChecked());
                setAllSelected();
            }
        });

        cylinder[1].fillPercent = 100;
        cylinder[1].colorantName = colorantCode[1];
        cylinder[1].red = red[1];
        cylinder[1].green = green[1];
        cylinder[1].blue = blue[1];

        cylinder[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[1].setChecked(!chkCan[1].isChecked());
                setAllSelected();
            }
        });

        cylinder[2].fillPercent = 100;
        cylinder[2].colorantName = colorantCode[2];
        cylinder[2].red = red[2];
        cylinder[2].green = green[2];
        cylinder[2].blue = blue[2];

        cylinder[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[2].setChecked(!chkCan[2].isChecked());
                setAllSelected();
            }
        });

        cylinder[3].fillPercent = 100;
        cylinder[3].colorantName = colorantCode[3];
        cylinder[3].red = red[3];
        cylinder[3].green = green[3];
        cylinder[3].blue = blue[3];

        cylinder[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[3].setChecked(!chkCan[3].isChecked());
                setAllSelected();
            }
        });

        cylinder[4].fillPercent = 100;
        cylinder[4].colorantName = colorantCode[4];
        cylinder[4].red = red[4];
        cylinder[4].green = green[4];
        cylinder[4].blue = blue[4];

        cylinder[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[4].setChecked(!chkCan[4].isChecked());
                setAllSelected();
            }
        });

        cylinder[5].fillPercent = 100;
        cylinder[5].colorantName = colorantCode[5];
        cylinder[5].red = red[5];
        cylinder[5].green = green[5];
        cylinder[5].blue = blue[5];

        cylinder[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[5].setChecked(!chkCan[5].isChecked());
                setAllSelected();
            }
        });

        cylinder[6].fillPercent = 100;
        cylinder[6].colorantName = colorantCode[6];
        cylinder[6].red = red[6];
        cylinder[6].green = green[6];
        cylinder[6].blue = blue[6];

        cylinder[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[6].setChecked(!chkCan[6].isChecked());
                setAllSelected();
            }
        });

        cylinder[7].fillPercent = 100;
        cylinder[7].colorantName = colorantCode[7];
        cylinder[7].red = red[7];
        cylinder[7].green = green[7];
        cylinder[7].blue = blue[7];

        cylinder[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[7].setChecked(!chkCan[7].isChecked());
                setAllSelected();
            }
        });

        cylinder[8].fillPercent = 100;
        cylinder[8].colorantName = colorantCode[8];
        cylinder[8].red = red[8];
        cylinder[8].green = green[8];
        cylinder[8].blue = blue[8];

        cylinder[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[8].setChecked(!chkCan[8].isChecked());
                setAllSelected();
            }
        });

        cylinder[9].fillPercent = 100;
        cylinder[9].colorantName = colorantCode[9];
        cylinder[9].red = red[9];
        cylinder[9].green = green[9];
        cylinder[9].blue = blue[9];

        cylinder[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[9].setChecked(!chkCan[9].isChecked());
                setAllSelected();
            }
        });

        cylinder[10].fillPercent = 100;
        cylinder[10].colorantName = colorantCode[10];
        cylinder[10].red = red[10];
        cylinder[10].green = green[10];
        cylinder[10].blue = blue[10];

        cylinder[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[10].setChecked(!chkCan[10].isChecked());
                setAllSelected();
            }
        });

        cylinder[11].fillPercent = 100;
        cylinder[11].colorantName = colorantCode[11];
        cylinder[11].red = red[11];
        cylinder[11].green = green[11];
        cylinder[11].blue = blue[11];

        cylinder[11].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[11].setChecked(!chkCan[11].isChecked());
                setAllSelected();
            }
        });

        cylinder[12].fillPercent = 100;
        cylinder[12].colorantName = colorantCode[12];
        cylinder[12].red = red[12];
        cylinder[12].green = green[12];
        cylinder[12].blue = blue[12];

        cylinder[12].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[12].setChecked(!chkCan[12].isChecked());
                setAllSelected();

            }
        });

        cylinder[13].fillPercent = 100;
        cylinder[13].colorantName = colorantCode[13];
        cylinder[13].red = red[13];
        cylinder[13].green = green[13];
        cylinder[13].blue = blue[13];

        cylinder[13].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[13].setChecked(!chkCan[13].isChecked());
                setAllSelected();
            }
        });

        cylinder[14].fillPercent = 100;
        cylinder[14].colorantName = colorantCode[14];
        cylinder[14].red = red[14];
        cylinder[14].green = green[14];
        cylinder[14].blue = blue[14];

        cylinder[14].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[14].setChecked(!chkCan[14].isChecked());
                setAllSelected();
            }
        });

        cylinder[15].fillPercent = 100;
        cylinder[15].colorantName = colorantCode[15];
        cylinder[15].red = red[15];
        cylinder[15].green = green[15];
        cylinder[15].blue = blue[15];

        cylinder[15].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkCan[15].setChecked(!chkCan[15].isChecked());
                setAllSelected();
            }
        });
    }

    private void do_chkHome(boolean checked) {
        // Checking sends 7 and unchecking sends 23. A programmatic uncheck inside setControlsEnabled(true) is
        // suppressed by enableChanging, so it does not send 23.
        if (checked) {
            setControlsEnabled(false);
            doCommand(7);
            if (dataLog) {
                Serialdatalog += "\n Machine Command: Home Position TT Motor On \n";
            }
        } else {
            setControlsEnabled(true);
            doCommand(23);
            if (dataLog) {
                Serialdatalog += "\n Machine Command: Home Position TT Motor Off \n";
            }
        }
    }

    /**
     * Index 0 opens the valve with command 5 and index 1 closes it with command 6, each only if
     * the matching button is the checked one. Controls stay disabled until the 87 or 88 reply or
     * the timeout re-enables them.
     */
    private void do_Valve(int index) {
        switch (index) {
            case 0://on
                if (rdbValveOn.isChecked()) {
                    setControlsEnabled(false);
                    doCommand(5);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Valve Open \n";
                    }
                }
                break;
            case 1://off
                if (rdbValveOff.isChecked()) {
                    setControlsEnabled(false);
                    doCommand(6);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Valve Close \n";
                    }
                }
                break;
        }
    }

    /**
     * Only checking sends command 16; unchecking sends nothing, and the 86 reply unchecks the box
     * again.
     */
    private void do_Nozzle(boolean checked) {
        if (checked) {
            setControlsEnabled(false);
            doCommand(16);
            if (dataLog) {
                Serialdatalog += "\n Machine Command: Nozzle Clean \n";
            }
        }
    }

    /**
     * On sends command 8 and locks every control except the Off button, so the agitator can still
     * be stopped. Off restores controls for the current state before sending command 11: all of
     * them outside a sequence, the chip-2 group on chip 2, and otherwise the same set enabled
     * inline with canister boxes locked.
     */
    private void do_Agitator(int index) {
        switch (index) {
            case 0://on
                setControlsEnabled(false);
                Common.enableRadioButton(rdbAgitatorOff, true);
                doCommand(8);
                if (dataLog) {
                    Serialdatalog += "\n Machine Command: Agitator On \n";
                }
                break;
            case 1://off
                if (!doingNext) {
                    setControlsEnabled(true);
                    doingNext = false;
                } else if (chipVersion == 2) {
                    setGroup2Enabled(true);
                    doingNext = false;
                } else {
                    Common.enableButton(btnNext, true);
                    for (int i = 0; i < rgpAgitator.getChildCount(); i++) {
                        rgpAgitator.getChildAt(i).setEnabled(true);
                        Common.enableRadioButton(rdbAgitatorOn, true);
                        Common.enableRadioButton(rdbAgitatorOff, true);
                    }

                    for (int i = 0; i < rgpValve.getChildCount(); i++) {
                        rgpValve.getChildAt(i).setEnabled(true);
                        Common.enableRadioButton(rdbValveOff, true);
                        Common.enableRadioButton(rdbValveOn, true);
                    }

                    for (int i = 0; i < rgpPump.getChildCount(); i++) {
                        rgpPump.getChildAt(i).setEnabled(true);
                        Common.enableRadioButton(rdoPumpUp, true);
                        Common.enableRadioButton(rdbPumpDown, true);
                        Common.enableRadioButton(rdbPumpOff, true);
                    }

                    rgpValve.clearCheck();
                    rgpAgitator.clearCheck();
                    rgpPump.clearCheck();
                    for (int q = 0; q <= 15; q++) {
                        chkCan[q].setEnabled(false);
                    }
                    doingNext = false;
                }
                // Command 11 is sent whichever branch restored the controls.
                doCommand(11);
                if (dataLog) {
                    Serialdatalog += "\n Machine Command: Agitator Off \n";
                }
                break;
        }
    }

    /**
     * Both modes send all 32 canister positions followed by the purge amount; recycle uses command
     * 4 and dispense command 13. The 90 reply re-enables the controls.
     */
    private void do_AutoPurge(int index) {
        switch (index) {
            case 0://R
                if (rdbAutoRecycle.isChecked()) {
                    String data = "";
                    data = allCylindersSelected + calculatePurgeQuantity();
                    setControlsEnabled(false);
                    doCommand(4, data);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Auto Purge , Recycle \n";
                    }
                }
                break;
            case 1://D
                if (rdbAutoDispense.isChecked()) {
                    String data = "";
                    data = allCylindersSelected + calculatePurgeQuantity();
                    setControlsEnabled(false);
                    doCommand(13, data);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Auto Purge , Dispense \n";
                    }
                }
                break;
        }
    }

    /**
     * Like auto purge but only for the checked canisters: recycle sends 14 and dispense sends 13.
     * An empty selection unchecks the chosen button with a toast and sends nothing.
     */
    private void do_SmartPurge(int index) {
        // Computed before the switch, so selectedCanCount is recounted even when nothing is sent.
        String data = cylinderSelection();
        switch (index) {
            case 0://R
                if (rdbSmartRecycle.isChecked()) {
                    if (data.equals(noCylindersSelected)) {
                        Toast.makeText(this, " No Canister Selected!", Toast.LENGTH_LONG).show();
                        rdbSmartRecycle.setChecked(false);
                        return;
                    }
                    data = data + calculatePurgeQuantity();
                    setControlsEnabled(false);
                    doCommand(14, data);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Smart Purge , Recycle \n";
                    }
                }
                break;
            case 1://D
                if (rdbSmartDispense.isChecked()) {
                    if (data.equals(noCylindersSelected)) {
                        Toast.makeText(this, " No Canister Selected!", Toast.LENGTH_LONG).show();
                        rdbSmartDispense.setChecked(false);
                        return;
                    }
                    data = data + calculatePurgeQuantity();
                    setControlsEnabled(false);
                    doCommand(13, data);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Smart Purge , Dispense \n";
                    }
                }
                break;
        }
    }

    /**
     * Up sends 10 and leaves Down and Off enabled so the pump can be stopped. Down, at index 1,
     * restores the controls like agitator off and then sends 9, unless the Off button is the
     * checked one, in which case it only re-enables everything. Off, at index 2, sends 12 without
     * changing any control.
     */
    private void do_Pump(int index) {
        switch (index) {
            case 0://Up
                if (rdoPumpUp.isChecked()) {
                    setControlsEnabled(false);
                    Common.enableRadioButton(rdbPumpDown, true);
                    Common.enableRadioButton(rdbPumpOff, true);
                    doCommand(10);
                    if (dataLog) {
                        Serialdatalog += "\n Machine Command: Pump Up \n";
                    }
                }
                break;
            case 1://Down
                if (rdbPumpOff.isChecked()) {
                    setControlsEnabled(true);
                    return;
                }
                if (!doingNext) {
                    setControlsEnabled(true);
                    doingNext = false;
                } else if (chipVersion == 2) {
                    setGroup2Enabled(true);
                    doingNext = false;
                } else {
                    Common.enableButton(btnNext, true);
                    for (int i = 0; i < rgpAgitator.getChildCount(); i++) {
                        rgpAgitator.getChildAt(i).setEnabled(true);
                        Common.enableRadioButton(rdbAgitatorOn, true);
                        Common.enableRadioButton(rdbAgitatorOff, true);
                    }
                    for (int i = 0; i < rgpValve.getChildCount(); i++) {
                        rgpValve.getChildAt(i).setEnabled(true);
                        Common.enableRadioButton(rdbValveOff, true);
                        Common.enableRadioButton(rdbValveOn, true);
                    }

                    for (int i = 0; i < rgpPump.getChildCount(); i++) {
                        rgpPump.getChildAt(i).setEnabled(true);
                        Common.enableRadioButton(rdoPumpUp, true);
                        Common.enableRadioButton(rdbPumpDown, true);
                        Common.enableRadioButton(rdbPumpOff, true);
                    }

                    rgpValve.clearCheck();
                    rgpAgitator.clearCheck();
                    rgpPump.clearCheck();
                    for (int q = 0; q <= 15; q++) {
                        chkCan[q].setEnabled(false);
                    }
                    doingNext = false;
                }
                doCommand(9);
                if (dataLog) {
                    Serialdatalog += "\n Machine Command: Pump Down  \n";
                }
                break;
            case 2://Off
                doCommand(12);
                if (dataLog) {
                    Serialdatalog += "\n Machine Command: Pump Off \n";
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the USB path the service is started if needed and bound on every resume; the binding
        // is what routes replies through usbConnection.
        if (!wifi) {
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

    /**
     * Starts the service only when AAUSBService reports it is not yet connected, copying each
     * extra as a string, and binds in every case with BIND_AUTO_CREATE.
     */
    @SuppressWarnings("SameParameterValue")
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

    private void valveReset() {
        showAlertMessage("Set valve and click OK to continue dispensing");
    }

    /**
     * Non-cancelable dialog for the 80 reply. OK performs the same reset as Reset All without
     * sending command 62: timeout cancelled, counters cleared, controls enabled, result 700, and
     * every control cleared while isReset holds off the listeners.
     */
    private void showAlertMessage(String alertMsg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Alert!");

        // set dialog message
        alertDialogBuilder
                .setMessage(alertMsg)
                .setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (timer != null)
                            timer.cancel();
                        currentCanIndex = -1;
                        selectedCanCount = 0;
                        setControlsEnabled(true);
                        isReset = true;
                        setResult(700);
                        chkHome.setChecked(false);
                        chkNozzleOn.setChecked(false);
                        rgpValve.clearCheck();
                        rgpAgitator.clearCheck();
                        rgpAutoPurge.clearCheck();
                        rgpSmartPurge.clearCheck();
                        rgpPump.clearCheck();
                        for (int q = 0; q <= 15; q++) {
                            chkCan[q].setChecked(false);
                            chkCan[q].setEnabled(true);
                        }
                        chkSelectAllCan.setChecked(false);
                        chkSelectAllCan.setEnabled(true);
                        isReset = false;
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Receives messages from the USB service; message 0 carries the received bytes, which are
     * decoded as UTF-8 and passed to serialData. Other message types are ignored, and an exception
     * while decoding or handling is dropped without logging.
     */
    private class MyHandler extends Handler {
        private final WeakReference<MaintenenceActivity> mActivity;

        public MyHandler(MaintenenceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        byte[] data = (byte[]) msg.obj;
                        String iData = new String(data, "UTF-8");
                        serialData(iData);
                        break;
                }
            } catch (Exception error) {

            }

        }
    }

}
