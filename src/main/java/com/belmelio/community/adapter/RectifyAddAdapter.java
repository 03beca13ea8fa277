/*
 * Shows rectification items with a name, an answer, a deadline, a grid of before photos, a grid of
 * after photos and a remark. Each grid and the remark view carry the row position in their tags,
 * refreshed on every bind, so listeners created once per row read the row now displayed. Tapping a
 * before photo opens BigPictureActivity on that row's list. In the after grid, position 0 starts
 * the camera or album picker, capped at 5 photos, and other positions open the viewer. Tapping the
 * remark opens a dialog whose confirmed text is written back into the row map, then the list is
 * redrawn.
 */
package com.belmelio.community.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.AddRectifyActivity;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class RectifyAddAdapter extends RootBaseAdapter {	

	/**
	 * Scratch list shared by both photo listeners; each click clears and refills it before
	 * building the viewer intent.
	 */
	private List<Map<String, Object>> list = Lists.newArrayList();
	/**
	 * These two values serve both as item indices in the picker dialog and as the request codes
	 * passed to startActivityForResult, so they must match the order of the dialog items.
	 */
	public static final int TAKE_PICTURE = 0;	//拍照
	public static final int CHOOSE_PICTURE = 1;	//本地
	
	public RectifyAddAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){	
			convertView = mInflater.inflate(R.layout.item_rectifyquery,parent,false);
					
			holder = new ViewHolder();
			holder.tvItemName = (TextView)convertView.findViewById(R.id.tv_rectifyquery_title);
			holder.tvAnswercontent = (TextView)convertView.findViewById(R.id.tv_rectifyquery_answerContent);
			holder.tv_rectifyquery_Deadline = (TextView)convertView.findViewById(R.id.tv_rectifyquery_Deadline);
			holder.tv_rectifyquery_frontImg = (TextView)convertView.findViewById(R.id.tv_rectifyquery_frontImg);
			holder.gvFrontImg = (SlidingDrawerGridView)convertView.findViewById(R.id.gv_rectifyquery_frontImg);
			holder.gvBackImg = (SlidingDrawerGridView)convertView.findViewById(R.id.gv_rectifyquery_backImg);
			holder.tv_rectifyquery_remark = (TextView)convertView.findViewById(R.id.tv_rectifyquery_remark);
			
			// All three tags are set here and again on reuse, since the listeners attached below
			// are created once per row view.
			holder.gvFrontImg.setTag(position);
			holder.gvBackImg.setTag(position);
			holder.tv_rectifyquery_remark.setTag(position);
			
			convertView.setTag(holder);
			
			holder.tv_rectifyquery_remark.setOnClickListener(new MyOnClickListener(holder,R.id.tv_rectifyquery_remark));//备注
			
			holder.gvFrontImg.setOnItemClickListener(new myOnItemClickListener(holder)); //查看隐患图片
			holder.gvBackImg.setOnItemClickListener(new myOnItemClickListener_two(holder));//添加整改图片
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
			holder.gvFrontImg.setTag(position);
			holder.gvBackImg.setTag(position);
			holder.tv_rectifyquery_remark.setTag(position);
		}	
		
		// With an empty list nothing is bound, and the inflated view is returned as it is.
		if(mList.size() != 0) {
			notifyObservers();
			Map<String, Object> itemMap = mList.get(position);
			
			if(itemMap.containsKey("ItemName")) {
				String name = itemMap.get("ItemName").toString();
				holder.tvItemName.setText(name);
			} else {
				holder.tvItemName.setText("(暂无)");
			}
			if(itemMap.containsKey("AnswerContent")) {
				String answercontent = itemMap.get("AnswerContent").toString();
				holder.tvAnswercontent.setText(answercontent);
			} else {
				holder.tvAnswercontent.setText("(暂无)");
			}
			if(itemMap.containsKey("Deadline")) {
				// Deadline must have at least 10 characters, or substring throws
				// StringIndexOutOfBoundsException.
				String deadline = itemMap.get("Deadline").toString().substring(0,10);
				holder.tv_rectifyquery_Deadline.setText(deadline);
			} else {
				holder.tv_rectifyquery_Deadline.setText("(暂无)");
			}
			// With before photos the grid shows and the placeholder text hides; without them it is
			// the other way round.
			if(itemMap.containsKey("BeforePhotoUrl")) {//根据隐患图片设置显示
				String mBeforePhotoUrl = itemMap.get("BeforePhotoUrl").toString();
				holder.gvFrontImg.setVisibility(View.VISIBLE);
				holder.tv_rectifyquery_frontImg.setVisibility(View.GONE);
				holder.gvFrontImg.setAdapter(new ImageGridAdapter(mContext, mBeforePhotoUrl));
			} else {
				holder.tv_rectifyquery_frontImg.setVisibility(View.VISIBLE);
				holder.gvFrontImg.setVisibility(View.GONE);
			}
			
			List<Map<String,Object>> pList = Lists.newArrayList();
			
			// Splits the comma-separated URLs into one map per URL under "Url". For example, "a,b"
			// gives two maps; a missing key gives an empty list.
			if(itemMap.containsKey("photo_urls")) {//设置整改图片的显示
				String urls[] = itemMap.get("photo_urls").toString().split(",");
				for(int i = 0; i < urls.length; i ++) {
					Map<String, Object> map = Maps.newHashMap();
					map.put("Url", urls[i]);
					pList.add(map);
				}								
			}
			// A new GridPictureAdapter2 is built on every bind and receives the whole mList along
			// with this row's index read from the tag.
			holder.gvBackImg.setAdapter(new GridPictureAdapter2(mContext,pList,mList,(Integer)holder.gvBackImg.getTag()));
			
			if(itemMap.containsKey("comment")) {
				String comment = itemMap.get("comment").toString();
				holder.tv_rectifyquery_remark.setText(comment);
			} else {
				holder.tv_rectifyquery_remark.setText("");
			}
						
		}	
		return convertView;
	}
	
	/**
	 * 点击查看隐患图片
	 *
	 */
	class myOnItemClickListener implements android.widget.AdapterView.OnItemClickListener{		
		private ViewHolder mHolder;
		public myOnItemClickListener(ViewHolder mHolder){
			this.mHolder = mHolder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
			// The row comes from the grid's tag, while the position argument picks the photo
			// within that row.
			int num = (Integer) mHolder.gvFrontImg.getTag();
			list.clear();
			// Spaces are stripped from each URL after the split. For example, "a, b" becomes "a"
			// and "b".
			String str[] = mList.get(num).get("BeforePhotoUrl").toString().split(",");
			for(String string : str) {
				Map<String, Object> map = Maps.newHashMap();
				string = string.replace(" ", "");
				map.put("TrainPic",string );
				list.add(map);
			}
			Intent it = new Intent(mContext,BigPictureActivity.class);
			it.putExtra("list", Converter.listMap2String(list));
			it.putExtra("urlKey", "TrainPic");
			it.putExtra("descKey", "null");
			// The grid position indexes straight into the split list, so the before grid's items
			// must line up with BeforePhotoUrl entries.
			it.putExtra("url", list.get(position).get("TrainPic").toString());
			mContext.startActivity(it);
		}
	}
	
	/**
	 * 点击上传图片按钮或查看整改图片
	 *
	 */
	class myOnItemClickListener_two implements android.widget.AdapterView.OnItemClickListener{		
		private ViewHolder mHolder;
		public myOnItemClickListener_two(ViewHolder mHolder){
			this.mHolder = mHolder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			int num = (Integer) mHolder.gvBackImg.getTag();
			// The row index is written to AddRectifyActivity's static num before any picker
			// starts, because startActivityForResult carries only the request code.
			AddRectifyActivity.num = num;
			// This listener treats grid position 0 as the add-photo entry and every later position
			// as photo position minus one.
			if(position == 0) {
				// 检查是否还能继续上传照片（最多5张） 
				Map<String, Object> itemMap = mList.get(num);
				if(itemMap.containsKey("photo_urls")) {
					String urls[] = itemMap.get("photo_urls").toString().split(",");
					// For example, "a,b,c,d,e" splits into 5 parts, so the toast shows and no
					// picker opens. With no photo_urls key the picker always opens.
					if(urls.length >= 5) {
						mDialogHelper.toastStr("只能上传5张图片");
					} else {
						
						showPicturePicker();
					}
				} else {
					showPicturePicker();
				}
				
			} else {
				list.clear();
				// Reached only for positions above 0, which assumes photo_urls is present whenever
				// the grid shows photos, since the value is read without a check.
				String str[] = mList.get(num).get("photo_urls").toString().split(",");
				for(String string : str) {
					Map<String, Object> map = Maps.newHashMap();
					string = string.replace(" ", "");
					map.put("TrainPic",string );
					list.add(map);
				}
				Intent it = new Intent(mContext,BigPictureActivity.class);
				it.putExtra("list", Converter.listMap2String(list));
				it.putExtra("urlKey", "TrainPic");
				it.putExtra("descKey", "null");
				// Subtracts one because position 0 is the add entry. For example, with "a,b",
				// tapping position 2 opens "b".
				it.putExtra("url", list.get(position - 1).get("TrainPic").toString());
				mContext.startActivity(it);
			}
		
		}
	}
	
	/**
	 * 备注点击监听器
	 */
	class MyOnClickListener implements android.view.View.OnClickListener{
		private ViewHolder mHolder;
		private int id = 0;
		public MyOnClickListener(ViewHolder mHolder,int id){
			this.mHolder = mHolder;
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			// The id passed in picks the action, and only the remark view id does anything.
			switch(id) {	
				case R.id.tv_rectifyquery_remark:
					setCustomDialog();
					break;
				default:
					break;
			}
		}
		
		private void setCustomDialog() {
			
			// The position is read at click time and captured by the dialog callback below, so the
			// edit goes to the row shown when the dialog opened.
			int position = (Integer)mHolder.tv_rectifyquery_remark.getTag();
			Map<String, Object> dataMap = mList.get(position);
			String str = "";
			if(dataMap.containsKey("comment")) {
				 str = dataMap.get("comment").toString();
			}
			
			final CustomDialog customDialog = new CustomDialog(mContext, "备注", "确定", "取消", 50, 1,str);
			customDialog.show();
			customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
				
				@Override
				public void doConfirm(String content) {
					customDialog.dismiss();
					// An empty entry shows a toast and leaves the stored comment unchanged; the
					// dialog is dismissed in both cases.
					if(CheckUtil.isEmptyForJson(content)) {
						mDialogHelper.toastStr("请输入值");
					} else {
						// Writes into the shared row map, and notifyDataSetChanged makes getView
						// bind the new comment.
						mList.get(position).put("comment", content);
						notifyDataSetChanged();
						
					}
				}
				
				@Override
				public void doCancel() {
					customDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Both picks cast mContext to Activity, so this adapter must be built with an Activity context
	 * for the result to come back there.
	 */
	private void showPicturePicker() {    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setTitle("图片来源");
    	builder.setNegativeButton("取消", null);
    	// The item order fixes which: 0 is the camera and 1 is the album, matching TAKE_PICTURE
    	// and CHOOSE_PICTURE.
    	builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {   				
	    		case TAKE_PICTURE:  
	    			//照相活动
	    			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    			((Activity) mContext).startActivityForResult(openCameraIntent, TAKE_PICTURE);
	    			
	    			break;
	    		case CHOOSE_PICTURE:
	    			//相册活动
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
	    			openAlbumIntent.setType("image/*");
	    			((Activity) mContext).startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
	    			
	    			break; 
	    		}
			}
		});
    	
    	builder.create().show(); 	
    }
		
	/**
	 * Caches the row's child views; the grids and the remark view also carry the row position in
	 * their tags.
	 */
	private class ViewHolder{
		TextView tvItemName;
		TextView tvAnswercontent;
		TextView tv_rectifyquery_Deadline;
		TextView tv_rectifyquery_frontImg;
		SlidingDrawerGridView gvFrontImg;
		SlidingDrawerGridView gvBackImg;
		TextView tv_rectifyquery_remark;
	}
}
