/*
 * Checks that the X, Y and Z correction typed on CorrectParmeterShowActivity ends up in a point
 * recorded afterwards and in the exported point CSV. The test types the values and confirms them,
 * then records one point through a QuickRecorder hosted by the demo receiver's activity. It then
 * exports the project and reads the corrections from the row of point 1, while the cleanup resets
 * the shared singletons the test touched.
 */
package com.pellatec.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pellatec.device.command.DemoReceiver;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.project.export.ExportFormatManager;
import com.pellatec.project.export.FormatType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.QuickRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** The correction typed on the correction screen is recorded with the next point and read back by the export. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionRecordedTest {

    /**
     * Runs after each test, even a failed one, so the connection, the current recorder, the stored
     * points, the open database and the correction held in the singletons do not carry into the
     * next test.
     */
    @After
    public void disconnect() {
        DeviceConnectManager.getInstance().disconnect();
        PointRecorder.setCurrent(null);
        PointDataManager.getInstance().clearAll(); // the next test names its points afresh
        SurveyDatabase.getInstance().closeDatabase();
        BaseChangeConfig.getInstance().resetCorrection();
    }

    @Test
    public void screenCorrectionReachesTheRecordedPoint() throws Exception {
        ProjectManager pm = ProjectTestSupport.newProject("Corr");
        ProjectTestSupport.useTransverseMercator117();
        CorrectParmeterShowActivity screen = Robolectric.buildActivity(CorrectParmeterShowActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.editText_jiaozhun_x)).setText("0.250");
        ((EditText) screen.findViewById(R.id.editText_jiaozhun_y)).setText("-0.400");
        ((EditText) screen.findViewById(R.id.editText_jiaozhun_z)).setText("0.100");
        // The test expects the typed values to take effect once OK is pressed, which happens
        // before any point is recorded.
        screen.findViewById(R.id.button_OK).performClick();

        Activity host = DemoReceiver.connect();
        PointRecorder.setCurrent(new QuickRecorder(host));
        PointRecorder.getCurrent().onStart();
        // A dialog may or may not come up when recording starts, so only a showing one is
        // answered; idling the main looper lets the recording that follows the click finish before
        // the export.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // record anyway, past the project's quality limits
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the GNSS detail CSV reads the GPSCoordinate row back: name, code, B, L, H, then the three corrections
        File out = new File(pm.getDataDir(), "detail.csv");
        assertTrue(ExportFormatManager.getInstance().export(pm.getDataFileName(),
                FormatType.FormatType_SURVEY_POINT_CSV.getCode(), out.getPath()));
        String row = null;
        // The export is read as GB18030, and the loop keeps the last line that starts with "1,",
        // the row of the point named 1; the assertion fails if no line does.
        for (String l : Files.readAllLines(out.toPath(), Charset.forName("GB18030"))) {
            if (l.startsWith("1,")) {
                row = l;
            }
        }
        assertNotNull(row);
        String[] v = row.split(",");
        // Columns 5 to 7 hold the corrections in the typed order and are compared to within 1e-4,
        // so "0.250" must parse to 0.25 and "-0.400" to -0.40.
        assertEquals(0.25, Double.parseDouble(v[5]), 1e-4);
        assertEquals(-0.40, Double.parseDouble(v[6]), 1e-4);
        assertEquals(0.10, Double.parseDouble(v[7]), 1e-4);
    }
}
