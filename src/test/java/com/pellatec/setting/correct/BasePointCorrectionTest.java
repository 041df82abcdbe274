/*
 * Checks base point correction in two ways: by entering a known grid point and the base's
 * latitude, longitude and height on the correction screen, and by setting a correction directly
 * while a demo receiver is connected. The first computes the base's geodetic position from grid
 * coordinates offset from the known point, confirms the dialog, and reads the stored correction.
 * The second checks that a quick point record stores about the same coordinate as the live
 * position. The correction lives in a process-wide singleton, so the second test resets it and
 * disconnects the demo receiver in a finally block.
 */
package com.pellatec.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pellatec.base.AngleFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DemoReceiver;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.QuickRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
        // The base's geodetic coordinates come from the converter, so the screen must turn them
        // back into grid and get the same 0.25 m, 0.40 m and 0.10 m offsets.
        BLHCoord base = CoordConverter.getInstance().toBlh(north + 0.25, east - 0.40, h + 0.10);

        CorrectForBasePointActivity a = Robolectric.buildActivity(CorrectForBasePointActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.editText_correct_x)).setText(String.format(Locale.ENGLISH, "%.4f", north));
        ((EditText) a.findViewById(R.id.editText_correct_y)).setText(String.format(Locale.ENGLISH, "%.4f", east));
        ((EditText) a.findViewById(R.id.editText_correct_z)).setText(String.format(Locale.ENGLISH, "%.4f", h));
        ((EditText) a.findViewById(R.id.editText_correct_B)).setText(AngleFormatter.format(base.getDLatitude(), 0, 8));
        ((EditText) a.findViewById(R.id.editText_correct_L)).setText(AngleFormatter.format(base.getDLongitude(), 0, 8));
        ((EditText) a.findViewById(R.id.editText_correct_H)).setText(String.format(Locale.ENGLISH, "%.4f", base.getDAltitude()));
        // OK opens a confirmation dialog; its positive button applies the correction, and idling
        // the main looper runs any work posted to it.
        a.findViewById(R.id.button_jiaozhun_OK).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CorrectionParameters c = BaseChangeConfig.getInstance().getCorrection();
        // The correction is known point minus base: north -0.25, east +0.40, height -0.10; the 3
        // mm tolerance absorbs angles written to 8 decimals and the grid round trip.
        assertEquals(-0.25, c.dx, 0.003);
        assertEquals(0.40, c.dy, 0.003);
        assertEquals(-0.10, c.dh, 0.003);
    }

    /**
     * The demo receiver is connected with this temporary folder as its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void livePositionIsThePointARecordStoresAfterABaseCorrection() throws Exception {
        Activity screen = DemoReceiver.connect(tmp.getRoot());
        CorrectionParameters c = new CorrectionParameters();
        // The correction's length is √(100² + 200²) ≈ 223.6 m, the 224 m named below.
        c.dx = 100; // the known point 100 m north and 200 m east of the base
        c.dy = 200;
        BaseChangeConfig.getInstance().setCorrection(c);
        try {
            // The quick-store condition's solution status is set to ST_DGPS_FIX before the
            // recorder starts.
            StoreConditionConfig.getInstance().getQuick().solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
            PointRecorder.setCurrent(new QuickRecorder(screen));
            PointRecorder.getCurrent().onStart();
            // The stored record and the live position are read right after onStart, so they lie
            // only a short time apart.
            xyhCoord recorded = PointRecorder.getCurrent().getResult().getXyh();
            xyhCoord live = DeviceManager.getInstance().getCurrentCoord();
            // at most one DEMO epoch of walking apart (0.2 m), not the 224 m of the correction
            assertEquals(recorded.getDx(), live.getDx(), 0.3);
            assertEquals(recorded.getDy(), live.getDy(), 0.3);
        } finally {
            // The correction is reset and the receiver disconnected even if an assertion fails,
            // since both would otherwise carry into later tests.
            BaseChangeConfig.getInstance().resetCorrection();
            DemoReceiver.disconnect();
        }
    }
}
