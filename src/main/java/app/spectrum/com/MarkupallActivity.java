/*
 * Applies a markup change to stored prices, as a percentage or in rupees, and as an addition or a
 * subtraction. onCreate binds the views, reads OptionChecked from the launching intent and fills
 * the type spinner, whose position 0 is a placeholder. On save, checkValidation gates the work,
 * the spinner position picks percentage (1) or rupees (any other valid position), and the checked
 * radio button picks add or subtract. Every path passes OptionChecked to a DatabaseHelper update.
 * The percentage paths record their outcome in markupSaved, and only while it is true does the
 * screen close and open DefinePriceActivity with OptionChecked as the "Value" extra.
 */
package app.spectrum.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.Pricemodel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

public class MarkupallActivity extends AppCompatActivity {
	Spinner spnrMarkUpType;
	EditText txtValue;
	RadioGroup rgpMarkupOperation;
	RadioButton rdoAdd, rdoSubstract;
	Button btnSave;

	DecimalFormat twoD = new DecimalFormat("#.##");

	/**
	 * Wraps the base context with ViewPump so layout inflation for this screen passes through its
	 * interceptors.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	/**
	 * Selector received as the "OptionChecked" intent extra, 0 when the extra is absent; it is
	 * handed unchanged to both DatabaseHelper update calls and forwarded as "Value" after a save.
	 */
	int OptionChecked;

