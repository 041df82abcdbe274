/*
 * Builds ordered lists of receiver commands for one GNSS receiver protocol. The commands mix
 * comma- or space-separated text lines, fixed hex frames, and frames produced by encodeFrame from
 * prefixed tokens. Every build method appends Command objects to the inherited pending list and
 * returns that same list; methods given clear=true empty it first. Composite builders such as
 * buildFullConfigCommands and buildNtripConfigCommands clear once and then call helpers with
 * clear=false, so the whole sequence accumulates in call order. The mode field, set through
 * onIndexSelected, picks one of three base-setup variants and decides whether buildCutOffCommands
 * adds an interface line. Some builders also write into the Settings they receive, and that steers
 * the network branch of buildSensorCommands.
 */
package com.pellatec.device.command;

import com.pellatec.base.GeoMath;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.device.config.AuthConfig;
import com.pellatec.device.config.BaseConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.OutputConfig;
import com.pellatec.device.config.PortConfig;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * South protocol combining text and binary commands
 */
public class SouthCommandSet extends DeviceProtocol {

    /**
     * Read only by buildFullConfigCommands and buildCutOffCommands. Any value other than 0, 1 or 2
     * makes buildFullConfigCommands skip all three variant blocks, which leaves its position
     * strings empty for the repeater step.
     */
    protected int mode = 0; // selects which command variant is generated (0, 1 or 2)

    /**
     * Stores the index with no range check, so any int becomes the mode used by the next build
     * call. It does not rebuild or clear pending, so lists that are already built keep the old
     * variant.
     */
    @Override
    public void onIndexSelected(int index) {
        mode = index;
    }

