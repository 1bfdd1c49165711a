/*
 * Android screen that asks a machine for its chip version over either a TCP client (Wi-Fi) or a
 * bound USB service, chosen by a database flag read in onCreate. The chip-version button calls
 * doCommand(25), which arms a timeout timer and, before the first manual command, also sends
 * command 2. Replies come through the TCP client's success callback or through MyHandler messages
 * from the USB service, and both paths feed serialData. serialData collects the filtered text in
 * commFeedback, marks communication OK, and shows the formatted version once the text has the
 * expected length. commOK, manualSent and commFeedback are shared by the send path, the receive
 * path and the timeout.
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

public class ChipVersion extends AppCompatActivity {


    Button btnCancel;
    Button btnchipversion;

    TextView textChipversion;

    /**
     * Timer tasks run on the Timer's own thread, so the timeout posts its state reset through this
     * handler instead of changing fields directly.
     */
    Handler handlerComm = new Handler();

    TCPclient networktask;
    /**
     * Set after command 2 has been sent, and cleared again when a timeout fires, so command 2 is
     * sent again before the next command.
     */
    private boolean manualSent = false;
    /**
     * False while a reply is awaited; set back to true by a matching reply or by the timeout.
     */
    private boolean commOK = true;
    /**
     * Cleared at each doCommand and extended by every received fragment, so matching always looks
     * at the reply to the latest command.
     */
    private String commFeedback = "";

    Timer timerComm;
    Handler handler = new Handler();

    private final MachineComm machineComm = new MachineComm();

    private AAUSBService usbService;

    /**
     * Holds the text "true" or "false" rather than a boolean; it becomes "true" only when the flag
     * is 1 and both IP address and port are set.
     */
    String wifi = "false";

    protected PowerManager.WakeLock mWakeLock;
    public String Serialdatalog = "";

    /**
     * When true, received fragments and command notes are appended to Serialdatalog, which
     * onBackPressed writes out.
     */
    private boolean dataLog = false;

    private MyHandler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chipversion_activity);

        //USB & WIFI
        DatabaseHelper database = DatabaseHelper.getInstance(ChipVersion.this);
        // The first column of the first row is read as 1 for Wi-Fi or 0 for USB; no other value
        // changes the mode.
        Cursor c = database.GetWIFI();
        c.moveToFirst();
        int isWifi = c.getInt(0);
        c.close();


        if (isWifi == 1) {
            // If the address or port is empty, wifi stays "false", so onResume still binds the USB
            // service after this toast.
            if(!PreferenceCommon.getInstance().getIPAddress().equals("") && !PreferenceCommon.getInstance().getPort().equals("")) {
                wifi = "true";
                // The first listener passes each received string into serialData; the second only
                // reports whether the connection was set up.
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
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            }
        } else if (isWifi == 0) {
            wifi = "false";
        }

        textChipversion = (TextView) findViewById(R.id.textChipversion);

        btnchipversion = (Button) findViewById(R.id.btnchipversion);

        btnCancel = (Button) findViewById(R.id.btnCancel);


        // Listeners are attached only after both buttons are found, because clickevent uses them.
        clickevent();




    }




    private void doCommand(final int command) {

        // Cancelling the previous timer leaves at most one pending timeout, so an old timeout
        // cannot reset state during a newer command.
        if (timerComm != null)
            timerComm.cancel();
        timerComm = new Timer();
        TimerTask timerTaskComm = new TimerTask() {

            @Override
            public void run() {

                // post a runnable to the handler
                handlerComm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs when no matching reply arrives within Common.COMMAND_TIMEOUT; it
                        // only resets the flags and shows no error.
                        timerComm.cancel();
                        commOK = true;
                        manualSent = false;
                    }
                });

            }
        };
        timerComm.schedule(timerTaskComm, Common.COMMAND_TIMEOUT);

        // Stays false until serialData sees a matching reply or the timeout fires.
        commOK = false;

        // Clear last feedback
        commFeedback = "";

        // Send command 2 once before the first manual command
        if (!manualSent) {
            manualSent = true;

            // In USB mode a command is sent only if the service is bound and reports a connection;
            // otherwise it is dropped with no notice.
            if (wifi.equals("true")) {
                networktask.SendCommand(2);
            } else if (usbService != null) {
                if (usbService.IsConnected()) {
                    machineComm.SendCommand(2);
                }
            }
        }

        // Send command to machine
        if (wifi.equals("true")) {
            networktask.SendCommand(command);
        } else if (usbService != null) {
            if (usbService.IsConnected()) {
                machineComm.SendCommand(command);
            }
        }
    }



    /**
     * Process serial data fragment from machine
     */
    public final void serialData(String str) {
        String currentCommand;

        // The stored last command comes from whichever transport is active.
        if (wifi == "true") {
            currentCommand = TCPclient.currentCommandData;
        } else {
            currentCommand = MachineComm.currentCommandData;
        }

        // Limit current command to 2 characters
        if (currentCommand.length() >= 2) {
            // Only the first two characters are kept, so a four-character stored command is
            // matched by its prefix alone.
            currentCommand = currentCommand.substring(0, 2);
        }

        // Removes every character that is not a letter, a digit or one of :;<>=?, so line endings
        // and spaces never reach commFeedback.
        str = str.replaceAll("[^A-Za-z0-9:;<>=?]", "");

        // Append incoming serial data to the feedback
        commFeedback += str;

        if (dataLog)
            Serialdatalog += str + "~";

        // && binds tighter than ||, so each of the first two tests pairs a transport with its own
        // stored command; any one match counts as a reply and stops the timeout.
        if (wifi.equals("true") && commFeedback.startsWith(TCPclient.currentCommandData)
                || !wifi.equals("true") && commFeedback.startsWith(MachineComm.currentCommandData)
                || commFeedback.indexOf("02") >= 0
                || commFeedback.indexOf(currentCommand) >= 0
                || (commFeedback.startsWith(currentCommand) && !commOK)) {
            commOK = true;
            if (timerComm != null) {
                timerComm.cancel();
            }
        }

        Log.d("MACHINECOMM: ", commFeedback);

        // For example, the eight-character reply 02250123 matches the first test and triggers the
        // display. A six-character reply starting with 25 matches the second test.
        if ((commFeedback.startsWith("0225") && commFeedback.length() >= 8)
                || (commFeedback.startsWith("25") && commFeedback.length() == 6)
                || (commFeedback.startsWith("025") && commFeedback.length() == 7)) {
            commOK = true;
            if (timerComm != null) {
                timerComm.cancel();
            }
            displayChipVersion();
        }

    }








    /**
     * Takes the last four characters as version digits and shows the first and second separately,
     * followed by the rest. 02250123 gives 0123, shown as 0.1.23; 250412 gives 0412, shown as
     * 0.4.12. Any other shape, or an exception, leaves "Not Found".
     */
    private void displayChipVersion() {
        String chipVersionText = "Not Found";
        try {

            // ChipeVersion starts with 0225 (sent) and when it returns has length 8
            if ((commFeedback.startsWith("0225") && commFeedback.length() == 8)
                    || (commFeedback.startsWith("025") && commFeedback.length() == 7)
                    || (commFeedback.startsWith("225") && commFeedback.length() == 7)
                    || (commFeedback.startsWith("25") && commFeedback.length() == 6)) {
                // Last 4 characters hold the version digits
                int start = commFeedback.length() - 4;
                chipVersionText = commFeedback.substring(start);
                chipVersionText = chipVersionText.substring(0, 1) + "." + chipVersionText.substring(1, 2) + "." + chipVersionText.substring(2);
            }
        } catch (Exception e) {
        }

        textChipversion.setText(chipVersionText);
    }


    private void clickevent() {
        btnchipversion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doCommand(25);
                if (dataLog)
                    Serialdatalog += ("\n Machine Command: Chipversion \n");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the stored Wi-Fi preference rather than the local wifi field. networktask
                // is null when no TCP client was created, which skips the close.
                if(PreferenceCommon.getInstance().getWifiConnection().equals("true") && networktask != null)
                {
                    try {
                        networktask.stopClient();
                        if (Common.DEBUGGING)
                            Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                finish();

            }
        });

    }

    @Override
    public void onBackPressed(){

        // Unlike Cancel, going back also writes the serial log before finishing.
        if(PreferenceCommon.getInstance().getWifiConnection().equals("true") && networktask != null)
        {
            try {
                networktask.stopClient();
                if (Common.DEBUGGING)
                    Toast.makeText(getApplicationContext(), "wifi closed", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        saveLog();
        finish();//finishing activity
    }

    /**
     * The message names the cable or the Wi-Fi link, depending on the active transport.
     */
    private void communicationError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Communication Error!");
        if (wifi.equals("true")) {
            builder.setMessage("Check that the Machine is Switched ON and the Wifi connection is established.");
        } else {
            builder.setMessage("Check that the Machine is Switched ON and the USB Cable is connected.");
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing but close the dialog

            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public void saveLog() {

        Common.SaveLogFile(Serialdatalog);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Only USB mode binds the service here, and onPause unbinds under the same condition, so
        // binds and unbinds stay paired.
        if (wifi.equals("false"))
            startService(AAUSBService.class, usbConnection, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (wifi.equals("false"))
            unbindService(usbConnection);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending timeout from posting to the handler after the activity
        // is gone.
        if (timerComm != null)
            timerComm.cancel();
        super.onDestroy();
    }

    // USB service connection
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The handler is created once and reused across rebinds. machineComm is given the
            // service so its SendCommand goes over USB.
            usbService = ((AAUSBService.UsbBinder) service).getService();
            if (mHandler == null)
                mHandler = new ChipVersion.MyHandler(ChipVersion.this);
            usbService.setHandler(mHandler);

            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            usbService = null;
        }
    };


    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        // The service is started only when its static flag says it is not running, but it is bound
        // every time. Extras are copied as strings only.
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


    private class MyHandler extends Handler {
        /**
         * handleMessage calls serialData on the enclosing activity directly, since this is an
         * inner class.
         */
        private final WeakReference<ChipVersion> mActivity;

        public MyHandler(ChipVersion activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {

                // Only what 0 is handled: its raw bytes are decoded as UTF-8 and passed to
                // serialData. Other codes are ignored, and any exception is discarded.
                switch (msg.what) {

                    // Data received from the serial port
                    case 0:
                        byte[] bytesRx = (byte[]) msg.obj;
                        String str = new String(bytesRx, "UTF-8");

                        // Append incoming serial data to the feedback
                        serialData(str);
                        break;
                }
            } catch (Exception e) {
            }
        }

    }
}
