/*
 * Provides a base activity for a table-like list whose header and rows scroll sideways together
 * and whose rows can be toggled in and out of a multiple selection. Every touch on the header or
 * the list is replayed into the header's scroll view, and each inflated row follows it through a
 * ScrollSyncListener. The adapter keeps the selected row positions in a list that subclasses read
 * through getSelectedPositions and change through selectAll and clearSelection. Rows come from
 * getRowCount, getRowData and getColumnViews.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public abstract class CommonListMultipleChoiceActivity extends GeoBaseActivity {
    protected static String syncLock = "lock";
	
	/**
	 * Both layout ids are read by onCreate and initViews, so a subclass must set them before
	 * super.onCreate.
	 */
	protected int itemLayoutId = R.layout.data_view_item;
	protected int layoutId = R.layout.view_data;
	
	private RelativeLayout headerLayout = null;
	private MultipleChoiceAdapter adapter = null;
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutId);
		
		initViews();
	}
	
	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.listHeaderTitle);
		headerLayout.setFocusable(true);
		headerLayout.setClickable(true);
		headerLayout.setBackgroundColor(Color.rgb(200, 200, 200));
		headerLayout.setOnTouchListener(new HeaderTouchListener());

		listView = (ListView) findViewById(R.id.listViewData);
		listView.setOnTouchListener(new HeaderTouchListener());
		listView.setOnItemClickListener(new RowClickListener());
		
		adapter = new MultipleChoiceAdapter(this, itemLayoutId);
		listView.setAdapter(adapter);
	}
	
	/**
	 * row click listener
	 *
	 */
	class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each tap flips just that row, so any number of rows can be selected at once.
			adapter.toggleSelection(position);
		}	
	}
	
	/**
	 * horizontal scrolling synchronize between header and rows
	 *
	 */
	class HeaderTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView hView = (HorizontalScrollView) headerLayout.findViewById(R.id.horizontalScrollView1);
			hView.onTouchEvent(event);
			
			return false;
		}
	}
	
	/**
	 * the adapter class for the list view
	 *
	 */
	class MultipleChoiceAdapter extends BaseAdapter {
		Context context;
		int layoutId;
		LayoutInflater inflater;

		/**
		 * Holds row positions, not row data, in the order they were selected. No position is added
		 * twice, because toggleSelection checks isSelected first.
		 */
		ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
		
		private MultipleChoiceAdapter(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
		}
		
		public void toggleSelection(int position) {
			if (!isSelected(position)) {
				selectedPositions.add(position);
			} else {
				deselect(position);
			}
			
			notifyDataSetChanged();
		}
		
		public boolean isSelected(int position) {
			boolean selected = false;
			
			for(int i = 0; i < selectedPositions.size(); i++) {
				// position is an int, so the Integer is unboxed and values are compared, not
				// references.
				if(selectedPositions.get(i) == position) {
					selected = true;
					break;
				}
			}
			
			return selected;
		}
		
		public void deselect(int position) {
			for(int i = 0; i < selectedPositions.size(); i++) {
				if(selectedPositions.get(i) == position) {
					// remove(int) removes by index here, which is why the loop finds the index
					// first.
					selectedPositions.remove(i);
					break;
				}
			}
		}
		
		public ArrayList<Integer> getSelectedPositions() {
			// Returns the live list, so changes made by the caller alter the selection directly.
			return selectedPositions;
		}

		@Override
		public int getCount() {
			return getRowCount();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		class RowViewHolder {
			ArrayList<TextView> columns = null;
			CustomHScrollView scrollView = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowViewHolder holder = null;
			if (convertView == null) {
				// Only new row views register with the header, so the header gains one listener
				// per row view inflated.
				synchronized (syncLock) {
					holder = new RowViewHolder();
					convertView = inflater.inflate(layoutId, null);
					holder.scrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder.columns = getColumnViews(convertView);
					((CustomHScrollView) headerLayout.findViewById(R.id.horizontalScrollView1)).addScrollListener(new ScrollSyncListener(holder.scrollView));
					convertView.setTag(holder);
				}
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			// highlight selected rows
			if (isSelected(position)) {
				convertView.setBackgroundColor(Color.YELLOW);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			ArrayList<String> rowData = getRowData(position);
			for (int i = 0; i < holder.columns.size(); i++) {
				if (i < rowData.size()) {
					// if the cell is color
					if(i == 2 && rowData.get(i).contains("FillColor")) {
						int color = GeoMath.parseColor(rowData.get(i).split("\\|")[0]);
						holder.columns.get(i).setBackgroundColor(color);
						holder.columns.get(i).setText("");
					}
					else {
						// A recycled cell may still hold a fill colour from a colour row.
						holder.columns.get(i).setBackgroundColor(Color.TRANSPARENT);
						holder.columns.get(i).setText(rowData.get(i));								
					}
				} else {
					// Columns past the row's data are blanked so recycled views show no stale
					// text.
					holder.columns.get(i).setText("");
				}
			}
			
			return convertView;
		}
		
		public void selectAll() {
			// Rebuilds the list as 0 to getRowCount()-1; for 3 rows it holds 0, 1 and 2.
			selectedPositions.clear();
			for(int i = 0; i < getRowCount(); i++) {
				selectedPositions.add(i);
			}
			// refresh is the activity's method and redraws through notifyDataSetChanged.
			refresh();
		}
		
		public void clearSelection() {
			selectedPositions.clear();
			refresh();
		}

		/**
		 * horizontal synchronize listener
		 *
		 */
		class ScrollSyncListener implements CustomHScrollView.ScrollListener {
			CustomHScrollView scrollView;

			public ScrollSyncListener(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int x, int y, int oldX, int oldY) {
				// Moves this row to the header's new scroll position.
				scrollView.smoothScrollTo(x, y);
			}
		}
	}
	
	protected ArrayList<Integer> getSelectedPositions() {
		return adapter.getSelectedPositions();
	}
	
	protected void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	protected void selectAll() {
		adapter.selectAll();
	}
	
	protected void clearSelection() {
		adapter.clearSelection();
	}
	
	/**
	 * get the row count
	 */
	protected abstract int getRowCount();
	
	/**
	 * get the column views in list row
	 */
	protected abstract ArrayList<TextView> getColumnViews(View item);
	
	/**
	 * get the data for row index
	 */
	protected abstract ArrayList<String> getRowData(int rowIndex);
}