    /**
     * Returns a fixed command-type constant, independent of mode and of anything queued.
     */
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_SOUTH_HEX;
    }

    /**
     * Ignores both arguments: it neither clears nor appends. The caller receives whatever earlier
     * builders left in pending.
     */
    @Override
    public ArrayList<Command> buildMountPointQuery(boolean clear, String commandReply) {
        return pending;
    }

    @Override
    public ArrayList<Command> buildStopCommands(boolean clear, boolean applyBaseMode) {
        if (clear)
            pending.clear();

        Command command = new Command();
        command.mode = 0;
        // String.format with no arguments returns the literal unchanged. This first command sets
        // no retries, so it keeps whatever retry count a new Command starts with, unlike the four
        // that follow with 3.
        command.text = String.format("SET,DEVICE.LOGLIST,GGA:1000|ZDA:1000|GSA:1000|GSV:5000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000");
        // Locale.CHINESE pins the formatting locale for this and the following formats. With only
        // %s the result is the command text wrapped in the echo pattern, e.g. LOGALL expects
        // @GNSS,LOGALL,OK.
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output_list);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = String.format(Locale.CHINESE, "LOGALL");
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        // %d with 5 yields LOG,GESNR,ONTIME,5S, so the expected reply becomes
        // @GNSS,LOG,GESNR,ONTIME,5S,OK; the next command repeats the pattern for GEREF.
        command.text = String.format(Locale.CHINESE, "LOG,GESNR,ONTIME,%dS", 5);
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_snr_output);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = String.format(Locale.CHINESE, "LOG,GEREF,ONTIME,%dS", 5);
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_base_output);
        pending.add(command);

        command = new Command();
        // The inner space-separated LOG line is carried as the value of set,gps.command. The echo
        // reply is built from this exact lower-case text, so changing the case here also changes
        // the reply that is matched.
        command.text = String.format(Locale.CHINESE, "set,gps.command,LOG BESTPOSA ONTIME 1");
        command.mode = 0;
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_bestPosa_output);
        pending.add(command);

        return pending;
    }

    @Override
    public ArrayList<Command> buildStartCommands(boolean clear) {

        // Appends three comma-separated log requests: bestposa and gpgsa with argument 1, and
        // gpgsv with 5. It then appends the same 0x34 query frame that buildInfoQueries adds. The
        // three text commands carry reply NAK; the frame expects GPXXX.
        if (clear)
            pending.clear();

        Command command = new Command();
        command.text = "log,bestposa,ontime,1";
        command.mode = 0;
        command.reply = "NAK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_bestPosa_output);
        pending.add(command);

        command = new Command();
        command.text = "log,gpgsa,ontime,1";
        command.mode = 0;
        command.reply = "NAK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_getall_output);
        pending.add(command);

        command = new Command();
        command.text = "log,gpgsv,ontime,5";
        command.mode = 0;
        command.reply = "NAK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_getall_output);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        // The single token "0" is only one character long, so encodeFrame skips it and the frame
        // has no payload. That gives 24 34 CB 00 00 DB: 0x34 XOR 0xFF is CB, and 24 ^ 34 ^ CB ^ 00
        // ^ 00 is DB.
        command.text = encodeFrame((byte) 0x34, "0");
        command.retries = 3;
        command.timeout = 9;
        command.reply = "GPXXX";
        command.description = StringResources.getString(R.string.command_function_set_getall_output);
        pending.add(command);

        return pending;
    }

    /**
     * Set rover parameters
     * Parameter definitions
     * 1. receiver code
     * 2. antenna height offset
     * 3. measurement data output timeout
     * 4. measurement data output interval
     * 5. elevation angle
     */
    @Override
    public ArrayList<Command> buildGnssConfigCommands(RoverConfig configuration, SatelliteConfig satelliteConfig) {

        // Does not clear pending. Each receiver-code character becomes an a-token, so encodeFrame
        // sends it as its own byte; a code "R1" gives "aR a1 " and payload bytes 0x52 0x31. An
        // empty code adds no bytes and leaves only the numeric tokens.
        String _params = "";
        for (int index = 0; index < configuration.receiverCode.length(); index++) {
            _params += "a" + configuration.receiverCode.charAt(index) + " ";
        }

        // The offset is rounded to whole millimetres: an offset of 1.001 m gives 1001. The cast
        // truncates the elevation mask toward zero: 15.5 degrees gives 155.
        int heightOffset = (int) Math.round(configuration.offset.getHeight() * 1000.0);
        int cutoffAngle = (int) (configuration.elevationMask * 10.0);
        // The i-token makes encodeFrame write the height offset as two bytes, low first, so 1001
        // (3e9) becomes E9 03. Each c-token keeps only the low 8 bits, so a timeout, interval or
        // scaled mask above 255 wraps; a 30-degree mask (300) is sent as 0x2C. %x writes
        // lower-case hex with no prefix, which is the form GeoMath.parseHex receives.
        _params += String.format("i%x c%x c%x c%x", heightOffset, configuration.dataTimeout, configuration.interval, cutoffAngle);

        Command command = new Command();
        command.mode = 0;
        // Uses command byte 0x29. The frame's length field counts one byte per receiver-code
        // character, plus 2 for the offset and 1 for each of the three c-tokens.
        command.text = encodeFrame((byte) 0x29, _params);
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_static_parameter);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        // Two fixed frames follow the parameter frame. They are sent verbatim, in this order, with
        // the same retry, timeout and reply settings.
        command.text = "24 3D C2 01 00 04 DE";
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_static_parameter);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "24 1E E1 01 00 04 DE";
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_static_parameter);
        pending.add(command);

        return pending;
    }

    @Override
    public ArrayList<Command> buildFullConfigCommands(BaseConfig configuration, OutputConfig outputConfig, Settings settings, SatelliteConfig satelliteConfig) {
        // Always starts from an empty list. It then queues a fixed frame, the data-link commands,
        // one base-setup block chosen by mode, and finally a repeater or single-point frame. The
        // order matters because the last step reuses the position strings that the mode block
        // fills.
        pending.clear();

        {
            // This first frame gets 5 retries and timeout 20, more than the 3 and 9 used by most
            // later commands in this method.
            Command command = new Command();
            command.mode = 0;
            command.text = "24 3D C2 01 00 01 DB";
            command.retries = 5;
            command.timeout = 20;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_set_south_base_mode);
            pending.add(command);
        }

        // Writes into the caller's Settings: a network link is forced to PPP, so
        // buildSensorCommands takes its MODESOUTH/SETGPRS branch instead of MODENTRIP. The change
        // stays in the Settings object after this method returns.
        if (settings.linkType == ExtendType.Network) {
            settings.connection.type = NetworkType.PPP;
        }

        // force=true is handed on to buildUhfCommands, which does not read it. clear=false keeps
        // the fixed frame queued above at the head of the list.
        buildSensorCommands(settings, false, true);

        // These stay empty unless a mode block below sets them. They feed the repeater command at
        // the end, so their units depend on the mode.
        String latitude = "";
        String longitude = "";
        String altitude = "";
        // Mode 0 sends comma-separated text lines ending in CR LF and configures port com2.
        if (mode == 0) {
            Command command = new Command();
            command.mode = 0;
            command.text = "unlogall,com2\r\n";
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = "unlogall com2";
            pending.add(command);

            // These defaults apply to formats with no case in the switch below, such as sCMRx and
            // RTCM_RTD, which are set up as rtcmv3 with a matching dgpstxid line.
            String formatCommand = "interfacemode,com2,none,rtcmv3,off\r\n";
            // stationId is concatenated as text, so "12" gives dgpstxid,rtcmv3,12 followed by CR
            // LF.
            String dgpsCommand = "dgpstxid,rtcmv3," + configuration.stationId + "\r\n";
            switch (outputConfig.format) {
                case RTCM_RTK: {
                    formatCommand = "interfacemode,com2,none,rtcm,off\r\n";
                    dgpsCommand = "dgpstxid,rtcm," + configuration.stationId + "\r\n";
                    break;
                }
                case RTCA: {
                    formatCommand = "interfacemode,com2,none,rtca,off\r\n";
                    dgpsCommand = "dgpstxid,rtca," + configuration.stationId + "\r\n";
                    break;
                }
                case CMR: {
                    formatCommand = "interfacemode,com2,none,cmr,off\r\n";
                    dgpsCommand = "dgpstxid,cmr," + configuration.stationId + "\r\n";
                    break;
                }
                case RTCM3: {
                    formatCommand = "interfacemode,com2,none,rtcmv3,off\r\n";
                    dgpsCommand = "dgpstxid,rtcmv3," + configuration.stationId + "\r\n";
                    break;
                }
                case RTCM32: {
                    formatCommand = "interfacemode,com2,none,rtcmv32,off\r\n";
                    dgpsCommand = "dgpstxid,rtcmv32," + configuration.stationId + "\r\n";
                    break;
                }
                case NOVATELX: {
                    formatCommand = "interfacemode,com2,none,novatelxobs,off\r\n";
                    dgpsCommand = "dgpstxid,novatelx," + configuration.stationId + "\r\n";
                    break;
                }
            }

            command = new Command();
            command.mode = 0;
            command.text = formatCommand;
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_diff_mode);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = dgpsCommand;
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_id);
            // The station id is appended in brackets to the description text, e.g. a suffix of
            // [12].
            command.description += String.format("[%s]", configuration.stationId);
            pending.add(command);

            // Latitude and longitude keep 10 decimals in degrees, and altitude keeps 3, so an
            // altitude of 12.3456 becomes 12.346.
            latitude = String.format("%.10f", configuration.position.getDLatitude());
            longitude = String.format("%.10f", configuration.position.getDLongitude());
            altitude = String.format("%.3f", configuration.position.getDAltitude());
            String input = "fix,position," + latitude + "," + longitude + "," + altitude + "\r\n";
            command = new Command();
            command.mode = 0;
            command.text = input;
            // Unlike the interface and log commands around it, fix,position expects OK.
            command.reply = "OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_start);
            pending.add(command);

            // Second switch: picks the correction messages logged on com2. The trailing number
            // after ontime is sent as written. RTCM32 and any other unlisted format take the
            // default list, which is identical to RTCM3. None of these commands sets a
            // description.
            switch (outputConfig.format) {
                case RTCM_RTK: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm3,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm22,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1819,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1007,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1033,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);
                    break;
                }
                // RTCM3 logs the same five messages with the same arguments as the default case.
                case RTCM3: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1004,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1012,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1006,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1008,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1033,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                case RTCA: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcaobs2,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcaref,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtca1,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcaobs,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                case CMR: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,cmrobs,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,cmrref,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,CMRGLOOBS,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                case NOVATELX: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,novatelxobs,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                case sCMRx: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,CMRx,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                // Same list as RTCM_RTK except the third message, where rtcm1 replaces rtcm1819.
                case RTCM_RTD: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm3,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm22,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1007,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1033,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                default: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1004,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1012,ontime,1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1006,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1008,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log,com2,rtcm1033,ontime,10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
            }

            // Closes every mode-0 block whatever the format, and expects OK rather than NAK.
            command = new Command();
            command.mode = 0;
            command.text = "log,gpzda\r\n";
            command.reply = "OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_get_base_diff_mode);
            pending.add(command);
        } else if (mode == 1) {
            String tail = "";
            Command command = new Command();
            command.mode = 0;
            // Fixed frame sent verbatim before the position frame. Its description reuses the
            // plain-text label of the mode-0 unlog command.
            command.text = "02 00 64 11 00 00 00 03 00 01 00 07 08 FF 01 00 00 00 00 00 00 88 03";
            command.retries = 3;
            command.timeout = 9;
            command.reply = "NAK";
            command.description = "unlogall com2";
            pending.add(command);

            // Both values are reduced mod 256 so each fits one byte. The antenna height is cast to
            // int before %, so 1.8 gives 1; with an interval of 1 the 10-byte start reads 01 08 01
            // 01 01 00 00 01 00 00.
            String start = String.format("01 08 %02x 01 %02x 00 00 01 00 00 ", outputConfig.interval % 256, (int) configuration.antennaHeight % 256);
            // The 12-byte prefix is kept as-is for formats whose case below does not add
            // coordinates.
            String middle = "03 25 00 00 43 52 45 46 30 30 30 31 ";
            // Latitude and longitude go from degrees to radians before being converted to bytes,
            // while altitude is used as given; 30 degrees becomes about 0.5236 rad.
            byte[] latBytes = GeoMath.toBytes(configuration.position.getDLatitude() * Math.PI / 180.0);
            byte[] lonBytes = GeoMath.toBytes(configuration.position.getDLongitude() * Math.PI / 180.0);
            byte[] heightBytes = GeoMath.toBytes(configuration.position.getDAltitude());
            String dataLatitude = "";
            String dataAltitude = "";
            String dataLongitude = "";
            // Each array is emitted from index 7 down to 0, reversing the order toBytes returns.
            // %02x on a byte prints two digits even for negative values, so each value takes 8
            // bytes, or 24 characters.
            for (int index = 7; index >= 0; index--) {
                dataLatitude += String.format("%02x ", latBytes[index]);
                dataLongitude += String.format("%02x ", lonBytes[index]);
                dataAltitude += String.format("%02x ", heightBytes[index]);
            }

            String stationIDString = configuration.stationId;
            // Short.parseShort throws NumberFormatException for a station id that is not a whole
            // number in -32768..32767. That aborts the build, and commands queued before this
            // point stay in pending.
            short stationID = Short.parseShort(stationIDString);
            // The channel is the id modulo 32: id 100 gives 4, and id 31 gives 31.
            short channelID = (short) (Integer.parseInt(stationIDString) % 32);
            byte[] stationBytes = GeoMath.toBytes(stationID);
            byte[] channelBytes = GeoMath.toBytes(channelID);
            String stationCode = "";
            String channelCode = "";
            // The station id goes out as its two bytes in reverse index order. The channel uses
            // only byte 0 of its own array.
            for (int index = 1; index >= 0; index--) {
                stationCode += String.format("%02x ", stationBytes[index]);
            }
            channelCode += String.format("%02x ", channelBytes[0]);

            // Only RTCM_RTK, CMR and RTCM3 put the coordinates into middle. Other formats keep the
            // 12-byte prefix, and only sCMRx adds a tail.
            switch (outputConfig.format) {
                case RTCM_RTK:
                    // With the coordinates added, middle grows from 12 to 39 bytes: 24 position
                    // bytes, 2 station bytes and a 00.
                    middle = "03 25 00 00 43 52 45 46 30 30 30 31 " + dataLatitude + dataLongitude + dataAltitude + stationCode + "00 ";
                    tail = "07 06 03 01 03 00 03 00 ";
                    break;
                case CMR:
                    // CMR replaces the two station bytes with 00 00 and adds the channel byte
                    // instead of a trailing 00, keeping the same 39-byte length.
                    middle = "03 25 00 00 43 52 45 46 30 30 30 31 " + dataLatitude + dataLongitude + dataAltitude + "00 00 " + channelCode;
                    tail = "07 06 02 01 03 00 00 00 ";
                    break;
                case RTCM3:
                    middle = "03 25 00 00 43 52 45 46 30 30 30 31 " + dataLatitude + dataLongitude + dataAltitude + stationCode + "00 ";
                    tail = "07 06 03 01 03 00 21 00 ";
                    break;
                case sCMRx:
                    tail = "07 08 02 01 03 00 03 00 00 00 ";
                    break;
                default:
                    break;
            }

            // Formats with no case here (RTCA, RTCM32, RTCM_RTD and others) leave this empty. The
            // command below is still queued with the empty text.
            String formatCommand = "";
            switch (outputConfig.format) {
                case RTCM_RTK: {
                    formatCommand = "interfacemode,com2,none,rtcm,off\r\n";
                    break;
                }
                case CMR: {
                    formatCommand = "interfacemode,com2,none,cmr,off\r\n";
                    break;
                }
                case RTCM3: {
                    formatCommand = "interfacemode,com2,none,rtcm3,off\r\n";
                    break;
                }
                case NOVATELX: {
                    formatCommand = "interfacemode,com2,none,novatelx,off\r\n";
                    break;
                }
                case sCMRx: {
                    formatCommand = "interfacemode,com2,none,scmrx,off\r\n";
                    break;
                }
            }

            command = new Command();
            command.mode = 0;
            command.text = formatCommand;
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = "";
            pending.add(command);

            // Assembly: start (10 bytes), then middle (12 or 39 bytes), then tail (0, 8 or 10
            // bytes).
            String result = start + middle + tail;

            // The 7-byte prefix is added before the length is measured, so it counts toward the
            // length byte.
            result = "00 00 00 03 00 01 00 " + result;
            // Each byte occupies exactly three characters ("xx "), so length()/3 is the byte
            // count. RTCM_RTK gives 7 + 10 + 39 + 8 = 64, written as 40; sCMRx gives 7 + 10 + 12 +
            // 10 = 39, written as 27.
            String head = "02 00 64 " + String.format("%02x ", result.length() / 3);
            result = head + result;

            // one-byte checksum over the frame without its leading start byte
            String formatResult = result.substring(3).replaceAll(" ", "");
            // Bytes are summed as unsigned values and pulled back into 0..255 after each addition,
            // so the result equals the sum mod 256. For example, 250 plus 0x10 gives 266, which is
            // stored as 0a. The two-character stride relies on the spaces having been removed.
            int sum = 0;
            byte data = 0;
            int length = formatResult.length() / 2;
            int position = 0;
            for (int index = 0; index < length; index++) {
                String value = formatResult.substring(position, position + 2);
                position = position + 2;

                data = (byte) Integer.parseInt(value, 16);
                sum += data & 0xff;
                if (sum > 255) {
                    sum -= 256;
                }
            }

            // The checksum and then end byte 03 close the frame; neither is counted in the length
            // byte.
            result = result + String.format("%02x ", sum);
            result = result + "03 ";

            command = new Command();
            command.mode = 0;
            command.text = result;
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_start);
            pending.add(command);

            // These strings feed the repeater step. In this mode they are in radians, unlike modes
            // 0 and 2, which use degrees; 30 degrees becomes 0.5235987756.
            latitude = String.format("%.10f", configuration.position.getDLatitude() * Math.PI / 180.0);
            longitude = String.format("%.10f", configuration.position.getDLongitude() * Math.PI / 180.0);
            altitude = String.format("%.3f", configuration.position.getDAltitude());
        } else if (mode == 2) {
            // Mode 2 follows the mode-0 order but uses space-separated words and message names
            // ending in B, and it covers fewer formats.
            Command command = new Command();
            command.mode = 0;
            command.text = "unlogall,com2\r\n";
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = "unlogall com2";
            pending.add(command);

            // The default line ends in off, while every listed format ends in on. Formats without
            // a case here, such as NOVATELX, sCMRx and RTCM32, keep the default.
            String formatCommand = "interfacemode com2 none rtcmv3 off\r\n";
            String dgpsCommand = "dgpstxid rtcmv3 " + configuration.stationId + "\r\n";
            switch (outputConfig.format) {
                case RTCM_RTK: {
                    formatCommand = "interfacemode com2 none rtcm on\r\n";
                    dgpsCommand = "dgpstxid rtcm " + configuration.stationId + "\r\n";
                    break;
                }
                case RTCA: {
                    formatCommand = "interfacemode com2 none rtca on\r\n";
                    dgpsCommand = "dgpstxid rtca " + configuration.stationId + "\r\n";
                    break;
                }
                case CMR: {
                    formatCommand = "interfacemode com2 none cmr on\r\n";
                    dgpsCommand = "dgpstxid cmr " + configuration.stationId + "\r\n";
                    break;
                }
                case RTCM3: {
                    formatCommand = "interfacemode com2 none rtcmv3 on\r\n";
                    dgpsCommand = "dgpstxid rtcmv3 " + configuration.stationId + "\r\n";
                    break;
                }
            }

            command = new Command();
            command.mode = 0;
            command.text = formatCommand;
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_diff_mode);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = dgpsCommand;
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_id);
            command.description += String.format("[%s]", configuration.stationId);
            pending.add(command);

            // fix,position stays comma-separated even in this space-separated mode, and uses
            // degrees as in mode 0.
            latitude = String.format("%.10f", configuration.position.getDLatitude());
            longitude = String.format("%.10f", configuration.position.getDLongitude());
            altitude = String.format("%.3f", configuration.position.getDAltitude());
            String input = "fix,position," + latitude + "," + longitude + "," + altitude + "\r\n";
            command = new Command();
            command.mode = 0;
            command.text = input;
            command.reply = "OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_start);
            pending.add(command);

            switch (outputConfig.format) {
                case RTCM_RTK: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log com2 rtcm3b ontime 5\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log com2 rtcm1819b ontime 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                // RTCA adds no log commands in this mode, so only the gpzda line follows the
                // position.
                case RTCA: {
                    break;
                }
                case CMR: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log com2 cmrrefb ontime 5\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log com2 cmrobsb ontime 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "log com2 CMRGLOOBS ontime 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);
                    break;
                }
                case RTCM3: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1005B ONTIME 5\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1004B ONTIME 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1104B ONTIME 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1033B ONTIME 10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1007B ONTIME 10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
                // Any unlisted format, including RTCM_RTD and sCMRx, gets the same five messages
                // as RTCM3.
                default: {
                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1005B ONTIME 5\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1004B ONTIME 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1104B ONTIME 1\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1033B ONTIME 10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    command = new Command();
                    command.mode = 0;
                    command.retries = 3;
                    command.timeout = 9;
                    command.text = "LOG com2 RTCM1007B ONTIME 10\r\n";
                    command.reply = "NAK";
                    pending.add(command);

                    break;
                }
            }

            command = new Command();
            command.mode = 0;
            command.text = "log,gpzda\r\n";
            command.reply = "OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_get_base_diff_mode);
            pending.add(command);
        }

        // Runs after any mode block. Repeater mode sends the fix,position line, CR LF included,
        // one character per a-token in a 0x3A frame. For a mode outside 0..2 the strings are
        // empty, so the line becomes fix,position,,, followed by CR LF.
        if (configuration.mode == BaseMode.Repeat) {
            String input = "fix,position," + latitude + "," + longitude + "," + altitude + "\r\n";
            String result = "";
            // Each character, CR and LF included, becomes exactly one payload byte, so a
            // 40-character line yields a 40-byte payload.
            for (int index = 0; index < input.length(); index++) {
                result += "a" + input.charAt(index) + " ";
            }

            Command command = new Command();
            command.mode = 0;
            command.text = encodeFrame((byte) 0x3A, result); // repeater mode
            command.retries = 3;
            command.timeout = 9;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_set_base_repart_mode);
            pending.add(command);
        } else {
            // Every base mode other than Repeat gets the single-point payload, sent as one
            // c-token.
            Command command = new Command();
            command.mode = 0;
            command.text = encodeFrame((byte) 0x3A, "C0"); // single point
            command.retries = 3;
            command.timeout = 9;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_set_base_single_mode);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Returns null instead of a list and leaves pending untouched, so a caller must test for null
     * before iterating.
     */
    @Override
    public ArrayList<Command> buildResetCommands() {
        return null;
    }

    @Override
    public ArrayList<Command> buildNtripConfigCommands(OutputConfig outputConfigurations, Settings settings, SatelliteConfig satelliteConfig) {
        // Rover setup: clears pending and queues two fixed frames. It then sets a network link's
        // connection type to Ntrip in the caller's Settings, so buildSensorCommands takes its
        // MODENTRIP branch, and appends the data-link commands.
        pending.clear();
        {
            Command command = new Command();
            command.mode = 0;
            command.text = "24 3D C2 01 00 01 DB";
            command.retries = 5;
            command.timeout = 20;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_set_rover_mode);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "24 1E E1 01 00 01 DB";
            command.retries = 3;
            command.timeout = 9;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_set_rover_mode);
            pending.add(command);
        }

        if (settings.linkType == ExtendType.Network) {
            settings.connection.type = NetworkType.Ntrip;
        }
        buildSensorCommands(settings, false, false);
        // With force=false, buildCutOffCommands appends nothing, so the list stays as
        // buildSensorCommands left it.
        buildCutOffCommands(outputConfigurations, false, false);

        return pending;
    }

    public ArrayList<Command> buildCutOffCommands(OutputConfig configurations, boolean clear, boolean force) {
        // clear is applied before the force check, so clear=true with force=false empties the list
        // and adds nothing. When forced, mode 0 adds an interfacemode line for com2, and every
        // mode adds an ecutoff line.
        if (clear)
            pending.clear();

        if (force) {
            // The label only feeds the description. Unlisted formats keep RTCM3, RTCM_RTK reads as
            // RTCM2, and RTCM_RTD reads as DGPS.
            String label = "RTCM3";
            if (configurations.format == CorrectionFormat.RTCM3) {
                label = "RTCM3";
            } else if (configurations.format == CorrectionFormat.CMR) {
                label = "CMR";
            } else if (configurations.format == CorrectionFormat.RTCA) {
                label = "RTCA";
            } else if (configurations.format == CorrectionFormat.RTCM_RTK) {
                label = "RTCM2";
            } else if (configurations.format == CorrectionFormat.RTCM_RTD) {
                label = "DGPS";
            } else if (configurations.format == CorrectionFormat.NOVATELX) {
                label = "NOVATELX";
            } else if (configurations.format == CorrectionFormat.RTCM32) {
                label = "RTCM32";
            } else if (configurations.format == CorrectionFormat.sCMRx) {
                label = "sCMRx";
            } else if (configurations.format == CorrectionFormat.ROX) {
                label = "ROX";
            } else if (configurations.format == CorrectionFormat.CMRPlus) {
                label = "CMRPLUS";
            }

            if (mode == 0) {
                // The default covers unlisted formats, and RTCM32 shares the rtcmv3 line with
                // RTCM3. This command expects OK, unlike ecutoff.
                String input = "interfacemode,com2,rtcmv3,novatel,off\r\n";
                switch (configurations.format) {
                    case RTCA: {
                        input = "interfacemode,com2,rtca,novatel,off\r\n";
                        break;
                    }
                    case RTCM_RTK: {
                        input = "interfacemode,com2,rtcm,novatel,off\r\n";
                        break;
                    }
                    case CMR: {
                        input = "interfacemode,com2,cmr,novatel,off\r\n";
                        break;
                    }
                    case RTCM3: {
                        input = "interfacemode,com2,rtcmv3,novatel,off\r\n";
                        break;
                    }
                    case RTCM32: {
                        input = "interfacemode,com2,rtcmv3,novatel,off\r\n";
                        break;
                    }
                    case NOVATELX: {
                        input = "interfacemode,com2,novatelx,novatel,off\r\n";
                        break;
                    }
                }

                Command command = new Command();
                command.mode = 0;
                command.text = input;
                command.retries = 3;
                command.timeout = 9;
                command.reply = "OK";
                command.description = StringResources.getString(R.string.command_function_set_diff_mode);
                command.description += String.format("[%s]", label);
                pending.add(command);
            }

            Command command = new Command();
            command.mode = 0;
            // The output interval fills both the command and the description: interval 10 gives
            // ecutoff,10 and the suffix [10]. mode has no effect on this command.
            command.text = String.format("ecutoff,%d", configurations.interval);
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cut_off_angle);
            command.description += String.format("[%d]", configurations.interval);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Sets the data link.
     */
    @Override
    public ArrayList<Command> buildSensorCommands(Settings settings, boolean clear, boolean force) {
        // Derives three flags from the link type. It then appends, in this order, the radio
        // commands, the network block, the extended-port frame and the forward frame.
        if (clear)
            pending.clear();

        boolean port = false;
        boolean forward = false;
        boolean network = false;
        // radio starts true, so None, UHF and any link type not matched below take the radio path.
        // DUAL turns on radio, port and network together, and no link type turns on forward
        // alongside another path.
        boolean radio = true;
        if (settings.linkType == ExtendType.None) {
            radio = true;
        } else if (settings.linkType == ExtendType.UHF) {
            radio = true;
        } else if (settings.linkType == ExtendType.Network) {
            network = true;
            radio = false;
        } else if (settings.linkType == ExtendType.ExtendSerialPort) {
            port = true;
            radio = false;
        } else if (settings.linkType == ExtendType.ExtendSource) {
            forward = true;
            radio = false;
        } else if (settings.linkType == ExtendType.DUAL) {
            radio = true;
            port = true;
            network = true;
        }

        if (radio) {
            // Passes clear=false, although buildUhfCommands appends unconditionally in any case.
            buildUhfCommands(settings.survey, false, force);
        }

        if (network) {
            // Network block, in order: select link C4, connect the module, close, choose GPRS and
            // then PPP or NTRIP, turn DNS off, set server, user and APN, save, reset and wait for
            // CONNECT, then disconnect.
            Command command = new Command();
            command.mode = 0;
            command.text = encodeFrame((byte) 0x3b, "C4");
            command.retries = 5;
            command.timeout = 20;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "24 35 CA 01 00 02 D8"; // connect the module
            command.retries = 4;
            command.timeout = 20;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_south_connect_board);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,CLOSE,\r\n";
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_close_network);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,MODEGPRS\r\n";
            command.reply = "SOUTH,MODEGPRS,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_set_network_gprs);
            pending.add(command);

            // Only an exact PPP type takes this branch. Every other connection type, Ntrip
            // included, falls to MODENTRIP.
            if (settings.connection.type == NetworkType.PPP) {
                command = new Command();
                command.mode = 0;
                command.text = "SOUTH,MODESOUTH\r\n";
                command.reply = "SOUTH,MODESOUTH,OK";
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_south_set_network_ppp);
                pending.add(command);

                command = new Command();
                command.mode = 0;
                // apnName fills both fields of SETGPRS.
                command.text = String.format("SOUTH,SETGPRS,%s,%s\r\n", settings.connection.network.apnName, settings.connection.network.apnName);
                command.reply = "SOUTH,SETGPRS,OK";
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_south_set_mountpoint);
                pending.add(command);
            } else {
                command = new Command();
                command.mode = 0;
                command.text = "SOUTH,MODENTRIP\r\n";
                command.reply = "SOUTH,MODENTRIP,OK";
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_south_set_network_ntrip);
                pending.add(command);
            }

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,USEDNS,OFF,\r\n";
            command.reply = "SOUTH,USEDNS,OFF,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_disable_dns);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            // The port is formatted with %d and the APN name is the third field, so host h, port
            // 2101 and APN a give SOUTH,IPSET,h,2101,a.
            command.text = String.format("SOUTH,IPSET,%s,%d,%s\r\n", settings.connection.network.server.host, settings.connection.network.server.port, settings.connection.network.apnName); // connect to CORS service
            command.reply = "SOUTH,IPSET,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_set_cors);
            pending.add(command);

            {
                command = new Command();
                command.mode = 0;
                // User and password are joined with a colon in one field, e.g. SOUTH,USER,u:p.
                command.text = String.format("SOUTH,USER,%s:%s\r\n", settings.connection.network.protocol.user, settings.connection.network.protocol.password);
                command.reply = "SOUTH,USER,OK";
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_south_set_cors_user);
                pending.add(command);
            }

            command = new Command();
            command.mode = 0;
            command.text = String.format("SOUTH,APN,%s,%s,%s,\r\n", settings.connection.auth.user, settings.connection.auth.password, settings.connection.auth.mountpoint);
            // Only the reply prefix SOUTH,APN, is given, not a full OK reply as for the commands
            // around it.
            command.reply = "SOUTH,APN,";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_apn);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,SAVECONFIG,\r\n"; // save network parameters
            command.reply = "SOUTH,SAVECONFIG";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_save_config);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,RESET,ON\r\n"; // restart network service
            // Expects CONNECT, with the largest budget in this class: 80 retries and timeout 240.
            command.reply = "CONNECT";
            command.retries = 80;
            command.timeout = 240;
            command.description = StringResources.getString(R.string.command_function_set_reconnect_network);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "24 35 CA 01 00 00 DA"; // disconnect the module
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_disconnect_board);
            pending.add(command);
        }

        // port and forward each append one encodeFrame 0x3b frame, C5 or C6, through their
        // builders with clear=false.
        if (port) {
            buildExtDataLinkCommands(settings.port, false);
        }

        if (forward) {
            buildEnableCommands(false);
        }

        return pending;
    }

    public ArrayList<Command> buildUhfCommands(SurveyConfig survey, boolean clear, boolean force) {
        // Ignores clear and force and always appends four commands. They are the C3 link select, a
        // fixed connect frame that differs from the one in the network path, a radio-channel frame
        // and the disconnect frame.
        Command command = new Command();
        command.mode = 0;
        command.text = encodeFrame((byte) 0x3b, "C3");
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_uhf);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "24 35 CA 01 00 01 DB";
        command.retries = 4;
        command.timeout = 20;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_south_connect_board);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        // The channel field gets sampleCount and the last field gets sampleCount + 13, each as two
        // hex digits; sampleCount 5 gives 05 and 12.
        command.text = String.format("55 AA 06 07 %02x 00 00 00 00 %02x", survey.sampleCount, survey.sampleCount - 1 + 14);
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_radio_channel);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "24 35 CA 01 00 00 DA";
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_south_disconnect_board);
        pending.add(command);

        return pending;
    }

    /**
     * Ignores its arguments, clear included, and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildPortCommands(SurveyConfig configuration, boolean clear) {
        return pending;
    }

    /**
     * Ignores its arguments and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildRegisterCommands(ConnectionConfig configuration, boolean clear, boolean force) {
        return pending;
    }

    /**
     * configuration is not read. Only the link-select frame with payload C5 is appended, with 5
     * retries and timeout 20.
     */
    public ArrayList<Command> buildExtDataLinkCommands(PortConfig configuration, boolean clear) {
        if (clear)
            pending.clear();

        Command command = new Command();
        command.mode = 0;
        command.text = encodeFrame((byte) 0x3b, "C5");
        command.retries = 5;
        command.timeout = 20;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_cur_datalink_ext);
        pending.add(command);

        return pending;
    }

    /**
     * Appends the link-select frame with payload C6. buildSensorCommands reaches this for the
     * ExtendSource link.
     */
    @Override
    public ArrayList<Command> buildEnableCommands(boolean clear) {
        if (clear)
            pending.clear();

        Command command = new Command();
        command.mode = 0;
        command.text = encodeFrame((byte) 0x3b, "C6");
        command.retries = 5;
        command.timeout = 20;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_blue);
        pending.add(command);

        return pending;
    }

    /**
     * Ignores the configuration and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildLoginCommands(NetworkConfig configuration) {
        return pending;
    }

    @Override
    public ArrayList<Command> buildMountPointCommands(NetworkConfig network, AuthConfig auth) {
        // Clears pending, then sets the module up for NTRIP and reads the source table. Afterwards
        // it restores the server settings and saves again, all between one connect frame and one
        // disconnect frame. Unlike buildSensorCommands, it sends no link-select frame, no reset
        // and no PPP branch.
        pending.clear();

        Command command = new Command();
        command.mode = 0;
        command.text = "24 35 CA 01 00 02 D8"; // connect the module
        command.retries = 4;
        command.timeout = 20;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_south_connect_board);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,CLOSE,\r\n";
        command.reply = "NAK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_close_network);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,MODEGPRS\r\n";
        command.reply = "SOUTH,MODEGPRS,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_set_network_gprs);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,MODENTRIP\r\n";
        command.reply = "SOUTH,MODENTRIP,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_set_network_ntrip);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,USEDNS,OFF,\r\n";
        command.reply = "SOUTH,USEDNS,OFF,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_disable_dns);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        // The third field is a literal * here. The restore step after the source table is read
        // writes network.apnName back in its place.
        command.text = String.format("SOUTH,IPSET,%s,%d,*\r\n", network.server.host, network.server.port); // connect to CORS service
        command.reply = "SOUTH,IPSET,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_set_cors);
        pending.add(command);

        {
            command = new Command();
            command.mode = 0;
            command.text = String.format("SOUTH,USER,%s:%s\r\n", network.protocol.user, network.protocol.password);
            command.reply = "SOUTH,USER,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_set_cors_user);
            pending.add(command);
        }

        command = new Command();
        command.mode = 0;
        command.text = String.format("SOUTH,APN,%s,%s,%s,\r\n", auth.user, auth.password, auth.mountpoint);
        command.reply = "SOUTH,APN,";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_apn);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,SAVECONFIG,\r\n"; // save network parameters
        command.reply = "SOUTH,SAVECONFIG";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_save_config);
        pending.add(command);

        // read the source table; the reply ends with ENDSOURCETABLE
        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,OPEN,\r\n";
        command.reply = "ENDSOURCETABLE";
        // 60 retries and timeout 180 give the source table room to arrive; the match is on the
        // closing ENDSOURCETABLE text.
        command.retries = 60;
        command.timeout = 180;
        command.description = StringResources.getString(R.string.command_function_set_start_get_mount_point);
        pending.add(command);

        // restore settings
        command = new Command();
        command.mode = 0;
        // Same IPSET form as buildSensorCommands uses, with apnName back as the third field. The
        // SAVECONFIG that follows stores it.
        command.text = String.format("SOUTH,IPSET,%s,%d,%s\r\n", network.server.host, network.server.port, network.apnName); // connect to CORS service
        command.reply = "SOUTH,IPSET,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_set_cors);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "SOUTH,SAVECONFIG,\r\n"; // save network parameters
        command.reply = "SOUTH,SAVECONFIG";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_save_config);
        pending.add(command);

        command = new Command();
        command.mode = 0;
        command.text = "24 35 CA 01 00 00 DA"; // disconnect the module
        command.retries = 3;
        command.timeout = 9;
        command.reply = "NAK";
        command.description = StringResources.getString(R.string.command_function_south_disconnect_board);
        pending.add(command);

        return pending;
    }

    @Override
    public ArrayList<Command> buildQueryCommands(String content, boolean clear) {
        // Writes the content verbatim as a sensor parameter, between a disable and an enable.
        // Content ABC gives SET,SENSOR.PARAMETER,ABC and expects
        // @GNSS,SET,SENSOR.PARAMETER,ABC,OK.
        if (clear)
            pending.clear();

        // None of these three commands sets mode, so each keeps the mode a new Command starts
        // with.
        Command disableCommand = new Command();
        disableCommand.text = "SET,SENSOR.DISABLE";
        disableCommand.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", disableCommand.text);
        // Disable and parameter get 10 retries and timeout 30; the closing enable gets 5 and 20.
        disableCommand.retries = 10;
        disableCommand.timeout = 30;
        disableCommand.description = StringResources.getString(R.string.prompt_function_sensor_disable);
        pending.add(disableCommand);

        Command command = new Command();
        command.text = String.format(Locale.CHINESE, "SET,SENSOR.PARAMETER,%s", content);
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.retries = 10;
        command.timeout = 30;
        command.description = StringResources.getString(R.string.prompt_function_sensor_setting);
        pending.add(command);

        command = new Command();
        command.text = "SET,SENSOR.ENABLE";
        command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
        command.retries = 5;
        command.timeout = 20;
        command.description = StringResources.getString(R.string.prompt_function_sensor_enable);
        pending.add(command);

        return pending;
    }

    /**
     * Ignores the command string and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildCommandsFor(String command) {
        return pending;
    }

    /**
     * Ignores the name and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildSetNameCommands(String name) {
        return pending;
    }

    /**
     * Ignores clear and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildNetworkCommands(boolean clear) {
        return pending;
    }

    /**
     * Ignores its arguments and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildWifiCommands(boolean clear, ReceiverConfig configuration) {
        return pending;
    }

    /**
     * Ignores every argument and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildNtripRequest(boolean ignored, String target, String port, String mountPoint) {
        return pending;
    }

    /**
     * Ignores its arguments and returns pending unchanged.
     */
    @Override
    public ArrayList<Command> buildSetCommands(boolean clear, String parameter) {
        return pending;
    }

    /**
     * Appends the receiver info query.
     */
    @Override
    public ArrayList<Command> buildInfoQueries() {
        // Appends without clearing, so a caller that wants a fresh list must clear first. The
        // payload-free frame is 24 34 CB 00 00 DB and expects GPXXX.
        Command command = new Command();
        command.mode = 0;
        command.text = encodeFrame((byte) 0x34, "0");
        command.retries = 3;
        command.timeout = 9;
        command.reply = "GPXXX";
        command.description = StringResources.getString(R.string.command_function_set_getall_output);
        pending.add(command);

        return pending;
    }

    @Override
    public ArrayList<Command> buildPowerCommands(boolean clear) {
        // Reads the link type from the ReceiverState singleton rather than from an argument. A
        // network link reads the module's network parameters between connect and disconnect
        // frames, and a UHF link adds nothing. Every path ends with the info query.
        if (clear)
            pending.clear();

        ReceiverState state = ReceiverState.getInstance();
        if (state.settings.link.linkType == ExtendType.Network) {
            Command command = new Command();
            command.mode = 0;
            command.text = "24 35 CA 01 00 02 D8"; // connect the module
            command.retries = 4;
            command.timeout = 20;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_south_connect_board);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,CLOSE,\r\n";
            command.reply = "NAK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_south_close_network);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "SOUTH,READALL,\r\n"; // read network parameters
            // Expects a reply starting with SOUTH,ALL, and allows 5 retries with timeout 15.
            command.reply = "SOUTH,ALL,";
            command.retries = 5;
            command.timeout = 15;
            command.description = StringResources.getString(R.string.command_function_get_netWork_parameter);
            pending.add(command);

            command = new Command();
            command.mode = 0;
            command.text = "24 35 CA 01 00 00 DA"; // disconnect the module
            command.retries = 5;
            command.timeout = 20;
            command.reply = "NAK";
            command.description = StringResources.getString(R.string.command_function_south_disconnect_board);
            pending.add(command);
        } else if (state.settings.link.linkType == ExtendType.UHF) {
        }

        // append the info query
        buildInfoQueries();

        return pending;
    }

    /**
     * Builds a frame from space-separated tokens and returns it as upper-case two-digit hex,
     * separated by single spaces. Layout: 0x24, command, command XOR 0xFF, payload length low then
     * high, payload, and one XOR checksum over every earlier byte.
     */
    public String encodeFrame(byte command, String content) {
        // The header and checksum take 6 bytes. The payload is written from index 5 onward.
        byte[] data = new byte[content.length() + 20];
        data[0] = 0x24;
        data[1] = command;
        // XOR with 0xFF complements the command byte: 0x3B gives 0xC4, and 0x34 gives 0xCB.
        data[2] = (byte) (data[1] ^ 0xFF);

        SplitFields fields = new SplitFields();
        // SplitFields splits the content on single spaces; count is the number of tokens it
        // reports.
        final int count = fields.splitInto(content, " ");
        int length = 0;

        byte[] buffer;
        String valueString;
        byte valueByte;
        for (int index = 0; index < count; index++) {
            valueString = fields.getString(index);
            buffer = valueString.getBytes();
            // Tokens shorter than two characters have no value after their prefix and are skipped.
            // A token whose first letter is not a, c, i or l in either case also adds nothing. For
            // example, "0" contributes no byte.
            if (null == buffer || buffer.length <= 1)
                continue;

            switch (buffer[0]) {
                case 'A':
                case 'a': {
                    // a: the second character's byte is used as-is, so a5 yields 0x35, and any
                    // characters after it are dropped.
                    valueByte = buffer[1];
                    // Pre-increment puts the first payload byte at index 5 and leaves length equal
                    // to the number of payload bytes written so far.
                    data[++length + 4] = valueByte;
                    break;
                }
                case 'C':
                case 'c': {
                    // c: the rest is parsed by GeoMath.parseHex, and the byte cast keeps only its
                    // low 8 bits.
                    int valueH = GeoMath.parseHex(new String(buffer, 1, buffer.length - 1));
                    data[++length + 4] = (byte) valueH;
                    break;
                }
                case 'I':
                case 'i': {
                    int valueH = GeoMath.parseHex(new String(buffer, 1, buffer.length - 1));
                    // i: writes two bytes, low then high. For non-negative values the first is the
                    // value mod 256, so 1001 gives E9 then 03. The high byte's cast drops any bits
                    // above 16.
                    data[++length + 4] = (byte) (valueH - valueH / 256 * 256);
                    data[++length + 4] = (byte) (valueH / 256);
                    break;
                }
                case 'L':
                case 'l': {
                    // l: writes four bytes, the low 16-bit half first and the high half second,
                    // each half high byte first. So 0x12345678 gives 56 78 12 34.
                    int value = GeoMath.parseHex(new String(buffer, 1, buffer.length - 1));

                    // low 16 bits
                    int valueH = value - value / (256 * 256) * (256 * 256);
                    data[++length + 4] = (byte) (valueH / (256)); // reversed order
                    data[++length + 4] = (byte) (valueH - valueH / (256) * (256));

                    // high 16 bits
                    int valueL = value / (256 * 256);
                    data[++length + 4] = (byte) (valueL / (256)); // reversed order
                    data[++length + 4] = (byte) (valueL - valueL / (256) * (256));
                    break;
                }
                default:
                    break;
            }
        }

        // payload length
        data[3] = (byte) (length - length / (256) * (256));
        // The length is stored low byte first: 1 gives 01 00, and 300 gives 2C 01.
        data[4] = (byte) (length / 256);

        // The checksum XORs indices 0 through 4 + length, header included. If parseHex reads "3"
        // as 3, encodeFrame(0x3b, "C3") gives 24 3B C4 01 00 03 D9.
        byte sum = data[0];
        for (int index = 1; index < 5 + length; index++) {
            sum ^= data[index];
        }
        data[5 + length] = sum;

        StringBuilder builder = new StringBuilder("");
        for (int index = 0; index < 6 + length; index++) {
            if (0 != index) {
                builder.append(" ");
            }

            // Masking with 0xff prevents sign extension of negative bytes, and a zero is prepended
            // to single-digit values. Every byte therefore prints as two digits before the final
            // upper-casing.
            String piece = Integer.toHexString(data[index] & 0xff);
            if (piece.length() < 2) {
                builder.append(0);
            }
            builder.append(piece);
        }

        return builder.toString().toUpperCase();
    }
}
