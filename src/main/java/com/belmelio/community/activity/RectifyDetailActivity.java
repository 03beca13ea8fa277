/*
 * Shows the detail of one fire rectification record. The record id arrives as the "id" intent
 * extra, and initView posts it to the "supervise/rectificationDetail" endpoint. The response fills
 * a header of summary fields and a list of items. The header view is inflated in findView but is
 * attached to the ListView only when a successful response carries a "List" key, so a failed or
 * malformed response leaves no header. Tapping a row serialises that row's map and opens
 * RectifyItemActivity with it; taps within one second of the last accepted tap are dropped.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.RectifyDetailAdapter2;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/*********************************************************************
 * 
 * 消防整改表详情
 * 
 ********************************************************************/
public class RectifyDetailActivity extends RootActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Rectification id read from the intent; initView sends it to the server, so receiveData must
	 * have run before initView.
	 */
	private String seq;
	private ListView mListView;

	/**
	 * Row data, replaced wholesale by the parsed "List" array on each successful response rather
	 * than appended to.
	 */
	private List<Map<String, Object>> mList;
	private RectifyDetailAdapter2 mAdapter;

	/**
	 * Summary header layout; it becomes the ListView header only after a successful load.
	 */
	private LinearLayout llInfo;

	private TextView tv_rectify_comName, tv_rectify_cTime, tv_rectify_CheckMan,
			tv_rectify_reviewName;

	private TextView tv_rectify_suggestion;

	private RelativeLayout rl_rectify_suggestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_three);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		mList = Lists.newArrayList();
	}

	protected boolean receiveData() {

		seq = getIntent().getStringExtra("id");
		return true;
	}

	protected void findView() {
		// Inflated with no parent so the header's text views exist before the request returns and
		// can be filled from the callback.
		View headview = mInflater.inflate(
				R.layout.sublayout_rectifydetail_head, null);
		LinearLayout layout = (LinearLayout) headview
				.findViewById(R.id.ll_rectify_informations);
		tv_rectify_comName = (TextView) layout
				.findViewById(R.id.tv_rectify_comName);
		tv_rectify_cTime = (TextView) layout.findViewById(R.id.tv_rectify_cTime);
		tv_rectify_CheckMan = (TextView) layout
				.findViewById(R.id.tv_rectify_CheckMan);
		tv_rectify_reviewName = (TextView) layout
				.findViewById(R.id.tv_rectify_reviewName);
		rl_rectify_suggestion = (RelativeLayout) layout
				.findViewById(R.id.rl_rectify_suggestion);
		tv_rectify_suggestion= (TextView) layout
				.findViewById(R.id.tv_rectify_suggestion);

		llInfo = (LinearLayout) layout;
		mListView = (ListView) findViewById(R.id.lv_universal_content);
	}

	protected void addListener() {
		mListView.setOnItemClickListener(this);
	}

	protected void initView() {
		RectifyDetailActivity.this.setTitle("消防整改表详情");
		GainRequest(seq);
	}

	private void GainRequest(String seq2) {
		showLoading();
		String field = "supervise/rectificationDetail";

		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("rectificationId", seq2);

		// The parameter map is converted to a Params list by Converter.listAddSign, then passed to
		// verify along with the endpoint path.
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, field, new RequestHelper.OnResultListener() {

			@SuppressWarnings("null")
			public void resultHandle(int caseId, Map<String, Object> map) {
				// Closes the loading indicator opened at the start of GainRequest, whatever the
				// outcome.
				dismissProgressDialog();
				switch (caseId) {
				case RequestHelper.RESPONSE_SUCCESS:
					if (map.containsKey("List")) {
						mList = Converter.string2ListMap(CheckUtil.reform(map
								.get("List")));
						mAdapter = new RectifyDetailAdapter2(mContext, mList);
						// The header is added before setAdapter and marked not selectable.
						// adapterView.getAdapter() in onItemClick returns the header-wrapping
						// adapter, so a tapped position still maps to the right row.
						mListView.addHeaderView(llInfo, null, false);
						mListView.setAdapter(mAdapter);

						if (map.containsKey("comName")) {
							String comName = map.get("comName").toString();
							tv_rectify_comName.setText(comName);
						}

						// A non-blank cTime keeps only its first ten characters, e.g. a yyyy-MM-dd
						// HH:mm:ss value is cut to its yyyy-MM-dd part; a blank value shows empty
						// text.
						String cTime = null;
						if (map.containsKey("cTime")) {
							cTime = map.get("cTime").toString();
							if (CheckUtil.isBlank(cTime)) {
								cTime = "";
							} else {
								cTime = cTime.substring(0, 10);
							}
							tv_rectify_cTime.setText(cTime);
						}

						if (map.containsKey("checkMan")) {
							String checkMan = map.get("checkMan").toString();
							tv_rectify_CheckMan.setText(checkMan);
						}

						String reviewName = null;
						if (map.containsKey("reviewName")) {
							reviewName = map.get("reviewName").toString();
							tv_rectify_reviewName.setText(reviewName);
						}

						// The suggestion row is hidden when reviewSugg is missing or blank and
						// shown with its text otherwise.
						String reviewSugg = null;
						if (map.containsKey("reviewSugg")) {
							reviewSugg = map.get("reviewSugg").toString();
							if (CheckUtil.isBlank(reviewSugg)) {
								rl_rectify_suggestion.setVisibility(View.GONE);
							} else {
								rl_rectify_suggestion.setVisibility(View.VISIBLE);
								tv_rectify_suggestion.setText(reviewSugg);
							}
						}else{
							rl_rectify_suggestion.setVisibility(View.GONE);
						}

					} else {
						mDialogHelper.toastStr("数据异常");
					}
					break;

				// Any non-success case shows the server's "info" message if present, otherwise a
				// generic retry prompt.
				default:
					if (map.containsKey("info"))
						mDialogHelper.toastStr(map.get("info").toString());
					else
						mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}

	/**
	 * Time in milliseconds of the last accepted row tap; it starts at zero, so the first tap
	 * always passes the check.
	 */
	long lastClick;

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Drops taps within 1000 ms of the last accepted one, e.g. a tap at 5400 after one at 5000
		// is ignored, so a quick double tap does not open the item screen twice.
		if (System.currentTimeMillis() - lastClick <= 1000) {
			return;
		}
		lastClick = System.currentTimeMillis();
		Map<String, Object> map = (Map<String, Object>) adapterView.getAdapter()
				.getItem(position);
		// The row map is serialised to a string so it can travel as an intent extra;
		// RectifyItemActivity reads it back from "Item".
		String data = Converter.map2String(map);
		startActivity("Item", data, RectifyItemActivity.class);
	}

}
