/*
 * Turns text replies from a receiver into updates of the shared receiver state: device info,
 * settings, link type and flags. applyCommand is the single entry point. It trims a reply to start
 * at '@', drops it unless its fourth comma-separated field is exactly OK, and cuts it at the first
 * '*'. It then maps the dotted key in the third field to a numeric id, and a second switch sends
 * that id to one private handler. Most handlers read the value at field index 4 and write it into
 * `settings` or `satelliteInfo`. Only the return values of parseCurDatalink and
 * parseNetworkErrorCode are used. An L-band selection depends on the order in which the
 * LBAND.ENABLE and DEVICE.CUR_DATALINK replies arrive, tracked by two boolean fields.
 */
package com.pellatec.device.command;

import com.pellatec.base.AppConfig;
import com.pellatec.base.AppId;
import com.pellatec.base.ParseUtil;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.SurveyState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.NtripConfig;

/**
 * Uses the inherited `settings`, `satelliteInfo` and `deviceInfo` objects and the inherited flags
 * as its shared state. A handler changes only what its own reply carries and leaves every other
 * field as it was.
 */
public class CommandResponseParser extends ReceiverState {
    /**
     * Set each time an LBAND.ENABLE reply is handled, and cleared once L-band has been chosen as
     * the link type. While it is set, a later "no datalink" reply with L-band enabled turns the
     * link type into L_Band.
     */
    boolean lBandPending = false;
    /** An L-band enable reply (DEVICE key 110) has arrived. */
    boolean lBandEnableReceived = false;
    /**
     * Set by every DEVICE.CUR_DATALINK reply, whether or not its value is valid. A later
     * LBAND.ENABLE reply with YES uses it to tell that the current link is already known. Cleared
     * together with lBandPending when L_Band is chosen.
     */
    boolean datalinkSeen = false;

    /**
     * Binary replies are not parsed by this class; every call returns false whatever the id and
     * bytes are.
     */
    @Override
    public boolean parseBytes(int commandId, byte[] data) {
        return false;
    }

    /**
     * The GEO receiver state code is 0.
     */
    @Override
    public int getStateCode() {
        return 0;
    }

