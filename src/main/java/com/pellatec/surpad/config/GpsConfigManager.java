/*
 * Keeps one shared set of receiver settings in memory (the base antenna, an AppConfig tree and a
 * separate NTRIP client config) and converts it to and from an XML file in the project's config
 * directory. saveToFile walks every section and writes one element per setting under
 * HEAD/GPSConfig. loadFromFile reads the same layout with a pull parser: it tracks a dotted path
 * of open elements and, at each closing tag, picks the field to set from the parent path and the
 * tag name. setAntenna and setGpsConfig write to disk at once through loadConfig, which writes
 * rather than reads and picks SokkiaGPS.cfg or GPS.cfg by RTK type. One value, UseBaseChange,
 * lives in DeviceConnectManager and is only mirrored through the file.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.ConnectionType;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.DataLink;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Process-wide holder of the current receiver settings, reached through getInstance; callers read
 * and change the objects it returns directly, then persist them with loadConfig or saveToFile.
 */
public class GpsConfigManager {
    /**
     * Created on the first getInstance call and kept for the rest of the process; there is no lock
     * around the null check.
     */
    private static GpsConfigManager instance = null;

    /**
     * Written as the Ver element on every save; loadFromFile matches the Ver tag but never assigns
     * this field, so it stays empty unless set elsewhere in this class.
     */
    private String version = "";

    /**
     * Base antenna settings, saved under Antenna_Base; only its mode and measured height are read
     * back, so the offset survives only in memory.
     */
    private HeightMeasure antenna = new HeightMeasure();
    /**
     * Root of most saved settings: work mode, static options, output options, satellite flags,
     * base, data links and NMEA rates. Its own ntripConfig member holds the satellite-system
     * flags, not the client connection below.
     */
    private AppConfig gpsConfig = new AppConfig();
    /**
     * NTRIP client connection saved under the DataLink/Bluetooth element. It is distinct from
     * gpsConfig.ntripConfig, which only carries the GPS, GLONASS, SBAS, BeiDou and Galileo flags.
     */
    private NtripConfig ntripConfig = new NtripConfig();

    /**
     * Lazily builds the single instance, so every caller shares the same antenna, gpsConfig and
     * ntripConfig objects.
     */
    public static GpsConfigManager getInstance() {
        if (instance == null) {
            instance = new GpsConfigManager();
        }
        return instance;
    }

    /**
     * Swaps in fresh default objects without touching the file. Any reference a caller got earlier
     * from a getter still points to the old object and no longer affects what gets saved.
     */
    public void reset() {
        antenna = new HeightMeasure();
        gpsConfig = new AppConfig();
        ntripConfig = new NtripConfig();
    }

    public HeightMeasure getAntenna() {
        return antenna;
    }

    /**
     * Stores the reference as given and then writes the whole configuration, so the result is the
     * outcome of the save: false when saveToFile hits an IOException.
     */
    public boolean setAntenna(HeightMeasure antenna) {
        this.antenna = antenna;
        return loadConfig();
    }

    /**
     * Same object as getGpsConfig; changes made through it take effect in memory and reach the
     * file only on the next save.
     */
    public AppConfig getCurrentConfig() {
        return getGpsConfig();
    }

    /**
     * The base station's antenna as an AntennaConfig copy of the stored antenna.
     */
    public AntennaConfig getBaseStation() {
        // A new AntennaConfig is built on every call, carrying the mode, height and offset the
        // stored antenna reports at that moment.
        AntennaConfig base = new AntennaConfig();
        base.setMode(antenna.getMode());
        base.setHeight(antenna.getHeight());
        base.setOffset(antenna.getOffset());
        return base;
    }

    public AppConfig getGpsConfig() {
        return gpsConfig;
    }

    public NtripConfig getNtripConfig() {
        return ntripConfig;
    }


    /**
     * Replaces the AppConfig and saves straight away. The boolean from the save is dropped, so a
     * failed write goes unnoticed by the caller.
     */
    public void setGpsConfig(AppConfig gpsConfig) {
        this.gpsConfig = gpsConfig;
        loadConfig();
    }

    /**
     * Replaces the client connection in memory only; unlike the two other setters, it writes
     * nothing until something calls loadConfig or saveToFile.
     */
    public void setNtripConfig(NtripConfig ntripConfig) {
        this.ntripConfig = ntripConfig;
    }

    // Writes the current settings to the receiver-specific config file
    public boolean loadConfig() {
        // Picks the target file from the RTK type, then hands everything to saveToFile. With a
        // non-Sokkia type the path is configDirectory + "/GPS.cfg", the same file
        // reloadDefaultConfig reads.
        String configFileName;
        if (GpsConfig.getInstance().getRtkType().isSokkia()) {
            configFileName = ProjectManager.getInstance().getConfigDirectory() + "/SokkiaGPS.cfg";
        } else {
            configFileName = ProjectManager.getInstance().getConfigDirectory() + "/GPS.cfg";
        }
        return saveToFile(configFileName);
    }

    /**
     * Reads SokkiaGPS.cfg over the current values without a reset, so any setting missing from the
     * file keeps whatever was in memory; the result is false only when the file does not exist.
     */
    public boolean loadSokkiaConfig() {
        String configFileName = ProjectManager.getInstance().getConfigDirectory() + "/SokkiaGPS.cfg";
        return loadFromFile(configFileName);
    }

    /**
     * Reset first, so any setting absent from GPS.cfg, or the whole file if it is missing, falls
     * back to the defaults of the new objects. The result of the read is ignored.
     */
    public void reloadDefaultConfig() {
        reset();
        String configFileName = ProjectManager.getInstance().getConfigDirectory() + "/GPS.cfg";
        loadFromFile(configFileName);
    }

