/*
 * Builds ordered lists of text commands for a GNSS receiver that speaks a comma-separated SET, GET
 * and LOG protocol. Each Command carries the text to send, the reply that confirms it, a retry
 * count, a timeout and a localized description. Every public builder writes into the single
 * inherited pending list and returns that same list. Larger jobs such as static, base and rover
 * setup clear the list first and then call smaller builders with clear=false, so those commands
 * are appended in call order. Several steps are added or skipped according to flags read at build
 * time from the ReceiverState and CommandResponseParser singletons, and many jobs end with a
 * GETALL status query.
 */
package com.pellatec.device.command;

import com.pellatec.base.AppId;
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
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;

import java.util.ArrayList;

import static java.util.Locale.CHINESE;

/**
 * Reports CommandType.TYPE_COMMAND_GEO and declares no fields of its own, so all output goes
 * through the inherited pending list. A list returned by one builder is changed by the next
 * builder that clears or appends.
 */
public class GeoCommandBuilder extends DeviceProtocol
{
    @Override
    public CommandType getType() { return CommandType.TYPE_COMMAND_GEO; }

    /**
     * Queues one command that sets the TCP link verify password to the given string. With clear
     * false it is appended after whatever is already pending, so it can be chained onto another
     * job.
     */
    @Override
    public ArrayList<Command> buildMountPointQuery(boolean clear, String password)
    {
        if(clear) pending.clear();

        Command command;

        command = new Command();
        {
            // Formatting uses Locale.CHINESE throughout this class, so numbers keep a dot as the
            // decimal point whatever locale the device uses. The password is inserted into the
            // text unchanged.
            command.text = String.format(CHINESE, "SET,DEVICE.TCPLINK.VERIFYPASSWD,%s", password);
            // Most SET replies are built by echoing the whole command text between an @GNSS prefix
            // and OK. For example, password abc gives the text SET,DEVICE.TCPLINK.VERIFYPASSWD,abc
            // and the reply @GNSS,SET,DEVICE.TCPLINK.VERIFYPASSWD,abc,OK, so any change to the
            // text also changes the expected reply.
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_wifi_password);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Builds the static recording job. It switches to STATIC, sets the recording parameters from
     * the rover config, chooses automatic or immediate recording, appends the constellation
     * switches and ends with a status query. The list is cleared first, so anything pending before
     * the call is dropped.
     */
    @Override
    public ArrayList<Command> buildGnssConfigCommands(RoverConfig rover, SatelliteConfig satellites)
    {
        pending.clear();

        Command command, turn, pdop;

        // static mode
        command = new Command();
        {
            // The mode switch is sent first and gets five retries. The recording parameters after
            // it get three each.
            command.text = "SET,DEVICE.SYS_MODE,STATIC";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_static_mode_output);
            pending.add(command);
        }

        // angle
        turn = new Command();
        {
            // The cut-off angle is read from rover.interval and written with %d, so it must be an
            // integer type. For example, 15 gives SET,DEVICE.RECORD.CUTANGLE,15, and the
            // description ends in [15].
            turn.text = String.format(CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", rover.interval);
            turn.reply = String.format(CHINESE, "@GNSS,%s,OK", turn.text);
            turn.retries = 3;
            turn.timeout = 9;
            turn.description = StringResources.getString(R.string.command_function_set_cut_off_angle);
            turn.description += String.format(CHINESE, "[%d]", rover.interval);
            pending.add(turn);
        }

        // pdop
        pdop = new Command();
        {
            // The PDOP limit is read from rover.elevationMask and written with two decimals, so
            // 3.5 is sent as 3.50. The reply echoes the same rounded text.
            pdop.text = String.format(CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", rover.elevationMask);
            pdop.reply = String.format(CHINESE, "@GNSS,%s,OK", pdop.text);
            pdop.retries = 3;
            pdop.timeout = 9;
            pdop.description = StringResources.getString(R.string.command_function_set_pdop_limit);
            pdop.description += String.format(CHINESE, "[%.2f]", rover.elevationMask);
            pending.add(pdop);
        }

        // point name
        command = new Command();
        {
            // rover.receiverCode is sent as the point name unchanged, and the same string is shown
            // in brackets in the description.
            command.text = String.format(CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", rover.receiverCode);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_point_name);
            command.description += String.format(CHINESE, "[%s]", rover.receiverCode);
            pending.add(command);
        }

        // antenna height
        command = new Command();
        {
            // The receiver takes heights in whole millimetres, rounded to the nearest one; for example
            // 1.001 m is sent as 1001. The command sends the phase height, but the description
            // shows the measured height.
            command.text = String.format(CHINESE, "SET,DEVICE.ANT_HEIGHT,%d", (int)Math.round(rover.offset.getPhaseHeight() * 1000));
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_ant_height);
            command.description += String.format(CHINESE, "[%.3fm]", rover.offset.getMeasuredHeight());
            pending.add(command);
        }

        // ant measure
        command = new Command();
        {
            // ANT_MEASURE joins the measure mode and the measured height in millimetres with a
            // bar. For example, mode 1 and 1.234 m give SET,DEVICE.ANT_MEASURE,1|1234. It uses the
            // measured height, while the height command above uses the phase height.
            command.text = String.format(CHINESE, "SET,DEVICE.ANT_MEASURE,%d|%d", rover.offset.getMeasureMode(), (int)Math.round(rover.offset.getMeasuredHeight() * 1000));
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_ant_measure);
            command.description += String.format(CHINESE, "[%.3fm]", rover.offset.getMeasuredHeight());
            pending.add(command);
        }

        // record interval
        String interval;
        // dataTimeout is treated as a period in milliseconds. Values strictly between 10 and 1000
        // become a rate by integer division, so 200 gives 5Hz and 300 gives 3Hz. Values above 1000
        // become whole seconds, so 2500 gives 2S. Exactly 1000, and any value of 10 or less, fall
        // through to 1Hz.
        if(rover.dataTimeout < 1000 && rover.dataTimeout > 10)
        {
            interval = String.format(CHINESE, "%dHz", 1000 / rover.dataTimeout);
        }
        else if(rover.dataTimeout > 1000)
        {
            interval = String.format(CHINESE, "%dS", rover.dataTimeout /1000);
        }
        else interval = "1Hz";

        command = new Command();
        {
            // The chosen interval string is used in the command, the echoed reply and the
            // description, so all three always agree.
            command.text = String.format(CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", interval);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_record_interval);
            command.description += String.format(CHINESE, "[%s]", interval);
            pending.add(command);
        }

        // auto record
        command = new Command();
        // With rover.enabled only AUTO_REC,YES is queued. Otherwise AUTO_REC,NO is queued and
        // STARTRECORD follows it directly, so this branch adds two commands where the other adds
        // one.
        if(rover.enabled)
        {
            command.text = String.format(CHINESE, "SET,DEVICE.RECORD.AUTO_REC,%s", "YES");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_auto_record);
            command.description += String.format(CHINESE, "[%s]", "YES");
            pending.add(command);
        }
        else
        {
            // auto record
            command.text = String.format(CHINESE, "SET,DEVICE.RECORD.AUTO_REC,%s", "NO");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_auto_record);
            command.description += String.format(CHINESE, "[%s]", "NO");
            pending.add(command);

            // start record
            command = new Command();
            // STARTRECORD has no value field. String.format gets no arguments here and returns the
            // text unchanged.
            command.text = String.format(CHINESE, "SET,DEVICE.RECORD.STARTRECORD");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_start_record);
            pending.add(command);
        }

