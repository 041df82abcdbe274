/*
 * Builds ordered queues of commands for a receiver that speaks a caret-prefixed binary protocol:
 * start-up queries, base and rover setup, radio, network, serial port, licence and power
 * sequences. Each Command carries a hex-text frame from buildFrame, a three-byte frame from
 * buildSimpleFrame or a hand-built array in extraBytes, and a retry count with a timeout. All
 * builders write into the inherited pending list and return that same list, so composite builders
 * such as buildFullConfigCommands and buildNtripConfigCommands clear it once and then call
 * sub-builders that only append. The mode field, set through onIndexSelected, picks how base
 * coordinates are encoded, and modeCode folds the station role and link type into one flag value.
 */
package com.pellatec.device.command;

import com.pellatec.base.ByteUtils;
import com.pellatec.base.GeoMath;
import com.pellatec.device.DeviceType;
import com.pellatec.device.config.AuthConfig;
import com.pellatec.device.config.BaseConfig;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.OutputConfig;
import com.pellatec.device.config.PortConfig;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;

import java.util.ArrayList;
import java.util.Locale;

public class FoifSettingsCommands extends DeviceProtocol {
    /**
     * Coordinate encoding selector read only by buildFullConfigCommands: 0 sends the coordinates
     * as per-character codes of formatted text, 1 sends three 8-byte doubles in radians, and any
     * other value leaves the coordinate text empty with a length of 0.
     */
    protected int mode = 0;

    @Override
    public void selectByDeviceType(DeviceType type) {
        super.selectByDeviceType(type);
    }

