/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 */
package com.hikvision.netsdk;

/** Device facts filled in by a successful login. */
public class NET_DVR_DEVICEINFO_V30 {
    /** Number of analog channels and the first analog channel number. */
    public byte byChanNum;
    public byte byStartChan;
    /** Number of IP channels (low byte, high byte in byHighDChanNum) and the first IP channel. */
    public byte byIPChanNum;
    public byte byStartDChan;
    public byte byHighDChanNum;
}
