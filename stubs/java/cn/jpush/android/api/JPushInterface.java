/*
 * Stand-in for the push service library's JPushInterface (cn.jpush.android.api), written for this
 * project from its callers. Not the vendor's code: there is no push server or native library here.
 * A plain stand-in: its calls do nothing, except setAlias, which answers success (0) through the
 * callback. Its ACTION_* and EXTRA_* constants are the action and extra names of the broadcasts
 * the push service delivers to the app's receiver (receiver.PushMsgReceiver), so a broadcast built
 * with them reaches that receiver through the intent-filter in the manifest.
 */
package cn.jpush.android.api;

import android.content.Context;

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

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, null);
    }
}
