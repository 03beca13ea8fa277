/*
 * Writes Android log entries whose tag is the calling class's simple name and whose text starts
 * with the calling method and line, such as "onCreate(42) ". Each public method finds its caller
 * from a fresh stack trace, so an instance holds no state.
 */
package com.belmelio.community.utils;

import android.util.Log;

/**
 * 日志工具：通过 Android 日志输出，标签为调用者的类名，内容前带调用者的方法名和行号
 */
public class AdLog {

	private static final String TAG = "AdLog";

	public static AdLog clog() {
		return new AdLog();
	}

	/** 输出任意对象（字符串、数字、List、Map 等） */
	public void i(Object msg) {
		StackTraceElement caller = caller();
		Log.i(tag(caller), where(caller) + String.valueOf(msg));
	}

	/** 只记录调用者的方法名 */
	public void d() {
		StackTraceElement caller = caller();
		Log.d(tag(caller), where(caller));
	}

	public void d(String msg) {
		StackTraceElement caller = caller();
		Log.d(tag(caller), where(caller) + msg);
	}

	public void e(String msg) {
		StackTraceElement caller = caller();
		Log.e(tag(caller), where(caller) + msg);
	}

	/** The first stack frame outside this class is the caller. */
	private StackTraceElement caller() {
		// Walks frames newest first; caller() and the public logging method are AdLog's own
		// frames, so the first frame of another class is the code that logged.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement element : stack) {
			if (!element.getClassName().equals(AdLog.class.getName())) {
				return element;
			}
		}
		return null;
	}

	private String tag(StackTraceElement caller) {
		if (caller == null) {
			return TAG;
		}
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}

	private String where(StackTraceElement caller) {
		if (caller == null) {
			return "";
		}
		return caller.getMethodName() + "(" + caller.getLineNumber() + ") ";
	}
}
