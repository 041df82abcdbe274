/*
 * Tests the control-point library of ConvertPointManager: solving seven parameters from point
 * pairs, refusing the solve with too few pairs, and importing pairs from a .loc XML file. The
 * pairs come from addPairs, which takes their known grid coordinates from the project's current
 * converter. So when known seven parameters are set on that converter first, the solve should give
 * them back. Every test starts a new project through ProjectTestSupport before it uses the
 * singletons.
 */
package com.pellatec.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.surpad.config.ConvertConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformCalculationTest {

    /**
     * B, L and H of the four measured points; addPairs reads them in order, so a count above four
     * runs past the array.
     */
    private static final double[][] MEASURED = {
            {39.2, 116.1, 50.0}, {39.3, 117.9, 62.0}, {40.6, 116.4, 75.0}, {40.4, 117.6, 40.0}};

    /** Control pairs whose known grid points come from the current system. */
    private static void addPairs(int count) {
        // The library is cleared first, so each call leaves exactly count pairs, named from K0 and
        // S0 upward, with both plane and height use switched on.
        ConvertPointManager cp = ConvertPointManager.getInstance();
        cp.ControlCoordinateLibrary_RemoveAll();
        for (int i = 0; i < count; i++) {
            double[] m = MEASURED[i];
            // The known point is the measured one put through the current conversion, so the pairs
            // agree with whatever parameters are set when this runs.
            xyhCoord known = CoordConverter.getInstance().toXyh(m[0], m[1], m[2]);
            ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
            d.setStrKnownName("K" + i);
            d.setDKnownx(known.getDx());
            d.setDKnowny(known.getDy());
            d.setDKnownh(known.getDh());
            d.setStrSourceName("S" + i);
            d.setDSourceB(m[0]);
            d.setDSourceL(m[1]);
            d.setDSourceH(m[2]);
            d.setBUsePlane(true);
            d.setBUseHeight(true);
            cp.ControlCoordinateLibrary_Add(d);
        }
    }

    @Test
    public void sevenParametersAreRecoveredFromFourPairs() throws Exception {
        ProjectTestSupport.newProject("Calc");
        ProjectTestSupport.useTransverseMercator117();
        CoordConverter cc = CoordConverter.getInstance();
        CoordinateSystem_SevenParameter made = cc.getSevenPar();
        // Mode 0, these shifts, the rotations written as seconds divided by 3600 and the scale
        // 4e-6 are the values the solve must recover; updateConverters applies them before
        // addPairs uses the converter.
        made.setBUse(true);
        made.setNMode(0);
        made.setDdX(-24.5);
        made.setDdY(118.25);
        made.setDdZ(52.0);
        made.setDRX(0.8 / 3600);
        made.setDRY(-1.2 / 3600);
        made.setDRZ(2.4 / 3600);
        made.setDK(4.0e-6);
        cc.setSevenPar(made);
        cc.updateConverters();
        addPairs(4);

        ConvertPointManager cp = ConvertPointManager.getInstance();
        CoordinateSystem_Parameter start = cc.buildCurrentParameter();
        // The solve starts from the current system with its seven parameters turned off, so a true
        // getBUse on the result can only come from the calculation.
        start.getSevenPar().setBUse(false);
        cp.SetCoordinateSystem(start);
        cp.SetConvertCalculatePar(ConvertConfig.getInstance());
        assertTrue(cp.Calculate_SevernPar());

        CoordinateSystem_SevenParameter found = cp.GetCalculateCoordinateSystem().getSevenPar();
        assertTrue(found.getBUse());
        // Shifts must match within 0.01, rotations within 0.001/3600 (a thousandth of the unit the
        // rotations were written in) and the scale within 1e-9.
        assertEquals(-24.5, found.getDdX(), 0.01);
        assertEquals(118.25, found.getDdY(), 0.01);
        assertEquals(52.0, found.getDdZ(), 0.01);
        assertEquals(0.8 / 3600, found.getDRX(), 0.001 / 3600);
        assertEquals(-1.2 / 3600, found.getDRY(), 0.001 / 3600);
        assertEquals(2.4 / 3600, found.getDRZ(), 0.001 / 3600);
        assertEquals(4.0e-6, found.getDK(), 1e-9);
    }

    @Test
    public void sevenParametersNeedThreePairs() throws Exception {
        ProjectTestSupport.newProject("Few");
        ProjectTestSupport.useTransverseMercator117();
        // Two pairs are fewer than the solve accepts, so Calculate_SevernPar is expected to return
        // false.
        addPairs(2);
        ConvertPointManager cp = ConvertPointManager.getInstance();
        cp.SetCoordinateSystem(CoordConverter.getInstance().buildCurrentParameter());
        cp.SetConvertCalculatePar(ConvertConfig.getInstance());
        assertFalse(cp.Calculate_SevernPar());
    }

    @Test
    public void locFileWithoutLineBreaksGivesEveryPoint() throws Exception {
        ProjectTestSupport.newProject("Loc");
        // Each record is filled by String.format with one number used three times; for 2 it gives
        // ID K2, Local_X 500102.5 and Local_Y 3500202.25.
        String rec = "<record ID=\"K%d\"><value Name=\"Local_X\" Value=\"50010%d.5\"/><value Name=\"Local_Y\" Value=\"350020%d.25\"/>"
                + "<value Name=\"Local_Z\" Value=\"12.5\"/><value Name=\"Lat\" Value=\"31.25\"/><value Name=\"Lon\" Value=\"121.5\"/>"
                + "<value Name=\"Ellipsoid_Elv\" Value=\"20.5\"/></record>";
        File loc = File.createTempFile("points", ".loc");
        loc.deleteOnExit();
        // The whole file is written on a single line, with both records inside one outer record
        // element and a Units value ahead of them.
        Files.write(loc.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><record>"
                + "<value Name=\"Units\" Value=\"Local, Decimal Degrees, Metric\"/>"
                + String.format(rec, 1, 1, 1) + String.format(rec, 2, 2, 2) + "</record>").getBytes(StandardCharsets.UTF_8));

        ConvertPointManager cp = ConvertPointManager.getInstance();
        cp.importXml(loc.getPath());
        assertEquals(2, cp.ControlCoordinateLibrary_GetSize());
        ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
        // Index 1 is the second record, K2: its Local_Y must land in the known x, its Local_X in
        // the known y, and its Lat in the source B.
        cp.ControlCoordinateLibrary_GetAt(1, d);
        assertEquals(3500202.25, d.getDKnownx(), 1e-6);
        assertEquals(500102.5, d.getDKnowny(), 1e-6);
        assertEquals(31.25, d.getDSourceB(), 1e-9);
    }
}
