/*
 * Builds one search screen whose panels and Search button behaviour depend on the integer mode
 * that onCreate reads from the launching intent. loadInitialSetup binds the views and shows the
 * panel for that mode. It also fills the spinners and suggestion lists from DatabaseHelper and
 * registers every listener. The Search button switches between a form state and a result state by
 * testing which layouts are visible, and on the way into the result state it calls a populate
 * method. Each populate method reads a DatabaseHelper cursor, turns rows into models in a static
 * list, hands that list to a new RecyclerView adapter and closes the cursor. Spinner listeners
 * store the chosen names and ids in fields so that later lookups, such as the shade code
 * suggestions, can use them.
 */
package app.spectrum.com;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.spectrum.com.Adapter.ShadeSearchByCodeAdapter;
import app.spectrum.com.Adapter.ShadeSearchCustomeAdapter;
import app.spectrum.com.Adapter.ShadeSearchHistory;
import app.spectrum.com.Adapter.StanderdShadeSearchAdapter;
import app.spectrum.com.model.History;
import app.spectrum.com.model.ShadeSearchByCodeModel;
import app.spectrum.com.model.ShadeSearchByCustomModel;
import app.spectrum.com.model.ShadeSearchHistooryModel;
import app.spectrum.com.model.StanderedShadeSearchModel;
import app.spectrum.com.model.Subproduct;

import cn.pedant.SweetAlert.SweetAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Search screen with four modes chosen by the "ShadeSearch" extra: 1 standard (shade card, then
 * product, then shade name or code), 2 shade code, 3 custom (customer name, phone, custom shade
 * name or code), and 4 history (date range and text). The lists are static, so they belong to
 * the class and are replaced each time loadInitialSetup runs.
 */
public class ShadeSearchActivity extends AppCompatActivity {
    TextView txtHistory;
    LinearLayout layoutButtons;
    StanderedShadeSearchModel shadeSearchModel;
    /**
     * arrName and arrPhonNo are rebuilt by getCustomerName with one entry per customer row, in
     * cursor order, and back the two autocomplete fields of the custom panel.
     */
    ArrayList<String> arrayBaseCode, arrPhonNo, arrName;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Each adapter is rebuilt whenever its mode's list is refilled, and the RecyclerView shows
     * only the adapter set last, so showing new results means swapping adapters rather than
     * notifying an old one.
     */
    private RecyclerView.Adapter adapter, adapterShadeSearchHistory, adapterShadeSearchCustom, adapterShadeSearchByShadeCode;
    private static ArrayList<StanderedShadeSearchModel> arrayShadeSearch;
    private static ArrayList<ShadeSearchHistooryModel> arrayShadeSearchHistory;
    private static ArrayList<ShadeSearchByCodeModel> arrayShadeSearchByCode;
    private static ArrayList<ShadeSearchByCustomModel> arrayShadeSearchCustome;
    Spinner spnrStandardShadeCard, spnrStandardProduct;
    Spinner spnrCustomShadeName, spnrCustomShadeCode;
    AutoCompleteTextView editCustomCustomerName, editCustomPhone;
    AutoCompleteTextView autoStandardShadeName, autoStandardShadecode;
    /**
     * Search mode taken from the "ShadeSearch" extra and fixed for the life of the activity; the
     * panel setup, the Search button and the Clear button all branch on it being 1, 2, 3 or 4.
     */
    int byProduct;

    EditText editHistorySearch;
    View separatorView;
    TextView fromDateTxt, toDateTxt;
    Button btnClearAll, btnReset, btnSearch;
    /**
     * Query strings for the history search, built by Common's date picker helpers and kept apart
     * from the day-month-year text shown in fromDateTxt and toDateTxt; both stay null until a date
     * is picked and return to null after a clear.
     */
    String fromDate, toDate;
    DatePickerDialog datePickerDialog;
    TableLayout tblContent1;
    RadioGroup rgpSearchType;
    int widthPixel;
    LinearLayout selectionLayout, linearStandard, linearCustom, linearHistory, tablecontentLayout, layoutShadecard, layoutProduct,
            layoutShadecode, layoutShadename, layoutShadecodes;
    /**
     * Ids looked up when a shade card and then a product are picked; GetShadecodes takes both, so
     * the suggestion lists depend on the card being chosen before the product.
     */
    int SubProductId, ProductId;
    String Product, SubProduct;
    /**
     * Shade code entry for mode 2, with suggestions from the cached Common.arrayshadecode; the
     * Search button needs at least three non-blank characters in it.
     */
    AutoCompleteTextView edtStandardShadeCodes;
    /**
     * Refinement box shown only in the result state of modes 1 and 2; its keyboard search action
     * reruns the mode's query with this text added.
     */
    AutoCompleteTextView autoCompleteTextViewSearch;

