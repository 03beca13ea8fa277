/*
 * Shows a finished check as read-only rows: index, item name, the chosen answer's text, a remark
 * and a photo grid, each taken from the map at its position in the inherited mList. As in the
 * editable form, recycled views keep their listeners and only have their position tags updated,
 * and each listener reads its tag to find the row. Tapping the norm text opens the item's
 * description, and tapping a photo opens the full-size viewer on the row's "checkImages" list.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.activity.CheckDetailNormActicity;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class CheckDetailAdapter extends RootBaseAdapter {
	private List<Map<String, Object>> list = Lists.newArrayList();

	public CheckDetailAdapter(Context mContext,
                              List<Map<String, Object>> mListData) {
		super(mContext, mListData);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_checkdetail, parent,false);
			holder = new ViewHolder();

			holder.tvItemId = (TextView) convertView
					.findViewById(R.id.tv_checkDetail_item_index);
			holder.tvItemName = (TextView) convertView
					.findViewById(R.id.tv_checkDetail_item_name);
			holder.tvAnswercontent = (TextView) convertView
					.findViewById(R.id.tv_checkDetail_answerContent);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_checkDetail_description);
			holder.tvNrom = (TextView) convertView
					.findViewById(R.id.tv_checkDetail_norm);
			holder.gvPhoto = (SlidingDrawerGridView) convertView
					.findViewById(R.id.gv_checkDetail_photoContainer);

			// Position tags let the listeners, attached only once per view, find the current row
			// after the view is recycled.
			holder.gvPhoto.setTag(Integer.valueOf(position));
			holder.tvNrom.setTag(Integer.valueOf(position));
			convertView.setTag(holder);

			MyOnClickListener onClickListener = new MyOnClickListener(holder);
			holder.tvNrom.setOnClickListener(onClickListener);
			myOnItemClickListener onItemClickListener = new myOnItemClickListener(
					holder);
			holder.gvPhoto.setOnItemClickListener(onItemClickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();

			// On reuse only the tags move to the new position; the listeners already attached read
			// them on the next click.
			holder.gvPhoto.setTag(Integer.valueOf(position));
			holder.tvNrom.setTag(Integer.valueOf(position));
		}

		if (mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// 注册一个内容观察者
			notifyObservers();

			// 获得一个map集合
			Map<String, Object> tempMap = mList.get(position);

			holder.tvItemId.setText(String.valueOf(position + 1));
			String mPhotoUrl;
			// Without "checkContent" a placeholder item name is shown.
			if (tempMap.containsKey("checkContent")) {
				holder.tvItemName.setText(tempMap.get("checkContent")
						.toString());
			} else {
				holder.tvItemName.setText("暂无项目名");
			}

			// The answer text is found by matching "answerId" against each entry of
			// "answerCollection", which here must already be a List of maps. For answerId "2" and
			// entries with ids "1" and "2", the second entry's "answerContent" is shown; with no
			// match the placeholder set first remains, and if several match the last one wins.
			if (tempMap.containsKey("answerId")
					&& tempMap.containsKey("answerCollection")) {
				String answerId = tempMap.get("answerId").toString();

				@SuppressWarnings("unchecked")
				List<Map<String, Object>> mListData = (List<Map<String, Object>>) tempMap
						.get("answerCollection");

				holder.tvAnswercontent.setText("暂无选择项");
				for (int i = 0; i < mListData.size(); i++) {
					String str = mListData.get(i).get("answerId").toString();
					if (answerId.equals(str)) {
						holder.tvAnswercontent.setText(mListData.get(i)
								.get("answerContent").toString());
					}
				}
			} else {
				holder.tvAnswercontent.setText("暂无选择项");
			}

			// A missing or blank "checkRemark" is shown as "无".
			String description = "";
			if (tempMap.containsKey("checkRemark")) {
				description = tempMap.get("checkRemark").toString();
			}
			if (CheckUtil.isBlank(description)) {
				holder.tvDescription.setText("无");
			} else {
				holder.tvDescription.setText(description);
			}

			// With no images the grid is set to GONE so it takes no space; otherwise
			// ImageGridAdapter gets the raw "checkImages" string.
			if (tempMap.containsKey("checkImages")) {
				mPhotoUrl = tempMap.get("checkImages").toString();
				holder.gvPhoto.setVisibility(View.VISIBLE);
				holder.gvPhoto
						.setAdapter(new ImageGridAdapter(mContext, mPhotoUrl));
			} else {
				holder.gvPhoto.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvItemId, tvItemName, tvAnswercontent, tvDescription, tvNrom;
		SlidingDrawerGridView gvPhoto;
	}

	private class MyOnClickListener implements OnClickListener {
		private ViewHolder mHolder;

		public MyOnClickListener(ViewHolder mHolder) {
			this.mHolder = mHolder;
		}

		@Override
		public void onClick(View v) {
			// The row comes from the norm view's tag, so the detail screen shows the item
			// currently bound to this view.
			int position = (Integer) mHolder.tvNrom.getTag();
			Map<String, Object> dataMap = mList.get(position);
			Intent intent = new Intent(mContext,
					CheckDetailNormActicity.class);
			intent.putExtra("text", CheckUtil.reform(dataMap.get("description")));
			intent.putExtra("title", CheckUtil.reform(dataMap.get("checkContent")));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens the full-size viewer on the row's pictures. Unlike the editable grid there is no add
	 * cell, so the tapped cell index maps straight to the URL list index.
	 */
	private class myOnItemClickListener implements OnItemClickListener {
		private ViewHolder mHolder;

		public myOnItemClickListener(ViewHolder mHolder) {
			this.mHolder = mHolder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			int num = (Integer) mHolder.gvPhoto.getTag();
			list.clear();

			String urls[] = mList.get(num).get("checkImages").toString()
					.split(",");

			for (String string : urls) {
				Map<String, Object> map = Maps.newHashMap();

				// Spaces are stripped from each URL before it is handed to the viewer.
				string = string.replace(" ", "");

				map.put("TrainPic", string);

				list.add(map);
			}

			Intent it = new Intent(mContext, BigPictureActivity.class);
			it.putExtra("list", Converter.listMap2String(list));
			it.putExtra("urlKey", "TrainPic");
			it.putExtra("descKey", "null");
			it.putExtra("url",
					list.get(position).get("TrainPic").toString());
			mContext.startActivity(it);

		}
	}

}
