/*
 * Stand-in for the camera stream player library (org.MediaPlayer.PlayM4), written for this project
 * from its callers in hkwscontrol. Not the vendor's code: there is no decoder and no native library,
 * so no picture or sound is produced. It keeps the player's state per port (taken, open mode,
 * stream open, buffered bytes, playing, sound) and each port's last error: calls made in the wrong
 * order or with bad arguments fail as the player would; data given to a playing port is taken and
 * dropped, data given to an open port that is not playing fills its stream buffer.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

public class Player {

    // Error codes.
    private static final int NOERROR = 0;
    private static final int PARA_OVER = 1;
    private static final int ORDER_ERROR = 2;
    private static final int BUF_OVER = 11;

    private static final int MAX_PORTS = 16;

    private static Player instance;

    private final PortState[] ports = new PortState[MAX_PORTS];
    /** Last error of calls that name no valid port (getPort, stopSound). */
    private int lastError = NOERROR;
    private int soundPort = -1;

    private static class PortState {
        int openMode = 0;
        boolean streamOpen;
        int bufferSize;
        int buffered;
        boolean playing;
        SurfaceHolder holder;
        int lastError = NOERROR;
    }

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /** Takes a free port; -1 when all are taken. */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new PortState();
                lastError = NOERROR;
                return i;
            }
        }
        lastError = ORDER_ERROR;
        return -1;
    }

    public synchronized int getLastError(int port) {
        PortState p = taken(port);
        return p != null ? p.lastError : lastError;
    }

    private PortState taken(int port) {
        return port >= 0 && port < MAX_PORTS ? ports[port] : null;
    }

    private boolean fail(int port, int error) {
        PortState p = taken(port);
        if (p != null) {
            p.lastError = error;
        } else {
            lastError = error;
        }
        return false;
    }

    private boolean ok(PortState p) {
        p.lastError = NOERROR;
        return true;
    }

    /** Mode 0 is a live stream, 1 a file stream; set before the stream is opened. */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        PortState p = taken(port);
        if (p == null || (mode != 0 && mode != 1)) {
            return fail(port, PARA_OVER);
        }
        if (p.streamOpen) {
            return fail(port, ORDER_ERROR);
        }
        p.openMode = mode;
        return ok(p);
    }

    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        PortState p = taken(port);
        if (p == null || header == null || headerSize <= 0 || headerSize > header.length
                || bufferSize <= 0) {
            return fail(port, PARA_OVER);
        }
        if (p.streamOpen) {
            return fail(port, ORDER_ERROR);
        }
        p.streamOpen = true;
        p.bufferSize = bufferSize;
        p.buffered = 0;
        return ok(p);
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        PortState p = taken(port);
        if (p == null) {
            return fail(port, PARA_OVER);
        }
        if (!p.streamOpen) {
            return fail(port, ORDER_ERROR);
        }
        p.holder = holder;
        p.playing = true;
        p.buffered = 0;
        return ok(p);
    }

    public synchronized boolean inputData(int port, byte[] data, int size) {
        PortState p = taken(port);
        if (p == null || data == null || size < 0 || size > data.length) {
            return fail(port, PARA_OVER);
        }
        if (!p.streamOpen) {
            return fail(port, ORDER_ERROR);
        }
        if (!p.playing) {
            if (p.buffered + size > p.bufferSize) {
                return fail(port, BUF_OVER);
            }
            p.buffered += size;
        }
        return ok(p);
    }

    public synchronized boolean stop(int port) {
        PortState p = taken(port);
        if (p == null) {
            return fail(port, PARA_OVER);
        }
        p.playing = false;
        p.holder = null;
        if (soundPort == port) {
            soundPort = -1;
        }
        return ok(p);
    }

    public synchronized boolean closeStream(int port) {
        PortState p = taken(port);
        if (p == null) {
            return fail(port, PARA_OVER);
        }
        if (!p.streamOpen || p.playing) {
            return fail(port, ORDER_ERROR);
        }
        p.streamOpen = false;
        p.buffered = 0;
        return ok(p);
    }

    public synchronized boolean freePort(int port) {
        PortState p = taken(port);
        if (p == null) {
            return fail(port, PARA_OVER);
        }
        if (p.streamOpen) {
            return fail(port, ORDER_ERROR);
        }
        ports[port] = null;
        return true;
    }

    /** Sound plays on one port at a time; that port must be playing. */
    public synchronized boolean playSound(int port) {
        PortState p = taken(port);
        if (p == null) {
            return fail(port, PARA_OVER);
        }
        if (!p.playing) {
            return fail(port, ORDER_ERROR);
        }
        soundPort = port;
        return ok(p);
    }

    public synchronized boolean stopSound() {
        if (soundPort < 0) {
            lastError = ORDER_ERROR;
            return false;
        }
        soundPort = -1;
        lastError = NOERROR;
        return true;
    }
}
