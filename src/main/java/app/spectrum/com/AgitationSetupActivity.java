/*
 * Lets the user edit agitation and idle timings, each as a minutes field and a seconds field. It
 * loads them from the stored setup row and writes them back through the database helper. After a
 * successful save, the idle time and idle interval are converted to seconds and sent to the
 * machine as command 17. That goes over a TCP client when the stored Wi-Fi flag is 1 and IP and
 * port are set, otherwise over the bound USB service. Replies from either link arrive in
 * serialData, and a matching reply cancels a 20-second timeout that otherwise reports a send
 * failure.
 */
package app.spectrum.com;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Setup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

public class AgitationSetupActivity extends AppCompatActivity {

    EditText editAgitationTime,editAgitationTimeSec,editAgitationStartTime;
    EditText editStartTimeSec,editAgitationIdleTime,editIdelTimeSec;
    EditText editAgitationIdleIntervalTime,editIdelIntervalTimeSec;
    Button btnSave;
    protected PowerManager.WakeLock mWakeLock;
    private AAUSBService usbService;
    /**
     * Set in onCreate: true only when the database Wi-Fi flag is 1 and both IP and port
     * preferences are non-empty, false when the flag is 0. It selects the link in doCommand and
     * serialData.
     */
    Boolean wifi;
    TCPclient networktask;
    /**
     * Whether the preliminary command 2 has already been sent by the single-argument doCommand;
     * the timeout clears it, so the next such call sends command 2 again.
     */
    private boolean manualSent = false;

    /**
     * Timeout timer of the most recent command; each doCommand replaces it, and either serialData
     * or the timeout cancels it.
     */
    Timer timerComm;
    /**
     * False from the moment a command is sent until a matching reply or the timeout; serialData
     * uses it to accept a reply that starts with the last command prefix.
     */
    private boolean commOK = true;
    private String commFeedback="";
    /**
     * Accumulates filtered reply text across serialData calls, so a reply split over several
     * messages can still match; cleared each time a command is sent.
     */
    private String commData = "";
    /**
     * Created on the main thread when the activity is constructed, so timeout work posted here
     * runs on the UI thread and may touch views.
     */
    Handler handlerComm = new Handler();

    private final MachineComm machineComm = new MachineComm();

