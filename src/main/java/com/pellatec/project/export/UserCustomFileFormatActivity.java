/*
 * Edits a user-defined point file format: the user builds an ordered list of fields and picks the
 * separator, extension, angle mode and header option. The result goes back to the caller as an
 * ExportConfig. The field pool comes from PointImporter when the activity is launched with
 * ImportFormat true, otherwise from ExportFormatManager's track fields. refreshPreview keeps the
 * list of available fields and the preview text in step with selectedFields after every add,
 * delete or separator change. An ExportConfig passed in as InputFormatParameter preloads all
 * controls, and its id is sent back with the result.
 */
package com.pellatec.project.export;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.export.format.ExportConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.surpad.R;
import com.pellatec.survey.TextListAdapter;

import java.util.ArrayList;

public class UserCustomFileFormatActivity extends GeoBaseActivity implements View.OnClickListener {

    private TextListAdapter formatAdapter;
    /**
     * True when an existing format was passed in; decides whether IdFormatParameter is returned.
     */
    private boolean hasInitialFormat;

    private int initialFormatId;

    /**
     * Full field pool in a fixed order; displayIndexes point into it.
     */
    private ArrayList<FormatField> sourceFields = null;
    /**
     * Fields chosen so far, in output order; Delete only ever removes the last one.
     */
    private ArrayList<FormatField> selectedFields = new ArrayList<FormatField>();
    /**
     * displayLabels and displayIndexes are parallel lists rebuilt by refreshPreview. displayLabels
     * feeds the adapter, and entry k of displayIndexes is the sourceFields index of row k.
     */
    private ArrayList<String> displayLabels = new ArrayList<String>();
    private ArrayList<Integer> displayIndexes = new ArrayList<Integer>();
    boolean fromImport = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_define_format_item);

        fromImport = getIntent().getBooleanExtra("ImportFormat", false);

        init();

    }

    private void init() {
        if (fromImport) {
            sourceFields = PointImporter.getInstance().getFieldOrder();
            // Hide include field Header.
            setViewVisibility(R.id.linearLayout_FileHeader, View.GONE);
        } else {
            sourceFields = ExportFormatManager.getInstance().getTrackFields();
        }

        ListView itemList = (ListView) findViewById(R.id.listView_DataList);

        formatAdapter = new TextListAdapter(this, displayLabels, R.layout.listview1item, R.id.l_text);
        itemList.setAdapter(formatAdapter);
        // Tapping the selected row again clears the selection to -1, which makes Add do nothing.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (formatAdapter.getSelectedPosition() == position)
                    formatAdapter.setSelectedPosition(-1);
                else
                    formatAdapter.setSelectedPosition(position);

            }
        });

        GeoDropDownSpinner angle = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_angle_format);
        // config.mode stores the selected id, not the row position, so choosing the fifth entry
        // saves 5.
        angle.addItem(getString(R.string.radio_angle_format_dd_mmssss), 0);
        angle.addItem(getString(R.string.radio_angle_format_dd_mm_ssss), 1);
        angle.addItem(getString(R.string.radio_angle_format_dd_mm_ssss_), 2);
        angle.addItem(getString(R.string.radio_angle_format_dd_dddddd), 3);
        angle.addItem(getString(R.string.radio_angle_format_radian), 5);
        angle.selectById(0);

        GeoDropDownSpinner fileHeader = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_header);
        // Yes comes first, so saveFormat treats selected id 0 as including a header.
        fileHeader.addItem(getResources().getString(R.string.button_yes));
        fileHeader.addItem(getResources().getString(R.string.button_no));
        fileHeader.selectById(0);

        GeoEditDropdownSpinner extension = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_extension);
        extension.addItem("dat");
        extension.addItem("csv");
        extension.addItem("txt");
        extension.selectById(0);

        GeoEditDropdownSpinner splitor = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
        splitor.addItem(",");
        splitor.addItem("@");
        // Space is a display word: refreshPreview and saveFormat turn it, or an empty entry, into
        // a single space.
        splitor.addItem("Space");
        splitor.setItemListener(new GeoEditDropdownSpinner.EditItemSelectListener() {

            @Override
            public void onItemChosen(View view, String itemText, int position) {
                refreshPreview();
            }
        });
        splitor.selectById(0);

        selectedFields = new ArrayList<FormatField>();

        setViewClickListener(R.id.button_OK, this);
        setViewClickListener(R.id.button_Delete, this);
        setViewClickListener(R.id.button_Add, this);
        setViewClickListener(R.id.button_Back, this);

        hasInitialFormat = false;

        ExportConfig config = (ExportConfig) getIntent().getSerializableExtra(
                "InputFormatParameter");

        if (config != null) {

            // A loaded single-space separator is shown as the word Space so it matches the spinner
            // entry.
            String tmpSep = config.separator;
            if (tmpSep.equals(" "))
                tmpSep = "Space";
            setViewText(R.id.editText_Name, config.name);
            splitor.setText(tmpSep);
            extension.setText(config.fileExtension);
            angle.selectById(config.mode);
            fileHeader.selectById(config.includeHeader ? 0 : 1);
            initialFormatId = getIntent().getIntExtra("IdFormatParameter", 0);
            hasInitialFormat = true;

            // Loaded fields become the current selection before the first refreshPreview.
            selectedFields = config.parseItems();
        }

        refreshPreview();
        // Preselects the first available row so Add works without a tap.
        formatAdapter.setSelectedPosition(0);
    }

    /**
     * Joins field codes with commas in selection order; for example, codes X and Y give X,Y, and
     * an empty selection gives an empty string. The comma is used here whatever separator is
     * chosen.
     */
    private String buildFormatString() {
        String formatter = "";
        if (selectedFields == null)
            return formatter;

        for (int i = 0; i < selectedFields.size(); i++) {
            if (i != 0)
                formatter += ",";
            formatter += selectedFields.get(i).getCode();
        }
        return formatter;
    }

    private void refreshPreview() {

        GeoEditDropdownSpinner choice = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
        String separator = choice.getText();
        if (separator.equals("Space") || separator.isEmpty())
            separator = " ";

        if (separator.isEmpty())
            return;

        ExportConfig config = new ExportConfig();
        config.separator = separator;
        config.selectedItems = buildFormatString();

        // The preview text comes from ExportConfig.formatItems, using the separator and codes set
        // just above.
        setViewText(R.id.textView_Format_Descr_Display, config.formatItems());

        displayLabels.clear();
        displayIndexes.clear();

        // Rebuilds the available list: a source field is shown only if it is not already selected,
        // checked by object identity. Example: sources A, B and C with B selected give labels A, C
        // and indexes 0, 2.
        for (int i = 0; i < sourceFields.size(); i++) {
            FormatField field = sourceFields.get(i);
            boolean contains = false;
            for (int j = 0; j < selectedFields.size(); j++) {
                if (selectedFields.get(j) == field)
                    contains = true;
            }

            if (contains == false) {
                displayLabels.add(field.toString());
                displayIndexes.add(i);
            }
        }

        // Rows shift after a rebuild, but the adapter's selected position is left as it was.
        formatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        if (R.id.button_Add == view.getId()) {
            // The selected row is translated through displayIndexes, so with indexes 0, 2, row 1
            // adds sourceFields[2]. The bounds check skips Add when nothing is selected or when
            // the row no longer exists.
            int lastCount = formatAdapter.getSelectedPosition();
            if (lastCount >= 0 && lastCount < displayIndexes.size()) {
                FormatField field = sourceFields.get(displayIndexes.get(lastCount));
                selectedFields.add(field);
                refreshPreview();
            }
        } else if (R.id.button_Delete == view.getId()) {
            if (selectedFields.size() > 0) {
                selectedFields.remove(selectedFields.size() - 1);
                refreshPreview();
            }
        } else if (R.id.button_OK == view.getId()) {
            // Saving needs at least one field and a non-empty name; each failure shows its own
            // toast and keeps the activity open.
            if (selectedFields.size() <= 0) {
                showToast(R.string.project_file_export_format_define_select_null, Gravity.CENTER);
            } else if (getViewText(R.id.editText_Name).isEmpty()) {
                showToast(R.string.toast_input_name, Gravity.CENTER);
            } else {
                // Save format info and return.
                saveFormat();
                finish();
            }
        } else if (R.id.button_Back == view.getId()) {
            finish();
        }

    }

    /**
     * Reads every control into a new ExportConfig and sets it as the result under
     * ReturnFormatParameter with result code 10. It does not close the activity itself; onClick
     * finishes it right after.
     */
    private void saveFormat() {

        GeoDropDownSpinner angleFormat = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_angle_format);
        GeoDropDownSpinner fileHeader = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_header);
        GeoEditDropdownSpinner extension = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_extension);

        GeoEditDropdownSpinner separatorSp = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
        String separator = separatorSp.getText();
        if (separator.equals("Space") || separator.isEmpty())
            separator = " ";

        ExportConfig config = new ExportConfig();
        config.name = getViewText(R.id.editText_Name);
        config.fileExtension = extension.getText();
        config.separator = separator;
        config.selectedItems = buildFormatString();
        config.mode = angleFormat.getSelectedId();
        config.includeHeader = fileHeader.getSelectedId() == 0;

        // 更新返回值
        Intent intent = new Intent(this, ProjectFileExportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ReturnFormatParameter", config);
        intent.putExtras(bundle);

        // Only a format that was passed in carries its id back; new formats are returned without
        // IdFormatParameter.
        if (hasInitialFormat)
            intent.putExtra("IdFormatParameter", initialFormatId);

        this.setResult(10, intent);

    }

}
