/*
 * Edits the network link settings of a base receiver: server host and port, APN name, user and
 * password, mount point and base password. onCreate binds the views, builds a working
 * ConnectionConfig from the stored connection, lets the current RTK type override its type, then
 * loadSettings fills the form. Two drop-downs list stored APN presets and server presets, each
 * with a trailing custom entry whose id is -2. Choosing a preset fills its fields and makes them
 * non-focusable, and choosing custom makes them editable again. OK writes the form into the
 * working object and puts it back into the shared GPS config, while Cancel just closes.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.List;

public class SouthBaseNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener 
{
	/**
	 * Lists APN presets by store index; reassigned from the layout each time updateOperatorView
	 * rebuilds it.
	 */
	private GeoDropDownSpinner operatorSpinner;
	/**
	 * Lists server presets; stays null until initNameSpinner finds the view, so every use checks
	 * for null first.
	 */
	private GeoDropDownSpinner nameSpinner;
	
	private EditText_new apnName;
	private EditText_new apnUser;
	private EditText_new apnPassword;

	private EditText ipAddress;
	private EditText port;
	
	/**
	 * Working copy edited by this screen; the stored connection is only replaced with it in
	 * saveSettings.
	 */
	private ConnectionConfig setting = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.south_base_network_set);
		
		
		bindViews();
		
		// Edits go to this new object, not to the stored connection field, until saveSettings
		// reassigns that field.
		setting = new ConnectionConfig(GpsConfigManager.getInstance().getGpsConfig().settings.connection);
		// The RTK type overrides the stored type: an Ntrip type forces Ntrip, while a custom type
		// hides LinearLayout3, shows only the custom radio button and relabels it.
		if (GpsConfig.getInstance().getRtkType().isNtrip())
		{
			setting.type = NetworkType.Ntrip;
		}
		else if (GpsConfig.getInstance().getRtkType().isCustom())
		{			
			setViewVisibility(R.id.LinearLayout3,View.GONE);
			setViewVisible(R.id.radioButton_Custom, true);
			setViewVisible(R.id.radioButton_Ntrip, false);
			setViewVisible(R.id.radioButton_Tcp, false);
			setting.type = NetworkType.Custom;
			setViewText(R.id.radioButton_Custom, "AcmeCast");
		}
		
	    // Must follow bindViews, which creates the fields it writes, and the type override, so the
	    // matching radio button gets checked.
	    loadSettings();
	}
	
	/**
	 * Runs on return from the manage screens opened in onClick, whose edits can change the preset
	 * lists. Rebuilds both spinners and re-matches the IP and port now typed in, while the APN
	 * fields are reloaded from setting.auth.
	 */
	@Override protected void onRestart() 
	{
		super.onRestart();
	    
		initNameSpinner();
		updateIpPortView(ipAddress.getText().toString(), GeoMath.parseInt(port.getText().toString()));
		updateOperatorView();
	}
	
	/**
	 * load the settings
	 */
	private void loadSettings()
	{
		// PPP is shown on the Tcp radio button, and every type other than Custom and PPP, Ntrip
		// included, checks the Ntrip button.
		if (setting.type == NetworkType.Custom)
		{			
			setRadioChecked(R.id.radioButton_Custom, true);
		}
		else if (setting.type == NetworkType.PPP)
		{
			setRadioChecked(R.id.radioButton_Tcp, true);
		}	
		else
		{
			setRadioChecked(R.id.radioButton_Ntrip, true);
		}
		
		updateOperatorView();
		updateIpPortView(setting.network.server.host, setting.network.server.port);

		setViewText(R.id.edittext_BaseMountPoint, setting.network.mountPoint);
		setViewText(R.id.edittext_BasePassword, setting.network.account.password);
	}
	
	/**
	 * Writes host and port, then looks for a server preset with that exact pair. Example: a match
	 * at store index 3 selects spinner id 3 and locks both fields; -1 selects the custom entry and
	 * unlocks them.
	 */
	private void updateIpPortView(String ip, int port)
	{
		ipAddress.setText(ip);
		// Concatenation turns the int into text, so a port of 0 shows as "0".
		this.port.setText(""+port);
		
		int id = CorsConfigStore.getInstance().indexOfConfig(ip, port);		
		if (id != -1)
		{
			if (nameSpinner != null)
			{
				nameSpinner.selectById(id);
			}
			setIpPortEditable(false);
		}
		else
		{
			// -2 is the id of the custom entry
			if (nameSpinner != null)
			{
				nameSpinner.selectById(-2);
			}
			setIpPortEditable(true);
		}
	}
	
	private void updateOperatorView()
	{
		// Rebuilt first so the spinner ids match the store's current order before selectById runs.
		initOperatorSpinner();
		
		String apnName = this.setting.auth.apnName;
	    String apnUser = this.setting.auth.apnUser;
	    String apnPassword = this.setting.auth.apnPassword;
		this.apnName.setText(apnName);
		this.apnUser.setText(apnUser);
		this.apnPassword.setText(apnPassword);
		
		// The store index doubles as the spinner id, because initOperatorSpinner gives each preset
		// its list position as id.
		int id = ApnConfigStore.getInstance().indexOfConfig(apnName, apnUser, apnPassword);		
		if (id != -1)
		{
			operatorSpinner.selectById(id);
			setApnEditable(false);
		}
		else
		{
			operatorSpinner.selectById(-2);
			setApnEditable(true);
		}
	}
	
    private void initOperatorSpinner()
    {
    	operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_south_base_network_set_geo_spinner_operator);
		if (operatorSpinner != null)
		{
			operatorSpinner.clear();
			
			List<ApnConfigStore.ApnConfig> configs = ApnConfigStore.getInstance().getAllConfigs();
			for(int i=0; i<configs.size(); ++i)
			{
				// The item id is the list position, so ids run 0 to size-1 and never clash with
				// the custom id -2.
				operatorSpinner.addItem(configs.get(i).name, i);
			}
			// The custom entry is always added last, after every preset.
			operatorSpinner.addItem(this.getString(R.string.activity_rover_network_set_cors_custom), -2);
			operatorSpinner.setOnItemSelectListener(this);
		}
    }
    
    private void initNameSpinner()
    {
    	nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
		if (nameSpinner != null)
		{
			nameSpinner.clear();
			
			List<CorsConfigStore.CorsConfig> configs = CorsConfigStore.getInstance().getAllConfigs();
			for(int i=0; i<configs.size(); ++i)
			{
				nameSpinner.addItem(configs.get(i).name, i);
			}
			nameSpinner.addItem(this.getString(R.string.activity_rover_network_set_cors_custom), -2);
			nameSpinner.setOnItemSelectListener(this);
		}
    }
    
    /**
     * Finds the buttons and fields and attaches the click listener; the buttons whose lookup may
     * fail are checked for null.
     */
    private void bindViews()
    {
		Button btn = (Button) findViewById(R.id.button_OK);
		if (btn != null)
			btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.button_Cannel);
		if (btn != null)
			btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.button_import);
		if (btn != null)
			btn.setOnClickListener(this);
		
		btn = (Button) findViewById(R.id.button_export);		
		if (btn != null)
			btn.setOnClickListener(this);	
		
		View btn1 = findViewById(R.id.image_button_operator_manage);
		btn1.setOnClickListener(this);
		btn1 = findViewById(R.id.image_button_ip_manage);
		btn1.setOnClickListener(this);
		
		// Must run before loadSettings, since updateIpPortView selects through nameSpinner.
		initNameSpinner();
		apnName = (EditText_new) findViewById(R.id.edittext_APN_Name);
		apnUser = (EditText_new) findViewById(R.id.edittext_APN_User);
		apnPassword = (EditText_new) findViewById(R.id.edittext_APN_Password);
        
		ipAddress = (EditText) findViewById(R.id.edittext_IP);
		port = (EditText) findViewById(R.id.edittext_Port);
    }
    
	/**
	 * The two manage buttons open preset editors; on return onRestart refreshes the lists.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.image_button_operator_manage:
		{
			startActivity(new Intent(this, OperatorManageActivity.class));
			break;
		}
		case R.id.image_button_ip_manage:
		{
			startActivity(new Intent(this, ServerIPManageActivity.class));
			break;
		}
		case R.id.button_OK:
		{
			saveSettings();
			break;
		}
		case R.id.button_Cannel:
		{	
			finish();
			break;
		}
		default:
			break;
		}
		
	}
	
	/**
	 * Save the settings
	 */
	private void saveSettings()
	{
		// Maps the checked radio button back to a type; if none is checked the type falls back to
		// Ntrip.
		if (isRadioChecked(R.id.radioButton_Ntrip))
		{
			setting.type = NetworkType.Ntrip;
		}
		else if (isRadioChecked(R.id.radioButton_Custom))
		{
			setting.type = NetworkType.Custom;
		}
		else if (isRadioChecked(R.id.radioButton_Tcp))
		{
			setting.type = NetworkType.PPP;

		}	
		else
		{
			setting.type = NetworkType.Ntrip;
		}
		
		setting.network.server.host = getViewText(R.id.edittext_IP);
		setting.network.server.port = GeoMath.parseInt(getViewText(R.id.edittext_Port));
		setting.auth.apnName = getViewText(R.id.edittext_APN_Name);
		setting.auth.apnUser = getViewText(R.id.edittext_APN_User);
		setting.auth.apnPassword = getViewText(R.id.edittext_APN_Password);
 
		setting.network.mountPoint = getViewText(R.id.edittext_BaseMountPoint);
		setting.network.account.password = getViewText(R.id.edittext_BasePassword);
		
		
		// Puts the working object in place of the shared connection and closes; nothing else is
		// written here.
		GpsConfigManager.getInstance().getGpsConfig().settings.connection = setting;
		this.finish();
	}

	/**
	 * Both spinners route here and are told apart by view id. Preset fields are copied only if the
	 * preset's name equals the shown text. Choosing custom unlocks without clearing, so the
	 * previous values stay for editing.
	 */
	@Override
	public void onItemChosen(View view, String itemText, int id) 
	{
		if (view.getId() == R.id.activity_south_base_network_set_geo_spinner_operator)
		{
			if (id != -2)
			{
				ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(id);
				if (config.name.equals(itemText))
				{
					apnName.setText(config.apn);
					apnUser.setText(config.username);
					apnPassword.setText(config.password);
				}
				setApnEditable(false);
			}
			else
			{
				setApnEditable(true);
			}
		}
		
		if (view.getId() == R.id.geo_spinner_name)
		{
			if (id == -2)
			{
				setIpPortEditable(true);
			}
			else
			{
				CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(id);
				if (config.name.equals(itemText))
				{
					ipAddress.setText(config.host);
					port.setText(""+config.port);
				}
				setIpPortEditable(false);
			}
		}
	}
	
	/**
	 * Locks by removing focus only; code can still set the text, as onItemChosen does.
	 */
	private void setApnEditable(boolean editable)
	{
		apnUser.setFocusable(editable);
		apnUser.setFocusableInTouchMode(editable);
		apnName.setFocusable(editable);
		apnName.setFocusableInTouchMode(editable);
		apnPassword.setFocusable(editable);
		apnPassword.setFocusableInTouchMode(editable);
	}
	
	private void setIpPortEditable(boolean editable)
	{
		ipAddress.setFocusable(editable);
		ipAddress.setFocusableInTouchMode(editable);
		port.setFocusable(editable);
		port.setFocusableInTouchMode(editable);
	}
}
