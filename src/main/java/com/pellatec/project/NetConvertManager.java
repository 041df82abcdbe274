/*
 * Holds the one shared client for a remote coordinate conversion service, built by initialize and
 * then reached through getInstance. Server settings live in TelreRio.cfg in the project config
 * directory: loadConfig reads them, and saveConfig rewrites the whole file whenever configure,
 * login, logout or setDatum runs. login connects and logs in on a background thread, then loads
 * the datum list and selects the saved datum. Each conversion sends one CoordPoint and uses the
 * first returned record, and the convertBusy flag lets only one BLH conversion, synchronous or
 * asynchronous, run at a time. The client's listener events become posted messages, and some of
 * them also send zeroed results.
 */
package com.pellatec.project;

import android.content.Context;
import android.util.Xml;

import com.common.lib.model.ValueHolder;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.event.EventPoster;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.XmlWriter;
import com.belmetro.protocol.message.CountMapData;
import com.belmetro.protocol.message.CoordPoint;
import com.belmetro.protocol.message.RecordBatch;
import com.belmetro.protocol.message.RecordMessage;
import com.belmetro.protocol.message.StatusMessage;
import com.telrerio.client.CoordinateLoader;
import com.telrerio.client.TelreRioClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 网络转换类
 *
 */
public class NetConvertManager implements TelreRioClient.ClientListener
{
    //单例对象
    private static NetConvertManager instance = null;

    //是否登录中
    private boolean loginBusy = false;

    //是否转换中
    private volatile boolean convertBusy = false;

    //转换结果回调
    private ResultCallback resultListener = null;

    //网络转换器接口
    private TelreRioClient netClient = null;

    //基准ID
    private int datumId = -1;

    //请求Id
    private int requestSeq = 0;

    //登录标志，保存在配置文件的Login项中
    private boolean autoLogin = false;

    //基准名称
    private String datumName = "";
    //分带
    private int zone = 0;
    //地址
    private String serverIp = "";
    //端口
    private int serverPort = 8090;
    //用户名
    private String userName = "";
    //密码
    private String password = "";

    /**
     * 网络转换结果事件：三个偏移量、比例因子(乘以100)及耗时(秒)
     */
    public static abstract class ResultCallback
    {
        /**
         * Call sites pass the three offsets first, then the scale times 100 and the elapsed time
         * in seconds in the parameters named dx and dy; logout, onNetworkLost and onKicked pass
         * all zeros.
         */
        public abstract void onResult(double latOffsetVal, double lonOffsetVal, double hOffsetVal, double dx, double dy);
    }

    /**
     * 单例初始化
     */
    public static void initialize(Context context)
    {
        // Only the first call creates the instance and its client; later calls, even with another
        // Context, do nothing, and getInstance returns null until this has run.
        if (instance == null)
        {
            instance = new NetConvertManager();
            instance.netClient = new TelreRioClient(context, false);
            //设置接口监听
            instance.netClient.setListener(instance);
        }
    }

    /**
     * 获取网络转换管理器单例对象
     */
    public static NetConvertManager getInstance()
    {
        return instance;
    }

    /**
     * 设置结果事件监听
     */
    public void setResultListener(ResultCallback l)
    {
        resultListener = l;
    }

    /**
     * 配置网络转换器参数
     */
    public void configure(int zone, String serverIp, int serverPort, String userName, String password)
    {
        this.zone = zone;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.userName = userName;
        this.password = password;
        // The settings are written to disk at once; the new server values are used at the next
        // login, which reads these fields.
        saveConfig();
    }

    /**
     * 获取分带
     */
    public int getZone()
    {
        return zone;
    }

    /**
     * 获取服务器IP
     */
    public String getServerIp()
    {
        return serverIp;
    }

    /**
     * 获取服务器端口
     */
    public int getServerPort()
    {
        return serverPort;
    }

    /**
     * 获取用户名
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * 获取连接密码
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * 是否连接成功
     */
    public boolean isConnected()
    {
        return netClient.isLoggedIn();
    }

    /**
     * 获取客户端状态
     */
    public StatusMessage getClientState()
    {
        return netClient.getSession();
    }

    /**
     * 获取基准列表
     */
    public CountMapData getDatumList()
    {
        return netClient.getDatumList();
    }

