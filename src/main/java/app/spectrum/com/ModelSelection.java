/*
 * Lets the user pick one of four built-in machine models from a spinner and applies it to the
 * app's setup. initView builds the fixed model list and its adapter, and the spinner listener
 * records the chosen index in selectedPosition and flags that entry. saveModelDetails, which takes
 * a View the way a layout click handler does, reads selectedPosition and saves the model. It then
 * copies the model's values into a Setup for UpdateSetUpFromModelConfig. Only when both writes
 * succeed is model selection marked done in PreferenceCommon and the screen closed.
 */
package app.spectrum.com;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.spectrum.com.model.MachineModel;
import app.spectrum.com.model.Setup;

import java.util.ArrayList;

public class ModelSelection extends AppCompatActivity {

    private Spinner spnrModel;
    private Toast toast;
    /**
     * Index into machineModelList; it is -1 until onItemSelected first runs.
     */
    int selectedPosition = -1;
    private String selectedModel = "";
    ArrayList<MachineModel> machineModelList;

    MachineModel machineModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_selection);
        initView();
        clickEvent();
    }

    /**
     * Created during construction, before onCreate runs, and used only by saveModelDetails.
     */
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);

    private void clickEvent() {
        spnrModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label comes from the adapter item, which ArrayAdapter renders with
                // MachineModel.toString().
                selectedModel = parent.getItemAtPosition(position).toString();

                // Sets the reset value on the list entry itself, so the object later handed to
                // SaveModelDetails carries it.
                machineModelList.get(position).setResetValue(1);

                selectedPosition = position;
                toast = Toast.makeText(ModelSelection.this, "Selected model:" + selectedModel + " position : " + selectedPosition, Toast.LENGTH_LONG);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                toast = Toast.makeText(ModelSelection.this, "Please Select Model", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    private void initView() {
        spnrModel = findViewById(R.id.spinnermodel);

        machineModelList = new ArrayList<MachineModel>();
        // The four entries differ only in the second argument (1 or 2) and in the third and fourth
        // (1500/150 or 2500/250). List order is the spinner order that selectedPosition indexes.
        machineModelList.add(new MachineModel("Aquet SQE/Z FD - shots", 1, 1500, 150, 6, 3, 1, 1, "Acme Coatings", (float) (4.62 / 7.5), 0));
        machineModelList.add(new MachineModel("Aquet SQZ FD+ - shots", 2, 1500, 150, 6, 3, 1, 1, "Acme Coatings", (float) (4.62 / 7.5), 0));
        machineModelList.add(new MachineModel("Aquret SQC FD - shots", 1, 2500, 250, 6, 3, 1, 1, "Acme Coatings", (float) (4.62 / 7.5), 0));
        machineModelList.add(new MachineModel("Aquret SQC FD+ - Shots", 2, 2500, 250, 6, 3, 1, 1, "Acme Coatings", (float) (4.62 / 7.5), 0));

        ArrayAdapter<MachineModel> adapter = new ArrayAdapter<>(this, R.layout.spinner, machineModelList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrModel.setAdapter(adapter);
    }

    public void saveModelDetails(View view) {
        // If either database call returns false, nothing else happens and the screen stays open
        // without a message.
        boolean save = dbHelper.SaveModelDetails(machineModelList.get(selectedPosition));
        if (save) {
            // Setup takes ten values read from the selected model, in this constructor's argument
            // order.
            Setup setup = new Setup(machineModelList.get(selectedPosition).getGraduationLevelID(), machineModelList.get(selectedPosition).getCanSizeType(), machineModelList.get(selectedPosition).getPriceOnProduct(), machineModelList.get(selectedPosition).getCanMaxLevel(), machineModelList.get(selectedPosition).getCanMinLevel(), machineModelList.get(selectedPosition).getQtyPerShot(), machineModelList.get(selectedPosition).getDisableEditShade(), machineModelList.get(selectedPosition).getModelName(), machineModelList.get(selectedPosition).getSystemUnitID(), machineModelList.get(selectedPosition).getUseMRP());
            if (dbHelper.UpdateSetUpFromModelConfig(setup)) {

                PreferenceCommon.getInstance().setModelSelect(true);
                finish();

            }
        }
    }
}
