/*
 * Reads text lines from a GNSS receiver and writes what they carry into shared static settings:
 * ReceiverConfig, DeviceInfo and NetworkParams. applyCommand routes each line. $GPXXX status
 * sentences, $PSIC,AAT tilt-sensor sentences and SOUTH,ALL network lines go to their own parsers,
 * and any text from an '@' onward is read as a reply whose request name picks a field parser. A
 * parsed data link type also starts or stops an NTRIP session through CorsConnector, and tilt
 * results are posted to DeviceManager as pose data. The only per-instance state is the pair of
 * values kept from the previous tilt sentence. getStringAt turns numeric result codes into
 * localized messages.
 */
package com.pellatec.device.command;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.NtripConfig;

/**
 * Overrides four ReceiverState members: the state code, the byte parser, the command handler and
 * the message lookup. The helpers getToken and isValidText are called without qualification and
 * are inherited.
 */
public class SentenceParser extends ReceiverState {
    /**
     * Holds fields 6 and 7 of the previous $PSIC,AAT sentence. Both start at 0, which
     * parseInclineSentence treats as having no earlier reading, so the first sentence is reported
     * as stationary.
     */
    private double lastX=0;
    private double lastY=0;

    @Override
    public int getStateCode() {
        // A fixed code for this state; no parsed data affects it.
        return 2;
    }

    @Override
    public boolean parseBytes(int pParseSource, byte[] pData) {
        // Always returns false without reading pData; this class handles input only as whole text
        // lines in applyCommand.
        return false;
    }

    /**
     * The three prefix tests form an else-if chain, so at most one runs per line. The GPXXX and
     * PSIC parsers return early when they succeed. Otherwise, and always after SOUTH,ALL, control
     * goes on to the '@' reply handling below, so one line can update settings twice.
     */
    @Override
    public void applyCommand(String pCommand) {
        //处理GPXXX数据
        // $GPXXX,20061123200120,SC201,ORI,SINGLE,7.0,RADIO,70.00,530,31.000000,114.000000,99.999000,7.5*0A
        if(pCommand.indexOf("$GPXXX")!=-1){
            // parseRoverSentence returns false only for lines shorter than 30 characters, and such
            // lines fall through to the '@' check.
            if(parseRoverSentence(pCommand))
                return;
        }
        // $PSIC,AAT,1s,1.2,0.2,358.0,-3.0,-0.1,1.0,1.0,1.0,1.000,1.000,1.000,01.8*69
        else if(pCommand.indexOf("$PSIC,AAT")!=-1){
            // parseInclineSentence always returns true, so every $PSIC,AAT line switches the level
            // mode and ends processing here.
            if(parseInclineSentence(pCommand)) {
                // Assigning only on change leaves levelMode untouched for repeated sentences; it
                // ends as Incline_South either way.
                if(DeviceInfo.levelMode!= LevelMode.Incline_South){
                    DeviceInfo.levelMode=LevelMode.Incline_South;
                }
                return;
            }
        }
        //S720 手簿电台模式
        else if(pCommand.indexOf("SOUTH,ALL,")!=-1){
            // This call has no return after it, so a SOUTH,ALL line is also scanned for an '@'
            // reply afterwards.
            parseSouthAll(pCommand);
        }
        //$PSRC,GET,RADIO.CUR_CHANNEL,OK,5*1D[CR][LF]
        //$PSRC,GET,RADIO.PROTOCOL,OK,SOUTH*0E[CR][LF]
        //$PSRC,GET,RADIO.FREQUENCY,OK,469.000000|470.000000*0F[CR][LF]
        //$PSRC,GET,GNSS.ROVER.CUTANGLE,OK,15*40[CR][LF]
        //$PSRC,GET,NETWORK.STATUS,OK,INITIALIZING*06[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,SIM,NOCARD*01[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,SIM,SUCCESS*05[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,SEARCH,SUCCESS*0A[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,CONNECT,DNS*09[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,CONNECT,TIMEOUT*0F[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,CONNECT,SUCCESS*0D[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,LOAD,SUCCESS*05[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,LOAD,OUTDIST*02[CR][CF]
        //$PSRC,GET,NETWORK.STATUS,OK,DATASTREAM,SUCCESS*08[CR][CF]
        //$PSRC,GET,DEVICE.CUR_DATALINK,OK,RADIO*5C\r\n
        //$PSRC,GET,DEVICE.RECORD.AUTO_REC,OK,ON*5B\r\n
        //@3788595a4f434841,ECHO,DEVICE.CUR_DATALINK,OK*5e

        //@002931304d445058,ECHO,DEVICE.CUR_DATALINK,OK,RADIO
        int atIndex = pCommand.indexOf('@');
        // Text before the '@' is dropped, so a reply that arrives after other bytes on the same
        // line is still recognised.
        if(atIndex != -1){
            pCommand = pCommand.substring(atIndex);
            // Token 3 names the request being answered; a missing or empty name ends processing
            // with nothing changed.
            String request = getToken(pCommand, 3, ",");
            if (request == null || request.isEmpty()) return;
            // Replies whose token 4 is not exactly OK (case-sensitive) are ignored, so an error
            // reply changes no setting.
            String status = getToken(pCommand, 4, ",");
            if (status == null || !status.equals("OK")) return;

            // The '*' starts the checksum. Only the text before it is passed on, so the last field
            // reaches the parsers without the checksum digits.
            int starIndex = pCommand.indexOf("*");
            if (starIndex != -1){//校验位已到达
                String str = pCommand.substring(0, starIndex);
                // Request names are compared exactly. A name not in this chain, even a lower-case
                // form of one, leaves all settings unchanged.
                if(request.equals("RADIO.CUR_CHANNEL")){
                    parseCurrentChannel(str);
                }
                else if(request.equals("RADIO.PROTOCOL")){
                    parseProtocol(str);
                }
                else if(request.equals("RADIO.FREQUENCY")){
                    parseFrequency(str);
                }
                else if(request.equals("NETWORK.ALLPARA")){
                    parseNetworkAllPara(str);
                }
                else if(request.equals("NETWORK.STATUS")){
                    parseNetworkStatus(str);
                }
                else if(request.equals("GNSS.ROVER.CUTANGLE")) {
                    parseCutAngle(str);
                }
                else if(request.equals("DEVICE.CUR_DATALINK")){
                    parseDataLink(str);
                }
                else if(request.equals("DEVICE.RECORD.AUTO_REC")) {
                    parseAutoRecord(str);
                }
            }
            else if(pCommand.indexOf("RADIO.FREQUENCY")!=-1){//频点列表未结束
                // A line without '*' has not ended. Only a frequency reply is parsed in that
                // state, from whatever part of the list has arrived; other requests without '*'
                // are ignored.
                parseFrequency(pCommand);
            }
        }
    }

