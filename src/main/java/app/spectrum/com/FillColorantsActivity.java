/*
 * Runs a colourant refill screen for sixteen canisters. The user checks canisters and starts a
 * sequence that sends a go-to command with a two-character flag per canister, then steps through
 * the checked ones; Add or Subtract opens a quantity dialog that writes the adjusted level to the
 * database and redraws that canister. Commands go through the TCP client when Wi-Fi is configured
 * and through MachineComm over the bound USB service otherwise. Replies from both reach
 * serialData, which cancels the 20-second watchdog each command arms. doingFillProcess,
 * processComplete, commOK and manualSent carry state between the click handlers and the reply
 * parser.
 */
package app.spectrum.com;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.CommandLog;
import app.spectrum.com.model.Cylinder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import sce.usblibrary.AAUSBService;
import sce.usblibrary.MachineComm;

import static app.spectrum.com.Common.FetchCurrentDateTime;
import static app.spectrum.com.Common.SETUP_DETAILS;
import static app.spectrum.com.Common.SaveCommandLog;
import static app.spectrum.com.Common.SaveLogFile;
import static app.spectrum.com.Common.enableButton;
import static app.spectrum.com.Common.getSetup;
import static app.spectrum.com.Common.getTimeFormatHHmmss;
import static app.spectrum.com.Common.saveLogStatus;

/**
 * Screen state lives in parallel arrays of sixteen entries where index 0 is canister 1. The
 * database rows, views and checkboxes all share that index, and level updates write index plus one
 * as the database canister number.
 */
public class FillColorantsActivity extends AppCompatActivity {

    /**
     * Passed as the source name in every CommandLog that saveLog stores.
     */
    private static final String ActivityName = "app.spectrum.com.FillColorantsActivity";

    /**
     * Watchdog for the last command sent by doCommand. Only one exists at a time because doCommand
     * cancels the previous one before creating a new one, and serialData cancels it once a
     * matching reply arrives.
     */
    Timer timer;

    Button btnHome;
    CheckBox chkAll, chkAllDisable;
    Button btnAdd, btnSubtract, btnGotoCanister, btnSkip;

    LinearLayout labelSelectAll, labelDeselectAll;
    TextProgressBarNew[] cylinderProgress;
    TextView[] txtcurrentLevel,txtSlno;
    CheckBox[] chkCan;

    /**
     * Created with the activity on the main thread, so the watchdog's TimerTask posts through it
     * to show the communication error on the UI thread rather than from the Timer thread.
     */
    Handler handler = new Handler();

    /**
     * Read from the first column of the chip-version row. Version 2 sends "01" as the advance
     * parameter and "00" when the sequence is reset; other versions send an empty parameter.
     */
    int chipVersion;
    /**
     * Seeded from setup, then replaced in initview. Checkvalidation and updateCylinderLevel do not
     * read them; they use each Cylinder's own getMaxLevel and getMinLevel.
     */
    float cylinderMaxLevel, cylinderReserveLevel;
    /**
     * Written by initview and by the HiTint dialog from columns 3 and 4 of a canister-details row,
     * so they reflect whichever canister was read last.
     */
    float HiTintcylinderMaxLevel, HiTintcylinderReserveLevel;
    Cylinder[] cylinders;
    DecimalFormat twoDecimalFormat;

    /**
     * Reply text accumulated across serialData calls, so a reply split over several chunks can
     * still match. doCommand, an "80" reply and the valve alert's OK button clear it.
     */
    private String commFeedback = "";
    private final MachineComm machineComm = new MachineComm();
    /**
     * Index of the canister currently being filled. It starts at 0, CheckNextSelection moves it to
     * the next checked canister, and TotalCount unchecks the canister it points to.
     */
    int checkedcylinderIndex;
    /**
     * Snapshot of the checkbox states, copied when Home or the main Add button is pressed;
     * CheckNextSelection scans this copy, not the checkboxes.
     */
    boolean[] isCheckedCylinder;
    DatabaseHelper dbHelper;
    AlertDialog.Builder builderQuantity;
    AlertDialog alertDialogQuantity;
    Button btnAddDialog, btnSubtractDialog, btnCancelDialog;
    TextView txtMaxLevelDialog, txtReservelevelDialog, txtColorantsDialog,
            txtCurrentQuantityDialog;
    TextView txtQuantityDialog;
    /**
     * Read again from the database on every Add or Subtract press: 1 selects the regular dialog, 2
     * the HiTint dialog.
     */
    int canSizeType;
    /**
     * True once command 2 has been sent ahead of a command. The watchdog and the closing dialogs
     * clear it, so the next doCommand sends command 2 again.
     */
    private boolean manualSent;
    /**
     * False from the moment doCommand sends until serialData sees a matching reply or the watchdog
     * fires; serialData accepts a match only while it is false.
     */
    private boolean commOK = true;
    TCPclient networktask;
    TextView txtFeedBack;
    /**
     * Tell the quantity dialogs which of their two buttons to show and tell Checkvalidation which
     * limit to test.
     */
    final int CMD_ADD = 1, CMD_SUBSTRACT = 2;
    /**
     * While true, the per-canister checkbox listener leaves the Home button's text and state
     * alone, so unchecking canisters during the sequence does not turn Next back into Home.
     */
    Boolean doingFillProcess = false;
    /**
     * Set from the Callfromdispense extra; when true the completion dialogs use the dispensing
     * message and return result 400.
     */
    boolean callfromdispense = false;
    private AAUSBService usbService;
    private MyHandler mHandler;
    public String Serialdatalog = ""; // Holds command send and data received
    /**
     * Starting index of the circular scan in CheckNextSelection and cylinderSelection, taken from
     * the setup offset and negated when fill-left is 1.
     */
    int canisterOffset;
    private boolean dataLog = false;
    /**
     * Marks that the sequence has ended or been reset, so displayHomeMessage shows its dialog on
     * an "85" reply. displayHomeMessage and communicationError clear it, as does starting a new
     * sequence.
     */
    boolean processComplete = false;
    /**
     * Acquired in onCreate without a timeout and released only in onDestroy.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Holds "true" or "false". It becomes "true" only when Wi-Fi is enabled in the database and
     * both IP address and port are non-empty, and it picks the transport in doCommand, serialData,
     * onResume and onPause.
     */
    String wifi = "false";

