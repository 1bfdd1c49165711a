/*
 * Uploads the device's locally stored dispense history to a server in batches and refreshes
 * database-version settings on the way. onCreate counts the pending rows and hides the upload
 * button when there are none. A click starts asyncTaskHistoryUpload, whose background step runs
 * checkDBVersion, uploadCurrentDatabse and uploadHistory in that order. Each step posts with a
 * SyncHttpClient, so the response handlers finish before the next step starts. The steps share the
 * fields asyncResult, errorOccured and errorCount, and onPostExecute reads errorCount to pick the
 * final status text.
 */
package app.spectrum.com;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.History;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadHistory extends AppCompatActivity {

	private static final String TAG = UploadHistory.class.getCanonicalName();
	private ProgressBar progressbar;
	private TextView textView;
	private Button btnUpload;
	private DatabaseHelper dbHelper;
	private String licenseNo = "";
	/**
	 * Set by getHistoryCount before any upload; it is both the progress bar maximum and the
	 * denominator of the success percentage in uploadHistory.
	 */
	private int totalCount = 0;
	/**
	 * Running total of rows sent so far, capped at totalCount so the progress bar never goes past
	 * its maximum.
	 */
	private int currentCount = 0;
	private int errorCount = 0;
	/**
	 * uploadHistory stops requesting further batches once errorCount exceeds this, so the 26th
	 * counted error ends the loop.
	 */
	private int maxErrors = 25;
	/**
	 * Counts GUIDs the server accepted and that the local update then confirmed; uploadHistory
	 * compares it with totalCount to decide whether to record an upload date.
	 */
	private int messageSuccess = 0;
	private int messageError = 0;
	private int messageTotal = 0;

	private String URL_History = PreferenceCommon.getInstance().getBASE_URL()
			+ "history.php";

	String URLDealerDbVersion = PreferenceCommon.getInstance().getBASE_URL()
			+ "dealerdbversion.php";

	String URLDBVersionUpdated = PreferenceCommon.getInstance().getBASE_URL()
			+ "dealerdbversionupdate.php";

	private String LicenseNo = "";
	/**
	 * Raw response body written by onSuccess and read by onFinish of the same request; cleared
	 * before each post so a failed request is seen as empty rather than reusing the previous body.
	 */
	private String asyncResult = "";
	private String asyncMessage = "";
	private boolean dbUpdate = false;
	private boolean errorOccured = false;
	private String errorMessage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_upload);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeAsUpIndicator(R.drawable.back);

		progressbar = (ProgressBar) findViewById(R.id.progress);
		progressbar.setIndeterminate(false);
		textView = (TextView) findViewById(R.id.txtstatus);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		dbHelper = DatabaseHelper.getInstance(this);
		clickevent();
		progressbar = (ProgressBar) findViewById(R.id.progress);
		progressbar.setIndeterminate(false);
		textView = (TextView) findViewById(R.id.txtstatus);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		getHistoryCount();
		// With nothing pending the button is hidden as well as disabled, so the upload task can't
		// be started from this screen.
		if (totalCount == 0) {
			textView.setText("No history to upload");
			btnUpload.setEnabled(false);
			btnUpload.setVisibility(View.INVISIBLE);
		}

		clickevent();
		// Opening this screen counts as showing today's history reminder, so the flag, the shown
		// date and the reminder counter are all updated here.
		PreferenceCommon.getInstance().setTodayHistoryMsgShown(true);
		PreferenceCommon.getInstance().setLastMsgShownDate(
				Common.FetchCurrentDate());
		PreferenceCommon.getInstance().setCounterHistoryReminderMessage(0);
		
		// Test rows are inserted only in debug builds, after totalCount was taken, so the count
		// shown on this first open does not include them.
		if (Common.DEBUGGING) {
			createDummyHistory();
		}

	}
	
	/**
	 * Each row is one record waiting to upload, so a cursor with no rows gives 0.
	 */
	private void getHistoryCount() {
		Cursor cur = dbHelper.GetHistoryCountToUpload();
		totalCount = cur.getCount();
		cur.close();
	}

	private void clickevent() {
		// Each click builds a new task, because an AsyncTask instance can run only once.
		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new asyncTaskHistoryUpload().execute();
				} catch (Exception exception) {
					Log.d(TAG, "onClick: exception " + exception);
				}
			}
		});
	}
	
	public class asyncTaskHistoryUpload extends AsyncTask<Void, Integer, Void> {
		/**
		 * Runs on the UI thread after all three background steps; any error counted in
		 * uploadHistory, from a failed request, an ERROR status or a rejected GUID, produces the
		 * retry message.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressbar.setVisibility(View.GONE);
			Common.enableButton(btnUpload, true);
			if (errorCount > 0 ) {
				textView.setText("Error's occurred while uploading the history. Try again...");
			} else {
				textView.setText("Upload complete");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar's maximum is the pending-row count, matching how uploadHistory advances
			// currentCount by rows sent.
			progressbar.setMax(totalCount);
			progressbar.setProgress(0);
			progressbar.setVisibility(View.VISIBLE);
			textView.setText("Uploading data.... " + totalCount + " records");
			// Passes false to Common.enableButton while the task runs; onPostExecute passes true
			// again.
			Common.enableButton(btnUpload, false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The order matters only in that the version check and the database report finish
			// before history rows are sent; each call blocks until its response has been handled.
			checkDBVersion();
			uploadCurrentDatabse();
			uploadHistory();
			return null;
		}
	}
	
	private void uploadHistory() {
		// The license number is read from the first row of the cursor and sent with every batch as
		// "licensekey".
		Cursor cursor = dbHelper.GetLicenseNo();
		cursor.moveToFirst();
		licenseNo = cursor.getString(0);
		cursor.close();
		final SyncHttpClient client = new SyncHttpClient();
		// One connection and a long timeout, since each batch is a single blocking post whose body
		// may be large.
		client.setMaxConnections(1);
		client.setTimeout(180000); // 3 minutes
		currentCount = 0;
		errorCount = 0;
		messageSuccess = 0;
		messageError = 0;
		messageTotal = 0;

		// The first batch is requested with 0; later batches are requested with the largest
		// HistoryID sent so far, so each query continues from the end of the previous batch.
		Cursor cur = dbHelper.GetHistoryToUpload(0);
		int historyId = 0;
		// The loop ends when a batch cursor comes back null or empty, or when too many errors have
		// been counted.
		while (cur != null && cur.getCount() > 0) {
			RequestParams params = new RequestParams();

			JSONArray jsonArr = new JSONArray();
			List<History> historyToSend = new ArrayList<History>();

			cur.moveToFirst();
			historyToSend = new History().populateListFromCursor(cur);

			// Each History becomes one JSON object in the array posted as "data", and historyId
			// keeps the highest ID in the batch for the next query.
			for (int i = 0; i < historyToSend.size(); i++) {
				jsonArr.put(historyToSend.get(i).getJSONObject());
				historyId = Math.max(historyId, historyToSend.get(i).getHistoryID());
			}
			params.put("mode", "history");
			params.put("licensekey", licenseNo);
			params.put("data", String.valueOf(jsonArr));

			// SyncHttpClient.post returns only after the handler has run, so the counters updated
			// below are final for this batch when the progress and error checks follow.
			client.post(URL_History, params, (new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					super.onSuccess(statusCode, headers, response);
					JSONObject jb = null;
					String status = "";
					try {
						// Only the last element's status and object are kept; any earlier elements
						// in the response are overwritten.
						for (int i = 0; i < response.length(); i++) {
							jb = new JSONObject(response.getString(i));
							status = jb.getString("status");
						}

						if (status.equals("SUCCESS")) {
							// successguid is a comma-separated GUID list, e.g. "a,b,c" gives three
							// updates marked uploaded, and messageSuccess rises by one for each
							// update that returns true.
							String successIDs = jb.getString("successguid");
							if (!successIDs.isEmpty()) {
								String[] succesArray = successIDs.split(",");
								for (int i = 0; i < succesArray.length; i++) {
									String communicationGUID = succesArray[i];
									boolean succes = dbHelper
											.updateHistorySynchronise(
													communicationGUID,
													Common.Communication_UPLOADED);
									if (succes) {
										messageSuccess++;
									}
								}
							}
							// The same variable is reused for the failed GUIDs; each is marked as
							// an error locally and counted in errorCount whether or not the local
							// update succeeds.
							successIDs = jb.getString("failguid");
							if (!successIDs.isEmpty()) {
								String[] succesArray = successIDs.split(",");
								for (int i = 0; i < succesArray.length; i++) {
									String communicationGUID = succesArray[i];
									boolean succes = dbHelper
											.updateHistorySynchronise(
													communicationGUID,
													Common.Communication_ERROR);
									if (succes) {
										messageError++;
									}
									errorCount++;
								}
							}
						} else if (status.equals("ERROR")) {
							errorCount++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					Log.d("HTTP", "Population Failure");
					errorCount++;
				}

				// A failed request without a body, or with a JSON error body, comes to these
				// overloads; each also counts as one error for the batch.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					errorCount++;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					errorCount++;
				}

			}));
			// Example: with 120 pending rows and batches of 50, progress goes 50, 100, then 150
			// capped to 120.
			currentCount += cur.getCount();
			if (currentCount > totalCount) {
				currentCount = totalCount;
			}
			progressbar.setProgress(currentCount);
			// The check comes after progress is shown, so the bar reflects the batch that pushed
			// the count over the limit.
			if (errorCount > maxErrors ) {
				break;
			}
			cur.close();
			cur = dbHelper.GetHistoryToUpload(historyId);
			if (messageSuccess > 0 && totalCount > 0)
			{
				// Integer arithmetic: with 120 pending, 97 successes give 9700 / 120 = 80, not
				// enough, while 98 give 81 and record today as the last upload date.
				if (messageSuccess * 100 / totalCount > 80)
				{
					PreferenceCommon.getInstance().setLastHistoryUploadDate(Common.FetchCurrentDate());
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Asks the server for its current database version and block/reminder day settings, and
	 * records in preferences whether the local database is out of date.
	 */
	private void checkDBVersion() {
		if (Common.CheckInternetConnectivity(getApplicationContext())
				|| Common
						.CheckInternetConnectivity_SIMOnly(getApplicationContext())) {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30000); // 30 seconds
			RequestParams params = new RequestParams();
			Cursor myCursor = dbHelper.GetLicenseNo();
			myCursor.moveToFirst();
			LicenseNo = myCursor.getString(0);
			myCursor.close();
			try {
				params.put("licensekey", LicenseNo);
				// When Common.IMEI_NO is not set, the GUID stored in preferences is sent as the
				// device identifier instead.
				if (Common.IMEI_NO == null) {
					params.put("imeino", PreferenceCommon.getInstance()
							.getGUID_IMEI());
				} else {
					params.put("imeino", Common.IMEI_NO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			asyncResult = "";
			client.post(URLDealerDbVersion, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// loopj calls onFinish after onSuccess or onFailure, so an empty asyncResult
					// here means the request failed or returned an empty body.
					if (asyncResult.isEmpty()) {
						asyncMessage = "No response from the server";
						Log.d(TAG, asyncMessage);
					} else {
						try {
							String status = "", description = "";
							JSONObject jObj = null;
							JSONArray jArr = new JSONArray(asyncResult);

							// Each element holds a status and a "result" string that is itself
							// JSON; only the last element's values survive the loop.
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject jb = new JSONObject(
										jArr.getString(i));
								status = jb.getString("status");
								description = jb.getString("result");
								jObj = new JSONObject(description);
							}
							if (status.equals("SUCCESS")) {
								String newDb = jObj.getString("DBversion");
								int dbBlockDays = jObj
										.getInt("DatabaseBlockDays");
								int historyReminderDays = jObj
										.getInt("HistoryReminderDays");
								int historyBlockDays = jObj
										.getInt("HistoryBlockDays");

								Log.d(TAG, "GetDBVersion Status : " + status
										+ " Result : " + newDb);
								Cursor cur = dbHelper.GetVersion();
								cur.moveToFirst();
								Common.version = cur.getString(0);
								cur.close();
								// Any difference between the local version string and the server's
								// flags an update, and the new version name is saved; when they
								// match the stored name is cleared.
								if (Common.version.equals(newDb)) {
									dbUpdate = false;
								} else {
									dbUpdate = true;
								}
								if (dbUpdate) {
									PreferenceCommon.getInstance().setDbUpdate(
											dbUpdate);
									PreferenceCommon.getInstance()
											.setNewDatabse(newDb);
								} else {
									PreferenceCommon.getInstance().setDbUpdate(
											dbUpdate);
									PreferenceCommon.getInstance()
											.setNewDatabse("");
								}
								// The day limits are stored only on a SUCCESS response, so after a
								// failure the previously stored values stay.
								PreferenceCommon.getInstance().setDatabaseBlockDays(dbBlockDays);
								PreferenceCommon.getInstance().setHistoryBlockDays(historyBlockDays);
								PreferenceCommon.getInstance().setHistoryReminderDays(historyReminderDays);
							} else if (status.equals("ERROR")) {
								errorOccured = true;
								errorMessage = "No need to upload data";
								Log.d(TAG, "GetDBVersion Status : " + status);
							} else {
								errorOccured = true;
								errorMessage = "Failure";
								Log.d(TAG, "GetDBVersion Status : " + status);
							}
						} catch (Exception ex) {
							Log.d(TAG, "GetDBVersion Exception : " + ex);
						}
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					asyncResult = new String(response);
					Log.d(TAG, "AsyncResult : " + asyncResult);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					Log.d(TAG, "Population Failure : " + e);
				}
			});
		} else {
			errorOccured = true;
			errorMessage = "Internet connection failure";
			Log.d(TAG, "Internet connection failure");
		}
	}
	
	/**
	 * Reports the local database version and last download date to the server for this license and
	 * device; the reply is only logged or turned into an error flag.
	 */
	private void uploadCurrentDatabse() {
		if (Common.CheckInternetConnectivity(getApplicationContext())
				|| Common
						.CheckInternetConnectivity_SIMOnly(getApplicationContext())) {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30000); // 30 seconds
			RequestParams params = new RequestParams();
			Cursor myCursor = dbHelper.GetVersion();
			myCursor.moveToFirst();
			Common.version = myCursor.getString(0);
			myCursor.close();
			myCursor = dbHelper.GetLicenseNo();
			myCursor.moveToFirst();
			LicenseNo = myCursor.getString(0);
			myCursor.close();
			try {
				params.put("licensekey", LicenseNo);
				if (Common.IMEI_NO == null) {
					params.put("imeino", PreferenceCommon.getInstance()
							.getGUID_IMEI());
				} else {
					params.put("imeino", Common.IMEI_NO);
				}
				params.put("dbversion", Common.version);
				params.put("dateofdownload", PreferenceCommon.getInstance()
						.getLastDatabaseDownloadDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset before posting so that onFinish cannot parse the version-check response left
			// over from checkDBVersion.
			asyncResult = "";
			client.post(URLDBVersionUpdated, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// called before request is started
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
							String status = "", description = "";
							JSONArray jArr = new JSONArray(asyncResult);
							// As in checkDBVersion, only the status of the last array element
							// decides the outcome.
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject jObj = new JSONObject(
										jArr.getString(i));
								status = jObj.getString("status");
								description = jObj.getString("result");
							}
							if (status.equals("SUCCESS")) {
								Log.d(TAG, "UploadCurrentDB Status : " + status);
							} else if (status.equals("ERROR")) {
								errorOccured = true;
								errorMessage = "No need to upload data";
								Log.d(TAG, "UploadCurrentDB Status : " + status);
							} else {
								errorOccured = true;
								errorMessage = "Filure";
								Log.d(TAG, "UploadCurrentDB Status : " + status);
							}
						} catch (Exception ex) {
							Log.d(TAG, "UploadCurrentDB Exception : " + ex);
						}
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					asyncResult = new String(response);
					Log.d(TAG, "AsyncResult : " + asyncResult);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					Log.d(TAG, "Population Failure");
				}
			});
		} else {
			errorOccured = true;
			errorMessage = "Internet connection failure";
			Log.d(TAG, "Internet connection failure");
		}
	}
	
	/**
	 * Deletes all stored history, then inserts 50 rows, each with a fresh random GUID so the
	 * server can report them back one by one.
	 */
	private void createDummyHistory() {
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		db.DeleteHistory();
		for (int i = 0; i < 50; i++) {
			History hist = new History();
			hist.setShadeID(i);
			hist.setCustomShadeID(0);
			hist.setCanSizeID(1);
			hist.setCanUnitID(1);
			hist.setCanNumber("1");
			hist.setProduct("Product" + i);
			hist.setSubProduct("SubProduct" + i);
			if (i == 1) {
				hist.setShade("Shade A");
				hist.setShadeCode("ShadeCodeA");
			}
			hist.setShade("Shade" + i);
			hist.setShadeCode("ShadeCode" + i);
			hist.setCustomerName("CustomerName" + i);
			hist.setCustomerPhoneNo("CustomerPhoneNo" + i);
			hist.setKey1("Key1" + i);
			hist.setKey2("Key2" + i);

			hist.setCanSize(1);
			hist.setBaseID(5);
			hist.setFormulation("1000");
			hist.setUnitID(1);
			hist.setShadeedit("");
			hist.setColourant1Code("WT");
			// Quantities have two decimals: for i = 3 and a random value of 0.5, round(503.0) =
			// 503, giving 5.03.
			hist.setColourant1Qty(Math.round((i + Math.random() * 1000)) / 100.0);
			hist.setColourant2Code("LM");
			hist.setColourant2Qty(Math.round((i + Math.random() * 1000)) / 100.0);
			hist.setColourant3Code("NS");
			hist.setColourant3Qty(Math.round((i + Math.random() * 2000)) / 100.0);
			hist.setColourant4Code("OC");
			hist.setColourant4Qty(Math.round((i + Math.random() * 2500)) / 100.0);
			hist.setColourant5Code("OR");
			hist.setColourant5Qty(Math.round((i + Math.random() * 500)) / 100.0);
			hist.setBaseCode("");
			hist.setBase("");
			hist.setCommunicationGUID(UUID.randomUUID().toString());
			db.SaveDispenseHistory(hist);
		}
	}
	
	/**
	 * Every menu item, including the home-as-up arrow set in onCreate, closes the screen with
	 * RESULT_OK and an empty Intent.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
}
