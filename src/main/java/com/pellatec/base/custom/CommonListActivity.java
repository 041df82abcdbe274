/*
 * Provides a base activity for a table-like list whose header and rows scroll sideways together
 * and whose rows can be selected one at a time and deleted. Every touch on the header or the list
 * is replayed into the header's scroll view, and each row's ScrollSyncListener copies that view's
 * scroll position. Subclasses supply rows through getRowCount, getRowData and getColumnViews, and
 * deletion through deleteRow and deleteAll, which showDeleteDialog picks between based on the
 * selection.
 */
package com.pellatec.base.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public abstract class CommonListActivity extends GeoBaseActivity {
    /**
     * Monitor for view creation in getView. As initialised it is the interned literal "lock", so
     * it is the same object the multiple-choice base class locks on.
     */
    protected static String syncLock = "lock";
	
	/**
	 * Both layout ids are read in onCreate and initViews, so a subclass must assign them before
	 * super.onCreate runs.
	 */
	protected int itemLayoutId = R.layout.data_view_item;
	protected int layoutId = R.layout.view_data;
	
	private RelativeLayout headerLayout = null;
	private RowAdapter adapter = null;
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutId);
		
		initViews();
	}
	
	/**
	 * The layout must contain listHeaderTitle with a CustomHScrollView with id
	 * horizontalScrollView1 inside it, plus listViewData. Each row layout needs the same scroll
	 * view id, because getView casts both.
	 */
	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.listHeaderTitle);
		headerLayout.setFocusable(true);
		headerLayout.setClickable(true);
		headerLayout.setBackgroundColor(Color.rgb(200, 200, 200));
		headerLayout.setOnTouchListener(new HeaderTouchListener());

		listView = (ListView) findViewById(R.id.listViewData);
		listView.setOnTouchListener(new HeaderTouchListener());
		listView.setOnItemClickListener(new RowClickListener());

		adapter = new RowAdapter(this, itemLayoutId);
		listView.setAdapter(adapter);
	}
	
	/**
	 * row click listener
	 *
	 */
	class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the selected row again clears the selection to -1; tapping any other row
            // moves the single selection there.
            if(adapter.getSelected() == position) {
            	adapter.setSelected(-1);
            }
            else {
            	adapter.setSelected(position);
            }
		}	
	}
	
	/**
	 * horizontal scrolling synchronize between header and rows
	 *
	 */
	class HeaderTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The header's scroll view is the one source of horizontal scrolling, so the event is
			// replayed into it. Returning false leaves the original view to handle the same event,
			// so the list still scrolls vertically and receives clicks.
			HorizontalScrollView hView = (HorizontalScrollView) headerLayout.findViewById(R.id.horizontalScrollView1);
			hView.onTouchEvent(event);
			
			return false;
		}
	}
	
	
	/**
	 * the adapter class for the list view
	 *
	 */
	class RowAdapter extends BaseAdapter {
		Context context;
		int layoutId;
		LayoutInflater inflater;
		/**
		 * -1 means no row is selected. Any value at or beyond getRowCount is treated the same way
		 * in getView and showDeleteDialog.
		 */
		private int selectedPosition = -1;// 选中的位置
		
		private RowAdapter(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
		}
		
		public void setSelected(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
		
		public int getSelected() {
			return selectedPosition;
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
				synchronized (syncLock) {
					holder = new RowViewHolder();
					// Only freshly inflated rows register a listener on the header. Recycled views
					// keep the listener added when they were created, so the header holds one
					// listener per row view ever inflated.
					convertView = inflater.inflate(layoutId, null);
					holder.scrollView = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder.columns = getColumnViews(convertView);
					((CustomHScrollView) headerLayout.findViewById(R.id.horizontalScrollView1)).addScrollListener(new ScrollSyncListener(holder.scrollView));
					convertView.setTag(holder);
				}
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}
			
			// A selection left past the end is reset to -1 so no row is highlighted. For example,
			// position 4 is reset after the rows shrink to 4.
			if(selectedPosition >= getRowCount()) {
				selectedPosition = -1;
			}

			// 如果是选择的行则变换背景色
			if ((selectedPosition == position)) {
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
						holder.columns.get(i).setText(rowData.get(i));								
					}
				} else {
					holder.columns.get(i).setText("");
				}
			}
			
			return convertView;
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
				// Copies the header's new scroll position onto this row.
				scrollView.smoothScrollTo(x, y);
			}
		}
	}
	
	protected int getSelectedPosition() {
		return adapter.getSelected();
	}
	
	protected void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置选择的行
	 */
	protected void setSelectedPosition(int position) {
		adapter.setSelected(position);		
	}
	
	/**
	 * delete the data for row index
	 */
	protected abstract void deleteRow(int rowIndex);
	
	/**
	 * get the row count
	 */
	protected abstract int getRowCount();
	
	/**
	 * delete all data
	 */
	protected abstract void deleteAll();
	
	/**
	 * get the column views in list row
	 */
	protected abstract ArrayList<TextView> getColumnViews(View item);
	
	/**
	 * get the data for row index
	 */
	protected abstract ArrayList<String> getRowData(int rowIndex);
	
	protected void showDeleteDialog() {
		// With no valid selection, the dialog offers to delete every row; otherwise it deletes
		// only the selected one. For example, selection 2 of 5 rows calls deleteRow(2).
		if(getSelectedPosition() < 0 || (getSelectedPosition()>= getRowCount()) ) {
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_delete_all);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteAll();
	        		// Resetting to -1 also calls notifyDataSetChanged, so the list redraws after
	        		// the subclass has removed its data.
	        		adapter.setSelected(-1);
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();				
		}
		else {
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setIcon(R.drawable.menu_icon_3_pressed);
			builder.setTitle(R.string.dialog_prompt);
			builder.setMessage(R.string.dialog_message_delete_coor_point);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteRow(getSelectedPosition());
	        		// getSelectedPosition is read again at click time, so the row deleted is
	        		// whichever is selected when OK is pressed.
	        		adapter.setSelected(-1);
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();				
		}
	}
}
