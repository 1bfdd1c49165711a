/*
 * Shows one paint shade's colourant recipe and lets the user pick a can size, or type a custom
 * size, and a number of cans. It then scales each colourant to that size, shows a price, checks
 * canister stock, saves a dispense history record and lowers canister levels. The recipe comes
 * either from a database row chosen by search type or, for search type 4, from intent extras.
 * Either path fills the shared dispenseData, canQty and can-size arrays before any spinner
 * callback reads them. Quantities must be recalculated before Tint, because checkCurrentLevel and
 * SaveDispenseData read the arrays that calculation allocates.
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
import app.spectrum.com.model.History;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Holds all per-screen state in fields. The static lists in Common are filled here and emptied
 * only when the screen is left through back or the action bar.
 */
public class Manual_DispenseColorantActivity extends AppCompatActivity {

    /**
     * Shared database helper, used for every lookup and the history save.
     */
    DatabaseHelper dbHelper;
    Button btnTint, btnCancel, btnDispenseComplete, btnPrice, btnEditShade, btnFillCans ;
	TextView dispProductName, dispShadecard, dispShadeName, dispShadeCode, dispBase, dispBaseCode, dispRemarks;
    TextView  txtPrice;
    Spinner spnrCanSize, dispenseCanNoSpnr, canNoSpnr;
    EditText edtCustomCanSize;
    /**
     * Sixteen slots, one per possible recipe position, zeroed in onCreate and again on every
     * standard-size recalculation.
     */
    int[] pulseArray;
    DrawCylinder[] cylinder;
    TextView[] txtCanInfo;
    TextView[] txtCanName;
    TextView[] txtCanisterNo;
    TextView[] canisterNo;
    TableLayout canInfotable;
    EditText customerNameTxt, customerPhnTxt, resultantShadeTxt;
    /**
     * Set to true only after the history row is written successfully.
     */
    private boolean dataSaved = false;
    WifiManager wifiMgr;
    LinearLayout preDispenseLayout, postDispenseLayout, layoutRemarks,layoutPrice;
    /**
     * Recipe quantities per colourant at formulation strength, packed from index 0 in recipe
     * order; 16 slots, of which ColourantCount are used.
     */
    double[] canQty;
	/**
	 * The four arrCanSize* arrays run parallel and are indexed by spinner position. Each has one
	 * slot more than the database rows; the last slot is the custom entry, whose size is -1 and
	 * whose ID and unit stay 0.
	 */
	int[] arrCanSizeID;
	int[] arrCanSizeUnitID;
	int searchType;
    boolean isCustom;
    int[] arrCanSize;
	String[] arrCanSizeDescription;
    double totalBaseprice;
    double totalColorantPrice;
    TextView editNewColorantCurrency,resultantTxt;
    /**
     * f keeps the formulation used by the last quantity calculation so SaveDispenseData can repeat
     * the same scaling; HistoryID is set only for search type 3.
     */
    int useMRP,f,HistoryID;
    int index = 0;
    ArrayList<String> canQntity = new ArrayList<>();
    /**
     * Choices for the number-of-cans spinner. The selected position plus one is the can count; for
     * example, position 2 means 3 cans.
     */
    String[] noofCAns = {"1","2","3","4","5","6","7","8","9","10"};
    /**
     * Text of the chosen size: the spinner description for a listed size, or the typed number plus
     * Common.UNIT for a custom one.
     */
    String canSizeParam = "";
    String noCalibrationList = "";
    DispenseData dispenseData = new DispenseData();
    int MRP = 0;
    /**
     * Comma-joined canister IDs with a trailing comma, for example "3,7,". It is appended while
     * the recipe loads and rebuilt by checkCurrentLevel to hold only the short canisters.
     */
    String Cylno="";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


