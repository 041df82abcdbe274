/*
 * Decodes binary reply frames from a receiver into the inherited satelliteInfo and settings
 * fields. parseBytes appends incoming bytes to a buffer kept between calls and scans it for
 * frames. A frame is a 0x5e byte, a command byte, that byte's bitwise complement, a length byte,
 * the payload and one XOR check byte. Each frame that passes verifyChecksum goes whole to
 * dispatch, which picks one handler by command code. Handlers read the payload from offset 4 and
 * overwrite shared fields; the board-model handler also switches the connection manager's parse
 * mode and sends follow-up commands.
 */
package com.pellatec.device.command;

import com.pellatec.base.ByteBufferStream;
import com.pellatec.base.ByteUtils;
import com.pellatec.device.DeviceType;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.WorkMode;
import java.util.Locale;

public class ReceiverProtocolDecoder extends ReceiverState {
    /**
     * Keeps unread bytes between parseBytes calls, so a frame split across two reads is completed
     * when the rest arrives.
     */
    private ByteBufferStream buffer = new ByteBufferStream();

    public ReceiverProtocolDecoder() {
    }

    @Override
    public void selectByDeviceType(DeviceType deviceType) {
        super.selectByDeviceType(deviceType);

    }

    @Override
    public int getStateCode() {
        return 0x07;
    }

    @Override
    public void reset() {
        super.reset();

        // Restores default antenna values after the base reset; the sizes are written as
        // thousandths, e.g. 56.0 / 1000 gives 0.056 for height.
        satelliteInfo.antenna.manufacturer="FOIF";
        satelliteInfo.antenna.l1Offset = 0.08600000000000001;
        satelliteInfo.antenna.l2Offset = 90.0 / 1000;
        satelliteInfo.antenna.height = 56.0 / 1000;
        satelliteInfo.antenna.radius = 97.0 / 1000;
    }