    /**
     * Reads field 5 of a DEVICE.RECORD.AUTO_REC reply. ON in any letter case turns automatic
     * recording on and any other accepted text turns it off. Text rejected by isValidText leaves
     * the setting as it was.
     */
    private void parseAutoRecord(String pCommand){
        String item = getToken(pCommand, 5, ",");
        if (isValidText(item)) {
            if(item.equalsIgnoreCase("ON")) { ReceiverConfig.recordSettings.autoRecord=true; }
            else { ReceiverConfig.recordSettings.autoRecord=false; }
        }
    }

    /**
     * Maps field 5 of a DEVICE.CUR_DATALINK reply to an ExtendType and applies it. The order
     * matters: the RADIO/UHF substring tests run before the network keywords, so a value holding
     * both resolves to UHF, and unrecognised text also falls back to UHF. For example, RADIO gives
     * UHF, while BLUE gives ExtendSource, which may open an NTRIP session.
     */
    private void parseDataLink(String pCommand){
        String item = getToken(pCommand, 5, ",");
        if (isValidText(item)){
            if (item.indexOf("RADIO")!= -1 || item.indexOf("UHF")!= -1) {
                ReceiverConfig.dataLink.linkType= ExtendType.UHF;
            }
            else if (item.indexOf("NET")!= -1 || item.indexOf("GPRS")!= -1  || item.indexOf("CDMA") != -1 || item.indexOf("VRS")!= -1 || item.indexOf("NETWORK")!= -1) {
                ReceiverConfig.dataLink.linkType= ExtendType.Network;
            }else if(item.equalsIgnoreCase("EXT") ) {
                ReceiverConfig.dataLink.linkType = ExtendType.ExtendSerialPort;
            }
            else if(item.equalsIgnoreCase("BLUETOOTH") || item.equalsIgnoreCase("BLUE")) {
                ReceiverConfig.dataLink.linkType= ExtendType.ExtendSource;
            }
            else if (item.equalsIgnoreCase("DUAL")) {
                ReceiverConfig.dataLink.linkType = ExtendType.DUAL;
            }
            else {
                ReceiverConfig.dataLink.linkType= ExtendType.UHF;
            }
            // Runs after every accepted reply, even one repeating the current type, so the CORS
            // connection state follows the latest reported link.
            applyDataLink(ReceiverConfig.dataLink.linkType);
        }
    }

    /**
     * Keeps the CORS client in step with the data link: only ExtendSource can open a connection,
     * and every other type closes an open one. Because of the isConnected checks, a repeated call
     * with the same type does nothing further.
     */
    private void applyDataLink(ExtendType pType){
        if (ExtendType.ExtendSource == pType) {
            // A session opens only when NtripConfig is enabled and none is open. setParams runs
            // before connect so the new session uses the current host, port, mount point, user,
            // password and option.
            if (NtripConfig.getInstance().isEnabled() && !CorsConnector.getInstance().isConnected()) {
                CorsConnector.getInstance().setParams(NtripConfig.getInstance().getHost(), NtripConfig.getInstance().getPort(), NtripConfig.getInstance().getMountPoint(), NtripConfig.getInstance().getUserName(), NtripConfig.getInstance().getPassword(), NtripConfig.getInstance().getOption());
                CorsConnector.getInstance().connect();
            }
        }else {
            if (CorsConnector.getInstance().isConnected()) {
                CorsConnector.getInstance().disconnect();
            }
        }
    }

    /**
     * Builds a readable status line for a NETWORK.STATUS reply by keyword search. Group keywords
     * are tried in the order DAILSTART, SIM, SEARCH, CONNECT, LOAD, DATASTREAM, and the first one
     * found picks the group; within a group the first matching sub-keyword picks the text. Input
     * that matches nothing, such as OK,INITIALIZING, keeps the default unknown-code text. Example:
     * CONNECT,DNS finds CONNECT, then no SUCCESS, then DNS, which gives the DNS resolution failure
     * message.
     */
    private void parseNetworkStatus(String pCommand){
        String message="未知代码";
        // For DAILSTART, SEARCH and DATASTREAM, only the presence of SUCCESS decides between
        // success and failure text; any other suffix counts as failure.
        if (pCommand.indexOf("DAILSTART")!= -1) {
            message = pCommand.indexOf("SUCCESS") != -1 ? "开始拨号...成功" : "拨号失败...失败";
        } else if (pCommand.indexOf("SIM") != -1) {
            // SUCCESS is tested first in the SIM group, so a reply holding both SUCCESS and an
            // error word reports success; a SIM code matching no word here keeps the default text.
            if (pCommand.indexOf("SUCCESS")!=-1) {
                message="SIM检测...成功";
            }
            else if (pCommand.indexOf("NOCARD") != -1) {
                message="无SIM卡或SIM卡未插好...失败";
            }
            else if (pCommand.indexOf("NEEDPIN") != -1) {
                message="SIM卡需要PIN码...失败";
            }
            else if (pCommand.indexOf("NEEDPUK") != -1) {
                message="SIM卡需要PUK码...失败";
            }
            else if (pCommand.indexOf("FAILURE") != -1) {
                message="读SIM卡失败...失败";
            }
            else if (pCommand.indexOf("BUSY") != -1) {
                message="SIM卡忙...失败";
            }
            else if (pCommand.indexOf("WRONG") != -1) {
                message="SIM卡错误，可能是SIM卡不匹配...失败";
            }
        }
        else if (pCommand.indexOf("SEARCH") != -1) {
            message=pCommand.indexOf("SUCCESS") != -1 ? "注册网络...成功":"注册网络...失败";
        }
        else if (pCommand.indexOf("CONNECT") != -1) {
            // CONNECT replies check SUCCESS before the error words, and a CONNECT code matching
            // none of them keeps the default text. The LOAD group below works the same way.
            if(pCommand.indexOf("SUCCESS") != -1) {
                message="连接网络...成功";
            }
            else if (pCommand.indexOf("DNS") != -1) {
                message="DNS解析错误...失败";
            } else if (pCommand.indexOf("TIMEOUT") != -1) {
                message="连接网络超时...失败";
            }
            else if(pCommand.indexOf("PDP") != -1) {
                message="PDP错误...失败";
            }
        }
        else if (pCommand.indexOf("LOAD") != -1) {
            if(pCommand.indexOf("SUCCESS") != -1) {
                message="登录服务器...成功";
            }
            else if (pCommand.indexOf("OUTDIST") != -1) {
                message="登录服务器，超出服务区...失败";
            }
            else if (pCommand.indexOf("BASE") != -1) {
                message="登录服务器，基站错误...失败";
            }
            else if (pCommand.indexOf("NONSUPPORT") != -1) {
                message="登录服务器，服务器不支持...失败";
            }
            else if(pCommand.indexOf("WRONG") != -1) {
                message="登录服务器出错...失败";
            }
            else if(pCommand.indexOf("ROVERID") != -1) {
                message="登录服务器，发送本机号...失败";
            }
        } else if (pCommand.indexOf("DATASTREAM") != -1) {
            message= pCommand.indexOf("SUCCESS") != -1 ? "数据传输...成功" : "数据传输...失败";
        }
        // Both fields are written on every call. rawStatus keeps the full reply before the
        // checksum, so the exact code stays available when the message is only the default text.
        ReceiverConfig.dataLink.network.statusMessage =message;
        ReceiverConfig.dataLink.network.rawStatus=pCommand;
    }

