/*
 * Collects a licence key, posts it with a device identifier to a licence server, and on success
 * fetches activation details from the base URL that server returns, then saves the licence locally
 * and opens LoginActivity. A click on the activate button first checks the phone-state permission,
 * then calls getDeviceId, which fills Common.IMEI_NO; both requests post that value as "mac", so
 * getDeviceId must run before saveLicenceDetails. The first request's onFinish calls
 * saveActivationDetails, whose onFinish calls CheckValidity. The handlers share the client,
 * mDialog, asynchResult and asynchMessage fields, and each request clears asynchResult before
 * posting.
 */
package app.spectrum.com;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.spectrum.com.model.LicenceModel;
import app.spectrum.com.model.Setup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LicenceActivity extends AppCompatActivity {
    private static final String TAG = LicenceActivity.class.getName();
    private static final String[] PERMS = { Manifest.permission.READ_PHONE_STATE };
    /**
     * Request code sent with PERMS by both permission paths and matched in
     * onRequestPermissionsResult.
     */
    private static final int READ_PHONE_STATE = 300;
    private static final int REQUEST_FROM_LOCATION = 301;
    Button btnActivate;
    ProgressDialog mDialog;
    /**
     * Today's date as yyyy-MM-dd, set once in initview and saved as the renewal date when
     * CheckValidity stores a valid licence.
     */
    String licenceRenewOnDate;
    EditText editLicenceNo;
    /**
     * Replaced by a fresh instance at the start of each request, so the two requests never share a
     * client.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * asynchResult holds the raw body of the latest successful response, written by onSuccess and
     * read by onFinish; an empty value there means no body arrived. asynchMessage holds the
     * server's ERROR text and is also what the FAILURE dialogs show.
     */
    String asynchResult = "", asynchMessage = "";
    /**
     * Endpoint for the first request only; saveActivationDetails builds its own URL from the
     * stored base URL.
     */
    String URL = Common.LicenceActivation_url;
    /**
     * Obtained during construction with this activity as context and reassigned by later
     * callbacks.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation before any of this
        // activity's views are created.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);
        // Must run before clickEvent, which attaches a listener to the btnActivate found here.
        initview();
        // Both branches use the same request code, so the user's answer reaches
        // onRequestPermissionsResult on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMS, READ_PHONE_STATE);
        }
        else{
            requestPermission();
        }
        // A value of 1 in Common.LICENCE_EXPIRE only shows an error on opening; the activation
        // form stays usable so a new key can be entered.
        if(Common.LICENCE_EXPIRE == 1) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("Oops...")
                    .setContentText("licence key expired please contact Administrator.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        }
        clickEvent();
    }

    private void clickEvent() {
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at click time because the startup request may have been denied;
                // without the permission the user is prompted again instead of activating.
                if (checkpermission()) {
                    // Besides returning the id, this call sets Common.IMEI_NO, which
                    // saveLicenceDetails posts, so the order of these two calls matters.
                    String DeviceId = getDeviceId(getApplicationContext());
                    if (checkValidation(DeviceId)) {

                        saveLicenceDetails();

                    } else {
                        // Shown when either the device id or the trimmed key is empty.
                        Toast.makeText(LicenceActivity.this, "Fill activition key", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestPermission();
                }

            }
        });
    }

    /**
     * Returns true only when the device id is non-empty and the key has at least one
     * non-whitespace character; for example a key of three spaces trims to an empty string and
     * fails.
     */
    private boolean checkValidation(String deviceId) {
        boolean ret = true;
        if(deviceId.equals("")){
            ret = false;
        }else if(editLicenceNo.getText().toString().trim().equals("")){
            ret = false;
        }
        return ret;
    }

    private void initview() {
        editLicenceNo = (EditText) findViewById(R.id.editLicenceNo);
        btnActivate = (Button) findViewById(R.id.btnActivate);
        Date date = new Date();
        // Same yyyy-MM-dd pattern that CheckValidity uses to parse the server's validuptill date.
        SimpleDateFormat Licdate = new SimpleDateFormat("yyyy-MM-dd");
        licenceRenewOnDate = Licdate.format(date);
    }

    /**
     * Posts the device id and key to the licence endpoint. Each SUCCESS entry stores the returned
     * BaseUrl in PreferenceCommon and then starts saveActivationDetails, which reads that URL, so
     * the setter must come first. FAILURE clears the stored base URL and shows a warning; ERROR
     * shows the server's result text.
     */
    public void saveLicenceDetails() {

        RequestParams params = new RequestParams();
        client = new AsyncHttpClient();
        // Timeout of 30000 ms, that is 30 seconds.
        client.setTimeout(30000);
        // Cleared so onFinish only sees a body delivered for this request.
        asynchResult = "";

        params.put("mac", Common.IMEI_NO);
        params.put("key", editLicenceNo.getText().toString().trim());

        // The library calls onStart, then onSuccess or onFailure, then onFinish, so onFinish can
        // read the body that onSuccess stored.
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                //show Progress Dialog
                mDialog = ProgressDialog.show(LicenceActivity.this, "Please wait...", "Authenticating data ...", true);
                mDialog.setIndeterminate(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed before parsing so any result dialog appears on its own.
                mDialog.dismiss();
                // Empty when onFailure ran instead of onSuccess or the server sent an empty body.
                if (asynchResult.isEmpty()) {
                    // Show error Dialog
                    SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("")
                            .setContentText("No response from server. Please try again.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
                else {
                    try {
                        JSONArray jsonArray = null;
                        // The response is expected to be a JSON array of objects, each carrying a
                        // status; every entry is handled in turn, so several entries can raise
                        // several dialogs.
                        jsonArray = new JSONArray(asynchResult);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Reading the element as a string and parsing it again accepts both an
                            // embedded object and a string holding JSON.
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            String status = jsonObject.getString("status");

                            if (status.equals("SUCCESS")) {
                                try {
                                    JSONObject AppUser = jsonObject.getJSONObject("result");
                                    // The key must be present: if it is missing, the JSONException
                                    // skips storing the base URL and activation and is only
                                    // logged.
                                    AppUser.getString("CompanyName");
                                    String BaseUrl = AppUser.getString("BaseUrl");
                                    // Stored before saveActivationDetails runs because that method
                                    // builds its request URL from this value.
                                    PreferenceCommon.getInstance().setBASE_URL(BaseUrl);
                                    saveActivationDetails();
                                    // Copied after activation starts, so the download URL matches
                                    // the stored base URL.
                                    Common.baseURL_Download = PreferenceCommon.getInstance().getBASE_URL();
                                } catch (Exception e) {
                                    Log.e(TAG, "onFinish: ", e);
                                }
                            } else if (status.equals("FAILURE")) {
                                PreferenceCommon common = PreferenceCommon.getInstance();
                                // Clearing the base URL means no later activation request is built
                                // from a rejected licence's server.
                                common.setBASE_URL("");
                                SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setTitleText("Oops...Licence key wrong ")
                                        .setContentText( asynchMessage)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();

                            } else if (status.equals("ERROR")) {
                                // Kept in the field so a later FAILURE dialog in the same or a
                                // later response shows this text.
                                asynchMessage = jsonObject.getString("result");
                                // Show error Dialog
                                SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("Oops...")
                                        .setContentText(asynchMessage)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Any JSON parse error or missing key in an entry ends the loop here, so
                        // later entries are not processed.
                        asynchMessage = "Error in login.";
                        Log.e(TAG, "onFinish: ", e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only logs; asynchResult stays empty, so onFinish shows the no-response dialog.
                Log.d(TAG, "onFailure: ",error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset.
                asynchResult = new String(responseBody);
                Log.d(TAG, "onSuccess: " + asynchResult);
            }
        });

    }

    /**
     * Posts the same device id and key to activation.php under the stored base URL. A SUCCESS
     * entry passes validuptill, recheckfrequency and recheckgraceperiod to CheckValidity, then
     * saves machinetypeid through DatabaseHelper.SaveMachineType. FAILURE clears the base URL and
     * saves an invalid, all-empty licence record; ERROR shows the server's text.
     */
    public void saveActivationDetails() {

        RequestParams params = new RequestParams();
        // Plain concatenation, so the stored base URL must end with a path separator for
        // activation.php to land in the right place.
        String URL = PreferenceCommon.getInstance().getBASE_URL() + "activation.php";
        client = new AsyncHttpClient();
        client.setTimeout(30000);
        asynchResult = "";

        params.put("mac", Common.IMEI_NO);
        params.put("key", editLicenceNo.getText().toString().trim());

        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                //show Progress Dialog
                mDialog = ProgressDialog.show(LicenceActivity.this, "Please wait...", "Authenticating data ...", true);
                mDialog.setIndeterminate(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mDialog.dismiss();
                if (asynchResult.isEmpty()) {
                    // Show error Dialog
                    SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("")
                            .setContentText("No response from server. Please try again.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
                else {
                    try {
                        JSONArray jsonArray = null;
                        jsonArray = new JSONArray(asynchResult);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            String status = jsonObject.getString("status");

                            if (status.equals("SUCCESS")) {
                                try {
                                    String validUpto = jsonObject.getString("validuptill");
                                    int validityFrequency = jsonObject.getInt("recheckfrequency");
                                    int validityGracePeriod = jsonObject.getInt("recheckgraceperiod");
                                    // Runs before the machine type is read, so the licence may
                                    // already be saved and LoginActivity started even if
                                    // machinetypeid is missing and the save below is skipped.
                                    CheckValidity(validUpto, validityFrequency, validityGracePeriod);
                                    int MachineTypeID = jsonObject.getInt("machinetypeid");
                                    // Local variable that shadows the dbHelper field for this
                                    // block only.
                                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(LicenceActivity.this);
                                    Setup setupData = new Setup();
                                    setupData.setMachineType(MachineTypeID);
                                    dbHelper.SaveMachineType(setupData);

                                } catch (Exception e) {
                                    Log.e(TAG, "onFinish: ", e);
                                }
                            } else if (status.equals("FAILURE")) {

                                PreferenceCommon common = PreferenceCommon.getInstance();
                                common.setBASE_URL("");
                                // Record with LicenceValid 0 and empty key, dates and recheck
                                // values, saved so the stored licence reads as invalid.
                                LicenceModel licenceModel = new LicenceModel();
                                licenceModel.setLicenceNo("");
                                licenceModel.setLicenceValid(0);
                                licenceModel.setLicenceValidUpto("");
                                licenceModel.setRecheckDay(0);
                                licenceModel.setRecheckGracePeriod(0);
                                licenceModel.setLicenceRenewdoN("");
                                dbHelper = DatabaseHelper.getInstance(LicenceActivity.this);
                                dbHelper.saveLicenceDetails(licenceModel);
                                SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setTitleText("Oops...Licence key wrong ")
                                        .setContentText(asynchMessage)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();

                            } else if (status.equals("ERROR")) {
                                asynchMessage = jsonObject.getString("result");
                                // Show error Dialog
                                SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("Oops...")
                                        .setContentText(asynchMessage)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors end the loop; unlike the first request, the exception is
                        // printed but not logged under TAG.
                        asynchMessage = "Error in login.";
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only logs; onFinish then shows the no-response dialog because asynchResult is
                // still empty.
                Log.d(TAG, "onFailure", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the bytes with the platform default charset.
                asynchResult = new String(responseBody);
                Log.d(TAG, "onSuccess: " + asynchResult);
            }
        });

    }

    /**
     * Computes whole days from validUpto to today, with both dates reduced to midnight. If that
     * count exceeds the recheck frequency plus the grace period an expiry dialog is shown;
     * otherwise a valid LicenceModel is saved, Common.LicenceValidityDateUpTo is set, and a
     * successful save stores the key in PreferenceCommon and moves to LoginActivity.
     */
    public void CheckValidity(String validUpto, int validityFrequency, int validityGracePeriod) throws ParseException {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted and parsed back so the time of day is dropped and both dates compare
        // at midnight.
        String reportDate = date.format(new Date());
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        long diff = 0;
        try {
            Date reportDates = myFormat.parse(validUpto);
            Date currentDate = myFormat.parse(reportDate);
            long difference = currentDate.getTime() - reportDates.getTime();
            // One day is 86,400,000 ms and integer division truncates toward zero: a validUpto ten
            // days ago gives 10, while a future validUpto gives a negative count.
            diff = difference / (24 * 60 * 60 * 1000);

        } catch (Exception e) {

        }

        //Validity check
        if (diff > (validityFrequency + validityGracePeriod)) {
            //Show expiry Dialog
            SweetAlertDialog alertDialog = new SweetAlertDialog(LicenceActivity.this, SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("Oops...")
                    .setContentText("Licence key expired please contact Administrator.")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })
                    .show();
        } else {

            // Going to login screen
            LicenceModel licenceModel = new LicenceModel();
            licenceModel.setLicenceNo(editLicenceNo.getText().toString());
            licenceModel.setLicenceValid(1);
            licenceModel.setLicenceValidUpto(validUpto);
            licenceModel.setRecheckDay(validityFrequency);
            licenceModel.setRecheckGracePeriod(validityGracePeriod);
            licenceModel.setLicenceRenewdoN(licenceRenewOnDate);

            // Parsed with Locale.ENGLISH for the copy kept in Common.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                // On a parse failure Common.LicenceValidityDateUpTo keeps its previous value while
                // the licence is still saved.
                Common.LicenceValidityDateUpTo = dateformat.parse(validUpto);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dbHelper = DatabaseHelper.getInstance(this);
            Boolean b = dbHelper.saveLicenceDetails(licenceModel);//save the details in database

            // When the save returns false the activity stays open and no message is shown.
            if (b) {
                //Saving activation key to preferenceCommon
                PreferenceCommon common = PreferenceCommon.getInstance();
                common.setLicenceNo(licenceModel.getLicenceNo());
                Intent i = new Intent(LicenceActivity.this, LoginActivity.class);

                startActivity(i);
                // Finishing removes this screen from the back stack, so leaving the login screen
                // does not return here.
                finish();
            }

        }

    }

    /**
     * Returns the identifier posted as "mac" and stores it in PreferenceCommon and Common.IMEI_NO.
     * API 29 and above use ANDROID_ID; API 23 to 28 read the telephony device id and return null
     * without READ_PHONE_STATE; lower levels read the device id and fall back to a random UUID
     * when it is null.
     */
    public String getDeviceId(Context ctx) {
        String ret = "";
        //IMEI or GUID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // ANDROID_ID is used as the device id
            String uuid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            ret = uuid;
            PreferenceCommon.getInstance().setGUID_IMEI(uuid);
            Common.IMEI_NO = "";
            // Common.IMEI_NO is read back from PreferenceCommon rather than set from the local
            // value, so it holds whatever the preference returns.
            Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Returns early, leaving Common.IMEI_NO and the stored GUID unchanged.
                return null;
            }
            String imeiNumber = telephonyManager.getDeviceId();
            System.out.print(imeiNumber);
            ret = imeiNumber;
            PreferenceCommon.getInstance().setGUID_IMEI(imeiNumber);
            Common.IMEI_NO = "";
            Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();

        } else {
            // IMEI, or a random GUID when no IMEI is available
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
            String imeiNumber = telephonyManager.getDeviceId();
            ret = imeiNumber;
            PreferenceCommon.getInstance().setGUID_IMEI(imeiNumber);
            Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();
            // Tests the value read back from preferences; a new random UUID is generated each time
            // this branch runs with a null device id.
            if (Common.IMEI_NO == null) {
                UUID uuid = UUID.randomUUID();
                imeiNumber = uuid.toString();
                ret = imeiNumber;
                PreferenceCommon.getInstance().setGUID_IMEI(imeiNumber);
                Common.IMEI_NO = "";
                Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();
                System.out.print(imeiNumber);
                System.out.print(Common.IMEI_NO);
            }
        }
        return ret;
    }

    private void requestPermission() {
        // Same request code as the onCreate request, so both results are handled in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, PERMS, READ_PHONE_STATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE:
                // Only a denial shows the toast; an empty result array, as from a cancelled
                // request, shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "You need to grant phone read permission", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE is currently granted.
     */
    public boolean checkpermission() {
        int imei = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (imei != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

}
