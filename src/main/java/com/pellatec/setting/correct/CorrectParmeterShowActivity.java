/*
 * Shows and edits the stored correction offsets dx, dy and dh. onCreate reads them from the
 * BaseChangeConfig singleton into three text fields in display length units. OK parses the fields
 * back into a new CorrectionParameters that replaces the stored one.
 */
package com.pellatec.setting.correct;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;

import java.util.Locale;

/**
 * 校正参数
 */
public class CorrectParmeterShowActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cezhan_correctparm);
		
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
		((Button)findViewById(R.id.button_back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Clear)).setOnClickListener(this);
		
		CorrectionParameters cp = BaseChangeConfig.getInstance().getCorrection();
		
		// Each offset goes through GeoMath.convertLength and is shown with three decimals, so a
		// converted value of 1.23456 appears as 1.235.
		this.setViewText(R.id.editText_jiaozhun_x,String.format(Locale.CHINESE,"%.3f", GeoMath.convertLength(cp.dx) ));
		this.setViewText(R.id.editText_jiaozhun_y,String.format(Locale.CHINESE,"%.3f", GeoMath.convertLength(cp.dy) ));
		this.setViewText(R.id.editText_jiaozhun_z,String.format(Locale.CHINESE,"%.3f", GeoMath.convertLength(cp.dh) ));

	}

	@Override
	public void onClick(View v) {	
		if(R.id.button_OK == v.getId())
		{			
			CorrectionParameters corparm = new CorrectionParameters();
			// An empty field is stored as zero instead of being parsed. Any other text goes
			// through GeoMath.parseLength.
			if( getViewText(R.id.editText_jiaozhun_x).equals("") )
				corparm.dx = 0;
			else
				corparm.dx = GeoMath.parseLength(getViewText(R.id.editText_jiaozhun_x));
			
			if( getViewText(R.id.editText_jiaozhun_y).equals("") )
				corparm.dy = 0;
			else
				corparm.dy = GeoMath.parseLength(getViewText(R.id.editText_jiaozhun_y));
			
			if( getViewText(R.id.editText_jiaozhun_z).equals("") )
				corparm.dh = 0;
			else
				corparm.dh = GeoMath.parseLength(getViewText(R.id.editText_jiaozhun_z));
						
			// A new CorrectionParameters replaces the stored one as a whole; only dx, dy and dh
			// are set here.
			BaseChangeConfig.getInstance().setCorrection(corparm);

			finish();
		}
		else if(R.id.button_Clear == v.getId())
		{
			// Clear only empties the fields. Nothing is stored until OK, which then saves all
			// three offsets as zero.
			this.setViewText(R.id.editText_jiaozhun_x,"");
			this.setViewText(R.id.editText_jiaozhun_y,"");
			this.setViewText(R.id.editText_jiaozhun_z,"");
		}
		else if(R.id.button_back == v.getId())
		{
			// Back closes without touching the stored correction.
			finish();				
		}
	}
	

}
