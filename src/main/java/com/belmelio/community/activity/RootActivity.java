package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.common.base.Function;
import com.belmelio.community.presenter.DialogHelper;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.ProgressDialogHelper;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.utils.AdLog;
import com.belmelio.community.utils.SystemBarTintManager;
import com.quasarel.community.R;

public abstract class RootActivity extends FragmentActivity{
	/**
	 * Static, so it holds whichever RootActivity ran init() or resumed most recently, not
	 * necessarily this one. It is cleared when that activity is destroyed.
	 */
	public static Context mContext;
	protected boolean isExit;
	protected ActionBar mActionBar;
	protected FragmentManager mFragmentManager;
	protected DialogHelper mDialogHelper;
	protected ProgressDialogHelper mProgressDialogHelper;
	protected SharedPrefHelper mPrefHelper;
	protected RequestHelper mRequestHelper;
	protected RequestQueue mRequestQueue;
	protected LayoutInflater mInflater;
	public AdLog logger = AdLog.clog();

	protected Class<?> fromClass;
	protected ImageView imgView;
	protected TextView tv_Next,tv_previous;
	protected ImageView srarch;

	/**
	 * Runs none of the setup steps. A subclass using only this overload gets no layout, action bar
	 * or helpers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	/**
	 * Defaults to building the custom action bar.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID){
		onCreate(savedInstanceState, layoutResID,true);
	}
	/**
	 * The steps run in a fixed order. init() must come first because it sets mContext and the
	 * helpers the later steps use. If receiveData() returns false, findView, addListener, initView
	 * and end are all skipped, and the activity shows a toast and finishes.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID,boolean hasActionBar){
		super.onCreate(savedInstanceState);
		// set content view
		setContentView(layoutResID);
		// rebuild action bar
		if(hasActionBar){
			rebuildActionBar();
		}
		// initialize values
		init();
		// call prepare
		prepare();
		// initData first
		initData();
		// check the returned receiving data result
		if (receiveData()){
			// if receive success
			// initialize view
			findView();
			// add support listener event
			addListener();
			// initialize own view
			initView();
			// call end
			end();
		} else {
			// if receive fails
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			// finish current activity
			finish();
		}
	}
	/**
	 * Picks the layout by the index the function returns, so it must lie within layoutResIDs. This
	 * variant always builds the action bar.
	 */
	protected void onCreate(Bundle savedInstanceState, int[] layoutResIDs, Function<Context, Integer> functionBeforeSetView){
		super.onCreate(savedInstanceState);
		// select the layout resource index
		int index = functionBeforeSetView.apply(this);
		// set content view
		setContentView(layoutResIDs[index]);
		// rebuild action bar
		rebuildActionBar();
		// initialize values
		init();
		// call prepare
		prepare();
		// initData first
		initData();
		// check the returned receiving data result
		if (receiveData()){
			// if receive success
			// initialize view
			findView();
			// add support listener event
			addListener();
			// initialize own view
			initView();
			// call end
			end();
		} else {
			// if receive fails
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			// finish current activity
			finish();
		}
	}
	@SuppressLint("NewApi")
	private void rebuildActionBar(){
		// rebuild action bar
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, // width
				ActionBar.LayoutParams.MATCH_PARENT, // height
				Gravity.CENTER);
		View mActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_one, null);
		imgView           = (ImageView)mActionBarView.findViewById(R.id.img_back);
		tv_Next             =(TextView) mActionBarView.findViewById(R.id.tv_next);
		tv_previous           =(TextView) mActionBarView.findViewById(R.id.tv_previous);
		srarch				=(ImageView)mActionBarView.findViewById(R.id.srarch);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Set the custom view and its layout parameters on the action bar
		mActionBar = getActionBar();
		mActionBar.setCustomView(mActionBarView,lp );
		// Set display the title bar style and function of the
		// DISPLAY_SHOW_HOME:display startup image
		// DISPLAY_HOME_AS_UP:display the upper left corner image
		// DISPLAY_SHOW_TITLE display title
		// DISPLAY_SHOW_CUSTOM shows the custom layout
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.blue_one));
		mActionBar.setDisplayShowHomeEnabled(false);
		// Status bar tinting only runs as part of building the action bar. With hasActionBar
		// false, the status bar keeps its default look.
		setTranslucent();
	}
	protected abstract boolean receiveData();
	private void init(){
		// current activity context
		mContext = this;
		// fragment manager
		mFragmentManager = getSupportFragmentManager();
		// dialog manager
		mDialogHelper = new DialogHelper(mContext);
		// progress dialog manager
		mProgressDialogHelper = new ProgressDialogHelper(mContext);
		// shared preference manager
		mPrefHelper = new SharedPrefHelper(mContext);
		// request manager
		mRequestHelper = new RequestHelper(mContext);
		// request queue
		mRequestQueue = MyApp.app.getRequestQueue();
		// layout inflater manager
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// is exit
		isExit = false;
	}
	protected abstract void findView();
	protected void prepare(){
		// override in subclass
	}
	protected abstract void addListener();
	protected abstract void initData();
	protected abstract void initView();
	protected void end(){
		// override in subclass
	}
	private void setTranslucent(){
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), while the tint manager runs on
		// every level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.blue_one);//通知栏所需颜色
		tintManager.setStatusBarDarkMode(true, this);
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * set Title Text
	 * @param title
	 */
	public void setTitle(String title){
		// Needs the custom action bar to have been built. Otherwise mActionBar is null. The same
		// applies to setNext, setPrevious and setIcon, whose views come from that layout.
		TextView tv_Title = (TextView)mActionBar.getCustomView().findViewById(android.R.id.title);
		tv_Title.setText(title);
	}
	/**
	 * set next text
	 * @param str
	 */
	public void setNext(String str){
		tv_Next.setText(str);
	}
	public void setPrevious(String str){
		tv_previous.setText(str);
	}

	/**
	 * set icon
	 * @param isShow
	 */

	public void setIcon(boolean isShow){
		if(isShow){
			srarch.setVisibility(View.VISIBLE);
		}else{
			// GONE also removes the icon's space from the layout.
			srarch.setVisibility(View.GONE);
		}
	}
	protected void startActivity(Class<?> toClass){
		Intent intent = new Intent(mContext, toClass);
		// A Class is Serializable, so the receiver can read the caller's class back with
		// getSerializableExtra("from").
		intent.putExtra("from", this.getClass());
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	protected void startActivity(String strKey,String str,Class<?> toClass){
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra("from", this.getClass());
		intent.putExtra(strKey,str);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Every startActivity(Intent) made through this class gets the right-to-left slide.
	 */
	@Override
	public void startActivity(Intent intent){
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	/**
	 * With hasAnim false, this goes straight to the superclass and skips the slide transition.
	 */
	public void startActivity(Intent intent, boolean hasAnim){
		if(hasAnim){
			startActivity(intent);
		}else{
			super.startActivity(intent);
		}
	}
	protected void finishActivity(){
		this.finish();
	}
	@Override
	protected void onResume(){
		super.onResume();
		mContext = this;
	}
	@Override
	protected void onDestroy(){
		if (mContext == this){
			mContext = null;
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed(){
		// Click back button
		// the ProgressDialog if show
		if (mProgressDialogHelper != null  && mProgressDialogHelper.isShowing()){
			mProgressDialogHelper.dismiss();
		}
		super.onBackPressed();
		// finish Activity animation effect
		overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left2);
	}
	protected void changeFragment(int containerId, Fragment fragment, String fragmntTag){
		// This may run after the state is saved without throwing, but then the change can be lost
		// on restore. removeFragment uses commit(), which throws in that case.
		mFragmentManager.beginTransaction().replace(containerId, fragment, fragmntTag).commitAllowingStateLoss();
	}
	protected void removeFragment(Fragment fragment){
		mFragmentManager.beginTransaction().remove(fragment).commit();
	}
	/**
	 * show loading dialog
	 */
	protected void showLoading(){
		mProgressDialogHelper.loading();
	}
	/**
	 * show logging dialog
	 */
	protected void showLogging(){
		mProgressDialogHelper.logging();
	}
	/**
	 * dismiss progress dialog 影藏进度对话框
	 */
	protected void dismissProgressDialog(){
		mProgressDialogHelper.dismiss();
	}

	/**
	 *获取状态栏高度＋标题栏(ActionBar)高度
	 */
	public int getStatusBarHeight() {
		// Either part falls back to 0 when its resource or attribute is missing. For example, a
		// 24dp status bar plus a 56dp action bar at density 3 gives 72 + 168 = 240 px.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mContext.getResources().getDisplayMetrics());
		}
		return actionBarHeight+result;
	}
}
