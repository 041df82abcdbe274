/*
 * Lists the saved .set configuration files in the project config root and lets the user view,
 * delete or apply one. loadConfigFiles reads each matching file through its own GpsConfigManager
 * to label it Base, Static or Rover, filling fileEntries, which backs the ListView. A row click
 * sets the selection, and each of the detail, delete and apply buttons first checks that a file is
 * selected. Apply reloads the file, builds the command list for its work mode, queues it and opens
 * CommandSendActivity; for Rover files it also copies and saves the Ntrip config and reloads the
 * CORS connector.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.NtripConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// Apply the saved configuration files
public class RtkWorkModeConfigApplyActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView parameterList;

    /**
     * One map per listed file, with "name" holding the file name and "passwordflag" the work-mode
     * label; refreshList binds these two keys to the row layout.
     */
    private ArrayList<HashMap<String, String>> fileEntries =
            new ArrayList<HashMap<String, String>>();
    /**
     * Selection state: an empty name and index -1 mean nothing is selected; refreshList and a
     * second click on the selected row reset it.
     */
    private View selectedView;
    private String selectedFileName = "";
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workmode_set_input);
        setupButtons();


        loadConfigFiles(ProjectManager.getInstance().getConfigRoot());

    }

    private void setupButtons() {
        Button ok = (Button) findViewById(R.id.button_OK);
        if (ok != null) {
            ok.setOnClickListener(this);
        }

        Button exit = (Button) findViewById(R.id.button_exit);
        if (exit != null) {
            exit.setOnClickListener(this);
        }

        Button delete = (Button) findViewById(R.id.button_delete);
        if (delete != null) {
            delete.setOnClickListener(this);
        }

        Button detail = (Button) findViewById(R.id.button_detail);
        if (detail != null) {
            detail.setOnClickListener(this);
        }

        parameterList = (ListView) findViewById(R.id.listView_parm);
        if (parameterList != null) {
            parameterList.setOnItemClickListener(this);
        }
    }

    private void loadConfigFiles(String basePath) {
        // Uses its own instance rather than the one from getInstance(), and reloads it once for
        // each file to read its work mode.
        GpsConfigManager gpsConfigManager = new GpsConfigManager();

        File file = new File(basePath);
        // A missing path or a plain file lists nothing.
        if (file.exists()) {
            if (!file.isFile()) // 判断是否为目录
            {
                int num = 0;
                // list() returns bare names, so the File built below serves only for getName and
                // the full path is rebuilt from basePath.
                String[] filename = file.list(); // 存在的话，讲文件的名称添加在列表中
                for (num = 0; num < filename.length; num++) {
                    HashMap<String, String> map;
                    File cfgFile = null;
                    map = new HashMap<String, String>();
                    cfgFile = new File(filename[num]);
                    // The name only has to contain ".set" somewhere, so "a.set.bak" is listed too.
                    if (cfgFile.getName().contains(".set")) // 限定文件名必须包含“.set”
                    {
                        gpsConfigManager.loadFromFile(basePath + "/" + cfgFile.getName());
                        map.put("name", cfgFile.getName());
                        // Any mode other than Base or Static is labelled rover.
                        if (gpsConfigManager.getGpsConfig().workMode == WorkMode.Base) {
                            map.put("passwordflag", getString(R.string.string_work_mode_base));
                        } else if (gpsConfigManager.getGpsConfig().workMode == WorkMode.Static) {
                            map.put("passwordflag", getString(R.string.string_work_mode_static));
                        } else {
                            map.put("passwordflag", getString(R.string.string_work_mode_rover));
                        }
                        fileEntries.add(map);
                    }
                }
                // With no matching files the list never gets an adapter.
                if (!fileEntries.isEmpty()) {
                    refreshList();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                applyConfig();
                break;
            case R.id.button_exit:
                finish();
                break;
            case R.id.button_delete:
                deleteSelected();
                break;
            case R.id.button_detail:
                viewDetail();
                break;
            default:
                break;
        }
    }

    private void viewDetail() {
        // Passes the full path of the selected file under "filepath".
        if (selectedFileName.equals("")) {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_select_a_config_file, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent partIntent = new Intent();
            partIntent.putExtra(
                    "filepath",
                    ProjectManager.getInstance().getConfigRoot()
                            + "/" + selectedFileName);
            partIntent.setClass(RtkWorkModeConfigApplyActivity.this,
                    RtkWorkModeConfigDetailActivity.class);
            startActivity(partIntent);
        }
    }

    private void deleteSelected() {
        if (selectedFileName.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.toast_select_a_config_file,
                    Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
            deleteDialog.setIcon(R.drawable.menu_icon_3_pressed);
            deleteDialog.setTitle(R.string.dialog_prompt);
            deleteDialog.setMessage(R.string.dialog_message_delete_coor_point);
            deleteDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the file, then drops the entry at selectedIndex, which still points
                    // at the selected row because any refresh clears the selection.
                    File file = new File(ProjectManager.getInstance().getConfigRoot()
                            + "/" + selectedFileName);
                    if (file.exists()) {
                        file.delete();
                    }

                    fileEntries.remove(selectedIndex);

                    // refreshList clears the selection, so a second delete needs a new click.
                    refreshList();

                    dialog.dismiss();
                }
            });
            deleteDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog deletecoorDialog = deleteDialog.create();
            deletecoorDialog.show();
        }

    }

    private void applyConfig() {
        if (selectedFileName.equals("")) {
            Toast.makeText(getApplicationContext(), R.string.toast_select_a_config_file,
                    Toast.LENGTH_SHORT).show();
        } else {
            // A fresh manager is used, so loading this file does not replace the shared config
            // from getInstance().
            GpsConfigManager gpsConfigManager = new GpsConfigManager();

            gpsConfigManager.loadFromFile(ProjectManager.getInstance()
                    .getConfigRoot() + "/" + selectedFileName);

            AppConfig sConfig = gpsConfigManager.getGpsConfig();

            ArrayList<Command> commandList = null;
            // Static files produce GNSS config commands, Base files the full base set, and Rover
            // files Ntrip config commands; any other mode leaves the list null, so the queue is
            // untouched but the send screen still opens.
            if (sConfig.workMode == WorkMode.Static) {
                commandList = DeviceProtocol.getInstance().buildGnssConfigCommands(
                        sConfig.roverConfig, sConfig.ntripConfig);
            } else if (sConfig.workMode == WorkMode.Base) {
                commandList = DeviceProtocol.getInstance()
                        .buildFullConfigCommands(
                                sConfig.baseConfig,
                                sConfig.outputConfig,
                                sConfig.settings,
                                sConfig.ntripConfig);
            } else if (sConfig.workMode == WorkMode.Rover) {
                commandList = DeviceProtocol.getInstance().buildNtripConfigCommands(
                        sConfig.outputConfig, sConfig.settings, sConfig.ntripConfig);

                // For Rover files the file's Ntrip settings replace the shared ones, are saved,
                // and the CORS connector reloads them.
                NtripConfig.getInstance().copyFrom(gpsConfigManager.getNtripConfig());

                NtripConfig.getInstance().save();
                CorsConnector.getInstance().reloadConfig();
            }

            if (commandList != null) {
                CommandQueue.getInstance().setQueue(commandList);
            }

            Intent intent = new Intent();
            intent.setClass(RtkWorkModeConfigApplyActivity.this, CommandSendActivity.class);
            startActivity(intent);

            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedView != null) {
            // 0xf0ffff has zero in its alpha byte, so the previous row's background becomes
            // transparent.
            selectedView.setBackgroundColor(0xf0ffff);
            // Clicking the selected row again clears the selection; clicking another row moves the
            // highlight there.
            if (selectedView == view) {
                selectedView = null;
                selectedIndex = -1;
                selectedFileName = "";
                return;
            }
        }
        selectedIndex = position;
        selectedView = view;
        view.setBackgroundColor(Color.YELLOW); // 将点击得到视图对象的背景颜色设置为黄色
        // The file name is taken from fileEntries by position, so the list order must match
        // fileEntries.
        String string = fileEntries.get(position).get("name");
        selectedFileName = string;
    }

    public void refreshList() {

        // A new adapter recreates the row views, so the selection is cleared before the old index
        // and name can go stale.
        selectedIndex = -1;
        selectedFileName = "";

        SimpleAdapter adapter = new SimpleAdapter(this,
                fileEntries, R.layout.coor_parm_twolist_include, new String[] {
                        "name", "passwordflag"
                },
                new int[] {
                        R.id.coor_parm_name, R.id.coor_parm_type
                });

        parameterList.setAdapter(adapter);
    }

}
