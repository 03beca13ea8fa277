package com.belmelio.community.hkwscontrol;

import com.hikvision.netsdk.HCNetSDK;

/**
 * Two-way talk with a logged-in recorder through the NetSDK. The SDK records and plays the audio
 * itself, so no data callback is given.
 */
public class VoiceTalk {

    /** The recorder's first talk channel. */
    private static final int VOICE_CHANNEL = 1;
    /** -1 while no talk is running. */
    private static int m_iVoiceHandle = -1;

    /**
     * Starts talking on the device of loginId.
     *
     * @return the talk handle, or a negative value on failure
     */
    public static synchronized int startVoiceTalk(int loginId) {
        m_iVoiceHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_V30(loginId, VOICE_CHANNEL, false, null);
        return m_iVoiceHandle;
    }

    /**
     * Stops the running talk; false when none runs or the SDK refuses.
     */
    public static synchronized boolean stopVoiceTalk() {
        if (m_iVoiceHandle < 0) {
            return false;
        }
        if (!HCNetSDK.getInstance().NET_DVR_StopVoiceCom(m_iVoiceHandle)) {
            return false;
        }
        m_iVoiceHandle = -1;
        return true;
    }
}
