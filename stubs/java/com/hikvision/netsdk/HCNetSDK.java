/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 * A plain stand-in: every call succeeds as a device would; login reports one analog channel, a
 * preview hands its callback one stream header packet and no video follows, talk carries no audio.
 */
package com.hikvision.netsdk;

public class HCNetSDK {

    private static final HCNetSDK instance = new HCNetSDK();

    public static HCNetSDK getInstance() {
        return instance;
    }

    public boolean NET_DVR_Init() {
        return true;
    }

    public boolean NET_DVR_Cleanup() {
        return true;
    }

    public int NET_DVR_GetLastError() {
        return 0;
    }

    public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return true;
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return true;
    }

    public int NET_DVR_Login_V30(String ip, int port, String user, String password,
                                 NET_DVR_DEVICEINFO_V30 deviceInfo) {
        deviceInfo.byChanNum = 1;
        deviceInfo.byStartChan = 1;
        return 0;
    }

    public boolean NET_DVR_Logout_V30(int loginId) {
        return true;
    }

    /** Returns handle 0 after handing the callback the stream header (data type 1). */
    public int NET_DVR_RealPlay_V40(int loginId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        byte[] header = new byte[40];
        callBack.fRealDataCallBack(0, 1, header, header.length);
        return 0;
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        return true;
    }

    public boolean NET_DVR_PTZControl_Other(int loginId, int channel, int command, int stop) {
        return true;
    }

    public int NET_DVR_StartVoiceCom_V30(int loginId, int voiceChannel, boolean needCallBack,
                                         VoiceDataCallBack callBack) {
        return 0;
    }

    public boolean NET_DVR_StopVoiceCom(int handle) {
        return true;
    }
}
