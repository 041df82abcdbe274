/*
 * Manages a list of server entries, each with a name, host and port, kept in the CorsConfigStore
 * singleton and shown as a four-column table through the CommonListActivity hooks. onCreate loads
 * the store, then getRowCount and getRowData supply each row and getColumnViews picks the matching
 * TextViews. The add and modify dialogs and the deleteRow and deleteAll hooks change the store in
 * memory, then call refresh to redraw. Only the save button calls resetConfigFile before closing;
 * the back button closes without it.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class ServerIPManageActivity extends CommonListActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout ids are assigned and the store is loaded before super.onCreate, so all of
        // them are already in place while it runs.
        this.itemLayoutId = R.layout.head_server_ip;
        this.layoutId = R.layout.activity_server_ip_manage;

        CorsConfigStore.getInstance().loadConfigs();

        super.onCreate(savedInstanceState);

        findViewById(R.id.activity_server_ip_manage_title_button_back).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_add).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_modify).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_delete).setOnClickListener(this);
        findViewById(R.id.activity_server_ip_manage_button_save).setOnClickListener(this);

        // First draw, done after the buttons are wired, using the entries just loaded.
        refresh();
    }

    @Override
    protected ArrayList<TextView> getColumnViews(View viewItem){
        // These views must stay in the same order as the values in getRowData: index, name, host,
        // port.
        ArrayList<TextView> viewList = new ArrayList<>();
        viewList.add((TextView)viewItem.findViewById(R.id.head_server_ip_text_index));
        viewList.add((TextView)viewItem.findViewById(R.id.head_server_ip_text_server));
        viewList.add((TextView)viewItem.findViewById(R.id.head_server_ip_text_ip));
        viewList.add((TextView)viewItem.findViewById(R.id.head_server_ip_text_port));
        return viewList;
    }

    @Override
    protected int getRowCount(){
        return CorsConfigStore.getInstance().getCount();
    }

    @Override
    protected ArrayList<String> getRowData(int position){

        CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(position);

        ArrayList<String> dataList = new ArrayList<>();
        // Shows a 1-based index. The numeric addition happens before the string concatenation, so
        // position 0 gives "1", not "01".
        dataList.add(position + 1 + "");
        dataList.add(config.name);
        dataList.add(config.host);
        dataList.add(config.port + "");
        return dataList;
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.activity_server_ip_manage_title_button_back:
                finish();
                break;

            case R.id.activity_server_ip_manage_button_add:
                initViews();
                break;

            case R.id.activity_server_ip_manage_button_modify:
                showModifyDialog();
                break;

            case R.id.activity_server_ip_manage_button_delete:
                showDeleteDialog();
                break;

            case R.id.activity_server_ip_manage_button_save:
                saveAndClose();
                break;

            default:
                break;
        }
    }

    private void initViews(){
        // Dialog for a new entry; its fields are read only when confirm is pressed.
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_server_ip, null, false);

        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_server_ip_manage_dialog_add_title)
                .setView(dialogView)
                .setIcon(R.drawable.x_add_selected)
                .setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CorsConfigStore.CorsConfig config = new CorsConfigStore.CorsConfig();

                        config.name = ((TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_name)).getText().toString();
                        config.host = ((TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_ip)).getText().toString();
                        TextView portView = ((TextView) dialogView.findViewById(R.id.layout_dialog_server_ip_edit_port));
                        // The port is parsed before validation. An empty port text is then
                        // rejected below, whatever parseInt returned.
                        config.port = GeoMath.parseInt(portView.getText().toString());

                        // Host and port text are required, but the name may be empty. On rejection
                        // the error is shown and nothing is stored, while the dialog still closes
                        // as AlertDialog buttons do by default.
                        if(config.host.equals("") || portView.getText().toString().equals("")){
                            showMessage(getString(R.string.activity_server_ip_manage_dialog_add_error));
                        }else {
                            CorsConfigStore.getInstance().addConfig(config);
                            refresh();
                        }
                    }
                })
                .setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
                .show();
    }

    private void showModifyDialog(){
        // -1 means no row is selected, so there is nothing to edit.
        if(getSelectedPosition() == -1){
            showMessage(getString(R.string.error_selected_nothing));
            return;
        }

        // The store's own entry object is changed in place on confirm, then written back at the
        // selected position.
        final CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(getSelectedPosition());

        final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_server_ip, null, false);
        final TextView nameView = ((TextView)dialogView.findViewById(R.id.layout_dialog_server_ip_edit_name));
        nameView.setText(config.name);
        final TextView ipView = ((TextView)dialogView.findViewById(R.id.layout_dialog_server_ip_edit_ip));
        ipView.setText(config.host);
        final TextView portView = ((TextView)dialogView.findViewById(R.id.layout_dialog_server_ip_edit_port));
        portView.setText(config.port + "");

        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_server_ip_manage_dialog_modify_title)
                .setView(dialogView)
                .setIcon(R.drawable.x_edit_selected)
                .setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ip = ipView.getText().toString();
                        String port = portView.getText().toString();
                        // Validation runs before any field is changed, so rejected input leaves
                        // the entry as it was.
                        if(ip.equals("") || port.equals("")){
                            showMessage(getString(R.string.activity_server_ip_manage_dialog_add_error));
                            return;
                        }

                        config.name = nameView.getText().toString();
                        config.host = ip;
                        config.port = GeoMath.parseInt(port);
                        // getSelectedPosition is read again at confirm time rather than captured
                        // when the dialog opened.
                        CorsConfigStore.getInstance().setConfig(getSelectedPosition(), config);
                        refresh();
                    }
                })
                .setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null)
                .show();
    }

    private void saveAndClose(){
        // This is the only call on this screen that writes the stored entries out before closing.
        CorsConfigStore.getInstance().resetConfigFile();
        finish();
    }

    /**
     * Clears every entry in memory and redraws; the file is rewritten only if save is pressed
     * afterwards.
     */
    @Override
    protected void deleteAll(){
        CorsConfigStore.getInstance().clearConfigs();
        refresh();
    }

    /**
     * Removes the entry at the given 0-based position, the same indexing getRowData uses, and
     * redraws the table.
     */
    @Override
    protected void deleteRow(int position){
        CorsConfigStore.getInstance().removeConfig(position);
        refresh();
    }
}
