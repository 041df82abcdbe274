/*
 * Edits the receiver's network connection settings (server host and port, login user and password,
 * mountpoint and APN fields) on a ConnectionConfig built from the one held by GpsConfigManager,
 * and writes it back only when OK is pressed. Preset server and operator lists come from
 * CorsConfigStore and ApnConfigStore; choosing a preset fills and locks the matching fields, while
 * id -2 stands for custom and unlocks them. Mountpoint names come from SourceTable. Fetching them
 * runs either through CorsConnector or through device commands sent by CommandSendActivity, and
 * the outcome returns as an EventBus FlagEvent. A one-second countdown posts a failure flag if no
 * result arrives within 60 ticks.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.NumberUtil;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.config.AuthConfig;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.device.net.SourceTable;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * CORS网络设置
 */
public class SouthNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		GeoDropDownSpinner.ItemSelectListener
{
	/**
	 * Names offered by the mountpoint dialog; null or empty makes the dialog show a toast instead.
	 * Loaded in onCreate and reloaded after a successful fetch.
	 */
	private String[] mountPoints;
	/**
	 * Working config edited by this screen; the stored connection is replaced with it only in
	 * saveAndFinish, so Cancel leaves the stored one unchanged.
	 */
	private ConnectionConfig networkConfig = null;
	private EditText ipEditText;
	private EditText portEditText;
	private GeoDropDownSpinner nameSpinner;
	private GeoDropDownSpinner operatorSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		// Needed so onEventMainThread receives FlagEvent results; paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);

		setContentView(R.layout.south_network_set);
		initViews();
		// Built after initViews so the views exist, and before loadSettings, which reads it.
		networkConfig = new ConnectionConfig(GpsConfigManager.getInstance().getGpsConfig().settings.connection);
		// An NTRIP RTK type forces the type to Ntrip whatever was stored; a CORS type hides
		// LinearLayout3 and relabels the custom radio button instead.
		if (GpsConfig.getInstance().getRtkType().isNtrip())
        {
            networkConfig.type = NetworkType.Ntrip;
        }
		else if (GpsConfig.getInstance().getRtkType().isCors())
		{
			setVisibility(R.id.LinearLayout3, View.GONE);
			setCompund(R.id.radioButton_Custom, true);
			setCompund(R.id.radioButton_Ntrip, true);
			setCompund(R.id.radioButton_Tcp, true);
			setText(R.id.radioButton_Custom, "FOIFNet");
        }

