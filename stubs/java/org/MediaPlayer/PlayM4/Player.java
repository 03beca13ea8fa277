/*
 * Stand-in for the camera stream player library (org.MediaPlayer.PlayM4), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no decoder and no native library,
 * so no picture or sound is produced. A plain stand-in: it gives port 0 and every call succeeds.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

public class Player {

    private static final Player instance = new Player();

    public static Player getInstance() {
        return instance;
    }

    public int getPort() {
        return 0;
    }

    public int getLastError(int port) {
        return 0;
    }

    public boolean setStreamOpenMode(int port, int mode) {
        return true;
    }

    public boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        return true;
    }

    public boolean play(int port, SurfaceHolder holder) {
        return true;
    }

    public boolean inputData(int port, byte[] data, int size) {
        return true;
    }

    public boolean stop(int port) {
        return true;
    }

    public boolean closeStream(int port) {
        return true;
    }

    public boolean freePort(int port) {
        return true;
    }

    public boolean playSound(int port) {
        return true;
    }

    public boolean stopSound() {
        return true;
    }
}
