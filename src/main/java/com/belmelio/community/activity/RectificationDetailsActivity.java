/*
 * Shows one item of a list passed as the serializable "data" extra, starting at the "position"
 * extra, and lets the user step through it. initView, the next button and the previous button each
 * move position, set map to that entry and call GainRequest, which fills the text views and the
 * two photo grids. The grid click listener reads map, so it always works on the item currently
 * shown. A tapped photo opens BigPictureActivity over that item's comma-separated photo URLs.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 消防项目详情
 *
 */
public class RectificationDetailsActivity extends RootActivity{
	
	/**
	 * The entry currently rendered; the grid click handler reads its photo fields.
	 */
	private Map<String, Object> map;
    private List<Map<String, Object>> mList;
	/**
	 * Index of the rendered entry; -1 when the extra is absent.
	 */
	private int position;
	private TextView tvItemName,tvAnswercontent,tvDescription,tv_rectifyDetail_Deadline;
	private SlidingDrawerGridView gvFrontImg,gvBackImg;
	/**
	 * Scratch list rebuilt on each grid tap to feed the full-size viewer.
	 */
	private List<Map<String, Object>> list;
	
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_rectifyitem);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		list = Lists.newArrayList();
		map = Maps.newHashMap();	
	}

	@Override
	protected boolean receiveData() {
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		mList = (List<Map<String, Object>>)intent.getExtras().getSerializable("data");
		return true;
	}

	@Override
	protected void findView() {
		tvItemName = (TextView) findViewById(R.id.tv_rectifyDetail_item_name);
		tvAnswercontent = (TextView) findViewById(R.id.tv_rectifyDetail_answerContent);
		tvDescription = (TextView) findViewById(R.id.tv_rectifyDetail_description);
		tv_rectifyDetail_Deadline = (TextView) findViewById(R.id.tv_rectifyDetail_Deadline);
		gvFrontImg = (SlidingDrawerGridView) findViewById(R.id.gv_rectifyDetail_frontImg);
		gvBackImg = (SlidingDrawerGridView) findViewById(R.id.gv_rectifyDetail_backImg);
	}

	@Override
	protected void addListener() {
		gvFrontImg.setOnItemClickListener(new myOnItemClickListener(R.id.gv_rectifyDetail_frontImg));
		gvBackImg.setOnItemClickListener(new myOnItemClickListener(R.id.gv_rectifyDetail_backImg));
		
		tv_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances only while the next index is inside the list. With 3 entries at
				// position 2, n is 3, so the toast shows instead.
				int n = position + 1;
				if(n < mList.size()){
					position = position + 1;
					map =mList.get(position);
				   	GainRequest(map);  
				}else{
					Toast.makeText(mContext, "没有下一项了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first entry: from position 0, n is -1 and only the toast runs.
				int n = position - 1;
				if(n != -1){
					position = position - 1;
					map =mList.get(position);
				   	GainRequest(map);  
				}else{
					Toast.makeText(mContext, "没有上一项了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	@Override
	protected void initView() {
		setTitle("消防项目详情");
		// Nothing is rendered when the extra held no list or an empty one.
		if(mList != null && mList.size() > 0){
			map =mList.get(position);
			GainRequest(map);
		 }
	 }
	
	/**
	 * Makes no network call. It copies fields from the map into the views, using "——" for a
	 * missing or blank title and "(暂无)" for other missing or blank text.
	 */
	private void GainRequest(Map<String, Object> map){
		if (map != null) {
			if(map.containsKey("ItemSetName")){
				String ItemSetName = map.get("ItemSetName").toString();
					if(CheckUtil.isBlank(ItemSetName)){
						ItemSetName = "——";
					}
				setTitle(ItemSetName);
			}else{
				setTitle("——");
			}
			//项目
			if(map.containsKey("ItemName")){
				String ItemName = map.get("ItemName").toString();
					if(CheckUtil.isBlank(ItemName)){
						ItemName = "(暂无)";
					}
					tvItemName.setText(ItemName);
			}else{
				tvItemName.setText("(暂无)");
			}
			//内容
			if(map.containsKey("AnswerContent")){
				String content = map.get("AnswerContent").toString();
				 if (CheckUtil.isBlank(content)) {
					 content = "(暂无)";
				 }
				 tvAnswercontent.setText(content);
			}else{
				tvAnswercontent.setText("(暂无)");
			}
			//整改日期
			if(map.containsKey("Deadline")){
				String deadline = map.get("Deadline").toString();
				if (CheckUtil.isBlank(deadline)) {
					 deadline = "(暂无)";
			    }else{
			    	 // Shows only the first 10 characters of the deadline value.
			    	 deadline=deadline.substring(0, 10);
			    }
				tv_rectifyDetail_Deadline.setText(deadline);
			}else{
				tv_rectifyDetail_Deadline.setText("(暂无)");
			}
			//描述
			if(map.containsKey("Desc")){
				String mDesc = map.get("Desc").toString();
				 if (CheckUtil.isBlank(mDesc)) {
					 mDesc = "(暂无)";
				 }
				 tvDescription.setText(mDesc);
			}else{
				tvDescription.setText("(暂无)");
			}
			//整改后
			if(map.containsKey("PhotoUrl")){
				String mPhotoUrl = map.get("PhotoUrl").toString();
					gvBackImg.setVisibility(View.VISIBLE);
					gvBackImg.setAdapter(new ImageGridAdapter(mContext, mPhotoUrl));
			}else{
				gvBackImg.setVisibility(View.GONE);
			}
			//整改前
			if(map.containsKey("BeforePhotoUrl")){
				String mBeforePhotoUrl = map.get("BeforePhotoUrl").toString();
					gvFrontImg.setVisibility(View.VISIBLE);
					gvFrontImg.setAdapter(new ImageGridAdapter(mContext, mBeforePhotoUrl));
			}else{
				gvFrontImg.setVisibility(View.GONE);
			}
		}
		// The navigation labels are reset on every render, even when map is null.
		setNext("下一项");
		setPrevious("上一项");
	}
	
	/**
	 * One class serves both grids; mId tells which photo field to expand.
	 */
	private class myOnItemClickListener implements AdapterView.OnItemClickListener{

		private int mId;

		public myOnItemClickListener(int id){
			this.mId=id;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cleared first so URLs from an earlier tap don't pile up.
			list.clear();			
			switch (mId) {
			case R.id.gv_rectifyDetail_frontImg://整改前
			    String mBeforePhotoUrl = map.get("BeforePhotoUrl").toString();
			    // The string is split on commas and spaces are stripped, so "a, b" becomes "a" and
			    // "b". The tapped cell's position indexes this list.
			    String[] arr1 = mBeforePhotoUrl.split(",");
			    for(String url :arr1){
			      Map<String, Object> map = Maps.newHashMap();
					url = url.replace(" ", "");
					map.put("TrainPic", url);
					list.add(map);
			    }
				startActivity(position);
				break;
				
			case R.id.gv_rectifyDetail_backImg://整改后
				String mPhotoUrl = map.get("PhotoUrl").toString();
				String[] arr2 = mPhotoUrl.split(",");
				for(String url :arr2){
				      Map<String, Object> map = Maps.newHashMap();
						url = url.replace(" ", "");
						map.put("TrainPic", url);
						list.add(map);
				}
			    startActivity(position);
				break;	
			default:
				break;
			}
		}
		/**
		 * Passes the rebuilt list under key "TrainPic", and the tapped URL as the starting image,
		 * to the full-size viewer.
		 */
		private void startActivity(int position){
			  Intent it = new Intent(mContext, BigPictureActivity.class);
			  it.putExtra("list",Converter.listMap2String(list));
			  it.putExtra("urlKey", "TrainPic");
			  it.putExtra("descKey", "null");
			  it.putExtra("url", list.get(position).get("TrainPic").toString());
			  mContext.startActivity(it);
		}
	}
}
