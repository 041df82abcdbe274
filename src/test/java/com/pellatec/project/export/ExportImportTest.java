/*
 * Builds a small project in a temporary folder, exports it through ExportFormatManager in many
 * formats and reads each output back as text lines, with the DXF reader or with an XML parser.
 * smallProject opens demo.PD under the project's data folder and stores three points: P1 and P2
 * through PointDataManager with grid and geographic values, and P3 through record, which writes a
 * Point row and a GPSCoordinate row as the recorder does. The import tests define ExportConfig
 * templates, export with them, clear the points and bring the file back with PointImporter. Other
 * tests write the export settings file and stakeout cross sections through
 * app.export.format.SurveyDatabase.
 */
package com.pellatec.project.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.export.format.ExportConfig;

import com.map.dxflib.CDxfRead;
import com.pellatec.base.AppGlobals;
import com.pellatec.base.GeoMath;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Export files are read back as GB18030, and the tests also write their input files in it.
     */
    private static final Charset GB = Charset.forName("GB18030");

    @Before
    public void smallProject() {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        ProjectManager pm = ProjectManager.getInstance();
        // The project path and name together decide getDataDir, so both are set before that folder
        // is made.
        pm.setProjectPath(tmp.getRoot().getPath());
        pm.setVersion("demo");
        // Each test gets a new temporary root, so the data folder does not exist yet and mkdirs
        // must return true.
        assertTrue(new File(pm.getDataDir()).mkdirs());
        assertTrue(SurveyDatabase.getInstance().openDatabase(pm.getDataDir() + "/demo.PD"));
        PointDataManager.getInstance().reloadCache();
        add("P1", "wall", 3500100.125, 500200.5, 12.25, 31.25, 121.5, 20.5);
        add("P2", "tree", 3500110.0, 500210.75, 13.5, 31.2501, 121.5002, 21.75);
        // P3's gpsId is what links its Point row to the GNSS record written in record.
        record("P3", "20261216_093000");
    }

    /** A point as the recorder stores it: a Point row and its GPSCoordinate row. */
    private static void record(String name, String gpsId) {
        // type 1 is the survey point type the other tests use as well, and the gpsId set here ties
        // the Point row to the GPSCoordinate row.
        PointInfo info = new PointInfo();
        info.label = name;
        info.description = "gnss";
        info.gpsId = gpsId;
        info.type = 1;
        info.blh.setDLatitude(31.2502);
        info.blh.setDLongitude(121.5004);
        info.blh.setDAltitude(22.5);
        info.xyh.setDx(3500120.0);
        info.xyh.setDy(500220.0);
        info.xyh.setDh(14.5);
        // The test expects a non-empty result from both inserts, so any failure to store stops
        // setup at once.
        assertFalse(SurveyDatabase.getInstance().insertPointRecord(info).isEmpty());
        SurveyRecord rec = new SurveyRecord();
        // rec.id is the same string as info.gpsId, which lets the exports join the point to its
        // GNSS record.
        rec.id = gpsId;
        rec.gnssData.setValid(true);
        rec.gnssData.getPosition().setDLatitude(31.2502);
        rec.gnssData.getPosition().setDLongitude(121.5004);
        rec.gnssData.getPosition().setDAltitude(22.5);
        rec.gnssData.setHrms(0.012);
        rec.gnssData.setSatellitesLocked(18);
        // The report test expects exactly 2215.807 in the reference distance column.
        rec.gnssData.setDistance(2215.807);
        rec.gnssData.setSolutionStatus(GnssSolutionStatus.ST_RTK_FIX);
        // The system time is eight hours ahead of the GNSS time; the GPX test expects the GNSS
        // time, written as UTC.
        rec.gnssData.setSystemTime(GeoMath.parseDateTime("2026-12-16 17:30:05"));
        rec.gnssData.setTime(GeoMath.parseDateTime("2026-12-16 09:30:05"));
        assertFalse(SurveyDatabase.getInstance().saveGpsCoordinate(rec).isEmpty());
    }

    private static void add(String name, String code, double n, double e, double h, double lat, double lon, double alt) {
        PointRecord p = new PointRecord();
        p.setName(name);
        p.setCode(code);
        p.setX(n);
        p.setY(e);
        p.setH(h);
        p.setLatitude(lat);
        p.setLongitude(lon);
        p.setAltitude(alt);
        p.setPointType(1);
        PointDataManager.getInstance().addPoint(p);
    }

    /**
     * Writes demo.PD to out-<code>.<ext> in the temporary folder, and the failure message names
     * the format when export returns false.
     */
    private File export(FormatType type, String ext) {
        File out = new File(tmp.getRoot(), "out-" + type.getCode() + "." + ext);
        assertTrue(type.name(), ExportFormatManager.getInstance().export("demo.PD", type.getCode(), out.getPath()));
        return out;
    }

    private static List<String> lines(File f) throws Exception {
        return Files.readAllLines(f.toPath(), GB);
    }

    @Test
    public void textFormatsGiveThePoints() throws Exception {
        List<String> neh = lines(export(FormatType.FormatType_SURVEY_NEH, "dat"));
        // SURVEY_NEH rows are name, north, east, elevation and code with three decimals, one row
        // per point and three in all.
        assertEquals("P1,3500100.125,500200.500,12.250,wall", neh.get(0));
        assertEquals(3, neh.size());

        List<String> cass = lines(export(FormatType.FormatType_CASS, "dat"));
        // In the CASS row for P2, east and then north are the third and second last fields, the
        // reverse of the NEH order.
        String[] c = cass.get(1).split(",");
        assertEquals("P2", c[0]);
        assertEquals(500210.75, Double.parseDouble(c[c.length - 3]), 1e-3);
        assertEquals(3500110.0, Double.parseDouble(c[c.length - 2]), 1e-3);

        List<String> blh = lines(export(FormatType.FormatType_SURVEY_BLH, "dat"));
        assertTrue(blh.get(0).startsWith("P1,"));
        assertEquals(3, blh.size());
    }

    @Test
    public void dxfKmlAndGpxParseBackToThePoints() throws Exception {
        // All three DXF variants must give the same range: the smallest X is P1's north and the
        // largest Y is P3's east, so X holds north and Y east.
        for (FormatType cad : new FormatType[] {FormatType.FormatType_CAD, FormatType.FormatType_CAD_HIGHT,
                FormatType.FormatType_CAD_NAME_CODE}) {
            CDxfRead dxf = new CDxfRead();
            assertTrue(dxf.OpenFile(export(cad, "dxf").getPath()));
            assertTrue(dxf.Import());
            // GetRange fills one-element arrays with the drawing's bounds.
            double[] xmin = new double[1], ymin = new double[1], xmax = new double[1], ymax = new double[1];
            assertTrue(dxf.GetRange(xmin, ymin, xmax, ymax));
            assertEquals(3500100.125, xmin[0], 1e-3);
            assertEquals(500220.0, ymax[0], 1e-3);
        }

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document kml = f.newDocumentBuilder().parse(export(FormatType.FormatType_KML, "kml"));
        // One Placemark per point.
        assertEquals(3, kml.getElementsByTagName("Placemark").getLength());
        assertTrue(kml.getDocumentElement().getTextContent().contains("P2"));
        // the document and the track are named after the file
        assertEquals("out-" + FormatType.FormatType_KML.getCode(), kml.getElementsByTagName("name").item(0).getTextContent());

        // the track holds the points with a GNSS record, timed in UTC
        Document gpx = f.newDocumentBuilder().parse(export(FormatType.FormatType_GPX, "gpx"));
        // Only P3 has a GNSS record, so the track has a single point, and its time is the GNSS
        // time rather than the system time.
        assertEquals(1, gpx.getElementsByTagName("trkpt").getLength());
        assertEquals("out-" + FormatType.FormatType_GPX.getCode(), gpx.getElementsByTagName("name").item(0).getTextContent());
        org.w3c.dom.Element pt = (org.w3c.dom.Element) gpx.getElementsByTagName("trkpt").item(0);
        assertEquals(31.2502, Double.parseDouble(pt.getAttribute("lat")), 1e-6);
        assertEquals("2026-12-16T09:30:05Z", pt.getElementsByTagName("time").item(0).getTextContent());
    }

    @Test
    public void kmlKeepsAPointNameWithAnAmpersand() throws Exception {
        // An & in the name must be escaped in the KML, or the parser below could not read the
        // file; the name comes back unescaped.
        add("A&B", "wall", 3500130.0, 500230.0, 14.0, 31.2503, 121.5006, 22.0);
        Document kml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(export(FormatType.FormatType_KML, "kml"));
        assertEquals(4, kml.getElementsByTagName("Placemark").getLength());
        assertEquals("A&B", kml.getElementsByTagName("name").item(4).getTextContent());
    }

    @Test
    public void gpxBoundsAreNumbersUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Under a German default locale decimals would be written with commas; the bounds must
        // still parse as numbers, and finally restores the previous locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Document gpx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(export(FormatType.FormatType_GPX, "gpx"));
            org.w3c.dom.Element bounds = (org.w3c.dom.Element) gpx.getElementsByTagName("bounds").item(0);
            // minlat is P1's 31.25 while the track holds only P3, so the bounds cover all points,
            // not just the track.
            assertEquals(31.25, Double.parseDouble(bounds.getAttribute("minlat")), 1e-4);
            assertEquals(121.5004, Double.parseDouble(bounds.getAttribute("maxlon")), 1e-4);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void reportFormatsCarryTheRecordedValues() throws Exception {
        // the GNSS detail CSV reads the record back: name, then the local date and HRMS somewhere in the row
        List<String> csv = lines(export(FormatType.FormatType_SURVEY_POINT_CSV, "csv"));
        // The last row starting with P3 is the one kept.
        String row = null;
        for (String l : csv) {
            if (l.startsWith("P3,")) {
                row = l;
            }
        }
        assertTrue(String.valueOf(csv), row != null && row.contains("2026-12-16") && row.contains("0.012"));
        // as many header columns as values, and the distance to the base as recorded
        String[] values = row.split(",", -1);
        // Splitting with -1 keeps trailing empty fields, so the header and the row are compared on
        // their full column counts.
        assertEquals(csv.get(0).split(",", -1).length, values.length);
        // The reference distance column is found from the manager's own survey field list rather
        // than a fixed index.
        assertEquals("2215.807", values[ExportFormatManager.getInstance().getSurveyFields().indexOf(FormatField.FORMAT_FIELD_REF_DISTANCE)]);
        for (FormatType t : new FormatType[] {FormatType.FormatType_DOL_CSV, FormatType.FormatType_SURVEY_NEH_MILEAGE,
                FormatType.FormatType_DOL_HTML}) {
            assertTrue(t.name(), export(t, "txt").exists());
        }
        // Exporting a missing database with the null format returns false.
        assertFalse(ExportFormatManager.getInstance().export("missing.PD", FormatType.FormatType_NULL.getCode(),
                new File(tmp.getRoot(), "x.dat").getPath()));
    }

    /**
     * A semicolon-separated template whose indexes choose the fields and their order in the file.
     */
    private static ExportConfig template() {
        ExportConfig t = new ExportConfig();
        t.name = "semi";
        // elevation, name, east, north, code
        t.selectedItems = "7,0,6,5,1";
        t.separator = ";";
        t.fileExtension = "txt";
        return t;
    }

    /**
     * Registers the template straight into a new importer, without going through the config file.
     */
    private static PointImporter importerWith(ExportConfig t) {
        PointImporter importer = new PointImporter();
        importer.addFormat(t);
        return importer;
    }

    @Test
    public void customTemplateRoundTripsThroughImport() throws Exception {
        ExportConfig t = template();
        ExportFormatManager.getInstance().addFormat(t);
        File out = new File(tmp.getRoot(), "custom.txt");
        // Exports with the template's formatIndex once addFormat has registered it.
        assertTrue(ExportFormatManager.getInstance().export("demo.PD", t.formatIndex, out.getPath()));
        List<String> rows = lines(out);
        // Fields come out in the template order: elevation, name, east, north and code.
        assertEquals("12.250;P1;500200.500;3500100.125;wall", rows.get(0));

        // the template goes through the .ded file into the importer
        ExportFormatManager.getInstance().saveConfig();
        PointImporter importer = new PointImporter();
        assertTrue(importer.loadFile(ProjectManager.getInstance().getConfigRoot() + "/ExportFormatConfig.ded"));
        // The template added last is the last one the importer loads.
        ExportConfig loaded = importer.getFormat(importer.getFormatCount() - 1);
        assertEquals(";", loaded.separator);
        assertEquals("7,0,6,5,1", loaded.selectedItems);

        // clearAll empties the points, so only the imported rows remain afterwards.
        PointDataManager.getInstance().clearAll();
        // The imported points get type 3, the value passed as the third argument, although P2 was
        // exported as type 1.
        assertTrue(importer.importFile(loaded.formatIndex, out.getPath(), 3));
        List<PointRecord> back = SurveyDatabase.getInstance().getAllPoints();
        assertEquals(3, back.size());
        assertEquals("P2", back.get(1).getName());
        assertEquals("tree", back.get(1).getCode());
        assertEquals(3500110.0, back.get(1).getX(), 1e-3);
        assertEquals(500210.75, back.get(1).getY(), 1e-3);
        assertEquals(13.5, back.get(1).getH(), 1e-3);
        assertEquals(3, back.get(1).getPointType());
    }

    @Test
    public void rowsWithGridAndGeographicCoordinatesAreImported() throws Exception {
        ExportConfig t = template();
        // name, north, east, elevation, latitude, longitude, altitude
        t.selectedItems = "0,5,6,7,2,3,4";
        ExportFormatManager.getInstance().addFormat(t);
        File out = new File(tmp.getRoot(), "both.txt");
        assertTrue(ExportFormatManager.getInstance().export("demo.PD", t.formatIndex, out.getPath()));

        PointDataManager.getInstance().clearAll();
        PointImporter importer = importerWith(t);
        assertTrue(importer.importFile(t.formatIndex, out.getPath(), 3));
        List<PointRecord> back = SurveyDatabase.getInstance().getAllPoints();
        assertEquals(3, back.size());
        assertEquals("P2", back.get(1).getName());
        assertEquals(3500110.0, back.get(1).getX(), 1e-3);
        // Both the grid and the geographic values survive the round trip.
        assertEquals(31.2501, back.get(1).getLatitude(), 1e-4);
    }

    @Test
    public void malformedLinesAreSkipped() throws Exception {
        File in = tmp.newFile("in.txt");
        // A good row, a junk row without separators, an empty line and a second good row.
        Files.write(in.toPath(), "5.0;A1;500300.0;3500300.0;c1\r\njunk\r\n\r\n6.0;A2;500310.0;3500310.0;c2\r\n".getBytes(GB));
        PointDataManager.getInstance().clearAll();
        ExportConfig t = template();
        PointImporter importer = importerWith(t);
        assertTrue(importer.importFile(t.formatIndex, in.getPath(), 3));
        List<PointRecord> back = SurveyDatabase.getInstance().getAllPoints();
        // The junk and empty lines are skipped and only the two good rows are stored.
        assertEquals(2, back.size());
        assertEquals("A2", back.get(1).getName());

        // a first line without the separator rejects the whole file
        File bad = tmp.newFile("bad.txt");
        // This time the junk line comes first.
        Files.write(bad.toPath(), "junk\r\n7.0;A3;1;2;c3\r\n".getBytes(GB));
        assertFalse(importer.importFile(t.formatIndex, bad.getPath(), 3));
        // A rejected file adds no points.
        assertEquals(2, SurveyDatabase.getInstance().getAllPoints().size());
    }

    @Test
    public void aDataFileThatIsNotADatabaseIsReportedAsAFailedImport() throws Exception {
        File bad = tmp.newFile("Old.PD");
        Files.write(bad.toPath(), "not a database\r\n".getBytes(GB));
        // A .PD file that is not a database makes importFile return false rather than throw.
        assertFalse(new PointImporter().importFile(FormatType.FormatType_PD.getCode(), bad.getPath(), 2));
    }

    @Test
    public void exportSettingsAreSavedIntoTheExistingConfigFile() throws Exception {
        File cfg = new File(tmp.getRoot(), "Export.cfg");
        // The config file starts with a HEAD root holding one DefineFileFormat element.
        Files.write(cfg.toPath(), "<HEAD><DefineFileFormat/></HEAD>".getBytes(GB));
        app.export.format.SurveyDatabase db = new app.export.format.SurveyDatabase();
        db.setProjectFolder(tmp.getRoot().getPath());
        app.export.format.PointTypeFilter filter = new app.export.format.PointTypeFilter();
        filter.survey = 1;
        filter.control = 1;
        assertTrue(db.setPointTypeFilter(filter));
        // Saving the filter a second time must replace the earlier entry, so just one
        // PointTypeFilterPar element remains.
        assertTrue(db.setPointTypeFilter(filter));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cfg);
        // The root is still HEAD, so the existing file is edited rather than replaced with a new
        // document.
        assertEquals("HEAD", doc.getDocumentElement().getTagName());
        assertEquals(1, doc.getElementsByTagName("PointTypeFilterPar").getLength());
        assertEquals("1", doc.getElementsByTagName("Control").item(0).getTextContent());
        // Filter fields left unset are stored as 0.
        assertEquals("0", doc.getElementsByTagName("Input").item(0).getTextContent());
    }

    @Test
    public void stakedPointsGiveCrossSectionFiles() throws Exception {
        // two points staked off an existing line at station 100, 5 m left and 7 m right
        stake("S1", "g-left", 12.0, 100.0, -5.0);
        // Both stakes are at station 100, so they fall into one cross section.
        stake("S2", "g-right", 13.0, 100.0, 7.0);
        app.export.format.SurveyDatabase db = new app.export.format.SurveyDatabase();
        assertTrue(db.open("demo.PD"));
        db.getExportOptions().setWidth(1);
        File out = new File(tmp.getRoot(), "line.hdm");
        assertTrue(db.exportStakeoutFile(out.getPath()));
        db.close();
        // Beside line.hdm a line.dmx is written with station and elevation, here 100.000 and
        // 12.000 from S1.
        assertEquals("100.000 12.000", lines(new File(tmp.getRoot(), "line.dmx")).get(0));
        // The cross-section row starts with station, offset and elevation, and S1's offset of -5
        // comes out as 5.000.
        assertTrue(lines(out).get(0).startsWith("100.000,5.000,12.000,"));
    }

    private static void stake(String name, String gpsId, double h, double mileage, double offset) {
        PointInfo info = new PointInfo();
        info.label = name;
        info.gpsId = gpsId;
        // Type 5 with only the elevation set; the stakeout row carries the station and offset.
        info.type = 5;
        info.xyh.setDh(h);
        SurveyDatabase.getInstance().insertPointRecord(info);
        StakeoutRecord s = new StakeoutRecord();
        s.gpsId = gpsId;
        // The main and sub parts share the station, and the offset goes into main.distance.
        s.main.workMode = WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getCode();
        s.main.mileage = mileage;
        s.main.distance = offset;
        s.sub.mileage = mileage;
        assertFalse(SurveyDatabase.getInstance().insertStakeout(s).isEmpty());
    }
}
