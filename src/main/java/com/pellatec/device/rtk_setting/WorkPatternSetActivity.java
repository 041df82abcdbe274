/*
 * Menu screen for RTK settings: a grid whose adapter and click handling come from RtkSettingMenu,
 * plus a command sent on entry that depends on the receiver's work mode in ReceiverState. In Base
 * mode the power command group is queued and CommandSendActivity always opens. In Rover mode that
 * screen opens only when the group has commands. In any other mode a single status query is queued
 * and started here, without opening another screen. The adapter is rebuilt in onResume as well as
 * onCreate, so the menu is recreated each time the screen returns to the front.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.custom.MenuGridAdapter;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;

public class WorkPatternSetActivity extends GeoBaseActivity {

    private GridView gridView;
    private MenuGridAdapter adapter = null;
    private RtkSettingMenu helper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        bindViews();
        loadAdapter();

        // The mode is read once, at creation. Returning to this screen runs onResume, which
        // rebuilds the menu but sends nothing.
        if (com.pellatec.device.command.ReceiverState.getInstance().settings.workMode == com.pellatec.device.config.WorkMode.Base) {
            sendPatternsAndOpen();
        } else if (com.pellatec.device.command.ReceiverState.getInstance().settings.workMode == com.pellatec.device.config.WorkMode.Rover) {
            sendPatternsIfAvailable();
        } else {
            sendDefaultStatusQuery();
        }
    }

    /**
     * Builds a new RtkSettingMenu and adapter on each call. When createMenuAdapter gives null, the
     * grid keeps its previous adapter and listener.
     */
    private void loadAdapter() {
        helper = new RtkSettingMenu(this);
        adapter = helper.createMenuAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // isFastClick filters repeated taps; a filtered tap neither highlights the
                    // item nor runs its menu action.
                    if (helper.isFastClick()) return;

                    view.setBackgroundColor(getResources().getColor(R.color.highlight));
                    helper.onMenuItemClick(position);
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }

    private void bindViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAdapter();
    }

    public void sendPatternsAndOpen() {
        ArrayList<Command> group = DeviceProtocol.getInstance().buildPowerCommands(true);
        if (group != null) {
            CommandQueue.getInstance().setQueue(group);
        }
        // CommandSendActivity opens even when group is null, unlike sendPatternsIfAvailable, which
        // also requires a non-empty group.
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivityForResult(intent, 1);
    }

    public void sendPatternsIfAvailable() {
        ArrayList<Command> group = DeviceProtocol.getInstance().buildPowerCommands(true);
        if (group != null && !group.isEmpty()) {
            CommandQueue.getInstance().setQueue(group);
            Intent intent = new Intent();
            intent.setClass(this, CommandSendActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void sendDefaultStatusQuery() {
        ArrayList<Command> group = new ArrayList<Command>();
        // A single query command with retry count 3 and timeout 9, both passed to CommandQueue.
        // The queue is started here because no CommandSendActivity follows.
        Command command = new Command();
        command.text = "GET,DEVICE.RTK.STATUS";
        command.reply = "@GNSS,GET,DEVICE.SYS_MODE,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = "";
        group.add(command);

        if (group != null) {
            CommandQueue.getInstance().setQueue(group);
            CommandQueue.getInstance().startQueue();
        }
    }

}
