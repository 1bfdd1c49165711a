/*
 * Refreshes the device's local paint database from the server and shows the result on this screen.
 * A tap on the update button starts the custom shade and history exports, then UpdateDB asks the
 * version endpoint which version to fetch and launches asyncTaskDownload. Its background thread
 * runs CanSize, Product, SubProduct, Base, Colourant, Shades with paged GetShades calls,
 * CheckCount and checkDBVersion in that order, and stops at the first step that sets errorOccured.
 * All steps share the errorOccured and errorMessage fields, LicenseNo, the device ID in
 * Common.IMEI_NO and one DatabaseHelper. Progress goes to shared preferences as text such as "Base
 * : Completed" or "Shades 8001", which lets a later run for the same version resume shade paging
 * instead of starting over.
 */
package app.spectrum.com;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.spectrum.com.model.Base;
import app.spectrum.com.model.Product;
import app.spectrum.com.model.Subproduct;
import app.spectrum.com.model.UpdateBase;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The download steps are instance methods, so the fields below carry state between the UI thread,
 * the AsyncTask's background thread and the HTTP callbacks; a step learns about an earlier failure
 * only through these fields.
 */
public class UpdateActivity extends AppCompatActivity {
    private static final String TAG = UpdateActivity.class.getCanonicalName();
    /*Database Related Variables*/
    ProgressDialog progressDialog;
    /**
     * Indeterminate dialog that UpdateDB shows in onStart of the version request and dismisses in
     * onFinish, whatever the reply.
     */
    ProgressDialog mDialog;
    /**
     * Set to true just before each GetShades call and set back to false by that call's onFinish
     * once the page is parsed; the empty wait loop in doInBackground watches it together with
     * errorOccured.
     */
    boolean flagfetching=false;
    /**
     * Rebuilt on every Base call from the base response; the same list feeds both the base insert
     * pass and the price insert pass, so the response is parsed only once.
     */
    private ArrayList<UpdateBase> baseList;
    /**
     * Raw reply text shared by UpdateDB, checkDBVersion and UploadCurrentDatabse: each one empties
     * it before posting, onSuccess fills it, and onFinish treats an empty value as no reply.
     */
    String asyncResult = "";
    AsyncHttpClient client=new AsyncHttpClient();
    String asynchResult = "";
    String asynchMessage = "";
    /**
     * Read in onCreate from the first row of GetLicenseNo and sent as "licensekey" with every
     * request; checkDBVersion and UploadCurrentDatabse read it again before posting.
     */
    String LicenseNo = "";
    boolean success = false;
    /**
     * Number of rows InsertShadeV2 reported for the latest page. GetShades resets it to 0 before
     * posting, so a page that fails before insertion counts as short and ends the paging loop.
     */
    int shadesfetched=0;
    Button btnUpdate;
    Boolean messageSent=false;
    TextView txtError, txtVersion,txtFeedBack;
    /**
     * Reused by CheckCount, Product and GetShades. GetShades empties it before posting and
     * onSuccess fills it with the decompressed body, so an empty value in onFinish means no usable
     * body arrived.
     */
    String result = "";
    /**
     * Cleared in onPreExecute and set by any step that fails. doInBackground checks it after every
     * step and onPostExecute chooses the error or success display from it; UpdateDB also sets it
     * for non-success replies.
     */
    boolean errorOccured = false;
    String errorMessage = "";
    /**
     * Filled by Shades from the current local product, subproduct and base tables, and posted as
     * form fields with every shade page; they must be built after those tables have been
     * refreshed.
     */
    JSONArray jsonProduct = new JSONArray();
    JSONArray jsonSubProduct = new JSONArray();
    JSONArray jsonbase = new JSONArray();
    /**
     * Request code shared by the permission request calls and onRequestPermissionsResult, which
     * only reacts to this value.
     */
    private static final int READ_PHONE_STATE = 300;
    //for Calculating Timing
    long totalTime=0;


    /**
     * Inclusive, 1-based range of the next shade page, always 4000 wide: 1..4000, then 4001..8000
     * and so on. The response handler in GetShades must write UpdateActivity.this.end because its
     * own local Date named end hides this field.
     */
    int start;
    int end;