	/**
	 * Set to true at the start of each save, and only the percentage methods overwrite it, so
	 * after a rupee save it stays true and navigation follows.
	 */
	boolean markupSaved = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markupall);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back);

		initview();
		clickEvent();

		// pick a single item from list
		String[] spinner_type = { "  -- Select option --  ", "MarkUp(%)", "MarkUp(Rs)" };

		// Positions matter: checkValidation rejects 0, the save handler treats 1 as percentage,
		// and any other position is treated as rupees.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MarkupallActivity.this,
				R.layout.spinner_text, spinner_type);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		spnrMarkUpType.setAdapter(adapter);

	}

	private void clickEvent() {

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// view validation on save button

				if (checkValidation() == true) {
					// initview checks rdoAdd, so a button is checked from the start; Index 0, the
					// group's first child, takes the add branch and any other index subtracts.
					RadioButton radioButton = (RadioButton) findViewById(rgpMarkupOperation.getCheckedRadioButtonId());
					int Index = rgpMarkupOperation.indexOfChild(radioButton);
					markupSaved = true;

					if (spnrMarkUpType.getSelectedItemPosition() == 1) // mark up percentage
					{
						if (Index == 0) {
							saveMarkupPercentageAdd();
						} else {
							saveMarkupPercentageSubtract();
						}

					} else // mark up rupee
					{
						if (Index == 0) {
							SaveMarkupRupeeAdd();
							Toast toast = Toast.makeText(MarkupallActivity.this,
									"Mark up Rupee Added Successfully . ", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						} else {
							SaveMarkupRupeeSubtract();
							Toast toast = Toast.makeText(MarkupallActivity.this,
									"Mark up Rupee Subtracted Successfully .", Toast.LENGTH_LONG);

							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}

					}

					if (markupSaved) {
						Intent i = new Intent(getBaseContext(), DefinePriceActivity.class);
						i.putExtra("Value", OptionChecked);

						// finish() only schedules the close, so startActivity still launches
						// DefinePriceActivity from this instance.
						finish();
						startActivity(i);
					}

				}

			}

			// Declared inside the anonymous listener, unlike the subtract method. It builds a
			// Pricemodel with only the markup set and passes it, with OptionChecked, to
			// UpdateMarkup; validation has already rejected empty text and a lone ".".
			private void saveMarkupPercentageAdd() {

				DatabaseHelper dbHelper = DatabaseHelper.getInstance(MarkupallActivity.this);

				Pricemodel obj = new Pricemodel();
				obj.setMarkUp(Float.parseFloat(txtValue.getText().toString()));

				boolean saved = false;
				saved = dbHelper.UpdateMarkup(obj, OptionChecked);
				// A false result leaves the activity open with the entered value intact, so the
				// user can retry.
				markupSaved = saved;

				if (saved == true) {
					// The value has already been copied into obj, so the inputs can be reset.
					txtValue.setText("");
					spnrMarkUpType.setSelection(0);
					Toast toast = Toast.makeText(MarkupallActivity.this,
							"Mark up Percentage Added Successfully. ", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					Toast toast = Toast.makeText(MarkupallActivity.this,
							"Error Updating markup. Please try again.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});

	}

	private void initview() {

		Intent i = this.getIntent();
		OptionChecked = i.getIntExtra("OptionChecked", 0);

		spnrMarkUpType = (Spinner) findViewById(R.id.spnrMarkUpAll);
		txtValue = (EditText) findViewById(R.id.txtValue);
		rgpMarkupOperation = (RadioGroup) findViewById(R.id.rgpMarkupOperation);
		rdoAdd = (RadioButton) findViewById(R.id.rdoAdd);
		rdoSubstract = (RadioButton) findViewById(R.id.rdoSubstract);
		btnSave = (Button) findViewById(R.id.btnSave);

		rdoAdd.setChecked(true);
	}

	/**
	 * Same as the add path but stores the negated value, e.g. input "5" becomes markup -5.0, so
	 * one UpdateMarkup call serves both directions.
	 */
	private void saveMarkupPercentageSubtract() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

		Pricemodel obj = new Pricemodel();
		obj.setMarkUp(-Float.parseFloat(txtValue.getText().toString()));

		boolean saved = false;
		saved = dbHelper.UpdateMarkup(obj, OptionChecked);
		markupSaved = saved;

		if (saved == true) {
			txtValue.setText("");
			spnrMarkUpType.setSelection(0);
			Toast toast = Toast.makeText(MarkupallActivity.this,
					"Mark up Percentage Subtracted Successfully .", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else {
			Toast toast = Toast.makeText(MarkupallActivity.this,
					"Error Updating Mark up Percentage . Try Again.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

	}

	/**
	 * Sends the parsed amount straight to UpdateMarkUpRupee without a Pricemodel, then clears the
	 * value and resets the type spinner to its placeholder.
	 */
	private void SaveMarkupRupeeAdd() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		dbHelper.UpdateMarkUpRupee((Float.parseFloat(txtValue.getText().toString())),
				OptionChecked);

		txtValue.setText("");
		spnrMarkUpType.setSelection(0);
		System.out.println("SaveMarkupRupeeAdd called ");

	}

	/**
	 * Mirror of the rupee add that negates the amount, e.g. "20" is sent as -20.0.
	 */
	private void SaveMarkupRupeeSubtract() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		dbHelper.UpdateMarkUpRupee((-Float.parseFloat(txtValue.getText().toString())),
				OptionChecked);

		txtValue.setText("");
		spnrMarkUpType.setSelection(0);

	}

	/**
	 * Runs every check instead of stopping at the first one, so several errors can show at once;
	 * it returns false if any check fails.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (spnrMarkUpType.getSelectedItemPosition() == 0) {
			ret = false;

			spnrMarkUpType.requestFocus();
			Toast toast = Toast.makeText(MarkupallActivity.this, "Please make a selection",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

		if (txtValue.getText().toString().isEmpty()) {
			ret = false;
			txtValue.setError("Empty");
			txtValue.requestFocus();
			Toast toast = Toast.makeText(MarkupallActivity.this, "Please enter value ",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else {
			txtValue.setError(null);
		}

		// A lone "." passes the empty check, which clears the error, but it can't be parsed as a
		// float, so it is wiped and flagged here.
		if (txtValue.getText().toString().equals(".")) {
			ret = false;
			txtValue.setText("");
			txtValue.setError("Invalid data");
			txtValue.requestFocus();
		}

		return ret;
	}

	/**
	 * Closes without reopening DefinePriceActivity, unlike a successful save.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Every menu item, including the Up arrow enabled in onCreate, just closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return true;
	}

}
