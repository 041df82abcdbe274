/*
 * Looks up the vertical design height at a typed mileage. OK parses the mileage field, asks the
 * shared RoadDesignManager for the height there and writes it into the height field with three
 * decimals; Cancel and back both close the screen without a lookup.
 */
package com.pellatec.survey.activity_road;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;

import java.util.Locale;

public class CheckVerticalCurveActivity extends GeoBaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_vertical_curve);
        bindClickListeners();
    }

    private void bindClickListeners()
    {
        setClickListenerById(R.id.btn_back, this);
        setClickListenerById(R.id.button_OK, this);
        setClickListenerById(R.id.button_Cancel, this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.button_OK)
        {
            double mileage = GeoMath.parseLength(getTextById(R.id.editText_Mileage));
            // parseLength converts the typed mileage before the lookup, and toDisplayLength
            // converts the height back for the field.
            double h = RoadDesignManager.getInstance().getVtcSectionDesignHeight(mileage);
            setTextById(R.id.editText_Height, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(h)));
        }
        else if (v.getId() == R.id.button_Cancel)
        {
            finish();
        }
        else if (v.getId() == R.id.btn_back)
        {
            finish();
        }
    }
}
