/*
 * Lets the user edit the correction-data network settings held in NtripConfig (connect mode,
 * server IP and port, account, mount point, auto-connect) and start or stop the CorsConnector
 * link. onCreate keeps the receiver running, builds the widgets, loads the cached mount points and
 * fills the fields from NtripConfig. The button handlers save the fields back and then connect,
 * disconnect, request a source table or queue M5 commands. Server spinner ids are CorsConfigStore
 * indexes, with -2 meaning a custom server whose IP and port stay editable. onEventMainThread
 * callbacks refresh the mount list, unlock the form after connection messages and advance the
 * progress bar.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.DeviceType;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.device.net.SourceTable;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.NtripConfig;

import java.util.ArrayList;
import java.util.List;

public class DaraLink_BlueTooth_Activity extends GeoEventBaseActivity implements
        View.OnClickListener,GeoDropDownSpinner.ItemSelectListener{
    /**
     * Assigned at the end of initComponents, so loadSettings, which sets its checked state, must
     * run after initComponents.
     */
    private ToggleButton m_autoConnectButton = null;
    private EditText m_ip;                //IP地址
    private EditText m_port;              //网络端口
    private EditText m_userName;                //用户名
    private EditText m_password;          //用户密码
    private EditText m_mountPoint;             //挂载点
    /**
     * Names offered by the mount point picker. They are loaded from the SourceTable cache in
     * onCreate and replaced after a successful source-table request, and may be null or empty,
     * which showMountPicker checks first.
     */
    private String[] m_mountStrings = null;

    ProgressBar progressBar;
    /**
     * Running sum of CodeEvent codes, kept below 5000 by a modulo so it fits the progress bar's
     * maximum.
     */
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_datalink);

        // Set before anything else and cleared in onDestroy, so the flag covers the whole life of
        // this screen.
        DeviceConnectManager.getInstance().setKeepArtkRunning(true);

        // Must come before loadSettings and setConnectingState, because it assigns the EditText
        // fields and fills the spinners that they use.
        initComponents();
        
        // Sokkia receivers lose the OK button; their start button saves the settings and closes
        // the screen instead (see toggleConnection).
        if(GpsConfig.getInstance().getRtkType().isSokkiaType()) {
        	setViewVisibility(R.id.Layout_Line,View.GONE);
        	setViewVisibility(R.id.button_OK,View.GONE);
        }

        //加载挂载点缓存信息
        SourceTable.getInstance().load();
        m_mountStrings = SourceTable.getInstance().getMountpoints();

        // Locks or unlocks the form to match an already running link; when connected on an M5_GEO
        // this also queues the external-source commands.
        setConnectingState(CorsConnector.getInstance().isConnected());
        loadSettings();
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        applyServer(NtripConfig.getInstance().getIp(), NtripConfig.getInstance().getPort());

        m_userName.setText(NtripConfig.getInstance().getUserName());
        m_password.setText(NtripConfig.getInstance().getPassword());
        m_mountPoint.setText(NtripConfig.getInstance().getMountPoint());

        //设置是否自动连接网络
        if (NtripConfig.getInstance().isAutoConnect()) {
            m_autoConnectButton.setChecked(true);
        } else {
            m_autoConnectButton.setChecked(false);
        }

        // The base toggle mirrors the rover flag and is written back by saveSettings.
        setViewChecked(R.id.mTogBtn_base,DeviceConnectManager.getInstance().isRoverEnabled());
    }

    /**
     * 初始化组建
     */
    private void initComponents() {
        Button buttonStart = (Button) findViewById(R.id.button_start);
        if (buttonStart != null) {
            buttonStart.setOnClickListener(this);
        }
        Button buttonGetPointList = (Button) findViewById(R.id.button_getpointlist);
        if (buttonGetPointList != null) {
            buttonGetPointList.setOnClickListener(this);
        }
        Button buttonOk = (Button) findViewById(R.id.button_OK);
        if (buttonOk != null) {
            buttonOk.setOnClickListener(this);
        }
        Button buttonCancel = (Button) findViewById(R.id.button_Cannel);
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(this);
        }

        View vIpMange = findViewById(R.id.activity_daralink_bluetooth_image_button_ip_manage);
        vIpMange.setOnClickListener(this);

        //连接方式下列列表
        GeoDropDownSpinner spinnerConnectMode= (GeoDropDownSpinner) findViewById(R.id.spinner_connect_mode);
        spinnerConnectMode.clear();
        // Each item's id is the CorsConnectMode value, so getSelectedId can be mapped back with
        // CorsConnectMode.fromValue elsewhere.
        spinnerConnectMode.addItem(getString(R.string.network_connect_type_tcp),CorsConnectMode.CORS_CONNECT_MODE_TCP.getValue());
        spinnerConnectMode.addItem(getString(R.string.network_connect_type_ntrip),CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getValue());
        spinnerConnectMode.addItem(getString(R.string.network_connect_type_zhd),CorsConnectMode.CORS_CONNECT_MODE_ZHD.getValue());
        spinnerConnectMode.addItem(getString(R.string.network_connect_type_huace),CorsConnectMode.CORS_CONNECT_MODE_HUACE.getValue());
        spinnerConnectMode.setItemSelectListener(this);
        // Restores the stored mode by its value, not by list position.
        spinnerConnectMode.selectById(NtripConfig.getInstance().getConnectMode().getValue());

        m_ip = (EditText) findViewById(R.id.edittext_IP);
        m_port = (EditText) findViewById(R.id.edittext_Port);
        m_userName = (EditText) findViewById(R.id.edittext_User);
        m_password = (EditText) findViewById(R.id.edittext_Password);
        m_mountPoint = (EditText) findViewById(R.id.edittext_mount);

        loadServers();

        ImageView imageButtonMountPix = (ImageView) findViewById(R.id.btn_select_mount);
        imageButtonMountPix.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_ReceiverData);
        // Maximum of 5000 matches the modulo applied in the CodeEvent handler.
        progressBar.setMax(5000);
        progressBar.setProgress(0);

        //是否自动连接网络
        m_autoConnectButton = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
    }

    /**
     * Rebuilds the server spinner. Each stored config gets its list index as id, followed by a
     * custom entry with id -2; with three configs the ids are 0, 1, 2 and -2.
     */
    private void loadServers() {
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        if(spinner != null) {
            spinner.clear();
            List<CorsConfigStore.CorsConfig> configs = CorsConfigStore.getInstance().getAllConfigs();
            for (int i = 0; i < configs.size(); ++i) {
                spinner.addItem(configs.get(i).name, i);
            }
            // -2 表示自定义服务器
            spinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            spinner.setItemSelectListener(this);
        }
    }

    /**
     * Writes the address into the fields, then matches it against the stored configs. A match
     * selects that config and locks IP and port. No match (-1) selects the custom entry and
     * unlocks them; for example, an address not in the store shows the custom item with both
     * fields editable.
     */
    private void applyServer(String ip, int port) {
        m_ip.setText(ip);
        m_port.setText(""+port);
        int index = CorsConfigStore.getInstance().indexOfConfig(ip, port);
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        if(index != -1) {
            if(spinner != null) {
                spinner.selectById(index);
            }
            setInputFocusable(false);
        } else {
            if(spinner != null) {
                spinner.selectById(-2);
            }
            setInputFocusable(true);
        }
    }

    /**
     * After the screen returns from another activity, such as ServerIPManageActivity, the server
     * list is rebuilt and the current IP and port are matched again, so the selected id matches
     * the list's current indexes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadServers();
        String ip = m_ip.getText().toString();
        int port = GeoMath.parseInt(m_port.getText().toString());
        applyServer(ip, port);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_daralink_bluetooth_image_button_ip_manage:{
                Intent intent =new Intent(this, ServerIPManageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.button_getpointlist:
                requestSourceList();
                break;
            case R.id.button_start:
                toggleConnection();
                break;
            case R.id.button_OK:
                // Settings are saved before the M5 commands are queued and before the screen
                // closes, so NtripConfig already holds the form values.
                saveSettings();

                if(GpsConfig.getInstance().getRtkType() == DeviceType.TYPE_M5_GEO){
                    exportPoints();
                }
                finish();
                break;

            case R.id.button_Cannel:
                finish();
                break;

            case R.id.btn_select_mount:
                showMountPicker();
                break;

            default:
                break;
        }
    }

    /**
     * M5切换为外部差分源并发送指令队列
     */
    private void exportPoints() {
        // The shared receiver settings are switched to the external source before the enable
        // commands are built and queued.
        ReceiverState.getInstance().settings.extendSettings.sourceType = ExtendType.ExtendSource;

        ArrayList<Command> commands = DeviceProtocol.getInstance().buildEnableCommands(true);

        // A null list leaves the command queue untouched.
        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
            CommandQueue.getInstance().startQueue();
        }
    }

    /**
     * If the device link is not SUCCESS, the screen just closes. Otherwise it stops a pending or
     * active network link, or starts one from the form values.
     */
    private void toggleConnection() {
        if (StatusCodes.ResultCode.SUCCESS != DeviceConnectManager.getInstance().getConnectState()) {
            finish();
        } else {
            if (CorsConnector.getInstance().isConnecting() || CorsConnector.getInstance().isConnected()) {
                CorsConnector.getInstance().disconnect();
                // Marking the connector inactive along with the disconnect keeps it stopped; the
                // UI is unlocked right away instead of waiting for an event.
                CorsConnector.getInstance().setActive(false);

                setConnectingState(false);

                if(GpsConfig.getInstance().getRtkType().isSokkiaType()) {
                    DeviceConnectManager.getInstance().sendBytePattern();
                }

            } else {
                // The connector is marked active and the form locked before connect is called, so
                // the UI shows the connecting state while the attempt runs.
                CorsConnector.getInstance().setActive(true);
                setConnectingState(true);

                String ip = m_ip.getText().toString();
                int port = GeoMath.parseInt(m_port.getText().toString());
                String username = m_userName.getText().toString();
                String password = m_password.getText().toString();
                String mountpoint = m_mountPoint.getText().toString();
                GeoDropDownSpinner connectModeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_connect_mode);
                // Saving here means NtripConfig holds exactly the values used for this connection
                // attempt.
                saveSettings();

                // Sokkia receivers are not connected here. The external source type and rover flag
                // are set, and the screen closes.
                if (GpsConfig.getInstance().getRtkType().isSokkiaType()) {
                    ReceiverState.getInstance().settings.extendSettings.sourceType = ExtendType.ExtendSource;
                    DeviceConnectManager.getInstance().setRoverEnabled(isViewChecked(R.id.mTogBtn_base));

                    finish();
                } else {
                    // The mode comes from the spinner's selected id, which is a CorsConnectMode
                    // value.
                    CorsConnectMode connectMode = CorsConnectMode.fromValue(connectModeSpinner.getSelectedId());

                    CorsConnector.getInstance().setServerWithAccount(connectMode, ip, port, username, password, mountpoint);
                    CorsConnector.getInstance().connect();
                }
            }
        }
    }

    /**
     * Only IP, port and mode are sent; the outcome arrives later as a FlagEvent handled by
     * onEventMainThread.
     */
    private void requestSourceList() {
        String ip = m_ip.getText().toString();
        int port = GeoMath.parseInt(m_port.getText().toString());

        GeoDropDownSpinner connectModeSpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_connect_mode);
        CorsConnectMode connectMode = CorsConnectMode.fromValue(connectModeSpinner.getSelectedId());

        CorsConnector.getInstance().setServer(connectMode, ip, port);
        CorsConnector.getInstance().requestSourceTable();
    }

    /**
     * Copies every form value, the auto-connect state and the selected mode into NtripConfig and
     * persists them with save(). Then it stores the base toggle as the rover flag.
     */
    private void saveSettings() {
        String ip = m_ip.getText().toString();
        int port = GeoMath.parseInt(m_port.getText().toString());
        String username = m_userName.getText().toString();
        String password = m_password.getText().toString();
        String mountpoint = m_mountPoint.getText().toString();
        GeoDropDownSpinner connectModeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_connect_mode);

        NtripConfig.getInstance().setAutoConnect(m_autoConnectButton.isChecked());
        NtripConfig.getInstance().setConnectMode(CorsConnectMode.fromValue(connectModeSpinner.getSelectedId()));
        NtripConfig.getInstance().setIp(ip);
        NtripConfig.getInstance().setPort(port);
        NtripConfig.getInstance().setUserName(username);
        NtripConfig.getInstance().setPassword(password);
        NtripConfig.getInstance().setMountPoint(mountpoint);
        NtripConfig.getInstance().save();

        DeviceConnectManager.getInstance().setRoverEnabled(isViewChecked(R.id.mTogBtn_base));
    }

    private void showMountPicker() {
        // With no cached mount points a toast is shown instead of an empty dialog.
        if (m_mountStrings == null || m_mountStrings.length == 0) {
            showToastWithGravity(R.string.toast_not_mount_point,Gravity.CENTER);
            return;
        }

        // Starts with no item checked (-1); choosing one copies its name into the mount point
        // field and closes the dialog.
        AlertDialog mDialList = new AlertDialog.Builder(this)
                .setSingleChoiceItems(m_mountStrings, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_mountPoint.setText(m_mountStrings[which]);
                        dialog.dismiss();
                    }
                }).create();
        mDialList.setCanceledOnTouchOutside(true);

        Window dialogWindow = mDialList.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display display = getWindowManager().getDefaultDisplay();
        // The window size is set after show(), because Android applies the dialog's own window
        // layout when it is shown; the dialog then fills the whole display.
        mDialList.show();
        mDialList.getWindow().setLayout(display.getWidth() /* 定义宽度 */,
                display.getHeight()/* 定义高度 */);
    }

    /**
     * Passing true sets the Stop label and, on an M5_GEO, queues the external-source commands.
     * Either way, the spinners, account fields, mount controls, fetch button and auto-connect
     * toggle are disabled while connected and enabled otherwise.
     */
    private void setConnectingState(boolean connected) {
        if (connected) {
            setViewText(R.id.button_start,getString(R.string.button_stop));

            if(GpsConfig.getInstance().getRtkType() == DeviceType.TYPE_M5_GEO){
                exportPoints();
            }
        } else {
            setViewText(R.id.button_start,getString(R.string.button_start));
        }

        GeoDropDownSpinner spinnerConnectMode= (GeoDropDownSpinner) findViewById(R.id.spinner_connect_mode);
        spinnerConnectMode.setEnabled(!connected);
        GeoDropDownSpinner spinnerServer= (GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        spinnerServer.setEnabled(!connected);

        setViewEnabled(R.id.edittext_IP,!connected);
        setViewEnabled(R.id.edittext_Port,!connected);
        setViewEnabled(R.id.edittext_User,!connected);
        setViewEnabled(R.id.edittext_Password,!connected);
        setViewEnabled(R.id.edittext_mount,!connected);
        setViewEnabled(R.id.btn_select_mount,!connected);

        setViewEnabled(R.id.btn_select_IP,!connected);
        setViewEnabled(R.id.btn_select_Port,!connected);

        setViewEnabled(R.id.button_getpointlist,!connected);
        setViewEnabled(R.id.mTogBtn_Aoto,!connected);
    }

    /**
     * A true flag means the source table arrived: it is saved to the cache and the picker list is
     * refreshed. A false flag only shows a failure toast.
     */
    public void onEventMainThread(DeviceEvents.FlagEvent event) {
        if (event != null) {
            if (event.getEnabled()) {
                SourceTable.getInstance().save();
                showToastWithGravity(R.string.toast_get_mount_point_list_succeeded,Gravity.CENTER);
                m_mountStrings = SourceTable.getInstance().getMountpoints();
            } else {
                showToastWithGravity(R.string.toast_mountpoint_get_failed,Gravity.CENTER);
            }
        }
    }

    /**
     * Shows the message. Then, if auto-connect is off and no attempt is pending, the connector is
     * deactivated. If the link is down, the form is unlocked. For example, with auto-connect on, a
     * dropped link leaves the connector active but still unlocks the form.
     */
    public void onEventMainThread(DeviceEvents.MessageEvent event) {
        if (event != null) {
            Toast toast = Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            //　如果连接错误，则恢复初始状态
            if (!NtripConfig.getInstance().isAutoConnect() && !CorsConnector.getInstance().isConnecting()) {
                CorsConnector.getInstance().setActive(false);
            }


            if (!CorsConnector.getInstance().isConnected()) {
                setConnectingState(false);
            }
        }
    }

    public void onEventMainThread(DeviceEvents.CodeEvent event) {
        if (event != null) {
            // Example: progress 4800 plus a code of 300 gives 5100, which wraps to 100.
            progress += event.getCode();
            progress = progress %5000;
            progressBar.setProgress(progress);
        }
    }

    /**
     * Serves both spinners. position is compared with item ids (-2 and the CorsConnectMode
     * values), so it is treated as the chosen item's id.
     */
    @Override
    public void onItemChosen(View v, String value, int position) {
        if(v.getId() == R.id.activity_daralink_bluetooth_spinner_server){
            if(position == -2) {
                setInputFocusable(true);
            } else {
                CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(position);
                // Host and port are copied only when the config at that index still carries the
                // chosen label; the fields are locked either way.
                if(config.name.equals(value)) {
                    m_ip.setText(config.host);
                    m_port.setText(config.port + "");
                }
                setInputFocusable(false);
            }
        }else if(v.getId() == R.id.spinner_connect_mode) {
            CorsConnectMode connectMode = CorsConnectMode.fromValue(position);

            // TCP hides the account and mount rows. NTRIP shows both with user and password
            // labels. ZHD shows the account row relabelled as group numbers and hides the mount
            // row. HUACE shows the mount field without the picker or fetch button.
            switch (connectMode) {
                case CORS_CONNECT_MODE_TCP:
                    setViewVisibility(R.id.linearLayout_CorsAccount, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint,View.GONE);
                    break;

                case CORS_CONNECT_MODE_NTRIP:
                    setViewVisibility(R.id.linearLayout_CorsAccount,View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_AccessPoint,View.VISIBLE);
                    setViewVisibility(R.id.btn_select_mount,View.VISIBLE);
                    setViewVisibility(R.id.button_getpointlist,View.VISIBLE);
                    setViewText(R.id.textView3,getString(R.string.textview_user));
                    setViewText(R.id.textView4,getString(R.string.textview_password));
                    break;

                case CORS_CONNECT_MODE_ZHD:
                    setViewVisibility(R.id.linearLayout_CorsAccount,View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_AccessPoint,View.GONE);
                    setViewText(R.id.textView3,getString(R.string.textview_group_number));
                    setViewText(R.id.textView4,getString(R.string.textview_sub_group_number));
                    break;

                case CORS_CONNECT_MODE_HUACE:
                    setViewVisibility(R.id.linearLayout_CorsAccount,View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint,View.VISIBLE);
                    setViewVisibility(R.id.btn_select_mount,View.GONE);
                    setViewVisibility(R.id.button_getpointlist,View.GONE);
                    break;
                default:
                    setViewVisibility(R.id.linearLayout_CorsAccount,View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint,View.GONE);
                    break;
            }
        }
    }

    /**
     * Both focus flags are cleared so the IP and port of a stored server cannot be edited by
     * keyboard or touch; custom servers turn them back on.
     */
    private void setInputFocusable(boolean bFocused){
        m_ip.setFocusable(bFocused);
        m_ip.setFocusableInTouchMode(bFocused);
        m_port.setFocusable(bFocused);
        m_port.setFocusableInTouchMode(bFocused);
    }

    @Override
    public void onDestroy() {
        // Clears the flag set in onCreate before the base class tears down.
        DeviceConnectManager.getInstance().setKeepArtkRunning(false);
        super.onDestroy();
    }

}