    /**
     * Fills network settings from a NETWORK.ALLPARA reply whose values are '|'-separated after a
     * fixed 29-character prefix. Fields 0 to 3 go to NetworkParams; 4 and 5 set the network type;
     * 6 to 9 give the SIM number, PIN, APN and server; 12 to 14 give the account; 15, 16 and 18
     * give the position text; and 20 gives the second mount point. Input shorter than 29
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    private void parseNetworkAllPara(String pCommand){
        // From here on pCommand and subStr hold the same text, so fields read from either one use
        // the same index scheme.
        String subStr=pCommand.substring(29);
        pCommand=subStr;

        String  item = getToken(pCommand, 0, "\\|");
        NetworkParams.serverAddress =item;
        item = getToken(pCommand, 1, "\\|");
        NetworkParams.serverPort=item;
        item = getToken(pCommand, 2, "\\|");
        NetworkParams.loginName = item;
        item = getToken(pCommand, 3, "\\|");
        NetworkParams.password = item;
        item = getToken(pCommand, 4, "\\|");
        // Field 4 is matched as a whole word in any letter case. GPRS and CDMA both map to Ntrip,
        // and an unknown mode leaves networkType unchanged.
        if (item.equalsIgnoreCase("MODEGSM")) {
            ReceiverConfig.dataLink.network.networkType = NetworkType.GSM;
        } else if (item.equalsIgnoreCase("MODEGPRS")) {
            ReceiverConfig.dataLink.network.networkType = NetworkType.Ntrip;
        } else if (item.equalsIgnoreCase("MODECDMA")) {
            ReceiverConfig.dataLink.network.networkType = NetworkType.Ntrip;//Cdma
        }

        // Field 5 is matched as a case-sensitive substring, and a match overrides the type set
        // from field 4. For example, MODEGSM then MODESOUTH ends as Custom, while MODEGSM then an
        // unmatched value stays GSM.
        item = getToken(pCommand, 5, "\\|");
        if (item.indexOf("MODESOUTH") != -1) {
            ReceiverConfig.dataLink.network.networkType = NetworkType.Custom;
        } else if (item.indexOf("MODEVRS")!= -1) {
            ReceiverConfig.dataLink.network.networkType = NetworkType.Ntrip;//VRS
        } else if (item.indexOf("MODENTRIP")!= -1) {
            ReceiverConfig.dataLink.network.networkType = NetworkType.Ntrip;//Ntrip
        }

        item = getToken(pCommand, 6, "\\|");// SIM
        ReceiverConfig.dataLink.network.gprs.sim.number=item;

        item = getToken(pCommand, 7, "\\|");// PIN
        // The PIN is stored as a number through GeoMath.parseInt; the other fields here are kept
        // as text.
        ReceiverConfig.dataLink.network.gprs.sim.pin=GeoMath.parseInt(item);

        //8
        item = getToken(pCommand, 8, "\\|");// APN
        ReceiverConfig.dataLink.network.gprs.apn=item;

        //9
        item = getToken(pCommand, 9, "\\|");// ip:port
        // Field 9 joins host and port with ':' and is split again. For a value such as srv:2101,
        // ip gets srv and port gets the text 2101.
        String ipStr = getToken(item, 0, ":");
        ReceiverConfig.dataLink.network.gprs.server.ip=ipStr;
        String portStr = getToken(item, 1, ":");
        ReceiverConfig.dataLink.network.gprs.server.port=portStr;

        //10
        item = getToken(subStr, 10, "\\|");// MountpointA

        //11
        item = getToken(subStr, 11, "\\|");// PidA

        //12
        item = getToken(subStr, 12, "\\|");// UserName
        ReceiverConfig.dataLink.network.account.userName=item;

        //13
        item = getToken(subStr, 13, "\\|");// Password
        ReceiverConfig.dataLink.network.account.password=item;

        //14
        item = getToken(subStr, 14, "\\|");// Number
        ReceiverConfig.dataLink.network.account.number=item;

        //15
        item = getToken(subStr, 15, "\\|");// Longitude
        NetworkParams.longitude=item;

        //16
        item = getToken(subStr, 16, "\\|");// Latitude
        NetworkParams.latitude=item;

        //18
        item = getToken(subStr, 18, "\\|");// Height
        NetworkParams.height=item;

        //20
        item = getToken(subStr, 20, "\\|");// MountpointB
        NetworkParams.mountPointB=item;
    }

    /**
     * Takes the radio channel from field 5 as an integer. If isValidText rejects the field, the
     * previous channel stays.
     */
    private void parseCurrentChannel(String pCommand){
        String item=getToken(pCommand, 5, ",");
        if(isValidText(item)){
            ReceiverConfig.dataLink.radio.channel=GeoMath.parseInt(item);
        }
    }

    /**
     * Only the word SOUTH, in any letter case, yields protocol value 4; any other accepted text
     * yields 3.
     */
    private void parseProtocol(String pCommand){
        String item=getToken(pCommand, 5, ",");
        if(isValidText(item)){
            if(item.equalsIgnoreCase("SOUTH")){
                ReceiverConfig.dataLink.radio.protocol=4;
            }
            else{
                ReceiverConfig.dataLink.radio.protocol=3;// Gaui
            }
        }
    }

    /**
     * Fills the first eight slots of the frequency table from field 5, split on '|'. All eight
     * slots are written on each call, so a shorter list overwrites the remaining slots with
     * whatever GeoMath.parseDouble returns for the absent entries. The array must therefore hold
     * at least eight elements. Example: 469.000000|470.000000 sets slots 0 and 1 to 469.0 and
     * 470.0.
     */
    private void parseFrequency(String pCommand){
        String list=getToken(pCommand, 5, ",");
        if(isValidText(list)){
            for(int i=0;i<8;i++){
                String item=getToken(list, i, "\\|");
                double frequency=GeoMath.parseDouble(item);
                ReceiverConfig.dataLink.radio.frequencies[i]=frequency;
            }
        }
    }

