/*
 * Screen that starts a background sync and reports how it finishes. Tapping the upload button
 * shows the progress bar, disables the button and starts SynchDataIntentService with
 * DOWNLOAD_ACTION and a MyResultReceiver. The service reports back through that receiver on the
 * main thread. A progress value of 0 or complete hides the bar, re-enables the button and sets the
 * status text.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HistoryUploadActivity extends AppCompatActivity {
    private ProgressBar progressbar;
    TextView textView;
    Button btn_upload;
    /**
     * Intent action sent to SynchDataIntentService.
     */
    public static String DOWNLOAD_ACTION = "app.spectrum.com.action.SYNCH";
    /**
     * The only result code that onReceiveResult acts on.
     */
    public static int RESULT_CODE = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its view inflation applies to this
        // activity's layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_upload);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Runtime permission request with request code 1, made only on API 23 or later, where
            // runtime permissions apply.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_WIFI_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        progressbar = (ProgressBar)findViewById(R.id.progress);
        progressbar.setIndeterminate(false);

        textView = (TextView)findViewById(R.id.txtstatus);
        btn_upload = (Button) findViewById(R.id.btn_upload);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is set again each time the activity starts. It reuses the views found in
        // onCreate.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                Common.enableButton(btn_upload, false);
                Intent intent = new Intent(HistoryUploadActivity.this, SynchDataIntentService.class);
                intent.setAction(DOWNLOAD_ACTION);
                // The Handler is created on the UI thread, so the service's results are delivered
                // to onReceiveResult on the main thread, where the views can be updated.
                intent.putExtra("receiver", new MyResultReceiver(new Handler()));
                startService(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home/up arrow, closes this screen.
        finish();
        return true;
    }

    public class MyResultReceiver extends ResultReceiver {

        MyResultReceiver(Handler handler) {
            super(handler);
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only the values 0 and complete end the wait. Any other progress value leaves the bar
            // visible and the button disabled.
            if (resultCode == RESULT_CODE) {
                String progressLevel = resultData.getString("progress");
                if(progressLevel.equals("0")) {
                    Common.enableButton(btn_upload, true);
                    progressbar.setVisibility(View.GONE);
                    textView.setText("No pending data to upload");
                }
                else if(progressLevel.equals("complete")) {
                    Common.enableButton(btn_upload, true);
                    progressbar.setVisibility(View.GONE);
                    textView.setText("Upload Complete");
                }
            }
        }
    }
}
