package com.pellatec.survey.electric;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellatec.surpad.R;

/**
 * Help page of the tower calculation: how the layout points are placed around the tower centre.
 */
public class TowerCalculateHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.head_title_help);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(R.string.tower_calculate_help);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
