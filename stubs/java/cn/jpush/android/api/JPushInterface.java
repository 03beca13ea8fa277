/*
 * Stand-in for the push service library's JPushInterface (cn.jpush.android.api), written for this
 * project from its callers. Not the vendor's code: there is no push server or native library here.
 * It keeps the alias and page state on the device side and answers setAlias on the main thread the
 * way the service answers a successful call. Its ACTION_* and EXTRA_* constants are the action and
 * extra names of the broadcasts the push service delivers to the app's receiver
 * (receiver.PushMsgReceiver), so a broadcast built with them reaches that receiver through the
 * intent-filter in the manifest.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class JPushInterface {

    // Broadcast actions the push service sends to the app's receiver.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.ACTION_REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.ACTION_NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.ACTION_NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.ACTION_CONNECTION_CHANGE";

    // Extra keys of those broadcasts. EXTRA_NOTIFICATION_ID holds an int and
    // EXTRA_CONNECTION_CHANGE a boolean; the others hold Strings (EXTRA_EXTRA a JSON object text).
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.EXTRA_REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.api.EXTRA_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.api.EXTRA_CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.api.EXTRA_MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.EXTRA_NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.api.EXTRA_RICHPUSH_HTML_PATH";
    public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.api.EXTRA_RICHPUSH_HTML_RES";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.api.EXTRA_CONNECTION_CHANGE";

    // setAlias answer codes (the ones the app's callback tells apart).
    private static final int CODE_OK = 0;
    private static final int CODE_NULL_ALIAS = 6001;
    private static final int CODE_BAD_ALIAS = 6003;
    private static final int CODE_ALIAS_TOO_LONG = 6004;
    private static final int MAX_ALIAS_BYTES = 40;
    private static final String ALIAS_SIGNS = "_@!#$&*+=.|";

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static Context appContext;
    private static boolean pushStopped = true;
    private static String currentAlias;
    private static String resumedPage;

    private JPushInterface() {
    }

    /** With debug mode on, the service logs what it does. */
    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    private static void debug(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    /** Starts the push service for the application. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        pushStopped = false;
        debug("init " + appContext.getPackageName());
    }

    /** A page of the app came to the front (the service counts page visits). */
    public static synchronized void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    /** The page that came to the front last has left it. */
    public static synchronized void onPause(Context context) {
        if (context.getClass().getName().equals(resumedPage)) {
            resumedPage = null;
        }
    }

    /** Lets the service deliver pushes again after a stop. */
    public static synchronized void resumePush(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        pushStopped = false;
        debug("resumePush");
    }

    /**
     * Binds this device to an alias. The answer comes later on the main thread through the
     * callback: 0 and the alias on success, or an error code when the alias is null, has a sign
     * the service does not take, or is longer than 40 bytes.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final int code = checkAlias(alias);
        debug("setAlias " + alias + " -> " + code);
        if (code == CODE_OK) {
            synchronized (JPushInterface.class) {
                currentAlias = alias;
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, null);
                }
            });
        }
    }

    private static int checkAlias(String alias) {
        if (alias == null) {
            return CODE_NULL_ALIAS;
        }
        for (int i = 0; i < alias.length(); i++) {
            char c = alias.charAt(i);
            if (!Character.isLetterOrDigit(c) && ALIAS_SIGNS.indexOf(c) < 0) {
                return CODE_BAD_ALIAS;
            }
        }
        if (alias.getBytes(StandardCharsets.UTF_8).length > MAX_ALIAS_BYTES) {
            return CODE_ALIAS_TOO_LONG;
        }
        return CODE_OK;
    }
}
