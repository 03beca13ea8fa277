/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 */
package com.hikvision.netsdk;

/** Would receive the audio of a two-way talk; the stand-in has no audio, so it is never called. */
public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int iVoiceComHandle, byte[] pDataBuffer, int iDataSize, int iAudioFlag);
}
