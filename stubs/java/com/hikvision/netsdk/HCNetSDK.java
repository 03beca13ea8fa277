/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 * It keeps the library's state (initialised, logins, previews, PTZ moves, last error) for a
 * simulated recorder with one analog channel: init succeeds, login succeeds for an address and a
 * port in 1..65535, a preview returns a handle and delivers one stream header packet to its
 * callback on the library's own thread, and no video data follows; a two-way talk on talk channel 1
 * returns a handle and carries no audio.
 */
package com.hikvision.netsdk;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HCNetSDK {

    // Error codes (the values the app's error table names).
    private static final int NOERROR = 0;
    private static final int NOINIT = 3;
    private static final int CHANNEL_ERROR = 4;
    private static final int PARAMETER_ERROR = 17;
    private static final int NOSUPPORT = 23;
    private static final int DVRVOICEOPENED = 31;
    private static final int USERNOTEXIST = 47;

    // The simulated recorder: one analog channel, numbered from 1.
    private static final byte DEVICE_CHANNELS = 1;
    private static final byte DEVICE_START_CHANNEL = 1;
    private static final int DEVICE_TALK_CHANNEL = 1;

    // PTZ commands the simulated recorder takes: tilt up/down, pan left/right.
    private static final int PTZ_FIRST = 21;
    private static final int PTZ_LAST = 24;

    /** Stream header packet type and size, as the preview callback receives them. */
    private static final int DATA_TYPE_HEADER = 1;
    private static final int HEADER_SIZE = 40;

    private static HCNetSDK instance;

    private boolean initialised;
    private int lastError = NOERROR;
    private int logLevel;
    private String logDir;
    private ExceptionCallBack exceptionCallBack;
    private int nextLoginId;
    private int nextPlayHandle;
    private int nextTalkHandle;
    private final Map<Integer, Login> logins = new HashMap<Integer, Login>();
    private final Map<Integer, Integer> previews = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> talks = new HashMap<Integer, Integer>();

    private static class Login {
        final String ip;
        final int port;
        final String user;
        final Set<Integer> moves = new HashSet<Integer>();

        Login(String ip, int port, String user) {
            this.ip = ip;
            this.port = port;
            this.user = user;
        }
    }

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }

    private boolean ok() {
        lastError = NOERROR;
        return true;
    }

    public synchronized boolean NET_DVR_Init() {
        initialised = true;
        return ok();
    }

    public synchronized boolean NET_DVR_Cleanup() {
        if (!initialised) {
            return fail(NOINIT);
        }
        logins.clear();
        previews.clear();
        talks.clear();
        exceptionCallBack = null;
        initialised = false;
        return ok();
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /** Sets the log level (0..3) and folder; the stand-in writes no log file. */
    public synchronized boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        if (!initialised) {
            return fail(NOINIT);
        }
        if (level < 0 || level > 3 || dir == null) {
            return fail(PARAMETER_ERROR);
        }
        logLevel = level;
        logDir = dir;
        return ok();
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        if (!initialised) {
            return fail(NOINIT);
        }
        if (callBack == null) {
            return fail(PARAMETER_ERROR);
        }
        exceptionCallBack = callBack;
        return ok();
    }

    /** Returns a login ID of 0 or more and fills the device facts, or -1 (see the last error). */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
                                              NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!initialised) {
            fail(NOINIT);
            return -1;
        }
        if (ip == null || ip.trim().isEmpty() || port < 1 || port > 65535 || user == null
                || password == null || deviceInfo == null) {
            fail(PARAMETER_ERROR);
            return -1;
        }
        deviceInfo.byChanNum = DEVICE_CHANNELS;
        deviceInfo.byStartChan = DEVICE_START_CHANNEL;
        deviceInfo.byIPChanNum = 0;
        deviceInfo.byStartDChan = 0;
        deviceInfo.byHighDChanNum = 0;
        int id = nextLoginId++;
        logins.put(id, new Login(ip.trim(), port, user));
        ok();
        return id;
    }

    public synchronized boolean NET_DVR_Logout_V30(int loginId) {
        if (!initialised) {
            return fail(NOINIT);
        }
        if (logins.remove(loginId) == null) {
            return fail(USERNOTEXIST);
        }
        previews.values().removeIf(owner -> owner == loginId);
        talks.values().removeIf(owner -> owner == loginId);
        return ok();
    }

    /**
     * Starts a live preview of a channel of a logged-in device and returns its handle (0 or more),
     * or -1. The stream header is then handed to the callback from another thread.
     */
    public synchronized int NET_DVR_RealPlay_V40(int loginId, NET_DVR_PREVIEWINFO previewInfo,
                                                 final RealPlayCallBack callBack) {
        if (!initialised) {
            fail(NOINIT);
            return -1;
        }
        if (!logins.containsKey(loginId)) {
            fail(USERNOTEXIST);
            return -1;
        }
        if (previewInfo == null || previewInfo.dwStreamType < 0 || previewInfo.dwStreamType > 1) {
            fail(PARAMETER_ERROR);
            return -1;
        }
        if (!validChannel(previewInfo.lChannel)) {
            fail(CHANNEL_ERROR);
            return -1;
        }
        final int handle = nextPlayHandle++;
        previews.put(handle, loginId);
        ok();
        if (callBack != null) {
            final byte[] header = ByteBuffer.allocate(HEADER_SIZE)
                    .putInt(previewInfo.lChannel).putInt(previewInfo.dwStreamType).array();
            new Thread("HCNetSDK-preview-" + handle) {
                @Override
                public void run() {
                    if (isPlaying(handle)) {
                        callBack.fRealDataCallBack(handle, DATA_TYPE_HEADER, header, header.length);
                    }
                }
            }.start();
        }
        return handle;
    }

    private synchronized boolean isPlaying(int handle) {
        return previews.containsKey(handle);
    }

    private boolean validChannel(int channel) {
        return channel >= DEVICE_START_CHANNEL && channel < DEVICE_START_CHANNEL + DEVICE_CHANNELS;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        if (!initialised) {
            return fail(NOINIT);
        }
        if (previews.remove(handle) == null) {
            return fail(PARAMETER_ERROR);
        }
        return ok();
    }

    /** Starts (stop 0) or stops (stop 1) a pan/tilt move on a channel of a logged-in device. */
    public synchronized boolean NET_DVR_PTZControl_Other(int loginId, int channel, int command, int stop) {
        if (!initialised) {
            return fail(NOINIT);
        }
        Login login = logins.get(loginId);
        if (login == null) {
            return fail(USERNOTEXIST);
        }
        if (!validChannel(channel)) {
            return fail(CHANNEL_ERROR);
        }
        if (command < PTZ_FIRST || command > PTZ_LAST) {
            return fail(NOSUPPORT);
        }
        if (stop == 0) {
            login.moves.add(command);
        } else if (stop == 1) {
            login.moves.remove(command);
        } else {
            return fail(PARAMETER_ERROR);
        }
        return ok();
    }

    /**
     * Starts a two-way talk with a logged-in device and returns its handle (0 or more), or -1.
     * One talk per device at a time; a data callback is required when needCallBack is true.
     */
    public synchronized int NET_DVR_StartVoiceCom_V30(int loginId, int voiceChannel, boolean needCallBack,
                                                      VoiceDataCallBack callBack) {
        if (!initialised) {
            fail(NOINIT);
            return -1;
        }
        if (!logins.containsKey(loginId)) {
            fail(USERNOTEXIST);
            return -1;
        }
        if (voiceChannel != DEVICE_TALK_CHANNEL) {
            fail(CHANNEL_ERROR);
            return -1;
        }
        if (needCallBack && callBack == null) {
            fail(PARAMETER_ERROR);
            return -1;
        }
        if (talks.containsValue(loginId)) {
            fail(DVRVOICEOPENED);
            return -1;
        }
        int handle = nextTalkHandle++;
        talks.put(handle, loginId);
        ok();
        return handle;
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int handle) {
        if (!initialised) {
            return fail(NOINIT);
        }
        if (talks.remove(handle) == null) {
            return fail(PARAMETER_ERROR);
        }
        return ok();
    }
}