    /**
     * Obtained with this activity as context at construction time, before onCreate runs.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    Setup setupObj = new Setup();

    /**
     * Created lazily when the USB service first connects and reused on later reconnects.
     */
    private MyHandler mHandler = null;

    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The binder is cast to the service's local binder; the handler is then registered so
            // the service can deliver received bytes, and machineComm gets the service so its
            // SendCommand can write to it.
            usbService = ((AAUSBService.UsbBinder) arg1).getService();
            if (mHandler == null) mHandler = new MyHandler(AgitationSetupActivity.this);
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);
        }

        @Override

        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the reference makes doCommand skip USB sends until the service reconnects.
            usbService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agitation_setup);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        //WIFI STUFF ....

        //check wifi enable or not
        Cursor cursor = dbHelper.GetWIFI();
        // Reads the first column of the first row; 1 requests the TCP link, 0 selects USB, and any
        // other value leaves wifi unset.
        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();
        if (res == 1) {
            // wifi enable
            if ((!PreferenceCommon.getInstance().getIPAddress().equals(""))
                    && (!PreferenceCommon.getInstance().getPort().equals(""))) {

                wifi = true;
                // TCP replies go to serialData and also re-enable the save button; failures only
                // show a toast, so a pending timeout still fires after 20 seconds.
                networktask = new TCPclient(this.getApplicationContext(), new TCPclient.OnEventListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        serialData(result);
                        Common.enableButton(btnSave,true);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(),"ERROR: "+e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                },new TCPclient.OnEventNetworkSetup<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(getApplicationContext(),"Wifi Connected",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(),"Wifi Not Connected: "+ e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });

                // Starts the TCP client task; the setup listener above reports whether the
                // connection succeeded.
                networktask.execute();//start socket connection
            } else {
                Toast.makeText(getApplicationContext(), "Wifi not connected. Provide IPAddress and Port number", Toast.LENGTH_LONG).show();
            }
        } else if (res == 0) {
            wifi = false;
        }

        initview();
        clickEvent();

        Cursor cursor2 = dbHelper.GetSetup();

            // The fields stay empty when no setup row exists; otherwise only the first row is
            // used.
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                setupObj.populateFromCursor(cursor2);
                editAgitationTime.setText(String.valueOf(setupObj.getAgitationTime()));
                editAgitationTimeSec.setText(String.valueOf(setupObj.getAgitationTimeSec()));
                editAgitationStartTime.setText(String.valueOf(setupObj.getStartTime()));
                editStartTimeSec.setText(String.valueOf(setupObj.getStartTimeSec()));
                editAgitationIdleTime.setText(String.valueOf(setupObj.getIdleTime()));
                editIdelTimeSec.setText(String.valueOf(setupObj.getIdelTimeSec()));
                editAgitationIdleIntervalTime.setText(String.valueOf(setupObj.getIdleIntervalTime()));
                editIdelIntervalTimeSec.setText(String.valueOf(setupObj.getIdelIntervalTimeSec()));
            }
            cursor2.close();
    }

    private void clickEvent() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 saveSetup();
            }
        });
    }

    private void saveSetup() {

        // These locals shadow the fields; the data written comes from Common.SETUP_DETAILS, not
        // from setupObj.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        Setup setupObj2 = new Setup();
        // Common.SETUP_DETAILS is reloaded before parsing, so only its agitation fields change. An
        // empty or non-numeric field throws NumberFormatException, which is caught below, so
        // nothing is saved or sent and no message appears.
        Common.getSetup(this);
        try {

            Common.SETUP_DETAILS.setAgitationTime(Integer.parseInt(editAgitationTime.getText().toString()));
            Common.SETUP_DETAILS.setAgitationTimeSec(Integer.parseInt(editAgitationTimeSec.getText().toString()));
            Common.SETUP_DETAILS.setStartTime(Integer.parseInt(editAgitationStartTime.getText().toString()));
            Common.SETUP_DETAILS.setStartTimeSec(Integer.parseInt(editStartTimeSec.getText().toString()));
            Common.SETUP_DETAILS.setIdleTime(Integer.parseInt(editAgitationIdleTime.getText().toString()));
            Common.SETUP_DETAILS.setIdleTimeSec(Integer.parseInt(editIdelTimeSec.getText().toString()));
            // Minutes and seconds are combined into total seconds, e.g. 2 min and 30 s gives
            // 2*60+30 = 150.
            int iIdleTimeSeconds = Common.SETUP_DETAILS.getIdleTime() * 60 + Common.SETUP_DETAILS.getIdelTimeSec();
            Common.SETUP_DETAILS.setIdleIntervalTime(Integer.parseInt(editAgitationIdleIntervalTime.getText().toString()));
            Common.SETUP_DETAILS.setIdelIntervalTimeSec(Integer.parseInt(editIdelIntervalTimeSec.getText().toString()));
            // Same conversion for the interval: 5 min and 0 s gives 300, so the machine receives
            // command 17 with "150" and "300".
            int iIdleIntervalSeconds = Common.SETUP_DETAILS.getIdleIntervalTime() * 60 + Common.SETUP_DETAILS.getIdelIntervalTimeSec();

            // The machine is contacted only after the database update succeeds, so a failed save
            // sends nothing, and a later send failure does not undo the saved data.
            if (dbHelper.UpdateSetUpFromAgitation(Common.SETUP_DETAILS)) {
                Toast toast = Toast.makeText(this, "Data Saved Successfully", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();

                // Any exception from sending is swallowed here; a missing reply is reported only
                // by the 20-second timeout.
                try {
                    //save idle time to the machine
                    doSaveAgitationTime(iIdleTimeSeconds,iIdleIntervalSeconds);
                }
                catch(Exception ex)
                {

                }

            } else {
                Toast toast = Toast.makeText(this, "Error saving VatActivity Data. Try Again.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void doSaveAgitationTime(int iTime, int iInterval)
    {
        // Stays disabled until serialData or the timeout re-enables it, so a second save cannot
        // replace the pending timer.
        Common.enableButton(btnSave,false);
        doCommand(17, String.valueOf(iTime),String.valueOf(iInterval));
    }

    private void communicationError() {
        Toast.makeText(this, "Idle time settings could not be sent to the machine, but data has been saved.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends command 2 first, once, until a timeout resets manualSent. With Wi-Fi the command goes
     * over TCP and also over USB when that service is connected; without Wi-Fi only USB is used.
     * If the service is absent nothing is sent, though the timeout still runs.
     */
    private void doCommand(int command) {
        timerComm = new Timer();
        TimerTask timerTaskComm = new TimerTask() {
            @Override
            public void run() {
                // The timer thread cannot touch views, so the timeout work is posted to the
                // main-thread handler, which re-arms manualSent and reports the failure.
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
        timerComm.schedule(timerTaskComm, 20000L);
        // Reply state is reset as the command goes out, so each reply is compared against a fresh
        // buffer.
        commOK = false;
        commFeedback = "";
        commData="";

        if (!manualSent)
        {
            manualSent = true;
            if(wifi){
                networktask.SendCommand(2);
            }else {
                if ((usbService != null) && (usbService.IsConnected()))
                    machineComm.SendCommand(2);
            }
        }
        if(wifi){
            networktask.SendCommand(command);
        }
        if ((usbService != null) && (usbService.IsConnected()))
        {
            machineComm.SendCommand(command);
        }
    }

    /**
     * Sends one command with two string parameters over exactly one link: TCP when wifi is true,
     * otherwise USB if connected. It uses the same 20-second timeout and sends no preliminary
     * command 2.
     */
    private void doCommand(int command, String param1, String param2)
    {
        timerComm = new Timer();
        TimerTask timerTaskComm = new TimerTask() {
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
        timerComm.schedule(timerTaskComm, 20000L);
        commOK = false;
        commFeedback = "";
        commData="";

        if(wifi){
            networktask.SendCommand(command,param1,param2);
        }else {
            if ((usbService != null) && (usbService.IsConnected()))
                machineComm.SendCommand(command,param1,param2);
        }
    }


    /**
     * Called for every incoming chunk from either link. It re-enables the save button at once,
     * then checks the accumulated reply against the last command sent.
     */
    public final void serialData(String data)
    {
        Common.enableButton(btnSave,true);
        String lastCommand;
        if(wifi)
            lastCommand = TCPclient.currentCommandData;
        else
            lastCommand = MachineComm.currentCommandData;

        // Only the first two characters of the last command's data are matched, e.g. a command
        // string starting "17" is acknowledged by any accumulated reply containing "17".
        if(lastCommand.length()>=2)
            lastCommand=lastCommand.substring(0,2);

        // Drops every character except letters, digits and : ; < = > ?, so line endings and
        // separators do not break matching; e.g. 17OK followed by CR LF becomes 17OK.
        data = data.replaceAll("[^A-Za-z0-9:;<>=?]", "");
        commData= commData+data;

        // the reply acknowledges the last command: stop the timeout
        if ((wifi && commFeedback.startsWith(TCPclient.currentCommandData)) || (!wifi && commFeedback.startsWith(MachineComm.currentCommandData)) || (commData.indexOf("02")>=0) || (commData.indexOf(lastCommand)>=0)|| ( commData.startsWith(lastCommand) && !(commOK) ))
        {
            commOK = true;
            if (timerComm != null)
            {
                timerComm.cancel();
               btnSave.setEnabled(true);
            }
        }
    }

    private void initview() {
        editAgitationTime = (EditText)findViewById(R.id.editAgitationTime);
        editAgitationStartTime = (EditText)findViewById(R.id.editAgitationStartTime);
        editAgitationTimeSec = (EditText)findViewById(R.id.editAgitationTimeSec);
        editStartTimeSec = (EditText)findViewById(R.id.editStartTimeSec);
        editAgitationIdleTime = (EditText)findViewById(R.id.editAgitationIdleTime);
        editIdelTimeSec = (EditText)findViewById(R.id.editIdelTimeSec);
        editAgitationIdleIntervalTime = (EditText)findViewById(R.id.editAgitationIdleIntervalTime);
        editIdelIntervalTimeSec = (EditText)findViewById(R.id.editIdelIntervalTimeSec);
        btnSave = (Button)findViewById(R.id.buttonSave);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Every menu item, including the home arrow, closes the screen; the TCP client is
            // stopped first when the Wi-Fi connection preference is "true".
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
            finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same as the menu handler, but finish comes first; finish only schedules the close, so
        // stopClient still runs.
        finish();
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
    public void onResume() {
        super.onResume();
        // The USB service is started and bound only when the Wi-Fi preference is 0; this reads the
        // preference, not the wifi field set in onCreate.
        if(PreferenceCommon.getInstance().getIsWifi() == 0) {
            startService(AAUSBService.class, usbConnection, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding pairs with the bind in onResume. In Wi-Fi mode the TCP client is stopped and
        // the activity finishes, so leaving the screen in that mode closes it.
        if(PreferenceCommon.getInstance().getIsWifi() == 0) {
            unbindService(usbConnection);
        }
        else {
            if (networktask != null) {
                try {
                    networktask.stopClient();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            finish();
        }
    }

    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        // The service is started only if it reports not yet connected, but binding always happens,
        // so onServiceConnected runs on each resume. Only string extras are copied, and this
        // activity passes none.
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
     * Bound to the main looper, because it is constructed in onServiceConnected, which runs on the
     * main thread.
     */
    private class MyHandler extends Handler {
        private final WeakReference<AgitationSetupActivity> mActivity;

        public MyHandler(AgitationSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Message type 0 carries raw bytes from the USB service; they are decoded as
                    // UTF-8 and handed to serialData. Other types are ignored, and any exception
                    // is swallowed.
                    case 0:
                        byte[] buffer = (byte[])msg.obj;
                        String data = new String(buffer, "UTF-8");

                        AgitationSetupActivity.this.serialData(data);
                        break;
                }
            }catch (Exception ex)
            {

            }
        }
    }
}
