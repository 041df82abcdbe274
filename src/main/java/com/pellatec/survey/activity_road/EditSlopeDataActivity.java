/*
 * Edits one slope section: a list of StakeItem rows, each either a slope element (distance and
 * ratio) or a platform (height and a percent slope). The section belongs to one of four slope
 * lists from RoadDesignManager, chosen by the Type extra. In edit mode, the stored
 * StakeoutSettings at Position is changed in place, and a copy of its rows is kept so Back can
 * restore them. In add mode, a new section is built and appended only on Save. A dialog adds or
 * replaces rows and calls refresh(), and the base list draws them through getRowCount and
 * getRowData; the overridden finish() sorts the chosen list and returns result code 10.
 */
package com.pellatec.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.surpad.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class EditSlopeDataActivity extends CommonListActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner typeSpinner;
    /**
     * View of the most recently opened row dialog. The OK handler and onItemSelected reach its
     * fields and labels through it.
     */
    private View dialogView;
    private boolean editMode = false;
    /**
     * Index of the edited section in slopeItems, used only in edit mode.
     */
    private int position = -1;
    /**
     * List returned for the chosen Type. A section is replaced in it or appended to it on Save.
     */
    private ArrayList<StakeoutSettings> slopeItems = null;
    private StakeoutSettings currentSection = null;
    /**
     * Snapshot of the edited section's rows taken on opening, used by discardChanges.
     */
    private ArrayList<StakeItem> originalItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemLayoutId = R.layout.road_slope_edit_item_head;
        layoutId = R.layout.road_slope_edit_item_activity;
        Intent intent = getIntent();
        // EditMode, Position and Type come from the starting Intent. Type 0 to 3 picks left
        // primary, left secondary, right primary or right secondary slopes; any other value gives
        // null.
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);
        int type = intent.getIntExtra("Type", -1);
        if (type == 0)
            slopeItems = RoadDesignManager.getInstance().getLeftPrimarySlopes();
        else if (type == 1)
            slopeItems = RoadDesignManager.getInstance().getLeftSecondarySlopes();
        else if (type == 2)
            slopeItems = RoadDesignManager.getInstance().getRightPrimarySlopes();
        else if (type == 3)
            slopeItems = RoadDesignManager.getInstance().getRightSecondarySlopes();
        else
            slopeItems = null;
        if (slopeItems == null) {
            // super.finish() bypasses the overriding finish(), so no sort and no result code are
            // applied. It also returns before super.onCreate runs.
            super.finish();
            return;
        }

        if (editMode) {
            // The stored section is edited in place, and Back restores the rows it had on opening.
            // A position at or past the end leaves currentSection null and closes the screen.
            if (position < slopeItems.size())
                currentSection = slopeItems.get(position);
            if (currentSection == null) {
                super.finish();
                return;
            }
            // The ArrayList copy holds the same StakeItem references. That suffices because the
            // dialog replaces rows with new objects rather than changing existing ones.
            originalItems = new ArrayList<StakeItem>(currentSection.stakeItems);
        } else {
            currentSection = new StakeoutSettings();
            // A new section gets enabled for the right-side lists (Type 2 and 3), and mode 1 for
            // the secondary lists (Type 1 and 3), else mode 0.
            currentSection.enabled = (type == 2 || type == 3);
            currentSection.mode = (type == 1 || type == 3) ? 1 : 0;
        }
        // Layout ids and currentSection are set before super.onCreate, and refresh() follows
        // initViews, since getRowCount reads currentSection.
        super.onCreate(savedInstanceState);
        initViews();
        refresh();
    }

    private void initViews() {
        // Each button is null-checked, so a layout lacking one still opens.
        Button button = (Button) findViewById(R.id.btn_back);
        if (button != null)
            button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button1);
        if (button != null)
            button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button2);
        if (button != null)
            button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button3);
        if (button != null)
            button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button4);
        if (button != null)
            button.setOnClickListener(this);

        if (editMode) {
            setViewText(R.id.TextView_Title, getString(R.string.title_road_slope_edit));
            // Only edit mode pre-fills the interval field with the stored interval converted for
            // display.
            setViewText(R.id.editText_Mileage, "" + GeoMath.toDisplayLength(currentSection.interval));
        } else {
            setViewText(R.id.TextView_Title, getString(R.string.title_road_slope_add));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                discardChanges();
                break;
            case R.id.button1:
                onAddClicked();
                break;
            case R.id.button2:
                onEditClicked();
                break;
            case R.id.button3:
                showDeleteDialog();
                break;
            case R.id.button4:
                saveCurrentSection();
                break;
        }
    }

    private void onEditClicked() {
        if (getSelectedPosition() < 0) {
            showToast(R.string.toast_select_item_edit);
            return;
        }
        // The selected row index is passed as pos; onAddClicked passes -1 to mean append.
        showSlopeDialog(getSelectedPosition());
    }

    private void onAddClicked() {
        showSlopeDialog(-1);
    }

    private void showSlopeDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.road_slope_edit_item_add, null);

        typeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_type);

        // The spinner index equals StakeItem.type: 0 is a slope element, 1 a platform.
        String[] list = new String[]{getString(R.string.string_road_slope_element_slope), getString(R.string.string_road_slope_element_platform)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list) {
        };
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(0);
        typeSpinner.setOnItemSelectedListener(this);

        EditText editText2 = (EditText) dialogView.findViewById(R.id.editText2);
        EditText editText3 = (EditText) dialogView.findViewById(R.id.editText3);
        // When editing, a slope shows its distance and raw ratio, and a platform shows its height
        // and its slope times 100: a stored 0.02 appears as 2.0.
        if (pos >= 0) {
            StakeItem item = currentSection.stakeItems.get(pos);
            typeSpinner.setSelection(item.type);
            if (item.type == 0) {
                editText2.setText("" + GeoMath.toDisplayLength(item.distance));
                editText3.setText("" + item.slope);
            } else {
                editText2.setText("" + GeoMath.toDisplayLength(item.height));
                editText3.setText("" + (item.slope * 100.0));
            }
        } else {
            // For a new row, if the last row is a slope element the spinner defaults to platform.
            if (currentSection.stakeItems.size() > 0 && currentSection.stakeItems.get(currentSection.stakeItems.size() - 1).type == 0)
                typeSpinner.setSelection(1);
        }

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.string_road_slope_element_slope);
        builder.setView(dialogView);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText editText2 = (EditText) dialogView.findViewById(R.id.editText2);
                EditText editText3 = (EditText) dialogView.findViewById(R.id.editText3);
                String value2 = editText2.getText().toString();
                String value3 = editText3.getText().toString();
                // Both fields must be filled. Otherwise the showing flag is cleared, the dialog
                // stays open and no row changes.
                if (value2.isEmpty() || value3.isEmpty()) {
                    setDialogShowing(false, dialog);
                } else {
                    StakeItem item = new StakeItem();
                    // The type is read from the spinner when OK is pressed, so it decides whether
                    // the first number is a distance or a height, and whether the second is a
                    // ratio or a percent.
                    item.type = typeSpinner.getSelectedItemPosition();
                    if (item.type == 0) {
                        item.distance = GeoMath.parseLength(value2);
                        item.slope = GeoMath.parseDouble(value3);
                    } else {
                        item.height = GeoMath.parseLength(value2);
                        // platform slope is entered in percent
                        item.slope = GeoMath.parseDouble(value3) * 0.01;
                    }

                    // A non-negative pos replaces the edited row in place; -1 appends the row at
                    // the end.
                    if (pos >= 0)
                        EditSlopeDataActivity.this.currentSection.stakeItems.set(pos, item);
                    else
                        EditSlopeDataActivity.this.currentSection.stakeItems.add(item);
                    // refresh() redraws the table, and restoring the flag lets the dialog close.
                    EditSlopeDataActivity.this.refresh();
                    setDialogShowing(true, dialog);
                }
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An earlier rejected OK may have cleared the flag, so it is set back to true to
                // let Cancel close the dialog.
                setDialogShowing(true, dialog);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    //此方法构造主要用来使dialog在对组件进行操作后不会关闭
    protected void setDialogShowing(boolean isShowing, DialogInterface dialog) {
        try {
            // Relies on the dialog's direct parent class declaring mShowing, as Android's Dialog
            // does for AlertDialog. False keeps the dialog on screen after a button click; true
            // lets it close. A failed lookup is only printed.
            Field mShowingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            mShowingField.set(dialog, isShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCurrentSection() {
        // The interval is parsed from the field on every save, in both add and edit mode.
        currentSection.interval = GeoMath.parseLength(getViewText(R.id.editText_Mileage));
        // Edit mode stores the same object back at its index, keeping the in-place row edits. Add
        // mode appends the new section to the list.
        if (editMode)
            slopeItems.set(position, currentSection);
        else
            slopeItems.add(currentSection);
        finish();
    }

    private void discardChanges() {
        if (editMode) {
            // Edit mode puts the snapshot rows back into the shared section object. In add mode
            // the new section is never added to slopeItems, so nothing needs undoing.
            currentSection.stakeItems.clear();
            currentSection.stakeItems.addAll(originalItems);
            slopeItems.set(position, currentSection);
        }
        finish();
    }

    @Override
    public void finish() {
        // sortSlopes is applied to the chosen list on every exit through this method, including
        // Back.
        RoadDesignManager.getInstance().sortSlopes(slopeItems);
        setResult(10, new Intent());
        super.finish();
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View view) {
        // Four columns, matching the four strings getRowData builds for a slope or platform row.
        ArrayList<TextView> views = new ArrayList<TextView>();
        views.add((TextView) view.findViewById(R.id.serial_Number));
        views.add((TextView) view.findViewById(R.id.textView_Type));
        views.add((TextView) view.findViewById(R.id.textView_Height));
        views.add((TextView) view.findViewById(R.id.textView_SlopeRatio));
        return views;
    }

    @Override
    protected int getRowCount() {
        // Rows come from the current section, so a new section's table is empty until rows are
        // added.
        return currentSection.stakeItems.size();
    }

    @Override
    protected void deleteAll() {
        // Deletion changes the current section directly. In edit mode, Back still restores the
        // rows from originalItems.
        currentSection.stakeItems.clear();
        refresh();
    }

    @Override
    protected void deleteRow(int position) {
        // Removal shifts later rows up by one and redraws the table.
        currentSection.stakeItems.remove(position);
        refresh();
    }

    @Override
    protected ArrayList<String> getRowData(int position) {
        StakeItem item = currentSection.stakeItems.get(position);
        ArrayList<String> datas = new ArrayList<String>();
        datas.add(String.valueOf(position + 1));
        // Slope rows show distance and the ratio as entered; platform rows show height and the
        // slope as percent. A type other than 0 or 1 yields only the row number column.
        if (item.type == 0) {
            datas.add(getString(R.string.string_road_slope_element_slope));
            datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.distance)));
            datas.add(String.format(Locale.CHINESE, "%.3f", item.slope));
        } else if (item.type == 1) {
            datas.add(getString(R.string.string_road_slope_element_platform));
            datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(item.height)));
            datas.add(String.format(Locale.CHINESE, "%.3f", item.slope * 100.0));
        }
        return datas;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Relabels the open dialog's two inputs for the chosen element type: index 0 is slope,
        // index 1 is platform.
        switch (position) {
            case 0:
                ((TextView) dialogView.findViewById(R.id.textView2)).setText(R.string.textview_road_slope_elevation);
                ((TextView) dialogView.findViewById(R.id.textView3)).setText(R.string.textview_road_slope_ratio);
                break;
            case 1:
                ((TextView) dialogView.findViewById(R.id.textView2)).setText(R.string.textview_road_cross_section_width);
                ((TextView) dialogView.findViewById(R.id.textView3)).setText(R.string.textview_road_cross_section_slope);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
