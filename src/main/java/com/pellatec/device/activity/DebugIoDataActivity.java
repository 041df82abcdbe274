/*
 * Debug console for raw device I/O. An output listener registered with DeviceConnectManager turns
 * received bytes into text and, while running is true, posts it through a Handler so the list is
 * updated on the main thread. With the command-only checkbox set, text is buffered and split on
 * CRLF, keeping only lines that contain "@GNSS,"; otherwise each chunk is shown as received. A
 * spinner fills the command field with preset strings, sendCommand appends CRLF before sending,
 * and onDestroy removes the listener.
 */
package com.pellatec.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.result.DataListener;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.List;

public class DebugIoDataActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	/**
	 * Toggled by the stop button; while false, incoming data is dropped in the listener and never
	 * reaches the buffer.
	 */
	private boolean running = true;
	private ArrayAdapter<String> listAdapter = null;
	private List<String> lines = new ArrayList<String>();
	private ListView listView = null;
	/**
	 * Holds the unterminated tail of the stream between chunks in command-only mode, so a line
	 * split across two reads is still matched.
	 */
	StringBuilder buffer =new StringBuilder("");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nema_data);
		
		initViews();
		
		DeviceConnectManager.getInstance().setOutputListener(new DataListener(){
			@Override public void onDataReceived(int length, byte[] bytes){
				if(running){
					// Only the first length bytes are decoded, with the platform default charset.
					String str = new String(bytes,0,length);
					postIoData(str);
				}
			}
		});
	}
	
	//初始化控件
	private void initViews(){
		((Button)findViewById( R.id.button_nema_stop)).setOnClickListener(this);
		((Button)findViewById( R.id.button_nema_send)).setOnClickListener(this);
		((Button)findViewById( R.id.button_nema_clear)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Message, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);                   
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener( this);
		
		//list
		listView = (ListView)findViewById(R.id.listView_data);
		listAdapter = new ArrayAdapter<String>(DebugIoDataActivity.this,
				android.R.layout.simple_list_item_1, lines);
		listView.setAdapter(listAdapter);
	}
	
	//提交收到的数据
	private void postIoData(String str){
		// The text travels in a Bundle under "io_data" with what = 0, which is the only case the
		// handler processes.
		Message msgMessage = new Message();
		msgMessage.what = 0;
		Bundle bundle = new Bundle();
		bundle.putString("io_data", str);
		msgMessage.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msgMessage);
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch the views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Bundle bundle=null;
			switch(msg.what){
			case 0:
				// Caps memory: once the list holds more than 1000 lines it is wiped before the new
				// data is added.
				if(lines.size()>1000){
					lines.clear();
					listAdapter.notifyDataSetChanged();
				}
				bundle= msg.getData();
				String str = bundle.getString("io_data");
				buffer.append(str);
				boolean isNemaOnly=((CheckBox)findViewById(R.id.checkBox_Show_Command_Only)).isChecked();
				if(isNemaOnly){
					// split buffered data into lines, keep only command responses
					int nCount=0;
					// Each pass removes one CRLF-terminated line, capped at 1000 passes per
					// message. For example, "abc\r\n@GNSS,OK\r\npart" drops "abc", shows
					// "@GNSS,OK" and leaves "part" buffered for the next chunk.
					do{
						nCount++;
						if(nCount>1000){
							break;
						}
						int nIndex=buffer.indexOf("\r\n");
						if(nIndex!=-1){
							String s=buffer.substring(0, nIndex);
							buffer.delete(0, nIndex+2);
							if(s!=null && s.indexOf("@GNSS,")>=0){
								lines.add(s);
								listAdapter.notifyDataSetChanged();
								listView.setSelection(listView.getCount()-1);
							}else{
								continue;
							}
							
						}else{
							break;
						}
					}while(true);
				}else{
					// In raw mode the buffer is emptied, so turning command-only on later does not
					// replay old text.
					buffer.delete(0, buffer.length());
					lines.add(str);
					listAdapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount()-1);
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy(){
		// The manager then no longer calls into this activity after it is destroyed.
		DeviceConnectManager.getInstance().clearOutputListener();
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v){
		 if (R.id.button_nema_stop == v.getId()) {
			 this.running = !running;
			 // The label shows the action the next press performs: "stop" while capturing, "start"
			 // while paused.
			 setViewText(R.id.button_nema_stop, running ? getString(R.string.button_stop) : getString( R.string.button_start));
		 } else if(R.id.button_nema_send == v.getId()) {
			 this.sendCommand();
		 } else if(R.id.button_nema_clear == v.getId()) {
			 lines.clear();
			 listAdapter.notifyDataSetChanged();
		 } else if(R.id.btn_back == v.getId()) {
			 finish();
		 }
	}
	
	
	private void sendCommand(){
		String str = ((EditText)findViewById(R.id.editText_command)).getText().toString();
		if(str.isEmpty()){
			return;
		}
		
		// The device expects a CRLF terminator; an empty field sends nothing.
		str += "\r\n";
		
		// A false return means no connection, which the user is told about instead of failing
		// silently.
		if(!DeviceConnectManager.getInstance().sendCommand(str)){
			Toast.makeText(getApplicationContext(), R.string.toast_communication_not_connect, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each spinner position maps to a preset command text. Position 0 and any position past 11
		// clear the field.
		switch(position) {
    	case 0:
    		setViewText(R.id.editText_command, "");
    		break;
    	case 1:
    		setViewText(R.id.editText_command, "unlogall");
    		break;
    	case 2:
    		setViewText(R.id.editText_command, "logall");
    		break;
    	case 3:
    		setViewText(R.id.editText_command, "set,device.self_check");
    		break;
    	case 4:
    		setViewText(R.id.editText_command, "set,device.reset");
    		break;
    	case 5:
    		setViewText(R.id.editText_command, "get,gps.info.serial");
    		break;
    		
    	case 6:
    		setViewText(R.id.editText_command, "get,gps.info.firmware_ver");
    		break;
    		
    	case 7:
    		setViewText(R.id.editText_command, "log,gga,ontime");
    		break;
    	case 8:
    		setViewText(R.id.editText_command, "set,gps.rtktimeout,3000");
    		break;
    	case 9:
    		setViewText(R.id.editText_command, "set,gps.rtktimeout,30");
    		break;
    		
    	case 10:
    		// Fills in the command with an empty quoted argument, i.e. the two characters "" after
    		// the last comma.
    		setViewText(R.id.editText_command, "set,gps.command,\"\"");
    		break;
    	case 11:
    		setViewText(R.id.editText_command, "set,gps.reset");
    		break;
    		
    	default:
    		setViewText(R.id.editText_command, "");
    		break;
    	}
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
