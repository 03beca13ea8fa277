/*
 * A base fragment that sets up shared helpers and loads its data lazily. When the fragment is
 * created, init stores the host activity in the static mContext and builds dialog, progress,
 * preference and request helpers from it. Each change of the user-visible hint goes to onVisible
 * or onInvisible, and onVisible calls the subclass's lazyLoad. The navigation overloads add the
 * calling fragment's class as the "from" extra. onDestroy clears the shared context only when it
 * still points at this fragment's activity and that activity is going away.
 */
package com.belmelio.community.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belmelio.community.presenter.DialogHelper;
import com.belmelio.community.presenter.ProgressDialogHelper;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.utils.AdLog;

public abstract class LazyFragment extends Fragment{
	//上下文对象
    public static Context mContext;
    //对话框工具
 	protected DialogHelper mDialogHelper;
 	//带文字的进度条工具
    protected ProgressDialogHelper mProgressDialogHelper;
   //SharedPreferences工具
    protected SharedPrefHelper mPrefHelper;
  //Http请求工具
    protected RequestHelper mRequestHelper;
    /**
     * Obtained once per instance through AdLog.clog when the fragment is constructed.
     */
    public AdLog logger = AdLog.clog();
    //主题栏
 	protected ActionBar mActionBar;
 	//是否可见
    protected boolean isVisible;

    
    /**
     * Sets up the helpers in onCreate, so they exist before any subclass onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // mContext is static and shared by every LazyFragment, so a later fragment's init may
        // already have replaced it. It is cleared only when it still refers to this activity and
        // that activity is finishing or being recreated.
        if (activity != null && mContext == activity
                && (activity.isFinishing() || activity.isChangingConfigurations())) {
            mContext = null;
        }
    }

    /**
     * Called on every visible hint, so implementations must check for themselves that their views
     * exist.
     */
    protected abstract void lazyLoad();
    
    private void init(){
    	mContext = getActivity();
    	mDialogHelper = new DialogHelper(mContext);
    	mProgressDialogHelper = new ProgressDialogHelper(mContext);
        mPrefHelper = new SharedPrefHelper(mContext);
        mRequestHelper = new RequestHelper(mContext);
        // Needs a host activity; getActivity is called directly here, so a detached fragment would
        // fail.
        mActionBar = getActivity().getActionBar();
    }
	
    /**
     * 跳转到指定页面，并携带来源页面
     */
    protected void startActivity(Class<?> toClass){
		Intent intent = new Intent(mContext, toClass);
		// A Class is Serializable, so this uses the Serializable putExtra overload and lets the
		// target read which fragment opened it.
		intent.putExtra("from", this.getClass());
		startActivity(intent);
	}
	
    /**
     * 跳转到指定页面，并携带来源页面和一个参数
     */
    protected void startActivity(String key,String value,Class<?> toClass){
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra("from", this.getClass());
		intent.putExtra(key, value);
		startActivity(intent);
	}
    
    /**
     * 跳转到指定页面，并携带来源页面和两个参数
     */
    protected void startActivity(String key,String value,String key2,String value2,Class<?> toClass){
		Intent intent = new Intent(mContext, toClass);
		intent.putExtra("from", this.getClass());
		intent.putExtra(key, value);
		intent.putExtra(key2, value2);
		startActivity(intent);
	}
	
	/**
	 * All three helper overloads end here; it adds nothing beyond Fragment's own behaviour.
	 */
	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}
	
   
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back rather than using the argument, then keeps isVisible in step before
        // the callbacks run, so lazyLoad sees the new value.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    /**
     * 用户可见时执行的操作
     */
    protected void  onVisible(){
        lazyLoad();
    }
    
    /**
     * 用户不可见执行的操作
     */
    protected void onInvisible(){}
    
	/**
	 * 修改action bar 标题
	 */
	public void setTitle(String title) {
		//获取主题栏自定义布局中的标题控件
		TextView tv_Title = (TextView) mActionBar.getCustomView().findViewById(android.R.id.title);
		
		// Requires the activity's action bar to have a custom view containing a view with
		// android.R.id.title.
		tv_Title.setText(title);
	}
    /*===========================对话框相关===============================*/
    /**
     * 显示通用加载框
    */
	protected void showLoading(){
		// The dialog shown here is closed by dismissProgressDialog below.
		mProgressDialogHelper.loading();
	}
	protected void showLogging(){
		mProgressDialogHelper.logging();
	}
    /**
     * 关闭对话框
     */
	protected void dismissProgressDialog(){
		mProgressDialogHelper.dismiss();
	}
}
