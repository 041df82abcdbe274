/*
 * Edits a road's vertical-curve points (mileage, elevation and radius) as a table, working on a
 * local copy of the sections read from RoadDesignManager when the screen opens. Add and Edit open
 * a dialog whose OK handler parses the inputs into a new tagVtcSectionItem, changes the local list
 * and calls refresh(), and the CommonListActivity base draws the rows through getRowCount and
 * getRowData. Only OK writes back: it clears the manager's sections and re-adds the local ones in
 * order, while Back drops the copy. Both paths end in the overridden finish(), which returns
 * result code 10.
 */
package com.pellatec.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.roadlib.tagVtcSectionItem;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignVerticalCurveActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Input fields of the most recently opened add or edit dialog. Each dialog reassigns them, and
     * its OK handler reads the values back through these fields.
     */
    private EditText mileageInput;
    private EditText elevationInput;
    private EditText radiusInput;

    /**
     * Working copy of the vertical-curve sections. Table rows and the list written to the manager
     * on save both follow this order.
     */
    private ArrayList<tagVtcSectionItem> sections = new ArrayList<tagVtcSectionItem>();
    /**
     * Mileage display format, read once from SystemConfig when the activity object is constructed.
     */
    MileageType formatter = SystemConfig.getInstance().getMileageType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate so they are already set during the
        // base class's setup.
        itemLayoutId = R.layout.edit_vertical_curve_head;
        layoutId = R.layout.activity_edit_vertical_curve;
        super.onCreate(savedInstanceState);
        // initViews fills sections before refresh(), so the first drawing of the table already
        // shows the stored rows.
        initViews();
        refresh();
    }

    private void initViews() {
        setViewClickListener(R.id.button_Add, this);
        setViewClickListener(R.id.button_Edit, this);
        setViewClickListener(R.id.button_Delete, this);
        setViewClickListener(R.id.button_OK, this);
        setViewClickListener(R.id.button_back, this);
        setViewText(R.id.editText_Name, RoadDesignManager.getInstance().getRoadName());

        // Each item is a fresh object filled by GetVtcSectionItem, so changes made on this screen
        // stay in the local list until saveSections copies them back.
        for (int i = 0; i < RoadDesignManager.getInstance().GetVtcSectionCount(); i++) {
            tagVtcSectionItem sectionItem = new tagVtcSectionItem();
            RoadDesignManager.getInstance().GetVtcSectionItem(i, sectionItem);
            sections.add(sectionItem);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the five buttons. Delete is handled by the base class's showDeleteDialog.
        switch (v.getId()) {
            case R.id.button_OK:
                saveSections();
                break;
            case R.id.button_Add:
                showAddDialog();
                break;
            case R.id.button_Edit:
                showEditDialog();
                break;
            case R.id.button_Delete:
                showDeleteDialog();
                break;
            case R.id.button_back:
                discardChanges();
                break;
        }
    }

    private void saveSections() {
        // The manager's list is cleared first and then rebuilt from the local copy, so removed and
        // edited rows take effect. With an empty local list, the road is left with no
        // vertical-curve sections.
        RoadDesignManager.getInstance().VtcSectionClear();
        for (int i = 0; i < sections.size(); i++) {
            tagVtcSectionItem sectionItem = sections.get(i);
            RoadDesignManager.getInstance().AddVtcSectionItem(sectionItem);
        }
        finish();
    }

    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.vertical_curve_item_add, null);
        // The inputs are kept in fields so the OK listener below reads this dialog's values.
        mileageInput = (EditText) view.findViewById(R.id.editText1);
        elevationInput = (EditText) view.findViewById(R.id.editText2);
        radiusInput = (EditText) view.findViewById(R.id.editText3);

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_add_vertical_curve);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mileage = DesignVerticalCurveActivity.this.mileageInput.getText().toString();
                        String elevation = DesignVerticalCurveActivity.this.elevationInput.getText().toString();
                        String radius = DesignVerticalCurveActivity.this.radiusInput.getText().toString();
                        // Mileage and elevation are required. If either is empty, the showing flag
                        // is cleared so the dialog stays open, and nothing is added.
                        if (mileage.isEmpty() || elevation.isEmpty()) {
                            setDialogShowing(false, dialog);
                        } else {
                            tagVtcSectionItem sectionItem = new tagVtcSectionItem();
                            sectionItem.setMileage(GeoMath.parseLength(mileage));
                            sectionItem.setElevation(GeoMath.parseLength(elevation));
                            // Radius is optional when adding: an empty field stores 0.0. The edit
                            // dialog requires all three values.
                            if (radius.isEmpty()) {
                                sectionItem.setRadius(0.0);
                            } else {
                                sectionItem.setRadius(GeoMath.parseLength(radius));
                            }
                            // New points are appended at the end; the list is not sorted by
                            // mileage here.
                            sections.add(sectionItem);
                            refresh();
                            // Restoring the flag lets the dialog close after a successful add.
                            setDialogShowing(true, dialog);
                        }
                    }
                });

        builder.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An earlier rejected OK may have cleared the flag, so it is set back to
                        // true to let Cancel close the dialog.
                        setDialogShowing(true, dialog);
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showEditDialog() {
        // The selection is captured once, so the OK handler replaces the row that was selected
        // when the dialog opened.
        final int position = getSelectedPosition();
        if (getSelectedPosition() < 0) {
            showToast(R.string.toast_select_item_edit);
            return;
        }
        tagVtcSectionItem sectionItem = sections.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.vertical_curve_item_add, null);
        mileageInput = (EditText) view.findViewById(R.id.editText1);
        elevationInput = (EditText) view.findViewById(R.id.editText2);
        radiusInput = (EditText) view.findViewById(R.id.editText3);

        // The fields are pre-filled with the stored values converted for display. The item itself
        // is not changed until OK.
        mileageInput.setText("" + GeoMath.toDisplayLength(sectionItem.getMileage()));
        elevationInput.setText("" + GeoMath.toDisplayLength(sectionItem.getElevation()));
        radiusInput.setText("" + GeoMath.toDisplayLength(sectionItem.getRadius()));

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_road_broken_chain);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mileage = DesignVerticalCurveActivity.this.mileageInput.getText().toString();
                String elevation = DesignVerticalCurveActivity.this.elevationInput.getText().toString();
                String radius = DesignVerticalCurveActivity.this.radiusInput.getText().toString();
                // Unlike adding, all three fields must be filled here. Any empty one keeps the
                // dialog open and leaves the row unchanged.
                if (mileage.isEmpty() || elevation.isEmpty() || radius.isEmpty()) {
                    setDialogShowing(false, dialog);
                    return;
                }
                // A new item replaces the old one at the same index. Only mileage, elevation and
                // radius are set on it.
                tagVtcSectionItem sectionItem = new tagVtcSectionItem();
                sectionItem.setMileage(GeoMath.parseLength(mileage));
                sectionItem.setElevation(GeoMath.parseLength(elevation));
                sectionItem.setRadius(GeoMath.parseLength(radius));
                sections.set(position, sectionItem);
                refresh();
                setDialogShowing(true, dialog);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setDialogShowing(true, dialog);
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void discardChanges() {
        // Only the local copy is dropped. The manager's sections were never touched, so leaving
        // this way loses every unsaved edit.
        sections.clear();
        finish();
    }

    //此方法构造主要用来使dialog在对组件进行操作后不会关闭
    protected void setDialogShowing(boolean isShowing, DialogInterface dialog) {
        // getSuperclass() relies on the dialog's direct parent class declaring mShowing, as
        // Android's Dialog does for AlertDialog. Setting false makes the dismissal after a button
        // click treat the dialog as already hidden, so it stays on screen; setting true lets it
        // close. If the field is not found, the exception is only printed.
        try {
            Field mShowingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            mShowingField.set(dialog, isShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Result code 10 is set on every exit through this method, whether the rows were saved or
        // discarded.
        setResult(10, new Intent());
        super.finish();
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View view) {
        // Six columns, in the same order as the strings built by getRowData.
        ArrayList<TextView> views = new ArrayList<TextView>();
        views.add((TextView) view.findViewById(R.id.serial_Number));
        views.add((TextView) view.findViewById(R.id.textView_Mileage));
        views.add((TextView) view.findViewById(R.id.textView_Height));
        views.add((TextView) view.findViewById(R.id.textView_Radius));
        views.add((TextView) view.findViewById(R.id.textView_Ratio1));
        views.add((TextView) view.findViewById(R.id.textView_Ratio2));
        return views;
    }

    @Override
    protected int getRowCount() {
        return sections.size();
    }

    @Override
    protected ArrayList<String> getRowData(int position) {
        tagVtcSectionItem sectionItem = sections.get(position);
        ArrayList<String> datas = new ArrayList<String>();
        // The row number shown is 1-based.
        datas.add("" + (position + 1));
        // Lengths go through toDisplayLength before formatting. Mileage uses the configured
        // mileage format; elevation and radius use three decimals.
        datas.add(formatter.formatMileage(GeoMath.toDisplayLength(sectionItem.getMileage())));
        datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(sectionItem.getElevation())));
        datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(sectionItem.getRadius())));
        // Both slope ratios are shown as percent: a stored 0.015 is displayed as 1.500.
        // Locale.CHINESE keeps '.' as the decimal separator.
        datas.add(String.format(Locale.CHINESE, "%.3f", sectionItem.getSlopeRatio1() * 100.0));
        datas.add(String.format(Locale.CHINESE, "%.3f", sectionItem.getSlopeRatio2() * 100.0));
        return datas;
    }

    @Override
    protected void deleteAll() {
        // Clearing touches only the local list; refresh() then redraws the empty table.
        sections.clear();
        refresh();
    }

    @Override
    protected void deleteRow(int position) {
        // Removal shifts later rows up by one, and the row numbers shown are recomputed on
        // refresh().
        sections.remove(position);
        refresh();
    }
}
