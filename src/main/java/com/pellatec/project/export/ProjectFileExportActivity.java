/*
 * Exports one project data file in a chosen format and character set. The data file spinner lists
 * the project's data files with the current one preselected; format spinner ids are formatIndex
 * values in the export catalog. Export stores the charset, then opens a file selector in the
 * export directory (request 10). Its result reaches exportFile, which saves the point-filter
 * checkboxes into FilterFlags.getInstance, refuses a file that already exists, and runs the export
 * on a worker thread whose result the Handler reports. Edit opens the format manager in export
 * mode (request 11), and the format list is rebuilt when it returns.
 */
package com.pellatec.project.export;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import java.util.Locale;

/** 
 * 项目文件输出
 */
public class ProjectFileExportActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Bound to the UI thread for results posted by the export worker: 0 means failure, 1 means
     * success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    //导出不成功
                    showToast(R.string.toast_export_file_failed);

                    // On failure the screen stays open so the user can try again.
                    showLoading(false);
                    break;
                case 1:
                    //导出成功并提示
                    showToast(R.string.toast_export_file_succeeded);

                    showLoading(false);
                    // On success the screen closes after the toast.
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
        setContentView(R.layout.activity_project_data_export);
        initView();
    }

    //初始化界面控件
    private void initView() {
        //数据文件列表
        String[] dataList = ProjectManager.getInstance().listDataFiles();

        ArrayList<String> fileList = new ArrayList<String>();
        // A null list from listDataFiles leaves the data file spinner empty.
        if(dataList != null) {
            for (int i = 0; i < dataList.length; i++) {
                fileList.add(dataList[i]);
            }
        }

        GeoDropDownSpinner dataFileSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_data_file);
        for (int i = 0; i < fileList.size(); i++) {
            dataFileSpinner.addItem(fileList.get(i));
        }
        // Preselects the project's current data file by name.
        dataFileSpinner.selectByText(ProjectManager.getInstance().getDataFileName());
        //格式列表
        GeoDropDownSpinner formatTypeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
        formatTypeSpinner.clear();
        for (int i = 0; i < ExportFormatManager.getInstance().getFormatCount(); i++) {
            ExportConfig exportFormatNode = ExportFormatManager.getInstance().getFormat(i);
            formatTypeSpinner.addItem(exportFormatNode.name, exportFormatNode.formatIndex);
        }
        //字符集
        GeoDropDownSpinner fileCodingSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_file_coding);
        fileCodingSpinner.addItem("ANSI");
        fileCodingSpinner.addItem("UNICODE");
        fileCodingSpinner.addItem("EUC_KR");
        // Preselects the charset last stored in ExportFormatManager; startExport writes the choice
        // back.
        fileCodingSpinner.selectByText(ExportFormatManager.getInstance().getCharset());
        formatTypeSpinner.setItemListener(new GeoDropDownSpinner.ItemSelectListener() {

            @Override
            public void onItemChosen(View view, String text, int id) {
                ExportConfig exportFormatNode = ExportFormatManager.getInstance().findFormat(id);
                if(exportFormatNode != null) {

                    setViewText(R.id.textView_Description, exportFormatNode.formatItems());

                    // The survey-point CSV and DOL HTML formats hide the point-type checkboxes;
                    // every other format shows them.
                    if(exportFormatNode.formatIndex == FormatType.FormatType_SURVEY_POINT_CSV.getCode()
                            || exportFormatNode.formatIndex == FormatType.FormatType_DOL_HTML.getCode()) {
                        setViewVisibility(R.id.linearLayout_ExportPoint, View.GONE);
                    } else {
                        setViewVisibility(R.id.linearLayout_ExportPoint, View.VISIBLE);
                    }
                }
            }
        });
        // The format with id 0 is the default selection.
        formatTypeSpinner.selectById(0);

        setClickListener(R.id.button_Back, this);
        setClickListener(R.id.button_Edit, this);
        setClickListener(R.id.button_Export, this);

        // These checkboxes mirror FilterFlags.getInstance, which exportFile updates before each
        // export.
        FilterFlags filterFlags = FilterFlags.getInstance();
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
        if (R.id.button_Export == v.getId()) {
            startExport();
        } else if (R.id.button_Edit == v.getId()) {
            //启动到自定义文件格式定义界面
            Intent exportFormatManageIntent = new Intent(this, CustomFormatManageActivity.class);
            // No "ImportFormat" extra is sent, so the manager opens the export catalog.
            startActivityForResult(exportFormatManageIntent, 11);

        } else if (R.id.button_Back == v.getId()) {
            finish();
        }
    }

    /**
     * 选择导出文件
     */
    private void startExport() {
        GeoDropDownSpinner formatTypeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
        ExportConfig formatNode = ExportFormatManager.getInstance().findFormat(formatTypeSpinner.getSelectedId());
        if(formatNode != null) {
            GeoDropDownSpinner fileCodingSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_file_coding);
            // The charset is stored as soon as Export is pressed, even if the user then cancels
            // the file selector.
            ExportFormatManager.getInstance().setCharset(fileCodingSpinner.getText());
            ArrayList<String> fileFormatList = new ArrayList<String>();
            // Filter pattern from the extension, e.g. "txt" gives "*.txt".
            fileFormatList.add(String.format( Locale.CHINESE, "*.%s", formatNode.fileExtension));

            Intent intent = new Intent();
            intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
            intent.putStringArrayListExtra("FileFormatList",fileFormatList);
            // The selector is also given the "InputNameEnable" flag set to true.
            intent.putExtra("InputNameEnable", true);
            intent.setClass(this, FileSelectActivity.class);

            startActivityForResult(intent, 10);
        }
    }

    /**
     * 导出文件
     * @param filePath
     */
    //选择的导出文件路径
    private void exportFile(String filePath) {

        // Flags are saved before the existence check, so they persist even when the export is
        // refused.
        FilterFlags filterFlags = FilterFlags.getInstance();
        filterFlags.slot0Enabled = isCheckBoxChecked(R.id.checkBox_AuxiliaryPoint);
        filterFlags.slot1Enabled = isCheckBoxChecked(R.id.checkBox_SurveyPoint);
        filterFlags.slot2Enabled = isCheckBoxChecked(R.id.checkBox_ControlPoint);
        filterFlags.slot3Enabled = isCheckBoxChecked(R.id.checkBox_InputPoint);
        filterFlags.slot4Enabled = isCheckBoxChecked(R.id.checkBox_CalculatePoint);
        filterFlags.slot5Enabled = isCheckBoxChecked(R.id.checkBox_StakeoutPoint);
        filterFlags.slot6Enabled = isCheckBoxChecked(R.id.checkBox_ScreenPoint);

        File file = new File(filePath);
        // An existing target is never overwritten; the user must choose a new name.
        if(file.exists()) {
            showToastWithGravity(R.string.toast_export_file_exist_error, Gravity.CENTER);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                GeoDropDownSpinner dataFileSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_data_file);
                GeoDropDownSpinner formatTypeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
                // The worker reads the data file name and format id from the spinners when it
                // runs, not when Export was pressed.
                boolean result = ExportFormatManager.getInstance().export(dataFileSpinner.getText(), formatTypeSpinner.getSelectedId(), filePath);

                handler.sendEmptyMessage(result ? 1 : 0);
            }
        }).start();
        // Shown after the thread starts; the handler only runs after this method returns, so the
        // dialog exists before any dismiss.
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

            String filePath = bundle.getString("RootPath");

            exportFile(filePath);
        }
        // A separate if rather than else-if, but the codes differ, so only one branch runs.
        if(11 == requestCode) {
            //刷新格式列表
            GeoDropDownSpinner formatTypeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_format_type);
            formatTypeSpinner.clear();
            for (int i = 0; i < ExportFormatManager.getInstance().getFormatCount(); i++) {
                ExportConfig exportFormatNode = ExportFormatManager.getInstance().getFormat(i);
                formatTypeSpinner.addItem(exportFormatNode.name, exportFormatNode.formatIndex);
            }
            // Keeps the current id only while it is below getItemCount(); otherwise it falls back to
            // the format with id 0.
            if(formatTypeSpinner.getSelectedId() < formatTypeSpinner.getItemCount()) {
                formatTypeSpinner.selectById(formatTypeSpinner.getSelectedId());
            } else {
                formatTypeSpinner.selectById(0);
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
}
