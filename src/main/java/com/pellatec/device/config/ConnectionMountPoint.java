/*
 * Mount point connection made of a server address and port, a mount point name and a user/pass
 * pair; the copy constructor rebuilds server and auth through their copy constructors, so the copy
 * shares neither.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionMountPoint {
    public ConnectionMountPointServer server = new ConnectionMountPointServer();
    public String mountPoint = "";
    public ConnectionMountPointAuth auth = new ConnectionMountPointAuth();

    public ConnectionMountPoint() {
    }

    public ConnectionMountPoint(ConnectionMountPoint another) {
        this.server = new ConnectionMountPointServer(another.server);
        this.mountPoint = another.mountPoint;
        this.auth = new ConnectionMountPointAuth(another.auth);
    }
}
