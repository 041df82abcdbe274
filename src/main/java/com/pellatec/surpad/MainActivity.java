/*
 * Builds the start screen, where six tab views pick which MenuType page the grid shows and each
 * grid tap is passed to MenuPageAdapter. onCreate sets up the shared managers and opens the last
 * project before the layout is loaded, and onDestroy closes the project. show stores the page,
 * asks MenuPageAdapter for a new MenuGridAdapter and marks the matching tab. onResume calls show
 * again, so the grid is rebuilt each time the screen comes back.
 */
package com.pellatec.surpad;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.MenuGridAdapter;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.project.NetConvertManager;
import com.pellatec.project.ProjectManager;

/**
 * The start: six menu pages (Project, Device, Survey, Setting, Adjust, Tools) as tabs over a grid.
 * Every tap goes through MenuPageAdapter.onMenuItemClick, which checks the project, the connection and the licence.
 */
public class MainActivity extends GeoBaseActivity {

    /**
     * Paired by index with PAGES, so tab i shows page i; both arrays must keep the same length and
     * order.
     */
    private static final int[] TAB_IDS = {R.id.tab_project, R.id.tab_device, R.id.tab_survey,
            R.id.tab_setting, R.id.tab_adjust, R.id.tab_tools};
    private static final MenuType[] PAGES = {MenuType.MENU_TYPE_PROJECT, MenuType.MENU_TYPE_DEVICE,
            MenuType.MENU_TYPE_SURVEY, MenuType.MENU_TYPE_SETTING, MenuType.MENU_TYPE_ADJUST, MenuType.MENU_TYPE_TOOLS};

    private MenuPageAdapter menu;
    private MenuGridAdapter adapter;
    private GridView gridView;
    private MenuType page = MenuType.MENU_TYPE_PROJECT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringResources.init(this, AppId.APP_ID_SURPAD);
        DeviceConnectManager.getInstance().init(this);
        NetConvertManager.initialize(this);
        ProjectManager.getInstance().openLastProject();
        setContentView(R.layout.activity_main);
        menu = new MenuPageAdapter(this);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that isDoubleClick reports is dropped before the selection changes.
                if (menu.isDoubleClick()) return;
                adapter.setSelectedPosition(position);
                // adapter is read at tap time, so it is the one the last show call installed.
                menu.onMenuItemClick(position);
                adapter.notifyDataSetChanged();
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied into a final local on each pass so each listener keeps its own page.
            final MenuType type = PAGES[i];
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(type);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both static fields point at this activity again whenever it returns to the front.
        StringResources.appContext = this;
        StringResources.currentActivity = this;
        show(page); // icons follow the connection and the work mode
    }

    @Override
    protected void onDestroy() {
        ProjectManager.getInstance().closeProject();
        super.onDestroy();
    }

    private void show(MenuType type) {
        page = type;
        adapter = menu.createMenu(type);
        gridView.setAdapter(adapter);
        for (int i = 0; i < TAB_IDS.length; i++) findViewById(TAB_IDS[i]).setSelected(PAGES[i] == type);
    }
}
