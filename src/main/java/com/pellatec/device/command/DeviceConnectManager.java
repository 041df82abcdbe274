/*
 * Owns the single active receiver connection and routes every received byte block through a parse
 * manager, turning the parsed results into updates of DeviceManager. Locations, reference-station
 * reports, pose, satellite lists and text replies are applied while holding DeviceManager.lock.
 * getInstance builds the parser and registers the inner GNSS listener. init must then supply a
 * Context, which gives access to the Wi-Fi service and starts a once-a-second periodicTask.
 * setConnectionType picks a DeviceConnection and attaches rawDataListener, and connectTo opens it.
 * connectCallback records the outcome and posts numbered messages to uiHandler, which shows toasts
 * and dialogs or queues start commands; the periodic task drives reconnects, keep-alive queries, a
 * reference-station timeout and the CORS link.
 */
package com.pellatec.device.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppId;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.SolutionOptions;
import com.pellatec.device.config.SolutionState;
import com.pellatec.device.config.StatusData;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.device.result.BtDevice;
import com.pellatec.device.result.ComDevice;
import com.pellatec.device.result.DataListener;
import com.pellatec.device.result.DemoDevice;
import com.pellatec.device.result.DeviceConnection;
import com.pellatec.device.result.LocalDevice;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.device.result.WifiDevice;
import com.pellatec.parse.CDataParseManage;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssParseType;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.parse.RtkCommandNode;
import com.pellatec.parse.RtkCommandType;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.setting.coordsystem.ProjectParameterActivity;
import com.pellatec.software.register.ActivateSoftwareActivity;
import com.pellatec.software.register.RegisterManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ArithmeticConfig;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.survey.record.PointRecorder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 连接各类型设备的功能管理
 */
public class DeviceConnectManager
{
    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static DeviceConnectManager instance = null;
    /** Address of the receiver on its own Wi-Fi network (a try points it at 127.0.0.1). */
    public static String wifiHost = System.getProperty("surpad.wifi.host", "192.168.10.1");
    private WifiManager wifiManager;
    /**
     * Set after the first activation prompt raised from onGnssTime, so later time epochs do not
     * prompt again; calling promptActivation directly does not touch it.
     */
    boolean registerPromptShown = false;

    private int refStationTimer = -1;

    /**
     * Optional single extra consumer of raw bytes; rawDataListener hands each block to it before
     * parsing, and a later setOutputListener call replaces it.
     */
    private DataListener outputListener = null;

    public static DeviceConnectManager getInstance()
    {
        // The parser is created and the listener registered only on this first construction, so
        // every later caller shares one parser.
        if (instance == null)
        {
            instance = new DeviceConnectManager();
            instance.parseManager = new CDataParseManage();
            // Field initializers run during construction, so gnssOutputListener already exists
            // when it is registered here.
            instance.parseManager.RegGnssOutputListener(instance.gnssOutputListener);
        }
        return instance;
    }

    /**
     * 初始化连接
     *
     * @param context
     */
    public void init(Context context)
    {
        // Kept for building a LocalDevice in setConnectionType, so init has to run before LOCAL is
        // chosen.
        this.context = context;

        // Read by periodicTask when it turns Wi-Fi back on for an auto-reconnecting WIFI
        // connection.
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

        // Each run of periodicTask reposts itself, so every further init call adds another chain
        // of the same Runnable sharing its counters.
        timerHandler.postDelayed(periodicTask, 1000);
    }

