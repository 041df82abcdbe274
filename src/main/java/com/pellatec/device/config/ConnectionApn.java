/*
 * Flat APN settings group whose copy constructor copies all twelve fields one by one; strings are
 * immutable, so the copy and the source share no mutable state.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionApn {
    /**
     * name and apnName, user and apnUser, and password, pass and apnPassword are separate fields,
     * and nothing here keeps them in step.
     */
    public String name = "";
    public String user = "";
    public String password = "";
    public boolean autoApn = false;
    public String pass = "";
    public boolean auto = false;
    public boolean set = false;
    public boolean autoApnSupported = false;
    public String account = "";
    public String apnName = "";
    public String apnUser = "";
    public String apnPassword = "";

    public ConnectionApn() {
    }

    public ConnectionApn(ConnectionApn another) {
        this.name = another.name;
        this.user = another.user;
        this.password = another.password;
        this.autoApn = another.autoApn;
        this.pass = another.pass;
        this.auto = another.auto;
        this.set = another.set;
        this.autoApnSupported = another.autoApnSupported;
        this.account = another.account;
        this.apnName = another.apnName;
        this.apnUser = another.apnUser;
        this.apnPassword = another.apnPassword;
    }
}
