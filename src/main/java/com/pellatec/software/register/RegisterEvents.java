/*
 * Event types carried on EventBus from the network client to the activation screen, one per kind
 * of reply; each holds only what its constructor is given. In replies the success flag comes from
 * field 3 being OK, and the message comes from field 4.
 */
package com.pellatec.software.register;

public class RegisterEvents {


    /**
     * Posted from the connection status callback with the outcome of the connect.
     */
    public static class ConnectionStateEvent {
        boolean connected = false;

        public ConnectionStateEvent(boolean v) {
            connected = v;
        }

        public boolean getConnected() {
            return connected;
        }
    }

    /**
     * Its flag is stored but has no getter, so subscribers only learn that the link went down.
     */
    public static class DisconnectEvent {
        boolean connected = false;

        public DisconnectEvent(boolean b) {
            connected = b;
        }

    }

    /**
     * On success the message holds the online code; on failure it holds an error code such as 1 to
     * 4.
     */
    public static class ActivateResultEvent {
        boolean success = false;
        String message = "";

        public ActivateResultEvent(boolean v, String msg) {
            success = v;
            message = msg;
        }

        public boolean getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * On success the message is the transfer flag shown to the user.
     */
    public static class TransFlagEvent {
        boolean success = false;
        String message = "";

        public TransFlagEvent(boolean v, String msg) {
            success = v;
            message = msg;
        }

        public boolean getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class ActivateFinishEvent {
        boolean success = false;
        String message = "";

        public ActivateFinishEvent(boolean v, String msg) {
            success = v;
            message = msg;
        }

        public boolean getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Carries no data; its arrival alone signals the cancel reply.
     */
    public static class RefreshEvent {
        public RefreshEvent() {

        }
    }

    /**
     * Result of the validity query; the screen handles failure code 2 separately.
     */
    public static class RegisterCodeEvent {
        boolean success = false;
        String message = "";

        public RegisterCodeEvent(boolean v, String msg) {
            success = v;
            message = msg;
        }

        public boolean getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }


}
