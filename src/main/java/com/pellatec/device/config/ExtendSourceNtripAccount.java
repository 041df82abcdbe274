package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceNtripAccount {
    public String user = "";
    public String password = "";

    public ExtendSourceNtripAccount() {
    }

    public ExtendSourceNtripAccount(ExtendSourceNtripAccount another) {
        this.user = another.user;
        this.password = another.password;
    }
}
