/*
 * Lets the user pick a project data file and export options, choose an output file through a file
 * picker, then write the export. init fills four spinners, and onItemSelected records each choice
 * in selectedDataFile or the shared exportOptions as it changes. Pressing export checks the chosen
 * file and launches FileSelectActivity with request code 10. onActivityResult passes the returned
 * path to exportData. The activity closes when no file list is available, when the user presses
 * back, or after a successful export.
 */
package com.pellatec.project.export;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.export.format.Dimensions;
import app.export.format.SurveyDatabase;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;

import java.io.File;
import java.util.ArrayList;

public class TransectDataExportActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Collects the file type, sort and difference positions from the spinners; created in init and
     * handed whole to SurveyDatabase at export time.
     */
    private Dimensions exportOptions;
    /**
     * Name of the data file chosen in the first spinner, relative to the project data directory;
     * null until that spinner reports a selection.
     */
    private String selectedDataFile;
    public String[] dataFileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_record_export_transect);
        init();

    }

    /**
     * A null file list closes the activity before any button or spinner listener is attached, so
     * the rest of the screen is set up only when files can be listed.
     */
    private void init() {

        // Get the file name list.
        dataFileNames = ProjectManager.getInstance().listDataFiles();

        // if no file could be found, then shut down the current activity
        if (dataFileNames == null) {
            finish();
        } else {
            // Process data
            exportOptions = new Dimensions();

            Button btnExport = (Button) findViewById(R.id.btn_export);
            btnExport.setOnClickListener(this);
            Button btnBack = (Button) findViewById(R.id.btn_back);
            btnBack.setOnClickListener(this);

            Spinner spnDataFile = (Spinner) findViewById(R.id.spn_data_file);
            spnDataFile.setOnItemSelectedListener(this);
            // Spinner positions match indexes into dataFileNames, which onItemSelected relies on
            // to map a position back to a file name.
            spnDataFile.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, dataFileNames));

            Spinner spnFileType = (Spinner) findViewById(R.id.spn_file_type);
            spnFileType.setOnItemSelectedListener(this);
            // The order of these four entries matters: onItemSelected enables or disables the
            // other two spinners by position 0 to 3 and stores that same position in
            // exportOptions.
            ArrayList<String> arrayStr = new ArrayList<String>();
            arrayStr.add(getString(R.string.spinner_item_export_file_type_dh));
            arrayStr.add(getString(R.string.spinner_item_export_file_type_tz));
            arrayStr.add(getString(R.string.spinner_item_export_file_type_cass));
            arrayStr.add(getString(R.string.spinner_item_export_file_type_hd));
            spnFileType.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, arrayStr));

            Spinner spn_sort_type = (Spinner) findViewById(R.id.spn_sort_type);
            spn_sort_type.setOnItemSelectedListener(this);
            arrayStr = new ArrayList<String>();
            // The position of the chosen entry, 0 or 1, is stored as it is through setHeight.
            arrayStr.add(getString(R.string.spinner_item_export_format_sort));
            arrayStr.add(getString(R.string.spinner_item_export_format_not_sort));
            spn_sort_type.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, arrayStr));

            Spinner spn_taller_difftype = (Spinner) findViewById(R.id.spn_taller_difftype);
            spn_taller_difftype.setOnItemSelectedListener(this);
            arrayStr = new ArrayList<String>();
            // The position of the chosen entry, 0 or 1, is stored as it is through setDepth.
            arrayStr.add(getString(R.string.spinner_item_export_diff_relative_to_before));
            arrayStr.add(getString(R.string.spinner_item_export_diff_relative_to_crown));
            spn_taller_difftype.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, arrayStr));

        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_export == v.getId()) {
            chooseOutputFile();
        } else if (R.id.btn_back == v.getId()) {
            finish();
        }
    }


    /**
     * Validates the selection before asking for an output file: a null selection or a name missing
     * from the data directory shows a toast and stops. Otherwise it opens FileSelectActivity
     * rooted at the export directory with name input enabled, and the reply arrives in
     * onActivityResult under request code 10.
     */
    private void chooseOutputFile() {

        if (selectedDataFile == null) {
            showToast(R.string.project_file_export_transect_export_file_selected_null, Gravity.CENTER);
            return;
        }
        File file = new File(ProjectManager.getInstance().getDataDir() + "/" + selectedDataFile);
        if (!file.exists()) {
            showToast(R.string.project_file_export_transect_export_file_exsist_error, Gravity.CENTER);
            return;
        }

        ArrayList<String> fileFormatList = new ArrayList<String>();
        // Sole filter passed to the picker under FileFormatList.
        fileFormatList.add(".*hdm");

        Intent intent = new Intent();
        intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        intent.putExtra("InputNameEnable", true);
        intent.setClass(this, FileSelectActivity.class);
        startActivityForResult(intent, 10);

    }

    /**
     * Opens the selected data file with the current options and writes it to outFile. Only when
     * both open and exportStakeoutFile succeed does it show success and close. Any failure falls
     * through to the failure toast and leaves the activity open for another try.
     */
    private void exportData(String outFile) {
        SurveyDatabase surveyDb = new SurveyDatabase();

        surveyDb.setExportOptions(exportOptions);

        if (surveyDb.open(selectedDataFile)) {
            surveyDb.setProjectFolder(ProjectManager.getInstance().getConfigDir());
            surveyDb.setPointTypeFilter(surveyDb.getPointTypeFilter());

            if (surveyDb.exportStakeoutFile(outFile)) {
                showToast(R.string.project_file_export_transect_export_succeded, Gravity.CENTER);
                finish();
                return;
            }
        }
        showToast(R.string.project_file_export_transect_export_failed, Gravity.CENTER);

    }

    /**
     * Each spinner reports its position here, and the parent's id decides which value is updated.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spn_data_file:
                selectedDataFile = dataFileNames[position];
                break;
            case R.id.spn_file_type:
                // sorting is only available for the dh and tz file types
                if (position == 0) {
                    setViewEnabled(R.id.spn_sort_type, true);
                    setViewEnabled(R.id.spn_taller_difftype, true);
                } else if (position == 1) {
                    setViewEnabled(R.id.spn_sort_type, true);
                    setViewEnabled(R.id.spn_taller_difftype, false);
                } else if (position == 2) {
                    setViewEnabled(R.id.spn_sort_type, false);
                    setViewEnabled(R.id.spn_taller_difftype, false);
                } else if (position == 3) {
                    setViewEnabled(R.id.spn_sort_type, false);
                    setViewEnabled(R.id.spn_taller_difftype, true);
                }
                // The position is stored after the enable states change. For example, position 2
                // disables both other spinners, but the values they stored earlier stay in
                // exportOptions.
                exportOptions.setWidth(position);
                break;
            case R.id.spn_sort_type:
                exportOptions.setHeight(position);
                break;
            case R.id.spn_taller_difftype:
                exportOptions.setDepth(position);
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles only the picker's reply with request code 10. The chosen path arrives in the
     * RootPath extra, the same key used to pass the start directory. The result code is not
     * consulted; any reply carrying extras starts the export.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 10 && data != null) {
                Bundle b = data.getExtras();
                if (b != null) {
                    String filePath = b.getString("RootPath");
                    exportData(filePath);
                }
            }
        }
    }
}
