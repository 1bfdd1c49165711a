/*
 * Shows one paint shade's formula before dispensing, scales each colourant quantity to the chosen
 * can size, turns it into machine pulses and shows a price. onCreate picks a loader:
 * populateCreateShadeData reads the formula from intent extras, while populateSearchData reads it
 * from a stored shade row. Both loaders fill dispenseData and build one cylinder view per
 * colourant. Changes to the can-size and can-count spinners then run calculateColourantQty or
 * calculateCustomColourantQty, followed by ViewPrice. The Dispense button hands dispenseData
 * (through Common.currentDispenseData) and pulseArray to DispenseActivity once the calibration and
 * level checks pass.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.DispenseData;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds the working state for a single dispense. Spinner selections recompute dispenseData,
 * pulseArray and noCalibrationList, and the buttons read whatever the latest selection left there,
 * so every size change must recalculate before the user can dispatch.
 */
public class DispenseColourantActivity extends AppCompatActivity {
    LinearLayout preDispenseLayout, postDispenseLayout, layoutRemarks, layoutPrice;
    Button btnDispense, btnPrice, btnDispenseComplete, btnEditShade, btnFillCans, btnCancel;
    Spinner dispenseCanNoSpnr,canNoSpnr;
    WifiManager wifiMgr;
    TextView txtPrice;
    /**
     * Per-colourant label arrays, reallocated by each loader to dispenseData.ColourantCount
     * entries. txtCanInfo is the array the quantity methods write into.
     */
    TextView[] canisterNo, txtCanName, txtCanisterNo;
    Spinner spnrCanSize;
    /**
     * Parallel arrays indexed by can-size spinner position. Each loader gives them one extra final
     * slot for the "Custom ml" entry, with size -1 and the default ID and unit of 0.
     */
    int[] arrCanSize, arrCanSizeUnitID, arrCanSizeID;
    String[] arrCanSizeDescription;
    /**
     * Formula quantity per colourant, as given for the formulation amount, packed from index 0 in
     * the order the colourants were found. It is allocated with 16 slots.
     */
    double[] canQty;
    /**
     * Quantities already scaled to the selected can size, sent to the edit-shade screen so it
     * starts from the values shown here; 16 slots.
     */
    private double[] updatedColourantQty;
    /**
     * One drawn canister per colourant; its fill level shows that colourant's share relative to
     * the largest quantity.
     */
    DrawCylinder cylinder[];
    TextView txtCanInfo[];
    TableLayout canInfotable;
    /**
     * Formulation amount as text, taken from the intent in create-shade mode. It also prefills the
     * custom size box when "Custom ml" is chosen, and stays empty in search mode.
     */
    private String cansizeFormulation = "";
    /**
     * Amount of paint the formula quantities refer to, parsed from cansizeFormulation in
     * create-shade mode. It stays 0 when that text is empty or not a whole number.
     */
    int formulation = 0;
    EditText edtCustomCanSize,resultantShadeTxt;
    /**
     * Selected can-size spinner position, sent to the edit-shade screen as FormulationPosition; -1
     * marks a custom size.
     */
    private int canPosition = 0;
    private boolean dataSaved = false;
    int index = 0;
    ArrayList<String> canQntity = new ArrayList<String>();

    /**
     * Choices for the number of cans. Position p stands for p + 1 cans, which checkCurrentLevel
     * relies on when it converts the spinner position to a count.
     */
    String[] noofCAns = {"1", "2", "3", "4", "5", "6", "7", "8","9","10"};

    /**
     * Text form of the selected size: the spinner description for a listed size, or the typed
     * number followed by Common.UNIT for a custom one.
     */
    String canSizeParam = "";

    // variables to get from preDispense Layout
    TextView dispProductName, dispShadecard, dispShadeName, dispBase, dispBaseCode, dispShadeCode, dispRemarks,resultantTxt;
    /**
     * searchType selects the loader and query: 4 means intent extras, 1 or 5 a standard shade, 2 a
     * custom shade and 3 a history entry. HistoryID keeps the history row id in case 3.
     */
    int searchType,HistoryID;
    /**
     * Single object that collects shade, base, can and colourant data for the dispense; the
     * Dispense button publishes it through Common.currentDispenseData.
     */
    DispenseData dispenseData = new DispenseData();
    /**
     * Empty when dispensing may go ahead; otherwise it holds the complete message the Dispense
     * button shows instead of dispensing. It is rebuilt by each quantity calculation.
     */
    String noCalibrationList = "";
    /**
     * Pulse counts for the 16 canisters, indexed by cylinder ID minus 1; a 0 means nothing is
     * dispensed from that canister.
     */
    int pulseArray[];
    boolean isCustom;
    DatabaseHelper dbHelper;
    /**
     * Tallest of the four action buttons, measured after layout and applied to all of them.
     */
    int largest = 0;
    /**
     * Maximum retail price, read from column 2 of the base price row by CalculateBasePrice and
     * CalculateBergerBasePrice. It is passed to PriceActivity and used as the cap in ViewPrice.
     */
    int MRP = 0;

