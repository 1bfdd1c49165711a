/*
 * Runs a machine's start-up routine. onCreate reads the Wi-Fi flag and the purge and auto-recycle
 * flags from the database and holds a wake lock. It then sets up one button to purge, auto-recycle
 * or send the machine home. Each button action goes through doCommand, which starts a timeout
 * timer and sends code 2 once before the first command and again after each timeout. The command
 * itself goes over the TCP client when wifi is "true", and over the USB service otherwise. Replies
 * from either transport reach serialData, which cancels the timeout and moves the flow on: home
 * leads to agitator on, then to a delayed agitator off and "Machine Ready!", while a purge ends on
 * "Purge Completed".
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

public class MachineStartUpActivity extends AppCompatActivity{
    private static final String TAG = MachineStartUpActivity.class.getName();
    TextView txtMessage, txtFeedBack;
    Button btnPurge, btnClose;
    /**
     * Set once in onCreate. The btnPurge listener checks doPurge first, then doAutoRecycle, and
     * otherwise sends home.
     */
    boolean doPurge = false, doAutoRecycle = false;
    /**
     * Counts button presses. communicationError compares it with 3. doAgitatorOn sets it to 1000,
     * so any later timeout goes straight to the final branch, which shows Close.
     */
    int communcationAttempts = 0;
    /**
     * manualSent turns true once code 2 has gone out and is cleared only by a timeout. commOK is
     * false from the moment a command is sent until serialData sees a matching reply or the
     * timeout fires.
     */
    private boolean manualSent = false, commOK = true;
    /**
     * commData collects every cleaned reply chunk since the last command. commFeedback collects
     * chunks until a recognised code clears it.
     */
    private String commFeedback = "", commData = "";
    Timer timerComm, timerAgitator;
    /**
     * Prefixed to the purge quantity in the payloads of commands 13 and 4.
     */
    private final String allCylindersSelected ="01010101010101010101010101010101";
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Holds milliseconds after onCreate. For example, a setup value of 15 becomes 15000, and 0
     * becomes the 10-second default, 10000.
     */
    int agitatorTime = 0;
    TCPclient networktask;
    /**
     * Holds "true" or "false" and chooses the transport in doCommand, onResume and
     * communicationError.
     */
    String wifi = "false";
    Handler handlerComm = new Handler(), handlerAgitator = new Handler();
    private final MachineComm machineComm = new MachineComm();

    /**
     * Records sent commands and received replies, but only while dataLog is true. saveLog writes
     * it out when the screen closes.
     */
    public String Serialdatalog = "";
    private boolean dataLog = false;
    /**
     * Counts OK presses on the valve dialog, which serialData opens when the reply contains "80".
     */
    private int valveResetCount = 0;

    Handler handlerAgitatorOff = new Handler();
    /**
     * doAgitatorOff posts this agitatorTime ms after the agitator is confirmed. It sends code 11
     * and shows the ready state at once, without waiting for a reply to 11.
     */
    private Runnable runnableAgitatorOff = new Runnable() {

        @Override
        public void run() {

            txtMessage.setText("Agitator Off ....");
            doCommand(11);
            machineReady();

        }
    };

    // USB CONNECTION
    private AAUSBService usbService;
    /**
     * Created on the first USB connection and reused on later connections, so a rebind never
     * replaces it.
     */
    private MyHandler mHandler = null;

    /**
     * Gives the bound USB service to MachineComm and installs mHandler, so bytes from the USB link
     * reach serialData.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            usbService = ((AAUSBService.UsbBinder) arg1).getService();
            if (mHandler == null)
                mHandler = new MyHandler(MachineStartUpActivity.this);
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing this makes doCommand skip USB sends. The command timeout then reports the
            // error.
            usbService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_start_up);
        initiateView();
        //get wifi details
        DatabaseHelper dh = DatabaseHelper.getInstance(this);
        Cursor cwifi = dh.GetWIFI();
        // Assumes GetWIFI returns at least one row. A value other than 0 or 1 leaves wifi at "false".
        cwifi.moveToFirst();
        int iwifi = cwifi.getInt(0);
        cwifi.close();
        if (iwifi == 1)
        {
            // A TCP client is created only when both the IP address and the port are non-empty.
            // Otherwise wifi stays "false", and the screen uses the USB path even though Wi-Fi is
            // selected.
            if (!PreferenceCommon.getInstance().getIPAddress().equals("") && !PreferenceCommon.getInstance().getPort().equals("")) {
                wifi = "true";
                // Text received over TCP goes into serialData, the same entry point that MyHandler
                // uses for USB bytes.
                networktask = new TCPclient(getApplicationContext(), new TCPclient.OnEventListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        serialData(s);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, new TCPclient.OnEventNetworkSetup<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(getApplicationContext(), "Wifi Connected", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "Wifi Not Connected: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                networktask.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            }
        }else if (iwifi == 0)
        {
            wifi = "false";
        }
        //get common settings
        Common.getSetup(this);
        agitatorTime = Common.SETUP_DETAILS.getAgitationTime();
        if (agitatorTime == 0)
            agitatorTime = 10;

        agitatorTime *= 1000;
        Log.d(TAG, "onCreate: " + agitatorTime);
        DatabaseHelper dbh = DatabaseHelper.getInstance(this);
        // Column 0 is read as the purge counter and column 1 as the auto-recycle flag. Like
        // GetWIFI, this assumes the cursor has a row.
        Cursor c = dbh.GetAutoPurgeTrack();
        c.moveToFirst();
        int iOut = c.getInt(0);
        int iAutoRecycle = c.getInt(1);
        c.close();

        clickEvent();
        // The feedback view is shown only when both saveLogStatus and DEBUGGING are true. When
        // saveLogStatus is false, the layout's own visibility is left as it is.
        if (Common.saveLogStatus) {
            if (Common.DEBUGGING) {
                txtFeedBack.setVisibility(View.VISIBLE);
            } else {
                txtFeedBack.setVisibility(View.GONE);
            }
        }
        // WAKE LOCK
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock, taken without a timeout, keeps the screen on during the routine.
        // onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        // Writes the home time and reloads Common's setup before any home command has been sent.
        updateLastHomeTime();

        //check if purge is needed
        if (iOut > 0) {
            if (Common.requireStartupPurge()) {
                doPurge = true;
                txtMessage.setText("Purge needs to be carried out.\r\nCheck that the machine is switched on and Click \"Purge\" to start the process");
                Common.enableButton(btnPurge, true);
                btnPurge.setVisibility(View.VISIBLE);
            } else {
                if ((iAutoRecycle == 1) && (!Common.AUTO_RECYCLE_FUNCTION)) {
                    doAutoRecycle = true;
                    txtMessage.setText("Machine needs to AutoRecycle.\r\nCheck that the machine is switched on and Click \"AutoRecycle\" to start the process");
                    btnPurge.setText("AutoRecycle");
                    Common.enableButton(btnPurge, true);
                    btnPurge.setVisibility(View.VISIBLE);
                } else {
                    txtMessage.setText("Machine needs to move to home position.\r\nCheck that the machine is switched on and Click \"Home\" to start the process");
                    btnPurge.setText("Home");
                    Common.enableButton(btnPurge, true);
                    btnPurge.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            if ((iAutoRecycle == 1) && (!Common.AUTO_RECYCLE_FUNCTION)) {
                doAutoRecycle = true;
                txtMessage.setText("Machine needs to AutoRecycle.\r\nCheck that the machine is switched on and Click \"AutoRecycle\" to start the process");
                btnPurge.setText("AutoRecycle");
                Common.enableButton(btnPurge, true);
                btnPurge.setVisibility(View.VISIBLE);
            } else {
                txtMessage.setText("Machine needs to move to home position.\r\nCheck that the machine is switched on and Click \"Home\" to start the process");
                btnPurge.setText("Home");
                Common.enableButton(btnPurge, true);
                btnPurge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both buttons start hidden and disabled. onCreate then reveals btnPurge, and btnClose appears
     * only once the routine ends or fails.
     */
    private void initiateView() {
        txtMessage = findViewById(R.id.txtMessage);
        btnPurge = findViewById(R.id.btnPurge);
        btnClose = findViewById(R.id.btnClose);

        btnPurge.setEnabled(false);
        btnPurge.setVisibility(View.GONE);
        btnClose.setEnabled(false);
        btnClose.setVisibility(View.GONE);

        txtFeedBack = findViewById(R.id.txtFeedBack);
    }

    private void clickEvent() {
        // Purge is checked before auto-recycle. If neither flag is set, the button sends home.
        btnPurge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (doPurge)
                    doPurge();
                else if (doAutoRecycle)
                    doAutoRecycle();
            else
                doHome();
        }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The TCP client is stopped only when the stored preference says Wi-Fi. The
                // pending timeout is cancelled so communicationError cannot run after the screen
                // closes. saveLog still runs after finish(), because finish() does not end this
                // method.
                if ((PreferenceCommon.getInstance().getWifiConnection().equals("true"))) {
                    try {
                        networktask.stopClient();
                        if (Common.DEBUGGING)
                            Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (timerComm != null) {
                    timerComm.cancel();
                }
                finish();

                //write text log file
                saveLog();
            }

        });
    }

    /**
     * The timeout task runs on a Timer thread and posts back through handlerComm, which was
     * created with the activity and so runs on the main thread. On timeout it cancels the timer,
     * marks commOK, clears manualSent so the next command resends code 2, and shows the error.
     */
    private void doCommand(int cmd)
    {
        // Each call replaces timerComm, so later cancel() calls reach only the newest timer.
        timerComm = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handlerComm.post(new Runnable() {
                    @Override
                    public void run() {
                        timerComm.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };
        timerComm.schedule(timerTask, Common.COMMAND_TIMEOUT);
        // These are reset before sending, so replies to the new command are matched against empty
        // buffers.
        commOK = false;
        commFeedback = "";
        commData = "";
        if (!manualSent)
        {
            manualSent = true;
            // Over Wi-Fi, the command is passed to both MachineComm and the TCP client. serialData
            // then reads TCPclient.currentCommandData to learn the current code.
            if (wifi.equals("true")) {
                machineComm.SendCommand(2);
                networktask.SendCommand(2);
            }
            else
            {
                // When the USB service is missing or not connected, nothing is sent. The timer
                // still runs and later reports a communication error.
                if (usbService != null) {
                    if (usbService.IsConnected()) {
                        machineComm.SendCommand(2);
                    }
                }
            }
        }
        if (wifi.equals("true")) {
            machineComm.SendCommand(cmd);
            networktask.SendCommand(cmd);
            if ((dataLog)) {
                Serialdatalog += "\n Command Send : \n";
                Serialdatalog += " [" + Common.getTimeFormatHHmmss() + "] ~";
                Log.d(TAG, "doCommand: " + Serialdatalog);
            }
        }
        else
        {
            if (usbService != null) {
                if (usbService.IsConnected()) {
                    machineComm.SendCommand(cmd);
                }
            }
        }
    }

    /**
     * Same flow as doCommand(int), but the command carries a payload. After code 2 it pauses 50 ms
     * on the calling thread before sending the main command.
     */
    private void doCommand(int cmd, String additionalInfo)
    {
        timerComm = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handlerComm.post(new Runnable() {
                    @Override
                    public void run() {
                        timerComm.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();
                    }
                });
            }
        };
        timerComm.schedule(timerTask, Common.COMMAND_TIMEOUT);
        commOK = false;
        commFeedback = "";
        commData = "";
        if (!manualSent)
        {
            manualSent = true;
            if (wifi.equals("true")) {
                machineComm.SendCommand(2);
                networktask.SendCommand(2);
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
            else
            {
                if (usbService != null) {
                    if (usbService.IsConnected()) {
                        machineComm.SendCommand(2);
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (wifi.equals("true")) {
            machineComm.SendCommand(cmd, additionalInfo);
            networktask.SendCommand(cmd, additionalInfo);
            if ((dataLog)) {
                Serialdatalog += "\n Command Send : \n";
                Serialdatalog += " [" + Common.getTimeFormatHHmmss() + "] ~";
                Log.d(TAG, "doCommand: " + Serialdatalog);
            }
        }
        else
        {
            if (usbService != null) {
                if (usbService.IsConnected()) {
                    machineComm.SendCommand(cmd, additionalInfo);
                }
            }
        }
    }

    public final void serialData(String data)
    {
        // lastComm comes from whichever transport is active and is cut to its first two
        // characters. For example, "13..." becomes "13".
        String lastComm;
        if (wifi == "true") {
            lastComm = TCPclient.currentCommandData;
        }
        else
        {
            lastComm = MachineComm.currentCommandData;
        }
        //get current comm code
        if (lastComm.length() >= 2)
            lastComm = lastComm.substring(0, 2);
        // Removes everything except letters, digits and ":;<>=?". For example, "\r\n90\r\n"
        // becomes "90".
        data = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        commData += data;
        if ((dataLog)) {
            Serialdatalog += " [" + Common.getTimeFormatHHmmss() + "] ~";
            Serialdatalog += data + "~";
            Log.d(TAG, "serialData: " + Serialdatalog);
            if(Common.saveLogStatus) {
                txtFeedBack.setText(Serialdatalog);
            }
        }
        // Any one of these matches counts as an acknowledgement. It marks commOK and cancels the
        // timeout, so communicationError will not fire for this command.
        if (commData.startsWith(MachineComm.currentCommandData) || (commData.indexOf("02") >= 0) || (commData.indexOf(lastComm) >= 0) || (commData.startsWith(lastComm) && !commOK))
        {
            commOK = true;
            if (timerComm != null)
                timerComm.cancel();
        }



        // Almost any reply passes this test, because it succeeds if the chunk contains any of the
        // digits 0, 1, 5, 7, 8 or 9.
        if (data.startsWith(MachineComm.currentCommandData) || data.contains("02") || data.startsWith(lastComm) || data.contains("0") || data.contains("7") || data.contains("1") || data.contains("8") || data.contains("9") || data.contains("90") || data.contains("5"))
        {

            // commFeedback is appended inside this Log call's argument. Removing the log line
            // would also stop feedback from collecting.
            Log.d("MACHINECOMM", commFeedback += data);

            // "80" is tested before "85", "08" and "90", so a valve-reset code wins when several
            // codes sit in the same buffer. When "85" arrives while the current code is neither
            // "07" nor "08", commFeedback is not cleared and keeps growing.
            if (commFeedback.indexOf("80") >= 0) {
                commFeedback  = "";
                valveReset();
            } else if (commFeedback.indexOf("85") >= 0) {
                // "85" after the home command (current "07") turns the agitator on. "85" after the
                // agitator command (current "08") schedules it off.
                if (MachineComm.currentCommandData.equals("07"))
                {
                    commFeedback  = "";
                    doAgitatorOn();
                }
                else if (MachineComm.currentCommandData.equals("08")) {
                    commFeedback  = "";
                    doAgitatorOff();
                }
            }
            else if ((commFeedback.indexOf("08") >= 0) && MachineComm.currentCommandData.equals("08")) {
                commFeedback  = "";
                doAgitatorOff();
            }
            else if ((commFeedback.indexOf("90") >= 0) && ((MachineComm.currentCommandData.equals("04")) || (MachineComm.currentCommandData.equals("13")) || (MachineComm.currentCommandData.equals("14")) || (MachineComm.currentCommandData.equals("15"))))
            {
                commFeedback = "";
                txtMessage.setText("Purge Completed");
                updateLastPurgeTime();
                Common.enableButton(btnPurge, false);
                btnPurge.setVisibility(View.GONE);
                Common.enableButton(btnClose, true);
                btnClose.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Sends command 13 with all cylinders selected, followed by the calculated quantity.
     */
    private void doPurge() {
        communcationAttempts++;
        Common.enableButton(btnPurge, false);
        txtMessage.setText("Purging....");

        String strPurge = CalculatePurgeQuantity();

        doCommand(13, allCylindersSelected + strPurge);

    }

    /**
     * Sets HOME_FUNCTION before sending 7. A reply of "85" then leads into the agitator steps.
     */
    private void doHome() {
        communcationAttempts++;
        Common.enableButton(btnPurge, false);
        txtMessage.setText("Moving to home position ....");
        Common.HOME_FUNCTION = true;
        doCommand(7);

    }

    /**
     * AUTO_RECYCLE_FUNCTION is set before command 4 goes out. While it stays set, onCreate will
     * not offer auto-recycle again.
     */
    private void doAutoRecycle() {
        communcationAttempts++;
        Common.enableButton(btnPurge, false);
        txtMessage.setText("Auto Recycle....");

        String strPurge = CalculatePurgeQuantity();
        Common.AUTO_RECYCLE_FUNCTION = true;
        doCommand(4, allCylindersSelected + strPurge);

    }

    private void doAgitatorOn() {
        communcationAttempts = 1000;
        txtMessage.setText("Agitator On ....");
        doCommand(8);

    }


    /**
     * Does not send anything itself. Code 11 goes out only when runnableAgitatorOff runs,
     * agitatorTime ms later.
     */
    private void doAgitatorOff() {

        handlerAgitatorOff.postDelayed(runnableAgitatorOff, agitatorTime);
    }

    private void machineReady() {
        txtMessage.setText("Machine Ready!");
        Common.enableButton(btnPurge, false);
        btnPurge.setVisibility(View.GONE);
        Common.enableButton(btnClose, true);
        btnClose.setVisibility(View.VISIBLE);
    }

    /**
     * A purge quantity of 0 or less is treated as 1, and a missing calibration becomes 141.1. For
     * example, quantity 2 with calibration 141.1 gives Math.round(282.2) = 282, which is passed to
     * IntegerToSingleHex4Digits.
     */
    private String CalculatePurgeQuantity() {
        double iPurgeQty = Common.SETUP_DETAILS.getPurgeQuantity();
        if (iPurgeQty <= 0)
            iPurgeQty = 1;
        double iCalibration = GetCalibrationForPurge(iPurgeQty);

        if (iCalibration == 0)
            iCalibration = 141.1;
        return machineComm.IntegerToSingleHex4Digits((int) Math.round(iPurgeQty * iCalibration));
    }


    /**
     * Below three attempts, the message depends on doPurge and the button is re-enabled for a
     * retry. From the third attempt on, or after the agitator step (1000), the Purge button is
     * hidden and Close is shown. For example, a third failed press leaves communcationAttempts at
     * 3, so the screen offers only Close.
     */
    private void communicationError() {

        if (communcationAttempts < 3) {
            if (doPurge && communcationAttempts < 3) {
                if (wifi.equals("true")) {
                    txtMessage.setText("Commincation Error!\r\n\r\nEnsure that the machine is switched ON and Wifi is connected.\r\nClick \"Purge\" to try again.");
                }
                else
                {
                    txtMessage.setText("Commincation Error!\r\n\r\nEnsure that the machine is switched ON and USB cable connected.\r\nClick \"Purge\" to try again.");
                }
                Common.enableButton(btnPurge, true);
            } else {
                if (wifi.equals("true")) {
                    txtMessage.setText("Commincation Error!\r\n\r\nEnsure that the machine is switched ON and Wifi is connected.\r\nClick \"Home\" to try again.");
                }
                else
                {
                    txtMessage.setText("Commincation Error!\r\n\r\nEnsure that the machine is switched ON and USB cable connected.\r\nClick \"Home\" to try again.");
                }
                Common.enableButton(btnPurge, true);
            }
        } else {
            Common.HOME_FUNCTION = true;
            if (wifi.equals("true")) {
                txtMessage.setText("Commincation Error!\r\n\r\nEnsure that the machine is switched ON and Wifi is connected.");
            }
            else
            {
                txtMessage.setText("Commincation Error!\r\n\r\nEnsure that the machine is switched ON and USB cable connected.");
            }
            Common.enableButton(btnPurge, false);
            btnPurge.setVisibility(View.GONE);
            Common.enableButton(btnClose, true);
            btnClose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloading the setup after the write keeps Common.SETUP_DETAILS in step with the new purge
     * time.
     */
    private void updateLastPurgeTime() {
        DatabaseHelper dbh = DatabaseHelper.getInstance(this);
        dbh.UpdateLastPurgeTime();
        Common.getSetup(this);
    }

    private void updateLastHomeTime() {
        DatabaseHelper dbh = DatabaseHelper.getInstance(this);
        dbh.UpdateLastHomeTime();
        Common.getSetup(this);
    }

    /**
     * Returns 0 when the lookup finds no row. CalculatePurgeQuantity then uses its 141.1 default
     * instead.
     */
    private double GetCalibrationForPurge(double purgeQty) {

        DatabaseHelper dbh = DatabaseHelper.getInstance(this);

        Cursor czCalibration = dbh.GetDefaultCalibrationFactor(purgeQty);
        double calibrationFactor = 0;
        if (czCalibration.getCount() > 0) {
            czCalibration.moveToFirst();
            calibrationFactor = czCalibration.getDouble(0);
        }
        czCalibration.close();
        return calibrationFactor;
    }


    //messages
    private void showAlert(String msg) {
        // Shows a titled dialog with a single OK button that only dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //alert settings
        alertDialogBuilder.setTitle("Spectrum");
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wake lock taken in onCreate. Detaching the handler stops the USB service
        // from delivering bytes to this destroyed activity.
        mWakeLock.release();
        // UNREGISTER THE USB HANDLER
        if (usbService != null) {
            usbService.setHandler(null);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //USB CONNECTION
        if(wifi.equals("false")){
            startService(AAUSBService.class, usbConnection, null);
        }
    }

    @Override
    public void onBackPressed() {

        // Does the same teardown as Close except stopping the TCP client, and saves the log before
        // finishing.
        if (timerComm != null) {
            timerComm.cancel();
        }
        //write text log file
        saveLog();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts no new Wi-Fi client, so the link is stopped only when the screen closes.
        if (isFinishing() && (PreferenceCommon.getInstance().getWifiConnection().equals("true"))) {
            try {
                networktask.stopClient();
                if (Common.DEBUGGING)
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The unbind choice uses the stored IsWifi preference, not the wifi field that
            // onResume checked.
            if (PreferenceCommon.getInstance().getIsWifi() == 0) {
                unbindService(usbConnection);
            }
        }
    }

    /**
     * Starting the service
     */
    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        // The service is started only when AAUSBService reports that it is not connected. Extras
        // are copied as strings. Binding happens either way, with BIND_AUTO_CREATE.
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


    public void saveLog(){
        // Writes everything collected in Serialdatalog during this screen.
        Common.SaveLogFile(Serialdatalog);
    }


    private void valveReset(){
        // Shown when a reply contains "80". The OK handler in showAlertMessage resends purge or
        // home.
        showAlertMessage("Set valve and click OK to continue.");
    }


    private void showAlertMessage(String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(MachineStartUpActivity.this);

        // set title
        alertDialogBuilder.setTitle("Alert!");

        // Because the dialog cannot be cancelled, the user must press OK, and each press runs the
        // retry logic below.
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        valveResetCount++;
                        // Only the first two OK presses resend a command; after that, pressing OK
                        // only closes the dialog. Purge is resent only when doPurge is set;
                        // otherwise home is sent.
                        if (valveResetCount < 3){
                            if (doPurge)
                                doPurge();
                            else
                                doHome();
                        }
                    }
                });

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Handles messages from the USB service on the thread that created it. Only message code 0 is
     * used; it carries bytes, which are decoded as UTF-8 and passed to serialData.
     */
    private class MyHandler extends Handler {
        private final WeakReference<MachineStartUpActivity> mActivity;

        public MyHandler(MachineStartUpActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case 0:
                        // If msg.obj is not a byte array, the cast fails and the empty catch
                        // ignores the message.
                        byte[] bytes = (byte[]) msg.obj;
                        String strReceived = new String(bytes, "UTF-8");
                        serialData(strReceived);
                        break;
                }
            }
            catch (Exception ex)
            {

            }
        }
    }

}
