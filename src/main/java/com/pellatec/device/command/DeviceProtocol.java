/*
 * Abstract base for per-device command builders, each turning configuration objects into an
 * ArrayList of Command, the form CommandQueue.setQueue accepts. One builder is shared through the
 * static instance: getInstance creates a GeoCommandBuilder when none exists, and
 * selectByDeviceType swaps in the builder for a device type. Subclasses report their kind through
 * getType, which selectByDeviceType uses to keep a builder that is already of the right kind.
 */
package com.pellatec.device.command;

import com.pellatec.device.DeviceType;
import com.pellatec.device.config.AuthConfig;
import com.pellatec.device.config.BaseConfig;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.OutputConfig;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;

import java.util.ArrayList;

public abstract class DeviceProtocol {
    private static DeviceProtocol instance = null;
    /**
     * commands below is final and copies this reference once, so the two names stay the same list
     * only while pending is changed in place rather than reassigned.
     */
    protected ArrayList<Command> pending = new ArrayList<>();
    /** The same list under the name GeoM5CommandSet uses. */
    protected final ArrayList<Command> commands = pending;

    public static DeviceProtocol getInstance() {
        if (instance == null) {
            instance = new GeoCommandBuilder();
        }

        return instance;
    }

    /**
     * Replaces the static instance, not the object it is called on, so a caller must call
     * getInstance again to reach the new builder. An instance whose getType already matches is
     * kept along with its pending list. Unknown device types always get a fresh GeoCommandBuilder,
     * even over an existing one.
     */
    public void selectByDeviceType(DeviceType deviceType) {
        switch(deviceType) {
            // GEO and S321 share the GEO builder, and the two Sokkia models below also share one
            // builder.
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
                if (instance == null || instance.getType() != CommandType.TYPE_COMMAND_GEO) {
                    instance = new GeoCommandBuilder();
                }
                break;
            case TYPE_M5_GEO:
                if (instance == null || instance.getType() != CommandType.TYPE_COMMAND_GEO_M5) {
                    instance = new GeoM5CommandSet();
                }
                break;
            case TYPE_RTK_SOUTH:
                if (instance == null || instance.getType() != CommandType.TYPE_COMMAND_SOUTH_SIC) {
                    instance = new SouthSicCommands();
                }
                break;
            case TYPE_RTK_SOUTH_HEX:
                if (instance == null || instance.getType() != CommandType.TYPE_COMMAND_SOUTH_HEX) {
                    instance = new SouthCommandSet();
                }
                break;
            case TYPE_RTK_SOKKIA_GCX2:
            case TYPE_RTK_SOKKIA_GCX3:
                if (instance == null || instance.getType() != CommandType.TYPE_COMMAND_Sokkia) {
                    instance = new RtkCommandBuilder();
                }
                break;
            case TYPE_RTK_FOIF_A30:
                if (instance == null || instance.getType() != CommandType.TYPE_COMMAND_FOIF) {
                    instance = new FoifSettingsCommands(  );
                }
                break;
            default:
                instance = new GeoCommandBuilder();
                break;


        }

    }

    /**
     * selectByDeviceType compares this value with the kind each branch wants, so it decides
     * whether the shared builder is replaced.
     */
    public abstract CommandType getType();

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onIndexSelected(int index) {
    }

    public abstract ArrayList<Command> buildCommandsFor(String source);

    public abstract ArrayList<Command> buildRegisterCommands(ConnectionConfig connection, boolean clear, boolean base);

    public abstract ArrayList<Command> buildWifiCommands(boolean clear, ReceiverConfig receiver);

    public abstract ArrayList<Command> buildLoginCommands(NetworkConfig network);

    public abstract ArrayList<Command> buildMountPointCommands(NetworkConfig network, AuthConfig authCfg);

    public abstract ArrayList<Command> buildNtripConfigCommands(OutputConfig outcfg, Settings settings, SatelliteConfig satelliteCfg);

    public abstract ArrayList<Command> buildGnssConfigCommands(RoverConfig rover, SatelliteConfig satelliteCfg);

    public abstract ArrayList<Command> buildPortCommands(SurveyConfig survey, boolean clear);

    public abstract ArrayList<Command> buildFullConfigCommands(BaseConfig base, OutputConfig outcfg, Settings settings, SatelliteConfig satelliteCfg);

    public abstract ArrayList<Command> buildQueryCommands(String command, boolean clear);

    public abstract ArrayList<Command> buildSensorCommands(Settings settings, boolean clear, boolean base);

    public abstract ArrayList<Command> buildStartCommands(boolean clear);

    public abstract ArrayList<Command> buildMountPointQuery(boolean clear, String password);

    public abstract ArrayList<Command> buildNtripRequest(boolean clear, String ssid, String password, String mode);

    public abstract ArrayList<Command> buildStopCommands(boolean clear, boolean wifi);

    public abstract ArrayList<Command> buildSetCommands(boolean clear, String mode);

    public abstract ArrayList<Command> buildSetNameCommands(String name);

    public abstract ArrayList<Command> buildEnableCommands(boolean clear);

    public abstract ArrayList<Command> buildNetworkCommands(boolean clear);

    public abstract ArrayList<Command> buildPowerCommands(boolean clear);

    public abstract ArrayList<Command> buildInfoQueries();

    public abstract ArrayList<Command> buildResetCommands();
}