    double totalColorantPrice, totalBasePrice;
    /**
     * Comma-terminated list of cylinder IDs, for example "3,7,". The loaders append every
     * colourant's cylinder, and checkCurrentLevel rebuilds it with only the cylinders that are
     * short of colourant.
     */
    String Cylno = "";
    /**
     * Setup flag set as a side effect of CalculateColourantPrice. A value of 1 drops the colourant
     * tax percentage and makes ViewPrice apply GST to the base price only.
     */
    int useMRP;
    boolean doMulti = false;
    private boolean customCanSize = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation for this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispense_colourant);
        // Initialization of actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Custom Actionbar Home Icon
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        initWigets();
        //Code to keep the size of buttons in pre dispense same
        btnDispense.post(new Runnable() {
            @Override
            public void run() {
                int btnDispenseHeight = btnDispense.getHeight();
                btnDispense.getWidth();
                int btnPriceHeight = btnPrice.getHeight();
                int btnEditShadeHeight = btnEditShade.getHeight();
                int btnFillCansHeight = btnFillCans.getHeight();
                // For example, heights of 96, 120, 96 and 144 px give 144, which is then set on
                // all four buttons so the row looks even.
                largest = Math.max(btnDispenseHeight, Math.max(btnPriceHeight, Math.max(btnEditShadeHeight, btnFillCansHeight)));
                btnDispense.setHeight(largest);
                btnEditShade.setHeight(largest);
                btnPrice.setHeight(largest);
                btnFillCans.setHeight(largest);
            }
        });
        // Defaults to 0 when the extra is missing, which sends the activity down the stored-shade
        // loader.
        searchType = getIntent().getIntExtra("searchType", 0);
        // Starts every canister at zero pulses; the first can-size calculation replaces this
        // array.
        pulseArray = new int[16];
        for (int i = 0; i < pulseArray.length; i++) {
            pulseArray[i] = 0;
        }
        dbHelper = DatabaseHelper.getInstance(this);
        Common.getSetup(DispenseColourantActivity.this);
        // Only the chosen loader fills dispenseData, the size arrays, the spinner listeners and
        // the canister grid, so the rest of the screen depends on this branch having run.
        if (searchType == 4) {
            populateCreateShadeData();
        } else {
            populateSearchData();
        }
    }

    /**
     * Initialization of all views from predispense screen
     */
    private void initWigets() {
        preDispenseLayout = (LinearLayout) findViewById(R.id.beforeDispenseLayout);
        btnDispense = (Button) findViewById(R.id.btnDispense);
        btnPrice = (Button) findViewById(R.id.btnPrice);
        btnEditShade = (Button) findViewById(R.id.btnEditshade);
        btnFillCans = (Button) findViewById(R.id.btnFillcans);
        dispProductName = (TextView) findViewById(R.id.dispProductName);
        dispShadecard = (TextView) findViewById(R.id.dispShadecard);
        dispShadeName = (TextView) findViewById(R.id.dispShadeName);
        dispShadeCode = (TextView) findViewById(R.id.dispShadeCode);
        dispBase = (TextView) findViewById(R.id.dispBase);
        dispBaseCode = (TextView) findViewById(R.id.dispBaseCode);
        dispRemarks = (TextView) findViewById(R.id.dispRemarks);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        spnrCanSize = (Spinner) findViewById(R.id.spnrCanSize);
        dispenseCanNoSpnr = (Spinner) findViewById(R.id.spnrCanNoForDispense);
        edtCustomCanSize = (EditText) findViewById(R.id.edtCustomCanSize);
        resultantShadeTxt = (EditText) findViewById(R.id.resultantColorBox);
        resultantTxt = (TextView) findViewById(R.id.resultantTxt);
        layoutRemarks = (LinearLayout) findViewById(R.id.layoutRemarks);
        layoutPrice = (LinearLayout) findViewById(R.id.layoutPrice);
        canInfotable=(TableLayout)findViewById(R.id.cantable);

        // Can-count spinner showing 1 to 10. Its selection listener is attached later by the
        // loaders, because repricing needs the size arrays they build.
        final ArrayAdapter<String> adapternumberofcan = new ArrayAdapter<String>(this, R.layout.spinner_text, noofCAns);
        adapternumberofcan.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        dispenseCanNoSpnr.setAdapter(adapternumberofcan);

        btnDispense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noCalibrationList is set by the last quantity calculation. Any text in it means
                // missing calibration factors or nothing to dispense, and it is shown as the
                // dialog message in place of dispensing.
                if(!noCalibrationList.isEmpty()){
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(DispenseColourantActivity.this);
                    builder.setTitle("Spectrum");
                    builder.setMessage(noCalibrationList);
                    builder.setNeutralButton("OK",
                            null);
                    builder.create().show();
                }
                else {
                    // Result codes: 0 means colourant is short and no total passed the limit, and
                    // checkCurrentLevel has already shown the error; 1 means colourant is short
                    // but at least one total is over the limit, so the user confirms refilling
                    // during dispensing; 2 means enough colourant.
                    int levelStatus = checkCurrentLevel();
                    switch (levelStatus) {
                        case 0:
                            break;//error
                        case 1:
                            final AlertDialog.Builder builder = new AlertDialog.Builder(DispenseColourantActivity.this);
                            builder.setTitle("Spectrum");
                            final String msg = "You do not have enough colorant to dispense the required shade \n and will be asked to fill the colorant during dispensing.";
                            builder.setMessage(msg);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Marks the data for the refill-during-dispense case before
                                    // publishing it through the shared Common.currentDispenseData.
                                    // Only the pulse array travels in the intent itself.
                                    dispenseData.RepeatedDispense = true;
                                    Common.currentDispenseData = dispenseData;
                                    Intent dispenseActivity = new Intent(DispenseColourantActivity.this, DispenseActivity.class);
                                    dispenseActivity.putExtra("pulseArray", pulseArray);
                                    startActivity(dispenseActivity);
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }

                            });
                            builder.create().show();
                            break;
                        case 2:
                            // Enough colourant is present, so the flag is cleared and the dispense
                            // screen starts without a prompt.
                            dispenseData.RepeatedDispense = false;
                            Common.currentDispenseData = dispenseData;
                            Intent dispenseActivity = new Intent(DispenseColourantActivity.this, DispenseActivity.class);
                            dispenseActivity.putExtra("pulseArray", pulseArray);
                            startActivity(dispenseActivity);
                            break;
                    }
                }
            }
        });
        // Get Price calculation

        btnPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the fields of the same name and are priced fresh for the
                // current can size and quantities each time the button is pressed.
                double totalBasePrice = CalculateBasePrice();
                double totalColorantPrice = CalculateColourantPrice();
                // In this branch compareWithMRP may replace both figures with MRP-derived pre-tax
                // values before they are sent on.
                if(Common.IsBergerCompany())
                {
                    double[] basePriceColourantPrice= compareWithMRP(totalBasePrice, totalColorantPrice);
                    totalBasePrice = basePriceColourantPrice[0];
                    totalColorantPrice = basePriceColourantPrice[1];
                }
                //Intent price activity and send base price and colorant price as extra.
                Intent priceActivity = new Intent(DispenseColourantActivity.this, PriceActivity.class);
                priceActivity.putExtra("totalBaseprice", totalBasePrice);
                priceActivity.putExtra("totalColorantPrice", totalColorantPrice);
                priceActivity.putExtra("MRP", MRP);
                startActivity(priceActivity);
            }
        });

        btnEditShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the scaled quantities and the can-size position rather than the stored
                // formula, so the edit screen opens with what this screen currently shows.
                Intent CreateShadeActivity = new Intent(DispenseColourantActivity.this, CreateshadeActivity.class);
                CreateShadeActivity.putExtra("CallFromDispense",true);
                CreateShadeActivity.putExtra("ProductName", dispenseData.Product);
                CreateShadeActivity.putExtra("ShadeCard", dispenseData.SubProduct);
                CreateShadeActivity.putExtra("ShadeName", dispenseData.ShadeName);
                CreateShadeActivity.putExtra("ShadeCode", dispenseData.ShadeCode);
                CreateShadeActivity.putExtra("Formulation", dispenseData.Formulation);
                CreateShadeActivity.putExtra("FormulationPosition", canPosition);
                CreateShadeActivity.putExtra("ColourantCode", dispenseData.ColourantCode);
                CreateShadeActivity.putExtra("ColourantQty", updatedColourantQty);
                CreateShadeActivity.putExtra("BaseID", dispenseData.BaseID);
                startActivity(CreateShadeActivity);
            }
        });

        btnFillCans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fillMultipleAcitivity = new Intent(DispenseColourantActivity.this, FillColorantsActivity.class);
                // Function to check which colorant quantity needs to be filled.
                // Assembling canister no. into string array and passing as it extra to fillmultipleactivity
                if (Cylno.length() > 0) {
                    fillMultipleAcitivity.putExtra("SelectedCanistors", Cylno.substring(0, Cylno.length() - 1));
                }
                startActivity(fillMultipleAcitivity);
            }
        });

    }
    /**
     * Caps a pre-tax base and colourant price pair at the MRP figures. GST is added to the
     * computed total, and if that exceeds the MRP base plus MRP colourant total, each part is
     * replaced by its MRP value with GST taken back out, rounded to two decimals. Example with GST
     * 18: a computed 500 + 100 gives 708, which is above the MRP total 600 + 100 = 700, so the
     * results become 100*600/118 = 508.47 and 100*100/118 = 84.75.
     */
    private double[] compareWithMRP(double totalBaseprice,double totalColorantPrice)
    {
        double bergerBaseprice,bergerColorantPrice;
        float berger_GST;
        DecimalFormat df = new DecimalFormat("##.##");
        bergerBaseprice=CalculateBergerBasePrice();
        bergerColorantPrice=CalculateBergerColourantPrice();
        double price_Before_GST,price_After_GST ;
        // Get GST value
        Cursor c= dbHelper.GetGST();
        c.moveToFirst();
        berger_GST=0;
        if(!c.isAfterLast())
        {
            do
            {
                berger_GST= Float.parseFloat(c.getString(0));
            }while(c.moveToNext());
        }
        c.close();
        price_Before_GST = totalBaseprice + totalColorantPrice;
        // For example, 600 before GST at 18 percent adds 108, giving 708.
        price_After_GST = price_Before_GST + Float.parseFloat(String.valueOf(berger_GST * price_Before_GST / 100));
        // Only when the taxed total is above the MRP total are the figures replaced; otherwise the
        // inputs are returned unchanged.
        if(price_After_GST>(bergerBaseprice+bergerColorantPrice))
        {
            //Round Base price and Colorant separately
            totalBaseprice=Double.parseDouble(df.format(100 * bergerBaseprice / (100 + berger_GST)));
            totalColorantPrice=Double.parseDouble(df.format(100*bergerColorantPrice/(100+berger_GST)));
        }
        return new double[]{totalBaseprice,totalColorantPrice};
    }

    /** The function called from New Dispense button to compare the current level and quantity needed to dispense.
     *  This checks canister alarm level or minimum level when using maximum and minimum value
     *
     * **/
    private int checkCurrentLevel() {
        double currentLevel, maxMinLevel;
        String message="";
        int canNumber = 0;
        // Spinner position 0 stands for 1 can, so adding 1 gives the can count, which is also
        // stored on dispenseData.
        canNumber = dispenseCanNoSpnr.getSelectedItemPosition()+1;

        int fillType = Common.SETUP_DETAILS.getDispenseFill();
        double actuatorConstant = Common.SETUP_DETAILS.getQuantityPerShot();
        double toDispense[];
        // Per-colourant total above which a shortage may still go ahead with refilling during
        // dispensing: 100000 when the dispense fill type is 0, otherwise 200.
        int overLimit = 100000;
        if (fillType == 0) {
            overLimit = 100000;
        } else {
            overLimit = 200;
        }

        dispenseData.CanNumber = canNumber;
        boolean canLimit = false;
        // Reset here so that after this call Cylno lists only the cylinders found short, which the
        // Fill Cans button then passes on.
        Cylno = "";
        toDispense = new double[dispenseData.ColourantCount];
        for (int i = 0; i < dispenseData.ColourantCount; i++) {
            currentLevel = fetchCurrentLevel(dispenseData.ColourantCylinderID[i]);
            maxMinLevel = fetchMaxMinLevel(dispenseData.ColourantCylinderID[i]);
            // Usable colourant is the current level minus the canister's minimum or alarm level,
            // for example 500 - 100 = 400.
            maxMinLevel = currentLevel - maxMinLevel;
            // With system unit 6 and a positive quantity per shot, the required amount is
            // multiplied by that constant before it is compared with the level; otherwise the
            // calculated quantity is used as it is.
            if (Common.SETUP_DETAILS.getSystemUnitID() == 6 && actuatorConstant > 0) {
                toDispense[i] = dispenseData.TotalToDispense[i] * actuatorConstant;
            } else {
                toDispense[i] = dispenseData.TotalToDispense[i];
            }
            // The requirement covers every can together: 150 per can times 3 cans is 450, which is
            // above 400, so this colourant's code and cylinder are recorded as short.
            if (toDispense[i] * canNumber > maxMinLevel) {
                message += dispenseData.ColourantCode[i] + ", ";
                Cylno += dispenseData.ColourantCylinderID[i] + ",";//Storing Cylinder number for displaying fill multiple activity
            }
            // The limit check uses the unconverted total. For example, with fill type not 0, 80
            // times 3 cans is 240, which is above 200 and sets canLimit.
            if (dispenseData.TotalToDispense[i]*canNumber> overLimit) {
                canLimit = true;
            }

        }//end of for
        // Removes the trailing separator so that "R1, Y2, " reads "R1, Y2" in the dialog.
        if (message.endsWith(", ")) {
            message = message.substring(0, message.length() - 2);
        }
        // A shortage with no total over the limit blocks dispensing here with a dialog; a shortage
        // with a total over the limit is handed back as code 1 for the caller to confirm.
        if (message.length() > 0) { // Condition to show the canister in which colorant quantity is less than requirement
            if (canLimit == false) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Spectrum");
                String msg = "Insufficient quantity in cans: " + message + "\n Dispense not possible . ";
                builder.setMessage(msg);
                builder.setNeutralButton("OK",
                        null);
                builder.create().show();
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }


    /**
     * Reads column 0 of the first row of the level query for one cylinder. It returns 0 when the
     * query has no rows, which makes any positive requirement count as a shortage.
     */
    private double fetchCurrentLevel(int cylindersID) {
        Double currentLevelforCan = 0.0;
        Cursor cf = dbHelper.GetCurrentlevel(cylindersID);
        if (cf.getCount() > 0) {
            cf.moveToFirst();
            currentLevelforCan = cf.getDouble(0);
        }
        cf.close();
        return currentLevelforCan;
    }

    /**
     * Reads column 1 of the first row of the max/min query. With no rows it returns 0, so the
     * whole current level counts as usable.
     */
    private double fetchMaxMinLevel(int cylindersID) {
        Double currentLevelforCan = 0.0;
        Cursor cf = dbHelper.GetMaxMinlevel(cylindersID);
        if (cf.getCount() > 0) {
            cf.moveToFirst();
            currentLevelforCan = cf.getDouble(1);
        }
        cf.close();
        return currentLevelforCan;
    }

    /**
     * Loads a stored shade by the "id" extra, choosing the query by searchType, then fills the
     * header, the can-size spinner, dispenseData's colourant arrays and the canister grid. Columns
     * used from the row: 0 product, 1 shade card, 2 to 5 shade name and code and base name and
     * code, 6 to 37 sixteen colourant code/quantity pairs, 38 base ID, 39 formulation amount, and
     * 40 remarks, which only standard shades read.
     */
    private void populateSearchData() {
        Cursor c = null;
        int shadeID = getIntent().getIntExtra("id", 0);
        // Clears any grid built earlier so that rows are not stacked twice.
        canInfotable.removeAllViews();

        if (searchType == 1 || searchType == 5) {
            c = dbHelper.GetStandardShadeByID(shadeID);
            dispenseData.ShadeID = getIntent().getIntExtra("id", 0);
            dispenseData.CustomShadeID = 0;
            c.moveToFirst();
            // Remarks are read only for standard shades; when the column is null the remarks panel
            // keeps its layout visibility.
            if (c.getString(40) != null) {
                layoutRemarks.setVisibility(View.VISIBLE);
                dispenseData.Remarks = c.getString(40);
                dispRemarks.setText(c.getString(40));
            }
        } else if (searchType == 2) {
            c = dbHelper.GetCustomShadeByID(shadeID);
            dispenseData.ShadeID = 0;
            dispenseData.CustomShadeID = getIntent().getIntExtra("id", 0);
        }
        else if(searchType==3)
        {
            c = dbHelper.GetHistoryShadeByID(shadeID);
            HistoryID=getIntent().getIntExtra("id", 0);
            // History entries carry the original standard or custom shade IDs in separate extras;
            // the history row id itself goes into HistoryID.
            dispenseData.ShadeID = getIntent().getIntExtra("HistoryShadeID", 0);
            dispenseData.CustomShadeID = getIntent().getIntExtra("historyCustomShadeID", 0);
        }

        // With no matching row the screen shows a toast and leaves the spinners without adapters
        // or listeners.
        if (c.getCount() > 0) {
            c.moveToFirst();
            dispenseData.ShadeName = c.getString(2);
            dispenseData.ShadeCode = c.getString(3);
            dispenseData.BaseName = c.getString(4);
            dispenseData.BaseCode = c.getString(5);
             dispProductName.setText(c.getString(0));
             dispShadecard.setText(c.getString(1));
            dispShadeName.setText(dispenseData.ShadeName);
            dispShadeCode.setText(dispenseData.ShadeCode);
            dispBase.setText(dispenseData.BaseName);
            dispBaseCode.setText(dispenseData.BaseCode);
            // The formulation amount defaults to 900 when column 39 is 0 or negative. The spinner
            // and text callbacks capture it as dispenseLimit.
            int formulation = 900;
            if (c.getInt(39) > 0) {
                formulation = c.getInt(39);
            }
            String tempProduct_name = dispProductName.getText().toString(); //Get product name for needed for sending product detail

            // Looks up the product ID by the displayed product name; it stays 0 when no product
            // matches.
            Cursor temp = dbHelper.GetProductId(tempProduct_name);//Cursor to get product ID
            int productID=0;
            if (temp.getCount() > 0) {
                temp.moveToFirst();
                productID = temp.getInt(0);
            }
            temp.close();
            final int dispenseLimit = formulation;

            Cursor canSizes=null;
            //Fetch the Pricing based on whether it is standard Formulation or it is for each Pacsizes
            if(Common.SETUP_DETAILS.getPriceonProduct()==0)
                canSizes = dbHelper.GetCanSizesFromBase(c.getInt(38));
            else if(Common.SETUP_DETAILS.getPriceonProduct()==1)
                canSizes=dbHelper.GetCanSizesFromBase(c.getInt(38),productID);

            // Each array gets one extra slot for "Custom ml". For example, 3 sizes give arrays of
            // length 4, with index 3 labelled "Custom ml", size -1 and ID 0.
            arrCanSizeID = new int[canSizes.getCount() + 1];
            arrCanSize = new int[canSizes.getCount() + 1];
            arrCanSizeUnitID = new int[canSizes.getCount()+1];
            arrCanSizeDescription = new String[canSizes.getCount() + 1];

            if (canSizes.getCount() > 0) {
                canSizes.moveToFirst();
                while (canSizes.isAfterLast() == false) {
                    // Rows are stored at their cursor position. Column 1 is the size ID, 2 the
                    // size, 3 the description and 4 the unit ID.
                    arrCanSizeID[canSizes.getPosition()] = canSizes.getInt(1);
                    arrCanSize[canSizes.getPosition()] = canSizes.getInt(2);
                    arrCanSizeUnitID[canSizes.getPosition()] = canSizes.getInt(4);
                    arrCanSizeDescription[canSizes.getPosition()] = canSizes.getString(3);
                    canSizes.moveToNext();
                }
            }
            // The listeners recognise this entry by its label text, so the text here and in the
            // listeners must match.
            arrCanSizeDescription[canSizes.getCount()] = "Custom ml";
            arrCanSize[canSizes.getCount()] = -1;
            canSizes.close();

            ArrayAdapter<String> adapterCanSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrCanSizeDescription);
            adapterCanSize.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spnrCanSize.setAdapter(adapterCanSize);
            spnrCanSize.setSelection(0);
            // setting spinner listener on change.
            spnrCanSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem=parent.getSelectedItem().toString();
                    // Choosing a custom size hides the price and waits for a typed size. Here
                    // cansizeFormulation is empty, so the box starts blank and quantities are not
                    // recalculated until the user types.
                    if(selectedItem.equalsIgnoreCase("Custom ml")){
                        customCanSize = true;
                        edtCustomCanSize.setVisibility(View.VISIBLE);
                        edtCustomCanSize.setText(cansizeFormulation);
                        layoutPrice.setVisibility(View.GONE);
                        canPosition=-1;
                    }
                    else{
                        customCanSize=false;
                        edtCustomCanSize.setText("");
                        edtCustomCanSize.setVisibility(View.GONE);
                        layoutPrice.setVisibility(View.VISIBLE);
                        // Quantities are computed before ViewPrice because the colourant price is
                        // based on dispenseData.TotalToDispense for the new size.
                        calculateColourantQty(dispenseLimit);
                        canPosition =parent.getSelectedItemPosition();
                        ViewPrice();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });



            dispenseCanNoSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the number of cans only reprices, because quantities are per can
                    // and the level check multiplies them by the count later.
                    ViewPrice();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            edtCustomCanSize.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text is ignored, so clearing the box keeps the quantities from the
                    // last typed size.
                    if(!charSequence.toString().isEmpty()) {
                        int canSize = Integer.parseInt(charSequence.toString());
                        calculateCustomColourantQty(canSize, dispenseLimit);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            dispenseData.Product = dispProductName.getText().toString();
            dispenseData.SubProduct = dispShadecard.getText().toString();
            dispenseData.BaseID = c.getInt(38);
            // Stored as text so that the edit-shade screen receives the same formulation amount
            // the quantities were scaled from.
            dispenseData.Formulation=String.valueOf(dispenseLimit);

            canQty = new double[16];
            double maxQty = 0;
            int selector = 0;
            // Walks the 16 code/quantity column pairs 6/7 through 36/37. A pair is used only when
            // the code is present and the quantity is neither empty nor "0", and accepted
            // colourants are packed from index 0 by selector, so gaps in the row leave no gaps in
            // the arrays.
            for (int i = 6; i < 38; i += 2) {
                if (c.getString(i) != null && !c.getString(i).equals("")) {
                    if (c.getString(i+1) != null && !c.getString(i+1).equals("") && !c.getString(i+1).equals("0")) {
                        dispenseData.ColourantCode[selector] = c.getString(i);
                        // function to get all values for rgb
                        Cursor colourantColour= dbHelper.GetRGBFromColourantCode(dispenseData.ColourantCode[selector]);
                        // Colourant row columns: 0 colourant ID, 3 cylinder ID, 4 to 6 red, green
                        // and blue, 10 the dummy-cylinder flag. When there is no row these entries
                        // keep their existing values.
                        if(colourantColour.getCount()>0){
                            colourantColour.moveToFirst();
                            dispenseData.ColourantColourRed[selector] = colourantColour.getInt(4);
                            dispenseData.ColourantColourGreen[selector] = colourantColour.getInt(5);
                            dispenseData.ColourantColourBlue[selector] = colourantColour.getInt(6);
                            dispenseData.ColourantCylinderID[selector] = colourantColour.getInt(3);
                            dispenseData.ColourantID[selector] = colourantColour.getInt(0);
                            int cyNo = dispenseData.ColourantCylinderID[selector];
                            Cylno += cyNo + ",";//Storing Cylinder number and passing it to fill multiple activity if needed
                            dispenseData.DummyCylinder[selector] = colourantColour.getInt(10) > 0;
                        }
                        colourantColour.close();
                        //removing the "$" symbol from the quantity
                        String str=c.getString(i+1).replace("$","");
                        canQty[selector] = Double.parseDouble(str);
                        dispenseData.ColourantQty[selector] =canQty[selector];
                        // The largest quantity becomes the 100 percent reference for the cylinder
                        // drawings.
                        if (canQty[selector] > maxQty)
                            maxQty = canQty[selector];
                        selector++;
                    }
                }
            }
            dispenseData.ColourantCount = selector;

            arrCanSizeDescription[canSizes.getCount()] = "Custom ml";
            arrCanSize[canSizes.getCount()] = -1;
            canSizes.close();
            // View arrays are sized to the colourant count found above, so index i matches
            // dispenseData's colourant index i.
            cylinder = new DrawCylinder[dispenseData.ColourantCount];
            txtCanInfo = new TextView[dispenseData.ColourantCount];
            txtCanisterNo = new TextView[dispenseData.ColourantCount];
            canisterNo = new TextView[dispenseData.ColourantCount];
            // Stating for inserting the Layouts on to the  canister layout
            boolean rowPending=false;
            LinearLayout nestedlayout1 = null;
            for (int i = 0; i < dispenseData.ColourantCount; i++) {
                cylinder[i] = new DrawCylinder(this);
                int cyNo = dispenseData.ColourantCylinderID[i];
                // The cylinder number is appended to the shared list for each colourant shown;
                // onBackPressed empties it.
                Common.canNoArray.add(cyNo);// for adding the canister used
                // The fill is relative to the largest colourant. For example, quantities 20 and 5
                // draw at 100 and 25 percent.
                cylinder[i].fillPercent = (int) ((canQty[i] / maxQty) * 100);
                cylinder[i].red = dispenseData.ColourantColourRed[i];
                cylinder[i].green = dispenseData.ColourantColourGreen[i];
                cylinder[i].blue = dispenseData.ColourantColourBlue[i];
                LinearLayout nestedLayout = new LinearLayout(this);
                nestedLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));// LayoutParams Header
                nestedLayout.setOrientation(LinearLayout.VERTICAL);
                nestedLayout.setGravity(Gravity.CENTER_VERTICAL);
                nestedLayout.setPadding(20, 5, 5, 5);//int left, int top, int right, int bottom
                LinearLayout nestedLayout1 = new LinearLayout(this);
                nestedLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));// LayoutParams Header
                nestedLayout1.setOrientation(LinearLayout.HORIZONTAL);
                nestedLayout1.setGravity(Gravity.CENTER_VERTICAL);
                cylinder[i].setLayoutParams(new LinearLayout.LayoutParams(100, 250));
                // getDimension returns pixels, and dividing by density turns them back into the
                // dimension's unit value for setTextSize, which treats a bare float as scaled
                // pixels.
                Float textSize = getResources().getDimension(R.dimen.dispenseQunantitySize) / getResources().getDisplayMetrics().density; // Converting pixels to dp.
                txtCanName = new TextView[dispenseData.ColourantCount];
                txtCanName[i] = new TextView(this);
                txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanName[i].setText(dispenseData.ColourantCode[i]);
                txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanName[i].setTextSize(textSize);
                txtCanName = new TextView[dispenseData.ColourantCount];
                txtCanName[i] = new TextView(this);
                txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanName[i].setText(dispenseData.ColourantCode[i]);
                txtCanName[i].setTextSize(textSize);
                // "Canister no: " is only the starting text; calculateColourantQty overwrites this
                // label with the scaled quantity.
                txtCanInfo[i] = new TextView(this);
                txtCanInfo[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanInfo[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanInfo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanInfo[i].setText("Canister no: ");
                txtCanInfo[i].setTextSize(textSize);
                nestedLayout.addView(txtCanName[i]);
                nestedLayout.addView(txtCanInfo[i]);
                txtCanisterNo[i] = new TextView(this);
                txtCanisterNo[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanisterNo[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanisterNo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanisterNo[i].setText(String.valueOf(dispenseData.ColourantCylinderID[i]));
                txtCanisterNo[i].setTextSize(textSize);

                nestedLayout1.addView(txtCanisterNo[i]);
                nestedLayout.addView(nestedLayout1);
                // Two canisters share a row. An even index opens a new row and an odd index
                // completes it and adds it to the table. With 3 colourants, row A gets indexes 0
                // and 1 and is added at index 1; row B gets index 2 and is added after the loop.
                if (i % 2==0) {// checking and opening a new linear layout
                    //opening and adding new linear layout
                     nestedlayout1 = new LinearLayout(this);
                    nestedlayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2));// LayoutParams Header
                    nestedlayout1.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout canlayout = new LinearLayout(this);
                    canlayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1));// each template
                    canlayout.setOrientation(LinearLayout.HORIZONTAL);
                    canlayout.addView(cylinder[i]);
                    canlayout.addView(nestedLayout);
                    nestedlayout1.addView(canlayout);
                    rowPending = false;
                }
                else {// adding new linear layout to the scroll view
                    LinearLayout canlayout = new LinearLayout(this);
                    canlayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1));// each template
                    canlayout.setOrientation(LinearLayout.HORIZONTAL);
                    canlayout.addView(cylinder[i]);
                    canlayout.addView(nestedLayout);
                    nestedlayout1.addView(canlayout);
                    canInfotable.addView(nestedlayout1, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
                    rowPending = true;


                }
            }// end of for loop
            // rowPending is false only when the last canister opened a row that has not been added
            // yet, which happens when the colourant count is odd.
            if(rowPending==false){//check if the row is pending for adding the remaining canisters.
                canInfotable.addView(nestedlayout1, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
            }

        } else {
            Toast tst = Toast.makeText(this, " Data Not Found", Toast.LENGTH_LONG);
            tst.setGravity(Gravity.CENTER, 0, 0);
            tst.show();
        }
        c.close();
        // A setup value of 1 disables Edit Shade for this screen; any other value enables it.
        if (Common.SETUP_DETAILS.getDisableEditShade() == 1) {
            Common.enableButton(btnEditShade, false);
        } else {
            Common.enableButton(btnEditShade, true);
        }
    }

    /**
     * Does the same screen setup as populateSearchData, but every value comes from intent extras:
     * the header strings, Formulation, BaseID, SelectedPacksizePosition, customPacksize, and the
     * colourant pairs CC1..CC16 and CQ1..CQ16.
     */
    private void populateCreateShadeData() {
        Cursor canSizes;
        canInfotable.removeAllViews();
        layoutRemarks.setVisibility(View.GONE);
        String ShadeName = getIntent().getStringExtra("ShadeName");
        String ShadeCode = getIntent().getStringExtra("ShadeCode");
        String baseName = getIntent().getStringExtra("Base");
        String baseCode = getIntent().getStringExtra("BaseCode");
        dispProductName.setText(getIntent().getStringExtra("ProductName"));
        dispShadecard.setText(getIntent().getStringExtra("ShadeCard"));
        dispShadeName.setText(ShadeName);
        dispShadeCode.setText(ShadeCode);
        dispBase.setText(baseName);
        dispBaseCode.setText(baseCode);
        dispenseData.BaseCode = getIntent().getStringExtra("BaseCode");
        dispenseData.BaseName = getIntent().getStringExtra("Base");
        dispenseData.ShadeCode = getIntent().getStringExtra("ShadeCode");
        dispenseData.ShadeName = getIntent().getStringExtra("ShadeName");
        cansizeFormulation=getIntent().getStringExtra("Formulation");
        customCanSize=getIntent().getBooleanExtra("customPacksize", false);
        // A Formulation that is not a whole number leaves formulation at 0; the parse exception is
        // only printed.
        if(!cansizeFormulation.isEmpty()) {
            try {
                formulation = Integer.parseInt(cansizeFormulation);
            } catch (Exception e) {
                System.out.print(e);
            }
        }
        dispenseData.ShadeEdit = getIntent().getStringExtra("Shadeedit");
        // The size position chosen before editing the shade, restored on the can-size spinner
        // below.
        int selectedPacksizePosition = getIntent().getIntExtra("SelectedPacksizePosition", 0);
        int baseID = getIntent().getIntExtra("BaseID", 0);

            //Fetch the Pricing based on whether it is standard Formulation or it is for each Pacsizes
        {
            {

                // Price-on-product 1 needs the product ID, looked up by the trimmed product name,
                // to list the can sizes for that base and product.
                if (Common.SETUP_DETAILS.getPriceonProduct() == 1){
                    String tempProduct_name = dispProductName.getText().toString().trim();//Get product name for needed for sending product detail
                    Cursor temp=null;
                    temp = dbHelper.GetProductId(tempProduct_name);//Cursor to get product ID
                    int productID=0;
                    if (temp.getCount()>0){
                        temp.moveToFirst();
                        productID = temp.getInt(0);
                    }
                    temp.close();
                    canSizes = dbHelper.GetCanSizesFromBase(baseID, productID);
                }
                else
                    canSizes = dbHelper.GetCanSizesFromBase(baseID);

                arrCanSizeID = new int[canSizes.getCount() + 1];
                arrCanSize = new int[canSizes.getCount() + 1];
                arrCanSizeUnitID = new int[canSizes.getCount()+1];
                arrCanSizeDescription = new String[canSizes.getCount() + 1];

                if (canSizes.getCount() > 0) {
                    canSizes.moveToFirst();
                    while (canSizes.isAfterLast() == false) {
                        arrCanSizeID[canSizes.getPosition()] = canSizes.getInt(1);
                        arrCanSize[canSizes.getPosition()] = canSizes.getInt(2);
                        arrCanSizeUnitID[canSizes.getPosition()] = canSizes.getInt(4);
                        arrCanSizeDescription[canSizes.getPosition()] = canSizes.getString(3);
                        canSizes.moveToNext();
                    }
                }
                // Same custom slot as in the search loader: the "Custom ml" label, with size -1
                // and ID 0 by default.
                arrCanSizeDescription[canSizes.getCount()] = "Custom ml";
                arrCanSize[canSizes.getCount()] = -1;
                canSizes.close();
            }
        }

        ArrayAdapter<String> adapterSizeCan = new ArrayAdapter<String>(this, R.layout.spinner_text, arrCanSizeDescription);
        adapterSizeCan.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        spnrCanSize.setAdapter(adapterSizeCan);
        // Restores the size chosen before editing; if that position is the "Custom ml" slot, the
        // custom box opens again through the listener below.
        spnrCanSize.setSelection(selectedPacksizePosition);
        System.out.print(selectedPacksizePosition);
        // setting spinner listener on change.
        spnrCanSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem=parent.getSelectedItem().toString();
                if(selectedItem.equalsIgnoreCase("Custom ml")){
                    customCanSize = true;
                    edtCustomCanSize.setVisibility(View.VISIBLE);
                    // In this mode cansizeFormulation holds the formulation amount. setText fires
                    // the text watcher, so custom quantities are first computed for a can of that
                    // same size, for example 1000 on a formulation of 1000, which keeps the
                    // entered quantities unchanged.
                    edtCustomCanSize.setText(cansizeFormulation);
                    layoutPrice.setVisibility(View.GONE);
                    canPosition=-1;
                }
                else{
                    customCanSize=false;
                    edtCustomCanSize.setText("");
                    edtCustomCanSize.setVisibility(View.GONE);
                    layoutPrice.setVisibility(View.VISIBLE);
                    // Uses the formulation field parsed above rather than a value captured from
                    // the row, since this mode has no database row.
                    calculateColourantQty(formulation);
                    canPosition =parent.getSelectedItemPosition();
                    ViewPrice();

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dispenseCanNoSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ViewPrice();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtCustomCanSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!charSequence.toString().isEmpty()) {
                    int canSize = Integer.parseInt(charSequence.toString());
                    calculateCustomColourantQty(canSize, formulation);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dispenseData.Product = dispProductName.getText().toString();
        dispenseData.SubProduct = dispShadecard.getText().toString();
        dispenseData.BaseID = baseID;
        dispenseData.Formulation = String.valueOf(formulation);


        canQty = new double[16];
        // Allocated before the extras are read, using the colourant count dispenseData had at that
        // moment.
        cylinder = new DrawCylinder[dispenseData.ColourantCount];
        txtCanInfo = new TextView[dispenseData.ColourantCount];
        txtCanisterNo = new TextView[dispenseData.ColourantCount];
        canisterNo = new TextView[dispenseData.ColourantCount];
        double maxQty = 0;
        int selector = 0;
        // Extras CC1..CC16 carry colourant codes and CQ1..CQ16 their quantities. Missing codes are
        // skipped and the rest are packed from index 0, and a missing quantity reads as 0.
        for (int i = 0; i < 16; i++) {
            if (getIntent().getStringExtra("CC" + (i + 1)) != null) {
                dispenseData.ColourantCode[selector] = getIntent().getStringExtra("CC" + (i + 1));
                // function to get all values for rgb
                Cursor colourantColour = dbHelper.GetRGBFromColourantCode(dispenseData.ColourantCode[selector]);
                if (colourantColour.getCount() > 0) {
                    colourantColour.moveToFirst();
                    dispenseData.ColourantColourRed[selector] = colourantColour.getInt(4);
                    dispenseData.ColourantColourGreen[selector] = colourantColour.getInt(5);
                    dispenseData.ColourantColourBlue[selector] = colourantColour.getInt(6);
                    dispenseData.ColourantCylinderID[selector] = colourantColour.getInt(3);
                    dispenseData.ColourantID[selector] = colourantColour.getInt(0);
                    int cyNo = dispenseData.ColourantCylinderID[selector];
                    Cylno += cyNo + ",";//Storing Cylinder number and passing it to fill multiple activity if needed
                    dispenseData.DummyCylinder[selector] = colourantColour.getInt(10) > 0;
                }
                colourantColour.close();
                canQty[selector] = getIntent().getDoubleExtra("CQ" + (i + 1), 0);
                dispenseData.ColourantQty[selector] = canQty[selector];
                if (canQty[selector] > maxQty)
                    maxQty = canQty[selector];
                selector++;
            }
        }
        dispenseData.ColourantCount = selector;
        // Sized again now that ColourantCount reflects the extras, so that view index i lines up
        // with colourant i.
        cylinder = new DrawCylinder[dispenseData.ColourantCount];
        txtCanInfo = new TextView[dispenseData.ColourantCount];
        txtCanisterNo = new TextView[dispenseData.ColourantCount];
        canisterNo = new TextView[dispenseData.ColourantCount];

        // Stating for inserting the Layouts on to the  canister layout
        LinearLayout nestedlayout1 = null;
        boolean rowPending=false;
        for (int i = 0; i < dispenseData.ColourantCount; i++) {
            cylinder[i] = new DrawCylinder(this);
            int cyNo = dispenseData.ColourantCylinderID[i];
            Common.canNoArray.add(cyNo);// for adding the canister used
            // Same relative fill as in the search loader, with the largest quantity drawn full.
            cylinder[i].fillPercent = (int) ((canQty[i] / maxQty) * 100);
            cylinder[i].red = dispenseData.ColourantColourRed[i];
            cylinder[i].green = dispenseData.ColourantColourGreen[i];
            cylinder[i].blue = dispenseData.ColourantColourBlue[i];
            LinearLayout nestedLayout = new LinearLayout(this);
            // A fixed 200 px text column, matching the 100 by 200 px cylinders below.
            nestedLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));// LayoutParams Header
            nestedLayout.setOrientation(LinearLayout.VERTICAL);
            nestedLayout.setGravity(Gravity.CENTER_VERTICAL);
            nestedLayout.setPadding(20, 5, 5, 5);//int left, int top, int right, int bottom
            LinearLayout nestedLayout1 = new LinearLayout(this);
            LinearLayout.LayoutParams nestedLayout1Params=(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));// LayoutParams Header
            nestedLayout1.setLayoutParams(nestedLayout1Params);
            nestedLayout1.setOrientation(LinearLayout.HORIZONTAL);
            nestedLayout1.setGravity(Gravity.CENTER_VERTICAL);
            cylinder[i].setLayoutParams(new LinearLayout.LayoutParams(100, 200));

            Float textSize = getResources().getDimension(R.dimen.dispenseQunantitySize) / getResources().getDisplayMetrics().density; // Converting pixels to dp.
            txtCanName = new TextView[dispenseData.ColourantCount];
            txtCanName[i] = new TextView(this);
            txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
            txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
            txtCanName[i].setText(dispenseData.ColourantCode[i]);
            txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtCanName[i].setTextSize(textSize);
            txtCanName = new TextView[dispenseData.ColourantCount];
            txtCanName[i] = new TextView(this);
            txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
            txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
            txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtCanName[i].setText(dispenseData.ColourantCode[i]);
            txtCanName[i].setTextSize(textSize);

            txtCanInfo[i] = new TextView(this);
            txtCanInfo[i].setTextColor(getResources().getColor(R.color.textColor));
            txtCanInfo[i].setGravity(Gravity.CENTER_HORIZONTAL);
            txtCanInfo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtCanInfo[i].setText("Canister no: ");
            txtCanInfo[i].setTextSize(textSize);
            nestedLayout.addView(txtCanName[i]);
            nestedLayout.addView(txtCanInfo[i]);
            txtCanisterNo[i] = new TextView(this);
            txtCanisterNo[i].setTextColor(getResources().getColor(R.color.textColor));
            txtCanisterNo[i].setGravity(Gravity.CENTER_HORIZONTAL);
            txtCanisterNo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtCanisterNo[i].setText(String.valueOf(dispenseData.ColourantCylinderID[i]));
            txtCanisterNo[i].setTextSize(textSize);

            nestedLayout1.addView(txtCanisterNo[i]);
            nestedLayout.addView(nestedLayout1);
            // Same two-per-row grouping as in the search loader: an even index opens a row and an
            // odd index closes it and adds it to the table.
            if (i % 2==0) {// checking and opening a new linear layout
                nestedlayout1 = new LinearLayout(this);
                nestedlayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2));// LayoutParams Header
                nestedlayout1.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout canlayout = new LinearLayout(this);
                canlayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1));// each template
                canlayout.setOrientation(LinearLayout.HORIZONTAL);
                canlayout.addView(cylinder[i]);
                canlayout.addView(nestedLayout);
                nestedlayout1.addView(canlayout);
                rowPending = false;
            }
            else {// adding new linear layout to the scroll view
                LinearLayout canlayout = new LinearLayout(this);
                canlayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1));// each template
                canlayout.setOrientation(LinearLayout.HORIZONTAL);
                canlayout.addView(cylinder[i]);
                canlayout.addView(nestedLayout);
                nestedlayout1.addView(canlayout);
                canInfotable.addView(nestedlayout1, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
                rowPending = true;
            }
        }// end of for loop
        // Adds a half-filled last row when the colourant count is odd.
        if(!rowPending){//check if the row is pending for adding the remaining canisters.
            canInfotable.addView(nestedlayout1, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Scales every formula quantity from the formulation amount to the selected listed can size,
     * shows it under each cylinder, and records it in dispenseData and Common.canQuantityArray. It
     * turns each quantity into pulses with that colourant's calibration factor and finishes by
     * setting noCalibrationList, which the Dispense button checks.
     */
    private void calculateColourantQty(int formulation) {
        double actualQty;
        noCalibrationList = "";
        // Reads the size arrays at the current spinner position; the listeners call this only for
        // listed sizes, never for the "Custom ml" slot.
        dispenseData.CanSizeID = arrCanSizeID[spnrCanSize.getSelectedItemPosition()];
        dispenseData.CanUnitID=arrCanSizeUnitID[spnrCanSize.getSelectedItemPosition()];
        dispenseData.CanSize = arrCanSize[spnrCanSize.getSelectedItemPosition()];
        canSizeParam = String.valueOf(arrCanSizeDescription[spnrCanSize.getSelectedItemPosition()]);
        DecimalFormat df = new DecimalFormat("##.##");//to calculate the decimal precision
        // New arrays reset any progress fields left from an earlier size and match their length to
        // the colourant count.
        dispenseData.TotalToDispense = new double[dispenseData.ColourantCount];
        dispenseData.QtyToDispense = new double[dispenseData.ColourantCount];
        dispenseData.QtyDispensed = new double[dispenseData.ColourantCount];
        // A new pulse array means canisters absent from this formula stay at 0 and earlier sizes
        // leave no counts behind.
        pulseArray = new int[16];
        updatedColourantQty = new double[16];
        for (int i = 0; i < pulseArray.length; i++) {
            pulseArray[i] = 0;
        }
        Common.canQuantityArray.clear();
        for (int i = 0; i < dispenseData.ColourantCount; i++) {
            int len = txtCanInfo.length;
            actualQty = canQty[i];
            // Example: 12 units in a formulation of 900, for a 4000 can, gives 12 / 900 * 4000 =
            // 53.33.
            double calculatedColorantQty = (actualQty / formulation) * dispenseData.CanSize;
            // "##.##" keeps at most two decimals, so 53.3333 is shown as "53.33" followed by the
            // unit.
            String finalQty =  df.format(calculatedColorantQty) + Common.UNIT; //Adding symbol to the quantity
            // The shared quantity list is refilled each time a size is picked.
            Common.canQuantityArray.add(Double.parseDouble(df.format(calculatedColorantQty)));// adding canister quantity to the generic class
            try {
                txtCanInfo[i].setText("Qty: " + finalQty);
                updatedColourantQty[i]=calculatedColorantQty;
            } catch (Exception e) {
            }
            // The unrounded value is stored for dispensing and pricing; only the display and the
            // shared list use the rounded figure.
            dispenseData.TotalToDispense[i] = calculatedColorantQty;
            dispenseData.QtyDispensed[i] = 0;
            dispenseData.QtyToDispense[i] = 0;
            // The factor is looked up with both the quantity and the colourant code, and the first
            // row's column 0 is used.
            Cursor cfactor = dbHelper.GetCalibrationFactor(calculatedColorantQty, dispenseData.ColourantCode[i]);
            if (cfactor.getCount() > 0) {
                cfactor.moveToFirst();
                double factor = cfactor.getDouble(0);
                // The slot is the cylinder ID minus 1, so cylinder 1 fills slot 0. The product is
                // truncated: 53.33 times a factor of 10 gives 533 pulses.
                pulseArray[dispenseData.ColourantCylinderID[i] - 1] = (int) (calculatedColorantQty * factor);
            } else {
                // A colourant with no factor gets no pulses and is named in the blocking message.
                noCalibrationList += dispenseData.ColourantCode[i] + ",";
            }
            cfactor.close();
        }
        // Three outcomes. No missing factor and at least one positive pulse count leaves the
        // string empty and dispensing allowed. No missing factor but all counts 0 gives "Nothing
        // to dispense". Missing factors produce the list message with its trailing comma removed,
        // for example "R1,Y2," becomes "R1,Y2".
        if(!noCalibrationList.endsWith(",")) {
            int count = 1;
            for (int j = 0; j < pulseArray.length; j++) {
                if (pulseArray[j] > 0) {
                    count = 0;
                }
            }
            if (count == 1) {
                noCalibrationList="Nothing to dispense. Check if calibration has been done for all colorants!";
            }
        }
        else{
            noCalibrationList = noCalibrationList.substring(0,noCalibrationList.length()-1);
            noCalibrationList = "No calibration factor found for the following Colorants - \n\n" + noCalibrationList + "\n\nDispensing cannot be carried out!";
        }
    }

    /**
     * Same calculation for a typed size. The can-size ID and unit become 0, canSizeParam becomes
     * the number plus Common.UNIT, and the loop runs over txtCanInfo.length, which the loaders set
     * to the colourant count. Labels here show the quantity without the "Qty: " prefix, and
     * pulseArray is written in place rather than recreated.
     */
    private void calculateCustomColourantQty(int canSize,int formulation) {
        double actualQty;
        noCalibrationList = "";
        canSizeParam = String.valueOf(canSize)+Common.UNIT;
        DecimalFormat df = new DecimalFormat("##.##");//to calculate the decimal precision
        dispenseData.CanSizeID = 0;
        dispenseData.CanUnitID=0;
        dispenseData.CanSize = canSize;
        dispenseData.TotalToDispense = new double[txtCanInfo.length];
        updatedColourantQty= new double[16];
        for (int i = 0; i < txtCanInfo.length; i++) {
            actualQty = canQty[i];
            // Example: 12 units in a formulation of 900 for a typed 500 gives 12 / 900 * 500 =
            // 6.67.
            double calculatedColorantQty = (actualQty / formulation) * canSize;
            String finalQty = df.format(calculatedColorantQty) + Common.UNIT; //Adding symbol to the quantity
            try {
                txtCanInfo[i].setText(finalQty);
                updatedColourantQty[i]=calculatedColorantQty;
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispenseData.TotalToDispense[i] = calculatedColorantQty;
            dispenseData.QtyDispensed[i] = 0;
            dispenseData.QtyToDispense[i] = 0;
            Cursor cfactor = dbHelper.GetCalibrationFactor(calculatedColorantQty, dispenseData.ColourantCode[i]);
            if (cfactor.getCount() > 0) {
                cfactor.moveToFirst();
                double factor = cfactor.getDouble(0);
                // Same slot rule as for listed sizes: cylinder ID minus 1, with the pulse count
                // truncated.
                pulseArray[dispenseData.ColourantCylinderID[i] - 1] = (int) (calculatedColorantQty * factor);
            } else {
                noCalibrationList += dispenseData.ColourantCode[i] + ",";
            }
            cfactor.close();
        }
        // Builds the same three-way message as calculateColourantQty, checking the whole 16-slot
        // pulse array.
        if(!noCalibrationList.endsWith(",")){
            int count = 1;
            for (int j = 0; j < pulseArray.length; j++) {
                if (pulseArray[j] > 0){
                    count = 0;
                }
            }
            if(count == 1){
                noCalibrationList="Nothing to dispense. Check if calibration has been done for all colorants!";
            }
        }
        else{
            noCalibrationList = noCalibrationList.substring(0,noCalibrationList.length()-1);
            noCalibrationList = "No calibration factor found for the following Colorants - \n\n" + noCalibrationList + "\n\nDispensing cannot be carried out!";
        }
    }
    /**
     * Looks up the base price row for the current base and can size, and also by product when
     * pricing is per product. Column 0 is the price and column 1 a percentage added on top. Column
     * 2 is stored into the MRP field as a side effect. The method returns 0 when no row matches.
     */
    private double CalculateBasePrice() {
        Cursor c = null;
          String tempProduct_name = dispenseData.Product;//Get product name for needed for sending product detail
          Cursor temp=null;
          temp = dbHelper.GetProductId(tempProduct_name);//Cursor to get product ID
          int productID=0;
           if (temp.getCount()>0){
                temp.moveToFirst();
                productID = temp.getInt(0);
            }
            temp.close();
            //Fetch the Pricing based on whether it is standard Formulation or it is for each Pacsizes
            if(Common.SETUP_DETAILS.getPriceonProduct()==1)
            {
                c = dbHelper.GetBasePrice(dispenseData.BaseID, dispenseData.CanSizeID, productID);
            }
            else
            {
                c = dbHelper.GetBasePrice(dispenseData.BaseID, dispenseData.CanSizeID);
            }
        double basePrice = 0;
        if (c.getCount() > 0) {
            c.moveToFirst();
            basePrice = c.getDouble(0);
            double temp_basePrice = basePrice;
            // Maximum Retail Price value
            MRP = c.getInt(2);
            // Adds the percentage: a price of 400 with 5 gives 400 + 5 * 400 / 100 = 420.
            basePrice = temp_basePrice + (c.getDouble(1) * temp_basePrice / 100);
            System.out.println("basePrice : "+basePrice);
        }
        c.close();
        return basePrice;
    }

    /**
     * Calculate the Colorant price
     */
    private double CalculateColourantPrice() {
        double TotalcolourantPrice=0;
        Cursor c1 = null;
        for (int i = 0; i < dispenseData.ColourantCount; i++) {
            // The previous iteration's cursor is closed before it is replaced; the last one is
            // closed after the loop.
            if (c1 != null) c1.close();
            c1 = dbHelper.GetColourantPrice(dispenseData.ColourantID[i]);

            if (c1.getCount() == 0) {
                Toast tst = Toast.makeText(this, "Price of some colorants is not present. Price cannot be calculated.", Toast.LENGTH_LONG);
                tst.setGravity(Gravity.CENTER, 0, 0);
                tst.show();
            } else {
                c1.moveToFirst();
                double ColourantPrice = c1.getDouble(0);

                //Get the use MRP value from setup table
                Cursor c=dbHelper.GetUseMRP();
                c.moveToFirst();
                useMRP=c.getInt(0);
                c.close();//Cursor c
                // Example: a price of 2000 with 10 percent gives 2000 * 1.1 / 1000 = 2.2 per unit,
                // and times 50 units that is 110.
                double temp = (ColourantPrice * ((useMRP == 1 ? 0 : c1.getDouble(1)) / 100.0 + 1)) / 1000.0;
                TotalcolourantPrice += temp * dispenseData.TotalToDispense[i];
            }
        }

        System.out.println("TotalcolourantPrice"+TotalcolourantPrice);
        if (c1 != null) {
            c1.close();
        }
        if(Common.SETUP_DETAILS.getCanisterUnitID()==1)
            return TotalcolourantPrice;
        else
            return (TotalcolourantPrice*Common.SETUP_DETAILS.getQuantityPerShot());
    }

    /* Get base price (MRP) to compare for berger */
    private double CalculateBergerBasePrice() {
        Cursor c = null;
        String tempProduct_name = dispenseData.Product;//Get product name for needed for sending product detail
        Cursor temp= dbHelper.GetProductId(tempProduct_name);//Cursor to get product ID
        int productID=0;
        if (temp.getCount()>0){
            temp.moveToFirst();
            productID = temp.getInt(0);
        }
        temp.close();
        //Fetch the Pricing based on whether it is standard Formulation or it is for each Pacsizes
        if(Common.SETUP_DETAILS.getPriceonProduct()==1){
            c = dbHelper.GetBasePrice(dispenseData.BaseID, dispenseData.CanSizeID, productID);
        }
        else{
            c = dbHelper.GetBasePrice(dispenseData.BaseID, dispenseData.CanSizeID);
        }
        double basePrice = 0;
        if (c.getCount() > 0) {
            c.moveToFirst();
            basePrice = MRP = c.getInt(2);
            System.out.println("basePrice : "+basePrice);
        }
        c.close();
        return basePrice;
    }
    /**
     * Totals the colourants from column 2 of each price row, per 1000 units and with no tax added,
     * with the same missing-price toast and unit conversion as CalculateColourantPrice.
     */
    private double CalculateBergerColourantPrice() {
        double TotalcolourantPrice=0;
        Cursor c1 = null;
        for (int i = 0; i < dispenseData.ColourantCount; i++) {
            if (c1 != null) c1.close();
            c1 = dbHelper.GetColourantPrice(dispenseData.ColourantID[i]);

            if (c1.getCount() == 0) {
                Toast tst = Toast.makeText(this, "Price of some colorants is not present. Price cannot be calculated.", Toast.LENGTH_LONG);
                tst.setGravity(Gravity.CENTER, 0, 0);
                tst.show();
            } else {
                c1.moveToFirst();
                // divided by 1000 to convert to scale
                TotalcolourantPrice += ((c1.getDouble(2) / 1000.0) * dispenseData.TotalToDispense[i] );
                Log.d("PriceCalculation","total to dispense-->"+ dispenseData.TotalToDispense[i]);
            }
        }
        System.out.println("TotalcolourantPrice"+TotalcolourantPrice);
        if (c1 != null) {
            c1.close();
        }
        if(Common.SETUP_DETAILS.getCanisterUnitID()==1)
            return TotalcolourantPrice;
        else
            return (TotalcolourantPrice*Common.SETUP_DETAILS.getQuantityPerShot());
    }


    /**
     * Recomputes the displayed total for the selected size and can count. It applies GST according
     * to useMRP, caps the base at the MRP, applies the second cap when Common.IsBergerCompany() is
     * true, multiplies by the number of cans and rounds to whole currency units behind the
     * currency prefix.
     */
    public void ViewPrice() {
        double totalPrice;
        double basePrice, colorantPrice;
        double totalAmount = 0;
        // Reads the size ID from the spinner position, so pricing follows the current selection
        // even when this is triggered by the can-count spinner.
        dispenseData.CanSizeID = arrCanSizeID[spnrCanSize.getSelectedItemPosition()];
        // Spinner entries are "1" to "10", so the text parses directly as the can count.
        dispenseData.CanNumber = Integer.parseInt(dispenseCanNoSpnr.getSelectedItem().toString());
        // Calculate the price
        basePrice = CalculateBasePrice();
        colorantPrice = CalculateColourantPrice();

        totalPrice = basePrice + colorantPrice;
        basePrice = CalculateBasePrice();
        colorantPrice = CalculateColourantPrice();
        //Get GST value
        String gst = "0";
        Cursor cgst = dbHelper.GetGST();
        if (cgst.moveToFirst())
            gst = cgst.getString(0);
        cgst.close();

        // berger price
        double totalberger=0;
        double bergerBaseprice,bergerColorantPrice;
        bergerBaseprice=CalculateBergerBasePrice();
        bergerColorantPrice=CalculateBergerColourantPrice();
        totalberger = bergerBaseprice + bergerColorantPrice;

        // for use MRP condition
        double price_Before_GST,price_After_GST ;
        // With useMRP 1, GST applies to the base only and the colourant is added untaxed: base
        // 500, GST 18, colourant 40 gives 590 + 40 = 630.
        if(useMRP==1){
            price_Before_GST = basePrice * 1.0;
            price_After_GST = price_Before_GST + Float.parseFloat(String.valueOf(Float.parseFloat(gst) * basePrice / 100.0));
            price_After_GST += colorantPrice;
        }
        else if(useMRP==0){
            // With useMRP 0, GST applies to base plus colourant: 500 + 40 = 540 becomes 637.2.
            price_Before_GST = totalPrice * 1.0;
            price_After_GST = price_Before_GST + Float.parseFloat(String.valueOf(Float.parseFloat(gst) * totalPrice / 100.0));
        }

        else{
            price_Before_GST = 0;
            price_After_GST = 0;
        }

        // GST amount on the pre-tax figure chosen above, used by both caps below.
        float GST = Float.parseFloat(String.valueOf(Float.parseFloat(gst) * price_Before_GST / 100));

        // if the base price+ gst > MRP value set base price to MRP*100 / (100+GST)
        if(useMRP==1 &&(price_Before_GST + GST)>MRP){
            totalBasePrice = Math.floor(MRP * 100 * 100 / ((Float.parseFloat(gst) + 100.0F) * 100.0F));
            GST = Float.parseFloat(String.valueOf(Float.parseFloat(gst) * totalBasePrice / 100.0));
            price_After_GST = totalBasePrice * 1.0 + Float.parseFloat(String.valueOf(Float.parseFloat(gst) * totalBasePrice / 100.0));
            price_After_GST += colorantPrice;
        }

        // for berger, if the price exceeds the berger total use the berger total
        if(Common.IsBergerCompany() && (price_Before_GST + GST)>totalberger){
                price_After_GST = totalberger;
        }

        Cursor c=dbHelper.GetCurrency();
        c.moveToFirst();
        String currency=String.valueOf(c.getString(0)) + " ";
        c.close();

        // Per-can price times the number of cans, for example 630 times 3 = 1890.
        totalAmount = price_After_GST * Integer.parseInt(dispenseCanNoSpnr.getSelectedItem().toString());
        Log.e("price", String.valueOf(totalAmount));
        // A zero base price still shows a total, tagged so the user can tell that the base price
        // is missing from it.
        if (basePrice == 0) {
            txtPrice.setText(currency+ String.valueOf(Math.round(totalAmount))+" [Base Price= 0]");
        } else {
            txtPrice.setText(currency + String.valueOf(Math.round(totalAmount)));
        }
    }

    @Override
    public void onBackPressed() {
        //Clearing canister number array .
        Common.canNoArray.clear();
        Common.canQuantityArray.clear();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-up arrow enabled in onCreate, closes the screen.
        finish();
        return true;
    }
}
