/*
 * Simulates a GNSS receiver with no hardware. Text command lines that arrive through feed are
 * answered from an in-memory settings map. A background SendThread passes queued replies and
 * NMEA-style sentences to the data listener. feed and processCommand run on the caller's thread
 * and only add to outQueue; SendThread drains it one message at a time, and once it is empty it
 * waits a second and has generateSentences queue the next batch. start must run before feed does
 * anything, and stop ends the thread by clearing worker, which dequeue then detects.
 */
package com.pellatec.device.result;

import com.pellatec.base.AppId;
import com.pellatec.base.ByteBufferStream;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.device.command.ConnectionType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DemoDevice extends DeviceConnection {
    /**
     * The thread currently allowed to send; null means stopped. It is volatile because stop and
     * start set or clear it on the caller's thread while SendThread compares itself against it in
     * dequeue and run.
     */
    private volatile SendThread worker = null;

    /**
     * Keeps bytes from feed until a full line is present, so a command split across several feed
     * calls is processed once it is complete.
     */
    private ByteBufferStream inputBuffer = new ByteBufferStream();
    /**
     * Counts generated batches; its remainders mod 60, 40 and 5 drive the position drift, quality,
     * height and the periodic extra lines in generateSentences.
     */
    private int tick = 0;
    /**
     * Start position in decimal degrees, north and east. Generated positions move at most a few
     * millionths of a degree away from it.
     */
    private double baseLatitude = 23.12;
    private double baseLongitude = 113.4;

    /**
     * Device settings keyed by uppercase name, filled by loadDefaults and changed by SET commands;
     * read and written on the thread that calls feed.
     */
    private Map<String, String> settings = new HashMap<>();
    /**
     * FIFO of reply and sentence strings waiting for SendThread. Every access is synchronized on
     * the list itself, because producers and the consumer run on different threads.
     */
    private ArrayList<String> outQueue = new ArrayList<>();

    public DemoDevice() {
        // Fills settings before any command can arrive, so GET and GETALL have answers from the
        // start.
        loadDefaults();
    }
    @Override
    public DeviceConnection getBackupDevice() {
        return null;
    }
    @Override
    public ConnectionType getType(){
        return ConnectionType.DEMO;
    }

    /**
     * Returns false and ignores the data until start has created a worker. Otherwise it appends
     * length bytes and processes each complete line in order, skipping lines of zero length; any
     * partial line stays buffered for the next call. Replies are only queued here, and each
     * command adds a 200 ms pause on this thread.
     */
    @Override
    public boolean feed(int length, byte[] data) {
        if (worker == null) return false;

        inputBuffer.write(data, length);

        // readLine copies one line at a time into this 2048-byte scratch buffer; processCommand
        // drops lines longer than 500 characters.
        byte[] buf = new byte[2048];
        int c = inputBuffer.readLine(buf);

        while (c >= 0) {
            if (c > 0) processCommand(new String(buf, 0, c));
            c = inputBuffer.readLine(buf);
        }
        return true;
    }

    /**
     * Accepts no command strings directly; this device reacts only to lines that arrive through
     * feed.
     */
    @Override
    public boolean handleCommand(String cmd) {
        return false;
    }

    /**
     * Does nothing if a worker exists, so a second start neither spawns another thread nor repeats
     * the listener call. The status listener hears true only when a new worker begins, and after
     * stop it is null unless assigned again.
     */
    @Override
    public void start() {
        if (worker == null) {
            worker = new SendThread();
            worker.start();
            if(statusListener != null)
                statusListener.onStateChanged(true);
        }
    }

    /**
     * Called from the feed thread for replies and from SendThread for generated sentences.
     */
    private void enqueue(String msg) {
        synchronized (outQueue) {
            outQueue.add(msg);
        }
    }

    /**
     * Moves the oldest queued message into data and returns its byte count. It returns 0 when the
     * queue is empty, when the message is empty, or when the message was dropped, and -1 once this
     * thread is no longer the worker. A message over 1000 bytes is removed without being copied,
     * which keeps the copy inside SendThread's 1024-byte buffer.
     */
    private int dequeue(byte[] data) {
        // A worker other than the calling thread means stop() has run (perhaps followed by a new
        // start()), and -1 is the signal that makes SendThread exit. SendThread then calls stop()
        // only while it is still the current worker, so a newer worker is left running.
        if (worker != Thread.currentThread()) return -1;

        synchronized (outQueue) {
            if (outQueue.size() > 0) {
                String msg = outQueue.get(0);
                outQueue.remove(0);

                // Encoded with the platform default charset, so the byte count can exceed the
                // character count for non-ASCII text.
                byte[] temp = msg.getBytes();
                if (temp.length > 1000) return 0;

                System.arraycopy(temp, 0, data, 0, temp.length);
                return temp.length;
            } else {
                return 0;
            }
        }
    }

    /**
     * Queues one batch per call: a GGA line whose position, quality, height and last field vary
     * with tick, then fixed VTG, ZDA, GSA, GST and custom lines. On every fifth tick it also adds
     * the satellite-view, SNR and reference lines. It is called only from SendThread after a
     * one-second idle wait, so only that thread touches tick.
     */
    private void generateSentences() {
        // Latitude cycles every 60 ticks by up to 59e-6 degrees and longitude every 40 ticks by up
        // to 58.5e-6 degrees; at tick 0 they equal the base values 23.12 and 113.4.
        double lat = baseLatitude + (tick % 60) * 0.000001;
        double lon = baseLongitude + (tick % 40) * 0.0000015;

        // Fractional degrees become decimal minutes for the ddmm.mmmm layout; at tick 0 minLat is
        // about 0.12 × 60 = 7.2 and minLon is 0.4 × 60 = 24.
        double minLat = (lat - (int)lat) * 60;
        double minLon = (lon - (int)lon) * 60;

        // Minutes under 10 get a leading zero so the minutes keep two integer digits: 23 degrees
        // and 7.2 minutes give 2307.20000000 rather than 237.20000000. Longitude uses three degree
        // digits, giving 11324.00000000 at tick 0. A fixed locale keeps the output independent of
        // the default locale.
        String strLat = String.format(Locale.CHINESE, "%02d%.8f", (int)lat, minLat);
        if (minLat < 10) strLat = String.format(Locale.CHINESE, "%02d0%.8f", (int)lat, minLat);
        String strLon = String.format(Locale.CHINESE, "%03d%.8f", (int)lon, minLon);
        if (minLon < 10) strLon = String.format(Locale.CHINESE, "%03d0%.8f", (int)lon, minLon);

        // The quality field is 2 while tick % 60 is below 20 and 4 for the other 40 ticks of each
        // cycle; for example, tick 25 reports 4 and tick 65 reports 2.
        int fix = 4;
        if (tick % 60 < 10) fix = 1;

        int quality = fix;
        if (tick % 60 < 20) quality = 2;

        // Local wall-clock time as HHmmss, shared by the GGA and ZDA lines of this batch.
        String time = new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime());

        // The height field rises 0.201 per tick and resets every 60 ticks, so tick 10 gives 30.0 +
        // 10 × 0.201 = 32.01. The final numeric field cycles through tick % 5, from 0 to 4.
        enqueue(String.format(Locale.CHINESE, "$GPGGA,%s.00,%s,N,%s,E,%d,27,0.5,%.4f,M,-5.081,M,%d,*4D\r\n", time, strLat, strLon, quality, 30.0 + (tick % 60) * 0.201, (tick % 5)));
        enqueue("$GPVTG,29.76,T,32.60,M,0.01,N,0.02,K,A*2D\r\n");
        enqueue(String.format(Locale.CHINESE, "$GPZDA,%s.00,15,03,2017,00,00*67\r\n", time));
        enqueue("$GNGSA,M,3,10,12,14,15,18,20,21,24,25,32,,,0.25,0.1,0.2,1*3B\r\n");
        enqueue("$GNGSA,M,3,66,75,76,77,81,82,,,,,,,0.25,0.1,0.2,2*33\r\n");
        enqueue("$GNGSA,M,3,101,102,103,104,105,106,107,108,109,110,113,,0.25,0.1,0.2,4*06\r\n");
        enqueue("$GPGST,005546.00,2.071,0.062,0.050,289.980,0.025,0.043,0.09*57\r\n");
        enqueue("@GEVCV,3.277133465,-0.350717694,-0.097599365,-0.350717694,0.514180005,-0.006817050,-0.097599365,-0.006817050,0.497908533*46\r\n");
        enqueue("@GEPOSE,005604.49,26.950000,-1.250000,26.983732,,,,,,1.0*3D\r\n");
        enqueue("@GEYAW,,*4D\r\n");
        enqueue("$SENSOR,452.636,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");

        // Runs on the first call (tick 0) and every fifth call after it, so these lines arrive
        // about a fifth as often as the rest of the batch.
        if (tick % 5 == 0) {
            enqueue("$GPGSV,4,1,13,10,33,326,47,12,26,117,45,14,09,267,36,15,24,055,49,1*62\r\n");
            enqueue("$GPGSV,4,2,13,18,61,347,51,20,36,115,48,21,53,228,51,24,54,039,48,1*6C\r\n");
            enqueue("$GPGSV,4,3,13,25,18,161,38,31,02,216,,32,25,284,47,42,45,122,40,1*6E\r\n");
            enqueue("$GPGSV,4,4,13,50,45,122,41,,,,,,,,,,,,,1*56\r\n");
            enqueue("$GLGSV,3,1,09,65,23,082,35,66,42,014,50,67,15,321,,75,13,029,41,1*70\r\n");
            enqueue("$GLGSV,3,2,09,76,59,061,49,77,45,176,38,81,20,245,45,82,14,295,42,1*73\r\n");
            enqueue("$GLGSV,3,3,09,88,03,198,,,,,,,,,,,,,,1*42\r\n");
            enqueue("$GBGSV,3,1,11,101,49,128,50,102,47,234,46,103,61,187,50,104,31,111,45,1*79\r\n");
            enqueue("$GBGSV,3,2,11,105,24,254,43,106,55,021,52,107,55,163,51,108,15,188,42,1*7E\r\n");
            enqueue("$GBGSV,3,3,11,109,48,335,50,110,36,188,49,113,28,215,46,,,,,1*76\r\n");

            enqueue("$SENSOR,452.636 ,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");
            enqueue("@GESNR,32,10,46,36,0,12,46,34,0,14,36,20,0,15,49,33,0,18,51,39,0,20,48,35,0,21,51,39,0,24,48,45,0,25,38,23,0,32,47,30,0,64,0,45,0,65,46,48,0,66,38,49,0,74,39,48,0,75,49,35,0,76,39,49,0,80,44,46,0,81,41,45,0,87,0,35,0,129,40,0,0,137,41,0,0,201,50,55,40,202,46,51,49,203,50,54,42,204,46,50,47,205,43,47,45,206,52,52,43,207,51,55,44,208,42,47,43,209,50,52,50,210,49,51,48,213,46,49,47*6A\r\n");
            enqueue("@GEREF,23.1000000000,113.4000000000,25.120,22*7D\r\n");
        }
        // Incremented after the batch is queued, so the first batch uses tick 0.
        tick++;
    }

    /**
     * Notifies the status listener and then drops it, so later start calls report nothing unless a
     * listener is assigned again. Clearing worker is what ends SendThread: an interrupted sleep is
     * swallowed by its catch, and the next dequeue returns -1. When listener and worker are both
     * null, stop changes nothing.
     */
    @Override
    public void stop() {
        if(statusListener != null)
            statusListener.onStopped( );
        statusListener = null;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    /**
     * Turns one line into at most one reply on outQueue, plus every setting for GETALL. It returns
     * true except for lines over 500 characters, which are dropped with no reply. The whole line
     * is uppercased first, so echoed text, stored keys and stored values are all uppercase, and
     * only uppercase keys can match in settings.
     */
    private boolean processCommand(String cmdFull) {
        if (cmdFull.length() > 500) return false;

        try {
            // Each command waits 200 ms on the feed caller's thread before it is answered; an
            // interrupt is printed and the command still runs.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        cmdFull = cmdFull.toUpperCase();

        String answer = "";
        // GETALL queues one GET reply per setting and still passes through the checks below, where
        // its single field gets the plain OK echo after those replies.
        if (cmdFull.equals("GETALL")) {
            sendAllSettings();
        }
        SplitFields cmds = new SplitFields();

        // A line with no comma, such as GETALL, is echoed as @GNSS,<line>,OK.
        // GET,DEVICE.POWER_LEVEL replies with 94 from loadDefaults, while a GET for an unknown key
        // formats the map's null as the text null.
        if ( cmds.splitInto(cmdFull, ",") == 1){
            answer = String.format(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n", cmdFull);
        }else if (cmds.getString(0).equals("GET")) {
            answer = String.format(Locale.CHINESE,"@GNSS,GET,%s,OK,%s*A0\r\n", cmds.getString(1), settings.get(cmds.getString(1)));
        } else if (cmdFull.matches("SET,[^,]*")) {
            // A SET without a value is echoed with OK. Starting or stopping the static record sets its status: 0502 recording, 0501 not.
            answer = String.format(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n", cmdFull);
            if (cmdFull.equals("SET,DEVICE.RECORD.STARTRECORD") || cmdFull.equals("SET,DEVICE.RECORD.STOPRECORD")) settings.put("DEVICE.RECORD.STATUS", cmdFull.endsWith("STARTRECORD") ? "0502" : "0501");
        } else if (cmds.getString(0).equals("SET")) {
            answer = String.format(Locale.CHINESE,"@GNSS,SET,%s,%s,OK*A0\r\n", cmds.getString(1), cmds.getString(2));
            settings.put(cmds.getString(1), cmds.getString(2));
        } else if (cmds.getString(0).equals("LOG")) {
            answer = String.format(Locale.CHINESE,"@GNSS,%s,OK*A0\r\n", cmdFull);
        }

        // A line that matches no branch, such as FOO,1, leaves answer empty. That empty string is
        // still queued, and dequeue returns 0 bytes for it, so nothing reaches the data listener.
        enqueue(answer);
        return true;
    }

    /**
     * Replies come in HashMap iteration order, which is unspecified, so clients cannot rely on key
     * order. Values changed by SET appear with their new text.
     */
    private void sendAllSettings() {
        for (Iterator it = settings.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            enqueue(String.format(Locale.CHINESE,"@GNSS,GET,%s,OK,%s*A5\r\n", key, settings.get(key)));
        }
    }

    /**
     * All keys are uppercase so they match uppercased commands. A few default values contain
     * lowercase letters, such as the 1Hz for DEVICE.RECORD.INTERVAL, and a SET would replace such
     * a value with an uppercase one.
     */
    private void loadDefaults() {
        settings.put("DEVICE.INFO.SERIAL","S321341500000");
        settings.put("DEVICE.INFO.MODEL","S321");
        settings.put("DEVICE.INFO.HARDWARE_VER","S321-V1.0");
        settings.put("DEVICE.INFO.BIOS_VER","4.02");
        settings.put("DEVICE.INFO.OS_VER","4.10");
        settings.put("DEVICE.INFO.MCU_VER","1.07");
        settings.put("DEVICE.INFO.FIRMWARE_VER","1.27.170308");
        settings.put("DEVICE.INFO.MANUFACTURE_DATE","2016-01-19");
        settings.put("DEVICE.INFO.GPSBOARD","P306");
        settings.put("DEVICE.EXPIRE_DATE","20990101");
        settings.put("DEVICE.POWER_LEVEL","94");
        settings.put("DEVICE.POWER_SOURCE","BATTERY");
        settings.put("DEVICE.BATTERY_ID","20155955");
        settings.put("DEVICE.STATUS","0111");
        settings.put("DEVICE.AVAILABLE_DATALINK","NETWORK|UHF|EXT|BLUE|NO_DATALIN");
        settings.put("DEVICE.SYS_MODE","ROVER");
        settings.put("DEVICE.CUR_DATALINK","BLUE");
        settings.put("DEVICE.CUR_LANGUAGE","ENGLISH");
        settings.put("DEVICE.TIMEZONE","8");
        settings.put("DEVICE.LOGLIST","GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000");
        settings.put("DEVICE.ENABLE_WIFI","YES");
        settings.put("DEVICE.WIFI.AVAILABLE_MODE","MASTER|CLIENT|CLIENTAP");
        settings.put("DEVICE.WIFI.MODE","CLIENT");
        settings.put("DEVICE.WIFI.SSID","DEMO_FIELD");
        settings.put("DEVICE.WIFI.PASS","demo1234");
        settings.put("DEVICE.WIFI.LIST","DEMO_FIELD|DEMO_OFFICE");
        settings.put("DEVICE.WIFI.CLIENTIP","");
        settings.put("DEVICE.WIFI.STATUS","CONNECT");
        settings.put("DEVICE.CUR_NETWORK","GPRS");
        settings.put("DEVICE.AVAILABLE_NETMODE","GPRS|WIFI");
        settings.put("DEVICE.ENABLE_TTS","YES");
        settings.put("DEVICE.BACKLIGNT_TIME","300");
        settings.put("DEVICE.ANT_HEIGHT","30");
        settings.put("DEVICE.ANT_MEASURE","1");
        settings.put("DEVICE.TRACKER","OFF");
        settings.put("DEVICE.DEBUG","OFF");
        settings.put("DEVICE.RECORD.STATUS","0501");
        settings.put("DEVICE.RECORD.MODE","MANUAL");
        settings.put("DEVICE.RECORD.CUTANGLE","10");
        settings.put("DEVICE.RECORD.INTERVAL","1Hz");
        settings.put("DEVICE.RECORD.POINTNAME","1234");
        settings.put("DEVICE.RECORD.PDOP_THRESHOLD","3.50");
        settings.put("DEVICE.RECORD.RINEX","NO");
        settings.put("DEVICE.RECORD.AUTO_REC","YES");
        settings.put("DEVICE.RTK.STATUS","0600");
        settings.put("DEVICE.RTK.RECORD_RAW","NO");
        settings.put("DEVICE.RTK.FORWARD_RXDATA","NO");
        settings.put("DEVICE.RTK.TXDATA","0");
        settings.put("DEVICE.RTK.RXDATA","0");
        settings.put("DEVICE.TCPLINK.ENABLE","YES");
        settings.put("DEVICE.TCPLINK.PORT","8321");
        settings.put("DEVICE.TCPLINK.PASSWORD","PASSWORD_PLACEHOLDER");
        settings.put("DEVICE.TCPLINK.MAX_CONNECTIONS","5");
        settings.put("DEVICE.REMOTE.ADDR","203.0.113.10");
        settings.put("DEVICE.REMOTE.PORT","9000");
        settings.put("DEVICE.REMOTE.NMEA","GGA:10000|GSA:10000|GSV:10000|GST:10000|ZDA:10000");
        settings.put("DEVICE.REMOTE.MODE","DEBUG");
        settings.put("DEVICE.DIRECTLINK","OFF");
        settings.put("DEVICE.REG_OPTION","0");
        settings.put("ANTENNA.TYPE","HEMS321");
        settings.put("ANTENNA.R","730");
        settings.put("ANTENNA.H","1050");
        settings.put("ANTENNA.HL1","350");
        settings.put("ANTENNA.HL2","260");
        settings.put("GPS.INFO.SERIAL","18803326");
        settings.put("GPS.INFO.MODEL","P306");
        settings.put("GPS.INFO.HARDWARE_VER","1");
        settings.put("GPS.INFO.FIRMWARE_VER","5.3Aa4");
        settings.put("GPS.INFO.MANUFACTURE_DATE","28032015");
        settings.put("GPS.INFO.FUNCTIONALITY","1FE;0;00/00/2000;1;OPT=;1Hz;EDIF;RTK;BASE;L2_L5;MULTI_GNSS;BEIDOUB3");
        settings.put("GPS.BASE.POSITION","SINGLE");
        settings.put("GPS.BASE.LON","113.429994095");
        settings.put("GPS.BASE.LAT","23.166585355");
        settings.put("GPS.BASE.HEIGHT","61.754");
        settings.put("GPS.BASE.AVAILABLE_DIFF_TYPE","RTCM3|CMRPLUS|DGPS|RTCM32|ROX");
        settings.put("GPS.BASE.DIFF_TYPE","RTCM3");
        settings.put("GPS.BASE.SAMPLE_TIME","1000");
        settings.put("GPS.BASE.SITE_ID","1");
        settings.put("GPS.BASE.PDOP_THRESHOLD","3.50");
        settings.put("GPS.BASE.DELAY_START","60");
        settings.put("GPS.BASE.AUTO_BASE","YES");
        settings.put("GPS.POSITION.LON","113.430100427");
        settings.put("GPS.POSITION.LAT","23.166573605");
        settings.put("GPS.POSITION.HEIGHT","59.902");
        settings.put("GPS.POSITION.TYPE","1");
        settings.put("GPS.DOP.PDOP","1.035");
        settings.put("GPS.DOP.HDOP","0.503");
        settings.put("GPS.DOP.VDOP","0.905");
        settings.put("GPS.DOP.TDOP","0.562");
        settings.put("GPS.TIME.GPSTIME","08:56:14");
        settings.put("GPS.TIME.GPSDATE","2017-03-15");
        settings.put("GPS.TIME.UTCTIME","00:00:00");
        settings.put("GPS.TIME.UTCDATE","2000-00-00");
        settings.put("GPS.SATELITES.ALL","27");
        settings.put("GPS.SATELITES.GPS","10");
        settings.put("GPS.SATELITES.BEIDOU","11");
        settings.put("GPS.SATELITES.GLONASS","6");
        settings.put("GPS.SATELITES.GALILEO","0");
        settings.put("GPS.SATELITES.SBAS","0");
        settings.put("GPS.SATELITES.QZSS","0");
        settings.put("GPS.REFSTATION.AGE","0");
        settings.put("GPS.REFSTATION.ID","0");
        settings.put("GPS.REFSTATION.DIFF_TYPE","NONE");
        settings.put("GPS.REFSTATION.LON","");
        settings.put("GPS.REFSTATION.LAT","");
        settings.put("GPS.REFSTATION.HEIGHT","");
        settings.put("GPS.STATUS","0");
        settings.put("GPS.ELE_MASK","5");
        settings.put("GPS.GPS","ENABLE");
        settings.put("GPS.GLONASS","ENABLE");
        settings.put("GPS.BEIDOU","ENABLE");
        settings.put("GPS.SBAS","DISABLE");
        settings.put("GPS.SMARTBASE.MODE","0");
        settings.put("GPS.SMARTBASE.TRANSMITTING","1");
        settings.put("GPS.RMS.HRMS","1.006");
        settings.put("GPS.RMS.VRMS","1.809");
        settings.put("GPS.RTKTIMEOUT","30");
        settings.put("GPS.ARTK","DISABLE");
        settings.put("GPS.RTKFIXMODE","NORMAL");
        settings.put("GPS.NMEAVERSION","V31");
        settings.put("GPS.GALILEO","ENABLE");
        settings.put("GNSS.INFO.SERIAL","18803326");
        settings.put("GNSS.INFO.MODEL","P306");
        settings.put("GNSS.INFO.HARDWARE_VER","1");
        settings.put("GNSS.INFO.FIRMWARE_VER","5.3Aa4");
        settings.put("GNSS.INFO.MANUFACTURE_DATE","28032015");
        settings.put("GNSS.INFO.FUNCTIONALITY","1FE;0;00/00/2000;1;OPT=;1Hz;EDIF;RTK;BASE;L2_L5;MULTI_GNSS;BEIDOUB3");
        settings.put("GNSS.BASE.POSITION","SINGLE");
        settings.put("GNSS.BASE.LON","113.429994095");
        settings.put("GNSS.BASE.LAT","23.166585355");
        settings.put("GNSS.BASE.HEIGHT","61.754");
        settings.put("GNSS.BASE.AVAILABLE_DIFF_TYPE","RTCM3|CMRPLUS|DGPS|RTCM32|ROX");
        settings.put("GNSS.BASE.DIFF_TYPE","RTCM3");
        settings.put("GNSS.BASE.SAMPLE_TIME","1000");
        settings.put("GNSS.BASE.SITE_ID","1");
        settings.put("GNSS.BASE.PDOP_THRESHOLD","3.50");
        settings.put("GNSS.BASE.DELAY_START","60");
        settings.put("GNSS.BASE.AUTO_BASE","YES");
        settings.put("GNSS.POSITION.LON","113.430100427");
        settings.put("GNSS.POSITION.LAT","23.166573605");
        settings.put("GNSS.POSITION.HEIGHT","59.902");
        settings.put("GNSS.POSITION.TYPE","1");
        settings.put("GNSS.DOP.PDOP","1.035");
        settings.put("GNSS.DOP.HDOP","0.503");
        settings.put("GNSS.DOP.VDOP","0.905");
        settings.put("GNSS.DOP.TDOP","0.562");
        settings.put("GNSS.TIME.GPSTIME","08:56:14");
        settings.put("GNSS.TIME.GPSDATE","2017-03-15");
        settings.put("GNSS.TIME.UTCTIME","00:00:00");
        settings.put("GNSS.TIME.UTCDATE","2000-00-00");
        settings.put("GNSS.SATELITES.ALL","27");
        settings.put("GNSS.SATELITES.GPS","10");
        settings.put("GNSS.SATELITES.BEIDOU","11");
        settings.put("GNSS.SATELITES.GLONASS","6");
        settings.put("GNSS.SATELITES.GALILEO","0");
        settings.put("GNSS.SATELITES.SBAS","0");
        settings.put("GNSS.SATELITES.QZSS","0");
        settings.put("GNSS.REFSTATION.AGE","0");
        settings.put("GNSS.REFSTATION.ID","0");
        settings.put("GNSS.REFSTATION.DIFF_TYPE","NONE");
        settings.put("GNSS.REFSTATION.LON","");
        settings.put("GNSS.REFSTATION.LAT","");
        settings.put("GNSS.REFSTATION.HEIGHT","");
        settings.put("GNSS.STATUS","0");
        settings.put("GNSS.ELE_MASK","5");
        settings.put("GNSS.GPS","ENABLE");
        settings.put("GNSS.GLONASS","ENABLE");
        settings.put("GNSS.BEIDOU","ENABLE");
        settings.put("GNSS.SBAS","DISABLE");
        settings.put("GNSS.SMARTBASE.MODE","0");
        settings.put("GNSS.SMARTBASE.TRANSMITTING","1");
        settings.put("GNSS.RMS.HRMS","1.006");
        settings.put("GNSS.RMS.VRMS","1.809");
        settings.put("GNSS.RTKTIMEOUT","30");
        settings.put("GNSS.RTKFIXMODE","NORMAL");
        settings.put("GNSS.NMEAVERSION","V31");
        settings.put("GNSS.GALILEO","ENABLE");
        settings.put("LBAND.ENABLE","NO");
        settings.put("LBAND.FREQ","-10700.1");
        settings.put("LBAND.BAUD","600");
        settings.put("LBAND.SATID","143");
        settings.put("LBAND.TYPE","AUTO");
        settings.put("RADIO.INFO.SERIAL","1519000577");
        settings.put("RADIO.INFO.MODEL","SATEL");
        settings.put("RADIO.INFO.FIRMWARE_VER","V07.27.2.0.5.2");
        settings.put("RADIO.BAUD","38400");

        // The default RADIO.FREQUENCY list depends on which application id
        // StringResources.appId holds.
        if (StringResources.appId == AppId.APP_ID_FIOFPAD)
            settings.put("RADIO.FREQUENCY","460.05|460.15|460.25|460.35|460.45|460.55|460.65|460.|460.85|460.95|461.05|461.15|462.25|463.35|464.45|465.55");
        else
            settings.put("RADIO.FREQUENCY","441|442|443|444|445|446|447|448");

        settings.put("RADIO.CHANNEL_SPACING","25.00");
        settings.put("RADIO.FREQ_UPPER_LIMIT","473");
        settings.put("RADIO.FREQ_LOWER_LIMIT","403");
        settings.put("RADIO.CHANNEL","8");
        settings.put("RADIO.POWER","500");
        settings.put("RADIO.AVAILABLE_MODE","0|1|2|3");
        settings.put("RADIO.MODE","3");
        settings.put("RADIO.FEC","OFF");
        settings.put("RADIO.CHANNELTABLE","");
        settings.put("NETWORK.INFO.MODEL","PHS8");
        settings.put("NETWORK.INFO.IMEI","004401081426807");
        settings.put("NETWORK.STATUS","0440");
        settings.put("NETWORK.ERRORCODE","0400");
        settings.put("NETWORK.BAUD","115200");
        settings.put("NETWORK.SIGNAL_LEVEL","");
        settings.put("NETWORK.LOCAL_SP","");
        settings.put("NETWORK.BASE_NUMBER","0");
        settings.put("NETWORK.LOCAL_IP","");
        settings.put("NETWORK.AVAILABLE_MODE","NTRIP|PPP");
        settings.put("NETWORK.MODE","NTRIP");
        settings.put("NETWORK.ADDR","203.0.113.20");
        settings.put("NETWORK.PORT","6070");
        settings.put("NETWORK.APN","CMNET");
        settings.put("NETWORK.APNUSER","");
        settings.put("NETWORK.APNPASS","");
        settings.put("NETWORK.MOUNTPOINT","0000_RTCM32");
        settings.put("NETWORK.MOUNTPOINTUSERPASS","USER_PLACEHOLDER|PASSWORD_PLACEHOLDER");
        settings.put("NETWORK.UPLOADGGA","5");
        settings.put("NETWORK.AUTO_CONNECT","YES");
        settings.put("NETWORK.ALLOWROAMING","YES");
        settings.put("NETWORK.RETRY","200");
        settings.put("NETWORK.ATTNET","DISABLE");
        settings.put("NETWORK.ISROAMING","NO");
        settings.put("NETWORK.SPECIAL_MODE","YES");
        settings.put("NETWORK.RELAY","DISABLE");
        settings.put("SENSOR.INFO.MODEL","SENSORV1");
        settings.put("SENSOR.INFO.HARDWARE_VER","1.3");
        settings.put("SENSOR.INFO.BIOS_VER","1.0");
        settings.put("SENSOR.INFO.FIRMWARE_VER","01.08");
        settings.put("SENSOR.FREQUENCY","1");
        settings.put("SENSOR.PARAMETER","");
        settings.put("SENSOR.CALIBRATE.INFO","");
        settings.put("SENSOR.CALIBRATE.LEVEL","0|0");
        settings.put("DISK.TYPE","INTERNAL");
        settings.put("DISK.FREESPACE","3271312");
        settings.put("DISK.TOTALSPACE","3310936");
        settings.put("DISK.SD_PRIORITY","YES");
        settings.put("DISK.SD_INSERTED","NO");
        settings.put("DISK.PREFERED","INTERNAL");
        settings.put("DISK.INT_TOTALSPACE","3310936");
        settings.put("DISK.INT_FREESPACE","3271312");
        settings.put("EXTERNAL.TYPE","DIFF");
        settings.put("EXTERNAL.BAUD","115200");
        settings.put("BLUETOOTH.MODEL","GEBW127XA");
    }

    /**
     * The only consumer of outQueue. It forwards messages back to back while any are queued, and
     * only when dequeue returns 0 or less than a full message does it sleep a second and generate
     * the next batch, so a burst of replies goes out before new sentences. The same buffer is
     * reused for every message, so only its first c bytes belong to the current one.
     */
    class SendThread extends Thread {
        @Override
        public void run() {
            byte[] data = new byte[1024];

            while (!isInterrupted()) {
                int c = dequeue(data);

                // disconnect
                if (c < 0) {
                    if (worker == this) DemoDevice.this.stop();
                    return;
                }

                if ((c > 0) && (c <= data.length)) {
                    // With no data listener the message has still been removed from the queue, so
                    // it is lost.
                    if(dataListener != null)
                        dataListener.onData(c, data);
                    continue;
                }

                // An interrupt from stop usually lands in this sleep. The catch clears it and
                // skips generateSentences, and the next dequeue returns -1. If the interrupt
                // arrives outside the sleep, the loop condition ends the thread instead.
                try {
                    // no data
                    Thread.sleep(1000);
                    generateSentences();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
