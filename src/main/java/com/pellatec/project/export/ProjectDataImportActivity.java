/*
 * Imports points from a file into the project through the point-import catalog. The format
 * spinner's item ids are catalog formatIndex values, so findFormat(getSelectedId()) gets the
 * chosen format back. OK opens a file selector filtered by the format's extension, and its result
 * (request 10) reaches importFile. importFile runs the import on a worker thread and reports to
 * the Handler, which closes the loading dialog and either finishes with result 0 or shows an
 * error. Edit opens the format manager in import mode (request 12), and the format list is rebuilt
 * when it returns.
 */
package com.pellatec.project.export;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.export.format.ExportConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.FilterFlags;

import java.io.File;
import java.util.ArrayList;

/**
 * 项目数据导入
 */
public class ProjectDataImportActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {

    /**
     * Runs on the thread that built the activity, so the worker thread posts here to touch the UI:
     * message 0 means the import failed, 1 means it succeeded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    showToast(R.string.toast_file_format_error);
                    showLoading(false);
                    break;
                case 1:
                    Intent intent = new Intent();
                    // Success returns result code 0 with an empty intent and closes this screen.
                    setResult(0, intent);
                    showLoading(false);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_data_import);
        initView();
    }

    //初始化界面控件
    private void initView() {
        GeoDropDownSpinner formatTypeSpinner = (GeoDropDownSpinner )findViewById(R.id.geo_spinner_format_type);
        formatTypeSpinner.setItemListener(this);
        for (int i = 0; i < PointImporter.getInstance().getFormatCount(); i++) {
            ExportConfig formatNode = PointImporter.getInstance().getFormat(i);
            // The item id is the format's formatIndex, not its position, so lookups stay right if
            // formats are added or removed.
            formatTypeSpinner.addItem(formatNode.name, formatNode.formatIndex);
        }
        // CASS is the default selection.
        formatTypeSpinner.selectById(FormatType.FormatType_CASS.getCode());

        GeoDropDownSpinner propertyTypeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_property_type);
        // The item ids 2 and 5, not the labels, are what reach PointImporter.importFile as the
        // point property.
        propertyTypeSpinner.addItem(getResources().getString(R.string.string_control_point), 2);
        propertyTypeSpinner.addItem(getResources().getString(R.string.string_stakeout_point), 5);
        propertyTypeSpinner.selectById(2);


        setClickListener(R.id.button_Back, this);
        setClickListener(R.id.button_Edit, this);
        setClickListener(R.id.button_OK, this);

        // Checkbox state comes from FilterFlags.getAlternateInstance, a different object from the
        // FilterFlags.getInstance used by the export screen.
        FilterFlags filterFlags = FilterFlags.getAlternateInstance();
        setCheckBoxChecked(R.id.checkBox_AuxiliaryPoint, filterFlags.slot0Enabled);
        setCheckBoxChecked(R.id.checkBox_SurveyPoint, filterFlags.slot1Enabled);
        setCheckBoxChecked(R.id.checkBox_ControlPoint, filterFlags.slot2Enabled);
        setCheckBoxChecked(R.id.checkBox_InputPoint, filterFlags.slot3Enabled);
        setCheckBoxChecked(R.id.checkBox_CalculatePoint, filterFlags.slot4Enabled);
        setCheckBoxChecked(R.id.checkBox_StakeoutPoint, filterFlags.slot5Enabled);
        setCheckBoxChecked(R.id.checkBox_ScreenPoint, filterFlags.slot6Enabled);
    }

    //监听
    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            startImport();
        } else if (R.id.button_Edit == v.getId()) {
            //启动到自定义文件格式定义界面
            Intent inputFormatManageIntent = new Intent(this, CustomFormatManageActivity.class);
            // Puts the manager in import mode so it edits the import catalog.
            inputFormatManageIntent.putExtra("ImportFormat", true);

            startActivityForResult(inputFormatManageIntent, 12);
        } else if (R.id.button_Back == v.getId()) {
            finish();
        }
    }

    /**
     * 选择导入文件
     */
    private void startImport() {
        Intent intent = new Intent();
        GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
        ExportConfig formatNode = PointImporter.getInstance().findFormat(formatSpinner.getSelectedId());
        if(formatNode != null) {
            ArrayList<String> fileFormatList = new ArrayList<String>();
            fileFormatList.add("*." + formatNode.fileExtension);
            // PD files are looked for in the current project path; every other format starts in
            // the input directory.
            if (formatNode.formatIndex == FormatType.FormatType_PD.getCode()) {
                intent.putExtra("RootPath", ProjectManager.getInstance().getCurrentPath());
            } else {
                intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
            }
            intent.putStringArrayListExtra("FileFormatList", fileFormatList);
            intent.setClass(this, FileSelectActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * 导入文件
     * @param filePath
     */
    //选择的导入文件路径
    private void importFile(String filePath) {
        GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
        ExportConfig formatNode = PointImporter.getInstance().findFormat(formatSpinner.getSelectedId());
        if(formatNode == null)
            return;
        File file = new File(filePath);
        if(!file.exists()) {
            showToast(R.string.toast_file_select_not_exist);
            return;
        }
        // Checkbox choices are only stored for the PD format; for other formats the stored flags
        // are left unchanged.
        if(formatNode.formatIndex == FormatType.FormatType_PD.getCode()) {
            FilterFlags filterFlags = FilterFlags.getAlternateInstance();
            filterFlags.slot0Enabled = isCheckBoxChecked(R.id.checkBox_AuxiliaryPoint);
            filterFlags.slot1Enabled = isCheckBoxChecked(R.id.checkBox_SurveyPoint);
            filterFlags.slot2Enabled = isCheckBoxChecked(R.id.checkBox_ControlPoint);
            filterFlags.slot3Enabled = isCheckBoxChecked(R.id.checkBox_InputPoint);
            filterFlags.slot4Enabled = isCheckBoxChecked(R.id.checkBox_CalculatePoint);
            filterFlags.slot5Enabled = isCheckBoxChecked(R.id.checkBox_StakeoutPoint);
            filterFlags.slot6Enabled = isCheckBoxChecked(R.id.checkBox_ScreenPoint);
        }
        // The worker reads both spinners again rather than reusing formatNode, and passes the
        // property id as the third argument.
        new Thread(new Runnable() {
            public void run() {
                GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
                GeoDropDownSpinner propertySpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_property_type);

                boolean result = PointImporter.getInstance().importFile(formatSpinner.getSelectedId(),
                        filePath, propertySpinner.getSelectedId());

                // Posts 1 on success and 0 on failure to the handler.
                handler.sendEmptyMessage(result ? 1 : 0);
            }
        }).start();
        // The dialog is shown after the thread starts; this is safe because the handler can only
        // process the result after this method returns on the UI thread.
        showLoading(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (10 == requestCode) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            if (bundle == null)
                return;
            // The selector returns the chosen file path under "RootPath".
            String rootPath = bundle.getString("RootPath");

            importFile(rootPath);

        } else if(12 == requestCode) {
            //刷新格式列表
            GeoDropDownSpinner formatSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
            // The catalog may have changed in the manager, so the spinner is emptied and filled
            // again.
            formatSpinner.clear();
            for (int i = 0; i < PointImporter.getInstance().getFormatCount(); i++) {
                ExportConfig formatNode = PointImporter.getInstance().getFormat(i);
                formatSpinner.addItem(formatNode.name, formatNode.formatIndex);
            }
            // Selects again by the id the spinner reports after the rebuild, then shows that
            // format's field description if it still exists.
            formatSpinner.selectById(formatSpinner.getSelectedId());
            ExportConfig exportFormatNode = PointImporter.getInstance().findFormat(formatSpinner.getSelectedId());
            if(exportFormatNode != null) {
                setViewText(R.id.textView_Description, exportFormatNode.formatItems());
            }

        }
    }

    Dialog loadingDialog = null;

    /**
     * Hiding dismisses the dialog and clears the field, so hiding twice does nothing.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onItemChosen(View view, String text, int id) {
        // Changes the layout to suit the format: PD shows the point-filter options and hides the
        // point-type choice, and both PD and COT hide the description. For example, COT keeps the
        // point-type choice but hides the description.
        ExportConfig formatNode = PointImporter.getInstance().findFormat(id);
        if(formatNode != null) {

            boolean pdImportVisible = formatNode.formatIndex == FormatType.FormatType_PD.getCode();
            boolean cotImportVisible = formatNode.formatIndex == FormatType.FormatType_COT.getCode();

            setViewVisibility(R.id.linearLayout_Option, pdImportVisible ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.linearLayout_PointType, pdImportVisible ? View.GONE : View.VISIBLE);
            setViewVisibility(R.id.textView_Description, (pdImportVisible || cotImportVisible) ? View.GONE : View.VISIBLE);

            setViewText(R.id.textView_Description, formatNode.formatItems());
        }
    }
}