    /**
     * 获取登录状态文本
     */
    public String getLoginStateText()
    {
        // A status outside 0 to 5 leaves the text empty.
        String stateText = "";
        //登录状态
        switch (getClientState().getPayload().getStatus())
        {
            case 0: //未登录
                stateText = StringResources.getString(R.string.prompt_login_false);
                break;
            case 1: //正常
                stateText = StringResources.getString(R.string.prompt_login_state_normal);
                break;
            case 2: //登录失败
                stateText = StringResources.getString(R.string.prompt_login_state_failed);
                break;
            case 3: //连接数超限
                stateText = StringResources.getString(R.string.prompt_login_state_overrun);
                break;
            case 4: //超时
                stateText = StringResources.getString(R.string.prompt_login_state_overtime);
                break;
            case 5: //已在其他地方登陆
                stateText = StringResources.getString(R.string.prompt_login_state_multi);
                break;
        }
        return stateText;
    }

    public boolean isAutoLogin()
    {
        return autoLogin;
    }

    /**
     * 网络转换器登录
     */
    public void login()
    {
        // The extended-format switch is a static on RecordMessage set from zone, so it decides
        // result handling for every later BLH conversion; e.g. zone 0 makes them subtract the
        // applyOffset point.
        if (netClient != null)
        {
            //启用扩展格式
            RecordMessage.extendedFormat = zone > 0;
            autoLogin = true;
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // A second login thread started while one is running returns here without
                    // posting any status.
                    if (loginBusy)
                        return;
                    loginBusy = true;
                    //尝试连接到服务器
                    if (!netClient.connect(serverIp, serverPort))
                    {
                        // Posted status codes: 1 when the connection fails, 2 when the login is
                        // refused, 0 on success.
                        EventPoster.postLoginStatus(1);
                        loginBusy = false;
                        return;
                    }
                    //尝试登录
                    if (!netClient.login(userName, password))
                    {
                        EventPoster.postLoginStatus(2);
                        loginBusy = false;
                        return;
                    }
                    //登录成功
                    EventPoster.postLoginStatus(0);
                    //请求基准列表
                    netClient.requestDatumList();
                    //设置基准
                    instance.setDatum(datumName);
                    // Cleared only after requestDatumList and setDatum have returned; until then a
                    // new login thread stops at the busy check.
                    loginBusy = false;
                }
            }).start();
            // Runs on the calling thread right after the thread starts, so Login is saved as 1
            // before the attempt finishes, whatever its outcome.
            saveConfig();
        }
    }

    /**
     * 验证登录
     */
    public void verifyLogin()
    {
        // Posts request status 2 when there is no logged-in client, otherwise 0 or 1 according to
        // whether the datum list request succeeded; nothing is returned to the caller.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                //判断服务状态是否正常
                if (netClient == null || !netClient.isLoggedIn())
                {
                    //服务状态不正常
                    EventPoster.postRequestStatus(2);
                }
                else
                {
                    //服务状态正常
                    boolean res = netClient.requestDatumList();
                    if (res)
                    {
                        //请求成功
                        EventPoster.postRequestStatus(0);
                    }
                    else
                    {
                        //请求失败
                        EventPoster.postRequestStatus(1);
                    }
                }
            }
        }).start();
    }

    /**
     * 尝试占用转换标志
     */
    private synchronized boolean tryAcquireConvert()
    {
        // Test and set under the instance lock, so the async and sync conversions cannot both take
        // the flag; release is a plain write to the volatile field.
        if (convertBusy)
            return false;
        convertBusy = true;
        return true;
    }

    /**
     * 异步转换BLH
     */
    public void convertBlhAsync(final double lat, final double lon, final double hei)
    {
        // Without a listener there is nowhere to deliver the result, so no thread is started.
        if (resultListener == null || netClient == null)
        {
            return;
        }
        //另开一个线程
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // A request arriving while another conversion holds the flag is dropped, not
                // queued.
                if (!tryAcquireConvert())
                {
                    return;
                }
                // Passed to requestPosition and read afterwards; its value divided by 1000 is
                // reported, e.g. 1500 gives 1.5.
                ValueHolder<Integer> elapsedTime = new ValueHolder<Integer>(0);
                //请求坐标
                int seq = ++requestSeq;
                // Degrees become radians, e.g. 30 / 180 * PI is about 0.5236; requestSeq gives
                // each request a new number starting at 1.
                CoordPoint pt = new CoordPoint(seq, 0, datumId, lat / 180 * Math.PI, lon / 180 * Math.PI, hei);
                pt.syncRequest = false;
                RecordMessage response = netClient.requestPosition(pt, elapsedTime);
                // If the response is not ready or has no records, the listener is not called, but
                // the flag is still cleared below.
                if (response.isReady())
                {
                    RecordBatch batch = response.getPayload();
                    List<CoordPoint> result = batch.getExtraRecords();
                    //取第一个返回结果
                    if (result.size() > 0)
                    {
                        //返回结果
                        CoordPoint pt1 = result.get(0);

                        // With the extended format, the result's x, y and z are passed on as
                        // returned; otherwise the point that applyOffset derives from the request
                        // is subtracted from them first.
                        if (RecordMessage.extendedFormat) //启用扩展格式
                        {
                            //调用回调函数，传递偏移量、比例因子及耗时
                            resultListener.onResult(pt1.x, pt1.y, pt1.z,
                                    pt1.scale * 100.0, elapsedTime.value / 1000.0);
                        }
                        else
                        {
                            //没有启用扩展格式
                            //偏移点
                            CoordPoint ptOffset = new CoordPoint(0, 0, 0, 0, 0, 1e-6);
                            //计算偏移
                            CoordinateLoader.applyOffset(pt, ptOffset);
                            //调用回调函数，传递偏移量、比例因子及耗时
                            resultListener.onResult(pt1.x - ptOffset.x, pt1.y - ptOffset.y,
                                    pt1.z - ptOffset.z, pt1.scale * 100.0, elapsedTime.value / 1000.0);
                        }
                    }
                }
                //转换完成
                convertBusy = false;
            }
        }).start();
    }

    /**
     * 转换BLH坐标到xy
     */
    public boolean convertBlhToXyh(double blh_lat, double lon, double hei, xyhCoord xyh, double[] scaleAndTime)
    {
        // Unlike convertBlhAsync this blocks, waiting in 10 ms steps until it gets the convert
        // flag and then sending the request with syncRequest set.
        if (netClient != null)
        {
            //等待其他转换完成
            while (!tryAcquireConvert())
            {
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    // An interrupt is printed and the wait goes on; the loop ends only once the
                    // flag is taken.
                    e.printStackTrace();
                }
            }
            //标志已在等待循环中设置
            ValueHolder<Integer> elapsedTime = new ValueHolder<Integer>(0);
            //请求坐标
            int seq = ++requestSeq;
            //建立坐标点对象
            CoordPoint pt = new CoordPoint(seq, 0, datumId, blh_lat / 180 * Math.PI, lon / 180 * Math.PI, hei);
            pt.syncRequest = true;
            //发送请求
            RecordMessage response = netClient.requestPosition(pt,elapsedTime);
            // True means a ready response, even one with no records, in which case xyh and
            // scaleAndTime keep their old contents.
            if (response.isReady())
            {
                RecordBatch batch = response.getPayload();
                List<CoordPoint> result = batch.getExtraRecords();
                if (result.size() > 0)
                {
                    CoordPoint pt1 = result.get(0);
                    // Same offset choice as convertBlhAsync, written into xyh; scaleAndTime is
                    // then filled only when it is non-null with length exactly 2.
                    if (RecordMessage.extendedFormat) //启用扩展格式
                    {
                        //设置偏移量
                        xyh.setDx(pt1.x);
                        xyh.setDy(pt1.y);
                        xyh.setDh(pt1.z);
                    }
                    else
                    {
                        //偏移点
                        CoordPoint ptOffset = new CoordPoint(0, 0, 0, 0, 0, 1e-6);
                        //计算偏移
                        CoordinateLoader.applyOffset(pt, ptOffset);
                        //设置偏移量
                        xyh.setDx(pt1.x - ptOffset.x);
                        xyh.setDy(pt1.y - ptOffset.y);
                        xyh.setDh(pt1.z - ptOffset.z);
                    }

                    //复制到输出参数
                    if (scaleAndTime != null && scaleAndTime.length == 2)
                    {
                        //复制结果
                        scaleAndTime[0] = pt1.scale * 100;         //比例尺系数
                        scaleAndTime[1] = elapsedTime.value / 1000.0;      //耗时
                    }
                }
                //转换完成
                convertBusy = false;
                return true;
            }
            else
            {
                //转换完成
                convertBusy = false;
            }
        }
        // Reached with a response that was not ready, with the flag already released, or when
        // there is no client.
        return false;
    }

    /**
     * 转换坐标到BLH
     */
    public void convertXyhToBlh(double x, double y, double h, BLHCoord blh)
    {
        // Sends x, y and h unconverted, passing 1 where the BLH conversions pass 0, and turns the
        // returned latitude and longitude from radians into degrees, e.g. 0.5236 gives about 30.
        // It does not take the convert flag, and blh keeps its old values when the response is not
        // ready or empty, with nothing returned to tell the caller.
        if (netClient != null)
        {
            //申请变量
            ValueHolder<Integer> elapsedTime = new ValueHolder<Integer>(0);
            //请求坐标
            int seq = ++requestSeq;
            CoordPoint pt = new CoordPoint(seq, 1, datumId, x, y, h);
            pt.syncRequest = true;
            //发送请求
            RecordMessage response = netClient.requestPosition(pt,elapsedTime);
            if (response.isReady())
            {
                RecordBatch batch = response.getPayload();
                List<CoordPoint> result = batch.getExtraRecords();
                if (result.size() > 0)
                {
                    CoordPoint pt1 = result.get(0);

                    blh.setDLatitude((pt1.x * 180 / Math.PI));
                    blh.setDLongitude((pt1.y * 180 / Math.PI));      //返回的是弧度，转换成经纬度
                    blh.setDAltitude(pt1.z);
                }
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect()
    {
        if (netClient != null)
        {
            netClient.disconnect();
        }
    }

    /**
     * 退出登录
     */
    public void logout()
    {
        //退出登录
        if (resultListener != null)
        {
            //重置偏移量
            resultListener.onResult(0, 0, 0, 0, 0);
        }
        // Clearing autoLogin before saveConfig stores Login as 0, so loadConfig reads it back as
        // false.
        autoLogin = false;
        disconnect();
        saveConfig();
    }

    /**
     * 设定基准
     */
    public void setDatum(String datumName)
    {
        this.datumName = datumName;
        // datumId is whatever the client's datum list returns for this name, and it is sent with
        // every later conversion request.
        datumId = netClient.getDatumList().countOf(this.datumName);
        //保存一次配置
        saveConfig();
    }

    /**
     * 获取登录状态文本信息
     */
    public String getLoginMessage()
    {
        // Shows the not-logged-in text for status 0 and the selected datum name for any other
        // status.
        return (getClientState().getPayload().getStatus() == 0 ?
                StringResources.getString(R.string.prompt_login_false) : datumName);
    }

    /**
     * 请求超时
     */
    @Override
    public void onRequestTimeout()
    {
        EventPoster.postMessage(StringResources.getString(R.string.title_caster_connect_overtime));
    }

    /**
     * 网络异常
     */
    @Override
    public void onNetworkLost()
    {
        //重置偏移量
        if (resultListener != null)
        {
            // Zeros go through the listener here, as in logout and onKicked, before the message is
            // posted.
            resultListener.onResult(0, 0, 0, 0, 0);
        }
        EventPoster.postMessage(StringResources.getString(R.string.title_network_connect_error));
    }

    /**
     * 连接完成
     */
    @Override
    public void onConnected()
    {
        EventPoster.postMessage(StringResources.getString(R.string.prompt_login_try));
    }

    /**
     * 重新连接失败
     */
    @Override
    public void onReconnectFailed()
    {
        EventPoster.postMessage(StringResources.getString(R.string.title_caster_reconnect_failed));
    }

    /**
     * 已重新连接
     */
    @Override
    public void onReconnected()
    {
        EventPoster.postMessage(StringResources.getString(R.string.title_caster_reconnect_succeed));
    }

    /**
     * 已被踢出
     */
    @Override
    public void onKicked()
    {
        //重置偏移量
        if (resultListener != null)
        {
            resultListener.onResult(0, 0, 0, 0, 0);
        }
        EventPoster.postMessage(StringResources.getString(R.string.prompt_login_other_client));
    }

    /**
     * 加载配置文件
     */
    public boolean loadConfig()
    {
        boolean ret = false;

        String strConfigFile = ProjectManager.getInstance().getConfigDir()
                + "/TelreRio.cfg";
        File file = new File(strConfigFile);

        // Returns false when the file is missing or cannot be opened, and the current settings are
        // then kept.
        if (!file.exists())
            return ret;

        XmlPullParser xmlParser  = Xml.newPullParser();
        InputStream inputStream = null;

        try
        {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }

        if (inputStream == null)
            return ret;

        try
        {
            // zone is preset to 1, so a file with no Zone tag loads as 1 rather than the field's
            // default 0; every other setting keeps its current value unless its tag is present.
            zone = 1;
            xmlParser.setInput(inputStream, "UTF-8");

            String strTag = "";
            String strText = "";
            int event = xmlParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        strTag = xmlParser.getName();
                        strText = "";
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // Text is applied to the latest start tag; text that is exactly one
                        // newline keeps the previous text instead of replacing it, and each new
                        // start tag resets it to empty.
                        if (!xmlParser.getText().equals("\n"))
                        {
                            strText = xmlParser.getText();
                        }
                        // Numbers go through GeoMath.parseInt, and Login is true only when it
                        // parses to 1.
                        if (strTag.equals("ServerIP"))
                            serverIp = strText;
                        else if (strTag.equals("ServerPort"))
                            serverPort = GeoMath.parseInt(strText);
                        else if (strTag.equals("Zone"))
                            zone = GeoMath.parseInt(strText);
                        else if (strTag.equals("UserName"))
                            userName = strText;
                        else if (strTag.equals("Password"))
                            password = strText;
                        else if (strTag.equals("DatumName"))
                            datumName = strText;
                        else if (strTag.equals("Login"))
                            autoLogin = (GeoMath.parseInt(strText) == 1);
                        break;
                }
                event = xmlParser.next();
            }
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        //文件已读取（解析出错时也返回true）
        ret = true;
        return ret;
    }

    /**
     * 保存配置文件
     */
    public boolean saveConfig()
    {
        String strConfigFile = ProjectManager.getInstance().getConfigDir()
                + "/TelreRio.cfg";
        File file = new File(strConfigFile);
        // The file is deleted and recreated each time, so it holds only what this method writes; a
        // failed create returns false before anything is written.
        if (file.exists())
            file.delete();

        // Creates the config directory if it is missing so that createNewFile can succeed.
        file.getParentFile().mkdirs();
        try
        {
            file.createNewFile();
        } catch (IOException e)
        {
            return false;
        }

        XmlSerializer serializer = Xml.newSerializer();
        XmlWriter writer = new XmlWriter(serializer);
        FileWriter fileWriter = null;
        try
        {
            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);

            writer.writeStartDocument("UTF-8");
            writer.startTag("HEAD");

            writer.startTag("View_Config");
            writer.writeTextTag("Ver", "1.0.1.1");

            // These tag names match the ones loadConfig reads; the Ver value is fixed text and is
            // not read back.
            writer.startTag("TelreRio");
            writer.writeTextTag("Zone", String.valueOf(zone));
            writer.writeTextTag("ServerIP", serverIp);
            writer.writeTextTag("ServerPort", String.valueOf(serverPort));
            writer.writeTextTag("UserName", userName);
            writer.writeTextTag("Password", password);
            writer.writeTextTag("DatumName", datumName);
            writer.writeTextTag("Login", autoLogin ? "1" : "0");
            writer.endTag("TelreRio");

            writer.endTag("View_Config");
            writer.endTag("HEAD");

            serializer.endDocument();
            serializer.flush();
            fileWriter.close();

            // Called only after the writer is closed, so the notice refers to the finished file;
            // any IOException on the way returns false without it.
            StringResources.notifyFileSaved(file.getPath());
        } catch (IOException e)
        {
            return false;
        }

        return true;
    }

}
