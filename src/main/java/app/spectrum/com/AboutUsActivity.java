/*
 * Fills the about screen with the app's version name and with the first column of the first row of
 * two database queries, the licence number and the database version. ViewPump wraps the base
 * context before the layout is inflated. An empty query leaves its label as the layout sets it,
 * and each cursor is closed once it has been read. The action bar's up arrow closes the screen.
 */
package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows what the app knows of itself: its version, its licence and its database version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before onCreate inflates the layout, makes the views inflate
        // through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        ((TextView) findViewById(R.id.txtAppVersion)).setText(BuildConfig.VERSION_NAME);
        Cursor licence = dbHelper.GetLicenseNo();
        // moveToFirst returns false on an empty cursor, so with no licence row the label is left
        // unchanged.
        if (licence.moveToFirst()) {
            ((TextView) findViewById(R.id.txtLicenceNo)).setText(licence.getString(0));
        }
        // The cursor is closed whether or not it had a row.
        licence.close();
        Cursor version = dbHelper.Getdbinfo();
        if (version.moveToFirst()) {
            ((TextView) findViewById(R.id.txtDBVersion)).setText(version.getString(0));
        }
        version.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow carries android.R.id.home; finishing returns to the screen below, and any
        // other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
