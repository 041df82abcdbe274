/*
 * Lists the user-defined formats of one of two catalogs and lets the user add, edit, delete or
 * load them from a .ded file. The "ImportFormat" extra chooses the catalog in onCreate: the
 * point-import catalog when true, otherwise the export catalog. Each change goes to the catalog
 * first, then saveConfig, then refreshList rebuilds the rows. Rows are kept as two parallel lists,
 * display names and format ids, so the adapter's selected position maps to a format id. Finishing
 * always hands result code 10 back to the caller.
 */
package com.pellatec.project.export;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.export.format.ExportConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.survey.TextListAdapter;

import java.util.ArrayList;

/**
 * 自定义格式管理
 */
public class CustomFormatManageActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to the child activities so onActivityResult can tell which one
     * returned.
     */
    final int requestNewFormat = 10;
    final int requestEditFormat = 11;
    final int requestImportFormat = 12;

    private TextListAdapter adapter = null;

    /**
     * Backing list of the adapter; refreshList edits it in place and then notifies the adapter, so
     * it must never be replaced by a new list.
     */
    private ArrayList<String> formatNames = new ArrayList<String>();
    /**
     * Parallel to formatNames: entry i is the formatIndex of row i, the only way a selected
     * position becomes a catalog id.
     */
    private ArrayList<Integer> formatIds = new ArrayList<Integer>();
    boolean importMode = false;
    /**
     * Set once in onCreate; only refreshList checks it for null, and the other handlers use it
     * directly.
     */
    private ExportFormatListBase formatCatalog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_format_manage);
        importMode = getIntent().getBooleanExtra("ImportFormat", false);
        if(importMode) {
            formatCatalog = PointImporter.getInstance();
        } else {
            formatCatalog = ExportFormatManager.getInstance();
        }
        initView();
    }

    private void initView() {
        setClickListener(R.id.button_Back, this );
        setClickListener(R.id.button_Edit, this );
        setClickListener(R.id.button_New, this );
        setClickListener(R.id.button_Delete, this );
        setClickListener(R.id.button_Import, this );

        ListView dataListView = (ListView)findViewById(R.id.listView_DataList);
        adapter = new TextListAdapter(
                this,
                formatNames,
                R.layout.listview1item,
                R.id.l_text );
        dataListView.setAdapter(adapter);
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row again clears the selection to -1, which makes the edit
                // and delete buttons do nothing.
                if(adapter.getSelectedPosition() == position) {
                    adapter.setSelectedPosition(-1);
                } else {
                    adapter.setSelectedPosition(position);
                }
            }
        });
        refreshList();
    }

    private void refreshList() {
        // Selection is cleared before the rebuild because an old position may point past the new
        // end or at a different format.
        adapter.setSelectedPosition(-1);
        formatNames.clear();formatIds.clear();
        if(formatCatalog != null) {
            for(int n = 0;n < formatCatalog.getFormatCount();n++) {
                ExportConfig formatNode = formatCatalog.getFormat(n);
                // Built-in formats are skipped; only entries whose formatIndex is at or above the
                // FormatType_CUSTOM code are listed.
                if(formatNode.formatIndex < FormatType.FormatType_CUSTOM.getCode())
                    continue;
                // Row text is name plus extension, e.g. name "Pts" with extension "txt" gives
                // "Pts(.txt)".
                formatNames.add(String.format("%s(.%s)", formatNode.name, formatNode.fileExtension));
                formatIds.add(formatNode.formatIndex);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestImportFormat == requestCode) {
            if(data != null) {
                String chooseFilePath = data.getStringExtra("RootPath");
                // A failed load only shows a toast; the catalog is still saved and the list
                // refreshed.
                if(!formatCatalog.loadFile(chooseFilePath)) {
                    showToast(R.string.project_file_export_format_define_analysis_ded_error);
                }
                formatCatalog.saveConfig();
                refreshList();
            }

        } else if(requestNewFormat == requestCode) {
            if(data == null)
                return;

            Bundle bundle = data.getExtras();
            if(bundle == null)
                return;

            // The editor returns the finished format under "ReturnFormatParameter" in the result
            // extras.
            ExportConfig formatNode = (ExportConfig)bundle.getSerializable("ReturnFormatParameter");

            formatCatalog.addFormat(formatNode);
            formatCatalog.saveConfig();

            refreshList();

        } else if(requestEditFormat == requestCode) {
            if(data == null)
                return;

            Bundle bundle = data.getExtras();
            if(bundle == null)
                return;

            ExportConfig formatNode = (ExportConfig)bundle.getSerializable("ReturnFormatParameter");
            // Same id that editFormat sent out; -1 if the editor did not return it.
            int formatID = data.getIntExtra("IdFormatParameter",-1);

            formatCatalog.updateFormat(formatID, formatNode);
            formatCatalog.saveConfig();

            // refreshList clears the selection, so the loop below selects again the row whose id
            // matches the edited format; if that id is no longer listed, nothing stays selected.
            refreshList();
            //选中
            for(int i = 0;i < formatIds.size();i++) {
                int id = formatIds.get(i);
                if(id == formatID) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.button_New == v.getId()) {
            Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
            // Tells the editor which catalog the new format belongs to.
            intent.putExtra("ImportFormat", importMode);
            startActivityForResult(intent, requestNewFormat);
        } else if(R.id.button_Delete == v.getId()) {
            deleteFormat();
        } else if(R.id.button_Edit == v.getId()) {
            editFormat();
        } else if(R.id.button_Import == v.getId()) {
            Intent intent = new Intent(this, FileSelectActivity.class);
            ArrayList<String> fileFormatList = new ArrayList<String>();
            // Only .ded files are offered, starting in the project input directory; the chosen
            // path comes back under "RootPath".
            fileFormatList.add("*.ded");
            intent.putStringArrayListExtra("FileFormatList",fileFormatList);
            intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());

            startActivityForResult(intent, requestImportFormat);
        } else if(R.id.button_Back == v.getId()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Overridden so every path that calls finish, including the Back button, returns result
        // code 10.
        setResult(10);
        super.finish();
    }

    private void deleteFormat() {
        //提示是否删除选中格式
        if (adapter.getSelectedPosition() >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.menu_icon_3_pressed);
            builder.setTitle(R.string.dialog_prompt);
            builder.setMessage(R.string.dialog_message_delete_coor_point);
            builder.setPositiveButton(R.string.button_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) { //确定按钮事件
                            // The selection is read when OK is pressed and mapped to a catalog id
                            // through formatIds before removal.
                            int formatIndex = formatIds.get(adapter.getSelectedPosition());

                            formatCatalog.removeFormat(formatIndex);
                            formatCatalog.saveConfig();

                            refreshList();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.button_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {//取消按钮事件
                            dialog.dismiss();
                        }
                    });
            builder.create().show();//显示对话框
        }
    }

    private void editFormat() {
        if (adapter.getSelectedPosition() >= 0) {
            int formatID = formatIds.get(adapter.getSelectedPosition());
            // Looks the format up by id rather than position; a null result means nothing is
            // launched.
            ExportConfig formatNode = formatCatalog.findFormat(formatID);
            if(formatNode == null)
                return;

            Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
            intent.putExtra("ImportFormat", importMode);
            intent.putExtra("InputFormatParameter", formatNode);
            // The id goes out with the format so the result can be written back over the same
            // entry.
            intent.putExtra("IdFormatParameter", formatID);
            startActivityForResult(intent, requestEditFormat);
        }
    }
}
