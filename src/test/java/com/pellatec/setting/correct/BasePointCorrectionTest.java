package com.pellatec.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pellatec.base.AngleFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BasePointCorrectionTest {

    @Test
    public void baseCorrectionIsTheOffsetFromBaseToKnownPoint() throws Exception {
        ProjectTestSupport.newProject("Base");
        ProjectTestSupport.useTransverseMercator117();
        // The base stands 0.25 m north, 0.40 m west and 0.10 m above the known point.
        double north = 4400000.0, east = 520000.0, h = 60.0;
        BLHCoord base = CoordConverter.getInstance().toBlh(north + 0.25, east - 0.40, h + 0.10);

        CorrectForBasePointActivity a = Robolectric.buildActivity(CorrectForBasePointActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.editText_correct_x)).setText(String.format(Locale.ENGLISH, "%.4f", north));
        ((EditText) a.findViewById(R.id.editText_correct_y)).setText(String.format(Locale.ENGLISH, "%.4f", east));
        ((EditText) a.findViewById(R.id.editText_correct_z)).setText(String.format(Locale.ENGLISH, "%.4f", h));
        ((EditText) a.findViewById(R.id.editText_correct_B)).setText(AngleFormatter.format(base.getDLatitude(), 0, 8));
        ((EditText) a.findViewById(R.id.editText_correct_L)).setText(AngleFormatter.format(base.getDLongitude(), 0, 8));
        ((EditText) a.findViewById(R.id.editText_correct_H)).setText(String.format(Locale.ENGLISH, "%.4f", base.getDAltitude()));
        a.findViewById(R.id.button_jiaozhun_OK).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CorrectionParameters c = BaseChangeConfig.getInstance().getCorrection();
        assertEquals(-0.25, c.dx, 0.003);
        assertEquals(0.40, c.dy, 0.003);
        assertEquals(-0.10, c.dh, 0.003);
    }
}
