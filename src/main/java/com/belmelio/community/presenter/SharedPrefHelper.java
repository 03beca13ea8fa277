/*
 * Gives screens typed, string-returning access to stored login, server and organization settings
 * by delegating every call to one SharedPrefUtil. Each simple getter checks that its key exists
 * and returns an empty string when it does not, otherwise String.valueOf of the stored value. The
 * two token getters read inside a nested "userInfo" entry instead. Writes go through write, or
 * updateUnread for the unread flag, and both wrap a single put between beginTransaction and
 * commit.
 */
package com.belmelio.community.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmelio.community.utils.SharedPrefUtil;

import java.util.Map;

public class SharedPrefHelper {

	/**
	 * Created once in the constructor and never replaced; every read and write goes through it.
	 */
	private SharedPrefUtil prefUtil;
	
	public SharedPrefUtil getPrefUtil() {
		return prefUtil;
	}

	public SharedPrefHelper(Context context) {
		prefUtil = new SharedPrefUtil(context);
	}
	
	/**
	 * Same as the single-argument constructor but passes prefFileName on to SharedPrefUtil.
	 */
	public SharedPrefHelper(Context context, String prefFileName) {
		prefUtil = new SharedPrefUtil(context, prefFileName);
	}
	
	/**
	 * 获取登录用户
	 * @return
	 */
	public String getUsrStr() {
		// Starts as "" so an absent key yields an empty string rather than null; the getters below
		// follow the same pattern.
		String logonName = "";
		if (prefUtil.isExist("logonName")) {
			logonName = String.valueOf(getPrefByKey("logonName"));
		}
		return logonName;
	}
	
	/**
	 * 获取登录密码
	 * @return
	 */
	public String getPwdStr() {
		String logonPwd = "";
		if (prefUtil.isExist("logonPwd")) {
			logonPwd = String.valueOf(getPrefByKey("logonPwd"));
		}
		return logonPwd;
	}
	
	/**
	 * 获取登录服务器name
	 * @return
	 */
	public String getserverName() {
		String serverName = "";
		if (prefUtil.isExist("serverName")) {
			serverName = String.valueOf(getPrefByKey("serverName"));
		}
		return serverName;
	}
	
	/**
	 * 获取登录服务器url
	 * @return
	 */
	public String getserverURL() {
		String serverURL = "";
		if (prefUtil.isExist("serverURL")) {
			serverURL = String.valueOf(getPrefByKey("serverURL"));
		}
		return serverURL;
	}
	
	/**
	 * 获取登录服务器imgURL
	 * @return
	 */
	public String getimgURL() {
		String imgURL = "";
		if (prefUtil.isExist("imgURL")) {
			imgURL = String.valueOf(getPrefByKey("imgURL"));
		}
		return imgURL;
	}
	
	/**是否进入首页**/
	public String getIsInto(){
		String isInto = "";
		if (prefUtil.isExist("isInto")) {
			isInto = String.valueOf(getPrefByKey("isInto"));
		}
		return isInto;
	}
	
	/**
	 * 获取 单位类型
	 * @return
	 */
	public String getOrgTypeStr() {
		String strOrgType = "";
		if (prefUtil.isExist("OrgType")) {
			strOrgType = String.valueOf(getPrefByKey("OrgType"));
		}
		return strOrgType;
	}
	
	/**
	 * 获取 orgID
	 * @return
	 */
	public String getOrgIDStr() {
		String strOrgID = "";
		if (prefUtil.isExist("OrgId")) {
			strOrgID = String.valueOf(getPrefByKey("OrgId"));
		}
		return strOrgID;
	}
	
	/**
	 * 获取 auditLevel
	 * @return
	 */
	public String getAuditLevelStr(){
		String strAuditLevel = "";
		if (prefUtil.isExist("AuditLevel")) {
			strAuditLevel = String.valueOf(getPrefByKey("AuditLevel"));
		}
		return strAuditLevel;
	}
	
	/**
	 * 获取 orgName
	 * @return
	 */
	public String getOrgName(){
		String strOrgName = "";
		if (prefUtil.isExist("OrgName")) {
			strOrgName = String.valueOf(getPrefByKey("OrgName"));
		}
		return strOrgName;
	}
	
