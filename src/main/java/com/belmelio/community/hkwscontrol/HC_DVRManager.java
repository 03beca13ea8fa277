/*
 * Connects an Android app to a network video device through the HCNetSDK library and decodes its
 * live substream onto a SurfaceHolder with the PlayM4 Player library. One shared instance also
 * drives pan and tilt, local sound and voice talk. Callers set a Context, the device details and
 * the surface, then call initSDK, loginDevice and realPlay; teardown is stopPlay, logoutDevice and
 * freeSDK. realPlay registers a callback that hands every received packet to processRealData,
 * which opens a player port on the stream header and feeds later packets into it. State is held in
 * three handles (login ID, preview ID and player port), each -1 when not held, and progress
 * reaches the app through three broadcast actions.
 */
package com.belmelio.community.hkwscontrol;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.belmelio.community.utils.AdLog;

import org.MediaPlayer.PlayM4.Player;

/**
 * One instance per process, reached only through getInstance. Every caller therefore shares the
 * same login, preview and player-port state, so two screens using this class at once act on the
 * same device session and the same surface.
 */
public class HC_DVRManager {

    /**
     * Some messages go through this AdLog logger and others through android.util.Log under TAG.
     * Search both outputs when tracing a session.
     */
    public AdLog logger = AdLog.clog();
    /**
     * Created lazily by getInstance and never reset in this class, so it lives as long as the
     * class stays loaded.
     */
    private static HC_DVRManager manager = null;
    /**
     * Login handle returned by NET_DVR_Login_V30; -1 means not logged in. loginDevice sets it and
     * logoutDevice sets it back to -1. realPlay, the PTZ methods and startTalk pass it to the SDK
     * as it stands.
     */
    private int m_iLogID = -1;
    /**
     * Preview handle returned by NET_DVR_RealPlay_V40; -1 means no preview. realPlay only starts a
     * preview while it is below 0, and stopPlay clears it. startMove refuses to act while it is
     * below 0. The input retry loop in processRealData exits as soon as it drops below 0.
     */
    private int m_iPlayID = -1;
    /**
     * Player decoder port. processRealData takes it on the first stream header and stopPlay frees
     * it; -1 means no port is held. A header that arrives while it is 0 or more is ignored, so at
     * most one port is open at a time.
     */
    private int m_iPort = -1;
    private static final String TAG = "HC_DEBUG";
    /**
     * The connection fields ip, port, username and password are filled by setDeviceBean. They are
     * read only when loginNormalDevice passes them to NET_DVR_Login_V30, so changes take effect at
     * the next login.
     */
    private String ip;
    private int port;
    private String username;
    private String password;
    /**
     * Channel count from the last successful login: the analog count, or the IP-channel count with
     * its high part added. Here it is only logged.
     */
    private int channel = 0;
    /**
     * First channel number reported at login. Preview and every PTZ command use only this channel.
     * It stays at its previous value, 0 at first, when the device reports neither analog nor IP
     * channels.
     */
    private int m_iStartChan = 0;
    /**
     * Gate checked by realPlay. loginDevice sets it false on a failed login or callback
     * registration and true on full success. Its initial value is true, so realPlay called before
     * any login passes this check with m_iLogID still -1.
     */
    private boolean m_loginDevice = true;
    /**
     * Outcome of the last playSound call. stopSound sets it to false.
     */
    private boolean m_Sound = false;
    /**
     * Surface given to Player.play when processRealData opens the stream. It must be set before
     * the stream header arrives, because it is read only at that moment.
     */
    private SurfaceHolder holder;
    /**
     * Used only for sendBroadcast, so it must be set before loginDevice and realPlay. Otherwise a
     * failed login, the first stream header or a 416 preview error would call sendBroadcast on
     * null.
     */
    private Context context;

    /**
     * Broadcast by loginNormalDevice when NET_DVR_Login_V30 returns a negative ID. loginDevice
     * itself returns nothing, so this broadcast is how the app learns that login failed.
     */
    public static final String ACTION_START_ERROR = "action_start_error";
    /**
     * Broadcast from processRealData when a stream header with a positive size arrives. It is sent
     * before the player is set up, so it goes out even if opening the stream or starting playback
     * then fails.
     */
    public static final String ACTION_START_RENDERING = "action_start_rendering";
    /**
     * Broadcast by realPlay only when starting the preview fails with SDK error 416. Every other
     * preview error is only logged.
     */
    public static final String ACTION_DVR_OUTLINE = "action_dvr_outline";

    // PTZ control commands
    private static final int TILT_UP = 21;
    /**
     * PTZ command codes passed to NET_DVR_PTZControl_Other, with TILT_UP declared just above.
     * startMove and stopMove map orientation 0 to PAN_RIGHT, 1 to PAN_LEFT, 2 to TILT_DOWN and 3
     * to TILT_UP.
     */
    private static final int TILT_DOWN = 22;
    private static final int PAN_LEFT = 23;
    private static final int PAN_RIGHT = 24;

    /**
     * Private, so instances come only from getInstance.
     */
    private HC_DVRManager() {

    }

    /**
     * Static synchronized, so two threads making the first call at the same time still get one
     * instance. It locks the class object, not the instance monitor that realPlay and stopPlay
     * share.
     */
    public synchronized static HC_DVRManager getInstance() {
        if (manager == null) {
            manager = new HC_DVRManager();
        }
        return manager;
    }

    /**
     * Copies the connection details without contacting the device. Integer.parseInt throws
     * NumberFormatException for a null or non-numeric port. Because ip is assigned first, a bad
     * port leaves the new ip beside the old port, username and password.
     */
    public void setDeviceBean(DeviceBean bean) {
        this.ip = bean.getIP();
        this.port = Integer.parseInt(bean.getPort());
        this.username = bean.getUserName();
        this.password = bean.getPassWord();
    }