    /**
     * 根据设备类型设置对应的协议栈
     * @param type
     */
    public void setDeviceType(DeviceType type)
    {
        // The protocol and receiver-state selections switch first; the parser then gets the ASCII
        // or binary format for the named device types, and every other type falls back to NMEA.
        DeviceProtocol.getInstance().selectByDeviceType(type);
        ReceiverState.getInstance().selectByDeviceType(type);
        switch (type)
        {
            case TYPE_RTK_SOKKIA_GCX2:
            case TYPE_RTK_SOKKIA_GCX3:
                parseManager.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_SOKKIA);
                break;
            case TYPE_RTK_FOIF_A30:
                parseManager.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_TRIMBLE);
                break;
            default:
                parseManager.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_NMEA);
                break;
        }
    }

    /**
     * 根据参数设置数据解析协议
     * @param parseMode 0: NovAtel 二进制, 1: Trimble 二进制, 其它: NMEA
     */
    public void setParseMode(int parseMode)
    {
        switch (parseMode)
        {
            case 0:
                parseManager.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_NOVATEL);
                break;
            case 1:
                parseManager.SetParseTpye(GnssParseType.GNSS_PARSE_BINARY_TRIMBLE);
                break;
            default:
                parseManager.SetParseTpye(GnssParseType.GNSS_PARSE_ASCII_NMEA);
                break;
        }
    }

    public void setOutputListener(DataListener dataListener)
    {
        outputListener = dataListener;
    }
    
    public void clearOutputListener()
    {
        outputListener = null;
    }
    
    public void setArithmeticType(int type)
    {
        // parseManager is only null for an instance not created through getInstance, which is the
        // case this guard covers.
        if (parseManager != null)
            parseManager.setArithmeticType(type);
    }

    /**
     * 根据设备类型返回需要发送的指令列表
     * @return
     */
    public ArrayList<Command> getCommandList()
    {
        // Stays null when the configured type matches none of the three branches; the connected
        // handler checks for null before queueing.
        ArrayList<Command> list = null;
        if (GpsConfig.getInstance().getRtkType().isRtkType())
        {
            list = buildCommandList();
        }
        else if (GpsConfig.getInstance().getRtkType().isSicType())
        {
            // This version setting goes out at once over the link, before any list is built, so it
            // bypasses CommandQueue.
            sendCommand("#sic,,set,device.sic_version,sic_1.2\r\n");
            list = getDefaultCommandList();
        }
        else if (GpsConfig.getInstance().getRtkType().isSokkiaType()
            || GpsConfig.getInstance().getRtkType().isFoifA30())
        {
            list = getDefaultCommandList();
        }
        return list;
    }

    /**
     * 根据连接类型返回默认指令列表
     * @return
     */
    public ArrayList<Command> getDefaultCommandList()
    {
        // Only the three listed connection types get start commands; DEMO, NETWORK, LOCAL and
        // UNKNOWN return an empty list, which the connected handler treats as nothing to send.
        ArrayList<Command> list = new ArrayList<Command>();
        switch (getConnectionType())
        {
            case BLUETOOTH:
            case WIFI:
            case COM:
                list = DeviceProtocol.getInstance().buildStartCommands(true);
                break;
            default:
                break;
        }
        return list;
    }

    public ArrayList<Command> buildCommandList()
    {
        // Types other than the four listed, including NETWORK and LOCAL, return the empty list
        // created here.
        ArrayList<Command> list = new ArrayList<Command>();
        switch (getConnectionType())
        {
            case BLUETOOTH:
            case COM:
            case DEMO:
                DeviceProtocol.getInstance().buildStopCommands(true, false);
                list = DeviceProtocol.getInstance().buildStartCommands(false);
                break;
            // On WiFi the password query (buildMountPointQuery) is built before the stop and start commands, with the
            // stop flags reversed from the serial connection types.
            case WIFI:
                String wifiPassword = GpsConfig.getInstance().getRtkType().getWifiPassword();
                DeviceProtocol.getInstance().buildMountPointQuery(true, wifiPassword);
                DeviceProtocol.getInstance().buildStopCommands(false, true);
                list = DeviceProtocol.getInstance().buildStartCommands(false);
                break;
            default:
                break;
        }
        return list;
    }
    
    public void setFirstLocationPending( boolean firstLocationPending )
    {
        this.firstLocationPending = firstLocationPending;
    }
    
    public void setSkipProjectCheck( boolean skipProjectCheck )
    {
        this.skipProjectCheck = skipProjectCheck;
    }
    
    public void setKeepArtkRunning( boolean keepArtkRunning )
    {
        this.keepArtkRunning = keepArtkRunning;
    }

    /**
     * Only epochs dated 2017 or later are acted on. The date is posted as message 5 at most once
     * per connection, because onConnectResult arms dateReportPending and the first qualifying
     * epoch clears it. Returns true on every path.
     */
    private boolean onGnssTime(GnssDataTime datatime)
    {
        if (datatime.getYear() >= 2017)
        {
            if (dateReportPending)
            {
                dateReportPending = false;
                Message timeMsg = new Message();
                // receiver date reported
                timeMsg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putInt("YEAR", datatime.getYear());
                bundle.putInt("MONTH", datatime.getMonth());
                bundle.putInt("DAY_OF_MONTH", datatime.getDay());
                bundle.putInt("HOUR_OF_DAY", datatime.getHour());
                bundle.putInt("MINUTE", datatime.getMinute());
                bundle.putInt("SECOND", datatime.getSecond());
                timeMsg.setData(bundle);
                if (uiHandler != null)
                    uiHandler.sendMessage(timeMsg);
            }

            RegisterManager register = RegisterManager.getInstance();
            // The registration date check runs on every qualifying epoch, but the prompt below
            // fires only once because of registerPromptShown.
            register.checkDate(datatime.getYear(), datatime.getMonth(), datatime.getDay());
            if (register.isAvailable() && !registerPromptShown)
            {
                promptActivation();
                registerPromptShown = true;
            }
        }
        return true;
    }

    /**
     * Posts message 4 (the activation dialog in uiHandler) and returns true when RegisterManager
     * reports isAvailable; otherwise nothing is posted and the result is false.
     */
    public boolean promptActivation()
    {
        boolean expired = false;
        RegisterManager registerManager = RegisterManager.getInstance();
        if (registerManager.isAvailable())
        {
            Message dialogMsg = new Message();
            // register failed
            dialogMsg.what = 4;
            if (uiHandler != null)
                uiHandler.sendMessage(dialogMsg);
            expired = true;
        }
        return expired;
    }

    public void sendBytePattern()
    {
        // 256 raw bytes: indexes 0 to 127 hold 0x02 and 128 to 255 hold 0x01. They are written
        // as-is through sendBytes and return false when no connection exists.
        byte[] testBytes = new byte[256];
        for (int i = 0; i < testBytes.length; i++)
        {
            if (i < 128)
                testBytes[i] = 0x02;
            else
                testBytes[i] = 0x01;
        }

        sendBytes(testBytes);
    }

    /**
     * Handles message 0, which checkProjectLocation posts when a date-limited project fails its
     * date check; the single button only dismisses the dialog.
     */
    private void showDateOverDialog()
    {
        String limitDate = StringResources.getString(R.string.string_coordsystem_par_limit_date_over);

        AlertDialog.Builder builder = new AlertDialog.Builder(StringResources.appContext);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(limitDate);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public boolean reconnect()
    {
        boolean success = false;
        // Does nothing when there is no connection or the state is already SUCCESS.
        if (connection != null && StatusCodes.ResultCode.SUCCESS != getConnectState())
        {
            // Setting STATE before connecting keeps periodicTask, which reconnects only on FAIL,
            // from retrying while this attempt is pending. connectCallback later sets SUCCESS or
            // FAIL.
            connectState = StatusCodes.ResultCode.STATE;
            connection.setStatusCallback(connectCallback);
            connection.connect();
            // Clearing the held base makes the next reference-station report be copied as new
            // rather than compared with the base from before the reconnect.
            refStation = null;
            success = true;
        }
        return success;
    }

    public boolean startConnection()
    {
        boolean success = false;
        // Returns false only when no connection exists; otherwise true whatever start does.
        if (connection == null)
        {
            success = false;
        }
        else
        {
            connection.start();
            success = true;
        }
        return success;
    }

    public void setAutoReconnect(boolean autoReconnect)
    {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect()
    {
        return autoReconnect;
    }
    
    public ConnectionType getConnectionType()
    {
        // UNKNOWN when nothing has been chosen yet, which sends buildCommandList and
        // getDefaultCommandList to their empty default.
        return connection == null ? ConnectionType.UNKNOWN : connection.getType();
    }

    public void setConnectionType(ConnectionType type)
    {
        // A null type, or the type the current connection already has, is a no-op, so the existing
        // connection object and its state stay.
        if (type == null
            || connection != null && connection.getType() == type)
            return;
        
        switch (type)
        {
            case BLUETOOTH:
                connection = new BtDevice();
                break;
            case WIFI:
                connection = new WifiDevice();
                break;
            case COM:
                connection = new ComDevice();
                break;
            case DEMO:
                connection = new DemoDevice();
                break;
            case NETWORK:
                connection = new WifiDevice();
                break;
            case LOCAL:
                connection = new LocalDevice(context);
                break;
            // An unlisted type such as UNKNOWN leaves any previous connection in place.
            default:
                break;
        }
        if (connection != null)
        {
            // Each newly built connection gets rawDataListener, and CorsConnector is pointed at
            // its underlying link so it uses the current device.
            connection.setDataListener(rawDataListener);
            CorsConnector.getInstance().setSource(connection.getConnection());
        }
    }

    public boolean connectTo(String address)
    {
        boolean success = false;
        if (connection != null)
        {
            if (connection.getType() == ConnectionType.WIFI)
            {
                int port = GpsConfig.getInstance().getRtkType().getWifiPort();
                address = String.format(Locale.CHINESE, "%s:%d", wifiHost, port);
            }
            // The open result is stored and returned; without a connection the method returns
            // false.
            connectResult = connection.open(address);
            success = connectResult;
        }
        return success;
    }

    public void disconnect()
    {
        if (connection != null)
            connection.disconnect();
    }

    public StatusCodes.ResultCode getConnectState()
    {
        return connectState;
    }

    public boolean sendCommand( String command )
    {
        return connection == null ? false : connection.send(command);
    }

    public boolean sendBytes(byte[] bytes)
    {
        // The full array length is passed as the count, so the whole array is written.
        return connection == null ? false : connection.write(bytes.length, bytes);
    }

    private void showToast( int resId )
    {
        Toast toast = Toast.makeText(StringResources.appContext, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void setRoverEnabled(boolean roverEnabled)
    {
        // When false, both the aRTK start prompt and the base-change prompt in gnssOutputListener
        // are suppressed.
        this.roverEnabled = roverEnabled;
    }

    public boolean isRoverEnabled()
    {
        return roverEnabled;
    }

    private DeviceConnection connection = null;
    /**
     * Starts as FAIL, and periodicTask treats FAIL with autoReconnect on as the signal to call
     * reconnect.
     */
    private StatusCodes.ResultCode connectState = StatusCodes.ResultCode.FAIL;
    private boolean connectResult = false;
    boolean autoReconnect = false;
    private Context context = null;

    private CDataParseManage parseManager = null;
    /**
     * Copy of the last accepted reference station, which each new report is compared against;
     * reconnect clears it.
     */
    GnssRefStationData refStation = null;

    /**
     * True until the first usable location passes checkProjectLocation; onConnectResult re-arms
     * it, so the check runs once per connection.
     */
    private boolean firstLocationPending = true;
    private boolean skipProjectCheck = false;
    /**
     * When false, periodicTask stops a running CORS connector whenever the link is not in
     * extended-source rover mode.
     */
    private boolean keepArtkRunning = true;
    private boolean dateReportPending = false;
    private boolean roverEnabled = true;

    /**
     * Registered with parseManager in getInstance and receives its parsed locations, base data,
     * pose, satellites and reply lines.
     */
    GnssOutputListener gnssOutputListener = new GnssOutputListener()
    {
        // Re-armed whenever the aRTK condition below stops holding, so the start prompt appears
        // once per episode instead of on every epoch.
        private boolean canPrompt = true;

        @Override
        public void OnGnssLocationCallBack(GnssLocationData location)
        {
            // A latitude and longitude both within 1e-8 degrees of zero count as no fix, so the
            // time check is skipped, though the epoch is still stored.
            if (Math.abs(location.getLatitude()) > 1e-8
                || Math.abs(location.getLongitude()) > 1e-8)
            {
                boolean dateReported = onGnssTime(location.getDatatime());
                if (!dateReported)
                    return;
            }

            // For one app id, a fixed RTK solution from a board whose model string contains the
            // given text has both RMS values halved before storing; for example, hrms 0.02 becomes
            // 0.01.
            if (AppId.APP_ID_FIOFPAD == StringResources.appId
                && GnssSolutionStatus.ST_RTK_FIX == location.getSolutionType()
                && ReceiverState.getInstance().satelliteInfo.board.model.indexOf("OEM628") >= 0)
            {
                location.setHrms((float) (location.getHrms() * 0.5));
                location.setVrms((float) (location.getVrms() * 0.5));
            }

            // The location update, epoch notice and project check run as one step under
            // DeviceManager.lock, so other code synchronized on that lock never sees a
            // half-applied epoch; the cloud send happens outside the lock.
            synchronized (DeviceManager.lock)
            {
                DeviceManager.getInstance().updateLocation( location );
                if (PointRecorder.getInstance() != null)
                    PointRecorder.getInstance().onNewEpoch();

                DeviceEventPoster.postEmpty();

                checkProjectLocation(location);
            }
            DeviceCloudClient.getInstance().sendLocation(DeviceManager.getInstance());

            if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover && roverEnabled)
            {
                // The prompt needs all three matching values plus a correction age of 30 or more;
                // it is posted once, and any epoch where the three values stop matching re-arms
                // it.
                if (DeviceManager.getInstance().getNBaseId() == 4715
                    && ReceiverState.getInstance().satelliteInfo.diffMode == 3000
                    && ReceiverState.getInstance().settings.settings.artkEnabled) // ArtK
                {
                    if (canPrompt && DeviceManager.getInstance().getAgeOfDiff() >= 30)
                    {
                        DeviceEventPoster
                            .postText("\r\n\r\n\r\n" + StringResources.getString(R.string.string_prompt_start_artk) + "\r\n\r\n\r\n");
                        canPrompt = false;
                    }
                }
                else
                    canPrompt = true;
            }
        }

        private void checkProjectLocation(GnssLocationData location)
        {
            // Runs at most once per connection, and only when all of these hold: the project is on
            // a local system; the check is not skipped; the absolute longitude is at least 0.0001;
            // and the command queue is empty, so not while start commands are still being sent.
            if (SystemType.SYSTEM_TYPE_LOCAL == ProjectManager.getInstance().getSystemType()
                && firstLocationPending
                && !skipProjectCheck
                && !(Math.abs(location.getLongitude()) < 0.0001)
                && CommandQueue.getInstance().getQueueSize() <= 0)
            {
                firstLocationPending = false;

                if (ProjectManager.getInstance().isDateLimited())
                {
                    GnssDataTime datatime = location.getDatatime();
                    if (!CoordConverter.getInstance().isDateValid(datatime.getYear(),
                        datatime.getMonth(),
                        datatime.getDay()))
                    {
                        Message msg = new Message();
                        // date over
                        msg.what = 0;
                        if (uiHandler != null)
                            uiHandler.sendMessage(msg);

                        // After the dialog is posted, the project file is reloaded with false.
                        ProjectManager.getInstance().loadProjectFile(false);
                    }

                    firstLocationPending = false;
                }
                else
                {
                    // Rounds to the nearest multiple of 3 degrees. For 116.4, 116.4/3 = 38.8, plus
                    // 0.5 gives 39.3, which truncates to 39, so the center is 117. For -74.0, the
                    // negative branch gives -24.67 - 0.5 = -25.17, which truncates to -25, so the
                    // center is -75.
                    int integral = (int) (0.5 + location.getLongitude() / 3.0);
                    if (location.getLongitude() <= 0.0001)
                        integral = (int) (-0.5 + location.getLongitude() / 3.0);
                    double center = integral * 3;

                    boolean isGauss = false;
                    double difference = 0;
                    difference = Math.abs(CoordConverter.getInstance()
                                                        .getProjectPar()
                                                        .getDCentralMeridian()
                        - center);
                    // Only a gap above 6 degrees counts. A project meridian of 114 against 117 is
                    // 3 and passes silently; 105 against 117 is 12 and prompts, but only for the
                    // five listed projection types.
                    if (difference > 6.0)
                    {
                        int iproj = CoordConverter.getInstance().getProjectPar().getNType();
                        if (CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue() == iproj
                            || CoordinateSystem_ProjectType.PRJ_UTM.swigValue() == iproj
                            || CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue() == iproj
                            || CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue() == iproj
                            || CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue() == iproj)
                        {
                            isGauss = true;
                        }
                    }
                    if (isGauss)
                    {
                        Message msg = new Message();
                        // central meridian does not match the current position
                        msg.what = 1;
                        if (uiHandler != null)
                            uiHandler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void OnGnssRefStationCallBack(GnssRefStationData standPoint)
        {
            synchronized (DeviceManager.lock)
            {
                // A copy is taken when no base is held, or when a report with a different id
                // arrives at the same spot (within 1e-6 degrees and 0.01 m of height). The raw
                // report then goes to DeviceManager every time.
                if (refStation == null
                    || (standPoint.getId() != refStation.getId()
                        && Math.abs(standPoint.getLatitude() - refStation.getLatitude()) <= 1e-6
                        && Math.abs(standPoint.getLongitude() - refStation.getLongitude()) <= 1e-6
                        && Math.abs(standPoint.getAltitude() - refStation.getAltitude()) <= 0.01))
                {
                    refStation = new GnssRefStationData();
                    refStation.setAltitude(standPoint.getAltitude());
                    refStation.setDiffType(standPoint.getDiffType());
                    refStation.setId(standPoint.getId());
                    refStation.setLatitude(standPoint.getLatitude());
                    refStation.setLongitude(standPoint.getLongitude());
                }

                DeviceManager.getInstance().updateRefStation( standPoint );
                
                if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover && roverEnabled)
                {
                    // && binds tighter than ||, so the check reads: GE support and either (id not
                    // 4715 and latitude or longitude moved) or height moved. A height change of
                    // 0.02 m alone therefore prompts, whatever the id.
                    if (GpsConfig.getInstance().getRtkType().supportsGeCommands()
                        && (refStation.getId() != 4715
                            && (Math.abs(standPoint.getLatitude() - refStation.getLatitude()) > 1e-6
                                || Math.abs(standPoint.getLongitude() - refStation.getLongitude()) > 1e-6)
                            || Math.abs(standPoint.getAltitude() - refStation.getAltitude()) > 0.01))
                    {
                        // Latitudes and longitudes are formatted to six digits with AngleFormatter
                        // and parsed back to numbers, and the last value is the distance between
                        // the old and new base.
                        String promptText = String.format(
                            StringResources.getString(R.string.toast_base_change),

                            refStation.getId(), 

                            GeoMath.toDouble(AngleFormatter.format(
                                refStation.getLatitude(), 0, 6)),

                            GeoMath.toDouble(AngleFormatter.format(
                                refStation.getLongitude(), 0, 6)),

                            refStation.getAltitude(),

                            standPoint.getId(), 

                            GeoMath.toDouble(AngleFormatter.format(
                                standPoint.getLatitude(), 0, 6)),

                            GeoMath.toDouble(AngleFormatter.format(
                                    standPoint.getLongitude(), 0, 6)),

                            standPoint.getAltitude(),

                            GeoMath.distance(
                                refStation.getLatitude(),
                                refStation.getLongitude(),
                                refStation.getAltitude(),
                                standPoint.getLatitude(),
                                standPoint.getLongitude(),
                                standPoint.getAltitude()));

                        // The held copy takes the new base only after the text is built, so later
                        // reports compare against the new position and one move prompts once.
                        refStation.setAltitude(standPoint.getAltitude());
                        refStation.setDiffType(standPoint.getDiffType());
                        refStation.setId(standPoint.getId());
                        refStation.setLatitude(standPoint.getLatitude());
                        refStation.setLongitude(standPoint.getLongitude());

                        DeviceEventPoster.postText(promptText);
                    }
                }
            }
        }

        @Override
        public void OnGnssPoseSensorCallBack(GnssPoseSensorData poseSensor)
        {
            synchronized (DeviceManager.lock)
            {
                DeviceManager.getInstance().updatePose( poseSensor );
            }
        }

        @Override
        public void OnGnssSateInfoBack(GnssSateInfoList satellites)
        {
            synchronized (DeviceManager.lock)
            {
                DeviceManager.getInstance().updateSatelliteInfo( satellites );
            }
        }

        @Override
        public void OnRtkRespondBack(boolean respond, RtkCommandType type, RtkCommandNode node, String errorMessage)
        {
        }

        @Override
        public void OnRtkRespondBack(String command)
        {
            // Every reply line reaches CommandQueue first. contains is used, so the tag may sit
            // anywhere in the line, and only the first matching tag is parsed.
            CommandQueue.getInstance().handleReceivedLine(command);
            if (command.contains("@GEVCV"))
            {
                parseGevcv(command);
            }
            else if (command.contains("@GELBD"))
            {
                parseGelbd(command);
            }
            else if (command.contains("@GEBASE"))
            {
                parseGebase(command);
                // Restarts the roughly 61-second timeout that clears base status when replies
                // stop.
                refStationTimer = 0;
            }
        }

        public void parseGevcv(String message)
        {
            final int LENGTH = 10;
            String segs[] = new String[LENGTH];

            // Splitting on commas and '*' makes the checksum its own field.
            // "@GEVCV,1,0,0,0,1,0,0,0,1*hh" gives 11 fields; the first 10 are kept, so the
            // checksum is dropped, field 0 is the tag and fields 1 to 9 fill the 3x3 matrix row by
            // row.
            Pattern patternField = Pattern.compile(",|\\*");
            String[] filedStrings = patternField.split(message);

            int count = 0;
            for (String field : filedStrings)
            {
                if (count >= LENGTH)
                    break;

                segs[count] = field;
                count += 1;
            }

            SolutionOptions options = new SolutionOptions();
            options.vcv00 = GeoMath.toDouble(segs[1]);
            options.vcv01 = GeoMath.toDouble(segs[2]);
            options.vcv02 = GeoMath.toDouble(segs[3]);
            options.vcv10 = GeoMath.toDouble(segs[4]);
            options.vcv11 = GeoMath.toDouble(segs[5]);
            options.vcv12 = GeoMath.toDouble(segs[6]);
            options.vcv20 = GeoMath.toDouble(segs[7]);
            options.vcv21 = GeoMath.toDouble(segs[8]);
            options.vcv22 = GeoMath.toDouble(segs[9]);

            options.valid = true;
            options.state = 0;

            DeviceManager.getInstance().updateOptions(options);
        }

        public void parseGelbd(String message)
        {
            final int LENGTH = 8;
            String segs[] = new String[LENGTH];

            Pattern patternField = Pattern.compile(",|\\*");
            String[] filedStrings = patternField.split(message);

            int count = 0;
            for (String field : filedStrings)
            {
                if (count >= LENGTH)
                    break;

                segs[count] = field;
                count += 1;
            }

            SolutionState state = new SolutionState();
            state.frequency = GeoMath.toDouble(segs[1]);
            state.name = segs[2];
            state.level = GeoMath.toInt(segs[3]);
            state.lockState = GeoMath.toInt(segs[4]);

            // Field 5 picks the display text and solution status. The codes group as: 0 no signal;
            // 1-2 single; 3-4 DGNSS; 5 and 7 float; 6, 8 and 9 fixed; 10 and 12 aRTK fixed; 11 and
            // 13 aRTK float; 14 and 15 a prefixed fixed and float. Any other code leaves both
            // unset.
            switch (GeoMath.toInt(segs[5]))
            {
                case 0:
                    state.solutionText = StringResources.getString(R.string.string_solution_no_signal);
                    state.solutionStatus = GnssSolutionStatus.ST_INVALID_FIX;
                    break;
                case 1:
                case 2:
                    state.solutionText = StringResources.getString(R.string.string_solution_single);
                    state.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
                    break;
                case 3:
                case 4:
                    state.solutionText = StringResources.getString(R.string.string_solution_dgnss);
                    state.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
                    break;
                case 5:
                case 7:
                    state.solutionText = StringResources.getString(R.string.string_solution_float);
                    state.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
                    break;
                case 6:
                case 8:
                case 9:
                    state.solutionText = StringResources.getString(R.string.string_solution_fixed);
                    state.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                    break;
                case 10:
                case 12: // aRTK
                    state.solutionText = "aRTK " + StringResources.getString(R.string.string_solution_fixed);
                    state.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                    break;
                case 11:
                case 13: // aRTK float
                    state.solutionText = "aRTK " + StringResources.getString(R.string.string_solution_float);
                    state.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
                    break;
                case 14: // Atlas
                    state.solutionText = "Atlas " + StringResources.getString(R.string.string_solution_fixed);
                    state.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                    break;
                case 15: // Atlas float
                    state.solutionText = "Atlas " + StringResources.getString(R.string.string_solution_float);
                    state.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
                    break;
                default:
                    break;
            }
            state.age = GeoMath.toInt(segs[6]);
            // status is taken separately from field 7 through the generated enum lookup,
            // independent of the field 5 mapping above.
            state.status = GnssSolutionStatus.swigToEnum(GeoMath.toInt(segs[7]));

            state.valid = true;

            DeviceManager.getInstance().updateSolution(state);
        }

        private void parseGebase(String message)
        {
            final int LENGTH = 9;
            // Nine fields are kept, but only fields 1 to 5 are read: id, latitude, longitude, name
            // and status.
            String segs[] = new String[LENGTH];

            Pattern patternField = Pattern.compile(",|\\*");
            String[] filedStrings = patternField.split(message);

            int count = 0;
            for (String field : filedStrings)
            {
                if (count >= LENGTH)
                    break;

                segs[count] = field;
                count += 1;
            }

            StatusData status = new StatusData();
            status.id = GeoMath.toInt(segs[1]);
            status.latitude = GeoMath.toDouble(segs[2]);
            status.longitude = GeoMath.toDouble(segs[3]);
            status.name = segs[4];
            status.status = GeoMath.toInt(segs[5]);

            status.valid = true;

            DeviceManager.getInstance().updateStatus(status);
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that first calls getInstance, which
     * needs a looper. Callbacks from other threads reach dialogs, toasts and activities through
     * numbered messages.
     */
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 2: // connected
                    // LOCAL connections skip all start-up work. For the isSokkiaType family, the
                    // stored config is reloaded (disabling CORS in extended-source rover mode) and
                    // the byte pattern is sent before the command list is queued.
                    if (getConnectionType() != ConnectionType.LOCAL)
                    {
                        if (GpsConfig.getInstance().getRtkType().isSokkiaType())
                        {
                            if (GpsConfigManager.getInstance().loadSokkiaConfig())
                            {
                                ReceiverState.getInstance().settings = new AppConfig(
                                    GpsConfigManager.getInstance().getGpsConfig());
                                if (ExtendType.ExtendSource == ReceiverState.getInstance().settings.settings.linkType
                                    && ReceiverState.getInstance().settings.workMode == WorkMode.Rover)
                                    CorsConnector.getInstance().setEnabled(false);
                            }
                            sendBytePattern();
                        }

                        ArrayList<Command> commandList = getCommandList();
                        if (commandList != null && commandList.size() > 0)
                        {
                            // A non-empty list becomes the CommandQueue contents, and
                            // CommandSendActivity is opened to send it.
                            CommandQueue.getInstance().setQueue(commandList);
                            Intent intent = new Intent();
                            intent.setClass(StringResources.appContext, CommandSendActivity.class);
                            StringResources.appContext.startActivity(intent);
                        }
                    }
                    break;
                case 3: // connection failed
                    showToast(R.string.toast_connection_failed);
                    break;

                case 4: // register failed
                    AlertDialog.Builder builder = new AlertDialog.Builder(StringResources.appContext);
                    builder.setTitle(R.string.toast_register_inform_title);
                    String description = StringResources.appContext.getString(R.string.toast_register_inform_error2);
                    // An error code of 2000 or below selects the first message; anything higher
                    // keeps the second.
                    if (RegisterManager.getInstance().getErrorCode() <= 2000)
                        description = StringResources.appContext.getString(R.string.toast_register_inform_error1);

                    builder.setMessage(description);
                    builder.setNegativeButton(R.string.button_cancel, null);
                    builder.setPositiveButton(R.string.button_to_acticate,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intentRegister = new Intent(StringResources.appContext,
                                    ActivateSoftwareActivity.class);
                                StringResources.appContext.startActivity(intentRegister);
                            }
                        });
                    builder.show();
                    break;

                case 1: // central meridian does not match
                    showToast(R.string.toast_setting_central_meridian);
                    Intent intent = new Intent();
                    intent.putExtra("EditProjectParameter", true);
                    intent.setClass(StringResources.appContext, ProjectParameterActivity.class);
                    StringResources.appContext.startActivity(intent);
                    break;

                case 0: // date over
                    showDateOverDialog();
                    break;

                default:
                    break;
            }
        }
    };

    private DataListener rawDataListener = new DataListener()
    {
        @Override
        public void onData(int nbytes, byte[] buffer)
        {
            // For each block the order is: the isFoifA30 type feeds raw bytes to CommandQueue and
            // ReceiverState; the block goes to outputListener; it goes to processRtk unless the
            // link is extended-source; it is mirrored to the cloud under remote control; finally
            // it is parsed.
            if (GpsConfig.getInstance().getRtkType().isFoifA30())
            {
                CommandQueue.getInstance().onBytesReceived(buffer, nbytes);
                ReceiverState.getInstance().parseBytes(nbytes, buffer);
            }

            if (outputListener != null)
                outputListener.onData(nbytes, buffer);
            
            if (ExtendType.ExtendSource != ReceiverState.getInstance().settings.settings.linkType)
            {
                CoordConverter.getInstance().processRtk(buffer, nbytes);
            }

            if (DeviceCloudClient.getInstance().getRemoteControl())
            {
                // Only the first nbytes are converted, using the platform default charset.
                DeviceCloudClient.getInstance().send(new String(buffer, 0, nbytes));
            }

            // A valid parse forwards the latest GGA text to CorsConnector.
            boolean valid = parseManager.ProcessParse(buffer, nbytes);
            if (valid)
            {
                CorsConnector.getInstance().send(parseManager.GetGnssDataGGA());
            }
        }
    };
    /**
     * Also bound to the constructing thread's looper, so periodicTask runs on that thread.
     */
    private Handler timerHandler = new Handler();
    Runnable periodicTask = new Runnable()
    {
        // Starts at 30 and drops by one each second; the block below fires when it goes below zero
        // and then resets it, so its work happens every 31 seconds.
        int countdown = 30;
        int corsCountdown = 10;

        @Override
        public void run()
        {
            --countdown;
            if (countdown < 0)
            {
                if (GpsConfig.getInstance().getRtkType().supportsGeCommands())
                    sendCommand("GET,DEVICE.POWER_LEVEL\r\n");

                // Reconnect only follows a reported failure; reconnect then sets STATE, so no
                // further attempt is made until a callback reports FAIL again.
                if (connectState == StatusCodes.ResultCode.FAIL && autoReconnect)
                {
                    if (connection != null)
                        reconnect();
                }
                countdown = 30;
            }

            if (GpsConfig.getInstance().getRtkType().isFoifA30())
            {
                // Checked after the reset, so countdown values 30, 25, 20, 15, 10, 5 and 0 send
                // the fixed text, seven times per 31-second cycle.
                if (countdown % 5 == 0)
                {
                    sendCommand("5E 05 FA 00 A1");
                }
            }

            if (refStationTimer != -1 && GpsConfig.getInstance().getRtkType().supportsGeCommands())
            {
                ++refStationTimer;
                if (refStationTimer > 60)
                {
                    StatusData status = new StatusData();
                    DeviceManager.getInstance().updateStatus( status );
                    refStationTimer = -1;
                }
            }

            // In extended-source rover mode the enabled flag follows auto-connect only when
            // auto-connect and the running state agree; the mixed cases leave the flag unchanged.
            if (ExtendType.ExtendSource == ReceiverState.getInstance().settings.settings.linkType
                && ReceiverState.getInstance().settings.workMode == WorkMode.Rover)
            {
                if (!NtripConfig.getInstance().isAutoConnect() && !CorsConnector.getInstance().isRunning())
                    CorsConnector.getInstance().setEnabled(false);
                else if (NtripConfig.getInstance().isAutoConnect() && CorsConnector.getInstance().isRunning())
                    CorsConnector.getInstance().setEnabled(true);

                // corsCountdown only counts down while CORS is pending, auto-connect is on and CORS
                // is not running. After a start it is reloaded from the connector's retry count
                // rather than 10.
                if (CorsConnector.getInstance().isPending() && NtripConfig.getInstance().isAutoConnect()
                    && !CorsConnector.getInstance().isRunning())
                {
                    --corsCountdown;
                    if (corsCountdown < 0)
                    {
                        corsCountdown = CorsConnector.getInstance().getRetryCount();
                        CorsConnector.getInstance().start();
                    }
                }
            }
            else
            {
                // Outside extended-source rover mode the connector is disabled and the counter
                // zeroed; a running connector is stopped only when keepArtkRunning is false.
                corsCountdown = 0;
                CorsConnector.getInstance().setEnabled(false);

                if (CorsConnector.getInstance().isRunning() && !keepArtkRunning)
                    CorsConnector.getInstance().stop();
            }

            if (corsCountdown < 0 && ExtendType.ExtendSource == ReceiverState.getInstance().settings.settings.linkType
                && ReceiverState.getInstance().settings.workMode != WorkMode.Static)
            {
                if (NtripConfig.getInstance().isAutoConnect() && !CorsConnector.getInstance().isRunning()
                    && CorsConnector.getInstance().isPending())
                    CorsConnector.getInstance().start();
                corsCountdown = 10;
            }

            // With a WIFI connection and auto-reconnect on, Wi-Fi being off triggers a request to
            // turn it back on and a start on the existing connection.
            if (getConnectionType() == ConnectionType.WIFI && isAutoReconnect()
                && !wifiManager.isWifiEnabled())
            {
                wifiManager.setWifiEnabled(true);
                startConnection();
            }

            // Reposting last means an exception thrown earlier in run ends the loop.
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Attached as the status callback by reconnect.
     */
    private StatusCodes connectCallback = new StatusCodes()
    {
        @Override
        public void onConnectResult(boolean result)
        {
            // Re-arms the once-per-connection project check and date report for whatever location
            // and time arrive next, whether or not the attempt succeeded.
            firstLocationPending = true;
            DeviceEventPoster.postNamedFlag(result, "");

            parseManager.setArithmeticType(ArithmeticConfig.getInstance().getArithmeticType());

            // For the plain GPS type the cloud client gets the registered device id. Over COM, the
            // link is forced to extended-source rover mode and CORS starts at once when
            // auto-connect is on.
            if (GpsConfig.getInstance().getRtkType() == DeviceType.TYPE_GPS)
            {
                DeviceCloudClient.getInstance().setDeviceSerial(RegisterManager.getInstance().getDeviceId());
                if (getConnectionType() == ConnectionType.COM)
                {
                    ReceiverState.getInstance().settings.settings.linkType = ExtendType.ExtendSource;
                    ReceiverState.getInstance().settings.workMode = WorkMode.Rover;
                    if (NtripConfig.getInstance().isAutoConnect())
                    {
                        CorsConnector.getInstance().setEnabled(true);
                        CorsConnector.getInstance().start();
                    }
                }
            }
            dateReportPending = true;

            Message msg = new Message();
            if (result)
            {
                // SUCCESS stops periodicTask from reconnecting, and message 2 runs the connected
                // start-up in uiHandler.
                connectState = StatusCodes.ResultCode.SUCCESS;
                // connected
                msg.what = 2;
                if (uiHandler != null)
                    uiHandler.sendMessage(msg);
            }
            else
            {
                connectState = StatusCodes.ResultCode.FAIL;
                // connection failed
                msg.what = 3;
                if (uiHandler != null)
                    uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onConnectError()
        {
            // FAIL lets periodicTask try reconnect when auto-reconnect is on. The parser,
            // receiver, device and incline state are cleared, the cloud serial is blanked and a
            // running CORS connector is stopped; no UI message is posted.
            connectState = StatusCodes.ResultCode.FAIL;

            DeviceEventPoster.postToggle(false);

            parseManager.Initialize();

            ReceiverState.getInstance().reset();
            DeviceManager.getInstance().reset();
            DeviceCloudClient.getInstance().setDeviceSerial("");

            InclineManager.getInstance().reset();
            
            if (CorsConnector.getInstance().isRunning())
                CorsConnector.getInstance().stop();
        }
    };
}
