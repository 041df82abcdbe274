/*
 * Drives the coordinate system screens under Robolectric and checks what survives saving,
 * reloading and text round trips. Each test first makes a new project and sets a transverse
 * Mercator system on meridian 117 as its base. The first test saves seven parameters and a system
 * name, resets the converter singleton, and reopens the project so the values come back from the
 * project's file. The others check that a Krovak central meridian typed on its screen is kept, and
 * that the system string from toSystemString restores the name, projection, ellipsoid and geoid
 * through parseSystemString.
 */
package com.pellatec.setting.coordsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.surpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemScreenTest {

    /**
     * Puts text straight into an EditText found by id, as if typed on the screen.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void systemSetOnTheScreensIsReadBackAfterReopening() throws Exception {
        ProjectManager pm = ProjectTestSupport.newProject("Cs");
        ProjectTestSupport.useTransverseMercator117();

        // Turning the toggle on makes the parameters apply; p.getBUse() reads that back after
        // reopening.
        ActivityController<SevenParameterActivity> seven = Robolectric.buildActivity(SevenParameterActivity.class, new Intent()).setup();
        SevenParameterActivity s = seven.get();
        ((ToggleButton) s.findViewById(R.id.mTogBtn)).setChecked(true);
        type(s, R.id.et_SevenParameter_DX, "-15.125");
        type(s, R.id.et_SevenParameter_DY, "120.5");
        type(s, R.id.et_SevenParameter_DZ, "80.75");
        type(s, R.id.et_SevenParameter_RX, "0.5");
        type(s, R.id.et_SevenParameter_RY, "-1.25");
        type(s, R.id.et_SevenParameter_RZ, "2");
        type(s, R.id.et_SevenParameter_K, "3.5");
        // The btn_l click stores the seven typed values in the converter.
        s.findViewById(R.id.btn_l).performClick();

        EditCoordinateSystemActivity edit = Robolectric.buildActivity(EditCoordinateSystemActivity.class, new Intent()).setup().get();
        type(edit, R.id.edittext_SystemParaName, "Site grid");
        // The OK button saves the system under the typed name.
        edit.findViewById(R.id.btn_OK).performClick();

        // A fresh start of the program reloads the project's .SP file.
        CoordConverter.getInstance().Initialize();
        // The string from getVersion is what openProject is given to reopen the project.
        String name = pm.getVersion();
        assertTrue(pm.openProject(name));

        CoordConverter cc = CoordConverter.getInstance();
        assertEquals("Site grid", cc.getStrName());
        assertEquals(117.0, cc.getProjectPar().getDCentralMeridian(), 1e-12);
        assertEquals(6378245.0, cc.getEllipsoidPar().getDa(), 1e-6);
        CoordinateSystem_SevenParameter p = cc.getSevenPar();
        assertTrue(p.getBUse());
        assertEquals(-15.125, p.getDdX(), 1e-9);
        assertEquals(120.5, p.getDdY(), 1e-9);
        assertEquals(80.75, p.getDdZ(), 1e-9);
        // Rotations are typed in arc seconds and kept in degrees, so 0.5 becomes 0.5 / 3600.
        assertEquals(0.5 / 3600, p.getDRX(), 1e-12);
        assertEquals(-1.25 / 3600, p.getDRY(), 1e-12);
        assertEquals(2.0 / 3600, p.getDRZ(), 1e-12);
        // The scale is typed in parts per million and kept as a ratio: 3.5 becomes 3.5e-6.
        assertEquals(3.5e-6, p.getDK(), 1e-15);
    }

    @Test
    public void krovakCentralMeridianTypedOnTheScreenIsSaved() throws Exception {
        ProjectTestSupport.newProject("Krovak");
        ProjectTestSupport.useTransverseMercator117();
        CoordConverter cc = CoordConverter.getInstance();
        CoordinateSystem_ProjectParameter proj = cc.getProjectPar();
        // The type is switched to Krovak before the screen opens, so the screen is built for that
        // projection.
        proj.setNType(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
        cc.setProjectPar(proj);

        ProjectParameterActivity a = Robolectric.buildActivity(ProjectParameterActivity.class, new Intent()).setup().get();
        type(a, R.id.et_ProjectParameter_CentralMeridian, "25");
        a.findViewById(R.id.btn_l).performClick();

        // After saving, the type is still Krovak and the meridian is 25, the value typed on the
        // screen.
        assertEquals(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue(), cc.getProjectPar().getNType());
        assertEquals(25.0, cc.getProjectPar().getDCentralMeridian(), 1e-9);
    }

    @Test
    public void qrTextOfTheSystemRestoresIt() throws Exception {
        ProjectTestSupport.newProject("Qr");
        ProjectTestSupport.useTransverseMercator117();
        CoordConverter cc = CoordConverter.getInstance();
        cc.setStrName("Qr grid");
        // The system, with its new name, is written to a string before the converter is cleared.
        String text = cc.toSystemString();

        // Clearing first means parseSystemString alone must restore the name, meridian and
        // ellipsoid.
        cc.Initialize();
        assertTrue(cc.parseSystemString(text));
        assertEquals("Qr grid", cc.getStrName());
        assertEquals(117.0, cc.getProjectPar().getDCentralMeridian(), 1e-12);
        assertEquals(298.3, cc.getEllipsoidPar().getDf(), 1e-9);
    }

    @Test
    public void qrTextOfTheSystemKeepsItsGeoid() throws Exception {
        ProjectTestSupport.newProject("QrGeoid");
        ProjectTestSupport.useTransverseMercator117();
        CoordConverter cc = CoordConverter.getInstance();
        CoordinateSystem_GeoidPar geoid = new CoordinateSystem_GeoidPar();
        geoid.setBUse(true);
        geoid.setNGeoidMode(1);
        // A geoid in use, with mode 1 and a file name, is set so the string must carry all three.
        geoid.setSzGeoidFile("egm2008.ggf");
        cc.setGeoidPar(geoid);
        String text = cc.toSystemString();

        cc.Initialize();
        assertTrue(cc.parseSystemString(text));
        assertTrue(cc.getGeoidPar().getBUse());
        assertEquals(1, cc.getGeoidPar().getNGeoidMode());
        assertEquals("egm2008.ggf", cc.getGeoidPar().getSzGeoidFile());
    }
}
