/*
 * Plain holder for one device command: the text to send, the reply that confirms it, retry and
 * timeout settings, a description, and raw byte payload fields.
 */
package com.pellatec.device.command;

public class Command {
    public String text;
    public String reply;
    public int retries;
    public int timeout;
    public String description;

    public int mode;
    public byte[] bytes;
    public int length;
    public byte[] extraBytes;
    public int extraLength;

    public Command() {
        text = "";
        reply = "";
        retries = 3;
        timeout = -1;
        description = "";
        mode = 0;
        bytes = null;
        length = 0;
        extraBytes = null;
        extraLength = 0;
    }
}
