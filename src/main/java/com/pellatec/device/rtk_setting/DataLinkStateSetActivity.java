/*
 * Shows the receiver's data-link configuration and a running log of data-link status replies, and
 * sends connect, disconnect, reset, refresh and radio channel-check commands. onCreate registers
 * with the event bus and then calls setupLists. setupLists fills the info rows once from the
 * ReceiverState settings, branching on the link type and, for network links, on the network type,
 * and it also sends a first refresh. Device replies arrive as label events on the main thread and
 * go through parseResponse, which appends title/content/color rows to the state list. The four
 * bottom buttons change meaning with the link type: for UHF the first one opens a
 * channel-detection dialog whose commands run through the shared CommandQueue, and for an external
 * serial port all four are disabled.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.widget.ColorTextAdapter;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 数据链状态界面，提供功能：
 *  连接、断开、重置、刷新数据链状态，显示模块信息、
 *  接收到数据情况、信号强度，以及电台信道检测。
 */
public class DataLinkStateSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Adapter for the configuration list; it is bound once in setupLists and never notified again,
	 * since infoItems is not changed after that.
	 */
	private SimpleAdapter infoAdapter = null;
	/**
	 * Adapter for the status log; it is created in setupLists, or by parseResponse if a reply
	 * arrives while it is still null, and it is notified after every parsed sentence.
	 */
	private ColorTextAdapter stateAdapter = null;

	private ListView infoList;
	private ListView stateList;
	
	/**
	 * Rows of the configuration list, each a map with "Title" and "Content" keys; only the
	 * add...Info methods fill it, and only during setupLists.
	 */
	private ArrayList<HashMap<String, String>> infoItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows of the status log; parseResponse appends one row per recognized reply and adds a
	 * "color" code string next to "Title" and "Content", and the channel-detection OK handler
	 * clears it before each check.
	 */
	private ArrayList<HashMap<String, String>> stateItems = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Content view and spinner of the most recently opened channel-detection dialog; they are
	 * reassigned on every opening, so onItemSelected and the dialog's OK handler read the widgets
	 * of the current dialog.
	 */
	private View channelView;
	private Spinner channelSpinner;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.datalink_state);
	    
	    // Registration comes before setupLists sends the first refresh commands, so their replies
	    // can reach onEventMainThread; onDestroy undoes it.
	    EventBus.getDefault().register(this);

	    setupButtons();
	    setupLists();
	}
	
	private void setupButtons() {
		Button btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		Button btn_connect = (Button)findViewById(R.id.button1);
		btn_connect.setOnClickListener(this);
		Button btn_disconnect = (Button)findViewById(R.id.button2);
		btn_disconnect.setOnClickListener(this);
		Button btn_rest = (Button)findViewById(R.id.button3);
		btn_rest.setOnClickListener(this);
		Button btn_refresh = (Button)findViewById(R.id.button4);
		btn_refresh.setOnClickListener(this);
		
		Button btnHelp = (Button) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(this);
		// The help text concerns radio channel detection, so the button is shown only for a UHF
		// link; INVISIBLE, not GONE, keeps its space in the layout.
		if (ReceiverState.getInstance().settings.dataLink.linkType != ExtendType.UHF)
		{
			btnHelp.setVisibility(View.INVISIBLE);
		}
		else
		{
			btnHelp.setVisibility(View.VISIBLE);
		}
    }
    
    private void setupLists() {
    	infoList = (ListView) findViewById(R.id.listview_Info);
    	stateList = (ListView) findViewById(R.id.listview_State);
    	
    	// Each branch appends rows to infoItems and also reconfigures the bottom buttons; any link
    	// type without a case leaves the info list empty and the buttons as laid out.
    	switch (ReceiverState.getInstance().settings.dataLink.linkType) {
    	case Network:
    		addNetworkInfo();
    		break;
    	case UHF:
    		addUhfInfo();
    		break;
    	case DUAL:
    		addDualInfo();
    		break;
    	case ExtendSerialPort:
    		addExtendSerialInfo();
    		break;
    	default:
    		break;
    	}
    	
    	// Binds the "Title" and "Content" values of each row to the left and right text views of
    	// the item layout.
    	infoAdapter = new SimpleAdapter(this, infoItems, R.layout.datalink_state_item, new String[]{"Title", "Content"},
			new int[]{R.id.l_text, R.id.r_text});
    	infoList.setAdapter(infoAdapter);
    	infoList.setSelection(infoList.getCount() - 1); //选定位置为末尾，即最后一项
    	
    	// The first status request goes out before stateAdapter exists; replies are delivered
    	// later on the main thread, and parseResponse builds the adapter itself if it is still
    	// null.
    	onRefreshClick();
    	stateAdapter = new ColorTextAdapter(this, stateItems, R.layout.datalink_state_item, new String[]{"Title", "Content"},
			new int[]{R.id.l_text, R.id.r_text});
    	stateList.setAdapter(stateAdapter);
    	stateList.setSelection(stateList.getCount() - 1); //选定位置为末尾，即最后一项
	}
    
    /**
     * Rows follow a fixed order: module name, the rows for the network type, the GGA upload
     * interval, then the operator if it is set, and the network type name.
     */
    private void addNetworkInfo() {
    	setButtonEnabled(R.id.button1, true);
		setButtonEnabled(R.id.button2, true);
		
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_module));
			item.put("Content", "NetWork");
			infoItems.add(item);
		}
		
    	switch (ReceiverState.getInstance().settings.dataLink.network.networkType) {
    	case PPP:
    		addPppInfo();
    		break;
    	case GSM:
    		addGsmInfo();
    		break;
    	case Ntrip:
    		addCorsInfo();
    		break;
    	case Custom:
    		addCustomInfo();
    		break;
    	case TCPServer:
    		addTcpServerInfo();
    		break;
    	default:
    		break;
    	}
    	
		// An interval of 0 is shown as the "not uploaded" text instead of the number.
		if (ReceiverState.getInstance().settings.dataLink.network.ggaInterval == 0) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_gga_up_interval));
			item.put("Content", getString(R.string.string_not_upload));
			infoItems.add(item);
		} else {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_gga_up_interval));
			item.put("Content", String.valueOf(ReceiverState.getInstance().settings.dataLink.network.ggaInterval));
			infoItems.add(item);
		}
		
		String str = ReceiverState.getInstance().settings.dataLink.network.operator;
		if ((str != null) && (!str.isEmpty())) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.layout_dialog_add_operator_item_label_operator));
			item.put("Content", str);
			infoItems.add(item);
		}
		// Shows the enum constant's name, for example Ntrip, under an untranslated title.
		str = String.valueOf(ReceiverState.getInstance().settings.dataLink.network.networkType);
		if ((str != null) && (!str.isEmpty())) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", "Network Type:");
			item.put("Content", str);
			infoItems.add(item);
		}
    }
    
    /**
     * 外接电台
     * */
    private void addExtendSerialInfo(){
        
    	// This screen sends no commands for an external serial link: all four buttons are disabled
    	// and given their disabled icons.
    	setButtonEnabled(R.id.button1, false);
    	setButtonEnabled(R.id.button2, false);
    	setButtonEnabled(R.id.button3, false);
    	setButtonEnabled(R.id.button4, false);
		
		Button button = (Button)findViewById(R.id.button1);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first; a freshly loaded drawable has empty bounds and would otherwise not
		// be visible.
		Drawable connectClick = getResources().getDrawable(R.drawable.x_connect_unenable_selected);
		connectClick.setBounds(0, 0, connectClick.getMinimumWidth(), connectClick.getMinimumHeight());
		button.setCompoundDrawables(null, connectClick, null, null);
		Button button2 = (Button)findViewById(R.id.button2);
		Drawable disconnectClick = getResources().getDrawable(R.drawable.x_disconnect_unenable_selected);
		disconnectClick.setBounds(0, 0, disconnectClick.getMinimumWidth(), disconnectClick.getMinimumHeight());
		button2.setCompoundDrawables(null, disconnectClick, null, null);
		Button button3 = (Button)findViewById(R.id.button3);
		Drawable resetClick = getResources().getDrawable(R.drawable.x_restart_unenable_selected);
		resetClick.setBounds(0, 0, resetClick.getMinimumWidth(), resetClick.getMinimumHeight());
		button3.setCompoundDrawables(null, resetClick, null, null);
		Button button4 = (Button)findViewById(R.id.button4);
		Drawable freshClick = getResources().getDrawable(R.drawable.x_state_unenable_selected);
		freshClick.setBounds(0, 0, freshClick.getMinimumWidth(), freshClick.getMinimumHeight());
		button4.setCompoundDrawables(null, freshClick, null, null);
		
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_module));
			item.put("Content", getString(R.string.string_extend_serialport));
			infoItems.add(item);
		}
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_external_port_baud_rate));
			// The baud rate is turned into text by string concatenation, which gives the same
			// result as String.valueOf.
			item.put("Content", "" + ReceiverState.getInstance().settings.dataLink.externalPort.baudRate);
			infoItems.add(item);
		}
    }

    /**
     * For UHF the first button becomes the channel-detection trigger (see onConnectClick) and the
     * disconnect button is removed from the layout.
     */
    private void addUhfInfo() {
    	setButtonEnabled(R.id.button1, true);
		setButtonText(R.id.button1, getString(R.string.string_data_link_state_channel_detection));
		setButtonVisibility(R.id.button2, View.GONE);
		
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_module));
			item.put("Content", "UHF");
			infoItems.add(item);
		}
		//频道
		{
			HashMap<String, String> item = new HashMap<String, String>();
			int channel = ReceiverState.getInstance().settings.dataLink.radio.channel;
			item.put("Title", getString(R.string.textview_uhf_channel_number));
			item.put("Content", String.valueOf(channel));
			infoItems.add(item);
			
			//频率
			double[] frequencies = ReceiverState.getInstance().settings.dataLink.radio.frequencies;
			// Channel numbers are treated as one-based and decremented to an array index, except
			// for the app id checked here, where the channel is used as the index directly. For
			// example, channel 3 reads frequencies[2]. An index outside the array falls back to 0,
			// and an empty array gives an empty frequency text.
			if (StringResources.appId != AppId.APP_ID_FIOFPAD) {
				channel--;
			}
			if ((channel < 0) || (channel >= frequencies.length)) {
				channel = 0;
			}
			String frequency = (frequencies.length > 0) ? String.valueOf(frequencies[channel]) : "";
			
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_radio_frequency));
			item.put("Content", frequency);
			infoItems.add(item);
		}
		//协议
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_radio_protocol));
			item.put("Content", radioProtocolName(ReceiverState.getInstance().settings.dataLink.radio.protocol));
			infoItems.add(item);
		}
		//功率
        {
        	HashMap<String, String> item = new HashMap<String, String>();
			// Every power setting, including one without a case, produces a row; the default
			// branch shows the low-power text.
			switch (ReceiverState.getInstance().settings.dataLink.radio.power) {
			case Hemisphere_100:
				item.put("Title", getString(R.string.textview_power_mode));
				item.put("Content", "100mW");
				break;
			case Hemisphere_200:
				item.put("Title", getString(R.string.textview_power_mode));
				item.put("Content", "200mW");
				break;
			case Hemisphere_500:
				item.put("Title", getString(R.string.textview_power_mode));
				item.put("Content", "500mW");
				break;
			case Hemisphere_1000:
				item.put("Title", getString(R.string.textview_power_mode));
				item.put("Content", "1000mW");
				break;
            case Low:
    			item.put("Title", getString(R.string.textview_power_mode));
    			item.put("Content", this.getString(R.string.string_low));
    			break;
            case High:
    			item.put("Title", getString(R.string.textview_power_mode));
    			item.put("Content", this.getString(R.string.string_high));
    			break;
			default:
				item.put("Title", getString(R.string.textview_power_mode));
    			item.put("Content", this.getString(R.string.string_low));
				break;
			}
			infoItems.add(item);
        }
        {
            // The spacing row appears only for the app id checked here, and it shows the raw
            // numeric value.
            if (StringResources.appId == AppId.APP_ID_HEMISPHERE) {
            	HashMap<String, String> item = new HashMap<String, String>();
            	item.put("Title", "UHF Spacing:");
            	item.put("Content", String.valueOf(ReceiverState.getInstance().settings.dataLink.radio.spacing));
            	infoItems.add(item);
            }
        }
    }
	
    /**
     * Maps the numeric protocol code to a display name; codes without a case, such as 15 to 20,
     * return an empty string, so the row shows no content.
     */
    private String radioProtocolName(int protocol) {
    	String str = "";
    	switch (protocol) {
        case 0:
            str = "SATEL";
            break;
        case 1:
            str = "PCC-EOT(4FSK)";
            break;
        case 2:
            str = "PCC-EOT";
            break;
        case 3:
            str = "TrimTalk 450S(T)";
            break;
        case 4:
            str = "South 9600";
            break;
        case 5:
            str = "TrimTalk 450S(P)";
            break;
        case 6:
            str = "HiTarget 9600";
            break;
        case 7:
            str = "HiTarget 19200";
            break;
        case 8:
            str = "TrimMask II";
            break;
        case 9:
            str = "TrimMask III";
            break;
        case 10:
            str = "SOUTH 19200";
            break;
        case 11:
            str = "TrimTalk1";
            break;
        case 12:
            str = "PC5";
            break;
        case 13:
            str = "GEOTALK";
            break;
        case 14:
            str = "GEOMARK";
            break;
        case 21:
            str = "SATEL-8FSK";
            break;
        case 22:
            str = "SATEL-16FSK";
            break;
        default:
            break;
    	}
    	
    	return str;
    }

    /**
     * DUAL shows the same rows as a network link, without the operator and network type rows, plus
     * an external-port heading with empty content and the external port's baud rate.
     */
    private void addDualInfo() {
    	setButtonEnabled(R.id.button1, true);
		setButtonEnabled(R.id.button2, true);
		
		{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_module));
			item.put("Content", "DUAL");
			infoItems.add(item);
		}
		
    	// Same dispatch on the network type as in addNetworkInfo, so the rows for each network
    	// type appear identically under both link types.
    	switch (ReceiverState.getInstance().settings.dataLink.network.networkType) {
        case PPP:
            addPppInfo();
            break;
        case GSM:
            addGsmInfo();
            break;
        case Ntrip:
            addCorsInfo();
            break;
        case Custom:
            addCustomInfo();
            break;
        case TCPServer:
            addTcpServerInfo();
            break;
        default:
            break;
        }
    	
    	if (ReceiverState.getInstance().settings.dataLink.network.ggaInterval == 0) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_gga_up_interval));
			item.put("Content", getString(R.string.string_not_upload));
			infoItems.add(item);
		} else {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_gga_up_interval));
			item.put("Content", String.valueOf(ReceiverState.getInstance().settings.dataLink.network.ggaInterval));
			infoItems.add(item);
		}
    	
    	{
        	HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_external_port));
			item.put("Content", "");
			infoItems.add(item);
		}
    	{
        	HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_external_port_baud_rate));
			item.put("Content", String.valueOf(ReceiverState.getInstance().settings.dataLink.externalPort.baudRate));
			infoItems.add(item);
		}
    }
    
    @SuppressWarnings("static-access")
	private void addPppInfo() {
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_link_mode));
			item.put("Content", "PPP");
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_name));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.name);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_accounts));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.account);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_ppp_address));
			// Gives host:port, for example host "caster" and port 2101 give "caster:2101"; %d
			// prints the port without grouping separators.
			String address = String.format(Locale.CHINESE, "%s:%d",                    
                    ReceiverState.getInstance().settings.dataLink.network.server.address.host,   
                    ReceiverState.getInstance().settings.dataLink.network.server.address.port);                           
			item.put("Content", address);
			infoItems.add(item);
		}
    }
    
    /**
     * GSM mode adds only the link mode row and the base station number.
     */
    private void addGsmInfo() {
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_link_mode));
			item.put("Content", "GSM");
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_gsm_base_number));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.gsm.baseNumber);
			infoItems.add(item);
		}
    }
    
    /**
     * Rows are link mode, APN name, APN account, caster host:port and mount point, and in Rover
     * mode also the user name.
     */
    @SuppressWarnings("static-access")
	private void addCorsInfo() {
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_link_mode));
			item.put("Content", "CORS");
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_name));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.name);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_accounts));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.account);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_cors_caster));
			String address = String.format(Locale.CHINESE, "%s:%d",                    
                    ReceiverState.getInstance().settings.dataLink.network.server.address.host,   
                    ReceiverState.getInstance().settings.dataLink.network.server.address.port);                           
			item.put("Content", address);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_cors_mount_point));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.server.mountPoint);
			infoItems.add(item);
		}
    	if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
	    	HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_cors_user));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.server.user.name);
			infoItems.add(item);
    	}
    }

    /**
     * Same rows as the CORS case except that the mount point is labeled as the base id and the
     * user row is always added.
     */
    @SuppressWarnings("static-access")
	private void addCustomInfo() {
    	{
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_link_mode));
			item.put("Content", "Custom");
			infoItems.add(item);
		}
    	{
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_name));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.name);
			infoItems.add(item);
		}
    	{
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_accounts));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.account);
			infoItems.add(item);
		}
    	{
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_custom_address));
			String address = String.format(Locale.CHINESE, "%s:%d",                    
                    ReceiverState.getInstance().settings.dataLink.network.server.address.host,   
                    ReceiverState.getInstance().settings.dataLink.network.server.address.port);                           
			item.put("Content", address);
			infoItems.add(item);
		}
    	{
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_custom_base_id));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.server.mountPoint);
			infoItems.add(item);
		}
    	{
    		HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_custom_user));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.server.user.name);
			infoItems.add(item);
		}
    }
    
    /**
     * TCP server mode lists the receiver's local IP and only the port of the server address, with
     * no host.
     */
    private void addTcpServerInfo() {
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_state_link_mode));
			item.put("Content", "TCP Server");
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_name));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.name);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_apn_accounts));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.apn.account);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_tcp_local_ip));
			item.put("Content", ReceiverState.getInstance().settings.dataLink.network.localIp);
			infoItems.add(item);
		}
    	{
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_server_port));
			item.put("Content", String.format(Locale.CHINESE, "%d", 
					ReceiverState.getInstance().settings.dataLink.network.server.address.port));
			infoItems.add(item);
		}
    	
    }
    
    /**
     * Network and DUAL links send a reconnect command, and parseResponse logs its ERROR reply; for
     * UHF the same button opens the channel-detection dialog; other link types do nothing.
     */
    public void onConnectClick() {
    	if ((ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.Network) || (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.DUAL)) {
    		DeviceConnectManager.getInstance().sendCommand("SET,NETWORK.RECONNECT\r\n");
    	} else if (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.UHF) {
    		showChannelDetectionDialog();
    	}
    }

    /**
     * Only network-capable links have a disconnect command; its OK reply becomes a row in the
     * status log.
     */
    public void onDisconnectClick() {
    	if ((ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.Network) || (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.DUAL)) {
    		DeviceConnectManager.getInstance().sendCommand("SET,NETWORK.DISCONNECT\r\n");
    	}
    }

    /**
     * Reset targets the network module for Network and DUAL links and the radio for UHF;
     * parseResponse logs the radio's OK reply.
     */
    public void onResetClick() {
    	if ((ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.Network) || (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.DUAL)) {
    		DeviceConnectManager.getInstance().sendCommand("SET,NETWORK.RESET\r\n");
    	} else if (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.UHF) {
    		DeviceConnectManager.getInstance().sendCommand("SET,RADIO.RESET\r\n");
    	}
    }

    /**
     * Requests the status that fits the link type; replies arrive later through onEventMainThread,
     * not as return values. External serial links send nothing.
     */
    public void onRefreshClick() {
    	if ((ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.Network) || (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.DUAL)) {
    		DeviceConnectManager.getInstance().sendCommand("GET,NETWORK.SIGNAL_LEVEL\r\n");
    		// Spaces the two requests by 200 ms by blocking the calling thread, which is the UI
    		// thread when called from a button or from setupLists.
    		try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		DeviceConnectManager.getInstance().sendCommand("GET,NETWORK.STATUS\r\n");
    	} else if (ReceiverState.getInstance().settings.dataLink.linkType == ExtendType.UHF) {
    		DeviceConnectManager.getInstance().sendCommand("GET,RADIO.STATUS\r\n");
    	}
    }

    public static String splitField(String sentence, int index, String spilter) {
		if (sentence != null) {
			String[] strings = sentence.trim().split(spilter);
			if (strings.length > index) {
				return strings[index];
			}			
		}
		
		return null;
	}

	/**
	 * Matches the trimmed sentence against known markers with indexOf, so a marker may sit
	 * anywhere in the text, and the first branch that matches appends one row to stateItems.
	 * Sentences of two characters or fewer return false. Every other sentence returns true and
	 * refreshes the list, even when no marker matched. The sentence must not be null.
	 */
	public boolean parseResponse(String sentence) {
		sentence = sentence.trim();
		if (sentence.length() <= 2) {
			return false;
		}
		
		String strTemp = "";
		
		HashMap<String, String> item = null;
		if (sentence.indexOf("@GNSS,SET,RADIO.RESET,OK") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_datalink_radio_reset_success));
			item.put("color", "0");
			item.put("Content", "");
			this.stateItems.add(item);
		} else if (sentence.indexOf("@GNSS,GET,RADIO.STATUS,OK") != -1) {
			// Field 4, taken up to the '*', goes to getCodeText for a readable status; a missing
			// field yields a row with empty content.
			String status = DataLinkStateSetActivity.splitField(DataLinkStateSetActivity.splitField(sentence, 4, ","), 0, "\\*");
			if (status != null && !status.isEmpty() && !status.equals("")) {
				int channelStatus = GeoMath.parseInt(status);
				
				strTemp = ReceiverState.getInstance().getCodeText(channelStatus);
				
				item = new HashMap<String, String>();
				item.put("Title", getString(R.string.textview_radio_state));
				item.put("Content", strTemp);
				item.put("color", "0");
				this.stateItems.add(item);
			} else {
				item = new HashMap<String, String>();
				item.put("Title", getString(R.string.textview_radio_state));
				item.put("Content", "");
				item.put("color", "0");
				this.stateItems.add(item);
			}			
		} else if (sentence.indexOf("-GPRS- Init...") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_initialize_gps));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("-GPRS- Init OK") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_initialize_gps_succeed));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("-GPRS- Connect OK") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.connect_gps_succeed));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("Receive diff data signal from datalink:") != -1) {
			// Shows the text after the fixed prefix: the 39-character marker plus one more
			// character is skipped, which assumes the marker starts the sentence.
			if (sentence.length() > 40) {
				strTemp = sentence.substring(40);
			} else {
				strTemp = "";
			}
			
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.textview_record_data));
			item.put("Content", strTemp);
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("-GPRS- CSQ:") != -1) {
			// "-GPRS- CSQ:" is 11 characters, so position 12 skips it plus one separator; for
			// example "-GPRS- CSQ: 20" leaves "20".
			if (sentence.length() > 12) {
				strTemp = sentence.substring(12);
			} else {
				strTemp = "";
			}
			if ((strTemp == null) && (strTemp.isEmpty()) && strTemp.equalsIgnoreCase("")) {
				item = new HashMap<String, String>();
				item.put("Title", getString(R.string.textview_signal_strength));
				item.put("Content", "0%");
				this.stateItems.add(item);
			} else {
				// CSQ 取值 0~31，换算为百分比
				strTemp = String.valueOf((int)(GeoMath.parseInt(strTemp) * 100.0 / 31.0 + 0.5));
				item = new HashMap<String, String>();
				item.put("Title", getString(R.string.textview_signal_strength));
				item.put("Content", strTemp);
				item.put("color", "0");
				this.stateItems.add(item);
			}
		} else if (sentence.indexOf("@GNSS,SET,NETWORK.DISCONNECT,OK") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.toast_connect_close_succeed));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("@GNSS,GET,NETWORK.SIGNAL_LEVEL,OK,") != -1) {
			// The signal level is field 4 up to the '*', shown as received without scaling.
			strTemp = DataLinkStateSetActivity.splitField(sentence, 4, ",").split("\\*")[0];
			if (strTemp == null && strTemp.isEmpty() && strTemp.equalsIgnoreCase("")) {
				item = new HashMap<String, String>();
				item.put("Title", getString(R.string.textview_signal_strength));
				item.put("Content", "0%");
				item.put("color", "0");
				this.stateItems.add(item);
			} else {
				item = new HashMap<String, String>();
				item.put("Title", getString(R.string.textview_signal_strength));
				item.put("Content", strTemp);
				item.put("color", "0");
				this.stateItems.add(item);
			}
		} else if (sentence.indexOf("-GPRS- Command 5 Error: SIM not inserted") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_no_sim_card));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("-GPRS- Reset") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_gprs_reset));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("-GPRS- GPRS Failed!") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_gprs_connect_failed));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("-GPRS- Connect Failed: 11 GPRS_CONNECT_TIMEOUT") != -1) {
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_caster_connect_overtime));
			item.put("Content", "");
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("@GNSS,SET,NETWORK.RECONNECT,ERROR") != -1) {
			// Field 4 of the error reply, up to the '*', is an error code that getCodeText turns
			// into text.
			String strError = DataLinkStateSetActivity.splitField(DataLinkStateSetActivity.splitField(sentence, 4, ","), 0, "\\*");
			int error = GeoMath.parseInt(strError);
			strError = ReceiverState.getInstance().getCodeText(error);
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_caster_reconnect_failed));
			item.put("Content", strError);
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("@GNSS,GET,NETWORK.STATUS,OK") != -1) {
			String errorID = DataLinkStateSetActivity.splitField(DataLinkStateSetActivity.splitField(sentence, 4, ","), 0, "\\*");
			int error = GeoMath.parseInt(errorID);
			strTemp = ReceiverState.getInstance().getCodeText(error);
			
			// When getCodeText has no text for the code, the number itself is shown, for example
			// "7".
			if (strTemp.isEmpty()) {
				strTemp = String.format(Locale.CHINESE, "%d", GeoMath.parseInt(errorID));
			}
			
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_network_state));
			item.put("Content", strTemp);
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.indexOf("@GNSS,GET,NETWORK.ERRORCODE,OK") != -1) {
			String strError = DataLinkStateSetActivity.splitField(DataLinkStateSetActivity.splitField(sentence, 4, ","), 0, "\\*");
			int error = GeoMath.parseInt(strError);
			strError = ReceiverState.getInstance().getCodeText(error);
			item = new HashMap<String, String>();
			item.put("Title", getString(R.string.title_network_connect_error));
			item.put("Content", strError);
			item.put("color", "0");
			this.stateItems.add(item);
		} else if (sentence.contains("@GNSS,GET,RADIO.CCA,")) {
			item = new HashMap<String, String>();
			
			String title = DataLinkStateSetActivity.splitField(sentence, 3, ",");
			String fields[] = null;
			
			title = "[" + title + "]";
			
			String status = DataLinkStateSetActivity.splitField(sentence, 4, ",");
			String strCCA = DataLinkStateSetActivity.splitField(sentence, 5, ",");
			// A missing field 5 becomes a single empty string, so fields[0] can always be read.
			fields = (strCCA == null) ? new String[] { "" } : strCCA.split("\\*");
			
			String content = "";
			
			if ("OK".equalsIgnoreCase(status)) {
				content = fields[0];
				
				// An OK status whose value is the word ERROR is shown as it is, with color "0".
				if (content.equalsIgnoreCase("ERROR")) {
					item.put("color", "0");
				} else {
					double cca = GeoMath.parseDouble(fields[0]);
					String note = "";
					// Readings at or above -95 dBm get color "1" and the high note, readings below
					// -105 get "3" and the low note, and the band between gets "2". So -98.5 falls
					// in the middle band, and the content reads "-98.5dBm(note)" with the raw
					// reading text kept.
					if (cca >= -95.00) {
						item.put("color", "1");
						note = getString(R.string.radio_channel_note_high);
					} else if (cca < -105.00) {
						item.put("color", "3");
						note = getString(R.string.radio_channel_note_low);
					} else {
						item.put("color", "2");
						note = getString(R.string.radio_channel_note_middle);
					}
					
					content = String.format("%sdBm(%s)", fields[0], note);
				}
			} else {
				// For a status other than OK, the value before the '*' is read as a numeric error
				// code and translated by errorMessage, and the title gets an ERROR prefix.
				item.put("color", "0");
				title = DataLinkStateSetActivity.splitField(sentence, 3, ",");
				title = "ERROR" + "[" + title + "]";
				
				content = errorMessage(GeoMath.parseInt(fields[0]));
			}
			
			item.put("Title", title);
			item.put("Content", content);
			this.stateItems.add(item);
		}
		
		// Covers a reply that arrives before setupLists has created the adapter; in that path the
		// list is not scrolled to the end.
		if (stateAdapter == null) {
			stateAdapter = new ColorTextAdapter(
				this,
				stateItems, 
				R.layout.datalink_state_item,
				new String[] { "Title", "Content" },
				new int[] { R.id.l_text, R.id.r_text }
			);
			this.stateList.setAdapter(stateAdapter);
		} else {
			stateAdapter.notifyDataSetChanged();
			stateList.setSelection(stateAdapter.getCount() - 1); //选定位置为末尾，即最后一项
		}
		
		return true;
	}
	
	/**
	 * Codes 1 to 8 map to system error strings; any other code, including 0 and negatives, returns
	 * an empty string. Code 4 is looked up through StringResources instead of the activity.
	 */
	public String errorMessage(int errorCode){
		String error = "";
		if (errorCode  == 1){
	        error = getString(R.string.SYS_INCORRECT_COMMAND);
	    }else if (errorCode == 2){
	    	error = getString(R.string.SYS_INCORRECT_PATH);
	    }else if (errorCode == 3){
	    	error = getString(R.string.SYS_UNSUPPORT_COMMAND);
	    }else if (errorCode == 4){
	    	error = StringResources.getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
	    }else if (errorCode == 5){
	    	error = getString(R.string.SYS_INCORRECT_PARAM);
	    }else if (errorCode == 6){
	    	error = getString(R.string.SYS_COMMAND_FAILED);
	    }else if (errorCode == 7){
	    	error = getString(R.string.SYS_PRE_COMMMAND_PROCESSING);
	    }else if (errorCode == 8){
	    	error = getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
	    }
		return error;
	}
	
	@Override
	public void onClick(View view) {
		// button1 to button4 lead to the connect, disconnect, reset and refresh handlers, whose
		// effect depends on the link type.
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_help:
			showHelpDialog();
			break;
		case R.id.button1:
			onConnectClick();
			break;
		case R.id.button2:
			onDisconnectClick();
			break;
		case R.id.button3:
			onResetClick();
			break;
		case R.id.button4:
			onRefreshClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The prompt is not cancelable, so only its OK button closes it.
	 */
	private void showHelpDialog() {
		new AlertDialog.Builder(this).setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.Prompt_help_radio_channel_detection)
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int i){ // 响应事件
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * EventBus calls this on the main thread for each label event, so parseResponse can update the
	 * list views directly; the label must be non-null because parseResponse trims it.
	 */
	public void onEventMainThread(DeviceEvents.LabelEvent event){
		if (event != null) {
			String sentence = event.getLabel();
			this.parseResponse(sentence);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops later events from reaching an activity that
		// is being destroyed.
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
	
	/**
	 * The spinner offers a default mode, which checks every configured frequency, and a custom
	 * mode, which checks one typed frequency. The dialog is not cancelable, so only its buttons
	 * close it.
	 */
	private void showChannelDetectionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		channelView = LayoutInflater.from(this).inflate(R.layout.layout_uhf_channel_detection, null);
		channelSpinner = (Spinner)channelView.findViewById(R.id.spinner_type);
		String[] sTypeItem = {
			getString(R.string.string_data_link_state_channel_detection_default),
			getString(R.string.string_data_link_state_channel_detection_custom)
		};
		ArrayAdapter<String> sAdapterType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sTypeItem) {};
		channelSpinner.setAdapter(sAdapterType);
		// Position 0 starts the dialog in default mode, and onItemSelected hides the frequency
		// entry for it.
		channelSpinner.setSelection(0);
		channelSpinner.setOnItemSelectedListener(this);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.string_data_link_state_channel_detection);
		builder.setView(channelView);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					ArrayList<Command> commands = new ArrayList<Command>();
					// Default mode builds one CCA command per configured frequency; an empty
					// frequency array queues no commands.
					if (channelSpinner.getSelectedItemPosition() == 0) {
						double[] frequencies = ReceiverState.getInstance().settings.dataLink.radio.frequencies;
						for (int i = 0; i < frequencies.length; i++) {
							commands.add(buildCcaCommand(frequencies[i]));
						}
					} else {
						EditText editText = (EditText)channelView.findViewById(R.id.editText1);
						String freqString = editText.getText().toString();
						// An empty entry keeps the dialog open by marking it not showing, and
						// nothing is queued.
						if (freqString.isEmpty()) {
							setDialogShowing(false, dialog);
							return;
						}
						double frequency = GeoMath.parseDouble(freqString);
						commands.add(buildCcaCommand(frequency));
					}
				// Replaces the queue with the new commands and starts it; each CCA reply later
				// arrives as a label event and is logged by parseResponse.
				CommandQueue.getInstance().setQueue(commands);
				CommandQueue.getInstance().startQueue();
				
				// Clears earlier status rows so the list shows only the results of this check.
				stateItems.clear();
				stateAdapter.notifyDataSetChanged();
				
				// Restores the showing flag, which an earlier empty OK may have cleared, so the
				// dialog closes normally.
				setDialogShowing(true, dialog);
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cancel button restores the flag in the same way; without this, a dialog kept
				// open by an empty OK could not be closed.
				setDialogShowing(true, dialog);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public Command buildCcaCommand(double frequency) {
		Command command = new Command();
		
		// %f prints six decimals with a dot as decimal separator. For example, 438.125 gives
		// "GET,RADIO.CCA,438.125000".
		command.text = String.format(Locale.US, "GET,RADIO.CCA,%f", frequency);
		// %s inserts the text that was already formatted, so the locale here changes nothing.
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		// The retry count and timeout go to CommandQueue unchanged.
		command.retries = 3;
		command.timeout = 9;
		command.description = "";
		
		return command;
	}
	
	/*
	 * 设置对话框是否关闭。在对话框按钮处理函数中调用此函数。
	 * 如果参数为false，表示不关闭对话框，反之则关闭对话框。
	 */
	protected void setDialogShowing(boolean bShowing, DialogInterface dialog) {
		// Uses reflection to write the private mShowing field declared in the dialog's superclass.
		// If the field is missing or cannot be accessed, the exception is printed and the flag
		// keeps its value.
		try{
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, bShowing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
	    // The frequency entry row and its note are shown only for position 1, the custom mode;
	    // every other position hides both.
	    LinearLayout frequencyLineLayout = (LinearLayout)channelView.findViewById(R.id.Layout_channel_frequency);
	    LinearLayout noteLine = (LinearLayout)channelView.findViewById(R.id.notice_line);
	    
	    switch (position) {
	    case 0:
	    	frequencyLineLayout.setVisibility(View.GONE);
	    	noteLine.setVisibility(View.GONE);
	        break;
	    case 1:
	    	frequencyLineLayout.setVisibility(View.VISIBLE);
	    	noteLine.setVisibility(View.VISIBLE);
	        break;
	    default:
	    	frequencyLineLayout.setVisibility(View.GONE);
	    	noteLine.setVisibility(View.GONE);
	        break;
	    }
	}
	
	/**
	 * Nothing is done when the selection is cleared, so the rows keep their last visibility.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) { 

	}
}
