/*
 * Shows the cloud-conversion account and its list of datum parameters, with all data taken from
 * the NetConvertManager singleton. The account panel shows either a count-based or a date-based
 * limit, chosen by the payload type of the client status. Tapping a datum makes it the manager's
 * current datum and highlights it. Event-bus callbacks redraw the panels when login or request
 * status changes. Returning from the login screen also redraws both panels through onRestart.
 */
package com.pellatec.setting.coordsystem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.project.NetConvertManager;
import com.pellatec.project.event.EventMessages;
import com.pellatec.surpad.R;
import com.belmetro.protocol.message.DeviceStatus;
import com.belmetro.protocol.message.StatusMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudCoordActivity extends  GeoEventBaseActivity implements  View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_coord);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.button_request).setOnClickListener(this);

		// Both panels are filled at once so the screen matches the manager's current connection
		// state.
		refresh();
	}

	private void refresh() {
		updateAccountInfo();
		updateParameterList();
	}

	private boolean isLoggedIn(){
		return  NetConvertManager.getInstance().isConnected();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the user comes back from CloudCoordLoginActivity, so a login or logout made
		// there shows up here.
		refresh();
	}

	private void updateAccountInfo(){
		if( isLoggedIn() ){
			String name = NetConvertManager.getInstance().getUserName();
			String type = "";
			String limitType = "";
			String limitData = "";

			StatusMessage status = NetConvertManager.getInstance().getClientState();
			// A count-type account shows how many uses remain, and a date-type account shows its
			// expiry date. Any other type shows only the unknown label, with empty limit fields.
			if( status.getPayload().getType() == DeviceStatus.StatusType.TYPE_CS ){
				type = getString(R.string.user_type_times);
				limitType = getString(R.string.textview_user_type_times_limit);
				// Remaining uses are total minus used: with a total of 100 and 30 used, the screen
				// shows "70".
				limitData = "" + (status.getPayload().getTotalCount() - status.getPayload().getUsedCount());
			}
			else if( status.getPayload().getType() == DeviceStatus.StatusType.TYPE_SJ ){
				type = getString(R.string.user_type_date);
				limitType = getString(R.string.textview_user_type_date_limit);
				// The expiry value is turned into a string and parsed back into a Date, then shown
				// as year-month-day.
				String expireDate = "" + status.getPayload().getExpireDate();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				limitData = format.format( new Date( expireDate ) );
			}
			else{
				type = getString(R.string.user_type_unknown);
			}


			setViewText(R.id.textview_name, name);
			setViewText(R.id.textview_type, type);
			setViewText(R.id.textview_limit_type, limitType);
			setViewText(R.id.textview_limit_detail, limitData);
		}
		else{
			setViewText(R.id.textview_name,"");
			setViewText(R.id.textview_type,"");
			setViewText(R.id.textview_limit_type,"");
			setViewText(R.id.textview_limit_detail,"");
		}
	}

	private void updateParameterList(){
		final List<String> parameters = new ArrayList<String>();

		ListView list = (ListView)findViewById(R.id.listview_parameters);
		// Names come from the keys of the manager's datum list. The adapter and the click handler
		// hold this same list, so a clicked position maps straight to a name.
		final List<String> datumNames = NetConvertManager.getInstance().getDatumList().getKeys();
		parameters.addAll(datumNames);
		final ParameterAdapter adapter = new ParameterAdapter(this,datumNames);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The manager's datum is changed first, then the row is highlighted.
				NetConvertManager.getInstance().setDatum(datumNames.get(position) );
				adapter.setSelectedPosition(position);
			}
		});

		// Pre-highlights the first datum whose name equals the manager's login message. If none
		// match, no row is highlighted.
		String loginData = NetConvertManager.getInstance().getLoginMessage();
		for(int i=0; i < datumNames.size(); ++i ){
			if( datumNames.get(i).equals(loginData)){
				adapter.setSelectedPosition(i);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.button_back:
				this.finish();
				break;
			case R.id.button_login:
				startActivity(new Intent(this,CloudCoordLoginActivity.class));
				break;
			case R.id.button_request:
				NetConvertManager.getInstance().verifyLogin();
				break;
			default:
				break;
		}
	}


	private class ParameterAdapter extends BaseAdapter{

		public ParameterAdapter(Context context, List<String> items){
			this.items = items;
			this.context = context;
		}

		List<String> items;
		/**
		 * -1 means no row is highlighted.
		 */
		int selectedPosition = -1;
		Context context;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Row views are recycled. The holder is built and stored in the tag only when a new
			// view is inflated, and later calls reuse it.
			if( null == convertView){
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_datumname_item,null);
				vh = new ViewHolder();
				vh.nameView = (TextView)convertView.findViewById(R.id.textview_name);
				vh.selectedIcon = (ImageView)convertView.findViewById(R.id.image_selected);
				convertView.setTag(vh);
			}
			else{
				vh = (ViewHolder)convertView.getTag();
			}

			vh.nameView.setText(items.get(position));
			// Both branches reset the colours and the icon, so a recycled view never keeps the
			// highlight of its earlier row.
			if( position == selectedPosition ){
				vh.nameView.setBackgroundColor(Color.YELLOW);
				vh.selectedIcon.setVisibility(View.VISIBLE);
				vh.selectedIcon.setBackgroundColor(Color.YELLOW);
			}
			else{
				vh.nameView.setBackgroundColor(Color.WHITE);
				vh.selectedIcon.setVisibility(View.GONE);
			}
			return convertView;
		}


		void setSelectedPosition(int position){
			if( position < 0 && position >= items.size() )
				return;
			selectedPosition = position;
			// Invalidating the data set makes the list redraw every visible row, so the old
			// highlight is cleared and the new one is drawn.
			notifyDataSetInvalidated();
		}

		class ViewHolder{
			TextView nameView;
			ImageView selectedIcon;
		}
	}

	/**
	 * After a request finishes, its status text is shown and the datum list is rebuilt, since the
	 * request may change the datums.
	 */
	public void onEventMainThread(EventMessages.RequestStatusEvent event){
		if( event != null){
			showMessage(event.getStatusText());
			updateParameterList();
		}
	}

	/**
	 * A login change affects only the account panel, so only that is redrawn.
	 */
	public void onEventMainThread(EventMessages.LoginStatusEvent event){
		if( event != null){
			updateAccountInfo();
		}
	}
}