    /**
     * Handles one text reply. Nothing is done if the reply has no '@', if its third field is
     * missing or empty, if its fourth field is not exactly OK, or if no '*' follows. Keys with no
     * entry in the first switch keep id -1, match no case in the second switch and are dropped. A
     * handler that throws makes this method throw too, because no exception is caught here.
     */
    @Override
    public void applyCommand(String response) {
        // -1 is the "unknown key" marker; no case of the dispatch switch below uses it.
        int commandId = -1;

        // Any text before the first '@' is discarded, so leftover bytes in front of a reply do not
        // shift the field indexes that the handlers rely on.
        int idx = response.indexOf('@');
        if (idx != -1) {
            response = response.substring(idx);

            // Field index 2 is the dotted key, such as GPS.ELE_MASK, that selects the handler.
            String command = getToken(response, 2, ",");
            // This check must stay: a Java switch on a null String throws NullPointerException,
            // and an empty key would match no case anyway.
            if (command == null || command.isEmpty()) {
                return;
            }

            // The status comparison runs before the '*' cut. A reply whose last field is the
            // status, such as "...,KEY,OK*12", yields "OK*12", fails equals("OK") and is dropped.
            // So only replies with at least one field after OK reach a handler.
            String status = getToken(response, 3, ",");
            if (status == null || !status.equals("OK")) {
                return;
            }

            // Everything from the first '*' on is removed before dispatch. A '*' inside a value
            // would therefore shorten that value.
            idx = response.indexOf("*");
            if (idx == -1) {
                return;
            }

            response = response.substring(0, idx);
            // Map the reply key to a handler id
            switch (command) {
                case "DEVICE.INFO.SERIAL":
                    commandId = 0;
                    break;
                case "DEVICE.INFO.MODEL":
                    commandId = 3;
                    break;
                case "DEVICE.INFO.HARDWARE_VER":
                    commandId = 4;
                    break;
                case "DEVICE.INFO.BIOS_VER":
                    commandId = 5;
                    break;
                case "DEVICE.INFO.FIRMWARE_VER":
                    commandId = 6;
                    break;
                case "DEVICE.INFO.MANUFACTURE_DATE":
                    commandId = 7;
                    break;
                case "DEVICE.INFO.GPSBOARD":
                    commandId = 8;
                    break;
                case "DEVICE.INFO.MCU_VER":
                    commandId = 10;
                    break;
                case "DEVICE.INFO.OS_VER":
                    commandId = 9;
                    break;
                case "DEVICE.EXPIRE_DATE":
                    commandId = 11;
                    break;
                case "DEVICE.STATUS":
                    commandId = 12;
                    break;
                case "DEVICE.SYS_MODE":
                    commandId = 13;
                    break;
                case "DEVICE.CUR_DATALINK":
                    commandId = 14;
                    break;
                case "DEVICE.CUR_LANGUAGE":
                    commandId = 15;
                    break;
                case "DEVICE.AVAILABLE_DATALINK":
                    commandId = 16;
                    break;
                case "DEVICE.AVAILABLE_LANGUAGE":
                    commandId = 17;
                    break;
                case "DEVICE.AVAILABLE_SYSMODE":
                    commandId = 18;
                    break;
                case "DEVICE.POWER_SOURCE":
                    commandId = 19;
                    break;
                case "DEVICE.POWER_LEVEL":
                    commandId = 20;
                    break;
                case "DEVICE.ANT_HEIGHT":
                    commandId = 21;
                    break;
                case "DEVICE.ANT_MEASURE":
                    commandId = 22;
                    break;
                case "DEVICE.RECORD.STATUS":
                    commandId = 23;
                    break;
                case "DEVICE.RECORD.MODE":
                    commandId = 24;
                    break;
                case "DEVICE.RECORD.CUTANGLE":
                    commandId = 25;
                    break;
                case "DEVICE.RECORD.INTERVAL":
                    commandId = 26;
                    break;
                case "DEVICE.RECORD.POINTNAME":
                    commandId = 27;
                    break;
                case "DEVICE.RECORD.PDOP_THRESHOLD":
                    commandId = 28;
                    break;
                case "DEVICE.RECORD.AUTO_REC":
                    commandId = 29;
                    break;
                case "DEVICE.RTK.RECORD_RAW":
                    commandId = 30;
                    break;
                case "ANTENNA.TYPE":
                    commandId = 31;
                    break;
                case "ANTENNA.R":
                    commandId = 32;
                    break;
                case "ANTENNA.H":
                    commandId = 33;
                    break;
                case "ANTENNA.HL1":
                    commandId = 34;
                    break;
                case "ANTENNA.HL2":
                    commandId = 35;
                    break;
                case "GPS.INFO.SERIAL":
                    commandId = 36;
                    break;
                case "GPS.INFO.MODEL":
                    commandId = 37;
                    break;
                case "GPS.INFO.HARDWARE_VER":
                    commandId = 38;
                    break;
                case "GPS.INFO.BIOS_VER":
                    commandId = 39;
                    break;
                case "GPS.INFO.FIRMWARE_VER":
                    commandId = 40;
                    break;
                case "GPS.INFO.MANUFACTURE_DATE":
                    commandId = 41;
                    break;
                case "GPS.INFO.FUNCTIONALITY":
                    commandId = 42;
                    break;
                case "GPS.BASE.POSITION":
                    commandId = 43;
                    break;
                case "GPS.BASE.DIFF_TYPE":
                    commandId = 45;
                    break;
                case "GPS.BASE.AVAILABLE_DIFF_TYPE":
                    commandId = 44;
                    break;
                case "GPS.BASE.SITE_ID":
                    commandId = 46;
                    break;
                case "GPS.BASE.PDOP_THRESHOLD":
                    commandId = 47;
                    break;
                case "GPS.BASE.DELAY_START":
                    commandId = 48;
                    break;
                case "GPS.BASE.AUTO_BASE":
                    commandId = 49;
                    break;
                case "GPS.ELE_MASK":
                    commandId = 50;
                    break;
                case "GPS.STATUS":
                    commandId = 51;
                    break;
                case "GPS.RTKQUALITYLEVEL":
                    commandId = 52;
                    break;
                case "GPS.GPS":
                    commandId = 53;
                    break;
                case "GPS.GLONASS":
                    commandId = 54;
                    break;
                case "GPS.SBAS":
                    commandId = 55;
                    break;
                case "GPS.BEIDOU":
                    commandId = 56;
                    break;
                case "GPS.GALILEO":
                    commandId = 57;
                    break;
                case "RADIO.INFO.SERIAL":
                    commandId = 58;
                    break;
                case "RADIO.INFO.MODEL":
                    commandId = 59;
                    break;
                case "RADIO.INFO.HARDWARE_VER":
                    commandId = 60;
                    break;
                case "RADIO.INFO.BIOS_VER":
                    commandId = 61;
                    break;
                case "RADIO.INFO.FIRMWARE_VER":
                    commandId = 62;
                    break;
                case "RADIO.INFO.MANUFACTURE_DATE":
                    commandId = 63;
                    break;
                case "RADIO.BAUD":
                    commandId = 64;
                    break;
                case "RADIO.MODE":
                    commandId = 65;
                    break;
                case "RADIO.STATUS":
                    commandId = 66;
                    break;
                case "RADIO.FREQUENCY":
                    commandId = 67;
                    break;
                case "RADIO.CHANNELTABLE":
                    commandId = 68;
                    break;
                case "RADIO.CHANNEL_SPACING":
                    commandId = 69;
                    break;
                case "RADIO.FEC":
                    commandId = 70;
                    break;
                case "RADIO.FREQ_UPPER_LIMIT":
                    commandId = 71;
                    break;
                case "RADIO.FREQ_LOWER_LIMIT":
                    commandId = 72;
                    break;
                case "RADIO.CHANNEL":
                    commandId = 73;
                    break;
                case "RADIO.POWER":
                    commandId = 74;
                    break;
                case "RADIO.AVAILABLE_MODE":
                    commandId = 75;
                    break;
                case "NETWORK.INFO.SERIAL":
                    commandId = 76;
                    break;
                case "NETWORK.INFO.MODEL":
                    commandId = 77;
                    break;
                case "NETWORK.INFO.HARDWARE_VER":
                    commandId = 78;
                    break;
                case "NETWORK.INFO.BIOS_VER":
                    commandId = 79;
                    break;
                case "NETWORK.INFO.FIRMWARE_VER":
                    commandId = 80;
                    break;
                case "NETWORK.INFO.MANUFACTURE_DATE":
                    commandId = 81;
                    break;
                case "NETWORK.INFO.IMEI":
                    commandId = 82;
                    break;
                case "NETWORK.STATUS":
                    commandId = 83;
                    break;
                case "NETWORK.BAUD":
                    commandId = 84;
                    break;
                case "NETWORK.SIGNAL_LEVEL":
                    commandId = 85;
                    break;
                case "NETWORK.MODE":
                    commandId = 86;
                    break;
                case "NETWORK.ADDR":
                    commandId = 87;
                    break;
                case "NETWORK.PORT":
                    commandId = 88;
                    break;
                case "NETWORK.BASE_NUMBER":
                    commandId = 89;
                    break;
                case "NETWORK.APN":
                    commandId = 90;
                    break;
                case "NETWORK.APNUSER":
                    commandId = 91;
                    break;
                case "NETWORK.APNPASS":
                    commandId = 92;
                    break;
                case "NETWORK.APN_AUTO":
                    commandId = 93;
                    break;
                case "NETWORK.MOUNTPOINT":
                    commandId = 94;
                    break;
                case "NETWORK.MOUNTPOINTUSERPASS":
                    commandId = 95;
                    break;
                case "NETWORK.UPLOADGGA":
                    commandId = 96;
                    break;
                case "NETWORK.AUTO_CONNECT":
                    commandId = 97;
                    break;
                case "EXTERNAL.BAUD":
                    commandId = 98;
                    break;
                case "BLUETOOTH.MODEL":
                    commandId = 99;
                    break;
                case "DEVICE.LOGLIST":
                    commandId = 100;
                    break;
                case "GPS.REFSTATION.LOCATION":
                    commandId = 101;
                    break;
                case "GPS.REFSTATION.ID":
                    commandId = 102;
                    break;
                case "NETWORK.ERRORCODE":
                    commandId = 103;
                    break;

                // 130 sits among the 100s here, but its handler case (parseRtkTimeout) is placed
                // near the end of the dispatch switch.
                case "GPS.RTKTIMEOUT":
                    commandId = 130;
                    break;
                case "DEVICE.RTK.STATUS":
                    commandId = 104;
                    break;
                case "SENSOR.INFO.MODEL":
                    commandId = 105;
                    break;

                case "SENSOR.INFO.HARDWARE_VER":
                    commandId = 106;
                    break;
                case "SENSOR.INFO.FIRMWARE_VER":
                    commandId = 107;
                    break;
                case "SENSOR.PARAMETER":
                    commandId = 108;
                    break;

                case "DEVICE.BATTERY_ID":
                    commandId = 109;
                    break;
                // The low ids 1 and 2 belong to these two DEVICE keys. Their dispatch cases also
                // set the inherited `connected` flag.
                case "DEVICE.ENABLE_WIFI":
                    commandId = 1;
                    break;
                case "DEVICE.ENABLE_TTS":
                    commandId = 2;
                    break;
                case "DEVICE.DEBUG":
                    commandId = 135;
                    break;
                case "LBAND.ENABLE":
                    commandId = 110;
                    break;
                case "LBAND.FREQ":
                    commandId = 111;
                    break;
                case "LBAND.BAUD":
                    commandId = 112;
                    break;
                case "LBAND.SATID":
                    commandId = 113;
                    break;
                case "LBAND.TYPE":
                    commandId = 114;
                    break;
                case "DEVICE.WIFI.MODE":
                    commandId = 115;
                    break;
                case "DEVICE.WIFI.SSID":
                    commandId = 116;
                    break;
                case "DEVICE.WIFI.PASS":
                    commandId = 117;
                    break;
                case "DEVICE.WIFI.CLIENTIP":
                    commandId = 118;
                    break;
                case "DEVICE.WIFI.STATUS":
                    commandId = 119;
                    break;
                case "DEVICE.CUR_NETWORK":
                    commandId = 120;
                    break;
                case "DEVICE.AVAILABLE_NETMODE":
                    commandId = 121;
                    break;
                case "DEVICE.WIFI.AVAILABLE_MODE":
                    commandId = 122;
                    break;
                case "DEVICE.WIFI.LIST":
                    commandId = 123;
                    break;
                case "PORTS.REMOTE.ADDR":
                    commandId = 124;
                    break;
                case "PORTS.REMOTE.PORT":
                    commandId = 125;
                    break;
                case "PORTS.REMOTE.ACCOUNT":
                    commandId = 126;
                    break;
                case "PORTS.REMOTE.PASSWORD":
                    commandId = 127;
                    break;
                case "PORTS.REMOTE.UPLOAD":
                    commandId = 128;
                    break;
                case "PORTS.REMOTE.ENABLED":
                    commandId = 129;
                    break;
                case "NETWORK.LOCAL_IP":
                    commandId = 131;
                    break;
                case "NETWORK.RELAY":
                    commandId = 132;
                    break;
                case "GPS.ARTK":
                    commandId = 133;
                    break;
                case "NETWORK.GSMBAND":
                    commandId = 134;
                    break;
                case "NETWORK.LOCAL_SP":
                    commandId = 136;
                    break;
                case "NETWORK.GPRS_NETTYPE":
                    commandId = 137;
                    break;
                case "DEVICE.NETWORK":
                    commandId = 138;
                    break;
                case "NETWORK.SHARE_NET":
                    commandId = 139;
                    break;
            }

            // Each id picks exactly one handler. Apart from ids 14 and 103, the handler's boolean
            // result is thrown away, so a failed parse leaves the old value in place and nobody is
            // told.
            switch (commandId) {
                case 0:
                    parseDeviceSerial(response);
                    break;
                case 3:
                    parseDeviceModel(response);
                    break;
                case 4:
                    parseDeviceHardwareVer(response);
                    break;
                case 5:
                    parseDeviceBiosVer(response);
                    break;
                case 6:
                    parseDeviceFirmwareVer(response);
                    break;
                case 7:
                    parseDeviceManufactureDate(response);
                    break;
                case 8:
                    parseGpsBoard(response);
                    break;
                case 10:
                    parseMcuVersion(response);
                    break;
                case 9:
                    parseOsVersion(response);
                    break;
                case 11:
                    parseExpireDate(response);
                    break;
                case 12:
                    parseDeviceStatus(response);
                    break;
                case 13:
                    parseSysMode(response);
                    break;
                case 14:
                    // The datalink follow-up runs only when field 4 held text. An empty or missing
                    // datalink value changes neither the link type nor the correction-stream
                    // connection.
                    if (parseCurDatalink(response)) {
                        // The "BLUE" datalink maps to ExtendSource, where corrections come over
                        // the app's own connection. In that mode the stored NTRIP settings decide
                        // whether to open one.
                        if (ExtendType.ExtendSource == settings.link.linkType) {
                            // Connects only when auto-connect is on and no connection is open yet,
                            // so repeated datalink replies do not open a second connection.
                            // connectWithAuth receives the mode, host, port, user, password and
                            // mount point from NtripConfig, and start follows it.
                            if (NtripConfig.getInstance().isAutoConnect()
                                    && !CorsConnector.getInstance().isConnected()) {
                                CorsConnector.getInstance().connectWithAuth(
                                        NtripConfig.getInstance().getConnectMode(),
                                        NtripConfig.getInstance().getIp(),
                                        NtripConfig.getInstance().getPort(),
                                        NtripConfig.getInstance().getUserName(),
                                        NtripConfig.getInstance().getPassword(),
                                        NtripConfig.getInstance().getMountPoint());
                                CorsConnector.getInstance().start();
                            }
                        } else if (CorsConnector.getInstance().isConnected()) {
                            CorsConnector.getInstance().stop();
                        }
                    }
                    break;
                case 15:
                    parseCurLanguage(response);
                    break;
                case 16:
                    parseAvailableDatalink(response);
                    break;
                case 17:
                    parseAvailableLanguage(response);
                    break;
                case 18:
                    parseAvailableSysMode(response);
                    break;
                case 19:
                    parsePowerSource(response);
                    break;
                case 20:
                    parsePowerLevel(response);
                    break;
                case 21:
                    parseAntHeight(response);
                    break;
                case 22:
                    parseAntMeasure(response);
                    break;
                case 23:
                    parseRecordStatus(response);
                    break;
                case 24:
                    parseRecordMode(response);
                    break;
                case 25:
                    parseRecordCutAngle(response);
                    break;
                case 26:
                    parseRecordInterval(response);
                    break;
                case 27:
                    parseRecordPointName(response);
                    break;
                case 28:
                    parseRecordPdopThreshold(response);
                    break;
                case 29:
                    parseRecordAuto(response);
                    break;
                case 30:
                    parseRtkRecordRaw(response);
                    break;
                case 31:
                    parseAntennaType(response);
                    break;
                case 32:
                    parseAntennaR(response);
                    break;
                case 33:
                    parseAntennaH(response);
                    break;
                case 34:
                    parseAntennaHl1(response);
                    break;
                case 35:
                    parseAntennaHl2(response);
                    break;
                case 36:
                    parseGpsSerial(response);
                    break;
                case 37:
                    parseGpsModel(response);
                    break;
                case 38:
                    parseGpsHardwareVer(response);
                    break;
                case 39:
                    parseGpsBiosVer(response);
                    break;
                case 40:
                    parseGpsFirmwareVer(response);
                    break;
                case 41:
                    parseGpsManufactureDate(response);
                    break;
                case 42:
                    parseGpsFunctionality(response);
                    break;
                case 43:
                    parseBasePosition(response);
                    break;
                case 45:
                    parseBaseDiffType(response);
                    break;
                case 44:
                    parseBaseAvailableDiffType(response);
                    break;
                case 46:
                    parseBaseSiteId(response);
                    break;
                case 47:
                    parseBasePdopThreshold(response);
                    break;
                case 48:
                    parseBaseDelayStart(response);
                    break;
                case 49:
                    parseBaseAutoBase(response);
                    break;
                case 50:
                    parseEleMask(response);
                    break;
                case 51:
                    parseGpsStatus(response);
                    break;
                case 52:
                    parseRtkQualityLevel(response);
                    break;
                case 53:
                    parseGpsEnabled(response);
                    break;
                case 54:
                    parseGlonassEnabled(response);
                    break;
                case 55:
                    parseSbasEnabled(response);
                    break;
                // `configured` is set before parsing, so it becomes true even when the Galileo
                // value is empty and parseGalileoEnabled changes nothing.
                case 57:
                    configured = true;
                    parseGalileoEnabled(response);
                    break;
                case 56:
                    parseBeidouEnabled(response);
                    break;
                case 58:
                    parseRadioSerial(response);
                    break;
                case 59:
                    parseRadioModel(response);
                    break;
                case 60:
                    parseRadioHardwareVer(response);
                    break;
                case 61:
                    parseRadioBiosVer(response);
                    break;
                case 62:
                    parseRadioFirmwareVer(response);
                    break;
                case 63:
                    parseRadioManufactureDate(response);
                    break;
                case 64:
                    parseRadioBaud(response);
                    break;
                case 65:
                    parseRadioMode(response);
                    break;
                case 66:
                    parseRadioStatus(response);
                    break;
                case 67:
                    // Ids 67 and 68 each fill the channel table, but only one of them runs for a
                    // given build: frequency replies for every app id except one, channel-table
                    // replies only for that one.
                    if (AppConfig.appId != AppId.APP_ID_HEMISPHERE)
                        parseRadioFrequency(response);
                    break;
                case 68:
                    if (AppConfig.appId == AppId.APP_ID_HEMISPHERE)
                        parseRadioChannelTable(response);
                    break;
                case 69:
                    parseRadioChannelSpacing(response);
                    break;
                case 70:
                    parseRadioFec(response);
                    break;
                case 71:
                    parseRadioFreqUpperLimit(response);
                    break;
                case 72:
                    parseRadioFreqLowerLimit(response);
                    break;
                case 73:
                    parseRadioChannel(response);
                    break;
                case 74:
                    parseRadioPower(response);
                    break;
                case 75:
                    parseRadioAvailableMode(response);
                    break;
                case 76:
                    parseNetworkInfoSerial(response);
                    break;
                case 77:
                    parseNetworkInfoModel(response);
                    break;
                case 78:
                    parseNetworkInfoHardwareVer(response);
                    break;
                case 79:
                    parseNetworkInfoBiosVer(response);
                    break;
                case 80:
                    parseNetworkInfoFirmwareVer(response);
                    break;
                case 81:
                    parseNetworkInfoManufactureDate(response);
                    break;
                case 82:
                    parseNetworkImei(response);
                    break;
                case 83:
                    parseNetworkStatus(response);
                    break;
                case 84:
                    parseNetworkBaud(response);
                    break;
                case 85:
                    parseNetworkSignalLevel(response);
                    break;
                case 86:
                    parseNetworkMode(response);
                    break;
                case 87:
                    parseNetworkAddr(response);
                    break;
                case 88:
                    parseNetworkPort(response);
                    break;
                case 89:
                    parseNetworkBaseNumber(response);
                    break;
                case 90:
                    parseNetworkApn(response);
                    break;
                case 91:
                    parseNetworkApnUser(response);
                    break;
                case 92:
                    parseNetworkApnPass(response);
                    break;
                case 93:
                    parseNetworkApnAuto(response);
                    break;
                case 94:
                    parseNetworkMountpoint(response);
                    break;
                case 95:
                    parseNetworkMountpointUserPass(response);
                    break;
                case 96:
                    parseNetworkUploadGga(response);
                    break;
                case 97:
                    parseNetworkAutoConnect(response);
                    break;
                case 98:
                    parseExternalBaud(response);
                    break;
                case 99:
                    parseBluetoothModel(response);
                    break;
                case 100:
                    parseDeviceLogList(response);
                    break;
                case 101:
                    parseRefStationLocation(response);
                    break;
                case 102:
                    parseRefStationId(response);
                    break;
                case 103:
                    // parseNetworkErrorCode first stores the text that getStringAt gives for the
                    // numeric code. The lines below then overwrite it with the raw code text, so
                    // the localized text never remains in errorCode.
                    if (parseNetworkErrorCode(response)) {
                        String errorCode = getToken(response, 4, ",");
                        if (errorCode != null && !errorCode.isEmpty()) {
                            // Field 4 has no '*' left after applyCommand cut the reply, so this
                            // split returns the whole value.
                            errorCode = getToken(errorCode, 0, "\\*");
                            // The code "0400" clears errorCode to an empty string; any other code
                            // is stored as it came, such as "0410".
                            if (errorCode.equals("0400")) {
                                settings.link.network.errorCode = "";
                            } else
                                settings.link.network.errorCode = errorCode;
                        }
                    }
                    break;
                case 104:
                    parseRtkStatus(response);
                    break;
                case 105:
                    parseSensorModel(response);
                    break;

                case 109:
                    parseBatteryId(response);
                    break;
                // Replies to the WIFI and TTS enable keys both set the inherited `connected` flag,
                // before and whatever their value.
                case 1:
                    connected = true;
                    parseEnableWifi(response);
                    break;
                case 2:
                    connected = true;
                    parseEnableTts(response);
                    break;
                case 135:
                    parseDebug(response);
                    break;
                // Records that an L-band enable reply arrived at all, whatever its value; the
                // handler then updates the L-band state.
                case 110:
                    lBandEnableReceived = true;
                    parseLBandEnable(response);
                    break;
                case 111:
                    parseLBandFreq(response);
                    break;
                case 112:
                    parseLBandBaud(response);
                    break;
                case 113:
                    parseLBandSatId(response);
                    break;
                case 114:
                    parseLBandType(response);
                    break;
                case 106:
                    parseSensorHardwareVer(response);
                    break;
                case 107:
                    parseSensorFirmwareVer(response);
                    break;

                case 108:
                    parseSensorParameter(response);
                    break;
                case 118:
                    parseWifiClientIp(response);
                    break;
                case 115:
                    parseWifiMode(response);
                    break;
                case 117:
                    parseWifiPass(response);
                    break;
                case 116:
                    parseWifiSsid(response);
                    break;

                case 122:
                    parseWifiAvailableMode(response);
                    break;
                case 123:
                    parseWifiList(response);
                    break;
                case 119:
                    parseWifiStatus(response);
                    break;
                case 120:
                    parseCurNetwork(response);
                    break;
                case 121:
                    parseAvailableNetMode(response);
                    break;
                case 124:
                    parseRemoteAddr(response);
                    break;
                case 125:
                    parseRemotePort(response);
                    break;
                case 126:
                    parseRemoteAccount(response);
                    break;
                case 127:
                    parseRemotePassword(response);
                    break;
                case 128:
                    parseRemoteUpload(response);
                    break;
                case 129:
                    parseRemoteEnabled(response);
                    break;
                case 130:
                    parseRtkTimeout(response);
                    break;
                // Each of these three replies raises its own inherited flag (`started`, `ready`,
                // `paused`) before parsing and never lowers it.
                case 132:
                    started = true;
                    parseNetworkRelay(response);
                    break;
                case 133:
                    ready = true;
                    parseArtk(response);
                    break;
                case 134:
                    paused = true;
                    parseGsmBand(response);
                    break;
                case 131:
                    parseLocalIp(response);
                    break;
                case 138:
                    parseDeviceNetwork(response);
                    break;
                case 139:
                    parseShareNet(response);
                    break;
                case 137:
                    parseGprsNetType(response);
                    break;
                case 136:
                    parseLocalSp(response);
                    break;

            }
        }
    }

