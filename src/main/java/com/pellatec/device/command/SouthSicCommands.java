/*
 * Builds ordered command lists for a receiver that speaks the "#sic,," text protocol, each command
 * carrying its text, expected reply, retry count, timeout and localized description. The builders
 * append Command objects to the inherited pending list and return that same list, so builders
 * called with clear=false extend whatever earlier builders queued. The static, base, NTRIP,
 * mount-point and registration builders clear the list first, then chain smaller builders in a
 * fixed order, so list order follows call order. Several read the ReceiverState singleton to
 * decide whether a mode or data-link switch goes first. Most set and log replies are the command
 * text uppercased, without the leading '#', with ",OK" appended.
 */
package com.pellatec.device.command;

import com.pellatec.base.StringResources;
import com.pellatec.device.config.AuthConfig;
import com.pellatec.device.config.BaseConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.device.config.OutputConfig;
import com.pellatec.device.config.PortConfig;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * SOUTH SIC 协议的命令构建，生成的命令添加到 pending 列表中
 */
public class SouthSicCommands extends DeviceProtocol {

    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_SOUTH_SIC;
    }

    @Override
    public ArrayList<Command> buildMountPointQuery(boolean clear, String sourcetable) {
        return pending;
    }

    /**
     * Turns off raw-data logging and re-enables the periodic outputs: GGA, GSA, ZDA and GST at
     * ontime 1, GSV at 5 and BPQ at 10, then sets sensor output to onchanged. The list is cleared
     * first only when clear is true, and the eight commands are appended in this order.
     */
    @Override
    public ArrayList<Command> buildStopCommands(boolean clear, boolean save) {
        if (clear) {
            pending.clear();
        }
        //关闭原始数据输出
        Command command = new Command();
        command.text = "#sic,,unlog,rawdata";
        command.reply = "SIC,,UNLOG,RAWDATA,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_unlog_raw_data);
        pending.add(command);
        //开启 gga 数据输出
        command = new Command();
        // Each log reply echoes its own rate, so changing an ontime value in a command text means
        // changing the matching reply on the next line too.
        command.text = "#sic,,log,gga,ontime,1";
        command.reply = "SIC,,LOG,GGA,ONTIME,1,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);
        //开启 gsa 数据输出
        command = new Command();
        command.text = "#sic,,log,gsa,ontime,1";
        command.reply = "SIC,,LOG,GSA,ONTIME,1,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);
        //开启 zda 数据输出
        command = new Command();
        command.text = "#sic,,log,zda,ontime,1";
        command.reply = "SIC,,LOG,ZDA,ONTIME,1,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);
        //开启 gst 数据输出
        command = new Command();
        command.text = "#sic,,log,gst,ontime,1";
        command.reply = "SIC,,LOG,GST,ONTIME,1,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);
        //开启 gsv 数据输出
        command = new Command();
        command.text = "#sic,,log,gsv,ontime,5";
        command.reply = "SIC,,LOG,GSV,ONTIME,5,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);
        //开启 bpq 数据输出
        command = new Command();
        command.text = "#sic,,log,bpq,ontime,10";
        command.reply = "SIC,,LOG,BPQ,ONTIME,10,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_data_output);
        pending.add(command);
        //设置传感器数据输出
        command = new Command();
        command.text = "#sic,,set,gnss.psic.sicaat,onchanged";
        command.reply = "SIC,,SET,GNSS.PSIC.SICAAT,ONCHANGED,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_sensor_data_output);
        pending.add(command);
        return pending;
    }

    /**
     * After an optional clear, appends the eight output commands from buildStopCommands, then the
     * four radio and network queries plus three status queries from buildPowerCommands, then
     * buildInfoQueries' three status queries again, giving 18 commands on an empty list.
     */
    @Override
    public ArrayList<Command> buildStartCommands(boolean clear) {
        if (clear) {
            pending.clear();
        }
        buildStopCommands(false, false);
        buildPowerCommands(false);
        buildInfoQueries();
        return pending;
    }

    /**
     * Builds a static-survey setup from an empty list: point name, static mode, static parameters
     * and auto-record, then the bracketed satellite commands and the three status queries. rover
     * and rover.offset are dereferenced directly, so both must be non-null.
     */
    @Override
    public ArrayList<Command> buildGnssConfigCommands(RoverConfig rover, SatelliteConfig satellites) {
        pending.clear();
        // 设置点名
        Command command = new Command();
        // The receiver code goes into the command as given, but the whole expected reply is
        // uppercased. For example, "pt01" sends "...pointname,pt01" and expects
        // "SIC,,SET,DEVICE.RECORD.POINTNAME,PT01,OK".
        command.text = String.format(Locale.CHINESE, "#sic,,set,device.record.pointname,%s", rover.receiverCode);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,DEVICE.RECORD.POINTNAME,%s,OK", rover.receiverCode).toUpperCase();
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_point_name);
        pending.add(command);
        //设置为静态模式
        command = new Command();
        command.text = "#sic,,set,device.sys_mode,static";
        command.reply = "SIC,,SET,DEVICE.SYS_MODE,STATIC,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_static_mode_output);
        pending.add(command);
        // elevationMask is divided by 1000 and printed with one decimal, so 15000 gives "15.0" and
        // 15500 gives "15.5". Locale.CHINESE keeps the decimal separator a '.', whatever the
        // device locale.
        String elevationMask = String.format(Locale.CHINESE, "%.1f", rover.elevationMask / 1000.0);
        String interval = String.format(Locale.CHINESE, "%d", rover.interval);
        // The offset is scaled by 1000, rounded to whole millimetres and zero-padded to four
        // digits. For example, 0.25 gives "0250" and 1.001 gives "1001". Values of 10 or more give
        // five digits, such as 12.0 giving "12000".
        String delay = String.format(Locale.CHINESE, "%04d", (int) Math.round(rover.offset.getValue() * 1000.0));
        // dataTimeout is widened to double and printed with five decimals, so 3 gives "3.00000".
        // It fills the third slot of the static parameter string.
        String radius = String.format(Locale.CHINESE, "%.5f", (double) (rover.dataTimeout));
        // 设置静态参数
        command = new Command();
        // The four values go in the order interval|elevationMask|radius|delay, each followed by
        // '|', for example "#sic,,set,gnss.static,1|15.0|3.00000|0250|". The reply is joined from
        // the same strings rather than uppercased, which works because all four are numeric.
        String query = String.format(Locale.CHINESE, "#sic,,set,gnss.static,%s|%s|%s|%s|", interval, elevationMask, radius, delay);
        String reply = "SIC,,SET,GNSS.STATIC," + interval + "|" + elevationMask + "|" + radius + "|" + delay + "|,OK";
        command.text = query;
        command.reply = reply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.title_static_setting);
        pending.add(command);
        // rover.enabled chooses on or off. Only this token is uppercased in the reply, which gives
        // "...AUTO_REC,ON,OK" or "...AUTO_REC,OFF,OK".
        String autoRec = rover.enabled ? "on" : "off";
        command = new Command();
        command.text = String.format(Locale.CHINESE, "#sic,,set,device.record.auto_rec,%s", autoRec);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,DEVICE.RECORD.AUTO_REC,%s,OK", autoRec.toUpperCase());
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_auto_record) + String.format(Locale.CHINESE, "[%s]", autoRec);
        pending.add(command);
        // 构建 gnss的命令
        buildSatelliteCommands(satellites, false);
        buildInfoQueries();
        return pending;
    }

    /**
     * 设置基站参数
     */
    @Override
    public ArrayList<Command> buildFullConfigCommands(BaseConfig base, OutputConfig output, Settings settings, SatelliteConfig satellites) {
        // Always rebuilds from an empty list. The order is base mode, delay start, base parameters
        // and the optional fixed-position start, then the data-link, satellite and query commands
        // appended by the helper builders.
        this.pending.clear();
        //设置基站模式
        Command command = new Command();
        command.text = "#sic,,set,device.sys_mode,base";
        command.reply = "SIC,,SET,DEVICE.SYS_MODE,BASE,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_base_mode);
        this.pending.add(command);
        //设置基站延迟启动
        command = new Command();
        // base.azimuth is sent as the delay-start value. It is printed with %d, so it must hold an
        // integral type or formatting throws at run time, and the reply echoes the same digits.
        command.text = String.format(Locale.CHINESE, "#sic,,set,gnss.base.delay_start,%d", base.azimuth);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,GNSS.BASE.DELAY_START,%d,OK", base.azimuth);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_base_delay_start);
        this.pending.add(command);

        // "rtcm30" serves both as the RTCM3 case and as the fallback, so any output format the
        // switch does not list is sent as rtcm30.
        String strFormat = "rtcm30";
        switch (output.format) {
            case RTCM3:
                strFormat = "rtcm30";
                break;
            case RTCM32:
                strFormat = "rtcm32";
                break;
            case CMR:
                strFormat = "cmr";
                break;
            case RTCA:
                strFormat = "rtca";
                break;
            case RTCM_RTK:
                strFormat = "rtcm23";
                break;
            case RTCM_RTD:
                strFormat = "rtd";
                break;
            case NOVATELX:
                strFormat = "novatelx";
                break;
            case sCMRx:
                strFormat = "scmrx";
                break;
        }
        //设置基站参数 模式、rtk、format、1、interval、station id、antenna height
        String pos_lat = String.format(Locale.CHINESE, "%.10f", base.position.getDLatitude());
        String pos_lng = String.format(Locale.CHINESE, "%.10f", base.position.getDLongitude());
        String pos_alt = String.format(Locale.CHINESE, "%.3f", base.position.getDAltitude());
        // The interval is widened to double so it prints with three decimals, for example 1
        // becomes "1.000".
        double nInterval = (double) output.interval;
        String strMode = base.mode == BaseMode.Repeat ? "repeat" : "single";
        // The fields are mode|rtk|format|1|interval|stationId|antennaHeight|. For example, single
        // mode, RTCM32, interval 1, station "0001" and height 1.8 give
        // "single|rtk|rtcm32|1|1.000|0001|1.800|".
        String strParam = String.format(Locale.CHINESE, "%s|%s|%s|%d|%.3f|%s|%.3f|", strMode, "rtk", strFormat, 1, nInterval, base.stationId, base.antennaHeight);
        command = new Command();
        command.text = String.format(Locale.CHINESE, "#sic,,set,gnss.base,%s", strParam);
        // The whole reply is uppercased, so any letters in the station id or mode are expected
        // back in capitals.
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,GNSS.BASE,%s,OK", strParam).toUpperCase();
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_base_start);
        this.pending.add(command);
        // Only Repeat mode sends the fixed position as lat|lng|alt. Single mode queues no position
        // command.
        if (base.mode == BaseMode.Repeat) {
            command = new Command();
            String strLocation = String.format(Locale.CHINESE, "%s|%s|%s", pos_lat, pos_lng, pos_alt);
            command.text = String.format(Locale.CHINESE, "#sic,,set,device.startbase,%s", strLocation);
            command.reply = String.format(Locale.CHINESE, "SIC,,SET,DEVICE.STARTBASE,%s,OK", strLocation);
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_start);
            this.pending.add(command);
        }

        // This writes into the caller's Settings object, and the change remains after the call.
        // PPP makes buildRegisterCommands choose MODESOUTH instead of MODENTRIP.
        if (settings.linkType == ExtendType.Network) {
            settings.connection.type = NetworkType.PPP;
        }
        // query=true makes buildRegisterCommands fill the APN fields and the OFF/ON flags, while
        // the NTRIP path passes false. buildPowerCommands below then appends seven queries,
        // including the status queries.
        buildSensorCommands(settings, false, true);
        buildSatelliteCommands(satellites, false);
        buildPowerCommands(false);

        return this.pending;
    }

    @Override
    public ArrayList<Command> buildResetCommands() {
        return null;
    }

    // 构筑NTRIP登陆指令
    @Override
    public ArrayList<Command> buildNtripConfigCommands(OutputConfig output, Settings settings, SatelliteConfig satellites) {
        // Sets up a rover NTRIP session from an empty list: an optional rover-mode switch, then
        // data link, cut angle, satellites and status queries.
        this.pending.clear();
        // The decision uses the mode stored in the ReceiverState singleton, not the settings
        // argument. Any mode other than Rover queues the switch to rover first.
        boolean bIsRover = ReceiverState.getInstance().settings.mode == WorkMode.Rover;
        if (!bIsRover) {
            Command command = new Command();
            command.text = "#sic,,set,device.sys_mode,rover";
            command.reply = "SIC,,SET,DEVICE.SYS_MODE,ROVER,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_rover_mode);
            this.pending.add(command);
        }
        // As in the base path, the caller's settings object is changed. Ntrip makes the register
        // step select MODENTRIP.
        if (settings.linkType == ExtendType.Network) {
            settings.connection.type = NetworkType.Ntrip;
        }
        buildSensorCommands(settings, false, false);
        buildCutAngleCommand(output, false, false);
        buildSatelliteCommands(satellites, false);
        buildInfoQueries();
        return pending;
    }

    //构建截止角
    public ArrayList<Command> buildCutAngleCommand(OutputConfig output, boolean clear, boolean query) {
        // clear true starts a fresh list; false appends to what is pending.
        if (clear) {
            pending.clear();
        }

        Command command = new Command();
        // output.interval is sent as the cut-off angle with %d and repeated in the reply and in
        // the bracketed description. For example, 15 gives "#sic,,set,gnss.rover.cutangle,15".
        command.text = String.format(Locale.CHINESE, "#sic,,set,gnss.rover.cutangle,%d", output.interval);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,GNSS.ROVER.CUTANGLE,%d,OK", output.interval);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_cut_off_angle) + String.format(Locale.CHINESE, "[%d]", output.interval);
        pending.add(command);
        return pending;
    }

    // 构建通讯命令
    @Override
    public ArrayList<Command> buildSensorCommands(Settings settings, boolean clear, boolean query) {
        // Four flags are worked out from linkType before the list is touched. None, UHF and any
        // unlisted type use the radio only, and Network uses the network only. ExtendSerialPort
        // selects the ext link, ExtendSource selects the blue link, and DUAL uses radio, network
        // and ext together.
        boolean bUseBin = false;
        boolean bUseExt = false;
        boolean bUseNetwork = false;
        boolean bUseRadio = true;
        if (settings.linkType == ExtendType.None) { // none
            bUseBin = false;
            bUseExt = false;
            bUseNetwork = false;
            bUseRadio = true;
        } else if (settings.linkType == ExtendType.UHF) { // uhf radio
            bUseBin = false;
            bUseExt = false;
            bUseNetwork = false;
            bUseRadio = true;
        } else if (settings.linkType == ExtendType.Network) { // network
            bUseBin = false;
            bUseExt = false;
            bUseNetwork = true;
            bUseRadio = false;
        } else if (settings.linkType == ExtendType.ExtendSerialPort) {
            bUseBin = true;
            bUseExt = false;
            bUseNetwork = false;
            bUseRadio = false;
        } else if (settings.linkType == ExtendType.ExtendSource) {
            bUseBin = false;
            bUseExt = true;
            bUseNetwork = false;
            bUseRadio = false;
        } else if (settings.linkType == ExtendType.DUAL) {
            bUseBin = true;
            bUseExt = false;
            bUseNetwork = true;
            bUseRadio = true;
        } else {
            bUseBin = false;
            bUseExt = false;
            bUseNetwork = false;
            bUseRadio = true;
        }

        // The list is cleared only after the flags are worked out, and only when clear is
        // true. In that case the status queries are appended at the end.
        if (clear) {
            pending.clear();
        }

        // The helpers run in the fixed order radio, network, ext, blue, each with clear=false so
        // they append. Each queues its own cur_datalink switch, so for DUAL the list sets uhf,
        // then network (only when the stored link type is not Network), then ext, which ends up as
        // the last data-link set.
        if (bUseRadio) {
            this.buildRadioCommands(settings.survey, false, query);
        }

        if (bUseNetwork) {
            buildRegisterCommands(settings.connection, false, query);
        }

        if (bUseBin) {
            this.buildExtLinkCommands(settings.port, false);
        }

        if (bUseExt) {
            this.buildEnableCommands(false);
        }

        if (clear) {
            buildInfoQueries();
        }

        return pending;
    }

    //构筑电台 【UHF】
    public ArrayList<Command> buildRadioCommands(SurveyConfig survey, boolean clear, boolean query) {
        // Appends four commands: the uhf data-link switch, the radio protocol, the frequency list
        // and the channel.
        if (clear) {
            pending.clear();
        }
        //设置为电台数据链
        Command command = new Command();
        command.text = "#sic,,set,device.cur_datalink,uhf";
        command.reply = "SIC,,SET,DEVICE.CUR_DATALINK,UHF,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_uhf);
        pending.add(command);

        String strProtocol = "SOUTH";
        // Only the value 3 picks TrimTalk, and 4 or any other value gives SOUTH. The reply
        // uppercases the protocol, so TrimTalk is expected back as "TRIMTALK".
        switch (survey.satellites) {
            case 3:
                strProtocol = "TrimTalk";
                break;
            case 4:
                strProtocol = "SOUTH";
                break;
            default:
                strProtocol = "SOUTH";
                break;
        }
        command = new Command();
        command.text = String.format(Locale.CHINESE, "#sic,,set,radio.protocol,%s", strProtocol);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,RADIO.PROTOCOL,%s,OK", strProtocol.toUpperCase());
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_radio_mode) + "<" + strProtocol + ">";
        pending.add(command);
        //频点 - 0|1|2|3|
        String strFreq = "";
        // Frequencies are joined with '|' at three decimals, so {463.125, 464.5} gives
        // "463.125|464.500". An empty array leaves strFreq empty and sends nothing after
        // "radio.frequency,".
        for (int i = 0; i < survey.frequencies.length; i++) {
            if (i != 0) {
                strFreq += "|";
            }
            strFreq += String.format(Locale.CHINESE, "%.3f", survey.frequencies[i]);
        }
        command = new Command();
        command.text = String.format(Locale.CHINESE, "#sic,,set,radio.frequency,%s", strFreq);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,RADIO.FREQUENCY,%s,OK", strFreq);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_radio_frequency);
        pending.add(command);
        // uhf 频道
        command = new Command();
        // sampleCount is sent as the channel number with %d and also shown in brackets in the
        // description.
        command.text = String.format(Locale.CHINESE, "#sic,,set,radio.cur_channel,%d", survey.sampleCount);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,RADIO.CUR_CHANNEL,%d,OK", survey.sampleCount);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_radio_channel);
        command.description = command.description + String.format("[%d]", survey.sampleCount);
        pending.add(command);
        return pending;
    }

    @Override
    public ArrayList<Command> buildPortCommands(SurveyConfig portSettings, boolean clear) {
        return pending;
    }

    //构筑网络登陆指令
    @Override
    public ArrayList<Command> buildRegisterCommands(ConnectionConfig connection, boolean clear, boolean query) {
        // Appends up to three commands: an optional switch to the network data link, the full
        // network parameter string, and network init.
        if (clear) {
            pending.clear();
        }
        Command command = new Command();
        // 判断当前使用的数据链
        boolean bUseNTRIP = ReceiverState.getInstance().settings.link.linkType != ExtendType.Network;
        if (bUseNTRIP) {
            command.text = "#sic,,set,device.cur_datalink,network";
            command.reply = "SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK";
            command.retries = 10;
            command.timeout = 30;
            command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
            pending.add(command);
        }
        // Index 0 gives MODENTRIP and index 1 gives MODESOUTH. Only PPP chooses index 1, and every
        // other type uses MODENTRIP.
        String[] net_mode = {"MODENTRIP", "MODESOUTH"};
        int nSelectNetType = 0;
        if (connection.type == NetworkType.PPP) {
            nSelectNetType = 1;
        }
        String strSetting = "";
        if (query) {
            // Both variants have 18 '|'-separated fields. The first four are empty unless query is
            // true, when the first two hold the APN name. Next come MODEGPRS, the network mode,
            // host, port (%d), APN name, protocol name:version, user, password and mount point.
            // Three flags follow (OFF|ON|OFF when query is true, otherwise empty|empty|OFF), then
            // two empty fields.
            strSetting = String.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
            connection.network.apnName, connection.network.apnName, "", "",// apn|apn|user name|password|
            "MODEGPRS", // 模式
            net_mode[nSelectNetType], connection.network.server.host, connection.network.server.port,// 网络种类|IP|端口|
            connection.network.apnName, // 接入点名称
            connection.network.protocol.name, connection.network.protocol.version, // 协议版本
            connection.auth.user, connection.auth.password, connection.auth.mountpoint, "OFF", "ON", "OFF", "", ""
            );
        } else {
            strSetting = String.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    "", "", "", "",// apn|apn|user name|password|
            "MODEGPRS", // 模式
                    net_mode[nSelectNetType], connection.network.server.host, connection.network.server.port,// 网络种类|IP|端口|
                    connection.network.apnName, // 接入点名称
                    connection.network.protocol.name, connection.network.protocol.version, // 协议版本
                    connection.auth.user, connection.auth.password, connection.auth.mountpoint, "", "", "OFF", "", ""
            );
        }
        // 网络参数
        command = new Command();
        // The text ends with "\r\n" but the reply does not. The reply is uppercased as a whole, so
        // user, password and mount point are expected back in capitals.
        command.text = String.format(Locale.CHINESE, "#sic,,set,network.allpara,%s\r\n", strSetting);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,NETWORK.ALLPARA,%s,OK", strSetting).toUpperCase();
        // These limits, 15 retries and a timeout of 45, are higher than the 3 and 9 that most
        // commands in this file use.
        command.retries = 15;
        command.timeout = 45;
        command.description = StringResources.getString(R.string.command_function_set_datalink_network_parmater);
        pending.add(command);
        //开启网络
        command = new Command();
        command.text = "#sic,,set,network.init";
        command.reply = "SIC,,SET,NETWORK.INIT,OK";
        // Network init gets the largest limits in this file: 60 retries and a timeout of 180.
        command.retries = 60;
        command.timeout = 180;
        command.description = StringResources.getString(R.string.command_function_set_reconnect_network);
        pending.add(command);
        return this.pending;
    }

    // 构筑外接校正源指令
    public ArrayList<Command> buildExtLinkCommands(PortConfig externalLink, boolean clear) {
        if (clear) {
            pending.clear();
        }
        // 选择外接数据源
        Command command = new Command();
        // Appends one command that selects the ext data link. The clear flag decides whether the
        // list is emptied first.
        command.text = "#sic,,set,device.cur_datalink,ext";
        command.reply = "SIC,,SET,DEVICE.CUR_DATALINK,EXT,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_cur_datalink_ext);
        pending.add(command);

        return this.pending;
    }

    // 设置蓝牙数据链
    @Override
    public ArrayList<Command> buildEnableCommands(boolean clear) {
        if (clear) {
            pending.clear();
        }
        Command command = new Command();
        // Appends one command that switches the current data link to blue.
        command.text = "#sic,,set,device.cur_datalink,blue";
        command.reply = "SIC,,SET,DEVICE.CUR_DATALINK,BLUE,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_blue);
        pending.add(command);
        return this.pending;
    }

    @Override
    public ArrayList<Command> buildLoginCommands(NetworkConfig server) {
        return pending;
    }

    /**
     * 构建sourcetable
     */
    @Override
    public ArrayList<Command> buildMountPointCommands(NetworkConfig server, AuthConfig auth) {
        // Builds a sourcetable request from an empty list. When the stored mode is Base, the list
        // starts with a switch to rover and ends with a switch back to base, so base mode is the
        // last mode set.
        Command command = null;
        this.pending.clear();
        boolean bIsBase = ReceiverState.getInstance().settings.mode == WorkMode.Base;
        if (bIsBase) {
            command = new Command();
            command.text = "#sic,,set,device.sys_mode,rover";
            command.reply = "SIC,,SET,DEVICE.SYS_MODE,ROVER,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_rover_mode);
            this.pending.add(command);
        }
        // 选择登陆通道
        command = new Command();
        command.text = "#sic,,set,device.cur_datalink,network";
        command.reply = "SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
        this.pending.add(command);
        // This uses the same 18-field layout as buildRegisterCommands with query false. Here the
        // network mode is always MODENTRIP, the values come from server and auth, and the allpara
        // command gets the short 3 and 9 limits.
        String strSetting = String.format(Locale.CHINESE,
                "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                "", "", "", "",// apn|apn|user name|password|
                "MODEGPRS", // 模式
                "MODENTRIP", server.server.host, server.server.port,// 网络种类|IP|端口|
                server.apnName, // 接入点名称
                server.protocol.name, server.protocol.version, // 协议版本
                auth.user, auth.password, auth.mountpoint, "", "", "OFF", "",
                ""
        );

        command = new Command();
        String query = String.format(Locale.CHINESE, "#sic,,set,network.allpara,%s\r\n", strSetting);
        command.text = query;
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,NETWORK.ALLPARA,%s,OK", strSetting);
        command.reply = command.reply.toUpperCase();
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_datalink_network_parmater);
        this.pending.add(command);

        command = new Command();
        query = String.format(Locale.CHINESE, "#sic,,get,network.sourcetable\r\n");
        command.text = query;
        // This command expects the marker "ENDSOURCETABLE" rather than an echo, with 60 retries
        // and a timeout of 180. toUpperCase leaves the marker unchanged.
        command.reply = "ENDSOURCETABLE";
        command.reply = command.reply.toUpperCase();
        command.retries = 60;
        command.timeout = 180;
        command.description = StringResources.getString(R.string.command_function_set_start_get_mount_point);
        this.pending.add(command);
        // The singleton is read again here, and the base restore is queued only if it still
        // reports Base. That matches the first check unless the mode changes while the list is
        // being built.
        if (ReceiverState.getInstance().settings.mode == WorkMode.Base) {
            command = new Command();
            query = String.format(Locale.CHINESE, "#sic,,set,device.sys_mode,base");
            command.text = query;
            command.reply = "SIC,,SET,DEVICE.SYS_MODE,BASE,OK";
            command.retries = 3;
            command.timeout = 9;
            command.description = StringResources.getString(R.string.command_function_set_base_mode);
            this.pending.add(command);
        }
        return this.pending;
    }

    // 构筑GNSS的设置指令
    public ArrayList<Command> buildSatelliteCommands(SatelliteConfig settings, boolean clear) {
        // The five constellation commands are wrapped between a switch to SIC 2.0 and a switch
        // back to 1.2, so seven commands are appended and the list ends on version 1.2. Each flag
        // picks the enable or disable form with the argument "all" and adds [ENABLE] or [DISABLE]
        // to the description.
        if (clear) {
            pending.clear();
        }
        // 切换到 SIC_2.0
        this.buildSicVersionCommand(true);


        //卫星启用或禁用
        Command command = new Command();
        // Each constellation block below reuses these three strings and assigns all of them in
        // both branches, so no value carries over from the previous block.
        String strQuery = "";
        String strReply = "";
        String strEnable = "";

        if (settings.gps) {
            strQuery = "#sic,,set,gnss.satellite.enable.gps,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.ENABLE.GPS,ALL,OK";
            strEnable = "ENABLE";
        } else {
            strQuery = "#sic,,set,gnss.satellite.disable.gps,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.DISABLE.GPS,ALL,OK";
            strEnable = "DISABLE";
        }

        command.text = strQuery;
        command.reply = strReply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_used_gps) + String.format(Locale.CHINESE, "[%s]", strEnable);
        pending.add(command);

        command = new Command();
        if (settings.glonass) {
            strQuery = "#sic,,set,gnss.satellite.enable.glonass,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.ENABLE.GLONASS,ALL,OK";
            strEnable = "ENABLE";
        } else {
            strQuery = "#sic,,set,gnss.satellite.disable.glonass,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.DISABLE.GLONASS,ALL,OK";
            strEnable = "DISABLE";
        }
        command.text = strQuery;
        command.reply = strReply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_used_glonass) + String.format(Locale.CHINESE, "[%s]", strEnable);
        pending.add(command);

        command = new Command();
        if (settings.sbas) {
            strQuery = "#sic,,set,gnss.satellite.enable.sbas,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.ENABLE.SBAS,ALL,OK";
            strEnable = "ENABLE";
        } else {
            strQuery = "#sic,,set,gnss.satellite.disable.sbas,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.DISABLE.SBAS,ALL,OK";
            strEnable = "DISABLE";
        }
        command.text = strQuery;
        command.reply = strReply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_used_sbas) + String.format(Locale.CHINESE, "[%s]", strEnable);
        pending.add(command);

        command = new Command();
        if (settings.beidou) {
            strQuery = "#sic,,set,gnss.satellite.enable.bds,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.ENABLE.BDS,ALL,OK";
            strEnable = "ENABLE";
        } else {
            strQuery = "#sic,,set,gnss.satellite.disable.bds,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.DISABLE.BDS,ALL,OK";
            strEnable = "DISABLE";
        }
        command.text = strQuery;
        command.reply = strReply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_used_beidou) + String.format(Locale.CHINESE, "[%s]", strEnable);
        pending.add(command);

        command = new Command();
        if (settings.galileo) {
            strQuery = "#sic,,set,gnss.satellite.enable.galileo,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.ENABLE.GALILEO,ALL,OK";
            strEnable = "ENABLE";
        } else {
            strQuery = "#sic,,set,gnss.satellite.disable.galileo,all";
            strReply = "SIC,,SET,GNSS.SATELLITE.DISABLE.GALILEO,ALL,OK";
            strEnable = "DISABLE";
        }
        command.text = strQuery;
        command.reply = strReply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_used_galileo) + String.format(Locale.CHINESE, "[%s]", strEnable);
        pending.add(command);

        // 恢复 SIC_1.2
        this.buildSicVersionCommand(false);


        return pending;
    }


    @Override
    public ArrayList<Command> buildQueryCommands(String query, boolean clear) {
        if (clear) {
            pending.clear();
        }
        return pending;
    }

    /**
     * 注册仪器
     */

    @Override
    public ArrayList<Command> buildCommandsFor(String instrument) {
        // Registration always starts from an empty list: the register command with the instrument
        // code, then a gpxxx log. The code is echoed in the reply unchanged, not uppercased,
        // unlike the point name in buildGnssConfigCommands.
        this.pending.clear();
        Command command = new Command();
        command.text = String.format(Locale.CHINESE, "#sic,,set,device.regi,%s", instrument);
        command.reply = String.format(Locale.CHINESE, "SIC,,SET,DEVICE.REGI,%s,OK", instrument);
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.title_instrument_register);
        this.pending.add(command);
        command = new Command();
        // This differs from the gpxxx command in buildInfoQueries only by the trailing "\r\n".
        // Both expect "GPXXX".
        command.text = "#sic,,log,gpxxx\r\n";
        command.reply = "GPXXX";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_getall_output);
        this.pending.add(command);
        return this.pending;
    }

    @Override
    public ArrayList<Command> buildSetNameCommands(String name) {
        return pending;
    }

    @Override
    public ArrayList<Command> buildNetworkCommands(boolean clear) {
        return pending;
    }

    @Override
    public ArrayList<Command> buildWifiCommands(boolean clear, ReceiverConfig net) {
        return pending;
    }

    @Override
    public ArrayList<Command> buildNtripRequest(boolean clear, String mp, String upd, String upg) {
        return pending;
    }

    @Override
    public ArrayList<Command> buildSetCommands(boolean clear, String set) {
        return pending;
    }

    // 查询输出、数据链及自动采集状态
    @Override
    public ArrayList<Command> buildInfoQueries() {
        // Never clears the list. It always appends three status queries, so each caller adds three
        // more entries.
        Command command = new Command();
        command.text = "#sic,,log,gpxxx";
        command.reply = "GPXXX";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_getall_output);
        pending.add(command);
        //查询数据通讯及通讯状态
        command = new Command();
        command.text = "#sic,,get,device.cur_datalink";
        // This reply begins with "@" and ends with "OK,", unlike the set replies. The auto_rec
        // reply below ends with "OK" and no comma.
        command.reply = "@SIC,,GET,DEVICE.CUR_DATALINK,OK,";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_get_data_link);
        pending.add(command);
        //查询自动采集
        command = new Command();
        command.text = "#sic,,get,device.record.auto_rec";
        command.reply = "SIC,,GET,DEVICE.RECORD.AUTO_REC,OK";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_set_auto_record);
        pending.add(command);
        return pending;
    }

    // 查询电台及网络参数
    @Override
    public ArrayList<Command> buildPowerCommands(boolean clear) {
        // Appends four queries, for radio channel, radio protocol, radio frequency and network
        // parameters, then three status queries through buildInfoQueries, seven in total. The get
        // replies stop at "OK," with no value after it.
        if (clear) {
            pending.clear();
        }
        // uhf 频道
        Command command = new Command();
        command.text = "#sic,,get,radio.cur_channel";
        command.reply = "SIC,,GET,RADIO.CUR_CHANNEL,OK,";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_get_uhf_channel);
        pending.add(command);
        // uhf 协议
        command = new Command();
        command.text = "#sic,,get,radio.protocol";
        command.reply = "SIC,,GET,RADIO.PROTOCOL,OK,";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_get_uhf_protocol);
        pending.add(command);
        // uhf 频点
        command = new Command();
        command.text = "#sic,,get,radio.frequency";
        command.reply = "SIC,,GET,RADIO.FREQUENCY,OK,";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_get_uhf_frequency);
        pending.add(command);

        //查询网络参数
        command = new Command();
        // Like the network set commands, this allpara query carries "\r\n" in its text.
        command.text = "#sic,,get,network.allpara\r\n";
        command.reply = "SIC,,GET,NETWORK.ALLPARA,OK,";
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_get_netWork_parameter);
        pending.add(command);

        // This way every caller of buildPowerCommands also gets the status queries, and
        // buildStartCommands adds them once more afterwards.
        buildInfoQueries();

        return pending;
    }

    // 设置sicversion
    private void buildSicVersionCommand(boolean bCridPoint) {
        // true queues the switch to SIC 2.0 and false the switch back to 1.2. The text ends with
        // "\r\n" but the reply does not, and the version number is appended to the description. It
        // always appends and has no clear flag.
        String strQuery = "";
        String strReply = "";
        String strVersion = "";
        Command command = new Command();
        if (bCridPoint) {
            strVersion = "2.0";
            strQuery = "#sic,,set,device.sic_version,sic_2.0\r\n";
            strReply = "SIC,,SET,DEVICE.SIC_VERSION,SIC_2.0,OK";
        } else {
            strVersion = "1.2";
            strQuery = "#sic,,set,device.sic_version,sic_1.2\r\n";
            strReply = "SIC,,SET,DEVICE.SIC_VERSION,SIC_1.2,OK";
        }
        command.text = strQuery;
        command.reply = strReply;
        command.retries = 3;
        command.timeout = 9;
        command.description = StringResources.getString(R.string.command_function_south_set_command_version) + strVersion;
        pending.add(command);

    }
}
