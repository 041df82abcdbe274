/*
 * Runs the command queue and shows its progress. onCreate sets the bar's maximum to the queue size
 * and starts the queue, and onDestroy clears the queue. Each LevelDetailEvent delivered on the
 * main thread becomes a Message/Result row in the list. Levels 1 and 2 advance the progress, level
 * 0 shows an animated wait row, and level 3 with an empty detail closes the screen.
 */
package com.pellatec.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 配置下载界面
 * @see  GeoEventBaseActivity
 * 
 *
 */
public class CommandSendActivity  extends GeoEventBaseActivity
{
	ProgressBar progressBar;
	ListView 	listView;
	ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String,String>>();
	private SimpleAdapter adapter;
	/**
	 * Placeholder maximum only; onCreate overwrites it with the queue size before any event is
	 * counted.
	 */
	private int maxProgress=10;
	private int progress=0;
	int dotCount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_jiaohujiemian);

		Button btnCancel = (Button)findViewById(R.id.button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view){
				finish();
			}
		});
		

		progressBar=(ProgressBar)findViewById(R.id.progressBar_SetRTK);
		listView = (ListView)findViewById(R.id.listView_ShowSettingInfo);
		
		progressBar.setVisibility(View.VISIBLE);
		// One bar step per queued command, so a level 1 or level 2 event moves the bar by exactly
		// one command.
		maxProgress=CommandQueue.getInstance().getQueueSize();
		progressBar.setMax(maxProgress);
		progressBar.setProgress(progress);
		//Start queue
		CommandQueue.getInstance().startQueue();
	}
	
	@Override
	protected void onDestroy(){
		//After finish, clear the queue
		CommandQueue.getInstance().clearQueue(); 
		
		super.onDestroy();
	}
	
	/**
	 * Any level outside 0–3 returns before progress, bar or list are touched.
	 */
	public void onEventMainThread(DeviceEvents.LevelDetailEvent event)
	{
		if(event!=null){
			String strReult="";
			int level=event.getLevel();
			
			String detail=event.getDetail();			
			if(level==0){
				strReult="...";
				// A run of level-0 events keeps a single waiting row. The first adds "...", the
				// second removes it and adds "...1", the third replaces that with "...2", and so
				// on until a level 1 or level 2 event resets dotCount.
				if(dotCount>0){
					strReult="..."+String.format(Locale.CHINESE, "%d", dotCount);
					messages.remove(messages.size()-1);
				}
				dotCount++;
			}
			else if(level==1){
				strReult=getString(R.string.prompt_finished);
				progress++;
				dotCount=0;
			}	
			else if(level==2){
				// A level-2 event counts as finished only for the BestPosa output command; any
				// other detail is reported as a timeout, but both advance the progress.
				if(detail.equalsIgnoreCase(StringResources.getString(R.string.command_function_set_bestPosa_output)))
				{
					strReult=getString(R.string.prompt_finished);
				}else{
					strReult=getString(R.string.string_timeout);
				}
				
				progress++;
				dotCount=0;
			}
			else if(level==3){
				// The displayed detail is replaced by the send-ok text, and the result column
				// stays empty.
				detail=getString(R.string.string_order_send_ok);
			}
			else{
				return;
			}
			
			//整理到最大值之中
			progress%=maxProgress;
			// With maxProgress 10, the tenth completion gives 10 % 10 = 0, so the bar wraps to
			// empty instead of overflowing.
			progressBar.setProgress(progress);  
			setProgress(progress);  
			setSecondaryProgress(progress);
			
	        HashMap<String, String> map = new HashMap< String, String>();
	        map.put("Message", detail);
	        map.put("Result", strReult);  
			messages.add(map);
			// The adapter is rebuilt over the whole list on every event, then the list is scrolled
			// to its last row.
			adapter = new SimpleAdapter(this,   messages,R.layout.two_item , 
			        		   new String[] {"Message", "Result"},
			             new int[] { R.id.textView_Message, R.id.textView_Result});
			listView.setAdapter(adapter);
			listView.setSelection(listView.getCount()-1);
			//Close window, while finished.
			if(level==3 && event.getDetail().isEmpty())
			{
				// Tested against the event's own detail, because the local detail was overwritten
				// with the send-ok text.
				finish();
			}
		}
	}
}
