/*
 * Small helpers for the app's version name, UTF-8 text from assets, and cleanup of comma-separated
 * image names, trailing commas and number input. The version and asset readers return an empty
 * string on failure rather than throwing.
 */
package com.belmelio.community.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 常用工具：版本号、读取 assets 文本、图片地址和数字文本的整理
 */
public class Utils {

	/**
	 * 当前应用的版本名（versionName），取不到时返回空字符串
	 */
	public static String getAppVersions(Context context) {
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取 assets 中的文本文件（UTF-8），读取失败返回空字符串
	 */
	public static String getFromAssets(String fileName, Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until read returns -1, then decodes all bytes at once, so
			// multi-byte characters split across chunks stay whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 整理图片地址：按逗号拆开，去掉每项两端空白和空项；完整的下载地址只保留 fileName= 之后的文件名。
	 * 结果仍用逗号连接，例如 " a.jpg,,http://h/app/v1/user/downloadFile?fileName=b.jpg" 变为 "a.jpg,b.jpg"
	 */
	public static String getNewUrl(String url) {
		if (url == null) {
			return "";
		}
		String marker = "fileName=";
		StringBuilder sb = new StringBuilder();
		// Splits on both the ASCII comma and the full-width comma.
		for (String item : url.split("[,，]")) {
			String path = item.trim();
			int index = path.indexOf(marker);
			if (index >= 0) {
				path = path.substring(index + marker.length()).trim();
			}
			if (path.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(path);
		}
		return sb.toString();
	}

	/**
	 * 去掉末尾的逗号
	 */
	public static String newdouhao(String str) {
		// Removes one comma only: "a,b,," becomes "a,b,".
		if (str != null && str.endsWith(",")) {
			return str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 把输入的扣分文本整理成 Integer.parseInt 能读的整数文本：去掉空白，小数只取整数部分，
	 * 只保留数字，没有数字时为 "0"
	 */
	public static String newnumber(String str) {
		if (str == null) {
			return "0";
		}
		String text = str.trim();
		// Cutting at the first point drops the fraction, and the digit filter then drops signs and
		// other characters: " -3.7 " gives "3" and "12a5" gives "125".
		int point = text.indexOf('.');
		if (point >= 0) {
			text = text.substring(0, point);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		// Returning "0" keeps the result parseable for empty or non-digit input.
		return sb.length() == 0 ? "0" : sb.toString();
	}
}