	/**
	 * Order matters here: the widgets must exist before either populate method runs, because both
	 * write into them and attach listeners to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_dispensecolorant);
        ActionBar actionBar =getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        // Looks up every view and attaches the button handlers. Those handlers read dispenseData
        // only when clicked, after it has been filled.
        initWigets();


        // Posted so it runs after the first layout pass, when the buttons have measured heights.
        // Read earlier, every height would be 0.
        btnTint.post(new Runnable() {
            @Override
            public void run() {
                // The variables are named widths but hold heights; the tallest of the four buttons
                // becomes the shared height so the row lines up.
                int textViewWidth = btnTint.getHeight();
                int textView1Width = btnPrice.getHeight();
                int textView2Width = btnEditShade.getHeight();
                int textView3Width = btnFillCans.getHeight();

                largest = Math.max(textViewWidth, Math.max(textView1Width, Math.max(textView2Width, textView3Width)));

                btnTint.setHeight(largest);
                btnEditShade.setHeight(largest);
                btnPrice.setHeight(largest);
                btnFillCans.setHeight(largest);
            }
        });

		// Selects the data source. 1 and 5 are standard shades, 2 is a custom shade, 3 is a
		// history entry, and 4 means the recipe arrives in intent extras.
		searchType = getIntent().getIntExtra("searchType", 0);
        isCustom   = getIntent().getBooleanExtra("isCustom",false);

		// Java already zero-fills a new int array; the loop just sets every slot to 0 explicitly.
		pulseArray = new int[16];
		for (int i = 0; i < pulseArray.length; i++)
			pulseArray[i] = 0;


		// Common.getSetup is called before populating, so any setup it loads, such as Common.UNIT
		// used in the quantity labels, is in place first.
		dbHelper = DatabaseHelper.getInstance(this);
        Common.getSetup(this);

        if (searchType == 4)     //create Shade data
            populateCreateShadeData();
        else
            populateSearchData();


	}

	/**
	 * Binds the layout views to fields, fills the can-count spinner, and wires the four action
	 * buttons.
	 */
	private void initWigets() {
		btnTint = (Button) findViewById(R.id.btnDispense);
		preDispenseLayout = (LinearLayout) findViewById(R.id.beforeDispenseLayout);


        btnPrice = (Button) findViewById(R.id.btnPrice);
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
        resultantTxt = (TextView)findViewById(R.id.resultantTxt);
        layoutRemarks = (LinearLayout) findViewById(R.id.layoutRemarks);
        btnEditShade = (Button)findViewById(R.id.btnEditshade);
        btnFillCans = (Button)findViewById(R.id.btnFillcans);
        layoutPrice =(LinearLayout)findViewById(R.id.layoutPrice);

		canInfotable = (TableLayout) findViewById(R.id.cantable);
        // The can-count spinner gets a fixed 1 to 10 list; its selection changes only the price
        // multiplier and the can count used for the stock check and the save.
        ArrayAdapter<String> canNoadapter=new ArrayAdapter<String>(this,R.layout.spinner_text,noofCAns);
        canNoadapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        dispenseCanNoSpnr.setAdapter(canNoadapter);

        // Tint flow: run the stock check, and only when it does not block, save history, lower
        // levels and confirm.
        btnTint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // checkCurrentLevel returns true when it has already shown the insufficient-stock
                // dialog, so false lets the dispense go ahead.
                if (!checkCurrentLevel()) {
                    // The current recipe is published through Common before saving, so other
                    // screens can read it.
                    Common.currentDispenseData = dispenseData;
                    SaveDispenseData();
                    // The confirmation dialog is shown whether or not SaveDispenseData succeeded;
                    // only a successful save also shows the "Saved to History" toast.
                    AlertDialog.Builder alertCancel = new AlertDialog.Builder(Manual_DispenseColorantActivity.this);
                    alertCancel.setTitle("Tint");
                    alertCancel.setMessage("Quantities Saved");
                    alertCancel.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {


                            // Pressing OK opens MainActivity; this screen is not finished here.
                            Intent intent = new Intent(Manual_DispenseColorantActivity.this, MainActivity.class);
                            startActivity(intent);

                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = alertCancel.create();
                    alert.show();

                }

            }
        });


        // Recomputes both price parts at click time so they match the current can size and
        // quantities.
        btnPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // CalculateBasePrice also updates the MRP field as a side effect, so it must run
                // before MRP is put into the intent.
                totalBaseprice = CalculateBasePrice();
                totalColorantPrice = CalculateColourantPrice();
                Intent intent=new Intent(Manual_DispenseColorantActivity.this,PriceActivity.class);
                intent.putExtra("totalBaseprice",totalBaseprice);
                intent.putExtra("totalColorantPrice",totalColorantPrice);
                intent.putExtra("MRP",MRP);
                startActivity(intent);
            }
        });

        // Hands the current recipe to the shade editor. TotalToDispense holds quantities already
        // scaled to the chosen can size, not the formulation quantities.
        btnEditShade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent=new Intent(Manual_DispenseColorantActivity.this,CreateshadeActivity.class);
                intent.putExtra("CallFromDispense",true);
                intent.putExtra("ProductName",dispenseData.Product);
                intent.putExtra("ShadeCard",dispenseData.SubProduct);
                intent.putExtra("ShadeName",dispenseData.ShadeName);
                intent.putExtra("ShadeCode",dispenseData.ShadeCode);
                intent.putExtra("Formulation",dispenseData.Formulation);
                // The size spinner position is passed along so the editor can bring it back;
                // populateCreateShadeData reads it from the "SelectedPacksizePosition" extra.
                intent.putExtra("FormulationPosition",spnrCanSize.getSelectedItemPosition());
                intent.putExtra("ColourantCode",dispenseData.ColourantCode);
                intent.putExtra("ColourantQty",dispenseData.TotalToDispense);
                intent.putExtra("BaseID",dispenseData.BaseID);
                startActivity(intent);
            }
        });

        // Opens the fill screen with the canister IDs in Cylno. After a failed stock check these
        // are only the short canisters; otherwise they are every canister in the recipe.
        btnFillCans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Manual_DispenseColorantActivity.this,Manual_FillColourantsActivity.class);
                // Drops the trailing comma; an empty Cylno is passed as it is, because substring
                // on it would fail.
                intent.putExtra("SelectedCanistors",Cylno.isEmpty() ? Cylno : Cylno.substring(0,Cylno.length()-1));
                startActivity(intent);
            }
        });

	}


    /**
     * Tallest button height, written by the post runnable in onCreate.
     */
    int largest ;

    /**
     * For each colourant, compares the amount needed for all cans with the stock above the
     * canister's minimum. Example: 30 per can × 3 cans = 90 needed; level 100 minus minimum 20
     * leaves 80; 90 > 80, so that colourant is listed. The method returns true, blocking, only
     * when something is short and no single need is above 100. If any need is above 100, no dialog
     * is shown and false is returned. It depends on TotalToDispense having been allocated by a
     * quantity calculation.
     */
    private boolean checkCurrentLevel() {
        String str="";
        boolean showError=false;
        // Spinner position is 0-based, so 1 is added to get the count shown to the user.
        int canCount = dispenseCanNoSpnr.getSelectedItemPosition()+1;
        dispenseData.CanNumber = canCount;
        Cylno="";
        // Cylno was cleared just above, so after this loop it lists only the canisters that failed
        // the check.
        for (int i = 0; i < dispenseData.ColourantCount; i++) {
            double currentLevel,maxMinLevel;
            currentLevel = fetchCurrentLevel(dispenseData.ColourantCylinderID[i]);
            maxMinLevel = fetchMaxMinLevel(dispenseData.ColourantCylinderID[i]);
            // maxMinLevel is reused to hold the usable amount: current level minus the canister's
            // minimum.
            maxMinLevel = currentLevel - maxMinLevel;
            if ((dispenseData.TotalToDispense[i] * canCount) > maxMinLevel) {
                str += dispenseData.ColourantCode[i] + ", ";
                Cylno += dispenseData.ColourantCylinderID[i]+",";
            }

            // The 100 limit applies to the total for all cans, not to one can.
            if ((dispenseData.TotalToDispense[i] * canCount) > 100) {
                showError=true;
            }

        }
        // Trims the trailing ", " so the message reads "A, B" rather than "A, B, ".
        if(str.endsWith(", "))str=str.substring(0, str.length()-2);

        if (str.length() > 0 && !showError) {

            AlertDialog.Builder alertCancel = new AlertDialog.Builder(this);
            alertCancel.setTitle("Spectrum");
            alertCancel.setMessage("Insufficient quantity in cans: " + str + "\n Dispense not possible . ");
            alertCancel.setNeutralButton("OK", null);
            AlertDialog alert = alertCancel.create();
            alert.show();
            return true;
        }

        // Returned both when all colourants are in stock and when a need above 100 suppressed the
        // dialog.
        return false;
    }

    /**
     * Returns the first column of the first row of the current-level query for the canister, or 0
     * if there are no rows. The cursor is closed on both paths.
     */
    private double fetchCurrentLevel(int CylinderID) {
        double d = 0;

        Cursor dsLevel = dbHelper.GetCurrentlevel(CylinderID);
        if (dsLevel.getCount() > 0) {
            dsLevel.moveToFirst();
            d = dsLevel.getDouble(0);
        }
        dsLevel.close();

        return d;
    }

    /**
     * Same shape as fetchCurrentLevel but reads column 1, the minimum level used by
     * checkCurrentLevel; it returns 0 when there are no rows, which makes the whole current level
     * usable.
     */
    private double fetchMaxMinLevel(int CylinderID) {
        double d = 0;

        Cursor dsLevel = dbHelper.GetMaxMinlevel(CylinderID);
        if (dsLevel.getCount() > 0) {
            dsLevel.moveToFirst();
            d = dsLevel.getDouble(1);
        }
        dsLevel.close();

        return d;
    }


    /**
     * Loads the shade row by search type and fills the header. It builds the can-size spinner with
     * a trailing custom entry, wires the size, count and custom-size listeners, packs the 16
     * colourant code/quantity pairs into dispenseData, and draws two colourant cells per table
     * row. Row columns used: 0 product, 1 shade card, 2 to 5 shade and base names and codes, 6 to
     * 37 the colourant pairs, 38 base ID, 39 formulation, 40 remarks.
     */
    private void populateSearchData() {
        Cursor ds = null;
        int id = getIntent().getIntExtra("id", 0);
        canInfotable.removeAllViews();
        // For standard shades the intent "id" is the shade ID and the custom ID is zeroed; the
        // history branch takes both IDs from separate extras.
        if(searchType==1||searchType==5 ){  // Standard shade history

            // The cursor is moved to its first row here so the remarks column can be read before
            // the shared getCount check below.
            ds = dbHelper.GetStandardShadeByID(id);
            dispenseData.ShadeID = getIntent().getIntExtra("id", 0);
            dispenseData.CustomShadeID = 0;
            ds.moveToFirst();
            // Remarks (column 40) are read only for standard shades, and the remarks layout is
            // shown only when that column is not null.
            if(ds.getString(40)!=null){
                layoutRemarks.setVisibility(View.VISIBLE);
                dispenseData.Remarks =ds.getString(40);
                dispRemarks.setText(ds.getString(40));
            }
        }
        else if(searchType==2){// Custom shade history
            // A custom shade sets only CustomShadeID, so the saved history links to the custom
            // record.
            ds = dbHelper.GetCustomShadeByID(id);
            dispenseData.ShadeID = 0;
            dispenseData.CustomShadeID =  getIntent().getIntExtra("id", 0);
        }
        else if(searchType==3){ // History
            // History entries keep the history row ID in HistoryID; the shade and custom-shade IDs
            // come from the extras the caller put in.
            ds = dbHelper.GetHistoryShadeByID(id);
            HistoryID =	getIntent().getIntExtra("id", 0);
            dispenseData.ShadeID = getIntent().getIntExtra("HistoryShadeID", 0);
            dispenseData.CustomShadeID = getIntent().getIntExtra("historyCustomShadeID", 0);
        }
        // With no row, only the "Data Not Found" toast is shown, and the spinners and table stay
        // empty.
        if (ds.getCount() > 0) {

            ds.moveToFirst();
            // These four values go both into dispenseData, for saving, and into the header text
            // views.
            dispenseData.ShadeName = ds.getString(2);
            dispenseData.ShadeCode = ds.getString(3);
            dispenseData.BaseName = ds.getString(4);
            dispenseData.BaseCode = ds.getString(5);



            // Product and shade card are read back from these views into dispenseData further
            // down.
            dispProductName.setText(ds.getString(0));
            dispShadecard.setText(ds.getString(1));
            dispShadeName.setText(dispenseData.ShadeName);
            dispShadeCode.setText(dispenseData.ShadeCode);
            dispBase.setText(dispenseData.BaseName);
            dispBaseCode.setText(dispenseData.BaseCode);

            int formulation;
            // A formulation of 0 or less falls back to 900. It is the divisor when quantities are
            // scaled: quantity / formulation × can size.
            if (ds.getInt(39) > 0)
                formulation = ds.getInt(39);
            else
                formulation = 900;

            // Can sizes are looked up by the base ID in column 38. Column 1 is the size ID, 2 the
            // size, 3 the description and 4 the unit ID, each stored at the cursor's row position.
            Cursor cs = dbHelper.GetCanSizesFromBase(ds.getInt(38));
            // One extra slot is kept for the "<Custom> ml" entry. Example: 3 rows give length 4,
            // with the custom entry at index 3.
            arrCanSizeID = new int[cs.getCount() + 1];
            arrCanSize = new int[cs.getCount() + 1];
            arrCanSizeUnitID = new int[cs.getCount()+1];
            arrCanSizeDescription = new String[cs.getCount() + 1];
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                while (cs.isAfterLast() == false) {
                    arrCanSizeID[cs.getPosition()] = cs.getInt(1);
                    arrCanSize[cs.getPosition()] = cs.getInt(2);
                    arrCanSizeUnitID[cs.getPosition()] = cs.getInt(4);
                    arrCanSizeDescription[cs.getPosition()] = cs.getString(3);
                    cs.moveToNext();

                }
            }

            // The description text must match the equalsIgnoreCase check in the size listener,
            // which is how the custom entry is told apart.
            arrCanSizeDescription[cs.getCount()] = "<Custom> ml";
            arrCanSize[cs.getCount()] = -1;
            cs.close();

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Manual_DispenseColorantActivity.this, android.R.layout.simple_spinner_item, arrCanSizeDescription);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spnrCanSize.setAdapter(adapter);
            // The listener is attached after this call. The spinner reports its initial selection
            // once laid out, and that first callback runs the first quantity and price
            // calculation.
            spnrCanSize.setSelection(0);
            final int form = formulation;

            // form is a final copy of the formulation so the listeners can capture it.
            spnrCanSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

                    // Picking the custom entry shows the size field and hides the price;
                    // quantities then come only from typed input.
                    if (arg0.getSelectedItem().toString().equalsIgnoreCase("<Custom> ml")) {
                        edtCustomCanSize.setVisibility(View.VISIBLE);
                        layoutPrice.setVisibility(View.GONE);
                    }
                    else {
                        // Choosing a listed size clears any custom text, which makes the text
                        // watcher skip its work because the string is empty, and then rescales and
                        // reprices.
                        edtCustomCanSize.setText("");
                        edtCustomCanSize.setVisibility(View.GONE);
                        layoutPrice.setVisibility(View.VISIBLE);
                        calculateColourantQty(form);
                        ViewPrice();
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Changing the can count only reprices; the per-can quantities stay as they are.
            dispenseCanNoSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ViewPrice();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Every non-empty edit rescales the quantities to the typed size in the same units as
            // the formulation.
            edtCustomCanSize.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().isEmpty()) {
                        // Integer.parseInt throws on text that is not a whole number, such as a
                        // decimal point or a value beyond int range.
                        int value = Integer.parseInt(s.toString());
                        calculateCustomColourantQty(value, form);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // Product and shade card are taken from the text views set above so the saved record
            // matches what is on screen.
            dispenseData.Product = dispProductName.getText().toString();
            dispenseData.SubProduct = dispShadecard.getText().toString();
            // The base ID is also the key for the base price lookup in CalculateBasePrice.
            dispenseData.BaseID = ds.getInt(38);
            dispenseData.Formulation = String.valueOf(formulation);

            String s ;
            // Sixteen slots match the 16 code/quantity column pairs read below.
            canQty = new double[16];
            double d, maxVal = 0;
            int ColourantCnt = 0;
            // Columns run in pairs (6,7), (8,9) … (36,37). i stops before 38, so exactly 16 pairs
            // are read.
            for (int i = 6; i < 38; i = i + 2) {
                // A pair is used only when the code is present and not empty and the quantity is
                // present, not empty and not "0"; skipped pairs leave no gap, because ColourantCnt
                // moves only on a used pair.
                if (ds.getString(i) != null) if (!ds.getString(i).equals("") && ds.getString(i + 1) != null)
                    if (!ds.getString(i + 1).equals("") && !ds.getString(i + 1).equals("0")) {

                        // The colourant lookup row supplies column 0 ID, 3 cylinder ID, 4 to 6
                        // red, green and blue, and 10 a dummy-cylinder flag read as true when
                        // greater than 0.
                        s = ds.getString(i);
                        dispenseData.ColourantCode[ColourantCnt] = s;

                        // If no colourant row is found, the code and quantity are still stored,
                        // but the ID, colour, cylinder and dummy flag at this index are not set
                        // here.
                        Cursor colourantInfo = dbHelper.GetRGBFromColourantCode(s);
                        if (colourantInfo.getCount() > 0) {
                            colourantInfo.moveToFirst();

                            dispenseData.ColourantColourRed[ColourantCnt] = colourantInfo.getInt(4);
                            dispenseData.ColourantColourGreen[ColourantCnt] = colourantInfo.getInt(5);
                            dispenseData.ColourantColourBlue[ColourantCnt] = colourantInfo.getInt(6);
                            dispenseData.ColourantCylinderID[ColourantCnt] = colourantInfo.getInt(3);
                            dispenseData.ColourantID[ColourantCnt] = colourantInfo.getInt(0);
                            // Every loaded colourant's canister is added, so before any stock
                            // check Fill Cans offers all of them.
                            Cylno += dispenseData.ColourantCylinderID[ColourantCnt]+",";

                            dispenseData.DummyCylinder[ColourantCnt] = colourantInfo.getInt(10) > 0;

                        }
                        colourantInfo.close();

                        // A "$" in the quantity text is removed before parsing. For example,
                        // "12.5$" becomes 12.5.
                        d = Double.parseDouble(ds.getString(i + 1).replace("$", ""));
                        canQty[ColourantCnt] = d;
                        dispenseData.ColourantQty[ColourantCnt] = d;
                        // maxVal tracks the largest quantity so each cylinder's fill can be scaled
                        // against it.
                        if (canQty[ColourantCnt] > maxVal) maxVal = canQty[ColourantCnt];
                        ColourantCnt += 1;
                    }
            }
            // From here on ColourantCount sets the length of every per-colourant array and loop.
            dispenseData.ColourantCount  = ColourantCnt;
            arrCanSizeDescription[cs.getCount()] = "<Custom> ml";
            arrCanSize[cs.getCount()] = -1;
            cs.close();
            // The view arrays are sized to the colourant count; their indices match
            // dispenseData's.
            cylinder = new DrawCylinder[dispenseData.ColourantCount];
            txtCanInfo = new TextView[dispenseData.ColourantCount];
            txtCanisterNo = new TextView[dispenseData.ColourantCount];
            canisterNo = new TextView[dispenseData.ColourantCount];

            boolean openNewRow = false;
            LinearLayout hLayout = null;
            // Cells are placed two per row. An even i starts a new row holding its cell; an odd i
            // adds the second cell and commits the row. Example with 3 colourants: row one holds 0
            // and 1, and row two holds only 2 and is added after the loop.
            for (int i = 0; i < dispenseData.ColourantCount; i++) {
                cylinder[i] = new DrawCylinder(this);
                // Canister IDs build up in the static Common.canNoArray and are cleared only when
                // the user leaves through back or the action bar.
                Common.canNoArray.add(dispenseData.ColourantCylinderID[i]);

                // Fill is relative to the largest quantity. Example: quantities 12 and 6 give 100
                // and 50. If every quantity were 0, maxVal would stay 0; the filter above drops
                // "0" text but not other text that parses to zero.
                cylinder[i].fillPercent = (int) ((canQty[i] / maxVal) * 100);

                cylinder[i].red = dispenseData.ColourantColourRed[i];
                cylinder[i].green = dispenseData.ColourantColourGreen[i];
                cylinder[i].blue = dispenseData.ColourantColourBlue[i];
                LinearLayout vLayout = new LinearLayout(this);
                vLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vLayout.setOrientation(LinearLayout.VERTICAL);
                vLayout.setGravity(Gravity.CENTER_VERTICAL);
                vLayout.setPadding(20, 5, 5, 5);

                LinearLayout vCanLayout = new LinearLayout(this);
                vCanLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vCanLayout.setOrientation(LinearLayout.HORIZONTAL);
                vCanLayout.setGravity(Gravity.CENTER_VERTICAL);




                // Fixed 100 × 250 pixel size for each cylinder view on this path; the create-shade
                // path uses a height of 200.
                cylinder[i].setLayoutParams(new LinearLayout.LayoutParams(100, 250));
                //****************txtCanName Text size
                Float fontSize = getResources().getDimension(R.dimen.dispenseQunantitySize);
                // Dividing the pixel dimension by the display density turns it back into a
                // density-independent number, because setTextSize treats its argument as scaled
                // pixels by default.
                Float scaleDensity = getResources().getDisplayMetrics().density / 1;
                Float textSize = fontSize / scaleDensity;

                txtCanName = new TextView[dispenseData.ColourantCount];
                txtCanName[i] = new TextView(this);
                txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanName[i].setText(dispenseData.ColourantCode[i]);
                txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanName[i].setTextSize(textSize);





                // The name array is created again and a second label is built; only this second
                // label is added to the cell below.
                txtCanName = new TextView[dispenseData.ColourantCount];
                txtCanName[i] = new TextView(this);
                txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanName[i].setText(dispenseData.ColourantCode[i]);
                txtCanName[i].setTextSize(textSize);

                // This label first reads "Canister no: " and is overwritten with "Qty: …" when
                // quantities are calculated.
                txtCanInfo[i] = new TextView(this);
                txtCanInfo[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanInfo[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanInfo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanInfo[i].setText("Canister no: ");
                txtCanInfo[i].setTextSize(textSize);

                vLayout.addView(txtCanName[i]);
                vLayout.addView(txtCanInfo[i]);


                // Shows the cylinder ID; checkCurrentLevel and the Fill Cans screen use the same
                // ID.
                txtCanisterNo[i] = new TextView(this);
                txtCanisterNo[i].setTextColor(getResources().getColor(R.color.textColor));
                txtCanisterNo[i].setGravity(Gravity.CENTER_HORIZONTAL);
                txtCanisterNo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtCanisterNo[i].setText(String.valueOf(dispenseData.ColourantCylinderID[i]));
                txtCanisterNo[i].setTextSize(textSize);
                vCanLayout.addView(txtCanisterNo[i]);

                vLayout.addView(vCanLayout);


                // i % 2 alternates the left and right cells; openNewRow records that a row was
                // started but not yet added.
                if (i % 2 == 0) {
                    openNewRow = true;
                    hLayout = new LinearLayout(this);
                    hLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2.0f));
                    hLayout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout vSinLayout = new LinearLayout(this);
                    vSinLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                    vSinLayout.setOrientation(LinearLayout.HORIZONTAL);

                    vSinLayout.addView(cylinder[i]);
                    vSinLayout.addView(vLayout);

                    hLayout.addView(vSinLayout);

                }
                else {
                    // Second cell of a pair: hLayout still refers to the row opened on the
                    // previous, even index.
                    LinearLayout vSinLayout = new LinearLayout(this);
                    vSinLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                    vSinLayout.setOrientation(LinearLayout.HORIZONTAL);
                    vSinLayout.addView(cylinder[i]);
                    vSinLayout.addView(vLayout);

                    hLayout.addView(vSinLayout);

                    // The row is added to the table only once it holds two cells; a lone last cell
                    // is handled after the loop.
                    canInfotable.addView(hLayout, new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    openNewRow = false;

                }

            }

            // Adds the last row when the count is odd, because the loop only commits rows on odd
            // indices.
            if (openNewRow)
                canInfotable.addView(hLayout, new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));


        }
        else{
            // Reached when the lookup returns no rows for the given ID.
            Toast toast = Toast.makeText(Manual_DispenseColorantActivity.this, " Data Not Found", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
        // Closes the shade cursor on both the found and not-found paths.
        ds.close();
    }

    /**
     * Builds the same screen as populateSearchData but takes every value from intent extras rather
     * than a database row. Colourants come from CC1..CC16 code strings and CQ1..CQ16 quantity
     * doubles, and the formulation comes as a numeric string. Remarks are hidden, and the size
     * spinner returns to the position the editor passed back.
     */
    private void populateCreateShadeData() {
        canInfotable.removeAllViews();
        layoutRemarks.setVisibility(View.GONE);
        // The same extra values feed both the header views and dispenseData.
        String shadeName = getIntent().getStringExtra("ShadeName");

        String shadeCode = getIntent().getStringExtra("ShadeCode");
        String baseName = getIntent().getStringExtra("Base");
        String baseCode = getIntent().getStringExtra("BaseCode");

        dispProductName.setText(getIntent().getStringExtra("ProductName"));
        dispShadecard.setText(getIntent().getStringExtra("ShadeCard"));
        dispShadeName.setText(shadeName);
        dispShadeCode.setText(shadeCode);
        dispBase.setText(baseName);
        dispBaseCode.setText(baseCode);


        dispenseData.BaseCode = getIntent().getStringExtra("BaseCode");
        dispenseData.BaseName = getIntent().getStringExtra("Base");
        dispenseData.ShadeCode = getIntent().getStringExtra("ShadeCode");
        dispenseData.ShadeName = getIntent().getStringExtra("ShadeName");
        dispenseData.ShadeEdit = getIntent().getStringExtra("Shadeedit");

        // Position restored from the shade editor; 0, the first listed size, when the extra is
        // absent.
        int formulationSpnnrSelectedPosition = getIntent().getIntExtra("SelectedPacksizePosition", 0);

        // Integer.parseInt throws if the "Formulation" extra is missing or not an integer; no 900
        // fallback is applied on this path.
        final int formulation = Integer.parseInt(getIntent().getStringExtra("Formulation"));
        int BaseID = getIntent().getIntExtra("BaseID", 0);


        // Same can-size loading as populateSearchData, keyed by the BaseID extra, with the custom
        // entry at the end.
        Cursor cs = dbHelper.GetCanSizesFromBase(BaseID);
        arrCanSizeID = new int[cs.getCount() + 1];
        arrCanSize = new int[cs.getCount() + 1];
        arrCanSizeUnitID = new int[cs.getCount()+1];
        arrCanSizeDescription = new String[cs.getCount() + 1];
        if (cs.getCount() > 0) {
            cs.moveToFirst();
            while (cs.isAfterLast() == false) {
                arrCanSizeID[cs.getPosition()] = cs.getInt(1);
                arrCanSize[cs.getPosition()] = cs.getInt(2);
                arrCanSizeUnitID[cs.getPosition()] = cs.getInt(4);
                arrCanSizeDescription[cs.getPosition()] = cs.getString(3);
                cs.moveToNext();

            }
        }
        // The custom slot's size is -1 and its ID stays 0.
        arrCanSizeDescription[cs.getCount()] = "<Custom> ml";
        arrCanSize[cs.getCount()] = -1;
        cs.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Manual_DispenseColorantActivity.this, R.layout.spinner_text, arrCanSizeDescription);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrCanSize.setAdapter(adapter);
        // The restored position is set before the listener is attached. The initial selection
        // callback then calculates quantities at that size, unless it is the custom entry.
        spnrCanSize.setSelection(formulationSpnnrSelectedPosition);

        // Unlike the search path, this listener does not toggle the price layout for the custom
        // entry.
        spnrCanSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

                // The string must match the description placed at the end of
                // arrCanSizeDescription.
                if (arg0.getSelectedItem().toString().equalsIgnoreCase("<Custom> ml")) {
                    edtCustomCanSize.setVisibility(View.VISIBLE);
                } else {
                    edtCustomCanSize.setText("");
                    edtCustomCanSize.setVisibility(View.GONE);
                    calculateColourantQty(formulation);
                    ViewPrice();

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Reprices whenever the can count changes.
        dispenseCanNoSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ViewPrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Scales to the typed size using the parsed formulation; empty text is ignored.
        edtCustomCanSize.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    int value = Integer.parseInt(s.toString());
                    calculateCustomColourantQty(value, formulation);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Product, shade card, base and formulation are stored for the history record and the
        // price lookups.
        dispenseData.Product = dispProductName.getText().toString();
        dispenseData.SubProduct = dispShadecard.getText().toString();
        dispenseData.BaseID     = BaseID;
        dispenseData.Formulation = String.valueOf(formulation);

        String s; double d, maxVal = 0;
        // Sixteen slots, one per possible CC/CQ extra pair.
        canQty = new double[16];
        // These arrays are sized with whatever ColourantCount already holds and are created again
        // below once the real count is known.
        cylinder = new DrawCylinder[dispenseData.ColourantCount];
        txtCanInfo = new TextView[dispenseData.ColourantCount];
        txtCanisterNo = new TextView[dispenseData.ColourantCount];
        canisterNo = new TextView[dispenseData.ColourantCount];


        // i counts extra keys and index counts colourants found, so gaps in the keys are packed.
        // Example: only CC1 and CC3 present gives index 0 and 1.
        int i = 0,index=0;
        // i is raised before the key is built, so the keys read are CC1 to CC16, not CC0 to CC15.
        while (i<16) {
            i++;
            // An absent code extra skips that key; its CQ quantity is then never read.
            s = getIntent().getStringExtra("CC" + i);
            if (s != null) {
                dispenseData.ColourantCode[index] = s;

                Cursor colourantInfo = dbHelper.GetRGBFromColourantCode(s);
                if (colourantInfo.getCount() > 0) {
                    colourantInfo.moveToFirst();

                    dispenseData.ColourantColourRed[index] = colourantInfo.getInt(4);
                    dispenseData.ColourantColourGreen[index] = colourantInfo.getInt(5);
                    dispenseData.ColourantColourBlue[index] = colourantInfo.getInt(6);
                    dispenseData.ColourantCylinderID[index] = colourantInfo.getInt(3);
                    dispenseData.ColourantID[index] = colourantInfo.getInt(0);
                    Cylno += dispenseData.ColourantCylinderID[index]+",";
                    dispenseData.DummyCylinder[index] = colourantInfo.getInt(10) > 0;

                }
                colourantInfo.close();

                // A missing quantity extra reads as 0.
                d = getIntent().getDoubleExtra("CQ" + i, 0);
                canQty[index] = d;
                dispenseData.ColourantQty[index] = d;
                if (canQty[index] > maxVal) maxVal = canQty[index];
                index+=1;
            }
        }
        // The packed count now sets every per-colourant loop that follows.
        dispenseData.ColourantCount  = index;
        // Created again with the real count so the layout loop below can index every colourant.
        cylinder = new DrawCylinder[dispenseData.ColourantCount];
        txtCanInfo = new TextView[dispenseData.ColourantCount];
        txtCanisterNo = new TextView[dispenseData.ColourantCount];
        canisterNo = new TextView[dispenseData.ColourantCount];

        boolean openNewRow = false;
        LinearLayout hLayout = null;
        // Same two-per-row layout as populateSearchData; i is reused from the extra loop and
        // restarts at 0.
        for (i = 0; i < dispenseData.ColourantCount; i++) {
            cylinder[i] = new DrawCylinder(this);
            Common.canNoArray.add(dispenseData.ColourantCylinderID[i]);

            // Fill percentage relative to the largest CQ value, for example 8 out of a largest of
            // 16 gives 50.
            cylinder[i].fillPercent = (int) ((canQty[i] / maxVal) * 100);

            cylinder[i].red = dispenseData.ColourantColourRed[i];
            cylinder[i].green = dispenseData.ColourantColourGreen[i];
            cylinder[i].blue = dispenseData.ColourantColourBlue[i];
            LinearLayout vLayout = new LinearLayout(this);
            // On this path the text column has a fixed height of 200 pixels to match the cylinder
            // height set below.
            vLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
            vLayout.setOrientation(LinearLayout.VERTICAL);
            vLayout.setGravity(Gravity.CENTER_VERTICAL);
            vLayout.setPadding(20, 5, 5, 5);

            LinearLayout vCanLayout = new LinearLayout(this);
            vCanLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            vCanLayout.setOrientation(LinearLayout.HORIZONTAL);
            vCanLayout.setGravity(Gravity.CENTER_VERTICAL);




            // 100 × 200 pixels, shorter than the 250 used on the search path.
            cylinder[i].setLayoutParams(new LinearLayout.LayoutParams(100, 200));
            //****************txtCanName Text size
            Float fontSize = getResources().getDimension(R.dimen.dispenseQunantitySize);
            Float scaleDensity = getResources().getDisplayMetrics().density / 1;
            Float textSize = fontSize / scaleDensity;

            txtCanName = new TextView[dispenseData.ColourantCount];
            txtCanName[i] = new TextView(this);
            txtCanName[i].setTextColor(getResources().getColor(R.color.textColor));
            txtCanName[i].setGravity(Gravity.CENTER_HORIZONTAL);
            txtCanName[i].setText(dispenseData.ColourantCode[i]);
            txtCanName[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtCanName[i].setTextSize(textSize);



            // As on the search path, the second label built here is the one added to the cell.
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

            vLayout.addView(txtCanName[i]);
            vLayout.addView(txtCanInfo[i]);


            txtCanisterNo[i] = new TextView(this);
            txtCanisterNo[i].setTextColor(getResources().getColor(R.color.textColor));
            txtCanisterNo[i].setGravity(Gravity.CENTER_HORIZONTAL);
            txtCanisterNo[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtCanisterNo[i].setText(String.valueOf(dispenseData.ColourantCylinderID[i]));
            txtCanisterNo[i].setTextSize(textSize);
            vCanLayout.addView(txtCanisterNo[i]);

            vLayout.addView(vCanLayout);


            // Even index starts a row; odd index finishes and commits it.
            if (i % 2 == 0) {
                openNewRow = true;
                hLayout = new LinearLayout(this);
                hLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,2.0f));
                hLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout vSinLayout = new LinearLayout(this);
                vSinLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                vSinLayout.setOrientation(LinearLayout.HORIZONTAL);

                vSinLayout.addView(cylinder[i]);
                vSinLayout.addView(vLayout);

                hLayout.addView(vSinLayout);

            }
            else {
                LinearLayout vSinLayout = new LinearLayout(this);
                vSinLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                vSinLayout.setOrientation(LinearLayout.HORIZONTAL);
                vSinLayout.addView(cylinder[i]);
                vSinLayout.addView(vLayout);

                hLayout.addView(vSinLayout);

                // Commits a two-cell row.
                canInfotable.addView(hLayout, new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                openNewRow = false;

            }

        }

        // Adds the unfinished last row when the colourant count is odd.
        if (openNewRow)
            canInfotable.addView(hLayout, new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));


    }

    /**
     * Scales each colourant to the selected listed size: quantity / formulation × can size.
     * Example: 45 at formulation 900 into a 1000 can gives 45 / 900 × 1000 = 50.0, shown as "Qty:
     * 50.0" plus Common.UNIT. It allocates the TotalToDispense, QtyToDispense and QtyDispensed
     * arrays that the stock check, the custom-size path and the save rely on, and it rebuilds
     * Common.canQuantityArray.
     */
    private void calculateColourantQty(int formula) {

        String dispenseQty;
        noCalibrationList = "";
        // Reads all four parallel arrays at the current spinner position; the listeners call this
        // only for listed sizes, never for the custom slot with size -1.
        dispenseData.CanSizeID   = arrCanSizeID[spnrCanSize.getSelectedItemPosition()];
        dispenseData.CanUnitID   = arrCanSizeUnitID[spnrCanSize.getSelectedItemPosition()];
        dispenseData.CanSize     = arrCanSize[spnrCanSize.getSelectedItemPosition()];
        canSizeParam = String.valueOf(arrCanSizeDescription[spnrCanSize.getSelectedItemPosition()]);


        // One decimal place at most; for example 12.345 formats as 12.3 and 50.0 as 50.
        DecimalFormat df = new DecimalFormat("##.#");


        // New arrays on every call, so stale values from an earlier size never survive.
        dispenseData.TotalToDispense = new double[dispenseData.ColourantCount];
        dispenseData.QtyToDispense = new double[dispenseData.ColourantCount];
        dispenseData.QtyDispensed = new double[dispenseData.ColourantCount];

        // pulseArray is reset to 16 zeros on each recalculation.
        pulseArray = new int[16];
        for (int i = 0; i < pulseArray.length; i++)
            pulseArray[i] = 0;
        // Cleared first so the shared list holds exactly one rounded quantity per colourant, in
        // recipe order.
        Common.canQuantityArray.clear();
        for (int i = 0; i < dispenseData.ColourantCount; i++) {

            // canQty holds formulation-strength amounts; dividing by the formulation and
            // multiplying by the can size gives the amount for one can.
            double dispenseQuantity = (canQty[i] / formula) * dispenseData.CanSize;
            // Remembered so SaveDispenseData scales with the same formulation.
            f = formula;
            dispenseQty = df.format(dispenseQuantity) + Common.UNIT;

            // The rounded value goes into the shared list; TotalToDispense keeps the unrounded
            // one.
            Common.canQuantityArray.add(Double.parseDouble(df.format(dispenseQuantity)));
            // A failure setting a label is logged and the loop goes on, so the dispense values
            // below are still stored.
            try {

                txtCanInfo[i].setText("Qty: " + dispenseQty);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The exact per-can amount, used later for stock checks, pricing and the editor
            // hand-off.
            dispenseData.TotalToDispense[i] = dispenseQuantity;
            dispenseData.QtyDispensed[i] = 0;
            dispenseData.QtyToDispense[i] = 0;
        }

    }

    /**
     * Scales to a typed custom size with the same formula as calculateColourantQty. Example: 45 at
     * formulation 900 into 500 gives 25.0. It sets CanSizeID and CanUnitID to 0, which the base
     * price lookup then uses. It allocates only TotalToDispense, so it relies on QtyDispensed and
     * QtyToDispense from an earlier standard-size calculation.
     */
    private void calculateCustomColourantQty(int dispenseSize, int formula) {

        String dispenseQty;
        noCalibrationList = "";
        // The size text is built from the typed number plus Common.UNIT.
        canSizeParam = String.valueOf(dispenseSize) + Common.UNIT;

        DecimalFormat df = new DecimalFormat("##.#");
        // 0 marks a size not taken from the can-size table.
        dispenseData.CanSizeID = 0;
        dispenseData.CanUnitID = 0;
        dispenseData.CanSize = dispenseSize;


        // The count comes from the label array, which populate sized to ColourantCount.
        dispenseData.TotalToDispense = new double[txtCanInfo.length];
        for (int i = 0; i < txtCanInfo.length; i++) {

            // Same scaling as the standard path, with the typed size in place of the table size.
            double dispenseQuantity = (canQty[i] / formula) * dispenseSize;

            f = formula;
            dispenseQty = df.format(dispenseQuantity) + Common.UNIT;
            // The label shows only the quantity here, without the "Qty: " prefix used for listed
            // sizes.
            try {

                txtCanInfo[i].setText(dispenseQty);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispenseData.TotalToDispense[i] = dispenseQuantity;
            dispenseData.QtyDispensed[i] = 0;
            dispenseData.QtyToDispense[i] = 0;
        }
    }

    /**
     * Looks up the base pack price for the current base and can size. Column 0 is the pack price,
     * 1 a tax percent, 2 the MRP flag. The result is pack price × (1 + tax / 100); for example 500
     * with 18 gives 590. With no row it returns 0 and leaves MRP unchanged.
     */
    private double CalculateBasePrice(){
    	double basePrice=0, packPrice,sGST;
    	// CanSizeID is 0 for a custom size, so the lookup uses size ID 0 in that case.
    	Cursor dsPrice= dbHelper.GetBasePrice(dispenseData.BaseID, dispenseData.CanSizeID);
    	if(dsPrice.getCount()>0){
    		dsPrice.moveToFirst();
    		packPrice=dsPrice.getDouble(0);
    		sGST=dsPrice.getDouble(1);
            // Stored in the field read by the Price button handler.
            MRP = dsPrice.getInt(2);
    		// Adds the tax percentage onto the pack price.
    		basePrice = packPrice + ((sGST*packPrice)/100);
    		System.out.println("basePrice : "+basePrice);
    	}
    	dsPrice.close();
      	return basePrice;
    }

    /**
     * Sums a price for each colourant: price per kg × (1 + percent / 100) / 1000 × quantity per
     * can. Example: 2000 per kg with 18 percent gives 2360; 2360 / 1000 × 50 = 118. A colourant
     * with no price row shows a toast, adds nothing, and the others are still summed.
     */
    private double CalculateColourantPrice(){
    	double totalColorantPrice=0,colorantPriceperKg,colorantPriceperPack,sGST,mRP;
    	Cursor dsPrice = null;

    	for (int i = 0; i < dispenseData.ColourantCount; i++) {
	    	// The previous colourant's cursor is closed before the variable is reassigned.
	    	if (dsPrice != null) dsPrice.close();
	    	dsPrice = dbHelper.GetColourantPrice(dispenseData.ColourantID[i]);
        
	    	// One toast is shown for each colourant that has no price row.
	    	if(dsPrice.getCount()==0)
	    	{
	            Toast toast = Toast.makeText(Manual_DispenseColorantActivity.this, "Price of some colorants is not present. Price cannot be calculated.", Toast.LENGTH_LONG);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	    	}
	    	else
	    	{
	    		dsPrice.moveToFirst();
                colorantPriceperKg=dsPrice.getDouble(0);
	    		// The use-MRP setting is read again for every priced colourant; a value of 1 drops
	    		// the percentage term to 0.
	    		Cursor dsShade= dbHelper.GetUseMRP();
	    		dsShade.moveToFirst();
	    		useMRP =	dsShade.getInt(0);
	    		dsShade.close();
	    		// useMRP is also kept in its field, so the last value read stays there after the
	    		// loop.
	    		if(useMRP==1){
                    colorantPriceperPack=0;
	    		}
	    		else{
                    colorantPriceperPack =dsPrice.getDouble(1);
	    		}
                // Despite its name, sGST holds column 1 turned from a percent into a fraction, for
                // example 18 becomes 0.18.
                sGST =colorantPriceperPack/100;
                mRP  =colorantPriceperKg *(1 + sGST);
	    			// Dividing by 1000 turns the per-kg price into a price per unit of quantity;
	    			// with 1000 such units to a kg, as in the example above, this gives the
	    			// per-unit figure.
	    			totalColorantPrice = totalColorantPrice + mRP / 1000 * dispenseData.TotalToDispense[i];
	    		
	    	}
    	}
    	System.out.println("TotalcolourantPrice"+totalColorantPrice);
    	// Closes the last cursor; it stays null when there are no colourants.
    	if (dsPrice != null) dsPrice.close();
    	return totalColorantPrice;
    }
    
    /**
     * Shows the total price for all selected cans: base price + colourant price + GST on the base
     * price, times the can count, rounded to a whole number and prefixed with the currency code.
     * Example: base 590, colourants 118, GST 5 percent gives 29.5 extra, 737.5 per can, and 1475
     * for 2 cans.
     */
    public void ViewPrice(){
        // Refreshed from the spinner so the base price matches the selected size; the custom slot
        // gives ID 0.
        dispenseData.CanSizeID   = arrCanSizeID[spnrCanSize.getSelectedItemPosition()];
        double basePrice,	colourantPrice ;
        basePrice      = CalculateBasePrice();
        colourantPrice = CalculateColourantPrice();
        double totalAmount = basePrice + colourantPrice;
        // sgst holds the base price again; the GST percentage below is applied to it alone, not to
        // the colourant part.
        double sgst        = CalculateBasePrice();
        colourantPrice     = CalculateColourantPrice();
        // Column 0 of the GST query is the percentage as text; Float.parseFloat throws if it is
        // not a number.
        Cursor currencyShade = dbHelper.GetGST();
        currencyShade.moveToFirst();
        String sGST=currencyShade.getString(0);
        currencyShade.close();
        // The GST amount passes through float, so it carries float rather than double precision.
        double gst = Float.parseFloat(String.valueOf((Float.parseFloat(sGST)*sgst)/100));
        totalAmount =totalAmount+gst;
        Cursor dscurrency = dbHelper.GetCurrency();
        dscurrency.moveToFirst();
        String currencyCode = dscurrency.getString(0)+" ";
        dscurrency.close();
        // The can-count spinner's text is "1" to "10", so this multiplies the per-can total by the
        // chosen count.
        double actualTotalAmount =totalAmount*(Integer.parseInt(dispenseCanNoSpnr.getSelectedItem().toString()));
        Log.e("price", String.valueOf(actualTotalAmount));
        // Math.round gives a whole number, so any fraction in the total is rounded away, never
        // shown.
        txtPrice.setText(currencyCode+String.valueOf(Math.round(actualTotalAmount)));
    }

	/**
	 * The shared Common lists are cleared before finishing so the next dispense screen does not
	 * inherit this screen's canister numbers and quantities.
	 */
	@Override
	public void onBackPressed() {
        Common.canNoArray.clear();
        Common.canQuantityArray.clear();
        finish();
	}

	/**
	 * Every menu item, including the home arrow, is handled as back: clear the shared lists and
	 * close.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Common.canNoArray.clear();
        Common.canQuantityArray.clear();
        finish();
		return true;
	}

    /**
     * Writes a history row from dispenseData. Only on success does it lower each used canister's
     * level by the per-can amount, with the can count passed alongside. All 16 colourant code and
     * quantity slots are copied whether or not they are used. The saved quantities are the
     * formulation-strength values from canQty, not the scaled amounts.
     */
    private void SaveDispenseData() {
        DatabaseHelper dbHandler = DatabaseHelper.getInstance(Manual_DispenseColorantActivity.this);
        //Save dispense details to DB
        History history = new History();
        // Exactly one of ShadeID and CustomShadeID is non-zero on the standard and custom paths;
        // the history path takes both from extras.
        history.setShadeID(dispenseData.ShadeID);
        history.setCustomShadeID(dispenseData.CustomShadeID);
        history.setCanSizeID(dispenseData.CanSizeID);
        history.setCanUnitID(dispenseData.CanUnitID);
        history.setCanNumber(String.valueOf(dispenseData.CanNumber));
        history.setProduct(dispenseData.Product);
        history.setSubProduct(dispenseData.SubProduct);
        history.setShade(dispenseData.ShadeName);
        history.setShadeCode(dispenseData.ShadeCode);
        // Customer fields and both keys are saved as empty strings on this screen.
        history.setCustomerName("");
        history.setCustomerPhoneNo("");
        history.setKey1("");
        history.setKey2("");
        history.setCanSize(dispenseData.CanSize);
        history.setBaseID(dispenseData.BaseID);
        history.setFormulation(dispenseData.Formulation);
        // The unit ID is fixed at 1, separate from CanUnitID above.
        history.setUnitID(1);

        history.setShadeedit(dispenseData.ShadeEdit);
        // Indices 0 to 15 are read directly, so the ColourantCode array must have at least 16
        // entries.
        history.setColourant1Code(dispenseData.ColourantCode[0]);
        history.setColourant2Code(dispenseData.ColourantCode[1]);
        history.setColourant3Code(dispenseData.ColourantCode[2]);
        history.setColourant4Code(dispenseData.ColourantCode[3]);
        history.setColourant5Code(dispenseData.ColourantCode[4]);
        history.setColourant6Code(dispenseData.ColourantCode[5]);
        history.setColourant7Code(dispenseData.ColourantCode[6]);
        history.setColourant8Code(dispenseData.ColourantCode[7]);
        history.setColourant9Code(dispenseData.ColourantCode[8]);
        history.setColourant10Code(dispenseData.ColourantCode[9]);
        history.setColourant11Code(dispenseData.ColourantCode[10]);
        history.setColourant12Code(dispenseData.ColourantCode[11]);
        history.setColourant13Code(dispenseData.ColourantCode[12]);
        history.setColourant14Code(dispenseData.ColourantCode[13]);
        history.setColourant15Code(dispenseData.ColourantCode[14]);
        history.setColourant16Code(dispenseData.ColourantCode[15]);
        // Quantity slots follow the code slots one to one; unused ones hold whatever DispenseData
        // holds there.
        history.setColourant1Qty(dispenseData.ColourantQty[0]);
        history.setColourant2Qty(dispenseData.ColourantQty[1]);
        history.setColourant3Qty(dispenseData.ColourantQty[2]);
        history.setColourant4Qty(dispenseData.ColourantQty[3]);
        history.setColourant5Qty(dispenseData.ColourantQty[4]);
        history.setColourant6Qty(dispenseData.ColourantQty[5]);
        history.setColourant7Qty(dispenseData.ColourantQty[6]);
        history.setColourant8Qty(dispenseData.ColourantQty[7]);
        history.setColourant9Qty(dispenseData.ColourantQty[8]);
        history.setColourant10Qty(dispenseData.ColourantQty[9]);
        history.setColourant11Qty(dispenseData.ColourantQty[10]);
        history.setColourant12Qty(dispenseData.ColourantQty[11]);
        history.setColourant13Qty(dispenseData.ColourantQty[12]);
        history.setColourant14Qty(dispenseData.ColourantQty[13]);
        history.setColourant15Qty(dispenseData.ColourantQty[14]);
        history.setColourant16Qty(dispenseData.ColourantQty[15]);
        // A random UUID is stored with each saved record.
        history.setCommunicationGUID(UUID.randomUUID().toString());
        // When the save fails, no toast is shown and no canister level is changed.
        if (dbHandler.SaveDispenseHistory(history)) {
            Toast.makeText(this, "Saved to History",
                Toast.LENGTH_SHORT).show();

            dataSaved = true;
            double[] QtyDispensed = new double[16];
            for (int i = 0; i < dispenseData.ColourantCount; i++) {

                // Repeats the scaling from the last calculation using f: formulation quantity /
                // formulation × can size, the amount for one can. For a custom size, CanSize is
                // the typed value.
                QtyDispensed[i] = ((canQty[i] / f) * dispenseData.CanSize) ;
            }
            


            for (int i = 0; i < dispenseData.ColourantCount; i++) {

                // Levels are updated by colourant code with the per-can quantity and the can
                // count; how the count is applied is left to UpdateCurrentlevel.
                dbHandler.UpdateCurrentlevel(dispenseData.ColourantCode[i], QtyDispensed[i],dispenseData.CanNumber);

            }
        }


    }
}
