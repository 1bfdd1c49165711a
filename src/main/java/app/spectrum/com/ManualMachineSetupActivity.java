/*
 * Shows the single machine setup record kept by DatabaseHelper as a form and writes it back when
 * Save is pressed. onCreate looks up the views, locks most fields unless the stored user type is
 * the admin value, fills the graduation and version spinners, copies the stored setup row into the
 * form, and holds a full wake lock until onDestroy. The millilitre and shot radio buttons switch
 * which groups of fields are visible. saveSetup reads every field into a new Setup, saves it, and
 * on success refreshes the setup and unit values kept in Common. Leaving the screen, by pausing or
 * through any menu item, finishes the activity.
 */
package app.spectrum.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Setup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ManualMachineSetupActivity  extends AppCompatActivity {

    Button btnSave;
    EditText editCompanyName,editVersion, enterdate, editModelNumber, editSerialNumber,editCanisterMaxLevel,editCanisterReserveLevel, edtCanister,editQuantityPerShot;
    EditText editShopName, editAddressLine1, editAddressLine2,editCity,editState,editPinCode,editDealerName,editCurrency,editDescription,editCompanyLink;
    RadioButton radioMRPyes,radioMRPno,radioPriceonProductyes,radioPriceonProductno;
    String installTime;
    ImageView date;
    DatePickerDialog datePickerDialog;
    StringBuilder strbuilder;

    Spinner spnGraduationLevel,spnrversion;

    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
    /**
     * Filled from the setup cursor in onCreate to preselect the graduation level and fill the
     * form; saveSetup builds its own local Setup and does not read this one.
     */
    Setup setupObj = new Setup();
    RadioGroup rdoGrp_ml_sht;
    RadioButton rdoMililiter, rdoShot;
    LinearLayout labelmlpersht,label_reverselevel,label_maxlevel,labelUnitConfigaration,LabelSpinner;

    /**
     * Stays -1 until the graduation spinner reports a selection, and is saved as the graduation
     * level ID whatever unit is chosen.
     */
    int selectedGraduationId = -1;

    /**
     * Parallel to graduationLevelTextArr: the text at a spinner position and the ID at the same
     * index come from the same database row.
     */
    String[] graduationLevelIDArr;
    String[] graduationLevelTextArr;
    String CompanyLink;
    int i = 0;
    /**
     * Replaced by the text of the chosen version item, "1" to "10", and parsed to an int in
     * saveSetup.
     */
    String selectedversion = "0";
    /**
     * Filled with "1" through "10" in initview, so spinner position p shows version p + 1.
     */
    String[] arrversion = new String[10];
    SimpleDateFormat dateFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manualmachinesetup);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        dateFormat   = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        final Calendar newDate = Calendar.getInstance();
        initview();

        SharedPreferences pref = getSharedPreferences("MyPrefs", 0);
        String usertype = pref.getString("user", null);
        // Runs after initview, so the views exist, and before the stored values are loaded.
        // Because of that order, the two price-on-product radios unchecked here are checked again
        // below when a setup row holds 0 or 1. Currency, description, company link, the version
        // spinner and the Save button stay editable for every user.
        if (!usertype.equalsIgnoreCase("admin123")) {
            radioMRPyes.setEnabled(false);
            radioMRPno.setEnabled(false);
            radioMRPyes.setClickable(false);
            radioMRPno.setClickable(false);
            radioPriceonProductno.setChecked(false);
            radioPriceonProductno.setEnabled(false);
            radioPriceonProductyes.setChecked(false);
            radioPriceonProductyes.setEnabled(false);

            editCompanyName.setClickable(false);
            editCompanyName.setEnabled(false);
            editVersion.setClickable(false);
            editVersion.setEnabled(false);
            editModelNumber.setEnabled(false);
            editModelNumber.setClickable(false);
            editSerialNumber.setClickable(false);
            editSerialNumber.setEnabled(false);
            enterdate.setClickable(false);
            enterdate.setEnabled(false);
            date.setClickable(false);
            date.setEnabled(false);
            edtCanister.setEnabled(false);
            edtCanister.setClickable(false);
            rdoMililiter.setEnabled(false);
            rdoMililiter.setClickable(false);
            rdoShot.setEnabled(false);
            rdoShot.setClickable(false);
            spnGraduationLevel.setEnabled(false);
            spnGraduationLevel.setClickable(false);
            editQuantityPerShot.setEnabled(false);
            editQuantityPerShot.setClickable(false);
            editCanisterMaxLevel.setClickable(false);
            editCanisterMaxLevel.setEnabled(false);
            editCanisterReserveLevel.setEnabled(false);
            editCanisterReserveLevel.setClickable(false);
            editShopName.setEnabled(false);
            editShopName.setClickable(false);
            editAddressLine1.setEnabled(false);
            editAddressLine1.setClickable(false);
            editAddressLine2.setEnabled(false);
            editAddressLine2.setClickable(false);
            editCity.setEnabled(false);
            editCity.setClickable(false);
            editState.setEnabled(false);
            editState.setClickable(false);
            editPinCode.setEnabled(false);
            editPinCode.setClickable(false);
            editDealerName.setEnabled(false);
            editDealerName.setClickable(false);


        }
        // Attaches the Save handler only; saving happens when the button is pressed.
        clickEvent();




        // Millilitre mode shows the max and reserve level fields and hides the shot configuration,
        // quantity-per-shot and graduation groups. The two radios are also set in code, so only
        // one stays checked.
        rdoMililiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelUnitConfigaration.setVisibility(View.GONE);
                labelmlpersht.setVisibility(View.GONE);
                LabelSpinner.setVisibility(View.GONE);
                label_reverselevel.setVisibility(View.VISIBLE);
                label_maxlevel.setVisibility(View.VISIBLE);
                rdoMililiter.setChecked(true);
                rdoShot.setChecked(false);

            }
        });


        // Shot mode is the mirror of millilitre mode: the shot groups are shown and the max and
        // reserve level fields are hidden.
        rdoShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelUnitConfigaration.setVisibility(View.VISIBLE);
                labelmlpersht.setVisibility(View.VISIBLE);
                LabelSpinner.setVisibility(View.VISIBLE);
                label_reverselevel.setVisibility(View.GONE);
                label_maxlevel.setVisibility(View.GONE);
                rdoMililiter.setChecked(false);
                rdoShot.setChecked(true);
            }
        });



        //region Fill Graduation Level
        Cursor c;
        // The argument 6 is the same value saveSetup stores as the unit ID for shot mode. Column 1
        // of each row holds the level ID and column 2 holds its display text.
        c = dbHelper.GetGraduationLevel(6);

        if (c.getCount() > 0) {
            c.moveToFirst();

            // Both arrays are sized to the row count, so index j stays the spinner position of row
            // j.
            graduationLevelIDArr = new String[c.getCount()];
            graduationLevelTextArr = new String[c.getCount()];

            int j = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                graduationLevelIDArr[j] = c.getString(1);
                graduationLevelTextArr[j] = c.getString(2);

                c.moveToNext();

                j++;
            }
        }
        c.close();

        ArrayAdapter adapterGraduation = new ArrayAdapter(this,R.layout.spinner, graduationLevelTextArr);
        adapterGraduation.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnGraduationLevel.setAdapter(adapterGraduation);

        c = dbHelper.GetSetup();

        if (c.getCount() > 0) {
            c.moveToFirst();

            setupObj.populateFromCursor(c);
            setupObj.getGraduationLevelID();
            // Maps the stored ID to a spinner position by subtracting 2, so a stored ID of 3
            // selects position 1. An ID of 0 leaves the spinner on its first item.
            if (setupObj.getGraduationLevelID() != 0)
                spnGraduationLevel.setSelection(setupObj.getGraduationLevelID() - 2);
        }

        c.close();


        spnGraduationLevel.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String item = parent.getItemAtPosition(position).toString();

                        // Turns the position back into a stored ID through the parallel array, for
                        // example position 0 gives graduationLevelIDArr[0] parsed as an int. The
                        // spinner also reports its initial or programmatic selection, so
                        // selectedGraduationId is usually set even when the user never touches it.
                        if (position >= 0)
                            selectedGraduationId = Integer.parseInt(graduationLevelIDArr[position]);
                        else
                            selectedGraduationId = -1;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do Nothing
                    }
                }
        );
        //endregion


        //region Wakelock for Switching off sleep mode
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on while this form is open. It is released in
        // onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        //endregion


      enterdate.setText(String.valueOf(newDate.get(Calendar.DAY_OF_MONTH)) + "-" + String.valueOf((newDate.get(Calendar.MONTH)) + 1) + "-" + String.valueOf(newDate.get(Calendar.YEAR)));

        // The picker opens on today's date and writes the chosen date back into newDate, which the
        // initial text above also came from. A stored date replaces that text further down.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months are zero-based, which is why one is added for display. The
                // fields are not zero-padded, so single-digit days and months appear as one
                // character, in day-month-year order.
                newDate.set(year, monthOfYear, dayOfMonth);
                strbuilder = new StringBuilder();
                enterdate.setText(String.valueOf(newDate.get(Calendar.DAY_OF_MONTH)) + "-" + String.valueOf((newDate.get(Calendar.MONTH)) + 1) + "-" + String.valueOf(newDate.get(Calendar.YEAR)));

            }

        },newDate.get(Calendar.YEAR),   // Initial year selection
                newDate.get(Calendar.MONTH),    // Initial month selection
                newDate.get(Calendar.DAY_OF_MONTH));  // Initial day selection

        // The calendar icon is the only way to open the picker. It is disabled for non-admin
        // users.
        date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                datePickerDialog.show();

            }
        });
  spnrversion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void  onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // Stores the item text, not the position, so position 2 stores "3".
                    selectedversion=parent.getItemAtPosition(pos).toString();
                    }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast toast = Toast.makeText(ManualMachineSetupActivity.this, "Please Select Month", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

        });




        // Formats the package's first install time as dd-MM-yyyy in the device's current time
        // zone.
        try {
            //region Installation Time
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(tz);
            installTime = sdf.format(new Date(packageInfo.firstInstallTime));


        } catch (
                PackageManager.NameNotFoundException e)

        {
            // Shows whatever installTime holds when the package lookup fails.
            Toast.makeText(getBaseContext(), String.valueOf(installTime), Toast.LENGTH_LONG).show();
        }

        //endregion
  Cursor c1;

        // Reads the setup row again, this time to copy every field into the form. When no row
        // exists, the defaults set in initview and today's date remain.
        c1 = dbHelper.GetSetup();

        if (c1.getCount() > 0) {
            c1.moveToFirst();

            setupObj.populateFromCursor(c1);

            editCompanyName.setText(setupObj.getCompanyName());
            editVersion.setText(setupObj.getDatabaseVersion());
            editModelNumber.setText(setupObj.getModelNumber());
            editSerialNumber.setText(setupObj.getSerialNumber());
            // These numbers overwrite the 16, 2500 and 250 defaults written by initview.
            edtCanister.setText(String.valueOf(setupObj.getCanisterNumber()));
        editCanisterMaxLevel.setText(String.valueOf(setupObj.getCanisterMaxLevel()));
        editCanisterReserveLevel.setText(String.valueOf(setupObj.getCanisterCriticalLevel()));
          editShopName.setText(setupObj.getOrganisationName());
            editAddressLine1.setText(setupObj.getOrganisationAddress1());
            editAddressLine2.setText(setupObj.getOrganisationAddress2());
            editCity.setText(setupObj.getOrganisationCity());
            editState.setText(setupObj.getOrganisationState());
            editPinCode.setText(setupObj.getOrganisationPinCode());
          editDealerName.setText(setupObj.getCustomerName());
            // A stored installation date replaces today's; the shipped default means none is set.
            if (!"2001-01-01 00:00:00.000".equals(setupObj.getDateOfInstallation()))
                enterdate.setText(setupObj.getDateOfInstallation());
            // The company link comes from preferences, not from the setup row, and saveSetup
            // writes it back there.
            editCompanyLink.setText(PreferenceCommon.getInstance().getCompanyName());
            // A stored value other than 0 or 1 leaves both MRP radios as they were.
            if (setupObj.getUseMRP() == 0) {
                radioMRPyes.setChecked(false);
                radioMRPno.setChecked(true);
            }
            else if (setupObj.getUseMRP() == 1) {
                radioMRPno.setChecked(false);
                radioMRPyes.setChecked(true);

            }
            if (setupObj.getPriceonProduct() == 0) {
                radioPriceonProductno.setChecked(true);
                radioPriceonProductyes.setChecked(false);

            }
        else if (setupObj.getPriceonProduct() == 1) {
            radioPriceonProductno.setChecked(false);
            radioPriceonProductyes.setChecked(true);

        }



            // Unit ID 0 means no unit is chosen, so both radios are cleared and all five dependent
            // groups are hidden. ID 1 selects millilitres and ID 6 selects shots, matching what
            // saveSetup writes. Only shot mode loads the stored quantity per shot.
            if (setupObj.getSystemUnitID() == 0) {
                rdoMililiter.setChecked(false);
                rdoShot.setChecked(false);
                labelUnitConfigaration.setVisibility(View.GONE);
                labelmlpersht.setVisibility(View.GONE);
                LabelSpinner.setVisibility(View.GONE);
                label_reverselevel.setVisibility(View.GONE);
                label_maxlevel.setVisibility(View.GONE);
            }
else if (setupObj.getSystemUnitID() == 1) {
                rdoMililiter.setChecked(true);
                rdoShot.setChecked(false);
                labelmlpersht.setVisibility(View.GONE);
                LabelSpinner.setVisibility(View.GONE);
                label_reverselevel.setVisibility(View.VISIBLE);
                label_maxlevel.setVisibility(View.VISIBLE);
            }
            else if (setupObj.getSystemUnitID() == 6) {
                rdoMililiter.setChecked(false);
                rdoShot.setChecked(true);
                labelmlpersht.setVisibility(View.VISIBLE);
                LabelSpinner.setVisibility(View.VISIBLE);
                label_reverselevel.setVisibility(View.GONE);
                label_maxlevel.setVisibility(View.GONE);

                editQuantityPerShot.setText(String.valueOf(setupObj.getQuantityPerShot()));

            }
            editCurrency.setText(setupObj.getCurrency());
            editDescription.setText(setupObj.getDescription());
            Log.v("s", String.valueOf(setupObj.getGDataVersion()));
            // The version list starts at 1, so stored version 4 selects position 3, which shows
            // "4".
            spnrversion.setSelection(setupObj.getGDataVersion()-1);

        }

        c1.close();


    }

    /**
     * Kept separate from onCreate so the Save wiring sits in one place. It must run after initview
     * has found btnSave.
     */
    private void clickEvent(){
      btnSave.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View v) {
              saveSetup();
          }
      });
    }

    /**
     * Builds a Setup from the form, saves it through DatabaseHelper, and reports the result in a
     * dialog. Parsing happens before the save call, so a parse failure means nothing is written.
     */
    private void saveSetup(){
      DatabaseHelper db = DatabaseHelper.getInstance(this);
      boolean blnSaved = false;
      String msg = "";
      // A fresh local Setup shadows the field. Any setup value that is not set below keeps the
      // default of a new Setup.
      Setup setupObj = new Setup();

      // The machine type is taken from preferences, not from any field on this form.
      setupObj.setMachineType(PreferenceCommon.getInstance().getMachineType());
     setupObj.setCompanyName(editCompanyName.getText().toString());
          setupObj.setDatabaseVersion(editVersion.getText().toString());
     setupObj.setModelNumber(editModelNumber.getText().toString());
     setupObj.setSerialNumber(editSerialNumber.getText().toString());
      // The date is saved exactly as displayed: either the day-month-year text set here or the
      // stored text loaded in onCreate.
      setupObj.setDateOfInstallation(enterdate.getText().toString());
     // Integer.parseInt throws NumberFormatException for empty or non-numeric text. The same
     // happens with Float.parseFloat on the two level fields.
     setupObj.setCanisterNumber(Integer.parseInt(edtCanister.getText().toString()));
      setupObj.setCanisterMaxLevel(Float.parseFloat(editCanisterMaxLevel.getText().toString()));
      setupObj.setCanisterCriticalLevel(Float.parseFloat(editCanisterReserveLevel.getText().toString()));

      // The canister count field also supplies the number of cylinders.
      setupObj.setNoOfCylinders(Integer.parseInt(edtCanister.getText().toString()));

            setupObj.setOrganisationName(editShopName.getText().toString());
            setupObj.setOrganisationAddress1(editAddressLine1.getText().toString());
            setupObj.setOrganisationAddress2(editAddressLine2.getText().toString());
      setupObj.setOrganisationCity(editCity.getText().toString());
      setupObj.setOrganisationState(editState.getText().toString());
      setupObj.setOrganisationPinCode(editPinCode.getText().toString());
      setupObj.setCustomerName(editDealerName.getText().toString());
      CompanyLink=editCompanyLink.getText().toString();
      // The company link goes to preferences before the database save, so it is kept even when
      // SaveSetUp returns false.
      PreferenceCommon.getInstance().setCompanyName(CompanyLink);

      setupObj.setCurrency(editCurrency.getText().toString());
      setupObj.setDescription(editDescription.getText().toString());
      // Stamps the save time with Common's ISO 8601 formatter.
      setupObj.setDataBaseUpdateTime(Common.iso8601Format.format(new Date()));
        Log.v("spnr",selectedversion);

      // The spinner text is a number from 1 to 10, so "4" is saved as version 4.
      setupObj.setGDataVersion(Integer.parseInt(selectedversion));

      // Millilitres save unit 1 with a quantity per shot of 0. Shots save unit 6 with the entered
      // quantity. When neither radio is checked, as after loading a stored unit of 0, this code
      // sets neither value.
      if (rdoMililiter.isChecked()) {
                setupObj.setSystemUnitID(1);
                setupObj.setQuantityPerShot(0);
            } else if (rdoShot.isChecked()) {
                setupObj.setSystemUnitID(6);
                // An empty quantity in shot mode shows a toast and returns before anything is
                // saved, including the database row.
                if (editQuantityPerShot.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Please enter quantity per shot", Toast.LENGTH_LONG).show();
                    return;
                }
               setupObj.setQuantityPerShot(Float.parseFloat(editQuantityPerShot.getText().toString().trim()));
            }


      setupObj.setGraduationLevelID(selectedGraduationId);

        // If neither radio is checked, the price-on-product and MRP values keep their new Setup
        // defaults.
        if (radioPriceonProductno.isChecked())
            setupObj.setPriceonProduct(0);
        else if (radioPriceonProductyes.isChecked())
            setupObj.setPriceonProduct(1);

        if (radioMRPno.isChecked())
          setupObj.setUseMRP(0);
      else  if (radioMRPyes.isChecked())
          setupObj.setUseMRP(1);

      // The unit type is set to "1" unconditionally.
      setupObj.setUnitType("1");
      // SaveSetUp reports success as a boolean, and that result decides which message is shown.
      blnSaved = db.SaveSetUp(setupObj);

      if (blnSaved) {
          msg = "Data Saved Successfully";

          // Disabling Save after a successful write allows only one save per visit to this screen.
          Common.enableButton(btnSave,false);

          //Update Common Setup Details
          Cursor cr = db.GetSetup();
          // Reloads the saved row so that Common.SETUP_DETAILS reflects the database, not the
          // form. If no row comes back, the previous Common.SETUP_DETAILS stays in place and is
          // used in the unit lookup below.
          if (cr.getCount() > 0) {
              cr.moveToFirst();
              Common.SETUP_DETAILS = new Setup();
              Common.SETUP_DETAILS.populateFromCursor(cr);
          }
          cr.close();

          // Looks up the canister unit of the refreshed setup. Column 2 of that unit row becomes
          // Common.UNIT.
          cr = db.GetUnit(Common.SETUP_DETAILS.getCanisterUnitID());

          if (cr.getCount() > 0) {
              cr.moveToFirst();
              Common.UNIT = cr.getString(2);
          }

          cr.close();
      } else
          msg = "Error Saving Setup Data. Try Again.";

      // The Ok button has an empty handler, so pressing it only closes the dialog.
      AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
      infoDialog.setTitle("Spectrum");
      infoDialog.setMessage(msg);
      infoDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
      });

      AlertDialog aDialog = infoDialog.create();
      aDialog.show();

  }
    /**
     * Must run before anything in onCreate touches a view. It also sets the canister defaults,
     * hides the shot-only groups and fills the version spinner.
     */
    public void initview(){

        editCompanyName=(EditText) findViewById(R.id.editComapanyName);
        editVersion=(EditText) findViewById(R.id.editVersion);
        editModelNumber=(EditText) findViewById(R.id.editModelNumber);
        editSerialNumber=(EditText) findViewById(R.id.editSerialNumber);
        date = (ImageView) findViewById(R.id.date);
        enterdate = (EditText) findViewById(R.id.enterdate);
        edtCanister = (EditText) findViewById(R.id.edtCanister);
        editCanisterMaxLevel  = (EditText) findViewById(R.id.editCanisterMaxLevel);
        editCanisterReserveLevel  = (EditText) findViewById(R.id.editCanisterReserveLevel);
        editShopName=(EditText) findViewById(R.id.editShopName);
        editAddressLine1=(EditText) findViewById(R.id.editAddressLine1);
        editAddressLine2=(EditText) findViewById(R.id.editAddressLine2);
        editCity=(EditText) findViewById(R.id.editCity);
        editState=(EditText) findViewById(R.id.editState);
        editPinCode=(EditText) findViewById(R.id.editPinCode);
        editDealerName=(EditText) findViewById(R.id.editDealerName);
        editCurrency=(EditText) findViewById(R.id.editCurrency);
        editDescription=(EditText) findViewById(R.id.editCurrencyDescription);
        radioMRPyes=(RadioButton) findViewById(R.id.radioMRPyes);

        radioMRPno= (RadioButton)findViewById(R.id.radioMRPno);
        editQuantityPerShot = (EditText) findViewById(R.id.editQuantityPerShot);
        spnGraduationLevel = (Spinner) findViewById(R.id.spnGraduationLevel);
        rdoGrp_ml_sht = (RadioGroup) findViewById(R.id.rdoGrp_ml_sht);
        rdoMililiter = (RadioButton) findViewById(R.id.rdoMililiter);
        rdoShot = (RadioButton) findViewById(R.id.rdoShot);
        label_reverselevel = (LinearLayout) findViewById(R.id.label_reverselevel);
        label_maxlevel= (LinearLayout) findViewById(R.id.label_maxlevel);
        labelUnitConfigaration= (LinearLayout) findViewById(R.id.labelUnitConfigaration);
     spnrversion=(Spinner) findViewById(R.id.spnversion);



        btnSave=(Button) findViewById(R.id.buttonSave);
        // These defaults are 2500 for max level, 16 canisters and 250 for reserve level. They show
        // only when no setup row exists, because onCreate overwrites them otherwise.
        editCanisterMaxLevel.setText("2500");
        edtCanister.setText("16");
        editCanisterReserveLevel.setText("250");

        LabelSpinner= (LinearLayout) findViewById(R.id.LabelSpinner);
        labelmlpersht= (LinearLayout) findViewById(R.id.labelmlpersht);
        labelmlpersht.setVisibility(View.GONE);
        LabelSpinner.setVisibility(View.GONE);
        editCompanyLink = (EditText) findViewById(R.id.editCompanyLink);
        radioPriceonProductno = (RadioButton) findViewById(R.id.radioPriceonProductno);
        radioPriceonProductyes=(RadioButton) findViewById(R.id.radioPriceonProductyes);
        // Uses the field i as the loop counter and fills positions 0 to 9 with "1" to "10".
        for (i = 0; i < 10; i++) {
            arrversion[i] = String.valueOf(i + 1);
        }
        ArrayAdapter
                adapterGraduation = new ArrayAdapter(this,R.layout.spinner_text, arrversion);
        adapterGraduation.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spnrversion.setAdapter(adapterGraduation);
  }

    /**
     * Every menu item, including the home/up arrow, closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        finish();
        return true;
    }

    /**
     * Finishing on pause means leaving the screen, even briefly, discards edits that were not
     * saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Releases the wake lock taken in onCreate, checking isHeld first so a lock that is not held
     * is not released.
     */
    @Override
    protected void onDestroy() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Acquired in onCreate and released in onDestroy.
     */
    protected PowerManager.WakeLock mWakeLock;



}
