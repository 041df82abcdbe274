/*
 * Builds the ordered command lists that configure a GNSS receiver through framed text commands.
 * Each command is a '%tag%' header, a body and an '@', followed by two hex checksum digits from
 * appendChecksum, and it is paired with the reply string that buildResponseHeader derives from the
 * same tag. Every builder that produces commands appends them to the inherited pending list and
 * returns that same list, so its clear flag decides whether earlier entries survive. Composite
 * builders chain the smaller ones with clear set to false. Several branches also read the RTK type
 * from the GpsConfig singleton.
 */
package com.pellatec.device.command;

import com.pellatec.base.ByteUtils;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceType;
import com.pellatec.device.config.AuthConfig;
import com.pellatec.device.config.BaseConfig;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.OutputConfig;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.tools.ByteTransformer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A Command here carries the text to send, the reply string to match, a retry count, a timeout and
 * a description. The builders set retries to 3 and timeout to 9 nearly everywhere, so they differ
 * mainly in which commands they queue and in what order. Because pending is returned by reference,
 * a later call with clear set to true also empties any list a caller still holds from an earlier
 * call.
 */
public class RtkCommandBuilder extends DeviceProtocol {
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_Sokkia;
    }

    @Override
    public ArrayList<Command> buildSetCommands(boolean clear, String strName) {
        return null;
    }

    @Override
    public ArrayList<Command> buildQueryCommands(String strName, boolean clear) {
        return null;
    }
    @Override
    public ArrayList<Command> buildLoginCommands(NetworkConfig network) {
        return null;
    }

    @Override
    public ArrayList<Command> buildMountPointCommands(NetworkConfig network, AuthConfig auth) {
        return null;
    }

    @Override
    public ArrayList<Command> buildMountPointQuery(boolean clear, String strValue) {
        return null;
    }

    @Override
    public ArrayList<Command> buildNtripRequest(boolean clear, String strFirst, String strSecond, String strThird) {
        return null;
    }

    // Appends the two-digit hex checksum of the command text
    private  String appendChecksum(String strInput){
        ByteTransformer transformer =new ByteTransformer();
        // The checksum covers strInput.length() bytes. For the ASCII command strings used in this
        // class, that is every byte, including the leading '%' and the closing '@'.
        byte[] by_Bytes =strInput.getBytes();
        byte by_Checksum= transformer.checksum(by_Bytes,  strInput.length() );
        // %02X on a Byte always gives exactly two uppercase digits, because Formatter maps a
        // negative byte into 0..255. A checksum byte of -1 therefore prints as "FF", and 10 prints
        // as "0A".
        String strChecksum=String.format(Locale.CHINESE,"%02X",by_Checksum);
        // The checksum is appended directly after the '@' with no separator, so the result is the
        // input string two characters longer.
        return String.format(Locale.CHINESE,"%s%s",strInput,strChecksum);
    }
    // Builds the expected reply: "RE" + hex length + name wrapped in '%'
    private  String buildResponseHeader(String strCommandName){
        // This fallback is the reply for an empty tag: the two '%' characters alone, with a length
        // field of 2.
        String strResponse="RE002%%";
        byte[] by_Bytes;
        // Callers here pass either a real tag or the literal "", which is the value used for
        // commands that start with "%%". The literal "" and null both take the else branch and
        // produce "RE002%%".
        if(strCommandName !=null && strCommandName !="" )
        {
            char firstChar =strCommandName.charAt(0);
            // A tag that already starts with '%' is taken to include its own delimiters, so its
            // length is counted as given. For example, "% set elm %" counts 11, and the name goes
            // into the reply unchanged.
            if(firstChar =='%'){
               int  intLength =(strCommandName.length()) ;
               by_Bytes=ByteUtils.intToBytes(intLength);
               // Lengths below 16 use a format with one more leading slot, filled from
               // by_Bytes[2]. Lengths of 16 and above use only the two lower bytes. "% set bt name
               // %" (15 characters) takes this first branch, while "% set client pin %" (18) takes
               // the second.
               if(intLength<16){
                 strResponse =String.format(Locale.CHINESE,"RE%S%S%S%s",
                                by_Bytes[2],ByteUtils.byteToHex(by_Bytes[1]),ByteUtils.byteToHex(by_Bytes[0]),strCommandName);

               }else{
                   strResponse =String.format(Locale.CHINESE,"RE%S%S%s",
                        ByteUtils.byteToHex(by_Bytes[1]),ByteUtils.byteToHex(by_Bytes[0]),strCommandName);

                }

            }else{
                // A bare tag gets two '%' added around it by the format string, so the length
                // counts them too. For example, "UNLOGALL" (8) gives 10. The literal reply
                // "RE00A%UNLOGALL%" in buildStopCommands shows the intended result: 0x0A wrapped
                // as %UNLOGALL%.
                int  intLength =(strCommandName.length() +2) ;
                by_Bytes=ByteUtils.intToBytes(intLength);
                // "SET BTSP A CMD" has 14 characters, so 16 with its delimiters, and it lands in
                // the second branch. The matching literal reply in buildStopCommands is "RE010%SET
                // BTSP A CMD%".
                if(intLength<16){
                    strResponse =String.format(Locale.CHINESE,"RE%S%S%S%%%s%%",
                            by_Bytes[2],ByteUtils.byteToHex(by_Bytes[1]),ByteUtils.byteToHex(by_Bytes[0]),strCommandName);
                }else{
                    strResponse =String.format(Locale.CHINESE,"RE%S%S%%%s%%",
                            ByteUtils.byteToHex(by_Bytes[1]),ByteUtils.byteToHex(by_Bytes[0]),strCommandName);

                }
            }

        }else{
            strResponse ="RE002%%";
        }

        // The reply is built only from the tag and never from the body, so two commands with the
        // same tag expect the same reply.
        return strResponse;
    }
    /**
     * Queues the stream setup in this order. First it stops all outputs. Next it puts port a's
     * input into command mode. Then it logs NMEA GGA, ZDA, GST and VTG on /dev/btsp/a, and finally
     * it requests the jps GS, NS and WS messages on the current terminal. The unlog comes first,
     * so the em requests that follow are the only outputs left running on the device.
     */
    @Override
    public ArrayList<Command> buildStartCommands(boolean clear) {
        // With clear false, these commands are appended after whatever pending already holds, and
        // the whole list is returned.
        if (clear) {
            pending.clear();
        }
        Command command = new Command();
        // Each text here goes through appendChecksum, and each reply through buildResponseHeader
        // with the same tag as in the text. Changing a tag in one place without the other makes
        // the reply no longer match the header the command carries.
        command.text = appendChecksum("%UNLOGALL%dm@");
        command.reply =buildResponseHeader("UNLOGALL");
        command.retries = 3;
        command.timeout = 9;
        command.description="清除所有输出";
        pending.add(command);
        Command command1 = new Command();
        command1.text =appendChecksum("%SET BTSP A CMD%set,dev/btsp/a/imode,cmd@");
        command1.reply =buildResponseHeader("SET BTSP A CMD");
        command1.retries = 3;
        command1.timeout = 9;
        command1.description="设置串口a输入为指令";
        pending.add(command1);
        command = new Command();
        command.text =appendChecksum("%LOG GGA%em,/dev/btsp/a,nmea/GGA:{1.000000,0.000000,0,0x0}@");
        command.reply =buildResponseHeader("LOG GGA");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GGA数据";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%LOG ZDA%em,/dev/btsp/a,nmea/ZDA:{1.000000,0.000000,0,0x0}@");
        command.reply =buildResponseHeader("LOG ZDA");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请ZDA数据";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%LOG GST%em,/dev/btsp/a,nmea/GST:{1.000000,0.000000,0,0x0}@");
        command.reply =buildResponseHeader("LOG GST");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GST数据";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%LOG VTG%em,/dev/btsp/a,nmea/VTG:{1.000000,0.000000,0,0x0}@");
        command.reply =buildResponseHeader("LOG VTG");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请VTG数据";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%GPS GSV%em,/cur/term,jps/GS@");
       command.reply =buildResponseHeader("GPS GSV");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GPGSV数据";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%GLO GSV%em,/cur/term,jps/NS@");
        command.reply =buildResponseHeader("GLO GSV");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GLGPV数据";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%Sbas GSV%em,/cur/term,jps/WS@");
        command.reply =buildResponseHeader("Sbas GSV");
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GSS GSV数据";
        pending.add(command);
        // The three extra requests (BS, LS and AB) are queued only when the configured RTK type
        // equals that DeviceType constant. For other types, the list ends after the Sbas GSV
        // request.
        if(DeviceType.TYPE_RTK_SOKKIA_GCX3== GpsConfig.getInstance().getRtkType()) {
            command = new Command();
            command.text =appendChecksum("%GBD GSV%em,/cur/term,jps/BS@");
            command.reply =buildResponseHeader("GBD GSV");
            command.retries = 3;
            command.timeout = 9;
            command.description="申请GBD数据";
            pending.add(command);
            command = new Command();
            command.text =appendChecksum("%GLL GSV%em,/cur/term,jps/LS@");
            command.reply =buildResponseHeader("GLL GSV");
            command.retries = 3;
            command.timeout = 9;
            command.description="申请GLL GSV数据";
            pending.add(command);
            command = new Command();
            command.text =appendChecksum("%JPS AB%em,/cur/term,jps/AB@");
            command.reply =buildResponseHeader("JPS AB");
            command.retries = 3;
            command.timeout = 9;
            command.description="申请jps AB数据";
            pending.add(command);

        }
        return pending;
    }

    // Same requests with precomputed checksums and replies
    @Override
    public ArrayList<Command> buildStopCommands(boolean clear, boolean wifi) {
        if (clear) {
            pending.clear();
        }
        // The texts already carry their two checksum digits and the replies are literal. Each
        // reply length still follows the tag rule in buildResponseHeader: "GL GSV" (6 characters
        // plus 2) gives "RE008", and "Sbas GSV" gives "RE00A".
        Command command = new Command();
        command.text = "%UNLOGALL%dm@a2";
        command.reply ="RE00A%UNLOGALL%";
        command.retries = 3;
        command.timeout = 9;
        command.description="清除所有输出";
        pending.add(command);
        Command command1 = new Command();
        // This command sets no retries, so that field keeps whatever default Command gives it.
        command1.text ="%SET BTSP A CMD%set,dev/btsp/a/imode,cmd@31";
        command1.reply ="RE010%SET BTSP A CMD%";
        command1.timeout = 9;
        command1.description="设置串口a输入为指令";
        pending.add(command1);
         command = new Command();
        command.text ="%LOG GGA%em,/dev/btsp/a,nmea/GGA:{1.000000,0.000000,0,0x0}@f9";
        command.reply ="RE009%LOG GGA%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GGA数据";
       pending.add(command);
        command = new Command();
        command.text ="%LOG ZDA%em,/dev/btsp/a,nmea/ZDA:{1.000000,0.000000,0,0x0}@f9";
        command.reply ="RE009%LOG ZDA%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请ZDA数据";
        pending.add(command);
        command = new Command();
        command.text ="%LOG GST%em,/dev/btsp/a,nmea/GST:{1.000000,0.000000,0,0x0}@f9";
        command.reply ="RE009%LOG GST%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GST数据";
        pending.add(command);
        command = new Command();
        command.text ="%LOG VTG%em,/dev/btsp/a,nmea/VTG:{1.000000,0.000000,0,0x0}@f9";
        command.reply ="RE009%LOG VTG%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请VTG数据";
        pending.add(command);
        command = new Command();
        command.text ="%GPS GSV%em,/cur/term,jps/GS@fc";
        command.reply ="RE009%GPS GSV%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GPGSV数据";
        pending.add(command);
        command = new Command();
        command.text ="%GL GSV%em,/cur/term,jps/NS@7c";
        command.reply ="RE008%GL GSV%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GLGPV数据";
        pending.add(command);
        command = new Command();
        command.text ="%Sbas GSV%em,/cur/term,jps/WS@18";
        command.reply ="RE00A%Sbas GSV%";
        command.retries = 3;
        command.timeout = 9;
        command.description="申请GSS GSV数据";
        pending.add(command);
        // Under the same device-type check, this list adds only the BD and GLL requests. It has no
        // JPS AB entry, unlike buildStartCommands.
        if(DeviceType.TYPE_RTK_SOKKIA_GCX3== GpsConfig.getInstance().getRtkType()) {
            command = new Command();
            command.text ="%BD GSV%em,/cur/term,jps/BS@be";
            command.reply ="RE008%BD GSV%";
            command.retries = 3;
            command.timeout = 9;
            command.description="申请GBD数据";
            pending.add(command);
            command = new Command();
            command.text ="%GLL GSV%em,/cur/term,jps/LS@c8";
            command.reply ="RE009%GLL GSV%";
            command.retries = 3;
            command.timeout = 9;
            command.description="申请GLL GSV数据";
            pending.add(command);

        }
        return pending;
    }


    @Override
    public ArrayList<Command> buildEnableCommands(boolean clear) {
        if (clear) {
            pending.clear();
        }
        Command command = new Command();
        command.text = appendChecksum("%SET BT_NTRIP RTCM3%set,dev/ntrip/a/imode,rtcm3@");
        command.reply = buildResponseHeader("SET BT_NTRIP RTCM3");
        command.retries = 3;
        command.timeout = 9;
        command.description="设置输入方式rtcm3";
        pending.add(command);
        command = new Command();
        command.text = appendChecksum("%SET BT_NTRIP OUT%set,out/elm/dev/ntrip/a,5@");
        command.reply = buildResponseHeader("SET BT_NTRIP OUT");
        command.retries = 3;
        command.timeout = 9;
        command.description="设置输出";
        pending.add(command);
        command = new Command();
        command.text = appendChecksum("%SET BT_NTRIP UNLOG%dm,/dev/ntrip/a@");
        command.reply = buildResponseHeader("SET BT_NTRIP UNLOG");
        command.retries = 3;
        command.timeout = 9;
        command.description="清除端口";
        pending.add(command);
        command = new Command();
        // The terminal is put into command input before the untagged jps/1 command. The terminal's
        // switch to jps comes after every other command in this list.
        command.text = appendChecksum("%SET BT_NTRIP EXT%set,cur/term/imode,cmd@");
        command.reply = buildResponseHeader("SET BT_NTRIP EXT");
        command.retries = 3;
        command.timeout = 9;
        command.description="外置输入";
        pending.add(command);
        command = new Command();
        // This text starts with "%%", meaning an empty tag, so its expected reply is the fixed
        // "RE002%%" from buildResponseHeader("").
        command.text = appendChecksum("%%set,cur/term/jps/1,{rtcm3,-1,y,/dev/ntrip/a}@");
        command.reply = buildResponseHeader("");
        command.retries = 3;
        command.timeout = 9;
        command.description="外置输入";
        pending.add(command);
        command = new Command();
        command.text = appendChecksum("%SET BT_NTRIP ISP INPUT%set,cur/term/imode,jps@");
        command.reply = buildResponseHeader("SET BT_NTRIP ISP INPUT");
        command.retries = 3;
        command.timeout = 9;
        command.description="jsp 输入方式";
        pending.add(command);
        return pending;
    }

    @Override
    public ArrayList<Command> buildSetNameCommands(String strName) {
        return null;
    }

    @Override
    public ArrayList<Command> buildCommandsFor(String strValue) {
        return null;
    }

    @Override
    public ArrayList<Command> buildResetCommands() {
        return null;
    }

    @Override
    public ArrayList<Command> buildInfoQueries() {
        return null;
    }

    @Override
    public ArrayList<Command> buildFullConfigCommands(
            BaseConfig base,
            OutputConfig output,
            Settings settings,
            SatelliteConfig satellites
    ) {
        // Queues a base-station setup without clearing pending first. It turns base mode off, sets
        // position mode to sp, and then writes the reference ARP and reference position from
        // base.position. It then sets the station id and the Bluetooth service type, and clears
        // the Bluetooth service outputs. For RTCM3 formats it adds the correction messages, and it
        // finishes with satellite and sensor commands.
        String strParam;
        Command command = new Command();
        command.text = appendChecksum("%%set,base/mode/,off@");
        command.timeout = 9;
        command.reply =buildResponseHeader("");
        command.retries = 3;
        command.description="Set base mode off";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%SET POSITTION MODE%set,pos/mode/cur,sp@");
        command.reply=buildResponseHeader("SET POSITTION MODE");
        command.timeout = 9;
        command.retries = 3;
        command.description="Set base sp mode";
        pending.add(command);
         // A negative latitude is tagged 'S', and a negative longitude is tagged 'W'. The number
         // itself is printed without its sign.
         String strNSFlag="N";
        if(base.position.getDLatitude()<0)
            strNSFlag="S";
        String strEWFlag="E";
        if(base.position.getDLongitude()<0)
            strEWFlag="W";
        ByteTransformer transformer=new ByteTransformer();
        command = new Command();
        // The coordinates are written as decimal degrees with zero minutes and zero seconds,
        // preceded by their hemisphere letter. For latitude -33.5, longitude 151.25 and altitude
        // 20, this gives "{W84,S33.500000000000d0m0s,E151.250000000000d0m0s,20.0000}". The
        // altitude keeps its sign because only latitude and longitude pass through Math.abs.
        strParam=String.format(Locale.CHINESE, "{W84,%s%.12fd0m0s,%s%.12fd0m0s,%.4f}",
                strNSFlag,Math.abs(base.position.getDLatitude()),strEWFlag,Math.abs(base.position.getDLongitude()),base.position.getDAltitude());
        command.text =appendChecksum("%SET REF ARP%set,/par/ref/arp//geo,"+strParam+"@");
        command.reply= buildResponseHeader("SET REF ARP");
        command.timeout = 9;
        command.retries = 3;
        command.description="Setting ref arp...";
        pending.add(command);

        String strCommand;
        // CMR and CMRPlus write the station id under the cmr path. Every other correction format,
        // including both RTCM3 variants, writes it under the rtcm3 path. The tag "SET BASE ID" is
        // the same either way, so the reply does not change.
        if (output.format == CorrectionFormat.CMR ||output.format ==CorrectionFormat.CMRPlus){
            strCommand="%SET BASE ID%set,/par/cmr/base/stid,"+base.stationId+"@";
            transformer.checksum(strCommand.getBytes(),strCommand.length());
        }
        else{
            strCommand="%SET BASE ID%set,/par/rtcm3/base/stid,"+base.stationId+"@";
            transformer.checksum(strCommand.getBytes(),strCommand.length());
        }
        command = new Command();
        command.text =appendChecksum(strCommand);
        command.reply= buildResponseHeader("SET BASE ID");
        command.timeout = 9;
        command.retries = 3;
        command.description="Setting BaseID...";
        pending.add(command);


        command = new Command();
        // The parameter block is rebuilt with the same values as the ARP block, so the reference
        // position and the ARP always receive identical coordinates.
        strParam=String.format(Locale.CHINESE, "{W84,%s%.12fd0m0s,%s%.12fd0m0s,%.4f}",
                strNSFlag,Math.abs(base.position.getDLatitude()),strEWFlag,Math.abs(base.position.getDLongitude()),base.position.getDAltitude());
        strCommand="%SET REF POS%set,ref/pos//geo,"+strParam+"@";
        transformer.checksum(strCommand.getBytes(),strCommand.length());
        command.text =appendChecksum(strCommand);
        command.reply= buildResponseHeader("SET REF POS");
        command.timeout = 9;
        command.retries = 3;
        command.description="Setting ref pos";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%%set,/par/bt/svc/a/type,sb@");
        command.reply= buildResponseHeader("");
        command.timeout = 9;
        command.retries = 3;
        command.description="Setting bt type sb...";
        pending.add(command);
        command = new Command();
        command.text =appendChecksum("%%dm,/dev/btsvc/a@");
        command.reply= buildResponseHeader("");
        command.timeout = 9;
        command.retries = 3;
        command.description="Setting the output mode bluetooth...";
        pending.add(command);
        // Only RTCM3 and RTCM32 add em commands for correction messages on /dev/btsvc/a. With CMR
        // formats, no output message list is queued here after the dm command clears that port.
        if (output.format == CorrectionFormat.RTCM3 || output.format == CorrectionFormat.RTCM32) {
                command = new Command();
                command.text = appendChecksum("%%em,/dev/btsvc/a,rtcm3/{1004:1.000000,1012:1.000000,1006:10.0,1008:10.0,4091t:10.0}@");
                command.reply = buildResponseHeader("");
                command.timeout = 9;
                command.retries = 3;
                command.description = "Setting diff. format...";
                pending.add(command);
                command = new Command();
                command.text = appendChecksum("%%em,/dev/btsvc/a,rtcm3/{1033:10}@");
                command.reply = buildResponseHeader("");
                command.timeout = 9;
                command.retries = 3;
                command.description = "Setting diff. format...";
                pending.add(command);
        }
        // Both calls pass clear as false, so they append to the same pending list after the base
        // commands. topModule set to true selects the branch in buildSensorCommands that names
        // this unit's Bluetooth service and disables its client.
        buildSatelliteSystemCommands(satellites, false);
        buildSensorCommands(settings, false, true);
        return pending;
    }

    @Override
    public ArrayList<Command> buildPowerCommands(boolean clear) {
        return null;
    }

    @Override
    public ArrayList<Command> buildNetworkCommands(boolean clear) {
        return null;
    }

    @Override
    public ArrayList<Command> buildSensorCommands(Settings settings, boolean clear, boolean topModule) {
        if (clear) {
            pending.clear();
        }

        if (settings.linkType == ExtendType.ExtendSource) {
            // The delegate is called with clear false, so its commands follow whatever pending
            // already holds, including anything this call kept when clear was false.
            buildEnableCommands(false);
        } else {
            ByteTransformer transformer=new ByteTransformer();
            Command command;

            if (topModule) {
                command = new Command();
                // The Bluetooth name comes from the GpsConfig singleton, not from settings, and is
                // sent inside double quotes in the body.
                command.text = appendChecksum("% set bt name %set,bt/device/name,\""
                        + GpsConfig.getInstance().getBluetoothName()+ "\"@");
                // These tags include their own '%' delimiters and spaces, so buildResponseHeader
                // counts them as written. "% set bt name %" is 15 characters and takes its
                // below-16 format.
                command.reply = buildResponseHeader("% set bt name %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt name...";
                pending.add(command);

                command = new Command();
                // The service pincode is the fixed literal "0000".
                command.text =appendChecksum("% set pin %"+"set,bt/device/pincode,\"0000\"@");
                command.reply = buildResponseHeader("% set pin %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt pincode...";
                pending.add(command);

                command = new Command();
                command.text =appendChecksum("% set sb %"+"set,bt/svc/a/type,sb@");
                command.reply = buildResponseHeader("% set sb %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt type sb...";
                pending.add(command);

                command = new Command();
                // The client is disabled on the serving side, the reverse of the client branch
                // below, which sets enable to y.
                command.text =appendChecksum("%set enable n%"+"set,bt/client/enable,n@");
                command.reply = buildResponseHeader("%set enable n%");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt client disenable...";
                pending.add(command);
            } else {
                command = new Command();
                // In client mode, the local service type is set to none before the client address
                // and enable are set.
                command.text =appendChecksum("% set bt none %"+"set,bt/svc/a/type,none@");
                command.reply = buildResponseHeader("% set bt none %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt none...";
                pending.add(command);

                command = new Command();
                // The client address is settings.deviceName, quoted as given.
                command.text = appendChecksum("% set bt addr %"+"set,bt/client/addr,\""
                        + settings.deviceName + "\"@");
                command.reply = buildResponseHeader("% set bt addr %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt addr...";
                pending.add(command);

                command = new Command();
                command.text =appendChecksum("% set enable y %"+"set,bt/client/enable,y@");
                command.reply = buildResponseHeader("% set enable y %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt client enable...";
                pending.add(command);

                command = new Command();
                command.text = appendChecksum("% set bt svc %"+"set,bt/client/mode,svc@");
                command.reply = buildResponseHeader("% set bt svc %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt mode svc...";
                pending.add(command);

                command = new Command();
                // The client pincode comes from settings.serial. Its tag, "% set client pin %", is
                // 18 characters long, which puts its reply in the two-slot format of
                // buildResponseHeader.
                command.text = appendChecksum("% set client pin %"+"set,bt/client/pincode,\""
                        + settings.serial + "\"@");
                command.reply = buildResponseHeader("% set client pin %");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting bt pincode...";
                pending.add(command);

                command = new Command();
                // The client port's input is set to RTCM3, so corrections arriving over this
                // Bluetooth link are read as RTCM3.
                command.text =appendChecksum("% set btc input rtcm3x%"+"set,/par/dev/btc/a/imode,rtcm3@");
                command.reply = buildResponseHeader("% set btc input rtcm3x%");
                command.retries = 3;
                command.timeout = 9;
                command.description = "Setting diff format...";
                pending.add(command);
            }
        }
        return pending;
    }

    @Override
    public ArrayList<Command> buildWifiCommands(boolean clear, ReceiverConfig receiver) {
        return null;
    }

    @Override
    public ArrayList<Command> buildPortCommands(SurveyConfig survey, boolean clear) {
        return null;
    }

    @Override
    public ArrayList<Command> buildRegisterCommands(ConnectionConfig connection, boolean clear, boolean base) {
        return null;
    }

    @Override
    public ArrayList<Command>buildNtripConfigCommands(  OutputConfig output, Settings settings, SatelliteConfig satellites ){
        Command command;
        String strReponse;
        String strCommand;


            // There is no clear parameter, so every call discards whatever pending held before.
            pending.clear();
            command = new Command();

            command.text =appendChecksum("%SET POSITTION MODE%set,pos/mode/cur,pd@");
            // These two replies are literals that follow the tag rule. "SET POSITTION MODE" (18
            // plus 2) gives 0x14, and "SET BT A IMODE RTCM3" (20 plus 2) gives 0x16.
            command.reply= "RE014%SET POSITTION MODE%";
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting rover pd mode...";
            pending.add(command);

            command = new Command();
            command.text =appendChecksum("%SET BT A IMODE RTCM3%set,dev/btc/a/imode,rtcm3@");
            command.reply= "RE016%SET BT A IMODE RTCM3%";
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting btc imode...";
            pending.add(command);
            command = new Command();
            command.text =appendChecksum("%%set,dev/btsvc/a/imode,cmd@");
            command.reply= buildResponseHeader("");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting btsvc cmd...";
            pending.add(command);
        command = new Command();
        command.text =appendChecksum("%%dm,/dev/btsvc/a@");
        command.reply= buildResponseHeader("");
        command.timeout = 9;
        command.retries = 3;
        command.description="Setting dm btsvc...";
        pending.add(command);

            command = new Command();
            // From here on, the tag string is reused both as the prefix of the text and as the
            // buildResponseHeader argument. That keeps each text and its reply in step.
            strReponse="% set Adv c/a code %";
            strCommand=strReponse+"set,/par/raw/corr/ca/code,mpnew@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set Adv c/a code %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting Adv c/a code...";
            pending.add(command);

            command = new Command();
            strReponse="% set Adv c/a carrier %";
            strCommand=strReponse+"set,/par/raw/corr/ca/carrier,mpnew@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set Adv c/a carrier %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting Adv c/a carrier...";
            pending.add(command);

            command = new Command();
            strReponse="% set RTK extrapolation %";
            strCommand=strReponse+"set,/par/pos/pd/mode,extrap@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set RTK extrapolation %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting RTK extrapolation...";
            pending.add(command);

            command = new Command();
            strReponse="% set RTK Dynamics %";
            strCommand=strReponse+"set,/par/pos/pd/dyn,1@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set RTK Dynamics %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting RTK Dynamics...";
            pending.add(command);

            command = new Command();
            strReponse="% set bt svc none %";
            strCommand=strReponse+"set,/par/bt/svc/a/type,none@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set bt svc none %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting bt svc none...";
            pending.add(command);

            command = new Command();
            strReponse="% set rover off %";
            strCommand=strReponse+"set,rover/mode/,off@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set rover off %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting rover off...";
            pending.add(command);

            command = new Command();
            strReponse="% set base off %";
            strCommand=strReponse+"set,base/mode/,off@";
            command.text =appendChecksum(strCommand);
            command.reply= buildResponseHeader("% set base off %");
            command.timeout = 9;
            command.retries = 3;
            command.description="Setting base off...";
            pending.add(command);

            // The three calls pass clear false, so their commands follow the rover setup in
            // pending. Passing topModule false selects the Bluetooth client branch in
            // buildSensorCommands.
            buildElevationMaskCommands(output, false, false);
            buildSatelliteSystemCommands(satellites, false);
           buildSensorCommands(settings, false, false);
        return pending;
    }
    /**
     * Sends the elevation mask, taking its value from output.interval. With an interval of 10, the
     * text is "% set elm %set,pos/elm,10@" plus the checksum, and the description ends in "[10]".
     */
    public  ArrayList<Command> buildElevationMaskCommands(OutputConfig output, boolean clear, boolean persist) {
        String strCommand;
        String strReponse;
        String strDescription;
        if (clear) {
            pending.clear();
        }

        Command command = new Command();

        strReponse="% set elm %";
        // The value is concatenated as it stands, so whatever string form output.interval has is
        // what the device receives.
        strCommand=strReponse+"set,pos/elm,"+output.interval+"@";
        command.text =appendChecksum(strCommand);
        command.reply =buildResponseHeader("% set elm %");
        command.retries = 3;
        command.timeout = 9;
        strDescription=StringResources.getString(R.string.command_function_set_cut_off_angle);
        // %d only accepts integral types, so interval must stay an integer type, or String.format
        // throws IllegalFormatConversionException.
        strDescription+= String.format(Locale.CHINESE,"[%d]",output.interval);
        command.description =strDescription;
        pending.add(command);

        return pending;
    }

    @Override
    public ArrayList<Command> buildGnssConfigCommands(RoverConfig rover, SatelliteConfig satellites) {
        return null;
    }

    /**
     * An on/off switch for GPS, GLONASS and SBAS is always sent, and BeiDou and Galileo switches
     * only for the GCX3 model. The lock and position satellite lists further down are added only
     * for systems that are enabled. pending is cleared only when clear is true.
     */
    public ArrayList<Command> buildSatelliteSystemCommands(SatelliteConfig satellites, boolean clear) {

        String strCommand;
        String strReponse;
        String strDescription;
        if (clear) {
            pending.clear();
        }


        // The on/off replies are literals whose length fields count the tag plus 2. For example,
        // "SET GPS ON" (10) gives "RE00C" and "SET GPS OFF" (11) gives "RE00D". The description
        // appends "[ENABLE]" or "[DISABLE]" to a localized label.
        Command command = new Command();
        String strEnableDisable;
        if (satellites.gps) {
            strCommand="%SET GPS ON%set,pos/navsys/gps,on@";
            strReponse = "RE00C%SET GPS ON%";
            strCommand=appendChecksum(strCommand);
            strEnableDisable="ENABLE";
        } else {
            strCommand="%SET GPS OFF%set,pos/navsys/gps,off@";
            strReponse = "RE00D%SET GPS OFF%";
            strCommand=appendChecksum(strCommand);
            strEnableDisable="DISABLE";
        }
        command.text =strCommand;
        command.reply =strReponse;
        command.retries = 3;
        command.timeout = 9;
        strDescription=StringResources.getString(R.string.command_function_set_used_gps);
        strDescription+= String.format(Locale.CHINESE,"[%s]",strEnableDisable);
        command.description =strDescription;
        pending.add(command);

        command = new Command();
        if (satellites.glonass) {
            strCommand="%SET GLONASS ON%set,pos/navsys/gln,on@";
            // "SET GLONASS ON" has 14 characters, so 16 with its delimiters, giving 0x10. The OFF
            // form gives 0x11.
            strReponse = "RE010%SET GLONASS ON%";
            strCommand=appendChecksum(strCommand);
            strEnableDisable="ENABLE";
        } else {

            strCommand="%SET GLONASS OFF%set,pos/navsys/gln,off@";
            strCommand=appendChecksum(strCommand);
            strReponse = "RE011%SET GLONASS OFF%";
            strEnableDisable="DISABLE";

        }
        command.text =strCommand;
        command.reply =strReponse;
        command.retries = 3;
        command.timeout = 9;
        strDescription=StringResources.getString(R.string.command_function_set_used_glonass);
        strDescription+= String.format(Locale.CHINESE,"[%s]",strEnableDisable);
        command.description =strDescription;
        pending.add(command);


        command = new Command();
        if (satellites.sbas) {

            strCommand="%SET SBAS ON%set,pos/navsys/sbas,on@";
            strReponse = "RE00D%SET SBAS ON%";
            strCommand=appendChecksum(strCommand);
            strEnableDisable="ENABLE";
        } else {
            strCommand="%SET SBAS OFF%set,pos/navsys/sbas,off@";
            strCommand=appendChecksum(strCommand);
            strReponse = "RE00E%SET SBAS OFF%";
            strEnableDisable="DISABLE";

        }
        command.text =strCommand;
        command.reply =strReponse;
        command.retries = 3;
        command.timeout = 9;
        strDescription=StringResources.getString(R.string.command_function_set_used_sbas);
        strDescription+= String.format(Locale.CHINESE,"[%s]",strEnableDisable);
        command.description =strDescription;
        pending.add(command);
        // The BeiDou and Galileo switches are sent only when the GpsConfig RTK type equals that
        // DeviceType constant. For every other type, those systems get no on/off command from this
        // method.
        if(DeviceType.TYPE_RTK_SOKKIA_GCX3== GpsConfig.getInstance().getRtkType()) {
           command = new Command();
            if (satellites.beidou) {
                strCommand="%SET BEIDOU ON%set,pos/navsys/beidou,on@";
                strReponse = "RE00F%SET BEIDOU ON%";
                strCommand=appendChecksum(strCommand);
                strEnableDisable="ENABLE";
            } else {
                strCommand="%SET BEIDOU OFF%set,pos/navsys/beidou,off@";
                strCommand=appendChecksum(strCommand);
                strReponse = "RE010%SET BEIDOU OFF%";
                strEnableDisable="DISABLE";

            }
            command.text =strCommand;
            command.reply =strReponse;
            command.retries = 3;
            command.timeout = 9;
            strDescription=StringResources.getString(R.string.command_function_set_used_beidou);
            strDescription+= String.format(Locale.CHINESE,"[%s]",strEnableDisable);
            command.description =strDescription;
            pending.add(command);

            // With BeiDou enabled, four more tagged commands follow the switch: geo and meo
            // position satellites, lock on satellites, and lock on b2. Their descriptions reuse
            // the BeiDou label without an ENABLE suffix.
            if (satellites.beidou) {//set beidou
                command = new Command();
                strCommand="% set beidou 1 %"+"set,pos/beidou/geo/sat,on@"; ;
                command.text =appendChecksum(strCommand);
                command.reply =buildResponseHeader("% set beidou 1 %");
                command.retries = 3;
                command.timeout = 9;
                strDescription=StringResources.getString(R.string.command_function_set_used_beidou);
                command.description =strDescription;
                pending.add(command);

                command = new Command();
                strCommand="% set beidou 2 %"+"set,pos/beidou/meo/sat,on@"; ;
                command.text =appendChecksum(strCommand);
                command.reply =buildResponseHeader("% set beidou 2 %");
                command.retries = 3;
                command.timeout = 9;
                strDescription=StringResources.getString(R.string.command_function_set_used_beidou);
                command.description =strDescription;
                pending.add(command);

                command = new Command();
                strCommand="% set beidou 3 %"+"set,/par/lock/beidou/sat,on@"; ;
                command.text =appendChecksum(strCommand);
                command.reply =buildResponseHeader("% set beidou 3 %");
                command.retries = 3;
                command.timeout = 9;
                strDescription=StringResources.getString(R.string.command_function_set_used_beidou);
                command.description =strDescription;
                pending.add(command);

                command = new Command();
                strCommand="% set beidou 4 %"+"set,/par/lock/beidou/b2,on@"; ;
                command.text =appendChecksum(strCommand);
                command.reply =buildResponseHeader("% set beidou 4 %");
                command.retries = 3;
                command.timeout = 9;
                strDescription=StringResources.getString(R.string.command_function_set_used_beidou);
                command.description =strDescription;
                pending.add(command);
            }

            command = new Command();
            if (satellites.galileo) {
                strCommand="%SET GALILEO ON%set,pos/navsys/galileo,on@";
                strReponse = "RE010%SET GALILEO ON%";
                strCommand=appendChecksum(strCommand);
                strEnableDisable="ENABLE";
            } else {
                strCommand="%SET GALILEO OFF%set,pos/navsys/galileo,off@";
                strCommand=appendChecksum(strCommand);
                strReponse = "RE011%SET GALILEO OFF%";
                strEnableDisable="DISABLE";

            }
            command.text =strCommand;
            command.reply =strReponse;
            command.retries = 3;
            command.timeout = 9;
            strDescription=StringResources.getString(R.string.command_function_set_used_galileo);
            strDescription+= String.format(Locale.CHINESE,"[%s]",strEnableDisable);
            command.description =strDescription;
            pending.add(command);
        }
        // For an enabled system, this part adds lock and position commands that switch every
        // listed satellite to y. For GPS, those are PRNs 1 through 32, plus pcode and l2c locks.
        // All of them use the empty "%%" tag, so each expects the reply "RE002%%".
        if(satellites.gps){

            command = new Command();
            strCommand="%%set,lock/gps/pcode,{on,on}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting gps pcode...";
            pending.add(command);
            command = new Command();
            strCommand="%%set,lock/gps/l2c,{on,on}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting gps l2c...";
            pending.add(command);
            command = new Command();
            strCommand="%%set,lock/gps/sat,{1=y,2=y,3=y,4=y,5=y,6=y,7=y,8=y,9=y,10=y,11=y,12=y,13=y,14=y,15=y,16=y,17=y,18=y,19=y,20=y,21=y,22=y,23=y,24=y,25=y,26=y,27=y,28=y,29=y,30=y,31=y,32=y}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting lock gps sat...";
            pending.add(command);
            command = new Command();
            strCommand="%%set,pos/gps/sat,{1=y,2=y,3=y,4=y,5=y,6=y,7=y,8=y,9=y,10=y,11=y,12=y,13=y,14=y,15=y,16=y,17=y,18=y,19=y,20=y,21=y,22=y,23=y,24=y,25=y,26=y,27=y,28=y,29=y,30=y,31=y,32=y}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting pos gps sat...";
            pending.add(command);
        }
        // GLONASS uses fcn lists running from -7 to 13 for both lock and position, plus pcode and
        // l2c locks.
        if(satellites.glonass) {
            command = new Command();
            strCommand="%%set,lock/glo/pcode,{on,on}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting glonass pcode...";
            pending.add(command);
            command = new Command();
            strCommand="%%set,lock/glo/l2c,on@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting glonass l2c...";
            pending.add(command);
            command = new Command();
            strCommand="%%set,lock/glo/fcn,{-7=y,-6=y,-5=y,-4=y,-3=y,-2=y,-1=y,0=y,1=y,2=y,3=y,4=y,5=y,6=y,7=y,8=y,9=y,10=y,11=y,12=y,13=y}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting lock glonass sat...";
            pending.add(command);

            command = new Command();
            strCommand="%%set,pos/glo/fcn,{-7=y,-6=y,-5=y,-4=y,-3=y,-2=y,-1=y,0=y,1=y,2=y,3=y,4=y,5=y,6=y,7=y,8=y,9=y,10=y,11=y,12=y,13=y}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting pos glonass sat...";
            pending.add(command);
        }
        // This block checks only satellites.beidou, not the device type. Its lock and position
        // lists are therefore queued for any RTK type whenever the BeiDou flag is set.
        if(satellites.beidou) {
            command = new Command();
            strCommand="%%set,lock/beidou/b2,on@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting beidou b2...";
            pending.add(command);
            command = new Command();
            strCommand="%%set,lock/beidou/sat,{1=y,2=y,3=y,4=y,5=y,6=y,7=y,8=y,9=y,10=y,11=y,12=y,13=y,14=y,15=y,16=y,17=y,18=y,19=y,20=y,21=y,22=y,23=y,24=y,25=y,26=y,27=y,28=y,29=y,30=y,31=y,32=y,33=y,34=y,35=y,36=y,37=y}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting lock beidou sat...";
            pending.add(command);


            command = new Command();
            strCommand="%%set,pos/beidou/geo/sat,{1=y,2=y,3=y,4=y,5=y}@";
            strCommand=appendChecksum(strCommand);
            strReponse = "RE002%%";
            command.reply =strReponse;
            command.text =strCommand;
            command.retries = 3;
            command.timeout = 9;
            // The reply that takes effect is the one from buildResponseHeader(""), which has the
            // same value as the literal assigned above.
            command.reply=buildResponseHeader("");
            command.description="Setting pos beidou sat...";
            pending.add(command);

            command = new Command();
            strCommand="%%set,pos/beidou/meo/sat,{6=y,7=y,8=y,9=y,10=y,11=y,12=y,13=y,14=y,15=y,16=y,17=y,18=y,19=y,20=y,21=y,22=y,23=y,24=y,25=y,26=y,27=y,28=y,29=y,30=y,31=y,32=y,34=y,35=y,36=y,37=y}@";
            strCommand=appendChecksum(strCommand);
            strReponse = "RE002%%";
            command.reply =strReponse;
            command.text =strCommand;
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting pos beidou sat...";
            pending.add(command);
        }
        // The sbas flag drives three commands: a qzss l2c lock, and lock and position lists for
        // satellites 120 through 138. Turning SBAS off removes all three.
        if(satellites.sbas) {
            command = new Command();
            strCommand="%%set,lock/qzss/l2c,{on,on}@";
            command.text =appendChecksum(strCommand);
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting qzss l2c";
            pending.add(command);
            command = new Command();
            strCommand="%%set,lock/waas/sat,{120=y,121=y,122=y,123=y,124=y,125=y,126=y,127=y,128=y,129=y,130=y,131=y,132=y,133=y,134=y,135=y,136=y,137=y,138=y}@";
            strCommand=appendChecksum(strCommand);
            strReponse = "RE002%%";
            command.reply =strReponse;
            command.text =strCommand;
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting lock wass sat...";
            pending.add(command);

            command = new Command();
            strCommand="%%set,pos/sbas/sat,{120=y,121=y,122=y,123=y,124=y,125=y,126=y,127=y,128=y,129=y,130=y,131=y,132=y,133=y,134=y,135=y,136=y,137=y,138=y}@";
            strCommand=appendChecksum(strCommand);
            strReponse = "RE002%%";
            command.reply =strReponse;
            command.text =strCommand;
            command.retries = 3;
            command.timeout = 9;
            command.reply=buildResponseHeader("");
            command.description="Setting pos sbas sat...";
            pending.add(command);
        }
        // The returned list holds the on/off switches first, then the per-system lock and position
        // lists, in the order GPS, GLONASS, BeiDou, SBAS.
        return pending;
    }
}
