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
    private final String[] values, values1;
    private final int[] values2;
    private final String Color;
    String user,admin,deler,genaral;

    public ListAdapter(Context context, String[] values, String[] values1,
                       int[] values2, String Colour) {
        super(context, R.layout.item_listview, values1);
        this.context = context;
        this.values = values;
        this.values1 = values1;
        this.values2 = values2;
        this.Color = Colour;

        //initializing preference reference
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        user = prefs.getString("user",null);
        Log.d("User===========", String.valueOf(user != null));
        //initializing class reference
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        Cursor c = dbHelper.GetSetup();
        c.moveToFirst();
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

        View rowView = inflater.inflate(R.layout.item_listview, parent, false);

        // initilaze
        final TextView txtRange = (TextView) rowView.findViewById(R.id.txtrange);
        final TextView edtFactor = (TextView) rowView.findViewById(R.id.edtfactor);
        final ImageView imageCheck = (ImageView) rowView.findViewById(R.id.imgcheck);
        final ImageView imageEdit = (ImageView) rowView.findViewById(R.id.imgedit);
        final int unitid = Common.SETUP_DETAILS.getSystemUnitID();
        final double quantityPerShot = Common.SETUP_DETAILS.getQuantityPerShot();

        // safe the position of listview in a tag
        imageCheck.setTag(new Integer(position));
        imageEdit.setTag(new Integer(position));

        //intilaize layout
        imageCheck.setVisibility(View.VISIBLE);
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

                intent.putExtra("ID", values2[(Integer) imageEdit.getTag()]);
                intent.putExtra("Colour", Color);
                if (unitid == 1) {
                    intent.putExtra("Range", values[(Integer) imageEdit.getTag()]);
                } else {
                    double range = Double.parseDouble(values[(Integer) imageEdit.getTag()]) / quantityPerShot;
                    intent.putExtra("Range", two.format(range));
                }
                intent.putExtra("Factor", values1[(Integer) imageEdit.getTag()]);
                context.startActivity(intent);
            }
        });

//---------------------- edit image cleck-----------------------//

        imageEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EditCalibrationActivity.class);

                intent.putExtra("ID", values2[(Integer) imageEdit.getTag()]);
                intent.putExtra("Colour", Color);
                if (unitid == 1) {
                    intent.putExtra("Range", values[(Integer) imageEdit.getTag()]);
                } else {
                    double range = Double.parseDouble(values[(Integer) imageEdit.getTag()]) / quantityPerShot;
                    intent.putExtra("Range", two.format(range));
                }
                intent.putExtra("Factor", values1[(Integer) imageEdit.getTag()]);
                context.startActivity(intent);
            }
        });
        // for getting the dynamic data
        Float range = Float.parseFloat(values[position]);
        Float fator = Float.parseFloat(values1[position]);
        double rage_yd= Float.valueOf(range) / quantityPerShot;
        if (unitid ==1){
            txtRange.setText(String.valueOf(Float.valueOf(range)));

        }else {
            txtRange.setText(two.format(rage_yd));
        }

        edtFactor.setText(String.valueOf(Float.valueOf(format.format(fator))));

        String s = values[position];
        System.out.println(s);

        return rowView;
    }
}
