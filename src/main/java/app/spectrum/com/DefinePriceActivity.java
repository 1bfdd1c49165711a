/*
 * Shows and manages price lists in three modes in one RecyclerView: base prices filtered by a
 * chosen base, colorant prices, and product markups. The starting mode comes from the "Value"
 * intent extra, and later changes come from the radio group. Each populate method clears the
 * shared lists, queries DatabaseHelper, maps each cursor row through a Pricemodel into that mode's
 * model, and installs a fresh adapter. The useMRP setting read from the database hides the
 * markup-product option and controls the button bar, and Common.userType disables buttons by role.
 * A VAT dialog loads the stored setup, validates the input and saves it through
 * Common.SETUP_DETAILS, while the other buttons close this screen and open a related one for the
 * current mode.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.spectrum.com.Adapter.PricEentry;
import app.spectrum.com.Adapter.PriceEntryColorantAdapter;
import app.spectrum.com.Adapter.PriceEntryMarkupProductAdapter;
import app.spectrum.com.model.PriceEntryColorantModel;
import app.spectrum.com.model.PriceEntryMarkupProductModel;
import app.spectrum.com.model.PriceEntryModel;
import app.spectrum.com.model.Pricemodel;
import app.spectrum.com.model.Setup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One activity hosts all three modes, so the fields below are shared across them: whichever
 * populate method ran last decides what arrayPricemodel, numberOfRow and the RecyclerView's
 * adapter hold.
 */
public class DefinePriceActivity extends AppCompatActivity {

    LinearLayout rowlayout,btnlayout;
    RadioGroup rgpOption;
    LinearLayout filterLayout;
    RadioButton rdoBase, rdoColorant,rdoMarkupProduct;
    Button btnVat, btnNew,btnEdit,btnMarkUpAll;
    TableLayout tblContent;
    CheckBox[] chkBox;
    /**
     * arrayBase, arrayBasecode and arrayBaseID are parallel arrays filled by populateSpinnerBase.
     * Index 0 is the "Select Base" placeholder and index x holds the display text, the code and
     * the id of the same row. When there are no bases, arrayBase gets only a "no data" entry and
     * arrayBasecode keeps its earlier value, which is null on first use.
     */
    String[] arrayBase, arrayBasecode;
    int arrayBaseID[],checkedPositionBase, checkedPositionColorant, widthPixel;
    View view[];
    Pricemodel[] arrayPricemodel;
    Pricemodel price;
    ImageView filter;
    AutoCompleteTextView SpnrBase;
    Float actionBarfont;
    /**
     * numberOfRow is the row count of the latest query, val is the requested starting mode, and
     * useMRP is the first column of GetUseMRP, which the code compares against 0 and 1.
     */
    int numberOfRow = 0,val = 0,useMRP;
    /**
     * This is a field rather than a local because populateBaseSearch uses it as its row counter.
     */
    int i = 0;
    DecimalFormat twoD = new DecimalFormat("#.##");
    PriceEntryModel priceEntryModel;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter priceEntryadapter,priceEntryColorantadapter;
    /**
     * These lists are static, so every instance of the activity shares them. Each adapter is built
     * on one of these lists, and clearing a list empties the rows that adapter shows.
     */
    private static ArrayList<PriceEntryModel> arrayPriceEntry;
    private static ArrayList<PriceEntryColorantModel> arrayPriceEntryColorant;
    private static ArrayList<PriceEntryMarkupProductModel> arrayPriceEntryMarkUpproduct;
    private RecyclerView.LayoutManager layoutManager;
    Float fonttxtsize;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump library intercept view inflation for every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defineprice);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        filter = (ImageView) findViewById(R.id.filter);

        // Turns the dimension's pixel size back into a density-independent number by dividing by
        // the screen density. For example, 24 px at density 2.0 gives 12.
        fonttxtsize = getResources().getDimension(R.dimen.Priceactivity) / getResources().getDisplayMetrics().density;
        actionBarfont = getResources().getDimension(R.dimen.Priceactivity) / getResources().getDisplayMetrics().density;

        try {
            // 2 opens the colorant tab, 3 the markup-product tab, and 1 or 0 the base tab. 0 is
            // also the value used when the extra is absent.
            val = getIntent().getIntExtra("Value", 0);
        } catch (Exception e) {
        }
        // initView runs before clickEvent, so the setChecked calls made for the starting mode
        // happen before the radio-group listener exists. That is why initView calls the populate
        // methods itself.
        initView ();
        clickEvent();
    }

    private void initView () {
        rgpOption = (RadioGroup) findViewById(R.id.rgpOption);
        rdoBase = (RadioButton) findViewById(R.id.rdoBase);
        rdoColorant = (RadioButton) findViewById(R.id.rdoColorant);
        rdoMarkupProduct = (RadioButton) findViewById(R.id.rdoMarkupProduct);
        SpnrBase = (AutoCompleteTextView) findViewById(R.id.spinnerBase);

        btnMarkUpAll = (Button) findViewById(R.id.btnMarkUpAll);
        btnNew = (Button) findViewById(R.id.btnNew);
        tblContent = (TableLayout) findViewById(R.id.tblPriceContent);
        widthPixel = getResources().getDisplayMetrics().widthPixels;
        btnVat = (Button) findViewById(R.id.btnVat);
        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);

        btnlayout = (LinearLayout) findViewById(R.id.btnlayout);


        // The code reads column 0 of the first row after moveToFirst, so GetUseMRP must return at
        // least one row.
        Cursor cr = DatabaseHelper.getInstance(DefinePriceActivity.this).GetUseMRP();
        cr.moveToFirst();
        useMRP = cr.getInt(0);
        cr.close();
        // With useMRP at 0, the markup-product tab cannot be chosen at all.
        if(useMRP==0)
        {
           rdoMarkupProduct.setVisibility(View.GONE);
        }
        recyclerView =  findViewById(R.id.recyclerViewDefinePrice);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        arrayPriceEntry = new ArrayList<>();
        arrayPriceEntryColorant = new ArrayList<>();
        arrayPriceEntryMarkUpproduct=new ArrayList<>();
