/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 */
package com.hikvision.netsdk;

/** What a live preview asks for. */
public class NET_DVR_PREVIEWINFO {
    /** Channel number. */
    public int lChannel;
    /** 0 main stream, 1 substream. */
    public int dwStreamType;
    /** 1 for a blocking stream request. */
    public int bBlocked;
}
