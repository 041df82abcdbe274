/*
 * Keeps a TCP session from this device to a cloud server: it reconnects, logs in, uploads position
 * tracks and survey points, and exchanges coordinate-conversion parameters. A heartbeat on the
 * main looper tries to connect every 5 seconds while the cloud is enabled. The connection result
 * reaches statusCallback, which sends the credentials. Incoming bytes reach dataListener, which
 * cuts them into lines and handles session replies, remote-control forwarding and
 * coordinate-parameter replies. The flags loggedIn, authorized and remoteControl are shared by
 * both listeners and the upload methods, and sendLocation and sendSurveyPoint send nothing until
 * the server confirms the login. Settings are kept in an XML file under the project configuration
 * root and loaded once, when the singleton is created.
 */
package com.pellatec.device;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.pellatec.base.ByteBufferStream;
import com.pellatec.base.Crc32;
import com.pellatec.base.GeoMath;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.net.DeviceEvent;
import com.pellatec.device.net.DeviceListener;
import com.pellatec.device.net.TcpClient;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.XmlWriter;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Uses the inherited TcpClient calls send, connect, disconnect, setServer and setSink for the
 * socket, and all callers share one instance obtained from getInstance.
 */
public class DeviceCloudClient extends TcpClient {

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static DeviceCloudClient instance = null;
    /**
     * Copy of the time of the last uploaded location, used by sendLocation to space uploads. It is
     * null until the first upload, which is therefore never held back by the interval.
     */
    GnssDataTime lastLocationTime = null;

    /**
     * Last non-empty serial seen by setDeviceSerial, which compares a new serial with it to decide
     * whether the session must be dropped.
     */
    private String previousDeviceSerial = "";