// Dealers cannot create new entries. General users also cannot change VAT or run markup-all, and
// admin-like roles keep every button enabled.
if(Common.userType == Common.USER_DEALER)
{
    if (btnEdit != null) {
        btnEdit.setEnabled(false);
    }
    btnNew.setEnabled(false);
}


        else if(Common.userType == Common.USER_GENERAL)
{
    btnVat.setEnabled(false);
    btnMarkUpAll.setEnabled(false);
    if (btnEdit != null) {
        btnEdit.setEnabled(false);
    }
    btnNew.setEnabled(false);
}

        // Value 2 opens colorants, 3 opens markup products, and 1 or 0 opens bases with the filter
        // visible. Any other value checks no option and loads nothing.
        if (val == 2) {
            rdoColorant.setChecked(true);
            rdoBase.setChecked(false);
            populateColorantSearch();
            filterLayout.setVisibility(View.GONE);
// In colorant mode the button bar is shown only when useMRP is 0. A value other than 0 or 1 leaves
// the layout's default visibility.
if(useMRP==1)
{
    btnlayout.setVisibility(View.GONE);
}
else if(useMRP==0)
{
    btnlayout.setVisibility(View.VISIBLE);
}
            rdoBase.setTextColor(getResources().getColor(R.color.textColor));
            rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
        }
        else if (val == 3) {
            // Checking this button inside the RadioGroup unchecks the others, so rdoBase needs no
            // explicit reset here.
            rdoMarkupProduct.setChecked(true);
            filterLayout.setVisibility(View.GONE);
            populateMarkupProduct();
        }
        else if (val == 1) {
            rdoBase.setChecked(true);
            rdoColorant.setChecked(false);
            populateSpinnerBase();
            populateBaseSearch();
            filterLayout.setVisibility(View.VISIBLE);
            rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
            rdoBase.setTextColor(getResources().getColor(R.color.textColor));



        }
        else if (val == 0) {
            rdoBase.setChecked(true);
            rdoColorant.setChecked(false);
            populateSpinnerBase();
            populateBaseSearch();
            filterLayout.setVisibility(View.VISIBLE);
            rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
            rdoBase.setTextColor(getResources().getColor(R.color.textColor));
        }

    }

    private void clickEvent () {
        // The branch is chosen by which button is checked, not by checkedId. Anything other than
        // base or colorant falls to the markup-product branch.
        rgpOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                 @Override
                                                 public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                     if (rdoBase.isChecked()) {
                                                         btnlayout.setVisibility(View.VISIBLE);
                                                         populateSpinnerBase();
                                                         populateBaseSearch();
                                                         filterLayout.setVisibility(View.VISIBLE);
                                                         rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
                                                         rdoBase.setTextColor(getResources().getColor(R.color.textColor));
                                                         rdoMarkupProduct.setTextColor(getResources().getColor(R.color.textColor));
                                                     } else if (rdoColorant.isChecked()) {
                                                         // The colorant list is emptied before
                                                         // populateColorantSearch rebuilds it.
                                                         arrayPriceEntryColorant.clear();
                                                         if(useMRP==0)
                                                         {
                                                             btnlayout.setVisibility(View.VISIBLE);
                                                         }
                                                         else
                                                         {
                                                             // Colorant mode hides the button bar whenever useMRP
                                                             // is not 0, which matches the logic in initView.
                                                             btnlayout.setVisibility(View.GONE);
                                                         }
                                                         populateColorantSearch();
                                                         filterLayout.setVisibility(View.GONE);
                                                         rdoBase.setTextColor(getResources().getColor(R.color.textColor));
                                                         rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
                                                         rdoMarkupProduct.setTextColor(getResources().getColor(R.color.textColor));
                                                     }
                                                     else {
                                                         arrayPriceEntryColorant.clear();
                                                         btnlayout.setVisibility(View.VISIBLE);
                                                         filterLayout.setVisibility(View.GONE);
                                                         populateMarkupProduct ();
                                                         rdoBase.setTextColor(getResources().getColor(R.color.textColor));
                                                         rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
                                                         rdoMarkupProduct.setTextColor(getResources().getColor(R.color.textColor));
                                                     }
                                                 }
                                             }
        );
        SpnrBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder or an empty text does nothing. Any other pick clears the
                // base list and reloads it for the chosen base.
                if (SpnrBase.getText().toString().equals("") || SpnrBase.getText().toString().equals("Select Base")) {
                    return;
                } else {
                    arrayPriceEntry.clear();
                    populateBaseSearch();
                }
            }
        });


        btnVat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVatAlert();
            }
        });
        btnMarkUpAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OptionChecked tells MarkupallActivity which mode was active: 1 for base, 2 for
                // colorant, 3 for markup product.
                Intent intent = new Intent(DefinePriceActivity.this, MarkupallActivity.class);
                if (rdoBase.isChecked()) {
                    intent.putExtra("OptionChecked", 1);
                } else if (rdoColorant.isChecked()) {
                    intent.putExtra("OptionChecked", 2);
                }
                else
                {
                    intent.putExtra("OptionChecked", 3);
                }
                // This screen is closed before the markup-all screen opens.
                finish();
                startActivity(intent);
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdoBase.isChecked()) {
                    finish();
                    Intent intent = new Intent();
                    // The target activity is named by a class-name string under the app's package,
                    // so renaming that class breaks this link without a compile error. The request
                    // code 2000 is the same for all three modes.
                    intent.setClassName("app.spectrum.com", "app.spectrum.com.NewEntryBase");
                    startActivityForResult(intent, 2000);
                } else if (rdoColorant.isChecked()) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClassName("app.spectrum.com", "app.spectrum.com.NewentryColor");
                    startActivityForResult(intent, 2000);
                }
                else
                    {
                        finish();
                        Intent intent = new Intent();
                        intent.setClassName("app.spectrum.com", "app.spectrum.com.NewProduct");
                        startActivityForResult(intent, 2000);
                }
            }
        });
    }

    /**
     * Builds the dropdown for the base filter. Each array gets one slot more than the cursor count
     * so the placeholder can sit at index 0.
     */
    private void populateSpinnerBase() {
        arrayPriceEntryColorant.clear();
        Cursor cr = DatabaseHelper.getInstance(DefinePriceActivity.this).GetBase();
        if (cr.getCount() > 0) {
            arrayBase = new String[cr.getCount() + 1];
            arrayBasecode = new String[cr.getCount() + 1];
            arrayBaseID = new int[cr.getCount() + 1];
            arrayBase[0] = "Select Base";
            arrayBasecode[0] = "Select Base";
            arrayBaseID[0] = 0;

            cr.moveToFirst();
            int x = 1;
            while (!cr.isAfterLast()) {
                arrayBaseID[x] = cr.getInt(0);
                // For example, a row with id 7, name "White" and code "W01" gives
                // arrayBaseID[1]=7, arrayBase[1]="White [ W01 ]" and arrayBasecode[1]="W01".
                arrayBase[x] = cr.getString(1) + " [ " + cr.getString(2) + " ]";
                arrayBasecode[x] = cr.getString(2);
                x++;
                cr.moveToNext();
            }
        } else {
            arrayBase = new String[1];
            arrayBase[0] = "  -- no data--  ";
        }
        cr.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DefinePriceActivity.this, R.layout.spinner_text, arrayBase);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // With a threshold of 1, suggestions appear once a single character is typed.
        SpnrBase.setThreshold(1);
        SpnrBase.setAdapter(adapter);
        // The adapter is always built on arrayBase, whichever branch filled it, so the "no data"
        // entry appears as the only choice when the table is empty.
        SpnrBase.setSelection(0);
    }

    private void populateBaseSearch() {
        arrayPriceEntryColorant.clear();
        // Only a real selection or typed text continues past this point. The placeholder and empty
        // text leave the table and the list unchanged.
        if (SpnrBase.getText().toString().equals("") || SpnrBase.getText().toString().equals("Select Base")) {
            return;
        } else {
            tblContent.removeAllViews();
            arrayPriceEntry.clear();
            DatabaseHelper db = DatabaseHelper.getInstance(this);
            // find the position of the selected base to look up its code
            int index;
            // The loop looks for the entry whose full display text exactly equals the field's
            // text. Partly typed text matches nothing and leaves index equal to the array length.
            for (index = 0; index < arrayBase.length; index++) {
                if (arrayBase[index].equals(SpnrBase.getText().toString())) {
                    break;
                }
            }
            // The method stops when no entry matched, or when base codes were never loaded, for
            // example after the "no data" case on first use.
            if (index == arrayBase.length || arrayBasecode == null) {
                return;
            }
            // Prices are looked up by base code rather than display text. Mode 1 tells
            // populateFromCursor which column layout to read.
            Cursor cur = db.GetDefinePriceBase(arrayBasecode[index]);
            numberOfRow = cur.getCount();
            if (numberOfRow > 0) {
                arrayPricemodel = new Pricemodel[numberOfRow];
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    // The inner loop reads every row and advances the cursor each pass, so the
                    // cursor's position equals i and the outer while finishes after one pass. One
                    // adapter is built over the whole list.
                    for (i = 0; i < numberOfRow; i++) {
                        arrayPricemodel[cur.getPosition()] = new Pricemodel();
                        arrayPricemodel[cur.getPosition()].populateFromCursor(cur, 1);
                        PriceEntryModel anInstance = new PriceEntryModel();
                        anInstance.setId(arrayPricemodel[i].get_id());
                        anInstance.setBaseName(arrayPricemodel[i].getBaseName());
                        anInstance.setBaseCode(arrayPricemodel[i].getBaseCode());
                        anInstance.setCurrency(arrayPricemodel[i].getCurrency());
                        anInstance.setCanSize(arrayPricemodel[i].getCanSize());
                        // Passing the getter's value through its string form converts it to the
                        // model's type. A price of 12.5 becomes "12.5" and then 12.5f.
                        // Integer.parseInt needs the MRP's text to be a whole number.
                        anInstance.setPrice(Float.parseFloat(String.valueOf(arrayPricemodel[i].getPrice())));
                        anInstance.setMarkUp(Float.parseFloat(String.valueOf(arrayPricemodel[i].getMarkUp())));
                        anInstance.setMrp(Integer.parseInt(String.valueOf(arrayPricemodel[i].getMrp())));
                        anInstance.setPriceProductID(arrayPricemodel[i].getPriceProductID());
                        arrayPriceEntry.add(anInstance);
                        cur.moveToNext();
                    }
                    // A new adapter is created on each load, replacing whatever the RecyclerView
                    // showed for the previous mode.
                    priceEntryadapter = new PricEentry(DefinePriceActivity.this, arrayPriceEntry);
                    recyclerView.setAdapter(priceEntryadapter);
                    priceEntryadapter.notifyDataSetChanged();
                }
            }
            cur.close();
        }}

    /**
     * Loads every colorant price with mode 2. The can size is always shown as "1 Litre" instead of
     * being read from the row.
     */
    private void populateColorantSearch() {
        arrayPriceEntryColorant.clear();
        tblContent.removeAllViews();
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        Cursor cur = db.GetDefinePriceColorant();
        if (cur.getCount() > 0) {
            arrayPricemodel = new Pricemodel[cur.getCount()];
            numberOfRow = cur.getCount();
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                for (int i = 0; i < numberOfRow; i++) {
                    arrayPricemodel[cur.getPosition()] = new Pricemodel();
                    arrayPricemodel[cur.getPosition()].populateFromCursor(cur, 2);
                    PriceEntryColorantModel anInstance = new PriceEntryColorantModel();
                    anInstance.setId(arrayPricemodel[i].get_id());
                    anInstance.setColorant(arrayPricemodel[i].getColorant());
                    anInstance.setCurrency(arrayPricemodel[i].getCurrency());
                    anInstance.setCanSize("1 Litre");
                    anInstance.setPrice(Float.parseFloat(String.valueOf(arrayPricemodel[i].getPrice())));
                    anInstance.setMarkUp(Float.parseFloat(String.valueOf(arrayPricemodel[i].getMarkUp())));
                    arrayPriceEntryColorant.add(anInstance);
                    cur.moveToNext();
                }
                PriceEntryColorantAdapter colorantAdapter = new PriceEntryColorantAdapter(DefinePriceActivity.this, arrayPriceEntryColorant);
                recyclerView.setAdapter(colorantAdapter);
                colorantAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty result still installs an adapter on the cleared list, so rows from the
            // previous mode disappear.
            recyclerView.setAdapter(new PriceEntryColorantAdapter(DefinePriceActivity.this, arrayPriceEntryColorant));
        }
        cur.close();
    }

    /**
     * All three lists are cleared before loading, so no mode keeps rows from an earlier load. Rows
     * are read with mode 3.
     */
    private void populateMarkupProduct () {
        arrayPriceEntryColorant.clear();
        arrayPriceEntryMarkUpproduct.clear();
        arrayPriceEntry.clear();
        tblContent.removeAllViews();
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        Cursor cur = db.GetMarkup ();
        if (cur.getCount() > 0) {
            arrayPricemodel = new Pricemodel[cur.getCount()];
            numberOfRow = cur.getCount();
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                for (int i = 0; i < numberOfRow; i++) {
                    arrayPricemodel[cur.getPosition()] = new Pricemodel();
                    arrayPricemodel[cur.getPosition()].populateFromCursor(cur, 3);
                    PriceEntryMarkupProductModel anInstance = new PriceEntryMarkupProductModel();
                    anInstance.setId(arrayPricemodel[i].get_id());
                    anInstance.setBaseName(arrayPricemodel[i].getBaseName());
                    anInstance.setBaseCode(arrayPricemodel[i].getBaseCode());
                    anInstance.setProductName(arrayPricemodel[i].getProductName());
                    anInstance.setCanSize(arrayPricemodel[i].getCanSize());
                    // Markup rows carry only a markup value. Price, currency and MRP are not
                    // copied into this model.
                    anInstance.setMarkUp(Float.parseFloat(String.valueOf(arrayPricemodel[i].getMarkUp())));
                    arrayPriceEntryMarkUpproduct.add(anInstance);
                    cur.moveToNext();
                }
                PriceEntryMarkupProductAdapter markupAdapter =new PriceEntryMarkupProductAdapter(DefinePriceActivity.this,arrayPriceEntryMarkUpproduct);
                recyclerView.setAdapter(markupAdapter);
                markupAdapter.notifyDataSetChanged();
            }
        }
        cur.close();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity through a new start, rather than to whatever screen
        // opened this one.
        finish();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
    }
    /**
     * Builds the VAT dialog from activity_vat. The field is prefilled from the first setup row,
     * and the dialog has its own OK and Cancel buttons.
     */
    private void showVatAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefinePriceActivity.this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.activity_vat, null);
        Button add_price_cancel = (Button) view
                .findViewById(R.id.btnPriceCancle);
        Button add_price_ok = (Button) view.findViewById(R.id.btnPriceOk);

        builder.setView(view);
        final EditText vatEditText = (EditText) view.findViewById(R.id.txtVatAd);
        Cursor cr = DatabaseHelper.getInstance(DefinePriceActivity.this).GetSetup();
        if(cr.getCount()>0)
        {
            cr.moveToFirst();
            Setup s =new Setup();
            s.populateFromCursor(cr);
            // A stored VAT of 0 is shown as an empty field, so the user must type a value before
            // OK succeeds.
            if(s.getVat()!=0)
            {
                vatEditText.setText(String.valueOf(s.getVat()));
            }
            else {
                vatEditText.setText("");
            }

        }
        cr.close();
        // The dialog is created before the listeners are set so that the OK and Cancel handlers
        // can dismiss it.
        final AlertDialog alertDialog = builder.create();
        add_price_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only after valid input. Invalid input stays in place with the
                // error shown on the field.
                if(checkValidation(vatEditText))
                {
                    saveVatValue(vatEditText);
                    alertDialog.dismiss();
                }

            }
        });
        add_price_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Returns true only for text that Float.parseFloat accepts. For example, "15" passes, "" fails
     * with "Empty" and "abc" fails with "Invalid". A passing value also clears any earlier error.
     */
    private boolean checkValidation(EditText editText) {
        int err = 0;
        // Emptiness and a parsable number are checked; the error is shown on the field and focus is moved to it.
        if (editText.getText().toString().isEmpty()) {
            editText.setError("Empty");
            editText.requestFocus();
            err++;
        } else {
            try {
                Float.parseFloat(editText.getText().toString());
                editText.setError(null);
            } catch (NumberFormatException e) {
                editText.setError("Invalid");
                editText.requestFocus();
                err++;
            }
        }

        if (err > 0) {
            return false;
        } else {
            return true;
        }
    }
    private void saveVatValue(EditText vatEditText) {
        DatabaseHelper db = DatabaseHelper.getInstance(DefinePriceActivity.this);
        // The shared in-memory setup gets the new VAT before the database write, so it holds the
        // new value even when the update reports failure.
        Common.SETUP_DETAILS.setVat(Float.parseFloat(vatEditText.getText().toString()));
        if (db.UpdateSetUpFromVat(Common.SETUP_DETAILS)) {
            Toast t = Toast.makeText(DefinePriceActivity.this,
                    "Data Saved Successfully", Toast.LENGTH_LONG);
            // A success message appears at the bottom of the screen, and a failure message appears
            // in the centre.
            t.setGravity(Gravity.BOTTOM, 0, 0);
            t.show();

        } else {
            Toast t = Toast.makeText(DefinePriceActivity.this,
                    "Error saving VatActivity Data. Try Again.",
                    Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, closes this screen. Unlike Back, it does not
        // start MainActivity.
        finish();
        return true;
    }

}