		// Loading the saved source table here lets the mountpoint dialog work before any fetch.
		SourceTable.getInstance().load();
		mountPoints = SourceTable.getInstance().getMountpoints();
		// Must run after initViews, because fillCorsFields writes into ipEditText and
		// portEditText, which are assigned there.
		loadSettings();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Runs when the screen comes back, e.g. from the operator or server-IP manage screens, so
		// both preset lists are rebuilt from their stores. The current IP and port text is matched
		// again against the rebuilt list, and the APN fields are reloaded from networkConfig.
		initNameSpinner();
		fillCorsFields(ipEditText.getText().toString(), NumberUtil.parseInt(portEditText.getText().toString()));
		refreshApnFields();
	}

	private void initViews()
	{
		// 确认按钮
		Button okButton = (Button)this.findViewById(R.id.button_OK);
		if (okButton != null)
		{
			okButton.setOnClickListener(this);
		}

		// 取消按钮
		Button cancelButton = (Button)this.findViewById(R.id.button_Cannel);
		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(this);
		}

		// 获取挂在点
		Button getMountPointsButton = (Button)this.findViewById(R.id.btn_GetMountPoint);
		if (getMountPointsButton != null)
		{
			getMountPointsButton.setOnClickListener(this);
		}

		// 选择挂载点
		ImageView btnSelectMountPoint = (ImageView)this.findViewById(R.id.btn_select_MountPoint);
		if (btnSelectMountPoint != null)
		{
			btnSelectMountPoint.setOnClickListener(this);
		}

		// No null check here, so both manage buttons must exist in the layout.
		findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
		findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

		initNameSpinner();
		ipEditText = (EditText)findViewById(R.id.edittext_IP);
		portEditText = (EditText)findViewById(R.id.edittext_Port);

		ToggleButton usePhoneDataNet = (ToggleButton)findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
		usePhoneDataNet.setOnCheckedChangeListener(this);
		// The listener fires only on a change, so the initial button label is set from the
		// toggle's current state.
		updateMountPointButton(usePhoneDataNet.isChecked());
	}

	/**
	 * 初始化CORS中预设的名称列表
	 */
	private void initNameSpinner()
	{
		nameSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_name);
		if (nameSpinner != null)
		{
			// Clearing first keeps the list free of duplicates when onRestart calls this again.
			nameSpinner.clear();
			List<CorsConfigStore.CorsConfig> configs = CorsConfigStore.getInstance().getAllConfigs();
			for (int i = 0; i < configs.size(); ++i)
			{
				// The item id is the index in getAllConfigs, which onItemChosen passes back to
				// getConfig, so the store's order must not change between building and choosing.
				nameSpinner.addItem(configs.get(i).name, i);
			}
			// -2 表示自定义
			nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
			nameSpinner.setItemSelectListener(this);
		}
	}

	private void loadSettings()
	{
        // Custom selects the Custom button, PPP selects the Tcp button, and any other type,
        // including Ntrip, selects the Ntrip button.
        if (networkConfig.type == NetworkType.Custom)
        {
            setSelected(R.id.radioButton_Custom, true);
        }
		else if (networkConfig.type == NetworkType.PPP)
		{
			setSelected(R.id.radioButton_Tcp, true);
		}
		else
        {
            setSelected(R.id.radioButton_Ntrip, true);
        }

		refreshApnFields();
		fillCorsFields(networkConfig.network.server.host, networkConfig.network.server.port);
		setText(R.id.edittext_User, networkConfig.network.protocol.user);
		setText(R.id.edittext_Password, networkConfig.network.protocol.password);
		// The mountpoint field is filled from network.apnName, and saveAndFinish writes it back to
		// the same field.
		setText(R.id.edittext_MountPoint, networkConfig.network.apnName);
	}

	private void refreshApnFields()
	{
		initOperatorSpinner();

		// APN name, user and password are kept in auth.user, auth.password and auth.mountpoint in
		// that order; saveAndFinish and fetchMountPoint use the same mapping, so values round-trip
		// unchanged.
		String apnName = networkConfig.auth.user;
		String apnUser = networkConfig.auth.password;
		String apnPassword = networkConfig.auth.mountpoint;

		setText(R.id.edittext_APN_Name, apnName);
		setText(R.id.edittext_APN_User, apnUser);
		setText(R.id.edittext_APN_Password, apnPassword);

		// -1 means no stored operator matches all three values; then the spinner shows custom and
		// the fields stay editable.
		int operatorId = ApnConfigStore.getInstance().indexOfConfig(apnName, apnUser, apnPassword);
		if (operatorId != -1)
		{
			operatorSpinner.selectById(operatorId);
			setApnFieldsEnabled(false);
		}
		else
		{
			operatorSpinner.selectById(-2);
			setApnFieldsEnabled(true);
		}
	}

	private void initOperatorSpinner()
	{
		operatorSpinner = (GeoDropDownSpinner) this.findViewById(R.id.activity_south_network_set_geo_spinner_operator);
		if (operatorSpinner != null)
		{
			operatorSpinner.clear();
			List<ApnConfigStore.ApnConfig> configs = ApnConfigStore.getInstance().getAllConfigs();
			for (int i = 0; i < configs.size(); ++i)
			{
				operatorSpinner.addItem(configs.get(i).name, i);
			}
			operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
			operatorSpinner.setItemSelectListener(this);
		}
	}

	private void fillCorsFields(String host, int port)
	{
		ipEditText.setText(host);
		// The port is written as decimal text, so a port of 0 shows as "0".
		portEditText.setText("" + port);

		// Example: if host and port equal those of the second stored preset, nameId is 1, that
		// entry is selected and the IP and port fields are locked; any mismatch gives -1 and
		// custom.
		int nameId = CorsConfigStore.getInstance().indexOfConfig(host, port);
		if (nameId != -1)
		{
			if (nameSpinner != null)
			{
				nameSpinner.selectById(nameId);
			}
			setIpFieldsFocusable(false);
		}
		else
		{
			if (nameSpinner != null)
			{
				nameSpinner.selectById(-2);
			}
			setIpFieldsFocusable(true);
		}
	}

	private void updateMountPointButton(boolean usePhoneDataNet)
	{
		// The label depends on whether the phone's data network is used for the fetch.
		setText(R.id.btn_GetMountPoint, usePhoneDataNet ? getString(R.string.string_get_mountpoint) : getString(R.string.button_get_mount_point));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
		case R.id.CheckBox_RoverUsePhoneNetwork:
			updateMountPointButton(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_OK:
			saveAndFinish();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.btn_GetMountPoint:
			fetchMountPoint();
			break;
		case R.id.btn_select_MountPoint:
			showMountPointDialog();
			break;
		case R.id.image_button_operator_manage:
		{
			Intent intent = new Intent(this, OperatorManageActivity.class);
			startActivity(intent);
		}
		break;
		case R.id.image_button_ip_manage:
		{
			Intent intent = new Intent(this, ServerIPManageActivity.class);
			startActivity(intent);
		}
		break;
		}
	}

	private void saveAndFinish()
	{
		// Reads the APN fields back with the same field mapping used in refreshApnFields.
		networkConfig.auth.user = this.getViewText(R.id.edittext_APN_Name);
		networkConfig.auth.password = this.getViewText(R.id.edittext_APN_User);
		networkConfig.auth.mountpoint = this.getViewText(R.id.edittext_APN_Password);

		if(GpsConfig.getInstance().getRtkType().isNtrip())
		{
			networkConfig.type = NetworkType.Ntrip;
		}
		else if(GpsConfig.getInstance().getRtkType().isCors())
		{
			// Under CORS the Tcp check runs after the Custom and Ntrip checks, so if Tcp is
			// checked PPP is the final type. If none is checked, the type loaded in onCreate
			// stays.
			if (this.isChecked(R.id.radioButton_Custom))
			{
				networkConfig.type = NetworkType.Custom;
			}
			else if(this.isChecked(R.id.radioButton_Ntrip))
			{
				networkConfig.type = NetworkType.Ntrip;
			}

			if (this.isChecked(R.id.radioButton_Tcp))
			{
				networkConfig.type = NetworkType.PPP;
			}
		}

		networkConfig.network.server.host = this.getViewText(R.id.edittext_IP);
		// Port text goes through NumberUtil.parseInt, as it does in onRestart and fetchMountPoint.
		networkConfig.network.server.port = NumberUtil.parseInt(this.getViewText(R.id.edittext_Port));
		networkConfig.network.apnName = this.getViewText(R.id.edittext_MountPoint);
		networkConfig.network.protocol.user = this.getViewText(R.id.edittext_User);
		networkConfig.network.protocol.password = this.getViewText(R.id.edittext_Password);
		// Stores this screen's config object as the current connection; only the OK button reaches
		// this line.
		GpsConfigManager.getInstance().getGpsConfig().settings.connection = networkConfig;
		finish();
	}

	private void showMountPointDialog()
	{
		if(mountPoints == null || mountPoints.length ==0)
		{
			showToast(R.string.toast_not_mount_point, Gravity.CENTER);
			return;
		}
		// Starts with no item checked (-1); picking a name copies it into the mountpoint field and
		// closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(mountPoints, -1, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				setText(R.id.edittext_MountPoint, mountPoints[which]);
                dialog.dismiss();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		dialog.show();
		// The size is set after show, to the full width and height of the default display.
		dialog.getWindow().setLayout(d.getWidth(), d.getHeight());
	}

	/**
	 * Collects the server, login and mountpoint values shown in the fields, starts the timeout
	 * countdown, then fetches by one of two routes. The result comes back only through a
	 * FlagEvent.
	 */
	private void fetchMountPoint()
	{
		NetworkConfig netConfig = new NetworkConfig();
		netConfig.server.host 	= this.getViewText(R.id.edittext_IP);
		netConfig.server.port 	= NumberUtil.parseInt(this.getViewText(R.id.edittext_Port));
		netConfig.protocol.user = this.getViewText(R.id.edittext_User);
		netConfig.protocol.password = this.getViewText(R.id.edittext_Password);
		netConfig.apnName = this.getViewText(R.id.edittext_MountPoint);
		// Resets the count and drops any pending tick before posting a new one, so repeated taps
		// keep one countdown chain running.
		countdown = 0;
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000);
		// With the phone-network toggle set, the source table is fetched by CorsConnector in NTRIP
		// mode from the entered host and port. Otherwise, commands carrying the network and APN
		// settings go to the device.
		if (this.isSelected(R.id.CheckBox_RoverUsePhoneNetwork))
		{
			CorsConnector.getInstance().connect(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, netConfig.server.host, netConfig.server.port);
			CorsConnector.getInstance().start();
		}
		else
		{
			AuthConfig authConfig = new AuthConfig();
			authConfig.user = this.getViewText(R.id.edittext_APN_Name);
			authConfig.password = this.getViewText(R.id.edittext_APN_User);
			authConfig.mountpoint = this.getViewText(R.id.edittext_APN_Password);
			sendCommands(netConfig, authConfig);
		}
	}

	/**
	 * Tick count of the fetch timeout; 61 marks a finished fetch.
	 */
	int countdown = 0;
	public Handler handler = new Handler();
	// 每秒计数，到60秒视为获取失败；收到结果后计数被置为61以停止
	Runnable countdownTask = new Runnable() {
		public void run()
		{
			// Trace: ticks 1 to 59 repost themselves, tick 60 posts a failure flag and stops. If a
			// result set countdown to 61 first, the next tick makes it 62, which neither posts nor
			// reposts.
			countdown++;
			if (countdown == 60)
			{
				DeviceEventPoster.postFlag(false);
			}
			else if (countdown < 60)
			{
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void sendCommands(NetworkConfig netConfig, AuthConfig authConfig)
	{
		// If no command list is built, the queue is left as it was but CommandSendActivity is
		// still opened.
		ArrayList<Command> commands = DeviceProtocol.getInstance().buildMountPointCommands(netConfig, authConfig);
		if(commands != null)
		{
			CommandQueue.getInstance().setQueue(commands);
		}
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
	}


    /**
     * EventBus calls this on the main thread for each FlagEvent, including the failure flag posted
     * by countdownTask.
     */
    public void onEventMainThread(DeviceEvents.FlagEvent flagEvent)
	{
		if (flagEvent != null)
		{
			if (flagEvent.getEnabled())
			{
                // On success the source table is saved and the dialog list reloaded from it.
                SourceTable.getInstance().save();
				showToast(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER);
				mountPoints = SourceTable.getInstance().getMountpoints();
			}
			else
			{
				showToast(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
			}
			// Stops the countdown for either outcome.
			countdown = 61;
		}
	}

	@Override
    protected void onDestroy() {
		// Removing the pending tick keeps the timeout from posting a flag after this screen is
		// gone.
		handler.removeCallbacks(countdownTask);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onItemChosen(View spinner, String name, int index)
	{
		if (spinner.getId() == R.id.activity_south_network_set_geo_spinner_operator)
		{
			if(index != -2)
			{
				// index is the position used as the item id when the operator list was built.
				ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(index);
				// Fields are filled only if the stored entry's name still equals the chosen label,
				// but they are locked in either case.
				if (config.name.equals(name))
				{
					setText(R.id.edittext_APN_Name, config.apn);
					setText(R.id.edittext_APN_User, config.username);
					setText(R.id.edittext_APN_Password, config.password);
				}
				setApnFieldsEnabled(false);
			}
			else
			{
				setApnFieldsEnabled(true);
			}
		}
		if (spinner.getId() == R.id.geo_spinner_name)
		{
			if(index == -2)
			{
				setIpFieldsFocusable(true);
			}
			else
			{
				// The index is the id assigned in initNameSpinner; the host and port are copied
				// only if the stored name still matches the label.
				CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(index);
				if (config.name.equals(name))
				{
					ipEditText.setText(config.host);
					portEditText.setText("" + config.port);
				}
				setIpFieldsFocusable(false);
			}
		}
	}

	private void setApnFieldsEnabled(boolean enabled)
	{
		setFocusable(R.id.edittext_APN_Name, enabled);
		// Both focusable and focusable-in-touch-mode are set so that the field is locked or
		// unlocked for touch input too.
		setFocusableTouch(R.id.edittext_APN_Name, enabled);
		setFocusable(R.id.edittext_APN_User, enabled);
		setFocusableTouch(R.id.edittext_APN_User, enabled);
		setFocusable(R.id.edittext_APN_Password, enabled);
		setFocusableTouch(R.id.edittext_APN_Password, enabled);
	}

	private void setIpFieldsFocusable(boolean enabled)
	{
		ipEditText.setFocusable(enabled);
		ipEditText.setFocusableInTouchMode(enabled);
		portEditText.setFocusable(enabled);
		portEditText.setFocusableInTouchMode(enabled);
	}
}
