/*
 * Shows the About page: descriptive text loaded from the asset file norm_regard.txt, a banner
 * image sized to the screen width, and a tappable phone number and web address. The asset is
 * parsed into a map in initData and its "regard" entry is read in initView, so initData must run
 * first. Tapping the address opens it with a VIEW intent. Tapping the phone opens a one-entry
 * dialog that passes the displayed number to DialUtil.call.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.DialUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.Map;

/*********************************************************************
 * 
 * 关于我们
 * 
 ********************************************************************/
public class RegardActivity extends RootActivity implements View.OnClickListener{

	private ImageView img_regard;
	private TextView tv_regard , tv_regard_phone,tv_regard_URL;
	
	/**
	 * Parsed asset contents; only the "regard" key is read.
	 */
	private Map<String, Object> map;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_regard);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		map = Maps.newHashMap();
		String str = Utils.getFromAssets("norm_regard.txt", this);
		map = Converter.string2Map(str);
		
	}

	
	protected boolean receiveData() {
		
		return true;
	}

	
	protected void findView() {
		img_regard = (ImageView) findViewById(R.id.img_regard);
		tv_regard = (TextView) findViewById(R.id.tv_regard);
		tv_regard_phone = (TextView) findViewById(R.id.tv_regard_phone);
		tv_regard_URL = (TextView) findViewById(R.id.tv_regard_URL);
	}

	
	protected void addListener() {
		tv_regard_phone.setOnClickListener(this);
		tv_regard_URL.setOnClickListener(this);
	}

	
	protected void initView() {
		RegardActivity.this.setTitle("关于我们");
		//计算宽高比
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams lp = img_regard.getLayoutParams();
		lp.width = dm.widthPixels-30;
		lp.height = lp.width/16*8;
		img_regard.setLayoutParams(lp);
		Log.d("DEBUG", "视频窗口尺寸：" + lp.width + "x" + lp.height);

		// If the asset has no "regard" entry, the text view keeps its layout text.
		if (map.containsKey("regard")) {
			tv_regard.setText(map.get("regard").toString());
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regard_phone:
			call();
			break;
		case R.id.tv_regard_URL:
			Intent intent = new Intent(); 
			intent.setAction("android.intent.action.VIEW"); 
			// The address opened is whatever text the view currently shows.
			Uri content_url = Uri.parse(tv_regard_URL.getText().toString());   
			intent.setData(content_url); 
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	//拨打电话
		private void call() {
			logger.d();
			// personNames and phones each hold one entry and numbers is built with one, so which
			// is 0 and the three arrays line up by index. The dialog lists the phones label, while
			// the number passed to DialUtil comes from tv_regard_phone.
			final String[] personNames = new String[] { "示例科技" };
			final String[] phones = new String[] { "企业联系电话" };
			AlertDialog dialog = new AlertDialog.Builder(RegardActivity.this)
					.setIcon(R.drawable.ic_dialog_dial).setTitle("拨打电话")
					.setItems(phones, new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog, int which) {
							String[] numbers = new String[] { tv_regard_phone.getText().toString() };
							DialUtil.call(RegardActivity.this, phones[which], personNames[which], numbers[which]);
						}
					}).create();
			dialog.setInverseBackgroundForced(true);
			dialog.show();
		}
	
}
