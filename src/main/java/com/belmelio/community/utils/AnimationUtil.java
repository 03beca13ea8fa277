/*
 * Adds the system fade-in and fade-out transition to activity switches; the transition only
 * applies when it is set right after the activity is started or finished.
 */
package com.belmelio.community.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 界面切换动画
 */
public class AnimationUtil {

	/**
	 * 刚启动新界面后调用，给这次切换加上淡入淡出动画；context 不是 Activity 时不做处理
	 */
	public static void activityZoomAnimation(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 关闭 activity 并加上淡入淡出动画
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		// Must come after finish() so that it replaces the closing transition.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
