/*
 * Runs one background sync for each matching intent. It records the sync start time, asks the
 * server whether a newer dealer database version exists, uploads pending history rows in batches,
 * and then re-arms a repeating alarm that starts the service again. checkDBVersion and
 * UploadHistory both post through SyncHttpClient, so each post blocks and its callbacks run before
 * the call returns. That lets the callbacks write into instance counters and result fields that
 * the caller reads right after. Progress goes to an optional ResultReceiver taken from the intent,
 * and the sync-time preference is nonzero only while a sync is running.
 */
package app.spectrum.com;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.spectrum.com.model.History;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SynchDataIntentService extends IntentService {
    private static final String DATA_SYNCH = "app.spectrum.com.action.SYNCH";
    /**
     * Mirrors the DbUpdate preference set in checkDBVersion. It is true when the server's
     * DBversion text differs from the local version.
     */
    private boolean dbUpdate = false;
    private final String LOGTAG = "CHECK_DB";
    private PreferenceCommon preferenceHelper = PreferenceCommon.getInstance();
    private Context context;
    ResultReceiver resultReceiver;
    AlarmManager nextPointAlarmManager;
    String LicenseNo = "";

    /**
     * Per-sync counters, zeroed in handleActionDataSynch. rowCount holds the pending rows of the
     * current upload pass, errorCount counts rejected GUIDs and failed posts in that pass, and
     * messageSuccess counts GUIDs the server accepted.
     */
    int rowCount = 0;
    int currentCount = 0;
    int errorCount = 0;
    /**
     * A pass stops posting once errorCount exceeds this, so with 25 the 26th error ends the pass.
     */
    int maxErrors = 25;
    int messageSuccess = 0;
    int messageError = 0;
    int messageTotal = 0;

    /**
     * Built once when the instance is constructed, so a base URL changed later only applies to a
     * new service instance.
     */
    String URL_History = PreferenceCommon.getInstance().getBASE_URL() + "history.php";
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    private WifiManager wifiManager;
    String asyncMessage = "";

    String URLUpdate = PreferenceCommon.getInstance().getBASE_URL() + "dealerdbversion.php";

    boolean errorOccured = false;
    String errorMessage = "";
    /**
     * Holds the raw body of the last version-check response. It is cleared before each post, so an
     * empty value in onFinish means nothing was received.
     */
    String asyncResult = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        nextPointAlarmManager =
                (AlarmManager) getSystemService(ALARM_SERVICE);

    }

    /**
     * The name given to super labels the IntentService worker thread.
     */
    public SynchDataIntentService() {
        super("SynchDataIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (DATA_SYNCH.equals(action)) {
                // May be null when the intent carries no receiver; UploadHistory checks for that
                // before sending progress.
                resultReceiver = intent.getParcelableExtra("receiver");
                try {
                    // Epoch seconds. The long division already truncates, so 1234567 ms gives 1234
                    // before the cast.
                    int time = (int) Math.floor(System.currentTimeMillis() / 1000);
                    preferenceHelper.setSyncTime(time);
                    Log.d(LOGTAG, "Upload Time--- " + time);
                    System.out.print("Upload Time ---" + time);
                    handleActionDataSynch();
                } catch (Exception e) {
                    Log.e(LOGTAG, "Error in data synch: " + e.getMessage());
                } finally {
                    // Runs even when the sync throws, so the stored time is zero whenever no sync
                    // is in progress and the next alarm is always armed.
                    preferenceHelper.setSyncTime(0);
                    setAlarmForNextDataSynch();
                }
            }
        }
    }

    /**
     * The action set here is what onHandleIntent matches. An intent started this way carries no
     * receiver extra.
     */
    public static void startActionSynch(Context context) {
        Intent intent = new Intent(context, SynchDataIntentService.class);
        intent.setAction(DATA_SYNCH);
        context.startService(intent);
    }

    private void setAlarmForNextDataSynch() {
        Log.d(LOGTAG, "Set alarm for " + preferenceHelper.getMinimumLoggingInterval()
                + " seconds");
        // This PendingIntent must match the ones used for earlier alarms (same component, same
        // action, request code 0), so that cancel removes the previous repeating alarm before a
        // new one is set.
        Intent service = new Intent(this, SynchDataIntentService.class);
        service.setAction(DATA_SYNCH);
        PendingIntent pi = PendingIntent.getService(this, 0, service, 0);
        nextPointAlarmManager.cancel(pi);
        // Adds 0 to 4 seconds of jitter. With a minimum interval of 60, the first trigger lands 60
        // to 64 seconds from now.
        Random r = new Random();
        int randomNo = r.nextInt(5);

        int totalinterval = preferenceHelper.getMinimumLoggingInterval()+randomNo;
        System.out.print("Total Interval Time--- ---"+totalinterval);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 16);
        cal.set(Calendar.MINUTE, 5);
        long times = System.currentTimeMillis();
        Date date = new Date(times);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String dateFormatted = simpleDateFormat.format(date);
        Log.d("NEXT_ALARM", "Time---" + dateFormatted);

        // The first run comes totalinterval seconds from now on the elapsed-realtime clock and
        // wakes the device; 63 s becomes 63000 ms. After that the alarm repeats every 14400000 ms,
        // which is four hours. A sync that runs normally cancels and re-arms it, so consecutive
        // syncs end up spaced by the interval plus jitter.
        nextPointAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + (totalinterval * 1000),
                14400000, pi);



    }

    private void handleActionDataSynch() {
        //Return if there is no internet connection
        Log.d(LOGTAG, "Sending data to the server");
        // Without a connection nothing is sent and the counters keep their old values. The finally
        // block in onHandleIntent still re-arms the alarm.
        if (Common.CheckInternetConnectivity(this) || Common.CheckInternetConnectivity_SIMOnly(this)) {
             /*variable initialization*/
            rowCount=0;
            currentCount=0;
            errorCount=0;
            messageSuccess=0;
            messageError=0;
            messageTotal=0;
            errorCount=0;
            /*variable initialization*/
            Context context = getApplicationContext();
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo ();
            // getSSID wraps a known network name in double quotes, so the quotes are stripped
            // before the comparison below.
            String ssid  = info.getSSID().replace("\"","");
            int  rsid  = info.getIpAddress();
            System.out.print("ssid------"+ssid);
            System.out.print("rsid------"+rsid);

            Log.d(LOGTAG, "Wifi name--"+ssid);
            // A network id of -1 means no configured Wi-Fi network is connected. In that case the
            // else branch syncs over whatever connection passed the check above. On Wi-Fi, a
            // network named Root Device 2 skips the sync entirely.
            if (wifiManager.getConnectionInfo().getNetworkId() != -1) {
                if (!ssid.equals("Root Device 2")) {
                Cursor cur = dbHelper.GetVersion();
                cur.moveToFirst();
                Common.version = cur.getString(0);
                    cur.close();
                // A local version of "0" suppresses both the version check and the history upload.
                if (!Common.version.equals("0")) {
                    long times = System.currentTimeMillis();
                    Date date = new Date(times);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    String dateFormatted = simpleDateFormat.format(date);
                    Log.d("Check_Db_API_CALL", "Time---" + dateFormatted);

                    // Both calls block until their requests finish, so the version check has fully
                    // updated the flags before the upload starts.
                    checkDBVersion();
                    UploadHistory();
                }
                }
                } else {
                Cursor cur = dbHelper.GetVersion();
                cur.moveToFirst();
                Common.version = cur.getString(0);
                cur.close();
                if (!Common.version.equals("0")) {
                    long times = System.currentTimeMillis();
                    Date date = new Date(times);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    String dateFormatted = simpleDateFormat.format(date);
                    Log.d("Check_Db_API_CALL", "Time---" + dateFormatted);
                    checkDBVersion();
                    UploadHistory();
                }
            }
        }
    }

    private void checkDBVersion() {
        if (Common.CheckInternetConnectivity(getApplicationContext()) || Common.CheckInternetConnectivity_SIMOnly(getApplicationContext()) ) {
            // SyncHttpClient runs the request on this worker thread, so onFinish has already
            // updated the flags when post returns.
            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(30 * 1000);
            RequestParams params = new RequestParams();
            Cursor cur = dbHelper.GetVersion();
            cur.moveToFirst();
            Common.version = cur.getString(0);
            cur.close();
            Cursor curLicense = dbHelper.GetLicenseNo();
            curLicense.moveToFirst();
            LicenseNo = curLicense.getString(0);
            curLicense.close();

            try {
                params.put("licensekey", LicenseNo);
                // Falls back to the stored GUID when no IMEI was obtained.
                if (Common.IMEI_NO == null) {
                    params.put("imeino", PreferenceCommon.getInstance().getGUID_IMEI());
                } else {
                    params.put("imeino", Common.IMEI_NO);
                }
                params.put("version", Common.version);
            } catch (Exception e) {
                e.printStackTrace();
            }

            asyncResult = "";
            client.post(URLUpdate, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // asyncResult is cleared before the request and assigned in onSuccess, and onFinish runs after onSuccess
                    // or onFailure. An empty value means a failed request or an empty body.
                    if (asyncResult.isEmpty()) {
                        asyncMessage = "No response from the server";
                    } else {

                        JSONArray jsonArray;
                        String result = "";
                        String status = "";

                        try {
                            jsonArray = new JSONArray(asyncResult);
                            // Only the last element's status and result survive this loop. With an
                            // empty array both stay empty, and the final else branch records an
                            // empty error message.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                                status = jsonObject.getString("status");
                                result = jsonObject.getString("result");
                            }

                            if (status.equals("SUCCESS")) {
                                Log.d(LOGTAG, "Status-----" + status);
                                Log.d(LOGTAG, "Result-----" + result);
                                Cursor cur = dbHelper.GetVersion();
                                cur.moveToFirst();
                                Common.version = cur.getString(0);
                                cur.close();
                                // The result field is itself a JSON string. Its DBversion is
                                // compared as text with the local version, so "5" and "5.0" count
                                // as different.
                                String newDb = new JSONObject(result).getString("DBversion");
                                if (!Common.version.equals(newDb)) {
                                    dbUpdate = true;
                                    // The flag and the new version are only stored in preferences
                                    // here; the local database is not changed by this method.
                                    PreferenceCommon.getInstance().setDbUpdate(true);
                                    PreferenceCommon.getInstance().setNewDatabse(newDb);
                                } else {
                                    dbUpdate = false;
                                    PreferenceCommon.getInstance().setDbUpdate(false);
                                }
                            } else if (status.equals("ERROR")) {
                                Log.d(LOGTAG, "Status" + status);
                                errorOccured = true;
                                errorMessage = "No need to upload data";
                            } else {
                                errorOccured = true;
                                errorMessage = result;
                            }
                        } catch (Exception e) {
                            // malformed response is ignored
                        }

                    }


                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decoded with the platform default charset.
                    asyncResult = new String(responseBody);
                    Log.d(LOGTAG, "AsyncResult--------"+asyncResult);
                    System.out.println("Population result " + asyncResult);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Leaves asyncResult empty, so onFinish takes the no-response branch.
                    Log.d("HTTP", "Population Failure");
                }
            });
        } else {
            // Reached only if connectivity dropped between the check in handleActionDataSynch and
            // this one.
            Toast toast = Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection/Network Connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void displayNotification(String title, String contents) {
        NotificationManager notifManager =
                (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is required on Android O and later. Creating one with an existing id
            // leaves that channel unchanged, so repeating this on every call does not duplicate
            // it.
            NotificationChannel channel = new NotificationChannel("app.spectrum.com", "app.spectrum.com", NotificationManager.IMPORTANCE_DEFAULT);
            notifManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "app.spectrum.com").setContentTitle(title)
                .setContentText(contents).setSmallIcon(R.drawable.gnome);
        Notification not = builder.build();
        // The fixed id 1 means each notification replaces the previous one.
        notifManager.notify(1, not);
    }

    private void setMessage() {
        // Counts rows still pending, using filter 0 as UploadHistory does. The toast shows only
        // when that count equals the successes of the last sync.
        Cursor cur = DatabaseHelper.getInstance(context).GetHistoryToUpload(0);
        if (cur != null && cur.getCount() > 0) {
            int tot = cur.getCount();
            if (messageSuccess == tot) {
                Toast.makeText(this, "History uploaded ",
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (cur != null) {
            cur.close();
        }

    }

    private void UploadHistory() {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
            Cursor curLicense = dbHelper.GetLicenseNo();
            curLicense.moveToFirst();
            LicenseNo = curLicense.getString(0);
            curLicense.close();

            SyncHttpClient client = new SyncHttpClient();
            // One connection, up to 3 retries with 45000 ms between them, and a 180000 ms
            // (three-minute) socket timeout per batch.
            client.setMaxConnections(1);
            client.setMaxRetriesAndTimeout(3, 45000);
            client.setTimeout(6 * 30 * 1000);
            Cursor cur = dbHelper.GetHistoryCountToUpload();
            // An empty count result reports progress "0" and skips the upload loop altogether.
            if (cur.getCount() == 0) {
                Bundle resultData = new Bundle();
                resultData.putString("progress", "0");
                if (resultReceiver != null) {
                    resultReceiver.send(HistoryUploadActivity.RESULT_CODE, resultData);
                }

            } else {
                // Starting at MAX_VALUE makes the first pass always run. Example: 10 rows pending,
                // then 3 after the first pass, then 3 again; the third pass breaks because 3 is
                // not fewer than 3.
                int lastRowCount = Integer.MAX_VALUE;
                do {

                    // Pending rows are queried again on every pass, so rows whose status has
                    // changed drop out of later passes. A pass that leaves no fewer rows
                    // pending than the one before ends the upload until the next sync.
                    cur.close();
                    cur = dbHelper.GetHistoryToUpload(0);
                    rowCount = cur.getCount();
                    if (rowCount >= lastRowCount) {
                        break;
                    }
                    lastRowCount = rowCount;

                    // A pass that finds nothing pending reports completion. The do-while then ends
                    // because rowCount is 0.
                    if (cur.getCount() == 0) {
                        Bundle resultData = new Bundle();
                        resultData.putString("progress", "complete");
                        if (resultReceiver != null) {
                            resultReceiver.send(HistoryUploadActivity.RESULT_CODE, resultData);
                        }
                    }
                    cur.moveToFirst();
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            currentCount = 1;
                            errorCount = 0;

                            // Each iteration posts one request built from the cursor's current
                            // position. The pass ends at the cursor's end or when errorCount
                            // exceeds maxErrors.
                            while (!cur.isAfterLast() && errorCount <= maxErrors) {
                                RequestParams params = new RequestParams();
                                final History history = new History();
                                history.populateFromCursor(cur);
                                List<History> historyList = new ArrayList<History>();
                                JSONArray jsonHistoryData = new JSONArray();
                                // The request body is the JSON of the list built from the cursor,
                                // sent as a string in the data parameter.
                                historyList = history.populateListFromCursor(cur);
                                for (int i = 0; i < historyList.size(); i++) {
                                    jsonHistoryData.put(historyList.get(i).getJSONObject());
                                }
                                    try {
                                        params.put("mode", "history");
                                        params.put("licensekey", LicenseNo);
                                        params.put("data", String.valueOf(jsonHistoryData));
                                        client.post(URL_History, params, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                                super.onSuccess(statusCode, headers, response);
                                                try {
                                                    JSONObject jsonObject = null;
                                                    String status = "";
                                                    // Only the last element of the response array is
                                                    // examined; its object supplies the GUID lists read
                                                    // below.
                                                    for (int i = 0; i < response.length(); i++) {
                                                        jsonObject = new JSONObject(response.getString(i));
                                                        status = jsonObject.getString("status");

                                                    }
                                                    if (status.equals("SUCCESS")) {
                                                        String strSuccessGuid =
                                                                jsonObject.getString("successguid");
                                                        // successguid is a comma-separated list; each GUID
                                                        // in it is marked uploaded and counted in
                                                        // messageSuccess.
                                                        String[] guids = strSuccessGuid.split(",");
                                                        for (String guid : guids) {
                                                            dbHelper.updateHistorySynchronise(guid, Common.Communication_UPLOADED);
                                                            messageSuccess++;
                                                        }
                                                        String strFailGuid =
                                                                jsonObject.getString("failguid");
                                                        String[] failguids = strFailGuid.split(",");
                                                        // Splitting an empty string yields one empty
                                                        // element, so this check skips an empty failguid
                                                        // list. Each listed GUID is marked as errored and
                                                        // adds one to errorCount.
                                                        if (!failguids[0].equals("")) {
                                                            for (String Failguid : failguids) {
                                                                dbHelper.updateHistorySynchronise(Failguid, Common.Communication_ERROR);
                                                                errorCount++;
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // malformed response is ignored
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                try {
                                                    // If the superclass call throws, a toast asks the
                                                    // user to switch to a network with internet.
                                                    super.onFailure(statusCode, headers, responseString, throwable);
                                                } catch (Exception e) {
                                                    Toast.makeText(SynchDataIntentService.this, "The Wifi connection to the machine should be switched off." +
                                                            "Connect to WIFI with internet or switch on your mobile data", Toast.LENGTH_LONG).show();
                                                }
                                                // A failed post counts as one error toward
                                                // maxErrors, however many rows it carried.
                                                Log.d("HTTP", "Population Failure");
                                                /*error count increase by 1*/
                                                errorCount++;

                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                // Advances only after the post has returned, because the
                                // synchronous client has already run the callbacks by then.
                                cur.moveToNext();
                                currentCount = currentCount + 1;

                            }
                        }
                    }
                } while (rowCount > 0);


            }
            // Closes whichever cursor is current, including one left open by the break.
            cur.close();
            // errorCount reflects only the last pass that posted, because it is reset before each
            // pass's requests.
            if (errorCount > 0) {
                // Posts to the main looper so the toast in setMessage runs on the UI thread,
                // 120000 ms (two minutes) after the upload ends.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMessage();
                    }
                }, 120000);
            }

        }


    }