	/**
	 * 获取登录accesstoken
	 * @return
	 */
	public String getAccesstoken() {
		String accesstoken = "";
		// Both the outer "userInfo" key and the inner key must exist before reading, and a present
		// but null inner value still leaves "". getRefreshtoken below works the same way.
		if (prefUtil.getAllPrefs().containsKey("userInfo")
				&& prefUtil.isSubExist("userInfo", "accesstoken")) {
			Object sbObject = prefUtil.getSubPrefByKey("userInfo", "accesstoken");
			if (sbObject != null) {
				accesstoken = String.valueOf(sbObject);
			}
		}
		return accesstoken;
	}
	
	/**
	 * 获取登录refreshtoken
	 * @return
	 */
	public String getRefreshtoken() {
		String refreshtoken = "";
		if (prefUtil.getAllPrefs().containsKey("userInfo")
				&& prefUtil.isSubExist("userInfo", "refreshtoken")) {
			Object sbObject = prefUtil.getSubPrefByKey("userInfo", "refreshtoken");
			if (sbObject != null) {
				refreshtoken = String.valueOf(sbObject);
			}
		}
		return refreshtoken;
	}
	
	public Map<String, Object> getAllPrefs() {
		return prefUtil.getAllPrefs();
	}
	
	/**
	 * 获取SharedPreferences的值
	 * @param key
	 * @return
	 */
	public Object getPrefByKey(final String key) {
		return prefUtil.getPrefByKey(key);
	}
	
	/**
	 * 获取嵌套Map中的SharedPreferences的值
	 * @param key
	 * @return
	 */
	public Object getSubPrefByKey(final String subPrefName, final String key) {
		return prefUtil.getSubPrefByKey(subPrefName, key);
	}
	
	/**
	 * 是否存在
	 * @param key
	 * @return
	 */
	public boolean isExist(final String key) {
		return prefUtil.isExist(key);
	}
	
	public boolean isSubExist(final String subPrefName, final String key) {
		return prefUtil.isSubExist(subPrefName, key);
	}
	
	/**
	 * 开始批量事务
	 * @return SharedPrefHelper
	 */
	public SharedPrefHelper beginTransaction() {
		// Returns this so a caller can chain further calls on the helper.
		prefUtil.beginTransaction();
		return this;
	}
	
	/**
	 * 提交批量事务
	 * @return
	 */
	public boolean commit() {
		return prefUtil.commit();
	}
	
	/**
	 * 清空SharedPreferences中的数据
	 */
	public SharedPreferences.Editor clear() {
		return prefUtil.clear();
	}
	
	/**
	 * 写入单个值，仅支持 Boolean、Float、Integer、Long、String，其他类型抛出异常
	 * @param key
	 * @param value
	 */
	public void write(String key, Object value) {
		// The instanceof chain picks the matching put overload. For example, write("k", 3)
		// autoboxes to Integer, while a Double or a null value matches no branch. In that case
		// clear() runs and the exception is thrown before commit is reached.
		beginTransaction();
		if (value instanceof Boolean) {
			prefUtil.put(key, (Boolean)value);
		} else if (value instanceof Float) {
			prefUtil.put(key, (Float)value);
		} else if (value instanceof Integer) {
			prefUtil.put(key, (Integer)value);
		} else if (value instanceof Long) {
			prefUtil.put(key, (Long)value);
		} else if (value instanceof String) {
			prefUtil.put(key, (String)value);
		} else {
			// 清除已更新部分
			clear();
			throw new IllegalArgumentException("参数类型有误");
		}
		commit();
	}
	
	/**
	 * 是否有未读消息
	 * @return
	 */
	public boolean checkUnread(){
		// Reads the underlying SharedPreferences directly; the key holds a boolean despite its
		// name, and false is returned when it was never written.
		return prefUtil.getSp().getBoolean("UnreadCount", false);
	}
	
	/**
	 * 更新未读标记
	 */
	public void updateUnread(boolean hasUnread){
		// Relies on beginTransaction and put returning the SharedPrefUtil so the begin, put and
		// commit sequence can be chained in one expression.
		prefUtil.beginTransaction().put("UnreadCount", hasUnread).commit();
	}
	 
}
