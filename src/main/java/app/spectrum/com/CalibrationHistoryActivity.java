/*
 * Shows every calibration history row as a table with five columns: colourant, dispense quantity,
 * calibration factor, modification time and user. initview builds a bold header row, then reads
 * dbhelper.GetCalibHistory() and adds one TableRow plus a thin black separator for each record.
 * The device back button is ignored, so the screen closes only through an action bar item.
 */
package app.spectrum.com;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class CalibrationHistoryActivity extends AppCompatActivity {
    HorizontalScrollView hScroll;
    ScrollView vScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests landscape, then locks to whichever orientation the current configuration
        // reports.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int orientation = getResources().getConfiguration().orientation;
        if(orientation== Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_calibrationhistory);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Calibration History");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        initview();
    }


    /**
     * Every action bar item, including the home-as-up arrow, finishes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
    /**
     * Left empty so the hardware back button does nothing here.
     */
    public void onBackPressed() {
    }

    private void initview() {
        hScroll = (HorizontalScrollView) findViewById(R.id.hscrll1);

        // vertical scroll
        vScroll = (ScrollView) findViewById(R.id.scrollView1);
        DatabaseHelper dbhelper= DatabaseHelper.getInstance( this);
        TableLayout Maintable=(TableLayout)findViewById(R.id.table_main);
        TableRow Headerrow = new TableRow(this);
        // Weight 1f lets the five header cells share the row width. The margins are given in
        // pixels, not dp.
        TableRow.LayoutParams llp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        llp.setMargins(5, 8, 5, 5);
        Headerrow.setLayoutParams(llp);
        TextView txtcolour=new TextView(this);
        txtcolour.setText(" Colourant ");
        txtcolour.setTextSize(18);
        txtcolour.setTypeface(txtcolour.getTypeface(), Typeface.BOLD);
        txtcolour.setTextColor(Color.DKGRAY);
        Headerrow.addView(txtcolour);

        TextView txtqty = new TextView(this);
        txtqty.setText("  Dispense Qty ");
        txtqty.setTextSize(18);
        // Each header cell takes txtcolour's typeface in bold, so all five headers share one font.
        txtqty.setTypeface(txtcolour.getTypeface(), Typeface.BOLD);
        txtqty.setTextColor(Color.DKGRAY);
        Headerrow.addView(txtqty);

        TextView txtduration = new TextView(this);
        txtduration.setText(" Calibration Factor ");
        txtduration.setTextSize(18);
        txtduration.setTypeface(txtcolour.getTypeface(), Typeface.BOLD);
        txtduration.setTextColor(Color.DKGRAY);
        Headerrow.addView(txtduration);

        TextView txtmodifiedon = new TextView(this);
        txtmodifiedon.setText("  Modified On ");
        txtmodifiedon.setTextSize(18);
        txtmodifiedon.setTypeface(txtcolour.getTypeface(), Typeface.BOLD);
        txtmodifiedon.setTextColor(Color.DKGRAY);
        Headerrow.addView(txtmodifiedon);

        TextView txtuser = new TextView(this);
        txtuser.setText("  User ");
        txtuser.setTextSize(18);
        txtuser.setTypeface(txtcolour.getTypeface(), Typeface.BOLD);
        txtuser.setTextColor(Color.DKGRAY);
        Headerrow.addView(txtuser);

        Maintable.addView(Headerrow);
        Cursor c = dbhelper.GetCalibHistory();
        // An empty history keeps only the header row and shows a toast.
        if (c.getCount() == 0) {
            Toast.makeText(this, "NoData Found", Toast.LENGTH_LONG).show();
            c.close();
        } else if (c.getCount() > 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                // The inner for loop advances the cursor once per record, so after its first pass
                // the cursor is past the last row and the outer while ends. With 3 records, three
                // rows are added and the while body runs once.
                for (int i = 0; i < c.getCount(); i++) {
                    TableRow tablerow = new TableRow(this);
                    TableRow.LayoutParams layoutparam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                    layoutparam.setMargins(5, 8, 5, 5);
                    tablerow.setLayoutParams(layoutparam);

                    TextView txtcolourant = new TextView(this);
                    // Cursor columns used: 4 is the colourant, 2 the quantity, 3 the factor, 6 the
                    // date-time text and 5 the user.
                    txtcolourant.setText(c.getString(4) + "  ");
                    txtcolourant.setTextColor(Color.DKGRAY);
                    txtcolourant.setGravity(Gravity.CENTER);
                    tablerow.addView(txtcolourant);

                    TextView txtdispenseqty = new TextView(this);
                    // One decimal place in the default locale: 12.34 shows as "12.3". The factor
                    // below uses two decimals, so 0.875 shows as "0.88".
                    txtdispenseqty.setText(String.format("%.1f", c.getDouble(2)));
                    txtdispenseqty.setTextColor(Color.DKGRAY);
                    txtdispenseqty.setGravity(Gravity.CENTER);
                    tablerow.addView(txtdispenseqty);

                    TextView txtcalibrationfactor = new TextView(this);
                    txtcalibrationfactor.setText(String.format("%.2f", c.getDouble(3)));
                    txtcalibrationfactor.setTextColor(Color.DKGRAY);
                    txtcalibrationfactor.setGravity(Gravity.CENTER);
                    tablerow.addView(txtcalibrationfactor);

                    TextView txtdatetime = new TextView(this);
                    txtdatetime.setText(c.getString(6));
                    txtdatetime.setTextColor(Color.DKGRAY);
                    txtdatetime.setGravity(Gravity.CENTER);
                    tablerow.addView(txtdatetime);

                    TextView txtusername = new TextView(this);
                    txtusername.setText("   " + c.getString(5));
                    txtusername.setTextColor(Color.DKGRAY);
                    txtusername.setGravity(Gravity.CENTER);
                    tablerow.addView(txtusername);

                    Maintable.addView(tablerow);

                    // 1dp black separator line below each row
                    View v1 = new View(this);
                    v1.setBackgroundColor(Color.parseColor("#000000"));
                    // Converts 1dp into pixels for this screen's density: at density 2.0 the line
                    // is 2 px high, and at 1.5 the cast truncates 1.5 to 1 px.
                    float scale = getResources().getDisplayMetrics().density;
                    int height_dp = (int) (1 * scale);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height_dp);
                    v1.setLayoutParams(lp);
                    Maintable.addView(v1);
                    c.moveToNext();
                }
            }
            c.close();
        }
    }

}
