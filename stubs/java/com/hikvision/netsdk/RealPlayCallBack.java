/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 */
package com.hikvision.netsdk;

/** Receives the packets of a live preview: data type 1 is the stream header. */
public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