    /**
     * Takes the elevation cut angle from field 5 as an integer, so 15 is stored as 15; text
     * rejected by isValidText leaves the old angle.
     */
    private void parseCutAngle(String pCommand){
        String bgs=getToken(pCommand, 5, ",");
        if(isValidText(bgs) ){
            ReceiverConfig.roverSettings.cutAngle=GeoMath.parseInt(bgs);
        }
    }

    /**
     * Parses a SOUTH,ALL line carrying network settings. It uses the same field layout as
     * parseNetworkAllPara, but with commas as separators and starting right after ALL,. Example:
     * SOUTH,ALL,host,2101,... makes host field 0 and 2101 field 1.
     */
    private void parseSouthAll(String pCommand){
        int pos=pCommand.indexOf("ALL,");
        if(pos==-1) return;
        // pos+4 skips the four characters of ALL, so that field 0 is the first value.
        pCommand=pCommand.substring(pos+4);

        String  item = getToken(pCommand, 0, ",");
        NetworkParams.serverAddress=item;
        item = getToken(pCommand, 1, ",");
        NetworkParams.serverPort=item;
        item = getToken(pCommand, 2, ",");
        NetworkParams.loginName=item;
        item = getToken(pCommand, 3, ",");
        NetworkParams.password=item;
        item = getToken(pCommand, 4, ",");
        // As in the '|' variant, field 5 below can override the type chosen from this field.
        if(item.equalsIgnoreCase("MODEGSM")){
            ReceiverConfig.dataLink.network.networkType= NetworkType.GSM;
        }else if(item.equalsIgnoreCase("MODEGPRS")){
            ReceiverConfig.dataLink.network.networkType= NetworkType.Ntrip;
        }else if(item.equalsIgnoreCase("MODECDMA")){
            ReceiverConfig.dataLink.network.networkType= NetworkType.Ntrip;//Cdma
        }

        item = getToken(pCommand, 5, ",");
        if(item.indexOf("MODESOUTH")!= -1){
            ReceiverConfig.dataLink.network.networkType= NetworkType.Custom;
        }else if(item.indexOf("MODEVRS")!=-1){
            ReceiverConfig.dataLink.network.networkType= NetworkType.Ntrip;// VRS
        }else if(item.indexOf("MODENTRIP")!=-1) {
            ReceiverConfig.dataLink.network.networkType= NetworkType.Ntrip;// Ntrip
        }

        item = getToken(pCommand, 6, ",");// SIM
        ReceiverConfig.dataLink.network.gprs.sim.number=item;

        item = getToken(pCommand, 7, ",");// PIN
        ReceiverConfig.dataLink.network.gprs.sim.pin=GeoMath.parseInt(item);

        //8
        item = getToken(pCommand, 8, ",");// APN
        ReceiverConfig.dataLink.network.gprs.apn=item;

        //9
        item = getToken(pCommand, 9, ",");// IP,port
        // The whole line is split on commas, so host and port inside field 9 must be joined by ':'
        // and are split on it here.
        String ipStr=getToken(item, 0, ":");
        ReceiverConfig.dataLink.network.gprs.server.ip=ipStr;
        String portStr=getToken(item, 1, ":");
        ReceiverConfig.dataLink.network.gprs.server.port=portStr;

        //10
        item = getToken(pCommand, 10, ",");// MountpointA

        //11
        item = getToken(pCommand, 11, ",");// PidA

        //12
        item = getToken(pCommand, 12, ",");// user name
        ReceiverConfig.dataLink.network.account.userName=item;

        //13
        item = getToken(pCommand, 13, ",");// Password
        ReceiverConfig.dataLink.network.account.password=item;

        //14
        item = getToken(pCommand, 14, ",");// Number
        ReceiverConfig.dataLink.network.account.number=item;

        //15
        item = getToken(pCommand, 15, ",");// Longitude
        NetworkParams.longitude=item;

        //16
        item = getToken(pCommand, 16, ",");// Latitude
        NetworkParams.latitude=item;

        //17
        item = getToken(pCommand, 17, ",");

        //18
        item = getToken(pCommand, 18, ",");// Height
        NetworkParams.height=item;

        //20
        item = getToken(pCommand, 20, ",");// MountpointB
        NetworkParams.mountPointB=item;
    }

