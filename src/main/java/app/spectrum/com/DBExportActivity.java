/*
 * Backs up the app's SQLite database into a password-protected zip. The OK button starts an
 * AsyncTask. Its background step zips spectrum.sqlite into a new timestamped folder under the
 * backup directory, and its UI-thread steps show and hide the progress bar, disable and re-enable
 * the button, and report the result. The background zip and the result handling share the
 * dbExportSuccess field: zipDataBaseExport writes it before onPostExecute reads it. Storage
 * permissions are requested when the screen is created.
 */
package app.spectrum.com;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DBExportActivity extends AppCompatActivity {
    Button btnOk,btnClose;

    private ProgressBar progressbar;
    /**
     * Written on the background thread by zipDataBaseExport and read in onPostExecute, which
     * AsyncTask runs only after doInBackground has returned.
     */
    boolean dbExportSuccess=false;
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    /**
     * Request code passed with the permission request so its result can be matched to this call.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbexport);

        // The home/up arrow set here is handled by onOptionsItemSelected, which closes the screen.
        final ActionBar abar = getSupportActionBar();
        abar.setHomeButtonEnabled(true);
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setHomeAsUpIndicator(R.drawable.back);

		btnOk=(Button) findViewById(R.id.btnOk);
	 	btnClose=(Button) findViewById(R.id.btnCancel);
        progressbar = (ProgressBar) findViewById(R.id.progress);
        //We need runtime permission from api version 21
        requestAppPermissions();
		clickevent();
    }

	private void clickevent(){
		btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				finish();
            }
        });
		
		btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				// A new task is created on each click because an AsyncTask instance can run only
				// once; onPreExecute disables the button so a second export cannot start while one
				// is running.
				new asyncTaskDBExport().execute();
            }
        });
  
    }

    // Zips the database file into a timestamped backup folder with mzip
    private void zipDataBaseExport(){
        try{
            // The flag is set before any work and cleared only in the catch block, so the reported
            // result depends only on whether one of the steps below throws.
            dbExportSuccess=true;
            // The stamp has 8 date digits, an underscore and 6 time digits, so folders sort in
            // time order; two exports within the same second get the same folder and write the
            // same spectrum.zip.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String todayDate = simpleDateFormat.format(new Date());
            File extracDir= new File(Common.GetRootDirectory(), "ACD Databases Backup");
            if (!extracDir.exists()) {
                extracDir.mkdirs();
            }
            File zipDir = new File(extracDir, "ACD_" + todayDate);
            if (!zipDir.exists())
                zipDir.mkdirs();

            // The source is the app-private database file. The import screen unzips with the same
            // password, so the two must change together.
            ZipArchive.zip(getDatabasePath("spectrum.sqlite").getPath(), zipDir + "/spectrum.zip",
                    "YOUR_ZIP_PASSWORD");

        }catch(Exception ex){
            ex.printStackTrace();
            dbExportSuccess=false;
        }
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not just the up arrow, finishes the activity.
        finish();
        return true;
    }

    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Both permissions are requested together, but only when at least one is missing; the
        // user's answer arrives asynchronously through the activity's permission callback.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE); // your request code
    }

    private boolean hasReadPermissions() {
        // True only when the result equals PERMISSION_GRANTED; the write check below works the
        // same way.
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Runs the export off the UI thread. On success btnOk stays disabled until the success dialog
     * is dismissed; on failure it is enabled again at once.
     */
    private class asyncTaskDBExport extends AsyncTask<Void, Integer, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the button is already
            // disabled when the zip starts.
            progressbar.setVisibility(View.VISIBLE);
            Common.enableButton(btnOk,false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            zipDataBaseExport();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Both branches hide the progress bar; the success dialog cannot be cancelled, so its
            // Ok button is the only path that re-enables btnOk after a success.
            if(dbExportSuccess){
                progressbar.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(DBExportActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Database backuped Successfully");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Common.enableButton(btnOk,true);
                    }
                });
                builder.create().show();
            }else{
                progressbar.setVisibility(View.GONE);
                Common.enableButton(btnOk,true);
                Toast.makeText(getApplicationContext(), "Backup Failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
