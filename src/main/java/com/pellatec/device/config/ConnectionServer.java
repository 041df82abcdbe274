/*
 * Server connection group; the copy constructor rebuilds address, credentials, account and user
 * through their own copy constructors, so editing a copy's nested group leaves the source
 * unchanged.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionServer {
    public ConnectionServerAddress address = new ConnectionServerAddress();
    public String mountPoint = "";
    /**
     * credentials and account each hold their own user name and password, and neither is filled
     * from the other.
     */
    public ConnectionServerCredentials credentials = new ConnectionServerCredentials();
    public ConnectionServerAccount account = new ConnectionServerAccount();
    public ConnectionServerUser user = new ConnectionServerUser();

    public ConnectionServer() {
    }

    public ConnectionServer(ConnectionServer another) {
        this.address = new ConnectionServerAddress(another.address);
        this.mountPoint = another.mountPoint;
        this.credentials = new ConnectionServerCredentials(another.credentials);
        this.account = new ConnectionServerAccount(another.account);
        this.user = new ConnectionServerUser(another.user);
    }
}
