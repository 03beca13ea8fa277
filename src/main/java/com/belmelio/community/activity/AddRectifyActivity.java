/*
 * Shows a fire-safety rectification form: on its first start it fetches the pending record from
 * "supervise/unRecList", fills the list adapter and adds a footer with the checker-name field and
 * submit button. Photos from the camera or gallery are uploaded one at a time, and each returned
 * file name is appended to the photo_urls of the row selected by num. Submitting requires a
 * checker name and at least one photo on every row, then posts all rows with the record's header
 * fields to "supervise/submitRec" and closes on success. If the record carries a non-empty
 * ReviewSugg, a floating overlay image opens a dialog showing it.
 */
package com.belmelio.community.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.RectifyAddAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.CustomDialog_two;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.ImageTools;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRectifyActivity extends RootActivity {

	private View tvNotice;
	
	private ListView mListView;

	/**
	 * Makes onStart fetch only once, so coming back from the camera or gallery (which starts the
	 * activity again) does not refetch the list or add the footer a second time.
	 */
	private boolean isFirstIn = true;

	/** Data */
	private List<Map<String, Object>> mList;

	private RectifyAddAdapter mAdapter;

	/** SubLayout */
	private TextView add_name;
	private Button btnFilter;
	/**
	 * The footer row holding add_name and btnFilter; it is added to mListView only after a
	 * non-empty list arrives.
	 */
	private LinearLayout llInfo;

	/**
	 * 从相机获取
	 */
	public static final int TAKE_PICTURE = 0;

	/**
	 * 从图库获取
	 */
	public static final int CHOOSE_PICTURE = 1;

	/**
	 * Index into mList of the row that the next uploaded file name is attached to; it is static,
	 * so it is shared by every instance and is not reset here.
	 */
	public static int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes the layout to RootActivity's two-argument onCreate instead of calling
		// setContentView here.
		super.onCreate(savedInstanceState, R.layout.activity_universal_two);
	}

	@Override
	protected void initData() {

		setTitle("消防整改表");
		mList = Lists.newArrayList();

		MyApp.activityList.add(this);

	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	
	@Override
	protected void findView() {

		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (ListView) findViewById(R.id.lv_universal_list_two);

		/** SubLayout */
		View bottomView = mInflater.inflate(
				R.layout.sublayout_checkdetail_bottom, null);
		// Replaces the inflated root with its inner LinearLayout, so the child views are looked up
		// from that layout and the same layout later becomes the list footer.
		bottomView = bottomView.findViewById(R.id.ll_check_informations1);
		add_name = (TextView) bottomView.findViewById(R.id.tv_addcheck_checkman);
		btnFilter = (Button) bottomView.findViewById(R.id.btn_addcheck_submit);
		llInfo = (LinearLayout) bottomView;
	}

	@Override
	protected void addListener() {

		// One listener handles both the name field and the submit button, dispatching on the view
		// id.
		myOnClickListener listener = new myOnClickListener();
		btnFilter.setOnClickListener(listener);
		add_name.setOnClickListener(listener);
	}

	@Override
	protected void initView() {

		/******* mListView ********/
		mAdapter = new RectifyAddAdapter(mContext, mList);
		
		mListView.setAdapter(mAdapter);
		
		/******* end ********/

	}

	/*******************
	 * FLEX
	 **********************/

	private WindowManager mWindowManager = null;

	private WindowManager.LayoutParams wmParams = null;

	private ImageView img_Float;

	/**
	 * Must run before createFloatView, which uses both mWindowManager and wmParams. With a 1080 px
	 * screen width the image is 180 by 180 and sits at x 880, y 400.
	 */
	private void initFloatImage() {

		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();

		wmParams.type = 2002;

		wmParams.format = -3; // 图片格式

		// FLAG_NOT_TOUCH_MODAL lets touches outside the image reach the windows behind it, and
		// FLAG_NOT_FOCUSABLE keeps key input with the activity.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 交互
																	// 收down事件
																	// 之外的本程序其他区域等

		wmParams.x = MainActivity.screenWidth - 200;// 初始位置

		wmParams.y = 400;

		System.out.println("*************" + wmParams.y);

		wmParams.width = MainActivity.screenWidth / 6;

		wmParams.height = MainActivity.screenWidth / 6;

	}

	private void createFloatView() {

		img_Float = new ImageView(this);
		img_Float.setImageResource(R.drawable.xiaoxi_01);
		// customDialog is assigned in GainRequest right after this view is added, so it exists
		// before any tap can reach this listener.
		img_Float.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击事件
				if(!customDialog.isShowing()){
					customDialog.show();
				}

			}

		});

		// With LEFT and CENTER_VERTICAL, x is measured from the left edge and y is an offset from
		// the vertical centre.
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// 显示图片
		mWindowManager.addView(img_Float, wmParams);

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isFirstIn) {
			isFirstIn = false;

			GainRequest();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The overlay is attached to the window manager rather than to the activity's own window,
		// so it has to be removed here or it outlives the activity.
		if (img_Float != null) {

			mWindowManager.removeView(img_Float);
		}

	}

	/************** flex ******************/

	/*******************
	 * Gain
	 **********************/
	private String seqId;
	private String ComfirmDate;
	private String EndDate;
	private String mReviewSugg;
	private CustomDialog_two customDialog = null;

	/**
	 * Each header field is reset to "" when its key is missing, so submit never sends a null
	 * SeqId, ComfirmDate or EndDate.
	 */
	private void GainRequest() {
		showLoading();
		final String url = "supervise/unRecList";

		/** RequestBody */
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");

		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {

				case RequestHelper.RESPONSE_SUCCESS:

					seqId = "";
					if (mBody.containsKey("SeqId")) {
						seqId = mBody.get("SeqId").toString();
					}

					ComfirmDate = "";
					if (mBody.containsKey("CTime")) {
						ComfirmDate = mBody.get("CTime").toString();
					}

					EndDate = "";
					if (mBody.containsKey("EndDate")) {
						EndDate = mBody.get("EndDate").toString();
					}

					mReviewSugg = "";
					if (mBody.containsKey("ReviewSugg")) {
						mReviewSugg = mBody.get("ReviewSugg").toString();

						// Only a non-empty rejection note creates the overlay and its dialog;
						// otherwise img_Float stays null.
						if (!CheckUtil.isEmptyForJson(mReviewSugg)) {
							initFloatImage();

							createFloatView();

							customDialog = new CustomDialog_two(
									mContext, "驳回意见", mReviewSugg);
						}

					}

					// The List value is converted to a string and parsed into row maps.
					List<Map<String, Object>> resultList = Converter
							.string2ListMap(CheckUtil.reform(mBody.get("List")));

					// An empty list shows the no-data notice and adds no footer, so there is no
					// submit button to press.
					if (resultList.size() == 0) {

						tvNotice.setVisibility(View.VISIBLE);

					} else {
						tvNotice.setVisibility(View.GONE);

						mAdapter.update(resultList);

						mListView.addFooterView(llInfo);

					}

					break;
				default:
					tvNotice.setVisibility(View.VISIBLE);
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});

	}

	/*************** Gain **********************/

	/*******************
	 * Submit
	 **********************/

	private void submit() {
		String name = "";
		try {
			name = add_name.getText().toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty name stops submission with a prompt before any row is checked.
		if (!name.equals("")) {
			
			// Every row must already have photos; the first row without any aborts the whole
			// submit before the JSON is built.
			for (int i = 0; i < mList.size(); i++) {
				String str = CheckUtil.reform(mList.get(i).get("photo_urls"));
				if (CheckUtil.isEmptyForJson(str)) {
					mDialogHelper.toastStr("请给整改项添加图片");
					return;
				}
			}
			
			JSONArray obj_list = new JSONArray();

			try {
				JSONObject tmpObj;
				for (int i = 0; i < mList.size(); i++) {

					tmpObj = new JSONObject();

					Map<String, Object> item = mList.get(i);

					// Missing keys are filled with "" in the row itself, so every item carries
					// photolist and Comment. For example, {SeqId: 7, photo_urls: "a.jpg,b.jpg"}
					// becomes {"SeqId":7,"photolist":"a.jpg,b.jpg","Comment":""}; other keys are
					// dropped.
					if (!item.containsKey("photo_urls")) {
						item.put("photo_urls", "");
					}

					if (!item.containsKey("comment")) {
						item.put("comment", "");
					}

					for (String key : item.keySet()) {
						if (key.equals("SeqId")) {
							tmpObj.put("SeqId", item.get(key));
						}

						if (key.equals("photo_urls")) {
							tmpObj.put("photolist", item.get(key));
						}

						if (key.equals("comment")) {
							tmpObj.put("Comment", item.get(key));
						}
					}

					obj_list.put(tmpObj);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// The header values come from the last successful GainRequest.
			GainRequest_two(obj_list, name, seqId, ComfirmDate, EndDate);
		} else {
			mDialogHelper.toastStr("请输入检查人员姓名");
		}
	}

	/**************** Submit ***********************/

	/** SubLayout */
	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_addcheck_checkman:

				setCustomDialog();

				break;

			case R.id.btn_addcheck_submit:

				submit();

				break;

			default:
				break;
			}
		}

	}

	/** Dialog */

	private void setCustomDialog() {

		String name = "";
		try {
			name = add_name.getText().toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is prefilled with the current name; confirming with empty content keeps the
		// old name and shows a prompt.
		final CustomDialog customDialog = new CustomDialog(mContext,
				"检查人员姓名", "确定", "取消", 20, 1, name);
		customDialog.show();
		customDialog
				.setClicklistener(new CustomDialog.ClickListenerInterface() {

					public void doConfirm(String content) {
						customDialog.dismiss();

						if (CheckUtil.isEmptyForJson(content)) {
							mDialogHelper.toastStr("请输入值");
						} else {
							add_name.setText(content);

						}

					}

					public void doCancel() {
						customDialog.dismiss();
					}
				});

	}

	private void GainRequest_two(JSONArray obj_list, String name, String seqId,
			String ComfirmDate, String EndDate) {
		showLoading();

		JSONObject obj = new JSONObject();

		try {
			// The request content bundles the row array with the record's header fields and the
			// checker name.
			obj.put("ContList", obj_list);
			obj.put("SeqId", seqId);
			obj.put("ComfirmDate", ComfirmDate);
			obj.put("EndDate", EndDate);
			obj.put("CheckMan", name);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String url = "supervise/submitRec";

		/** RequestBody */
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// The JSONObject itself is placed in the parameter map, next to the token and appkey.
		map.put("content", obj);

		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {

				case RequestHelper.RESPONSE_SUCCESS:

					mDialogHelper.toastStr("提交成功!");
					finish();

					break;
				default:
					// A failed submit shows the server's info message when one is returned,
					// otherwise a generic retry prompt.
					if (mBody.containsKey("info")) {
						mDialogHelper.toastStr(mBody.get("info").toString());
					} else {
						mDialogHelper.toastStr("请稍后重试");
					}

					break;
				}
			}
		});

	}

	/*************** Submit **********************/

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap bitmap = null;

		// 结果码为成功时候
		if (resultCode == RESULT_OK) {
			// Cancelled or failed results are ignored; both picture sources end in
			// GainRequest(Bitmap), which uploads the image.
			switch (requestCode) {
			case TAKE_PICTURE:
				saveCameraImage(data);
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();

				// Gallery images are read through the content resolver from their Uri, while
				// camera images are read from a saved file name.
				bitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);

				GainRequest(bitmap);

				break;
			}
		}
	}

	/**
	 * The "data" extra is only a thumbnail; it is saved to the gallery first and then reloaded
	 * from that file before uploading.
	 */
	private void saveCameraImage(Intent data) {
		// 从相机获取图片时，返回的是缩略图，图片较模糊
		// 这里自行处理获取高清图片
		Bitmap bmp = (Bitmap) data.getExtras().get("data");

		String fileName = ImageTools.saveImageToGallery(this, bmp);

		Bitmap bitmap = null;

		bitmap = ImageTools.ratio_Bitmap(fileName, null, null);

		GainRequest(bitmap);
	}

	/**** update_icon ******/

	private void GainRequest(Bitmap bitmap) {
		showLoading();
			
		File dirFile = null;

		try {
			// Every upload reuses the file name "01.jpg", so each one overwrites the previous
			// temporary file; a null result means the write failed.
			dirFile = ImageTools.saveFile(bitmap, "01.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (dirFile == null) {
			dismissProgressDialog();
			mDialogHelper.toastStr("请稍后重试");
		} else {
			
			Map<String, Object> map = Maps.newHashMap();
			map.put("accesstoken", mPrefHelper.getAccesstoken());
			map.put("appkey", "1");

			// The sign is computed over the same appkey and token that go into the query string.
			String url = mPrefHelper.getserverURL()
					+ "/app/v1/user/uploadFile?appkey=" + "1" + "&accesstoken="
					+ mPrefHelper.getAccesstoken() + "&sign="
					+ Converter.addSign(map);
			logger.i(url);

			OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {

				public void onSuccess(String response) {
					dismissProgressDialog();
					logger.i("响应:" + response);

					Map<String, Object> map = Converter.string2Map(response);

					String status = "";// 加去掉程序强转时执行Catch

					if (map.containsKey("status")) {
						status = map.get("status").toString();
					}

					// Only the status "10000" counts as success; a missing status stays "" and
					// falls to the retry prompt.
					if (status.equals("10000")) {

						Map<String, Object> data = (Map<String, Object>) map
								.get("data");
						if (data.containsKey("fileName")) {
							String url = data.get("fileName").toString();

							// File names build up as a comma-separated list: an existing "a.jpg"
							// plus a new "b.jpg" gives "a.jpg,b.jpg", while a missing or blank
							// value is replaced by the new name. This string is what submit sends
							// as photolist.
							if (mList.get(num).containsKey("photo_urls")) {

								logger.i(mList.get(num));
								String str = mList.get(num).get("photo_urls").toString();
								
								if (CheckUtil.isBlank(str)) {

									mList.get(num).put("photo_urls", url);
									
								} else {
									
									str = str + "," + url;
									
									mList.get(num).put("photo_urls", str);
								}

							} else {
								mList.get(num).put("photo_urls", url);
							}

							// The adapter is handed the updated mList so the row shows its new
							// photos.
							mAdapter.replace(mList);

						} else {
							mDialogHelper.toastStr("请稍后重试");
						}
					} else {
						mDialogHelper.toastStr("请稍后重试");
					}

				}

				@Override
				public void onFailure(Exception e) {
					dismissProgressDialog();
					e.printStackTrace();
					mDialogHelper.toastStr("请稍后重试");
				}

			}, dirFile);

		}
	}

}