    /**
     * Wraps the base context with ViewPump before the activity uses it, so views inflated by this
     * screen pass through ViewPump's interceptors.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * The theme is set before setContentView so the inflated layout uses it. The mode must be read
     * before loadInitialSetup, which picks panels from it; a missing extra gives 0, and then the
     * standard, custom and history panels all stay hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_shadesearch);
        widthPixel = getResources().getDisplayMetrics().widthPixels;

        // Enables the home button with a custom back icon; a tap on it reaches
        // onOptionsItemSelected, which closes the screen.
        ActionBar actionBar = ShadeSearchActivity.this.getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);

        byProduct = getIntent().getExtras().getInt("ShadeSearch");
        loadInitialSetup();
        // Common.getSetup runs only after every view, adapter and listener above has been set up.
        Common.getSetup(ShadeSearchActivity.this);
    }

    /**
     * Runs the standard query from the two standard spinners and the two standard text fields and
     * shows the rows. The result area and separator are made visible before the input check, so
     * the Search button's visibility tests see the result state even when only the warning toast
     * appears. Position 0 of each spinner is the placeholder, so the query is refused only when
     * both spinners sit on it and both text fields are empty.
     */
    private void populateStandardSearch() {
        tablecontentLayout.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        Float dpsize = getResources().getDimension(R.dimen.Listtextsize) / getResources().getDisplayMetrics().density;
        if (spnrStandardShadeCard.getSelectedItemPosition() == 0 && spnrStandardProduct.getSelectedItemPosition() == 0 && autoStandardShadeName.getText().toString().equalsIgnoreCase("") && autoStandardShadecode.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(ShadeSearchActivity.this, " Please make a selection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
            // Single quotes in typed text are doubled before they reach the helper, so it's
            // becomes it''s, the SQL form of a quote inside a string literal; spinner values are
            // passed as shown, including the placeholder text when a spinner is still at position
            // 0.
            Cursor cursor = databaseHelper.GetStandardShadeSearch(spnrStandardShadeCard.getSelectedItem().toString(), spnrStandardProduct.getSelectedItem().toString(), autoStandardShadeName.getText().toString().replace("'", "''"), autoStandardShadecode.getText().toString().replace("'", "''"));
            int RowCount = cursor.getCount();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // The inner for loop reads every row and advances once per row, so afterwards
                    // the cursor is past the last row and the do-while ends after a single round.
                    // Columns map as 0 id, 1 base name, 2 base code, 3 product, 4 shade card, 5
                    // shade name, 6 shade code, 7 remarks.
                    do {
                        for (int j = 0; j < cursor.getCount(); j++) {
                            shadeSearchModel = new StanderedShadeSearchModel();
                            shadeSearchModel.setBaseName(cursor.getString(1));
                            shadeSearchModel.setBaseCode(cursor.getString(2));
                            shadeSearchModel.setProductName(cursor.getString(3));
                            shadeSearchModel.setShadeCard(cursor.getString(4));
                            shadeSearchModel.setShadeName(cursor.getString(5));
                            shadeSearchModel.setShadeCode(cursor.getString(6));
                            shadeSearchModel.setRemarks(cursor.getString(7));
                            shadeSearchModel.setShadeID(cursor.getInt(0));
                            Log.v("sid", String.valueOf(cursor.getInt(0)));
                            // The Search button clears arrayShadeSearch before calling this
                            // method, so after the loop the list holds only this query's rows.
                            arrayShadeSearch.add(shadeSearchModel);
                            cursor.moveToNext();
                        }
                        Log.d("BaseName=======", String.valueOf(arrayBaseCode));
                    } while (!cursor.isAfterLast());
                }
                adapter = new StanderdShadeSearchAdapter(ShadeSearchActivity.this, arrayShadeSearch);
                recyclerView.setAdapter(adapter);

            } else {
                Toast.makeText(ShadeSearchActivity.this, " Data Not found with matching search criteria", Toast.LENGTH_SHORT).show();
            }
            // The cursor is closed on both the found and the not-found path.
            cursor.close();
        }
    }

    /**
     * Runs the custom shade query from customer name, phone and the two custom spinners. It is
     * refused only when both text fields are empty and both spinners sit at position 0. The
     * emptiness test does not trim, but the values sent are trimmed, so a name of only spaces
     * passes the check and is sent as an empty string.
     */
    private void populateCustomSearch() {
        Cursor cursor;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
        tablecontentLayout.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        Float dpsize = getResources().getDimension(R.dimen.Listtextsize) / getResources().getDisplayMetrics().density;
        if (editCustomCustomerName.getText().toString().isEmpty() && editCustomPhone.getText().toString().isEmpty() && spnrCustomShadeName.getSelectedItemPosition() == 0 && spnrCustomShadeCode.getSelectedItemPosition() == 0) {
            Toast toast = Toast.makeText(ShadeSearchActivity.this, " Please make a selection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            cursor = databaseHelper.getCustomSearch(editCustomCustomerName.getText().toString().replace("'", "''").trim(),
                    editCustomPhone.getText().toString().replace("'", "''").trim(),
                    spnrCustomShadeName.getSelectedItem().toString(),
                    spnrCustomShadeCode.getSelectedItem().toString());
            int RowCount = cursor.getCount();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    do {
                        for (int j = 0; j < cursor.getCount(); j++) {
                            ShadeSearchByCustomModel shadeSearchByCustomModel = new ShadeSearchByCustomModel();
                            shadeSearchByCustomModel.setBaseName(cursor.getString(0));
                            shadeSearchByCustomModel.setBaseCode(cursor.getString(1));
                            shadeSearchByCustomModel.setShadeName(cursor.getString(2));
                            shadeSearchByCustomModel.setShadeCode(cursor.getString(3));
                            shadeSearchByCustomModel.setProduct(cursor.getString(4));
                            shadeSearchByCustomModel.setSub_Product(cursor.getString(5));
                            shadeSearchByCustomModel.setCustomerName(cursor.getString(6));
                            // Common.customerName and Common.customerPhoneNo are overwritten for
                            // every row, so after the loop they hold the values of the last row
                            // read.
                            Common.customerName = cursor.getString(6);
                            shadeSearchByCustomModel.setPhonenNo(cursor.getString(7));
                            Common.customerPhoneNo = cursor.getString(7);
                            shadeSearchByCustomModel.setComment(cursor.getString(8));
                            shadeSearchByCustomModel.setKey2(cursor.getString(9));
                            shadeSearchByCustomModel.setShadeID(cursor.getInt(10));
                            // Column order differs from the standard query: here the shade id is
                            // column 10, after base name, base code, shade name, shade code,
                            // product, sub product, customer name, phone, comment and Key2 in
                            // columns 0 to 9.
                            arrayShadeSearchCustome.add(shadeSearchByCustomModel);
                            cursor.moveToNext();
                        }
                    } while (!cursor.isAfterLast());
                }
                // Like the standard search, this list is cleared by the Search button before the
                // call, so each run shows only its own rows.
                adapterShadeSearchCustom = new ShadeSearchCustomeAdapter(ShadeSearchActivity.this, arrayShadeSearchCustome);
                recyclerView.setAdapter(adapterShadeSearchCustom);
            } else {
                Toast toast = Toast.makeText(ShadeSearchActivity.this, " Data Not found with matching search criteria", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
            cursor.close();
        }
    }

    /**
     * Queries history between fromDate and toDate, filtered by the history search text with quotes
     * doubled. Both dates are passed even when no date was picked, so either may be null. Any rows
     * already in tblContent1 are removed first.
     */
    private void populateHistorySearch() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
        tablecontentLayout.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        tblContent1.removeAllViews();
        Float dpsize = getResources().getDimension(R.dimen.Listtextsize) / getResources().getDisplayMetrics().density;

        // The cursor is final so the confirm listener can still read it after this method returns.
        // populateResult closes it, as do the no-row and cancel paths below.
        final Cursor c = databaseHelper.GetHistoryShadeSearch(fromDate, toDate, editHistorySearch.getText().toString().replace("'", "''"));
        if (c.getCount() > 0) {

            // Above 200 rows a warning dialog must be confirmed before the list is built; with 200
            // rows or fewer the list is built at once. Confirm passes the same cursor to
            // populateResult, and cancelling only closes the cursor, leaving the list as it was.
            if (c.getCount() > 200) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(ShadeSearchActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Warning")
                        .setContentText("Only the first 200 records are displayed. Enter search parameters to narrow down the selection.")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                populateResult(c);
                            }
                        });
                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        c.close();
                    }
                });
                pDialog.show();
            } else {
                populateResult(c);
            }
        } else {
            // With no matching rows only a toast is shown, and the cursor is closed here because
            // populateResult is never reached.
            Toast toast = Toast.makeText(ShadeSearchActivity.this, " Data Not found with matching search criteria", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            c.close();
        }

    }

    /**
     * Empties arrayShadeSearchHistory and reads every row into a history model added to it, then
     * sets a new adapter and closes the cursor, so the caller must not use the cursor afterwards.
     * The stored date is parsed with Common.StringToDate and shown in the format of
     * Common.dateDisplay.
     */
    private void populateResult(Cursor c) {
        arrayShadeSearchHistory.clear();
        // Callers pass only cursors with rows, but if it were empty, moveToFirst would leave it
        // after the last row, the do-while would be skipped and an empty list would be shown.
        c.moveToFirst();
        if (!c.isAfterLast()) {
            do {
                History history = new History();
                // History reads all of its own fields from the cursor's current row, so the
                // History object must be filled before any getter below is used.
                history.populateFromCursor(c);

                String GUID = history.getCommunicationGUID();

                int Status = history.getCommunicationStatus();

                int Count = history.getCommunicationCount();

                ShadeSearchHistooryModel shadeSearchHistooryModel = new ShadeSearchHistooryModel();
                shadeSearchHistooryModel.setBaseName(history.getBase());
                shadeSearchHistooryModel.setBaseCode(history.getBaseCode());
                shadeSearchHistooryModel.setDate(Common.dateDisplay.format(Common.StringToDate(history.getHistoryDate())));
                shadeSearchHistooryModel.setCaneNo(history.getCanNumber());
                // Can size is stored as text, produced by String.valueOf from the value History
                // returns.
                shadeSearchHistooryModel.setCanVol(String.valueOf(history.getCanSize()));
                shadeSearchHistooryModel.setProduct(history.getProduct());
                shadeSearchHistooryModel.setSubProduct(history.getSubProduct());
                shadeSearchHistooryModel.setShadeName(history.getShade());
                shadeSearchHistooryModel.setShadeCode(history.getShadeCode());
                shadeSearchHistooryModel.setCustomerName(history.getCustomerName());
                shadeSearchHistooryModel.setPhoneNo(history.getCustomerPhoneNo());
                // History's Key1 is shown as the comment; Key2 is kept under its own name.
                shadeSearchHistooryModel.setComment(history.getKey1());
                shadeSearchHistooryModel.setKey2(history.getKey2());
                shadeSearchHistooryModel.setShadeedit(history.getShadeedit());
                shadeSearchHistooryModel.setShadeID(history.getShadeID());
                // CustomShadeID is read straight from the cursor by column name instead of through
                // History, so the history query has to return a column with exactly that name.
                shadeSearchHistooryModel.setCustomShadeID(c.getInt(c.getColumnIndex("CustomShadeID")));
                shadeSearchHistooryModel.setHistoryid(history.getHistoryID());
                arrayShadeSearchHistory.add(shadeSearchHistooryModel);
                c.moveToNext();
            } while (!c.isAfterLast());
        }

        // A fresh adapter is set each time, so the RecyclerView always shows the list just
        // rebuilt.
        adapterShadeSearchHistory = new ShadeSearchHistory(ShadeSearchActivity.this, arrayShadeSearchHistory);
        recyclerView.setAdapter(adapterShadeSearchHistory);
        c.close();
    }

    /**
     * Only result codes 400 and 1000 are acted on; either one is handed on to this screen's caller
     * with setResult before finishing. Any other code, including a normal OK or cancel, leaves
     * this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 400) {
            setResult(resultCode);
            finish();
        }
        if (resultCode == 1000) {
            setResult(resultCode);
            finish();
        }
    }


    /**
     * Finishes without calling setResult, so unless a result was set earlier the caller receives
     * the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Binds every view, replaces all four static lists and shows the panel that byProduct selects.
     * It also fills the shade card spinner, the custom spinners and the three suggestion sources
     * from the database, and registers every click and selection listener. It must run after
     * setContentView and after byProduct has been read, since both the views and the branches
     * below depend on them.
     */
    private void loadInitialSetup() {
        // initialize ui

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnClearAll = (Button) findViewById(R.id.btnClear);
        fromDateTxt = (TextView) findViewById(R.id.datePickerFromDate);
        toDateTxt = (TextView) findViewById(R.id.datePickerToDate);
        txtHistory = (TextView) findViewById(R.id.txtSearch);
        selectionLayout = (LinearLayout) findViewById(R.id.selectionLayout);
        linearStandard = (LinearLayout) findViewById(R.id.standardSearchLayout);
        linearCustom = (LinearLayout) findViewById(R.id.customSearchLayout);
        linearHistory = (LinearLayout) findViewById(R.id.historysearchLayout);
        tablecontentLayout = (LinearLayout) findViewById(R.id.tablecontenLayout);

        rgpSearchType = (RadioGroup) findViewById(R.id.rgpSelection);
        spnrStandardShadeCard = (Spinner) findViewById(R.id.spinnerStandardShadeCard);
        spnrStandardProduct = (Spinner) findViewById(R.id.spinnerStandardProduct);
        spnrCustomShadeName = (Spinner) findViewById(R.id.spinnerCustomShadeName);
        spnrCustomShadeCode = (Spinner) findViewById(R.id.spinnerCustomShadeCode);
        autoStandardShadeName = (AutoCompleteTextView) findViewById(R.id.autoStandardShadeName);
        autoStandardShadecode = (AutoCompleteTextView) findViewById(R.id.autoStandardShadeCode);
        separatorView = (View) findViewById(R.id.separatorView);
        editCustomCustomerName = (AutoCompleteTextView) findViewById(R.id.editCustomCustomerName);
        editCustomPhone = (AutoCompleteTextView) findViewById(R.id.editCustomPhoneNumber);
        editHistorySearch = (EditText) findViewById(R.id.editHistorySearch);
        tblContent1 = (TableLayout) findViewById(R.id.tblContent1);
        btnReset = (Button) findViewById(R.id.btnReset);
        layoutButtons = (LinearLayout) findViewById(R.id.layoutbuttons);
        layoutShadecard = (LinearLayout) findViewById(R.id.layoutshadecard);
        layoutProduct = (LinearLayout) findViewById(R.id.layoutproduct);
        layoutShadecode = (LinearLayout) findViewById(R.id.layoutshadecode);
        layoutShadename = (LinearLayout) findViewById(R.id.layoutshadename);
        layoutShadecodes = (LinearLayout) findViewById(R.id.layoutShadecode);

        edtStandardShadeCodes = (AutoCompleteTextView) findViewById(R.id.edtStandardShadeCodes);
        autoCompleteTextViewSearch = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewSearch);

        // Every search panel starts hidden, and the mode branch below then shows only the panel
        // for that mode.
        linearStandard.setVisibility(View.GONE);
        linearCustom.setVisibility(View.GONE);
        linearHistory.setVisibility(View.GONE);
        editHistorySearch.setVisibility(View.GONE);
        txtHistory.setVisibility(View.GONE);
        btnReset.setVisibility(View.GONE);
        // The layout manager and item animator must be set before any populate method assigns an
        // adapter.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ShadeSearchActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // New lists replace any left by an earlier instance, because static fields outlive a
        // single activity.
        arrayShadeSearch = new ArrayList<StanderedShadeSearchModel>();
        arrayShadeSearchHistory = new ArrayList<ShadeSearchHistooryModel>();
        arrayShadeSearchByCode = new ArrayList<ShadeSearchByCodeModel>();
        arrayShadeSearchCustome = new ArrayList<ShadeSearchByCustomModel>();


        // Mode 1 starts with only the shade card row; the product row, the name and code rows and
        // the button row appear step by step from the spinner listeners registered below.
        if (byProduct == 1) {
            linearStandard.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.GONE);
            layoutProduct.setVisibility(View.GONE);
            layoutShadename.setVisibility(View.GONE);
            layoutShadecode.setVisibility(View.GONE);
            layoutShadecodes.setVisibility(View.GONE);
            linearCustom.setVisibility(View.GONE);
        } else if (byProduct == 2) {
            layoutShadecodes.setVisibility(View.VISIBLE);
            linearStandard.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
            linearCustom.setVisibility(View.GONE);
        } else if (byProduct == 3) {
            linearCustom.setVisibility(View.VISIBLE);
            linearStandard.setVisibility(View.GONE);
            linearHistory.setVisibility(View.GONE);
            layoutShadecodes.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
        } else if (byProduct == 4) {
            linearHistory.setVisibility(View.VISIBLE);
            linearStandard.setVisibility(View.GONE);
            linearCustom.setVisibility(View.GONE);
            layoutShadecodes.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
        }


        fromDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                // The picker always opens on today's date, not on the last pick. monthOfYear is
                // zero-based, so choosing day 5 in month index 2 shows as 5-3- followed by the
                // year.
                datePickerDialog = new DatePickerDialog(ShadeSearchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The start of the range uses dateFromDatePicker and the end uses
                                // dateEndDatePicker, so the two query strings come from different
                                // helpers even for the same day.
                                fromDate = Common.dateFromDatePicker(view);
                                fromDateTxt.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        toDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                datePickerDialog = new DatePickerDialog(ShadeSearchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                toDate = Common.dateEndDatePicker(view);
                                toDateTxt.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // The Search button works as a toggle. No state flag is kept; each press tests which
        // layouts are visible. Result area gone with the form shown means run the search, and
        // result area shown with the form gone means go back to the form. The label and refinement
        // box are reset first, and the standard and custom lists are cleared, so each branch
        // starts from a blank list.
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnSearch.setText("Search");
                autoCompleteTextViewSearch.setVisibility(View.GONE);
                autoCompleteTextViewSearch.setText("");
                arrayShadeSearch.clear();
                arrayShadeSearchCustome.clear();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when it is currently taking text, using the window
                // of the pressed button.
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                }
                int selectedId = rgpSearchType.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                int idx = rgpSearchType.indexOfChild(radioButton);
                if (byProduct == 1) {
                    // First press in mode 1: hides the form and the selection layout, relabels the
                    // button RESET, runs the standard search and shows the refinement box.
                    if (tablecontentLayout.getVisibility() == View.GONE && linearStandard.getVisibility() == View.VISIBLE) {
                        btnSearch.setText("RESET");
                        btnClearAll.setVisibility(View.GONE);
                        selectionLayout.setVisibility(View.GONE);
                        linearStandard.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        populateStandardSearch();
                        autoCompleteTextViewSearch.setVisibility(View.VISIBLE);
                        autoCompleteTextViewSearch.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                autoCompleteTextViewSearch.getText().toString().equals("");
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // The keyboard search action reruns the standard query with the current
                        // filters plus the box's text and replaces the list, returning true to
                        // consume the action. An empty box gets an error and returns false. Text
                        // of only spaces is not empty in the first test, so it is sent to the
                        // query.
                        autoCompleteTextViewSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                                DatabaseHelper databaseHelper;
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    if (!autoCompleteTextViewSearch.getText().toString().equals("")) {
                                        arrayShadeSearch.clear();
                                        String Searchtext = autoCompleteTextViewSearch.getText().toString().replace("'", "''");
                                        String Shadecard = spnrStandardShadeCard.getSelectedItem().toString().replace("'", "''");
                                        String Product = spnrStandardProduct.getSelectedItem().toString().replace("'", "''");
                                        String Shadename = autoStandardShadeName.getText().toString().replace("'", "''");
                                        String Shadecode = autoStandardShadecode.getText().toString().replace("'", "''");
                                        databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
                                        Cursor cursor = databaseHelper.GetSearchFromStandardSearch(Searchtext, Shadecard, Product, Shadename, Shadecode);
                                        int RowCount = cursor.getCount();
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            if (!cursor.isAfterLast()) {
                                                do {
                                                    for (int j = 0; j < cursor.getCount(); j++) {
                                                        shadeSearchModel = new StanderedShadeSearchModel();
                                                        shadeSearchModel.setBaseName(cursor.getString(1));
                                                        shadeSearchModel.setBaseCode(cursor.getString(2));
                                                        shadeSearchModel.setProductName(cursor.getString(3));
                                                        shadeSearchModel.setShadeCard(cursor.getString(4));
                                                        shadeSearchModel.setShadeName(cursor.getString(5));
                                                        shadeSearchModel.setShadeCode(cursor.getString(6));
                                                        shadeSearchModel.setRemarks(cursor.getString(7));
                                                        shadeSearchModel.setShadeID(cursor.getInt(0));
                                                        Log.v("sid", String.valueOf(cursor.getInt(0)));
                                                        arrayShadeSearch.add(shadeSearchModel);
                                                        cursor.moveToNext();
                                                    }
                                                } while (!cursor.isAfterLast());
                                            }
                                            adapter = new StanderdShadeSearchAdapter(ShadeSearchActivity.this, arrayShadeSearch);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            Toast.makeText(ShadeSearchActivity.this, " Data Not found with matching search criteria", Toast.LENGTH_SHORT).show();
                                        }
                                        cursor.close();
                                        InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        // toggleSoftInput flips the keyboard's current visibility.
                                        imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                        return true;
                                    } else {
                                        if (autoCompleteTextViewSearch.getText().toString().trim().equals("")) {
                                            autoCompleteTextViewSearch.setError("Enter text");
                                            autoCompleteTextViewSearch.requestFocus();
                                            return false;
                                        }
                                    }
                                }
                                return false;
                            }
                        });

                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && linearStandard.getVisibility() == View.GONE) {
                        tablecontentLayout.setVisibility(View.GONE);
                        linearStandard.setVisibility(View.VISIBLE);
                        layoutButtons.setVisibility(View.GONE);
                        btnReset.setVisibility(View.GONE);
                        layoutProduct.setVisibility(View.GONE);
                        layoutShadecode.setVisibility(View.GONE);
                        layoutShadename.setVisibility(View.GONE);
                        spnrStandardShadeCard.setClickable(true);
                        spnrStandardShadeCard.setEnabled(true);
                        spnrStandardShadeCard.setSelection(0);
                        spnrStandardShadeCard.setBackgroundResource(R.color.White);
                        separatorView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && linearStandard.getVisibility() == View.VISIBLE) {
                        populateStandardSearch();
                        btnClearAll.setVisibility(View.GONE);
                        selectionLayout.setVisibility(View.GONE);
                        linearStandard.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                //Shade code
                if (byProduct == 2) {
                    // The shade code needs at least three characters after trimming; "ab " trims
                    // to "ab", length 2, and gets only the toast, so the form stays up and the
                    // result area stays hidden because populateShadeCodeSearch is not called.
                    if (tablecontentLayout.getVisibility() == View.GONE && layoutShadecodes.getVisibility() == View.VISIBLE) {
                        if (edtStandardShadeCodes.getText().toString().trim().length() >= 3) {
                            btnSearch.setText("RESET");
                            btnClearAll.setVisibility(View.GONE);
                            selectionLayout.setVisibility(View.GONE);
                            linearStandard.setVisibility(View.GONE);
                            layoutShadecodes.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            populateShadeCodeSearch();
                            autoCompleteTextViewSearch.setVisibility(View.VISIBLE);
                            autoCompleteTextViewSearch.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    autoCompleteTextViewSearch.getText().toString().equals("");
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            // In mode 2 the refinement action sends the box's text together with
                            // the typed shade code to GetSearchbyShadeCode, and rebuilds
                            // arrayShadeSearchByCode with the same column order as
                            // populateShadeCodeSearch.
                            autoCompleteTextViewSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                                    DatabaseHelper databaseHelper1;
                                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                        if (!autoCompleteTextViewSearch.getText().toString().equals("")) {
                                            arrayShadeSearchByCode.clear();
                                            String Searchtext = autoCompleteTextViewSearch.getText().toString().replace("'", "''");
                                            String Sahadecodes = edtStandardShadeCodes.getText().toString().replace("'", "''");
                                            databaseHelper1 = DatabaseHelper.getInstance(ShadeSearchActivity.this);
                                            Cursor cursor1 = databaseHelper1.GetSearchbyShadeCode(Searchtext, Sahadecodes);
                                            int RowCount = cursor1.getCount();
                                            if (cursor1.getCount() > 0) {
                                                cursor1.moveToFirst();
                                                if (!cursor1.isAfterLast()) {
                                                    do {
                                                        for (int j = 0; j < cursor1.getCount(); j++) {
                                                            ShadeSearchByCodeModel shadeSearchByCodeModel = new ShadeSearchByCodeModel();
                                                            shadeSearchByCodeModel.setBaseName(cursor1.getString(1));
                                                            shadeSearchByCodeModel.setBaseCode(cursor1.getString(2));
                                                            shadeSearchByCodeModel.setProductName(cursor1.getString(3));
                                                            shadeSearchByCodeModel.setShadeCard(cursor1.getString(4));
                                                            shadeSearchByCodeModel.setShadeName(cursor1.getString(5));
                                                            shadeSearchByCodeModel.setShadeCode(cursor1.getString(6));
                                                            shadeSearchByCodeModel.setRemarks(cursor1.getString(7));
                                                            shadeSearchByCodeModel.setShadeID(cursor1.getInt(0));
                                                            arrayShadeSearchByCode.add(shadeSearchByCodeModel);
                                                            cursor1.moveToNext();
                                                        }
                                                    } while (!cursor1.isAfterLast());
                                                }
                                                adapterShadeSearchByShadeCode = new ShadeSearchByCodeAdapter(ShadeSearchActivity.this, arrayShadeSearchByCode);
                                                recyclerView.setAdapter(adapterShadeSearchByShadeCode);
                                            } else {
                                                Toast.makeText(ShadeSearchActivity.this, " Data Not found with matching search criteria", Toast.LENGTH_SHORT).show();
                                            }
                                            cursor1.close();
                                            InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                            return true;
                                        } else {
                                            if (autoCompleteTextViewSearch.getText().toString().trim().equals("")) {
                                                autoCompleteTextViewSearch.setError("Enter text");
                                                autoCompleteTextViewSearch.requestFocus();
                                                return false;
                                            }
                                        }
                                    }
                                    return false;
                                }
                            });
                        } else {
                            Toast toast = Toast.makeText(ShadeSearchActivity.this, "You must enter atleast three characters to proceed", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && layoutShadecodes.getVisibility() == View.GONE) {
                        layoutButtons.setVisibility(View.VISIBLE);
                        layoutShadecodes.setVisibility(View.VISIBLE);
                        separatorView.setVisibility(View.GONE);
                        linearStandard.setVisibility(View.GONE);
                        tablecontentLayout.setVisibility(View.GONE);
                        btnClearAll.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        edtStandardShadeCodes.setText("");
                    }
                }
                //Customer
                if (byProduct == 3) {
                    // First press in mode 3: runs the custom search and hides the form;
                    // populateCustomSearch itself makes the result area visible.
                    if (tablecontentLayout.getVisibility() == View.GONE && linearCustom.getVisibility() == View.VISIBLE) {
                        populateCustomSearch();
                        btnClearAll.setVisibility(View.GONE);
                        selectionLayout.setVisibility(View.GONE);
                        linearCustom.setVisibility(View.GONE);
                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && linearCustom.getVisibility() == View.GONE) {
                        populateCustomSearch();
                        btnClearAll.setVisibility(View.VISIBLE);
                        selectionLayout.setVisibility(View.GONE);
                        linearCustom.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        editCustomCustomerName.setText("");
                        editCustomPhone.setText("");
                        spnrCustomShadeCode.setSelection(0);
                        spnrCustomShadeName.setSelection(0);
                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && linearCustom.getVisibility() == View.VISIBLE) {
                        populateCustomSearch();
                        btnClearAll.setVisibility(View.GONE);
                        selectionLayout.setVisibility(View.GONE);
                        linearCustom.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                }
                //History
                if (byProduct == 4) {
                    // History follows the same three-state pattern as mode 3. Going back to the
                    // form clears both dates to null and their shown text, but keeps the history
                    // search text.
                    if (tablecontentLayout.getVisibility() == View.GONE && linearHistory.getVisibility() == View.VISIBLE) {
                        populateHistorySearch();
                        btnClearAll.setVisibility(View.GONE);
                        selectionLayout.setVisibility(View.GONE);
                        linearHistory.setVisibility(View.GONE);
                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && linearHistory.getVisibility() == View.GONE) {
                        populateHistorySearch();
                        btnClearAll.setVisibility(View.VISIBLE);
                        selectionLayout.setVisibility(View.GONE);
                        linearHistory.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        fromDateTxt.setText("");
                        toDateTxt.setText("");
                        fromDate = null;
                        toDate = null;
                    } else if (tablecontentLayout.getVisibility() == View.VISIBLE && linearHistory.getVisibility() == View.VISIBLE) {
                        populateHistorySearch();
                        btnClearAll.setVisibility(View.GONE);
                        selectionLayout.setVisibility(View.GONE);
                        linearHistory.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

            }

        });

        // Acts only in the step where a shade card is chosen but no product yet, that is, with the
        // product row shown and the button row hidden. It hides the product row and unlocks the
        // card spinner at its placeholder. Setting position 0 reaches the card listener with pos
        // 0, which does nothing.
        btnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (layoutProduct.getVisibility() == View.VISIBLE && layoutButtons.getVisibility() == View.GONE) {
                    layoutProduct.setVisibility(View.GONE);
                    spnrStandardShadeCard.setBackgroundResource(R.color.White);
                    spnrStandardShadeCard.setEnabled(true);
                    spnrStandardShadeCard.setClickable(true);
                    spnrStandardShadeCard.setSelection(0);
                    spnrStandardShadeCard.setSelection(0);
                    btnReset.setVisibility(View.GONE);
                }
            }

        });
        //Sub Product
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
        Cursor cursor = databaseHelper.GetShadeCard();
        String cardsp[];
        if (cursor.getCount() > 0) {
            // Position 0 holds the placeholder and each shade card row follows from index 1, so n
            // rows need an array of n + 1; for example, 3 rows fill indexes 1 to 3. With no rows
            // the spinner holds only the placeholder.
            cardsp = new String[cursor.getCount() + 1];
            cardsp[0] = "  -- Select option --  ";
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int i = 1;
                do {

                    Subproduct shadeCard = new Subproduct();
                    // Each row is read through Subproduct, and only its sub product name goes into
                    // the spinner.
                    shadeCard.populateFromCursor(cursor);
                    cardsp[i] = (shadeCard.getSubProduct());
                    i++;

                } while (cursor.moveToNext());
            }
        } else {
            cardsp = new String[]{"  -- Select option --  "};
        }
        cursor.close();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ShadeSearchActivity.this, R.layout.spinner_text, cardsp);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrStandardShadeCard.setAdapter(dataAdapter);

        // The card listener is attached only in mode 1 and only while the placeholder is selected,
        // which holds right after setAdapter; in the other modes the card spinner gets no
        // listener.
        if (spnrStandardShadeCard.getSelectedItem().toString().equals("  -- Select option --  ") && byProduct == 1) {
            layoutProduct.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.GONE);
            layoutShadecode.setVisibility(View.GONE);
            layoutShadename.setVisibility(View.GONE);
            spnrStandardShadeCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A real card locks the card spinner, unlocks the product spinner and shows
                    // the product row and Reset; the card's id is then looked up and its products
                    // loaded into the product spinner.
                    if (pos != 0) {
                        layoutProduct.setVisibility(View.VISIBLE);
                        SubProduct = parent.getItemAtPosition(pos).toString();
                        btnReset.setVisibility(View.VISIBLE);
                        spnrStandardShadeCard.setClickable(false);
                        spnrStandardShadeCard.setEnabled(false);
                        spnrStandardProduct.setClickable(true);
                        spnrStandardProduct.setEnabled(true);
                        spnrStandardProduct.setBackgroundResource(R.color.White);
                        spnrStandardShadeCard.setBackgroundResource(R.color.DarkGray);
                        // With several matching rows the loop keeps the last id; with none,
                        // SubProductId keeps its earlier value, which is 0 until first set.
                        Cursor cursorSubproductId = databaseHelper.GetSubproductId(SubProduct);
                        cursorSubproductId.moveToFirst();
                        if (!cursorSubproductId.isAfterLast()) {
                            do {
                                SubProductId = cursorSubproductId.getInt(0);
                            } while (cursorSubproductId.moveToNext());
                        }
                        cursorSubproductId.close();
                        //to set spnrProdutItems
                        String cardsp[];
                        Cursor cursorProductId = databaseHelper.GetProductIds(SubProductId);
                        if (cursorProductId.getCount() > 0) {
                            cardsp = new String[cursorProductId.getCount() + 1];
                            cardsp[0] = "  -- Select option --  ";
                            cursorProductId.moveToFirst();
                            if (!cursorProductId.isAfterLast()) {
                                int i = 1;
                                do {

                                    cardsp[i] = (cursorProductId.getString(0));
                                    i++;

                                } while (cursorProductId.moveToNext());

                            }
                            // The placeholder is sorted with the product names. Its two leading
                            // spaces sort below any letter or digit, so with names such as Alpha
                            // and Beta it stays at index 0, where the pos != 0 checks expect it.
                            Arrays.sort(cardsp);
                        } else {
                            cardsp = new String[]{"  -- Select option --  "};
                        }
                        cursorProductId.close();
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ShadeSearchActivity.this, R.layout.spinner_text, cardsp);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        spnrStandardProduct.setAdapter(dataAdapter);

                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (spnrStandardShadeCard.getSelectedItem().toString().equals("  -- Select option --  ") && byProduct == 1) {
            layoutProduct.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.GONE);
            layoutShadecode.setVisibility(View.GONE);
            layoutShadename.setVisibility(View.GONE);
        }

        // Picking a real product locks the product spinner, shows the name and code rows and the
        // buttons, hides Reset, clears both text fields and loads suggestions for the current
        // SubProductId and ProductId pair.
        spnrStandardProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    layoutButtons.setVisibility(View.VISIBLE);
                    layoutShadename.setVisibility(View.VISIBLE);
                    layoutShadecode.setVisibility(View.VISIBLE);
                    btnReset.setVisibility(View.GONE);
                    spnrStandardProduct.setEnabled(false);
                    btnClearAll.setVisibility(View.VISIBLE);
                    spnrStandardProduct.setClickable(false);
                    autoStandardShadecode.setText("");
                    autoStandardShadeName.setText("");
                    spnrStandardProduct.setBackgroundResource(R.color.DarkGray);
                    Product = parent.getItemAtPosition(pos).toString();
                    // Same rule as the card lookup: the last matching row wins, and with no row
                    // ProductId keeps its earlier value.
                    Cursor cursorProductId = databaseHelper.GetProductId(Product);
                    cursorProductId.moveToFirst();
                    if (!cursorProductId.isAfterLast()) {
                        do {
                            ProductId = cursorProductId.getInt(0);
                        } while (cursorProductId.moveToNext());
                    }
                    cursorProductId.close();
                    //to set auto shade name and auto shade code
                    Cursor cursorShadecode = databaseHelper.GetShadecodes(SubProductId, ProductId);
                    cursorShadecode.moveToFirst();
                    // Both arrays are sized to the row count, with column 0 as the code and column
                    // 1 as the name. Only the names are sorted, so afterwards the two arrays no
                    // longer pair by index; each one feeds its own autocomplete adapter.
                    String[] Shadecodes = new String[cursorShadecode.getCount()];
                    String[] ShadeCodeName = new String[cursorShadecode.getCount()];
                    if (!cursorShadecode.isAfterLast()) {
                        int i = 0;
                        do {
                            Shadecodes[i] = cursorShadecode.getString(0);
                            ShadeCodeName[i] = cursorShadecode.getString(1);
                            i++;
                        } while (cursorShadecode.moveToNext());
                    }
                    cursorShadecode.close();
                    Arrays.sort(ShadeCodeName);
                    ArrayAdapter baseNameAdaptor = new ArrayAdapter(ShadeSearchActivity.this, android.R.layout.simple_dropdown_item_1line, ShadeCodeName);
                    autoStandardShadeName.setAdapter(baseNameAdaptor);
                    ArrayAdapter shadeAdaptor = new ArrayAdapter(ShadeSearchActivity.this, android.R.layout.simple_dropdown_item_1line, Shadecodes);
                    autoStandardShadecode.setAdapter(shadeAdaptor);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //Custom Spinner
        ArrayAdapter<String> dataAdapterShadeName = new ArrayAdapter<String>(this, R.layout.spinner_text, Common.arrayCustomShadename);
        // The custom spinners take their entries straight from Common's arrays;
        // populateCustomSearch and the clear action treat position 0 as no choice.
        dataAdapterShadeName.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrCustomShadeName.setAdapter(dataAdapterShadeName);

        ArrayAdapter<String> dataAdapterShadeCode = new ArrayAdapter<String>(this, R.layout.spinner_text, Common.arrayCustomShadeCode);
        dataAdapterShadeCode.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrCustomShadeCode.setAdapter(dataAdapterShadeCode);

        // Shade codes are cached in the static Common.arrayshadecode and loaded only when it is
        // null or empty, so later screens reuse the cache; a query with no rows leaves a
        // zero-length array, and the load is tried again next time.
        if (Common.arrayshadecode == null || Common.arrayshadecode.length == 0) {
            Cursor c3 = databaseHelper.GetShadecodes();
            Common.arrayshadecode = new String[c3.getCount()];
            if (c3.getCount() > 0) {
                c3.moveToFirst();
                int i = 0;
                do {
                    Common.arrayshadecode[i] = c3.getString(0);
                    i++;
                } while (c3.moveToNext());
            }
            c3.close();
        }
        ArrayAdapter shadecodeAdaptor = new ArrayAdapter(ShadeSearchActivity.this, android.R.layout.simple_dropdown_item_1line, Common.arrayshadecode);
        edtStandardShadeCodes.setAdapter(shadecodeAdaptor);

        // Clear resets only the inputs of the current mode and leaves the shown results and panel
        // visibility as they are.
        btnClearAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (byProduct == 1) {
                    clearStandardSearchData();
                }
                if (byProduct == 2) {
                    clearShadecodesData();
                }
                if (byProduct == 3) {
                    clearCustomSearchData();
                }
                if (byProduct == 4) {
                    clearHistorySearchData();
                }
            }

        });
        // Checks the first radio button so that getCheckedRadioButtonId has a value when Search is
        // pressed.
        rgpSearchType.check(rgpSearchType.getChildAt(0).getId());
