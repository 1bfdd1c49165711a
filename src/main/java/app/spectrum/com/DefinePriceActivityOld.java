/*
 * Shows and manages stored price entries in one of three modes: base, colorant or markup product.
 * A radio group picks the mode, and the integer intent extra "Value" sets the first one (2 opens
 * colorant mode, 0 or 1 base mode). Each mode runs its own DatabaseHelper query, turns every
 * cursor row into a Pricemodel and then into a row model kept in a static list, and gives that
 * list to a new adapter on the single RecyclerView. onCreate must call initView before clickEvent,
 * since initView finds the views and fills the first list that the listeners later rebuild.
 * Buttons open a VAT dialog that writes to the setup record, and start the mark-up-all or
 * new-entry screens for the current mode, closing this one.
 */
package app.spectrum.com;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

public class DefinePriceActivityOld extends AppCompatActivity
{
    /**
     * These lists are static, so they are shared by every instance of this
     * activity. initView replaces them with new objects each time one is created.
     */
    private static ArrayList<PriceEntryModel> arrayPriceEntry;
    private static ArrayList<PriceEntryColorantModel> arrayPriceEntryColorant;
    private static ArrayList<PriceEntryMarkupProductModel> arrayPriceEntryMarkUpproduct;
    private RecyclerView recyclerView;
    RadioGroup rgpOption;
    RadioButton rdoBase, rdoColorant,rdoMarkupProduct;
    Spinner SpnrBase;
    Button btnMarkUpAll, btnNew,btnEdit ,btnVat;
    TableLayout tblContent;
    ImageView filter;
    CheckBox[] chkBox;
    View[] view;
    String[] arrayBase, arrayBasecode;
    int[] arrayBaseID;
    /**
     * Rebuilt by each populate method with one Pricemodel per cursor row, stored at the row's
     * cursor position.
     */
    Pricemodel[] arrayPricemodel;
    int checkedPositionBase;
    int checkedPositionColorant;
    int widthPixel;
    Pricemodel price;
    PriceEntryModel priceEntryModel;
    LinearLayout filterLayout,btnlayout;
    LinearLayout rowlayout;
    /**
     * Used as a loop counter by populateBaseSearch, which writes this.i because a local variable
     * named i there already holds the spinner lookup index.
     */
    int i = 0;
    /**
     * Row count of the latest price, colorant or markup query; each populate method overwrites it.
     */
    int numberOfRow = 0;
    DecimalFormat twoD = new DecimalFormat("#.##");
    private RecyclerView.Adapter priceEntryadapter, priceEntryColorantadapter;
    private RecyclerView.LayoutManager layoutManager;
    Float fonttxtsize, actionBarfont;
    /**
     * val is the screen mode from the intent. useMRP is read from the database in initView; 0
     * hides the markup product option and shows the button row in colorant mode.
     */
    int val, useMRP;
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context with ViewPump routes view inflation for this activity through
        // ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Get a support ActionBar corresponding to this toolbar and enable the Up button
        setContentView(R.layout.activity_defineprice);
        // The theme must supply an action bar: getSupportActionBar returns null without one, and
        // the next call would throw.
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.back);
        filter = (ImageView)findViewById(R.id.filter);
        // getDimension gives pixels, so dividing by the density yields dp; for example 24 px at
        // density 1.5 gives 16.
        fonttxtsize = getResources().getDimension(R.dimen.Priceactivity)/ getResources().getDisplayMetrics().density;
        actionBarfont = getResources().getDimension(R.dimen.Priceactivity)/ getResources().getDisplayMetrics().density;
        try
        {
            Intent i = getIntent();
            // getIntExtra falls back to 0 when the extra is absent, so a plain launch opens base
            // mode.
            val = i.getIntExtra("Value", 0);
        }
        catch (Exception ex)
        {
        }
        // initView sets the radio buttons before clickEvent attaches the group listener, so that
        // preset does not fire onCheckedChanged; initView loads the first list itself instead.
        initView();
        clickEvent();
    }

    /**
     * method is used for initialize the view which is present in this java file
     */
    private void initView()
    {
        rgpOption = findViewById(R.id.rgpOption);
        rdoBase = findViewById(R.id.rdoBase);
        rdoColorant = findViewById(R.id.rdoColorant);
        rdoMarkupProduct = findViewById(R.id.rdoMarkupProduct);
        SpnrBase = findViewById(R.id.spinnerBase);
        btnMarkUpAll = findViewById(R.id.btnMarkUpAll);
        btnNew = findViewById(R.id.btnNew);
        tblContent = findViewById(R.id.tblPriceContent);
        widthPixel = getResources().getDisplayMetrics().widthPixels;
        btnVat = findViewById(R.id.btnVat);
        filterLayout = findViewById(R.id.filterLayout);
        btnlayout = findViewById(R.id.btnlayout);
        // Only the first column of the first row is read, so GetUseMRP must return at least one
        // row, or getInt fails on the empty cursor.
        Cursor c = DatabaseHelper.getInstance(this).GetUseMRP();
        c.moveToFirst();
        useMRP = c.getInt(0);
        c.close();
        if(useMRP == 0)
        {
            rdoMarkupProduct.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recyclerViewDefinePrice);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The lists are created before any populate call, because those methods clear and append
        // to them.
        arrayPriceEntry = new ArrayList<PriceEntryModel>();
        arrayPriceEntryColorant = new ArrayList<PriceEntryColorantModel>();
        arrayPriceEntryMarkUpproduct = new ArrayList<PriceEntryMarkupProductModel>();
        // Dealers cannot create new entries; general users also lose VAT editing and mark-up-all.
        // Other user types keep every button enabled.
        if (Common.userType == Common.USER_DEALER)
        {
            if (btnEdit != null)
                btnEdit.setEnabled(false);
            btnNew.setEnabled(false);
        }
        else if (Common.userType == Common.USER_GENERAL)
        {
            btnVat.setEnabled(false);
            btnMarkUpAll.setEnabled(false);
            if (btnEdit != null)
                btnEdit.setEnabled(false);
            btnNew.setEnabled(false);
        }
        // Mode 2 shows colorants, which have no base filter, and hides the button row when useMRP
        // is 1. Values 1 and 0 both open base mode; any other value leaves the list empty and sets
        // no radio button here.
        if (val == 2)
        {
            rdoColorant.setChecked(true);
            rdoBase.setChecked(false);
            populateColorantSearch();
            filterLayout.setVisibility(View.GONE);
            if(useMRP == 1)
            {
                btnlayout.setVisibility(View.GONE);
            }
            else if(useMRP == 0)
            {
                btnlayout.setVisibility(View.VISIBLE);
            }
            rdoBase.setTextColor(getResources().getColor(R.color.textColor));
            rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
        }
        else if(val == 1)
        {
            rdoBase.setChecked(true);
            rdoColorant.setChecked(false);
            populateSpinnerBase();
            populateBaseSearch();
            filterLayout.setVisibility(View.VISIBLE);
            rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
            rdoBase.setTextColor(getResources().getColor(R.color.textColor));
        }
        else if(val == 0)
        {
            rdoBase.setChecked(true);
            rdoColorant.setChecked(false);
            populateSpinnerBase();
            populateBaseSearch();
            filterLayout.setVisibility(View.VISIBLE);
            rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
            rdoBase.setTextColor(getResources().getColor(R.color.textColor));
        }
    }

    /**
     * method is used for the click event
     */
    private void clickEvent()
    {
        // The branch is chosen from each button's checked state rather than checkedId. The final
        // else covers the markup product option, which can only be checked when useMRP made it
        // visible.
        rgpOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (rdoBase.isChecked())
                {
                    btnlayout.setVisibility(View.VISIBLE);
                    // Rebuilding the spinner sets a new adapter and selects item 0, after which
                    // populateBaseSearch loads rows for that selection.
                    populateSpinnerBase();
                    populateBaseSearch();
                    filterLayout.setVisibility(View.VISIBLE);
                    rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
                    rdoBase.setTextColor(getResources().getColor(R.color.textColor));
                    rdoMarkupProduct.setTextColor(getResources().getColor(R.color.textColor));
                }
                else if (rdoColorant.isChecked())
                {
                    arrayPriceEntryColorant.clear();
                    if(useMRP == 0)
                    {
                        btnlayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btnlayout.setVisibility(View.GONE);
                    }
                    populateColorantSearch();
                    filterLayout.setVisibility(View.GONE);
                    rdoBase.setTextColor(getResources().getColor(R.color.textColor));
                    rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
                    rdoMarkupProduct.setTextColor(getResources().getColor(R.color.textColor));
                }
                else
                {
                    arrayPriceEntryColorant.clear();
                    btnlayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    populateMarkupProduct();
                    rdoBase.setTextColor(getResources().getColor(R.color.textColor));
                    rdoColorant.setTextColor(getResources().getColor(R.color.textColor));
                    rdoMarkupProduct.setTextColor(getResources().getColor(R.color.textColor));
                }
            }
        });
        SpnrBase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id)
            {
                // populateBaseSearch appends to arrayPriceEntry without clearing it, so the list
                // is emptied here before rows for the newly chosen base are added.
                arrayPriceEntry.clear();
                populateBaseSearch();
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
        //Vat
        btnVat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showVatAlert();
            }
        });

        /** when the apply all button is clicked, intent to the markupall activity
         * with the currently checked option
         */
        btnMarkUpAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DefinePriceActivityOld.this, MarkupallActivity.class);
                // MarkupallActivity receives the mode as 1 for base, 2 for colorant and 3 for
                // markup product.
                if (rdoBase.isChecked())
                    intent.putExtra("OptionChecked", 1);
                else if (rdoColorant.isChecked())
                    intent.putExtra("OptionChecked", 2);
                else
                    intent.putExtra("OptionChecked", 3);
                // This screen is closed before the new one starts, so back from MarkupallActivity
                // does not return here.
                finish();
                startActivity(intent);
            }
        });
        /*** when the new button is clicked,
         * intent to the new entry activity page using the class name
         */
        btnNew.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Each branch closes this screen and opens the entry form for the current mode by
                // its fully qualified class name, with request code 2000.
                if (rdoBase.isChecked())
                {
                    finish();
                    Intent intent = new Intent();
                    intent.setClassName("app.spectrum.com", "app.spectrum.com.NewEntryBase");
                    startActivityForResult(intent, 2000);
                }
                else if (rdoColorant.isChecked())
                {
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
     * method is used to base selection details in spinner
     */
    private void populateSpinnerBase()
    {
        // Spinner Drop down elements
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Column 0 of each base row is read as its id, column 1 as its name and column 2 as its
        // code.
        Cursor c = db.GetBase();
        if (c.getCount() > 0)
        {
            arrayBase = new String[c.getCount()];
            arrayBasecode = new String[c.getCount()];
            arrayBaseID = new int[c.getCount()];
            c.moveToFirst();
            while (c.isAfterLast() == false)
            {
                // All three arrays are indexed by cursor position, so arrayBase[k] and
                // arrayBasecode[k] describe the same base; a name "Alpha" with code "A1" is shown
                // as "Alpha [ A1 ]".
                arrayBaseID[c.getPosition()] = c.getInt(0);
                arrayBase[c.getPosition()] = c.getString(1) + " [ " + c.getString(2) + " ]";
                arrayBasecode[c.getPosition()] = c.getString(2);
                c.moveToNext();
            }
        }
        else
        {
            // With no bases the spinner shows a single placeholder label; arrayBasecode and
            // arrayBaseID are left as they were.
            arrayBase = new String[1];
            arrayBase[0] = "  -- no data--  ";
        }
        c.close();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, arrayBase);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // attaching data adapter to spinner
        SpnrBase.setAdapter(dataAdapter);
        // Selecting the first entry makes the first base the default filter whenever the spinner
        // is rebuilt.
        SpnrBase.setSelection(0);
    }

    /**
     * method is used to populate base data search in recycler view
     */
    private void populateBaseSearch()
    {
        tblContent.removeAllViews();
        final DatabaseHelper db = DatabaseHelper.getInstance(this);
        int i;
        // The selected label is matched back to its index by string equality. With duplicate
        // labels the first match wins, and when nothing matches i ends at arrayBase.length.
        for (i = 0; i < arrayBase.length; i++)
        {
            if (arrayBase[i].equals(SpnrBase.getSelectedItem().toString()))
            {
                break;
            }
        }
        // no base code exists when the spinner only holds the placeholder entry
        if (arrayBasecode == null || i >= arrayBasecode.length)
        {
            return;
        }
        // Prices are fetched by base code, the third column read in populateSpinnerBase.
        final Cursor c = db.GetDefinePriceBase(arrayBasecode[i]);
        numberOfRow = c.getCount();
        // When the query returns no rows, no adapter is set, so the RecyclerView keeps the adapter
        // it already had.
        if (numberOfRow > 0)
        {
            arrayPricemodel = new Pricemodel[numberOfRow];
            c.moveToFirst();
            while (c.isAfterLast() == false)
            {
                // The inner loop steps the cursor once per row, so one pass consumes every row and
                // the outer while ends after it. Each step stores at the cursor position and reads
                // back at this.i, which match: with 3 rows, positions 0, 1, 2 pair with this.i 0,
                // 1, 2, and after the third moveToNext isAfterLast is true.
                for (this.i = 0; this.i < numberOfRow; this.i++)
                {
                    arrayPricemodel[c.getPosition()] = new Pricemodel();
                    arrayPricemodel[c.getPosition()].populateFromCursor(c, 1);
                    //Insert in arrayList
                    PriceEntryModel priceEntryModel = new PriceEntryModel();
                    priceEntryModel.setId(arrayPricemodel[this.i].get_id());
                    priceEntryModel.setBaseName(arrayPricemodel[this.i].getBaseName());
                    priceEntryModel.setBaseCode(arrayPricemodel[this.i].getBaseCode());
                    priceEntryModel.setCurrency(arrayPricemodel[this.i].getCurrency());
                    priceEntryModel.setCanSize(arrayPricemodel[this.i].getCanSize());
                    // Values are converted through their string form, so getMrp must print as a
                    // whole number, or Integer.parseInt throws NumberFormatException.
                    priceEntryModel.setPrice(Float.parseFloat(String.valueOf(arrayPricemodel[this.i].getPrice())));
                    priceEntryModel.setMarkUp(Float.parseFloat(String.valueOf(arrayPricemodel[this.i].getMarkUp())));
                    priceEntryModel.setMrp(Integer.parseInt(String.valueOf(arrayPricemodel[this.i].getMrp())));
                    priceEntryModel.setPriceProductID(arrayPricemodel[this.i].getPriceProductID());
                    arrayPriceEntry.add(priceEntryModel);
                    c.moveToNext();
                }
                // A new adapter replaces whatever adapter the previous mode had set on the
                // RecyclerView.
                priceEntryadapter = new PricEentry(this, arrayPriceEntry);
                recyclerView.setAdapter(priceEntryadapter);
                priceEntryadapter.notifyDataSetChanged();
            }
        }
        c.close();
    }

    /**
     * method is used to get colorant data and populate details to recycler view
     */
    private void populateColorantSearch()
    {
        // The list is cleared here too, since rows are appended below and callers such as initView
        // do not clear it first.
        arrayPriceEntryColorant.clear();
        tblContent.removeAllViews();
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        final Cursor c = db.GetDefinePriceColorant();
        if (c.getCount() > 0)
        {
            numberOfRow = c.getCount();
            arrayPricemodel = new Pricemodel[numberOfRow];
            c.moveToFirst();
            while (c.isAfterLast() == false)
            {
                // Uses the same single-pass pattern as populateBaseSearch: cursor position and i
                // advance together, so the outer while runs once.
                for (int i = 0; i < numberOfRow; i++)
                {
                    arrayPricemodel[c.getPosition()] = new Pricemodel();
                    // The second argument to populateFromCursor differs per query: 1 for base
                    // prices, 2 for colorants, 3 for markup products.
                    arrayPricemodel[c.getPosition()].populateFromCursor(c, 2);
                    PriceEntryColorantModel priceEntryModel = new PriceEntryColorantModel();
                    priceEntryModel.setId(arrayPricemodel[i].get_id());
                    priceEntryModel.setColorant(arrayPricemodel[i].getColorant());
                    priceEntryModel.setCurrency(arrayPricemodel[i].getCurrency());
                    // No can size is read from the cursor for colorants, so every row shows the
                    // same fixed "1 Litre" text.
                    priceEntryModel.setCanSize("1 Litre");
                    priceEntryModel.setPrice(Float.parseFloat(String.valueOf(arrayPricemodel[i].getPrice())));
                    priceEntryModel.setMarkUp(Float.parseFloat(String.valueOf(arrayPricemodel[i].getMarkUp())));
                    arrayPriceEntryColorant.add(priceEntryModel);
                    c.moveToNext();
                }
                PriceEntryColorantAdapter colorantAdapter = new PriceEntryColorantAdapter(this, arrayPriceEntryColorant);
                recyclerView.setAdapter(colorantAdapter);
                colorantAdapter.notifyDataSetChanged();
            }
        }
        c.close();
    }

    /**
     * method is used to get markup product data and populate details to recycler view
     */
    private void populateMarkupProduct()
    {
        // All three lists are emptied so that no entries from another mode remain in memory when
        // markup rows load.
        arrayPriceEntryColorant.clear();
        arrayPriceEntryMarkUpproduct.clear();
        arrayPriceEntry.clear();
        tblContent.removeAllViews();
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        final Cursor c = db.GetMarkup();
        if (c.getCount() > 0)
        {
            numberOfRow = c.getCount();
            arrayPricemodel = new Pricemodel[numberOfRow];
            c.moveToFirst();
            while (c.isAfterLast() == false)
            {
                for (int i = 0; i < numberOfRow; i++)
                {
                    arrayPricemodel[c.getPosition()] = new Pricemodel();
                    arrayPricemodel[c.getPosition()].populateFromCursor(c, 3);
                    PriceEntryMarkupProductModel priceEntryModel = new PriceEntryMarkupProductModel();
                    priceEntryModel.setId(arrayPricemodel[i].get_id());
                    priceEntryModel.setBaseName(arrayPricemodel[i].getBaseName());
                    priceEntryModel.setBaseCode(arrayPricemodel[i].getBaseCode());
                    priceEntryModel.setProductName(arrayPricemodel[i].getProductName());
                    priceEntryModel.setCanSize(arrayPricemodel[i].getCanSize());
                    // Markup product rows copy the base name, base code, product name, can size
                    // and markup only; no price or currency is taken from the cursor.
                    priceEntryModel.setMarkUp(Float.parseFloat(String.valueOf(arrayPricemodel[i].getMarkUp())));
                    arrayPriceEntryMarkUpproduct.add(priceEntryModel);
                    c.moveToNext();
                }
                // As in the other modes, with no rows the previous adapter stays in place.
                PriceEntryMarkupProductAdapter markupAdapter = new PriceEntryMarkupProductAdapter(this, arrayPriceEntryMarkUpproduct);
                recyclerView.setAdapter(markupAdapter);
                markupAdapter.notifyDataSetChanged();
            }
        }
        c.close();
    }

    /**
     * this onBackPressed() method is used to get back to the main page
     */
    @Override
    public void onBackPressed()
    {
        // Back always leads to a fresh MainActivity, whichever screen opened this one.
        finish();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
    }

    /**
     * method is used to get the value from vat alert box
     */
    private void showVatAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefinePriceActivityOld.this);
        // The dialog uses its own layout with OK and Cancel buttons instead of AlertDialog's
        // built-in buttons, so each button must call dismiss to close it.
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View DialogView = factory.inflate(R.layout.activity_vat, null);
        Button dialogButtonCancel = DialogView.findViewById(R.id.btnPriceCancle);
        final Button dialogButtonOk = DialogView.findViewById(R.id.btnPriceOk);
        builder.setView(DialogView);

        final EditText txtVat = DialogView.findViewById(R.id.txtVatAd);

        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // The stored VAT prefills the field; a VAT of 0 shows as an empty field, so OK then
        // requires a value to be typed. If the setup query returns no rows, the field keeps
        // whatever the layout gave it.
        Cursor c = db.GetSetup();
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            Setup setup = new Setup();
            setup.populateFromCursor(c);
            if (setup.getVat()!= 0)
            {
                txtVat.setText(String.valueOf(setup.getVat()));
            }
            else
            {
                txtVat.setText("");
            }
        }
        c.close();
        // Alert is created before the click listeners so they can capture it and dismiss it.
        AlertDialog Alert = builder.create();
        dialogButtonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Invalid input leaves the dialog open with the field's error shown; the value is
                // saved and the dialog closed only after validation passes.
                if (checkValidation(txtVat))
                {
                    saveVatValue(txtVat);
                    Alert.dismiss();
                }
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Alert.dismiss();// Cancelled.
            }
        });
        Alert.show();
    }
    /**
     * method is used to check the mandatory fields of vat alert box
     */
    private boolean checkValidation(EditText txtVat)
    {
        // Counts failed checks; the single field yields at most one failure.
        int i = 0;
        // The text must be non-empty and readable as a float, since saveVatValue parses it later.
        if (txtVat.getText().toString().isEmpty()) {
            txtVat.setError("Empty");
            txtVat.requestFocus();
            i += 1;
        }
        else
        {
            try
            {
                Float.parseFloat(txtVat.getText().toString());
                // Clearing the error removes a message left from an earlier failed attempt. For
                // example "12.5" passes, while "abc" gets "Invalid" and an empty field gets
                // "Empty".
                txtVat.setError(null);
            }
            catch (NumberFormatException ex)
            {
                txtVat.setError("Invalid");
                txtVat.requestFocus();
                i += 1;
            }
        }
        // Returns true only when no check failed.
        if (i > 0)
            return false;
        else
            return true;
    }
    /**
     * method is used to save vat value to the database
     */
    private void saveVatValue(EditText txtVat)
    {
        Toast toast;
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Common.SETUP_DETAILS is replaced with a fresh Setup that holds only the VAT, so any
        // other values it held before are no longer in that shared object.
        Common.SETUP_DETAILS = new Setup();
        Common.SETUP_DETAILS.setVat(Float.parseFloat(txtVat.getText().toString()));
        // now update record in database
        if (db.UpdateSetUpFromVat(Common.SETUP_DETAILS))
        {
            // The boolean from UpdateSetUpFromVat picks the message: success shows at the bottom,
            // failure at the centre of the screen.
            toast = Toast.makeText(this, "Data Saved Successfully", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }
        else
        {
            toast = Toast.makeText(this, "Error saving VatActivity Data. Try Again.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item, including the home-as-up arrow set in onCreate, just closes the screen;
        // unlike onBackPressed, it does not start MainActivity.
        finish();
        return true;
    }
}
