/*
 * Runs one dispense job on a colourant machine reached either through a bound USB service or
 * through a TCP client, chosen by a flag read from the database. Buttons, dialogs and timers send
 * numbered commands through doCommand or automaticDispense, and each send arms a one-shot timeout
 * that shows a communication error unless a reply sets commOK first. Replies reach serialData (USB
 * handler) or serialDatav2 (TCP callback) and build up in canOver and canForceRemoval. Their codes
 * then drive the sequence checkCanPresence, startDispense, automaticDispense, waitCanRemove,
 * canRemoved and nextCan. Quantities per colourant live in the shared DispenseData, are capped by
 * database levels and turned into pulses per cylinder, and the job is finally saved as a history
 * row along with a command log.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.CommandLog;
import app.spectrum.com.model.DispenseData;
import app.spectrum.com.model.History;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

public class DispenseActivity extends AppCompatActivity {

    /**
     * timer is the reply timeout for the latest command, timer2 the longer watchdog started by
     * maxTimerStart, timerCanRemoval the 12-minute fallback in waitCanRemove, and
     * timerAutodispense the short delay before automaticDispense; each is replaced by a new Timer
     * when re-armed, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer, timer2, timerCanRemoval, timerAutodispense;
    /**
     * Both handlers are created on the thread that constructs the activity, so Timer tasks post to
     * them to reach the UI thread before touching views.
     */
    Handler h = new Handler(), h2 = new Handler();

    private final MachineComm machineComm = new MachineComm();
    /**
     * onCreate replaces this with Common.currentDispenseData, so every quantity change made here
     * is made on that shared object.
     */
    DispenseData dispenseData = new DispenseData();


    /**
     * Set once the check-can pair (2, then 24) has been sent; while it is true, checkCanPresence
     * sends nothing.
     */
    private boolean manualSent = false;
    /**
     * Cleared when a command is sent and set again by the reply parsers; the timeout task reads it
     * to decide whether to show the communication error.
     */
    private boolean commOK = true;
    private String commFeedback = "";

    private String dataCommLog = "";
    /**
     * Gates the verbose Serialdatalog trace and the visibility of txtFeedBack;
     * updateColourantLevels appends to Serialdatalog without checking it.
     */
    private boolean dataLog = false;
    /**
     * The previous filtered reply; serialData uses it to tell a bare 1, 2, 3 or 0 after an 8, or a
     * 9 after a 7, from the same digit on its own.
     */
    private String prevData = "";

    boolean formKeepOpen = true;
    /**
     * When true, checkCanPresence asks the machine whether a can is present; when false, it
     * assumes a can and dispenses at once.
     */
    private boolean useCanPresent = true;
    /**
     * When true, a finished can goes through waitCanRemove; when false, the code 56 goes straight
     * to nextCan.
     */
    private boolean useCanRemoval = true;
    /**
     * True from the sending of automatic dispense until the next 56 is handled; a 56 that arrives
     * while it is false is ignored.
     */
    private boolean canStarted = false;

    /**
     * One-based number of the can now in progress, not a count of finished cans: DoStartDispense
     * sets it to 1, nextCan raises it before the next can, and Cancel or Restart step it back.
     */
    public int cansDispensed = 0;

    /**
     * Set after a successful history insert, so Close, Back and the up button do not store a
     * second row.
     */
    private boolean dataSaved = false;

    /**
     * Accumulated reply characters scanned for event codes; each handled code clears it or trims
     * it from the front.
     */
    private String canOver = "";
    /**
     * The stop payload whose tail is a hex amount; displayRemainingColourant and displayDispensed
     * consume it and leave it empty.
     */
    private String dataDispensed = "";
    /**
     * Second accumulator for stop-related replies, kept apart from canOver so that multi-part stop
     * reports can be matched by prefix and total length.
     */
    private String canForceRemoval = "";

    private boolean canPresent = false;
    /**
     * Snapshots of canOver after each append in serialData; cleared whenever a dispense starts.
     */
    List<String> lstCanOver = new ArrayList<>();

    /**
     * canNumber is how many cans the job asks for; dispensedCylinderCount counts completion codes
     * 83 within the current run and is the cylinder ID that nextDrops looks up.
     */
    int canNumber, dispensedCylinderCount = 0;

    /**
     * Set true when automatic dispense is sent; when a shortage is found, checkCylinderQuantities
     * uses it to choose between sending remove-can (-3) and offering a refill (-4).
     */
    boolean canRemovalRequired = false;

    /**
     * Queue of two-digit command codes whose echo is expected, oldest first; serialDatav2 strips
     * matching echoes from the front of canOver and reads event codes only once this queue is
     * empty.
     */
    List<String> echoData = new ArrayList<>();

    boolean requireRepeatedDispense = false;

    private final static String ActivityName = DispenseActivity.class.getName();

    /**
     * Not assigned anywhere in this class, so every block guarded by !underTesting runs.
     */
    private boolean underTesting = false;

    String strCustomerName, strPhoneNumber;
    /**
     * Text trace that saveLog writes out; it grows by concatenation for the life of the activity.
     */
    public String Serialdatalog = "";

    /**
     * Cylno is a comma-terminated list of cylinder IDs that cannot supply any colourant, built by
     * checkCylinderQuantities; the fill button drops the final comma, so "3,7," is passed as
     * "3,7". dispensedCans is the per-can text shown in txtDispensedata.
     */
    String Cylno = "", dispensedCans = "Dispensed ";

    /**
     * Obtained during construction with this activity as context, before onCreate has run.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

    /**
     * Maps cylinder ID to colourant code for each cylinder reported complete in the current can;
     * after a slip, CalculatePulses gives these cylinders 0 pulses so they are not dispensed
     * again.
     */
    HashMap<Integer, String> dicCanOver = new HashMap<Integer, String>();
    /**
     * Set by reply 80; it skips the quantity check in automaticDispense and makes CalculatePulses
     * zero the finished cylinders.
     */
    private boolean canSlipped = false;
    /**
     * Set by 79 and cleared by 77; while it is true, serialDatav2 discards complete 74 or 75
     * reports instead of showing them.
     */
    private boolean doorIsOpen = false;

    private double updateColourantQtyTest = 0.0;

    /**
     * Created on the first bind and reused on later binds; the USB service delivers received bytes
     * to it.
     */
    private MyHandler mHandler = null;
    private AAUSBService usbService;

    /**
     * On bind, gives the handler to the service and the service to MachineComm, so sends and
     * receives go over USB; on disconnect the reference is dropped, and doCommand then sends
     * nothing over USB.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            usbService = ((AAUSBService.UsbBinder) binder).getService();
            if (mHandler == null) {
                mHandler = new MyHandler(DispenseActivity.this);
            }
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbService = null;
        }
    };

    Button btnStart, btnContinue, btnRestart, btnEmergencyStop, btnClose, btnfillColourants, btnCancelDispense;
    TextView txtStatusMsg, txtShadeName, txtShadeCode, txtBaseName, txtBaseCode, txtCanSize,
            txtNoofcans, txtDispensedata, txtDispensedColourants, txtFeedBack;
    RadioButton rdoAgitatorOff, rdoAgitatorOn;
    LinearLayout layoutAgitator, layoutDispenseButtons, layoutFillcolourbuttons;

    /**
     * Result slot for showFillCansAlert: 0 while waiting, -1 for OK and -2 for No.
     */
    int answer;
    /**
     * True when the TCP client is the link; set in onCreate and onActivityResult from the database
     * flag, and it selects which parser and which sender are used.
     */
    boolean wifi;
    AlertDialog alertCanRemoval;
    AlertDialog.Builder alertCanRemovalBuilder;
    TCPclient networktask;
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Sixteen pulse counts as strings, one per cylinder, where index i is cylinder i + 1; rebuilt
     * by CalculatePulses before each automatic dispense.
     */
    String[] pulses;
    int[] colourantCylinderID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispense);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.back);

        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen and CPU on while the dispense screen exists; onDestroy
        // releases it.
        mWakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        // Must come before initiateDisplay, which reads shade, base, can size and customer fields
        // from this object.
        dispenseData = Common.currentDispenseData;

        // Loads Common.SETUP_DETAILS, which initiateDisplay reads for the agitator and
        // auto-dispense settings.
        Common.getSetup(this);

        initiateDisplay();
        // Column 0 of the first row is the link flag: 1 selects TCP and 0 selects USB; any other
        // value leaves wifi false and creates no TCP client.
        Cursor rs = dbHelper.GetWIFI();
        rs.moveToFirst();
        int iswifi = rs.getInt(0);
        rs.close();
        if (iswifi == 1) {
            // Without an address or port no client is built and wifi stays false, so onResume
            // binds the USB service instead.
            if (PreferenceCommon.getInstance().getIPAddress().equals("") || PreferenceCommon.getInstance().getPort().equals("")) {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            } else {
                wifi = true;

                // The first listener receives every reply and routes it to serialDatav2; the
                // second reports the connection result and enables Start only on success.
                networktask = new TCPclient(getApplicationContext(), new TCPclient.OnEventListener<String>() {

                    @Override
                    public void onSuccess(String s) {
                        serialDatav2(s);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(DispenseActivity.this.getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, new TCPclient.OnEventNetworkSetup<String>() {

                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(DispenseActivity.this.getApplicationContext(), "Wifi Connected", Toast.LENGTH_LONG).show();
                        Common.enableButton(btnStart, true);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(DispenseActivity.this.getApplicationContext(), "Wifi Not Connected: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                // The client starts asynchronously, so its callbacks fire later on and Start stays
                // disabled until the setup callback succeeds.
                networktask.execute();

            }
        } else if (iswifi == 0) {
            wifi = false;
        }

        // In debugging mode a history row is saved straight away, with cansDispensed still 0.
        if (Common.DEBUGGING) {
            SaveDispenseData();
        }

    }

    /**
     * Binds the views, fills the job header, sets the initial button states and agitator choice,
     * and wires every button. With auto-dispense, the start sequence runs by itself 5 seconds
     * later instead of waiting for Start.
     */
    private void initiateDisplay() {

        btnStart = findViewById(R.id.btnStart);

        btnContinue = findViewById(R.id.btnContinue);

        btnRestart = findViewById(R.id.btnStartFromInitial);

        btnEmergencyStop = findViewById(R.id.btnEmergencyStop);

        btnClose = findViewById(R.id.btnBack);
        btnfillColourants = findViewById(R.id.btnfillColourants);
        btnCancelDispense = findViewById(R.id.btnCancelDispense);

        txtStatusMsg = findViewById(R.id.textStatusMsg);
        txtShadeName = findViewById(R.id.dispShadeName);
        txtShadeCode = findViewById(R.id.dispShadeCode);
        txtBaseName = findViewById(R.id.dispBaseName);
        txtBaseCode = findViewById(R.id.dispBaseCode);
        txtCanSize = findViewById(R.id.dispCanSize);
        txtNoofcans = findViewById(R.id.txtNoofcans);
        txtDispensedata = findViewById(R.id.txtDispensedata);
        txtDispensedColourants = findViewById(R.id.txtDispensedColourants);

        layoutAgitator = findViewById(R.id.layoutAgitator);
        rdoAgitatorOff = findViewById(R.id.agitatorOff);
        rdoAgitatorOn = findViewById(R.id.agitatorOn);

        layoutDispenseButtons = findViewById(R.id.layoutDispenseButtons);
        layoutFillcolourbuttons = findViewById(R.id.layoutFillcolourbuttons);

        txtShadeName.setText(dispenseData.ShadeName);
        txtShadeCode.setText(dispenseData.ShadeCode);
        txtBaseName.setText(dispenseData.BaseName);
        txtBaseCode.setText(dispenseData.BaseCode);
        txtCanSize.setText(Integer.toString(dispenseData.CanSize));

        txtFeedBack = findViewById(R.id.txtFeedBack);


        // txtFeedBack is shown only when both dataLog and Common.DEBUGGING are set.
        if (dataLog) {
            if (Common.DEBUGGING) {
                txtFeedBack.setVisibility(View.VISIBLE);
            } else {
                txtFeedBack.setVisibility(View.GONE);
            }
        }


        strCustomerName = dispenseData.CustomerName;
        strPhoneNumber = dispenseData.CustomerPhone;

        // Start stays disabled until a link exists: onResume enables it for USB, and the TCP setup
        // callback enables it for Wi-Fi.
        Common.enableButton(btnStart, false);

        Common.enableButton(btnContinue, false);

        Common.enableButton(btnRestart, false);

        Common.enableButton(btnEmergencyStop, false);

        // A setup value of 1 checks the agitator-on button; any other value checks off.
        // automaticDispense later reads this choice to set the agitation time.
        if (Common.SETUP_DETAILS.isDefaultAgitator() == 1) {
            rdoAgitatorOff.setChecked(false);
            rdoAgitatorOn.setChecked(true);
        } else {
            rdoAgitatorOff.setChecked(true);
            rdoAgitatorOn.setChecked(false);
        }

        if (Common.SETUP_DETAILS.isDisplayAgitator() == 0) {
            layoutAgitator.setVisibility(View.GONE);
        }

        // A setup value of 0 means manual start through the Start button; any other value
        // schedules the start automatically.
        if (Common.SETUP_DETAILS.isUseAutoDispense() == 0) {
            btnStart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reset so that completion codes counted in an earlier run do not carry into
                    // the new one.
                    dispensedCylinderCount = 0;
                    if (!underTesting) {
                        Common.enableButton(btnContinue, false);
                        Common.enableButton(btnRestart, false);
                        Common.enableButton(btnEmergencyStop, true);
                        rdoAgitatorOff.setEnabled(false);
                        rdoAgitatorOn.setEnabled(false);
                        Common.enableButton(btnClose, false);
                    }
                    DoStartDispense();

                }

            });
        } else {
            // Runs once, 5 seconds after setup, with no button press; if the link is not ready by
            // then, the reply timeout armed by the first command shows the communication error.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispensedCylinderCount = 0;
                    if (!underTesting) {
                        Common.enableButton(btnStart, false);
                        Common.enableButton(btnContinue, false);
                        Common.enableButton(btnRestart, false);
                        Common.enableButton(btnEmergencyStop, true);
                        rdoAgitatorOff.setEnabled(false);
                        rdoAgitatorOn.setEnabled(false);
                        Common.enableButton(btnClose, false);
                    }
                    DoStartDispense();
                }
            }, 5000);


        }

        // Resumes after an emergency stop: clears pending stop data, restarts the watchdog, sends
        // 20 and locks the screen back into the dispensing state.
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canOver = "";
                canForceRemoval = "";
                maxTimerReset();
                // resume dispense
                doCommand(20);
                txtStatusMsg.setText("Resuming Dispense");
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command : Resuming dispense \n";
                }

                if (!underTesting) {
                    Common.enableButton(btnStart, false);
                    Common.enableButton(btnContinue, false);
                    Common.enableButton(btnRestart, false);
                    Common.enableButton(btnEmergencyStop, true);
                    rdoAgitatorOff.setEnabled(false);
                    rdoAgitatorOn.setEnabled(false);
                    Common.enableButton(btnClose, false);
                }

            }

        });

        // Abandons the current can: clears stop, slip and door state, sends 21 and re-enables
        // Start.
        btnRestart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canOver = "";
                canRemovalRequired = false;
                canSlipped = false;
                doorIsOpen = false;
                dicCanOver = new HashMap<Integer, String>();

                maxTimerReset();
                // restart from initial
                doCommand(21);
                txtStatusMsg.setText("Dispense will Restart from Initial \r\nPress 'Start' to continue");

                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command : Restart \n";
                }
                manualSent = false;
                // The decrement only affects a history save made before Start is pressed again,
                // because DoStartDispense resets cansDispensed to 1.
                if (cansDispensed > 0) {

                    cansDispensed--;

                }

                dispensedCylinderCount = 0;

                Common.enableButton(btnStart, true);
                Common.enableButton(btnContinue, false);
                Common.enableButton(btnRestart, false);
                Common.enableButton(btnEmergencyStop, false);
                rdoAgitatorOff.setEnabled(true);
                rdoAgitatorOn.setEnabled(true);
                Common.enableButton(btnClose, false);

                // QtyToDispense still holds the amounts planned for the interrupted run, so those
                // amounts are written to the level table through UpdateCurrentlevel.
                updateColourantLevels();

            }
        });

        // Sends 19 and leaves Continue and Restart as the only enabled actions; Close stays
        // disabled.
        btnEmergencyStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                canOver = "";
                maxTimerReset();
                // emergency stop
                doCommand(19);
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command : Emergency Stop \n";
                }
                Common.enableButton(btnStart, false);
                Common.enableButton(btnContinue, true);
                Common.enableButton(btnRestart, true);
                Common.enableButton(btnEmergencyStop, false);
                Common.enableButton(btnClose, false);
                rdoAgitatorOff.setEnabled(true);
                rdoAgitatorOn.setEnabled(true);
                if (!underTesting) {
                    Common.enableButton(btnClose, false);
                }

            }
        });

        // Saves history if a can was started and nothing has been saved yet, stops the timers and
        // the TCP client, writes the log and finishes the activity.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataSaved == false) {
                    if (cansDispensed > 0) {
                        SaveDispenseData();
                    }
                }

                if (timer != null) {
                    timer.cancel();
                }

                if (timer2 != null) {
                    timer2.cancel();
                }

                if (timerCanRemoval != null) {
                    timerCanRemoval.cancel();
                }

                formKeepOpen = false;

                maxTimerStop();

                // Whether to stop the TCP client is read from preferences here, not from the wifi
                // field.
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

                saveLog();

                finish();

            }
        });

        // Passes the empty cylinders to the refill screen under request code 400, and
        // onActivityResult then reconnects and retries. The button is shown only after
        // checkCylinderQuantities returns -4, which needs a non-empty Cylno, so the substring has
        // at least one character to drop.
        btnfillColourants.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                maxTimerStop();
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
                dispensedCans = "Dispensed ";
                Intent intent = new Intent(DispenseActivity.this, FillColorantsActivity.class);
                intent.putExtra("Callfromdispense", true);
                intent.putExtra("SelectedCanistors", Cylno.substring(0, Cylno.length() - 1));
                startActivityForResult(intent, 400);

            }

        });
        // Closes like Close but saves no history row.
        btnCancelDispense.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }

                if (timer2 != null) {
                    timer2.cancel();
                }

                if (timerCanRemoval != null) {
                    timerCanRemoval.cancel();
                }

                formKeepOpen = false;

                maxTimerStop();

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

                saveLog();

                finish();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * After a refill (code 400), the TCP client is rebuilt, since the fill button stopped it, and
     * automaticDispense runs once it connects; over USB the retry runs after 100 ms. Exceptions
     * thrown by the retry are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {
            Cursor rs = dbHelper.GetWIFI();
            rs.moveToFirst();
            int iswifi = rs.getInt(0);
            rs.close();
            if (iswifi == 1) {
                if (PreferenceCommon.getInstance().getIPAddress().equals("") || PreferenceCommon.getInstance().getPort().equals("")) {
                    Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
                } else {
                    wifi = true;

                    networktask = new TCPclient(getApplicationContext(), new TCPclient.OnEventListener<String>() {

                        @Override
                        public void onSuccess(String s) {
                            serialDatav2(s);
                        }
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(DispenseActivity.this.getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }, new TCPclient.OnEventNetworkSetup<String>() {

                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(DispenseActivity.this.getApplicationContext(), "Wifi Connected", Toast.LENGTH_LONG).show();
                            try {
                                automaticDispense();
                            } catch (Exception ex) {

                            }

                        }

                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(DispenseActivity.this.getApplicationContext(), "Wifi Not Connected: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                    networktask.execute();

                }
            } else if (iswifi == 0) {
                wifi = false;
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            automaticDispense();
                        }
                    }, 100);
                } catch (Exception ex) {

                }
            }

        }
    }


    /**
     * Arms the reply timeout, queues the expected echo and sends the command over the active link.
     * The timeout fires once after COMMAND_TIMEOUT and shows the communication error only if no
     * reply has set commOK by then.
     */
    private void doCommand(int Command) {

        // Cancelling the earlier timeout leaves only the latest command under watch.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Post the UI updating code to our Handler
                h.post(new Runnable() {

                    @Override
                    public void run() {

                        timer.cancel();
                        // A timeout also stops the longer watchdog, so only the error dialog
                        // remains.
                        maxTimerStop();

                        if (commOK == false) {
                            System.out.println("Communication Error!");
                            txtStatusMsg.setText("Communication Error!");
                            if (dataLog) {
                                Serialdatalog = Serialdatalog + "\n Communication Error \n";
                            }
                            communicationError();
                        }
                        commOK = true;
                        timer.purge();
                    }
                });
            }

        };

        timer.schedule(task, Common.COMMAND_TIMEOUT);
        // Cleared only after the timeout is scheduled; the reply parsers set it back to true and
        // cancel timer.
        commOK = false;

        // Before a new echo is queued, a stale queue is dropped unless its head is 02, which keeps
        // the echo of 2 waiting while 24 is sent 200 ms later. Example: [02] then send 24 gives
        // [02, 24]; [20] then send 21 gives [21].
        if ((Command == 62 || Command == 24 || Command == 7 || Command == 30 || Command == 20 || Command == 21) && echoData.size() > 0) {

            if (!echoData.get(0).equals("02")) {
                echoData.clear();
            }

        }

        // commands whose echo is expected back from the machine
        if (Command == 2
                || Command == 62
                || Command == 24
                || Command == 7
                || Command == 20
                || Command == 21) {
            // %02d pads to two digits, so 2 is queued as "02" and 24 as "24", matching the first
            // two reply characters; 19 and 30 are not queued here.
            echoData.add(String.format("%02d", Command));
        }

        // Over TCP the command always goes to the client; over USB it is dropped when the service
        // is unbound or not connected, and the armed timeout then reports the error.
        if (wifi) {
            networktask.SendCommand(Command);

            if (dataLog) {
                Serialdatalog = Serialdatalog + "\n Command Send : ";
                Serialdatalog = Serialdatalog + " [" + Common.getTimeFormatHHmmss() + "] ~";
            }
        } else {
            if (usbService != null && usbService.IsConnected()) {
                machineComm.SendCommand(Command);
            }
        }


    }

    /**
     * Starts the job from can 1: empties the link's receive buffer, clears all per-can state and
     * progress, requests the can check and starts the watchdog.
     */
    private void DoStartDispense() {
        lstCanOver.clear();
        if (wifi) {
            networktask.ClearBuffer();
        } else {
            machineComm.ClearBuffer();
        }

        manualSent = false;
        canOver = "";
        canForceRemoval = "";
        canPresent = false;
        canNumber = dispenseData.CanNumber;
        canSlipped = false;
        doorIsOpen = false;
        dicCanOver = new HashMap<Integer, String>();

        // Can numbering is one-based, so 1 is the can now being filled.
        cansDispensed = 1;
        resetDispenseQuantities();

        checkCanPresence();

        maxTimerReset();

    }

    /**
     * With can sensing, sends 2 and then 24 after 200 ms; the 24 is posted to the UI thread.
     * manualSent blocks a second pair until automaticDispense, the Restart button or the no-can
     * dialog clears it. Without sensing, the can is assumed present.
     */
    private void checkCanPresence() {
        if (useCanPresent) {
            canOver = "";
            canForceRemoval = "";
            canPresent = false;

            if (!manualSent) {
                manualSent = true;
                doCommand(2);
                // A local Timer supplies the 200 ms delay, so the reply timeout armed by
                // doCommand(2) stays in the timer field until doCommand(24) replaces it.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        timer.cancel();
                        h.post(new Runnable() {

                            @Override
                            public void run() {
                                // check can present
                                doCommand(24);
                                if (dataLog) {
                                    Serialdatalog = Serialdatalog + "\n Machine Command : Check Can Present \n";
                                }
                            }
                        });

                    }

                }, 200);
            }
        } else {
            canPresent = true;
            automaticDispense();
        }


    }

    /**
     * Watchdog over a whole exchange: unless stopped within MAX_COMMAND_TIMEOUT, it cancels both
     * timers and offers to reset the machine. Each call makes a new Timer without stopping the
     * previous one, so callers run maxTimerStop first, directly or through maxTimerReset.
     */
    private void maxTimerStart() {
        timer2 = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                h2.post(new Runnable() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        timer.cancel();
                        System.out.println("Communication Error! No response received from machine");
                        txtStatusMsg.setText("Communication Error!");
                        startHome();

                    }
                });

            }
        };

        timer2.schedule(tt, MachineComm.MAX_COMMAND_TIMEOUT);
    }

    private void maxTimerStop() {
        if (timer2 != null) {
            timer2.cancel();
        }

    }

    private void maxTimerReset() {
        maxTimerStop();
        maxTimerStart();
    }

    /**
     * Clears the echo queue, because a pending echo keeps serialDatav2 from reading any event
     * code, and offers OK to return the buttons to the ready state.
     */
    private void communicationError() {

        maxTimerStop();
        echoData.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Communication Error!");
        if (wifi) {
            builder.setMessage("Check that the Machine is Switched ON and the Wifi is connected.");
        } else {
            builder.setMessage("Check that the Machine is Switched ON and the USB Cable is connected.");
        }
        if (dataLog) {
            Serialdatalog = Serialdatalog + "\n Machine Command: Communication Error \n";
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Common.enableButton(btnStart, true);
                Common.enableButton(btnContinue, false);
                Common.enableButton(btnRestart, false);
                Common.enableButton(btnEmergencyStop, false);
                Common.enableButton(btnClose, false);
                rdoAgitatorOff.setEnabled(true);
                rdoAgitatorOn.setEnabled(true);
                txtStatusMsg.setText("");
            }
        });
        builder.create().show();
    }

    /**
     * Shown by the watchdog: Yes sends 7 and No only clears the status. Exceptions while building
     * or showing the dialog are ignored.
     */
    private void startHome() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Reset Machine?");
            builder.setMessage("Ensure that the machine is Switched ON.");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    maxTimerStop();

                    txtStatusMsg.setText("");
                    // turn table motor on
                    doCommand(7);
                    if (dataLog) {
                        Serialdatalog = Serialdatalog + "\n Machine Command : Turn Table motor On \n";
                    }

                    formKeepOpen = false;

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    txtStatusMsg.setText("");
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
        } catch (Exception e) {

        }

    }

    /**
     * Reached on reply 67. OK clears manualSent so that checkCanPresence sends the check pair
     * again, this time with a fresh watchdog.
     */
    private void waitForCan() {
        canPresent = false;
        txtStatusMsg.setText("No Can Present.\r\nPlace a Can and click 'OK'");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Spectrum");
        builder.setMessage("No Can Present.\r\nPlace a Can and click 'OK'");

        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                manualSent = false;
                maxTimerReset();

                checkCanPresence();
            }
        });
        // Create the AlertDialog object and return it
        builder.create().show();
    }

    /**
     * Reached on reply 63. For repeated dispenses, automaticDispense runs 400 ms later through the
     * UI handler; otherwise it runs at once on the calling thread.
     */
    private void startDispense() {
        if (dispenseData.RepeatedDispense) {
            timerAutodispense = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Post the UI updating code to our Handler
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            automaticDispense();
                        }
                    });
                }
            };

            timerAutodispense.schedule(task, 400);
        } else {
            automaticDispense();
        }


    }

    /**
     * Called when a run completes. checkColourantDispensed books the run into the levels and
     * QtyDispensed, and if any colourant is still short the can is kept and the rest is dispensed
     * after 1 s with slip state cleared. Otherwise the user is asked to remove the can, and after
     * 12 minutes the can is treated as removed anyway.
     */
    private void waitCanRemove() {
        if (checkColourantDispensed() == false) {
            timerAutodispense = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Post the UI updating code to our Handler
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            canSlipped = false;
                            dicCanOver = new HashMap<Integer, String>();
                            automaticDispense();
                        }
                    });
                }
            };

            timerAutodispense.schedule(task, 1000);
            return;
        }

        txtStatusMsg.setText("Waiting for Can Removal");

        try {
            timerCanRemoval = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Post the UI updating code to our Handler
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            canRemoved();
                        }
                    });
                }
            };

            // 12 * 60 * 1000 = 720000 ms, which is 12 minutes.
            timerCanRemoval.schedule(task, 12 * 60 * 1000);
            alertCanRemovalBuilder = new AlertDialog.Builder(this);
            alertCanRemovalBuilder.setTitle("Spectrum");
            alertCanRemovalBuilder.setMessage("Waiting for can removal");
            alertCanRemovalBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // remove can
                    doCommand(30);
                    // For jobs with several cans, the per-can list is cleared before the next can;
                    // after the last can it stays on screen.
                    if (canNumber > 1 && cansDispensed < canNumber) {
                        dispensedCans = "Dispensed ";
                        txtDispensedata.setText("");

                    }

                    if (dataLog) {
                        Serialdatalog = Serialdatalog + "\n Machine Command : Remove Can \n";
                    }
                }
            });

            alertCanRemoval = alertCanRemovalBuilder.create();
            alertCanRemoval.setCancelable(false);
            alertCanRemoval.show();
        } catch (IllegalStateException ex) {
            System.out.println("Exception Occured: " + ex);

        }
    }

    /**
     * Reached from reply handling or from the 12-minute timer. Calling checkColourantDispensed
     * again books zero, because QtyToDispense was already cleared by the call in waitCanRemove.
     */
    private void canRemoved() {

        if (timerCanRemoval != null) {
            timerCanRemoval.cancel();
        }

        txtStatusMsg.setText("Can Removed");

        if (alertCanRemoval != null && alertCanRemoval.isShowing()) {
            alertCanRemoval.dismiss();
        }

        if (checkColourantDispensed() == false) {
            canSlipped = false;
            dicCanOver = new HashMap<Integer, String>();
            canRemovalRequired = false;
            automaticDispense();
        } else {
            // call for next can
            nextCan();
        }
    }

    /**
     * Forced-removal path (99 or 44): the can left during dispensing, so the machine is
     * emergency-stopped and Continue or Restart is offered.
     */
    private void canForceRemoved() {
        canOver = "";
        maxTimerReset();
        txtStatusMsg.setText("Can removed while dispensing. \r\nPlease place a Can");
        // 19 is queued here because doCommand does not queue it, and the queue is emptied first so
        // that this echo is the only one expected.
        echoData.clear();
        echoData.add(String.format("%02d", 19));
        // emergency stop
        doCommand(19);
        if (dataLog) {
            Serialdatalog = Serialdatalog + "\n Machine Command : Can Removed/ Emergency Stop \n";
        }
        Common.enableButton(btnStart, false);
        Common.enableButton(btnContinue, true);
        Common.enableButton(btnRestart, true);
        Common.enableButton(btnEmergencyStop, false);
        rdoAgitatorOff.setEnabled(false);
        rdoAgitatorOn.setEnabled(false);
        Common.enableButton(btnClose, false);
    }

    /**
     * Hardware-stop path (69). If dataDispensed starts with 75, the rest is a hex amount that
     * displayDispensed turns into text inside the alert; the watchdog is then restarted, and
     * Continue and Restart are enabled.
     */
    private void hardwareEmergencyStop() {
        String dispined = "";
        canOver = "";
        maxTimerStop();
        doorIsOpen = false;
        if (dataDispensed.length() > 0) {
            if (dataDispensed.substring(0, 2).equals("75")) {
                dataDispensed = dataDispensed.substring(2);
                dispined = "\n" + displayDispensed();
            }
        }
        showAlert("EMERGENCY STOP!!!" + dispined + "\nClick OK to continue");
        if (dataLog) {
            Serialdatalog = Serialdatalog + "\n Machine Command : Hardware Emergency Stop \n";
        }
        maxTimerStart();
        txtStatusMsg.setText("EMERGENCY STOP!!!");
        if (!underTesting) {
            Common.enableButton(btnClose, false);
            Common.enableButton(btnStart, false);
            Common.enableButton(btnContinue, true);
            Common.enableButton(btnRestart, true);
            Common.enableButton(btnEmergencyStop, false);
            rdoAgitatorOff.setEnabled(false);
            rdoAgitatorOn.setEnabled(false);

        }

    }

    /**
     * Ends a can. A shortfall is dispensed again into the same can; otherwise the job either
     * completes (saved, all buttons disabled) or asks for the next can. Example: canNumber 3 and
     * cansDispensed 1 show "Can 1 has been dispensed", raise cansDispensed to 2, and Next runs the
     * can check again.
     */
    private void nextCan() {
        canOver = "";
        dataDispensed = "";
        canStarted = false;
        dispensedCylinderCount = 0;
        maxTimerStop();

        if (checkColourantDispensed() == false) {
            canSlipped = false;
            dicCanOver = new HashMap<Integer, String>();
            automaticDispense();
            return;
        }

        String msg = "";

        if (cansDispensed == canNumber) {
            showAlert("All cans have been dispensed");

            if (cansDispensed > 1) {
                txtStatusMsg.setText("Total " + cansDispensed + " cans have been dispensed");
            } else {
                txtStatusMsg.setText("Single can has been dispensed");
            }
            txtNoofcans.setText(String.valueOf(cansDispensed));
            if (dataSaved == false) {
                SaveDispenseData();
            }

            if (!underTesting) {
                Common.enableButton(btnStart, false);
                Common.enableButton(btnContinue, false);
                Common.enableButton(btnRestart, false);
                Common.enableButton(btnEmergencyStop, false);
                Common.enableButton(btnClose, false);
                rdoAgitatorOff.setEnabled(false);
                rdoAgitatorOn.setEnabled(false);

            }

            canOver = "";
            canSlipped = false;
            dicCanOver = new HashMap<Integer, String>();
        } else if (cansDispensed < canNumber) {
            canOver = "";
            canSlipped = false;
            dicCanOver = new HashMap<Integer, String>();

            msg = "Can " + cansDispensed + " has been dispensed. \r\nPlace a New Can & Click 'Next' to start dispensing the next can";
            txtStatusMsg.setText("Dispensed Can: " + cansDispensed);
            txtNoofcans.setText(String.valueOf(cansDispensed));
            cansDispensed++;
            // Zeroes the progress so that the next can receives the full TotalToDispense.
            resetDispenseQuantities();


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Spectrum");
            builder.setMessage(msg);

            builder.setCancelable(false);
            builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    // maxTimerStop ran on entry to nextCan, so starting without a reset does not
                    // leave two watchdogs.
                    maxTimerStart();
                    checkCanPresence();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Common.enableButton(btnStart, true);
                    Common.enableButton(btnContinue, false);
                    Common.enableButton(btnRestart, false);
                    Common.enableButton(btnEmergencyStop, false);
                    rdoAgitatorOff.setEnabled(true);
                    rdoAgitatorOn.setEnabled(true);
                    Common.enableButton(btnClose, false);
                    // Cancel undoes the increment, so cansDispensed is again the can just
                    // finished.
                    cansDispensed--;
                }
            });

            // Create the AlertDialog object and return it
            builder.create().show();
        }
    }

    /**
     * Plans the run, converts it to pulses and sends command 1 with 16 pulse counts and the
     * agitation time. checkCylinderQuantities returns only 0, -3 or -4, so the loop body runs at
     * most once: -3 (remove-can sent) and -4 (refill buttons shown) return, and 0 falls through to
     * the send.
     */
    private void automaticDispense() {
        int result = -1;
        // check quantites here
        dispensedCylinderCount = 0;
        // If canSlipped is already true, the check is skipped and the QtyToDispense values from
        // the interrupted run are sent again.
        while ((result == -1 || result == -4) && canSlipped == false) {
            result = checkCylinderQuantities();
            if (result == -3) {
                return;
            }
            if (result == 0) {
                Common.enableButton(btnStart, true);
                Common.enableButton(btnContinue, false);
                Common.enableButton(btnRestart, false);
                Common.enableButton(btnEmergencyStop, true);
                rdoAgitatorOn.setEnabled(false);
                rdoAgitatorOff.setEnabled(false);
                Common.enableButton(btnClose, false);
                layoutFillcolourbuttons.setVisibility(View.GONE);
                layoutDispenseButtons.setVisibility(View.VISIBLE);
                btnfillColourants.setVisibility(View.GONE);
                btnCancelDispense.setVisibility(View.GONE);
                Common.enableButton(btnfillColourants, false);
                Common.enableButton(btnCancelDispense, false);

            } else if (result == -4) {
                Common.enableButton(btnStart, false);
                Common.enableButton(btnContinue, false);
                Common.enableButton(btnRestart, false);
                Common.enableButton(btnEmergencyStop, false);
                rdoAgitatorOn.setEnabled(false);
                rdoAgitatorOff.setEnabled(false);
                Common.enableButton(btnClose, false);

                layoutDispenseButtons.setVisibility(View.GONE);
                layoutFillcolourbuttons.setVisibility(View.VISIBLE);
                btnfillColourants.setVisibility(View.VISIBLE);
                btnCancelDispense.setVisibility(View.VISIBLE);
                Common.enableButton(btnfillColourants, true);
                Common.enableButton(btnCancelDispense, true);
                return;
            }

        }
        // Clearing manualSent lets the next can check send its command pair.
        manualSent = false;
        CalculatePulses();

        // Command 1 carries parameters and is sent directly, so it arms its own reply timeout in
        // the same way as doCommand.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Post the UI updating code to our Handler
                h.post(new Runnable() {

                    @Override
                    public void run() {

                        timer.cancel();
                        maxTimerStop();

                        if (commOK == false) {
                            System.out.println("Communication Error!");
                            txtStatusMsg.setText("Communication Error!");
                            communicationError();
                        }
                        commOK = true;
                        timer.purge();
                    }
                });
            }
        };
        timer.schedule(task, Common.COMMAND_TIMEOUT);
        commOK = false;

        int agitateTime = 0;

        // The agitation time is sent as the last parameter and is 0 when the agitator is off.
        if (rdoAgitatorOn.isChecked()) {
            agitateTime = Common.SETUP_DETAILS.getAgitationTime();
        }
        canOver = "";
        dataDispensed = "";
        // From here on a shortage found by the next plan sends remove-can instead of offering a
        // refill.
        canRemovalRequired = true;
        canSlipped = false;
        doorIsOpen = false;
        canStarted = true;
        // Older expected echoes are dropped, leaving only the echo of 01 awaited.
        echoData.clear();
        // 1 = automatic dispense
        echoData.add(String.format("%02d", 1));
        if (wifi) {
            if (dataLog) {
                Serialdatalog = Serialdatalog + "\n Machine Command : Automatic dispense \n";
                Serialdatalog = Serialdatalog + " [" + Common.getTimeFormatHHmmss() + "] ~";
            }

            // pulses holds 16 entries from CalculatePulses, and index i is cylinder i + 1.
            networktask.SendCommand(1, pulses[0], pulses[1], pulses[2], pulses[3], pulses[4],
                    pulses[5], pulses[6], pulses[7], pulses[8], pulses[9], pulses[10],
                    pulses[11], pulses[12], pulses[13], pulses[14], pulses[15], String.valueOf(agitateTime));
        } else {
            if (usbService != null && usbService.IsConnected()) {
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command : Automatic dispense \n";
                }
                machineComm.SendCommand(1, pulses[0], pulses[1], pulses[2], pulses[3], pulses[4], pulses[5], pulses[6], pulses[7], pulses[8], pulses[9], pulses[10], pulses[11], pulses[12], pulses[13], pulses[14], pulses[15], String.valueOf(agitateTime));
            }
        }
        txtStatusMsg.setText("Dispensing Can Number " + Integer.toString(cansDispensed));

        if (!underTesting) {
            Common.enableButton(btnStart, false);
            Common.enableButton(btnContinue, false);
            Common.enableButton(btnRestart, false);
            Common.enableButton(btnEmergencyStop, true);
            rdoAgitatorOff.setEnabled(false);
            rdoAgitatorOn.setEnabled(false);

        }
    }

    /**
     * Strips the prefix of a stop report to reach a 75 marker followed by a hex amount, then shows
     * it in the emergency-stop alert. The first chain removes a leading 19 or the 1 of 174; the
     * second removes the 1 of 175, the 7 of 775, or the three leading characters of 81 or 82
     * followed by 174 or 175. Example: 197500003: becomes 7500003:, then 00003: for
     * displayDispensed.
     */
    private void displayRemainingColourant() {
        String dispensed = "";
        String msg = "";

        if (dataDispensed.length() > 0) {
            if (dataDispensed.startsWith("19")) {
                dataDispensed = dataDispensed.substring(2);
            } else if (dataDispensed.startsWith("174")) {
                dataDispensed = dataDispensed.substring(1);
            }
            if (dataDispensed.startsWith("175")) {
                dataDispensed = dataDispensed.substring(1);
            } else if (dataDispensed.startsWith("775")) {
                dataDispensed = dataDispensed.substring(1);
            } else if (dataDispensed.startsWith("81174")) {
                dataDispensed = dataDispensed.substring(3);
            } else if (dataDispensed.startsWith("81175")) {
                dataDispensed = dataDispensed.substring(3);
            } else if (dataDispensed.startsWith("82174")) {
                dataDispensed = dataDispensed.substring(3);
            } else if (dataDispensed.startsWith("82175")) {
                dataDispensed = dataDispensed.substring(3);
            }
            // Only a payload that now begins with 75 adds an amount line; a 74 payload shows the
            // alert alone.
            if (dataDispensed.substring(0, 2).equals("75")) {
                dataDispensed = dataDispensed.substring(2);
                dispensed = "\n" + displayDispensed();
            }
        }

        msg = "EMERGENCY STOP!!!" + dispensed + "\nClick OK to continue";
        showAlert(msg);
    }

    /**
     * Reads dataDispensed as a hex pulse count and empties it. The colourant looked up is the one
     * on cylinder dispensedCylinderCount + 1, the cylinder after the last one reported complete.
     * Its calibration factor converts pulses to a quantity q, the first number shown is
     * TotalToDispense − QtyDispensed − q, and the second is q.
     */
    private String displayDispensed() {
        int totaldispensed;
        double remaining = 0.0, remainingCancontain = 0.0;
        int index = -1;


        String msg = "";
        // the machine sends hex digits using the characters ':' to '?' for a to f
        dataDispensed = dataDispensed.replace(":", "a");
        dataDispensed = dataDispensed.replace(";", "b");
        dataDispensed = dataDispensed.replace("<", "c");
        dataDispensed = dataDispensed.replace("=", "d");
        dataDispensed = dataDispensed.replace(">", "e");
        dataDispensed = dataDispensed.replace("?", "f");
        // Integer.parseInt with radix 16 throws NumberFormatException if any character other than
        // a hex digit remains. Example: 00003a is 58.
        totaldispensed = Integer.parseInt(dataDispensed, 16);
        dataDispensed = "";

        DecimalFormat df = new DecimalFormat("#.##");

        // The result is an empty string when no colourant uses that cylinder.
        for (int Position = 0; Position < dispenseData.ColourantCount; Position++) {
            if (dispenseData.ColourantCylinderID[Position] == (dispensedCylinderCount + 1)) {

                double qtyRemaining = 0;
                Cursor cursor = DatabaseHelper.getInstance(this).GetCalibrationFactor(dispenseData.ColourantQty[Position],
                        dispenseData.ColourantCode[Position]);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    qtyRemaining = cursor.getDouble(0);
                }
                cursor.close();

                // Example: 58 pulses with factor 2 gives q = 29, so with total 100 and 0 dispensed
                // the text shows 71 and 29. Without a factor above zero, both numbers stay 0.
                if (qtyRemaining > 0) {
                    remainingCancontain = totaldispensed / qtyRemaining;
                    remaining = dispenseData.TotalToDispense[Position] - dispenseData.QtyDispensed[Position] - (remainingCancontain);
                }
                else{
                    remainingCancontain = 0;
                }
                index = Position;
                break;


            }
        }

        if (index != -1) {
            msg = "Last Colourant: " + dispenseData.ColourantCode[index] + " - Dispensed ";


            msg = msg + df.format(remaining);
            msg = msg + " , Remaining " + df.format(remainingCancontain);
        }

        return msg;
    }

    /**
     * USB reply parser. Each read is filtered, logged and tested as the echo of the current
     * command, then added to canForceRemoval or canOver by code lists. The accumulated strings are
     * then tested in a fixed priority order, and at most one event is handled per call.
     */
    public void serialData(String data) {
        String filtered = "", currentCommand = "";

        if (wifi) {
            currentCommand = TCPclient.currentCommandData;
        } else {
            currentCommand = MachineComm.currentCommandData;
        }

        // currentCommand is cut to its first character, so the echo test passes when the reply
        // starts with the full current command or with its first digit. Example: with 24 current,
        // 2463 cancels the timeout.
        if (currentCommand.length() >= 2) {
            currentCommand = currentCommand.substring(0, 1);
        }

        // Keeps letters, digits and the characters ':' to '?' that stand for hex digits, and drops
        // separators and control bytes.
        filtered = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");


        if (filtered.startsWith(MachineComm.currentCommandData) || filtered.startsWith(currentCommand)) {
            commOK = true;
            timer.cancel();
        }


        if (dataLog) {
            Serialdatalog = Serialdatalog + filtered + "~";
            txtFeedBack.setText(Serialdatalog);
        }

        // A leading 01 or 24 is removed when more follows, so 2463 becomes 63; a bare 01 or 24 is
        // kept as it is.
        if (filtered.startsWith("01") || filtered.startsWith("24")) {
            if (filtered.length() > 2) {
                filtered = filtered.substring(2);
            }
        }

        // Decides which reads belong to a stop report; once canForceRemoval starts with 69, and
        // whenever the current command is 19, every read is appended.
        if ((((canForceRemoval.equals("") || canForceRemoval.equals("9")) && (filtered.equals("9") || filtered.equals("99") || filtered.endsWith("839") || filtered.endsWith("8399")))
                || ((canForceRemoval.equals("") || canForceRemoval.equals("1")) && (filtered.equals("1") || filtered.equals("9") || filtered.equals("19") || filtered.equals("974") || filtered.equals("97") || filtered.equals("1974") || filtered.equals("174") || filtered.equals("175"))
                && (prevData.startsWith("8") == false) && (MachineComm.currentCommandData.equals("19")))
                || ((canForceRemoval.equals("") || canForceRemoval.equals("4")) && (filtered.equals("4") || filtered.equals("44"))) && (prevData.startsWith("8") == false) && (prevData.startsWith("7") == false)
                || ((canForceRemoval.equals("") || canForceRemoval.equals("6")) && (filtered.equals("6") || filtered.equals("9") || filtered.equals("69") || filtered.startsWith("697") || filtered.startsWith("97")))
                || canForceRemoval.startsWith("69")
                || (MachineComm.currentCommandData.equals("19"))

                )) {

            canForceRemoval += filtered;
            // A stop report in progress empties canOver so that its digits are not read as events.
            if ((canForceRemoval.startsWith("69") || canForceRemoval.startsWith("19")
                    || canForceRemoval.startsWith("175") || canForceRemoval.startsWith("174"))) {
                canOver = "";
            }
        }

        // Codes collected into canOver as events; a single digit after an 8 or a 7 is accepted so
        // that a split pair such as 8 then 3 joins into 83.
        if (filtered.equals("5") || filtered.equals("6") || filtered.equals("3") || filtered.equals("7") || filtered.equals("56") || filtered.equals("63") || filtered.equals("67") || filtered.equals("57")
                || filtered.equals("8") || filtered.equals("79") || filtered.equals("77")
                || ((filtered.equals("1")) && prevData.equals("8")) || filtered.equals("81")
                || ((filtered.equals("2")) && prevData.equals("8")) || filtered.equals("82")
                || ((filtered.equals("3")) && prevData.equals("8")) || filtered.equals("83")
                || ((filtered.equals("0")) && prevData.equals("8")) || filtered.equals("80")
                || ((filtered.equals("9")) && prevData.equals("7")) || filtered.equals("79")
                || filtered.equals("8283") || filtered.equals("7974") || filtered.equals("7975")
                || (filtered.equals("3") && (filtered.equals("057") || filtered.equals("05")))
                || ((filtered.equals("30")) && (filtered.equals("57") || filtered.equals("5")))
                ) {
            canOver += filtered;
            lstCanOver.add(canOver);
        }

        prevData = filtered;
        Log.d("CANOVER: ", canOver);
        Log.d("FORCE: ", canForceRemoval);

        // 56 ends a can and is acted on only while canStarted, leading to waitCanRemove or
        // nextCan. A trailing 56 is ignored after a 74 or 75 stop prefix, or when it ends in 856.
        if (canOver.startsWith("56") || (canOver.endsWith("56") && !canOver.startsWith("74") && !canOver.startsWith("174") && !canOver.startsWith("75") && !canOver.startsWith("175") && !canOver.endsWith("856"))) {
            canOver = "";
            canForceRemoval = "";

            if (canStarted) {

                canOver = "";
                canStarted = false;
                commOK = true;
                timer.cancel();

                if (useCanRemoval) {
                    waitCanRemove();
                } else {
                    nextCan();
                    Toast.makeText(DispenseActivity.this, "Next Can", Toast.LENGTH_LONG).show();
                }
            }
        } else if (canOver.startsWith("63") || canOver.endsWith("63")) {
            canOver = "";
            canForceRemoval = "";
            commOK = true;
            timer.cancel();
            canPresent = true;
            txtStatusMsg.setText("Starting Dispense");
            startDispense();

        } else if (canOver.startsWith("67") || canOver.endsWith("67")) {
            canOver = "";
            canForceRemoval = "";
            commOK = true;
            timer.cancel();
            canPresent = false;
            waitForCan();
            Toast.makeText(DispenseActivity.this, "Wait For Can", Toast.LENGTH_LONG).show();
        } else if ((canOver.endsWith("57") && !canOver.startsWith("175"))
                || (canOver.startsWith("357") && MachineComm.currentCommandData.equals("30"))
                || (canOver.startsWith("3057") && MachineComm.currentCommandData.equals("30"))
                ) {
            canOver = "";
            commOK = true;
            timer.cancel();
            canPresent = false;
            canRemoved();
            Toast.makeText(DispenseActivity.this, "Can Removed", Toast.LENGTH_LONG).show();

        } else if (canOver.startsWith("8581")
                || canOver.startsWith("81")) {
            canOver = "";
        } else if (canOver.startsWith("82")
                && ((canOver.equals("828") || canOver.equals("8283")) == false)) {
            canOver = "";
        } else if ((canOver.startsWith("83") || canOver.startsWith("8583") || canOver.endsWith("83") || canOver.endsWith("8583"))) {
            canOver = "";
            dispensedCylinderCount++;
            if (dispenseData.ColourantCount > 0) {
                nextDrops();
            }
        } else if (canOver.startsWith("80")) {
            canOver = "";
            canSlipped = true;

            valveReset();
        } else if (canOver.startsWith("79")) {
            canOver = "";
            doorIsOpen = true;
            doorOpen();
        } else if (canOver.startsWith("77")) {
            canOver = "";
            doorIsOpen = false;
            doorClose();
        } else if ((canForceRemoval.startsWith("99") && !MachineComm.currentCommandData.equals("19"))
                || (canForceRemoval.startsWith("8399") && !MachineComm.currentCommandData.equals("19"))
                || (canForceRemoval.startsWith("44")
                || canForceRemoval.startsWith("044")
                || canOver.endsWith("99")
                || canOver.endsWith("44"))) {

            dataDispensed = "";
            canForceRemoval = "";
            canOver = "";

            commOK = true;
            timer.cancel();

            if (!MachineComm.currentCommandData.equals("19")) {
                commOK = true;
                timer.cancel();
                canPresent = false;
                canForceRemoved();
                Toast.makeText(DispenseActivity.this, "Can Forcibly Removed", Toast.LENGTH_LONG).show();
            }
        } else if (canForceRemoval.startsWith("69") && canForceRemoval.length() == 10) {
            dataDispensed = canForceRemoval.substring(2);
            canForceRemoval = "";
            canOver = "";
            commOK = true;
            timer.cancel();

            if (!MachineComm.currentCommandData.equals("19")) {
                commOK = true;
                timer.cancel();
                canPresent = false;
                hardwareEmergencyStop();
                Toast.makeText(DispenseActivity.this, "Hardware Emergency Stop", Toast.LENGTH_LONG).show();
            }
        } else if (((canForceRemoval.startsWith("19") || canForceRemoval.startsWith("99")) && (canForceRemoval.length() == 10))
                || ((canForceRemoval.startsWith("174") || canForceRemoval.startsWith("175") || canForceRemoval.startsWith("775"))
                && (canForceRemoval.length() == 9))
                || ((canForceRemoval.startsWith("82174") || canForceRemoval.startsWith("82175")) && (canForceRemoval.length() == 11))
                || ((canForceRemoval.startsWith("81174") || canForceRemoval.startsWith("81175")) && (canForceRemoval.length() == 11))
        ) {
            if (canForceRemoval.startsWith("99")) {
                // A 99 prefix is rewritten to 19 so that displayRemainingColourant strips it like
                // any other 19.
                dataDispensed = canForceRemoval.replaceFirst("99", "19");
            } else {
                dataDispensed = canForceRemoval;
            }

            canForceRemoval = "";
            canOver = "";

            displayRemainingColourant();
            Toast.makeText(DispenseActivity.this, "Emergency Stop", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * TCP reply parser. Each read is appended to both buffers, and expected echoes are stripped
     * from the front of canOver in queue order. Only when no echo is pending are two-character
     * codes read from the front one at a time; each handler consumes its code, empties the buffer,
     * or stops to wait for more data.
     */
    public void serialDatav2(String data) {
        String filtered = "", currentCommand = "";

        // Here currentCommand is the full two-digit code; serialData cuts it to one digit.
        if (wifi) {
            currentCommand = TCPclient.currentCommandData;
        } else {
            currentCommand = MachineComm.currentCommandData;
        }

        if (dataLog) {
            Serialdatalog = Serialdatalog + " [" + Common.getTimeFormatHHmmss() + "] ~";
            Serialdatalog = Serialdatalog + data + "~";
            txtFeedBack.setText(Serialdatalog);
        }

        data = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        canForceRemoval += data;
        canOver += data;
        prevData = data;

        boolean Fired = true;

        // strip the echoes of the commands that were sent
        while (canOver.length() >= 2 && Fired && echoData.size() > 0) {

            // Example: with echoData [02, 24] and canOver 022463, both echoes are removed and 63
            // is left for the loop below, which treats it as can present.
            if (echoData.size() > 0 && canOver.length() >= 2 && echoData.get(0).equals(canOver.substring(0, 2))) {
                echoData.remove(0);
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
                timer.purge();
                if (dataLog) {
                    Serialdatalog = Serialdatalog + "ECHOOK [" + Common.getTimeFormatHHmmss() + "] ~";
                }
                Fired = true;
            } else {
                Fired = false;
            }

        }

        // If an echo is still pending, the loop below does not run and the data waits in canOver
        // for the next read.
        Fired = true;

        while (canOver.length() >= 2 && Fired && echoData.size() == 0) {

            String FiredCommand = canOver.substring(0, 2);

            // A 56 while no can is running still empties both buffers, so the loop ends on the
            // length check.
            if (FiredCommand.equals("56")) {
                Fired = true;
                canOver = "";
                canForceRemoval = "";

                if (canStarted) {
                    canOver = "";
                    canStarted = false;
                    commOK = true;
                    timer.cancel();

                    if (useCanRemoval) {
                        waitCanRemove();
                    } else {
                        nextCan();
                        Toast.makeText(DispenseActivity.this, "Next Can", Toast.LENGTH_LONG).show();
                    }
                    continue;
                }
            } else if (FiredCommand.equals("63")) {
                Fired = true;
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = true;
                txtStatusMsg.setText("Starting Dispense");
                startDispense();
                continue;
            } else if (FiredCommand.equals("67")) {
                Fired = true;
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                waitForCan();
                Toast.makeText(DispenseActivity.this, "Wait For Can", Toast.LENGTH_LONG).show();
                continue;
            } else if (FiredCommand.equals("30") && currentCommand.equals("30") ) {
                Fired = true;
                canOver = canOver.substring(2);
                commOK = true;
                timer.cancel();
                continue;
            } else if ((currentCommand.equals("30") && (FiredCommand.equals("57") || (FiredCommand.equals("35") && canOver.startsWith("357"))))
                     || (currentCommand.equals("01") && FiredCommand.equals("57")  )   ) {
                Fired = true;
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();
                canPresent = false;
                canRemoved();
                Toast.makeText(DispenseActivity.this, "Can Removed", Toast.LENGTH_LONG).show();
                continue;
            } else if (FiredCommand.equals("85")) {
                Fired = true;
                canOver = canOver.substring(2);
                continue;
            } else if (FiredCommand.equals("81")) {
                Fired = true;
                canOver = canOver.substring(2);
                continue;
            } else if (FiredCommand.equals("82")) {
                Fired = true;
                canOver = canOver.substring(2);
                continue;
            } else if (FiredCommand.equals("83")) {
                Fired = true;
                canOver = canOver.substring(2);
                dispensedCylinderCount++;
                if (dispenseData.ColourantCount > 0) {
                    nextDrops();
                }
                continue;
            } else if (canOver.startsWith("80")) {
                Fired = true;
                canOver = canOver.substring(2);
                canSlipped = true;
                doorIsOpen = false;

                valveReset();
                continue;
            } else if (canOver.startsWith("79")) {
                Fired = true;
                canOver = "";
                doorIsOpen = true;
                doorOpen();
                continue;
            } else if (canOver.startsWith("77")) {
                Fired = true;
                canOver = "";
                doorIsOpen = false;
                doorClose();
                continue;
            } else if ((FiredCommand.equals("99") && !currentCommand.equals("19")) || (FiredCommand.equals("44"))) {
                Fired = true;
                dataDispensed = "";
                canOver = "";
                canForceRemoval = "";
                commOK = true;
                timer.cancel();

                if (!currentCommand.equals("19")) {
                    commOK = true;
                    timer.cancel();
                    canPresent = false;
                    canForceRemoved();
                    Toast.makeText(DispenseActivity.this, "Can Forcibly Removed", Toast.LENGTH_LONG).show();
                }
                continue;
            } else if (FiredCommand.equals("69")) {
                // The timeout is cancelled as soon as 69 is seen. Fewer than 10 characters stops
                // the loop to wait for the rest; otherwise canOver keeps everything after 69, and
                // that becomes dataDispensed.
                commOK = true;
                timer.cancel();
                if (canOver.length() >= 10) {
                    Fired = true;
                    canOver = canOver.substring(2);
                    if (!currentCommand.equals("19")) {
                        commOK = true;
                        timer.cancel();
                        dataDispensed = canOver;
                        canPresent = false;
                        hardwareEmergencyStop();
                        Toast.makeText(DispenseActivity.this, "Hardware Emergency Stop", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Fired = false;
                }

            } else if ((FiredCommand.equals("74") || FiredCommand.equals("75")) && doorIsOpen) {
                // With the door open, a complete 74 or 75 report of 8 characters is discarded, and
                // a shorter one waits for more data.
                if (canOver.length() >= 8) {
                    Fired = true;
                    canForceRemoval = "";
                    canOver = "";
                    continue;
                } else {
                    Fired = false;
                    break;
                }
            } else if ((FiredCommand.equals("74") || FiredCommand.equals("75") || (FiredCommand.equals("17") || FiredCommand.equals("19")) && currentCommand.equals("19"))
                    && ((FiredCommand.equals("19") && canOver.length() >= 10) || (FiredCommand.equals("17") && canOver.length() >= 9) || ((FiredCommand.equals("74") || FiredCommand.equals("75")) && canOver.length() >= 8))) {
                Fired = true;
                commOK = true;
                timer.cancel();
                dataDispensed = canOver;
                canForceRemoval = "";
                canOver = "";
                displayRemainingColourant();
                Toast.makeText(DispenseActivity.this, "Emergency Stop", Toast.LENGTH_LONG).show();
                continue;
            } else {
                // Any other leading pair stops parsing; it stays in canOver and is read again when
                // the next data arrives.
                Fired = false;
                break;
            }
        }
    }

    /**
     * Non-cancelable information dialog whose OK button only closes it.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Spectrum");
        builder.setMessage(msg);

        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        });

        // Create the AlertDialog object and return it
        builder.create().show();

    }

    /**
     * Shows an OK/No dialog, then loops until a button callback sets answer, returning -1 for OK
     * or -2 for No.
     */
    private int showFillCansAlert(String msg) {
        answer = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Spectrum");
        builder.setMessage(msg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                answer = -1;

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                answer = -2;
            }
        });
        builder.create().show();
        // wait until one of the buttons sets the answer
        while (answer == 0) {
        }

        return answer;
    }

    /**
     * Writes one history row for the job with shade, base, can size, formula and all 16 colourant
     * codes and quantities, using cansDispensed as the can count and a new random GUID; customer
     * fields and keys are stored empty. ColourantCode and ColourantQty must have 16 entries, and
     * dataSaved is set only when the insert reports success.
     */
    private void SaveDispenseData() {
        DatabaseHelper dbHandler = DatabaseHelper.getInstance(this);
        History history = new History();
        history.setShadeID(dispenseData.ShadeID);
        history.setCustomShadeID(dispenseData.CustomShadeID);
        history.setCanSizeID(dispenseData.CanSizeID);
        history.setCanUnitID(dispenseData.CanUnitID);
        history.setCanNumber(String.valueOf(cansDispensed));
        history.setProduct(dispenseData.Product);
        history.setSubProduct(dispenseData.SubProduct);
        history.setShade(dispenseData.ShadeName);
        history.setShadeCode(dispenseData.ShadeCode);
        history.setCustomerName("");
        history.setCustomerPhoneNo("");
        history.setKey1("");
        history.setKey2("");
        history.setCanSize(dispenseData.CanSize);
        history.setBaseID(dispenseData.BaseID);
        history.setFormulation(dispenseData.Formulation);
        history.setUnitID(1);
        history.setShadeedit(dispenseData.ShadeEdit);
        history.setColourant1Code(dispenseData.ColourantCode[0]);
        history.setColourant2Code(dispenseData.ColourantCode[1]);
        history.setColourant3Code(dispenseData.ColourantCode[2]);
        history.setColourant4Code(dispenseData.ColourantCode[3]);
        history.setColourant5Code(dispenseData.ColourantCode[4]);
        history.setColourant6Code(dispenseData.ColourantCode[5]);
        history.setColourant7Code(dispenseData.ColourantCode[6]);
        history.setColourant8Code(dispenseData.ColourantCode[7]);
        history.setColourant9Code(dispenseData.ColourantCode[8]);
        history.setColourant10Code(dispenseData.ColourantCode[9]);
        history.setColourant11Code(dispenseData.ColourantCode[10]);
        history.setColourant12Code(dispenseData.ColourantCode[11]);
        history.setColourant13Code(dispenseData.ColourantCode[12]);
        history.setColourant14Code(dispenseData.ColourantCode[13]);
        history.setColourant15Code(dispenseData.ColourantCode[14]);
        history.setColourant16Code(dispenseData.ColourantCode[15]);
        history.setColourant1Qty(dispenseData.ColourantQty[0]);
        history.setColourant2Qty(dispenseData.ColourantQty[1]);
        history.setColourant3Qty(dispenseData.ColourantQty[2]);
        history.setColourant4Qty(dispenseData.ColourantQty[3]);
        history.setColourant5Qty(dispenseData.ColourantQty[4]);
        history.setColourant6Qty(dispenseData.ColourantQty[5]);
        history.setColourant7Qty(dispenseData.ColourantQty[6]);
        history.setColourant8Qty(dispenseData.ColourantQty[7]);
        history.setColourant9Qty(dispenseData.ColourantQty[8]);
        history.setColourant10Qty(dispenseData.ColourantQty[9]);
        history.setColourant11Qty(dispenseData.ColourantQty[10]);
        history.setColourant12Qty(dispenseData.ColourantQty[11]);
        history.setColourant13Qty(dispenseData.ColourantQty[12]);
        history.setColourant14Qty(dispenseData.ColourantQty[13]);
        history.setColourant15Qty(dispenseData.ColourantQty[14]);
        history.setColourant16Qty(dispenseData.ColourantQty[15]);
        history.setCommunicationGUID(UUID.randomUUID().toString());

        if (dbHandler.SaveDispenseHistory(history)) {
            dataSaved = true;
        }
    }

    /**
     * Back closes the screen like Close: timers and the TCP client are stopped, history is saved
     * if needed and the log is written.
     */
    @Override
    public void onBackPressed() {

        if (timer != null) {
            timer.cancel();
        }

        if (timer2 != null) {
            timer2.cancel();
        }

        maxTimerStop();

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

        if (dataSaved == false) {
            if (cansDispensed > 0) {
                SaveDispenseData();
            }
        }

        saveLog();

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the wake lock acquired in onCreate.
        mWakeLock.release();

    }

    /**
     * Returns the index of the first element equal to match, or 15 when none matches.
     */
    private int positionOfArray(int[] myArray, int match) {
        for (int I = 0; I < myArray.length; I++) {
            if (match == myArray[I]) {
                return I;
            }
        }

        return 15;
    }

    /**
     * Every menu item, including the home arrow, closes the screen the same way Close does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        maxTimerStop();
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

        if (dataSaved == false) {
            if (cansDispensed > 0) {
                SaveDispenseData();
            }
        }

        saveLog();

        if (timer != null) {
            timer.cancel();
        }

        if (timer2 != null) {
            timer2.cancel();
        }
        finish();
        return true;
    }

    /**
     * Zeroes both planned and dispensed amounts, so the next plan starts from the full
     * TotalToDispense.
     */
    private void resetDispenseQuantities() {
        for (int Position = 0; Position < dispenseData.ColourantCount; Position++) {
            dispenseData.QtyToDispense[Position] = 0.00;
            dispenseData.QtyDispensed[Position] = 0.00;
        }
    }

    /**
     * Writes each colourant's pending QtyToDispense to the level table by code. With system unit 6
     * and a quantity per shot set, shots are converted first, so 4 shots at 0.5 each writes 2.0.
     * Calling it twice writes the same amounts twice unless QtyToDispense is cleared in between,
     * as checkColourantDispensed does.
     */
    private void updateColourantLevels() {
        boolean result = false;
        double dispensedQty = 0.0;
        double qTodispense = 0.0;

        DatabaseHelper dbHandler = DatabaseHelper.getInstance(this);
        for (int position = 0; position < dispenseData.ColourantCount; position++) {
            qTodispense = dispenseData.QtyToDispense[position];
            dispensedQty = qTodispense;
            if (Common.SETUP_DETAILS.getQuantityPerShot() > 0 && Common.SETUP_DETAILS.getSystemUnitID() == 6)
                dispensedQty = qTodispense * Common.SETUP_DETAILS.getQuantityPerShot();

            result = dbHandler.UpdateCurrentlevel(dispenseData.ColourantCode[position], dispensedQty, 1);
            if (result) {
                updateColourantQtyTest = dispensedQty;
                Serialdatalog = Serialdatalog + "\n updateColourantQtyTest " + updateColourantQtyTest + " \n";
            }
        }
    }

    /**
     * Books the finished run: levels are updated, and each QtyToDispense is moved into
     * QtyDispensed and zeroed. Returns true only when every colourant has reached its total, and
     * sets canRemovalRequired to the opposite. Example: total 10, dispensed 6 and planned 4 gives
     * 10, so the result is true.
     */
    private boolean checkColourantDispensed() {
        boolean result = true;

        updateColourantLevels();

        for (int Position = 0; Position < dispenseData.ColourantCount; Position++) {
            dispenseData.QtyDispensed[Position] += dispenseData.QtyToDispense[Position];
            dispenseData.QtyToDispense[Position] = 0;

            if ((dispenseData.TotalToDispense[Position] - dispenseData.QtyDispensed[Position]) > 0) {
                result = false;
            }
        }

        if (result == false) {
            canRemovalRequired = true;
        } else {
            canRemovalRequired = false;
        }

        return result;
    }

    /**
     * Plans the next run by capping each colourant's remainder at what its cylinder can supply.
     * Returns 0 when every colourant with a remainder gets some. If any gets none, it returns -3
     * when canRemovalRequired is set (remove-can 30 is sent with its own timeout), otherwise -4.
     * Example: remainder 5 with only 3 available plans 3.
     */
    private int checkCylinderQuantities() {
        int result = 0;
        double decimalRemaining = 0;

        double dispensedQty = 0;
        String msg = "";
        Cylno = "";
        for (int Position = 0; Position < dispenseData.ColourantCount; Position++) {
            decimalRemaining = dispenseData.TotalToDispense[Position] - dispenseData.QtyDispensed[Position];

            if (decimalRemaining > 0) {
                dispensedQty = CanDispense(dispenseData.ColourantCylinderID[Position], decimalRemaining);

                if (dispensedQty <= 0) {
                    // Math.round shows the missing amount as a whole number, so 2.6 shows as 3.
                    msg += "\n" + dispenseData.ColourantCode[Position] + ": " + Math.round(decimalRemaining);
                    dispenseData.QtyToDispense[Position] = (double) 0;
                    Cylno += dispenseData.ColourantCylinderID[Position] + ",";
                } else {
                    dispenseData.QtyToDispense[Position] = dispensedQty;
                }
            }
        }

        if (msg != "") {
            if (canRemovalRequired) {
                timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        // Post the UI updating code to our Handler
                        h.post(new Runnable() {

                            @Override
                            public void run() {

                                timer.cancel();
                                maxTimerStop();

                                if (commOK == false) {
                                    System.out.println("Communication Error!");
                                    txtStatusMsg.setText("Communication Error!");
                                    communicationError();
                                }
                                commOK = true;
                            }
                        });
                    }
                };
                timer.schedule(task, Common.COMMAND_TIMEOUT);
                commOK = false;
                // 30 = remove can
                if (wifi) {
                    if (dataLog) {
                        Serialdatalog = Serialdatalog + "\n Machine Command : Remove Can \n";
                    }
                    networktask.SendCommand(30);
                } else {
                    if (usbService != null && usbService.IsConnected()) {
                        if (dataLog) {
                            Serialdatalog = Serialdatalog + "\n Machine Command : Remove Can \n";
                        }
                        machineComm.SendCommand(30);
                    }
                }
                result = -3;
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * Usable level is the stored level minus the cylinder minimum from fetchMaxMinLevel. Returns
     * the whole remainder when the usable level covers it, only what is usable when it does not,
     * and 0 when nothing is usable. In shot units the comparison is made in volume and the result
     * converted back: level 50, minimum 10 and 30 shots at 2 each need 60 but 40 is usable, so 20
     * shots are returned.
     */
    public double CanDispense(int cylinderID, double decimalRemaining) {
        DatabaseHelper dbHandler = DatabaseHelper.getInstance(this);
        Cursor rs = dbHandler.GetCurrentlevel(cylinderID);
        rs.moveToFirst();
        double dispenseQuantity = 0;
        double currentLevel = rs.getDouble(0);
        rs.close();
        double maxMinLevel = fetchMaxMinLevel(cylinderID);
        currentLevel = currentLevel - maxMinLevel;
        double quantityPerShot = Common.SETUP_DETAILS.getQuantityPerShot();
        double tmpdecimalRemaining = decimalRemaining;
        if (Common.SETUP_DETAILS.getSystemUnitID() == 6 && quantityPerShot > 0)
            tmpdecimalRemaining = decimalRemaining * quantityPerShot;
        if (currentLevel <= 0) {
            dispenseQuantity = 0;
        } else {
            if (currentLevel >= tmpdecimalRemaining) {
                dispenseQuantity = decimalRemaining;
            } else {
                if (Common.SETUP_DETAILS.getSystemUnitID() == 6 && quantityPerShot > 0)
                    dispenseQuantity = currentLevel / quantityPerShot;
                else
                    dispenseQuantity = currentLevel;
            }
        }

        return dispenseQuantity;
    }

    /**
     * The minimum is column 1 of the first row, or 0 when the cylinder has no row.
     */
    private double fetchMaxMinLevel(int cylinderID) {
        Double minLevel = 0.0;
        DatabaseHelper dbHandler = DatabaseHelper.getInstance(this);

        Cursor rs = dbHandler.GetMaxMinlevel(cylinderID);
        if (rs.getCount() > 0) {
            rs.moveToFirst();
            minLevel = rs.getDouble(1);
        }
        rs.close();

        return minLevel;
    }

    /**
     * Converts each colourant's QtyToDispense to pulses with the calibration factor for that
     * quantity, round(quantity × factor), stored at index cylinderID − 1. Cylinders with no
     * colourant or no factor row keep "0". Example: 2.5 units at factor 40 gives 100 pulses.
     */
    public void CalculatePulses() {
        double division = Common.SETUP_DETAILS.getQuantityPerShot();

        pulses = new String[16];
        for (int i = 0; i < pulses.length; i++) pulses[i] = "0";

        for (int position = 0; position < dispenseData.ColourantCount; position++) {
            double quantity = dispenseData.QtyToDispense[position];
            if (Common.SETUP_DETAILS.getSystemUnitID() == 6 && division > 0)
                quantity = quantity * division;

            DatabaseHelper dbHandler = DatabaseHelper.getInstance(DispenseActivity.this);
            Cursor rs = dbHandler.GetCalibrationFactor(quantity, dispenseData.ColourantCode[position]);
            if (rs.getCount() > 0) {
                rs.moveToFirst();
                int colourantPulses = (int) (Math.round(quantity * rs.getDouble(0)));

                // After a slip, cylinders already in dicCanOver get 0 pulses so they are not
                // dispensed twice.
                if (canSlipped) {
                    if (dicCanOver.containsKey(dispenseData.ColourantCylinderID[position])) {
                        colourantPulses = 0;
                    }
                }
                pulses[dispenseData.ColourantCylinderID[position] - 1] = String.valueOf(colourantPulses);

            }
            rs.close();
        }

        String msgPulse = "\nPulse ";
        for (int Position = 0; Position < pulses.length; Position++) {

            msgPulse = msgPulse + pulses[Position] + "~";
        }
        if (dataLog) {
            Serialdatalog = Serialdatalog + msgPulse;
        }

    }

    /**
     * Removes the same stop prefixes as displayRemainingColourant, but in a single chain, and
     * ignores the text from displayDispensed.
     */
    private void displayColourantDispensed() {
        if (dataDispensed.length() > 0) {
            if (dataDispensed.startsWith("19")) {
                dataDispensed = dataDispensed.substring(2);
            } else if (dataDispensed.startsWith("174")) {
                dataDispensed = dataDispensed.substring(1);
            } else if (dataDispensed.startsWith("175")) {
                dataDispensed = dataDispensed.substring(1);
            } else if (dataDispensed.startsWith("81174")) {
                dataDispensed = dataDispensed.substring(3);
            } else if (dataDispensed.startsWith("81175")) {
                dataDispensed = dataDispensed.substring(3);
            } else if (dataDispensed.startsWith("82174")) {
                dataDispensed = dataDispensed.substring(3);
            } else if (dataDispensed.startsWith("82175")) {
                dataDispensed = dataDispensed.substring(3);
            }
            if (dataDispensed.substring(0, 2) == "75") {
                dataDispensed = dataDispensed.substring(2);
                displayDispensed();
            }
        }
    }

    /**
     * Writes Serialdatalog to the log file and also as a command-log entry tagged with this class
     * name and the current time.
     */
    public void saveLog() {
        Common.SaveLogFile(Serialdatalog);
        Common.SaveCommandLog(DispenseActivity.this,
                new CommandLog("Machine Command", Serialdatalog, Common.FetchCurrentDateTime(), ActivityName));
    }

    /**
     * Runs for each completion code 83. dispensedCylinderCount is compared directly with cylinder
     * IDs, so after the third 83 the colourant on cylinder 3 is looked up. Its amount, already
     * dispensed plus this run, is added to the per-can text, and the cylinder is recorded in
     * dicCanOver for slip recovery.
     */
    public void nextDrops() {
        int index = -1;
        String dropsQty;
        txtDispensedColourants.setVisibility(View.VISIBLE);

        for (index = 0; index < dispenseData.ColourantCount; index++) {
            if (dispenseData.ColourantCylinderID[index] == dispensedCylinderCount) {
                break;
            }
        }
        // Finishing the loop without a match leaves index equal to ColourantCount, which is mapped
        // to -1 so nothing is shown.
        if (index == dispenseData.ColourantCount) {
            index = -1;
        }

        if (index > -1) {
            DecimalFormat df = new DecimalFormat("#.##");
            dropsQty = String.valueOf(df.format(dispenseData.QtyDispensed[index] + dispenseData.QtyToDispense[index]));

            dispensedCans += "\nCan Number : " +
                    dispenseData.ColourantCylinderID[index] + " , " + dispenseData.ColourantCode[index] + " : " + dropsQty;
            txtDispensedata.setText(dispensedCans);

            if (!dicCanOver.containsKey(dispenseData.ColourantCylinderID[index])) {
                dicCanOver.put(dispenseData.ColourantCylinderID[index], dispenseData.ColourantCode[index]);
            }
        }

    }

    /**
     * Over USB, the service is started and bound on every resume and Start is enabled; onPause
     * unbinds it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wifi == false) {
            startService(AAUSBService.class, usbConnection, null); // Start UsbService(if it was not started before) and Bind it

            Common.enableButton(btnStart, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding follows the preference flag, whereas binding in onResume follows the wifi
        // field.
        if (PreferenceCommon.getInstance().getIsWifi() == 0) {
            unbindService(usbConnection);
        }
    }

    /**
     * Starts the service only if it is not already running, copying string extras into the intent,
     * then always binds so that onServiceConnected fires.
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


    /*
     * Notifications from UsbService will be received here.
     */
    private class MyHandler extends Handler {
        private final WeakReference<DispenseActivity> mActivity;

        public MyHandler(DispenseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // 0 = data received from the serial port
                if (msg.what == 0) {

                    byte[] arr = (byte[]) msg.obj;
                    String str = new String(arr, "UTF-8");
                    serialData(str);
                }
            } catch (Exception Ex) {

            }

        }
    }

    private void btnDoorClosed_Click() {

    }

    private void doorClose() {

    }

    private void doorOpen() {

    }

    /**
     * Slip path (80): the dialog's OK runs automaticDispense with canSlipped still true, so the
     * quantity check is skipped and CalculatePulses zeroes the cylinders already in dicCanOver.
     */
    private void valveReset() {
        showAlertMessage("Set valve and click OK to continue dispensing");
    }

    /**
     * Non-cancelable dialog whose OK button restarts the automatic dispense.
     */
    private void showAlertMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage(msg).setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                automaticDispense();
            }
        });

        // Create the AlertDialog object and return it
        builder.create().show();
    }
}