    /**
     * Bound to the main looper, so heartbeatTask runs on the UI thread, and connectToServer moves
     * the blocking connect onto a thread of its own.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reconnect loop: each run attempts a connection when the cloud is enabled but no session is
     * logged in, then schedules itself again.
     */
    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {

            // check whether or not logged in.
            if (cloudEnabled && getLoggedIn() == false) {

                // try to connect to the server.
                connectToServer();
            }

            // Rescheduling only while cloudEnabled is set lets the loop end by itself once
            // setCloudEnabled(false) clears the flag, even if the task is already running when
            // removeCallbacks is called.
            if (cloudEnabled) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Serial sent in the login line and in answers to serial queries. While it is empty,
     * connectToServer, sendLocation and sendSurveyPoint do nothing.
     */
    private String deviceSerial = "";
    /**
     * Login credentials. loadConfig or the setters replace these defaults, and an empty workGroup
     * stops connectToServer from connecting.
     */
    private String workGroup = "test";
    private String password = "test";
    /**
     * Set while the server has put this device into remote control: non-session lines are then
     * forwarded to the receiver and sendLocation stops uploading.
     */
    private boolean remoteControl = false;
    /**
     * Follows the connection result reported to statusCallback.onLogin. authorized becomes true
     * only after the server answers the login line with OK.
     */
    private boolean loggedIn = false;
    private boolean authorized = false;

    /**
     * Gates the heartbeat, survey-point uploads and coordinate exchange. Change it through
     * setCloudEnabled so the heartbeat starts or stops with it.
     */
    private boolean cloudEnabled = false;
    /** cloud server; set from Cloud_Config.cfg or the remote cloud screen */
    private String cloudServerIp = "127.0.0.1";
    private int cloudServerPort = 9000;
    /**
     * Minimum number of seconds between location uploads in sendLocation. Any value below 1 turns
     * location upload off.
     */
    private int uploadInterval = 5;
    private boolean uploadSurveyPoint = true;

    /**
     * Receives the bytes of every onData call, and onData then pulls complete lines out of it with
     * readLine.
     */
    private ByteBufferStream frameBuffer = new ByteBufferStream();

    /**
     * Shared by handleCoordLine and the apply methods. Each splitInto replaces the previous
     * fields, so a field must be read before the next split.
     */
    private SplitFields splitter = new SplitFields();

    /**
     * Creates the instance on first use and loads the saved settings, which may start the
     * heartbeat through setCloudEnabled. Only after that does it install dataListener for incoming
     * data.
     */
    public static DeviceCloudClient getInstance() {
        if (instance == null) {
            instance = new DeviceCloudClient();
            instance.loadConfig();
            instance.setListener(instance.dataListener);
        }
        return instance;
    }

    /**
     * Connection-state sink that connectToServer registers before every connect.
     */
    private StatusCodes statusCallback = new StatusCodes() {

        // Clears all three session flags and posts event index 0, so the next heartbeat tick can
        // try to connect again.
        @Override
        public void onLogout() {

            loggedIn = false;
            authorized = false;
            remoteControl = false;

            DeviceEventPoster.postIndex(0);
        }

        // A successful connection only sets loggedIn. The login line sent here carries workGroup,
        // password, serial and an empty fourth field, and authorized waits for the server's OK,
        // handled in handleSessionLine. Event index 1 is posted on success and 0 on failure.
        @Override
        public void onLogin(boolean result) {
            loggedIn = result;

            DeviceEventPoster.postIndex(result ? 1 : 0);
            remoteControl = false;
            // send login information.
            if (result == true) {

                send(String.format("SET,DEVICE.LOGIN,%s|%s|%s|%s\r\n", workGroup, password, deviceSerial, ""));
            }
        }

    };

    private DeviceListener dataListener = new DeviceListener() {

        @Override
        public void onEvent(DeviceEvent event) {
            // do nothing.
        }

        // Appends the new bytes to frameBuffer, then handles each complete line: lines of fewer
        // than 3 bytes are dropped, the rest are decoded, cut at the checksum marker and passed to
        // handleLine. The loop ends when readLine returns a negative length.
        @Override
        public void onData(int size, byte[] data) {
            frameBuffer.write(data, size);

            // Each line is copied into this 2048-byte block, and readLine returns how many bytes
            // it placed there.
            byte[] nmeaBlock = new byte[2048];
            String command;
            int lineLength;

            while ((lineLength = frameBuffer.readLine(nmeaBlock)) >= 0) {
                if (lineLength < 3) {
                    continue;
                }

                if (nmeaBlock[lineLength - 3] == '*') {
                    size -= 3;
                }

                try {
                    // Decoded as GB2312. If that charset is unavailable, the line becomes an empty
                    // command that is still dispatched.
                    command = new String(nmeaBlock, 0, lineLength, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    command = "";
                }

                // Everything from the first '*' on is removed, so "@GNSS,SET,DEVICE.LOGIN,OK*hh"
                // is handled as "@GNSS,SET,DEVICE.LOGIN,OK". The checksum itself is not verified.
                final int chk = command.indexOf("*");
                if (chk != -1) {
                    command = command.substring(0, chk);
                }

                // to process a complete nmea command received from cloud server
                handleLine(command);
            }
        }

        // Session replies are consumed first and never forwarded. Every other line goes to the
        // receiver while remote control is on and is then also tested as a coordinate reply, so in
        // remote mode a coordinate reply is both forwarded and applied.
        private void handleLine(String command) {

            if (handleSessionLine(command)) {
                return;
            }

            if (remoteControl) {
                DeviceConnectManager.getInstance().sendCommand(command + "\r\n");
            }

            if (handleCoordLine(command)) {
                return;
            }
        }

        private boolean containsText(String text, String substring) {
            return text.contains(substring);
        }

        // Tests substrings in a fixed order and returns true when the line was a session message.
        // Because matching uses contains, an earlier test wins over a later one that would also
        // match the line.
        private boolean handleSessionLine(String command) {
            if (command.contains("@GNSS,SET,DEVICE.LOGIN,OK")) {

                DeviceEventPoster.postIndex(2);
                authorized = true;

                return true;
            }

            // A serial query is answered only after authorization. Before that it falls through to
            // forwarding and coordinate handling.
            if (authorized && command.contains("GET,DEVICE.INFO.SERIAL")) {

                send(String.format("@GNSS,GET,DEVICE.INFO.SERIAL,%s\r\n", deviceSerial));
                return true;
            }

            // A rejected login only disconnects. The flags are not changed here.
            if (command.contains("@GNSS,SET,DEVICE.LOGIN,ERROR")) {

                disconnect();
                return true;
            }

            // Upload rights are revoked before the connection is closed, so no upload can slip in
            // after the server has confirmed the logout.
            if (command.contains("@GNSS,SET,DEVICE.LOGOUT,OK")) {

                authorized = false;
                disconnect();
                return true;
            }

            // The remote-control switches are acknowledged by echoing an @GNSS line back before
            // the flag changes. OFF is tested before ON.
            if (command.contains("SET,DEVICE.REMOTE.OFF")) {
                send("@GNSS,SET,DEVICE.REMOTE.OFF\r\n");
                remoteControl = false;
                return true;
            }
            if (command.contains("SET,DEVICE.REMOTE.ON")) {
                send("@GNSS,SET,DEVICE.REMOTE.ON\r\n");
                remoteControl = true;
                return true;
            }

            return false;
        }

        // Splits on commas, so field 3 is the status and field 4 the payload. For example,
        // "@GNSS,GET,GPS.COORDCVT.NAME,OK,Local" gives field 3 "OK" and field 4 "Local". Each
        // parameter payload is itself split on '|' by an apply method, which changes
        // CoordConverter only when the status is OK. Returns false when no coordinate reply
        // matched.
        private boolean handleCoordLine(String command) {

            splitter.splitInto(command, ",");

            // Computed from the comma split before any apply method splits the shared splitter
            // again on '|'.
            boolean result = splitter.getString(3).contentEquals("OK");

            // Reply to the GET ALL sent by queryCoordParams. It posts (1, true), the counterpart
            // of the (1, false) posted when the query cannot be sent.
            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.ALL,OK")) {
                DeviceEventPoster.postIntBool(1, true);
                return true;
            }
            // Reply to the first line sent by pushCoordParams. It posts (0, result), matching the
            // (0, false) posted when the push cannot start.
            if (containsText(command, "@GNSS,SET,GPS.COORDCVT.NAME")) {

                DeviceEventPoster.postIntBool(0, result);
                return true;
            }

            // The trailing ",OK," in the pattern means a failed name query falls through every
            // test and is not applied.
            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.NAME,OK,")) {
                CoordConverter.getInstance().setStrName(splitter.getString(4));
                return true;
            }

            // These patterns do not include the status, so a failed reply still matches here. The
            // apply method then receives result false and leaves the converter unchanged.
            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.DST_DATUM,")) {
                applyEllipsoid(result, splitter.getString(4));
                return true;
            }

            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.PROJ_PARAM,")) {
                applyProject(result, splitter.getString(4));
                return true;
            }

            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.SEVEN_PARAM,")) {
                applySeven(result, splitter.getString(4));
                return true;
            }

            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.FOUR_PARAM,")) {
                applyFour(result, splitter.getString(4));
                return true;
            }

            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.HEIGHTFIT_PARAM,")) {
                applyHeightFit(result, splitter.getString(4));
                return true;
            }

            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.VERTICAL_PARAM,")) {
                applyVertical(result, splitter.getString(4));
                return true;
            }

            if (containsText(command, "@GNSS,GET,GPS.COORDCVT.CORRECT_PARAM,")) {
                applyCorrect(result, splitter.getString(4));
                return true;
            }

            return false;
        }

        // Builds a fresh ellipsoid from the name, Da and Df in fields 0 to 2 and hands it to the
        // converter. Returns the status flag unchanged.
        boolean applyEllipsoid(boolean result, String str) {

            if (result) {
                splitter.splitInto(str, "\\|");

                CoordinateSystem_EllipsoidParameter ellipsoidPar = new CoordinateSystem_EllipsoidParameter();

                ellipsoidPar.setStrName(splitter.getString(0));

                ellipsoidPar.setDa(splitter.getDouble(1));
                ellipsoidPar.setDf(splitter.getDouble(2));

                CoordConverter.getInstance().setEllipsoidPar(ellipsoidPar);
            }
            return result;

        }

        // Edits the converter's current projection object in place and sets it back. Field 7 is
        // skipped because pushCoordParams writes a literal 0.0 there, so fields 8 and 9 carry the
        // two parallels.
        boolean applyProject(boolean result, String str) {
            if (result) {
                splitter.splitInto(str, "\\|");

                CoordinateSystem_ProjectParameter projectPar = CoordConverter.getInstance()
                        .getProjectPar();

                projectPar.setNType(splitter.getInt(0));
                projectPar.setDCentralMeridian(splitter.getDouble(1));
                projectPar.setDTK(splitter.getDouble(2));
                projectPar.setDTx(splitter.getDouble(3));
                projectPar.setDTy(splitter.getDouble(4));
                projectPar.setDProjectionHeight(splitter.getDouble(5));
                projectPar.setDReferenceLatitude(splitter.getDouble(6));

                projectPar.setDParallel1(splitter.getDouble(8));
                projectPar.setDParallel2(splitter.getDouble(9));

                CoordConverter.getInstance().setProjectPar(projectPar);
            }
            return result;

        }

        // Field order is the use flag, three shifts, three rotations, the scale and the mode, the
        // same order in which pushCoordParams writes its SEVEN_PARAM line.
        boolean applySeven(boolean result, String str) {
            if (result) {
                splitter.splitInto(str, "\\|");

                CoordinateSystem_SevenParameter sevenPar = CoordConverter.getInstance()
                        .getSevenPar();

                sevenPar.setBUse(splitter.getBool(0));

                sevenPar.setDdX(splitter.getDouble(1));
                sevenPar.setDdY(splitter.getDouble(2));
                sevenPar.setDdZ(splitter.getDouble(3));
                sevenPar.setDRX(splitter.getDouble(4));
                sevenPar.setDRY(splitter.getDouble(5));
                sevenPar.setDRZ(splitter.getDouble(6));
                sevenPar.setDK(splitter.getDouble(7));
                sevenPar.setNMode(splitter.getInt(8));

                CoordConverter.getInstance().setSevenPar(sevenPar);
            }
            return result;

        }

        // Reads the use flag, then the four transform values in fields 1 to 4 and the origin in
        // fields 5 and 6, matching the FOUR_PARAM line sent by pushCoordParams.
        boolean applyFour(boolean result, String str) {
            if (result) {
                splitter.splitInto(str, "\\|");

                CoordinateSystem_FourParameter fourPar = CoordConverter.getInstance().getFourPar();

                fourPar.setBUse(splitter.getBool(0));

                fourPar.setDCx(splitter.getDouble(1));
                fourPar.setDCy(splitter.getDouble(2));
                fourPar.setDCa(splitter.getDouble(3));
                fourPar.setDCk(splitter.getDouble(4));

                fourPar.setDOrgx(splitter.getDouble(5));
                fourPar.setDOrgy(splitter.getDouble(6));

                CoordConverter.getInstance().setFourPar(fourPar);
            }
            return result;

        }

        // Coefficients A0 to A5 come from fields 1 to 6 and the origin X0 and Y0 from fields 7 and
        // 8, in the order pushCoordParams sends them.
        boolean applyHeightFit(boolean result, String str) {
            if (result) {
                splitter.splitInto(str, "\\|");

                CoordinateSystem_HeightFittingParameter heightFittingPar = CoordConverter
                        .getInstance().getHeightFittingPar();

                heightFittingPar.setBUse(splitter.getBool(0));

                heightFittingPar.setA0(splitter.getDouble(1));
                heightFittingPar.setA1(splitter.getDouble(2));
                heightFittingPar.setA2(splitter.getDouble(3));
                heightFittingPar.setA3(splitter.getDouble(4));
                heightFittingPar.setA4(splitter.getDouble(5));
                heightFittingPar.setA5(splitter.getDouble(6));

                heightFittingPar.setX0(splitter.getDouble(7));
                heightFittingPar.setY0(splitter.getDouble(8));

                CoordConverter.getInstance().setHeightFittingPar(heightFittingPar);
            }
            return result;

        }

        // Reads the use flag, the height shift, the north and east slopes and then the origin in
        // fields 4 and 5.
        boolean applyVertical(boolean result, String str) {
            if (result) {
                splitter.splitInto(str, "\\|");
                CoordinateSystem_VerticalBalancingParameter verPar = CoordConverter.getInstance()
                        .getVerPar();

                verPar.setBUse(splitter.getBool(0));

                verPar.setDdH(splitter.getDouble(1));
                verPar.setDNorthSlope(splitter.getDouble(2));
                verPar.setDEastSlope(splitter.getDouble(3));

                verPar.setDOrgx(splitter.getDouble(4));
                verPar.setDOrgy(splitter.getDouble(5));

                CoordConverter.getInstance().setVerPar(verPar);
            }
            return result;

        }

        // Like applyEllipsoid, it starts from a new object rather than the converter's current
        // one, filled with the use flag and the three offsets.
        boolean applyCorrect(boolean result, String str) {
            if (result) {
                splitter.splitInto(str, "\\|");
                CoordinateSystem_CorrectParameter correctPar = new CoordinateSystem_CorrectParameter();

                correctPar.setBUse(splitter.getBool(0));

                correctPar.setDdx(splitter.getDouble(1));
                correctPar.setDdy(splitter.getDouble(2));
                correctPar.setDdh(splitter.getDouble(3));

                CoordConverter.getInstance().setCorrectPar(correctPar);
            }
            return result;

        }

    };

    public void sendLocation(DeviceManager device) {

        if (getLoggedIn() == false || authorized == false || deviceSerial.isEmpty()) {
            return;
        }

        if (uploadInterval < 1) {
            // donot upload
            return;
        }

        if (remoteControl) {
            return;
        }

        GnssDataTime utcTime = device.getGnssTime();
        // Skips fixes whose year is before 2000 and solution types below 1.
        if (utcTime.getYear() < 2000 || device.getSolutionType().swigValue() < 1) {// If time is wrong,no record point information
            return;
        }

        // Compares seconds of day. For example, last 12:00:03 (43203) and now 12:00:07 (43207)
        // give 4, which is below an interval of 5, so nothing is sent.
        if (lastLocationTime != null) {
            // check interval time.
            int t1 = utcTime.getHour() * 3600 + utcTime.getMinute() * 60 + utcTime.getSecond();
            int t2 = lastLocationTime.getHour() * 3600 + lastLocationTime.getMinute() * 60
                    + lastLocationTime.getSecond();

            int intervalTime = t1 - t2;
            // Handles midnight: last 23:59:58 (86398) and now 00:00:03 (3) give -86395, and adding
            // 86400 gives 5. The comparison ignores the date, so gaps longer than a day are
            // measured modulo one day.
            while (intervalTime < 0) {
                intervalTime += 86400;
            }

            if (intervalTime < uploadInterval) {
                return;
            }
        }
        else {
            lastLocationTime = new GnssDataTime();
        }

        // Values are copied field by field, so the stored time is independent of the device's time
        // object.
        lastLocationTime.setYear(utcTime.getYear());
        lastLocationTime.setMonth(utcTime.getMonth());
        lastLocationTime.setDay(utcTime.getDay());

        lastLocationTime.setHour(utcTime.getHour());
        lastLocationTime.setMinute(utcTime.getMinute());
        lastLocationTime.setSecond(utcTime.getSecond());
        lastLocationTime.setMillisecond(utcTime.getMillisecond());

        int satUsed = 0;
        // The satellite count stays 0 when the device has no satellite information.
        if (device.getSatInfo() != null) {
            satUsed = device.getSatInfo().getSatInLock();
        }

        // Field order: time, latitude and longitude to 10 decimals, altitude, local x/y/h,
        // satellites, solution type, PDOP, HRMS, VRMS, age of differential, velocity, azimuth,
        // then three empty fields. %02d is only a minimum width, so a four-digit year prints in
        // full.
        String sentence = String.format("@GELOC,%02d-%02d-%02dT%02d:%02d:%02d.%03d,%.10f,%.10f,%.4f,%.4f,%.4f,%.4f,%d,%d,%.2f,%.3f,%.3f,%d,%.4f,%.4f,,,",
                                        lastLocationTime.getYear(),
                                        lastLocationTime.getMonth(),
                                        lastLocationTime.getDay(),
                                        lastLocationTime.getHour(),
                                        lastLocationTime.getMinute(),
                                        lastLocationTime.getSecond(),
                                        lastLocationTime.getMillisecond(),
                                        device.getLatitude(), device.getLongitude(),
                                        device.getAltitude(),
                                        device.getLocalPos().getDx(),
                                        device.getLocalPos().getDy(),
                                        device.getLocalPos().getDh(),
                                        satUsed,
                                        device.getSolutionType().swigValue(),
                                        device.getPdop(),
                                        device.getHrms(),
                                        device.getVrms(),
                                        device.getAgeOfDiff(),
                                        device.getVelocity(),
                                        device.getAzimuth());


        // The Crc32.checksumByte value over the sentence bytes is appended after '*' as at least
        // two uppercase hex digits, followed by CRLF.
        String text = String.format("%s*%02X\r\n", sentence, Crc32.checksumByte(sentence.getBytes(), 0, sentence.length()));

        if (send(text) == false) {
            logout();
        }

    }

    /**
     * Uploads one recorded point when the session is authorized, the cloud is enabled and
     * survey-point upload is on. Unlike sendLocation, it ignores remote control and the track
     * interval, and a failed send does not log out.
     */
    public void sendSurveyPoint(PointInfo ptInfo, SurveyRecord record, StakeoutRecord stake) {
        if (getLoggedIn() == false || authorized == false || deviceSerial.isEmpty()) {
            return;
        }

        if (cloudEnabled == false) {
            return;
        }

        if (!uploadSurveyPoint) {
            return;
        }

        GnssDataTime gnssTime = record.gnss.getGnssTime();
        GnssRefStationData refData = record.gnss.getRefStation();

        // '|'-separated fields: label, description, measured position, local coordinates, point
        // BLH with geoid height, point XYH, solution type, satellites used and in view, precision
        // values, age, date and time, reference-station id and position, velocity, then seven
        // empty fields.
        String text = String.format(
                                    "SET,SURVEY.POINT.UPLOAD,%s|%s" +
                                                    "|%.10f|%.10f|%.4f" +
                                                    "|%.4f|%.4f|%.4f" +
                                                    "|%.10f|%.10f|%.4f|%.4f" +
                                                    "|%.4f|%.4f|%.4f" +
                                                    "|%d|%d|%d" +
                                                    "|%.4f|%.4f|%.4f" +
                                                    "|%d|%04d-%02d-%02d|%02d:%02d:%02d" +
                                                    "|%s|%.10f|%.10f|%.4f|%.4f|||||||\r\n",
                                    ptInfo.label, ptInfo.description,
                                    record.gnss.getPosition().getDLatitude(),
                                    record.gnss.getPosition().getDLongitude(),
                                    record.gnss.getPosition().getDAltitude(),
                                    record.localPos.dx, record.localPos.dy, record.localPos.dh,
                                    ptInfo.blh.getDLatitude(), ptInfo.blh.getDLongitude(),
                                    ptInfo.blh.getDAltitude(), record.geoid.getGeoidHeight(),
                                    ptInfo.xyh.getDx(), ptInfo.xyh.getDy(), ptInfo.xyh.getDh(),
                                    record.gnss.getSolutionType().swigValue(),
                                    record.gnss.getSatUsed(),
                                    record.gnss.getSatInView(),
                                    record.gnss.getPdop(),
                                    record.gnss.getHrms(),
                                    record.gnss.getVrms(),
                                    record.gnss.getAgeOfDiff(),
                                    gnssTime.getYear(),
                                    gnssTime.getMonth(),
                                    gnssTime.getDay(),
                                    gnssTime.getHour(),
                                    gnssTime.getMinute(),
                                    gnssTime.getSecond(),
                                    String.valueOf(refData.getId()),
                                    refData.getLatitude(),
                                    refData.getLongitude(),
                                    refData.getAltitude(),
                                    record.gnss.getVelocityInfo().value
                                    );

        send(text);
    }

    /**
     * Sends the converter's name and all seven parameter groups as SET lines without waiting for
     * replies. Only the server's answer to the NAME line reports back, as event (0, result). It
     * checks getLoggedIn, not authorized.
     */
    public void pushCoordParams() {

        if (getLoggedIn() == false || cloudEnabled == false) {
            DeviceEventPoster.postIntBool(0, false);
            return;
        }

        String strTcp = String.format("SET,GPS.COORDCVT.NAME,%s\r\n", CoordConverter
                .getInstance().getStrName());
        send(strTcp);

        strTcp = String.format("SET,GPS.COORDCVT.DST_DATUM,%s|%.4f|%.10f\r\n", CoordConverter
                    .getInstance().getEllipsoidPar().getStrName(), CoordConverter.getInstance()
                    .getEllipsoidPar().getDa(), CoordConverter.getInstance().getEllipsoidPar()
                    .getDf());
        send(strTcp);

        // The literal 0.0 in the eighth position keeps the layout that applyProject expects when
        // it skips field 7.
        strTcp = String.format("SET,GPS.COORDCVT.PROJ_PARAM,%d|%.10f|%.6f|%.4f|%.4f|%.4f|%.10f|%.10f|%.10f|%.10f\r\n",
                        CoordConverter.getInstance().getProjectPar().getNType(),
                        CoordConverter.getInstance().getProjectPar().getDCentralMeridian(),
                        CoordConverter.getInstance().getProjectPar().getDTK(),
                        CoordConverter.getInstance().getProjectPar().getDTx(),
                        CoordConverter.getInstance().getProjectPar().getDTy(),
                        CoordConverter.getInstance().getProjectPar().getDProjectionHeight(),
                        CoordConverter.getInstance().getProjectPar().getDReferenceLatitude(),
                        0.0,
                        CoordConverter.getInstance().getProjectPar().getDParallel1(),
                        CoordConverter.getInstance().getProjectPar().getDParallel2());

        send(strTcp);

        strTcp = String.format("SET,GPS.COORDCVT.SEVEN_PARAM,%s|%.10f|%.10f|%.10f|%.14f|%.14f|%.14f|%.14f|%d\r\n",
                        CoordConverter.getInstance().getSevenPar().getBUse() ? "1" : "0",
                        CoordConverter.getInstance().getSevenPar().getDdX(),
                        CoordConverter.getInstance().getSevenPar().getDdY(),
                        CoordConverter.getInstance().getSevenPar().getDdZ(),
                        CoordConverter.getInstance().getSevenPar().getDRX(),
                        CoordConverter.getInstance().getSevenPar().getDRY(),
                        CoordConverter.getInstance().getSevenPar().getDRZ(),
                        CoordConverter.getInstance().getSevenPar().getDK(),
                        CoordConverter.getInstance().getSevenPar().getNMode());
        send(strTcp);

        strTcp = String.format("SET,GPS.COORDCVT.FOUR_PARAM,%s|%.6f|%.6f|%.10f|%.16f|%.6f|%.6f\r\n",
                        CoordConverter.getInstance().getFourPar().getBUse() ? "1" : "0",
                        CoordConverter.getInstance().getFourPar().getDCx(),
                        CoordConverter.getInstance().getFourPar().getDCy(),
                        CoordConverter.getInstance().getFourPar().getDCa(),
                        CoordConverter.getInstance().getFourPar().getDCk(),
                        CoordConverter.getInstance().getFourPar().getDOrgx(),
                        CoordConverter.getInstance().getFourPar().getDOrgy());
        send(strTcp);

        strTcp = String.format("SET,GPS.COORDCVT.HEIGHTFIT_PARAM,%s|%.10f|%.10f|%.10f|%.14f|%.14f|%.14f|%.6f|%.6f\r\n",
                        CoordConverter.getInstance().getHeightFittingPar().getBUse() ? "1" : "0",
                        CoordConverter.getInstance().getHeightFittingPar().getA0(),
                        CoordConverter.getInstance().getHeightFittingPar().getA1(),
                        CoordConverter.getInstance().getHeightFittingPar().getA2(),
                        CoordConverter.getInstance().getHeightFittingPar().getA3(),
                        CoordConverter.getInstance().getHeightFittingPar().getA4(),
                        CoordConverter.getInstance().getHeightFittingPar().getA5(),
                        CoordConverter.getInstance().getHeightFittingPar().getX0(),
                        CoordConverter.getInstance().getHeightFittingPar().getY0());
        send(strTcp);

        strTcp = String.format("SET,GPS.COORDCVT.VERTICAL_PARAM,%s|%.6f|%.6f|%.6f|%.6f|%.6f\r\n",
                            CoordConverter.getInstance().getVerPar().getBUse() ? "1" : "0",
                            CoordConverter.getInstance().getVerPar().getDdH(),
                            CoordConverter.getInstance().getVerPar().getDNorthSlope(),
                            CoordConverter.getInstance().getVerPar().getDEastSlope(),
                            CoordConverter.getInstance().getVerPar().getDOrgx(),
                            CoordConverter.getInstance().getVerPar().getDOrgy());
        send(strTcp);

        strTcp = String.format("SET,GPS.COORDCVT.CORRECT_PARAM,%s|%.6f|%.6f|%.6f\r\n",
                            CoordConverter.getInstance().getCorrectPar().getBUse() ? "1" : "0",
                            CoordConverter.getInstance().getCorrectPar().getDdx(),
                            CoordConverter.getInstance().getCorrectPar().getDdy(),
                            CoordConverter.getInstance().getCorrectPar().getDdh());
        send(strTcp);

    }

    /**
     * Asks for every coordinate parameter at once. The replies arrive as separate lines handled by
     * handleCoordLine, and ALL,OK posts the completion event.
     */
    public void queryCoordParams() {
        if (getLoggedIn() == false || cloudEnabled == false) {
            DeviceEventPoster.postIntBool(1, false);
            return;
        }

        send("GET,GPS.COORDCVT.ALL\r\n");

        return;
    }

    /**
     * Either way the current session is logged out. Enabling removes any pending heartbeat before
     * posting a new one a second later, so only one loop is scheduled, and the next connect uses
     * the current settings.
     */
    public void setCloudEnabled(boolean enable) {
        cloudEnabled = enable;

        if (cloudEnabled) {
            handler.removeCallbacks(heartbeatTask);
            logout();
            handler.postDelayed(heartbeatTask, 1000);
        }
        else {
            // Logs out first, then stops the heartbeat.
            logout();
            handler.removeCallbacks(heartbeatTask);
        }

    }

    public boolean getCloudEnabled() {
        return cloudEnabled;
    }

    public void setUploadSurveyPoint(boolean enable) {
        uploadSurveyPoint = enable;
    }

    public boolean getUploadSurveyPoint() {
        return uploadSurveyPoint;
    }

    /**
     * Takes effect at the next connectToServer, which passes the address to setServer.
     */
    public void setCloudServerIp(String ip) {
        this.cloudServerIp = ip;
    }

    public String getCloudServerIp() {
        return cloudServerIp;
    }

    public void setCloudServerPort(int port) {
        cloudServerPort = port;
    }

    public int getCloudServerPort() {
        return cloudServerPort;
    }

    /**
     * Any value below 1 disables location upload in sendLocation.
     */
    public void setUploadTrackInterval(int interval) {
        uploadInterval = interval;
    }

    public int getUploadTrackInterval() {
        return uploadInterval;
    }

    public void setWorkGroup(String value) {
        workGroup = value;
    }

    public String getWorkGroup() {
        return workGroup;
    }

    public void setPassword(String value) {
        password = value;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns without connecting when already logged in or when the serial or work group is empty.
     * Otherwise it connects to the configured server in the background, and the outcome arrives at
     * statusCallback.
     */
    public void connectToServer() {

        // if logged in.
        if (getLoggedIn() == true ||
                        deviceSerial.isEmpty() ||
                        workGroup.isEmpty()) {
            return;
        }

        // The sink is registered before connect so that onLogin reaches statusCallback and sends
        // the login line.
        setSink(statusCallback);
        setServer(cloudServerIp, cloudServerPort);
        // connect runs on a new thread because callers such as heartbeatTask are on the main
        // looper.
        new Thread(new Runnable() {

            @Override
            public void run() {
                connect();
            }

        }).start();

    }

    /**
     * Logs out whenever a non-empty serial differs from the last non-empty one. Starting empty,
     * "A" logs out because previous is still empty. Setting "A" again does not. "B" then does.
     * Setting "" does not log out, and setting "A" afterwards does not either, because previous is
     * still "A".
     */
    public void setDeviceSerial(String value) {

        if (deviceSerial.isEmpty() == false) {
            previousDeviceSerial = deviceSerial;
        }

        if (value.isEmpty() == false) {
            if (value.contentEquals(previousDeviceSerial) == false) {

                // force to logout.
                logout();

            }
        }

        deviceSerial = value;
    }

    public boolean getRemoteControl() {
        return remoteControl;
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    public boolean getAuthorized() {
        return authorized;
    }

    /**
     * Asks the server to end the session and then closes the connection. The session flags are not
     * changed in this method itself.
     */
    public void logout() {

        send(String.format("SET,DEVICE.LOGOUT\r\n"));

        disconnect();
    }

    /**
     * Reads Cloud_Config.cfg with a pull parser and applies each recognised tag. Returns true once
     * the file was opened, even if parsing then failed, and false when the file is missing or
     * cannot be opened.
     */
    public boolean loadConfig() {
        String filePath = ProjectManager.getInstance().getConfigRoot() + "/" + "Cloud_Config.cfg";

        File f = new File(filePath);
        if (!f.exists()) {
            // donot load config
            return false;
        }

        XmlPullParser xmlParser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            inputStream = null;

        }

        if (inputStream != null) {

            try {
                xmlParser.setInput(inputStream, "UTF-8");
                int evtType = xmlParser.getEventType();

                String value = "";

                String tag = "";
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    switch (evtType) {
                        case XmlPullParser.START_DOCUMENT: {
                            break;

                        }
                        case XmlPullParser.START_TAG: {
                            tag = xmlParser.getName();
                            // Clearing value at each start tag keeps an element without text from
                            // inheriting the previous element's value.
                            value = "";
                            break;
                        }
                        case XmlPullParser.TEXT: {
                            // Any text other than exactly "\n" becomes the pending value. A text
                            // event that is exactly "\n" applies that value to the most recent
                            // start tag. Indented or differently separated files therefore leave
                            // settings unapplied.
                            if (!xmlParser.getText().equals("\n")) {
                                value = xmlParser.getText();
                            }
                            else {

                                // The stored serial is read but not applied.
                                if (tag.equals("DeviceSerial")) {
                                    // the stored serial is not applied
                                }

                                if (tag.equals("EnableCloudServer")) {
                                    // Applied through setCloudEnabled, so loading an enabled
                                    // setting also logs out and starts the heartbeat.
                                    setCloudEnabled(GeoMath.parseInt(value) == 1);
                                }

                                if (tag.equals("UploadSurveyPoint")) {
                                    uploadSurveyPoint = GeoMath.parseInt(value) == 1;
                                }

                                if (tag.equals("UploadTrackInterval")) {
                                    // Stored without a range check, so a value below 1 read here
                                    // disables location upload.
                                    uploadInterval = GeoMath.parseInt(value);
                                }

                                if (tag.equals("CloudServerIP")) {
                                    cloudServerIp = value;
                                }

                                if (tag.equals("CloudServerPort")) {
                                    cloudServerPort = GeoMath.parseInt(value);
                                }

                                if (tag.equals("WorkGroup")) {
                                    workGroup = value;
                                }

                                if (tag.equals("Password")) {
                                    password = value;
                                }

                            }
                            break;
                        }
                        case XmlPullParser.END_TAG: {

                            break;
                        }
                    }
                    evtType = xmlParser.next();

                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Closed on every path after the stream was opened, including after a parse exception.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * Replaces Cloud_Config.cfg with the current settings under WORK/WorkOption, in the tag names
     * loadConfig reads. Returns false on an IOException, and true after the media scan.
     */
    public boolean saveConfig() {

        String filePath = ProjectManager.getInstance().getConfigRoot() + "/" + "Cloud_Config.cfg";

        File f = new File(filePath);
        // Any existing file is deleted first, so a write that fails afterwards leaves no
        // configuration file.
        if (f.exists()) {
            f.delete();
        }
        // Creates the configuration directory if needed so that createNewFile and FileWriter can
        // succeed.
        f.getParentFile().mkdirs();

        FileWriter fw = null;
        try {

            f.createNewFile();

            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xw = new XmlWriter(serializer);

            fw = new FileWriter(f);

            serializer.setOutput(fw);
            xw.writeStartDocument("UTF-8");

            xw.startTag("WORK");

            xw.startTag("WorkOption");
            // The serial is written here, but loadConfig does not apply it on reading.
            xw.writeTextTag("DeviceSerial", deviceSerial);

            xw.writeTextTag("EnableCloudServer", cloudEnabled ? "1" : "0");
            xw.writeTextTag("UploadSurveyPoint", uploadSurveyPoint ? "1" : "0");
            xw.writeTextTag("UploadTrackInterval", String.valueOf(uploadInterval));
            xw.writeTextTag("CloudServerIP", cloudServerIp);
            xw.writeTextTag("CloudServerPort", String.valueOf(cloudServerPort));
            xw.writeTextTag("WorkGroup", workGroup);
            xw.writeTextTag("Password", password);

            xw.endTag("WorkOption");
            xw.endTag("WORK");

            // The document is ended and flushed before the writer is closed so the XML reaches the
            // file.
            serializer.endDocument();
            serializer.flush();
            fw.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs only after a successful write so the new file becomes visible to the media scanner.
        StringResources.scanFile(f.getPath());

        return true;
    }

}