    /// <summary>
    /// 分析流动站GPXXX
    /// </summary>
    private boolean parseRoverSentence(String pCommand) {
        // Sixteen comma fields are read up front. A line shorter than 30 characters returns false
        // with nothing changed; a longer one returns true after every assignment below.
        String items[] = new String[16];
        int count = 16;//数组实际长度

        boolean bOk=false;
        if (pCommand.length() >= 30) {
            for (int i = 0; i < count; i++) {
                items[i] = getToken(pCommand, i, ",");
            }
            // Field 15 is the last field and still carries the '*' checksum, which is cut off
            // before the value is parsed as a number.
            items[15] = getToken(items[15], 0, "\\*");// remove check sum

            WorkMode mode;
            // Field 9 picks the work mode: ROVER or BASE in any letter case, while any other text,
            // including an empty field, becomes Static.
            if (items[9].equalsIgnoreCase("ROVER")) {
                mode = WorkMode.Rover;
            } else if (items[9].equalsIgnoreCase("BASE")) {
                mode = WorkMode.Base;
            } else {
                mode = WorkMode.Static;
            }
            ReceiverConfig.workMode = mode;
            DeviceInfo.deviceName = items[5];// device name
            // The board index follows the device name in field 5: OEM_T or OEM-T selects 1, OEM_C
            // or OEM-C selects 2, and anything else selects 0. The test runs on every sentence, so
            // onIndexSelected is called each time.
            if (DeviceInfo.deviceName.contains("OEM_T") || DeviceInfo.deviceName.contains("OEM-T")) {
                BoardSelector.getInstance().onIndexSelected(1);
            } else if (DeviceInfo.deviceName.contains("OEM_C") || DeviceInfo.deviceName.contains("OEM-C")) {
                BoardSelector.getInstance().onIndexSelected(2);
            } else {
                BoardSelector.getInstance().onIndexSelected(0);
            }

            // Fields 12 to 15 are numbers scaled by 0.0001; for example, 1234567 becomes 123.4567.
            DeviceInfo.basePosition.latitude = 0.0001 * GeoMath.parseDouble(items[12]);
            DeviceInfo.basePosition.longitude = 0.0001 * GeoMath.parseDouble(items[13]);
            DeviceInfo.basePosition.height = 0.0001 * GeoMath.parseDouble(items[14]);
            DeviceInfo.basePosition.extraValue = 0.0001 * GeoMath.parseDouble(items[15]);

            // Field 6 goes through the same link-type rules as parseDataLink, with the same order
            // and the same UHF fallback, and the result is applied to the CORS connection at once.
            if (items[6].indexOf("RADIO") != -1 || items[6].indexOf("UHF") != -1) {
                ReceiverConfig.dataLink.linkType = ExtendType.UHF;
            } else if (items[6].indexOf("NET") != -1 || items[6].indexOf("GPRS") != -1 || items[6].indexOf("CDMA") != -1 || items[6].indexOf("VRS") != -1 || items[6].indexOf("NETWORK") != -1) {
                ReceiverConfig.dataLink.linkType = ExtendType.Network;
            } else if (items[6].equalsIgnoreCase("EXT")) {
                ReceiverConfig.dataLink.linkType = ExtendType.ExtendSerialPort;
            } else if (items[6].equalsIgnoreCase("BLUETOOTH") || items[6].equalsIgnoreCase("BLUE")) {
                ReceiverConfig.dataLink.linkType = ExtendType.ExtendSource;
            } else if (items[6].equalsIgnoreCase("DUAL")) {
                ReceiverConfig.dataLink.linkType = ExtendType.DUAL;
            } else {
                ReceiverConfig.dataLink.linkType = ExtendType.UHF;
            }
            applyDataLink(ReceiverConfig.dataLink.linkType);

            // The date is kept only when field 3 has at least 8 characters, so a short or empty
            // value leaves the earlier systemDate in place.
            if (items[3].length() >= 8) {
                DeviceInfo.systemDate = items[3];
            }
            // The satellite count and device id are stored as raw text; only the channel in field
            // 11 is converted to an integer.
            DeviceInfo.satelliteCount = items[8];
            DeviceInfo.deviceId = items[1];

            ReceiverConfig.dataLink.radio.channel = GeoMath.parseInt(items[11]);//当前频点
            bOk=true;
        }
        return bOk;
    }

    ///<summary>
    /// 分析移动站倾斜仪数据
    /// $PSIC,AAT,1s,1.2,0.2,358.0,-3.0,-0.1,1.0,1.0,1.0,1.000,1.000,1.000,01.8*69
    /// 0-FixedHead,
    /// 1-当前的时间,
    /// 2-成功拟合板载机的次数，总共是10次
    /// 3-拟合的roll轴的系数
    /// 4-拟合的pitch轴的系数
    /// 5-拟合的yaw轴的系数
    /// 6-拟合后的roll轴的偏移量
    /// 7-拟合后的pitch轴的偏移量
    /// 8-拟合后的yaw轴的偏移量
    /// 9-数据的相关性，每4行数据有6个相关性
    ///10-数据的相关性
    ///11-数据的相关性
    ///12-数据的相关性
    ///13-数据的相关性
    ///14-数据的相关性
    ///15-数据的相关性
    ///</summary>
    private boolean parseInclineSentence(String pCommand) {
        // Sixteen comma fields are read. Fields 3, 4 and 5 are taken as roll, pitch and yaw in
        // degrees, and the method returns true whatever the values are.
        String[] items=new String[16];//数组实际长度,16
        for (int i = 0; i < 16; i++) {
            items[i] = getToken(pCommand, i, ",");
        }

        GnssPoseSensorData sensorData = new GnssPoseSensorData();
        sensorData.setDRoll(GeoMath.parseDouble(items[3]));
        sensorData.setDPitch(GeoMath.parseDouble(items[4]));
        sensorData.setDYaw(GeoMath.parseDouble(items[5]));

        // When all three values are below 0.0001, no fit is present: the angles and offsets are
        // zeroed and calibration is cleared. Negative values also pass this test, because it
        // compares signed numbers.
        if (sensorData.getDRoll() < 0.0001 && sensorData.getDPitch() < 0.0001 && sensorData.getDYaw() < 0.0001) {
            //没有初始化和校准
            sensorData.setDInclineAngle(0);
            sensorData.setDAzimuthAngle(0);
            sensorData.setDCorrect_x(0);
            sensorData.setDCorrect_y(0);
            sensorData.setDCorrect_h(0);
            InclineManager.getInstance().setCalibrated(false);
        }
        else{
            //求倾斜角和方位角
            double yaw=sensorData.getDYaw()*Math.PI/180.0;
            // The angles are converted to radians and combined into a direction vector (x, y, z)
            // describing the pole.
            double pitch=sensorData.getDPitch()*Math.PI/180.0;
            double roll=sensorData.getDRoll()*Math.PI/180.0;
            double x=Math.sin(yaw)*Math.sin(roll)+Math.cos(yaw)*Math.sin(pitch)*Math.cos(roll);
            double y=-Math.cos(yaw)*Math.sin(roll)+Math.sin(yaw)*Math.sin(pitch)*Math.cos(roll);
            // z = cos(pitch)·cos(roll) is the vertical part of the vector, so acos(z) gives the
            // tilt from vertical. Example: roll 3° and pitch 0 give z = cos 3°, which is a tilt of
            // 3°.
            double z=Math.cos(pitch)*Math.cos(roll);
            //求出方位角
            double incline = Math.atan2(y, x) * 180.0 / Math.PI - 180.0;
            //求出倾斜角
            double dir=Math.acos(z)*180.0/Math.PI;
            // incline holds the azimuth: atan2(y, x) in degrees minus 180. atan2 lies within ±180,
            // so after the subtraction negative results are moved into 0 to 360 by the second
            // branch. Example: yaw 0, pitch 0 and roll 10° give x = 0 and y ≈ -0.174, so atan2 =
            // -90°, then -270, then 90.
            if(incline>360.0){
                incline-=360.0;
            }
            else if(incline<0.0){
                incline+=360;
            }

            // dir, the tilt in degrees (0 for an upright pole), is stored as the incline angle,
            // and incline is stored as the azimuth.
            sensorData.setDInclineAngle(dir);
            sensorData.setDAzimuthAngle(incline);

            //求短杆偏移量
            x=-Math.cos(yaw)*Math.sin(roll)+Math.sin(yaw)*Math.sin(pitch)*Math.cos(roll);
            // For the pole offset the horizontal formulas trade places with the vector above: x
            // takes the former y expression and y takes the former x one, while z is unchanged.
            y=Math.sin(yaw)*Math.sin(roll)+Math.cos(yaw)*Math.sin(pitch)*Math.cos(roll);
            z=Math.cos(pitch)*Math.cos(roll);

            double phi;
            // phi is the horizontal direction of this vector; when y is within 1e-15 of zero, a
            // fixed π/2 is used instead of atan2.
            if(Math.abs(y)>1e-15) {
                phi=Math.atan2(x,y);
            }
            else{
                phi=Math.PI/2.0;
            }
            // x is reused for the squared horizontal length. theta is the vector's elevation above
            // the horizontal plane, set to π/2 when the vector is vertical. Example: roll = pitch
            // = 0 gives x = y = 0, so phi = theta = π/2.
            x=x*x+y*y;
            double theta;
            if(Math.abs(x)>1e-15) {
                theta=Math.atan(z/Math.sqrt(x));
            }
            else{
                theta=Math.PI/2.0;
            }

            //求短杆的Z坐标偏移,z=-L_h*sin(theta)
            double L_h = AntennaConfig.getInstance().getAntennaHeight();//仪器高
            double dxx = ((L_h * Math.cos(theta)) * Math.cos(phi));//米
            double dyy = ((L_h * Math.cos(theta)) * Math.sin(phi));//米
            double dzz = Math.sin(theta) * -L_h;//米
            sensorData.setDCorrect_x(dxx);
            sensorData.setDCorrect_y(dyy);
            sensorData.setDCorrect_h(dzz);
            // Calibrated is set only when the antenna height exceeds 0.0001, so offsets computed
            // from a zero height are never marked calibrated.
            InclineManager.getInstance().setCalibrated(L_h > 0.0001);
        }

        //检测当前状态是否是静止的
        double longitude=GeoMath.parseDouble(items[6]);
        double latitude=GeoMath.parseDouble(items[7]);
        // Fields 6 and 7 decide the stationary flag. A reading is stationary when both previous
        // values are below 0.0001, which covers the first call since both start at 0, or when each
        // current value is within 0.5 of the previous one. Example: previous 1.0 and 2.0 with
        // current 1.3 and 2.4 is stationary, but 1.6 and 2.0 is not.
        if (lastX<0.0001 && lastY<0.0001) {
            sensorData.setBIsStationary(true);
        }//认为初始状态是固定的
        else if (Math.abs(longitude-lastX)<0.5 && Math.abs(latitude-lastY)<0.5) {
            sensorData.setBIsStationary(true);
        } else {
            sensorData.setBIsStationary(false);
        }
        // The current values are saved only after the comparison, so each sentence is judged
        // against the one just before it.
        lastX=longitude;
        lastY=latitude;
        // This sentence type always reports no magnetic interference and a successful calculation.
        sensorData.setBIsMagneticInterference(false);
        sensorData.setBIsCalculateOK(true);

        //进入事件系统
        DeviceManager.getInstance().postPoseData(sensorData);
        // The pose data is posted before this text event. Field 14 is converted with
        // GeoMath.parseInt and posted as its decimal text.
        DeviceEventPoster.postText(String.valueOf(GeoMath.parseInt(items[14])));// 当前的角度系数:

        return true;
    }