    /**
     * The one DatabaseHelper used by every step, obtained in a field initializer with this
     * activity as the context.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    String asyncMessage = "";
    /**
     * All endpoint URLs are built once, when the activity is created, from the base URL held in
     * preferences, so a later change of base URL only affects a new instance of this screen.
     */
    String URLShade =PreferenceCommon.getInstance().getBASE_URL() + "shades.php";
    String URLColourant =PreferenceCommon.getInstance().getBASE_URL() + "colourant.php";
    String URLCanSize =PreferenceCommon.getInstance().getBASE_URL() + "cansize.php";
    String URLBase =PreferenceCommon.getInstance().getBASE_URL() + "base.php";
    String URLProduct =PreferenceCommon.getInstance().getBASE_URL() + "product.php";
    String URLSubproduct =PreferenceCommon.getInstance().getBASE_URL() + "subproduct.php";
    String URLUpdate =PreferenceCommon.getInstance().getBASE_URL() + "dbversion.php";
    String URLCheck =PreferenceCommon.getInstance().getBASE_URL() + "checkversion.php";
    String URLDealerDbVersion =PreferenceCommon.getInstance().getBASE_URL()+ "dealerdbversion.php";
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE};

    int product_Type= PreferenceCommon.getInstance().getProduct_type();
    /**
     * Set by UpdateDB from CheckDBUpdate. When true, stored shades are kept and paging resumes
     * after the last full block, and CheckCount uses its looser shade-count comparison.
     */
    boolean DownloadFromShades;

    /**
     * Stored shade count read as text just before a resumed download works out where paging
     * restarts.
     */
    String DownloadedShcount="";

    /*Checkversion*/
    private String DownloadingVersion="";
    /*Download Related*/
    HashMap<String, Double> colourantMap = new HashMap<String, Double>();
    /**
     * Filled inside Base by CreateBasePriceDictionary from the prices stored before Base deletes
     * them, and read by Base's price pass to replace a zero markup from the server.
     */
    HashMap<String, Double> baseMarkup = new HashMap<String, Double>();
    private boolean dbUpdate = false;

    /**
     * Per-page timing text of the form "start~~end  Download: Ns  Insert: Ns", shown in
     * txtFeedBack after a successful run; txtFeedBack is visible only when Common.DEBUGGING is
     * set.
     */
    String timeLog="";


    /**
     * Sets up the screen, reads the license number and the current version from the first row of
     * their cursors, requests the phone state permission, and wires the update button.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        txtError = (TextView) findViewById(R.id.txterror);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtFeedBack=(TextView) findViewById(R.id.txtFeedBack);

        Cursor cursor=dbHelper.GetLicenseNo();
        cursor.moveToFirst();
        LicenseNo=cursor.getString(0);
        cursor.close();

        Cursor c=dbHelper.GetVersion();
        c.moveToFirst();
        txtVersion.setText("Current Database Version : " + c.getString(0));
        c.close();

        // The permission is requested when the screen opens on API 23 and above, so it is usually
        // granted by the time the button is tapped; the button still checks it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMS, READ_PHONE_STATE);
        }
        // The click path needs READ_PHONE_STATE on every API level, even though getDeviceId uses
        // ANDROID_ID from API 29 and reads no phone state there.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // The timing feedback view is shown only in debug
                                             // builds; it is hidden again on every tap otherwise.
                                             if (Common.DEBUGGING){
                                                 txtFeedBack.setVisibility(View.VISIBLE);
                                             }
                                             else {
                                                 txtFeedBack.setVisibility(View.GONE);
                                             }
                                             if (checkpermission()) {
                                                 String DeviceID=getDeviceId(getApplicationContext());
                                                 System.out.print(DeviceID);
                                                 // getDeviceId returns null on API 23 to 28 when the
                                                 // permission is missing, and the empty check stops a
                                                 // run without any ID to send as "imeino".
                                                 if(DeviceID != null && !DeviceID.equals("")){
                                                     // Both exports are started before UpdateDB and are
                                                     // not waited for here; the update continues on its
                                                     // own path through the version request.
                                                     new CustomShadeExport.CustomShadeExportOperation().execute();
                                                     new HistoryExport.HistoryExportOperation().execute();
                                                     UpdateDB();
                                                 }
                                                 else{
                                                     Toast.makeText(UpdateActivity.this, "Device ID not found..! Try again", Toast.LENGTH_SHORT).show();
                                                 }

                                             }
                                             else {
                                                 requestPermission();
                                             }
                                         }
                                     }
        );

        // These preference reads only print what an earlier run left behind; nothing in this
        // method acts on them.
        String updateonprevious=PreferenceCommon.getInstance().getDBUpdateProgress();
        System.out.print(updateonprevious);

        String updateStarted=PreferenceCommon.getInstance().getDBUpdateStartedOn();
        System.out.print(updateStarted);
        String Versionfromprevious=PreferenceCommon.getInstance().getDBUpdateVersion();
        System.out.print(Versionfromprevious);


    }

    /**
     * Decides whether the coming download may resume shade paging. It needs DownloadingVersion
     * already set from the version reply and the preferences from an earlier run, so UpdateDB must
     * call it before storing the new version.
     */
    private boolean CheckDBUpdate(){
        String insertDate = "";
        String currentDate = "";

        boolean success=false;
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Date now = Calendar.getInstance().getTime();
        currentDate = sdfDate.format(now);

        Cursor cursor=dbHelper.GetVersion();
        cursor.moveToFirst();
        insertDate=cursor.getString(0);
        cursor.close();

        // Resume only when the earlier run got as far as the shade step and was fetching the same
        // version. For example, progress "Shades 8001" with stored version "45" and a server reply
        // of "45" gives true; a reply of "46" gives false.
        if(PreferenceCommon.getInstance().getDBUpdateProgress().startsWith("Shades")&&DownloadingVersion.equals(PreferenceCommon.getInstance().getDBUpdateVersion())){
            success=true;
        }
        else{
            // Any other state is wiped so that stale progress from a different version, or from a
            // run that stopped before the shade step, is never resumed.
            PreferenceCommon.getInstance().setDBUpdateVersion("");
            PreferenceCommon.getInstance().setDBUpdateStartedOn("");
            PreferenceCommon.getInstance().setDBUpdateProgress("");
        }
        return success;
    }

    /**
     * Final consistency check after paging: asks the check-version endpoint for the expected
     * counts of the version being downloaded and compares the version and the local shade count
     * against them. It reports failure only through errorOccured and errorMessage.
     */
    public void CheckCount(){

        String status = "";

        try{
            String url=URLCheck;

            // Sent as form fields; "imeino" uses Common.IMEI_NO and falls back to the ID stored in
            // preferences when it is null, the same rule every request in this class follows.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mode", "check"));
            nameValuePairs.add(new BasicNameValuePair("apitoken", "YOUR_API_TOKEN"));
            nameValuePairs.add(new BasicNameValuePair("DBVersionId", DownloadingVersion));
            nameValuePairs.add(new BasicNameValuePair("End","android"));

            if (Common.IMEI_NO==null){
                nameValuePairs.add(new BasicNameValuePair("imeino", PreferenceCommon.getInstance().getGUID_IMEI()));
            }else{
                nameValuePairs.add(new BasicNameValuePair("imeino", Common.IMEI_NO));
            }
            nameValuePairs.add(new BasicNameValuePair("licensekey", LicenseNo));

            // Blocking POST, which is acceptable because this runs on the AsyncTask's background
            // thread.
            result = customhttpclient.executeHttpPost(url, nameValuePairs);

            System.out.println("required url is :"+url);

            Log.v("Result", result);

            // Every endpoint replies with a JSON array of objects with "status" and "result". Only
            // the last element is kept, and an empty array leaves status as "", which falls
            // through to the license and IMEI message below.
            JSONArray jsonArray = new JSONArray(result);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                status = jsonResponse.getString("status");
                result = jsonResponse.getString("result");
            }

            String DBversion="";
            String CanCount="";
            String BaseCount="";
            String ColorantCount="";
            String ShadeCount="";

            // The can, base and colourant counts are read from the reply but only the version and
            // the shade count are compared.
            if (status.equals("SUCCESS")){

                JSONObject json= new JSONObject(result);
                DBversion=json.getString("DBVersionId");
                CanCount=json.getString("Cancount");
                BaseCount=json.getString("Basecount");
                ColorantCount=json.getString("Colorantcount");
                ShadeCount=json.getString("Shadecount");

                // The server must confirm the same version that UpdateDB chose; a mismatch is
                // flagged but the shade count is still compared.
                if(!DownloadingVersion.equals(DBversion)){
                    errorOccured=true;
                    errorMessage="Error in Version - Check Version API";
                }

                // Local shade count read as text, then compared either as numbers in resume mode
                // or as exact text otherwise.
                Cursor cursorShadeCount=dbHelper.GetShadeCount();
                cursorShadeCount.moveToFirst();
                String shadeCount=cursorShadeCount.getString(0);

                if(DownloadFromShades){
                    // In resume mode the check fails only when the local count is above the server
                    // count and the local count is not zero, since server minus local equals
                    // server only when local is 0. For example, local 12000 against server 11500
                    // gives 11500 minus 12000 = -500, which differs from 11500, so the check
                    // fails.
                    if(Integer.valueOf(shadeCount)>Integer.valueOf(ShadeCount)&&(Integer.valueOf(ShadeCount)-Integer.valueOf(shadeCount))!=Integer.valueOf(ShadeCount)){
                        errorOccured=true;
                        Toast.makeText(this, "localDB Shadecount-> "+shadeCount, Toast.LENGTH_SHORT).show();
                        Toast.makeText(this, "server Shadecount-> "+ShadeCount, Toast.LENGTH_SHORT).show();
                        errorMessage="Error in Shadecount - Check Version API";
                    }
                }
                else{
                    // Without resume the two counts must match as text, so "11500" against "11500"
                    // passes and any other value fails.
                    if(!shadeCount.equals(ShadeCount)){
                        errorOccured=true;
                        Toast.makeText(this, "localDB Shadecount-> "+shadeCount, Toast.LENGTH_SHORT).show();
                        Toast.makeText(this, "server Shadecount-> "+ShadeCount, Toast.LENGTH_SHORT).show();
                        errorMessage="Error in Shadecount - Check Version API";
                    }
                }

                cursorShadeCount.close();
            }
            else if (status.equals("ERROR")){
                errorMessage="Error message from Check version API";
                errorOccured=true;
            }
            else{
                errorOccured=true;
                errorMessage="License key and IMEI numbers are not validated";
            }

        }
        catch(Exception e){
            errorOccured=true;
            errorMessage="Error occured while downloading data from Check version api";
        }
    }


    /**
     * Syncs the product table with the server list: known names are updated, new names are
     * inserted with the next free IDs, and stored names absent from the reply are marked inactive.
     * It must run before Base, which looks up product IDs by name.
     */
    public void Product(){

        String status;
        int productID=0;
        String productName;

        try{
            String url=URLProduct;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mode", "list"));

            if (Common.IMEI_NO==null){
                nameValuePairs.add(new BasicNameValuePair("imeino", PreferenceCommon.getInstance().getGUID_IMEI()));
            }else{
                nameValuePairs.add(new BasicNameValuePair("imeino", Common.IMEI_NO));
            }
            nameValuePairs.add(new BasicNameValuePair("licensekey", LicenseNo));

            result = customhttpclient.executeHttpPost(url, nameValuePairs);

            System.out.println("required url is :"+url);

            Log.v("Result", result);

            JSONArray jsonArray = new JSONArray(result);
            status="";
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                status = jsonResponse.getString("status");
                result = jsonResponse.getString("result");

            }

            if (status.equals("SUCCESS")){
                // Progress markers written to preferences record how far the run got; only the
                // "Shades" prefix matters to CheckDBUpdate.
                PreferenceCommon.getInstance().setDBUpdateProgress("Product : Started");

                // Highest stored product ID; new products are numbered on from it in response
                // order.
                Cursor cursor=dbHelper.GetMaxProductId();
                cursor.moveToFirst();
                HashMap<String,String> productList=new HashMap<String, String>();
                productID=cursor.getInt(0);
                JSONArray jsonArrayProduct = new JSONArray(result);

                for(int i=0;i<jsonArrayProduct.length();i++){
                    JSONObject productResponse = new JSONObject(jsonArrayProduct.getString(i));

                    productName = productResponse.getString("Product");


                    // Names from the reply go into a set-like map so the inactive pass below can
                    // test membership; a name sent twice is stored once.
                    productList.put(productName,productName);

                    // Matching is by product name only, so a renamed product arrives as a new
                    // insert while the old name is marked inactive below.
                    Cursor c = dbHelper.GetProduct(productName);

                    if(c.getCount() > 0){
                        dbHelper.UpdateProduct(productName);
                    }
                    else
                    {
                        // With a stored maximum of 7 and two new names in the reply, they get IDs
                        // 8 and 9.
                        productID=productID+1;
                        dbHelper.InsertProduct(productName, productID);
                    }
                    c.close();
                }

                // Second pass over every stored product; column 0 is the name and column 1 the ID,
                // and any name missing from this reply is marked inactive rather than deleted.
                Cursor prod=dbHelper.GetProduct();
                prod.moveToFirst();

                // An empty product table skips the pass, since moveToFirst leaves the cursor after
                // the last row.
                if(!prod.isAfterLast()){
                    do {
                        String name=prod.getString(0);
                        int ID=prod.getInt(1);

                        if(productList.get(name)==null||productList.get(name).equals(""))
                        {
                            dbHelper.UpdateProductInactive(ID);
                        }
                    }while(prod.moveToNext());
                }
                prod.close();

                cursor.close();

                PreferenceCommon.getInstance().setDBUpdateProgress("Product : Completed");
            }
            else if (status.equals("ERROR")){
                PreferenceCommon.getInstance().setDBUpdateProgress("Product : Error");
                errorMessage="Error message from Product API";
                errorOccured=true;
            }
            else{
                errorOccured=true;
                errorMessage="License key and IMEI numbers are not validated";
            }
        }
        catch(Exception e){
            PreferenceCommon.getInstance().setDBUpdateProgress("Product : Error");
            errorOccured=true;
            errorMessage="Error occured while downloading data from Product api";
        }
    }


    /**
     * Same sync as Product for the subproduct table: update by name, insert new names numbered on
     * from the highest stored ID, then mark stored names absent from the reply inactive.
     */
    public void SubProduct(){

        String status;
        int subProductID=0;
        String subProductName;
        try{
            String url=URLSubproduct;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mode", "list"));

            if (Common.IMEI_NO==null){
                nameValuePairs.add(new BasicNameValuePair("imeino", PreferenceCommon.getInstance().getGUID_IMEI()));
            }else{
                nameValuePairs.add(new BasicNameValuePair("imeino", Common.IMEI_NO));
            }
            nameValuePairs.add(new BasicNameValuePair("licensekey", LicenseNo));

            // Kept in a local variable rather than the shared result field; the loop below
            // replaces it with the inner "result" text.
            String response = customhttpclient.executeHttpPost(url, nameValuePairs);

            System.out.println("required url is :"+url);

            Log.v("Result", response);

            JSONArray jsonArray = new JSONArray(response);
            status="";
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                status = jsonResponse.getString("status");
                response = jsonResponse.getString("result");

            }

            if (status.equals("SUCCESS")){
                PreferenceCommon.getInstance().setDBUpdateProgress("SubProduct : Started");

                Cursor cursor=dbHelper.GetMaxSubProductId();
                cursor.moveToFirst();
                HashMap<String,String> SubProductList=new HashMap<String, String>();
                subProductID=cursor.getInt(0);

                JSONArray jsonArraySubProduct = new JSONArray(response);
                for(int i=0;i<jsonArraySubProduct.length();i++){
                    JSONObject jsonSubProductResponse = new JSONObject(jsonArraySubProduct.getString(i));
                    subProductName = jsonSubProductResponse.getString("SubProduct");

                    SubProductList.put(subProductName,subProductName);

                    Cursor c = dbHelper.GetSubProduct(subProductName);

                    if(c.getCount() > 0){
                        dbHelper.UpdateSubProduct(subProductName);
                    }
                    else
                    {
                        // With a stored maximum of 3 and one new subproduct, it gets ID 4.
                        subProductID=subProductID+1;
                        dbHelper.InsertSubProduct(subProductName, subProductID);
                    }
                    c.close();
                }
                // Inactive pass over all stored subproducts, reading the name from column 0 and
                // the ID from column 1.
                Cursor subProd=dbHelper.GetSubProduct();
                subProd.moveToFirst();

                if (!subProd.isAfterLast()){
                    do{
                        String name=subProd.getString(0);
                        int ID=subProd.getInt(1);

                        if (SubProductList.get(name)==null || SubProductList.get(name).equals("")) {
                            dbHelper.UpdateSubProductInactive(ID);
                        }
                    }while (subProd.moveToNext());
                }

                subProd.close();
                cursor.close();
                PreferenceCommon.getInstance().setDBUpdateProgress("SubProduct : Completed");
            }
            else if (status.equals("ERROR")) {
                PreferenceCommon.getInstance().setDBUpdateProgress("SubProduct : Error");
                errorOccured=true;
                errorMessage="Error occured in downloading data from Subproduct api";
            }
            else {
                errorOccured=true;
                errorMessage="License key and IMEI numbers are not validated";
            }
        }
        catch(Exception e){
            PreferenceCommon.getInstance().setDBUpdateProgress("SubProduct : Error");
            errorOccured=true;
            errorMessage="Error occured while downloading data from Subproduct api";
        }
    }

    /**
     * Syncs colourants and their prices: every stored colourant is marked inactive, each one in
     * the reply is updated or inserted and its price row replaced, and colourants still inactive
     * afterwards are removed from history and custom shades and then deleted. It must run after
     * Base, which fills colourantMap.
     */
    public void Colourant(){
        String colourantName;
        String colourantCode;
        String price;
        String markUp;
        String status;

        String RMonitor="";
        String GMonitor="";
        String BMonitor="";
        String SG="";
        String DNPL="";

        int colourantID ;
        try{
            String url=URLColourant;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mode", "list"));

            if (Common.IMEI_NO==null){
                nameValuePairs.add(new BasicNameValuePair("imeino", PreferenceCommon.getInstance().getGUID_IMEI()));
            }else{
                nameValuePairs.add(new BasicNameValuePair("imeino", Common.IMEI_NO));
            }
            nameValuePairs.add(new BasicNameValuePair("licensekey", LicenseNo));
            String response = customhttpclient.executeHttpPost(url, nameValuePairs);
            System.out.println("required url is :"+url);
            Log.v("Result", response);

            JSONArray jsonArray = new JSONArray(response);
            status="";
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                status = jsonResponse.getString("status");
                response = jsonResponse.getString("result");
            }

            if (status.equals("SUCCESS")) {
                PreferenceCommon.getInstance().setDBUpdateProgress("Colourant : Started");

                // Highest stored colourant ID; colourants new in this reply are numbered on from
                // it.
                Cursor cursor=dbHelper.GetMaxColourantid();
                cursor.moveToFirst();
                colourantID=cursor.getInt(0);

                // Marks all stored colourants inactive before the loop, so the cleanup after the
                // loop works on whatever state the loop's update and insert calls leave.
                dbHelper.UpdateColourantInactive();


                JSONArray jsonArrayColourant = new JSONArray(response);
                HashMap<String,String> colourantList=new HashMap<String, String>();
                HashMap<String,HashMap<String,String>> colourantPriceGlobal=new HashMap<String, HashMap<String, String>>();
                for(int i=0;i<jsonArrayColourant.length();i++){
                    JSONObject jsonColourantResponse = new JSONObject(jsonArrayColourant.getString(i));
                    colourantName = jsonColourantResponse.getString("Colourant");
                    colourantCode = jsonColourantResponse.getString("ColourantCode");
                    price = jsonColourantResponse.getString("Price");
                    markUp = jsonColourantResponse.getString("Markup");


                    RMonitor = jsonColourantResponse.getString("RMonitor");
                    GMonitor = jsonColourantResponse.getString("GMonitor");
                    BMonitor = jsonColourantResponse.getString("BMonitor");
                    SG = jsonColourantResponse.getString("SpecificGravity");
                    DNPL = jsonColourantResponse.getString("DNPL");
                    colourantList.put(colourantCode,colourantCode);
                    int i_CID;
                    // Colourants are matched by code; an existing row keeps its ColourantID, a new
                    // one gets the next ID.
                    Cursor cc = dbHelper.GetColourantcode(colourantCode);
                    cc.moveToFirst();
                    if (cc.getCount() > 0) {
                        i_CID = cc.getInt(cc.getColumnIndex("ColourantID"));
                        // The RGB monitor values and the specific gravity are parsed here; text
                        // that is not a number throws, and the outer catch ends the whole step
                        // with an error.
                        dbHelper.UpdateColourantcode(colourantCode, colourantName, i_CID, Integer.parseInt(RMonitor), Integer.parseInt(GMonitor), Integer.parseInt(BMonitor), Float.parseFloat(SG));
                    } else {
                        colourantID = colourantID + 1;
                        i_CID = colourantID;
                        dbHelper.InsertColorant(colourantID, colourantCode, colourantName, Integer.parseInt(RMonitor), Integer.parseInt(GMonitor), Integer.parseInt(BMonitor), Float.parseFloat(SG));
                    }

                    // Each colourant keeps one price row per run: any existing price is deleted
                    // and a fresh one inserted below.
                    Cursor ccp = dbHelper.GetPricebycolourantid(i_CID);

                    if (ccp.getCount() > 0) {
                        dbHelper.DeletePricecolourant(i_CID);
                    }

                    //Taking from CreateColourantPriceDictionary Method
                    String id=colourantName.toUpperCase()+"~"+colourantCode.toUpperCase();
                    double markup=0.0;
                    if(colourantMap.get(id)!=null){
                        //Markup found in limited Colourant
                        markup=colourantMap.get(id);
                    }

                    // The server markup wins unless it is empty or zero. For example, markup ""
                    // with no map entry becomes "0.0", while "" with a stored 4.5 becomes "4.5",
                    // and "3" stays "3".
                    if(markUp.isEmpty()||Float.parseFloat(markUp)==0.0){
                        //If no markup was sent, use the stored one
                        markUp=String.valueOf(markup);
                    }

                    //for decimal values Convert into Int
                    int roundedDnpl;
                    // DNPL is stored as a whole number rounded to nearest, so "12.5" becomes 13
                    // and "12.4" becomes 12.
                    roundedDnpl=Math.round(Float.parseFloat(DNPL));

                    // Each inserted price takes a new item ID from GetNextPriceItemID, one above
                    // the current maximum, so the insert order decides the IDs.
                    dbHelper.InsertPriceColourant(i_CID, Float.parseFloat(price), Float.parseFloat(markUp),roundedDnpl,GetNextPriceItemID(),0);

                    cc.close();
                    ccp.close();
                }


                //Update Inactive colourant which is no needed
                Cursor inactive = dbHelper.SelectInactiveColourant();
                inactive.moveToFirst();
                if (!inactive.isAfterLast())
                {
                    do {
                        dbHelper.UpdatesuitableColouranthistory(inactive.getString(inactive.getColumnIndex("ColourantCode")));
                        dbHelper.UpdatesuitableColourantcustomshade(inactive.getString(inactive.getColumnIndex("ColourantCode")));

                    } while (inactive.moveToNext());
                }
                // Deleting comes after the history and custom shade updates because those need the
                // codes read from the rows being deleted.
                dbHelper.DeleteInactiveColourant();
                inactive.close();

                PreferenceCommon.getInstance().setDBUpdateProgress("Colourant : Completed");
            }
            else if (status.equals("ERROR")) {
                PreferenceCommon.getInstance().setDBUpdateProgress("Colourant : Error");
                errorOccured=true;
                errorMessage="Error occured while downloading data from Colourant api";
            }
            else {
                errorOccured=true;
                errorMessage="License key and IMEI numbers are not validated";
            }
        }
        catch(Exception e){
            PreferenceCommon.getInstance().setDBUpdateProgress("Colourant : Error");
            errorOccured=true;
            errorMessage="Error occured while downloading data from Colourant api";
        }
    }

    /**
     * Syncs the can size table: all rows are marked inactive, then each can in the reply is
     * updated or inserted with the server's ID. It runs first because Base resolves can size IDs
     * through GetCanDetails.
     */
    public void CanSize(){
        String CanSizeID;
        String CanSizeUnitID;
        String CanSize;
        String CanSizeDescription;
        String status;
        try{
            String url=URLCanSize;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mode", "list"));

            if (Common.IMEI_NO==null){
                nameValuePairs.add(new BasicNameValuePair("imeino", PreferenceCommon.getInstance().getGUID_IMEI()));
            }else{
                nameValuePairs.add(new BasicNameValuePair("imeino", Common.IMEI_NO));
            }
            nameValuePairs.add(new BasicNameValuePair("licensekey", LicenseNo));

            String response = customhttpclient.executeHttpPost(url, nameValuePairs);

            System.out.println("required url is :"+url);

            Log.v("Result", response);

            JSONArray jsonArray = new JSONArray(response);
            status="";
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                status = jsonResponse.getString("status");
                response = jsonResponse.getString("result");
            }

            if (status.equals("SUCCESS")) {
                PreferenceCommon.getInstance().setDBUpdateProgress("CanSize : Started");

                // Runs once before the loop; the loop's update and insert calls are the only
                // writes after it for cans the server still lists.
                dbHelper.InActiveCanDetails();

                JSONArray jsonArrayCanSize = new JSONArray(response);

                for(int i=0;i<jsonArrayCanSize.length();i++){
                    JSONObject jsonCanResponse = new JSONObject(jsonArrayCanSize.getString(i));

                    CanSizeID = jsonCanResponse.getString("CanSizeID");
                    CanSize = jsonCanResponse.getString("CanSize");
                    CanSizeDescription = jsonCanResponse.getString("CanSizeDescription");
                    CanSizeUnitID = jsonCanResponse.getString("CanSizeUnitID");


                    // A can is matched by its numeric size and description together; CanSize text
                    // that is not an integer throws and ends the step through the catch.
                    Cursor cursor = dbHelper.GetCanDetails(Integer.parseInt(CanSize),CanSizeDescription);
                    cursor.moveToFirst();

                    if(cursor.getCount() > 0){
                        // An existing can takes the ID from the reply, so the local ID follows the
                        // server for matched rows.
                        dbHelper.UpdateCanDetails(CanSizeDescription, Integer.parseInt(CanSizeID));
                    }
                    else{
                        // New cans are inserted with the server's own ID, size, description and
                        // unit rather than a locally numbered ID.
                        dbHelper.InsertCanDetails(Integer.parseInt(CanSizeID), Integer.parseInt(CanSize), CanSizeDescription, Integer.parseInt(CanSizeUnitID));
                    }
                    cursor.close();
                }
                PreferenceCommon.getInstance().setDBUpdateProgress("CanSize : Completed");
            }
            else if (status.equals("ERROR")) {
                PreferenceCommon.getInstance().setDBUpdateProgress("CanSize : Error");
                errorOccured=true;
                errorMessage="ERROR occured while downloading from Cansize api";
            }
            else {
                errorOccured=true;
                errorMessage="License key and IMEI numbers are not validated";
            }
        }
        catch(Exception e){
            PreferenceCommon.getInstance().setDBUpdateProgress("CanSize : Error");
            errorOccured=true;
            errorMessage="ERROR occured while downloading data from Cansize api";
        }
    }

    /**
     * Replaces bases and base prices from the server. It first snapshots stored prices into
     * baseMarkup and colourantMap, inserts bases new to the reply, marks stored bases missing from
     * it inactive, then deletes all base prices and inserts one per reply row. It needs CanSize
     * and Product done first for ID lookups.
     */
    public void Base(){
        String base;
        String baseCode;
        String canSize;
        String price;
        String markUp;
        String status;
        String Dnpl;
        int baseID;
        String priceProduct;
        try{
            String url=URLBase;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mode", "list"));

            if (Common.IMEI_NO==null){
                nameValuePairs.add(new BasicNameValuePair("imeino", PreferenceCommon.getInstance().getGUID_IMEI()));
            }else{
                nameValuePairs.add(new BasicNameValuePair("imeino", Common.IMEI_NO));
            }
            nameValuePairs.add(new BasicNameValuePair("licensekey", LicenseNo));

            String response = customhttpclient.executeHttpPost(url, nameValuePairs);

            System.out.println("required url is :"+url);

            Log.v("Result", response);

            JSONArray jsonArray = new JSONArray(response);
            status="";
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                status = jsonResponse.getString("status");
                response = jsonResponse.getString("result");
            }

            if (status.equals("SUCCESS")) {

                PreferenceCommon.getInstance().setDBUpdateProgress("Base : Started");

                // The dictionaries are rebuilt here, before DeletePrice below empties the stored
                // prices they are read from; moving these calls after that delete would leave them
                // empty.
                baseMarkup.clear();
                colourantMap.clear();
                CreateBasePriceDictionary();
                CreateColourantPriceDictionary();

                dbHelper.DeleteBase();
                // Highest base ID after DeleteBase; bases new to the reply are numbered on from
                // it.
                Cursor cursor=dbHelper.GetMaxbaseid();
                cursor.moveToFirst();
                baseID=cursor.getInt(0);

                HashMap<String,String> basePriceList=new HashMap<String, String>();

                baseList = new ArrayList<UpdateBase>();

                JSONArray jsonArrayBase = new JSONArray(response);
                // Parse Base //

                for(int i=0;i<jsonArrayBase.length();i++){
                    JSONObject jsonBaseResponse = new JSONObject(jsonArrayBase.getString(i));

                    UpdateBase b = new UpdateBase();
                    // Base names and codes are kept as received; the lookups quote them. The
                    // product name is kept with single quotes doubled and turned back before
                    // GetProductId.
                    base = jsonBaseResponse.getString("Base");
                    baseCode = jsonBaseResponse.getString("BaseCode");
                    canSize = jsonBaseResponse.getString("CanSizeID");
                    price = jsonBaseResponse.getString("Price");
                    markUp = jsonBaseResponse.getString("Markup");
                    Dnpl = jsonBaseResponse.getString("DNPL");
                    // optString returns "" when the row has no "Product", so such a price later
                    // resolves to product ID 0.
                    priceProduct = jsonBaseResponse.optString("Product").replace("'", "''");

                    b.setBaseCodeQuote(baseCode);
                    b.setBaseQuote(base);
                    b.setCanSizeID(canSize);
                    b.setPrice(price);
                    b.setMarkup(markUp);
                    b.setDNPL(Dnpl);
                    b.setPriceProductQuote(priceProduct);

                    baseList.add(b);
                }
                // First pass: bases are looked up by name and code, and only bases not found are
                // inserted; found bases are left as they are.
                for(int i=0;i<baseList.size();i++){

                    UpdateBase b = baseList.get(i);

                    String baseName = b.getBaseQuote();
                    String basecode = b.getBaseCodeQuote();

                    Cursor c = dbHelper.GetBasedetails(baseName,basecode);
                    c.moveToFirst();

                    if(c.getCount() > 0){
                        c.getInt(c.getColumnIndex("BaseID"));
                        c.getString(c.getColumnIndex("Base"));

                    }
                    else
                    {
                        // With a stored maximum of 20 and two new bases, they get IDs 21 and 22.
                        baseID=baseID+1;
                        if (dbHelper.InsertBases(baseID, baseName, basecode)){
                            System.out.print("insert done");
                        }
                    }
                    c.close();
                    String id=baseName+"~"+basecode;
                    // The inactive check below builds its keys the same way from the stored rows,
                    // so both sides compare the stored text.
                    basePriceList.put(id,id);
                }

                // Mark bases missing from the response as inactive
                Cursor baseIn = dbHelper.GetBaseDetailsAll();
                int cont = baseIn.getCount();
                baseIn.moveToFirst();

                UpdateBase bp = new UpdateBase();
                List<UpdateBase> baseShades = new ArrayList<UpdateBase>();
                baseShades = bp.populateListFromCursor(baseIn);

                for(int i=0;i<baseShades.size();i++){
                    UpdateBase b = baseShades.get(i);
                    int inactiveBaseID = b.getBaseID();
                    String inactiveBase = b.getBaseQuote();
                    String inactiveBaseCode = b.getBaseCodeQuote();
                    String id=inactiveBase+"~"+inactiveBaseCode;
                    if  (basePriceList.get(id)==null||basePriceList.get(id).equals("")){
                        dbHelper.UpdateBaseInactive(inactiveBaseID);
                    }
                }

                // Parse BasePrice //

                dbHelper.DeletePrice();
                for(int i=0;i<baseList.size();i++){
                    UpdateBase basePrice = baseList.get(i);
                    String baseName = basePrice.getBaseQuote();
                    String basecode = basePrice.getBaseCodeQuote();
                    String priceCanSize = basePrice.getCanSizeID();
                    int productId=0;
                    int priceBaseID=0;
                    String markup = basePrice.getMarkup();
                    String prices = basePrice.getPrice();
                    int roundedDnpl;
                    String Dnpll = basePrice.getDNPL();
                    // Turns the doubled single quotes back into single quotes before the product
                    // lookup, for example "Sun''s Best" becomes "Sun's Best".
                    String priceProducts=basePrice.getPriceProductQuote().replace("''","'");

                    //To Product ID from ProductName
                    Cursor productid=dbHelper.GetProductId(priceProducts);
                    if(productid.getCount() > 0){
                        productid.moveToFirst();
                        productId = productid.getInt(0);
                        System.out.print(productId);
                    }
                    productid.close();

                    // The base ID comes from column 0 of the base lookup; an unmatched base leaves
                    // priceBaseID at 0.
                    Cursor b = dbHelper.GetBasedetails(baseName,basecode);
                    if(b.getCount() > 0){
                        b.moveToFirst();
                        priceBaseID = b.getInt(0);
                        System.out.print(priceBaseID);
                    }
                    b.close();

                    //To get the can size text based on cansizeID
                    String CanDetailsId="";
                    // The can size ID from the reply is resolved to the text in column 0 of
                    // GetCanDetails, which becomes part of the markup key; an unknown ID leaves it
                    // empty.
                    Cursor canDetailsId=dbHelper.GetCanDetails(priceCanSize);
                    if(canDetailsId.getCount() > 0){
                        canDetailsId.moveToFirst();
                        CanDetailsId = canDetailsId.getString(0);
                        System.out.print(CanDetailsId);
                    }
                    canDetailsId.close();

                    // Upper-cased key of base, base code, can text and product ID, for example
                    // "WHITE BASE~WB~1 L~3".
                    String id=baseName.toUpperCase()+"~"+basecode.toUpperCase()+"~"+CanDetailsId.toUpperCase()+"~"+productId;
                    roundedDnpl=Math.round(Float.parseFloat(Dnpll));
                    double markup_final=0.0;
                    double markup_normal=Float.parseFloat(markup);
                    // A stored markup replaces the server value only when the server sends 0 and
                    // the key is found. For example, server "0" with stored 12.5 gives 12.5,
                    // server "5" gives 5, and server "0" with no entry stays 0.
                    if(baseMarkup.size()>0) {
                        //To Change Base Markup if found in Limited ID
                        if (markup_normal == 0.0 && baseMarkup.get(id) != null) {
                            markup_final = baseMarkup.get(id);
                        } else {
                            markup_final = markup_normal;
                        }

                    }
                    else{
                        markup_final = markup_normal;
                    }
                    // The can size ID must be an integer string, otherwise parseInt throws and the
                    // step ends in the catch with all earlier prices already deleted.
                    dbHelper.InsertPrice(priceBaseID, Integer.parseInt(priceCanSize), Float.parseFloat(prices), (float) markup_final,roundedDnpl,GetNextPriceItemID(),productId);
                }
                cursor.close();

                PreferenceCommon.getInstance().setDBUpdateProgress("Base : Completed");
            }
            else if (status.equals("ERROR")) {
                PreferenceCommon.getInstance().setDBUpdateProgress("Base : Error");
                errorOccured=true;
                errorMessage="Error occured while downloading values from base api";
            }
            else {
                errorOccured=true;
                errorMessage="License key and IMEI numbers are not validated";
            }
        }
        catch(Exception e){
            PreferenceCommon.getInstance().setDBUpdateProgress("Base : Error");
            errorOccured=true;
            errorMessage="Error occured while downloading values from base api";
        }
    }

    /**
     * Fills colourantMap from stored colourant prices, keyed as NAME~CODE of the colourant in upper
     * case, as Colourant looks them up. Only the first price seen for a key is kept, so later rows
     * with the same key in cursor order are ignored.
     */
    private void CreateColourantPriceDictionary(){
        String ColourantCode;
        String Product;
        double normalPrice;
        Cursor cursor=dbHelper.GetColourantPriceDetailsAll();
        int count=cursor.getCount();
        cursor.moveToFirst();

        if(cursor.getCount()>0){
            // Walks the cursor by its row count after moveToFirst, advancing once per row, so an
            // empty cursor skips the loop.
            for (int i=0;i<count;i++) {
                ColourantCode = cursor.getString(0);
                Product = cursor.getString(1);
                normalPrice = cursor.getDouble(2);
                // Key from columns 0 and 1, upper-cased and joined with "~", for example "abc" and
                // "xyz" give "ABC~XYZ".
                String id = ColourantCode.toUpperCase() + "~" + Product.toUpperCase();
                //Take the first price found for each key
                if (colourantMap.get(id) == null) {
                    colourantMap.put(id, normalPrice);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Fills baseMarkup, keyed as BASE~BASECODE~CANSIZE~PRODUCTID in upper case, as Base looks them
     * up; the first value per key wins. An empty table leaves the map empty, and Base then uses the
     * server markup for every row.
     */
    private void CreateBasePriceDictionary(){
        String baseName;
        String canSizeID;
        double price;
        String productNAme;
        int Product_id;
        // Column 0 is the base name, 1 the can size, 2 the value kept, 3 the product name and 4
        // the product ID.
        Cursor cursor=dbHelper.GetBasePriceDetailsAll();
        int count=cursor.getCount();
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            for (int i=0;i<count;i++) {
                baseName = cursor.getString(0);
                canSizeID = cursor.getString(1);
                price = cursor.getDouble(2);
                productNAme=cursor.getString(3);
                Product_id=cursor.getInt(4);
                // Key of the four columns joined with "~", the first three upper-cased, for
                // example "WHITE~1 L~PRIMER~3".
                String id=baseName.toUpperCase()+"~"+canSizeID.toUpperCase()+"~"+productNAme.toUpperCase()+"~"+String.valueOf(Product_id);
                if (baseMarkup.get(id) == null) {
                    baseMarkup.put(id, price);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Prepares the shade download: clears stored shades unless resuming, and turns the product,
     * subproduct and base tables into the JSON arrays that GetShades posts with every page.
     */
    public void Shades(){

        jsonProduct = new JSONArray();
        jsonSubProduct = new JSONArray();
        jsonbase = new JSONArray();
        // A resumed download keeps the shades already stored, and doInBackground trims them to
        // whole 4000-row blocks next.
        if(!DownloadFromShades)
            dbHelper.deleteshade();
        Cursor cursor=dbHelper.GetProduct();
        cursor.moveToFirst();

        Product productObj = new Product();
        List<Product> productList = new ArrayList<Product>();
        // Each model's populateListFromCursor reads the whole table, and getJSONObject turns each
        // row into one array element.
        productList = productObj.populateListFromCursor(cursor);
        for(int i=0;i<productList.size();i++){
            jsonProduct.put(productList.get(i).getJSONObject());
        }
        Cursor cursorsubproduct=dbHelper.GetSubProduct();
        cursorsubproduct.moveToFirst();

        Subproduct subProductObj = new Subproduct();
        List<Subproduct> subProductList = new ArrayList<Subproduct>();
        subProductList = subProductObj.populateListFromCursor(cursorsubproduct);
        for(int j=0;j<subProductList.size();j++){
            jsonSubProduct.put(subProductList.get(j).getJSONObject());
        }

        Cursor cursorbase=dbHelper.GetBaseDetails();
        cursorbase.moveToFirst();
        Base baseObj = new Base();
        List<Base> baseList = new ArrayList<Base>();
        baseList = baseObj.populateListFromCursor(cursorbase);
        for(int k=0;k<baseList.size();k++){
            jsonbase.put(baseList.get(k).getJSONObject());
        }
        cursorbase.close();
        cursorsubproduct.close();
        cursor.close();

        Common.arrayshadecode=null;
    }

    /**
     * Downloads one page of shades, from start to end, and inserts it. The post is synchronous, so
     * the handler callbacks run on the calling background thread before the method returns, and
     * they report back through result, shadesfetched, flagfetching and the error fields.
     */
    public void GetShades() {

        SimpleDateFormat mdformat = new SimpleDateFormat ("HH:mm:ss");

        // SyncHttpClient blocks this background thread until the reply is handled, which lets
        // doInBackground treat each page as finished when the call returns.
        SyncHttpClient c=new SyncHttpClient();
        // Three minutes per request, up to three retries 45 seconds apart, and one connection, so
        // pages are fetched strictly one at a time.
        c.setTimeout(180000);

        c.setMaxRetriesAndTimeout(3,45000);
        c.setMaxConnections(1);
        RequestParams params = new RequestParams();

        try {
            String url = URLShade;
            shadesfetched=0;
            params.put("mode", "list");
            // The page range goes to the server as the start and end limits; the server's page
            // size is assumed to match the 4000-row step used by the caller.
            params.put("startlimt", String.valueOf(start));
            params.put("endlimit",String.valueOf(end));
            if (Common.IMEI_NO == null){
                params.put("imeino", PreferenceCommon.getInstance().getGUID_IMEI());
            }else{
                params.put("imeino", Common.IMEI_NO);
            }
            params.put("licensekey", LicenseNo);
            // The local product, subproduct and base lists built by Shades are sent as JSON text
            // with each page.
            params.put("product", String.valueOf(jsonProduct));
            params.put("subproduct", String.valueOf(jsonSubProduct));
            params.put("base", String.valueOf(jsonbase));

            // Emptied before posting so onFinish can tell a page that never reached onSuccess from
            // one that did.
            result=("");
            try {
                final Date dateState = new Date();
                // The ".*" pattern lets the binary handler accept a reply of any content type.
                c.post(url, params, new BinaryHttpResponseHandler(new String[]{ ".*" }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Date end=new Date();
                        // Elapsed seconds are taken modulo 60, so a download of 75000 ms becomes
                        // 75 and then 15.
                        long difference=(end.getTime()-dateState.getTime())/1000%60;
                        timeLog=timeLog+(String.valueOf(start))+"~~"+String.valueOf(UpdateActivity.this.end)+"  "+"Download: "+difference+"s ";
                        totalTime=totalTime+difference;
                        // An empty result also ends the caller's wait, because the wait loop stops
                        // on errorOccured even though flagfetching stays true here.
                        if (result.isEmpty()) {
                            asyncMessage = "No response from the server";
                            // A failure already set its own message; either way the wait for this
                            // block ends.
                            if (!errorOccured) errorMessage = asyncMessage;
                            errorOccured = true;
                        } else {
                            try {
                                JSONArray jsonResponseArray = new JSONArray(result);
                                JSONObject jsonResponse = null;
                                String status = "";

                                for(int i=0;i<jsonResponseArray.length();i++) {
                                    jsonResponse = new JSONObject(jsonResponseArray.getString(i));
                                    status = jsonResponse.getString("status");
                                }
                                // Status is read case-insensitively here, unlike the other steps,
                                // so "success" also counts.
                                if (status.equalsIgnoreCase("SUCCESS")) {
                                    // "Shades" plus the page start is recorded before inserting,
                                    // so a run that dies mid-insert still leaves a "Shades" prefix
                                    // that CheckDBUpdate accepts for resume.
                                    PreferenceCommon.getInstance().setDBUpdateProgress("Shades "+String.valueOf(start));
                                    String Pattern=PreferenceCommon.getInstance().getDBUpdateProgress();
                                    String[] array=Pattern.split(" ");
                                    String Shades=array[0];
                                    String startlimt=array[1];
                                    System.out.print(startlimt);

                                    Date insertStart=new Date();
                                    String shadesArrayString = jsonResponse.getString("result");
                                    // InsertShadeV2 returns how many rows it inserted, which the
                                    // caller compares with 4000 to decide whether another page
                                    // follows.
                                    shadesfetched=dbHelper.InsertShadeV2(shadesArrayString);

                                    Date insertEnd=new Date();
                                    long time=(insertEnd.getTime()-insertStart.getTime())/1000%60;
                                    timeLog=timeLog+" Insert: "+time+"s \n";
                                    totalTime=totalTime+time;
                                    // After inserting, progress points past the page, for example
                                    // start 8001 with 4000 rows gives "Shades 12001".
                                    int progress=shadesfetched+start;
                                    PreferenceCommon.getInstance().setDBUpdateProgress("Shades "+progress);
                                    String tempP=PreferenceCommon.getInstance().getDBUpdateProgress();
                                    System.out.print(tempP);
                                }
                                else if (status.equalsIgnoreCase("ERROR")) {
                                    Toast.makeText(UpdateActivity.this,"Population Failure",Toast.LENGTH_LONG).show();
                                    errorMessage = "Error occured while downloading data from Shade api";
                                    errorOccured = true;
                                }
                                else {
                                    errorOccured = true;
                                    errorMessage = "License key and IMEI numbers are not validated";
                                }
                                flagfetching=false;
                            } catch (Exception e) {
                                System.out.print(e);
                                flagfetching=false;
                                errorMessage = "Error occured while downloading data from Shade api";
                                errorOccured = true;
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        // The body arrives gzip-compressed and is expanded to text here; a failed
                        // expansion flags an error and leaves result empty.
                        try {
                            result=GZipCompression.decompress(binaryData);
                        } catch (IOException e) {
                            e.printStackTrace();
                            errorOccured=true;
                        }
                        System.out.println("Population result " + result);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        Log.d("HTTP", "Population Failure");
                        errorOccured=true;
                        errorMessage = "Error occured while downloading data from Shade api";
                    }
                });
            } catch (Exception e) {
                result = "";
                System.out.println("Error : " + e.getMessage());
                errorOccured = true;
                errorMessage = "Error occured while downloading data from Shade api";
            }
        } catch (Exception e) {
            System.out.print(e);
            flagfetching=false;
            errorMessage = "Error occured while downloading data from Shade api";
            errorOccured = true;
            e.printStackTrace();
        }
    }

    //region "Update Related Functions"
    public class asyncTaskDownload extends AsyncTask<Void, Integer, Void> {
        int progress;

        @Override
        protected void onProgressUpdate(Integer... value) {
            if(value[0]<=9)
                progressDialog.setProgress(value[0]);
            else
                progressDialog.setMessage("Running... Shades - "+value[0].toString());
        }

        @Override
        protected void onPreExecute() {
            errorOccured = false;
            errorMessage = "";
            dbHelper.UpdateDBTime();
            progress=0;
            progressDialog = new ProgressDialog(UpdateActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("Starting Database Update..");
            progressDialog.setMessage("Running...Total 8 Steps");
            progressDialog.setMax(8);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                publishProgress(progress);
                CanSize();
                if (errorOccured)return null;
                publishProgress(1);
                Product();
                if (errorOccured)return null;
                publishProgress(2);
                SubProduct();
                if (errorOccured)return null;
                publishProgress(3);
                Base();
                if (errorOccured)return null;
                publishProgress(4);
                Colourant();
                if (errorOccured)return null;
                publishProgress(5);
                Shades();
                // For a resumed run, counting the stored shades now, not earlier, keeps the
                // restart point in line with what is actually in the table.
                if (DownloadFromShades) {
                    //resume from the last complete block of 4000 shades, counted now, as an
                    //earlier run from this screen may have changed the count
                    Cursor storedShades=dbHelper.GetShadeCount();
                    storedShades.moveToFirst();
                    DownloadedShcount=storedShades.getString(0);
                    storedShades.close();
                    int shadescount=Integer.valueOf(DownloadedShcount);
                    // The stored count is cut back to a whole number of 4000-row blocks. For
                    // example, 9500 stored shades give a remainder of 1500, so the count drops to
                    // 8000, deleteExtraShadeRow gets 1500, and paging restarts at 8001 to 12000.
                    int rmnnder=shadescount%4000;
                    System.out.print(rmnnder);
                    if(rmnnder!=0){
                        shadescount=shadescount-rmnnder;
                        dbHelper.deleteExtraShadeRow(rmnnder);
                    }
                    start =shadescount+1;
                    System.out.print(start);
                    end=start-1+4000;
                    System.out.print(end);

                }
                else{
                    // A fresh run pages from row 1 after Shades has cleared the table.
                    start =1;
                    end=4000;
                }

                // Fetches 4000-row pages until one comes back short or an error is flagged.
                do{
                    flagfetching=true;
                    GetShades();
                    // Empty wait loop: it ends once onFinish clears flagfetching or any callback
                    // sets errorOccured.
                    do{

                    }
                    while(flagfetching&&!errorOccured);

                    // A full page moves on, so 4000 rows for 1..4000 report 4000 and then fetch
                    // 4001..8000; a page of 3200 ends the loop as the last one.
                    if(shadesfetched<4000||errorOccured){
                        break;
                    }
                    else{
                        publishProgress(end);
                        start=start+4000;
                        end =end+4000;
                    }
                }while(true);
                // The total is placed at the head of the log even when paging stopped on an error.
                timeLog="Total Time"+totalTime+"\n"+timeLog;
                if (errorOccured)return null;
                publishProgress(6);
                CheckCount();
                if (errorOccured)return null;
                publishProgress(7);
                checkDBVersion();
                if (errorOccured)return null;
                publishProgress(8);
            } catch (Exception ex) {
                errorOccured = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if(errorOccured){
                txtError.setText(errorMessage);
                txtError.setTextColor(Color.RED);
                // The resume preferences are left in place after an error, so a later run for the
                // same version that reached the shade step can resume.
                dbHelper.UpdateVersion("0",2,errorMessage);
                new SweetAlertDialog(UpdateActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("")
                        .setContentText(errorMessage)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }else{
                errorMessage = "Successfully Downloaded";
                txtError.setText(errorMessage);
                txtError.setTextColor(Color.GREEN);
                boolean success=dbHelper.UpdateVersion(DownloadingVersion, 1, errorMessage);
                if (success) {
                    Common.version = DownloadingVersion;
                    txtVersion.setText("Current Database Version : " + Common.version);
                    //resetting the intermediate DatabaseDetail staus stored on Shared Prefrence
                    PreferenceCommon.getInstance().setDBUpdateVersion("");
                    PreferenceCommon.getInstance().setDBUpdateStartedOn("");
                    PreferenceCommon.getInstance().setDBUpdateProgress("");
                }
                txtFeedBack.setText(timeLog);
                new SweetAlertDialog(UpdateActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText(errorMessage)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Last download step: fetches the dealer's version settings and stores the database block,
     * history block and history reminder days in preferences. The post is synchronous, so its
     * outcome is known when the method returns to doInBackground.
     */
    private void checkDBVersion() {
        // Without a connection the step fails at once and the whole download ends in an error.
        if (Common.CheckInternetConnectivity(getApplicationContext()) || Common.CheckInternetConnectivity_SIMOnly(getApplicationContext())) {
            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(30000);
            RequestParams params = new RequestParams();
            Cursor cursor=dbHelper.GetLicenseNo();
            cursor.moveToFirst();
            LicenseNo=cursor.getString(0);
            cursor.close();
            try {
                params.put("licensekey", LicenseNo);
                if (Common.IMEI_NO==null){
                    params.put("imeino", PreferenceCommon.getInstance().getGUID_IMEI());
                }else{
                    params.put("imeino", Common.IMEI_NO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            asyncResult = "";
            client.post(URLDealerDbVersion, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // An empty reply is only logged here and does not set errorOccured, so the
                    // download still ends as a success.
                    if (asyncResult.isEmpty()) {
                        asyncMessage = "No response from the server";
                        Log.d(TAG,asynchMessage);
                    } else {
                        try {
                            String status = "";
                            JSONObject jsonDbVersion = null;

                            JSONArray jsonArray = new JSONArray(asyncResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                                status = jsonResponse.getString("status");
                                jsonDbVersion = new JSONObject(jsonResponse.getString("result"));
                            }
                            // The three day counts are stored only on SUCCESS; a missing or
                            // non-integer value throws and is only logged.
                            if (status.equals("SUCCESS")) {
                                String DBVerison = jsonDbVersion.getString("DBversion");
                                int databaseblockdays=jsonDbVersion.getInt("DatabaseBlockDays");
                                int historyreminderdays=jsonDbVersion.getInt("HistoryReminderDays");
                                int historyblockdays=jsonDbVersion.getInt("HistoryBlockDays");
                                Log.d(TAG, "GetDBVersion Status : " + status + " Result : " + DBVerison);
                                PreferenceCommon.getInstance().setDatabaseBlockDays(databaseblockdays);
                                PreferenceCommon.getInstance().setHistoryBlockDays(historyblockdays);
                                PreferenceCommon.getInstance().setHistoryReminderDays(historyreminderdays);
                            }
                            else if (status.equals("ERROR")) {
                                // ERROR or any other status fails the download, and onPostExecute
                                // shows this message.
                                errorOccured = true;
                                errorMessage = "No need to upload data";
                                Log.d(TAG, "GetDBVersion Status : " + status);
                            }
                            else {
                                errorOccured = true;
                                errorMessage = "Failure";
                                Log.d(TAG, "GetDBVersion Status : " + status);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "GetDBVersion Exception : " + e);
                        }
                    }
                }

                @Override
                public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] binaryData) {
                    asyncResult = new String(binaryData);
                    Log.d(TAG,"AsyncResult : " + asyncResult);
                }

                @Override
                public void onFailure(int paramInt, Header[] paramArrayOfHeader,
                                      byte[] errorResponse, Throwable e) {

                    Log.d(TAG, "Population Failure : " + e);
                }
            });
        } else {
            errorOccured = true;
            errorMessage = "Internet connection failure";
            Log.d(TAG, errorMessage);
        }
    }

    /**
     * Reports the version and the last download date to the server through
     * Common.URLDBVersionUpdated. It shares the synchronous pattern of checkDBVersion, and
     * failures are reported through the same error fields.
     */
    private void UploadCurrentDatabse() {
        if (Common.CheckInternetConnectivity(getApplicationContext()) || Common.CheckInternetConnectivity_SIMOnly(getApplicationContext())) {
            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(30000);
            RequestParams params = new RequestParams();
            Cursor cursor=dbHelper.GetLicenseNo();
            cursor.moveToFirst();
            LicenseNo=cursor.getString(0);
            cursor.close();
            try {

                params.put("licensekey", LicenseNo);
                if (Common.IMEI_NO==null){
                    params.put("imeino", PreferenceCommon.getInstance().getGUID_IMEI());
                }else{
                    params.put("imeino", Common.IMEI_NO);
                }
                // The version sent is the one saved in preferences, which onPostExecute empties
                // after a successful download.
                params.put("dbversion",PreferenceCommon.getInstance().getDBUpdateVersion());
                params.put("dateofdownload",PreferenceCommon.getInstance().getLastDatabaseDownloadDate());

            } catch (Exception e) {
                e.printStackTrace();
            }

            asyncResult = "";
            client.post(Common.URLDBVersionUpdated, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (asyncResult.isEmpty()) {
                        asyncMessage = "No response from the server";
                        Log.d(TAG, asyncMessage);
                    } else {
                        try {
                            String status = "";
                            String result = "";
                            JSONArray jsonArray = new JSONArray(asyncResult);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                                status = jsonResponse.getString("status");
                                result = jsonResponse.getString("result");
                            }
                            if (status.equals("SUCCESS")) {
                                //Success and right now nothing to do
                                Log.d(TAG, "UploadCurrentDB Status : " + status);
                            }
                            else if (status.equals("ERROR")) {
                                errorOccured = true;
                                errorMessage = "No need to upload data";
                                Log.d(TAG, "UploadCurrentDB Status : " + status);
                            }
                            else {
                                errorOccured = true;
                                errorMessage = "Filure";
                                Log.d(TAG, "UploadCurrentDB Status : " + status);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "UploadCurrentDB Exception : " + e);
                        }
                    }
                }

                @Override
                public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] binaryData) {

                    asyncResult = new String(binaryData);
                    Log.d(TAG, "AsyncResult : " + asyncResult);
                }

                @Override
                public void onFailure(int paramInt, Header[] paramArrayOfHeader,
                                      byte[] errorResponse, Throwable e) {

                    Log.d(TAG, "Population Failure");
                }
            });
        } else {
            errorOccured = true;
            errorMessage = "Internet connection failure";
            Log.d(TAG, errorMessage);
        }
    }

    /**
     * Starts an update: asks the version endpoint whether a newer database exists and, on SUCCESS,
     * stores the version and start time in preferences and launches asyncTaskDownload. The
     * asynchronous client returns at once, and the reply is handled on the UI thread.
     */
    public void UpdateDB() {
        if (Common.CheckInternetConnectivity(this) || Common.CheckInternetConnectivity_SIMOnly(this)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30000);
            RequestParams params = new RequestParams();
            Cursor c=dbHelper.GetVersion();
            c.moveToFirst();
            // The version currently stored locally is sent so the server can decide whether an
            // update is needed.
            Common.version = c.getString(0);
            c.close();
                try {
                    params.put("licensekey", LicenseNo);
                    if (Common.IMEI_NO==null){
                        params.put("imeino", PreferenceCommon.getInstance().getGUID_IMEI());
                    }else{
                        params.put("imeino", Common.IMEI_NO);
                    }
                    params.put("version", Common.version);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared so that onFinish never reads the reply of an earlier request.
                asyncResult = "";
                client.post(URLUpdate, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The wait dialog opens when the request starts and closes in onFinish,
                        // whether the request succeeded or not.
                        mDialog = ProgressDialog.show(UpdateActivity.this, "Please wait...", "Initalising Database", true);
                        mDialog.setIndeterminate(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mDialog.dismiss();

                        // Also reached after onFailure, since onFinish runs after either outcome;
                        // the user sees both the connection toast and this dialog.
                        if (asyncResult.isEmpty()) {
                            asyncMessage = "No response from the server";
                            new SweetAlertDialog(UpdateActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("")
                                    .setContentText(asyncMessage)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            try {
                                String status = "";
                                String result = "";
                                JSONArray jsonArray = new JSONArray(asyncResult);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonResponse = new JSONObject(jsonArray.getString(i));
                                    status = jsonResponse.getString("status");
                                    result = jsonResponse.getString("result");
                                }
                                if (status.equals("SUCCESS")) {
                                    //Success

                                    DownloadingVersion=result;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String currentDateandTime = sdf.format(new Date());
                                    // CheckDBUpdate must read the earlier run's stored version
                                    // before the new version is saved below.
                                    if (CheckDBUpdate()) {
                                        DownloadFromShades=true;
                                    }
                                    else{
                                        DownloadFromShades=false;
                                    }
                                    // currentDateandTime - Updated On...
                                    PreferenceCommon.getInstance().setDBUpdateStartedOn(currentDateandTime);
                                    PreferenceCommon.getInstance().setDBUpdateVersion(DownloadingVersion);

                                    // Each tap creates a new task instance, since an AsyncTask can
                                    // be executed only once.
                                    new UpdateActivity.asyncTaskDownload().execute();
                                }
                                else if (status.equals("ERROR")) {
                                    errorOccured = true;
                                    errorMessage = "No need to upload data";
                                    new SweetAlertDialog(UpdateActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("")
                                            .setContentText("No need to update database")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                                else {
                                    errorOccured = true;
                                    errorMessage = result;
                                    new SweetAlertDialog(UpdateActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("")
                                            .setContentText("No need to update database")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] binaryData) {
                        asyncResult = new String(binaryData);
                        System.out.println("Population result " + asyncResult);
                    }

                    // A failed request shows a toast; onFinish still runs afterwards with an empty
                    // asyncResult.
                    @Override
                    public void onFailure(int paramInt, Header[] paramArrayOfHeader,
                                          byte[] errorResponse, Throwable e) {

                        Toast toast = Toast.makeText(UpdateActivity.this,"Please check your internet connection",Toast.LENGTH_LONG);
                        toast.show();

                        Log.d("HTTP", "Population Failure");
                    }
                });
        } else {
            Toast toast = Toast.makeText(this,"Please Check Your Internet Connection/Network Connection",Toast.LENGTH_LONG);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    //endregion

    @Override
    public void onBackPressed() {
        /*Back press is disabled on this screen*/
    }

    /**
     * Any menu item, including the home-up arrow, closes the screen with RESULT_OK; with back
     * press disabled this is the way out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    /**
     * Returns one above the largest stored price item ID, or 10000 when the query gives no row.
     * Each insert moves the maximum, so a stored maximum of 10042 gives 10043, then 10044 on the
     * next call.
     */
    private int GetNextPriceItemID() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        Cursor C;
        int id = 10000;
        C = db.GetMaxPriceItemID();
        if (C.getCount() > 0) {
            C.moveToFirst();
            id = ((C.getInt(0) + 1));
        }

        C.close();
        return id;
    }

    /**
     * Works out the ID sent as "imeino" and stores it in preferences and in Common.IMEI_NO for
     * every later request. It returns null only on API 23 to 28 when the phone state permission is
     * missing.
     */
    public String getDeviceId(Context context) {
        String DeviceID="";
        // From API 29 the secure ANDROID_ID setting is used instead of the telephony ID.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            PreferenceCommon.getInstance().setGUID_IMEI(DeviceID);
            Common.IMEI_NO="";
            Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();
            System.out.print(DeviceID);
            System.out.print(Common.IMEI_NO);
        }
        else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M   ) {
            TelephonyManager telephonyManager = ( TelephonyManager ) this.getSystemService( Context.TELEPHONY_SERVICE );
            // Reading the telephony ID needs READ_PHONE_STATE at runtime on these versions, so it
            // returns null without it.
            if ( ActivityCompat.checkSelfPermission( this , Manifest.permission.READ_PHONE_STATE ) != PackageManager.PERMISSION_GRANTED ) {
                // you must have android.premission.READ_PHONE_STATE granted

                return null;
            } else {

                DeviceID = telephonyManager.getDeviceId();
                System.out.print(DeviceID);
                PreferenceCommon.getInstance().setGUID_IMEI(DeviceID);
                Common.IMEI_NO="";
                Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();
            }

        }
        else{

            // Below API 23 the permission is granted at install time, so the telephony ID is read
            // without a runtime check.
            TelephonyManager telephonyManager = ( TelephonyManager ) this.getSystemService( Context.TELEPHONY_SERVICE );

            DeviceID = telephonyManager.getDeviceId();
            PreferenceCommon.getInstance().setGUID_IMEI(DeviceID);
            Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();
            // When the telephony ID is null, Common.IMEI_NO is filled again from preferences and
            // the method returns that stored value.
            if (Common.IMEI_NO == null) {
                Common.IMEI_NO = "";
                Common.IMEI_NO = PreferenceCommon.getInstance().getGUID_IMEI();

                DeviceID = PreferenceCommon.getInstance().getGUID_IMEI();
                System.out.print(DeviceID);
                System.out.print(Common.IMEI_NO);
            }
        }

        return DeviceID;
    }
    /**
     * Asks again for the same permission set, using the request code that
     * onRequestPermissionsResult handles.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, PERMS, READ_PHONE_STATE);
    }

    /**
     * A grant needs no further action here; the user taps update again. A denial only shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        Toast.makeText(this, "You need to grant Phone Read State permission!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    /**
     * Shows a toast and returns false when the phone state permission has not been granted; the
     * click handler then asks for it.
     */
    public boolean checkpermission(){
        int result1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (result1 != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(UpdateActivity.this, "Please provide Read Phone state permission", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

}
