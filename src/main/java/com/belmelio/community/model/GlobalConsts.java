package com.belmelio.community.model;

import com.belmelio.community.utils.Config;

public class GlobalConsts {

	 /**
	  * These are computed once, at class load, so a config change made later does not reach these
	  * constants.
	  */
	 public final static String IP = Config.getValue("IP");
	 public final static String JSONPORT = Config.getValue("JsonPort");
	
	public final static String JSONURL_PREFIX = "http://" + IP + ":"
			+ JSONPORT;
	/**
	 * A caller appends the file name directly after "fileName=" to get a full image URL.
	 */
	public final static String IMG_URL_PREFIX = JSONURL_PREFIX
			+ "/app/v1/user/downloadFile?fileName=";
	
	public final static String LH_IP = Config.getValue("LhIP");
	public final static String LH_JSONPORT = Config.getValue("LhJsonPort");
	public final static String LH_JSONURL_PREFIX = "http://" + LH_IP + ":"
			+ LH_JSONPORT;
	
	public final static String LH_IMG_URL_PREFIX = LH_JSONURL_PREFIX
			+ "/app/v1/user/downloadFile?fileName=";
	
	public final static String BA_IP = Config.getValue("BaIP");
	public final static String BA_JSONPORT = Config.getValue("BaJsonPort");
	
	public final static String BA_JSONURL_PREFIX = "http://" + BA_IP + ":"
			+ BA_JSONPORT;
	public final static String BA_IMG_URL_PREFIX = BA_JSONURL_PREFIX
			+ "/app/v1/user/downloadFile?fileName=";
	
	public final static String WJ_IP = Config.getValue("WjIP");
	public final static String WJ_JSONPORT = Config.getValue("WjJsonPort");
	
	public final static String WJ_JSONURL_PREFIX = "http://" + WJ_IP + ":"
			+ WJ_JSONPORT;
	public final static String WJ_IMG_URL_PREFIX = WJ_JSONURL_PREFIX
			+ "/app/v1/user/downloadFile?fileName=";
	
	
	/** 应用ID */
	public static final String APP_NUMBER = "b001";
	/** 应用类型 */
	public static final String APP_TYPE = "UNIT";
	/** 应用KEY */
	public static final String APP_KEY = "1";
	/** APK下载地址 */
	public static final String APK_URI = "http://apk-host.example/apkversion/blast.apk";
	
}
