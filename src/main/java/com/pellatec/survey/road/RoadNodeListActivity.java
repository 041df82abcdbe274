/*
 * Shows the road design's stake nodes, read from the RoadDesignManager singleton, as a table of
 * name, mileage, north, east and azimuth whose columns scroll sideways. onCreate wires the views
 * and creates the adapter over an empty list, and loadNodes then refills that same list and
 * notifies the adapter, so the activity and adapter share one ArrayList. Touches on the header or
 * the list are fed to the header's horizontal scroll view, and each row registers a listener on it
 * so that every row follows the header's scroll position. When intersect support is enabled and
 * the design is an intersect design, a Switch button replaces OK and sets the design type to
 * element before closing.
 */
package com.pellatec.survey.road;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadDesignManager;

import java.util.ArrayList;
import java.util.Locale;

public class RoadNodeListActivity extends GeoBaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private NodeAdapter adapter;
	private RelativeLayout titleLayout;
	/**
	 * Shared with NodeAdapter; loadNodes clears and refills it in place rather than replacing it,
	 * so the adapter always reads the current contents.
	 */
	private ArrayList<tagStakeNode> nodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_node_list_activity);
		initViews();
		nodes = new ArrayList<tagStakeNode>();
		adapter = new NodeAdapter(this, nodes, R.layout.road_node_title);
		listView.setAdapter(adapter);

		if (StringResources.isIntersectEnabled()){
			eRoadDesignType designType = RoadDesignManager.getInstance()
					.getDesignType();
			// Only intersect designs get the Switch button; for any other design type, or when
			// intersect support is off, the layout's default button visibility stays.
			if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
				setViewVisibility(R.id.button_Switch, View.VISIBLE);
				setViewVisibility(R.id.button_OK, View.GONE);
			}
		}

		loadNodes();
	}

	private void initViews() {
		((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.button_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button_Switch)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		// The header and the list both forward raw touches to the header's scroll view, so a
		// horizontal drag over either one moves all columns.
		titleLayout.setOnTouchListener(new TitleTouchListener());
		listView.setOnTouchListener(new TitleTouchListener());
		
	}

	/**
	 * The count is queried again on each loop test, and each index fills a new tagStakeNode
	 * through GetRoadNodeItem's out-parameter; with zero nodes the list stays empty and only the
	 * header shows.
	 */
	void loadNodes() {
		nodes.clear();
		for (int i = 0; i < RoadDesignManager.getInstance()
				.GetRoadNodeCount(); i++) {
			tagStakeNode newPoint = new tagStakeNode();
			RoadDesignManager.getInstance().GetRoadNodeItem(i, newPoint);
			nodes.add(newPoint);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Switch changes the design type to element before closing; OK and back close without
		// setting a result.
		if (R.id.button_Switch == v.getId()) {
			RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_ELEMENT);
			finish();
		} else if (R.id.button_OK == v.getId()) {
			finish();
		} else if (R.id.button_back == v.getId()) {
			finish();
		}
	}

	class NodeAdapter extends BaseAdapter {
		protected ArrayList<tagStakeNode> nodes;
		protected Context context;
		protected int layoutId;
		protected LayoutInflater inflater;
		/**
		 * Index of the highlighted row, -1 for none; getView paints the matching row yellow and
		 * every other row white.
		 */
		private int selectedPosition = -1;

		private NodeAdapter(Context context, ArrayList<tagStakeNode> nodes,
				int layoutId) {
			this.nodes = nodes;
			this.context = context;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return nodes.size();
		}

		@Override
		public Object getItem(int position) {
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// create a new view for each item referenced by the adapter, or reuse a recycled one
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(layoutId, null);
				// Row and header use the same scroll view id, so each lookup is scoped to its own
				// view.
				CustomHScrollView scrollView1 = (CustomHScrollView) view
						.findViewById(R.id.horizontalScrollView1);
				CustomHScrollView mHScrollView = (CustomHScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);
				// Each newly inflated row adds a listener to the title's scroll view, so that row
				// scrolls whenever the title scrolls. Recycled rows keep the listener they got.
				mHScrollView.addScrollListener(new ScrollSyncListener(scrollView1));
			}

			tagStakeNode node = nodes.get(position);

			TextView pointName = (TextView) view.findViewById(R.id.point_name);
			TextView mileage = (TextView) view.findViewById(R.id.mileage);
			TextView north = (TextView) view.findViewById(R.id.north_point);
			TextView east = (TextView) view.findViewById(R.id.east_point);
			TextView azimuth = (TextView) view.findViewById(R.id.azimuth);

			String sPointName = node.getName();
			MileageType mileageType = SystemConfig.getInstance().getMileageType();
			pointName.setText(sPointName);
			mileage.setText(mileageType.formatMileage(GeoMath.toDisplay(node.getMileage())));
			// Coordinates pass through GeoMath.toDisplay and are printed with three decimals; the
			// fixed locale keeps the format independent of the device settings.
			north.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(node.getNorth())));
			east.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(node.getEast())));
			azimuth.setText(AngleFormatter.format(node.getAzimuth(), 2, 6));

			// The row carries its node as a tag so code that has only the view can get back to the
			// data.
			view.setTag(node);

			// Both branches set a color because a recycled row would otherwise keep the previous
			// row's highlight.
			if (selectedPosition == position) {
				view.setBackgroundColor(Color.YELLOW);
			} else {
				view.setBackgroundColor(Color.WHITE);
			}

			// A selection beyond the current list size, e.g. 7 after a reload to 5 nodes, is reset
			// to -1 so no row stays highlighted.
			if (selectedPosition >= nodes.size()) {
				selectedPosition = -1;
			}
			return view;
		}

		/**
		 * Bound to one row's scroll view; when the header reports a scroll to offsets l and t, the
		 * row smooth-scrolls to the same offsets.
		 */
		class ScrollSyncListener implements CustomHScrollView.ScrollListener {
			CustomHScrollView scrollView;

			public ScrollSyncListener(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * Looks up the header scroll view on each touch and hands it the event; returning false leaves
	 * the event unconsumed, so the list still handles its own vertical scrolling.
	 */
	class TitleTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			HorizontalScrollView mHScrollView = (HorizontalScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);
			mHScrollView.onTouchEvent(event);
			return false;
		}
	}
}
