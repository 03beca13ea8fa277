/*
 * Colours the area behind a translucent status bar by adding a View of status-bar height at the
 * top of the window's decor view. The constructor decides once whether the window has
 * FLAG_TRANSLUCENT_STATUS; without it, no view is created and the tint setters do nothing.
 */
package com.belmelio.community.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：窗口设置了半透明状态栏（FLAG_TRANSLUCENT_STATUS）时，在状态栏位置放一块着色的 View
 */
public class SystemBarTintManager {

	private boolean mStatusBarAvailable;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags = win.getAttributes().flags;
			// The flag is read at construction, so it must be set on the window before this
			// manager is created.
			mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		}
		if (mStatusBarAvailable) {
			mStatusBarTintView = new View(activity);
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			// Stays hidden until setStatusBarTintEnabled(true).
			mStatusBarTintView.setVisibility(View.GONE);
			((ViewGroup) win.getDecorView()).addView(mStatusBarTintView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				// 状态栏的实际高度是窗口得到的顶部 inset（没有状态栏时为 0）
				win.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
					@Override
					public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
						// Updates the same LayoutParams object the view holds, so the new height
						// applies on its next layout. Calling v.onApplyWindowInsets keeps the
						// decor view's own inset handling, which a listener would otherwise
						// replace.
						params.height = insets.getSystemWindowInsetTop();
						return v.onApplyWindowInsets(insets);
					}
				});
			}
		}
	}

	/** 显示或隐藏状态栏着色 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/** 状态栏着色用的 drawable 或颜色资源 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	/** darkmode 为 true 时状态栏图标和文字用深色（API 23 起） */
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			int visibility = decor.getSystemUiVisibility();
			if (darkmode) {
				visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				// Only the light-status-bar bit changes; other system UI flags are kept.
				visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(visibility);
		}
	}

	private int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is missing, which gives a height of 0.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
