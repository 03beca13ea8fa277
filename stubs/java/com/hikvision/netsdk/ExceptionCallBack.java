/*
 * Stand-in for the camera recorder network library (com.hikvision.netsdk), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no device and no native library.
 */
package com.hikvision.netsdk;

/** Told of connection exceptions of a logged-in device. */
public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
