/*
 * Builds the editable rows of a check form: each row shows an item's index, title, an answer
 * spinner, a photo grid and a remark, all taken from the map at its position in the inherited
 * mList. Row views are recycled, so getView rewrites the position tag on the grid, spinner, norm
 * and remark views every time, and the listeners attached once per view read that tag to find the
 * current row. User edits flow back into the row maps: the spinner writes "order_line", the remark
 * dialog writes "comment", and getView reads both keys to restore the row. Tapping the first grid
 * cell launches a camera or gallery picker through the hosting Activity, while other cells open
 * the full-size picture viewer.
 */
package com.belmelio.community.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.AddCheckActivity;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.activity.CheckDetailNormActicity;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class CheckAddAdapter extends RootBaseAdapter {

	/**
	 * 照相的请求吗 requestCode
	 */
	public static final int TAKE_PICTURE = 0;
	/**
	 * 相册的请求码 requestCode
	 */
	public static final int CHOOSE_PICTURE = 1;


	/**
	 * Scratch list reused by every photo click to hold one "TrainPic" map per URL; it is cleared
	 * before each fill, so it only ever holds the last clicked row's pictures.
	 */
	private List<Map<String, Object>> list = Lists.newArrayList();

	public CheckAddAdapter(Context mContext,
						   List<Map<String, Object>> mListData) {
		super(mContext, mListData);

	}

	/**
	 * Binds a row to a new or recycled view. The tags are set before the data is bound because the
	 * grid adapter created below takes its row position from the gvPhoto tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String item_name;
		List<Map<String, Object>> mContents;
		List<Map<String, Object>> pList;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_addcheck1, parent,
					false);
			holder = new ViewHolder();

			holder.tv_addcheck_title = (TextView) convertView
					.findViewById(R.id.tv_addcheck_title);
			holder.tv_addcheck_item_index = (TextView) convertView
					.findViewById(R.id.tv_addcheck_item_index);
			holder.tv_addcheck_norm = (TextView) convertView
					.findViewById(R.id.tv_addcheck_norm);
			holder.sp_addcheck_select = (Spinner) convertView
					.findViewById(R.id.sp_addcheck_select);
			holder.gvPhoto = (SlidingDrawerGridView) convertView
					.findViewById(R.id.gv_addcheck_photoContainer);
			holder.tv_addcheck_remark = (TextView) convertView
					.findViewById(R.id.tv_addcheck_remark);

			// Each interactive child carries its row position as a tag; the listeners built below
			// are created once per view and look up the row through these tags rather than a
			// captured position.
			holder.gvPhoto.setTag(Integer.valueOf(position));
			holder.tv_addcheck_norm.setTag(Integer.valueOf(position));
			holder.sp_addcheck_select.setTag(Integer.valueOf(position));
			holder.tv_addcheck_remark.setTag(Integer.valueOf(position));
			convertView.setTag(holder);
			OnItemClickListener onItemClickListener = new MyOnItemClickListener(holder);
            holder.gvPhoto.setOnItemClickListener(onItemClickListener);
			OnItemSelectedListener onItemSelectedListener = new MyOnItemSelectedListener(holder);
			holder.sp_addcheck_select
					.setOnItemSelectedListener(onItemSelectedListener);

			OnClickListener onClickListener = new MyOnClickListener(holder,R.id.tv_addcheck_remark);
			holder.tv_addcheck_remark.setOnClickListener(onClickListener);

			onClickListener = new MyOnClickListener(holder,R.id.tv_addcheck_norm);

			holder.tv_addcheck_norm.setOnClickListener(onClickListener);
		} else {
			// On reuse the holder's listeners stay attached, so only the tags move to the new
			// position; without this a click would act on the row the view first showed.
			holder = (ViewHolder) convertView.getTag();
			holder.tv_addcheck_norm.setTag(Integer.valueOf(position));
			holder.sp_addcheck_select.setTag(Integer.valueOf(position));
			holder.gvPhoto.setTag(Integer.valueOf(position));
			holder.tv_addcheck_remark.setTag(Integer.valueOf(position));
		}
		// 注册一个内容观察者
		if (mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();

			// The index shown is one-based: position 0 is displayed as "1".
			holder.tv_addcheck_item_index.setText(String.valueOf(position + 1));
			// 获得一个map集合
			Map<String, Object> itemMap = mList.get(position);

			item_name = CheckUtil.reform(itemMap.get("checkContent"));
			holder.tv_addcheck_title.setText(item_name);


			// The row's "answerCollection" goes through CheckUtil.reform and
			// Converter.string2ListMap to get the option maps, and the spinner labels each option
			// by its "answerContent".
			mContents = Converter.string2ListMap(CheckUtil.reform(itemMap
					.get("answerCollection")));


			holder.sp_addcheck_select.setAdapter(new LinkedSpinnerAdapter(
					mContext, mContents, "answerContent"));

			// A saved spinner index in "order_line" is restored here; the selection listener
			// writes that key, so a recycled view shows the choice made for this row.
			if (itemMap.containsKey("order_line")) {
				int num = Converter.object2Integer(itemMap.get("order_line"));
				holder.sp_addcheck_select.setSelection(num);
			}


			// Comma-separated "photo_urls" become one {"Url": url} map per entry, so "a.jpg,b.jpg"
			// gives two maps; without the key the list stays empty.
			pList = Lists.newArrayList();

			if (itemMap.containsKey("photo_urls")) {
				String urls[] = itemMap.get("photo_urls").toString().split(",");
				for (int i = 0; i < urls.length; i++) {
					Map<String, Object> map = Maps.newHashMap();
					map.put("Url", urls[i]);
					pList.add(map);
				}
			}

			// The grid adapter also receives the whole mList and this row's position, read back
			// from the gvPhoto tag set above.
			holder.gvPhoto.setAdapter(new GridPictureAdapter2(
					mContext, pList, mList,
					((Integer) holder.gvPhoto.getTag()).intValue()));
			// A missing "comment" must clear the text, otherwise a recycled view would keep the
			// previous row's remark.
			if (itemMap.containsKey("comment")) {
				String comment = CheckUtil.reform(itemMap.get("comment"));
				holder.tv_addcheck_remark.setText(comment);
			} else {
				holder.tv_addcheck_remark.setText("");
			}

		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a view is first inflated; the
	 * holder is kept as the row view's tag.
	 */
	private class ViewHolder {
		SlidingDrawerGridView gvPhoto;
		TextView tv_addcheck_norm, tv_addcheck_title, tv_addcheck_item_index, tv_addcheck_remark;
		Spinner sp_addcheck_select;
	}

	/**
	 * Saves the chosen spinner index into the row map under "order_line", finding the row through
	 * the spinner's position tag.
	 */
	private class MyOnItemSelectedListener implements OnItemSelectedListener {

		private ViewHolder mHolder;

		public MyOnItemSelectedListener(ViewHolder mHolder) {
			this.mHolder = mHolder;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			int num = (Integer) mHolder.sp_addcheck_select.getTag();
			mList.get(num).put("order_line", position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * One class serves both clickable text views; the view id given at construction picks the
	 * action, the remark dialog or the norm detail screen.
	 */
	private class MyOnClickListener implements OnClickListener {
		private ViewHolder mHolder;
		private int id;

		public MyOnClickListener(ViewHolder mHolder,int id) {
			this.mHolder = mHolder;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
            switch (id) {
                case R.id.tv_addcheck_remark:
                    setCustomDialog();
                    break;
                case R.id.tv_addcheck_norm:
                    doFilter();
                    break;
                default:
                    break;
            }
		}

		/**
		 * Opens CheckDetailNormActicity for the row in the norm view's tag, passing the item's
		 * "description" as "text" and its "checkContent" as "title".
		 */
		private void doFilter() {
			int position = (Integer) mHolder.tv_addcheck_norm.getTag();
			Map<String, Object> dataMap = mList.get(position);
			String text = CheckUtil.reform(dataMap
					.get("description"));
			String title = CheckUtil.reform(dataMap.get("checkContent"));
			Intent intent = new Intent(mContext,
					CheckDetailNormActicity.class);
			intent.putExtra("text", text);
			intent.putExtra("title", title);
			mContext.startActivity(intent);
		}
		/**
		 * Shows a text dialog prefilled with the row's current "comment", or an empty string when
		 * the row has none.
		 */
		private void setCustomDialog() {
			// The position is read once, when the dialog opens, and captured by the callback, so
			// the confirmed text goes to that row even if the view is recycled meanwhile.
			final int position = (Integer) mHolder.tv_addcheck_remark.getTag();
			Map<String, Object> dataMap = mList.get(position);
			String str = "";
			if (dataMap.containsKey("comment")) {
				str = dataMap.get("comment").toString();
			}
			final CustomDialog customDialog = new CustomDialog(mContext, "备注",
					"确定", "取消", 50, InputType.TYPE_CLASS_TEXT, str);
			customDialog.show();

			customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
				@Override
				public void doCancel() {
					customDialog.dismiss();
				}
				@Override
				public void doConfirm(String content) {
					customDialog.dismiss();
					// Storing the text and then calling notifyDataSetChanged makes getView redraw
					// the remark from the map.
					mList.get(position).put("comment",content);
					notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Handles taps on the photo grid: cell 0 acts as the add action, and every other cell opens an
	 * existing picture.
	 */
	private class MyOnItemClickListener implements OnItemClickListener {
		private ViewHolder mHolder;
		public MyOnItemClickListener(ViewHolder mHolder) {
			this.mHolder = mHolder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			int num = (Integer) mHolder.gvPhoto.getTag();
			list.clear();

			// The row index is published in the static AddCheckActivity.num before any picker is
			// launched.
			AddCheckActivity.num = num;
			if (position == 0) {
				Map<String, Object> itemMap = mList.get(num);
				if (itemMap.containsKey("photo_urls")) {
					String urls[] = itemMap.get("photo_urls").toString()
							.split(",");
					// Five stored URLs is the cap: with five or more the user gets a toast and no
					// picker opens.
					if (urls.length >= 5) {
						mDialogHelper.toastStr("只能上传5张图片");
						return;
					} else {
						showPicturePicker();
					}
				} else {
					showPicturePicker();
				}
			} else {
				list.clear();
				String urls[] = mList.get(num).get("photo_urls").toString()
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
				// Grid cells are offset by one because cell 0 is the add action: tapping cell 3
				// opens list index 2, the third URL.
				it.putExtra("url",
						list.get(position - 1).get("TrainPic").toString());

				mContext.startActivity(it);

			}

		}
	}

	/**
	 * Offers the camera or the gallery as the image source. mContext must be an Activity, because
	 * the result-returning launch is made through it; TAKE_PICTURE and CHOOSE_PICTURE let that
	 * Activity tell which source replied.
	 */
	private void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the items array: 0 is the camera entry, 1 the
						// gallery entry.
						switch (which) {
						case 0:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							((Activity) mContext).startActivityForResult(
									openCameraIntent, TAKE_PICTURE);
							break;
						case 1:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							// Limits the content picker to images of any subtype.
							openAlbumIntent.setType("image/*");
							((Activity) mContext).startActivityForResult(
									openAlbumIntent, CHOOSE_PICTURE);
							break;
						}
					}
				});
		builder.create().show();
	}



}