    @Override
    public void applyCommand(String command) {

    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public boolean isLogged() {
        return super.isLogged();
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public boolean isStarted() {
        return super.isStarted();
    }

    @Override
    public boolean isPaused() {
        return super.isPaused();
    }

    @Override
    public boolean isLocked() {
        return super.isLocked();
    }

    @Override
    public boolean isConfigured() {
        return super.isConfigured();
    }

    @Override
    public String getStringAt(int index) {
        return null;
    }

    @Override
    protected boolean isValidText(String line) {
        return super.isValidText(line);
    }

    @Override
    protected String getToken(String item, int index, String separator) {
        return super.getToken(item,index,separator);
    }

    @Override
    public boolean parseBytes(int size, byte[] data) {
        // Appends the first size bytes of data, then consumes as many complete frames as the
        // buffer holds; bytes of an incomplete frame stay buffered for the next call.
        buffer.write(data, size);
        // Four bytes are needed before the header fields can be peeked without reading past the
        // buffered data.
        while (buffer.available() >= 4) {
            byte source = buffer.peekByte(0);
            byte command = buffer.peekByte(1);
            byte helper = buffer.peekByte(2);
            byte length = buffer.peekByte(3);

            // Any byte other than the 0x5e start byte is dropped one at a time until the buffer
            // lines up on a possible frame start.
            if (source != 0x5e) {
                buffer.skip(1);
                continue;
            }
            byte cmdCode = ByteUtils.intToByte(command);
            // The third byte must equal the command byte with every bit inverted, e.g. command
            // 0x01 needs 0xFE; on a mismatch the start byte is dropped and the scan resumes at the
            // next byte.
            if (helper != (byte) (cmdCode ^ (byte) 0xff)) {
                buffer.skip(1);
                continue;
            }

            if (buffer.available() <= ByteUtils.intToByte(length)) {
                break;
            }

            // The length byte is read unsigned, so payloads of up to 255 bytes are accepted.
            int seeLength = ByteUtils.byteToUnsignedInt(length);


            // A whole frame is 4 header bytes, seeLength payload bytes and 1 check byte; e.g.
            // length 2 needs 7 buffered bytes, otherwise the loop stops and waits for more input.
            if (buffer.available() >= seeLength + 4 + 1) {
                // seeLength + 4: header and payload, + 1: check code
                byte xorData[] = new byte[seeLength + 4 + 1];
                buffer.readBytes(xorData, xorData.length);
                // The frame is consumed even when the checksum fails, so a corrupt frame is
                // discarded rather than rescanned.
                if (verifyChecksum(xorData))
                    dispatch(cmdCode, xorData);

            } else
                break;

        }
        // Returns true whether or not any frame was decoded.
        return true;
    }

    /**
     * Accepts a frame when its last byte equals the XOR of the header and payload bytes. For
     * length 2, bytes 0 through 5 are XORed and compared with byte 6.
     */
    private boolean verifyChecksum(byte[] xorData) {
        boolean valid = false;
        int length = ByteUtils.byteToUnsignedInt(xorData[3]);
        // Index of the check byte, directly after the payload; the bounds test keeps a frame
        // shorter than its length byte claims from being read past its end.
        int check = 4 + length;

        if (check <= xorData.length) {
            int check_code = 0;
            for (int i = 0; i < length + 4; i++) {
                check_code ^= xorData[i];
            }

            if (xorData[check] == ByteUtils.intToByte(check_code))
                valid = true;
        }

        return valid;
    }


    /**
     * Routes a verified frame by its command byte; codes with no case, and any frame whose handler
     * is empty, change no state. The whole frame is passed, so handlers index payload bytes from
     * 4.
     */
    private void dispatch(int command, byte[] data) {
        switch (command) {
            case 1:
                handleSerialNumber(data);
                break;

            case 2:
                handleVersion(data);
                break;

            case 3:
                handleProductName(data);
                break;
            case 5:
                handleCount(data);
                break;
            case 6:
                handleModel(data);
                break;
            case 8:
                handleWorkMode(data);
                break;
            case 0x70:
                handleChannelInfo(data);
                break;


            case 0x72:
                handleNoop(data);
                break;

            case 0x1A:
                handleRadioType(data);
                break;

            case 0x38:
                handleNtripConfig(data);
                break;
            case 115:
                handleBaudRate(data);
                break;

            case 0x22:
                handleName(data);
                break;

            case 0x42:
                handleRadioConfig(data);
                break;

            case 100:
                handleDate(data);
                break;

            default:
                break;
        }
    }

    /**
     * Takes the board code from the low four bits of payload byte 4, stores a board name and
     * passes index 1 or 0 to DeviceProtocol. Codes 1 and every unlisted code give the same result
     * as NOVATEL, e.g. 0x25 has low nibble 5 and falls to the default.
     */
    private void handleModel(byte[] data) {
        int boardCode = ByteUtils.byteToUnsignedInt(data[4]) & 0x0F;
        switch (boardCode) {
            case 0:
                satelliteInfo.boardModel = "BD950";
                DeviceProtocol.getInstance().onIndexSelected(1);
          break;
            case 1:
                satelliteInfo.boardModel = "NOVATEL";
                DeviceProtocol.getInstance().onIndexSelected(0);
                break;
            case 11:
                satelliteInfo.boardModel = "BD970";
                DeviceProtocol.getInstance().onIndexSelected(1);
                break;
            default:
                satelliteInfo.boardModel = "NOVATEL";
                DeviceProtocol.getInstance().onIndexSelected(0);
                break;
        }
        // The first branch runs for the NOVATEL cases set just above, parse mode 0 and a text
        // command; boards 0 and 11 take parse mode 1 and two byte-string commands.
        if (satelliteInfo.boardModel==("NOVATEL")){
            DeviceConnectManager.getInstance().setParseMode(0);
            DeviceConnectManager.getInstance().sendCommand("log,gpzda,ontime,1" + "\r\n");
            // The 20 ms pause between the two sends blocks the calling thread, so the parseBytes
            // call that dispatched this frame is held for that time.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceConnectManager.getInstance().sendCommand("log,gpzda,ontime,1" + "\r\n");



        }else {
            DeviceConnectManager.getInstance().setParseMode(1);
            DeviceConnectManager.getInstance().sendCommand("02 00 64 11 00 00 00 03 00 01 00 07 08 0A 00 03 00 23 00 00 00 B8 03");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceConnectManager.getInstance().sendCommand("02 00 64 11 00 00 00 03 00 01 00 07 08 0A 00 03 00 26 00 00 00 bb 03");
        }
    }

    /**
     * Copies length bytes of payload into a string using the platform default charset and stores
     * it as the serial number.
     */
    private void handleSerialNumber(byte[] data) {
        int length = ByteUtils.byteToUnsignedInt(data[3]);

        byte[] byteArray = new byte[length];
        System.arraycopy(data, 4, byteArray, 0, length);

        String string = new String(byteArray);
        satelliteInfo.serialNumber= string;

    }

    /**
     * Same payload-to-string decoding as the serial number, stored as the firmware version.
     */
    private void handleVersion(byte[] data) {
        int length = ByteUtils.byteToUnsignedInt( data[3]);

        byte[] byteArray = new byte[length];
        System.arraycopy(data, 4, byteArray, 0, length);

        String string = new String(byteArray);
        satelliteInfo.firmwareVersion= string;

    }

    /**
     * Same payload-to-string decoding, stored as the product name.
     */
    private void handleProductName(byte[] data) {
        int length = ByteUtils.byteToUnsignedInt(data[3]);

        byte[] byteArray = new byte[length];
        System.arraycopy(data, 4, byteArray, 0, length);

        String string = new String(byteArray);
        satelliteInfo.productName=string;

    }

    /**
     * Payload byte 4 packs two fields: the low nibble selects the work mode and the high nibble
     * the link type. For example 0x12 gives Rover with UHF. Values with no match leave the earlier
     * setting unchanged.
     */
    private void handleWorkMode(byte[] data) {
        int data4workmode = ByteUtils.byteToUnsignedInt( data[4]) & 0x0F;
        int data4connectype = ByteUtils.byteToUnsignedInt(data[4]) & 0xF0;

        switch (data4workmode) {
            case 1:
                settings.workMode = WorkMode.Base;
                break;
            case 2:
                settings.workMode = WorkMode.Rover;
                break;
            case 3:
                settings.workMode = WorkMode.Static;
                break;
            default:
                break;
        }

        // Only single-bit high nibbles are recognised; a combination such as 0x30 sets no link
        // type.
        if (data4connectype == 0x10)
            settings.dataLink.linkType = ExtendType.UHF;
        else if (data4connectype == 0x20)
            settings.dataLink.linkType = ExtendType.Network;
        else if (data4connectype == 0x40)
            settings.dataLink.linkType = ExtendType.ExtendSource;
        else if (data4connectype == 0x80)
            settings.dataLink.linkType = ExtendType.ExtendSerialPort;
    }

    private void handleNoop(byte[] data) {

    }

    /**
     * Payload byte 4 is the channel number and byte 5 the power level, both read unsigned.
     */
    private void handleChannelInfo(byte[] data) {

        settings.channelInfo.channel = ByteUtils.byteToUnsignedInt(data[4]);
        settings.powerInfo.level = ByteUtils.byteToUnsignedInt( data[5]);
    }

    /**
     * Maps payload byte 4 to a radio vendor and byte 5 to a modem vendor; unknown codes store an
     * empty string rather than keeping the previous value.
     */
    private void handleRadioType(byte[] data) {
        // Get external radio

        int radioCode = ByteUtils.byteToUnsignedInt(data[4]);
        switch (radioCode) {
            case 0x00:
            case 0x01:
            case 0x03:
            case 0x04:
            case 0x06:
                satelliteInfo.radio.vendor = "PDL";
                break;
            case 0x02:
            case 0x20:
                satelliteInfo.radio.vendor = "SATEL";
                break;
            case 0x05:
                satelliteInfo.radio.vendor = "HX";
                break;
            default:
                satelliteInfo.radio.vendor = "";
                break;
        }
        int modemCode = ByteUtils.byteToUnsignedInt( data[5]);
        switch (modemCode) {
            case 0x01:
            case 0x02:
                satelliteInfo.modem.vendor = "SimCom";
                break;
            case 0x03:
                satelliteInfo.modem.vendor = "TELIT/2G";
                break;
            case 0x04:
                satelliteInfo.modem.vendor = "TELIT/3G";
                break;
            default:
                satelliteInfo.modem.vendor = "";
                break;
        }
    }

    /**
     * Sets the radio vendor in both satelliteInfo and settings, then reads channel or frequency
     * details according to the vendor. Unknown vendor codes change neither vendor field, so the
     * branch below follows whatever vendor was stored before.
     */
    private void handleRadioConfig(byte[] data) {
        // Get external radio

        int radioCode = ByteUtils.byteToUnsignedInt(data[4]);
        switch (radioCode) {
            case 0x00:
            case 0x01:
            case 0x03:
            case 0x04:
            case 0x06:
                satelliteInfo.radio.vendor = "PDL";
                settings.dataLink.radio.vendor = "PDL";
                break;
            case 0x02:
            case 0x20:
                satelliteInfo.radio.vendor = "SATEL";
                settings.dataLink.radio.vendor = "SATEL";
                break;
            case 0x05:
                satelliteInfo.radio.vendor = "HX";
                settings.dataLink.radio.vendor = "HX";
                break;
            default:
                break;
        }

        // Get channel or frequency
        if (satelliteInfo.radio.vendor.equalsIgnoreCase("PDL")) {
            // For PDL radios the channel number comes straight from payload byte 6 and no
            // frequency is read.
            settings.dataLink.radio.channel = ByteUtils.byteToUnsignedInt(data[6]);
        } else if (satelliteInfo.radio.vendor.equalsIgnoreCase("SATEL") || satelliteInfo.radio.vendor.equalsIgnoreCase("HX")) {
            // Payload byte 5 selects the air protocol; values other than 0x30 to 0x33 leave the
            // stored protocol unchanged.
            int reciveType = ByteUtils.byteToUnsignedInt(data[5]);
            if (reciveType == 0x30)
                settings.dataLink.radio.protocol = ReceiverType.SATEL.getValue();
            else if (reciveType == 0x31)
                settings.dataLink.radio.protocol = ReceiverType.PCC_4FSK.getValue();
            else if (reciveType == 0x32)
                settings.dataLink.radio.protocol = ReceiverType.PCC_GMSK.getValue();
            else if (reciveType == 0x33)
                settings.dataLink.radio.protocol = ReceiverType.TRIMTALK_450SP.getValue();
            // channel spacing
            int spacingCode = ByteUtils.byteToUnsignedInt(data[10]);
            // The first two tests compare exactly, the later two only test bits. For example 0x07
            // matches the 0x03 mask and gives 20, while 0x05 fails that mask but has bit 0x04 set
            // and gives 25.
            if (spacingCode == 0x01) {
                settings.dataLink.radio.channelSpacing = 6.25;
                settings.dataLink.radio.model = ReceiverModel.FOIF_625;
            } else if (spacingCode == 0x02) {
                settings.dataLink.radio.channelSpacing = 12.5;
                settings.dataLink.radio.model = ReceiverModel.FOIF_1250;
            } else if ((spacingCode & 0x03) == 0x03) {
                settings.dataLink.radio.channelSpacing = 20;
                settings.dataLink.radio.model = ReceiverModel.FOIF_2000;
            } else if ((spacingCode & 0x04) == 0x04) {
                settings.dataLink.radio.channelSpacing = 25;
                settings.dataLink.radio.model = ReceiverModel.FOIF_2500;
            }

            float frequency = 0;
                // Bytes 6 to 9 are copied in reverse order before conversion, so byte 9 lands in
                // position 0 of the float input.
                byte[] bytes = new byte[4];
                bytes[3] = data[6];
                bytes[2] = data[7];
                bytes[1] = data[8];
                bytes[0] = data[9];


                frequency = ByteUtils.bytesToFloat(bytes, 0);

                // Rounds the frequency to three decimals through a formatted string before storing
                // it; the channel is cleared because these radios are set by frequency.
                String valueFormat = String.format(Locale.CHINESE, "%.3f", frequency);
                settings.dataLink.radio.channel = 0;

                settings.dataLink.radio.frequencies[0]= Double.valueOf(valueFormat);

        }
    }

    /**
     * Decodes the network settings: a type byte, then host, port, mount point, password and user
     * name in that order. Each field after the host is bounds-checked before it is read, and an
     * early return keeps the fields already stored.
     */
    private void handleNtripConfig(byte[] data) {
        int length = ByteUtils.byteToUnsignedInt(data[3]);
        int type=ByteUtils.byteToUnsignedInt(data[4]);
                // Codes 1 and 3 both map to Custom; any other unlisted code keeps the previous
                // network type.
                if (type==0) {
                    settings.dataLink.network.type = NetworkType.Ntrip;
                } else if (type==1) {
                    settings.dataLink.network.type = NetworkType.Custom;
                } else if (type==3) {
                    settings.dataLink.network.type = NetworkType.Custom;
                } else if (type==2) {
                    settings.dataLink.network.type = NetworkType.PPP;
                }
        // url or ip
        if (data.length < 6) {
            return;
        }
        // Payload byte 5 is the host length and the host text starts at byte 6. The test requires
        // the host plus the two port bytes to lie within the frame.
        int u8Length = ByteUtils.byteToUnsignedInt( data[5]);
        byte[] value = new byte[u8Length];
        if (u8Length + 6 + 2 <= data.length) {
            // url or ip
            System.arraycopy(data, 6, value, 0, u8Length);
            String url = new String(value);
            settings.dataLink.network.server.address.host= url;

            // port
            byte[] portByte = new byte[2];
            // The two port bytes are swapped before the conversion and the result is narrowed to a
            // short.
            portByte[1] = data[u8Length + 6];
            portByte[0] = data[u8Length + 6 + 1];
            short shPort = 0;
            shPort = (short) ByteUtils.bytesToShortLE(portByte);
            settings.dataLink.network.server.address.port= shPort;

            // ntrip point
            int tcpOffset = u8Length + 6 + 2;
            if (tcpOffset + 2 > data.length) {
                return;
            }
            byte[] tcp = new byte[2];
            System.arraycopy(data, tcpOffset, tcp, 0, 2);
            // Only the low eight bits of the two-byte value are kept as the mount point length,
            // and the text starts one byte after tcpOffset, not two.
            int shtcp = ByteUtils.bytesToShortLE(tcp);
            shtcp &= 0x00FF;
            if (tcpOffset + 1 + shtcp > data.length) {
                return;
            }

            byte[] ntripValue = new byte[shtcp];
            System.arraycopy(data, tcpOffset + 1, ntripValue, 0, shtcp);

            String tcpStr = new String(ntripValue);

            settings.dataLink.network.server.mountPoint= tcpStr;

            // password
            int passwordOffset = tcpOffset + 1 + shtcp;
            if (passwordOffset + 2 > data.length) {
                return;
            }
            byte[] password = new byte[2];
            System.arraycopy(data, passwordOffset, password, 0, 2);
            int shpassword = ByteUtils.bytesToShortLE(password);
            shpassword &= 0x00FF;
            if (passwordOffset + 1 + shpassword > data.length) {
                return;
            }

            byte[] pdBtval = new byte[shpassword];
            System.arraycopy(data, passwordOffset + 1, pdBtval, 0, shpassword);
            String passwordStr = new String(pdBtval);
            settings.dataLink.network.server.account.password= passwordStr;

            // user name
            int userOffset = passwordOffset + 1 + shpassword;
            if (userOffset + 2 > data.length) {
                return;
            }
            byte[] user = new byte[2];
            System.arraycopy(data, userOffset, user, 0, 2);
            int shuser = ByteUtils.bytesToShortLE(user);
            shuser &= 0x00FF;
            if (userOffset + 1 + shuser > data.length) {
                return;
            }

            byte[] username = new byte[shuser];
            System.arraycopy(data, userOffset + 1, username, 0, shuser);
            String userStr = new String(username);
            settings.dataLink.network.server.account.userName= userStr;

        }
    }

    /**
     * Maps payload byte 4 to a serial baud rate; codes beyond 0x05 fall back to 38400, the same
     * value as code 0x03.
     */
    private void handleBaudRate(byte[] data) {

        int baudCode = ByteUtils.byteToUnsignedInt(data[4]);
        switch (baudCode) {
            case 0x00:
                settings.dataLink.serialPort.baudRate = 4800;
                break;
            case 0x01:
                settings.dataLink.serialPort.baudRate = 9600;
                break;
            case 0x02:
                settings.dataLink.serialPort.baudRate = 19200;
                break;
            case 0x03:
                settings.dataLink.serialPort.baudRate = 38400;
                break;
            case 0x04:
                settings.dataLink.serialPort.baudRate = 57600;
                break;
            case 0x05:
                settings.dataLink.serialPort.baudRate = 115200;
                break;
            default:
                settings.dataLink.serialPort.baudRate = 38400;
                break;
        }
    }

    private void handleDate(byte[] data) {
        int dataLength = ByteUtils.byteToUnsignedInt( data[3]);
        // Frames with a payload shorter than 20 bytes leave the date unchanged. The year is two
        // bytes, each printed as two digits, e.g. 7 and 3 give "0703", followed by the two-digit
        // month and day.
        if (dataLength >= 20) {
            String year = String.format("%02d%02d", ByteUtils.byteToUnsignedInt(data[12]), ByteUtils.byteToUnsignedInt( data[13]));
            String month = String.format("%02d", ByteUtils.byteToUnsignedInt( data[14]));
            String day = String.format("%02d", ByteUtils.byteToUnsignedInt( data[15]));
            satelliteInfo.date= year + month + day;
        }
    }

    private void handleCount(byte[] data) {
        // Stores payload byte 12, read unsigned, as a decimal string.
        satelliteInfo.satelliteCount = String.format(Locale.CHINESE, "%d", ByteUtils.byteToUnsignedInt( data[12]));
    }

    private void handleName(byte[] data) {
        int length = ByteUtils.byteToUnsignedInt( data[3]);

        byte[] byteArray = new byte[length];
        System.arraycopy(data, 4, byteArray, 0, length);

        String string = new String(byteArray);
        // Keeps only ASCII letters, so "R-10 A" becomes "RA"; digits, spaces and punctuation are
        // removed before the name is stored.
        String name = string.replaceAll("[^a-zA-Z]", "");
        settings.dataLink.network.device.name= name;

    }
}
