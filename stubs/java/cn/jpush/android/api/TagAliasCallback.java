/*
 * Stand-in for the push service library's TagAliasCallback (cn.jpush.android.api), written for this
 * project from its callers. Not the vendor's code.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAlias: responseCode 0 is success, other codes are the service's
 * error codes.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