    /**
     * Only the reference is stored. If it changes while a stream is playing, the new surface is
     * not used until stopPlay frees the port and a new header opens another one.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        this.holder = holder;
    }

    /**
     * Any Context that can send broadcasts will do; it is kept for the life of the singleton.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * SDK初始化
     */
    public void initSDK() {
        // A running preview is stopped first, so its preview handle and player port are released
        // before the SDK is initialised again.
        if (m_iPlayID >= 0) {
            stopPlay();
        }
        // NET_DVR_Init must succeed before login or preview. A failure is only logged and the
        // method returns nothing, so the failure shows up later when NET_DVR_Login_V30 fails.
        if (HCNetSDK.getInstance().NET_DVR_Init()) {
            // After a successful init, SDK logging to the given directory is switched on; the
            // result of that call is not checked.
            logger.i("初始化SDK成功！");
            //保存SDK日志 To save the SDK log
            HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        } else {
            logger.e("初始化SDK失败！");
        }
    }
    /* 登录海康威视设备 */
    public void loginDevice() {

        // The returned ID is stored before it is checked, so a failed login leaves m_iLogID at -1
        // and drops any earlier ID without logging it out.
        m_iLogID = loginDevice_two();
        // A negative ID clears m_loginDevice, so realPlay declines until a later login succeeds.
        // ACTION_START_ERROR has already been broadcast inside loginNormalDevice.
        if (m_iLogID < 0) {
            Log.e(TAG, "This device logins failed!");
            m_loginDevice = false;
        } else {
            logger.i("m_iLogID=" + m_iLogID);
            logger.i("channel=" + channel);
            m_loginDevice = true;
            // After a successful login an exception callback is registered with the SDK.
            // m_loginDevice ends true only if the login and the registration both succeed. A
            // failed registration therefore blocks realPlay even though m_iLogID holds a valid ID.
            ExceptionCallBack oexceptionCbf = getExceptiongCbf();
            if (oexceptionCbf == null) {
                Log.e(TAG, "ExceptionCallBack object is failed!");
                m_loginDevice = false;
            } else {
                m_loginDevice = true;
                // NET_DVR_SetExceptionCallBack takes no login ID, and a new callback object is
                // registered on every successful login.
                if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
                    Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                    m_loginDevice = false;
                } else {
                    m_loginDevice = true;
                }
            }
        }
    }

    /**
     * Returns loginNormalDevice's result unchanged: a login ID of 0 or more, or -1.
     */
    private int loginDevice_two() {
        // 注册
        int iLogID = loginNormalDevice();
        return iLogID;
    }

    /**
     * Device info filled in by the most recent login attempt; only loginNormalDevice reads it.
     */
    private NET_DVR_DEVICEINFO_V30 deviceInfo_V30 = null;

    /**
     * Performs the SDK login. On success it derives m_iStartChan and channel from the device info;
     * on failure it broadcasts ACTION_START_ERROR and returns -1.
     */
    private int loginNormalDevice() {
        // 注册 Register
        int iLogID = -1;
        // A fresh object on each attempt, so channel data from an earlier device never carries
        // into this login.
        deviceInfo_V30 = new NET_DVR_DEVICEINFO_V30();
        if (deviceInfo_V30 == null) {
            Log.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
            return iLogID;
        }
        // On success, NET_DVR_Login_V30 fills deviceInfo_V30 and returns a non-negative ID. A
        // negative ID means failure, and the reason is read from NET_DVR_GetLastError.
        iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, username, password,
                deviceInfo_V30);
        if (iLogID < 0) {
            // The raw error code is logged here, not getErrorMsg's text.
            Log.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            // Needs a non-null context. The broadcast goes out before -1 is returned, so receivers
            // hear about the failure even though loginDevice reports nothing to its caller.
            context.sendBroadcast(new Intent(ACTION_START_ERROR));
            return -1;
        } else {
            // Analog channels win: when the device reports any, its IP channels are ignored even
            // if it has them too.
            if (deviceInfo_V30.byChanNum > 0) {//analog channel
                m_iStartChan = deviceInfo_V30.byStartChan;
                channel = deviceInfo_V30.byChanNum;
            } else if (deviceInfo_V30.byIPChanNum > 0) {//digit channel
                m_iStartChan = deviceInfo_V30.byStartDChan;
                // The IP channel count is split into a low part and a high part. For example,
                // byIPChanNum 8 and byHighDChanNum 1 give 8 + 1 * 256 = 264. If neither branch
                // matches, m_iStartChan and channel keep their earlier values.
                channel = deviceInfo_V30.byIPChanNum + deviceInfo_V30.byHighDChanNum * 256;

            }
            Log.i(TAG, "NET_DVR_Login is Successful!");
        }

        // A non-negative ID reaches loginDevice through loginDevice_two.
        return iLogID;
    }

    //录像机异常状态回调函数
    private ExceptionCallBack getExceptiongCbf() {

        // The callback only prints the exception type to standard output. It does not stop the
        // preview, log out, broadcast, or change any handle field, so m_iPlayID and m_iLogID keep
        // their values after a device exception.
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {

                System.out.println("recv exception, type:" + iType);
            }

        };

        // A new object on every call; loginDevice registers it right away.
        return oExceptionCbf;
    }

    //实时播放
    public synchronized void realPlay() {
        // The whole body is wrapped, so an exception from the SDK, the player or sendBroadcast is
        // only logged and the caller gets no signal.
        try {
            // False only after a failed login or failed callback registration in loginDevice.
            if(!m_loginDevice){
                logger.i("m_loginDevice="+m_loginDevice);
                return;
            }
            // A running preview (m_iPlayID of 0 or more) is left as it is, so repeated calls never
            // open a second stream. realPlay and stopPlay are synchronized on the same instance,
            // so a start and a stop never interleave.
            if (m_iPlayID < 0) {//没有在播放
                // getRealPlayerCbf builds a new callback each time; it forwards each packet to
                // processRealData.
                RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
                if (fRealDataCallBack == null) {
                    Log.e(TAG, "fRealDataCallBack object is failed!");
                    return;
                }else{
                    Log.i(TAG,"m_iStartChan:"+m_iStartChan);
                    // Preview settings: channel m_iStartChan from login, stream type 1 marked as
                    // the substream, and bBlocked set to 1 as given.
                    NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
                    previewInfo.lChannel = m_iStartChan;
                    previewInfo.dwStreamType = 1; // substream
                    previewInfo.bBlocked = 1;
                    // The returned handle is stored directly. A negative value leaves m_iPlayID
                    // below 0, so a later realPlay call tries again from scratch.
                    m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID, previewInfo,
                            fRealDataCallBack);//realplay: logid,device information,previewer callback function
                    if (m_iPlayID < 0) {
                        // getErrorMsg turns the code into a readable label; NET_DVR_GetLastError
                        // is read again for the 416 check below.
                        Log.e(TAG, "实时播放失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
                        // 416 is the code getErrorMsg labels NET_DVR_RTSP_DESCRIBESERVERERR. Only
                        // this code triggers ACTION_DVR_OUTLINE; every other error just returns
                        // after logging.
                        if (HCNetSDK.getInstance().NET_DVR_GetLastError() == 416) {
                            context.sendBroadcast(new Intent(ACTION_DVR_OUTLINE));
                        }
                        return;
                    } else {
                        Log.i(TAG, "开始实时播放！");
                        return;
                    }
                }
            } else {
                // Already previewing; the existing stream and player port stay as they are.
                Log.d(TAG, "正在播放中？");
                return;
            }
        } catch (Exception e) {
            // No state is rolled back here; m_iPlayID keeps whatever value it had before the
            // exception.
            Log.e(TAG, "异常：" + e.toString());
        }
    }

    //注册实时播放回调函数
    private RealPlayCallBack getRealPlayerCbf() {
        // Called by the SDK for each data block of the preview. It passes the block's type, buffer
        // and size on with play view 1 and stream mode 0. The preview handle is not passed, so
        // processRealData always works on the single m_iPort.
        RealPlayCallBack cbf = new RealPlayCallBack() {
            public void fRealDataCallBack(int iRealHandle, int iDataType,
                                          byte[] pDataBuffer, int iDataSize) {
                // play view 1, real-time stream mode 0
                processRealData(1, iDataType, pDataBuffer, iDataSize, 0);
            }
        };
        // Handed to NET_DVR_RealPlay_V40 by realPlay.
        return cbf;
    }

    //停止播放
    public synchronized void stopPlay() {
        // Nothing to stop when no preview is running; in that case the player port is left
        // untouched.
        if (m_iPlayID < 0) {
            Log.d(TAG, "已经停止？");
            return;
        } else {
            // net sdk stop preview
            if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
                Log.e(TAG, "停止实时播放失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
                return;
            } else {
                Log.i(TAG, "停止实时播放成功！");
                m_iPlayID = -1;
                //停止本地播放 player stop play
                if (!Player.getInstance().stop(m_iPort)) {
                    Log.e(TAG, "停止本地播放失败！");
                    return;
                } else {
                    Log.i(TAG, "停止本地播放成功！");
                    if (!Player.getInstance().closeStream(m_iPort)) {
                        Log.e(TAG, "关闭视频流失败！");
                        return;
                    } else {
                        Log.i(TAG, "关闭视频流成功！");
                        if (!Player.getInstance().freePort(m_iPort)) {
                            Log.e(TAG, "释放播放端口失败！");
                            return;
                        } else {
                            Log.i(TAG, "释放播放端口成功！");
                            // The port handle is cleared only when every step has succeeded.
                            // m_iPlayID is already below 0 once the device preview stopped, so
                            // realPlay can start a new preview and the retry loop stops.
                            m_iPort = -1;
                            m_iPlayID = -1;
                            Log.i(TAG, "停止播放成功！");
                        }
                    }
                }
            }
        }
    }

    //注销
    public void logoutDevice() {
        // Logs out the current login ID. m_iLogID becomes -1 whether or not the logout succeeds,
        // so a failed logout cannot be retried with the same ID. m_loginDevice and any running
        // preview are left as they are.
        if (HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
            m_iLogID = -1;
            Log.i(TAG, "登出设备成功！");
        } else {
            m_iLogID = -1;
            Log.e(TAG, "登出设备失败！" + getErrorMsg(HCNetSDK.getInstance().NET_DVR_GetLastError()));
        }
    }

    //完全释放
    public void freeSDK() {
        // Releases the SDK as a whole without resetting any handle field. Call stopPlay and
        // logoutDevice first, and initSDK again before reusing this instance.
        if (HCNetSDK.getInstance().NET_DVR_Cleanup()) {
            Log.i(TAG, "释放SDK资源成功！");
        } else {
            Log.e(TAG, "释放SDK资源失败！");
        }
    }

    //解码渲染 decode and display
    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize,
                                int iStreamMode) {

        // Type 1, marked as the system header, sets up the player port. Every other type is
        // treated as stream data for the port already held.
        if (1 == iDataType) { // 1: system header
            // A port is already held, so a repeated header is ignored and decoding continues on
            // the existing port.
            if (m_iPort >= 0) {
                return;
            }
            // getPort allocates a free decoder port or returns -1. On -1, m_iPort stays -1 and
            // later data packets are passed to inputData with port -1.
            m_iPort = Player.getInstance().getPort();
            if (m_iPort == -1) {
                Log.e(TAG, "getPort is failed with: " + Player.getInstance().getLastError(m_iPort));
                return;
            } else {
                Log.i(TAG, "getPort succ with: " + m_iPort);
            }
            // A header of size 0 or less leaves the port allocated with no stream opened and no
            // playback started.
            if (iDataSize > 0) {
                context.sendBroadcast(new Intent(ACTION_START_RENDERING));
                // Setup order is stream mode, then openStream, then play. Each failure undoes what
                // it acquired (closing the stream only once it was opened, then freeing the port)
                // and resets m_iPort to -1, so the next header can try again.
                if (!Player.getInstance().setStreamOpenMode(m_iPort, iStreamMode)) {
                    Log.e(TAG, "setStreamOpenMode failed");
                    Player.getInstance().freePort(m_iPort);
                    m_iPort = -1;
                    return;
                }
                // openStream gets the header bytes and a player buffer of 2 * 1024 * 1024 =
                // 2,097,152 bytes.
                if (!Player.getInstance().openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) {//2M
                    Log.e(TAG, "openStream failed");
                    Player.getInstance().freePort(m_iPort);
                    m_iPort = -1;
                    return;
                }
                // Rendering goes to the holder stored by setSurfaceHolder.
                if (!Player.getInstance().play(m_iPort, holder)) {
                    Log.e(TAG, "play failed");
                    Player.getInstance().closeStream(m_iPort);
                    Player.getInstance().freePort(m_iPort);
                    m_iPort = -1;
                    return;
                }
            }
        } else {
            // Stream data is pushed into the player. The first attempt happens outside the loop,
            // so a packet accepted at once costs no sleep.
            if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                // Retries up to 4000 more times with a 10 ms sleep after each failure, so one
                // packet can hold up the callback for about 4000 × 10 ms = 40 s plus the time of
                // the inputData calls. The loop exits early on success, or once stopPlay sets
                // m_iPlayID below 0. After the last attempt the packet is dropped without further
                // notice.
                for (int i = 0; i < 4000 && m_iPlayID >= 0
                        && !Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize); i++) {
                    // Logs on attempts 0, 100, 200 … 3900, so at most 40 lines per packet.
                    if (i % 100 == 0) {
                        Log.e(TAG, "inputData failed with: " + Player.getInstance().getLastError(m_iPort) + ", i:" + i);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 播放声音
     */
    public boolean playSound() {
        // Turns on audio for the current port; m_Sound records the outcome and is returned. It
        // needs an open stream, and with no port held the call is made with -1.
        if (!Player.getInstance().playSound(m_iPort)) {
            m_Sound = false;
            Log.e(TAG, "playSound failed with error code:" + Player.getInstance().getLastError(m_iPort));
        } else {
            m_Sound = true;
        }
        return m_Sound;
    }

    /**
     * 停止播放声音
     */
    public boolean stopSound() {
        // stopSound takes no port. m_Sound is set to false and returned whatever the player did,
        // so this method always returns false.
        Player.getInstance().stopSound();
        return m_Sound=false;
    }

    /**
     * 开始云台控制
     *
     * @param orientation 控制的命令
     */
    public String startMove(int orientation) {
        // Returns a status text instead of throwing. The text is empty when orientation is outside
        // 0 to 3.
        String moveString = "";
        // Needs a running preview, not just a login. Otherwise it returns a Chinese message
        // telling the user to log in to the device first, and no command is sent.
        if (m_iPlayID < 0) {
            return moveString="请先登录设备";
        }
        // Each case sends its PTZ code to m_iStartChan with a final argument of 0. stopMove sends
        // the same code with 1.
        switch (orientation) {
            case 0:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, PAN_RIGHT, 0)) {
                    // On failure the message carries the raw NET_DVR_GetLastError code, not
                    // getErrorMsg's text.
                    moveString= "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    moveString="start PAN_RIGHT succ";
                }
                break;
            case 1:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, PAN_LEFT, 0)) {
                    moveString= "start PAN_LEFT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    moveString="start PAN_LEFT succ";
                }
                break;
            case 2:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, TILT_DOWN, 0)) {
                    moveString="start TILT_DOWN failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    moveString="start TILT_DOWN succ";
                }

                break;
            case 3:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, TILT_UP, 0)) {
                    moveString ="start TILT_UP failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    moveString ="start TILT_UP succ";
                }
                break;
            default:
                break;
        }
       return moveString;
    }
    /**
     * 停止云台
     */
    public String stopMove(int orientation) {
        // Mirrors startMove with a final argument of 1 and the same result wording. It has no
        // preview check, so it sends the command with whatever m_iLogID holds, -1 after
        // logoutDevice included.
        String stopMove = "";
        // The same orientation mapping as startMove: 0 right, 1 left, 2 down, 3 up. Any other
        // value returns an empty string.
        switch (orientation) {
            case 0:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, PAN_RIGHT, 1)) {
                    stopMove= "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    stopMove="start PAN_RIGHT succ";
                }
                break;
            case 1:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, PAN_LEFT, 1)) {
                    stopMove= "start PAN_LEFT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    stopMove="start PAN_LEFT succ";
                }
                break;
            case 2:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, TILT_DOWN, 1)) {
                    stopMove="start TILT_DOWN failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    stopMove="start TILT_DOWN succ";
                }

                break;
            case 3:
                if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, TILT_UP, 1)) {
                    stopMove ="start TILT_UP failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError();
                } else {
                    stopMove ="start TILT_UP succ";
                }
                break;
            default:
                break;
        }
        return stopMove;
    }

    /**
     * 开始对讲
     */
    public boolean startTalk() {
        // iRet starts at -1, so an exception thrown by VoiceTalk.startVoiceTalk is printed and
        // reported as false. A non-negative result counts as success.
        int iRet = -1;
        try {
            iRet = VoiceTalk.startVoiceTalk(m_iLogID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (iRet < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 停止对讲
     */
    public boolean stopTalk() {
        // Starts false, so an exception from VoiceTalk.stopVoiceTalk is printed and reported as
        // false. Otherwise its own result is returned.
        boolean _nvrStopVoiceTalk = false;
        try {
            _nvrStopVoiceTalk = VoiceTalk.stopVoiceTalk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _nvrStopVoiceTalk;
    }

    //获取错误信息
    private String getErrorMsg(int errorCode) {
        // Maps an SDK error code to a log label of the form "[code NAME] description". For
        // example, 7 gives "[7 NET_DVR_NETWORK_FAIL_CONNECT]" followed by its Chinese description.
        // realPlay, stopPlay and logoutDevice use it only for log text. Codes missing from the
        // switch, such as 98 or 100, fall to the default branch.
        String sMsg;
        switch (errorCode) {
            // Codes 0 to 99 cover general SDK errors: login, permissions, network, disks, files,
            // and loading the player library. 0 means no error.
            case 0://NET_DVR_NOERROR
                sMsg = "[" + errorCode + " NET_DVR_NOERROR] 没有错误。";
                break;
            case 1://NET_DVR_PASSWORD_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PASSWORD_ERROR] 用户名密码错误。注册时输入的用户名或者密码错误。";
                break;
            case 2://NET_DVR_NOENOUGHPRI
                sMsg = "[" + errorCode + " NET_DVR_NOENOUGHPRI] 权限不足。该注册用户没有权限执行当前对设备的操作，可以与远程用户参数配置做对比。";
                break;
            case 3://NET_DVR_NOINIT
                sMsg = "[" + errorCode + " NET_DVR_NOINIT] SDK未初始化。";
                break;
            case 4://NET_DVR_CHANNEL_ERROR
                sMsg = "[" + errorCode + " NET_DVR_CHANNEL_ERROR] 通道号错误。设备没有对应的通道号。";
                break;
            case 5://NET_DVR_OVER_MAXLINK
                sMsg = "[" + errorCode + " NET_DVR_OVER_MAXLINK] 设备总的连接数超过最大。";
                break;
            case 6://NET_DVR_VERSIONNOMATCH
                sMsg = "[" + errorCode + " NET_DVR_VERSIONNOMATCH] 版本不匹配。SDK和设备的版本不匹配。";
                break;
            case 7://NET_DVR_NETWORK_FAIL_CONNECT
                sMsg = "[" + errorCode + " NET_DVR_NETWORK_FAIL_CONNECT] 连接设备失败。设备不在线或网络原因引起的连接超时等。";
                break;
            case 8://NET_DVR_NETWORK_SEND_ERROR
                sMsg = "[" + errorCode + " NET_DVR_NETWORK_SEND_ERROR] 向设备发送失败。";
                break;
            case 9://NET_DVR_NETWORK_RECV_ERROR
                sMsg = "[" + errorCode + " NET_DVR_NETWORK_RECV_ERROR] 从设备接收数据失败。";
                break;
            case 10://NET_DVR_NETWORK_RECV_TIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_NETWORK_RECV_TIMEOUT] 从设备接收数据超时。";
                break;
            case 11://NET_DVR_NETWORK_ERRORDATA
                sMsg = "[" + errorCode + " NET_DVR_NETWORK_ERRORDATA] 传送的数据有误。发送给设备或者从设备接收到的数据错误，如远程参数配置时输入设备不支持的值。";
                break;
            case 12://NET_DVR_ORDER_ERROR
                sMsg = "[" + errorCode + " NET_DVR_ORDER_ERROR] 调用次序错误。";
                break;
            case 13://NET_DVR_OPERNOPERMIT
                sMsg = "[" + errorCode + " NET_DVR_OPERNOPERMIT] 无此权限。";
                break;
            case 14://NET_DVR_COMMANDTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_COMMANDTIMEOUT] 设备命令执行超时。";
                break;
            case 15://NET_DVR_ERRORSERIALPORT
                sMsg = "[" + errorCode + " NET_DVR_ERRORSERIALPORT] 串口号错误。指定的设备串口号不存在。";
                break;
            case 16://NET_DVR_ERRORALARMPORT
                sMsg = "[" + errorCode + " NET_DVR_ERRORALARMPORT] 报警端口错误。指定的设备报警输出端口不存在。";
                break;
            case 17://NET_DVR_PARAMETER_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PARAMETER_ERROR] 参数错误。SDK接口中给入的输入或输出参数为空，或者参数格式或值不符合要求。";
                break;
            case 18://NET_DVR_CHAN_EXCEPTION
                sMsg = "[" + errorCode + " NET_DVR_CHAN_EXCEPTION] 设备通道处于错误状态。";
                break;
            case 19://NET_DVR_NODISK
                sMsg = "[" + errorCode + " NET_DVR_NODISK] 设备无硬盘。当设备无硬盘时，对设备的录像文件、硬盘配置等操作失败。";
                break;
            case 20://NET_DVR_ERRORDISKNUM
                sMsg = "[" + errorCode + " NET_DVR_ERRORDISKNUM] 硬盘号错误。当对设备进行硬盘管理操作时，指定的硬盘号不存在时返回该错误。";
                break;
            case 21://NET_DVR_DISK_FULL
                sMsg = "[" + errorCode + " NET_DVR_DISK_FULL] 设备硬盘满。";
                break;
            case 22://NET_DVR_DISK_ERROR
                sMsg = "[" + errorCode + " NET_DVR_DISK_ERROR] 设备硬盘出错。";
                break;
            case 23://NET_DVR_NOSUPPORT
                sMsg = "[" + errorCode + " NET_DVR_NOSUPPORT] 设备不支持。";
                break;
            case 24://NET_DVR_BUSY
                sMsg = "[" + errorCode + " NET_DVR_BUSY] 设备忙。";
                break;
            case 25://NET_DVR_MODIFY_FAIL
                sMsg = "[" + errorCode + " NET_DVR_MODIFY_FAIL] 设备修改不成功。";
                break;
            case 26://NET_DVR_PASSWORD_FORMAT_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PASSWORD_FORMAT_ERROR] 密码输入格式不正确。";
                break;
            case 27://NET_DVR_DISK_FORMATING
                sMsg = "[" + errorCode + " NET_DVR_DISK_FORMATING] 硬盘正在格式化，不能启动操作。";
                break;
            case 28://NET_DVR_DVRNORESOURCE
                sMsg = "[" + errorCode + " NET_DVR_DVRNORESOURCE] 设备资源不足。";
                break;
            case 29://NET_DVR_DVROPRATEFAILED
                sMsg = "[" + errorCode + " NET_DVR_DVROPRATEFAILED] 设备操作失败。";
                break;
            case 30://NET_DVR_OPENHOSTSOUND_FAIL
                sMsg = "[" + errorCode + " NET_DVR_OPENHOSTSOUND_FAIL] 语音对讲、语音广播操作中采集本地音频或打开音频输出失败。";
                break;
            case 31://NET_DVR_DVRVOICEOPENED
                sMsg = "[" + errorCode + " NET_DVR_DVRVOICEOPENED] 设备语音对讲被占用。";
                break;
            case 32://NET_DVR_TIMEINPUTERROR
                sMsg = "[" + errorCode + " NET_DVR_TIMEINPUTERROR] 时间输入不正确。";
                break;
            case 33://NET_DVR_NOSPECFILE
                sMsg = "[" + errorCode + " NET_DVR_NOSPECFILE] 回放时设备没有指定的文件。";
                break;
            case 34://NET_DVR_CREATEFILE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_CREATEFILE_ERROR] 创建文件出错。本地录像、保存图片、获取配置文件和远程下载录像时创建文件失败。";
                break;
            case 35://NET_DVR_FILEOPENFAIL
                sMsg = "[" + errorCode + " NET_DVR_FILEOPENFAIL] 打开文件出错。设置配置文件、设备升级、上传审讯文件时打开文件失败。";
                break;
            case 36://NET_DVR_OPERNOTFINISH
                sMsg = "[" + errorCode + " NET_DVR_OPERNOTFINISH] 上次的操作还没有完成。";
                break;
            case 37://NET_DVR_GETPLAYTIMEFAIL
                sMsg = "[" + errorCode + " NET_DVR_GETPLAYTIMEFAIL] 获取当前播放的时间出错。";
                break;
            case 38://NET_DVR_PLAYFAIL
                sMsg = "[" + errorCode + " NET_DVR_PLAYFAIL] 播放出错。";
                break;
            case 39://NET_DVR_FILEFORMAT_ERROR
                sMsg = "[" + errorCode + " NET_DVR_FILEFORMAT_ERROR] 文件格式不正确。";
                break;
            case 40://NET_DVR_DIR_ERROR
                sMsg = "[" + errorCode + " NET_DVR_DIR_ERROR] 路径错误。";
                break;
            case 41://NET_DVR_ALLOC_RESOURCE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_ALLOC_RESOURCE_ERROR] SDK资源分配错误。";
                break;
            case 42://NET_DVR_AUDIO_MODE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_AUDIO_MODE_ERROR] 声卡模式错误。当前打开声音播放模式与实际设置的模式不符出错。";
                break;
            case 43://NET_DVR_NOENOUGH_BUF
                sMsg = "[" + errorCode + " NET_DVR_NOENOUGH_BUF] 缓冲区太小。接收设备数据的缓冲区或存放图片缓冲区不足。";
                break;
            case 44://NET_DVR_CREATESOCKET_ERROR
                sMsg = "[" + errorCode + " NET_DVR_CREATESOCKET_ERROR] 创建SOCKET出错。";
                break;
            case 45://NET_DVR_SETSOCKET_ERROR
                sMsg = "[" + errorCode + " NET_DVR_SETSOCKET_ERROR] 设置SOCKET出错。";
                break;
            case 46://NET_DVR_MAX_NUM
                sMsg = "[" + errorCode + " NET_DVR_MAX_NUM] 个数达到最大。分配的注册连接数、预览连接数超过SDK支持的最大数。";
                break;
            case 47://NET_DVR_USERNOTEXIST
                sMsg = "[" + errorCode + " NET_DVR_USERNOTEXIST] 用户不存在。注册的用户ID已注销或不可用。";
                break;
            case 48://NET_DVR_WRITEFLASHERROR
                sMsg = "[" + errorCode + " NET_DVR_WRITEFLASHERROR] 写FLASH出错。设备升级时写FLASH失败。";
                break;
            case 49://NET_DVR_UPGRADEFAIL
                sMsg = "[" + errorCode + " NET_DVR_UPGRADEFAIL] 设备升级失败。网络或升级文件语言不匹配等原因升级失败。";
                break;
            case 50://NET_DVR_CARDHAVEINIT
                sMsg = "[" + errorCode + " NET_DVR_CARDHAVEINIT] 解码卡已经初始化过。";
                break;
            case 51://NET_DVR_PLAYERFAILED
                sMsg = "[" + errorCode + " NET_DVR_PLAYERFAILED] 调用播放库中某个函数失败。";
                break;
            case 52://NET_DVR_MAX_USERNUM
                sMsg = "[" + errorCode + " NET_DVR_MAX_USERNUM] 登录设备的用户数达到最大。";
                break;
            case 53://NET_DVR_GETLOCALIPANDMACFAIL
                sMsg = "[" + errorCode + " NET_DVR_GETLOCALIPANDMACFAIL] 获得本地PC的IP地址或物理地址失败。";
                break;
            case 54://NET_DVR_NOENCODEING
                sMsg = "[" + errorCode + " NET_DVR_NOENCODEING] 设备该通道没有启动编码。";
                break;
            case 55://NET_DVR_IPMISMATCH
                sMsg = "[" + errorCode + " NET_DVR_IPMISMATCH] IP地址不匹配。";
                break;
            case 56://NET_DVR_MACMISMATCH
                sMsg = "[" + errorCode + " NET_DVR_MACMISMATCH] MAC地址不匹配。";
                break;
            case 57://NET_DVR_UPGRADELANGMISMATCH
                sMsg = "[" + errorCode + " NET_DVR_UPGRADELANGMISMATCH] 升级文件语言不匹配。";
                break;
            case 58://NET_DVR_MAX_PLAYERPORT
                sMsg = "[" + errorCode + " NET_DVR_MAX_PLAYERPORT] 播放器路数达到最大。";
                break;
            case 59://NET_DVR_NOSPACEBACKUP
                sMsg = "[" + errorCode + " NET_DVR_NOSPACEBACKUP] 备份设备中没有足够空间进行备份。";
                break;
            case 60://NET_DVR_NODEVICEBACKUP
                sMsg = "[" + errorCode + " NET_DVR_NODEVICEBACKUP] 没有找到指定的备份设备。";
                break;
            case 61://NET_DVR_PICTURE_BITS_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PICTURE_BITS_ERROR] 图像素位数不符，限24色。";
                break;
            case 62://NET_DVR_PICTURE_DIMENSION_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PICTURE_DIMENSION_ERROR] 图片高*宽超限，限128*256。";
                break;
            case 63://NET_DVR_PICTURE_SIZ_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PICTURE_SIZ_ERROR] 图片大小超限，限100K。";
                break;
            case 64://NET_DVR_LOADPLAYERSDKFAILED
                sMsg = "[" + errorCode + " NET_DVR_LOADPLAYERSDKFAILED] 载入当前目录下Player Sdk出错。";
                break;
            case 65://NET_DVR_LOADPLAYERSDKPROC_ERROR
                sMsg = "[" + errorCode + " NET_DVR_LOADPLAYERSDKPROC_ERROR] 找不到Player Sdk中某个函数入口。";
                break;
            case 66://NET_DVR_LOADDSSDKFAILED
                sMsg = "[" + errorCode + " NET_DVR_LOADDSSDKFAILED] 载入当前目录下DSsdk出错。";
                break;
            case 67://NET_DVR_LOADDSSDKPROC_ERROR
                sMsg = "[" + errorCode + " NET_DVR_LOADDSSDKPROC_ERROR] 找不到DsSdk中某个函数入口。";
                break;
            case 68://NET_DVR_DSSDK_ERROR
                sMsg = "[" + errorCode + " NET_DVR_DSSDK_ERROR] 调用硬解码库DsSdk中某个函数失败。";
                break;
            case 69://NET_DVR_VOICEMONOPOLIZE
                sMsg = "[" + errorCode + " NET_DVR_VOICEMONOPOLIZE] 声卡被独占。";
                break;
            case 70://NET_DVR_JOINMULTICASTFAILED
                sMsg = "[" + errorCode + " NET_DVR_JOINMULTICASTFAILED] 加入多播组失败。";
                break;
            case 71://NET_DVR_CREATEDIR_ERROR
                sMsg = "[" + errorCode + " NET_DVR_CREATEDIR_ERROR] 建立日志文件目录失败。";
                break;
            case 72://NET_DVR_BINDSOCKET_ERROR
                sMsg = "[" + errorCode + " NET_DVR_BINDSOCKET_ERROR] 绑定套接字失败。";
                break;
            case 73://NET_DVR_SOCKETCLOSE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_SOCKETCLOSE_ERROR] socket连接中断，此错误通常是由于连接中断或目的地不可达。";
                break;
            case 74://NET_DVR_USERID_ISUSING
                sMsg = "[" + errorCode + " NET_DVR_USERID_ISUSING] 注销时用户ID正在进行某操作。";
                break;
            case 75://NET_DVR_SOCKETLISTEN_ERROR
                sMsg = "[" + errorCode + " NET_DVR_SOCKETLISTEN_ERROR] 监听失败。";
                break;
            case 76://NET_DVR_PROGRAM_EXCEPTION
                sMsg = "[" + errorCode + " NET_DVR_PROGRAM_EXCEPTION] 程序异常。";
                break;
            case 77://NET_DVR_WRITEFILE_FAILED
                sMsg = "[" + errorCode + " NET_DVR_WRITEFILE_FAILED] 写文件失败。本地录像、远程下载录像、下载图片等操作时写文件失败。";
                break;
            case 78://NET_DVR_FORMAT_READONLY
                sMsg = "[" + errorCode + " NET_DVR_FORMAT_READONLY] 禁止格式化只读硬盘。";
                break;
            case 79://NET_DVR_WITHSAMEUSERNAME
                sMsg = "[" + errorCode + " NET_DVR_WITHSAMEUSERNAME] 远程用户配置结构中存在相同的用户名。";
                break;
            case 80://NET_DVR_DEVICETYPE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_DEVICETYPE_ERROR] 导入参数时设备型号不匹配。";
                break;
            case 81://NET_DVR_LANGUAGE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_LANGUAGE_ERROR] 导入参数时语言不匹配。";
                break;
            case 82://NET_DVR_PARAVERSION_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PARAVERSION_ERROR] 导入参数时软件版本不匹配。";
                break;
            case 83://NET_DVR_IPCHAN_NOTALIVE
                sMsg = "[" + errorCode + " NET_DVR_IPCHAN_NOTALIVE] 预览时外接IP通道不在线。";
                break;
            case 84://NET_DVR_RTSP_SDK_ERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SDK_ERROR] 加载标准协议通讯库StreamTransClient失败。";
                break;
            case 85://NET_DVR_CONVERT_SDK_ERROR
                sMsg = "[" + errorCode + " NET_DVR_CONVERT_SDK_ERROR] 加载转封装库失败。";
                break;
            case 86://NET_DVR_IPC_COUNT_OVERFLOW
                sMsg = "[" + errorCode + " NET_DVR_IPC_COUNT_OVERFLOW] 超出最大的IP接入通道数。";
                break;
            case 87://NET_DVR_MAX_ADD_NUM
                sMsg = "[" + errorCode + " NET_DVR_MAX_ADD_NUM] 添加录像标签或者其他操作超出最多支持的个数。";
                break;
            case 88://NET_DVR_PARAMMODE_ERROR
                sMsg = "[" + errorCode + " NET_DVR_PARAMMODE_ERROR] 图像增强仪，参数模式错误（用于硬件设置时，客户端进行软件设置时错误值）。";
                break;
            case 89://NET_DVR_CODESPITTER_OFFLINE
                sMsg = "[" + errorCode + " NET_DVR_CODESPITTER_OFFLINE] 码分器不在线。";
                break;
            case 90://NET_DVR_BACKUP_COPYING
                sMsg = "[" + errorCode + " NET_DVR_BACKUP_COPYING] 设备正在备份。";
                break;
            case 91://NET_DVR_CHAN_NOTSUPPORT
                sMsg = "[" + errorCode + " NET_DVR_CHAN_NOTSUPPORT] 通道不支持该操作。";
                break;
            case 92://NET_DVR_CALLINEINVALID
                sMsg = "[" + errorCode + " NET_DVR_CALLINEINVALID] 高度线位置太集中或长度线不够倾斜。";
                break;
            case 93://NET_DVR_CALCANCELCONFLICT
                sMsg = "[" + errorCode + " NET_DVR_CALCANCELCONFLICT] 取消标定冲突，如果设置了规则及全局的实际大小尺寸过滤。";
                break;
            case 94://NET_DVR_CALPOINTOUTRANGE
                sMsg = "[" + errorCode + " NET_DVR_CALPOINTOUTRANGE] 标定点超出范围。";
                break;
            case 95://NET_DVR_FILTERRECTINVALID
                sMsg = "[" + errorCode + " NET_DVR_FILTERRECTINVALID] 尺寸过滤器不符合要求。";
                break;
            case 96://NET_DVR_DDNS_DEVOFFLINE
                sMsg = "[" + errorCode + " NET_DVR_DDNS_DEVOFFLINE] 设备没有注册到ddns上。";
                break;
            case 97://NET_DVR_DDNS_INTER_ERROR
                sMsg = "[" + errorCode + " NET_DVR_DDNS_INTER_ERROR] DDNS 服务器内部错误。";
                break;
            case 99://NET_DVR_DEC_CHAN_REBIND
                sMsg = "[" + errorCode + " NET_DVR_DEC_CHAN_REBIND] 解码通道绑定显示输出次数受限。";
                break;
            // 150 is the only code listed between 99 and 200.
            case 150://NET_DVR_ALIAS_DUPLICATE
                sMsg = "[" + errorCode + " NET_DVR_ALIAS_DUPLICATE] 别名重复（HiDDNS的配置）。";
                break;
            // Codes 200 to 240 cover disk-array and virtual-disk management.
            case 200://NET_DVR_NAME_NOT_ONLY
                sMsg = "[" + errorCode + " NET_DVR_NAME_NOT_ONLY] 名称已存在。";
                break;
            case 201://NET_DVR_OVER_MAX_ARRAY
                sMsg = "[" + errorCode + " NET_DVR_OVER_MAX_ARRAY] 阵列达到上限。";
                break;
            case 202://NET_DVR_OVER_MAX_VD
                sMsg = "[" + errorCode + " NET_DVR_OVER_MAX_VD] 虚拟磁盘达到上限。";
                break;
            case 203://NET_DVR_VD_SLOT_EXCEED
                sMsg = "[" + errorCode + " NET_DVR_VD_SLOT_EXCEED] 虚拟磁盘槽位已满。";
                break;
            case 204://NET_DVR_PD_STATUS_INVALID
                sMsg = "[" + errorCode + " NET_DVR_PD_STATUS_INVALID] 重建阵列所需物理磁盘状态错误。";
                break;
            case 205://NET_DVR_PD_BE_DEDICATE_SPARE
                sMsg = "[" + errorCode + " NET_DVR_PD_BE_DEDICATE_SPARE] 重建阵列所需物理磁盘为指定热备。";
                break;
            case 206://NET_DVR_PD_NOT_FREE
                sMsg = "[" + errorCode + " NET_DVR_PD_NOT_FREE] 重建阵列所需物理磁盘非空闲。";
                break;
            case 207://NET_DVR_CANNOT_MIG2NEWMODE
                sMsg = "[" + errorCode + " NET_DVR_CANNOT_MIG2NEWMODE] 不能从当前的阵列类型迁移到新的阵列类型。";
                break;
            case 208://NET_DVR_MIG_PAUSE
                sMsg = "[" + errorCode + " NET_DVR_MIG_PAUSE] 迁移操作已暂停。";
                break;
            case 209://NET_DVR_MIG_CANCEL
                sMsg = "[" + errorCode + " NET_DVR_MIG_CANCEL] 正在执行的迁移操作已取消。";
                break;
            case 210://NET_DVR_EXIST_VD
                sMsg = "[" + errorCode + " NET_DVR_EXIST_VD] 阵列上存在虚拟磁盘，无法删除阵列。";
                break;
            case 211://NET_DVR_TARGET_IN_LD_FUNCTIONAL
                sMsg = "[" + errorCode + " NET_DVR_TARGET_IN_LD_FUNCTIONAL] 对象物理磁盘为虚拟磁盘组成部分且工作正常。";
                break;
            case 212://NET_DVR_HD_IS_ASSIGNED_ALREADY
                sMsg = "[" + errorCode + " NET_DVR_HD_IS_ASSIGNED_ALREADY] 指定的物理磁盘被分配为虚拟磁盘。";
                break;
            case 213://NET_DVR_INVALID_HD_COUNT
                sMsg = "[" + errorCode + " NET_DVR_INVALID_HD_COUNT] 物理磁盘数量与指定的RAID等级不匹配。";
                break;
            case 214://NET_DVR_LD_IS_FUNCTIONAL
                sMsg = "[" + errorCode + " NET_DVR_LD_IS_FUNCTIONAL] 阵列正常，无法重建。";
                break;
            case 215://NET_DVR_BGA_RUNNING
                sMsg = "[" + errorCode + " NET_DVR_BGA_RUNNING] 存在正在执行的后台任务。";
                break;
            case 216://NET_DVR_LD_NO_ATAPI
                sMsg = "[" + errorCode + " NET_DVR_LD_NO_ATAPI] 无法用ATAPI盘创建虚拟磁盘。";
                break;
            case 217://NET_DVR_MIGRATION_NOT_NEED
                sMsg = "[" + errorCode + " NET_DVR_MIGRATION_NOT_NEED] 阵列无需迁移。";
                break;
            case 218://NET_DVR_HD_TYPE_MISMATCH
                sMsg = "[" + errorCode + " NET_DVR_HD_TYPE_MISMATCH] 物理磁盘不属于同意类型。";
                break;
            case 219://NET_DVR_NO_LD_IN_DG
                sMsg = "[" + errorCode + " NET_DVR_NO_LD_IN_DG] 无虚拟磁盘，无法进行此项操作。";
                break;
            case 220://NET_DVR_NO_ROOM_FOR_SPARE
                sMsg = "[" + errorCode + " NET_DVR_NO_ROOM_FOR_SPARE] 磁盘空间过小，无法被指定为热备盘。";
                break;
            case 221://NET_DVR_SPARE_IS_IN_MULTI_DG
                sMsg = "[" + errorCode + " NET_DVR_SPARE_IS_IN_MULTI_DG] 磁盘已被分配为某阵列热备盘。";
                break;
            case 222://NET_DVR_DG_HAS_MISSING_PD
                sMsg = "[" + errorCode + " NET_DVR_DG_HAS_MISSING_PD] 阵列缺少盘。";
                break;
            case 223://NET_DVR_NAME_EMPTY
                sMsg = "[" + errorCode + " NET_DVR_NAME_EMPTY] 名称为空。";
                break;
            case 224://NET_DVR_INPUT_PARAM
                sMsg = "[" + errorCode + " NET_DVR_INPUT_PARAM] 输入参数有误。";
                break;
            case 225://NET_DVR_PD_NOT_AVAILABLE
                sMsg = "[" + errorCode + " NET_DVR_PD_NOT_AVAILABLE] 物理磁盘不可用。";
                break;
            case 226://NET_DVR_ARRAY_NOT_AVAILABLE
                sMsg = "[" + errorCode + " NET_DVR_ARRAY_NOT_AVAILABLE] 阵列不可用。";
                break;
            case 227://NET_DVR_PD_COUNT
                sMsg = "[" + errorCode + " NET_DVR_PD_COUNT] 物理磁盘数不正确。";
                break;
            case 228://NET_DVR_VD_SMALL
                sMsg = "[" + errorCode + " NET_DVR_VD_SMALL] 虚拟磁盘太小。";
                break;
            case 229://NET_DVR_NO_EXIST
                sMsg = "[" + errorCode + " NET_DVR_NO_EXIST] 不存在。";
                break;
            case 230://NET_DVR_NOT_SUPPORT
                sMsg = "[" + errorCode + " NET_DVR_NOT_SUPPORT] 不支持该操作。";
                break;
            case 231://NET_DVR_NOT_FUNCTIONAL
                sMsg = "[" + errorCode + " NET_DVR_NOT_FUNCTIONAL] 阵列状态不是正常状态。";
                break;
            case 232://NET_DVR_DEV_NODE_NOT_FOUND
                sMsg = "[" + errorCode + " NET_DVR_DEV_NODE_NOT_FOUND] 虚拟磁盘设备节点不存在。";
                break;
            case 233://NET_DVR_SLOT_EXCEED
                sMsg = "[" + errorCode + " NET_DVR_SLOT_EXCEED] 槽位达到上限。";
                break;
            case 234://NET_DVR_NO_VD_IN_ARRAY
                sMsg = "[" + errorCode + " NET_DVR_NO_VD_IN_ARRAY] 阵列上不存在虚拟磁盘。";
                break;
            case 235://NET_DVR_VD_SLOT_INVALID
                sMsg = "[" + errorCode + " NET_DVR_VD_SLOT_INVALID] 虚拟磁盘槽位无效。";
                break;
            case 236://NET_DVR_PD_NO_ENOUGH_SPACE
                sMsg = "[" + errorCode + " NET_DVR_PD_NO_ENOUGH_SPACE] 所需物理磁盘空间不足。";
                break;
            case 237://NET_DVR_ARRAY_NONFUNCTION
                sMsg = "[" + errorCode + " NET_DVR_ARRAY_NONFUNCTION] 只有处于正常状态的阵列才能进行迁移。";
                break;
            case 238://NET_DVR_ARRAY_NO_ENOUGH_SPACE
                sMsg = "[" + errorCode + " NET_DVR_ARRAY_NO_ENOUGH_SPACE] 阵列空间不足。";
                break;
            case 239://NET_DVR_STOPPING_SCANNING_ARRAY
                sMsg = "[" + errorCode + " NET_DVR_STOPPING_SCANNING_ARRAY] 正在执行安全拔盘或重新扫描。";
                break;
            case 240://NET_DVR_NOT_SUPPORT_16T
                sMsg = "[" + errorCode + " NET_DVR_NOT_SUPPORT_16T] 不支持创建大于16T的阵列。";
                break;
            // Codes 300 to 325 cover rule configuration, camera calibration and face-model checks.
            case 300://NET_DVR_ID_ERROR
                sMsg = "[" + errorCode + " NET_DVR_ID_ERROR] 配置ID不合理。";
                break;
            case 301://NET_DVR_POLYGON_ERROR
                sMsg = "[" + errorCode + " NET_DVR_POLYGON_ERROR] 多边形不符合要求。";
                break;
            case 302://NET_DVR_RULE_PARAM_ERROR
                sMsg = "[" + errorCode + " NET_DVR_RULE_PARAM_ERROR] 规则参数不合理。";
                break;
            case 303://NET_DVR_RULE_CFG_CONFLICT
                sMsg = "[" + errorCode + " NET_DVR_RULE_CFG_CONFLICT] 配置信息冲突。";
                break;
            case 304://NET_DVR_CALIBRATE_NOT_READY
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_NOT_READY] 当前没有标定信息。";
                break;
            case 305://NET_DVR_CAMERA_DATA_ERROR
                sMsg = "[" + errorCode + " NET_DVR_CAMERA_DATA_ERROR] 摄像机参数不合理。";
                break;
            case 306://NET_DVR_CALIBRATE_DATA_UNFIT
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_DATA_UNFIT] 长度不够倾斜，不利于标定。";
                break;
            case 307://NET_DVR_CALIBRATE_DATA_CONFILICT
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_DATA_CONFILICT] 标定出错，以为所有点共线或者位置太集中。";
                break;
            case 308://NET_DVR_CALIBRATE_CALC_FAIL
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_CALC_FAIL] 摄像机标定参数值计算失败。";
                break;
            case 309://NET_DVR_CALIBRATE_LINE_OUT_RECT
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_LINE_OUT_RECT] 输入的样本标定线超出了样本外接矩形框。";
                break;
            case 310://NET_DVR_ENTER_RULE_NOT_READY
                sMsg = "[" + errorCode + " NET_DVR_ENTER_RULE_NOT_READY] 没有设置进入区域。";
                break;
            case 311://NET_DVR_AID_RULE_NO_INCLUDE_LANE
                sMsg = "[" + errorCode + " NET_DVR_AID_RULE_NO_INCLUDE_LANE] 交通事件规则中没有包括车道（特值拥堵和逆行）。";
                break;
            case 312://NET_DVR_LANE_NOT_READY
                sMsg = "[" + errorCode + " NET_DVR_LANE_NOT_READY] 当前没有设置车道。";
                break;
            case 313://NET_DVR_RULE_INCLUDE_TWO_WAY
                sMsg = "[" + errorCode + " NET_DVR_RULE_INCLUDE_TWO_WAY] 事件规则中包含2种不同方向。";
                break;
            case 314://NET_DVR_LANE_TPS_RULE_CONFLICT
                sMsg = "[" + errorCode + " NET_DVR_LANE_TPS_RULE_CONFLICT] 车道和数据规则冲突。";
                break;
            case 315://NET_DVR_NOT_SUPPORT_EVENT_TYPE
                sMsg = "[" + errorCode + " NET_DVR_NOT_SUPPORT_EVENT_TYPE] 不支持的事件类型。";
                break;
            case 316://NET_DVR_LANE_NO_WAY
                sMsg = "[" + errorCode + " NET_DVR_LANE_NO_WAY] 车道没有方向。";
                break;
            case 317://NET_DVR_SIZE_FILTER_ERROR
                sMsg = "[" + errorCode + " NET_DVR_SIZE_FILTER_ERROR] 尺寸过滤框不合理。";
                break;
            case 318://NET_DVR_LIB_FFL_NO_FACE
                sMsg = "[" + errorCode + " NET_DVR_LIB_FFL_NO_FACE] 特征点定位时输入的图像没有人脸。";
                break;
            case 319://NET_DVR_LIB_FFL_IMG_TOO_SMALL
                sMsg = "[" + errorCode + " NET_DVR_LIB_FFL_IMG_TOO_SMALL] 特征点定位时输入的图像太小。";
                break;
            case 320://NET_DVR_LIB_FD_IMG_NO_FACE
                sMsg = "[" + errorCode + " NET_DVR_LIB_FD_IMG_NO_FACE] 单张图像人脸检测时输入的图像没有人脸。";
                break;
            case 321://NET_DVR_LIB_FACE_TOO_SMALL
                sMsg = "[" + errorCode + " NET_DVR_LIB_FACE_TOO_SMALL] 建模时人脸太小。";
                break;
            case 322://NET_DVR_LIB_FACE_QUALITY_TOO_BAD
                sMsg = "[" + errorCode + " NET_DVR_LIB_FACE_QUALITY_TOO_BAD] 建模时人脸图像质量太差。";
                break;
            case 323://NET_DVR_KEY_PARAM_ERR
                sMsg = "[" + errorCode + " NET_DVR_KEY_PARAM_ERR] 高级参数设置错误。";
                break;
            case 324://NET_DVR_CALIBRATE_DATA_ERR
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_DATA_ERR] 标定样本数目错误，或数据值错误，或样本点超出地平线。";
                break;
            case 325://NET_DVR_CALIBRATE_DISABLE_FAIL
                sMsg = "[" + errorCode + " NET_DVR_CALIBRATE_DISABLE_FAIL] 所配置规则不允许取消标定。";
                break;
            // Codes 401 to 446 are RTSP errors: a few general ones, then DESCRIBE (410–416), SETUP
            // (420–426), PLAY (430–436) and TEARDOWN (440–446).
            case 401://NET_DVR_RTSP_ERROR_NOENOUGHPRI
                sMsg = "[" + errorCode + " NET_DVR_RTSP_ERROR_NOENOUGHPRI] 无权限：服务器返回401时，转成这个错误码。";
                break;
            case 402://NET_DVR_RTSP_ERROR_ALLOC_RESOURCE
                sMsg = "[" + errorCode + " NET_DVR_RTSP_ERROR_ALLOC_RESOURCE] 分配资源失败。";
                break;
            case 403://NET_DVR_RTSP_ERROR_PARAMETER
                sMsg = "[" + errorCode + " NET_DVR_RTSP_ERROR_PARAMETER] 参数错误。";
                break;
            case 404://NET_DVR_RTSP_ERROR_NO_URL
                sMsg = "[" + errorCode + " NET_DVR_RTSP_ERROR_NO_URL] 指定的URL地址不存在：服务器返回404时，转成这个错误码。";
                break;
            case 406://NET_DVR_RTSP_ERROR_FORCE_STOP
                sMsg = "[" + errorCode + " NET_DVR_RTSP_ERROR_FORCE_STOP] 用户中途强行退出。";
                break;
            case 407://NET_DVR_RTSP_GETPORTFAILED
                sMsg = "[" + errorCode + " NET_DVR_RTSP_GETPORTFAILED] 获取RTSP端口错误。";
                break;
            case 410://NET_DVR_RTSP_DESCRIBERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBERROR] RTSP DECRIBE交互错误。";
                break;
            case 411://NET_DVR_RTSP_DESCRIBESENDTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBESENDTIMEOUT] RTSP DECRIBE发送超时。";
                break;
            case 412://NET_DVR_RTSP_DESCRIBESENDERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBESENDERROR] RTSP DECRIBE发送失败。";
                break;
            case 413://NET_DVR_RTSP_DESCRIBERECVTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBERECVTIMEOUT] RTSP DECRIBE接收超时。";
                break;
            case 414://NET_DVR_RTSP_DESCRIBERECVDATALOST
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBERECVDATALOST] RTSP DECRIBE接收数据错误。";
                break;
            case 415://NET_DVR_RTSP_DESCRIBERECVERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBERECVERROR] RTSP DECRIBE接收失败。";
                break;
            // This is the code realPlay compares against before broadcasting ACTION_DVR_OUTLINE.
            case 416://NET_DVR_RTSP_DESCRIBESERVERERR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_DESCRIBESERVERERR] RTSP DECRIBE服务器返回401,501等错误。";
                break;
            case 420://NET_DVR_RTSP_SETUPERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SETUPERROR] RTSP SETUP交互错误。";
                break;
            case 421://NET_DVR_RTSP_SETUPSENDTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SETUPSENDTIMEOUT] RTSP SETUP发送超时。";
                break;
            case 422://NET_DVR_RTSP_SETUPSENDERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SETUPSENDERROR] RTSP SETUP发送错误。";
                break;
            case 423://NET_DVR_RTSP_SETUPRECVTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SETUPRECVTIMEOUT] RTSP SETUP接收超时。";
                break;
            case 424://NET_DVR_RTSP_SETUPRECVDATALOST
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SETUPRECVDATALOST] RTSP SETUP接收数据错误。";
                break;
            case 425://NET_DVR_RTSP_SETUPRECVERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_SETUPRECVERROR] RTSP SETUP接收失败。";
                break;
            case 426://NET_DVR_RTSP_OVER_MAX_CHAN
                sMsg = "[" + errorCode + " NET_DVR_RTSP_OVER_MAX_CHAN] 设备超过最大连接数。";
                break;
            case 430://NET_DVR_RTSP_PLAYERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYERROR] RTSP PLAY交互错误。";
                break;
            case 431://NET_DVR_RTSP_PLAYSENDTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYSENDTIMEOUT] RTSP PLAY发送超时。";
                break;
            case 432://NET_DVR_RTSP_PLAYSENDERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYSENDERROR] RTSP PLAY发送错误。";
                break;
            case 433://NET_DVR_RTSP_PLAYRECVTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYRECVTIMEOUT] RTSP PLAT接收超时。";
                break;
            case 434://NET_DVR_RTSP_PLAYRECVDATALOST
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYRECVDATALOST] RTSP PLAY接收数据错误。";
                break;
            case 435://NET_DVR_RTSP_PLAYRECVERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYRECVERROR] RTSP PLAY接收失败。";
                break;
            case 436://NET_DVR_RTSP_PLAYSERVERERR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_PLAYSERVERERR] RTSP PLAY设备返回错误状态。";
                break;
            case 440://NET_DVR_RTSP_TEARDOWNERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNERROR] RTSP TEARDOWN交互错误。";
                break;
            case 441://NET_DVR_RTSP_TEARDOWNSENDTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNSENDTIMEOUT] RTSP TEARDOWN发送超时。";
                break;
            case 442://NET_DVR_RTSP_TEARDOWNSENDERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNSENDERROR] RTSP TEARDOWN发送错误。";
                break;
            case 443://NET_DVR_RTSP_TEARDOWNRECVTIMEOUT
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNRECVTIMEOUT] RTSP TEARDOWN接收超时。";
                break;
            case 444://NET_DVR_RTSP_TEARDOWNRECVDATALOST
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNRECVDATALOST] RTSP TEARDOWN接收数据错误。";
                break;
            case 445://NET_DVR_RTSP_TEARDOWNRECVERROR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNRECVERROR] RTSP TEARDOWN接收失败。";
                break;
            case 446://NET_DVR_RTSP_TEARDOWNSERVERERR
                sMsg = "[" + errorCode + " NET_DVR_RTSP_TEARDOWNSERVERERR] RTSP TEARDOWN设备返回错误状态。";
                break;
            // Codes 500 to 528 are labelled as player-library errors; 500 means no error.
            case 500://NET_PLAYM4_NOERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_NOERROR] 没有错误。";
                break;
            case 501://NET_PLAYM4_PARA_OVER
                sMsg = "[" + errorCode + " NET_PLAYM4_PARA_OVER] 输入参数非法。";
                break;
            case 502://NET_PLAYM4_ORDER_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_ORDER_ERROR] 调用顺序不对。";
                break;
            case 503://NET_PLAYM4_TIMER_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_TIMER_ERROR] 多媒体时钟设置失败。";
                break;
            case 504://NET_PLAYM4_DEC_VIDEO_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_DEC_VIDEO_ERROR] 视频解码失败。";
                break;
            case 505://NET_PLAYM4_DEC_AUDIO_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_DEC_AUDIO_ERROR] 音频解码失败。";
                break;
            case 506://NET_PLAYM4_ALLOC_MEMORY_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_ALLOC_MEMORY_ERROR] 分配内存失败。";
                break;
            case 507://NET_PLAYM4_OPEN_FILE_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_OPEN_FILE_ERROR] 文件操作失败。";
                break;
            case 508://NET_PLAYM4_CREATE_OBJ_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_CREATE_OBJ_ERROR] 创建线程事件等失败。";
                break;
            case 509://NET_PLAYM4_CREATE_DDRAW_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_CREATE_DDRAW_ERROR] 创建directDraw失败。";
                break;
            case 510://NET_PLAYM4_CREATE_OFFSCREEN_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_CREATE_OFFSCREEN_ERROR] 创建后端缓存失败。";
                break;
            case 511://NET_PLAYM4_BUF_OVER
                sMsg = "[" + errorCode + " NET_PLAYM4_BUF_OVER] 缓冲区满，输入流失败。";
                break;
            case 512://NET_PLAYM4_CREATE_SOUND_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_CREATE_SOUND_ERROR] 创建音频设备失败。";
                break;
            case 513://NET_PLAYM4_SET_VOLUME_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_SET_VOLUME_ERROR] 设置音量失败。";
                break;
            case 514://NET_PLAYM4_SUPPORT_FILE_ONLY
                sMsg = "[" + errorCode + " NET_PLAYM4_SUPPORT_FILE_ONLY] 只能在播放文件时才能使用此接口。";
                break;
            case 515://NET_PLAYM4_SUPPORT_STREAM_ONLY
                sMsg = "[" + errorCode + " NET_PLAYM4_SUPPORT_STREAM_ONLY] 只能在播放流时才能使用此接口。";
                break;
            case 516://NET_PLAYM4_SYS_NOT_SUPPORT
                sMsg = "[" + errorCode + " NET_PLAYM4_SYS_NOT_SUPPORT] 系统不支持，解码器只能工作在Pentium";
                break;
            case 517://NET_PLAYM4_FILEHEADER_UNKNOWN
                sMsg = "[" + errorCode + " NET_PLAYM4_FILEHEADER_UNKNOWN] 没有文件头。";
                break;
            case 518://NET_PLAYM4_VERSION_INCORRECT
                sMsg = "[" + errorCode + " NET_PLAYM4_VERSION_INCORRECT] 解码器和编码器版本不对应。";
                break;
            case 519://NET_PALYM4_INIT_DECODER_ERROR
                sMsg = "[" + errorCode + " NET_PALYM4_INIT_DECODER_ERROR] 初始化解码器失败。";
                break;
            case 520://NET_PLAYM4_CHECK_FILE_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_CHECK_FILE_ERROR] 文件太短或码流无法识别。";
                break;
            case 521://NET_PLAYM4_INIT_TIMER_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_INIT_TIMER_ERROR] 初始化多媒体时钟失败。";
                break;
            case 522://NET_PLAYM4_BLT_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_BLT_ERROR] 位拷贝失败。";
                break;
            case 523://NET_PLAYM4_UPDATE_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_UPDATE_ERROR] 显示overlay失败。";
                break;
            case 524://NET_PLAYM4_OPEN_FILE_ERROR_MULTI
                sMsg = "[" + errorCode + " NET_PLAYM4_OPEN_FILE_ERROR_MULTI] 打开混合流文件失败。";
                break;
            case 525://NET_PLAYM4_OPEN_FILE_ERROR_VIDEO
                sMsg = "[" + errorCode + " NET_PLAYM4_OPEN_FILE_ERROR_VIDEO] 打开视频流文件失败。";
                break;
            case 526://NET_PLAYM4_JPEG_COMPRESS_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_JPEG_COMPRESS_ERROR] JPEG压缩错误。";
                break;
            case 527://NET_PLAYM4_EXTRACT_NOT_SUPPORT
                sMsg = "[" + errorCode + " NET_PLAYM4_EXTRACT_NOT_SUPPORT] 不支持该文件版本。";
                break;
            case 528://NET_PLAYM4_EXTRACT_DATA_ERROR
                sMsg = "[" + errorCode + " NET_PLAYM4_EXTRACT_DATA_ERROR] 提取文件数据失败。";
                break;
            // Codes 678 to 700 are labelled as QoS errors; 700 means no error.
            case 678://NET_QOS_ERR_SCHEDPARAMS_BAD_MINIMUM_INTERVAL
                sMsg = "[" + errorCode + " NET_QOS_ERR_SCHEDPARAMS_BAD_MINIMUM_INTERVAL] 预设的最小间隔错误。";
                break;
            case 679://NET_QOS_ERR_SCHEDPARAMS_BAD_FRACTION
                sMsg = "[" + errorCode + " NET_QOS_ERR_SCHEDPARAMS_BAD_FRACTION] 预设分数错误。";
                break;
            case 680://NET_QOS_ERR_SCHEDPARAMS_INVALID_BANDWIDTH
                sMsg = "[" + errorCode + " NET_QOS_ERR_SCHEDPARAMS_INVALID_BANDWIDTH] 预设的带宽值无效。";
                break;
            case 687://NET_QOS_ERR_PACKET_TOO_BIG
                sMsg = "[" + errorCode + " NET_QOS_ERR_PACKET_TOO_BIG] 数据包太大。";
                break;
            case 688://NET_QOS_ERR_PACKET_LENGTH
                sMsg = "[" + errorCode + " NET_QOS_ERR_PACKET_LENGTH] 数据包长度错误。";
                break;
            case 689://NET_QOS_ERR_PACKET_VERSION
                sMsg = "[" + errorCode + " NET_QOS_ERR_PACKET_VERSION] 数据包版本错误。";
                break;
            case 690://NET_QOS_ERR_PACKET_UNKNOW
                sMsg = "[" + errorCode + " NET_QOS_ERR_PACKET_UNKNOW] 未知数据包。";
                break;
            case 695://NET_QOS_ERR_OUTOFMEM
                sMsg = "[" + errorCode + " NET_QOS_ERR_OUTOFMEM] 内存不足。";
                break;
            case 696://NET_QOS_ERR_LIB_NOT_INITIALIZED
                sMsg = "[" + errorCode + " NET_QOS_ERR_LIB_NOT_INITIALIZED] Lib库没有初始化。";
                break;
            case 697://NET_QOS_ERR_SESSION_NOT_FOUND
                sMsg = "[" + errorCode + " NET_QOS_ERR_SESSION_NOT_FOUND] 没有找到会话。";
                break;
            case 698://NET_QOS_ERR_INVALID_ARGUMENTS
                sMsg = "[" + errorCode + " NET_QOS_ERR_INVALID_ARGUMENTS] 参数无效。";
                break;
            case 699://NET_QOS_ERROR
                sMsg = "[" + errorCode + " NET_QOS_ERROR] Qos 错误。";
                break;
            case 700://NET_QOS_OK
                sMsg = "[" + errorCode + " NET_QOS_OK] 没有错误。";
                break;
            // Codes 800 to 802 cover device status: network load, a record file being written, and
            // a disk too small to format.
            case 800://NET_DVR_DEV_NET_OVERFLOW
                sMsg = "[" + errorCode + " NET_DVR_DEV_NET_OVERFLOW] 网络流量超过设备能力上限。";
                break;
            case 801://NET_DVR_STATUS_RECORDFILE_WRITING_NOT_LOCK
                sMsg = "[" + errorCode + " NET_DVR_STATUS_RECORDFILE_WRITING_NOT_LOCK] 录像文件在录像，无法被锁定。";
                break;
            case 802://NET_DVR_STATUS_CANT_FORMAT_LITTLE_DISK
                sMsg = "[" + errorCode + " NET_DVR_STATUS_CANT_FORMAT_LITTLE_DISK] 由于硬盘太小无法格式化。";
                break;
            // Codes 901 to 912 cover display windows, layouts, resolutions and decoding channels.
            case 901://NET_ERR_WINCHAN_IDX
                sMsg = "[" + errorCode + " NET_ERR_WINCHAN_IDX] 开窗通道号错误。";
                break;
            case 902://NET_ERR_WIN_LAYER
                sMsg = "[" + errorCode + " NET_ERR_WIN_LAYER] 窗口层数错误，单个屏幕上最多覆盖的窗口层数。";
                break;
            case 903://NET_ERR_WIN_BLK_NUM
                sMsg = "[" + errorCode + " NET_ERR_WIN_BLK_NUM] 窗口的块数错误，单个窗口可覆盖的屏幕个数。";
                break;
            case 904://NET_ERR_OUTPUT_RESOLUTION
                sMsg = "[" + errorCode + " NET_ERR_OUTPUT_RESOLUTION] 输出分辨率错误。";
                break;
            case 905://NET_ERR_LAYOUT
                sMsg = "[" + errorCode + " NET_ERR_LAYOUT] 布局号错误。";
                break;
            case 906://NET_ERR_INPUT_RESOLUTION
                sMsg = "[" + errorCode + " NET_ERR_INPUT_RESOLUTION] 输入分辨率不支持。";
                break;
            case 907://NET_ERR_SUBDEVICE_OFFLINE
                sMsg = "[" + errorCode + " NET_ERR_SUBDEVICE_OFFLINE] 子设备不在线。";
                break;
            case 908://NET_ERR_NO_DECODE_CHAN
                sMsg = "[" + errorCode + " NET_ERR_NO_DECODE_CHAN] 没有空闲解码通道。";
                break;
            case 909://NET_ERR_MAX_WINDOW_ABILITY
                sMsg = "[" + errorCode + " NET_ERR_MAX_WINDOW_ABILITY] 开窗能力上限。";
                break;
            case 910://NET_ERR_ORDER_ERROR
                sMsg = "[" + errorCode + " NET_ERR_ORDER_ERROR] 调用顺序有误。";
                break;
            case 911://NET_ERR_PLAYING_PLAN
                sMsg = "[" + errorCode + " NET_ERR_PLAYING_PLAN] 正在执行预案。";
                break;
            case 912://NET_ERR_DECODER_USED
                sMsg = "[" + errorCode + " NET_ERR_DECODER_USED] 解码板正在使用。";
                break;
            // Any code not listed keeps its number with a placeholder name and an unknown-error
            // description.
            default:
                sMsg = "[" + errorCode + " NET_???_??] 未知错误。";
                break;
        }
        // Every branch assigns sMsg, so the result is never null.
        return sMsg;
    }
}