    /**
     * Sets deviceNetwork true when field 4 contains ON and false otherwise. A missing or invalid
     * value also gives false, unlike most handlers, which keep the old value.
     */
    private void parseDeviceNetwork(String response) {
        String deviceNetwork = getToken(response, 4, ",");
        if (isValidText(deviceNetwork)) {
            if (deviceNetwork.contains("ON")) {
                satelliteInfo.deviceNetwork = true;
            } else
                satelliteInfo.deviceNetwork = false;
        } else {
            satelliteInfo.deviceNetwork = false;
        }
        // `dirty` is raised on every call, even when the value was missing, so the change is
        // picked up whatever the reply held.
        dirty = true;

    }

    /**
     * Same pattern as parseDeviceNetwork, but the value must contain YES. A missing value gives
     * false, and `dirty` is always raised.
     */
    private void parseShareNet(String response) {
        String shareNet = getToken(response, 4, ",");
        if (isValidText(shareNet)) {
            if (shareNet.contains("YES")) {
                satelliteInfo.shareNet = true;
            } else
                satelliteInfo.shareNet = false;
        } else {
            satelliteInfo.shareNet = false;
        }
        dirty = true;

    }

    /**
     * Stores the raw network-type text as it came; an invalid value keeps the previous one.
     */
    private void parseGprsNetType(String response) {
        String str = getToken(response, 4, ",");
        if (isValidText(str)) {
            settings.link.network.gprsNetType = str;
        }

    }

    /**
     * The one value goes into both localSp and operator; an invalid value changes neither.
     */
    private void parseLocalSp(String response) {
        String str = getToken(response, 4, ",");
        if (isValidText(str)) {
            settings.link.network.localSp = settings.link.network.operator = str;
        }

    }

    /**
     * Returns false only for a null or empty value. Any other text turns debug on when it contains
     * ON and off otherwise, so "OFF" gives false, since it does not contain the letters ON.
     */
    private boolean parseDebug(String response) {
        boolean res = true;
        String debug = getToken(response, 4, ",");

        if (debug == null || debug.isEmpty()) {
            res = false;
        } else {
            if (debug.contains("ON")) {
                satelliteInfo.debug = true;
            } else
                satelliteInfo.debug = false;

        }
        return res;
    }

    /**
     * Maps the value to 0, 1 or 2. NO is tested before YES, so any text containing NO (such as
     * "NONE") gives 0. Text with neither gives 2.
     */
    private void parseGsmBand(String response) {
        String gsmBand = getToken(response, 4, ",");
        if (isValidText(gsmBand)) {
            if (gsmBand.indexOf("NO") != -1)
                settings.link.network.gsmBand = 0;
            else if (gsmBand.indexOf("YES") != -1)
                settings.link.network.gsmBand = 1;
            else
                settings.link.network.gsmBand = 2;
            // sequence is kept equal to gsmBand, so both hold the same 0, 1 or 2 after each valid
            // reply.
            settings.link.network.sequence = settings.link.network.gsmBand;
        }
    }

    /**
     * Sets artkEnabled, fixedLife and verbose together: false when the value contains DISABLE,
     * true otherwise. parseRtkTimeout writes the same three fields, so the later of the GPS.ARTK
     * and GPS.RTKTIMEOUT replies decides them.
     */
    private void parseArtk(String response) {
        String artk = getToken(response, 4, ",");
        if (isValidText(artk)) {
            if (artk.indexOf("DISABLE") != -1)
                settings.link.artkEnabled = settings.link.fixedLife = settings.link.verbose = false;
            else
                settings.link.artkEnabled = settings.link.fixedLife = settings.link.verbose = true;
        }
    }

    /**
     * Stores the receiver's local IP text; an invalid value keeps the old one and returns false,
     * which applyCommand ignores.
     */
    private boolean parseLocalIp(String response) {
        boolean res = true;
        String localIp = getToken(response, 4, ",");
        if (!isValidText(localIp)) {
            res = false;
        } else {
            settings.link.network.localIp = localIp;
        }
        return res;

    }

    /**
     * This and the version and date handlers that follow share one shape: take field 4, store it
     * only if isValidText accepts it, and report whether it was stored.
     */
    private boolean parseMcuVersion(String response) {
        boolean res = true;
        String mcuVersion = getToken(response, 4, ",");
        if (!isValidText(mcuVersion)) {
            res = false;
        } else {
            satelliteInfo.mcuVersion = mcuVersion;
        }

        return res;
    }

    private boolean parseOsVersion(String response) {
        boolean res = true;
        String osVersion = getToken(response, 4, ",");
        if (!isValidText(osVersion)) {
            res = false;
        } else {
            satelliteInfo.osVersion = osVersion;
        }

        return res;
    }

    /**
     * The four L-band value handlers store the raw text of field 4 in satelliteInfo without
     * parsing it. An invalid value leaves the previous text.
     */
    private boolean parseLBandType(String response) {
        boolean res = true;
        String lbandType = getToken(response, 4, ",");
        if (!isValidText(lbandType)) {
            res = false;
        } else {
            satelliteInfo.lBandType = lbandType;
        }

        return res;
    }

    private boolean parseLBandSatId(String response) {
        boolean res = true;
        String lbandSatId = getToken(response, 4, ",");
        if (!isValidText(lbandSatId)) {
            res = false;
        } else {
            satelliteInfo.lBandSatId = lbandSatId;
        }

        return res;
    }

    private boolean parseLBandBaud(String response) {
        boolean res = true;
        String lbandBaud = getToken(response, 4, ",");
        if (!isValidText(lbandBaud)) {
            res = false;
        } else {
            satelliteInfo.lBandBaud = lbandBaud;
        }

        return res;
    }

    private boolean parseLBandFreq(String response) {
        boolean res = true;
        String lbandFreq = getToken(response, 4, ",");
        if (!isValidText(lbandFreq)) {
            res = false;
        } else {
            satelliteInfo.lBandFreq = lbandFreq;
        }

        return res;
    }

    /**
     * One half of the L-band handshake with parseCurDatalink. Whichever of the LBAND.ENABLE and
     * CUR_DATALINK replies arrives second sets the link type to L_Band, provided L-band is enabled
     * and the receiver reports no datalink.
     */
    private void parseLBandEnable(String response) {
        // Marked pending before the value is checked, so even an invalid or NO reply leaves the
        // flag set for the next datalink reply. That reply still needs settings.link.lband to be
        // true before it acts.
        this.lBandPending = true;
        String lbandEnable = getToken(response, 4, ",");
        if (isValidText(lbandEnable)) {
            if (lbandEnable.contains("YES")) {
                // Datalink reply already handled (datalinkSeen) and it left the link type at None:
                // choose L_Band now. For example, CUR_DATALINK "NONE" and then LBAND.ENABLE "YES"
                // give L_Band here.
                if (datalinkSeen && settings.link.linkType == ExtendType.None) {
                    settings.link.linkType = ExtendType.L_Band;
                    this.lBandPending = false;
                    this.datalinkSeen = false;
                }
                // lband and autoStart are set even when the link type was not changed. A datalink
                // reply that comes later can then complete the switch in parseCurDatalink.
                settings.link.lband = settings.link.autoStart = true;
            } else {
                settings.link.lband = settings.link.autoStart = false;
            }
        }
    }

