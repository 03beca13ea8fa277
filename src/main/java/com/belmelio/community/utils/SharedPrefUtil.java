/*
 * Wraps one private SharedPreferences file, "userinfo" unless another name is given, with read
 * helpers and a chainable editor. Some preferences hold JSON object text, which getSubPrefByKey
 * and isSubExist parse to reach one field. Writes need a fixed order: beginTransaction creates the
 * editor, put calls queue values on it, and commit saves them; put, commit or clear before
 * beginTransaction throw NullPointerException because editor is still null.
 */
package com.belmelio.community.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * @Description SP首选项常见方法
 *
 */
@SuppressLint("CommitPrefEdits")
public class SharedPrefUtil {
    private SharedPreferences sp;
    /**
     * Set only by beginTransaction and reused by each put, commit and clear until the next
     * beginTransaction.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferences getSp() {
        return sp;
    }


    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }

    public SharedPrefUtil(Context context) {
        sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public SharedPrefUtil(Context context, String prefFileName) {
        sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    /**
     * 获取sp中的所有首选项
     *
     * @return
     */
    public Map<String, Object> getAllPrefs() {
        // getAll returns the stored key-value pairs; Android documents that this map must not be
        // modified.
        return (Map<String, Object>) sp.getAll();
    }

    /**
     * 根据key获取sp中的首选项
     *
     * @param key
     * @return 1、存在->值；2、不存在->null
     */
    public Object getPrefByKey(String key) {
        return getAllPrefs().get(key);
    }

    /**
     * 过滤JSONObject中的属性
     *
     * @param subPrefName 首选项名字
     * @param key         属性名字
     * @return
     */
    public Object getSubPrefByKey(String subPrefName, String key) {
        // String.valueOf turns a missing preference into the text null before parsing; the null
        // check returns null whenever parsing yields no object.
        String userInfo = String.valueOf(getPrefByKey(subPrefName));
        JSONObject object = JSONObject.parseObject(userInfo);
        Object o = object == null ? null : object.get(key);
        return o;
    }

    public boolean isExist(String key) {
        return getAllPrefs().containsKey(key);
    }

    /**
     * 判断首选项【subPrefName】中是否存在属性【key】
     *
     * @param subPrefName
     * @param key
     * @return
     */
    public boolean isSubExist(String subPrefName, String key) {
        String userInfo = String.valueOf(getPrefByKey(subPrefName));
        JSONObject object = JSONObject.parseObject(userInfo);
        return object != null && object.containsKey(key);
    }

    public SharedPrefUtil beginTransaction() {
        editor = sp.edit();
        return this;
    }

    public SharedPrefUtil put(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public SharedPrefUtil put(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    public SharedPrefUtil put(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public SharedPrefUtil put(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public SharedPrefUtil put(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public boolean commit() {
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public SharedPreferences.Editor clear() {
        // Only queues removal of all keys on the editor; nothing is erased until commit, and the
        // Editor is returned rather than this.
        return editor.clear();
    }

}
