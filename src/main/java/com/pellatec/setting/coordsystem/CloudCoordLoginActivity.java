/*
 * Login and logout screen for the cloud conversion service. It sends the zone, server address,
 * port, user name and password to NetConvertManager, then starts the login. The result comes back
 * as a LoginStatusEvent, which shows the status text and calls refreshView. refreshView locks the
 * input fields and shows a logout label while connected.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.project.NetConvertManager;
import com.pellatec.project.event.EventMessages;
import com.pellatec.surpad.R;

public class CloudCoordLoginActivity extends GeoEventBaseActivity implements View.OnClickListener {
	private GeoDropDownSpinner serverZoneSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_coord_login);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);

		serverZoneSpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_server_zone);

		serverZoneSpinner.addItem("海南");
		serverZoneSpinner.addItem("云南");
		// The zone stored in the manager selects the matching entry from the two added above.
		serverZoneSpinner.selectById( NetConvertManager.getInstance().getZone() );

		setViewText(R.id.editText_IP, NetConvertManager.getInstance().getServerIp());
		setViewText(R.id.editText_Port, String.valueOf(NetConvertManager.getInstance().getServerPort()));
		setViewText(R.id.editText_User, String.valueOf(NetConvertManager.getInstance().getUserName()));
		setViewText(R.id.editText_Password, String.valueOf(NetConvertManager.getInstance().getPassword()));
		refreshView();
	}

	private void refreshView(){
		if( isLoggedIn() ){
			setViewText(R.id.button_login, getString(R.string.button_logout) );
		}
		else{
			setViewText(R.id.button_login, getString(R.string.string_login) );
		}

		setViewText(R.id.textView_State,NetConvertManager.getInstance().getLoginStateText());

		// Connection settings can't be edited while connected, so the user must log out before
		// changing them.
		serverZoneSpinner.setEnabled(!isLoggedIn());
		setViewEnabled(R.id.editText_IP, !isLoggedIn() );
		setViewEnabled(R.id.editText_Port, !isLoggedIn() );
		setViewEnabled(R.id.editText_User, !isLoggedIn() );
		setViewEnabled(R.id.editText_Password, !isLoggedIn() );

		if( isLoggedIn() ){
			// Focus moves to a placeholder view, so no disabled field keeps the cursor.
			findViewById(R.id.editText_null).requestFocus();
		}
	}

	private boolean isLoggedIn(){
		return NetConvertManager.getInstance().isConnected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.button_back:
				this.finish();
				break;
			case R.id.button_login:
				onLoginButtonClicked();
				break;
		}
	}

	private void onLoginButtonClicked(){
		// While connected the same button logs out and the view updates at once. Logging in waits
		// for the event callback instead.
		if( isLoggedIn() ){
			NetConvertManager.getInstance().logout();
			refreshView();
		}
		else{
			String serverIp = getViewText(R.id.editText_IP);
			String serverPort = getViewText(R.id.editText_Port);
			if(serverIp.equals("")|| serverPort.equals("")){
				showToast(R.string.activity_server_ip_manage_dialog_add_error);
				return;
			}
			else{
				// Only empty IP or port text is rejected above. Any other port text goes to
				// GeoMath.parseInt as it is.
				int port = GeoMath.parseInt(serverPort);
				int zone = serverZoneSpinner.getSelectedId();
				NetConvertManager.getInstance().configure(zone,serverIp,
						port,getViewText(R.id.editText_User), getViewText(R.id.editText_Password));
				// configure must run before login so the login uses the values just entered.
				NetConvertManager.getInstance().login();
			}
		}
	}

	/**
	 * Fires on the main thread with each login status change. It redraws the button label, the
	 * state text and the enabled state of the fields.
	 */
	public void onEventMainThread(EventMessages.LoginStatusEvent event){
		if( event != null){
			showMessage(event.getStatusText());
			refreshView();
		}
	}
}