//customer

        getCustomerName();
        // getCustomerName has to run before these adapters are built, since it creates arrName and
        // arrPhonNo; a threshold of 1 shows suggestions after the first typed character.
        ArrayAdapter<String> customerNameAdapter = new ArrayAdapter<String>(ShadeSearchActivity.this, R.layout.autocomplete_text, arrName);
        editCustomCustomerName.setThreshold(1);
        editCustomCustomerName.setAdapter(customerNameAdapter);


        ArrayAdapter<String> phoneNoadapter = new ArrayAdapter(ShadeSearchActivity.this, R.layout.autocomplete_text, arrPhonNo);
        editCustomPhone.setThreshold(1);
        editCustomPhone.setAdapter(phoneNoadapter);

    }

    /**
     * Builds new name and phone lists from columns 5 and 6 of every customer row, in cursor order;
     * repeated names or numbers are kept, and a cursor with no rows leaves both lists empty.
     */
    public void getCustomerName() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
        Cursor cursor = databaseHelper.GetCustomerName();
        arrName = new ArrayList<String>();
        arrPhonNo = new ArrayList<String>();
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                String CustomerName, PhoneNumber;
                CustomerName = cursor.getString(5);
                PhoneNumber = cursor.getString(6);
                arrName.add(CustomerName);
                arrPhonNo.add(PhoneNumber);
            } while (cursor.moveToNext());


        }
        cursor.close();

    }

    /**
     * Parses text in the pattern dd MMM yyyy hh:mm:ss, using the default locale, and rewrites the
     * date in the second pattern. Any exception from parsing or formatting is printed, and d2 is
     * then returned with the value it started with.
     */
    private String convertDate(String displayDate) {
        String dateFormat = "dd MMM yyyy hh:mm:ss";
        String d2 = "";

        try {
            Date date = new SimpleDateFormat(dateFormat).parse(displayDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z");
            d2 = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return d2;
    }

    /**
     * Returns to the product step while the chosen shade card stays locked: the product spinner
     * goes back to its placeholder and is unlocked, both text fields clear, and Reset reappears so
     * the card can be changed too.
     */
    private void clearStandardSearchData() {
        spnrStandardProduct.setSelection(0);
        autoStandardShadeName.setText("");
        autoStandardShadecode.setText("");
        spnrStandardProduct.setBackgroundResource(R.color.White);
        spnrStandardProduct.setEnabled(true);
        spnrStandardProduct.setClickable(true);
        layoutButtons.setVisibility(View.GONE);
        layoutShadename.setVisibility(View.GONE);
        layoutShadecode.setVisibility(View.GONE);
        layoutProduct.setVisibility(View.VISIBLE);
        btnReset.setVisibility(View.VISIBLE);
    }

    /**
     * Puts both custom spinners back at the placeholder and empties both text fields, which is
     * exactly the input populateCustomSearch refuses.
     */
    private void clearCustomSearchData() {
        spnrCustomShadeName.setSelection(0);
        spnrCustomShadeCode.setSelection(0);
        editCustomCustomerName.setText("");
        editCustomPhone.setText("");
    }

    /**
     * Empties the history text and the shown dates, and sets both query dates back to null, as
     * before any pick.
     */
    private void clearHistorySearchData() {
        editHistorySearch.setText("");
        fromDateTxt.setText("");
        toDateTxt.setText("");
        fromDate = null;
        toDate = null;
    }

    /**
     * Only the shade code text is cleared; the cached suggestion list stays set.
     */
    private void clearShadecodesData() {
        edtStandardShadeCodes.setText("");
    }

    /**
     * Any menu item, including the home button set up in onCreate, closes the screen and reports
     * the event as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Lists every shade whose code matches the typed text, using the standard query's column order
     * (0 id, then base name, base code, product, shade card, shade name, shade code, remarks). The
     * list is cleared here because the Search button does not clear this one. Unlike the other
     * populate methods, it leaves separatorView as it is.
     */
    public void populateShadeCodeSearch() {
        arrayShadeSearchByCode.clear();
        DatabaseHelper databaseHelper;
        Cursor cursor;
        tablecontentLayout.setVisibility(View.VISIBLE);
        Float dpsize = getResources().getDimension(R.dimen.Listtextsize) / getResources().getDisplayMetrics().density;
        databaseHelper = DatabaseHelper.getInstance(ShadeSearchActivity.this);
        cursor = databaseHelper.GetListbyShadeCode(edtStandardShadeCodes.getText().toString().replace("'", "''"));
        final int icount = cursor.getCount();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    // As in the other populate methods, the inner loop reads every row and leaves
                    // the cursor past the last one, so the do-while runs once.
                    for (int j = 0; j < cursor.getCount(); j++) {
                        ShadeSearchByCodeModel shadeSearchByCodeModel = new ShadeSearchByCodeModel();
                        shadeSearchByCodeModel.setBaseName(cursor.getString(1));
                        shadeSearchByCodeModel.setBaseCode(cursor.getString(2));
                        shadeSearchByCodeModel.setProductName(cursor.getString(3));
                        shadeSearchByCodeModel.setShadeCard(cursor.getString(4));
                        shadeSearchByCodeModel.setShadeName(cursor.getString(5));
                        shadeSearchByCodeModel.setShadeCode(cursor.getString(6));
                        shadeSearchByCodeModel.setRemarks(cursor.getString(7));
                        shadeSearchByCodeModel.setShadeID(cursor.getInt(0));
                        arrayShadeSearchByCode.add(shadeSearchByCodeModel);
                        cursor.moveToNext();
                    }
                } while (!cursor.isAfterLast());
            }
            adapterShadeSearchByShadeCode = new ShadeSearchByCodeAdapter(ShadeSearchActivity.this, arrayShadeSearchByCode);
            recyclerView.setAdapter(adapterShadeSearchByShadeCode);
            adapterShadeSearchByShadeCode.notifyDataSetChanged();
        } else {
            // With no rows only a toast is shown; the result area was already made visible above,
            // so the button still treats the screen as in the result state.
            Toast.makeText(ShadeSearchActivity.this, " Data Not found with matching search criteria", Toast.LENGTH_SHORT).show();
        }

        cursor.close();

    }
}