    /**
     * Stores the selected index directly as the coordinate encoding, with no range check, so the
     * caller's index order must match the 0 and 1 cases used in buildFullConfigCommands.
     */
    @Override
    public void onIndexSelected(int i) {
        mode = i;
    }

    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_FOIF;
    }

    /**
     * Returns null rather than a list, so callers get no commands from this protocol for a mount
     * point query and must handle null.
     */
    @Override
    public ArrayList<Command> buildMountPointQuery(boolean clear, String s) {
        return null;
    }

    @Override
    public ArrayList<Command> buildStopCommands(boolean clear, boolean wifi) {
        return null;
    }

    /**
     * Queues eight read-only queries with 3 retries and a timeout of 9 each; with clear false they
     * are appended behind whatever is already pending, and the returned list is the shared pending
     * list itself.
     */
    @Override
    public ArrayList<Command> buildStartCommands(boolean clear) {
        if (clear)
            pending.clear();

        // Each query pairs the request frame in text with a three-byte frame in extraBytes whose
        // length is recorded in extraLength, a pairing repeated by almost every command in this
        // class.
        Command p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("06");
        p.extraLength = 3;
        p.description = "读取主板信息";
        pending.add(p);

        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("02");
        p.extraLength = 3;
        p.description = "读取硬件版本";
        pending.add(p);

        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("03");
        p.extraLength = 3;
        p.description = "读取主机串号";
        pending.add(p);

        // This is the only start query built with mode 1; the other seven use mode 0.
        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("64");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = "读取主机注册时间";
        pending.add(p);

        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("70");
        p.extraLength = 3;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("01");
        p.extraLength = 3;
        p.description = "读取固件版本";
        pending.add(p);

        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("");
        p.extraLength = 3;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.description = "读取工作模式";
        pending.add(p);
        return pending;
    }

    @Override
    public ArrayList<Command> buildGnssConfigCommands(RoverConfig roverConfig, SatelliteConfig satelliteConfig) {
        return null;
    }

    /**
     * Clears the queue, then queues the sensor link commands, the base coordinate command and a
     * final base configuration command, in that order, so the link is set up before the
     * coordinates are sent.
     */
    @Override
    public ArrayList<Command> buildFullConfigCommands(BaseConfig base, OutputConfig output, Settings settings, SatelliteConfig satellites) {
        pending.clear();
        // Maps the output format to a numeric form code; for example RTCM3 and RTCM32 both give 1,
        // the CMR family gives 2, and any format not listed keeps the default of 1.
        int form = 1;
        switch (output.format) {
            case RTCM_RTK:
            case RTCM_RTD:
                form = 0;
                break;
            case RTCM3:
                form = 1;
                break;
            case CMR:
            case sCMRx:
            case ROX:
            case CMRPlus:
                form = 2;
                break;
            case RTCA:
                form = 3;
                break;
            case RTCM32:
                form = 1;
                break;
            case NOVATELX:
                form = 4;
                break;
        }
        // The true argument marks the base role, so with a UHF link this yields 0x01 | 0x10 =
        // 0x11.
        int radio = modeCode(true, settings);

        // The station id is converted through GeoMath.toInt before it is formatted into both the
        // coordinate and configuration payloads.
        int id = GeoMath.toInt(base.stationId);
        // Passing clear as false makes the sensor builder only append, so the queue just cleared
        // above is kept and the link commands come first.
        buildSensorCommands(settings, false, true);

        String sLat = "";
        String sLon = "";
        String sAlt = "";
        int llength = 0;
        // In text mode each coordinate is formatted to a string, the length field becomes the sum
        // of the three string lengths, and every character is written as its numeric code.
        if (mode == 0) {
            sLat = String.format(Locale.CHINESE, "", base.position.getDLatitude());
            sLon = String.format(Locale.CHINESE, "", base.position.getDLongitude());
            sAlt = String.format(Locale.CHINESE, "", base.position.getDAltitude());
            llength = sLat.length()+sLon.length()+sAlt.length();

            // The combined character codes are stored back into sLat so both branches leave the
            // full coordinate payload in that one variable.
            String text = "";
            for (int i = 0; i < sLat.length(); i++) {
                text += String.format(Locale.CHINESE, "", (int) sLat.charAt(i));
            }
            for (int i = 0; i < sLon.length(); i++) {
                text += String.format(Locale.CHINESE, "", (int) sLon.charAt(i));
            }
            for (int i = 0; i < sAlt.length(); i++) {
                text += String.format(Locale.CHINESE, "", (int) sAlt.charAt(i));
            }
            sLat = text;
        } else if (mode == 1) {
            //二进制字节型，每值8字节，弧度制
            String lat = "";
            String lon = "";
            String alt = "";
            // Latitude and longitude are converted from degrees to radians before encoding, for
            // example 90 degrees becomes pi/2; altitude is encoded as given.
            byte[] bLat = GeoMath.doubleToBytes(base.position.getDLatitude() * Math.PI / (double) 180);
            byte[] bLon = GeoMath.doubleToBytes(base.position.getDLongitude() * Math.PI / (double) 180);
            byte[] bAlt = GeoMath.doubleToBytes(base.position.getDAltitude());

            // Each double is read as exactly 8 bytes, so GeoMath.doubleToBytes must return at
            // least 8 bytes or this loop throws.
            for (int i = 0; i < 8; i++) {
                lat += String.format("", bLat[i]);
                lon += String.format("", bLon[i]);
                alt += String.format("", bAlt[i]);
            }
            // In binary mode the length field is fixed at 32 rather than computed from the
            // strings.
            llength = 32;
            sLat = String.format(Locale.CHINESE, "", "",lat,lon,alt);
        }

        // Payload order is form code, station id, coordinate length, then the coordinate data
        // built above.
        String text = String.format(Locale.CHINESE, "",form,id,llength,sLat);
        Command p = new Command();
        p.mode = 1;
        p.text = buildFrame("", text, 1);
        p.extraBytes = buildSimpleFrame("72");
        p.extraLength = 3;
        p.retries = 10;
        p.timeout = 30;
        p.description = "设置启动基站坐标";
        pending.add(p);

        // The antenna height is truncated to an int, so 1.85 becomes 1.
        text = String.format(Locale.CHINESE, "",radio,form,id,output.interval,(int)base.antennaHeight);
        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", text, 1);
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.retries = 10;
        p.timeout = 30;
        p.description = "";
        pending.add(p);
        return pending;
    }

    @Override
    public ArrayList<Command> buildResetCommands() {
        return null;
    }

    /**
     * Clears the queue and builds the rover sequence: a link-specific step for UHF or Network, a
     * mode reset, rover mode with the output interval, the link commands, a further rover command,
     * a network step for Network links, and a final work mode read.
     */
    @Override
    public ArrayList<Command> buildNtripConfigCommands(OutputConfig output, Settings settings, SatelliteConfig satellites) {
        pending.clear();
        // Only UHF and Network links get this first step; other link types go straight to the mode
        // reset.
        if (settings.linkType == ExtendType.UHF) {
            Command p = new Command();
            p.mode = 1;
            p.text = buildFrame("", "", 1);
            p.extraBytes = buildSimpleFrame("");
            p.extraLength = 3;
            p.retries = 5;
            p.timeout = 15;
            p.description = "断开内置电台";
            pending.add(p);
        } else if (settings.linkType == ExtendType.Network) {
            Command p = new Command();
            p.mode = 1;
            p.text = buildFrame("", "", 1);
            p.extraBytes = buildSimpleFrame("");
            p.extraLength = 3;
            p.retries = 10;
            p.timeout = 30;
            p.description = "";
            pending.add(p);
        }

        //断开当前模式
        Command p = new Command();
        // Queued for every link type before rover mode is set.
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "断开当前工作模式";
        pending.add(p);


        // The same output interval feeds both rover commands and the description of the second
        // one.
        int interval = output.interval;

        // modeCode with false sets the rover bit, so a Network link yields 0x02 | 0x20 = 0x22.
        String meas = String.format(Locale.CHINESE, "",modeCode(false, settings),1,interval,5);
        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", meas, 1);
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "设置移动站模式";
        pending.add(p);

        // Appends the link commands with clear false so the rover commands queued above are kept
        // in front of them.
        buildSensorCommands(settings, false, false);

        String text;
        int value = interval;
        meas = String.format(Locale.CHINESE, "",interval,5);
        p.mode = 1;
        p = new Command();
        p.text = buildFrame("", meas, 1);
        p.extraBytes = buildSimpleFrame("70");
        p.extraLength = 3;
        p.retries = 10;
        p.timeout = 30;
        p.description = String.format(Locale.CHINESE, "设置移动站,截止角 %d", value);
        pending.add(p);

        // This extra step is queued only for Network links, after the link commands have been
        // appended.
        if (settings.linkType == ExtendType.Network) {
            text = "";
            p = new Command();
            p.mode = 1;
            p.text = buildFrame("", text, 1);
            p.extraBytes = buildSimpleFrame("08");
            p.extraLength = 3;
            p.retries = 10;
            p.timeout = 30;
            p.description = "设置移动站网络";
            pending.add(p);
        }

        p.mode = 1;
        p = new Command();
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "读取工作模式";
        pending.add(p);

        return pending;
    }

    /**
     * When clear is true the queue is reset and a work mode command is queued first; the link-type
     * branch then appends the matching commands, and a None link adds nothing further.
     */
    @Override
    public ArrayList<Command> buildSensorCommands(Settings settings, boolean clear, boolean base) {
        // With clear false nothing is removed and no mode command is added, which is how the
        // composite builders call this method after queuing their own mode commands.
        if (clear) {
            pending.clear();

            //设置工作模式
            String mode = String.format(Locale.CHINESE, "", modeCode(base, settings));
            Command p = new Command();
            p.mode = 1;
            p.text = buildFrame("", mode, 1);
            p.extraBytes = buildSimpleFrame("08");
            p.extraLength = 3;
            p.retries = 5;
            p.timeout = 15;
            p.description = "";
            pending.add(p);
        }
        // The clear flag and role are passed on, but the radio and register builders called here
        // append without clearing.
        if (settings.linkType == ExtendType.UHF) {
            buildRadioCommands(settings.survey, clear, base);
        } else if (settings.linkType == ExtendType.Network) {
            buildRegisterCommands(settings.connection, clear, base);
        } else if (settings.linkType == ExtendType.ExtendSerialPort) {
            buildSerialCommands(settings.port, clear);
        } else if (settings.linkType == ExtendType.ExtendSource) {
            // buildEnableCommands returns null in this class and its result is ignored, so an
            // ExtendSource link adds no commands here.
            buildEnableCommands(clear);
        }
        return pending;
    }

    /**
     * Appends radio setup commands to pending without clearing, whatever clear says; the radio
     * model and quality fields decide which command shape is queued, and an unmatched name queues
     * nothing.
     */
    public ArrayList<Command> buildRadioCommands(SurveyConfig radio, boolean clear, boolean base) {
        String name = "";
        // The satellites field is compared with ReceiverType values to choose the name text placed
        // into the command payload; a value matching none of them keeps the initial name.
        if (radio.satellites == ReceiverType.SATEL.getValue()) {
            name = "";
        } else if (radio.satellites == ReceiverType.PCC_4FSK.getValue()) {
            name = "";
        } else if (radio.satellites == ReceiverType.PCC_GMSK.getValue()) {
            name = "";
        } else if (radio.satellites == ReceiverType.TRIMTALK_450SP.getValue()) {
            name = "";
        }

        // The first branch queues a single command built from sampleCount, with a five-byte extra
        // frame.
        if (radio.name.equalsIgnoreCase("")){
            String at = String.format(Locale.CHINESE, "",radio.sampleCount);
            byte[] buffer = new byte[5];
            buffer[0] = '^';
            buffer[1] = 'C';
            // The third byte is the ones' complement of the second, so 'C' (0x43) gives 0xBC, the
            // same header rule used by buildSimpleFrame.
            buffer[2] = (byte) (ByteUtils.byteToUnsignedInt(buffer[1]) ^ 0xFF);
            buffer[3] = 1;
            buffer[4] = 0;
            Command p = new Command();
            p.mode = 1;
            p.text = buildFrame("", at, 1);
            p.extraBytes = buffer;
            p.extraLength = 5;
            p.retries = 6;
            p.timeout = 12;
            p.description = "";
            pending.add(p);
        } else if (radio.name.equalsIgnoreCase("SATEL")||radio.name.equalsIgnoreCase("")){

            // Only the first frequency is used, so frequencies must hold at least one entry; it is
            // narrowed from double to float before its bytes are taken.
            float frequency = (float) radio.frequencies[0];
            // The four float bytes are written into the payload in reverse index order, data[3]
            // first and data[0] last.
            byte[] data = ByteUtils.floatToBytes(frequency);
            String cmd = "";
            byte[] buffer = null;
            int length = 0;
            int index = 0;
            // The quality model gives a channel index from 1 to 4; any other model leaves it at 0.
            if (radio.quality == ReceiverModel.FOIF_625){
                index = 1;
            } else if (radio.quality == ReceiverModel.FOIF_1250){
                index = 2;
            } else if (radio.quality == ReceiverModel.FOIF_2000){
                index = 3;
            } else if (radio.quality == ReceiverModel.FOIF_2500){
                index = 4;
            }
            // This name check forces the index back to 0, which selects the shorter command below
            // regardless of quality.
            if (radio.name.equalsIgnoreCase("")) {
                index = 0;
            }
            // Index 0 sends the name and frequency only with a six-byte extra frame; a non-zero
            // index adds the index to the payload and one more byte to the extra frame, making it
            // seven.
            if (index == 0) {
                cmd = String.format(Locale.CHINESE, "", name, data[3], data[2], data[1], data[0]);
                buffer = new byte[6];
                buffer[0] = '^';
                buffer[1] = 'D';
                // Same complement rule as above: 'D' (0x44) gives 0xBB.
                buffer[2] = (byte) (ByteUtils.byteToUnsignedInt(buffer[1]) ^ 0xFF);
                buffer[3] = 2;
                buffer[4] = 1;
                buffer[5] = 1;
                length = 6;
            } else {
                cmd = String.format(Locale.CHINESE, "", name, data[3], data[2], data[1], data[0], index);
                buffer = new byte[7];
                buffer[0] = '^';
                buffer[1] = 'D';
                buffer[2] = (byte) (ByteUtils.byteToUnsignedInt(buffer[1]) ^ 0xFF);
                buffer[3] = 3;
                buffer[4] = 1;
                buffer[5] = 1;
                buffer[6] = 1;
                length = 7;
            }

            Command p = new Command();
            p.mode = 1;
            p.text = buildFrame("", cmd, 1);
            p.extraBytes = buffer;
            p.extraLength = length;
            p.retries = 10;
            p.timeout = 30;
            p.description = "";
            pending.add(p);
        }
        return pending;
    }

    @Override
    public ArrayList<Command> buildPortCommands(SurveyConfig survey, boolean rover) {
        return null;
    }

    /**
     * Appends network setup to pending without clearing: open the module, send the credentials
     * through buildTransmitCommands, set the transmission type, then one connection command whose
     * payload depends on the network type.
     */
    @Override
    public ArrayList<Command> buildRegisterCommands(ConnectionConfig network, boolean clear, boolean base) {

        Command p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("");
        p.extraLength = 3;
        p.retries = 6;
        p.timeout = 18;
        p.description = "打开网络模块";
        pending.add(p);

        // Called with clear false so the module command queued just above is kept ahead of the
        // credential command.
        buildTransmitCommands(network.auth, false);

        String hex = "";
        (p = new Command()).mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("23");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = "设置传输方式";
        pending.add(p);


        // Casting to short keeps the low 16 bits, so a port above 32767 such as 40000 still yields
        // its two bytes, which are placed after the address.
        byte[] port = ByteUtils.shortToBytes((short)network.network.server.port);
        // Each text field here is sent as a character count followed by the numeric code of each
        // character, so an empty address gives a count of 0 and no codes.
        for (int i = 0; i < network.network.server.address.length(); i++) {
            hex += String.format(Locale.CHINESE, "", (int) network.network.server.address.charAt(i));
        }
        String server = String.format(Locale.CHINESE, "", network.network.server.address.length(), hex, port[0], port[1]);


        // Both apn and name are built from the APN name, and the Custom branch sends both of them.
        String apn = "";
        for (int i = 0; i < network.network.apnName.length(); i++) {
            apn += String.format(Locale.CHINESE, "", (int) network.network.apnName.charAt(i));
        }
        apn = String.format(Locale.CHINESE, "", network.network.apnName.length(), apn);

        String user = "";
        String word = "";
        for (int i = 0; i < network.network.protocol.user.length(); i++) {
            user += String.format(Locale.CHINESE, "", (int) network.network.protocol.user.charAt(i));
        }
        for (int i = 0; i < network.network.protocol.password.length(); i++) {
            word += String.format(Locale.CHINESE, "", (int) network.network.protocol.password.charAt(i));
        }
        user = String.format(Locale.CHINESE, "", network.network.protocol.user.length(), user, network.network.protocol.password.length(), word);

        String name = "";
        for (int i = 0; i < network.network.apnName.length(); i++) {
            name += String.format(Locale.CHINESE, "", (int) network.network.apnName.charAt(i));
        }
        name = String.format(Locale.CHINESE, "", network.network.apnName.length(),name);

        // Custom networks send server, APN, credentials and name, with the same pattern for base
        // and rover; Ntrip and PPP send server, APN and credentials; any other type sends the
        // fixed text.
        if (network.type == NetworkType.Custom) {
            if (base) {
                hex = String.format(Locale.CHINESE, "", server, apn,user,name);
            } else {
                hex = String.format(Locale.CHINESE, "", server, apn,user,name);
            }
        } else if (network.type == NetworkType.Ntrip) {
            hex = String.format(Locale.CHINESE, "", server, apn,user);
        }else if (network.type == NetworkType.PPP) {
            hex = String.format(Locale.CHINESE, "", server, apn,user);
        } else {
            hex = "";
        }
        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", hex, 1);
        p.extraBytes = buildSimpleFrame("38");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = String.format(Locale.CHINESE,"");
        pending.add(p);
        return pending;
    }

    /**
     * Queues one credential command whose payload is the user's length followed by each character
     * code, and appends the user name to the description; the queue is cleared only when clear is
     * true.
     */
    public ArrayList<Command> buildTransmitCommands(AuthConfig config, boolean clear) {
        if (clear)
            pending.clear();
        String text;
        String hex;
        hex = "";
        // An empty user gives a length of 0 and no character codes.
        for (int i = 0; i < config.user.length(); i++) {
            hex += String.format(Locale.CHINESE, "", (int) config.user.charAt(i));
        }
        text = String.format(Locale.CHINESE, "", config.user.length(), hex);
        Command p = new Command();
        p.mode = 1;
        p.text = buildFrame("", text, 1);
        p.extraBytes = buildSimpleFrame("22");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = "";
        text = String.format(Locale.CHINESE, "", config.user);
        p.description += text;
        pending.add(p);
        return pending;
    }

    /**
     * Appends two commands without clearing: one fixed command, then a baud rate command whose
     * payload is chosen from the supported rates.
     */
    public ArrayList<Command> buildSerialCommands(PortConfig port, boolean clear) {
        Command p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("");
        p.retries = 3;
        p.timeout = 9;
        p.description = "";
        pending.add(p);

        String text = "";
        // Only the six listed rates have their own case; any other rate falls to the default
        // payload, while the description still shows the requested number.
        switch (port.baudRate) {
            case 4800:
                text = "";
                break;
            case 9600:
                text = "";
                break;
            case 19200:
                text = "";
                break;
            case 38400:
                text = "";
                break;
            case 57600:
                text = "";
                break;
            case 115200:
                text = "";
                break;
            default:
                text = "";
                break;
        }

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", text, 1);
        p.extraBytes = buildSimpleFrame("73");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = "";
        text = String.format(Locale.CHINESE, "", port.baudRate);
        p.description += text;
        pending.add(p);
        return pending;
    }

    @Override
    public ArrayList<Command> buildEnableCommands(boolean clear) {
        return null;
    }

    @Override
    public ArrayList<Command> buildLoginCommands(NetworkConfig networkConfig) {
        return null;
    }

    /**
     * Clears the queue and builds a mount point fetch: work mode command, open the network module,
     * credentials, transmission type, then the server and login command.
     */
    @Override
    public ArrayList<Command> buildMountPointCommands(NetworkConfig network, AuthConfig auth) {
        pending.clear();
        Command p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "打开网络模块";
        pending.add(p);

        // Appends credentials with clear false, so the two commands queued above stay first.
        buildTransmitCommands(auth, false);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("23");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = "设置传输方式";
        pending.add(p);

        String hex = "";
        // The port is narrowed to its low 16 bits as in buildRegisterCommands, and its two bytes
        // follow the address character codes.
        byte[] port = ByteUtils.shortToBytes((short)network.server.port);
        for (int i = 0; i < network.server.address.length(); i++) {
            hex += String.format(Locale.CHINESE, "", (int) network.server.address.charAt(i));
        }
        String server = String.format(Locale.CHINESE, "", network.server.address.length(), hex, port[0], port[1]);

        String user = "";
        String word = "";
        for (int i = 0; i < network.protocol.user.length(); i++) {
            user += String.format(Locale.CHINESE, "", (int) network.protocol.user.charAt(i));
        }
        for (int i = 0; i < network.protocol.password.length(); i++) {
            word += String.format(Locale.CHINESE, "", (int) network.protocol.password.charAt(i));
        }
        user = String.format(Locale.CHINESE, "", network.protocol.user.length(), user, network.protocol.password.length(), word);

        String text = String.format(Locale.CHINESE, "", server, user);
        // The final command has an empty extra frame while its extraLength is 11, and it gets the
        // longest wait in this class, 60 retries with a timeout of 180.
        byte[] buffer = {};
        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", text, 1);
        p.extraBytes = buffer;
        p.extraLength = 11;
        p.retries = 60;
        p.timeout = 180;
        p.description = String.format(Locale.CHINESE,"开始获取接入点");
        pending.add(p);
        return pending;
    }

    @Override
    public ArrayList<Command> buildQueryCommands(String s, boolean clear) {
        return null;
    }

    /**
     * Clears the queue, then needs a 24-character code; any other length returns null and leaves
     * the queue empty.
     */
    @Override
    public ArrayList<Command> buildCommandsFor(String pkg) {
        pending.clear();
        Command p = new Command();
        if (pkg.length() != 24) {
            return null;
        }
        String s = "";
        // Splits the code into eight 3-character groups, each parsed as a decimal number, so "001"
        // gives 1; a group with a non-digit makes Integer.valueOf throw NumberFormatException.
        while (pkg.length() >= 3) {
            String low = pkg.substring(0, 3);
            pkg = pkg.substring(3);
            s = s + String.format("", Integer.valueOf(low));
        }
        // Unlike the other extra frames, this six-byte array starts with 'S' instead of '^'.
        byte[] lic = {'S','d',Integer.valueOf("",16).byteValue(),1,1,Integer.valueOf("",16).byteValue()};

        p.mode = 1;
        p.text = buildFrame("", s, 1);
        p.extraBytes = lic;
        p.extraLength = 6;
        p.retries = 3;
        p.timeout = 9;
        p.description = "";
        pending.add(p);

        // Queues a follow-up query after the licence command so the result of the registration is
        // read back.
        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("64");
        p.extraLength = 3;
        p.retries = 3;
        p.timeout = 9;
        p.description = "查询注册时间";
        pending.add(p);
        return pending;
    }

    @Override
    public ArrayList<Command> buildNtripRequest(boolean enable, String user, String password, String mountpoint) {
        return null;
    }

    @Override
    public ArrayList<Command> buildWifiCommands(boolean enable, ReceiverConfig receiver) {
        return null;
    }

    @Override
    public ArrayList<Command> buildSetCommands(boolean clear, String s) {
        return null;
    }

    @Override
    public ArrayList<Command> buildSetNameCommands(String name) {
        return null;
    }

    @Override
    public ArrayList<Command> buildNetworkCommands(boolean enable) {
        return null;
    }

    @Override
    public ArrayList<Command> buildInfoQueries() {
        return null;
    }


    /**
     * Queues eight commands with 5 retries and a timeout of 15 except the seventh, which uses mode
     * 0 with 3 retries and 9; the queue is cleared only when clear is true.
     */
    @Override
    public ArrayList<Command> buildPowerCommands(boolean clear) {
        if (clear) {
            pending.clear();
        }

        Command p = new Command();

        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("38");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("22");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("42");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("70");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("71");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("08");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "读取工作模式";
        pending.add(p);


        p = new Command();
        p.mode = 0;
        p.text = buildFrame("", "", 1);
        p.retries = 3;
        p.timeout = 9;
        p.extraBytes = buildSimpleFrame("");
        p.extraLength = 3;
        p.description = "";
        pending.add(p);

        p = new Command();
        p.mode = 1;
        p.text = buildFrame("", "", 1);
        p.extraBytes = buildSimpleFrame("73");
        p.extraLength = 3;
        p.retries = 5;
        p.timeout = 15;
        p.description = "";
        pending.add(p);
        return pending;
    }

    /**
     * Builds a frame of '^', the command byte from msg, its ones' complement, the payload length,
     * the payload bytes and an XOR checksum, then formats every byte into text; for example msg
     * "05" with cmd "0A" gives bytes 5E 05 FA 01 0A and checksum AA.
     */
    private String buildFrame(String msg, String cmd, int length) {
        // Spaces are removed first, so "0A 0B" and "0A0B" give the same frame.
        cmd = cmd.replace(" ", "");
        // The payload length is always recomputed as half the hex digits, replacing the length
        // argument; an odd trailing digit is left out because the loop below needs two digits.
        length = cmd.length() / 2;
        byte[] buffer = new byte[length + 5];
        buffer[0] = '^';
        // Byte.parseByte accepts only 00 to 7F in hex, so a command code of 80 or above throws
        // NumberFormatException here, unlike buildSimpleFrame.
        buffer[1] = Byte.parseByte(msg, 16);
        buffer[2] = (byte) (ByteUtils.byteToUnsignedInt(buffer[1]) ^ 0xFF);
        // Only the low 8 bits of the length are stored, so a payload of 256 bytes records 0.
        buffer[3] = (byte) length;
        int i = 0;
        while (cmd.length() >= 2) {
            String low = cmd.substring(0, 2);
            cmd = cmd.substring(2);
            buffer[i + 4] = Integer.valueOf(low, 16).byteValue();
            i++;
        }
        // The checksum XORs every byte before it, including the '^' marker and the header.
        int checksum = 0;
        for (i = 0; i < length + 4; ++i) {
            checksum ^= buffer[i];
        }
        buffer[4 + length] = (byte) checksum;
        // msg is reused to collect the formatted bytes, and the result is trimmed of leading and
        // trailing whitespace.
        msg = "";
        for (i = 0; i < buffer.length; i++) {
            msg = msg + String.format(Locale.CHINESE, "", buffer[i]);
        }
        return msg.trim();
    }

    /**
     * Builds the three-byte frame '^', code, ones' complement of the code; for example "72" gives
     * 5E 72 8D. The code is parsed through Integer, so values up to FF are accepted.
     */
    private byte[] buildSimpleFrame(String msg) {
        byte[] buffer = new byte[3];
        buffer[0] = '^';
        buffer[1] = Integer.valueOf(msg, 16).byteValue();
        buffer[2] = (byte) (ByteUtils.byteToUnsignedInt(buffer[1]) ^ 0xFF);
        return buffer;
    }

    /**
     * Combines a role bit, 0x1 when middle is true and 0x2 otherwise, with a link-type bit: UHF
     * 0x10, Network 0x20, ExtendSource 0x40, ExtendSerialPort 0x80, None no bit.
     */
    private int modeCode(boolean middle, Settings settings) {
        int result = 0;
        result = middle ? (result | 0x1) : (result | 0x2);
        if (settings.linkType == ExtendType.None) {
            return result | 0x0;
        } else if (settings.linkType == ExtendType.UHF) {
            return result | 0x10;
        } else if (settings.linkType == ExtendType.Network) {
            return result | 0x20;
        } else if (settings.linkType == ExtendType.ExtendSerialPort) {
            return result | 0x80;
        } else if (settings.linkType == ExtendType.ExtendSource) {
            return result | 0x40;
        } else {
            // Any link type not matched above is treated like UHF and gets 0x10.
            return result | 0x10;
        }
    }
}