    /**
     * Once the USB service binds, it receives the reply handler and MachineComm receives the
     * service. Until then usbService is null and doCommand sends nothing over USB.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            usbService = ((AAUSBService.UsbBinder) service).getService();
            // onResume binds again on every resume, so the handler is created once and reused for
            // later bindings.
            if (mHandler == null) {
                mHandler = new MyHandler(FillColorantsActivity.this);
            }
            usbService.setHandler(mHandler);
            machineComm.SetUSBService(usbService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            usbService = null;
        }
    };

    /**
     * Wraps the base context with ViewPump so layouts inflated by this activity pass through that
     * library's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The order of steps matters. Setup details must be loaded before the levels and offset are
     * read, dbHelper must exist before initview queries it, and initview must bind the views
     * before clickEvent and the preselection use them. Because clickEvent runs before the
     * preselection, checking a preselected canister fires its listener and turns Home into an
     * enabled Go To Canister button.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillcolorant);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        final PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm
                .newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        getSetup(this); // load setup details
        cylinders = new Cylinder[16];
        twoDecimalFormat = new DecimalFormat("#.##");
        cylinderMaxLevel = SETUP_DETAILS.getCanisterMaxLevel();
        cylinderReserveLevel = SETUP_DETAILS.getCanisterCriticalLevel();

        // Example: a setup offset of 4 gives canisterOffset -4 when fill-left is 1, so scans visit
        // indices 12 to 15 and then 0 to 11. Otherwise it is +4, and scans visit 4 to 15 and then
        // 0 to 3.
        if (SETUP_DETAILS.getFillLeft() == 1) // to determine which canister
        // should be checked
        {
            canisterOffset = -1 * SETUP_DETAILS.getCylinderOffset();
        } else {
            canisterOffset = SETUP_DETAILS.getCylinderOffset();
        }

        dbHelper = DatabaseHelper.getInstance(this);
        initview();  //initialze the Form Content
        ////--------To Get the Chip Version----------------------/////
        Cursor cursorChip = dbHelper.GetChipVersion();
        cursorChip.moveToFirst();
        chipVersion = cursorChip.getInt(0);
        cursorChip.close();
        clickEvent(); // to perform the Click events

        // Pre-checks the canisters named in the SelectedCanistors extra, a comma-separated list of
        // 1-based numbers: "3,5" checks chkCan[2] and chkCan[4] and colours their labels. Numbers
        // outside 1 to 16 match nothing. Any exception, such as missing extras or a non-numeric
        // entry, is swallowed and leaves the later entries unchecked. callfromdispense is read
        // before the split, so a bad list alone does not reset it.
        try {
            String selectedCanisterData = getIntent().getExtras().getString("SelectedCanistors");
            callfromdispense = getIntent().getExtras().getBoolean("Callfromdispense");
            List<String> canisterlist = Arrays.asList(selectedCanisterData.split(","));

            // automatically mark the cans
            for (String SelectedCanistors : canisterlist) {
                int canister = Integer.parseInt(SelectedCanistors);

                for (int x2 = 0; x2 < 16; x2++) {
                    if (canister - 1 == x2) {
                        txtSlno[x2].setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                        chkCan[x2].setChecked(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        // Wifi connection
        Cursor wifi_setup = DatabaseHelper.getInstance(this).GetWIFI();
        wifi_setup.moveToFirst();
        int isWIFI = wifi_setup.getInt(0);
        wifi_setup.close();

        if (isWIFI == 1) {
            String IPaddr = PreferenceCommon.getInstance().getIPAddress();
            String port = PreferenceCommon.getInstance().getPort();

            // With an empty IP address or port the toast is shown and wifi stays "false", so
            // commands go over USB.
            if (IPaddr.equals("") || port.equals("")) {
                Toast.makeText(getApplicationContext(),
                        "Wifi not connected. Provide IPAddress and Port number",
                        Toast.LENGTH_LONG).show();
            } else {

                wifi = "true";

                // Replies from the TCP client go through onSuccess into serialData, the same
                // parser that USB replies reach through MyHandler. The second listener only
                // reports whether the connection was set up.
                networktask = new TCPclient(getApplicationContext(),
                        new TCPclient.OnEventListener<String>() {
                            @Override
                            public void onSuccess(String data) {

                                serialData(data);

                            }

                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(getApplicationContext(),
                                        "ERROR: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }, new TCPclient.OnEventNetworkSetup<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Toast.makeText(getApplicationContext(),
                                "Wifi Connected", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(),
                                "Wifi Not Connected: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                networktask.execute();
            }
        } else if (isWIFI == 0) {
            wifi = "false";
        }

    }

    /**
     * Stops the TCP client when the stored Wi-Fi preference is "true"; this checks the preference,
     * not the wifi field. It then cancels the watchdog, returns result 400 and saves the log
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                networktask.stopClient();

                if (Common.DEBUGGING) {
                    Toast.makeText(getApplicationContext(), "wifi closed",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (timer != null) {
            timer.cancel();
        }

        setResult(400);
        saveLog();
        finish();// go back to the previous Activity
    }

    /**
     * Binds the sixteen rows, loads each canister from the database, draws its bar, label and
     * level, and makes each bar toggle its checkbox. It runs before clickEvent, so bar taps are
     * wired here while the checkbox listeners are added later.
     */
    private void initview() {

        labelSelectAll = (LinearLayout) findViewById(R.id.labelSelectAll);
        labelDeselectAll = (LinearLayout) findViewById(R.id.labelDeselectAll);
        btnHome = (Button) findViewById(R.id.btnHome);
        btnAdd = (Button) findViewById(R.id.btn_Add);
        btnSubtract = (Button) findViewById(R.id.btn_Subtract);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnGotoCanister = (Button) findViewById(R.id.btngotoCanister);
        chkAll = (CheckBox) findViewById(R.id.chkAll);
        chkAllDisable = (CheckBox) findViewById(R.id.chkAllDisable);
        cylinderProgress = new TextProgressBarNew[16];
        txtcurrentLevel = new TextView[16];
        isCheckedCylinder = new boolean[16];
        txtSlno= new TextView[16];
        chkCan = new CheckBox[16];

        txtcurrentLevel[0] = (TextView) findViewById(R.id.txtCurrentLevel1);
        txtcurrentLevel[1] = (TextView) findViewById(R.id.txtCurrentLevel2);
        txtcurrentLevel[2] = (TextView) findViewById(R.id.txtCurrentLevel3);
        txtcurrentLevel[3] = (TextView) findViewById(R.id.txtCurrentLevel4);
        txtcurrentLevel[4] = (TextView) findViewById(R.id.txtCurrentLevel5);
        txtcurrentLevel[5] = (TextView) findViewById(R.id.txtCurrentLevel6);
        txtcurrentLevel[6] = (TextView) findViewById(R.id.txtCurrentLevel7);
        txtcurrentLevel[7] = (TextView) findViewById(R.id.txtCurrentLevel8);
        txtcurrentLevel[8] = (TextView) findViewById(R.id.txtCurrentLevel9);
        txtcurrentLevel[9] = (TextView) findViewById(R.id.txtCurrentLevel10);
        txtcurrentLevel[10] = (TextView) findViewById(R.id.txtCurrentLevel11);
        txtcurrentLevel[11] = (TextView) findViewById(R.id.txtCurrentLevel12);
        txtcurrentLevel[12] = (TextView) findViewById(R.id.txtCurrentLevel13);
        txtcurrentLevel[13] = (TextView) findViewById(R.id.txtCurrentLevel14);
        txtcurrentLevel[14] = (TextView) findViewById(R.id.txtCurrentLevel15);
        txtcurrentLevel[15] = (TextView) findViewById(R.id.txtCurrentLevel16);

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

        cylinderProgress[0] = (TextProgressBarNew) findViewById(R.id.canister1);
        cylinderProgress[1] = (TextProgressBarNew) findViewById(R.id.canister2);
        cylinderProgress[2] = (TextProgressBarNew) findViewById(R.id.canister3);
        cylinderProgress[3] = (TextProgressBarNew) findViewById(R.id.canister4);
        cylinderProgress[4] = (TextProgressBarNew) findViewById(R.id.canister5);
        cylinderProgress[5] = (TextProgressBarNew) findViewById(R.id.canister6);
        cylinderProgress[6] = (TextProgressBarNew) findViewById(R.id.canister7);
        cylinderProgress[7] = (TextProgressBarNew) findViewById(R.id.canister8);
        cylinderProgress[8] = (TextProgressBarNew) findViewById(R.id.canister9);
        cylinderProgress[9] = (TextProgressBarNew) findViewById(R.id.canister10);
        cylinderProgress[10] = (TextProgressBarNew) findViewById(R.id.canister11);
        cylinderProgress[11] = (TextProgressBarNew) findViewById(R.id.canister12);
        cylinderProgress[12] = (TextProgressBarNew) findViewById(R.id.canister13);
        cylinderProgress[13] = (TextProgressBarNew) findViewById(R.id.canister14);
        cylinderProgress[14] = (TextProgressBarNew) findViewById(R.id.canister15);
        cylinderProgress[15] = (TextProgressBarNew) findViewById(R.id.canister16);

        txtSlno[0] = (TextView) findViewById(R.id.txtSlno1);
        txtSlno[1] = (TextView) findViewById(R.id.txtSlno2);
        txtSlno[2] = (TextView) findViewById(R.id.txtSlno3);
        txtSlno[3] = (TextView) findViewById(R.id.txtSlno4);
        txtSlno[4] = (TextView) findViewById(R.id.txtSlno5);
        txtSlno[5] = (TextView) findViewById(R.id.txtSlno6);
        txtSlno[6] = (TextView) findViewById(R.id.txtSlno7);
        txtSlno[7] = (TextView) findViewById(R.id.txtSlno8);
        txtSlno[8] = (TextView) findViewById(R.id.txtSlno9);
        txtSlno[9] = (TextView) findViewById(R.id.txtSlno10);
        txtSlno[10] = (TextView) findViewById(R.id.txtSlno11);
        txtSlno[11] = (TextView) findViewById(R.id.txtSlno12);
        txtSlno[12] = (TextView) findViewById(R.id.txtSlno13);
        txtSlno[13] = (TextView) findViewById(R.id.txtSlno14);
        txtSlno[14] = (TextView) findViewById(R.id.txtSlno15);
        txtSlno[15] = (TextView) findViewById(R.id.txtSlno16);

        txtFeedBack = (TextView) findViewById(R.id.txtFeedBack);

        // Each bar's id is set to its index so the shared click listener can find the matching
        // checkbox and label through v.getId().
        for (int i = 0; i < 16; i++) {
            cylinderProgress[i].setId(i);
        }

        // Rows are stored by cursor position, so the first row fills index 0, the second index 1,
        // and so on.
        Cursor curCylinders = dbHelper.GetFillColorant();
        if (curCylinders.getCount() > 0) {
            curCylinders.moveToFirst();
            while (!curCylinders.isAfterLast()) {
                Cylinder cylinder = new Cylinder();
                cylinder.populateForFillColorants(curCylinders);
                cylinders[curCylinders.getPosition()] = cylinder;
                curCylinders.moveToNext();
            }
        }
        curCylinders.close();

        // cylinderMaxLevel and cylinderReserveLevel are overwritten on every pass. After the loop
        // they hold the values of index 15, and the regular quantity dialog uses those values.
        for (int i = 0; i < 16; i++) {
            Cylinder cylinder = cylinders[i];

            // Columns 3 and 4 of this canister's details row are read as its maximum and reserve.
            Cursor cur1 = dbHelper.GetCylinderDetails(i);

            cur1.moveToFirst();
            HiTintcylinderMaxLevel = (float) (cur1.getInt(3));
            HiTintcylinderReserveLevel =(float) (cur1.getInt(4));
            cylinderMaxLevel = this.HiTintcylinderMaxLevel;
            cylinderReserveLevel = this.HiTintcylinderReserveLevel;
            cur1.close();

            // A canister whose maximum is 5000 gets a moccasin label background; all others get a
            // transparent one.
            if (cylinderMaxLevel == 5000) {
                txtSlno[i].setBackgroundDrawable(getResources().getDrawable(R.color.Moccasin));
            } else {
                txtSlno[i].setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            }

            // Progress is rounded up: a level of 1234.5 against a maximum of 2000 gives 61.725,
            // shown as 62.
            int progress = (int) Math.ceil(cylinder.getCurrentlevel()
                    * 100 / cylinderMaxLevel);
            cylinderProgress[i].setProgress(progress);
            cylinderProgress[i].setBarColor(Color.rgb(cylinder.getRed(),
                    cylinder.getGreen(), cylinder.getBlue()));
            cylinderProgress[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.can_progress));
            cylinderProgress[i].setText(cylinder.getColourantCode());
            // At 30 percent or less the code text is black. Above that it takes the inverse of the
            // colourant colour, so a bar coloured (200, 30, 30) gets text in (55, 225, 225).
            if (cylinderProgress[i].getProgress() <= 30)
                cylinderProgress[i].setTextColor(Color.BLACK);
            else
                cylinderProgress[i].setTextColor(Color.rgb(
                        255 - cylinder.getRed(), 255 - cylinder.getGreen(), 255 - cylinder.getBlue()));

            txtcurrentLevel[i].setText(twoDecimalFormat
                    .format(cylinder.getCurrentlevel()));

            // Tapping a bar flips its checkbox, which also fires that checkbox's listener, and
            // switches the number label between red and the normal text colour.
            cylinderProgress[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    chkCan[id].setChecked(!chkCan[id].isChecked());

                    if (txtSlno[id].getCurrentTextColor() == Color.RED) {
                        txtSlno[id].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        txtSlno[id].setTextColor(Color.RED);
                    }
                }
            });
        }

        // All four action buttons start disabled; checking a canister is what enables Home.
        enableButton(btnHome, false);
        enableButton(btnSkip, false);
        enableButton(btnAdd, false);
        enableButton(btnSubtract, false);

        // The raw feedback view is shown only when both log saving and debugging are on. With log
        // saving off, its visibility stays as the layout defines it.
        if (Common.saveLogStatus) {
            if (Common.DEBUGGING) {
                txtFeedBack.setVisibility(View.VISIBLE);
            } else {
                txtFeedBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the checkbox and button listeners, but only when the can size type is 1 or 2.
     * Otherwise only the bar taps from initview respond. The Home button works as a state machine
     * keyed on its text: Go To Canister starts the sequence, Next advances it, and Home stays
     * disabled.
     */
    private void clickEvent() {
        if (validationCanSizetype()) {

            for (int i = 0; i < chkCan.length; i++) {
                // Every change rescans all sixteen boxes. Outside the fill sequence, Home reads Go
                // To Canister and is enabled whenever at least one box is checked; otherwise it
                // reads Home and is disabled.
                chkCan[i].setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        boolean canSelected = false;

                        for (int i = 0; i < chkCan.length; i++) {
                            if (chkCan[i].isChecked()) {
                                canSelected = true;
                                break;
                            }
                        }

                        if (!doingFillProcess) {
                            if (canSelected) {
                                btnHome.setText("Go To Canister");
                                enableButton(btnHome, true);
                            } else {
                                btnHome.setText("Home");
                                enableButton(btnHome, false);
                            }
                        }
                    }
                });
            }


            // Home Button Click
            btnHome.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // On chip version 2 the select-all label is replaced by the deselect-all
                    // label, which offers the reset in chkAllDisable's listener. Unchecking
                    // chkAllDisable here does not run that reset, because the listener acts only
                    // when the box becomes checked.
                    if (chipVersion == 2) {
                        labelSelectAll.setVisibility(View.GONE);
                        labelDeselectAll.setVisibility(View.VISIBLE);
                        chkAllDisable.setChecked(false);
                    }

                    // Copies the checkbox states into isCheckedCylinder before either branch uses
                    // them.
                    boolean canSelected = false;
                    for (int i = 0; i < isCheckedCylinder.length; i++) {
                        isCheckedCylinder[i] = chkCan[i].isChecked();
                        if (chkCan[i].isChecked()) {
                            canSelected = true;
                        }
                    }

                    // Start: locks the checkboxes and bars and enables the adjustment buttons,
                    // with Next disabled until one of them is used. It greys every level, marks
                    // the first checked canister in offset order red, and then sends command 3
                    // with the selection string.
                    if (btnHome.getText().toString().equals("Go To Canister")) {
                        processComplete = false;
                        if (!canSelected) {
                            Toast.makeText(FillColorantsActivity.this, "Select at least one can!",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        for (int i = 0; i < chkCan.length; i++) {
                            chkCan[i].setEnabled(false);
                        }

                        for (int i = 0; i < cylinderProgress.length; i++) {
                            cylinderProgress[i].setEnabled(false);
                        }

                        btnHome.setText("Next");
                        enableButton(btnHome, false);
                        enableButton(btnAdd, true);
                        enableButton(btnSubtract, true);
                        enableButton(btnSkip, true);

                        doingFillProcess = true;

                        setCurrentlevelToDefault();

                        // Must run after setCurrentlevelToDefault; in the other order the red
                        // highlight it sets would be greyed again straight away.
                        CheckNextSelection();

                        String Selection = cylinderSelection();
                        doCommand(3, Selection);

                        if (dataLog) {
                            Serialdatalog = Serialdatalog + "\n Machine Command: Go to Canister - " + Selection + " \n";
                            saveLog();
                        }
                    } else if (btnHome.getText().toString().equals("Next")) {
                        enableButton(btnSkip, true);

                        if (TotalCount() != 0) {
                            enableButton(btnHome, false);
                            btnHome.setBackgroundColor(getResources()
                                    .getColor(R.color.btnBacgroundColor));
                            enableButton(btnAdd, true);
                            enableButton(btnSubtract, true);
                            CheckNextSelection();

                            if (chipVersion == 2) {
                                doCommand(3, "01");
                            } else {
                                doCommand(3, "");
                            }

                            if (dataLog) {
                                Serialdatalog = Serialdatalog + "\n Machine Command: Go to next Canister \n";
                            }
                        } else {
                            // Last canister done: processComplete is set before command 3 goes
                            // out, so an "85" reply to that command makes displayHomeMessage show
                            // its own dialog.
                            processComplete = true;

                            if (chipVersion == 2) {
                                doCommand(3, "01");
                            } else {
                                doCommand(3, "");
                            }

                            setCurrentlevelToDefault();

                            AlertDialog.Builder builder = new AlertDialog.Builder(FillColorantsActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("Spectrum");


                            // When called from dispensing, this branch shows a dialog only on chip
                            // version 1; other chip versions show no dialog here.
                            if (callfromdispense) {
                                if (chipVersion == 1) {
                                    builder.setMessage("Fill Colourants is complete and dispensing will continue.\n\n You must wait for the machine to reach the home position before clicking on OK and closing the form.");
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    manualSent = false;

                                                    if (timer != null) {
                                                        timer.cancel();
                                                    }


                                                    // Returns result 400 to the caller, as the back-key
                                                    // exit does.
                                                    setResult(400);
                                                    saveLog();
                                                    finish();
                                                }
                                            });

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } else {
                                builder.setMessage(" Process completed.");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                manualSent = false;

                                                if (timer != null) {
                                                    timer.cancel();
                                                }

                                                // Unlike the dispensing case, this path finishes
                                                // without setting a result. It stops the TCP client
                                                // when the stored Wi-Fi preference is "true".
                                                saveLog();
                                                if (PreferenceCommon.getInstance().getWifiConnection()
                                                        .equals("true")) {
                                                    try {
                                                        networktask.stopClient();

                                                        if (Common.DEBUGGING) {
                                                            Toast.makeText(getApplicationContext(), "wifi closed",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                finish();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.show();
                            }

                            // Unlocks the screen for a new selection. Since doingFillProcess then
                            // turns false, checking a box again retitles Home as Go To Canister.
                            for (int i = 0; i < chkCan.length; i++) {
                                chkCan[i].setEnabled(true);
                            }

                            for (int i = 0; i < cylinderProgress.length; i++) {
                                cylinderProgress[i].setEnabled(true);
                            }

                            enableButton(btnAdd, false);
                            enableButton(btnSubtract, false);
                            btnHome.setText("Home");
                            enableButton(btnHome, false);
                            enableButton(btnSkip, false);
                            doingFillProcess = false;

                            if (dataLog) {
                                Serialdatalog = Serialdatalog + "\n Machine Command: Process Complete \n";
                            }
                        }
                    }
                }
            });

            // Skip Button
            btnSkip.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (TotalCount() != 0) {
                        enableButton(btnHome, false);
                        // The disabled Home button is painted a fixed grey here, where Next uses
                        // the btnBacgroundColor resource.
                        btnHome.setBackgroundColor(Color.parseColor("#b4bbc1"));
                        enableButton(btnAdd, true);
                        enableButton(btnSubtract, true);
                        CheckNextSelection();

                        if (chipVersion == 2) {
                            doCommand(3, "01");
                        } else {
                            doCommand(3, "");
                        }
                        if (dataLog) {
                            Serialdatalog = Serialdatalog + "\n Machine Command: Skip \n";
                        }
                    } else {
                        if (chipVersion == 2) {
                            doCommand(3, "01");
                        } else {
                            doCommand(3, "");
                        }

                        setCurrentlevelToDefault();

                        AlertDialog.Builder builder = new AlertDialog.Builder(FillColorantsActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Spectrum");
                        builder.setMessage(" Process completed.");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        manualSent = false;

                                        if (timer != null) {
                                            timer.cancel();
                                        }

                                        setResult(400);
                                        saveLog();
                                        if (PreferenceCommon.getInstance().getWifiConnection()
                                                .equals("true")) {
                                            try {
                                                networktask.stopClient();

                                                if (Common.DEBUGGING) {
                                                    Toast.makeText(getApplicationContext(), "wifi closed",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        finish();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                        // Unlocks the screen in the same way as the completion path of Next.
                        for (int i = 0; i < chkCan.length; i++) {
                            chkCan[i].setEnabled(true);
                        }

                        for (int i = 0; i < cylinderProgress.length; i++) {
                            cylinderProgress[i].setEnabled(true);
                        }

                        enableButton(btnAdd, false);
                        enableButton(btnSubtract, false);
                        btnHome.setText("Home");
                        enableButton(btnHome, false);
                        enableButton(btnSkip, false);
                        doingFillProcess = false;

                        if (dataLog) {
                            Serialdatalog = Serialdatalog + "\n Machine Command: Process Complete \n";
                        }
                    }
                }
            });

            // Add Button
            btnAdd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean canSelected = false;
                    for (int i = 0; i < isCheckedCylinder.length; i++) {
                        isCheckedCylinder[i] = chkCan[i].isChecked();
                        if (chkCan[i].isChecked()) {
                            canSelected = true;
                        }
                    }

                    if (canSelected) {
                        Cursor curcansizetype = dbHelper.GetCanSizeType();
                        curcansizetype.moveToFirst();
                        canSizeType = curcansizetype.getInt(0);
                        curcansizetype.close();

                        if (canSizeType == 1) {// Display Regular Canister PopUp
                            DisplayQuantityAlert(checkedcylinderIndex, CMD_ADD);
                            enableButton(btnHome, true);
                            enableButton(btnAdd, false);
                            enableButton(btnSubtract, false);
                            enableButton(btnSkip, false);
                        } else if (canSizeType == 2) {// Display HiTint PopUp
                            DisplayQuantityAlertHiTint(checkedcylinderIndex, CMD_ADD);
                            enableButton(btnHome, true);
                            enableButton(btnAdd, false);
                            enableButton(btnSubtract, false);
                            enableButton(btnSkip, false);
                        }
                    } else {
                        enableButton(btnAdd, false);
                        enableButton(btnSubtract, false);
                        btnHome.setText("Next");
                        enableButton(btnHome, true);
                        enableButton(btnSkip, false);
                    }
                }
            });

            // Subtract Button
            btnSubtract.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor curcansizetype = dbHelper.GetCanSizeType();
                    curcansizetype.moveToFirst();
                    canSizeType = curcansizetype.getInt(0);
                    curcansizetype.close();

                    if (canSizeType == 1) {// Display Regular Canister PopUp
                        DisplayQuantityAlert(checkedcylinderIndex, CMD_SUBSTRACT);
                        enableButton(btnHome, true);
                        enableButton(btnAdd, false);
                        enableButton(btnSubtract, false);
                        enableButton(btnSkip, false);
                    } else if (canSizeType == 2) {// Display HiTint PopUp
                        DisplayQuantityAlertHiTint(checkedcylinderIndex, CMD_SUBSTRACT);
                        enableButton(btnHome, true);
                        enableButton(btnAdd, false);
                        enableButton(btnSubtract, false);
                        enableButton(btnSkip, false);
                    }
                }
            });

            // Checkbox Select All Click
            chkAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (chkAll.isChecked()) { // All Checkboxes checked
                        for (int i = 0; i < 16; i++) {
                            txtSlno[i].setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                            chkCan[i].setChecked(true);
                        }
                    } else { // All Checkboxes Unchecked
                        for (int i = 0; i < 16; i++) {
                            txtSlno[i].setTextColor(getResources().getColor(R.color.textColor));
                            chkCan[i].setChecked(false);
                        }
                    }
                }
            });

            // Checkbox Deselect All Click
            chkAllDisable
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (chkAllDisable.isChecked()) { // All Checkboxes
                                // checked
                                for (int i = 0; i < 16; i++) {
                                    txtSlno[i].setTextColor(getResources().getColor(R.color.textColor));
                                    chkCan[i].setChecked(false);
                                }

                                for (int i = 0; i < chkCan.length; i++) {
                                    chkCan[i].setEnabled(true);
                                }

                                for (int i = 0; i < cylinderProgress.length; i++) {
                                    cylinderProgress[i].setEnabled(true);
                                }

                                processComplete = true;

                                if (doingFillProcess && chipVersion == 2) {
                                    doCommand(3, "00");
                                }

                                doingFillProcess = false;

                                enableButton(btnAdd, false);
                                enableButton(btnSubtract, false);
                                btnHome.setText("Home");
                                enableButton(btnHome, false);
                                enableButton(btnSkip, false);
                                labelSelectAll
                                        .setVisibility(View.VISIBLE);
                                labelDeselectAll
                                        .setVisibility(View.GONE);
                                chkAll.setChecked(false);
                                chkAllDisable.setChecked(false);
                            }
                        }
                    });
        }
    }

    /**
     * Stores the can size type as a side effect and accepts only 1 or 2. Any other value shows a
     * toast pointing to machine setup and returns false.
     */
    private boolean validationCanSizetype() {
        Cursor curcansizetype = dbHelper.GetCanSizeType();
        curcansizetype.moveToFirst();
        canSizeType = curcansizetype.getInt(0);
        curcansizetype.close();
        if (canSizeType == 1) {
            return true;
        } else if (canSizeType == 2) {
            return true;
        } else {
            Toast.makeText(this,
                    "Select can size type from MachineSetUp page.", // Display
                    // Toast
                    // alert
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Not a pure count: it first unchecks the current canister in both the checkbox and the
     * snapshot, then counts the boxes still checked. Example: with indices 2, 5 and 9 checked and
     * 2 current, it returns 2. During the sequence doingFillProcess is true, so the uncheck's
     * listener leaves Home alone.
     */
    private int TotalCount() {
        chkCan[checkedcylinderIndex].setChecked(false);
        isCheckedCylinder[checkedcylinderIndex] = false;
        int totalcount = 0;
        for (int i = 0; i < chkCan.length; i++) {
            if (chkCan[i].isChecked()) {
                totalcount++;
            }
        }
        return totalcount;
    }

    /**
     * Greys the previous canister's level, then walks sixteen indices from canisterOffset,
     * wrapping with one adjustment of 16, and makes the first index flagged in isCheckedCylinder
     * current and red. Example: with canisterOffset -4 and indices 1 and 13 flagged, the walk
     * visits 12, then 13, and stops on 13. If nothing is flagged, the index stays where it was.
     * One adjustment of 16 covers offsets from -16 to 16.
     */
    private void CheckNextSelection() {

        if (checkedcylinderIndex >= 0 && checkedcylinderIndex < 16) {
            setCurrentlevelToGrey(checkedcylinderIndex);
        }

        for (int i = canisterOffset; i < chkCan.length + canisterOffset; i++) {
            int j;

            if (i < 0) {
                j = i + 16;
            } else if (i < 16) {
                j = i;
            } else {
                j = i - 16;
            }

            if (isCheckedCylinder[j]) {
                checkedcylinderIndex = j;
                setCurrentlevelToRed(checkedcylinderIndex);
                return;
            }
        }
    }

    private void updateIsCheckedCylinder() {
        for (int i = 0; i < 16; i++) {
            if (isCheckedCylinder[i]) {
                isCheckedCylinder[i] = false;
            }
        }
    }

    /**
     * Builds the parameter for the go-to command: two characters per canister, "01" if checked and
     * "00" if not, in the same circular order as CheckNextSelection, 32 characters in all.
     * Example: canisterOffset 2 with only index 3 checked gives "0001" followed by 28 zeros, and
     * indices 0 and 1 supply the last two pairs. It reads the checkboxes themselves, not the
     * snapshot.
     */
    private String cylinderSelection() {
        String sCylSel = "";

        for (int i = canisterOffset; i < chkCan.length + canisterOffset; i++) {
            if (i < 0) {
                sCylSel = sCylSel + ((chkCan[i + 16].isChecked() ? "01" : "00"));
            } else if (i < 16) {
                sCylSel = sCylSel + ((chkCan[i].isChecked() ? "01" : "00"));
            } else {
                sCylSel = sCylSel + ((chkCan[i - 16].isChecked() ? "01" : "00"));
            }
        }

        return sCylSel;
    }

    // QuantityDialog for cylinders

    private void DisplayQuantityAlert(final int position, int cmd_btn_clicked) {
        // Each call inflates a new dialog and rebinds the shared dialog fields, so Checkvalidation
        // and the quantity methods always read the entry box of the dialog opened last. Only the
        // button matching the pressed main button is shown. The current quantity shown is parsed
        // back from the level label's text, not taken from the Cylinder.
        builderQuantity = new AlertDialog.Builder(this);
        LayoutInflater li = LayoutInflater.from(this);
        View v = li.inflate(R.layout.alert_fillcans, null);
        builderQuantity.setView(v);
        alertDialogQuantity = builderQuantity.create();
        btnAddDialog = (Button) v.findViewById(R.id.btnAdd);
        btnSubtractDialog = (Button) v.findViewById(R.id.btnSubtract);
        btnCancelDialog = (Button) v.findViewById(R.id.btnCancel);
        txtMaxLevelDialog = (TextView) v.findViewById(R.id.txtMaxLevel);
        txtReservelevelDialog = (TextView) v.findViewById(R.id.txtReserveLevel);
        txtColorantsDialog = (TextView) v.findViewById(R.id.txtColorants);
        txtCurrentQuantityDialog = (TextView) v.findViewById(R.id.txtCurrentLevel);
        txtQuantityDialog = (EditText) v.findViewById(R.id.txtQuantity);
        // Back presses and taps outside do not close this dialog; only its own buttons do.
        alertDialogQuantity.setCancelable(false);
        alertDialogQuantity.setCanceledOnTouchOutside(false);

        btnAddDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // On success the change is applied and the dialog is closed here. When a limit
                // warning appears instead, Checkvalidation returns false and its Ignore button
                // does both.
                if (Checkvalidation(CMD_ADD, position)) {
                    AddQuantity(position);
                    alertDialogQuantity.dismiss();
                }
            }
        });

        btnSubtractDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Checkvalidation(CMD_SUBSTRACT, position)) {
                    SubstractQuantity(position);
                    alertDialogQuantity.dismiss();
                }
            }
        });

        btnCancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogQuantity.dismiss();
            }
        });

        if (cmd_btn_clicked == CMD_ADD) {
            btnSubtractDialog.setEnabled(false);
            btnSubtractDialog.setVisibility(View.GONE);
            btnAddDialog.setVisibility(View.VISIBLE);
        } else {
            btnAddDialog.setEnabled(false);
            btnAddDialog.setVisibility(View.GONE);
            btnSubtractDialog.setVisibility(View.VISIBLE);
        }

        alertDialogQuantity.show();

        Cylinder selectedcylinder = cylinders[position];
        txtMaxLevelDialog.setText(String.valueOf(cylinderMaxLevel) + "ml");
        txtReservelevelDialog.setText(String.valueOf(cylinderReserveLevel)
                + "ml");
        txtColorantsDialog.setText(" " + selectedcylinder.getColourantCode());
        txtCurrentQuantityDialog
                .setText(twoDecimalFormat.format(Float
                        .parseFloat(txtcurrentLevel[position].getText()
                                .toString())) + " ml");
    }

    /**
     * Builds the same layout and wiring as DisplayQuantityAlert; the two differ only in where the
     * displayed maximum and reserve come from.
     */
    private void DisplayQuantityAlertHiTint(final int position,
                                            int cmd_btn_clicked) {

        builderQuantity = new AlertDialog.Builder(this);
        LayoutInflater li = LayoutInflater.from(this);
        View v = li.inflate(R.layout.alert_fillcans, null);
        builderQuantity.setView(v);
        alertDialogQuantity = builderQuantity.create();
        btnAddDialog = (Button) v.findViewById(R.id.btnAdd);
        btnSubtractDialog = (Button) v.findViewById(R.id.btnSubtract);
        btnCancelDialog = (Button) v.findViewById(R.id.btnCancel);
        txtMaxLevelDialog = (TextView) v.findViewById(R.id.txtMaxLevel);
        txtReservelevelDialog = (TextView) v.findViewById(R.id.txtReserveLevel);
        txtColorantsDialog = (TextView) v.findViewById(R.id.txtColorants);
        txtCurrentQuantityDialog = (TextView) v
                .findViewById(R.id.txtCurrentLevel);
        txtQuantityDialog = (EditText) v.findViewById(R.id.txtQuantity);
        builderQuantity.setCancelable(false);

        btnAddDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Checkvalidation(CMD_ADD, position)) {
                    AddQuantity(position);
                    alertDialogQuantity.dismiss();
                }
            }
        });

        btnSubtractDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Checkvalidation(CMD_SUBSTRACT, position)) {
                    SubstractQuantity(position);
                    alertDialogQuantity.dismiss();
                }
            }
        });

        btnCancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogQuantity.dismiss();
            }
        });

        if (cmd_btn_clicked == CMD_ADD) {
            btnSubtractDialog.setEnabled(false);
            btnSubtractDialog.setVisibility(View.GONE);
            btnAddDialog.setVisibility(View.VISIBLE);
        } else {
            btnAddDialog.setEnabled(false);
            btnAddDialog.setVisibility(View.GONE);
            btnSubtractDialog.setVisibility(View.VISIBLE);
        }

        alertDialogQuantity.show();

        // The HiTint dialog re-reads this canister's own maximum and reserve (columns 3 and 4) for
        // display and stores them in the HiTint fields. Validation uses this canister's maximum and
        // reserve as loaded with the screen.
        Cylinder selectedcylinder = cylinders[position];
        Cursor cur1 = dbHelper.GetCylinderDetails(position);
        cur1.moveToFirst();
        HiTintcylinderMaxLevel = (float) (cur1.getInt(3));
        HiTintcylinderReserveLevel = (float) (cur1.getInt(4));
        cur1.close();

        txtMaxLevelDialog.setText(String.valueOf(HiTintcylinderMaxLevel) + "ml");
        txtReservelevelDialog.setText(String.valueOf(HiTintcylinderReserveLevel)
                + "ml");
        txtColorantsDialog.setText(" " + selectedcylinder.getColourantCode());
        txtCurrentQuantityDialog
                .setText(twoDecimalFormat.format(Float
                        .parseFloat(txtcurrentLevel[position].getText()
                                .toString())) + " ml");
    }

    // check validation
    private boolean Checkvalidation(int cmd_btn_clicked, final int position) {
        // Returns true only when the entry is usable and within this canister's limits; the caller
        // then applies it and closes the quantity dialog. Empty input, a trailing dot, and
        // subtracting from an empty canister are refused outright. A limit breach opens a warning:
        // Cancel keeps the quantity dialog open, and Ignore applies the change anyway and closes
        // it. The method then returns false so the caller does not apply the change a second time.
        if (txtQuantityDialog.getText().toString().isEmpty()) {
            Toast toast = Toast.makeText(FillColorantsActivity.this,
                    "Please enter a value", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;

        } else if (txtQuantityDialog.getText().toString().endsWith(".")) {
            Toast toast = Toast.makeText(FillColorantsActivity.this,
                    "Please enter valid Quantity", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;

        } else if ((cylinders[position].getCurrentlevel() == 0 && cmd_btn_clicked == CMD_SUBSTRACT)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Spectrum");
            builder.setMessage(
                    "Selected Canister is Empty. \nEntered amount can't be Subtracted.")
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();

            return false;

        } else {

            String message = "";
            float currentLevel = cylinders[position].getCurrentlevel();
            float qty = Float.parseFloat(txtQuantityDialog.getText()
                    .toString());

            if (cmd_btn_clicked == CMD_ADD) {
                // The limits are this canister's own maximum and reserve. Example: a
                // level of 4000 plus an entry of 1500 against a maximum of 5000 gives 5500 and a
                // warning. This check uses the raw entry, not the refill-factor-reduced amount
                // that AddQuantity applies.
                if (currentLevel + qty > cylinders[position].getMaxLevel()) {
                    message = "Maximum level exceeded. Enter less quantity.";
                }
            } else if (cmd_btn_clicked == CMD_SUBSTRACT) {
                // Example: a level of 600 minus an entry of 200 against a minimum of 500 gives
                // 400, so the message shows the minimum of 500.
                if (currentLevel - qty < cylinders[position].getMinLevel()) {
                    message = "Minimum reserve value is "
                            + twoDecimalFormat.format(cylinders[position].getMinLevel())
                            + " subtract less quantity";
                }
            }

            if (!message.equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Spectrum");
                builder.setMessage(message)
                        .setPositiveButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("Ignore",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();

                                        if (cmd_btn_clicked == CMD_ADD) {
                                            AddQuantity(position);
                                        } else if (cmd_btn_clicked == CMD_SUBSTRACT) {
                                            SubstractQuantity(position);
                                        }

                                        if (alertDialogQuantity != null
                                                && alertDialogQuantity
                                                .isShowing()) {

                                        }
                                        // After Ignore applies the change, the quantity dialog is
                                        // closed as well.
                                        alertDialogQuantity.dismiss();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Reduces the entry by the colourant's refill factor, taken as a percentage: an entry of 1000
     * with factor 5 adds 1000 - 0.05 × 1000 = 950. The new level is capped at the canister
     * maximum, and a computed quantity below zero stores 0. If the colourant has no refill-factor
     * row, nothing is stored and no toast appears, though the caller still closes the dialog.
     */
    private void AddQuantity(final int position) {
        Cursor curCylinder = dbHelper.GetRefillFactor(cylinders[position]
                .getColourantCode());
        if (curCylinder.getCount() > 0) {
            curCylinder.moveToFirst();
            int refillAmount = curCylinder.getInt(0);

            String msg;
            float qty;
            if (refillAmount == 0) {
                qty = Float.parseFloat(txtQuantityDialog.getText().toString());

            } else {
                float value = Float.parseFloat(txtQuantityDialog.getText()
                        .toString());
                qty = value - ((refillAmount / 100.00f) * value);
            }

            float currentLevel = cylinders[position].getCurrentlevel() + qty;
            if (currentLevel > cylinders[position].getMaxLevel()) {
                currentLevel = cylinders[position].getMaxLevel();
            } else if (qty < 0) {
                currentLevel = 0.0f;
            }

            // The database canister number is the index plus one. The screen, the Cylinder and the
            // entry box change only after the database write succeeds.
            if (dbHelper.UpdateCurrentLevel(currentLevel, position + 1)) {
                updateCylinderLevel(position, currentLevel);
                txtQuantityDialog.setText("");
                msg = "Quantity added Successfully";
            } else {
                msg = "Error in adding quantity. Try Again.";
            }
            Toast.makeText(FillColorantsActivity.this, msg,
                    Toast.LENGTH_SHORT).show();
        }
        curCylinder.close();
    }

    /**
     * Applies the same refill-factor reduction to the amount removed, so factor 10 turns an entry
     * of 100 into 90. It then floors the level at 0: a level of 300 minus an entry of 400 with
     * factor 0 stores 0. As in AddQuantity, a missing refill-factor row means no change and no
     * message.
     */
    private void SubstractQuantity(final int position) {
        Cursor curCylinder = dbHelper.GetRefillFactor(cylinders[position]
                .getColourantCode());
        if (curCylinder.getCount() > 0) {
            curCylinder.moveToFirst();
            int refillAmount = curCylinder.getInt(0);

            String msg;
            float qty;
            if (refillAmount == 0) {
                qty = Float.parseFloat(txtQuantityDialog.getText().toString());
            } else {
                float value = Float.parseFloat(txtQuantityDialog.getText()
                        .toString());
                qty = value - ((refillAmount / 100.00f) * value);
            }

            float currentLevel = cylinders[position].getCurrentlevel() - qty;
            if (currentLevel < 0) {
                currentLevel = 0.0f;
            }

            if (dbHelper.UpdateCurrentLevel(currentLevel, position + 1)) {
                updateCylinderLevel(position, currentLevel);
                txtQuantityDialog.setText("");
                msg = "Quantity Subtracted Successfully";
            } else {
                msg = "Error in subtracting quantity. Try Again.";
            }
            Toast.makeText(FillColorantsActivity.this, msg,
                    Toast.LENGTH_SHORT).show();
        }
        curCylinder.close();
    }

    /**
     * Progress here is truncated and measured against the Cylinder's own maximum, while initview
     * rounds up against the details-row maximum; 999 of 2000 shows 49 here. The Cylinder's level
     * is updated too, so later validations see the new value. The row is then removed and
     * reinserted at the same index of layoutMain and marked pressed, which assumes that layout's
     * children follow canister order.
     */
    private void updateCylinderLevel(int position, float currentLevel) {
        Cylinder selectedcylinder = cylinders[position];

        cylinderProgress[position].setProgress((int) (currentLevel * 100 / cylinders[position].getMaxLevel()));
        txtcurrentLevel[position].setText(twoDecimalFormat.format(currentLevel));
        cylinders[position].setCurrentlevel(currentLevel);

        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.layoutMain);
        View child = mainLayout.getChildAt(position);
        mainLayout.removeViewAt(position);
        mainLayout.addView(child, position);
        child.setPressed(true);
    }

    /**
     * Greys all sixteen level labels. The start path and both completion paths call it, so no red
     * highlight is left over.
     */
    private void setCurrentlevelToDefault() {
        for (int i = 0; i <= 15; i++) {
            txtcurrentLevel[i].setTextColor(getResources().getColor(R.color.Gray));
        }
    }

    private void setCurrentlevelToGrey(int position) {
        txtcurrentLevel[position].setTextColor(getResources().getColor(R.color.Gray));
    }

    private void setCurrentlevelToRed(int position) {
        txtcurrentLevel[position].setTextColor(getResources().getColor(R.color.Red));
    }

    /**
     * Any menu item, including the up arrow, closes the screen. It cancels the watchdog, saves the
     * log and finishes, then stops the TCP client when the stored Wi-Fi preference is "true". No
     * result is set on this path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (timer != null) {
            timer.cancel();
        }

        saveLog();
        this.finish(); // go back to the previous Activity
        if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
            try {
                networktask.stopClient();

                if (Common.DEBUGGING) {
                    Toast.makeText(getApplicationContext(), "wifi closed",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Arms a fresh 20-second watchdog, marks the reply as outstanding and sends the command. The
     * first command after manualSent is cleared is preceded by command 2 on the same transport.
     * Over USB nothing is sent while the service is unbound or disconnected, but the watchdog is
     * still armed, so the communication error appears after 20 seconds.
     */
    private void doCommand(int command, String param) {

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // post a runnable to the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The watchdog fired before a matching reply. commOK goes back to true, so
                        // a late reply is no longer taken as the match, and manualSent is cleared
                        // so the next command sends command 2 first.
                        timer.cancel();
                        commOK = true;
                        manualSent = false;
                        communicationError();

                        if (dataLog) {
                            Serialdatalog = Serialdatalog + "\n Machine Command: Communication Error \n";
                        }
                    }
                });
            }
        };

        // The delay is 20000 ms; serialData cancels this timer when it accepts a reply.
        timer.schedule(task, 20000L);

        commOK = false;
        // Old reply text is dropped so that only replies to this command can match it.
        commFeedback = "";

        if (!manualSent) {
            manualSent = true;
            if (wifi.equals("true")) {
                networktask.SendCommand(2);

                if (dataLog) {
                    Serialdatalog = Serialdatalog + "\n Machine Command: Machine Connected \n";
                }
            } else {
                if (usbService != null && usbService.IsConnected()) {
                    machineComm.SendCommand(2);
                    if (dataLog) {
                        Serialdatalog = Serialdatalog + "\n Machine Command: Machine Connected \n";
                    }
                }
            }
        }

        if (wifi.equals("true")) {
            networktask.SendCommand(command, param);
            // In Wi-Fi mode the send marker and a time stamp are appended to the log whether or
            // not dataLog is set.
            Serialdatalog = Serialdatalog + "\n Command Send : \n";
            Serialdatalog = Serialdatalog + " ["
                    + getTimeFormatHHmmss() + "] ~";
        } else {
            if (usbService != null && usbService.IsConnected()) {
                machineComm.SendCommand(command, param);
            }
        }

    }

    /**
     * Parses reply text from either transport: it strips unwanted characters, appends the rest to
     * commFeedback, accepts the reply when it matches the pending command, and reacts to the codes
     * "85" and "80". The TCP client's success callback calls it for Wi-Fi and MyHandler calls it
     * for USB.
     */
    public final void serialData(String strData) {
        String oldCommand ;


        if(wifi =="true"){
            oldCommand = TCPclient.currentCommandData;
        } else{
            oldCommand = MachineComm.currentCommandData;
        }

        // Keeps at most the first two characters of the transport's current command data for the
        // looser matches below.
        if (oldCommand.length() >= 2) {
            oldCommand = oldCommand.substring(0, 2);
        }

        // Only letters, digits and the characters : ; < > = ? survive, so a chunk "03 85" with
        // spaces and a line ending becomes "0385".
        strData = strData.replaceAll("[^A-Za-z0-9:;<>=?]", "");

        commFeedback = commFeedback + strData;

        if (dataLog) {
            Serialdatalog = Serialdatalog + strData + "~";


            if (saveLogStatus) {
                txtFeedBack.setText(Serialdatalog);
            }
        }

        // The reply is accepted and the watchdog cancelled when the text starts with the full
        // current command data, contains "02", or starts with or contains the first two characters
        // of that data. Once commOK is true, later chunks leave it as it is.
        if (((wifi.equals("true") && commFeedback
                .startsWith(TCPclient.currentCommandData))
                || (!wifi.equals("true") && commFeedback
                .startsWith(MachineComm.currentCommandData))
                || commFeedback.indexOf("02") >= 0
                || commFeedback.startsWith(oldCommand)
                || commFeedback.indexOf(oldCommand) >= 0) && !commOK) {
            commOK = true;

            if (timer != null) {
                timer.cancel();
            }
        }

        // && binds tighter than ||, so this reads as "85" present after command "03" on the active
        // transport. commFeedback keeps the "85", so later chunks pass this test again;
        // displayHomeMessage's processComplete check stops its dialog from repeating.
        if ((wifi.equals("true")) && (commFeedback.indexOf("85") >= 0)
                && (TCPclient.currentCommandData.equals("03"))
                || (!wifi.equals("true"))
                && (commFeedback.indexOf("85") >= 0)
                && (MachineComm.currentCommandData.equals("03"))) {
            displayHomeMessage();
        } else if (commFeedback.indexOf("80") >= 0) {
            commFeedback = "";
            valveReset();
        }
    }

    /**
     * Shows the completion dialog only while processComplete is true and clears the flag at once,
     * so repeated "85" replies show it just once. The dispensing version sets result 400 and,
     * after stopping the TCP client, waits 200 ms on the UI thread before finishing. The plain
     * version sets no result.
     */
    private void displayHomeMessage() {
        if (processComplete) {
            processComplete = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(FillColorantsActivity.this);
            builder.setCancelable(false);
            builder.setTitle("Spectrum");

            if (callfromdispense) {
                builder.setMessage("Fill Colourants is complete and dispensing will continue.");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                manualSent = false;

                                if (timer != null) {
                                    timer.cancel();
                                }

                                setResult(400);
                                saveLog();
                                if (PreferenceCommon.getInstance().getWifiConnection().equals("true")) {
                                    try {
                                        networktask.stopClient();

                                        if (Common.DEBUGGING) {
                                            Toast.makeText(getApplicationContext(), "wifi closed",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        Thread.sleep(200);
                                    } catch (Exception e) {
                                    }
                                }

                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                builder.setMessage("Process completed.");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                manualSent = false;

                                if (timer != null) {
                                    timer.cancel();
                                }

                                saveLog();
                                if (PreferenceCommon.getInstance()
                                        .getWifiConnection().equals("true")) {
                                    try {
                                        networktask.stopClient();

                                        if (Common.DEBUGGING) {
                                            Toast.makeText(getApplicationContext(), "wifi closed",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private void communicationError() {
        // Clearing processComplete stops a later "85" reply from opening the completion dialog
        // after a timeout.
        processComplete = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Communication Error!");
        if (wifi.equals("true")) {
            builder.setMessage("Check that the Machine is Switched ON and the Wifi connection is established.");
        } else {
            builder.setMessage("Check that the Machine is Switched ON and the USB Cable is connected.");
        }

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Serialdatalog is never cleared in this class, so each save writes the whole log collected
     * since the screen opened, both to the log file and as a new CommandLog entry.
     */
    public void saveLog() {
        SaveLogFile(Serialdatalog);
        SaveCommandLog(FillColorantsActivity.this, new CommandLog(
                "Machine Command", Serialdatalog, FetchCurrentDateTime(), ActivityName));
    }

    @Override
    public void onResume() {
        super.onResume();
        // In USB mode the service is started and bound on every resume. onPause unbinds it in
        // the same mode.
        if (wifi.equals("false")) {
            startService(AAUSBService.class, usbConnection, null);
        }
    }

    /**
     * Unbinds in the same mode that onResume binds in, so each resume's binding is matched by one
     * unbind.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (wifi.equals("false")) {

            unbindService(usbConnection);

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the lock acquired in onCreate; the isHeld check stops a second release.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Starts the service only while its static SERVICE_CONNECTED flag is false, copying any given
     * extras as strings; this screen passes none. It binds on every call with BIND_AUTO_CREATE, so
     * the service is created if it is not running.
     */
    private void startService(Class<?> service, ServiceConnection serviceConnection,
                              Bundle extras) {

        if (!AAUSBService.SERVICE_CONNECTED) {
            Intent startService = new Intent(this, service);
            if (extras != null && !extras.isEmpty()) {
                Set<String> keys = extras.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    startService.putExtra(key, extras.getString(key));
                }
            }
            startService(startService);
        }

        Intent bindingIntent = new Intent(this, service);
        bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Shown after an "80" reply.
     */
    private void valveReset() {
        showAlertMessage("Set valve and click OK to continue Fill colourant");
    }

    /**
     * The dialog closes only through OK, which prepares a restart. It clears the feedback and sets
     * processComplete. The checkboxes and bars stay locked so the selection cannot be changed one
     * by one, while chkAll is enabled. Home becomes an enabled Go To Canister button that starts
     * the sequence again with whichever canisters are still checked.
     */
    private void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage(message).setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                commFeedback = "";

                processComplete = true;

                for (int i = 0; i < chkCan.length; i++) {
                    chkCan[i].setEnabled(false);
                }
                for (int i = 0; i < cylinderProgress.length; i++) {
                    cylinderProgress[i].setEnabled(false);
                }

                enableButton(chkAll, true);
                enableButton(btnAdd, false);
                enableButton(btnSubtract, false);
                btnHome.setText("Go To Canister");
                enableButton(btnHome, true);
                enableButton(btnSkip, false);
                doingFillProcess = false;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Receives USB data from the service. It is created in onServiceConnected, which runs on the
     * main thread, so its messages and the UI work that serialData does run on the main looper.
     */
    private class MyHandler extends Handler {

        private final WeakReference<FillColorantsActivity> mActivity;

        public MyHandler(FillColorantsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0: // Read Serial data
                        // Message 0 carries raw bytes, which are decoded as UTF-8 before parsing.
                        // Other message codes are ignored, and any exception, including one thrown
                        // inside serialData, is swallowed.
                        byte[] data = (byte[]) msg.obj;

                        String ss = new String(data, "UTF-8");
                        serialData(ss);

                        break;

                    default:
                        break;

                }
            } catch (Exception e) {
            }
        }
    }
}
