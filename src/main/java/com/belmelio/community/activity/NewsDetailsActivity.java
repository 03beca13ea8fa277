/*
 * Shows one article. receiveData reads the infoId and time extras, and initView sets the title and
 * calls GainRequest. The signed info/infoDetail request then fills the title text, time text and
 * WebView from the returned data map. The time shown comes from the intent, not the response, and
 * a placeholder is used when it is blank. The HTML content has each "/zdst_supervise_web"
 * occurrence replaced with the stored image URL and is loaded with that URL as its base, so
 * relative links resolve against it.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 资讯详情页
 */
public class NewsDetailsActivity extends RootActivity {

	/**
	 * Article id from the intent; sent as the infoId request parameter, and null if the extra is
	 * absent.
	 */
	private String infoId;
	/**
	 * Display time from the intent; replaced by a placeholder in the callback when blank.
	 */
	private String time;

	private TextView tv_newsDetail_title;
	private TextView tv_newDetail_time;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_news_details);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected boolean receiveData() {
		infoId = getIntent().getStringExtra("infoId");
		time = getIntent().getStringExtra("time");
		return true;
	}

	@Override
	protected void findView() {
		tv_newsDetail_title = (TextView) findViewById(R.id.tv_newsDetail_title);
		tv_newDetail_time = (TextView) findViewById(R.id.tv_newDetail_time);
		mWebView = (WebView) findViewById(R.id.tv_newsDetail_content);
	}

	@Override
	protected void addListener() {
	
	}

	@Override
	protected void initView() {
         setTitle("资讯详情");
         // Relies on receiveData having set infoId before this request is built.
         GainRequest();
	}
	
	
	/**
	 * 获取资讯详情
	 */
	private void GainRequest() {

		// 验证签名
		showLoading();

		String url = "info/infoDetail";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("infoId", infoId);// 资讯id
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// 5001 请求成功，获得数据
					if (mBody.containsKey("data")) {
						Map<String, Object> map = (Map<String, Object>) mBody
								.get("data");
						// Defaults to an empty string, so a missing title clears the field instead
						// of leaving the layout text.
						String strTitle = "";
						if (map.containsKey("title")) {
							strTitle = map.get("title").toString();
						}
						tv_newsDetail_title.setText(strTitle);
						if (CheckUtil.isBlank(time)) {
							time = "(暂无)";
						}
						tv_newDetail_time.setText(time);
						// Without a content key, the title and time are still set but the WebView
						// is left unconfigured and empty.
						if (map.containsKey("content")) {
							String objContent = map.get("content").toString();
				             // Turns the "/zdst_supervise_web" prefix in embedded paths into the
				             // stored image URL so resources load from that host.
				             objContent = objContent.replace("/zdst_supervise_web", mPrefHelper.getimgURL());
				          logger.i(objContent);
				          logger.i(mPrefHelper.getimgURL());
							// The settings are applied on every successful load, just before the
							// content is loaded.
							WebSettings webSettings = mWebView.getSettings();
							webSettings.setJavaScriptEnabled(true);
							webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
							webSettings.setUseWideViewPort(true);
							webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
							webSettings.setDisplayZoomControls(false);
							webSettings.setAllowFileAccess(true);
							webSettings.setBuiltInZoomControls(true);
							webSettings.setSupportZoom(true);
							webSettings.setLoadWithOverviewMode(true);
						  DisplayMetrics  metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            // densityDpi picks the default zoom: 240, 320 and 213 give FAR, 120
                            // gives CLOSE, and 160 or any other value gives MEDIUM; for example, a
                            // 480 dpi screen falls to the final else and gets MEDIUM.
                            int mDensity=metrics.densityDpi;
                            // 按屏幕密度选择默认缩放
                            if(mDensity==240){   
                               webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            }  
                           else if(mDensity==160){  
                               webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                            }
                           else if(mDensity==120){   
                               webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                            }
                           else if(mDensity==320){
                        	 webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            }
                           else if (mDensity==213){
                        	 webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        				   }
                           else
                           {
                        	   webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                           }
                           mWebView.requestFocus();
							// The image URL as base lets relative paths left in the HTML resolve
							// against the same host as the replaced ones.
							mWebView.loadDataWithBaseURL(mPrefHelper.getimgURL(),
									 objContent,
									"text/html", "utf-8", null);
						}
					}
					break;
				// On failure the title, time and WebView keep whatever they showed before, and
				// only a toast is shown.
				default:
					//错误信息提示
					if(mBody.containsKey("info"))
					{
					 mDialogHelper.toastStr(mBody.get("info").toString());
					}
					else
					{
					 mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	}

}
