/*
 * Builds and sends the text commands of the activation protocol over the inherited connection.
 * Each command is one line ending in CR LF, with a comma after the command name and parameters
 * joined by '|'; several embed the register type from RegisterManager. Replies are not read here;
 * they arrive through the DeviceProtocolBase line handling.
 */
package com.pellatec.software.register;

public abstract class RegisterProtocol extends DeviceProtocolBase {


    /**
     * Listeners are installed before open so the connect outcome is reported; it reaches the
     * screen as a ConnectionStateEvent.
     */
    public void connect(String ip, int port) {
        registerCallbacks();
        connecting = false;
        host = ip;
        this.port = port;
        open();
    }

    /*****************************************************************
     * 请求注册码 GET,REGISTER.CODE
     ****************************************************************/
    public boolean requestRegisterCode(int type, String sn, String key, String name) {
        // Example with register type 1, type 7, sn S1, key K and name N:
        // GET,REGISTER.CODE,1|7|S1|K|N| followed by CR LF, so the line ends with a bar. Returns
        // whatever send reports for this line.
        String _params = String.format("GET,REGISTER.CODE,%d|%d|%s|%s|%s|\r\n", RegisterManager.getInstance().getRegisterType(), type, sn, key, name);
        return send(_params);
    }

    /*****************************************************************
     * 请求开始迁移 SET,REGISTER.MODIFY.START
     ****************************************************************/
    public boolean startModify(int type, String sn) {
        String _params = String.format("SET,REGISTER.MODIFY.START,%d|%d|%s\r\n", RegisterManager.getInstance().getRegisterType(), type, sn);
        return send(_params);
    }

    /*****************************************************************
     * 客户端请求结束迁移
     * SET,REGISTER.MODIFY.END, [trans_flag | sn]
     ****************************************************************/
    public boolean endModify(String flag, String sn) {
        // No register type here, only the flag and sn, for example F|S1.
        String _params = String.format("SET,REGISTER.MODIFY.END,%s|%s\r\n", flag, sn);
        return send(_params);
    }

    /*****************************************************************
     * 客户端取消注册码
     ****************************************************************/
    public boolean cancelRegister(String flag) {
        // Unlike the other commands, this line starts with @GNSS and carries an OK field, in the
        // shape of a reply.
        String _params = String.format("@GNSS,SET,REGISTER.CANCEL,OK,%s\r\n", flag);
        return send(_params);

    }

    /*****************************************************************
     * 查询注册是否有效 GET,REGISTER.VALID
     ****************************************************************/
    public boolean queryValid(int type, String sn) {
        // %S upper-cases sn, so a lower-case id is sent in capitals.
        String _params = String.format("GET,REGISTER.VALID,%d|%d|%S\r\n", RegisterManager.getInstance().getRegisterType(), type, sn);
        return send(_params);
    }

}