    @Override
    public String getStringAt(int id) {
        // Maps a result code to a localized message through StringResources; a code with no case
        // returns the empty string set here.
        String resulte = "";
        // The switch matches the exact id passed in, and the listed codes form groups of related
        // meaning.
        switch (id) {
            //如果返回值为1，则命令不正确不能执行；
            case 1:
                // Cases 1 to 8 cover general command results, from an incorrect command to one
                // unsupported on this model.
                resulte = StringResources.getString(R.string.SYS_INCORRECT_COMMAND);
                break;
            //-2，路径不正确
            case 2:
                resulte = StringResources.getString(R.string.SYS_INCORRECT_PATH);
                break;
            //-3，不支持的命令
            case 3:
                resulte = StringResources.getString(R.string.SYS_UNSUPPORT_COMMAND);
                break;
            //-4，当前工作模式下不支持此命令
            case 4:
                resulte = StringResources.getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
                break;
            //-5，命令参数解析错误
            case 5:
                resulte = StringResources.getString(R.string.SYS_INCORRECT_PARAM);
                break;
            //-6，执行命令失败
            case 6:
                resulte = StringResources.getString(R.string.SYS_COMMAND_FAILED);
                break;
            //-7，执行之前的命令
            case 7:
                resulte = StringResources.getString(R.string.SYS_PRE_COMMMAND_PROCESSING);
                break;
            //-8，在此机型上不支持执行的命令
            case 8:
                resulte = StringResources.getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
                break;
            //-101,OEM初始化时磁盘初始化出错
            case 101:
                // Cases 101 to 123 cover start-up, registration code, recording permission and
                // command buffer errors.
                resulte = StringResources.getString(R.string.SYS_DISK_INIT_ERROR);
                break;
            //-102,OEM初始化出错
            case 102:
                resulte = StringResources.getString(R.string.SYS_OEM_INIT_ERROR);
                break;
            //-103,电台初始化出错
            case 103:
                resulte = StringResources.getString(R.string.SYS_RADIO_INIT_ERROR);
                break;
            //-104,GPRS初始化出错
            case 104:
                resulte = StringResources.getString(R.string.SYS_GPRS_INIT_ERROR);
                break;
            //-110,注册码错误
            case 110:
                resulte = StringResources.getString(R.string.SYS_REGISTRATION_CODE_ERROR);
                break;
            //-111,注册码时间到期
            case 111:
                resulte = StringResources.getString(R.string.SYS_REGISTRATION_CODE_EXPIRED);
                break;
            //-120,当前不能设置静态采集
            case 120:
                resulte = StringResources.getString(R.string.SYS_RECORDING_CANNOT_START);
                break;
            //-121,卫星数达不到要求
            case 121:
                resulte = StringResources.getString(R.string.SYS_SATELLITE_NOT_MEET);
                break;
            //-122,当前不能停止静态采集
            case 122:
                resulte = StringResources.getString(R.string.SYS_NO_RECORD_CANNOT_STOP);
                break;
            //-123,指令缓冲区溢出
            case 123:
                resulte = StringResources.getString(R.string.SYS_OEM_CMD_OVERFLOW);
                break;
            //-201,磁盘读错误
            case 201:
                // Cases 201 to 218 each map a file-system result to its SYS_FS_ resource.
                resulte = StringResources.getString(R.string.SYS_FS_DISK_ERROR);
                break;
            //-202,磁盘初始化错误
            case 202:
                resulte = StringResources.getString(R.string.SYS_FS_INTI_ERROR);
                break;
            //-203,空间错误
            case 203:
                resulte = StringResources.getString(R.string.SYS_FS_NOT_READY);
                break;
            //-204,未找到文件
            case 204:
                resulte = StringResources.getString(R.string.SYS_FS_NO_FILE);
                break;
            //-205,未找到路径
            case 205:
                resulte = StringResources.getString(R.string.SYS_FS_NO_PATH);
                break;
            //-206,无效路径名字
            case 206:
                resulte = StringResources.getString(R.string.SYS_FS_INVALID_NAME);
                break;
            //-207,拒绝访问
            case 207:
                resulte = StringResources.getString(R.string.SYS_FS_DENIED);
                break;
            //-208,文件或者删除已经存在
            case 208:
                resulte = StringResources.getString(R.string.SYS_FS_EXIST);
                break;
            //-209,无效文件或者目录
            case 209:
                resulte = StringResources.getString(R.string.SYS_FS_INVALID_OBJECT);
                break;
            //-210,磁盘写保护
            case 210:
                resulte = StringResources.getString(R.string.SYS_FS_WRITE_PROTECTED);
                break;
            //-211,逻辑磁盘无效
            case 211:
                resulte = StringResources.getString(R.string.SYS_FS_INVALID_DRIVE);
                break;
            //-212,逻辑驱动无效
            case 212:
                resulte = StringResources.getString(R.string.SYS_FS_NOT_ENABLED);
                break;
            //-213,没有文件系统
            case 213:
                resulte = StringResources.getString(R.string.SYS_FS_NO_FILESYSTEM);
                break;
            //-214,f_make系统操作终止
            case 214:
                resulte = StringResources.getString(R.string.SYS_FS_MKFS_ABORTED);
                break;
            //-215,在等待超时
            case 215:
                resulte = StringResources.getString(R.string.SYS_FS_TIMEOUT);
                break;
            //-216,磁盘文件被锁定
            case 216:
                resulte = StringResources.getString(R.string.SYS_FS_LOCKED);
                break;
            //-217,内存空间不足。
            case 217:
                resulte = StringResources.getString(R.string.SYS_FS_NOT_ENOUGH_CORE);
                break;
            //-218,打开的文件太多
            case 218:
                resulte = StringResources.getString(R.string.SYS_FS_TOO_MANY_OPEN_FILES);
                break;
            //300，电台执行成功
            case 300:
                // Cases 300 to 312 cover radio results, and 300 is the only success code in this
                // group.
                resulte = StringResources.getString(R.string.SYS_RADIO_OK);
                break;
            //301,不支持的命令
            case 301:
                resulte = StringResources.getString(R.string.SYS_RADIO_NOT_SUPPORTED);
                break;
            //-302,电台内部错误
            case 302:
                resulte = StringResources.getString(R.string.SYS_RADIO_INT_ERROR);
                break;
            //-303,电台未正常工作
            case 303:
                resulte = StringResources.getString(R.string.SYS_RADIO_NOT_READY);
                break;
            //-304,电台当前正在执行其它命令
            case 304:
                resulte = StringResources.getString(R.string.SYS_RADIO_COMMAND_PENDING);
                break;
            //-305,命令执行超时
            case 305:
                resulte = StringResources.getString(R.string.SYS_RADIO_COMMAND_TIMEOUT);
                break;
            //-306,命令执行错误
            case 306:
                resulte = StringResources.getString(R.string.SYS_RADIO_COMMAND_ERROR);
                break;
            //-307,未知命令
            case 307:
                resulte = StringResources.getString(R.string.SYS_RADIO_UNKNOW_COMMAND);
                break;
            //-308,FIFO队列溢出
            case 308:
                resulte = StringResources.getString(R.string.SYS_RADIO_FIFO_OVERFLOW);
                break;
            //-309,发送错误
            case 309:
                resulte = StringResources.getString(R.string.SYS_RADIO_TX_ERROR);
                break;
            //-310,电台任务出错
            case 310:
                resulte = StringResources.getString(R.string.SYS_RADIO_TASK_ERROR);
                break;
            //-311,频率超出范围
            case 311:
                resulte = StringResources.getString(R.string.SYS_RADIO_FREQ_OUT_OF_RANGE);
                break;
            //-312, 校验码错误
            case 312:
                resulte = StringResources.getString(R.string.SYS_RADIO_VERIFY_ERROR);
                break;
            //400，GPRS函数执行成功
            case 400:
                // Cases 400 to 423 cover GPRS command results, with 400 as the success code.
                resulte = StringResources.getString(R.string.SYS_GPRS_OK);
                break;
            //-401，GPRS内部错误
            case 401:
                resulte = StringResources.getString(R.string.SYS_GPRS_INT_ERR);
                break;
            //-402，设备未启动或在锁定中
            case 402:
                resulte = StringResources.getString(R.string.SYS_GPRS_NOT_READY);
                break;
            //-403，SIM卡未准备好
            case 403:
                resulte = StringResources.getString(R.string.SYS_GPRS_SIM_NOT_READY);
                break;
            //-404，无法连接到GSM网络
            case 404:
                resulte = StringResources.getString(R.string.SYS_GPRS_NETWORK_ERROR);
                break;
            //-405，注册到GSM网络失败
            case 405:
                resulte = StringResources.getString(R.string.SYS_GPRS_REGISTER_ERROR);
                break;
            //-406，GPRS当前正在执行其它命令
            case 406:
                resulte = StringResources.getString(R.string.SYS_GPRS_COMMAND_PENDING);
                break;
            //-407，执行出错
            case 407:
                resulte = StringResources.getString(R.string.SYS_GPRS_COMMAND_ERROR);
                break;
            //-408，未知命令
            case 408:
                resulte = StringResources.getString(R.string.SYS_GPRS_UNKNOW_COMMAND);
                break;
            //-409，正在进行连接操作
            case 409:
                resulte = StringResources.getString(R.string.SYS_GPRS_CONNECTING);
                break;
            //-410，无法建立连接
            case 410:
                resulte = StringResources.getString(R.string.SYS_GPRS_CONNECT_ERROR);
                break;
            //-411，连接超时
            case 411:
                resulte = StringResources.getString(R.string.SYS_GPRS_CONNECT_TIMEOUT);
                break;
            //-412，GPRS写错误
            case 412:
                resulte = StringResources.getString(R.string.SYS_GPRS_WRITE_ERROR);
                break;
            //-413，网络未准备好
            case 413:
                resulte = StringResources.getString(R.string.SYS_GPRS_NET_NOT_READY);
                break;
            //-414，发送短信错误
            case 414:
                resulte = StringResources.getString(R.string.SYS_GPRS_SMS_ERROR);
                break;
            //-415 请求数据前，GPRS模式设置错误，未设置成功
            case 415:
                resulte = StringResources.getString(R.string.SYS_GPRS_SETMODE_FAIL);
                break;
            //-416 数据来源不匹配，没有设置，或设置为基站
            case 416:
                resulte = StringResources.getString(R.string.SYS_GPRS_SETMODE_ERR);
                break;
            //-417 NTRIP模式下，没有设置MOUNTPOINTLIST，请求无效
            case 417:
                resulte = StringResources.getString(R.string.SYS_GPRS_NO_MOUNTPOINTLIST);
                break;
            //-418 参数错误，已连接，或已断开
            case 418:
                resulte = StringResources.getString(R.string.SYS_GPRS_CONNECTED);
                break;
            //-419 请重新做连接
            case 419:
                resulte = StringResources.getString(R.string.SYS_GPRS_RECONNECT);
                break;
            //-420 NTRIP未授权，请联系管理人员做授权认证
            case 420:
                resulte = StringResources.getString(R.string.SYS_GPRS_NTRIP_UNAUTHORIZED);
                break;
            //-421 源挂载点不合理，Mountpoint不接受
            case 421:
                resulte = StringResources.getString(R.string.SYS_GPRS_MOUNTPOINT_UNACCEPTED);
                break;
            //-422 禁止网络漫游
            case 422:
                resulte = StringResources.getString(R.string.SYS_GPRS_NETWORK_ROAMING_FORBID);
                break;
            //-423 设备系统忙
            case 423:
                resulte = StringResources.getString(R.string.SYS_GPRS_BUSY);
                break;
            //430 GPRS状态
            //430 GPRS正在初始化:GPRS STAT: INITILIZING
            case 430:
                // Cases 430 to 438 report GPRS connection stages rather than errors, and 440
                // reports the module powered off.
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_INIT);
                break;
            //431 GPRS初始化完成就绪:GPRS STAT: READY
            case 431:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_READY);
                break;
            //432 GPRS初始化失败:GPRS STAT: INITIAL FAIL
            case 432:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_INITFAIL);
                break;
            //433 GPRS正在连接到服务器:GPRS STAT: CONNECTING
            case 433:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_CONNECT);
                break;
            //434 GPRS连接到服务器失败:GPRS STAT: CONNECT FAIL
            case 434:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_CONNECTFAIL);
                break;
            //435 GPRS连接到服务器成功:GPRS STAT: CONNECTED
            case 435:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_CONNECTED);
                break;
            //436 GPRS与服务器的通信协议错误:GPRS STAT: PROTOCAL FAIL
            case 436:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_PROTOCOLFAIL);
                break;
            //437 GPRS正在进行数据传输:GPRS STAT: TRANSFER
            case 437:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_TRANSFER);
                break;
            //438 GPRS已与服务器断开:GPRS STAT: USER_DISCONNECT
            case 438:
                resulte = StringResources.getString(R.string.SYS_GPRS_STAT_USER_DISCONNECT);
                break;
            //440 GPRS电源关闭
            case 440:
                resulte = StringResources.getString(R.string.SYS_GPRS_POWEROFF);
                break;
            //501 当前未在静态采集.
            case 501:
                // Cases 501 to 510 describe static and dynamic recording states and failures.
                resulte = StringResources.getString(R.string.SYS_STATIC_NOT_REC);
                break;
            //502 当前正在静态采集.
            case 502:
                resulte = StringResources.getString(R.string.SYS_STATIC_IN_REC);
                break;
            //503 当前正在挂起静态采集.
            case 503:
                resulte = StringResources.getString(R.string.SYS_STATIC_PENDING_REC);
                break;
            //504当前未在动态采集
            case 504:
                resulte = StringResources.getString(R.string.SYS_DYNAMIC_NOT_REC);
                break;
            //505 当前正在动态采集....
            case 505:
                resulte = StringResources.getString(R.string.SYS_DYNAMIC_IN_REC);
                break;
            //506 当前已暂停动态采集
            case 506:
                resulte = StringResources.getString(R.string.SYS_DYNAMIC_PENDING_REC);
                break;
            //507 存盘失败
            case 507:
                resulte = StringResources.getString(R.string.SYS_STATIC_RECORD_ERROR);
                break;
            //508 请先升级程序
            case 508:
                resulte = StringResources.getString(R.string.SYS_NEED_FOR_UPGRADE);
                break;
            //509 PDOP值大于6，数据采集失败!
            case 509:
                resulte = StringResources.getString(R.string.SYS_STATIC_FAIL_PDOP);
                break;
            //510 文件名错误
            case 510:
                resulte = StringResources.getString(R.string.SYS_STATIC_FILENAME_ERR);
                break;
            //601:BASE PENDING
            case 601:
                // Cases 601 to 610 report base and rover operating states; codes 606 to 609 have
                // no case and return an empty string.
                resulte = StringResources.getString(R.string.SYS_BASE_PENDING);
                break;
            //602 BASE transmit....
            case 602:
                resulte = StringResources.getString(R.string.SYS_BASE_TANSMIT);
                break;
            //603 BASE STOP
            case 603:
                resulte = StringResources.getString(R.string.SYS_BASE_STOP);
                break;
            //604:ROVER single...
            case 604:
                resulte = StringResources.getString(R.string.SYS_ROVER_SINGLE);
                break;
            //605:ROVER fix...
            case 605:
                resulte = StringResources.getString(R.string.SYS_ROVER_FIX);
                break;
            //610:基站PDOP值过大，数据转发失败
            case 610:
                resulte = StringResources.getString(R.string.SYS_BASE_FAIL_PDOP);
                break;
            //10001,等待事件超时
            case 10001:
                // Cases 10001 to 10010 report operating-system errors; codes 10006 to 10009 have
                // no case.
                resulte = StringResources.getString(R.string.SYS_OS_TIMEOUT);
                break;
            //10002,邮箱满
            case 10002:
                resulte = StringResources.getString(R.string.SYS_OS_MAILBOX_FULL);
                break;
            //10003,队列满
            case 10003:
                resulte = StringResources.getString(R.string.SYS_OS_QUEUE_FULL);
                break;
            //10004,队列空
            case 10004:
                resulte = StringResources.getString(R.string.SYS_OS_QUEUE_EMPTY);
                break;
            //10005,内存满
            case 10005:
                resulte = StringResources.getString(R.string.SYS_OS_MEMORY_FULL);
                break;
            //10010,超时
            case 10010:
                resulte = StringResources.getString(R.string.SYS_OS_ERR_TIMEOUT);
                break;
        }

        // An unmatched code returns this value unchanged, so callers get an empty message rather
        // than null.
        return resulte;
    }
}
