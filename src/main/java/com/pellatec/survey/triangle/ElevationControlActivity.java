/*
 * Lists the definitions held by the TriangleManager singleton, one row each showing its position,
 * a type label and its name, and lets the user add, edit, delete and pick one. New entries come
 * from a type dialog or a TIN file picker, and each choice starts another activity with its own
 * request code. onActivityResult then either adds to TriangleManager itself (for file choices) or
 * only refreshes, because the editor activities write into the same manager. Confirming hands the
 * chosen index to TriangleStakeManager, and the exit paths here end in finish, which saves the
 * manager with saveDefault.
 */
package com.pellatec.survey.triangle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.FileUtils;
import com.pellatec.survey.MainSurveyActivity;
import com.pellatec.survey.WorkMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ElevationControlActivity extends CommonListActivity implements
        View.OnClickListener {

    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private LinearLayout fileLayout;
    private LinearLayout triangleLayout;
    private LinearLayout twoPointLayout;
    private LinearLayout onePointLayout;
    /**
     * When the launching intent sets ElevationControlFlag, confirming only closes this screen;
     * otherwise it also opens MainSurveyActivity in triangle work mode.
     */
    private boolean fromElevationControl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, which then runs with them already
        // set.
        this.itemLayoutId = R.layout.elevation_control_title;
        this.layoutId = R.layout.elevation_control_activity_main;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromElevationControl = intent.getBooleanExtra("ElevationControlFlag",
                false);

        // refresh runs after the buttons are wired, so the list is filled from TriangleManager as
        // soon as the screen opens.
        initViews();
        refresh();
    }

    private void initViews() {
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.button3)).setOnClickListener(this);
        ((Button) findViewById(R.id.button4)).setOnClickListener(this);
        ((Button) findViewById(R.id.button5)).setOnClickListener(this);
        ((Button) findViewById(R.id.button6)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_back)).setOnClickListener(this);
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View view) {
        ArrayList<TextView> alTextViews = new ArrayList<TextView>();
        TextView Sequence_number = (TextView) view
                .findViewById(R.id.Sequence_number);
        alTextViews.add(Sequence_number);

        TextView Type = (TextView) view.findViewById(R.id.Type);
        alTextViews.add(Type);

        TextView mile = (TextView) view.findViewById(R.id.mile);
        alTextViews.add(mile);

        return alTextViews;
    }

    @Override
    protected int getRowCount() {
        return TriangleManager.getInstance().size();
    }

    /**
     * Position is the zero-based list index. Types 0 to 3 map to the file, triangle, two-point
     * area and one-point area labels, and any other type adds no label, leaving a two-entry row.
     * For example, type 2 named A at position 4 gives 4, the two-point label and A.
     */
    @Override
    protected ArrayList<String> getRowData(int position) {
        TriangleDefinition item = TriangleManager.getInstance().get(position);
        ArrayList<String> alResult = new ArrayList<String>();
        alResult.add("" + position);
        switch (item.type) {
            case 0: // 三角网文件
                alResult.add(getString(R.string.item_elevation_control_triangle_file));
                break;
            case 1: // 三角形
                alResult.add(getString(R.string.item_elevation_control_triangle));
                break;
            case 2: // 两点面
                alResult.add(getString(R.string.item_elevation_control_two_point_area));
                break;
            case 3: // 一点面
                alResult.add(getString(R.string.item_elevation_control_one_point_area));
                break;
            default:
                break;
        }
        alResult.add(item.name);
        return alResult;
    }

    @Override
    protected void deleteAll() {
        TriangleManager.getInstance().clear();
        refresh();
    }

    @Override
    protected void deleteRow(int position) {
        TriangleManager.getInstance().remove(position);
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:// 新建
                showTypeDialog();
                break;
            case R.id.button2:// 增加
                chooseTinFile();
                break;
            case R.id.button3:// 编辑
                editSelected();
                break;
            case R.id.button4:// 删除
                showDeleteDialog();
                break;
            case R.id.button5:// 确定
                confirmSelection();
                break;
            case R.id.button6:// 取消
                closeActivity();
                break;
            case R.id.button_back:// 取消
                closeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * dialog is assigned here after createTypeDialog returns. The click handlers built there
     * dismiss it, which works because they only run once the dialog is shown.
     */
    private void showTypeDialog() {
        dialog = createTypeDialog().create();
        dialog.show();
    }

    /**
     * Inflates a new layout and its four option rows on every call and overwrites the layout
     * fields, so the handler's identity checks compare against the rows of the dialog being shown.
     */
    private AlertDialog.Builder createTypeDialog() {
        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());
        View layout = inflater
                .inflate(R.layout.elevation_control_type, null);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(layout);
        fileLayout = (LinearLayout) layout.findViewById(R.id.l1);
        triangleLayout = (LinearLayout) layout.findViewById(R.id.l2);
        twoPointLayout = (LinearLayout) layout.findViewById(R.id.l3);
        onePointLayout = (LinearLayout) layout.findViewById(R.id.l4);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request codes 2 to 5 tell onActivityResult which option produced the result: 2
                // is an SJW file under the project path, and 3 to 5 are new triangle, two-point
                // and one-point definitions, each opened with EditMode false and Position -1.
                if (v == fileLayout) {
                    Intent i = new Intent(ElevationControlActivity.this,
                            FileSelectActivity.class);
                    ArrayList<String> format = new ArrayList<String>();
                    format.add("*.SJW");
                    i.putExtra("RootPath",
                            ProjectManager.getInstance().getProjectPath());
                    i.putStringArrayListExtra("FileFormatList", format);
                    startActivityForResult(i, 2);
                    dialog.dismiss();
                } else if (v == triangleLayout) {
                    Intent i = new Intent();
                    i.setClass(ElevationControlActivity.this,
                            ElevationControlTriangleActivity.class);
                    i.putExtra("EditMode", false);
                    i.putExtra("Position", -1);
                    startActivityForResult(i, 3);
                    dialog.dismiss();
                } else if (v == twoPointLayout) {
                    Intent i = new Intent();
                    i.setClass(ElevationControlActivity.this,
                            ElevationControlTwoPointAreaActivity.class);
                    i.putExtra("EditMode", false);
                    i.putExtra("Position", -1);
                    startActivityForResult(i, 4);
                    dialog.dismiss();
                } else if (v == onePointLayout) {
                    Intent i = new Intent();
                    i.setClass(ElevationControlActivity.this,
                            ElevationControlOnePointAreaActivity.class);
                    i.putExtra("EditMode", false);
                    i.putExtra("Position", -1);
                    startActivityForResult(i, 5);
                    dialog.dismiss();
                }
            }
        };

        //按键时关闭对话框
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                dialogInterface.dismiss();
                return false;
            }
        });

        fileLayout.setOnClickListener(clickListener);
        triangleLayout.setOnClickListener(clickListener);
        twoPointLayout.setOnClickListener(clickListener);
        onePointLayout.setOnClickListener(clickListener);
        return dialogBuilder;
    }

    /**
     * Calls reset on TriangleStakeManager before finishing, whereas confirmSelection selects an
     * index instead.
     */
    private void closeActivity() {
        TriangleStakeManager.getInstance().reset();
        finish();
    }

    @Override
    public void finish() {
        TriangleManager.getInstance().saveDefault();
        super.finish();
    }

    private void confirmSelection() {
        int index = getSelectedPosition();
        // A position below 0 means no row is chosen; the toast is shown and nothing is selected.
        if (index < 0) {
            showToast(R.string.toast_not_selected);
            return;
        }
        TriangleStakeManager.getInstance().selectTriangle(index);
        if (!fromElevationControl) {
            Intent intent = new Intent(this,
                    MainSurveyActivity.class);
            intent.putExtra("SurveyWordModeId",
                    WorkMode.WORK_MODE_TRIANGLE.getCode());
            startActivity(intent);
        }
        finish();
    }

    /**
     * Opens the editor that matches the selected type, with EditMode true and its Position. It
     * reuses request codes 3 to 5 so that onActivityResult only refreshes. File entries of type 0
     * and unknown types open nothing.
     */
    private void editSelected() {
        int position = getSelectedPosition();
        if (position == -1) {
            // 未选中项目
            showToast(R.string.toast_not_selected);
            return;
        }

        TriangleDefinition item = TriangleManager.getInstance().get(position);
        if (item.type == 0) { // 三角网文件只查看不修改
            return;
        }

        Intent intent = new Intent();
        switch (item.type) {
            case 1:
                intent.setClass(this, ElevationControlTriangleActivity.class);
                intent.putExtra("EditMode", true);
                intent.putExtra("Position", position);
                startActivityForResult(intent, 3);
                break;
            case 2:
                intent.setClass(this,
                        ElevationControlTwoPointAreaActivity.class);
                intent.putExtra("EditMode", true);
                intent.putExtra("Position", position);
                startActivityForResult(intent, 4);
                break;
            case 3:
                intent.setClass(this,
                        ElevationControlOnePointAreaActivity.class);
                intent.putExtra("EditMode", true);
                intent.putExtra("Position", position);
                startActivityForResult(intent, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the user pick a TIN file from the project's input directory; the path comes back under
     * request code 1.
     */
    private void chooseTinFile() {
        Intent i = new Intent(this, FileSelectActivity.class);
        ArrayList<String> format = new ArrayList<String>();
        format.add("*.TIN");
        i.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        i.putStringArrayListExtra("FileFormatList", format);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each file branch acts on any returned intent that carries RootPath; request 1 loads that
        // TIN file into TriangleManager and refreshes.
        if (requestCode == 1) {
            if (data != null) {
                String filePath = data.getStringExtra("RootPath");
                if (filePath != null) {
                    TriangleManager.getInstance().loadFromFile(filePath);
                    refresh();
                }
            }
        } else if (requestCode == 2) { // 文件

            if (data != null) {
                String filePath = data.getStringExtra("RootPath");
                if (filePath == null) {
                    return;
                }
                // The chosen SJW file is copied into the data directory under its own name, so
                // a.SJW becomes dataDir/a.SJW, and the new type 0 entry stores that copy's path in
                // text. A failed copy returns before any entry is added.
                File file = new File(filePath);
                // A path that does not exist adds nothing and leaves the list as it was.
                if (file.exists()) {
                    String fileName = ProjectManager.getInstance().getDataDir()
                            + "/" + file.getName();
                    try {
                        FileUtils.copyFile(filePath, fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    TriangleDefinition item = new TriangleDefinition();
                    item.type = 0;
                    item.name = file.getName();
                    item.text = fileName;
                    TriangleManager.getInstance().add(item);

                    refresh();
                }
            }

        } else if (requestCode == 3 || requestCode == 4 || requestCode == 5) {
            // The editors write into TriangleManager themselves, so only the list needs redrawing.
            refresh();
        }

    }
}
