/*
 * Lists the APN entries held by the ApnConfigStore singleton and lets the user add, modify and
 * delete them through dialogs. The store is loaded in onCreate, and the getColumnViews,
 * getRowCount and getRowData overrides give the base list its columns and rows from that store.
 * Every change to the store is followed by refresh() so the list matches it. Save calls
 * resetConfigFile on the store and closes the screen, while Back closes it without that call.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class OperatorManageActivity extends CommonListActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, so they are already in place when
        // the base class's onCreate runs.
        itemLayoutId = R.layout.head_operator_item;
        layoutId = R.layout.activity_operator_manage;

        // Loaded before super.onCreate and before the refresh() below, so the store already holds
        // its entries when the list is first drawn.
        ApnConfigStore.getInstance().loadConfigs();
        super.onCreate(savedInstanceState);

        findViewById(R.id.activity_operator_manage_title_button_back).setOnClickListener(this);
        findViewById(R.id.activity_operator_manage_button_add).setOnClickListener(this);
        findViewById(R.id.activity_operator_manage_button_modify).setOnClickListener(this);
        findViewById(R.id.activity_operator_manage_button_delete).setOnClickListener(this);
        findViewById(R.id.activity_operator_manage_button_save).setOnClickListener(this);

        refresh();
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View view) {
        // The five views must stay in the same order as the values built in getRowData: index,
        // operator, APN, user and password. The operator column shows config.name and the name
        // column shows config.apn, the same field mapping both dialogs use.
        ArrayList<TextView> views = new ArrayList<TextView>();
        views.add((TextView) view.findViewById(R.id.head_operator_item_text_index));
        views.add((TextView) view.findViewById(R.id.head_operator_item_text_operator));
        views.add((TextView) view.findViewById(R.id.head_operator_item_text_name));
        views.add((TextView) view.findViewById(R.id.head_operator_item_text_user));
        views.add((TextView) view.findViewById(R.id.head_operator_item_text_password));
        return views;
    }

    @Override
    protected int getRowCount() {
        return ApnConfigStore.getInstance().getCount();
    }

    @Override
    protected ArrayList<String> getRowData(int index) {
        ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(index);
        ArrayList<String> rowData = new ArrayList<String>();
        // The shown index is 1-based, so store entry 0 appears as "1".
        rowData.add("" + (index + 1));
        rowData.add(config.name);
        rowData.add(config.apn);
        rowData.add(config.username);
        rowData.add(config.password);
        return rowData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_operator_manage_title_button_back:
                finish();
                break;
            case R.id.activity_operator_manage_button_add:
                // Despite its name, initViews opens the add dialog.
                initViews();
                break;
            case R.id.activity_operator_manage_button_delete:
                showDeleteDialog();
                break;
            case R.id.activity_operator_manage_button_modify:
                showModifyDialog();
                break;
            case R.id.activity_operator_manage_button_save:
                saveAndClose();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        // A fresh view is inflated on each call, so the four fields start empty. On confirm a new
        // ApnConfig is built from them, appended to the store and the list refreshed. Cancel has
        // no listener and changes nothing.
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_operator_item, null, false);
        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_operator_manage_dialog_add_title)
                .setView(dialogView)
                .setIcon(R.drawable.x_add_selected)
                .setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApnConfigStore.ApnConfig config = new ApnConfigStore.ApnConfig();
                        // The operator field fills config.name and the name field fills
                        // config.apn, matching showModifyDialog and the list columns.
                        config.name = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_operator)).getText().toString();
                        config.apn = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_name)).getText().toString();
                        config.username = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_user)).getText().toString();
                        config.password = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_password)).getText().toString();
                        ApnConfigStore.getInstance().addConfig(config);
                        refresh();
                    }
                })
                .setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
                .show();
    }

    private void showModifyDialog() {
        // -1 means no row is selected, so the user gets a message and no dialog opens.
        if(getSelectedPosition() == -1) {
            showMessage(getString(R.string.error_selected_nothing));
            return;
        }

        // The four fields are prefilled from this entry. On confirm the same object is edited and
        // passed to setConfig.
        final ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(getSelectedPosition());
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_operator_item, null, false);
        final TextView operatorEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_operator);
        operatorEdit.setText(config.name);
        final TextView nameEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_name);
        nameEdit.setText(config.apn);
        final TextView userEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_user);
        userEdit.setText(config.username);
        final TextView passwordEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_password);
        passwordEdit.setText(config.password);
        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_operator_manage_dialog_modify_title)
                .setView(dialogView)
                .setIcon(R.drawable.x_edit_selected)
                .setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        config.name = operatorEdit.getText().toString();
                        config.apn = nameEdit.getText().toString();
                        config.username = userEdit.getText().toString();
                        config.password = passwordEdit.getText().toString();
                        // The selected position is read again here, when confirm is pressed, not
                        // when the dialog was opened.
                        ApnConfigStore.getInstance().setConfig(getSelectedPosition(), config);
                        refresh();
                    }
                })
                .setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
                .show();
    }

    private void saveAndClose() {
        // Save is the only path on this screen that calls resetConfigFile; the back button
        // finishes without it.
        ApnConfigStore.getInstance().resetConfigFile();
        finish();
    }

    @Override
    protected void deleteAll() {
        ApnConfigStore.getInstance().clearConfigs();
        refresh();
    }

    @Override
    protected void deleteRow(int index) {
        ApnConfigStore.getInstance().removeConfig(index);
        refresh();
    }
}
