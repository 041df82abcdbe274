package com.pellatec.device.command;

/**
 * Network (CORS) parameters of a South receiver as its SOUTH,ALL sentence reports them.
 */
public class NetworkParams {
    public static String serverAddress = "";
    public static String serverPort = "";
    public static String loginName = "";
    public static String password = "";
    public static String mountPointB = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String height = "";
}
