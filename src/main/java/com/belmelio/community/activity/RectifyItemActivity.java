/*
 * Displays one rectification item that arrives as a serialised map under the "Item" intent extra,
 * filling text fields and two image grids without any network call. A text field shows a
 * placeholder when its key is missing or blank. Each image grid is shown only when its URL key
 * exists. Tapping a grid image rebuilds a shared list from that grid's comma-separated URL string
 * and opens BigPictureActivity at the tapped picture. receiveData replaces the empty map made in
 * initData and initView reads it, so the map must be filled before initView runs.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.ImageGridAdapter;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/*********************************************************************
 * 
 * 消防巡检项，消防项目
 * 
 ********************************************************************/
public class RectifyItemActivity extends RootActivity {

	private TextView tvItemName, tvAnswercontent, tvDescription,tv_rectifyDetail_Deadline;
	private SlidingDrawerGridView gvFrontImg, gvBackImg;

	/**
	 * Item fields parsed from the intent; the keys read are itemName, answerContent, deadline,
	 * desc, photoUrl and beforePhotoUrl.
	 */
	private Map<String, Object> itemMap;
	/**
	 * Shared buffer of image entries, rebuilt on each grid tap and sent whole to the picture
	 * viewer.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_rectifyitem);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		itemMap = Maps.newHashMap();
		list = Lists.newArrayList();
	}

	protected boolean receiveData() {
		String data = getIntent().getStringExtra("Item");
		itemMap = Converter.string2Map(data);
		return true;
	}

	protected void findView() {
		tvItemName = (TextView) findViewById(R.id.tv_rectifyDetail_item_name);
		tvAnswercontent = (TextView) findViewById(R.id.tv_rectifyDetail_answerContent);
		tvDescription = (TextView) findViewById(R.id.tv_rectifyDetail_description);
		tv_rectifyDetail_Deadline = (TextView) findViewById(R.id.tv_rectifyDetail_Deadline);
		gvFrontImg = (SlidingDrawerGridView) findViewById(R.id.gv_rectifyDetail_frontImg);
		gvBackImg = (SlidingDrawerGridView) findViewById(R.id.gv_rectifyDetail_backImg);
	}

	protected void addListener() {
		// Each grid gets its own listener carrying that grid's view id, which decides which URL
		// key is split on a tap.
		gvFrontImg.setOnItemClickListener(new myOnItemClickListener(
				R.id.gv_rectifyDetail_frontImg));
		gvBackImg.setOnItemClickListener(new myOnItemClickListener(
				R.id.gv_rectifyDetail_backImg));

	}

	protected void initView() {
		RectifyItemActivity.this.setTitle("消防项目详情");
		GainRequest();
	}

	/**
	 * Binds the received map to the views; no request is sent here.
	 */
	private void GainRequest() {

		if (itemMap.containsKey("itemName")) {
			String itemName = itemMap.get("itemName").toString();
			if (CheckUtil.isBlank(itemName)) {
				itemName = "(暂无)";
			}
			tvItemName.setText(itemName);
		} else {
			tvItemName.setText("(暂无)");
		}

		if (itemMap.containsKey("answerContent")) {
			String answerContent = itemMap.get("answerContent").toString();
			if (CheckUtil.isBlank(answerContent)) {
				answerContent = "(暂无)";
			}
			tvAnswercontent.setText(answerContent);
		} else {
			tvAnswercontent.setText("(暂无)");
		}

		// A non-blank deadline keeps its first ten characters, the yyyy-MM-dd part of a longer
		// timestamp.
		if (itemMap.containsKey("deadline")) {
			String deadline = itemMap.get("deadline").toString();
			if (CheckUtil.isBlank(deadline)) {
				deadline = "(暂无)";
			}else{
				deadline = deadline.substring(0, 10);
			}
			tv_rectifyDetail_Deadline.setText(deadline);
		} else {
			tv_rectifyDetail_Deadline.setText("(暂无)");
		}

		
		if (itemMap.containsKey("desc")) {
			String desc = itemMap.get("desc").toString();
			if (CheckUtil.isBlank(desc)) {
				desc = "(暂无)";
			}
			tvDescription.setText(desc);
		} else {
			tvDescription.setText("(暂无)");
		}

		// The whole comma-separated URL string goes to ImageGridAdapter. Note that photoUrl feeds
		// the back grid and beforePhotoUrl feeds the front grid.
		if (itemMap.containsKey("photoUrl")) {
			String photoUrl = itemMap.get("photoUrl").toString();
			gvBackImg.setVisibility(View.VISIBLE);
			gvBackImg.setAdapter(new ImageGridAdapter(mContext, photoUrl));
		} else {
			gvBackImg.setVisibility(View.GONE);
		}

		if (itemMap.containsKey("beforePhotoUrl")) {
			String beforePhotoUrl = itemMap.get("beforePhotoUrl").toString();
			gvFrontImg.setVisibility(View.VISIBLE);
			gvFrontImg.setAdapter(new ImageGridAdapter(mContext, beforePhotoUrl));
		} else {
			gvFrontImg.setVisibility(View.GONE);
		}

	}

	/**
	 * Listener tied to one grid by its view id; it reads itemMap and writes the outer list, so
	 * both grids share that list.
	 */
	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		private int mId;

		public myOnItemClickListener(int id) {
			this.mId = id;
		}

		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Cleared first so entries from an earlier tap, possibly on the other grid, do not mix
			// into this one.
			list.clear();
			switch (mId) {
			case R.id.gv_rectifyDetail_frontImg:
				String str1 = itemMap.get("beforePhotoUrl").toString();
				// Splits on commas and strips every space, e.g. "a.jpg, b.jpg" yields "a.jpg" and
				// "b.jpg", each stored under the TrainPic key that the viewer is told to read.
				for (String string : str1.split(",")) {
					Map<String, Object> map = Maps.newHashMap();
					string = string.replace(" ", "");
					map.put("TrainPic", string);
					list.add(map);
				}
				// The tapped grid position picks the URL from the list just built, so the grid's
				// image order must match the split order.
				startActivity(position);
				break;
			case R.id.gv_rectifyDetail_backImg:
				String str2 = itemMap.get("photoUrl").toString();
				for (String string : str2.split(",")) {
					Map<String, Object> map = Maps.newHashMap();
					string = string.replace(" ", "");
					map.put("TrainPic", string);
					list.add(map);
				}
				startActivity(position);
				break;
			default:
				break;
			}
		}

		/**
		 * Sends the full list, the key holding each URL, and the tapped URL so the viewer can open
		 * at that picture; descKey is the literal text "null", not a Java null.
		 */
		private void startActivity(int position) {
			Intent it = new Intent(mContext, BigPictureActivity.class);
			it.putExtra("list", Converter.listMap2String(list));
			it.putExtra("urlKey", "TrainPic");
			it.putExtra("descKey", "null");
			it.putExtra("url", list.get(position).get("TrainPic").toString());
			mContext.startActivity(it);
		}

	}

}
