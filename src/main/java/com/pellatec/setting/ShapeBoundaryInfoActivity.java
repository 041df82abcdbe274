/*
 * Read-only screen showing two bounding boxes passed in by the caller: the shape extent and the
 * local extent, each as min/max X and Y. Both buttons just close the screen, so nothing is
 * returned to the caller.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

public class ShapeBoundaryInfoActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_boundary_info);
		// Each value is read from the launching intent under its own key and falls back to 0.0
		// when absent. Locale.ENGLISH keeps a period decimal separator on any device, so 12.3456
		// shows as "12.346".
		setViewText(R.id.editTextShapeMinX, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMinx", 0.0)));
		setViewText(R.id.editTextShapeMaxX, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMaxx", 0.0)));
		setViewText(R.id.editTextShapeMinY, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMiny", 0.0)));
		setViewText(R.id.editTextShapeMaxY, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("ShapeMaxy", 0.0)));

		setViewText(R.id.editTextLocalMinX, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMinx", 0.0)));
		setViewText(R.id.editTextLocalMaxX, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMaxx", 0.0)));
		setViewText(R.id.editTextLocalMinY, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMiny", 0.0)));
		setViewText(R.id.editTextLocalMaxY, String.format(Locale.ENGLISH, "%.3f", getIntent().getDoubleExtra("LocalMaxy", 0.0)));

		((Button)findViewById(R.id.button_back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// OK and back behave the same because this screen edits nothing.
		switch(v.getId()){
			case R.id.button_OK:
				finish();
				break;
			case R.id.button_back:
				finish();
				break;
		}
	}
}
