/*
 * Edits the left and right cross-section lists of the road design. Each entry holds a name, two
 * lengths and a slope stored as a fraction. On start both sides are loaded from RoadDesignManager
 * into leftSections and rightSections. currentSections points at whichever list the Left/Right
 * radio buttons select, and the table, add, edit, delete and copy all work through that alias.
 * button4 writes both lists back into the manager and closes. The back button and button6 empty
 * the local lists and close without touching the manager. Dialogs stay open on missing input by
 * toggling the dialog's mShowing flag, and every exit returns result code 10.
 */
package com.pellatec.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.surpad.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignCrossSectionActivity extends CommonListActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * These inputs belong to the dialog most recently opened by showSectionDialog; its OK handler
     * reads them through these fields.
     */
    private EditText stationInput;
    private EditText widthInput;
    private EditText slopeInput;
    private GeoEditDropdownSpinner nameSpinner;
    /**
     * Alias of leftSections or rightSections, never a list of its own. It stays null until
     * initViews runs after super.onCreate, which is why getRowCount, getRowData and deleteRow
     * check for null.
     */
    private ArrayList<VerticalAlignment> currentSections = null;
    private ArrayList<VerticalAlignment> leftSections = new ArrayList<VerticalAlignment>();
    private ArrayList<VerticalAlignment> rightSections = new ArrayList<VerticalAlignment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout ids are set before super.onCreate so they are in place when the base class runs.
        itemLayoutId = R.layout.data_design_cross_section;
        layoutId = R.layout.road_cross_section_activity_main;
        super.onCreate(savedInstanceState);
        initViews();
        refresh();
    }

    private void initViews() {
        Button btBack = (Button) findViewById(R.id.button_back);
        if (btBack != null) {
            btBack.setOnClickListener(this);
        }
        Button btAdd = (Button) findViewById(R.id.button1);
        if (btAdd != null) {
            btAdd.setOnClickListener(this);
        }
        Button btEdit = (Button) findViewById(R.id.button2);
        if (btEdit != null) {
            btEdit.setOnClickListener(this);
        }
        Button btCopy = (Button) findViewById(R.id.button3);
        if (btCopy != null) {
            btCopy.setOnClickListener(this);
        }
        Button btOk = (Button) findViewById(R.id.button4);
        if (btOk != null) {
            btOk.setOnClickListener(this);
        }
        Button btDelete = (Button) findViewById(R.id.button5);
        if (btDelete != null) {
            btDelete.setOnClickListener(this);
        }
        Button btClear = (Button) findViewById(R.id.button6);
        if (btClear != null) {
            btClear.setOnClickListener(this);
        }

        //绑定单选按钮选中状态改变事件
        RadioButton rLeft = (RadioButton) findViewById(R.id.RadioButton_Left);
        if (rLeft != null) {
            rLeft.setOnCheckedChangeListener(this);
        }
        RadioButton rRight = (RadioButton) findViewById(R.id.RadioButton_Right);
        if (rRight != null) {
            rRight.setOnCheckedChangeListener(this);
        }

        //初始化原始数据
        for (int i = 0; i < RoadDesignManager.getInstance().getLeftSectionCount(); i++) {
            // copySection fetches entries per side: true selects the left side, false the right,
            // and the index i counts within that side.
            VerticalAlignment section = RoadDesignManager.getInstance().copySection(i, true);
            leftSections.add(section);
        }
        for (int i = 0; i < RoadDesignManager.getInstance().getRightSectionCount(); i++) {
            VerticalAlignment section = RoadDesignManager.getInstance().copySection(i, false);
            rightSections.add(section);
        }
        // The left list is shown until a radio button switches sides.
        currentSections = leftSections;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                addSection();
                break;
            case R.id.button2:
                editSelectedSection();
                break;
            case R.id.button3:
                copyToOtherSide();
                break;
            case R.id.button4:
                saveSections();
                break;
            case R.id.button5:
                showDeleteDialog();
                break;
            // The back button falls through to the same case as button6, so both discard the local
            // edits and close.
            case R.id.button_back:
            case R.id.button6:
                clearAll();
                break;

            default:
                break;
        }
    }

    /**
     * 将修改应用到设计数据
     */
    private void saveSections() {
        // Each side's manager list is cleared before its entries are added back, so the manager
        // ends up with exactly the local entries, in on-screen order.
        RoadDesignManager.getInstance().clearLeftSections();
        for (int i = 0; i < leftSections.size(); i++) {
            VerticalAlignment section = leftSections.get(i);
            RoadDesignManager.getInstance().addLeftSection(section);
        }
        RoadDesignManager.getInstance().clearRightSections();
        for (int i = 0; i < rightSections.size(); i++) {
            VerticalAlignment section = rightSections.get(i);
            RoadDesignManager.getInstance().addRightSection(section);
        }

        DesignCrossSectionActivity.this.finish();
    }

    /**
     * 将当前侧的数据复制到对侧
     */
    private void copyToOtherSide() {
        if (currentSections == null) {
            return;
        }
        // The alias is compared by identity to find the side being shown. The other side is
        // cleared and refilled with new objects carrying the same name, elevation, slope and
        // length, so the two sides share no objects. The shown list itself is unchanged, so the
        // table needs no redraw.
        if (currentSections == leftSections) {
            rightSections.clear();
            for (int i = 0; i < currentSections.size(); i++) {
                VerticalAlignment s = currentSections.get(i);
                VerticalAlignment section = new VerticalAlignment();
                section.name = s.name;
                section.defaultElevation = s.defaultElevation;
                section.defaultSlope = s.defaultSlope;
                section.totalLength = s.totalLength;
                // The closed flag marks an entry as right-side (true) or left-side (false) in the
                // row label, so it is set for the destination side rather than copied.
                section.closed = true;
                rightSections.add(section);
            }
        } else if (currentSections == rightSections) {
            leftSections.clear();
            for (int i = 0; i < currentSections.size(); i++) {
                VerticalAlignment s = currentSections.get(i);
                VerticalAlignment section = new VerticalAlignment();
                section.name = s.name;
                section.defaultElevation = s.defaultElevation;
                section.defaultSlope = s.defaultSlope;
                section.totalLength = s.totalLength;
                section.closed = false;
                leftSections.add(section);
            }
        }
    }

    /**
     * 编辑当前选择的条目
     */
    private void editSelectedSection() {
        if (getSelectedPosition() < 0) {
            showToast(R.string.toast_select_item_edit);
        } else {
            showSectionDialog(getSelectedPosition());
        }
    }

    /**
     * 添加一个断面
     */
    private void addSection() {
        showSectionDialog(-1);
    }

    /**
     * 添加或编辑一个断面
     *
     * @param position 要编辑的断面索引。指定position小于0时为添加操作
     */
    private void showSectionDialog(int position) {
        // No dialog opens while no side is loaded.
        if (currentSections == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        // A fresh view is inflated on every call, so the seven name choices below are added to an
        // empty spinner each time.
        View dialogView = inflater.inflate(R.layout.cross_section_item_add, null);

        stationInput = (EditText) dialogView.findViewById(R.id.editText2);
        widthInput = (EditText) dialogView.findViewById(R.id.editText3);
        slopeInput = (EditText) dialogView.findViewById(R.id.editText4);
        nameSpinner = (GeoEditDropdownSpinner) dialogView.findViewById(
                R.id.activity_design_cross_section_geoeditspinner_name);
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_1));
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_2));
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_3));
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_4));
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_5));
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_6));
        nameSpinner.addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_7));

        // When editing, the first field is prefilled with defaultElevation in display units. The
        // second gets the slope as a percentage, so 0.02 shows as 2.0. The third gets totalLength
        // in display units, and the spinner gets the name.
        if (position >= 0) {
            VerticalAlignment section = currentSections.get(position);
            stationInput.setText("" + GeoMath.toDisplayLength(section.defaultElevation));
            widthInput.setText("" + section.defaultSlope * 100);
            slopeInput.setText("" + GeoMath.toDisplayLength(section.totalLength));
            nameSpinner.setText(section.name);
        }

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.title_road_cross_section);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String sStation = stationInput.getText().toString();
                String sWidth = widthInput.getText().toString();
                String sSlope = slopeInput.getText().toString();
                String name = nameSpinner.getText();
                // Only the name and the first two fields must be non-empty. When one is missing,
                // nothing is stored and the dialog is kept open by setting mShowing to false.
                if (name.isEmpty() || sStation.isEmpty() || sWidth.isEmpty()) {
                    setDialogShowing(false, dialog);
                } else {
                    VerticalAlignment section = new VerticalAlignment();
                    section.name = name;
                    // The mapping mirrors the prefill: the first field goes to defaultElevation,
                    // the third to totalLength, and the second is divided by 100 into
                    // defaultSlope, so typing 2 stores 0.02.
                    section.defaultElevation = GeoMath.parseLength(sStation);
                    section.totalLength = GeoMath.parseLength(sSlope);
                    section.defaultSlope = GeoMath.parseDouble(sWidth) / 100;
                    // The side flag is read from the activity's Right radio button at the moment
                    // OK is pressed.
                    section.closed = isViewChecked(R.id.RadioButton_Right);

                    // A non-negative position replaces that entry with a new object; -1 appends to
                    // the end of the shown side.
                    if (position >= 0) {
                        currentSections.set(position, section);
                    } else {
                        currentSections.add(section);
                    }

                    refresh();
                    // Restoring the flag to true lets the dialog close after this click.
                    setDialogShowing(true, dialog);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also restores the flag, since an earlier OK with missing input may have
                // left it false.
                setDialogShowing(true, dialog);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 取消所有修改并退出
     */
    private void clearAll() {
        // currentSections aliases one of the two lists, so clearing it clears that list. The
        // manager is not touched, which discards every edit made on this screen.
        currentSections.clear();
        leftSections.clear();
        rightSections.clear();

        DesignCrossSectionActivity.this.finish();
    }

    @Override
    public void finish() {
        //向调用者返回结果
        Intent intent = new Intent();
        // Result code 10 with an empty intent is returned on every exit, whether the sections were
        // saved or discarded.
        setResult(10, intent);
        super.finish();
    }

    /**
     * 通过反射设定对话框的mShowing字段
     *
     * @param isShow mShowing的值
     * @param dialog 目标对话框
     */
    protected void setDialogShowing(boolean isShow, DialogInterface dialog) {
        try {
            // getSuperclass reaches the platform Dialog class, where mShowing is declared; that
            // flag decides whether the dialog is dismissed after a button click. Exceptions are
            // printed and ignored.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View itemLayout) {
        // Column order matches getRowData: side-and-index label, name, defaultElevation, slope
        // percent, totalLength.
        ArrayList<TextView> columnViews = new ArrayList<TextView>();
        columnViews.add((TextView) itemLayout.findViewById(R.id.line_number));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Section_Name));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Section_width));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Section_Slope));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Section_HightDiff));
        return columnViews;
    }

    @Override
    protected int getRowCount() {
        return currentSections == null ? 0 : currentSections.size();
    }

    @Override
    protected ArrayList<String> getRowData(int i) {
        ArrayList<String> datas = new ArrayList<String>();
        // An index past the end of the current list gives an empty row instead of throwing.
        if (currentSections == null || i >= currentSections.size()) {
            return datas;
        }
        VerticalAlignment section = currentSections.get(i);
        // The label's side comes from the entry's closed flag, not from which list is shown. For
        // example, entry 2 with closed true reads as the right string followed by -2.
        if (section.closed) {
            datas.add(getString(R.string.right) + "-" + i);
        } else {
            datas.add(getString(R.string.left) + "-" + i);
        }
        datas.add(section.name);
        datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(section.defaultElevation)));
        // The slope is stored as a fraction and shown as a percentage with two decimals, so 0.025
        // becomes 2.50.
        datas.add(String.format(Locale.CHINESE, "%.2f", section.defaultSlope * 100));
        datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(section.totalLength)));
        return datas;
    }

    @Override
    protected void deleteAll() {
        currentSections.clear();
        refresh();
    }

    @Override
    protected void deleteRow(int position) {
        // A null list or an out-of-range position is ignored; deletion affects only the shown
        // side, which is then redrawn.
        if (currentSections == null || position >= currentSections.size()) {
            return;
        }
        currentSections.remove(position);
        refresh();
    }

    /**
     * RadioButton的选中状态改变事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button is handled. The button being unchecked fires this callback
        // too, and skipping it keeps the table from being redrawn twice.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.RadioButton_Left:
                    currentSections = leftSections;
                    break;
                case R.id.RadioButton_Right:
                    currentSections = rightSections;
                    break;
            }
            refresh();
        }
    }
}