    /**
     * Updates the in-memory objects in place as each element closes, so a parse error part way
     * through leaves earlier fields already changed. It returns false only when the file is
     * missing; caught parse and I/O errors still end in true.
     */
    public boolean loadFromFile(String filePath) {
        File file = new File(filePath);
        // Android's pull parser: events arrive one at a time and the loop below advances them with
        // next(), so the whole file is never held as a tree.
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fs = null;
        try {
            // Checked inside the try so the finally block still runs; fs is null here, so nothing
            // gets closed.
            if (!file.exists()) {
                return false;
            }
            fs = new FileInputStream(file);
            parser.setInput(fs, "UTF-8");
            int parseEvent = parser.getEventType();
            // Text of the most recent TEXT event. It stays set across events and is consumed at
            // the next closing tag, so the value for <CutAngle>15</CutAngle> is "15" when
            // </CutAngle> arrives.
            String tagVal = "";
            // Dotted path of the currently open elements, built from the root. Inside
            // <HEAD><GPSConfig><Base><PDOPThreshold> it reads "HEAD.GPSConfig.Base.PDOPThreshold".
            String nextTextPath = "";
            String tagName = "";
            while (parseEvent != XmlPullParser.END_DOCUMENT) {
                switch (parseEvent) {
                    case  XmlPullParser.START_DOCUMENT:
                        break;
                    // Each opening tag extends the path. HEAD, the root, is added bare so paths
                    // start "HEAD" and not ".HEAD".
                    case  XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if (!tagName.equals("HEAD")) {
                            tagName = "." + tagName;
                        }
                        nextTextPath += tagName;
                        break;
                    // Closing tags undo the path before dispatch, so the comparisons below see the
                    // parent path. For </MeasureHeight> inside Antenna_Base,
                    // "HEAD.GPSConfig.Antenna_Base.MeasureHeight" becomes
                    // "HEAD.GPSConfig.Antenna_Base".
                    case  XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        // String.replace removes every occurrence of ".tag", not just the last,
                        // which works here because each tag name appears once in the path. Closing
                        // a section such as </Base> drops the path back to "HEAD.GPSConfig", where
                        // only Ver and WorkingMode are matched.
                        nextTextPath = nextTextPath.replace(tagName.equals("HEAD") ?
                                tagName : ("." + tagName), "");
                        // Children written directly under GPSConfig. WorkingMode sits here rather
                        // than in its own section, and saveToFile writes it right after
                        // Antenna_Base.
                        if(nextTextPath.equals("HEAD.GPSConfig")) {
                            if(tagName.equals("Ver")) {
                            }else if(tagName.equals("WorkingMode")) {
                                // Written by saveToFile as 0, 1 or 2. Any value other than "0" or
                                // "1", including an empty one, is read as Rover.
                                if(tagVal.equals("0")) {
                                    gpsConfig.workMode = WorkMode.Static;
                                } else if(tagVal.equals("1")) {
                                    gpsConfig.workMode = WorkMode.Base;
                                }else{
                                    gpsConfig.workMode = WorkMode.Rover;
                                }
                            }
                        } else if (nextTextPath.equals("HEAD.GPSConfig.Antenna_Base")) {
                            // Only the mode and measured height are taken back. MeasureMode and
                            // AntennaHeight, which saveToFile also writes, are skipped here
                            // because no branch in this section matches them.
                            if (tagName.equals("Type")) {
                                antenna.setMode(TiltMode.fromValue(GeoMath.parseInt(tagVal)));
                            } else if (tagName.equals("MeasureHeight")) {
                                antenna.setHeight(GeoMath.parseDouble(tagVal));
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.Static")) {
                            // Antenna_AntennaHeight and Antenna_Type are recognised but
                            // deliberately assign nothing; the antenna height is not restored from
                            // the file.
                            if (tagName.equals("Antenna_AntennaHeight")) {
                            }else if (tagName.equals("Antenna_MeasureHeight")) {
                                gpsConfig.roverConfig.antenna.setMeasureHeight(GeoMath.parseDouble(tagVal));
                            }else if (tagName.equals("Antenna_MeasureMode")) {
                                gpsConfig.roverConfig.antenna.setMeasureMode(GeoMath.parseInt(tagVal));
                            }else if (tagName.equals("Antenna_Type")) {
                            }else if (tagName.equals("CutAngle")) {
                                gpsConfig.roverConfig.cutAngle = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("PDOPThreshold")) {
                                gpsConfig.roverConfig.pdopThreshold = GeoMath.parseDouble(tagVal);
                            }else if (tagName.equals("PointName")) {
                                gpsConfig.roverConfig.pointName = tagVal;
                            }else if (tagName.equals("SampleRate")) {
                                gpsConfig.roverConfig.sampleRate = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("AutoRecord")) {
                                // Flags use "0" for false; any other text, including "1" or an
                                // empty string, is taken as true. The same rule applies to every
                                // 0/1 flag below.
                                if(tagVal.equals("0")){
                                    gpsConfig.roverConfig.autoRecord=false;
                                }else                                    {
                                    gpsConfig.roverConfig.autoRecord=true;
                                }
                            }else if (tagName.equals("Status")) {
                                gpsConfig.roverConfig.status = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("Model")) {
                                gpsConfig.roverConfig.model = GeoMath.parseInt(tagVal);
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.Option")) {
                            if (tagName.equals("ElevationMask")) {
                                gpsConfig.outputConfig.elevationMask = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("DifferentialType")) {
                                // Codes 0 through 9 follow the same order saveToFile uses.
                                // Anything else, including the "10" written for formats outside
                                // this list, is read back as NONE.
                                if(tagVal.equals("0")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.RTCM3;
                                }else if(tagVal.equals("1")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.CMR;
                                }else if(tagVal.equals("2")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.RTCM_RTK;
                                }else if(tagVal.equals("3")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.RTCM_RTD;
                                }else if(tagVal.equals("4")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.RTCA;
                                }else if(tagVal.equals("5")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.NOVATELX;
                                }else if(tagVal.equals("6")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.RTCM32;
                                }else if(tagVal.equals("7")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.SBAS;
                                }else if(tagVal.equals("8")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.ROX;
                                }else if(tagVal.equals("9")) {
                                    gpsConfig.outputConfig.format = CorrectionFormat.CMRPlus;
                                }else {
                                    gpsConfig.outputConfig.format = CorrectionFormat.NONE;
                                }
                            }else if (tagName.equals("RecordRaw")) {
                                if(tagVal.equals("0")) {
                                    gpsConfig.outputConfig.recordRaw = false;
                                }else {
                                    gpsConfig.outputConfig.recordRaw = true;
                                }
                            }else if (tagName.equals("RtkQualityLevel")) {
                                gpsConfig.outputConfig.rtkQualityLevel = tagVal;
                            }else if (tagName.equals("Status")) {
                                gpsConfig.outputConfig.status = tagVal;
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.SatelliteSystem")) {
                            if (tagName.equals("UseGPS")) {
                                // These five flags live on gpsConfig.ntripConfig, the
                                // satellite-system flags. They are unrelated to this manager's own
                                // ntripConfig field.
                                if(tagVal.equals("0")){
                                    gpsConfig.ntripConfig.gps=false;
                                }else{
                                    gpsConfig.ntripConfig.gps=true;
                                }
                            }else if (tagName.equals("UseGlonass")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.ntripConfig.glonass=false;
                                }else{
                                    gpsConfig.ntripConfig.glonass=true;
                                }
                            }else if (tagName.equals("UseSBAS")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.ntripConfig.sbas=false;
                                }else{
                                    gpsConfig.ntripConfig.sbas=true;
                                }
                            }else if (tagName.equals("UseBeiDou")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.ntripConfig.beidou=false;
                                }else{
                                    gpsConfig.ntripConfig.beidou=true;
                                }
                            }else if (tagName.equals("UseGalileo")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.ntripConfig.galileo=false;
                                }else{
                                    gpsConfig.ntripConfig.galileo=true;
                                }
                            }else if (tagName.equals("UseLband")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.settings.lband=false;
                                }else{
                                    gpsConfig.settings.lband=true;
                                }
                            }else if (tagName.equals("UseFixedLife")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.settings.fixedLife=false;
                                }else{
                                    gpsConfig.settings.fixedLife=true;
                                }
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.Base")) {
                            if (tagName.equals("StartupType")) {
                                // "0" gives Single and anything else Repeat, matching saveToFile,
                                // which writes 0 only for Single.
                                if(tagVal.equals("0")){
                                    gpsConfig.baseConfig.startupType = com.pellatec.device.config.BaseMode.Single;
                                }else{
                                    gpsConfig.baseConfig.startupType = com.pellatec.device.config.BaseMode.Repeat;
                                }
                            }else if (tagName.equals("PDOPThreshold")) {
                                gpsConfig.baseConfig.pdopThreshold = GeoMath.parseDouble(tagVal);
                            }else if (tagName.equals("DelayStartup")) {
                                gpsConfig.baseConfig.delayStart = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("AutoStartup")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.baseConfig.autoBase=false;
                                }else{
                                    gpsConfig.baseConfig.autoBase=true;
                                }
                            }else if (tagName.equals("BLHCor_Lon")) {
                                gpsConfig.baseConfig.blhCorrection.setDLongitude(GeoMath.parseDouble(tagVal));
                            }else if (tagName.equals("BLHCor_Lat")) {
                                gpsConfig.baseConfig.blhCorrection.setDLatitude(GeoMath.parseDouble(tagVal));
                            }else if (tagName.equals("BLHCor_Hgt")) {
                                gpsConfig.baseConfig.blhCorrection.setDAltitude(GeoMath.parseDouble(tagVal));
                            }else if (tagName.equals("BaseSiteID")) {
                                gpsConfig.baseConfig.siteId = tagVal;
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.DataLink")) {
                            if (tagName.equals("Type")) {
                                // Codes 0 to 7 map to the link types in the same order saveToFile
                                // uses. Any other value leaves linkType unchanged instead of
                                // resetting it.
                                if(tagVal.equals("0")){
                                    gpsConfig.settings.linkType=ExtendType.None;
                                }else if(tagVal.equals("1")){
                                    gpsConfig.settings.linkType=ExtendType.Network;
                                }else if(tagVal.equals("2")){
                                    gpsConfig.settings.linkType=ExtendType.UHF;
                                }else if(tagVal.equals("3")){
                                    gpsConfig.settings.linkType=ExtendType.ExtendSerialPort;
                                }else if(tagVal.equals("4")){
                                    gpsConfig.settings.linkType=ExtendType.ExtendSource;
                                }else if(tagVal.equals("5")){
                                    gpsConfig.settings.linkType=ExtendType.DUAL;
                                }else if(tagVal.equals("6")){
                                    gpsConfig.settings.linkType=ExtendType.L_Band;
                                }else if(tagVal.equals("7")){
                                    gpsConfig.settings.linkType=ExtendType.LONGLINK;
                                }
                            }else if (tagName.equals("UseFixedLife")) {
                                if(tagVal.equals("0")){
                                    gpsConfig.settings.fixedLife=false;
                                }else{
                                    gpsConfig.settings.fixedLife=true;
                                }
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.External")) {
                            if (tagName.equals("Port")) {
                                gpsConfig.settings.external.port = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("Baud")) {
                                gpsConfig.settings.external.baud = GeoMath.parseInt(tagVal);
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.LongLink")) {
                            if (tagName.equals("BlueAddress")) {
                                gpsConfig.settings.blueAddress = tagVal;
                            }else if (tagName.equals("BlueToothPin")) {
                                gpsConfig.settings.blueToothPin = tagVal;
                            }
                        }else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.Network")) {
                            if (tagName.equals("ConnectionMode")) {
                                // Codes start at 1, with no mapping for 0; an unknown code leaves
                                // connectionMode at its current value.
                                if(tagVal.equals("1")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.GSM;
                                }else if(tagVal.equals("2")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.PPP;
                                }else if(tagVal.equals("3")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.Ntrip;
                                }else if(tagVal.equals("4")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.Custom;
                                }else if(tagVal.equals("5")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.ZHD;
                                }else if(tagVal.equals("6")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.Huace;
                                }else if(tagVal.equals("7")){
                                    gpsConfig.settings.network.connectionMode=NetworkType.TCPServer;
                                }
                            }else if (tagName.equals("APN_Name")) {
                                gpsConfig.settings.network.apn.apnName = tagVal;
                            }else if (tagName.equals("APN_User")) {
                                gpsConfig.settings.network.apn.apnUser = tagVal;
                            }else if (tagName.equals("APN_Password")) {
                                gpsConfig.settings.network.apn.apnPassword = tagVal;
                            }else if (tagName.equals("Ntrip_Host_IP")) {
                                gpsConfig.settings.network.ntrip.host.ip = tagVal;
                            }else if (tagName.equals("Ntrip_Host_Port")) {
                                gpsConfig.settings.network.ntrip.host.port = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("Ntrip_MountPoint")) {
                                gpsConfig.settings.network.ntrip.mountPoint = tagVal;
                            }else if (tagName.equals("Ntrip_User")) {
                                gpsConfig.settings.network.ntrip.account.user = tagVal;
                            }else if (tagName.equals("Ntrip_Password")) {
                                gpsConfig.settings.network.ntrip.account.password = tagVal;
                            }else if (tagName.equals("GSM_BaseNumber")) {
                                gpsConfig.settings.network.gsm.baseNumber = tagVal;
                            }else if (tagName.equals("UploadGGAInterval")) {
                                gpsConfig.settings.network.uploadGgaInterval = GeoMath.parseInt(tagVal);
                            }else if (tagName.equals("AutoConnect")) {
                                // These two are stored as "true" or "false" and not 0/1.
                                // Boolean.parseBoolean returns true only for "true" in any letter
                                // case, so "1" would read as false.
                                gpsConfig.settings.network.autoConnect = Boolean.parseBoolean(tagVal);
                            }else if (tagName.equals("NetworkRelay")) {
                                gpsConfig.settings.network.networkRelay = Boolean.parseBoolean(tagVal);
                            } else if (tagName.equals("UseBaseChange")) {
                                // This value is not kept in this class. Loading passes it straight
                                // to the DeviceConnectManager singleton, so reading a config file
                                // changes that manager's rover state as a side effect.
                                boolean changeToRover = Boolean.parseBoolean(tagVal);
                                DeviceConnectManager.getInstance().setRoverEnabled(changeToRover);
                            }
                        } else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.UHF")) {
                            if (tagName.equals("ChannelNumber")) {
                                gpsConfig.settings.uhf.channelNumber = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("PowerMode")) {
                                // Power is stored as text labels, and the Hemisphere levels as
                                // their numbers. An unknown label leaves powerMode as it was.
                                if (tagVal.equals("LOW")) {
                                    gpsConfig.settings.uhf.powerMode = ReceiverModel.Low;
                                } else if (tagVal.equals("HIGH")) {
                                    gpsConfig.settings.uhf.powerMode = ReceiverModel.High;
                                } else if (tagVal.equals("100")) {
                                    gpsConfig.settings.uhf.powerMode = ReceiverModel.Hemisphere_100;
                                } else if (tagVal.equals("200")) {
                                    gpsConfig.settings.uhf.powerMode = ReceiverModel.Hemisphere_200;
                                } else if (tagVal.equals("500")) {
                                    gpsConfig.settings.uhf.powerMode = ReceiverModel.Hemisphere_500;
                                } else if (tagVal.equals("1000")) {
                                    gpsConfig.settings.uhf.powerMode = ReceiverModel.Hemisphere_1000;
                                }
                            } else if (tagName.equals("Name")) {
                                gpsConfig.settings.uhf.name = tagVal;
                            } else if (tagName.equals("Protocol")) {
                                gpsConfig.settings.uhf.protocol = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("Spacing")) {
                                gpsConfig.settings.uhf.spacing = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_0")) {
                                // Eight fixed slots, 0 to 7. frequencies must hold at least eight
                                // entries. Otherwise the index error is caught by the generic
                                // catch below, which ends parsing at that point.
                                gpsConfig.settings.uhf.frequencies[0] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_1")) {
                                gpsConfig.settings.uhf.frequencies[1] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_2")) {
                                gpsConfig.settings.uhf.frequencies[2] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_3")) {
                                gpsConfig.settings.uhf.frequencies[3] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_4")) {
                                gpsConfig.settings.uhf.frequencies[4] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_5")) {
                                gpsConfig.settings.uhf.frequencies[5] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_6")) {
                                gpsConfig.settings.uhf.frequencies[6] = GeoMath.parseDouble(tagVal);
                            } else if (tagName.equals("FrequencyofChannel_7")) {
                                gpsConfig.settings.uhf.frequencies[7] = GeoMath.parseDouble(tagVal);
                            }
                        } else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.ExtendSource")) {
                            if (tagName.equals("Type")) {
                                // Codes 0 to 4 follow DataLink in the same order saveToFile writes
                                // them; other values leave the type unchanged.
                                if (tagVal.equals("0")) {
                                    gpsConfig.settings.extendSource.type = DataLink.None;
                                } else if (tagVal.equals("1")) {
                                    gpsConfig.settings.extendSource.type = DataLink.Ntrip;
                                } else if (tagVal.equals("2")) {
                                    gpsConfig.settings.extendSource.type = DataLink.UDP;
                                } else if (tagVal.equals("3")) {
                                    gpsConfig.settings.extendSource.type = DataLink.SerialPort;
                                } else if (tagVal.equals("4")) {
                                    gpsConfig.settings.extendSource.type = DataLink.CORS;
                                }
                            } else if (tagName.equals("CommunicatePar_Type")) {
                                // "0" selects the serial port; every other value, including an
                                // empty one, selects Bluetooth.
                                if (tagVal.equals("0")) {
                                    gpsConfig.settings.extendSource.communicate.type = ConnectionType.SerialPort;
                                } else {
                                    gpsConfig.settings.extendSource.communicate.type = ConnectionType.Bluetooth;
                                }
                            } else if (tagName.equals("CommunicatePar_SerialPort_Port")) {
                                gpsConfig.settings.extendSource.communicate.serialPort.port = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("CommunicatePar_SerialPort_Baud")) {
                                gpsConfig.settings.extendSource.communicate.serialPort.baud = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("CommunicatePar_Bluetooth_Name")) {
                                gpsConfig.settings.extendSource.communicate.bluetooth.name = tagVal;
                            } else if (tagName.equals("CommunicatePar_Bluetooth_Port")) {
                                gpsConfig.settings.extendSource.communicate.bluetooth.port = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("NtripPar_TCPPar_IP")) {
                                gpsConfig.settings.extendSource.ntrip.tcp.ip = tagVal;
                            } else if (tagName.equals("NtripPar_TCPPar_Port")) {
                                gpsConfig.settings.extendSource.ntrip.tcp.port = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("NtripPar_AccountPar_User")) {
                                gpsConfig.settings.extendSource.ntrip.account.user = tagVal;
                            } else if (tagName.equals("NtripPar_AccountPar_Password")) {
                                gpsConfig.settings.extendSource.ntrip.account.password = tagVal;
                            } else if (tagName.equals("NtripPar_MountPoint")) {
                                gpsConfig.settings.extendSource.ntrip.mountPoint = tagVal;
                            } else if (tagName.equals("UDPPar_IP")) {
                                gpsConfig.settings.extendSource.udp.ip = tagVal;
                            } else if (tagName.equals("UDPPar_RemotePort")) {
                                gpsConfig.settings.extendSource.udp.remotePort = GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("UDPPar_LocalPort")) {
                                gpsConfig.settings.extendSource.udp.localPort = GeoMath.parseInt(tagVal);
                            }
                        } else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.Bluetooth")) {
                            if (tagName.equals("Ntrip_AutoConnect")) {
                                // This section fills the manager's own ntripConfig, not gpsConfig.
                                // Auto-connect is true only for exactly "1", unlike the 0/1 flags
                                // elsewhere, where anything but "0" counts as true.
                                ntripConfig.setAutoConnect(tagVal.equals("1"));
                            } else if(tagName.equals("Ntrip_Mode")){
                                // The stored number is turned back into a mode by
                                // CorsConnectMode.fromValue, the counterpart of getValue() used
                                // when saving.
                                ntripConfig.setConnectMode(CorsConnectMode.fromValue(GeoMath.parseInt(tagVal)));
                            } else if(tagName.equals("Ntrip_IP")){
                                ntripConfig.setIp(tagVal);
                            }else if(tagName.equals("Ntrip_Port")){
                                ntripConfig.setPort(GeoMath.parseInt(tagVal));
                            }else if(tagName.equals("Ntrip_MountPoint")){
                                ntripConfig.setMountPoint(tagVal);
                            }else if(tagName.equals("Ntrip_User")){
                                ntripConfig.setUserName(tagVal);
                            }else if(tagName.equals("Ntrip_Password")){
                                ntripConfig.setPassword(tagVal);
                            }
                        }  else if (nextTextPath.equals("HEAD.GPSConfig.DataLink.SBAS")) {
                            if (tagName.equals("SBAS_AutoTracking")) {
                                // SBAS satellite settings go into gpsConfig.portDefaults; the two
                                // PRNs are kept as raw text and not parsed as numbers.
                                if (tagVal.equals("0")) {
                                    gpsConfig.portDefaults.autoTracking = false;
                                } else {
                                    gpsConfig.portDefaults.autoTracking = true;
                                }
                            } else if (tagName.equals("SBAS_Sat1Prn")) {
                                gpsConfig.portDefaults.sat1Prn = tagVal;
                            } else if (tagName.equals("SBAS_Sat2Prn")) {
                                gpsConfig.portDefaults.sat2Prn = tagVal;
                            }
                        } else if (nextTextPath.equals("HEAD.GPSConfig.NMEA")) {
                            if (tagName.equals("GGA")) {
                                // Each NMEA sentence keeps an integer setting, parsed with
                                // GeoMath.parseInt and written back with String.valueOf.
                                gpsConfig.dataConfig.gga= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("ZDA")) {
                                gpsConfig.dataConfig.zda= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("GSA")) {
                                gpsConfig.dataConfig.gsa= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("GSV")) {
                                gpsConfig.dataConfig.gsv= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("GST")) {
                                gpsConfig.dataConfig.gst= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("VTG")) {
                                gpsConfig.dataConfig.vtg= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("RMC")) {
                                gpsConfig.dataConfig.rmc= GeoMath.parseInt(tagVal);
                            } else if (tagName.equals("GLL")) {
                                gpsConfig.dataConfig.gll= GeoMath.parseInt(tagVal);
                            }
                        }
                        break;
                    // Text events include the whitespace between tags. A lone newline is cleared
                    // so it does not count as a value, while other whitespace runs are kept as
                    // they are.
                    case  XmlPullParser.TEXT:
                        tagVal = parser.getText();
                        if(tagVal.equals("\n"))
                        {
                            tagVal = "";
                        }
                        break;
                }
                // Advancing at the bottom makes the first pass handle the event that getEventType
                // reported before any next() call.
                parseEvent = parser.next();
            }
            // Closed here on success and again in finally. Closing a FileInputStream a second time
            // does nothing, so the finally block mainly covers the exception paths.
            fs.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // fs is still null when the file was missing or the stream could not be opened, so
            // there is nothing to close then.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path except the missing-file return, so true does not mean every
        // element was read.
        return true;
    }

    /**
     * Rebuilds the file from scratch: delete, recreate, then write every section in the fixed
     * order that loadFromFile's paths expect. If an IOException occurs after the delete, the old
     * file is already gone and the method returns false.
     */
    public boolean saveToFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            // Creates the config directory if needed so the FileWriter below can open the file.
            // The path must have a parent directory, since getParentFile is used without a null
            // check.
            file.getParentFile().mkdirs();
            file.createNewFile();

            // XmlWriter wraps the same serializer that setOutput points at the FileWriter below,
            // so all of its calls end up in this file.
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(serializer);
            FileWriter writer = new FileWriter(file);
            try {
            // The try/finally closes the writer even if serializing throws, before the outer catch
            // turns an IOException into false.
            serializer.setOutput(writer);

            xmlWriter.writeStartDocument("UTF-8");
            // HEAD and GPSConfig stay open until the end of the method; every section below nests
            // inside them, which gives the "HEAD.GPSConfig.<section>" paths the reader matches.
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("GPSConfig");

            xmlWriter.writeTextTag("Ver", version);

            xmlWriter.startTag("Antenna_Base");
            // Type and MeasureMode both carry the same mode number. Only Type is read back,
            // through TiltMode.fromValue.
            xmlWriter.writeTextTag("Type", String.valueOf(antenna.getMode().getValue()));
            xmlWriter.writeTextTag("MeasureHeight", String.valueOf(antenna.getHeight()));
            xmlWriter.writeTextTag("MeasureMode", String.valueOf(antenna.getMode().getValue()));
            // Written for reference only; loadFromFile has no branch for AntennaHeight under
            // Antenna_Base.
            xmlWriter.writeTextTag("AntennaHeight", String.valueOf(antenna.currentHeight()));
            xmlWriter.endTag("Antenna_Base");

            // Written outside any section, directly under GPSConfig. If workMode matches none of
            // the three values, no WorkingMode element is written and a later load keeps the
            // current mode.
            if (gpsConfig.workMode == WorkMode.Static) {
                xmlWriter.writeTextTag("WorkingMode", "0");
            }else if(gpsConfig.workMode==WorkMode.Base) {
                xmlWriter.writeTextTag("WorkingMode", "1");
            }else if(gpsConfig.workMode==WorkMode.Rover){
                xmlWriter.writeTextTag("WorkingMode", "2");
            }

            // 静态
            xmlWriter.startTag("Static");
            xmlWriter.writeTextTag("Antenna_AntennaHeight", String.valueOf(gpsConfig.roverConfig.antenna.getAntennaHeight()));
            xmlWriter.writeTextTag("Antenna_MeasureHeight", String.valueOf(gpsConfig.roverConfig.antenna.getMeasureHeight()));
            xmlWriter.writeTextTag("Antenna_MeasureMode", String.valueOf(gpsConfig.roverConfig.antenna.getMeasureMode()));
            // Written as plain Type. Inside Static the reader only matches Antenna_Type, so this
            // value is not restored.
            xmlWriter.writeTextTag("Type", String.valueOf(gpsConfig.roverConfig.antenna.getMeasureMode()));
            xmlWriter.writeTextTag("CutAngle", String.valueOf(gpsConfig.roverConfig.cutAngle));
            xmlWriter.writeTextTag("PDOPThreshold", String.valueOf(gpsConfig.roverConfig.pdopThreshold));
            xmlWriter.writeTextTag("PointName", gpsConfig.roverConfig.pointName);
            xmlWriter.writeTextTag("SampleRate", String.valueOf(gpsConfig.roverConfig.sampleRate));
            if(gpsConfig.roverConfig.autoRecord) {
                xmlWriter.writeTextTag("AutoRecord","1");
            }else {
                xmlWriter.writeTextTag("AutoRecord","0");
            }
            xmlWriter.writeTextTag("Status", String.valueOf(gpsConfig.roverConfig.status));
            xmlWriter.writeTextTag("Model", String.valueOf(gpsConfig.roverConfig.model));
            xmlWriter.endTag("Static");

            // 相关选项
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("ElevationMask", String.valueOf(gpsConfig.outputConfig.elevationMask));
            // Same 0 to 9 numbering that loadFromFile decodes. Every other format is written as
            // 10, which reads back as NONE.
            if(gpsConfig.outputConfig.format==CorrectionFormat.RTCM3) {
                xmlWriter.writeTextTag("DifferentialType", "0");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.CMR) {
                xmlWriter.writeTextTag("DifferentialType", "1");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.RTCM_RTK) {
                xmlWriter.writeTextTag("DifferentialType", "2");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.RTCM_RTD) {
                xmlWriter.writeTextTag("DifferentialType", "3");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.RTCA) {
                xmlWriter.writeTextTag("DifferentialType", "4");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.NOVATELX) {
                xmlWriter.writeTextTag("DifferentialType", "5");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.RTCM32) {
                xmlWriter.writeTextTag("DifferentialType", "6");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.SBAS) {
                xmlWriter.writeTextTag("DifferentialType", "7");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.ROX) {
                xmlWriter.writeTextTag("DifferentialType", "8");
            }else if(gpsConfig.outputConfig.format==CorrectionFormat.CMRPlus) {
                xmlWriter.writeTextTag("DifferentialType", "9");
            }else  {
                xmlWriter.writeTextTag("DifferentialType", "10");
            }
            if(gpsConfig.outputConfig.recordRaw) {
                xmlWriter.writeTextTag("RecordRaw","1");
            }else {
                xmlWriter.writeTextTag( "RecordRaw","0");
            }
            xmlWriter.writeTextTag("RtkQualityLevel", gpsConfig.outputConfig.rtkQualityLevel);
            xmlWriter.writeTextTag("Status", gpsConfig.outputConfig.status);
            xmlWriter.endTag("Option");

            // 卫星系统
            xmlWriter.startTag("SatelliteSystem");
            // Boolean flags are written as "1" or "0", the form the reader's not-"0" test expects.
            if(gpsConfig.ntripConfig.gps) {
                xmlWriter.writeTextTag("UseGPS", "1");
            }else {
                xmlWriter.writeTextTag("UseGPS", "0");
            }
            if(gpsConfig.ntripConfig.glonass) {
                xmlWriter.writeTextTag("UseGlonass", "1");
            }else {
                xmlWriter.writeTextTag("UseGlonass", "0");
            }
            if(gpsConfig.ntripConfig.sbas) {
                xmlWriter.writeTextTag("UseSBAS", "1");
            }else {
                xmlWriter.writeTextTag("UseSBAS", "0");
            }
            if(gpsConfig.ntripConfig.beidou) {
                xmlWriter.writeTextTag("UseBeiDou", "1");
            }else {
                xmlWriter.writeTextTag("UseBeiDou", "0");
            }
            if(gpsConfig.ntripConfig.galileo) {
                xmlWriter.writeTextTag("UseGalileo", "1");
            }else {
                xmlWriter.writeTextTag("UseGalileo", "0");
            }
            if(gpsConfig.settings.lband) {
                xmlWriter.writeTextTag("UseLband", "1");
            }else {
                xmlWriter.writeTextTag("UseLband", "0");
            }
            if(gpsConfig.settings.fixedLife) {
                xmlWriter.writeTextTag("UseFixedLife", "1");
            }else {
                xmlWriter.writeTextTag("UseFixedLife", "0");
            }
            xmlWriter.endTag("SatelliteSystem");

            // 基站
            xmlWriter.startTag("Base");
            // Only Single is written as 0; any other startup type, including Repeat, is written as
            // 1 and reads back as Repeat.
            if(gpsConfig.baseConfig.startupType == BaseMode.Single) {
                xmlWriter.writeTextTag("StartupType", "0");
            }else {
                xmlWriter.writeTextTag("StartupType", "1");
            }
            xmlWriter.writeTextTag("PDOPThreshold", String.valueOf(gpsConfig.baseConfig.pdopThreshold));
            xmlWriter.writeTextTag("DelayStartup", String.valueOf(gpsConfig.baseConfig.delayStart));
            if(gpsConfig.baseConfig.autoBase) {
                xmlWriter.writeTextTag("AutoStartup", "1");
            }else {
                xmlWriter.writeTextTag("AutoStartup", "0");
            }
            xmlWriter.writeTextTag("BLHCor_Lon", String.valueOf(gpsConfig.baseConfig.blhCorrection.getDLongitude()));
            xmlWriter.writeTextTag("BLHCor_Lat", String.valueOf(gpsConfig.baseConfig.blhCorrection.getDLatitude()));
            xmlWriter.writeTextTag("BLHCor_Hgt", String.valueOf(gpsConfig.baseConfig.blhCorrection.getDAltitude()));
            xmlWriter.writeTextTag("BaseSiteID", gpsConfig.baseConfig.siteId);
            xmlWriter.endTag("Base");

            // 数据链
            xmlWriter.startTag("DataLink");
            // Same 0 to 7 codes the reader uses. A link type outside this list writes no Type
            // element at all, so a reload keeps the existing value.
            if (gpsConfig.settings.linkType == ExtendType.None) {
                xmlWriter.writeTextTag("Type", "0");
            }else if(gpsConfig.settings.linkType ==ExtendType.Network) {
                xmlWriter.writeTextTag("Type", "1");
            }else if(gpsConfig.settings.linkType ==ExtendType.UHF) {
                xmlWriter.writeTextTag("Type", "2");
            }else if(gpsConfig.settings.linkType ==ExtendType.ExtendSerialPort) {
                xmlWriter.writeTextTag("Type", "3");
            }else if(gpsConfig.settings.linkType ==ExtendType.ExtendSource) {
                xmlWriter.writeTextTag("Type", "4");
            }else if(gpsConfig.settings.linkType ==ExtendType.DUAL) {
                xmlWriter.writeTextTag("Type", "5");
            }else if(gpsConfig.settings.linkType ==ExtendType.L_Band) {
                xmlWriter.writeTextTag("Type", "6");
            }else if(gpsConfig.settings.linkType ==ExtendType.LONGLINK) {
                xmlWriter.writeTextTag("Type", "7");
            }
            // Same field as UseFixedLife in SatelliteSystem. Writing it in both places keeps the
            // two copies equal in files this method produces.
            if(gpsConfig.settings.fixedLife) {
                xmlWriter.writeTextTag("UseFixedLife","1");
            }else {
                xmlWriter.writeTextTag("UseFixedLife", "0");
            }

            // 外置串口
            xmlWriter.startTag("External");
            xmlWriter.writeTextTag("Port", String.valueOf(gpsConfig.settings.external.port));
            xmlWriter.writeTextTag("Baud", String.valueOf(gpsConfig.settings.external.baud));
            xmlWriter.endTag("External");

            // 远距离数传
            xmlWriter.startTag("LongLink");
            // LongLink holds the Bluetooth address and PIN; setBlueToothCredentials and the two
            // getters at the end of the class read and write these same fields.
            xmlWriter.writeTextTag("BlueAddress", gpsConfig.settings.blueAddress);
            xmlWriter.writeTextTag("BlueToothPin", gpsConfig.settings.blueToothPin);
            xmlWriter.endTag("LongLink");

            // Network, UHF, ExtendSource, Bluetooth and SBAS are all opened before DataLink is
            // closed, so their paths read "HEAD.GPSConfig.DataLink.<name>", as the reader expects.
            xmlWriter.startTag("Network");
            // Codes 1 to 7, with no code for any other value; in that case the element is left
            // out.
            if (gpsConfig.settings.network.connectionMode == NetworkType.GSM) {
                xmlWriter.writeTextTag("ConnectionMode", "1");
            }else if(gpsConfig.settings.network.connectionMode ==NetworkType.PPP) {
                xmlWriter.writeTextTag("ConnectionMode", "2");
            }else if(gpsConfig.settings.network.connectionMode ==NetworkType.Ntrip) {
                xmlWriter.writeTextTag("ConnectionMode", "3");
            }else if(gpsConfig.settings.network.connectionMode ==NetworkType.Custom) {
                xmlWriter.writeTextTag("ConnectionMode", "4");
            }else if(gpsConfig.settings.network.connectionMode ==NetworkType.ZHD) {
                xmlWriter.writeTextTag("ConnectionMode", "5");
            }else if(gpsConfig.settings.network.connectionMode ==NetworkType.Huace) {
                xmlWriter.writeTextTag("ConnectionMode", "6");
            }else if(gpsConfig.settings.network.connectionMode ==NetworkType.TCPServer) {
                xmlWriter.writeTextTag("ConnectionMode", "7");
            }
            xmlWriter.writeTextTag("APN_Name", gpsConfig.settings.network.apn.apnName);
            xmlWriter.writeTextTag("APN_User", gpsConfig.settings.network.apn.apnUser);
            xmlWriter.writeTextTag("APN_Password", gpsConfig.settings.network.apn.apnPassword);
            xmlWriter.writeTextTag("Ntrip_Host_IP", gpsConfig.settings.network.ntrip.host.ip);
            xmlWriter.writeTextTag("Ntrip_Host_Port", String.valueOf(gpsConfig.settings.network.ntrip.host.port));
            xmlWriter.writeTextTag("Ntrip_MountPoint", gpsConfig.settings.network.ntrip.mountPoint);
            xmlWriter.writeTextTag("Ntrip_User", gpsConfig.settings.network.ntrip.account.user);
            xmlWriter.writeTextTag("Ntrip_Password", gpsConfig.settings.network.ntrip.account.password);
            xmlWriter.writeTextTag("GSM_BaseNumber", gpsConfig.settings.network.gsm.baseNumber);
            xmlWriter.writeTextTag("UploadGGAInterval", String.valueOf(gpsConfig.settings.network.uploadGgaInterval));
            // Written with String.valueOf, giving "true" or "false", which Boolean.parseBoolean
            // reads back exactly.
            xmlWriter.writeTextTag("AutoConnect", String.valueOf(gpsConfig.settings.network.autoConnect));
            xmlWriter.writeTextTag("NetworkRelay", String.valueOf(gpsConfig.settings.network.networkRelay));

            // Taken from DeviceConnectManager at save time, so the saved value follows that
            // manager's state, not anything held in this class.
            xmlWriter.writeTextTag("UseBaseChange", String.valueOf(DeviceConnectManager.getInstance().isRoverEnabled()));
            xmlWriter.endTag("Network");

            // UHF
            xmlWriter.startTag("UHF");
            xmlWriter.writeTextTag("ChannelNumber", String.valueOf(gpsConfig.settings.uhf.channelNumber));
            // Text labels for the two basic power levels and numbers for the Hemisphere levels.
            // Any other power mode writes no PowerMode element.
            if (gpsConfig.settings.uhf.powerMode == ReceiverModel.Low) {
                xmlWriter.writeTextTag("PowerMode", "LOW");
            }else if(gpsConfig.settings.uhf.powerMode == ReceiverModel.High) {
                xmlWriter.writeTextTag("PowerMode", "HIGH");
            }else if(gpsConfig.settings.uhf.powerMode == ReceiverModel.Hemisphere_100)
                xmlWriter.writeTextTag("PowerMode","100");
            else if(gpsConfig.settings.uhf.powerMode == ReceiverModel.Hemisphere_200)
                xmlWriter.writeTextTag("PowerMode","200");
            else if(gpsConfig.settings.uhf.powerMode == ReceiverModel.Hemisphere_500)
                xmlWriter.writeTextTag("PowerMode","500");
            else if(gpsConfig.settings.uhf.powerMode == ReceiverModel.Hemisphere_1000)
                xmlWriter.writeTextTag("PowerMode","1000");
            xmlWriter.writeTextTag("Name", gpsConfig.settings.uhf.name);
            xmlWriter.writeTextTag("Protocol", String.valueOf(gpsConfig.settings.uhf.protocol));
            xmlWriter.writeTextTag("Spacing", String.valueOf(gpsConfig.settings.uhf.spacing));
            // Reads slots 0 to 7 directly. An array shorter than eight makes this throw an index
            // exception, which is not an IOException and so passes out of the method.
            xmlWriter.writeTextTag("FrequencyofChannel_0", String.valueOf(gpsConfig.settings.uhf.frequencies[0]));
            xmlWriter.writeTextTag("FrequencyofChannel_1", String.valueOf(gpsConfig.settings.uhf.frequencies[1]));
            xmlWriter.writeTextTag("FrequencyofChannel_2", String.valueOf(gpsConfig.settings.uhf.frequencies[2]));
            xmlWriter.writeTextTag("FrequencyofChannel_3", String.valueOf(gpsConfig.settings.uhf.frequencies[3]));
            xmlWriter.writeTextTag("FrequencyofChannel_4", String.valueOf(gpsConfig.settings.uhf.frequencies[4]));
            xmlWriter.writeTextTag("FrequencyofChannel_5", String.valueOf(gpsConfig.settings.uhf.frequencies[5]));
            xmlWriter.writeTextTag("FrequencyofChannel_6", String.valueOf(gpsConfig.settings.uhf.frequencies[6]));
            xmlWriter.writeTextTag("FrequencyofChannel_7", String.valueOf(gpsConfig.settings.uhf.frequencies[7]));
            xmlWriter.endTag("UHF");

            // ExtendSource
            xmlWriter.startTag("ExtendSource");
            // Codes 0 to 4 as the reader decodes them; no element is written for any other type.
            if (gpsConfig.settings.extendSource.type == DataLink.None) {
                xmlWriter.writeTextTag("Type", "0");
            }else if(gpsConfig.settings.extendSource.type == DataLink.Ntrip) {
                xmlWriter.writeTextTag("Type", "1");
            }else if(gpsConfig.settings.extendSource.type == DataLink.UDP) {
                xmlWriter.writeTextTag("Type", "2");
            }else if(gpsConfig.settings.extendSource.type == DataLink.SerialPort) {
                xmlWriter.writeTextTag("Type", "3");
            }else if(gpsConfig.settings.extendSource.type == DataLink.CORS){
                xmlWriter.writeTextTag("Type", "4");
            }
            // Serial port is 0 and every other connection type is 1, which the reader maps back to
            // Bluetooth.
            if (gpsConfig.settings.extendSource.communicate.type == ConnectionType.SerialPort) {
                xmlWriter.writeTextTag("CommunicatePar_Type", "0");
            }else {
                xmlWriter.writeTextTag("CommunicatePar_Type", "1");
            }
            xmlWriter.writeTextTag("CommunicatePar_SerialPort_Port", String.valueOf(gpsConfig.settings.extendSource.communicate.serialPort.port));
            xmlWriter.writeTextTag("CommunicatePar_SerialPort_Baud", String.valueOf(gpsConfig.settings.extendSource.communicate.serialPort.baud));
            xmlWriter.writeTextTag("CommunicatePar_Bluetooth_Name", gpsConfig.settings.extendSource.communicate.bluetooth.name);
            xmlWriter.writeTextTag("CommunicatePar_Bluetooth_Port", String.valueOf(gpsConfig.settings.extendSource.communicate.bluetooth.port));
            xmlWriter.writeTextTag("NtripPar_TCPPar_IP", gpsConfig.settings.extendSource.ntrip.tcp.ip);
            xmlWriter.writeTextTag("NtripPar_TCPPar_Port", String.valueOf(gpsConfig.settings.extendSource.ntrip.tcp.port));
            xmlWriter.writeTextTag("NtripPar_AccountPar_User", gpsConfig.settings.extendSource.ntrip.account.user);
            xmlWriter.writeTextTag("NtripPar_AccountPar_Password", gpsConfig.settings.extendSource.ntrip.account.password);
            xmlWriter.writeTextTag("NtripPar_MountPoint", gpsConfig.settings.extendSource.ntrip.mountPoint);
            xmlWriter.writeTextTag("NtripPar_TCPPar_IP", gpsConfig.settings.extendSource.ntrip.tcp.ip);
            xmlWriter.writeTextTag("NtripPar_TCPPar_Port", String.valueOf(gpsConfig.settings.extendSource.ntrip.tcp.port));
            xmlWriter.writeTextTag("NtripPar_AccountPar_User", gpsConfig.settings.extendSource.ntrip.account.user);
            xmlWriter.writeTextTag("NtripPar_AccountPar_Password", gpsConfig.settings.extendSource.ntrip.account.password);
            xmlWriter.writeTextTag("NtripPar_MountPoint", gpsConfig.settings.extendSource.ntrip.mountPoint);
            xmlWriter.writeTextTag("UDPPar_IP", gpsConfig.settings.extendSource.udp.ip);
            xmlWriter.writeTextTag("UDPPar_RemotePort", String.valueOf(gpsConfig.settings.extendSource.udp.remotePort));
            xmlWriter.writeTextTag("UDPPar_LocalPort", String.valueOf(gpsConfig.settings.extendSource.udp.localPort));
            xmlWriter.endTag("ExtendSource");

            xmlWriter.startTag("Bluetooth");
            // Written as "1" or "0". The reader treats only "1" as true, so the two sides agree.
            xmlWriter.writeTextTag("Ntrip_AutoConnect", ntripConfig.isAutoConnect() ? "1" : "0");
            // getConnectMode() must not be null here; its getValue() number is what
            // CorsConnectMode.fromValue turns back into a mode on load.
            xmlWriter.writeTextTag("Ntrip_Mode", "" + ntripConfig.getConnectMode().getValue());
            xmlWriter.writeTextTag("Ntrip_IP", ntripConfig.getIp());
            xmlWriter.writeTextTag("Ntrip_Port", String.valueOf(ntripConfig.getPort()));
            xmlWriter.writeTextTag("Ntrip_MountPoint", ntripConfig.getMountPoint());
            xmlWriter.writeTextTag("Ntrip_User", ntripConfig.getUserName());
            xmlWriter.writeTextTag("Ntrip_Password", ntripConfig.getPassword());
            xmlWriter.endTag("Bluetooth");

            // SBAS
            xmlWriter.startTag("SBAS");
            // SBAS is still nested inside DataLink, which is closed only after this section.
            if(gpsConfig.portDefaults.autoTracking) {
                xmlWriter.writeTextTag("SBAS_AutoTracking","1");
            }else {
                xmlWriter.writeTextTag("SBAS_AutoTracking", "0");
            }
            xmlWriter.writeTextTag("SBAS_Sat1Prn", gpsConfig.portDefaults.sat1Prn);
            xmlWriter.writeTextTag("SBAS_Sat2Prn", gpsConfig.portDefaults.sat2Prn);
            xmlWriter.endTag("SBAS");
            // Closes DataLink after all of its subsections, so NMEA below sits directly under
            // GPSConfig, as the reader's "HEAD.GPSConfig.NMEA" path expects.
            xmlWriter.endTag("DataLink");

            // NMEA
            xmlWriter.startTag("NMEA");
            // One integer per NMEA sentence, in the same tag names the reader matches.
            xmlWriter.writeTextTag("GGA", String.valueOf(gpsConfig.dataConfig.gga));
            xmlWriter.writeTextTag("ZDA", String.valueOf(gpsConfig.dataConfig.zda));
            xmlWriter.writeTextTag("GSA", String.valueOf(gpsConfig.dataConfig.gsa));
            xmlWriter.writeTextTag("GSV", String.valueOf(gpsConfig.dataConfig.gsv));
            xmlWriter.writeTextTag("GST", String.valueOf(gpsConfig.dataConfig.gst));
            xmlWriter.writeTextTag("VTG", String.valueOf(gpsConfig.dataConfig.vtg));
            xmlWriter.writeTextTag("RMC", String.valueOf(gpsConfig.dataConfig.rmc));
            xmlWriter.writeTextTag("GLL", String.valueOf(gpsConfig.dataConfig.gll));
            xmlWriter.endTag("NMEA");

            // Closing tags mirror the two opened at the top, in reverse order.
            xmlWriter.endTag("GPSConfig");
            xmlWriter.endTag("HEAD");
            // Ends the document and flushes the serializer's buffer into the FileWriter before the
            // finally block closes it.
            serializer.endDocument();
            serializer.flush();
            } finally {
                // Runs whether or not serializing succeeded, so the file handle is released before
                // any IOException reaches the outer catch.
                writer.close();
            }

            // Called only after the writer is closed, with the path of the file just written.
            StringResources.scanFile(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // Reports failure for the delete, create, open, write or close steps alike; the file
            // on disk may be missing or partly written at this point.
            return false;
        }
        return true;
    }

    /**
     * Changes memory only; the new address and PIN reach the LongLink section of the file on the
     * next save.
     */
    public void setBlueToothCredentials(String blueAddress, String blueToothPin) {
        gpsConfig.settings.blueAddress = blueAddress;
        gpsConfig.settings.blueToothPin = blueToothPin;
    }

    /**
     * Returns the live value from gpsConfig.settings, so it reflects the last load or
     * setBlueToothCredentials call, whichever came later.
     */
    public String getBlueAddress() {
        return gpsConfig.settings.blueAddress;
    }

    public String getBlueToothPin() {
        return gpsConfig.settings.blueToothPin;
    }
}
