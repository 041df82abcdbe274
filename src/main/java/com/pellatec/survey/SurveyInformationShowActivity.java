/*
 * Edits which information items appear on the survey display for one work mode, using a list of
 * chosen items and a list of remaining candidates. The work mode comes from the "SurveyWorkMode"
 * extra or, if that is absent, the current mode. Its SelectableIdList supplies the visible ids,
 * which are edited in selectedCodes and handed back only when OK is pressed. Every change calls
 * refreshLists, which rebuilds both lists' labels from selectedCodes, so list positions index
 * selectedCodes and the freshly computed unselected set.
 */
package com.pellatec.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.survey.display.DisplayBarFormatter;
import com.pellatec.survey.display.SelectableIdList;

import java.util.ArrayList;

/**
 * 用于设置测量界面上显示的信息项
 *
 */
public class SurveyInformationShowActivity extends GeoBaseActivity 
	implements Button.OnClickListener,AdapterView.OnItemClickListener {

	private ListView selectedList;
	private ListView candidateList;
	private TextListAdapter selectedAdapter;
	private TextListAdapter candidateAdapter;
	
	// 这里选中的类型
	ArrayList<Integer> selectedCodes=new ArrayList<Integer>();

	/**
	 * Set in onCreate before either adapter is built; every later list is computed against it.
	 */
	private SelectableIdList infoSet=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_information_show_set);
		
		int surveyWorkModeValue = getIntent().getIntExtra("SurveyWorkMode", -1);
	
		// A missing extra yields -1, so any negative value falls back to the current work mode.
		if (surveyWorkModeValue < 0)
			surveyWorkModeValue = WorkModeManager.getInstance().getWorkMode().getCode();

		bindViews();
		
		infoSet = StatusBarConfig.getInstance().getWorkModeHandler(
				WorkMode.fromCode(surveyWorkModeValue));
		 
		selectedCodes=infoSet.getVisibleIds();
		
		// Adapters are built only after selectedCodes is loaded, since their labels come from it.
		selectedAdapter = new TextListAdapter(this, buildSelectedNames(), R.layout.listview1item, R.id.l_text);
		selectedList.setAdapter(selectedAdapter);
		
		candidateAdapter = new TextListAdapter(this, buildCandidateNames(), R.layout.listview1item, R.id.l_text);
		candidateList.setAdapter(candidateAdapter);
		
		selectedList.setOnItemClickListener(this);
		candidateList.setOnItemClickListener(this);
	}

	private void bindViews()
	{
		Button button;
		
		button=(Button) findViewById(R.id.btn_back);
		button.setOnClickListener(this);
		
		button=(Button) findViewById(R.id.btn_clear);
		button.setOnClickListener(this);
		
		button=(Button) findViewById(R.id.btn_Default);
		button.setOnClickListener(this);
		
		button=(Button) findViewById(R.id.btn_Ok);
		button.setOnClickListener(this);
		
		ImageButton imageButton;
		
		imageButton=(ImageButton) findViewById(R.id.Survey_information_Show_Delete);
		imageButton.setOnClickListener(this);
		
		imageButton=(ImageButton) findViewById(R.id.Survey_information_Show_Add);
		imageButton.setOnClickListener(this);
		
		selectedList = (ListView)findViewById(R.id.listView_selected);
		candidateList = (ListView)findViewById(R.id.listView_Wait_Selection);
	}

	private ArrayList<String> buildSelectedNames()
	{
		ArrayList<String> itemList = new ArrayList<String>();
		for(int i = 0; i < selectedCodes.size(); i++)
		{
			itemList.add(DisplayBarFormatter.getInstance().getLabel(selectedCodes.get(i)));
		}
		return itemList;
	}
	
	private ArrayList<String> buildCandidateNames()
	{
		// Candidates are recomputed from the current selectedCodes each time; addCandidate
		// recomputes them the same way, so a highlighted candidate row indexes this list.
		ArrayList<Integer> unselectedTypes=infoSet.getUnselectedTypes(selectedCodes);
		ArrayList<String> itemList = new ArrayList<String>();
		for(int i = 0; i < unselectedTypes.size(); i++)
		{
			itemList.add(DisplayBarFormatter.getInstance().getLabel(unselectedTypes.get(i)));
		}
		return itemList;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.Survey_information_Show_Add: // 添加
			addCandidate();
			break;
		case R.id.Survey_information_Show_Delete: // 删除
			removeSelected();
			break;
		case R.id.btn_Default: // 恢复默认
			resetToDefault();
			break;
		case R.id.btn_Ok: // 保存
			saveAndExit();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_clear: // 清空
			clearSelection();
		}
	}

	private void saveAndExit()
	{
		// Edits reach the work mode's set here: selectedCodes is handed over before saveStatusBar
		// persists it.
		infoSet.setSelectedIds(selectedCodes);
		StatusBarConfig.getInstance().saveStatusBar();

		this.finish();
	}

	private void resetToDefault() {
		// Reloads the list from infoSet.getSelectedIds(), then clears both highlights because old
		// positions no longer point at the same items.
		selectedCodes = infoSet.getSelectedIds();
		
		refreshLists();
		
		selectedAdapter.setSelectedPosition(-1);
		candidateAdapter.setSelectedPosition(-1);
	}

	private void clearSelection()
	{
		selectedCodes.clear();
		
		refreshLists();
		
		selectedAdapter.setSelectedPosition(-1);
		candidateAdapter.setSelectedPosition(-1);
	}
	
	private void removeSelected()
	{
		int selectedPos=selectedAdapter.getSelectedPosition();
		// Removes only when the highlighted row is a valid index into selectedCodes.
		if(selectedPos>=0 && selectedPos<selectedCodes.size())
		{
					
			selectedCodes.remove(selectedPos);	
			refreshLists();
		}
	}
	
	private void addCandidate() 
	{
		ArrayList<Integer> unselectedTypes=infoSet.getUnselectedTypes(selectedCodes);
		
		int selectedPos=candidateAdapter.getSelectedPosition();
		
		if(selectedPos>=0&&selectedPos<unselectedTypes.size())
		{
			// At most 8 items may be chosen; a ninth add shows a message and changes nothing.
			if(selectedCodes.size()>=8)
			{
				showMessage(R.string.toast_survey_information_show_less_than_8);
			}
			else
			{
				// For example, with candidates [a, b, c] and row 1 highlighted, b is appended to
				// the end of selectedCodes and the refresh rebuilds both lists.
				int code = unselectedTypes.get(selectedPos);
				selectedCodes.add(code);
				
				refreshLists();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The lists are told apart by view id, so the two must have distinct ids.
		if (selectedList.getId() == parent.getId())
		{
			// Tapping the highlighted row again clears it to -1; tapping another row moves the
			// highlight.
			if (selectedAdapter.getSelectedPosition() == position)
			{
				selectedAdapter.setSelectedPosition(-1);
			}
			else
			{
				selectedAdapter.setSelectedPosition(position);
			}
		}
		else if (candidateList.getId() == parent.getId())
		{
			if (candidateAdapter.getSelectedPosition() == position)
			{
				candidateAdapter.setSelectedPosition(-1);
			}
			else
			{
				candidateAdapter.setSelectedPosition(position);
			}
		}
	}
	
	public void refreshLists()
	{
		candidateAdapter.setItems(buildCandidateNames());
		selectedAdapter.setItems(buildSelectedNames());
	}

}
