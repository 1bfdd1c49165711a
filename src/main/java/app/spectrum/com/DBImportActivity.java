/*
 * Restores the app's SQLite database from a backup zip the user picks. The OK button opens a
 * chooser, and onActivityResult turns the returned Uri into a local File: a content Uri is
 * streamed into a cache folder, and a file Uri is copied into the external storage root.
 * unzipImportDatabase then checks that every entry name stays inside the database folder, deletes
 * the -shm and -wal side files, and extracts the archive with the password the export screen uses.
 * After a success, a dialog that cannot be cancelled closes the task's activities.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.files_utils.FileUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.mahdi.mzip.zip.ZipArchive;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class DBImportActivity extends AppCompatActivity {
	/**
	 * Target folder for copies of file-Uri picks, set in onCreate.
	 */
	File root = null;
	File myFile = null;
	/**
	 * Last path segment of a file-Uri pick, used as the name of its copy.
	 */
	String Filepathname ="";
	private static final String TAG=DBImportActivity.class.getName();

	Button btnOk,btnClose;

	private String selectedFilePath;

	/**
	 * Identifies the restore pick in onActivityResult and selects the cache file name in
	 * uploadfileuri.
	 */
	private static final int PICK_Restore_Database = 1;
	
	
	 @Override
	    protected void attachBaseContext(Context newBase) {
	        // The context must be wrapped here, before any view is inflated, for ViewPump to
	        // intercept inflation for this activity.
	        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dbimport);

		final ActionBar abar = getSupportActionBar();
        abar.setHomeButtonEnabled(true);
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setHomeAsUpIndicator(R.drawable.back);

	    root = new File(Environment.getExternalStorageDirectory() + File.separator);
	    root.mkdirs();

	    btnOk=(Button) findViewById(R.id.btnOk);
	 	btnClose=(Button) findViewById(R.id.btnCancel);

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
                showFileChooser(PICK_Restore_Database);
            }
        });
     
    }
	
	
	 /**
	  * If no app can handle the chooser, the exception is caught and nothing happens.
	  */
	 private void showFileChooser(int requestcode) {			 
		 Intent target = FileUtils.createGetContentIntent();
	        
	        Intent intent = Intent.createChooser(
	        		target, getString(R.string.chooser_title));
	        try {
	        	startActivityForResult(intent, requestcode);
	        } catch (ActivityNotFoundException e) {
	        }
	    }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 super.onActivityResult(requestCode, resultCode, intent);
	        // Only the restore request is handled, and only when the picker returned RESULT_OK; a
	        // cancelled pick does nothing.
	        switch (requestCode) {

	            case PICK_Restore_Database:
	                if (resultCode == RESULT_OK) {
	                    try {
	                    	// uploadfile1 returns null for a scheme other than content or file, or
	                    	// when streaming the content fails.
	                    	myFile=uploadfile1(intent,requestCode);
	    					unzipImportDatabase(myFile);
	                    }catch (Exception e) {
	        				e.printStackTrace();
	        			}
	                }
	                break;
	        }
	    }

	public File uploadfile1(Intent intent, int requestCode) throws IOException {
		Uri uri = intent.getData();
        String scheme = uri.getScheme();		// Content URIs are streamed, file URIs are copied directly
        if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)){
            return uploadfileuri(intent,requestCode);                    
        }else if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)){
            String path = uri.getPath();
            return uploadfile(path);              
        }    
                
    	return null;
	}
	
	public File uploadfile(String path) throws IOException { 
		// Example: /sdcard/Download/backup.zip splits so that the last element, backup.zip,
		// becomes the name of the copy in root.
		String[] separated = path.split("/");
		Filepathname=separated[separated.length-1];

		File sourceLocation= new File (path);
		File targetFile = null;
        // When the source is missing, targetFile stays null and copyFile returns before opening
        // it, so this method returns null.
        if (sourceLocation.exists()) {
            targetFile = new File(root,Filepathname);
        }
        
        copyFile(sourceLocation, targetFile);
        
    	return targetFile;
	} 
	
	public File uploadfileuri(Intent intent, int requestCode){
		File fl = null;    	 
    
    	try {
			// Every content Uri is copied to the same name, spectrum.zip in this cache folder, so
			// an earlier copy is deleted first and then overwritten.
			File file_name = new File(Common.GetRootDirectory(), "ACD CacheDirectory");
			if (!file_name.exists()) {
				file_name.mkdirs();
			}
			String outputFileName = "";
			switch (requestCode) {
				case PICK_Restore_Database:
					outputFileName = file_name.toString()+"/spectrum.zip";
					break;

				}
              
           fl = new File(outputFileName);
            		
			if (fl.exists()) {
				fl.delete();				
			}
			
			FileOutputStream fos = new FileOutputStream(fl);
			
				
			Uri mImageUri = intent.getData();
			
			// Try-with-resources closes both the output (the same stream as fos) and the input.
			// Data moves in 32 KB chunks (1024 * 32 = 32768 bytes), and only the count actually
			// read is written, so the last partial chunk is written at its real length.
			try (FileOutputStream out = fos; InputStream iStream = getApplicationContext().getContentResolver().openInputStream(mImageUri)) {
				int read = 0;
				 int bufferSize = 1024 * 32;
				 byte[] buffers = new byte[bufferSize];
				while((read = iStream.read(buffers)) != -1){
					fos.write(buffers, 0, read);
				}
			}
			catch(IOException ex){
				 ex.printStackTrace();
				 return null;
			}
									
			Log.e("File Path", "Path " + fl.getPath());
			Log.e("File Size", "Size " + fl.length());
		} catch (Exception e) {
            e.printStackTrace();
            return null;
		}
			return fl;
	}
	
	 public  void copyFile(File sourceLocation, File targetLocation)
				throws IOException {		 
		 	
		 	if (!sourceLocation.exists()) {
				return;
			}
		 
		 	// transferFrom copies src.size() bytes to position 0 of the target, and both channels
		 	// close when the block ends.
		 	try (FileChannel src = new FileInputStream(sourceLocation).getChannel();
		 	     FileChannel dst = new FileOutputStream(targetLocation).getChannel()) {
		    if (dst != null && src != null) {
		        dst.transferFrom(src, 0, src.size());
		    }
		 	}
			
		}

	private void unzipImportDatabase(File file) throws IOException {
		// The -shm and -wal files are SQLite's shared-memory and write-ahead-log files for this
		// database; they are deleted so stale log pages are not applied to the restored file.
		String db = getDatabasePath("spectrum.sqlite").getPath();
		File externalFile=new File(db+"-shm");
		File externalFileWal=new File(db+"-wal");
		try{
			// The name check runs first, so an entry that resolves outside the database folder
			// aborts before the side files are deleted or anything is extracted.
			checkEntriesInside(file, getDatabasePath("spectrum.sqlite").getParentFile());
			if(externalFile.exists()){
				externalFile.delete();
			}
			if(externalFileWal.exists()){
				externalFileWal.delete();
			}
			ZipArchive zipArchive = new ZipArchive();
			zipArchive.unzip(String.valueOf(file), getDatabasePath("spectrum.sqlite").getParent() + "/", "YOUR_ZIP_PASSWORD");
		}catch(Exception e){
			Log.d(TAG, "unzipImportDatabase: Exception"+e);
			Toast.makeText(DBImportActivity.this, "Database restore failed.", Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(DBImportActivity.this);
		builder.setCancelable(false).setMessage("Database is successfully restored.\nThe new Database will be effective only if cache is cleared and app is restarted.\nPlease press OK to restart the app");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// finishAffinity closes this activity and the activities below it in the task that
				// share its affinity.
				finishAffinity();
			}
		});
		builder.create().show();
	}

	private static void checkEntriesInside(File zip, File destDir) throws IOException {
		// Canonical paths resolve ".." segments, so an entry such as ../shared_prefs/x resolves
		// beside destDir rather than inside it and fails the prefix test. The separator added to
		// base keeps a sibling folder whose name merely starts with destDir's name from passing.
		String destPath = destDir.getCanonicalPath();
		String base = destPath + File.separator;
		// The backup's entries are encrypted, which java.util.zip refuses to list; zip4j, which
		// ZipArchive hands on to, reads their names.
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (FileHeader header : zipFile.getFileHeaders()) {
				String name = header.getFileName();
				String outPath = new File(destDir, name).getCanonicalPath();
				// An entry that resolves to the destination folder itself is allowed; any other
				// path must lie below it.
				if (!outPath.equals(destPath) && !outPath.startsWith(base)) {
					throw new IOException("Zip entry outside target directory: " + name);
				}
			}
		}
	}

	 @Override  
	  public boolean onOptionsItemSelected(MenuItem item) {  
        // Any menu item, including the up arrow, finishes the activity.
        finish();  
        return true;  
	  }
}
