/*
 * Single shared client that turns server reply lines into RegisterEvents. Each line is split on
 * commas; field 3 equal to OK counts as success, and field 4 is passed on as the message. The
 * first matching prefix picks the event, and a logout reply also closes the connection.
 */
package com.pellatec.software.register;

public class RegisterClient extends RegisterProtocol {

    private static RegisterClient instance = null;

    /**
     * Created on first use, with its callbacks registered before it is returned.
     */
    public static RegisterClient getInstance() {
        if (instance == null) {
            instance = new RegisterClient();
            instance.registerCallbacks();
        }
        return instance;
    }

    @Override
    public void onLineReceived(String response) {
        if (parseLine(response)) {

        }
    }

    private boolean parseLine(String line) {
        boolean found = false;

        lineBuffer.splitInto(line, ",");

        // Example: @GNSS,GET,REGISTER.CODE,OK,X gives fields 0 to 4 as @GNSS, GET, REGISTER.CODE,
        // OK and X, so success is true and X is the message.
        boolean success = (lineBuffer.getString(3).compareTo("OK") == 0);

        if (matchesPrefix(line, "@GNSS,GET,REGISTER.CODE,")) {
            postActivateResult(success, lineBuffer.getString(4));
        } else if (matchesPrefix(line, "@GNSS,SET,REGISTER.MODIFY.START,")) {
            postTransFlag(success, lineBuffer.getString(4));
        } else if (matchesPrefix(line, "@GNSS,SET,REGISTER.MODIFY.END,")) {
            postFinish(success, lineBuffer.getString(4));
        } else if (matchesPrefix(line, "SET,REGISTER.CANCEL")) {
            postRefresh();
        } else if (matchesPrefix(line, "@GNSS,GET,REGISTER.VALID,")) {
            postRegisterCode(success, lineBuffer.getString(4));
        } else if (matchesPrefix(line, "@GNSS,SET,USER.LOGOUT,OK")) {
            postLogout(success, lineBuffer.getString(4));
        } else {
            // Lines that match no prefix post nothing.
            return found;
        }
        return true;
    }

    private boolean postLogout(boolean v, String msg) {
        RegisterEventPoster.postDisconnect(true);
        close();
        return v;
    }

    private boolean postActivateResult(boolean v, String msg) {
        RegisterEventPoster.postActivateResult(v, msg);
        return v;
    }

    private boolean postTransFlag(boolean v, String msg) {
        RegisterEventPoster.postTransFlag(v, msg);
        return v;
    }

    private boolean postFinish(boolean v, String msg) {
        RegisterEventPoster.postFinish(v, msg);
        return v;
    }

    private boolean postRefresh() {
        RegisterEventPoster.postRefresh();
        return true;
    }

    private boolean postRegisterCode(boolean v, String msg) {
        RegisterEventPoster.postRegisterCode(v, msg);
        return v;

    }


}