    /**
     * The one value is stored as both availableMode and protocolList, and both "set" flags are
     * raised. An invalid value changes none of the four fields.
     */
    private boolean parseRadioAvailableMode(String response) {

        boolean res = true;

        String mode = getToken(response, 4, ",");
        if (isValidText(mode)) {
            settings.link.radio.availableMode = settings.link.radio.protocolList = mode;
            settings.link.radio.availableModeSet = settings.link.radio.hasProtocolList = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Only null is rejected here, so an empty serial is stored and also sent to DeviceCloudClient.
     */
    private boolean parseDeviceSerial(String response) {
        boolean res = true;

        String serial = getToken(response, 4, ",");
        if (serial == null) {
            res = false;
        } else {
            satelliteInfo.deviceSerial = serial;
            DeviceCloudClient.getInstance().setDeviceSerial(serial);
        }

        return res;
    }

    /**
     * One model text fills all three model fields; an invalid value keeps the old ones.
     */
    private boolean parseDeviceModel(String response) {
        boolean res = true;

        String model = getToken(response, 4, ",");
        if (isValidText(model)) {
            satelliteInfo.deviceModel = satelliteInfo.modelName = satelliteInfo.model = model;
        } else {
            res = false;
        }
        return res;
    }

    private boolean parseDeviceHardwareVer(String response) {
        boolean res = true;

        String hardwareVer = getToken(response, 4, ",");
        if (isValidText(hardwareVer)) {
            satelliteInfo.hardwareVer = hardwareVer;
        } else {
            res = false;
        }
        return res;
    }

    private boolean parseDeviceBiosVer(String response) {
        boolean res = true;
        String biosVer = getToken(response, 4, ",");
        if (!isValidText(biosVer)) {
            res = false;
        } else {
            satelliteInfo.biosVer = biosVer;
        }

        return res;
    }

    private boolean parseDeviceFirmwareVer(String response) {
        boolean res = true;
        String firmwareVer = getToken(response, 4, ",");
        if (!isValidText(firmwareVer)) {
            res = false;
        } else {
            satelliteInfo.firmwareVer = firmwareVer;
        }

        return res;
    }

    private boolean parseDeviceManufactureDate(String response) {
        boolean res = true;
        String manufactureDate = getToken(response, 4, ",");
        if (!isValidText(manufactureDate)) {
            res = false;
        } else {
            satelliteInfo.manufactureDate = manufactureDate;
        }

        return res;
    }

    private boolean parseGpsBoard(String response) {
        boolean res = true;
        String gpsBoard = getToken(response, 4, ",");
        if (!isValidText(gpsBoard)) {
            res = false;
        } else {
            satelliteInfo.gpsBoard = gpsBoard;
        }

        return res;
    }

    /**
     * Text shorter than 8 characters is not stored, yet the method still returns true. For example
     * "2030" is ignored, while an 8-character value is kept.
     */
    private boolean parseExpireDate(String response) {
        boolean res = true;
        String expireDate = getToken(response, 4, ",");
        if (isValidText(expireDate)) {
            if (expireDate.length() >= 8)
                satelliteInfo.expireDate = expireDate;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Turns the numeric status in field 4 into display text through getStringAt. An unknown code
     * gives an empty string.
     */
    private boolean parseDeviceStatus(String response) {
        boolean res = false;
        String d_status = getToken(response, 4, ",");
        if (isValidText(d_status)) {
            // Integer.parseInt throws NumberFormatException on text that is not a number. Nothing
            // in this class catches it, so such a reply ends applyCommand with that exception.
            int status = Integer.parseInt(getToken(d_status, 0, "\\*"));
            satelliteInfo.deviceStatus = getStringAt(status);
            res = true;
        }
        return res;
    }

    /**
     * ROVER and BASE must match exactly. Any other valid text, such as STATIC, sets the Static
     * work mode, and the raw text is always kept in sysMode.
     */
    private boolean parseSysMode(String response) {

        boolean res = true;
        String sysMode = getToken(response, 4, ",");
        if (isValidText(sysMode)) {
            satelliteInfo.sysMode = sysMode;
            if (sysMode.equals("ROVER")) {
                settings.workMode = WorkMode.Rover;
            } else if (sysMode.equals("BASE")) {
                settings.workMode = WorkMode.Base;
            } else {
                // Leaving rover and base mode also closes the app's own correction connection, if
                // one is open.
                if (CorsConnector.getInstance().isConnected()) {
                    CorsConnector.getInstance().stop();
                }
                settings.workMode = WorkMode.Static;
            }
        } else {
            res = false;
        }

        return res;
    }

    /**
     * Maps the datalink text in field 4 to a link type. Its true result makes applyCommand start
     * or stop the app's correction connection.
     */
    private boolean parseCurDatalink(String response) {
        boolean res = true;
        String curDatalink = getToken(response, 4, ",");
        // Marked before the validity check, so parseLBandEnable sees the datalink as reported even
        // when this value was empty.
        this.datalinkSeen = true;

        if (isValidText(curDatalink)) {
            satelliteInfo.curDatalink = curDatalink;
            // NO_DATALINK and NONE are compared ignoring case; the other link names below must
            // match exactly.
            if (curDatalink.equalsIgnoreCase("NO_DATALINK") || curDatalink.equalsIgnoreCase("NONE")) {
                // Second half of the L-band handshake: an enable reply came first (lBandPending)
                // and L-band is on, so L_Band is chosen and both flags are cleared.
                if (this.lBandPending && settings.link.lband) {
                    settings.link.linkType = ExtendType.L_Band;
                    this.lBandPending = false;
                    this.datalinkSeen = false;
                }

                // Keeps an L_Band choice from being overwritten by None. Without this check, each
                // "no datalink" reply would undo the L-band selection.
                if (settings.link.linkType != ExtendType.L_Band) {
                    settings.link.linkType = ExtendType.None;
                }
            } else if (curDatalink.equals("UHF")) {
                settings.link.linkType = ExtendType.UHF;
            } else if (curDatalink.equals("NETWORK")) {
                settings.link.linkType = ExtendType.Network;
            } else if (curDatalink.equals("EXT")) {
                settings.link.linkType = ExtendType.ExtendSerialPort;
            } else if (curDatalink.equals("BLUE")) {
                settings.link.linkType = ExtendType.ExtendSource;
            } else if (curDatalink.equals("DUAL")) {
                settings.link.linkType = ExtendType.DUAL;
            } else {
                // Unknown datalink names fall back to UHF. A lowercase "uhf" also ends here,
                // because the named checks above are case-sensitive.
                settings.link.linkType = ExtendType.UHF;
            }

        } else {
            res = false;
        }

        return res;
    }

    /**
     * Stores the language text as it came; no other state depends on it here.
     */
    private boolean parseCurLanguage(String response) {
        boolean res = true;
        String language = getToken(response, 4, ",");
        if (isValidText(language)) {
            satelliteInfo.curLanguage = language;
        } else {
            res = false;
        }
        return res;
    }

    private boolean parseAvailableDatalink(String response) {
        boolean res = true;

        String avaDataLink = getToken(response, 4, ",");
        if (!isValidText(avaDataLink)) {
            res = false;
        } else {
            avaDataLink.toUpperCase();
        }

        return res;
    }

    private boolean parseAvailableSysMode(String response) {
        boolean res = true;

        return res;
    }

    private boolean parseAvailableLanguage(String response) {
        boolean res = true;

        return res;
    }

    /**
     * Power source and level are kept as raw text; an invalid value keeps the previous text.
     */
    private boolean parsePowerSource(String response) {
        boolean res = true;
        String powerSource = getToken(response, 4, ",");
        if (!isValidText(powerSource)) {
            res = false;
        } else {
            satelliteInfo.powerSource = powerSource;
        }

        return res;
    }

    private boolean parsePowerLevel(String response) {
        boolean res = true;
        String powerLevel = getToken(response, 4, ",");
        if (!isValidText(powerLevel)) {
            res = false;
        } else {
            satelliteInfo.powerLevel = powerLevel;
        }

        return res;
    }

    private boolean parseAntHeight(String response) {
        boolean res = true;
        String antHeight = getToken(response, 4, ",");
        res = isValidText(antHeight);
        return res;
    }

    /**
     * The value has the form "type|height". The type is stored as an int and the height is divided
     * by 1000 before it is stored. Each part is applied only if it is valid text, so a reply with
     * only a type keeps the old height.
     */
    private boolean parseAntMeasure(String response) {
        boolean res = true;
        String antMeasure = getToken(response, 4, ",");
        if (!isValidText(antMeasure)) {
            res = false;
        } else {
            try {
                String measureType = getToken(antMeasure, 0, "\\|");
                if (isValidText(measureType)) {
                    int type = ParseUtil.parseInt(measureType);
                    settings.record.antMeasure.setMeasureType(type);
                }

                String antHeight = getToken(antMeasure, 1, "\\|");
                if (isValidText(antHeight)) {
                    double height = ParseUtil.parseDouble(antHeight);
                    // For example "2|1500" sets measure type 2 and height 1500 / 1000 = 1.5.
                    settings.record.antMeasure.setHeight(height / 1000);
                }


            } catch (Exception e) {
                res = false;
            }
        }
        return res;
    }

    /**
     * Stores both the numeric record status and its display text from getStringAt, such as 502
     * with the SYS_STATIC_IN_REC string.
     */
    private boolean parseRecordStatus(String response) {
        boolean res = false;
        String recordStatus = getToken(response, 4, ",");
        if (isValidText(recordStatus)) {
            int status = ParseUtil.parseInt(getToken(recordStatus, 0, "\\*"));
            settings.record.statusCode = status;
            settings.record.status = getStringAt(status);
            res = true;
        }
        return res;
    }

    /**
     * Any value containing AUTO turns automatic recording on; any other valid text turns it off.
     */
    private boolean parseRecordMode(String response) {
        boolean res = true;
        String recordMode = getToken(response, 4, ",");
        if (isValidText(recordMode)) {
            if (recordMode.indexOf("AUTO") != -1) {
                settings.record.auto = true;
            } else {
                settings.record.auto = false;
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * The parsed angle is written to both cutAngle and roverConfig.interval. A parse exception is
     * swallowed and the method returns false, with neither field changed.
     */
    private boolean parseRecordCutAngle(String response) {
        boolean res = false;
        String recordAngle = getToken(response, 4, ",");
        if (recordAngle != null && !recordAngle.isEmpty()) {
            try {
                int cutAngle = ParseUtil.parseInt(recordAngle);
                settings.record.cutAngle = settings.roverConfig.interval = cutAngle;
                res = true;
            } catch (Exception e) {

            }
        }
        return res;
    }

    /**
     * The interval is stored in milliseconds. A rate in Hz is converted with integer division:
     * "5HZ" gives 200 and "3HZ" gives 333. A value in seconds is multiplied: "2S" gives 2000.
     * A rate of "0HZ" and a value with neither unit are dropped: false, the stored values stay.
     */
    private boolean parseRecordInterval(String response) {
        boolean res = false;
        String record_interval = getToken(response, 4, ",");
        String value = getToken(record_interval, 0, "\\*");
        if (value != null && !value.isEmpty()) {
            if (value.toUpperCase().indexOf("HZ") != -1) {
                int rate = ParseUtil.parseInt(value.substring(0, value.toUpperCase().indexOf("HZ")));
                // Guards the 1000 / rate division below: a zero rate would throw
                // ArithmeticException.
                if (rate == 0) return false;
                // The millisecond value goes into three fields at once. For example, "10HZ" gives
                // 1000 / 10 = 100 in recordInterval, interval and dataTimeout.
                settings.rtk.recordInterval = settings.record.interval = settings.roverConfig.dataTimeout = 1000 / rate;
            } else {
                // A value with no S, such as "250", is dropped. The S test ignores case, so "2s"
                // and "2S" both give 2000.
                if (value.toUpperCase().indexOf("S") == -1) return false;
                int seconds = ParseUtil.parseInt(value.substring(0, value.toUpperCase().indexOf("S")));
                settings.rtk.recordInterval = settings.record.interval = settings.roverConfig.dataTimeout = seconds * 1000;
            }
            res = true;
        }
        return res;
    }

    /**
     * The point name is stored in three fields; an empty or missing value keeps all three.
     */
    private boolean parseRecordPointName(String response) {
        boolean res = true;
        String record_point_name = getToken(response, 4, ",");
        if (null == record_point_name || record_point_name.isEmpty()) {
            res = false;
        } else {
            settings.record.pointName = settings.roverConfig.receiverCode = settings.roverConfig.pointName = record_point_name;
        }
        return res;
    }

    /**
     * The parsed threshold goes into two fields; an empty or missing value keeps both.
     */
    private boolean parseRecordPdopThreshold(String response) {
        boolean res = true;
        String record_pdop_threshold = getToken(response, 4, ",");
        if (null == record_pdop_threshold || record_pdop_threshold.isEmpty()) {
            res = false;
        } else {
            double pdop_threshold = ParseUtil.parseDouble(record_pdop_threshold);
            settings.record.pdopThreshold = settings.roverConfig.elevationMask = pdop_threshold;
        }
        return res;
    }

    /**
     * YES anywhere in the value turns on both auto flags; any other non-empty text turns both off.
     */
    private boolean parseRecordAuto(String response) {
        boolean res = true;
        String record_auto = getToken(response, 4, ",");
        if (null == record_auto || record_auto.isEmpty()) {
            res = false;
        } else {
            if (record_auto.indexOf("YES") != -1) {
                settings.record.auto = settings.roverConfig.enabled = true;
            } else {
                settings.record.auto = settings.roverConfig.enabled = false;
            }
        }

        return res;
    }

    /**
     * YES anywhere in the value enables raw recording; any other non-empty text disables it.
     */
    private boolean parseRtkRecordRaw(String response) {
        boolean res = true;
        String rtk_record_raw = getToken(response, 4, ",");
        if (null == rtk_record_raw || rtk_record_raw.isEmpty()) {
            res = false;
        } else {
            if (rtk_record_raw.indexOf("YES") != -1) {
                settings.rtk.recordRaw = true;
            } else {
                settings.rtk.recordRaw = false;
            }
        }

        return res;
    }

    /**
     * The antenna type is stored as raw text; only null or empty values are rejected.
     */
    private boolean parseAntennaType(String response) {
        boolean res = true;
        String antenna_type = getToken(response, 4, ",");
        if (null == antenna_type || antenna_type.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.antenna.type = antenna_type;
        }
        return res;
    }

    /**
     * The antenna dimensions here and below arrive as whole numbers scaled by 0.0001 before they
     * are stored. For example "12500" becomes 1.25.
     */
    private boolean parseAntennaR(String response) {
        boolean res = true;
        String antenna_r = getToken(response, 4, ",");
        if (null == antenna_r || antenna_r.isEmpty()) {
            res = false;
        } else {
            double ant_r = ParseUtil.parseDouble(antenna_r);
            satelliteInfo.antenna.r = ant_r * 0.0001;
        }
        return res;
    }

    private boolean parseAntennaH(String response) {
        boolean res = true;
        String antenna_h = getToken(response, 4, ",");
        if (null == antenna_h || antenna_h.isEmpty()) {
            res = false;
        } else {
            double ant_h = ParseUtil.parseDouble(antenna_h);
            satelliteInfo.antenna.h = ant_h * 0.0001;
        }
        return res;
    }

    private boolean parseAntennaHl1(String response) {
        boolean res = true;
        String antenna_hl1 = getToken(response, 4, ",");
        if (null == antenna_hl1 || antenna_hl1.isEmpty()) {
            res = false;
        } else {
            double ant_hl1 = ParseUtil.parseDouble(antenna_hl1);
            satelliteInfo.antenna.hl1 = ant_hl1 * 0.0001;
        }
        return res;
    }

    private boolean parseAntennaHl2(String response) {
        boolean res = true;
        String antenna_hl2 = getToken(response, 4, ",");
        if (null == antenna_hl2 || antenna_hl2.isEmpty()) {
            res = false;
        } else {
            double ant_hl2 = ParseUtil.parseDouble(antenna_hl2);
            satelliteInfo.antenna.hl2 = ant_hl2 * 0.0001;
        }
        return res;
    }

    /**
     * The GPS board info handlers below each store field 4 as raw text in satelliteInfo.gpsInfo
     * and reject only null or empty values.
     */
    private boolean parseGpsSerial(String response) {
        boolean res = true;
        String gps_serial = getToken(response, 4, ",");
        if (null == gps_serial || gps_serial.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.serial = gps_serial;
        }
        return res;
    }

    private boolean parseGpsModel(String response) {
        boolean res = true;
        String gps_model = getToken(response, 4, ",");
        if (null == gps_model || gps_model.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.model = gps_model;
        }
        return res;
    }

    private boolean parseGpsHardwareVer(String response) {
        boolean res = true;
        String gps_hardware_ver = getToken(response, 4, ",");
        if (null == gps_hardware_ver || gps_hardware_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.hardwareVer = gps_hardware_ver;
        }
        return res;
    }

    private boolean parseGpsBiosVer(String response) {
        boolean res = true;
        String gps_bios_ver = getToken(response, 4, ",");
        if (null == gps_bios_ver || gps_bios_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.biosVer = gps_bios_ver;
        }
        return res;
    }

    private boolean parseGpsFirmwareVer(String response) {
        boolean res = true;
        String gps_firmware_ver = getToken(response, 4, ",");
        if (null == gps_firmware_ver || gps_firmware_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.firmwareVer = gps_firmware_ver;
        }
        return res;
    }

    private boolean parseGpsManufactureDate(String response) {
        boolean res = true;
        String gps_manufacture_date = getToken(response, 4, ",");
        if (null == gps_manufacture_date || gps_manufacture_date.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.manufactureDate = gps_manufacture_date;
        }
        return res;
    }

    private boolean parseGpsFunctionality(String response) {
        boolean res = true;
        String gps_functionality = getToken(response, 4, ",");
        if (null == gps_functionality || gps_functionality.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.gpsInfo.functionality = gps_functionality;
        }
        return res;
    }

    /**
     * SINGLE anywhere in field 4 selects BaseMode.Single and leaves the stored position alone. Any
     * other value selects Repeat and reads the position from the next field.
     */
    private boolean parseBasePosition(String response) {
        boolean res = true;
        String base_pos = getToken(response, 4, ",");
        if (null == base_pos || base_pos.isEmpty()) {
            res = false;
        } else {
            if (base_pos.contains("SINGLE")) {
                settings.base.mode = BaseMode.Single;
            } else {
                settings.base.mode = BaseMode.Repeat;
                // The position is in field index 5, a separate comma field, as
                // "longitude|latitude|altitude". Each part is parsed and set in that order.
                String position = getToken(response, 5, ",");
                if (position != null && !position.isEmpty()) {
                    String longitude = getToken(position, 0, "\\|");
                    settings.base.position.setDLongitude(ParseUtil.parseDouble(longitude));

                    String latitude = getToken(position, 1, "\\|");
                    settings.base.position.setDLatitude(ParseUtil.parseDouble(latitude));

                    String altitude = getToken(position, 2, "\\|");
                    settings.base.position.setDAltitude(ParseUtil.parseDouble(altitude));
                }
            }
        }
        return res;
    }

    /**
     * Maps the difference type name to a correction format. A name that matches none of the
     * branches leaves the current format and still returns true.
     */
    private boolean parseBaseDiffType(String response) {
        boolean res = true;
        String difference_type = getToken(response, 4, ",");
        if (null == difference_type || difference_type.isEmpty()) {
            res = false;
        } else {
            // RTCM32 is tested before RTCM3 and both use exact matches, so "RTCM32" never falls
            // into the RTCM3 branch.
            if (difference_type.equalsIgnoreCase("RTCM32")) {
                settings.rtk.format = CorrectionFormat.RTCM32;
            } else if (difference_type.equalsIgnoreCase("RTCM3")) {
                settings.rtk.format = CorrectionFormat.RTCM3;
            } else if (difference_type.contains("RTCM2")) {
                settings.rtk.format = CorrectionFormat.RTCM_RTK;
            } else if (difference_type.equalsIgnoreCase("RTCA")) {
                settings.rtk.format = CorrectionFormat.RTCA;
            } else if (difference_type.equalsIgnoreCase("CMR")) {
                settings.rtk.format = CorrectionFormat.CMR;
            } else if (difference_type.equalsIgnoreCase("DGPS")) {
                settings.rtk.format = CorrectionFormat.RTCM_RTD;
            } else if (difference_type.equalsIgnoreCase("NOVATELX")) {
                settings.rtk.format = CorrectionFormat.NOVATELX;
            } else if (difference_type.equalsIgnoreCase("ROX")) {
                settings.rtk.format = CorrectionFormat.ROX;
            } else if (difference_type.equalsIgnoreCase("CMRPLUS")) {
                settings.rtk.format = CorrectionFormat.CMRPlus;
            } else if (difference_type.equalsIgnoreCase("SCMRX")) {
                settings.rtk.format = CorrectionFormat.sCMRx;
            }
        }
        return res;
    }

    /**
     * The list is uppercased and trimmed, then split on '|'. For example " rtcm3|cmr" gives
     * {"RTCM3", "CMR"}. All three fields refer to the same array, so a change made through one is
     * seen through the others.
     */
    private boolean parseBaseAvailableDiffType(String response) {
        boolean res = true;
        String difference_type = getToken(response, 4, ",");
        if (!isValidText(difference_type)) {
            res = false;
        } else {
            settings.base.availableDiffTypes = settings.base.diffPatterns = settings.base.stationNames = difference_type.toUpperCase().trim().split("\\|");
        }

        return res;
    }

    /**
     * The site id text is stored in three id fields; an empty or missing value keeps them.
     */
    private boolean parseBaseSiteId(String response) {
        boolean res = true;
        String siteId = getToken(response, 4, ",");
        if (null == siteId || siteId.isEmpty()) {
            res = false;
        } else {
            settings.base.siteId = settings.base.baseId = settings.base.stationId = siteId;
        }
        return res;
    }

    private boolean parseBasePdopThreshold(String response) {
        boolean res = true;
        String thres = getToken(response, 4, ",");
        if (null == thres || thres.isEmpty()) {
            res = false;
        } else {
            double bpdop = ParseUtil.parseDouble(thres);
            settings.base.pdopThreshold = settings.base.antennaHeight = bpdop;
        }
        return res;
    }

    /**
     * The delay is parsed as an int and stored in two fields; an empty or missing value keeps
     * both.
     */
    private boolean parseBaseDelayStart(String response) {
        boolean res = true;
        String dStart = getToken(response, 4, ",");
        if (null == dStart || dStart.isEmpty()) {
            res = false;
        } else {
            int start = ParseUtil.parseInt(dStart);
            settings.base.delayStart = settings.base.azimuth = start;
        }
        return res;
    }

    /**
     * YES anywhere in the value turns all three auto-start flags on; any other non-empty text
     * turns all three off.
     */
    private boolean parseBaseAutoBase(String response) {
        boolean res = true;
        String autoBase = getToken(response, 4, ",");
        if (null == autoBase || autoBase.isEmpty()) {
            res = false;
        } else {
            if (autoBase.contains("YES")) {
                settings.base.autoBase = settings.base.autoStart = settings.base.bootStart = true;
            } else {
                settings.base.autoBase = settings.base.autoStart = settings.base.bootStart = false;
            }
        }
        return res;
    }

    /**
     * The mask is parsed as an int and stored in two rtk fields; an empty or missing value keeps
     * both.
     */
    private boolean parseEleMask(String response) {
        boolean res = true;
        String elevation_mask = getToken(response, 4, ",");
        if (null == elevation_mask || elevation_mask.isEmpty()) {
            res = false;
        } else {
            int elevationMask = ParseUtil.parseInt(elevation_mask);
            settings.rtk.elevationMask = settings.rtk.interval = elevationMask;
        }
        return res;
    }

    /**
     * GPS status and RTK quality level are stored as raw text without parsing.
     */
    private boolean parseGpsStatus(String response) {
        boolean res = true;
        String gps_status = getToken(response, 4, ",");
        if (null == gps_status || gps_status.isEmpty()) {
            res = false;
        } else {
            settings.rtk.gpsStatus = gps_status;
        }
        return res;
    }

    private boolean parseRtkQualityLevel(String response) {
        boolean res = true;
        String rtk_quality_level = getToken(response, 4, ",");
        if (null == rtk_quality_level || rtk_quality_level.isEmpty()) {
            res = false;
        } else {
            settings.rtk.rtkQualityLevel = rtk_quality_level;
        }
        return res;
    }

    /**
     * The five constellation handlers below share one rule: DISABLE anywhere in the value turns
     * the constellation off, and any other non-empty text turns it on, so a value such as "ENABLE"
     * or "1" gives true.
     */
    private boolean parseGpsEnabled(String response) {
        boolean res = true;
        String gps_enabled = getToken(response, 4, ",");
        if (null == gps_enabled || gps_enabled.isEmpty()) {
            res = false;
        } else {
            if (gps_enabled.indexOf("DISABLE") != -1) {
                settings.satellites.gps = false;
            } else {
                settings.satellites.gps = true;
            }
        }
        return res;
    }

    private boolean parseGlonassEnabled(String response) {
        boolean res = true;
        String glonass_enabled = getToken(response, 4, ",");
        if (null == glonass_enabled || glonass_enabled.isEmpty()) {
            res = false;
        } else {
            if (glonass_enabled.indexOf("DISABLE") != -1) {
                settings.satellites.glonass = false;
            } else {
                settings.satellites.glonass = true;
            }
        }
        return res;
    }

    private boolean parseSbasEnabled(String response) {
        boolean res = true;
        String sbas_enabled = getToken(response, 4, ",");
        if (null == sbas_enabled || sbas_enabled.isEmpty()) {
            res = false;
        } else {
            if (sbas_enabled.indexOf("DISABLE") != -1) {
                settings.satellites.sbas = false;
            } else {
                settings.satellites.sbas = true;
            }
        }
        return res;
    }

    private boolean parseGalileoEnabled(String response) {
        boolean res = true;
        String galileo_enabled = getToken(response, 4, ",");
        if (null == galileo_enabled || galileo_enabled.isEmpty()) {
            res = false;
        } else {
            if (galileo_enabled.indexOf("DISABLE") != -1) {
                settings.satellites.galileo = false;
            } else {
                settings.satellites.galileo = true;
            }
        }
        return res;
    }

    private boolean parseBeidouEnabled(String response) {
        boolean res = true;
        String plbd = getToken(response, 4, ",");
        if (null == plbd || plbd.isEmpty()) {
            res = false;
        } else {
            if (plbd.indexOf("DISABLE") != -1) {
                settings.satellites.beidou = false;
            } else {
                settings.satellites.beidou = true;
            }
        }
        return res;
    }

    /**
     * The radio info handlers below store raw text in satelliteInfo.radioInfo and reject only null
     * or empty values.
     */
    private boolean parseRadioSerial(String response) {
        boolean res = true;
        String radio_serial = getToken(response, 4, ",");
        if (null == radio_serial || radio_serial.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.radioInfo.serial = radio_serial;
        }
        return res;
    }

    private boolean parseRadioModel(String response) {
        boolean res = true;
        String radio_model = getToken(response, 4, ",");
        if (null == radio_model || radio_model.isEmpty()) {
            res = false;
        } else {
            // The radio model is copied into three places, including deviceInfo, so each of them
            // holds the same text.
            satelliteInfo.radioInfo.model = satelliteInfo.radio.model = deviceInfo.radio.model = radio_model;
        }
        return res;
    }

    private boolean parseRadioHardwareVer(String response) {
        boolean res = true;
        String radio_hv = getToken(response, 4, ",");
        if (null == radio_hv || radio_hv.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.radioInfo.hardwareVer = radio_hv;
        }
        return res;
    }

    private boolean parseRadioBiosVer(String response) {
        boolean res = true;
        String radio_bios_ver = getToken(response, 4, ",");
        if (null == radio_bios_ver || radio_bios_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.radioInfo.biosVer = radio_bios_ver;
        }
        return res;
    }

    private boolean parseRadioFirmwareVer(String response) {
        boolean res = true;
        String radio_firmware_ver = getToken(response, 4, ",");
        if (null == radio_firmware_ver || radio_firmware_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.radioInfo.firmwareVer = radio_firmware_ver;
        }
        return res;
    }

    private boolean parseRadioManufactureDate(String response) {
        boolean res = true;
        String manufacture_date = getToken(response, 4, ",");
        if (null == manufacture_date || manufacture_date.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.radioInfo.manufactureDate = manufacture_date;
        }
        return res;
    }

    /**
     * Baud is parsed as an int; an empty or missing value keeps the previous rate.
     */
    private boolean parseRadioBaud(String response) {
        boolean res = true;
        String radio_baud = getToken(response, 4, ",");
        if (null == radio_baud || radio_baud.isEmpty()) {
            res = false;
        } else {
            int baud = ParseUtil.parseInt(radio_baud);
            settings.link.radio.baud = baud;
        }
        return res;
    }

    /**
     * The parsed mode number is written to three radio fields at once.
     */
    private boolean parseRadioMode(String response) {
        boolean res = true;
        String radio_mode = getToken(response, 4, ",");
        if (null == radio_mode || radio_mode.isEmpty()) {
            res = false;
        } else {
            int mode = ParseUtil.parseInt(radio_mode);
            settings.link.radio.radioMode = settings.link.radio.protocol = settings.link.radio.satellites = mode;
        }
        return res;
    }

    /**
     * The numeric radio status becomes display text through getStringAt, such as 300 to
     * SYS_RADIO_OK. A code with no entry gives an empty string.
     */
    private boolean parseRadioStatus(String response) {
        boolean res = false;
        String radio_status = getToken(response, 4, ",");
        if (null == radio_status || radio_status.isEmpty()) {
            res = false;
        } else {
            int radioStatus = ParseUtil.parseInt(getToken(radio_status, 0, "\\*"));
            settings.link.radio.status = getStringAt(radioStatus);
            res = true;
        }
        return res;
    }

    /**
     * Fills the channel table from a '|'-separated list of frequencies. It reads 8 entries, or 16
     * for the app id tested here, whether or not the list has that many.
     */
    private boolean parseRadioFrequency(String response) {
        boolean flag = true;

        String fre_table = getToken(response, 4, ",");
        if (fre_table == null || fre_table.isEmpty()) {
            flag = false;
        } else {
            int nCount = 8;
            if (AppConfig.appId == AppId.APP_ID_FIOFPAD) {
                nCount = 16;
            }

            // The array is replaced only when its length differs, so values from an earlier reply
            // stay in place until overwritten below.
            if (settings.link.radio.channelTable.length != nCount) {
                settings.link.radio.channelTable = new double[nCount];
            }
            // frequencies and channelTable point to the same array from here on, so the loop below
            // fills both.
            settings.link.radio.frequencies = settings.link.radio.channelTable;

            int i = 0;
            while (i < nCount) {
                String cur_fre = getToken(fre_table, i, "\\|");
                double cur_fre_value = ParseUtil.parseDouble(cur_fre);
                settings.link.radio.channelTable[i] = cur_fre_value;
                i++;
            }
        }
        return flag;
    }

    /**
     * Reads exactly 8 '|'-separated entries. Quotes are stripped from each, and only the text
     * before the first ';' is used as the frequency. Both arrays must hold at least 8 entries, or
     * the out-of-bounds write is caught and the result is false.
     */
    private boolean parseRadioChannelTable(String response) {
        boolean flag = false;
        String fre_table = getToken(response, 4, ",");
        if (fre_table == null || fre_table.isEmpty()) {
            flag = false;
        } else {
            int i = 0;
            try {
                while (i < 8) {
                    String cur_fre = getToken(fre_table, i, "\\|");
                    // For example an entry "\"438.125;12\"" becomes "438.125;12", and the part
                    // before ';' gives 438.125.
                    cur_fre = cur_fre.replaceAll("\"", "");
                    String cur_fre_channelarray = getToken(cur_fre, 0, ";");
                    double cur_fre_value = ParseUtil.parseDouble(cur_fre_channelarray);
                    settings.link.radio.channelTable[i] = settings.link.radio.frequencies[i] = cur_fre_value;
                    i++;
                }
                flag = true;
            } catch (Exception ex) {

            }
        }
        return flag;
    }

    /**
     * The spacing is parsed as a double and copied into three radio fields.
     */
    private boolean parseRadioChannelSpacing(String response) {
        boolean res = true;
        String channel_spacing = getToken(response, 4, ",");
        if (null == channel_spacing || channel_spacing.isEmpty()) {
            res = false;
        } else {
            double d_spacing = ParseUtil.parseDouble(channel_spacing);
            settings.link.radio.channelSpacing = settings.link.radio.spacing = settings.link.radio.maskAngle = d_spacing;
        }
        return res;
    }

    /**
     * ON anywhere in the value turns on both fec and recording, so "ON" and "FEC_ON" both give
     * true. Any other non-empty text turns both off.
     */
    private boolean parseRadioFec(String response) {
        boolean res = true;
        String fec = getToken(response, 4, ",");
        if (null == fec || fec.isEmpty()) {
            res = false;
        } else {
            if (fec.indexOf("ON") != -1) {
                settings.link.radio.fec = settings.link.radio.recording = true;
            } else {
                settings.link.radio.fec = settings.link.radio.recording = false;
            }
        }
        return res;
    }

    /**
     * The upper and lower frequency limits are parsed as doubles and stored separately; an empty
     * or missing value keeps the old limit.
     */
    private boolean parseRadioFreqUpperLimit(String response) {
        boolean res = true;
        String freqUpper = getToken(response, 4, ",");
        if (null == freqUpper || freqUpper.isEmpty()) {
            res = false;
        } else {
            double freq_upper = ParseUtil.parseDouble(freqUpper);
            settings.link.radio.freqUpper = freq_upper;
        }
        return res;
    }

    private boolean parseRadioFreqLowerLimit(String response) {
        boolean res = true;
        String freq_lower = getToken(response, 4, ",");
        if (null == freq_lower || freq_lower.isEmpty()) {
            res = false;
        } else {
            double freqLower = ParseUtil.parseDouble(freq_lower);
            settings.link.radio.freqLower = freqLower;
        }
        return res;

    }

    /**
     * The channel is stored as an int in three fields and as the original text in channel.number,
     * so "05" gives 5 in the numeric fields and "05" in the text field.
     */
    private boolean parseRadioChannel(String response) {
        boolean res = true;
        String r_channel = getToken(response, 4, ",");
        if (null == r_channel || r_channel.isEmpty()) {
            res = false;
        } else {
            int radio_channel = ParseUtil.parseInt(r_channel);
            settings.link.radio.radioChannel = settings.link.radio.channel = settings.link.radio.sampleCount = radio_channel;
            settings.link.channel.number = r_channel;
        }
        return res;
    }

    /**
     * HIGH and LOW are substring tests, and the numeric levels must match one of four values
     * exactly. Each branch also sets the inherited `locked` flag: false for HIGH and LOW, true for
     * the numeric levels.
     */
    private boolean parseRadioPower(String response) {
        boolean res = true;
        String r_power = getToken(response, 4, ",");
        if (null == r_power || r_power.isEmpty()) {
            res = false;
        } else {
            if (r_power.indexOf("HIGH") != -1) {
                settings.link.radio.power = ReceiverModel.High;
                locked = false;
            } else if (r_power.indexOf("LOW") != -1) {
                settings.link.radio.power = ReceiverModel.Low;
                locked = false;
            } else if (r_power.equalsIgnoreCase("100")) {
                settings.link.radio.power = ReceiverModel.Hemisphere_100;
                locked = true;
            } else if (r_power.equalsIgnoreCase("200")) {
                settings.link.radio.power = ReceiverModel.Hemisphere_200;
                locked = true;
            } else if (r_power.equalsIgnoreCase("500")) {
                settings.link.radio.power = ReceiverModel.Hemisphere_500;
                locked = true;
            } else if (r_power.equalsIgnoreCase("1000")) {
                settings.link.radio.power = ReceiverModel.Hemisphere_1000;
                locked = true;
            }
            // quality is copied from power even when no branch matched, so it then repeats the
            // previous power value.
            settings.link.radio.quality = settings.link.radio.power;
        }
        return res;
    }

    /**
     * The network module info handlers below store raw text in satelliteInfo.networkInfo and
     * reject only null or empty values.
     */
    private boolean parseNetworkInfoSerial(String response) {
        boolean res = true;
        String ni_serial = getToken(response, 4, ",");
        if (null == ni_serial || ni_serial.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.serial = ni_serial;
        }
        return res;
    }

    private boolean parseNetworkInfoModel(String response) {
        boolean res = true;
        String ni_model = getToken(response, 4, ",");
        if (null == ni_model || ni_model.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.model = ni_model;
        }
        return res;
    }

    private boolean parseNetworkInfoHardwareVer(String response) {
        boolean res = true;
        String ni_hv = getToken(response, 4, ",");
        if (null == ni_hv || ni_hv.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.hardwareVer = ni_hv;
        }
        return res;
    }

    private boolean parseNetworkInfoBiosVer(String response) {
        boolean res = true;
        String ni_bios_ver = getToken(response, 4, ",");
        if (null == ni_bios_ver || ni_bios_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.biosVer = ni_bios_ver;
        }
        return res;
    }

    private boolean parseNetworkInfoFirmwareVer(String response) {
        boolean res = true;
        String ni_firmware_ver = getToken(response, 4, ",");
        if (null == ni_firmware_ver || ni_firmware_ver.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.firmwareVer = ni_firmware_ver;
        }
        return res;
    }

    private boolean parseNetworkInfoManufactureDate(String response) {
        boolean res = true;
        String ni_manufacture_date = getToken(response, 4, ",");
        if (null == ni_manufacture_date || ni_manufacture_date.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.manufactureDate = ni_manufacture_date;
        }
        return res;
    }

    private boolean parseNetworkImei(String response) {
        boolean res = true;
        String ni_imei = getToken(response, 4, ",");
        if (null == ni_imei || ni_imei.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.networkInfo.imei = ni_imei;
        }
        return res;
    }

    /**
     * Stores the display text for the numeric network status. For example 435 gives the
     * SYS_GPRS_STAT_CONNECTED string; an unknown code gives "".
     */
    private boolean parseNetworkStatus(String response) {
        boolean res = false;
        String network_status = getToken(response, 4, ",");
        if (null == network_status || network_status.isEmpty()) {
            res = false;
        } else {
            int nStatus = ParseUtil.parseInt(getToken(network_status, 0, "\\*"));
            settings.link.network.status = getStringAt(nStatus);
            res = true;
        }
        return res;
    }

    /**
     * Its true result makes applyCommand replace the text stored here with the raw code, so this
     * handler decides only whether that replacement runs.
     */
    private boolean parseNetworkErrorCode(String response) {
        boolean res = false;
        String errorCode = getToken(response, 4, ",");
        if (null == errorCode || errorCode.isEmpty()) {
            res = false;
        } else {
            int nStatus = ParseUtil.parseInt(getToken(errorCode, 0, "\\*"));
            settings.link.network.errorCode = getStringAt(nStatus);
            res = true;
        }
        return res;
    }

    private boolean parseNetworkBaud(String response) {
        boolean res = true;
        String n_baud = getToken(response, 4, ",");
        if (null == n_baud || n_baud.isEmpty()) {
            res = false;
        } else {
            int baud = ParseUtil.parseInt(n_baud);
            settings.link.network.baud = baud;
        }
        return res;
    }

    private boolean parseNetworkSignalLevel(String response) {
        boolean res = true;
        String signal_level = getToken(response, 4, ",");
        if (null == signal_level || signal_level.isEmpty()) {
            res = false;
        } else {
            settings.link.network.signalLevel = signal_level;
        }
        return res;
    }

    /**
     * Maps the mode name to a network type using substring tests, so the order of the tests
     * decides the result. Unknown names fall back to Ntrip, and type always mirrors networkType
     * afterward.
     */
    private boolean parseNetworkMode(String response) {
        boolean res = true;
        String network_mode = getToken(response, 4, ",");
        if (null == network_mode || network_mode.isEmpty()) {
            res = false;
        } else {
            if (network_mode.contains("NTRIP")) {
                settings.link.network.networkType = NetworkType.Ntrip;
            } else if (network_mode.contains("PPP") || network_mode.contains("TCP_CLIENT")) {
                settings.link.network.networkType = NetworkType.PPP;
            } else if (network_mode.contains("CSD")) {
                settings.link.network.networkType = NetworkType.GSM;
            } else if (network_mode.contains("CUSTOM3")) {
                settings.link.network.networkType = NetworkType.Huace;
            } else if (network_mode.contains("CUSTOM2")) {
                settings.link.network.networkType = NetworkType.ZHD;
            } else if (network_mode.contains("CUSTOM")) {
                settings.link.network.networkType = NetworkType.Custom;
            } else if (network_mode.contains("TCP_SERVER")) {
                settings.link.network.networkType = NetworkType.TCPServer;
            } else {
                settings.link.network.networkType = NetworkType.Ntrip;
            }
            settings.link.network.type = settings.link.network.networkType;
        }
        return res;
    }

    /**
     * The address text is written into four server fields so that each of them holds the same
     * host.
     */
    private boolean parseNetworkAddr(String response) {
        boolean res = true;
        String network_addr = getToken(response, 4, ",");
        if (null == network_addr || network_addr.isEmpty()) {
            res = false;
        } else {
            settings.link.network.mountPoint.server.address = settings.link.network.network.server.host = settings.link.network.server.address.host = settings.link.network.server.address.ip = network_addr;
        }
        return res;
    }

    /**
     * The port is parsed once and written into three port fields.
     */
    private boolean parseNetworkPort(String response) {
        boolean res = true;
        String network_port = getToken(response, 4, ",");
        if (null == network_port || network_port.isEmpty()) {
            res = false;
        } else {
            settings.link.network.mountPoint.server.port = settings.link.network.network.server.port = settings.link.network.server.address.port = ParseUtil.parseInt(network_port);
        }
        return res;
    }

    /**
     * The base number text is stored in two fields; an empty or missing value keeps both.
     */
    private boolean parseNetworkBaseNumber(String response) {
        boolean res = true;
        String network_base_number = getToken(response, 4, ",");
        if (null == network_base_number || network_base_number.isEmpty()) {
            res = false;
        } else {
            settings.link.network.baseId.value = settings.link.network.gsm.baseNumber = network_base_number;
        }
        return res;
    }

    private boolean parseNetworkApn(String response) {
        boolean res = true;
        String network_apn = getToken(response, 4, ",");
        if (null == network_apn || network_apn.isEmpty()) {
            res = false;
        } else {
            settings.link.network.apn.name = settings.link.network.auth.user = network_apn;
        }
        return res;
    }

    /**
     * Unlike most handlers, an empty or missing APN user clears the three fields to "" rather than
     * keeping the old text.
     */
    private boolean parseNetworkApnUser(String response) {
        boolean res = true;
        String network_apn_user = getToken(response, 4, ",");
        if (null == network_apn_user || network_apn_user.isEmpty()) {
            res = false;
            settings.link.network.apn.user = settings.link.network.apn.account = settings.link.network.auth.password = "";
        } else {
            settings.link.network.apn.user = settings.link.network.apn.account = settings.link.network.auth.password = network_apn_user;
        }
        return res;
    }

    /**
     * Same rule as the APN user: an empty or missing password clears all three fields to "".
     */
    private boolean parseNetworkApnPass(String response) {
        boolean res = true;
        String network_apn_pass = getToken(response, 4, ",");
        if (null == network_apn_pass || network_apn_pass.isEmpty()) {
            res = false;
            settings.link.network.apn.pass = settings.link.network.apn.password = settings.link.network.auth.mountpoint = "";
        } else {
            settings.link.network.apn.pass = settings.link.network.apn.password = settings.link.network.auth.mountpoint = network_apn_pass;
        }
        return res;
    }

    /**
     * Auto APN is on only for the exact value AUTO; anything else, null included, turns it off.
     * This handler has no failure path and always marks auto-APN support as present in all five
     * places.
     */
    private void parseNetworkApnAuto(String response) {
        String network_apn_auto = getToken(response, 4, ",");
        if (network_apn_auto != null && network_apn_auto.equals("AUTO"))
            settings.link.network.apn.auto = true;
        else
            settings.link.network.apn.auto = false;
        settings.link.network.apn.autoApn = settings.link.network.auth.saveAuth = settings.link.network.apn.auto;
        // These support flags are set to true on every reply and never cleared here.
        settings.link.network.apn.set = settings.link.network.apn.autoApnSupported = settings.link.network.auth.autoApnSupported
                = settings.capability.network.apn.autoSupported = deviceInfo.status.network.capabilities.apnAuto = true;
    }

    /**
     * The mount point text is stored in three fields; an empty or missing value keeps them.
     */
    private boolean parseNetworkMountpoint(String response) {
        boolean res = true;
        String network_mountpoint = getToken(response, 4, ",");
        if (null == network_mountpoint || network_mountpoint.isEmpty()) {
            res = false;
        } else {
            settings.link.network.mountPoint.mountPoint = settings.link.network.network.apnName = settings.link.network.server.mountPoint = network_mountpoint;
        }
        return res;
    }

    /**
     * The value has the form "user|password". The first part fills three user fields and the
     * second fills three password fields.
     */
    private boolean parseNetworkMountpointUserPass(String response) {
        boolean res = true;
        String userpass = getToken(response, 4, ",");
        if (null == userpass || userpass.isEmpty()) {
            res = false;
        } else {
            settings.link.network.mountPoint.auth.user = settings.link.network.network.protocol.user = settings.link.network.server.user.name = getToken(userpass, 0, "\\|");
            settings.link.network.mountPoint.auth.pass = settings.link.network.network.protocol.password = settings.link.network.server.credentials.password = getToken(userpass, 1, "\\|");
        }
        return res;
    }

    /**
     * The parsed number is written into four interval fields at once.
     */
    private boolean parseNetworkUploadGga(String response) {
        boolean res = true;
        String upload_part = getToken(response, 4, ",");
        if (null == upload_part || upload_part.isEmpty()) {
            res = false;
        } else {
            int upload_gga = ParseUtil.parseInt(upload_part);
            settings.link.network.uploadGga = settings.link.network.retryInterval = settings.link.network.reconnectInterval = settings.link.network.ggaInterval = upload_gga;
        }
        return res;
    }

    /**
     * NO anywhere in the value turns auto-connect off, so "NO" gives false and "YES" gives true.
     */
    private boolean parseNetworkAutoConnect(String response) {
        boolean res = true;
        String net_auto_connect = getToken(response, 4, ",");
        if (null == net_auto_connect || net_auto_connect.isEmpty()) {
            res = false;
        } else {
            if (net_auto_connect.contains("NO")) {
                settings.link.network.autoConnect = false;
            } else {
                settings.link.network.autoConnect = true;
            }
        }
        return res;
    }

    /**
     * The external port baud is parsed once and stored in three baud fields.
     */
    private boolean parseExternalBaud(String response) {
        boolean res = true;
        String s_baud = getToken(response, 4, ",");
        if (null == s_baud || s_baud.isEmpty()) {
            res = false;
        } else {
            int baud = ParseUtil.parseInt(s_baud);
            settings.link.externalPort.baud = settings.link.externalPort.baudRate = settings.link.port.baudRate = baud;
        }
        return res;
    }

    /**
     * The Bluetooth model is stored as raw text; only null or empty values are rejected.
     */
    private boolean parseBluetoothModel(String response) {
        boolean res = true;
        String mode = getToken(response, 4, ",");
        if (null == mode || mode.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.bluetoothModel = mode;
        }
        return res;
    }

    /**
     * Reads up to 8 '|'-separated entries, each "TAG:value", such as "GGA:1|GSV:5". These set gga
     * = 1 and gsv = 5. Tags not listed are skipped, and the other log fields keep their values.
     */
    private boolean parseDeviceLogList(String response) {
        boolean res = false;
        String log_list = getToken(response, 4, ",");
        if (log_list != null && !log_list.isEmpty()) {
            for (int i = 0; i < 8; i++) {
                String log_item = getToken(log_list, i, "\\|");
                // Entries of 4 characters or fewer, such as "GGA:", carry no value and are
                // skipped.
                if (log_item.length() <= 4)
                    continue;
                // The value is everything after the 4-character tag, so "VTG:10" yields 10.
                int log_item_tag = ParseUtil.parseInt(log_item.substring(4));
                if (log_item.substring(0, 4).equals("GGA:")) {
                    settings.logList.gga = log_item_tag;
                } else if (log_item.substring(0, 4).equals("ZDA:")) {
                    settings.logList.zda = log_item_tag;
                } else if (log_item.substring(0, 4).equals("GSA:")) {
                    settings.logList.gsa = log_item_tag;
                } else if (log_item.substring(0, 4).equals("GSV:")) {
                    settings.logList.gsv = log_item_tag;
                } else if (log_item.substring(0, 4).equals("GST:")) {
                    settings.logList.gst = log_item_tag;
                } else if (log_item.substring(0, 4).equals("VTG:")) {
                    settings.logList.vtg = log_item_tag;
                } else if (log_item.substring(0, 4).equals("RMC:")) {
                    settings.logList.rmc = log_item_tag;
                } else if (log_item.substring(0, 4).equals("GLL:")) {
                    settings.logList.gll = log_item_tag;
                }
            }
            res = true;
        }

        return res;
    }


    /**
     * Parses "longitude|latitude|altitude" and stores all three before judging them. A position
     * within 0.000001 of zero in longitude and latitude returns false, but it is still stored.
     */
    private boolean parseRefStationLocation(String response) {
        boolean res = false;

        String refLocation = getToken(response, 4, ",");
        if (refLocation != null && !refLocation.isEmpty()) {
            double longitude = ParseUtil.parseDouble(getToken(refLocation, 0, "\\|"));
            satelliteInfo.refStation.setLongitude(longitude);

            double latitude = ParseUtil.parseDouble(getToken(refLocation, 1, "\\|"));
            satelliteInfo.refStation.setLatitude(latitude);

            double altitude = ParseUtil.parseDouble((getToken(refLocation, 2, "\\|")));
            satelliteInfo.refStation.setAltitude(altitude);
            if (Math.abs(satelliteInfo.refStation.getLongitude()) < 0.000001
                    && Math.abs(satelliteInfo.refStation.getLatitude()) < 0.000001
                    && Math.abs(satelliteInfo.refStation.getLatitude()) < 0.000001) {
                res = false;
            } else
                res = true;
        }
        return res;
    }

    /**
     * The station id is parsed as an int; an empty or missing value keeps the old id.
     */
    private boolean parseRefStationId(String response) {
        boolean res = true;
        String refStationID = getToken(response, 4, ",");
        if (null == refStationID || refStationID.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.refStation.setId(ParseUtil.parseInt(refStationID));
        }
        return res;
    }

    /**
     * An RTK status number with no matching SurveyState makes fromValue throw
     * IllegalArgumentException, which is turned into SurveyState.None.
     */
    private boolean parseRtkStatus(String response) {
        boolean res = true;
        String rtkStatus = getToken(response, 4, ",");
        if (null == rtkStatus || rtkStatus.isEmpty()) {
            res = false;
        } else {
            int value = ParseUtil.parseInt(rtkStatus);
            try {
                satelliteInfo.surveyState = SurveyState.fromValue(value);
            } catch (IllegalArgumentException ex) {
                satelliteInfo.surveyState = SurveyState.None;
            }

        }
        return res;
    }

    /**
     * The level mode is reset to None first, so a model naming no known sensor leaves None and not
     * the previous mode.
     */
    private void parseSensorModel(String response) {
        satelliteInfo.levelMode = LevelMode.None;
        String sensorModel = getToken(response, 4, ",");
        sensorModel = getToken(sensorModel, 0, "\\*");
        try {
            // SENSOR or TILT-SURVEY gives Incline and E-BUBBLE gives E_Bubble. The catch also
            // covers a null value, which would throw here and leave None.
            if (sensorModel.contains("SENSOR") || sensorModel.contains("TILT-SURVEY")) {
                satelliteInfo.levelMode = LevelMode.Incline;
            } else if (sensorModel.contains("E-BUBBLE")) {
                satelliteInfo.levelMode = LevelMode.E_Bubble;
            }
        } catch (Exception ex) {

        }

    }

    /**
     * The sensor version handlers accept any non-null text, the empty string included, and store
     * it as it came.
     */
    private boolean parseSensorHardwareVer(String response) {
        boolean res = false;
        String remainString = getToken(response, 4, ",");
        String hardwareVer = getToken(remainString, 0, "\\*");
        if (hardwareVer != null) {
            satelliteInfo.sensorHardwareVer = hardwareVer;
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    private boolean parseSensorFirmwareVer(String response) {
        boolean res = false;
        String remainString = getToken(response, 4, ",");
        String firmwareVer = getToken(remainString, 0, "\\*");
        if (firmwareVer != null) {
            satelliteInfo.sensorFirmwareVer = firmwareVer;
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    /**
     * The parameter text is stored and also passed as it came to InclineManager.loadParameters, so
     * the tilt parameters are reloaded on each such reply.
     */
    private boolean parseSensorParameter(String response) {
        boolean res = false;
        String remainString = getToken(response, 4, ",");
        String parameter = getToken(remainString, 0, "\\*");
        if (parameter != null) {
            satelliteInfo.sensorParameter = parameter;
            InclineManager.getInstance().loadParameters(parameter);
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    /**
     * The battery id is stored after cutting any text from a '*' on.
     */
    private boolean parseBatteryId(String response) {
        boolean res = false;
        String batteryId = getToken(response, 4, ",");
        if (null == batteryId || batteryId.isEmpty()) {
            res = false;
        } else {
            satelliteInfo.batteryId = getToken(batteryId, 0, "\\*");
            res = true;
        }
        return res;
    }


    /**
     * YES anywhere in the value turns the feature on; any other non-empty text turns it off. The
     * TTS handler below follows the same rule.
     */
    private boolean parseEnableWifi(String response) {
        boolean res = true;
        String enableWifi = getToken(response, 4, ",");
        if (null == enableWifi || enableWifi.isEmpty()) {
            res = false;
        } else {
            if (enableWifi.contains("YES")) {
                satelliteInfo.enableWifi = true;
            } else {
                satelliteInfo.enableWifi = false;
            }
        }
        return res;
    }

    private boolean parseEnableTts(String response) {
        boolean res = true;
        String enableTTS = getToken(response, 4, ",");
        if (null == enableTTS || enableTTS.isEmpty()) {
            res = false;
        } else {
            if (enableTTS.contains("YES")) {
                satelliteInfo.enableTts = true;
            } else {
                satelliteInfo.enableTts = false;
            }
        }
        return res;
    }

    /**
     * Only the number 1 enables the remote port; any other number disables it. Unlike most
     * handlers, an empty value is not rejected here.
     */
    private boolean parseRemoteEnabled(String response) {
        boolean res = false;
        String enabled = getToken(response, 4, ",");
        if (enabled != null) {
            settings.remote.enabled = ParseUtil.parseInt(enabled) == 1;
            res = true;
        }
        return res;
    }

    /**
     * The remote handlers below reject only null and store empty text as it came.
     */
    private boolean parseRemoteAddr(String response) {
        boolean res = true;
        String addr = getToken(response, 4, ",");
        if (addr == null) {
            res = false;
        } else {
            settings.remote.model = addr;
        }
        return res;

    }

    private boolean parseRemotePort(String response) {
        boolean res = true;
        String port = getToken(response, 4, ",");
        if (port == null) {
            res = false;
        } else {
            settings.remote.rate = ParseUtil.parseInt(port);
        }
        return res;

    }

    private boolean parseRemoteAccount(String response) {
        boolean res = true;
        String account = getToken(response, 4, ",");
        if (account == null) {
            res = false;
        } else {
            settings.remote.serialNumber = account;
        }
        return res;

    }

    private boolean parseRemotePassword(String response) {
        boolean res = true;
        String password = getToken(response, 4, ",");
        if (password == null) {
            res = false;
        } else {
            settings.remote.firmware = password;
        }
        return res;

    }

    private boolean parseRemoteUpload(String response) {
        boolean res = true;
        String upload = getToken(response, 4, ",");
        if (upload == null) {
            res = false;
        } else {
            settings.remote.elevationMask = ParseUtil.parseInt(upload);
        }
        return res;
    }

    /**
     * The Wi-Fi handlers below reject only null, so an empty value overwrites the stored text with
     * "".
     */
    private boolean parseWifiMode(String response) {
        boolean res = true;
        String mode = getToken(response, 4, ",");
        if (mode == null) {
            res = false;
        } else {
            settings.link.network.wifi.mode = settings.link.network.ntrip.mode = mode;
        }

        return res;
    }

    private boolean parseWifiSsid(String response) {
        boolean res = true;
        String ssid = getToken(response, 4, ",");
        if (ssid == null) {
            res = false;
        } else {
            settings.link.network.wifi.ssid = settings.link.network.ntrip.ssid = ssid;
        }
        return res;
    }

    private boolean parseWifiPass(String response) {
        boolean res = true;
        String password = getToken(response, 4, ",");
        if (password == null) {
            res = false;
        } else {
            settings.link.network.wifi.pass = settings.link.network.wifi.password = settings.link.network.ntrip.password = password;
        }
        return res;
    }

    private boolean parseWifiClientIp(String response) {
        boolean res = true;
        String clientIp = getToken(response, 4, ",");

        if (clientIp == null) {
            res = false;
        } else {
            settings.link.network.wifi.clientIp = clientIp;
        }

        return res;
    }

    /**
     * Only the exact text CONNECT marks Wi-Fi as connected. "CONNECTED" or a lowercase value gives
     * false.
     */
    private boolean parseWifiStatus(String response) {

        boolean res = false;
        String status = getToken(response, 4, ",");
        if (null != status) {
            if (status.equals("CONNECT")) {
                settings.link.network.wifi.status = true;
            } else {
                settings.link.network.wifi.status = false;
            }
            res = true;
        }
        return res;
    }

    /**
     * The current network text is stored in three fields, empty text included.
     */
    private boolean parseCurNetwork(String response) {
        boolean res = true;
        String curNetwork = getToken(response, 4, ",");
        if (curNetwork == null) {
            res = false;
        } else {
            settings.link.network.curNetwork = settings.link.network.alias = settings.link.network.linkMode = curNetwork;
        }
        return res;
    }

    private boolean parseAvailableNetMode(String response) {
        boolean res = true;
        String availableNet = getToken(response, 4, ",");
        if (availableNet == null) {
            res = false;
        } else {
            settings.link.network.availableNetMode = settings.link.network.path = settings.link.network.supportedLinkModes = availableNet;
        }
        return res;
    }

    private boolean parseWifiAvailableMode(String response) {
        boolean res = true;

        String available_mode = getToken(response, 4, ",");
        if (available_mode == null) {
            res = false;
        } else {
            settings.link.network.wifi.availableMode = available_mode;
        }

        return res;
    }

    private boolean parseWifiList(String response) {
        boolean res = true;
        String availableWifi = getToken(response, 4, ",");
        if (availableWifi == null) {
            res = false;
        } else {
            settings.link.network.wifi.list = settings.link.network.wifi.ssidList = settings.link.network.ntrip.ssidList = availableWifi;
        }
        return res;
    }


    /**
     * A timeout of 3000 turns on the same three flags that parseArtk writes, and any other value
     * turns them off. The later of the two replies decides them.
     */
    private boolean parseRtkTimeout(String response) {
        boolean res = false;
        String timeout = getToken(response, 4, ",");
        if (timeout != null) {
            satelliteInfo.rtkTimeout = ParseUtil.parseInt(timeout);
            if (satelliteInfo.rtkTimeout == 3000) {
                settings.link.artkEnabled = settings.link.fixedLife = settings.link.verbose = true;
            } else {
                settings.link.artkEnabled = settings.link.fixedLife = settings.link.verbose = false;
            }


            res = true;
        } else {
            res = false;
        }

        return res;
    }

    /**
     * ENABLE anywhere in the value turns relay on, and reconnect always mirrors relay. "DISABLE"
     * also contains ENABLE, so it gives true as well.
     */
    private void parseNetworkRelay(String response) {
        String relay = getToken(response, 4, ",");
        if (isValidText(relay)) {
            if (relay.contains("ENABLE")) {
                settings.link.network.relay = true;
            } else {
                settings.link.network.relay = false;
            }
            settings.link.network.reconnect = settings.link.network.relay;
        }
    }

    /**
     * Maps a numeric reply or status code to a localized string through AppConfig.getString. Codes
     * fall into ranges: 1–8 general command errors, 100s init and recording, 200s file system,
     * 300s radio, 400s mobile network, 500s recording state, 600s base and rover, 10000s system.
     */
    @Override
    public String getStringAt(int commandState) {
        // A code not listed below returns this empty string, so callers store "" for unknown codes
        // rather than null.
        String status = "";
        if (commandState == 1) {
            status = AppConfig.getString(R.string.SYS_INCORRECT_COMMAND);
        } else if (commandState == 2) {
            status = AppConfig.getString(R.string.SYS_INCORRECT_PATH);
        } else if (commandState == 3) {
            status = AppConfig.getString(R.string.SYS_UNSUPPORT_COMMAND);
        } else if (commandState == 4) {
            status = AppConfig.getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
        } else if (commandState == 5) {
            status = AppConfig.getString(R.string.SYS_INCORRECT_PARAM);
        } else if (commandState == 6) {
            status = AppConfig.getString(R.string.SYS_COMMAND_FAILED);
        } else if (commandState == 7) {
            status = AppConfig.getString(R.string.SYS_PRE_COMMMAND_PROCESSING);
        } else if (commandState == 8) {
            status = AppConfig.getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
        } else if (commandState == 101) {
            status = AppConfig.getString(R.string.SYS_DISK_INIT_ERROR);
        } else if (commandState == 102) {
            status = AppConfig.getString(R.string.SYS_OEM_INIT_ERROR);
        } else if (commandState == 103) {
            status = AppConfig.getString(R.string.SYS_RADIO_INIT_ERROR);
        } else if (commandState == 104) {
            status = AppConfig.getString(R.string.SYS_GPRS_INIT_ERROR);
        } else if (commandState == 110) {
            status = AppConfig.getString(R.string.SYS_REGISTRATION_CODE_ERROR);
        } else if (commandState == 111) {
            status = AppConfig.getString(R.string.SYS_REGISTRATION_CODE_EXPIRED);
        } else if (commandState == 120) {
            status = AppConfig.getString(R.string.SYS_RECORDING_CANNOT_START);
        } else if (commandState == 121) {
            status = AppConfig.getString(R.string.SYS_SATELLITE_NOT_MEET);
        } else if (commandState == 122) {
            status = AppConfig.getString(R.string.SYS_NO_RECORD_CANNOT_STOP);
        } else if (commandState == 123) {
            status = AppConfig.getString(R.string.SYS_OEM_CMD_OVERFLOW);
        } else if (commandState == 201) {
            status = AppConfig.getString(R.string.SYS_FS_DISK_ERROR);
        } else if (commandState == 202) {
            status = AppConfig.getString(R.string.SYS_FS_INTI_ERROR);
        } else if (commandState == 203) {
            status = AppConfig.getString(R.string.SYS_FS_NOT_READY);
        } else if (commandState == 204) {
            status = AppConfig.getString(R.string.SYS_FS_NO_FILE);
        } else if (commandState == 205) {
            status = AppConfig.getString(R.string.SYS_FS_NO_PATH);
        } else if (commandState == 206) {
            status = AppConfig.getString(R.string.SYS_FS_INVALID_NAME);
        } else if (commandState == 207) {
            status = AppConfig.getString(R.string.SYS_FS_DENIED);
        } else if (commandState == 208) {
            status = AppConfig.getString(R.string.SYS_FS_EXIST);
        } else if (commandState == 209) {
            status = AppConfig.getString(R.string.SYS_FS_INVALID_OBJECT);
        } else if (commandState == 210) {
            status = AppConfig.getString(R.string.SYS_FS_WRITE_PROTECTED);
        } else if (commandState == 211) {
            status = AppConfig.getString(R.string.SYS_FS_INVALID_DRIVE);
        } else if (commandState == 212) {
            status = AppConfig.getString(R.string.SYS_FS_NOT_ENABLED);
        } else if (commandState == 213) {
            status = AppConfig.getString(R.string.SYS_FS_NO_FILESYSTEM);
        } else if (commandState == 214) {
            status = AppConfig.getString(R.string.SYS_FS_MKFS_ABORTED);
        } else if (commandState == 215) {
            status = AppConfig.getString(R.string.SYS_FS_TIMEOUT);
        } else if (commandState == 216) {
            status = AppConfig.getString(R.string.SYS_FS_LOCKED);
        } else if (commandState == 217) {
            status = AppConfig.getString(R.string.SYS_FS_NOT_ENOUGH_CORE);
        } else if (commandState == 218) {
            status = AppConfig.getString(R.string.SYS_FS_TOO_MANY_OPEN_FILES);
        } else if (commandState == 300) {
            status = AppConfig.getString(R.string.SYS_RADIO_OK);
        } else if (commandState == 301) {
            status = AppConfig.getString(R.string.SYS_RADIO_NOT_SUPPORTED);
        } else if (commandState == 302) {
            status = AppConfig.getString(R.string.SYS_RADIO_INT_ERROR);
        } else if (commandState == 303) {
            status = AppConfig.getString(R.string.SYS_RADIO_NOT_READY);
        } else if (commandState == 304) {
            status = AppConfig.getString(R.string.SYS_RADIO_COMMAND_PENDING);
        } else if (commandState == 305) {
            status = AppConfig.getString(R.string.SYS_RADIO_COMMAND_TIMEOUT);
        } else if (commandState == 306) {
            status = AppConfig.getString(R.string.SYS_RADIO_COMMAND_ERROR);
        } else if (commandState == 307) {
            status = AppConfig.getString(R.string.SYS_RADIO_UNKNOW_COMMAND);
        } else if (commandState == 308) {
            status = AppConfig.getString(R.string.SYS_RADIO_FIFO_OVERFLOW);
        } else if (commandState == 309) {
            status = AppConfig.getString(R.string.SYS_RADIO_TX_ERROR);
        } else if (commandState == 310) {
            status = AppConfig.getString(R.string.SYS_RADIO_TASK_ERROR);
        } else if (commandState == 311) {
            status = AppConfig.getString(R.string.SYS_RADIO_FREQ_OUT_OF_RANGE);
        } else if (commandState == 312) {
            status = AppConfig.getString(R.string.SYS_RADIO_VERIFY_ERROR);
        } else if (commandState == 400) {
            status = AppConfig.getString(R.string.SYS_GPRS_OK);
        } else if (commandState == 401) {
            status = AppConfig.getString(R.string.SYS_GPRS_INT_ERR);
        } else if (commandState == 402) {
            status = AppConfig.getString(R.string.SYS_GPRS_NOT_READY);
        } else if (commandState == 403) {
            status = AppConfig.getString(R.string.SYS_GPRS_SIM_NOT_READY);
        } else if (commandState == 404) {
            status = AppConfig.getString(R.string.SYS_GPRS_NETWORK_ERROR);
        } else if (commandState == 405) {
            status = AppConfig.getString(R.string.SYS_GPRS_REGISTER_ERROR);
        } else if (commandState == 406) {
            status = AppConfig.getString(R.string.SYS_GPRS_COMMAND_PENDING);
        } else if (commandState == 407) {
            status = AppConfig.getString(R.string.SYS_GPRS_COMMAND_ERROR);
        } else if (commandState == 408) {
            status = AppConfig.getString(R.string.SYS_GPRS_UNKNOW_COMMAND);
        } else if (commandState == 409) {
            status = AppConfig.getString(R.string.SYS_GPRS_CONNECTING);
        } else if (commandState == 410) {
            status = AppConfig.getString(R.string.SYS_GPRS_CONNECT_ERROR);
        } else if (commandState == 411) {
            status = AppConfig.getString(R.string.SYS_GPRS_CONNECT_TIMEOUT);
        } else if (commandState == 412) {
            status = AppConfig.getString(R.string.SYS_GPRS_WRITE_ERROR);
        } else if (commandState == 413) {
            status = AppConfig.getString(R.string.SYS_GPRS_NET_NOT_READY);
        } else if (commandState == 414) {
            status = AppConfig.getString(R.string.SYS_GPRS_SMS_ERROR);
        } else if (commandState == 415) {
            status = AppConfig.getString(R.string.SYS_GPRS_SETMODE_FAIL);
        } else if (commandState == 416) {
            status = AppConfig.getString(R.string.SYS_GPRS_SETMODE_ERR);
        } else if (commandState == 417) {
            status = AppConfig.getString(R.string.SYS_GPRS_NO_MOUNTPOINTLIST);
        } else if (commandState == 418) {
            status = AppConfig.getString(R.string.SYS_GPRS_CONNECTED);
        } else if (commandState == 419) {
            status = AppConfig.getString(R.string.SYS_GPRS_RECONNECT);
        } else if (commandState == 420) {
            status = AppConfig.getString(R.string.SYS_GPRS_NTRIP_UNAUTHORIZED);
        } else if (commandState == 421) {
            status = AppConfig.getString(R.string.SYS_GPRS_MOUNTPOINT_UNACCEPTED);
        } else if (commandState == 422) {
            status = AppConfig.getString(R.string.SYS_GPRS_NETWORK_ROAMING_FORBID);
        } else if (commandState == 423) {
            status = AppConfig.getString(R.string.SYS_GPRS_BUSY);
        } else if (commandState == 430) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_INIT);
        } else if (commandState == 431) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_READY);
        } else if (commandState == 432) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_INITFAIL);
        } else if (commandState == 433) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_CONNECT);
        } else if (commandState == 434) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_CONNECTFAIL);
        } else if (commandState == 435) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_CONNECTED);
        } else if (commandState == 436) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_PROTOCOLFAIL);
        } else if (commandState == 437) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_TRANSFER);
        } else if (commandState == 438) {
            status = AppConfig.getString(R.string.SYS_GPRS_STAT_USER_DISCONNECT);
        } else if (commandState == 440) {
            status = AppConfig.getString(R.string.SYS_GPRS_POWEROFF);
        } else if (commandState == 501) {
            status = AppConfig.getString(R.string.SYS_STATIC_NOT_REC);
        } else if (commandState == 502) {
            status = AppConfig.getString(R.string.SYS_STATIC_IN_REC);
        } else if (commandState == 503) {
            status = AppConfig.getString(R.string.SYS_STATIC_PENDING_REC);
        } else if (commandState == 504) {
            status = AppConfig.getString(R.string.SYS_DYNAMIC_NOT_REC);
        } else if (commandState == 505) {
            status = AppConfig.getString(R.string.SYS_DYNAMIC_IN_REC);
        } else if (commandState == 506) {
            status = AppConfig.getString(R.string.SYS_DYNAMIC_PENDING_REC);
        } else if (commandState == 507) {
            status = AppConfig.getString(R.string.SYS_STATIC_RECORD_ERROR);
        } else if (commandState == 508) {
            status = AppConfig.getString(R.string.SYS_NEED_FOR_UPGRADE);
        } else if (commandState == 509) {
            status = AppConfig.getString(R.string.SYS_STATIC_FAIL_PDOP);
        } else if (commandState == 510) {
            status = AppConfig.getString(R.string.SYS_STATIC_FILENAME_ERR);
        } else if (commandState == 601) {
            status = AppConfig.getString(R.string.SYS_BASE_PENDING);
        } else if (commandState == 602) {
            status = AppConfig.getString(R.string.SYS_BASE_TANSMIT);
        } else if (commandState == 603) {
            status = AppConfig.getString(R.string.SYS_BASE_STOP);
        } else if (commandState == 604) {
            status = AppConfig.getString(R.string.SYS_ROVER_SINGLE);
        } else if (commandState == 605) {
            status = AppConfig.getString(R.string.SYS_ROVER_FIX);
        } else if (commandState == 610) {
            status = AppConfig.getString(R.string.SYS_BASE_FAIL_PDOP);
        } else if (commandState == 10001) {
            status = AppConfig.getString(R.string.SYS_OS_TIMEOUT);
        } else if (commandState == 10002) {
            status = AppConfig.getString(R.string.SYS_OS_MAILBOX_FULL);
        } else if (commandState == 10003) {
            status = AppConfig.getString(R.string.SYS_OS_QUEUE_FULL);
        } else if (commandState == 10004) {
            status = AppConfig.getString(R.string.SYS_OS_QUEUE_EMPTY);
        } else if (commandState == 10005) {
            status = AppConfig.getString(R.string.SYS_OS_MEMORY_FULL);
        } else if (commandState == 10010) {
            status = AppConfig.getString(R.string.SYS_OS_ERR_TIMEOUT);
        }
        return status;
    }
}
