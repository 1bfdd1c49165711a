/*
 * Computes and shows a price breakdown from a base price and a colorant price passed in the
 * launching Intent, using a discount, a GST rate read from the database and a can count. onCreate
 * loads the currency, the MRP mode flag and the Intent extras into fields. init then fills the
 * views and works out the first totals with a discount of 0 and one can. clickEvent adds watchers
 * that recompute from those same fields whenever the discount or can count changes. In MRP mode
 * (useMRP 1) the colorant price stays outside the discount, and the base price is worked back from
 * the MRP when the taxed subtotal passes it.
 */
package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Setup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

public class PriceActivity extends AppCompatActivity {

    private static final String TAG = "app.spectrum.com.PriceActivity";

    TextView editShadePrice;
    TextView currency, editBasePrice, editColorantPrice, editVat, editSubtotal, editTotal, editNoOfCans, editGrandTotal, editGSTamt;
    LinearLayout layoutBasePrice, layoutColourantPrice, layoutShadeprice, layoutTotal, layoutDiscount, layoutGSTamt, layoutSubtotalPrice, layoutGST;
    EditText editDiscount;
    /**
     * GSTamt keeps the rate as the raw database string and is parsed again at every use; Currency
     * is the display prefix, already ending in a space.
     */
    String GSTamt = "", Currency = "";
    /**
     * These are shared between init and both watchers, so each recalculation starts from whatever
     * the previous one left, including a base price lowered by an MRP correction.
     */
    double totalBaseprice, totalColorantPrice, shadeprice, discount, subTotal, total, grandTotal, reverseSubTotal;
    float GSTamttotal;
    /**
     * The pattern prints at most two decimals and drops trailing zeros, so 12.5 shows as "12.5"
     * and 10.0 as "10".
     */
    DecimalFormat twoD = new DecimalFormat("#.##");
    /**
     * Only 1 and 0 select a pricing branch; any other value leaves subTotal and total at 0 in
     * init.
     */
    int useMRP;
    int noOfCans;
    int MRP;
    DatabaseHelper dbhelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_define);
        dbhelper = DatabaseHelper.getInstance(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        currency = findViewById(R.id.currency);
        // Only the first row is used, because the break leaves the loop after one append.
        Cursor cur = dbhelper.Getcurrency();

        int rowCount = cur.getCount();
        if (rowCount > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                currency.append(" " + cur.getString(0));
                break;
            }
        }
        cur.close();

        // This needs at least one row, since getString on an empty cursor throws.
        Cursor curUSeMrp = dbhelper.GetCurrency();
        curUSeMrp.moveToFirst();
        Currency = curUSeMrp.getString(0) + " ";
        curUSeMrp.close();

        Cursor cursorUseMRP = dbhelper.GetUseMRP();
        cursorUseMRP.moveToFirst();
        useMRP = cursorUseMRP.getInt(0);
        cursorUseMRP.close();

        // Missing extras default to 0, which makes every derived price 0.
        totalBaseprice = getIntent().getDoubleExtra("totalBaseprice", 0);
        totalColorantPrice = getIntent().getDoubleExtra("totalColorantPrice", 0);
        MRP = getIntent().getIntExtra("MRP", 0);
        // init must run after the fields above are set because it formats them, and clickEvent
        // must run after init because the watchers use the views init finds.
        init();
        clickEvent();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void init() {
        editBasePrice = (TextView) findViewById(R.id.editBasePrice);
        editColorantPrice = (TextView) findViewById(R.id.editColorantPrice);
        editShadePrice = (TextView) findViewById(R.id.editShadePrice);
        editVat = (TextView) findViewById(R.id.editVat);
        editSubtotal = (TextView) findViewById(R.id.editsubTotal);
        editTotal = (TextView) findViewById(R.id.editTotal);
        editNoOfCans = (TextView) findViewById(R.id.editNoOfCans);
        editGrandTotal = (TextView) findViewById(R.id.editGrandTotal);
        editGSTamt = (TextView) findViewById(R.id.editGSTamt);
        layoutBasePrice = (LinearLayout) findViewById(R.id.layoutBaseprice);
        layoutColourantPrice = (LinearLayout) findViewById(R.id.layoutColourantPrice);
        layoutShadeprice = (LinearLayout) findViewById(R.id.layoutShadeprice);
        layoutTotal = (LinearLayout) findViewById(R.id.layouttotal);
        layoutDiscount = (LinearLayout) findViewById(R.id.layoutDiscount);
        layoutSubtotalPrice = (LinearLayout) findViewById(R.id.layoutSubtotal);
        layoutGST = (LinearLayout) findViewById(R.id.layoutGST);
        layoutGSTamt = (LinearLayout) findViewById(R.id.layoutGSTamt);
        editDiscount = (EditText) findViewById(R.id.editDiscount);

        editBasePrice.setEnabled(false);
        editBasePrice.setText(Currency + twoD.format(totalBaseprice));
        // Removing the key listener keeps the field from being edited even if it is re-enabled.
        editBasePrice.setKeyListener(null);

        editColorantPrice.setEnabled(false);
        editColorantPrice.setText(Currency + twoD.format(totalColorantPrice));

        // The shade price is the plain sum, for example 400 base plus 100 colorant gives 500.
        shadeprice = totalBaseprice + totalColorantPrice;
        editShadePrice.setEnabled(false);
        editShadePrice.setText(Currency + twoD.format(shadeprice));

        // These default texts are set before clickEvent adds the watchers, so they do not trigger
        // a recalculation.
        editDiscount.setText("0");

        // Every row overwrites the rate, so the last row wins. With no rows GSTamt stays empty and
        // the parseFloat calls below throw, which init does not catch.
        Cursor cursor = dbhelper.GetGST();
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                editVat.setText(cursor.getString(0));
                GSTamt = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        editNoOfCans.setText("1");

        discount = Double.parseDouble(editDiscount.getText().toString());
        noOfCans = Integer.parseInt(editNoOfCans.getText().toString());

        // With base 400, colorant 100, GST 18 and discount 0, mode 1 gives subTotal 400, total
        // 400+72+100=572 and a shown subtotal of 500. Mode 0 gives subTotal 500 and total
        // 500+90=590.
        if (useMRP == 1) {
            subTotal = totalBaseprice * (1 - discount / 100);
            total = subTotal + Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100))) + totalColorantPrice;
            editSubtotal.setText(Currency + twoD.format(subTotal + totalColorantPrice));
        } else if (useMRP == 0) {
            subTotal = shadeprice * (1 - discount / 100);
            total = subTotal + Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * shadeprice / 100)));
            editSubtotal.setText(Currency + twoD.format(subTotal));
        }

        // In mode 1 this tax is taken from the discounted base alone, because subTotal there
        // excludes the colorant.
        GSTamttotal = Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * subTotal / 100)));
        editGSTamt.setText(Currency + twoD.format(Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * subTotal / 100)))));

        editTotal.setEnabled(false);
        editTotal.setText(Currency + twoD.format(total));

        if (useMRP == 1) {
            // The base price is solved so that the discounted base plus tax on it equals the MRP.
            // With MRP 450, GST 18 and discount 0, 400+72=472 exceeds 450, so the base becomes
            // floor(4500000/11800)=381 and the total becomes 381+68.58+100=549.58.
            if (subTotal + GSTamttotal > MRP) {
                // MRP*100*100 is int arithmetic and stays in range only while MRP is at most
                // 214748.
                totalBaseprice = Math.floor((MRP * 100 * 100) / ((100 + Float.parseFloat(GSTamt)) * (100 - discount)));
                editBasePrice.setText(Currency + twoD.format(totalBaseprice));

                shadeprice = totalBaseprice + totalColorantPrice;
                editShadePrice.setEnabled(false);
                editShadePrice.setText(Currency + twoD.format(shadeprice));
                editSubtotal.setText(Currency + twoD.format(totalBaseprice * (1 - discount / 100) + totalColorantPrice));

                GSTamttotal = Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100)));
                editGSTamt.setText(Currency + twoD.format(Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100)))));
                reverseSubTotal = totalBaseprice * (1 - discount / 100);
                total = reverseSubTotal + Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100))) + totalColorantPrice;
                editTotal.setEnabled(false);
                editTotal.setText(Currency + twoD.format(total));
            }
        }
        grandTotal = noOfCans * total;
        // The grand total is rounded to a whole number before formatting, so 549.58 shows as 550.
        editGrandTotal.setText(Currency + twoD.format(Math.round(grandTotal)));

        // Each preference flag shows its row only when it equals 1; any other value hides it.
        if (PreferenceCommon.getInstance().getBasePrice() == 1) {
            layoutBasePrice.setVisibility(View.VISIBLE);
        } else {
            layoutBasePrice.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getColourantPrice() == 1) {
            layoutColourantPrice.setVisibility(View.VISIBLE);
        } else {
            layoutColourantPrice.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getShadePrice() == 1) {
            layoutShadeprice.setVisibility(View.VISIBLE);
        } else {
            layoutShadeprice.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getTotal() == 1) {
            layoutTotal.setVisibility(View.VISIBLE);
        } else {
            layoutTotal.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getDiscount() == 1) {
            layoutDiscount.setVisibility(View.VISIBLE);
        } else {
            layoutDiscount.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getSubtotalPrice() == 1) {
            layoutSubtotalPrice.setVisibility(View.VISIBLE);
        } else {
            layoutSubtotalPrice.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getVat() == 1) {
            layoutGST.setVisibility(View.VISIBLE);
        } else {
            layoutGST.setVisibility(View.GONE);
        }

        if (PreferenceCommon.getInstance().getVATamt() == 1) {
            layoutGSTamt.setVisibility(View.VISIBLE);
        } else {
            layoutGSTamt.setVisibility(View.GONE);
        }


        // The combined value is only logged, and only when the company check in Common returns
        // true.
        double tatalMRPVal = totalBaseprice+totalColorantPrice;
        if (Common.IsBergerCompany()) {
            Log.d("PriceCalculation", "tatalMRP-->" + twoD.format((tatalMRPVal)));
        }

        Setup setup = new Setup();

        // The setup object is filled from the first row when GetSetup returns any.
        Cursor c = dbhelper.GetSetup();
        if (c.getCount() > 0) {
            c.moveToFirst();
            setup.populateFromCursor(c);
        }
        c.close();

    }


    public void clickEvent() {
        // onTextChanged runs on every edit; empty text is skipped, so the previous totals stay on
        // screen.
        editDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editDiscount.getText().toString().isEmpty()) {
                    try {
                        // Text such as "." fails to parse here and is caught below, leaving all
                        // fields at their previous values.
                        discount = Double.parseDouble(editDiscount.getText().toString());
                        if (useMRP == 1) {
                            // Each discount starts again from the base price received, not from
                            // the price an earlier MRP correction worked back.
                            totalBaseprice = getIntent().getDoubleExtra("totalBaseprice", 0);
                            editBasePrice.setText(Currency + twoD.format(totalBaseprice));
                            shadeprice = totalBaseprice + totalColorantPrice;
                            editShadePrice.setText(Currency + twoD.format(shadeprice));
                            subTotal = totalBaseprice * (1 - discount / 100);
                            editSubtotal.setText(Currency + twoD.format(subTotal + totalColorantPrice));
                        } else if (useMRP == 0) {
                            // In mode 0 shadeprice is never changed after init, so every discount
                            // applies to the original sum.
                            subTotal = shadeprice * (1 - discount / 100);
                            editSubtotal.setText(Currency + twoD.format(subTotal));
                        }

                        // With base 400, discount 10 and GST 18 in mode 1, subTotal is 360, tax is
                        // 64.8 and the total is 360+100+64.8=524.8.
                        GSTamttotal = Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * subTotal / 100)));
                        editGSTamt.setText(Currency + twoD.format(Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * subTotal / 100)))));

                        if (useMRP == 1) {
                            total = subTotal + totalColorantPrice + GSTamttotal;
                        } else if (useMRP == 0) {
                            total = subTotal + GSTamttotal;
                        }
                        editTotal.setText(Currency + twoD.format(total));

                        if (useMRP == 1) {
                            if (subTotal + GSTamttotal > MRP) {
                                // With MRP 450 and discount 10, 360+64.8 exceeds 450, so the base
                                // becomes floor(4500000/10620)=423. The total is then 380.7 plus
                                // tax on the undiscounted 423 (76.14) plus 100, which is 556.84.
                                totalBaseprice = (MRP * 100 * 100) / ((100 + Float.parseFloat(GSTamt)) * (100 - discount));
                                totalBaseprice = Math.floor(totalBaseprice);
                                editBasePrice.setText(Currency + twoD.format(totalBaseprice));

                                shadeprice = totalBaseprice + totalColorantPrice;
                                editShadePrice.setEnabled(false);
                                editSubtotal.setText(Currency + twoD.format(totalBaseprice * (1 - discount / 100) + totalColorantPrice));

                                GSTamttotal = Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100)));
                                editGSTamt.setText(Currency + twoD.format(Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100)))));

                                reverseSubTotal = totalBaseprice * (1 - discount / 100);
                                total = reverseSubTotal + Float.parseFloat(String.valueOf((Float.parseFloat(GSTamt) * totalBaseprice / 100))) + totalColorantPrice;
                                editTotal.setEnabled(false);
                                editTotal.setText(Currency + twoD.format(total));
                            }
                        }
                        // The can count is read again so the grand total uses the current count
                        // together with the new total.
                        noOfCans = Integer.parseInt(editNoOfCans.getText().toString());
                        grandTotal = noOfCans * total;
                        editGrandTotal.setText(Currency + twoD.format(Math.round(grandTotal)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The can watcher only multiplies the last computed total; it never recalculates prices.
        // For example, 3 cans at 549.58 gives 1648.74, shown as 1649.
        editNoOfCans.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editNoOfCans.getText().toString().isEmpty()) {
                    try {
                        noOfCans = Integer.parseInt(editNoOfCans.getText().toString());
                        grandTotal = noOfCans * total;
                        editGrandTotal.setText(Currency + twoD.format(Math.round(grandTotal)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item, the home/up arrow included, closes the screen.
        finish();
        return true;
    }
}
