/*
 * Builds ordered lists of text commands for a GNSS receiver in its SET/GET syntax. Each command is
 * paired with the reply that confirms it, a retry count, a timeout and a localized description.
 * Every builder adds to the same inherited commands list and returns that list. Whether the list
 * is cleared first depends on a flag in each method, so callers can chain several builders into
 * one sequence. Every SET command expects "@GNSS," plus the sent text plus ",OK" as its reply,
 * while GETALL entries expect a line about DEVICE.CUR_DATALINK instead.
 */
package com.pellatec.device.command;

import com.pellatec.base.StringResources;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

public class GeoM5CommandSet extends GeoCommandBuilder {
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_GEO_M5;
    }

    /**
     * If overwrite is true, earlier commands are dropped; otherwise these are appended. With wifi,
     * a TCP-link password verification comes first, then LOGALL, so one or two entries are added.
     */
    @Override
    public ArrayList<Command> buildStopCommands(boolean overwrite, boolean wifi) {
        if (overwrite) commands.clear();
        if (wifi) {
            Command command1 = new Command();
            // The verification command carries a fixed password string, not one taken from the
            // arguments.
            command1.text = String.format(Locale.CHINESE, "SET,DEVICE.TCPLINK.VERIFYPASSWD,%s", "DEVICE_PASSWORD_PLACEHOLDER");
            command1.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command1.text);
            // Retries 3 and timeout 9 are the values almost every command here uses, and the
            // timeout replaces the -1 set by Command's constructor.
            command1.retries = 3;
            command1.timeout = 9;
            command1.description = StringResources.getString(R.string.command_function_set_wifi_password);
            commands.add(command1);
        }

        Command command2 = new Command();
        // LOGALL takes no arguments; its reply follows the same OK echo pattern.
        command2.text = String.format(Locale.CHINESE, "LOGALL");
        command2.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command2.text);
        command2.retries = 3;
        command2.timeout = 9;
        command2.description = StringResources.getString(R.string.command_function_set_data_output);
        commands.add(command2);

        return commands;
    }

    /**
     * Only bStream clears the list, putting the switch of the datalink to NETWORK first; without
     * it the network settings are appended after whatever is already queued. The order is APN,
     * server host, port, mountpoint, user|password, GGA upload interval, then GETALL.
     */
    @Override
    public ArrayList<Command> buildRegisterCommands(ConnectionConfig connectionConfig, boolean bStream, boolean rescue) {
        if (bStream) {
            commands.clear();
            Command cmd1 = new Command();
            cmd1.text = "SET,DEVICE.CUR_DATALINK,NETWORK";
            cmd1.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd1.text);
            cmd1.retries = 3;
            cmd1.timeout = 9;
            cmd1.description = StringResources.getString(R.string.command_function_set_cur_dataLink_network);
            commands.add(cmd1);
        }
        // Its return value is ignored; anything it adds to commands sits before the server
        // address.
        buildApnCommands(connectionConfig.auth, false);
        Command cmd2 = new Command();
        cmd2.text = String.format(Locale.CHINESE, "SET,NETWORK.ADDR,%s", connectionConfig.network.server.host);
        cmd2.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd2.text);
        cmd2.retries = 3;
        cmd2.timeout = 9;
        cmd2.description = StringResources.getString(R.string.command_function_set_cors_address);
        cmd2.description += String.format(Locale.CHINESE, "[%s]", connectionConfig.network.server.host);
        commands.add(cmd2);

        Command cmd3 = new Command();
        // Example: port 2101 gives the text SET,NETWORK.PORT,2101, the reply
        // @GNSS,SET,NETWORK.PORT,2101,OK and a description ending in [2101]; %d adds no digit
        // grouping.
        cmd3.text = String.format(Locale.CHINESE, "SET,NETWORK.PORT,%d", connectionConfig.network.server.port);
        cmd3.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd3.text);
        cmd3.retries = 3;
        cmd3.timeout = 9;
        cmd3.description = StringResources.getString(R.string.command_function_set_cors_port);
        cmd3.description += String.format(Locale.CHINESE, "[%d]", connectionConfig.network.server.port);
        commands.add(cmd3);

        Command cmd4 = new Command();
        // The mountpoint value is taken from network.apnName.
        cmd4.text = String.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connectionConfig.network.apnName);
        cmd4.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd4.text);
        cmd4.retries = 3;
        cmd4.timeout = 9;
        cmd4.description = StringResources.getString(R.string.command_function_set_cors_mountpoint);
        cmd4.description += String.format(Locale.CHINESE, "[%s]", connectionConfig.network.apnName);
        commands.add(cmd4);

        Command cmd5 = new Command();
        // User and password are joined with '|' in the sent text, but the description shows only
        // the user.
        String strAccount = String.format(Locale.CHINESE, "%s|%s", connectionConfig.network.protocol.user, connectionConfig.network.protocol.password);
        cmd5.text = String.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", strAccount);
        cmd5.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd5.text);
        cmd5.retries = 3;
        cmd5.timeout = 9;
        cmd5.description = StringResources.getString(R.string.command_function_set_cors_user);
        cmd5.description += String.format(Locale.CHINESE, "[%s]", connectionConfig.network.protocol.user);
        commands.add(cmd5);

        Command cmd6 = new Command();
        // retryInterval is sent as the GGA upload value.
        cmd6.text = String.format(Locale.CHINESE, "SET,NETWORK.UPLOADGGA,%d", connectionConfig.retryInterval);
        cmd6.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd6.text);
        cmd6.retries = 3;
        cmd6.timeout = 9;
        cmd6.description = StringResources.getString(R.string.command_function_set_upload_gga_interval);
        cmd6.description += String.format(Locale.CHINESE, "[%d]", connectionConfig.retryInterval);
        commands.add(cmd6);

        Command cmd7 = new Command();
        // Unlike the SET commands, this text ends with CRLF, and its reply is the start of a
        // CUR_DATALINK report rather than an OK echo.
        cmd7.text = String.format(Locale.CHINESE, "GETALL\r\n");
        cmd7.reply = String.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd7.retries = 3;
        cmd7.timeout = 9;
        cmd7.description = StringResources.getString(R.string.command_function_set_getall_output);
        commands.add(cmd7);

        // Adds six new entries, or seven with bStream, plus anything buildApnCommands added.
        return commands;
    }

    /**
     * With bStream, the list is replaced by a single command that switches the datalink to BLUE;
     * without it nothing is added and the list comes back unchanged.
     */
    @Override
    public ArrayList<Command> buildEnableCommands(boolean bStream) {
        if (bStream) {
            commands.clear();
            Command cmd1 = new Command();
            cmd1.text = "SET,DEVICE.CUR_DATALINK,BLUE";
            // Written as a literal, but it equals what the @GNSS,<text>,OK pattern would give.
            cmd1.reply = "@GNSS,SET,DEVICE.CUR_DATALINK,BLUE,OK";
            cmd1.retries = 3;
            cmd1.timeout = 9;
            cmd1.description = StringResources.getString(R.string.command_function_set_cur_dataLink_blue);
            commands.add(cmd1);
        }

        return commands;
    }

    /**
     * Never clears the list and ignores bStream: it appends one GETALL request to whatever is
     * queued.
     */
    @Override
    public ArrayList<Command> buildStartCommands(boolean bStream) {
        Command cmd1 = new Command();
        cmd1.text = String.format(Locale.CHINESE, "GETALL\r\n");
        cmd1.reply = String.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd1.retries = 3;
        cmd1.timeout = 9;
        cmd1.description = StringResources.getString(R.string.command_function_set_getall_output);
        commands.add(cmd1);
        return commands;
    }

    /**
     * bWifi clears the list first; if it is false, the Wi-Fi commands are appended to the existing
     * list. strMode is compared with equalsIgnoreCase, so it must not be null. For CLIENT in any
     * case, the SSID and password are set before the mode. The mode and GETALL follow, giving four
     * new entries for CLIENT and two otherwise.
     */
    @Override
    public ArrayList<Command> buildNtripRequest(boolean bWifi, String ssid, String password, String strMode) {
        if (bWifi) commands.clear();
        if (strMode.equalsIgnoreCase("CLIENT")) {
            Command cmd1 = new Command();
            cmd1.text = String.format(Locale.CHINESE, "SET,DEVICE.WIFI.SSID,%s", ssid);
            cmd1.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd1.text);
            cmd1.retries = 3;
            cmd1.timeout = 9;
            cmd1.description = StringResources.getString(R.string.command_function_set_wifi_name);
            cmd1.description += String.format(Locale.CHINESE, "[%s]", ssid);
            commands.add(cmd1);

            Command cmd2 = new Command();
            cmd2.text = String.format(Locale.CHINESE, "SET,DEVICE.WIFI.PASS,%s", password);
            cmd2.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd2.text);
            cmd2.retries = 3;
            cmd2.timeout = 9;
            cmd2.description = StringResources.getString(R.string.command_function_set_wifi_host_password);
            // The description masks the password with asterisks, while cmd2.text carries it in
            // full.
            cmd2.description += String.format(Locale.CHINESE, "[%s]", "****");
            commands.add(cmd2);
        }
        Command cmd3 = new Command();
        // strMode is sent exactly as given, so its case reaches the device unchanged even though
        // the check above ignored case.
        cmd3.text = String.format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", strMode);
        cmd3.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd3.text);
        cmd3.retries = 3;
        // The mode change gets a timeout of 90, ten times the usual 9.
        cmd3.timeout = 90;
        cmd3.description = StringResources.getString(R.string.command_function_set_wifi_mode);
        cmd3.description += String.format(Locale.CHINESE, "[%s]", strMode);
        commands.add(cmd3);

        Command cmd4 = new Command();
        cmd4.text = String.format(Locale.CHINESE, "GETALL\r\n");
        cmd4.reply = String.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd4.retries = 3;
        cmd4.timeout = 9;
        cmd4.description = StringResources.getString(R.string.command_function_set_getall_output);
        commands.add(cmd4);

        return commands;
    }

    /**
     * Queues a Wi-Fi scan-list request. When strMode is not CLIENT, the scan is wrapped: the mode
     * is set to CLIENT before it and to MASTER after it. Example: "MASTER" yields CLIENT,
     * SCANLIST, MASTER, GETALL, while "client" yields SCANLIST, GETALL. Any value other than
     * CLIENT, not only MASTER, ends with MASTER.
     */
    @Override
    public ArrayList<Command> buildSetCommands(boolean bWifi, String strMode) {
        if (bWifi) commands.clear();
        // The same test runs again below, so the CLIENT and MASTER switches bracket the scan.
        if (!strMode.equalsIgnoreCase("CLIENT")) {
            Command cmd1 = new Command();
            cmd1.text = String.format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "CLIENT");
            cmd1.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd1.text);
            cmd1.retries = 3;
            cmd1.timeout = 90;
            cmd1.description = StringResources.getString(R.string.command_function_set_wifi_mode);
            cmd1.description += String.format(Locale.CHINESE, "[%s]", "CLIENT");
            commands.add(cmd1);
        }

        Command cmd2 = new Command();
        cmd2.text = "GET,DEVICE.WIFI.SCANLIST";
        cmd2.reply = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        // The scan gets 30 retries and a timeout of 90, well above the 3 and 9 used elsewhere.
        cmd2.retries = 30;
        cmd2.timeout = 90;
        cmd2.description = StringResources.getString(R.string.command_function_get_wifi_scanlist);
        commands.add(cmd2);

        if (!strMode.equalsIgnoreCase("CLIENT")) {
            Command cmd3 = new Command();
            cmd3.text = String.format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "MASTER");
            cmd3.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd3.text);
            cmd3.retries = 3;
            cmd3.timeout = 90;
            cmd3.description = StringResources.getString(R.string.command_function_set_wifi_mode);
            cmd3.description += String.format(Locale.CHINESE, "[%s]", "MASTER");
            commands.add(cmd3);
        }

        Command cmd4 = new Command();
        cmd4.text = String.format(Locale.CHINESE, "GETALL\r\n");
        cmd4.reply = String.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd4.retries = 3;
        cmd4.timeout = 9;
        cmd4.description = StringResources.getString(R.string.command_function_set_getall_output);
        commands.add(cmd4);

        return commands;
    }

    /**
     * Sets the six PORTS.REMOTE values from receiverConfig, then reads each one back with a GET.
     * The fields map as enabled to ENABLED, elevationMask to UPLOAD, model to ADDR, rate to PORT,
     * serialNumber to ACCOUNT and firmware to PASSWORD. bWifi clears the list first.
     */
    @Override
    public ArrayList<Command> buildWifiCommands(boolean bWifi, ReceiverConfig receiverConfig) {
        if (bWifi) commands.clear();

        Command cmd1 = new Command();
        // The boolean is sent as 1 or 0, while the description shows ON or OFF.
        cmd1.text = String.format(Locale.CHINESE, "SET,PORTS.REMOTE.ENABLED,%d", receiverConfig.enabled ? 1 : 0);
        cmd1.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd1.text);
        cmd1.retries = 3;
        cmd1.timeout = 9;
        cmd1.description = StringResources.getString(R.string.command_function_set_upload_gga_interval);
        cmd1.description += String.format(Locale.CHINESE, "[%s]", receiverConfig.enabled ? "ON" : "OFF");
        commands.add(cmd1);

        Command cmd2 = new Command();
        cmd2.text = String.format(Locale.CHINESE, "SET,PORTS.REMOTE.UPLOAD,%d", receiverConfig.elevationMask);
        cmd2.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd2.text);
        cmd2.retries = 3;
        cmd2.timeout = 9;
        cmd2.description = StringResources.getString(R.string.command_function_set_upload_gga_interval);
        cmd2.description += String.format(Locale.CHINESE, "[%d]", receiverConfig.elevationMask);
        commands.add(cmd2);

        Command cmd3 = new Command();
        cmd3.text = String.format(Locale.CHINESE, "SET,PORTS.REMOTE.ADDR,%s", receiverConfig.model);
        cmd3.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd3.text);
        cmd3.retries = 3;
        cmd3.timeout = 9;
        cmd3.description =StringResources.getString(R.string.command_function_set_gga_remote_address);
        cmd3.description += String.format(Locale.CHINESE, "[%s]", receiverConfig.model);
        commands.add(cmd3);

        Command cmd4 = new Command();
        cmd4.text = String.format(Locale.CHINESE, "SET,PORTS.REMOTE.PORT,%d", receiverConfig.rate);
        cmd4.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd4.text);
        cmd4.retries = 3;
        cmd4.timeout = 9;
        cmd4.description = StringResources.getString(R.string.command_function_set_gga_remote_port);
        cmd4.description += String.format(Locale.CHINESE, "[%d]", receiverConfig.rate);
        commands.add(cmd4);

        Command cmd5 = new Command();
        cmd5.text = String.format(Locale.CHINESE, "SET,PORTS.REMOTE.ACCOUNT,%s", receiverConfig.serialNumber);
        cmd5.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd5.text);
        cmd5.retries = 3;
        cmd5.timeout = 9;
        cmd5.description = StringResources.getString(R.string.command_function_set_gga_remote_user);
        cmd5.description += String.format(Locale.CHINESE, "[%s]", receiverConfig.serialNumber);
        commands.add(cmd5);

        Command cmd6 = new Command();
        cmd6.text = String.format(Locale.CHINESE, "SET,PORTS.REMOTE.PASSWORD,%s", receiverConfig.firmware);
        cmd6.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", cmd6.text);
        cmd6.retries = 3;
        cmd6.timeout = 9;
        cmd6.description = StringResources.getString(R.string.command_function_set_gga_remote_password);
        cmd6.description += String.format(Locale.CHINESE, "[%s]", receiverConfig.firmware);
        commands.add(cmd6);

        Command cmd7 = new Command();
        // Each read-back ends in CRLF and expects the key followed by OK as its reply; the GETs
        // run in the same order as the SETs above.
        cmd7.text = String.format(Locale.CHINESE, "GET,PORTS.REMOTE.ENABLED\r\n");
        cmd7.reply = String.format(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.ENABLED,OK");
        cmd7.retries = 3;
        cmd7.timeout = 9;
        cmd7.description = StringResources.getString(R.string.command_function_get_upload_enabled);
        commands.add(cmd7);

        Command cmd8 = new Command();
        cmd8.text = String.format(Locale.CHINESE, "GET,PORTS.REMOTE.UPLOAD\r\n");
        cmd8.reply = String.format(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.UPLOAD,OK");
        cmd8.retries = 3;
        cmd8.timeout = 9;
        cmd8.description = StringResources.getString(R.string.command_function_get_upload_gga_interval);
        commands.add(cmd8);

        Command cmd9 = new Command();
        cmd9.text = String.format(Locale.CHINESE, "GET,PORTS.REMOTE.ADDR\r\n");
        cmd9.reply = String.format(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.ADDR,OK");
        cmd9.retries = 3;
        cmd9.timeout = 9;
        cmd9.description = StringResources.getString(R.string.command_function_get_gga_remote_address);
        commands.add(cmd9);

        Command cmd10 = new Command();
        cmd10.text = String.format(Locale.CHINESE, "GET,PORTS.REMOTE.PORT\r\n");
        cmd10.reply = String.format(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.PORT,OK");
        cmd10.retries = 3;
        cmd10.timeout = 9;
        cmd10.description = StringResources.getString(R.string.command_function_get_gga_remote_port);
        commands.add(cmd10);

        Command cmd11 = new Command();
        cmd11.text = String.format(Locale.CHINESE, "GET,PORTS.REMOTE.ACCOUNT\r\n");
        cmd11.reply = String.format(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.ACCOUNT,OK");
        cmd11.retries = 3;
        cmd11.timeout = 9;
        cmd11.description = StringResources.getString(R.string.command_function_get_gga_remote_user);
        commands.add(cmd11);

        Command cmd12 = new Command();
        cmd12.text = String.format(Locale.CHINESE, "GET,PORTS.REMOTE.PASSWORD\r\n");
        cmd12.reply = String.format(Locale.CHINESE, "@GNSS,GET,PORTS.REMOTE.PASSWORD,OK");
        cmd12.retries = 3;
        cmd12.timeout = 9;
        cmd12.description = StringResources.getString(R.string.command_function_get_gga_remote_password);
        commands.add(cmd12);

        // Adds twelve new entries after anything that was kept.
        return commands;
    }
}
