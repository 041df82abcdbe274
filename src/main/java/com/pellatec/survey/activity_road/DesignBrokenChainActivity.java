/*
 * Edits the road's broken-chain list, where each entry pairs a mileage before the break with the
 * mileage after it. On start the entries are read out of RoadDesignManager into chainItems. Every
 * add, edit or delete changes only that list and redraws the table through the CommonListActivity
 * hooks. OK writes the list back into the manager, resets the offset and recalculates; Close drops
 * the list and leaves the manager as it was. The add and edit dialogs stay open on empty input by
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
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignBrokenChainActivity extends CommonListActivity implements View.OnClickListener
{
    /**
     * The mileage formatter is read from SystemConfig once, when the activity object is created,
     * and is used only for the two mileage columns.
     */
    MileageType formatter = SystemConfig.getInstance().getMileageType();
    protected EditText beforeMileageInput;
    protected EditText afterMileageInput;
    /**
     * Working list of chain entries; the manager is changed only in saveChains, so Close can drop
     * this list and leave the manager's entries untouched.
     */
    private ArrayList<tagBrokenChainItem> chainItems = new ArrayList<tagBrokenChainItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both layout ids are assigned before super.onCreate, so they are already set when the
        // base class runs.
        itemLayoutId = R.layout.data_design_brokenchain;
        layoutId = R.layout.activity_road_design_brokenchain;
        super.onCreate(savedInstanceState);
        initViews();
        // refresh runs after initViews, so the first draw of the table already sees the entries
        // loaded into chainItems.
        refresh();
    }

    private void initViews()
    {
        //绑定界面按钮的点击事件
        Button btClose = (Button) findViewById(R.id.btn_Close);
        if (btClose != null)
        {
            btClose.setOnClickListener(this);
        }
        Button btAdd = (Button) findViewById(R.id.btn_Add);
        if (btAdd != null)
        {
            btAdd.setOnClickListener(this);
        }
        Button btEdit = (Button) findViewById(R.id.btn_Edit);
        if (btEdit != null)
        {
            btEdit.setOnClickListener(this);
        }
        Button btDelete = (Button) findViewById(R.id.btn_Delete);
        if (btDelete != null)
        {
            btDelete.setOnClickListener(this);
        }
        Button btOk = (Button) findViewById(R.id.btn_OK);
        if (btOk != null)
        {
            btOk.setOnClickListener(this);
        }
        // GetBrokenChainItem fills a fresh object for each index, so chainItems gets one entry per
        // manager index, in the manager's order.
        for (int i = 0; i < RoadDesignManager.getInstance().GetBrokenChainCount(); i++)
        {
            tagBrokenChainItem item = new tagBrokenChainItem();
            RoadDesignManager.getInstance().GetBrokenChainItem(i, item);
            chainItems.add(item);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_Close:
                discardChanges();
                break;
            case R.id.btn_Add:
                showAddDialog();
                break;
            case R.id.btn_Edit:
                showEditDialog();
                break;
            case R.id.btn_Delete:
                showDeleteDialog();
                break;
            case R.id.btn_OK:
                saveChains();
                break;
            default:
                break;
        }

    }

    private void saveChains()
    {
        // The manager's list is cleared first, so re-adding every local entry replaces it instead
        // of appending to it; entries keep their on-screen order.
        RoadDesignManager.getInstance().BrokenChainClear();
        for (int i = 0; i < chainItems.size(); i++)
        {
            RoadDesignManager.getInstance().AddChainItem(chainItems.get(i));
        }

        //设置offset重新计算
        RoadDesignManager.getInstance().SetOffset(0);
        RoadDesignManager.getInstance().recalculate();

        // finish is the override below, so saving also returns result code 10.
        DesignBrokenChainActivity.this.finish();
    }

    private void discardChanges()
    {
        // Only the local list is emptied; the manager still holds the entries it had when the
        // screen opened.
        chainItems.clear();
        DesignBrokenChainActivity.this.finish();
    }

    private void showAddDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        // A new dialog view is inflated on each call, and its two fields are stored in the
        // activity fields that the OK handler reads when pressed.
        View dialogView = inflater.inflate(R.layout.broken_chain_add, null);
        beforeMileageInput = (EditText) dialogView.findViewById(R.id.editText1);
        afterMileageInput = (EditText) dialogView.findViewById(R.id.editText2);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_road_broken_chain);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String sBeforeMileage = beforeMileageInput.getText().toString();
                String sAfterMileage = afterMileageInput.getText().toString();
                // If either field is empty, nothing is added and the dialog is marked as not
                // showing, so it stays open for the user to complete the input.
                if (sBeforeMileage.isEmpty() || sAfterMileage.isEmpty())
                {
                    setDialogShowing(false, dialog);
                }
                else
                {
                    tagBrokenChainItem chainItem = new tagBrokenChainItem();
                    chainItem.setAfterMileage(GeoMath.parseLength(sAfterMileage));
                    chainItem.setBeforMileage(GeoMath.parseLength(sBeforeMileage));
                    // The new entry is appended at the end of the list, and the table is redrawn
                    // to show it.
                    chainItems.add(chainItem);
                    refresh();
                    // Restoring the flag to true lets the dialog close normally after this click.
                    setDialogShowing(true, dialog);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel restores the flag too, because an earlier OK with empty input may have
                // left it false, and the dialog would then not close.
                setDialogShowing(true, dialog);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showEditDialog()
    {
        // A negative selected position means no row is chosen; the user gets a toast and no dialog
        // opens.
        if (getSelectedPosition() < 0)
        {
            showToast(R.string.toast_select_item_edit);
            return;
        }
        final tagBrokenChainItem chainItem = chainItems.get(getSelectedPosition());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        View dialogView = inflater.inflate(R.layout.broken_chain_add, null);
        beforeMileageInput = (EditText) dialogView.findViewById(R.id.editText1);
        afterMileageInput = (EditText) dialogView.findViewById(R.id.editText2);
        // The fields are prefilled in display units, matching what parseLength reads back on OK.
        beforeMileageInput.setText("" + GeoMath.toDisplayLength(chainItem.getBeforMileage()));
        afterMileageInput.setText("" + GeoMath.toDisplayLength(chainItem.getAfterMileage()));

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_road_broken_chain);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String sBeforeMileage = beforeMileageInput.getText().toString();
                String sAfterMileage = afterMileageInput.getText().toString();
                if (sBeforeMileage.isEmpty() || sAfterMileage.isEmpty())
                {
                    setDialogShowing(false, dialog);
                }
                else
                {
                    tagBrokenChainItem item = new tagBrokenChainItem();
                    item.setAfterMileage(GeoMath.parseLength(sAfterMileage));
                    item.setBeforMileage(GeoMath.parseLength(sBeforeMileage));
                    // A fresh entry replaces whatever sits at the selected position when OK is
                    // pressed; the captured chainItem is only used for prefilling.
                    chainItems.set(getSelectedPosition(), item);
                    refresh();
                    setDialogShowing(true, dialog);
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                setDialogShowing(true, dialog);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the private mShowing field that the platform Dialog checks before dismissing. False
     * keeps the dialog on screen after a button click, and true lets it close. getSuperclass is
     * used because the field is declared in the dialog's parent class. Any reflection failure is
     * printed and ignored, so the dialog keeps its default behaviour.
     */
    protected void setDialogShowing(boolean isShow, DialogInterface dialog)
    {
        try
        {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isShow);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View itemLayout)
    {
        // The five column views follow the same order as the strings from getRowData: row number,
        // chain type, chain length, before mileage, after mileage.
        ArrayList<TextView> columnViews = new ArrayList<TextView>();
        columnViews.add((TextView) itemLayout.findViewById(R.id.line_number));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Chain_Type));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Chain_length));
        columnViews.add((TextView) itemLayout.findViewById(R.id.Start_Mileage));
        columnViews.add((TextView) itemLayout.findViewById(R.id.End_Mileage));
        return columnViews;
    }

    @Override
    protected int getRowCount()
    {
        return chainItems.size();
    }

    @Override
    protected void deleteAll()
    {
        // Both deletions act on the local list only and redraw; the manager changes only on OK.
        chainItems.clear();
        refresh();
    }

    @Override
    protected void deleteRow(int position)
    {
        chainItems.remove(position);
        refresh();
    }

    @Override
    protected ArrayList<String> getRowData(int i)
    {
        tagBrokenChainItem item = chainItems.get(i);
        ArrayList<String> datas = new ArrayList<String>();
        // The row number is the zero-based list index.
        datas.add("" + i);
        // Chain type comes from the sign of after minus before. With before 1000 and after 1020
        // the delta is 20, so the short-chain string is shown. With before 1020 and after 1000 the
        // delta is -20, so the long-chain string is shown. Both cases show the absolute value 20
        // in display units with three decimals. A delta of exactly zero falls into the long-chain
        // branch.
        double delta = item.getAfterMileage() - item.getBeforMileage();
        if (delta > 0)
        {
            datas.add(getString(R.string.string_road_broken_chain_type_short));
        }
        else
        {
            datas.add(getString(R.string.string_road_broken_chain_type_long));
        }
        datas.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(Math.abs(delta))));
        // Mileages are first converted to display units, then rendered by the configured mileage
        // formatter.
        datas.add(formatter.formatMileage(GeoMath.toDisplayLength(item.getBeforMileage())));
        datas.add(formatter.formatMileage(GeoMath.toDisplayLength(item.getAfterMileage())));
        return datas;
    }

    @Override
    public void finish()
    {
        //向调用者返回结果
        Intent intent = new Intent();
        // Every exit, whether saving or discarding, reports result code 10 with an empty intent,
        // so the result alone does not tell the two paths apart.
        setResult(10, intent);
        super.finish();
    }
}