        // The constellation commands are appended after the recording settings. The return value
        // is not needed, because it is the same pending list.
        buildGnssEnableCommands(satellites,false);

        command = new Command();
        {
            // GETALL ends with CR LF, and its reply pattern is a fixed prefix rather than an echo:
            // @GNSS,GET,BLUETOOTH.MODEL. The Wi-Fi, network and info builders below wait for
            // @GNSS,GET,DEVICE.CUR_DATALINK instead.
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Builds the base station job. It clears the list and adds the correction output settings with
     * received=true, so the differential format is included. Then come base mode, position mode,
     * PDOP limit, start delay, station id, auto-start, the start command and an RTK status read,
     * followed by the data link setup, the constellations, the L-band steps when logged, and a
     * status query.
     */
    @Override
    public ArrayList<Command> buildFullConfigCommands(BaseConfig base, OutputConfig output, Settings settings, SatelliteConfig satellites)
    {
        String value;

        Command command;

        pending.clear();

        // This call runs before the base mode switch, so the differential format, raw recording
        // flag and elevation mask are the first commands in the list.
        buildDiffCommands(output, false, true);

        // base mode
        command = new Command();
        {
            command.text = "SET,DEVICE.SYS_MODE,BASE";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_mode);
            pending.add(command);
        }

        // base type
        command = new Command();
        {
            // Only BaseMode.Single sends SINGLE. Every other mode sends REPEAT with the stored
            // position.
            if(base.mode == BaseMode.Single)
            {
                command.text = "SET,GPS.BASE.POSITION,SINGLE";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_base_single_mode);
                pending.add(command);
            }
            else
            {
                // The position is sent as longitude, then latitude, each with sixteen decimals,
                // then altitude with four, joined by bars. For example, 113.5, 22.25 and 10 give
                // REPEAT,113.5000000000000000|22.2500000000000000|10.0000. The reply must echo
                // exactly these digits.
                command.text = String.format(CHINESE, "SET,GPS.BASE.POSITION,REPEAT,%.16f|%.16f|%.4f",
                        base.position.getDLongitude(), base.position.getDLatitude(), base.position.getDAltitude());
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_base_repart_mode);
                command.description += String.format(CHINESE, "[%.16f|%.16f|%.4f]", base.position.getDLongitude(), base.position.getDLatitude(), base.position.getDAltitude());
                pending.add(command);
            }
        }

        // pdop
        command = new Command();
        {
            // The base PDOP threshold is read from base.antennaHeight with two decimals, so 2 is
            // sent as 2.00.
            command.text = String.format(CHINESE, "SET,GPS.BASE.PDOP_THRESHOLD,%.2f", base.antennaHeight);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_pdop_limit);
            command.description += String.format(CHINESE, "[%.2f]", base.antennaHeight);
            pending.add(command);
        }

        // delay value
        command = new Command();
        {
            // The delay start value is read from base.azimuth with %d, so that field must be an
            // integer type or formatting throws.
            command.text = String.format(CHINESE, "SET,GPS.BASE.DELAY_START,%d", base.azimuth);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_delay_start);
            command.description += String.format(CHINESE, "[%d]", base.azimuth);
            pending.add(command);
        }

        // station id
        command = new Command();
        {
            // base.stationId is inserted as given and echoed in the expected reply.
            command.text = String.format(CHINESE, "SET,GPS.BASE.SITE_ID,%s", base.stationId);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_id);
            command.description += String.format(CHINESE, "[%s]", base.stationId);
            pending.add(command);
        }

        // auto start
        if(base.autoStart) value = "YES";
        else value = "NO";

        command = new Command();
        {
            // base.autoStart becomes YES or NO for AUTO_BASE. The same word is repeated in the
            // description.
            command.text = String.format(CHINESE, "SET,GPS.BASE.AUTO_BASE,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_auto_start);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // start base
        command = new Command();
        {
            // STARTBASE is queued after every base parameter above has been set.
            command.text = String.format(CHINESE, "SET,DEVICE.STARTBASE");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_start);
            pending.add(command);
        }

        // get base state
        command = new Command();
        {
            command.text = String.format(CHINESE, "GET,DEVICE.RTK.STATUS");
            // Unlike the SET commands, this GET waits for a literal reply rather than one built
            // from the command text.
            command.reply = "@GNSS,GET,DEVICE.RTK.STATUS,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_get_rtk_state);
            pending.add(command);
        }

        // The data link setup is appended with base=true. Its own GETALL is skipped because clear
        // is false, so the single status query at the end of this job closes the list.
        buildSensorCommands(settings,false,true);

        buildGnssEnableCommands(satellites,false);

        // L-band steps are added only when ReceiverState reports isLogged. settings.autoStart
        // chooses YES or NO for LBAND.ENABLE, and it also decides whether the GELBD output log is
        // added at all.
        if(ReceiverState.getInstance().isLogged())
        {
            buildLbandEnableCommands(settings.autoStart);
            buildLbandOutputCommands(settings.autoStart);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Clears the list, stops the base and then queues an RTK status read. It returns the shared
     * pending list.
     */
    @Override
    public ArrayList<Command> buildResetCommands()
    {
        pending.clear();

        ArrayList<Command> commands = new ArrayList<>();

        Command command;

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,DEVICE.STOPBASE");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_stop);
            pending.add(command);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "GET,DEVICE.RTK.STATUS");
            command.reply = "@GNSS,GET,DEVICE.RTK.STATUS,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_get_rtk_state);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Only a full status query; it is appended to the current list when clear is false.
     */
    @Override
    public ArrayList<Command> buildStartCommands(boolean clear)
    {
        if(clear) pending.clear();

        Command command;

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Restores the normal data output. The log list sets per-message rates in one command, then
     * LOGALL applies it, and the SNR and reference logs are set to 5S. The wifi flag is not read.
     */
    @Override
    public ArrayList<Command> buildStopCommands(boolean clear, boolean wifi)
    {
        if(clear) pending.clear();

        Command command;

        command = new Command();
        {
            // The log list is one command made of name:number pairs joined by bars. GLL, RMC and
            // GEDOP get 0, GSV, GEREF and GESNR get 5000, and the rest get 1000. This call passes
            // no locale and no arguments, so the text is returned as written, and it gets six
            // retries, the most in this method.
            command.text = String.format("SET,DEVICE.LOGLIST,GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 6;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_data_output_list);
            pending.add(command);
        }

        command = new Command();
        {
            // LOGALL follows the list command, so it runs after the list has been replied to.
            command.text = String.format(CHINESE, "LOGALL");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_data_output);
            pending.add(command);
        }

        command = new Command();
        {
            // %dS with 5 produces LOG,GESNR,ONTIME,5S. The GEREF command below uses the same
            // pattern.
            command.text = String.format(CHINESE, "LOG,GESNR,ONTIME,%dS", 5);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_snr_output);
            pending.add(command);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "LOG,GEREF,ONTIME,%dS", 5);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_output);
            pending.add(command);
        }

        command = new Command();
        {
            // The BESTPOSA request is wrapped in GPS.COMMAND, written in lower case with spaces
            // inside the value. Its timeout of -1 is the only negative timeout in this class.
            command.text = String.format(CHINESE, "set,gps.command,LOG BESTPOSA ONTIME 1");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = -1;
            command.description = StringResources.getString(R.string.command_function_set_bestPosa_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Builds the rover job. When output.recordRaw is set, the recording parameters are fixed first:
     * cut angle 0, PDOP 3.50, point name from ntripUser and 1Hz. Then come rover mode, correction
     * settings without a format (received=false), the data link with base=false, the
     * constellations and a full status query.
     */
    @Override
    public ArrayList<Command> buildNtripConfigCommands(OutputConfig output, Settings settings, SatelliteConfig satellites)
    {
        pending.clear();

        Command command;

        // These four recording commands come before the rover mode switch, so with recordRaw off
        // the list starts directly with ROVER mode.
        if(output.recordRaw)
        {
            // angle
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", 0);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cut_off_angle);
                command.description += String.format(CHINESE, "[%d]", 0);
                pending.add(command);
            }

            // pdop
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", 3.5);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_pdop_limit);
                command.description += String.format(CHINESE, "[%.2f]", 3.5);
                pending.add(command);
            }

            // point name
            command = new Command();
            {
                // output.ntripUser is reused unchanged as the recording point name.
                command.text = String.format(CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", output.ntripUser);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_point_name);
                command.description += String.format(CHINESE, "[%s]", output.ntripUser);
                pending.add(command);
            }

            // record interval
            String interval = "1Hz";

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", interval);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_record_interval);
                command.description += String.format(CHINESE, "[%s]", interval);
                pending.add(command);
            }
        }

        // rover mode
        command = new Command();
        {
            // ROVER mode gets five retries, like the STATIC and BASE switches in the other jobs.
            command.text = "SET,DEVICE.SYS_MODE,ROVER";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_rover_mode);
            pending.add(command);
        }

        buildDiffCommands(output, false, false);

        // With base=false the sensor builder can add the relay, ARTK and L-band steps, depending
        // on ReceiverState.
        buildSensorCommands(settings,false,false);

        buildGnssEnableCommands(satellites,false);

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Adds nothing and does not look at clear, so the caller gets the pending list exactly as it
     * was.
     */
    @Override
    public ArrayList<Command> buildPowerCommands(boolean clear)
    {
        return pending;
    }

    /**
     * Queues a Wi-Fi scan list query and then a status query. The list is cleared first only when
     * clear is set.
     */
    @Override
    public ArrayList<Command> buildSetCommands(boolean clear, String ssid)
    {
        Command command;

        if(clear) pending.clear();

        command = new Command();
        {
            // The scan list query gets 30 retries and a timeout of 90, far above the 3 and 9 used
            // for plain settings. Its reply pattern is the GET prefix without OK.
            command.text = "GET,DEVICE.WIFI.SCANLIST";
            command.reply = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
            command.retries = 30;
            command.timeout = 90;
            command.description = StringResources.getString(R.string.command_function_get_wifi_scanlist);
            pending.add(command);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            // This status query waits for DEVICE.CUR_DATALINK rather than BLUETOOTH.MODEL.
            command.reply = String.format(CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Configures the receiver's Wi-Fi. SSID and password are sent only for CLIENT or CLIENTAP,
     * matched without regard to case, while the mode itself is always sent. mode must not be null,
     * or equalsIgnoreCase throws a NullPointerException.
     */
    @Override
    public ArrayList<Command> buildNtripRequest(boolean clear, String ssid, String password, String mode)
    {
        Command command;

        if(clear) pending.clear();

        if(mode.equalsIgnoreCase("CLIENT") || mode.equalsIgnoreCase("CLIENTAP"))
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,DEVICE.WIFI.SSID,%s", ssid);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_wifi_name);
                command.description += String.format(CHINESE, "[%s]", ssid);
                pending.add(command);
            }

            command = new Command();
            {
                // The password goes into the command text and the expected reply in full, but the
                // description shows **** in its place.
                command.text = String.format(CHINESE, "SET,DEVICE.WIFI.PASS,%s", password);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_wifi_host_password);
                command.description += String.format(CHINESE, "[%s]", "****");
                pending.add(command);
            }
        }

        command = new Command();
        {
            // The mode is sent exactly as given. A lower-case client passes the check above and is
            // still sent as SET,DEVICE.WIFI.MODE,client.
            command.text = String.format(CHINESE, "SET,DEVICE.WIFI.MODE,%s", mode);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_wifi_mode);
            command.description += String.format(CHINESE, "[%s]", mode);
            pending.add(command);
        }

        // Only a top-level call with clear set appends GETALL. buildRegisterCommands calls this
        // with clear=false, so its later steps follow the Wi-Fi commands directly.
        if(clear)
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "GETALL\r\n");
                command.reply = String.format(CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
                command.retries = 5;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_getall_output);
                pending.add(command);
            }
        }

        return pending;
    }

    /**
     * Adds nothing and does not look at clear or settings; the pending list is returned unchanged.
     */
    @Override
    public ArrayList<Command> buildWifiCommands(boolean clear, ReceiverConfig settings)
    {
        return pending;
    }

    /**
     * Adds nothing and does not read config or auth; the pending list is returned unchanged.
     */
    @Override
    public ArrayList<Command> buildMountPointCommands(NetworkConfig config, AuthConfig auth)
    {
        return pending;
    }

    /**
     * Sets the current data link to NONE and then queues a status query that waits for
     * DEVICE.CUR_DATALINK. The list is cleared first only when clear is set.
     */
    @Override
    public ArrayList<Command> buildNetworkCommands(boolean clear)
    {
        if(clear) pending.clear();

        Command command;

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,DEVICE.CUR_DATALINK,%s", "NONE");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_sbas_diff_mode);
            command.description += String.format(CHINESE, "[%s]", "NONE");
            pending.add(command);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * This method never clears the list, so each call appends another GETALL after whatever is
     * pending. Two calls in a row give two identical queries.
     */
    @Override
    public ArrayList<Command> buildInfoQueries()
    {
        Command command;

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Clears the list and sends code as the DEVICE.REGI value. The code is inserted unchanged and
     * is echoed in the expected reply.
     */
    @Override
    public ArrayList<Command> buildCommandsFor(String code)
    {
        pending.clear();

        Command command;

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,DEVICE.REGI,%s", code);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.title_instrument_register);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Clears the list and sends name as the GPS.AUTH value. It uses the same instrument register
     * description as buildCommandsFor.
     */
    @Override
    public ArrayList<Command> buildSetNameCommands(String name)
    {
        pending.clear();

        Command command;

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,GPS.AUTH,%s", name);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.title_instrument_register);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Changes the sensor in a fixed order: disable it, set SENSOR.PARAMETER to value, then enable
     * it again. The first two steps get 10 retries with a timeout of 30, and the enable step gets
     * 5 with 15.
     */
    @Override
    public ArrayList<Command> buildQueryCommands(String value, boolean clear)
    {
        if(clear) pending.clear();

        Command command;

        command = new Command();
        {
            command.text = "SET,SENSOR.DISABLE";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 10;
            command.timeout = 30;
            command.description = StringResources.getString(R.string.prompt_function_sensor_disable);
            pending.add(command);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,SENSOR.PARAMETER,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 10;
            command.timeout = 30;
            command.description = StringResources.getString(R.string.prompt_function_sensor_setting);
            pending.add(command);
        }

        command = new Command();
        {
            command.text = "SET,SENSOR.ENABLE";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 5;
            command.timeout = 15;
            command.description = StringResources.getString(R.string.prompt_function_sensor_enable);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Appends one ENABLE or DISABLE command each for GPS, GLONASS, SBAS and BeiDou, plus Galileo
     * when allowed. The list grows by four or five commands, and it is cleared first only when
     * clear is set.
     */
    public ArrayList<Command> buildGnssEnableCommands(SatelliteConfig satellites, boolean clear)
    {
        if(clear) pending.clear();

        // gps
        String value;

        Command command;

        // value is reused for each system and is reassigned before every command, so no flag
        // carries over to the next one.
        if(satellites.gps) value = "ENABLE";
        else value = "DISABLE";

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,GPS.GPS,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_used_gps);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // glonass
        if(satellites.glonass) value = "ENABLE";
        else value = "DISABLE";

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,GPS.GLONASS,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_used_glonass);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }
        // sbas
        if(satellites.sbas) value = "ENABLE";
        else value = "DISABLE";

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,GPS.SBAS,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_used_sbas);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // beidou
        if(satellites.beidou) value = "ENABLE";
        else value = "DISABLE";

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,GPS.BEIDOU,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_used_beidou);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // galileo
        if(ReceiverState.getInstance().isConfigured())
        {
            // When ReceiverState does not report isConfigured, no Galileo command is sent at all,
            // not even DISABLE, and satellites.galileo is not read.
            if(satellites.galileo) value = "ENABLE";
            else value = "DISABLE";

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,GPS.GALILEO,%s", value);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_used_galileo);
                command.description += String.format(CHINESE, "[%s]", value);
                pending.add(command);
            }
        }

        return pending;
    }

    /**
     * Only selects the Bluetooth link when clear is set; with clear false the list is returned
     * unchanged.
     */
    @Override
    public ArrayList<Command> buildEnableCommands(boolean clear)
    {
        Command command;
        if(clear)
        {
            pending.clear();

            command = new Command();
            {
                // BLUE is the same CUR_DATALINK value that buildSensorCommands sends for
                // ExtendType.ExtendSource.
                command.text = "SET,DEVICE.CUR_DATALINK,BLUE";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_blue);
                pending.add(command);
            }
        }

        return pending;
    }

    /**
     * Clears the list and sets up a caster login so that the receiver can list mount points. It
     * selects the network link and NTRIP mode, then sends host, port and credentials, and ends
     * with a mount point list request. model.server and model.protocol must be non-null.
     */
    @Override
    public ArrayList<Command> buildLoginCommands(NetworkConfig model)
    {
        pending.clear();

        Command command;

        {
            command = new Command();
            command.text = "SET,DEVICE.CUR_DATALINK,NETWORK";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
            pending.add(command);

            command = new Command();
            command.text = "SET,NETWORK.MODE,NTRIP";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_network_mode);
            command.description += String.format(CHINESE, "[%s]", "NTRIP");
            pending.add(command);

            command = new Command();
            command.text = String.format(CHINESE, "SET,NETWORK.ADDR,%s", model.server.host);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cors_address);
            command.description += String.format(CHINESE, "[%s]", model.server.host);
            pending.add(command);

            command = new Command();
            // The port is written with %d, so server.port must be an integer type.
            command.text = String.format(CHINESE, "SET,NETWORK.PORT,%d", model.server.port);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cors_port);
            command.description += String.format(CHINESE, "[%d]", model.server.port);
            pending.add(command);

            command = new Command();
            {
                // User and password are joined with a bar into one value. For example, user u1 and
                // password p1 give SET,NETWORK.MOUNTPOINTUSERPASS,u1|p1. The description has no
                // bracketed value, so neither appears there.
                String value = String.format(CHINESE, "%s|%s", model.protocol.user, model.protocol.password);

                command.text = String.format(CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", value);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_user);
                pending.add(command);
            }

            // show all mount points
            command = new Command();
            {
                // The mount point list request gets 30 retries and a timeout of 90, and it waits
                // for the echoed text with OK.
                command.text = "GET,NETWORK.MOUNTPOINTLIST";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 30;
                command.timeout = 90;
                command.description = StringResources.getString(R.string.command_function_set_start_get_mount_point);
                pending.add(command);
            }
        }

        return pending;
    }

    /**
     * Appends external serial port settings without clearing the list. With datalink true the EXT
     * link is selected first; the baud rate from port.baudRate is sent in either case.
     */
    public ArrayList<Command> buildExternalSerialCommands(PortConfig port, boolean datalink)
    {
        Command command;

        if(datalink)
        {
            command = new Command();
            command.text = "SET,DEVICE.CUR_DATALINK,EXT";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cur_datalink_ext);
            pending.add(command);
        }

        {
            command = new Command();
            command.text = String.format(CHINESE, "SET,EXTERNAL.BAUD,%d", port.baudRate);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_ext_band);
            command.description += String.format(CHINESE, "[%d]", port.baudRate);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Appends the UHF radio settings. The pending list is cleared and the UHF link is selected
     * first only when clear is set. survey.satellites is sent as the radio mode number, and
     * survey.sampleCount is sent as the radio channel.
     */
    public ArrayList<Command> buildRadioCommands(SurveyConfig survey, boolean clear, boolean base)
    {
        Command command;
        String value, array;

        if(clear)
        {
            pending.clear();

            command = new Command();
            {
                command.text = "SET,DEVICE.CUR_DATALINK,UHF";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_uhf);
                pending.add(command);
            }
        }

        // FEC and channel spacing are sent only when the radio mode number is 0. FEC is ON when
        // survey.recording is set and OFF otherwise.
        if(survey.satellites == 0)
        {
            // fec
            if(survey.recording) value = "ON";
            else value = "OFF";

            command = new Command();
            command.text = String.format(CHINESE, "SET,RADIO.FEC,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_radio_fec);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);

            command = new Command();
            {
                // Spacing is 12.5 only when survey.maskAngle equals 12.5 exactly as a double. Any
                // other value, such as 12.4 or 20, sends 25, while the description still shows the
                // raw value with two decimals, for example [20.00].
                if(survey.maskAngle == 12.5) command.text = "SET,RADIO.CHANNEL_SPACING,12.5";
                else command.text = "SET,RADIO.CHANNEL_SPACING,25";

                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_radio_channel_spacing);
                command.description += String.format(CHINESE, "[%.2f]", survey.maskAngle);
                pending.add(command);
            }
        }

        // The frequency table is only written when the app id is not APP_ID_HEMISPHERE and
        // sampleCount is 8. Each entry has three decimals and entries are joined with "|", for
        // example {433.125, 434.0} gives "433.125|434.000".
        if(StringResources.appId != AppId.APP_ID_HEMISPHERE && survey.sampleCount == 8)
        {
            // frequencies
            array = "";
            // Entries are joined in array order. An empty frequencies array leaves the value
            // empty, so the text ends right after RADIO.FREQUENCY and its comma.
            for(int i = 0; i < survey.frequencies.length; i++)
            {
                if(i != 0) array += "|";
                array += String.format(CHINESE, "%.3f", survey.frequencies[i]);
            }

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,RADIO.FREQUENCY,%s", array);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 5;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_radio_frequency);
                command.description += String.format(CHINESE, "[%s]", array);
                pending.add(command);
            }
        }

        command = new Command();
        {
            // The mode number is sent as is. The switch below only chooses the label that is
            // appended to the description.
            command.text = String.format(CHINESE, "SET,RADIO.MODE,%d", survey.satellites);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_radio_mode);

            // Numbers with no case, such as 15 to 20 or anything above 22, get the <Unknow> label.
            // Cases 3 and 5 are listed after 10 here, but order does not matter in a switch.
            switch(survey.satellites)
            {
                case 0:
                {
                    value = "<SATEL>";
                }
                break;

                case 1:
                {
                    value = "<PCC-4FSK>";
                }
                break;

                case 2:
                {
                    value = "<PCC-GMSK>";
                }
                break;

                case 4:
                {
                    value = "<SOUTH>";
                }
                break;

                case 6:
                {
                    value = "<HiTarget 9600>";
                }
                break;

                case 7:
                {
                    value = "<HiTarget 19200>";
                }
                break;

                case 8:
                {
                    value = "<TrimMask II>";
                }
                break;

                case 9:
                {
                    value = "<TrimMask III>";
                }
                break;

                case 10:
                {
                    value = "<South 19200>";
                }
                break;

                case 3:
                {
                    value = "<TrimTalk 450S(T)>";
                }
                break;

                case 5:
                {
                    value = "<TrimTalk 450S(P)>";
                }
                break;

                case 11:
                {
                    value = "<TrimTalk1>";
                }
                break;

                case 12:
                {
                    value = "<PC5>";
                }
                break;

                case 13:
                {
                    value = "GEOTALK";
                }
                break;

                case 14:
                {
                    value = "GEOMARK";
                }
                break;

                case 21:
                {
                    value = "<SATEL-8FSK>";
                }
                break;

                case 22:
                {
                    value = "<SATEL-16FSK>";
                }
                break;

                default:
                {
                    value = "<Unknow>";
                }
            }

            command.description += value;
            pending.add(command);
        }

        // Radio power is only sent when base is set, as on the base path from
        // buildSensorCommands. High and Medium both send HIGH; only the description tells them
        // apart, and Medium shows through the final fallback.
        if(base)
        {
            // radio power
            command = new Command();
            {
                if(survey.quality == ReceiverModel.High ||
                    survey.quality == ReceiverModel.Medium)
                {
                    command.text = "SET,RADIO.POWER,HIGH";
                }
                else if(survey.quality == ReceiverModel.Low)
                {
                    command.text = "SET,RADIO.POWER,LOW";
                }
                else if(survey.quality == ReceiverModel.Hemisphere_100)
                {
                    command.text = "SET,RADIO.POWER,100";
                }
                else if(survey.quality == ReceiverModel.Hemisphere_200)
                {
                    command.text = "SET,RADIO.POWER,200";
                }
                else if(survey.quality == ReceiverModel.Hemisphere_500)
                {
                    command.text = "SET,RADIO.POWER,500";
                }
                else if(survey.quality == ReceiverModel.Hemisphere_1000)
                {
                    command.text = "SET,RADIO.POWER,1000";
                }

                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_radio_power);
                // The description checks High first and ends in [MEDIUM], so any quality not
                // listed here also shows [MEDIUM].
                command.description += survey.quality == ReceiverModel.High ? "[HIGH]" :
                        survey.quality == ReceiverModel.Low ? "[LOW]" :
                                survey.quality == ReceiverModel.Hemisphere_100 ? "[100]" :
                                        survey.quality == ReceiverModel.Hemisphere_200 ? "[200]" :
                                                survey.quality == ReceiverModel.Hemisphere_500 ? "[500]" :
                                                        survey.quality == ReceiverModel.Hemisphere_1000 ? "[1000]" : "[MEDIUM]";
                pending.add(command);
            }
        }

        command = new Command();
        {
            // The channel is sent last, after mode and power, and sampleCount also appears in
            // brackets in the description.
            command.text = String.format(CHINESE, "SET,RADIO.CHANNEL,%d", survey.sampleCount);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_radio_channel);
            command.description += String.format(CHINESE, "[%d]", survey.sampleCount);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Writes a full UHF radio table. When clear is set it resets the list and selects UHF first;
     * then it sends all eight frequencies, the radio mode and a GETALL. Unlike buildRadioCommands,
     * it sends no FEC, spacing, power or channel, and it does not check the app id or sampleCount.
     */
    @Override
    public ArrayList<Command> buildPortCommands(SurveyConfig survey, boolean clear)
    {
        Command command;
        String value;

        if(clear)
        {
            pending.clear();

            command = new Command();
            {
                command.text = "SET,DEVICE.CUR_DATALINK,UHF";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_uhf);
                pending.add(command);
            }
        }

        command = new Command();
        {
            // Only indices 0 to 7 are read, so survey.frequencies must hold at least eight values
            // or ArrayIndexOutOfBoundsException is thrown, and any further entries are ignored.
            // Each value gets three decimals, for example 433.1 becomes 433.100.
            command.text = String.format(CHINESE, "SET,RADIO.FREQUENCY,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f",
                    survey.frequencies[0],
                    survey.frequencies[1],
                    survey.frequencies[2],
                    survey.frequencies[3],
                    survey.frequencies[4],
                    survey.frequencies[5],
                    survey.frequencies[6],
                    survey.frequencies[7]);

            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_radio_frequency);
            command.description += String.format(CHINESE, "[%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f]",
                    survey.frequencies[0],
                    survey.frequencies[1],
                    survey.frequencies[2],
                    survey.frequencies[3],
                    survey.frequencies[4],
                    survey.frequencies[5],
                    survey.frequencies[6],
                    survey.frequencies[7]);
            pending.add(command);
        }

        command = new Command();
        {
            // The mode gets three retries here, against five in buildRadioCommands. The switch
            // below only picks the description label.
            command.text = String.format(CHINESE, "SET,RADIO.MODE,%d", survey.satellites);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_radio_mode);

            switch(survey.satellites)
            {
                case 0:
                {
                    value = "<SATEL>";
                }
                break;

                case 1:
                {
                    value = "<PCC-4FSK>";
                }
                break;

                case 2:
                {
                    value = "<PCC-GMSK>";
                }
                break;

                case 3:
                {
                    value = "<TrimTalk 450S(T)>";
                }
                break;

                case 4:
                {
                    value = "<SOUTH>";
                }
                break;

                case 5:
                {
                    value = "<TrimTalk 450S(P)>";
                }
                break;

                case 6:
                {
                    value = "<HiTarget 9600>";
                }
                break;

                case 7:
                {
                    value = "<HiTarget 19200>";
                }
                break;

                case 8:
                {
                    value = "<TrimMask II>";
                }
                break;

                case 9:
                {
                    value = "<TrimMask III>";
                }
                break;

                case 10:
                {
                    value = "<South 19200>";
                }
                break;

                case 11:
                {
                    value = "<TrimTalk1>";
                }
                break;

                case 12:
                {
                    value = "<PC5>";
                }
                break;

                case 13:
                {
                    value = "<GEOTALK>";
                }
                break;

                case 14:
                {
                    value = "<GEOMARK>";
                }
                break;

                case 21:
                {
                    value = "<SATEL-8FSK>";
                }
                break;

                case 22:
                {
                    value = "<SATEL-16FSK>";
                }
                break;

                default:
                {
                    value = "<Unknow>";
                }
            }

            command.description += value;
            pending.add(command);
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "GETALL\r\n");
            command.reply = String.format(CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            command.retries = 5;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_getall_output);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Sets up mobile data. When clear is set, the list is reset and the network link is selected
     * first. When clear is set, the sequence also ends with a network reset and a status poll.
     */
    public ArrayList<Command> buildApnCommands(AuthConfig auth, boolean clear)
    {
        Command command;

        if(clear)
        {
            pending.clear();

            command = new Command();
            {
                command.text = "SET,DEVICE.CUR_DATALINK,NETWORK";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
                pending.add(command);
            }
        }

        // receivers that support automatic APN selection
        if(CommandResponseParser.getInstance().deviceInfo.status.network.capabilities.apnAuto)
        {
            String value;
            // On receivers that report apnAuto, auth.saveAuth chooses AUTO or MANUAL for
            // NETWORK.APN_AUTO.
            if(auth.saveAuth) value = "AUTO";
            else value = "MANUAL";

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.APN_AUTO,%s", value);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_apn);
                command.description += String.format(CHINESE, "[%s]", value);
                pending.add(command);
            }

            // With AUTO the method returns right here, so no APN name, user, password, reset or
            // status poll is queued, even when clear is set.
            if(auth.saveAuth) return pending;
        }

        {
            command = new Command();
            {
                // The APN name is read from auth.user and shown in the description.
                command.text = String.format(CHINESE, "SET,NETWORK.APN,%s", auth.user);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_apn_name);
                command.description += String.format(CHINESE, "[%s]", auth.user);
                pending.add(command);
            }

            command = new Command();
            {
                // A null password is replaced by an empty string in the AuthConfig object itself,
                // so the caller's object changes. The command then ends with a bare comma,
                // SET,NETWORK.APNUSER, and the description shows [NULL].
                if(auth.password == null) auth.password = "";

                command.text = String.format(CHINESE, "SET,NETWORK.APNUSER,%s", auth.password);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_apn_user);
                command.description += (auth.password == null || auth.password.isEmpty() || auth.password.equalsIgnoreCase("")) ? "[NULL]" : String.format(CHINESE, "[%s]", auth.password);
                pending.add(command);
            }

            command = new Command();
            {
                // auth.mountpoint is sent as the APN password. A null value is likewise replaced
                // in the object by an empty string, and the value is kept out of the description.
                if(auth.mountpoint == null) auth.mountpoint = "";

                command.text = String.format(CHINESE, "SET,NETWORK.APNPASS,%s", auth.mountpoint);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_apn_password);
                pending.add(command);
            }

            if(clear)
            {
                // The network reset and the following status poll are added only for a top-level
                // call, so nested calls from buildRegisterCommands never reset the network here.
                command = new Command();
                {
                    command.text = String.format(CHINESE, "SET,NETWORK.RESET");
                    command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                    command.retries = 3;
                    command.timeout = 9;
                    command.description = StringResources.getString(R.string.command_function_set_network_reset);
                    pending.add(command);
                }

                command = new Command();
                {
                    command.text = String.format(CHINESE, "GET,NETWORK.STATUS");
                    // The status poll expects OK followed by a fixed code, gets 10 retries with a
                    // timeout of 60, and has an empty description.
                    command.reply = String.format(CHINESE, "@GNSS,%s,OK,0431", command.text);
                    command.retries = 10;
                    command.timeout = 60;
                    command.description = "";
                    pending.add(command);
                }
            }
        }

        return pending;
    }

    /**
     * Configures the network link for a correction stream. It disconnects first, sets the network
     * mode from connection.type and optionally selects a named network. Then it adds Wi-Fi or APN
     * setup, server address and port, type-specific mount point and credentials, the GGA upload
     * interval, auto-connect, an optional relay switch and a final reconnect.
     */
    @Override
    public ArrayList<Command> buildRegisterCommands(ConnectionConfig connection, boolean clear, boolean base)
    {
        Command command;

        if(clear)
        {
            pending.clear();

            command = new Command();
            command.text = "SET,DEVICE.CUR_DATALINK,NETWORK";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
            pending.add(command);
        }

        String value;

        command = new Command();
        {
            // NETWORK.DISCONNECT comes before any network parameter is changed, and it is sent
            // whether or not clear is set.
            command.text = "SET,NETWORK.DISCONNECT";
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_disconnect_network);
            pending.add(command);
        }

        // get value
        if(connection.type == NetworkType.Ntrip) value = "NTRIP";
        else if(connection.type == NetworkType.PPP)
        {
            // PPP is the only type whose value depends on base: a base sends TCP_CLIENT and a
            // rover sends PPP. Types not listed fall back to NTRIP, the same value that
            // NetworkType.Ntrip gives.
            if(base) value = "TCP_CLIENT";
            else value = "PPP";
        }
        else if(connection.type == NetworkType.GSM) value = "CSD";
        else if(connection.type == NetworkType.Custom) value = "CUSTOM";
        else if(connection.type == NetworkType.ZHD) value = "CUSTOM2";
        else if(connection.type == NetworkType.Huace) value = "CUSTOM3";
        else if(connection.type == NetworkType.TCPServer) value = "TCP_SERVER";
        else value = "NTRIP";

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,NETWORK.MODE,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_network_mode);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // connection.path must be non-null. When it is non-empty, the receiver's current network
        // is set to connection.alias, and an alias of GPRS in any letter case first sets Wi-Fi to
        // MASTER with a timeout of 90.
        if(connection.path.length() > 0)
        {
            if(connection.alias.equalsIgnoreCase("GPRS"))
            {
                command = new Command();
                {
                    command.text = String.format(CHINESE, "SET,DEVICE.WIFI.MODE,%s", "MASTER");
                    command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                    command.retries = 3;
                    command.timeout = 90;
                    command.description = StringResources.getString(R.string.command_function_set_wifi_mode);
                    command.description += String.format(CHINESE, "[%s]", "MASTER");
                    pending.add(command);
                }
            }

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,DEVICE.CUR_NETWORK,%s", connection.alias);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.string_setting_network_mode);
                command.description += String.format(CHINESE, "[%s]", connection.alias);
                pending.add(command);
            }
        }

        // Here the alias is compared with case, so only WIFI exactly takes the Wi-Fi path. wifi,
        // GPRS and every other alias take the APN path.
        if(connection.alias.equals("WIFI"))
        {
            // wifi mode falls back to client
            if(!connection.wifi.mode.equals("CLIENT") && !connection.wifi.mode.equals("CLIENTAP"))
            {
                // An unsupported Wi-Fi mode is rewritten to CLIENT in the connection object
                // itself, so the stored setting changes too. For example, MASTER becomes CLIENT.
                connection.wifi.mode = "CLIENT";
            }

            // With clear=false the SSID, password and mode commands are appended here without
            // their own GETALL.
            buildNtripRequest(false, connection.wifi.ssid, connection.wifi.password, connection.wifi.mode);
        }
        else
        {
            // With clear=false the APN builder neither resets the list nor adds its network reset
            // and status poll. On auto-APN receivers with saveAuth set, it adds only APN_AUTO.
            buildApnCommands(connection.auth, false);
        }

        // For TCPServer the address is skipped and only the port is sent.
        if(connection.type != NetworkType.TCPServer)
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.ADDR,%s", connection.network.server.host);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_address);
                command.description += String.format(CHINESE, "[%s]", connection.network.server.host);
                pending.add(command);
            }
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,NETWORK.PORT,%d", connection.network.server.port);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cors_port);
            command.description += String.format(CHINESE, "[%d]", connection.network.server.port);
            pending.add(command);
        }

        // The mount point always comes from connection.network.apnName. Ntrip and Custom send it
        // with user|password, the type sent as CUSTOM2 sends it as a group with the user alone,
        // and the type sent as CUSTOM3 sends only the mount point. All other types send neither.
        if(connection.type == NetworkType.Ntrip || connection.type == NetworkType.Custom)
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connection.network.apnName);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_mountpoint);
                command.description += String.format(CHINESE, "[%s]", connection.network.apnName);
                pending.add(command);
            }

            command = new Command();
            {
                String userPass;
                userPass = String.format(CHINESE, "%s|%s", connection.network.protocol.user, connection.network.protocol.password);

                command.text = String.format(CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", userPass);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_user);
                pending.add(command);
            }
        }
        else if(connection.type == NetworkType.ZHD)
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connection.network.apnName);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_group);
                command.description += String.format(CHINESE, "[%s]", connection.network.apnName);
                pending.add(command);
            }

            command = new Command();
            {
                String userPass;
                // Only the user is formatted here, so the value has no bar separator.
                userPass = String.format(CHINESE, "%s", connection.network.protocol.user);

                command.text = String.format(CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", userPass);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_group_small);
                pending.add(command);
            }
        }
        else if(connection.type == NetworkType.Huace)
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connection.network.apnName);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_cors_mountpoint);
                command.description += String.format(CHINESE, "[%s]", connection.network.apnName);
                pending.add(command);
            }
        }

        command = new Command();
        {
            // connection.retryInterval is sent as the GGA upload interval with %d.
            command.text = String.format(CHINESE, "SET,NETWORK.UPLOADGGA,%d", connection.retryInterval);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_upload_gga_interval);
            command.description += String.format(CHINESE, "[%d]", connection.retryInterval);
            pending.add(command);
        }

        if(connection.autoConnect) value = "YES";
        else value = "NO";

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,NETWORK.AUTO_CONNECT,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_auto_connect);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // The relay switch is sent only for a rover while ReceiverState reports isStarted;
        // connection.reconnect picks ENABLE or DISABLE.
        if(!base && ReceiverState.getInstance().isStarted())
        {
            if(connection.reconnect) value = "ENABLE";
            else value = "DISABLE";

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.RELAY,%s", value);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.Set_NetWork_Relay);
                command.description += String.format(CHINESE, "[%s]", value);
                pending.add(command);
            }
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,NETWORK.RECONNECT");
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);

            // A top-level call waits much longer for the reconnect, 30 retries with a timeout of
            // 60, than a nested call, which gets 5 and 9.
            if(clear)
            {
                command.retries = 30;
                command.timeout = 60;
            }
            else
            {
                command.retries = 5;
                command.timeout = 9;
            }

            command.description = StringResources.getString(R.string.command_function_set_reconnect_network);
            pending.add(command);
        }

        return pending;
    }

    /**
     * Translates the chosen data link into one CUR_DATALINK command and then appends the
     * link-specific setup by calling other builders with clear=false, so everything lands in the
     * same pending list in call order. The base flag is passed on to the network and
     * radio builders. With base=true, a PPP link is sent as TCP_CLIENT, the relay setting is
     * skipped and the radio power command is added. The rover-only GPS.ARTK and L-band steps are
     * also skipped when base is true.
     */
    @Override
    public ArrayList<Command> buildSensorCommands(Settings settings, boolean clear, boolean base)
    {
        Command command;

        int events;
        int enabledLink;

        String commandString;

        // With clear false everything here, including the nested builders' commands, is appended
        // after what the calling job has already queued.
        if(clear) pending.clear();

        // bit 1: radio link, bit 2: external serial port
        events = 0;
        // enabledLink uses only the value 1, which marks a link that needs the network setup from
        // buildRegisterCommands.
        enabledLink = 0;

        // Each link type sets the CUR_DATALINK word and the flags. For example, UHF gives UHF with
        // the radio flag, and ExtendSerialPort gives EXT with the serial flag, while None and
        // ExtendSource set no flag.
        if(settings.linkType == ExtendType.None)
        {
            commandString = "NO_DATALINK";
        }
        else if(settings.linkType == ExtendType.UHF)
        {
            commandString = "UHF";
            events |= 1;
        }
        else if(settings.linkType == ExtendType.Network)
        {
            commandString = "NETWORK";
            enabledLink |= 1;

            // A network link also gets radio settings only for a rover with connection.reconnect
            // set while ReceiverState reports isStarted.
            if(!base && settings.connection.reconnect)
            {
                if(ReceiverState.getInstance().isStarted()) events |= 1;
            }
        }
        else if(settings.linkType == ExtendType.ExtendSerialPort)
        {
            commandString = "EXT";
            events |= 2;
        }
        else if(settings.linkType == ExtendType.ExtendSource)
        {
            commandString = "BLUE";
        }
        else if(settings.linkType == ExtendType.DUAL)
        {
            commandString = "DUAL";
            enabledLink |= 1;

            // For DUAL the radio is chosen when the receiver model name contains either of two
            // fixed substrings; otherwise the external serial port is chosen. modelName must be
            // non-null here.
            if(ReceiverState.getInstance().satelliteInfo.modelName.contains("S6") || ReceiverState.getInstance().satelliteInfo.modelName.contains("G99"))
            {
                events |= 1;
            }
            else events |= 2;
        }
        else if(settings.linkType == ExtendType.L_Band)
        {
            // L_Band sends NO_DATALINK, the same as None, and its L-band commands are added
            // further down.
            commandString = "NO_DATALINK";
        }
        else
        {
            // Any other link type falls back to UHF with the radio flag set.
            commandString = "UHF";
            events |= 1;
        }

        command = new Command();
        {
            command.text = String.format(CHINESE, "SET,DEVICE.CUR_DATALINK,%s", commandString);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cur_dataLink);
            command.description += String.format(CHINESE, "[%s]", commandString);
            pending.add(command);
        }

        // These checks fix the order of the list: network setup, then radio, then serial port, all
        // appended with clear=false and the same base flag.
        if((enabledLink & 1) != 0) buildRegisterCommands(settings.connection, false, base);
        if((events & 1) != 0) buildRadioCommands(settings.survey, false, base);
        if((events & 2) != 0) buildExternalSerialCommands(settings.port, false);

        if(!base)
        {
            // When ReceiverState reports isReady, settings.verbose drives both the ARTK switch and
            // the GELBD output. With verbose false, DISABLE is sent and no output command is
            // added.
            if(ReceiverState.getInstance().isReady())
            {
                command = new Command();
                {
                    if(settings.verbose) commandString = "ENABLE";
                    else commandString = "DISABLE";

                    command.text = String.format(CHINESE, "SET,GPS.ARTK,%s", commandString);
                    command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                    command.retries = 3;
                    command.timeout = 9;
                    command.description = StringResources.getString(R.string.command_function_set_fxed_life);
                    command.description += String.format("[%s]", commandString);
                    pending.add(command);
                }

                buildLbandOutputCommands(settings.verbose);
            }

            // L_Band enables L-band and its output with no further check. A None link on a
            // receiver that reports isLogged sends LBAND.ENABLE,NO instead, and other links leave
            // L-band untouched here.
            if(settings.linkType == ExtendType.L_Band)
            {
                buildLbandEnableCommands(true);
                buildLbandOutputCommands(true);
            }
            else if(ReceiverState.getInstance().isLogged() && settings.linkType == ExtendType.None)
            {
                buildLbandEnableCommands(false);
            }
        }

        // When ReceiverState reports isPaused, GSMBAND is set from connection.sequence, where 0
        // gives NO, 1 gives YES and 2 gives CDMA1x, and a network reset follows. Any other
        // sequence leaves commandString with its last value from above, such as the link word or
        // the ARTK value.
        if(ReceiverState.getInstance().isPaused())
        {
            switch(settings.connection.sequence)
            {
                case 0:
                {
                    commandString = "NO";
                }
                break;
                case 1:
                {
                    commandString = "YES";
                }
                break;
                case 2:
                {
                    commandString = "CDMA1x";
                }
                break;
            }

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,NETWORK.GSMBAND,%s", commandString);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_force_2g);
                command.description += String.format(CHINESE, "[%s]", commandString);
                pending.add(command);
            }

            command = new Command();
            {
                command.text = "SET,NETWORK.RESET";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_network_reset);
                pending.add(command);
            }
        }

        // Only a top-level call ends with GETALL. The base and rover jobs call this with clear
        // false and add their own query later.
        if(clear)
        {
            command = new Command();
            {
                command.text = String.format(CHINESE, "GETALL\r\n");
                command.reply = String.format(CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
                command.retries = 5;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_getall_output);
                pending.add(command);
            }
        }

        return pending;
    }

    /**
     * Appends LBAND.ENABLE with YES or NO without clearing the list.
     */
    private void buildLbandEnableCommands(boolean enabled)
    {
        Command command;

        command = new Command();
        {
            String value;
            if(enabled) value = "YES";
            else value = "NO";

            command.text = String.format(CHINESE, "SET,LBAND.ENABLE,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_lband);
            command.description += String.format("[%s]", value);
            pending.add(command);
        }
    }

    /**
     * Appends the GELBD log at ONTIME 1S only when enabled is true; with false nothing is
     * appended.
     */
    private void buildLbandOutputCommands(boolean enabled)
    {
        Command command;

        if(enabled)
        {
            command = new Command();
            {
                command.text = "LOG,GELBD,ONTIME,1S";
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_lband_output);
                pending.add(command);
            }
        }
    }

    /**
     * Appends correction settings: the differential format only when received is true, then the
     * raw recording flag, then the elevation mask. The list is cleared first only when clear is
     * set.
     */
    public ArrayList<Command> buildDiffCommands(OutputConfig setting, boolean clear, boolean received)
    {
        Command command;

        if(clear) pending.clear();

        // set diff format
        if(received)
        {
            // RTCM3 is the starting value, so a format outside the listed ones, including a null
            // format, is sent as RTCM3. RTCM_RTK maps to RTCM2, RTCM_RTD to DGPS, and CMRPlus to
            // CMRPLUS.
            String value = "RTCM3";

            if(setting.format == CorrectionFormat.RTCM3) value = "RTCM3";
            else if(setting.format == CorrectionFormat.CMR) value = "CMR";
            else if(setting.format == CorrectionFormat.RTCA) value = "RTCA";
            else if(setting.format == CorrectionFormat.RTCM_RTK) value = "RTCM2";
            else if(setting.format == CorrectionFormat.RTCM_RTD) value = "DGPS";
            else if(setting.format == CorrectionFormat.NOVATELX) value = "NOVATELX";
            else if(setting.format == CorrectionFormat.RTCM32) value = "RTCM32";
            else if(setting.format == CorrectionFormat.sCMRx) value = "sCMRx";
            else if(setting.format == CorrectionFormat.ROX) value = "ROX";
            else if(setting.format == CorrectionFormat.CMRPlus) value = "CMRPLUS";

            command = new Command();
            {
                command.text = String.format(CHINESE, "SET,GPS.BASE.DIFF_TYPE,%s", value);
                command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                command.description = StringResources.getString(R.string.command_function_set_diff_mode);
                command.description += String.format(CHINESE, "[%s]", value);
                pending.add(command);
            }
        }

        String value;

        // record receive differential data
        if(setting.recordRaw) value = "YES";
        else value = "NO";

        command = new Command();
        {
            // setting.recordRaw becomes YES or NO, and the same word is repeated in the
            // description.
            command.text = String.format(CHINESE, "SET,DEVICE.RTK.RECORD_RAW,%s", value);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_record_raw);
            command.description += String.format(CHINESE, "[%s]", value);
            pending.add(command);
        }

        // mask angle
        command = new Command();
        {
            // The elevation mask is setting.interval written with %d. For example, 10 gives
            // SET,GPS.ELE_MASK,10, and the description uses the cut-off angle text with [10].
            command.text = String.format(CHINESE, "SET,GPS.ELE_MASK,%d", setting.interval);
            command.reply = String.format(CHINESE, "@GNSS,%s,OK", command.text);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_cut_off_angle);
            command.description += String.format(CHINESE, "[%d]", setting.interval);
            pending.add(command);
        }

        return pending;
    }
}
