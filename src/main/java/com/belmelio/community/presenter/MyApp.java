/*
 * Application set up once per process start: onCreate stores the instance in the static app field,
 * builds one Volley request queue, and sets up logging and JPush, with JPush debug mode following
 * the app's debuggable flag. Activities add themselves to activityList; delete() finishes each one
 * not already finishing and empties the list.
 */
package com.belmelio.community.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化日志、推送和 Volley 请求队列，并记录打开过的界面以便统一关闭
 */
public class MyApp extends Application {

	public static MyApp app;

	/** 打开过的界面，delete() 时全部关闭 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	public RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		mRequestQueue = Volley.newRequestQueue(this);
		boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// One adapter per process start, so log lines are not printed twice.
		Logger.clearLogAdapters();
		Logger.addLogAdapter(new AndroidLogAdapter());
		JPushInterface.setDebugMode(debuggable);
		JPushInterface.init(this);
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * 关闭 activityList 中所有界面并清空列表
	 */
	public void delete() {
		// Loops over a copy, so the loop is unaffected if activityList changes while activities
		// finish.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
