/*
 * Reads and writes a serial-connected radio's settings through a line-based text command protocol:
 * eight channel frequencies, the current channel, the protocol selection and the port and air baud
 * rates. Serial callbacks arrive through the listeners and are forwarded by postMessage to the
 * handler. The handler passes each reply line to parseReply, and only if that rejects it, to
 * parseConfigEcho. Each recognised reply sends the next command, so reading and writing are chains
 * of commands keyed on lastCommand. The port must be opened with toggleSerialPort first. During a
 * write, a polling thread re-enables the Set button once sends stop for five seconds.
 */
package com.pellatec.tools.radio;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.SplitFields;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;

import java.util.regex.Pattern;

/**
 * Serves as its own click listener for the buttons and its own item listener for the protocol and
 * preset spinners, both handled in onClick and onItemChosen.
 */
public class RadioStationSettingActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {

    //串口数据处理器
    SerialPortHelper serialHelper = new SerialPortHelper();

    /**
     * 状态监听器
     */
    SerialStateListener stateListener = new SerialStateListener() {
        @Override
        public void onClosed() {//串口关闭
            postMessage(1, getString(R.string.activity_radio_station_setting_dialog_close));//串口关闭.
        }

        @Override
        public void onOpenResult(boolean state) {
            postMessage(1, (state) ? getString(R.string.activity_radio_station_setting_dialog_open_succeed)//串口打开成功
                    : getString(R.string.activity_radio_station_setting_dialog_open_faild));//串口打开失败
        }
    };

    /**
     * 数据监听器
     */
    SerialDataListener dataListener = new SerialDataListener() {
        @Override
        public void onDataReceived(int size, byte[] data) {
            // The chunk is decoded with the platform default charset, and trimming first strips
            // leading and trailing CR/LF. Example: "OK\r\n" becomes "OK".
            String msg = new String(data, 0, size).trim();
            // After trimming, any CR left sits inside the text, so only the first line of a
            // multi-line chunk is kept. Example: "5 443.125\r\n6 444.125" yields "5 443.125".
            if (msg.indexOf('\r') > 0) {
                msg = msg.substring(0, msg.indexOf('\r'));
            }
            postMessage(0, msg.trim());
        }
    };

    /**
     * Runs on the looper of the thread that builds the activity, so view updates from serial
     * callbacks and from the timeout thread happen there. Codes: 0 is a reply line, 1 is a port
     * state text, 3 unlocks the Set button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String reply = msg.getData().getString("io_data");

                    // Read replies are tried first. parseReply's lastCommand tests use exact
                    // equality with bare commands such as "cfg_sbau", while write echoes follow
                    // commands with an argument such as "cfg_sbau 3", so an "OK" echo falls
                    // through to parseConfigEcho.
                    if (!parseReply(reply) && !parseConfigEcho(reply)) {
                        showToast(getString(R.string.activity_radio_station_setting_dialog_parse_error));
                    }
                    break;
                case 1://串口状态
                    String message = msg.getData().getString("io_data");
                    showToast(message);
                    GeoDropDownSpinner port = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port);
                    GeoDropDownSpinner baud = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port_baud_rate);
                    // While open, the port and baud choices are locked so they cannot drift from
                    // the configuration in use, and focus moves to the first channel field.
                    if (serialHelper.isOpen()) {
                        setViewText(R.id.activity_radio_station_setting_btn_open, getString(R.string.activity_radio_station_setting_btn_label_close));//关闭串口
                        findViewById(R.id.activity_radio_station_setting_edit_chanel_1).requestFocus();//请求焦点
                        port.setEnabled(false);
                        baud.setEnabled(false);
                    } else {
                        setViewText(R.id.activity_radio_station_setting_btn_open, getString(R.string.activity_radio_station_setting_btn_label_open));
                        port.setEnabled(true);
                        baud.setEnabled(true);
                    }
                    break;
                case 3://解锁按钮
                    findViewById(R.id.activity_radio_station_setting_btn_set).setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Trimmed text of the last command sent, without CR/LF; it is the state of both command
     * chains, and the empty string means no chain is running.
     */
    private String lastCommand = "";

