/*
 * Builds one list row per calibration entry, showing its range and factor with a check icon and,
 * when the stored "user" preference equals the admin password, an edit icon; each icon opens a
 * calibration screen with that row's id, colour, range and factor. The constructor reads the
 * "user" value from MyPrefs and the passwords from the setup table, and getView converts ranges
 * using the unit and quantity per shot from Common.SETUP_DETAILS.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

// ------------------------------------Listview
// Adapter--------------------------------------------------------------//

public class ListAdapter extends ArrayAdapter<String> {

    // Created object for decimal format
    DecimalFormat format = new DecimalFormat("#####.##", DecimalFormatSymbols.getInstance(Locale.US));
    //Created object for decimal format
    DecimalFormat two = new DecimalFormat("##.###");

    private final Context context;
    /**
     * Parallel arrays indexed by row position.
     */
    private final String[] ranges, factors;
    private final int[] ids;
    private final String Color;
    String user,admin,deler,genaral;

    public ListAdapter(Context context, String[] ranges, String[] factors,
                       int[] ids, String Colour) {
        // factors is the adapter's item array, so its length sets the row count and ranges and ids
        // must be at least that long.
        super(context, R.layout.item_listview, factors);
        this.context = context;
        this.ranges = ranges;
        this.factors = factors;
        this.ids = ids;
        this.Color = Colour;

        //initializing preference reference
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        user = prefs.getString("user",null);
        Log.d("User===========", String.valueOf(user != null));
        //initializing class reference
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        Cursor c = dbHelper.GetSetup();
        c.moveToFirst();
        // With several setup rows, the passwords from the last row are kept.
        while (!c.isAfterLast())
        {
            admin = c.getString(c.getColumnIndex("AdminPassword"));
            deler = c.getString(c.getColumnIndex("DealerPassWord"));
            genaral = c.getString(c.getColumnIndex("GeneralUserPassword"));
            c.moveToNext();
        }
        c.close();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.item_listview, parent, false);

        // initilaze
        final TextView txtRange = (TextView) rowView.findViewById(R.id.txtrange);
        final TextView edtFactor = (TextView) rowView.findViewById(R.id.edtfactor);
        final ImageView imageCheck = (ImageView) rowView.findViewById(R.id.imgcheck);
        final ImageView imageEdit = (ImageView) rowView.findViewById(R.id.imgedit);
        // Unit 1 shows ranges as stored; any other unit divides by quantityPerShot.
        final int unitid = Common.SETUP_DETAILS.getSystemUnitID();
        final double quantityPerShot = Common.SETUP_DETAILS.getQuantityPerShot();

        // safe the position of listview in a tag
        imageCheck.setTag(new Integer(position));
        // Both tags hold the row position; both click listeners read it from imageEdit's tag.
        imageEdit.setTag(new Integer(position));

        //intilaize layout
        imageCheck.setVisibility(View.VISIBLE);
        // The edit icon shows only when the stored user string equals the admin password.
        if (user.equals(admin) ){
            imageEdit.setVisibility(View.VISIBLE);
        }else {
            imageEdit.setVisibility(View.GONE);
        }

        imageCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        CheckCalibrationActivity.class);

                intent.putExtra("ID", ids[(Integer) imageEdit.getTag()]);
                intent.putExtra("Colour", Color);
                if (unitid == 1) {
                    intent.putExtra("Range", ranges[(Integer) imageEdit.getTag()]);
                } else {
                    // For example "12.5" with quantityPerShot 5 gives 2.5, formatted as "2.5"; the
                    // "##.###" pattern keeps up to three decimals using the default locale's
                    // symbols.
                    double range = Double.parseDouble(ranges[(Integer) imageEdit.getTag()]) / quantityPerShot;
                    intent.putExtra("Range", two.format(range));
                }
                intent.putExtra("Factor", factors[(Integer) imageEdit.getTag()]);
                context.startActivity(intent);
            }
        });

//---------------------- edit image cleck-----------------------//

        imageEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditCalibrationActivity.class);

                intent.putExtra("ID", ids[(Integer) imageEdit.getTag()]);
                intent.putExtra("Colour", Color);
                if (unitid == 1) {
                    intent.putExtra("Range", ranges[(Integer) imageEdit.getTag()]);
                } else {
                    double range = Double.parseDouble(ranges[(Integer) imageEdit.getTag()]) / quantityPerShot;
                    intent.putExtra("Range", two.format(range));
                }
                intent.putExtra("Factor", factors[(Integer) imageEdit.getTag()]);
                context.startActivity(intent);
            }
        });
        // for getting the dynamic data
        Float range = Float.parseFloat(ranges[position]);
        Float fator = Float.parseFloat(factors[position]);
        double rage_yd= range / quantityPerShot;
        if (unitid ==1){
            txtRange.setText(String.valueOf(range));

        }else {
            txtRange.setText(two.format(rage_yd));
        }

        // The factor is rounded to two decimals with US symbols so it parses back as a Float:
        // 1.256 becomes "1.26" and shows 1.26, while 2 becomes "2" and shows 2.0.
        edtFactor.setText(String.valueOf(Float.valueOf(format.format(fator))));

        String s = ranges[position];
        System.out.println(s);

        return rowView;
    }
}