    /**
     * 解析本端电台和基准台的回显和回复
     *
     * @param reply 回显和回复的字符串内容
     * @return 是回显和回复返回true
     */
    private boolean parseReply(String reply) {
        boolean isEcho = true;
        if (reply.contains("into boot")) {
            sendCommand("control");
        } else if (reply.contains("into config")) {
            sendCommand("cfg_ch_1");
        } else if (reply.contains("current channel")) {
            // Only the final character is read. Example: "current channel 3" gives 3. A non-digit
            // ending throws, is swallowed, and leaves the label red, but cfg_prtl is still sent so
            // the chain goes on.
            String num = reply.substring(reply.length() - 1);
            try {
                int n = Integer.valueOf(num);
                GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
                spinner.selectById(n);
                setLabelColor(R.id.activity_radio_station_setting_label_current_channel, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_prtl");
        } else if (isChannelLine(reply)) {
            SplitFields sf = new SplitFields();
            // isChannelLine guarantees a "digit space number" shape. Example: "3 441.125" gives
            // channel 3 and frequency 441.125.
            sf.splitInto(reply, " ");
            int chanel = sf.getInt(0);
            double freq = sf.getDouble(1);
            switch (chanel) {
                case 1:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_1, true);
                    break;
                case 2:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_2, true);
                    break;
                case 3:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_3, true);
                    break;
                case 4:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_4, true);
                    break;
                case 5:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_5, true);
                    break;
                case 6:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_6, true);
                    break;
                case 7:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_7, true);
                    break;
                case 8:
                    setLabelColor(R.id.activity_radio_station_setting_label_chanel_8, true);
                    break;
            }
            // Besides filling the field, this sends the request for the following channel and so
            // drives the read chain forward.
            setChannelFrequency(chanel, freq);
        } else if (applyModelPreset(reply)) {
            setLabelColor(R.id.activity_radio_station_setting_label_patrol, true);
            sendCommand("cfg_sbau");
        } else if (lastCommand.equals("cfg_sbau")) {
            try {
                // The reply is a bare rate, mapped to the port-baud spinner ids built in
                // initSpinners. Example: 38400 selects id 3, and an unlisted rate selects id 2. A
                // non-numeric reply skips the selection and the label stays red, but cfg_baud is
                // still sent.
                int baud = Integer.valueOf(reply);
                GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
                switch (baud) {
                    case 9600:
                        spinner.selectById(1);
                        break;
                    case 19200:
                        spinner.selectById(2);
                        break;
                    case 38400:
                        spinner.selectById(3);
                        break;
                    case 57600:
                        spinner.selectById(4);
                        break;
                    case 115200:
                        spinner.selectById(5);
                        break;
                    default:
                        spinner.selectById(2);
                        break;
                }
                setLabelColor(R.id.activity_radio_station_setting_label_baud_port, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_baud");
        } else if (lastCommand.equals("cfg_baud")) {
            try {
                // Air rates map to ids 1 to 6. These are the ids used when applyModelPreset and
                // onItemChosen rebuild this spinner, so 4800 is 1, 9600 is 2 and 19200 is 3.
                // Unlisted rates fall back to id 2.
                int baud = Integer.valueOf(reply);
                GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
                switch (baud) {
                    case 4800:
                        spinner.selectById(1);
                        break;
                    case 9600://默认
                        spinner.selectById(2);
                        break;
                    case 19200:
                        spinner.selectById(3);
                        break;
                    case 38400:
                        spinner.selectById(4);
                        break;
                    case 57600:
                        spinner.selectById(5);
                        break;
                    case 115200:
                        spinner.selectById(6);
                        break;
                    default:
                        spinner.selectById(2);
                        break;
                }
                setLabelColor(R.id.activity_radio_station_setting_label_baud_air, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_firm");
        } else if (lastCommand.equals("cfg_firm")) {
            // Only the firmware text comes from the device here; model, range and power are fixed
            // strings written alongside it.
            setViewText(R.id.activity_radio_station_setting_text_firm, reply);
            setViewText(R.id.activity_radio_station_setting_text_model, "HX-U202");
            setViewText(R.id.activity_radio_station_setting_text_range, "410-470MHZ");
            setViewText(R.id.activity_radio_station_setting_text_power, "5w/35w");
            setLabelColor(R.id.activity_radio_station_setting_label_firm, true);
            setLabelColor(R.id.activity_radio_station_setting_label_model, true);
            setLabelColor(R.id.activity_radio_station_setting_label_range, true);
            setLabelColor(R.id.activity_radio_station_setting_label_power, true);
            sendCommand("cfg_hard");
        } else if (lastCommand.equals("cfg_hard")) {
            setViewText(R.id.activity_radio_station_setting_text_hard, reply);
            setLabelColor(R.id.activity_radio_station_setting_label_hard, true);
            sendCommand("cfg_sern");
        } else if (lastCommand.equals("cfg_sern")) {
            setViewText(R.id.activity_radio_station_setting_text_sn, reply);
            setLabelColor(R.id.activity_radio_station_setting_label_sn, true);
            showToast(getString(R.string.activity_radio_station_setting_toast_read_succeed));
            // Clearing lastCommand ends the read chain, so later stray replies match none of the
            // lastCommand branches.
            lastCommand = "";
        } else {
            isEcho = false;
        }

        return isEcho;
    }

    /**
     * <p>Description 解析设置命令的回显内容,并发送下一条设置命令</p>
     *
     * @param reply 回显内容
     * @return true, 是设置的回显内容
     */
    private boolean parseConfigEcho(String reply) {
        // Write chain: each echo turns its label black only for an exact "OK", then sends the next
        // setting regardless. The tests include the trailing space so that they match only write
        // commands with arguments, never the bare read command "cfg_ch_1". Order: channels 1 to 8,
        // current channel, protocol, port baud, air baud.
        boolean isEcho = true;
        if (lastCommand.contains("cfg_ch_1 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_1, true);
            }
            // parseDouble gives -1 for text that is not a number. In that case nothing is sent,
            // the chain stops here, and Set stays disabled until the timeout thread fires.
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_2));
            if (freq != -1) {
                // Formatted to three decimals, e.g. "cfg_ch_2 440.125". The following channels
                // append Double's own text instead, so 442 becomes "cfg_ch_4 442.0".
                sendCommand(String.format("cfg_ch_2 %.3f", freq));
                // Each send refreshes the timestamp, so the timeout thread keeps waiting while
                // echoes keep arriving.
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_2 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_2, true);
            }
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_3));
            if (freq != -1) {
                sendCommand("cfg_ch_3 " + freq);
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_3 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_3, true);
            }
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_4));
            if (freq != -1) {
                sendCommand("cfg_ch_4 " + freq);
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_4 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_4, true);
            }
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_5));
            if (freq != -1) {
                sendCommand("cfg_ch_5 " + freq);
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_5 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_5, true);
            }
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_6));
            if (freq != -1) {
                sendCommand("cfg_ch_6 " + freq);
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_6 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_6, true);
            }
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_7));
            if (freq != -1) {
                sendCommand("cfg_ch_7 " + freq);
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_7 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_7, true);
            }
            double freq = parseDouble(getViewText(R.id.activity_radio_station_setting_edit_chanel_8));
            if (freq != -1) {
                sendCommand("cfg_ch_8 " + freq);
                recordSendTime();
            }
        } else if (lastCommand.contains("cfg_ch_8 ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_chanel_8, true);
            }
            GeoDropDownSpinner nspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
            // The current-channel spinner ids equal the channel numbers 1 to 8, so the id is the
            // value sent.
            sendCommand("cfg_ch_n " + nspinner.getSelectedId());
            recordSendTime();
        } else if (lastCommand.contains("cfg_ch_n ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_current_channel, true);
            }
            GeoDropDownSpinner pspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
            // Sends the protocol spinner's id, the same id that onItemChosen and applyModelPreset
            // use.
            sendCommand("cfg_prtl " + pspinner.getSelectedId());
            recordSendTime();
        } else if (lastCommand.contains("cfg_prtl ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_patrol, true);
            }
            GeoDropDownSpinner bspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
            // Sends the list id (1 to 5), not the rate itself. Example: 38400 is sent as "cfg_sbau
            // 3".
            sendCommand("cfg_sbau " + bspinner.getSelectedId());
            recordSendTime();
        } else if (lastCommand.contains("cfg_sbau ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_baud_port, true);
            }
            GeoDropDownSpinner baspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
            // Also an id: 9600 is sent as "cfg_baud 2".
            sendCommand("cfg_baud " + baspinner.getSelectedId());
            recordSendTime();
        } else if (lastCommand.contains("cfg_baud ")) {
            if (reply.equals("OK")) {
                setLabelColor(R.id.activity_radio_station_setting_label_baud_air, true);
            }
            // Last step of the write chain; no further command is sent.
            showToast(getString(R.string.activity_radio_station_setting_toast_set_succeed));
            // Setting the timestamp ten seconds into the past makes the timeout thread's next
            // check see at least 5000 ms elapsed, so Set is re-enabled within about a second
            // instead of five.
            lastSendTime = System.currentTimeMillis() - 10000;
            lastCommand = "";
        } else {
            isEcho = false;
        }
        return isEcho;
    }

    /**
     * Returns -1 for text that does not parse. Callers use -1 as "not a number", which is safe
     * while the values checked (frequencies and baud rates) are positive.
     */
    private double parseDouble(String s) {
        double n = -1;
        try {
            n = Double.valueOf(s);
        } catch (NumberFormatException e) {
            //0;不是Double
        }
        return n;
    }

    private boolean isChannelLine(String line) {
        // The whole line must match: a channel digit 1 to 8, one space, digits, any single
        // character, and digits. "4 442.125" matches; "9 442.125" and "4 442" do not.
        return Pattern.compile("[1-8] \\d+.\\d+").matcher(line).matches();
    }

    /**
     * Writes a read frequency into its channel field and requests the next item. Channels 1 to 7
     * ask for channel+1, and channel 8 asks for cfg_ch_n. A channel outside 1 to 8 leaves edit
     * null, so nothing is sent and the read chain stops.
     */
    private void setChannelFrequency(int channel, double frequency) {
        EditText_new edit = null;
        switch (channel) {
            case 1:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_1);
                break;
            case 2:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_2);
                break;
            case 3:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_3);
                break;
            case 4:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_4);
                break;
            case 5:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_5);
                break;
            case 6:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_6);
                break;
            case 7:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_7);
                break;
            case 8:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_8);
                break;
        }
        if (edit != null) {
            // Double's text form is shown, so 441 appears as "441.0".
            edit.setText("" + frequency);
            int next = channel + 1;
            if (next > 0 && next < 9) {
                sendCommand("cfg_ch_" + next);
            } else if (next == 9) {
                sendCommand("cfg_ch_n");
            }
        }
    }

    /**
     * Upper-cases the reply so keyword matching ignores case, and the first keyword found in this
     * order wins. On a match it selects the protocol id and rebuilds the air-baud spinner with
     * only the rates allowed for that protocol, mirroring onItemChosen. Returns false with both
     * spinners untouched when no keyword occurs.
     */
    private boolean applyModelPreset(String reply) {
        GeoDropDownSpinner pspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        GeoDropDownSpinner baspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        boolean applied = true;
        // Only the local copy is upper-cased; the caller's reply is unchanged.
        reply = reply.toUpperCase();
        if (reply.contains("TRIMTALK")) {
            pspinner.selectById(1);//收包方式
            baspinner.clear();//空中波特率
            baspinner.addItem("9600", 2);
            baspinner.selectById(2);
        } else if (reply.contains("DIRECT")) {
            pspinner.selectById(2);
            baspinner.clear();
            baspinner.addItem("9600", 2);
            baspinner.selectById(2);
        } else if (reply.contains("TRANSMDS")) {
            pspinner.selectById(2);
            baspinner.clear();
            baspinner.addItem("9600", 2);
            baspinner.selectById(2);
        } else if (reply.contains("TRIMARK3")) {
            pspinner.selectById(4);
            baspinner.clear();
            baspinner.addItem("19200", 3);
            baspinner.selectById(3);
        } else if (reply.contains("SOUTH")) {
            pspinner.selectById(5);
            baspinner.clear();
            baspinner.addItem("9600", 2);
            baspinner.addItem("19200", 3);
            baspinner.selectById(2);
        } else if (reply.contains("TRANSEOT")) {
            pspinner.selectById(6);
            baspinner.clear();
            baspinner.addItem("4800", 1);
            baspinner.addItem("9600", 2);
            baspinner.selectById(2);
        } else {
            applied = false;
        }

        return applied;
    }

    /**
     * Listeners are attached before any port is opened, so the first state or data callback
     * already has somewhere to go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_station_setting);
        serialHelper.setStateListener(stateListener);
        serialHelper.setDataListener(dataListener);

        findViewById(R.id.activity_radio_station_setting_btn_read).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_btn_set).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_btn_back).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_btn_open).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_title_btn_back).setOnClickListener(this);

        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        // The preset spinner's listener is attached later, inside initSpinners, after its items
        // exist.
        spinner.setItemListener(this);

        initSpinners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the port if the user leaves without closing it.
        if (serialHelper.isOpen())
            serialHelper.close();
    }

    /**
     * The port-baud-rate spinner uses the rate itself as its id and defaults to 38400. The radio's
     * port-baud spinner uses ids 1 to 5, which are sent in cfg_sbau. The air-baud spinner starts
     * with only 9600 (id 2) until a protocol is chosen. The preset spinner starts on id 0, the
     * custom entry, whose handler clears the channel fields.
     */
    private void initSpinners() {
        GeoDropDownSpinner port = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port);
        port.addItem("ttyHSL0", 1);
        port.selectById(1);
        GeoDropDownSpinner baud = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port_baud_rate);
        baud.addItem("9600", 9600);
        baud.addItem("19200", 19200);
        baud.addItem("38400", 38400);
        baud.addItem("57600", 57600);
        baud.addItem("115200", 115200);
        baud.selectById(38400);
        GeoDropDownSpinner defaults = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_default);
        defaults.addItem("Stonex", 1);
        defaults.addItem("UniStrong", 2);
        defaults.addItem("South", 3);
        defaults.addItem(getString(R.string.activity_rover_network_set_cors_custom), 0);// 自定义
        defaults.selectById(0);
        defaults.setItemListener(this);

        GeoDropDownSpinner cur_cspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
        cur_cspinner.addItem("1", 1);
        cur_cspinner.addItem("2", 2);
        cur_cspinner.addItem("3", 3);
        cur_cspinner.addItem("4", 4);
        cur_cspinner.addItem("5", 5);
        cur_cspinner.addItem("6", 6);
        cur_cspinner.addItem("7", 7);
        cur_cspinner.addItem("8", 8);

        GeoDropDownSpinner pspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        pspinner.addItem("Trimtalk", 1);
        pspinner.addItem("Direct", 2);
        pspinner.addItem("TransMDS", 2);
        pspinner.addItem("Trimark3", 4);
        pspinner.addItem("South", 5);
        pspinner.addItem("TRANSEOT", 6);

        GeoDropDownSpinner baudspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
        baudspinner.addItem("9600", 1);
        baudspinner.addItem("19200", 2);
        baudspinner.addItem("38400", 3);
        baudspinner.addItem("57600", 4);
        baudspinner.addItem("115200", 5);
        baudspinner.selectById(3);//default

        GeoDropDownSpinner airspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        airspinner.addItem("9600", 2);
        airspinner.selectById(2);//default

        // Every label starts red, meaning no value has been confirmed by the device yet.
        resetChannelLabels();
    }

    /**
     * Red marks a field not yet read or confirmed; the read and write chains turn each label black
     * as its reply arrives.
     */
    private void resetChannelLabels() {
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_1, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_2, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_3, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_4, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_5, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_6, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_7, false);
        setLabelColor(R.id.activity_radio_station_setting_label_chanel_8, false);
        setLabelColor(R.id.activity_radio_station_setting_label_current_channel, false);
        setLabelColor(R.id.activity_radio_station_setting_label_patrol, false);
        setLabelColor(R.id.activity_radio_station_setting_label_baud_port, false);
        setLabelColor(R.id.activity_radio_station_setting_label_baud_air, false);
        setLabelColor(R.id.activity_radio_station_setting_label_model, false);
        setLabelColor(R.id.activity_radio_station_setting_label_firm, false);
        setLabelColor(R.id.activity_radio_station_setting_label_power, false);
        setLabelColor(R.id.activity_radio_station_setting_label_hard, false);
        setLabelColor(R.id.activity_radio_station_setting_label_range, false);
        setLabelColor(R.id.activity_radio_station_setting_label_sn, false);
    }

    /**
     * Wraps text under the "io_data" key that the handler reads back. sendMessage makes the
     * handler process it on its own thread, not the caller's.
     */
    private void postMessage(int iomsg, String msg) {
        Message message = new Message();
        message.what = iomsg;
        Bundle bundle = new Bundle();
        bundle.putString("io_data", msg);
        message.setData(bundle);
        if (handler != null)
            handler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_radio_station_setting_btn_back://返回
            case R.id.activity_radio_station_setting_title_btn_back:
                finish();
                break;
            // Reading resets the labels and starts the read chain at channel 1; parseReply carries
            // it on from there.
            case R.id.activity_radio_station_setting_btn_read:
                resetChannelLabels();
                sendCommand("cfg_ch_1");
                break;
            case R.id.activity_radio_station_setting_btn_set:
                startConfigWrite();
                break;
            case R.id.activity_radio_station_setting_btn_open://串口开关控制
                toggleSerialPort();
                break;
        }
    }

    /**
     * Builds a "port:rate" string, e.g. "ttyHSL0:38400", only when both spinners show text. The
     * open or close outcome is not checked here; it arrives through stateListener and the handler.
     */
    private void toggleSerialPort() {
        GeoDropDownSpinner port = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port);
        GeoDropDownSpinner baud = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port_baud_rate);
        if (!port.getText().equals("") && !baud.getText().equals("")) {
            String configure = port.getText() + ":" + baud.getText();
            if (serialHelper.isOpen()) {
                serialHelper.close();
            } else {
                serialHelper.configure(configure);
                serialHelper.open();
            }
        } else {
            showToast(getString(R.string.activity_radio_station_setting_toast_serial_info_error));
        }
    }

    /**
     * Starts the write chain. Only the channel, current-channel, protocol and baud labels are
     * reset; device-information labels keep their colour. If channel 1 does not parse, nothing is
     * sent and Set stays enabled.
     */
    private void startConfigWrite() {
        if (validateChannelInputs()) {
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_1, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_2, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_3, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_4, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_5, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_6, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_7, false);
            setLabelColor(R.id.activity_radio_station_setting_label_chanel_8, false);
            setLabelColor(R.id.activity_radio_station_setting_label_current_channel, false);
            setLabelColor(R.id.activity_radio_station_setting_label_patrol, false);
            setLabelColor(R.id.activity_radio_station_setting_label_baud_port, false);
            setLabelColor(R.id.activity_radio_station_setting_label_baud_air, false);
            try {
                double freq_start = Double.valueOf(getViewText(R.id.activity_radio_station_setting_edit_chanel_1));
                sendCommand("cfg_ch_1 " + freq_start);
                // Set stays disabled while the chain runs; only handler message 3 from the timeout
                // thread enables it again.
                findViewById(R.id.activity_radio_station_setting_btn_set).setEnabled(false);
                // The timestamp is refreshed before the thread starts; otherwise an old value,
                // such as 0, would satisfy the five-second test at once and end the wait
                // immediately.
                recordSendTime();
                timeoutThread = new Thread(timeoutRunnable);
                timeoutThread.start();
            } catch (NumberFormatException e) {
                //0;不是数字
            }
        }
    }

    /**
     * Checks, in order, that all eight channel fields are non-empty, then that the port-baud text
     * and the air-baud text parse as numbers. The first failure shows its own toast. Whether each
     * channel value is numeric is only found when the chain reaches it.
     */
    private boolean validateChannelInputs() {
        boolean ok = true;
        if (getViewText(R.id.activity_radio_station_setting_edit_chanel_1).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_2).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_3).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_4).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_5).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_6).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_7).equals("")
                || getViewText(R.id.activity_radio_station_setting_edit_chanel_8).equals("")) {
            showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error));
            ok = false;
        } else {
            String pb = ((GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port)).getText();
            if (pb.equals("") || parseDouble(pb) == -1) {
                showToast(getString(R.string.activity_radio_station_setting_toast_baud_port_error));
                ok = false;
            } else {
                String airb = ((GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air)).getText();
                if (airb.equals("") || parseDouble(airb) == -1) {
                    showToast(getString(R.string.activity_radio_station_setting_toast_baud_air_error));
                    ok = false;
                }
            }
        }
        return ok;
    }

    /**
     * Created anew for each write and read inside timeoutRunnable for its interrupt flag, so it is
     * assigned before start().
     */
    private Thread timeoutThread;
    /**
     * Written on the handler's thread by recordSendTime and parseConfigEcho, and polled by the
     * timeout thread.
     */
    private long lastSendTime = 0;

    private void recordSendTime() {
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Polls once a second and stops when 5000 ms have passed since lastSendTime or the thread is
     * interrupted, then posts message 3. Example: with no echoes after the first send, the checks
     * at about 1, 2, 3 and 4 seconds keep waiting and the check at about 5 seconds exits, so Set
     * returns after five to six seconds.
     */
    private Runnable timeoutRunnable = new Runnable() {
        long timeoutMillis = 5000;

        @Override
        public void run() {
            while (true) {
                if (timeoutThread.isInterrupted() || (System.currentTimeMillis() - lastSendTime) >= timeoutMillis)
                    break;
                try {
                    // sleep is static and always pauses the calling thread, which here is the
                    // timeout thread.
                    timeoutThread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Sent on every exit path, including an interrupt, so the Set button cannot remain
            // disabled once the loop ends.
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * False paints the label red (unconfirmed) and true paints it black (confirmed); an id that is
     * missing or not a TextView is ignored.
     */
    private void setLabelColor(int viewId, boolean success) {
        View v = findViewById(viewId);
        if (v == null || !(v instanceof TextView)) return;
        if (!success) {
            ((TextView) v).setTextColor(Color.RED);
        } else {
            ((TextView) v).setTextColor(Color.BLACK);
        }
    }

    /**
     * Appends CRLF, encodes with the platform default charset and writes the bytes. The trimmed
     * text, e.g. "cfg_ch_1 438.125", becomes lastCommand, which is the form both parse methods
     * compare against.
     */
    private void sendCommand(String command) {
        command += "\r\n";
        byte[] bytes = command.getBytes();
        if (bytes != null) {
            serialHelper.write(bytes.length, bytes);
            lastCommand = command.trim();
        }
    }

    /**
     * For the protocol spinner, the chosen id sets which air rates are offered, with ids 1 = 4800,
     * 2 = 9600 and 3 = 19200, matching applyModelPreset and parseReply. For the preset spinner, id
     * 0 clears all eight channel fields and ids 1 to 3 fill them with fixed frequency sets.
     */
    @Override
    public void onItemChosen(View view, String txt, int value) {
        if (view.getId() == R.id.activity_radio_station_setting_geospinner_patrol) {
            GeoDropDownSpinner airspinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
            if (value == 1) {
                airspinner.clear();
                airspinner.addItem("9600", 2);
                airspinner.selectById(2);
            } else if (value == 2) {
                airspinner.clear();
                airspinner.addItem("9600", 2);
                airspinner.selectById(2);
            } else if (value == 3) {
                airspinner.clear();
                airspinner.addItem("9600", 2);
                airspinner.selectById(2);
            } else if (value == 4) {
                airspinner.clear();
                airspinner.addItem("19200", 3);
                airspinner.selectById(3);
            } else if (value == 5) {
                airspinner.clear();
                airspinner.addItem("9600", 2);
                airspinner.addItem("19200", 3);
                airspinner.selectById(2);
            } else if (value == 6) {
                airspinner.clear();
                airspinner.addItem("4800", 1);
                airspinner.addItem("9600", 2);
                airspinner.selectById(2);
            }
        }
        // These values only fill the edit fields; nothing reaches the radio until Set runs the
        // write chain.
        if (view.getId() == R.id.activity_radio_station_setting_geospinner_default) {
            switch (value) {
                case 0:
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_1, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_2, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_3, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_4, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_5, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_6, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_7, "");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_8, "");
                    break;
                case 1:
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_1, "438.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_2, "440.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_3, "441.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_4, "442.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_5, "443.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_6, "444.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_7, "446.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_8, "447.125");
                    break;
                case 2:
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_1, "441.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_2, "442.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_3, "443.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_4, "444.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_5, "445.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_6, "446.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_7, "447.0");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_8, "448.0");
                    break;
                case 3:
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_1, "463.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_2, "464.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_3, "465.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_4, "466.125");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_5, "463.625");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_6, "464.625");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_7, "465.625");
                    setViewText(R.id.activity_radio_station_setting_edit_chanel_8, "466.625");
                    break;
            }
        }
    }
}
