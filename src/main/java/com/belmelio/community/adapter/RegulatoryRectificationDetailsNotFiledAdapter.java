/*
 * Binds one rectification row per map in the inherited list: item name, answer,
 * before-rectification photos from BeforePhotoUrl, after-rectification photos from photo_urls, and
 * an editable remark stored under comment. Listeners are built once per inflated row inside
 * getView and find their row through position tags that are refreshed on every bind. Editing the
 * remark goes through a CustomDialog that writes into the row map and redraws the list. Tapping
 * the after-photo grid either opens the camera/album picker via showPicturePicker, after recording
 * the row on the activity's static num field, or opens BigPictureActivity, as the before-photo
 * grid does.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.activity.RegulatoryRectificationDetailsNotFiledActivity;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class RegulatoryRectificationDetailsNotFiledAdapter extends RootBaseAdapter {

    /**
     * These values serve both as the picker dialog's item indexes ("拍照" is item 0, "相册" item 1)
     * and as the request codes passed to startActivityForResult.
     */
    public static final int TAKE_PICTURE = 0;//图片来源，拍照
    public static final int CHOOSE_PICTURE = 1;//图片来源，相册
    /**
     * Scratch list shared by the before-photo and after-photo click listeners; each click clears
     * and refills it.
     */
    private List<Map<String, Object>> list = Lists.newArrayList();

    public RegulatoryRectificationDetailsNotFiledAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    private class ViewHolder {
        TextView tvItemName;//题目title
        TextView tvAnswercontent;//选项答案
        RelativeLayout rl_rectifyquery_Deadline;//隐患整改时限
        TextView tv_rectifyquery_frontImg;//隐患图片(隐患前)提示上传语
        SlidingDrawerGridView gvFrontImg;//隐患图片(隐患前)
        SlidingDrawerGridView gvBackImg;//隐患图片(隐患后)
        TextView tv_rectifyquery_remark;//整改备注
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rectifyquery, parent, false);
            holder = new ViewHolder();

            holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_rectifyquery_title);//题目title
            holder.tvAnswercontent = (TextView) convertView.findViewById(R.id.tv_rectifyquery_answerContent);//选项答案
            holder.rl_rectifyquery_Deadline = (RelativeLayout) convertView.findViewById(R.id.rl_rectifyquery_Deadline);//隐患整改时限
            holder.tv_rectifyquery_frontImg = (TextView) convertView.findViewById(R.id.tv_rectifyquery_frontImg);//隐患图片(隐患前)提示上传语
            holder.gvFrontImg = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_rectifyquery_frontImg);//隐患图片(隐患前)
            holder.gvBackImg = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_rectifyquery_backImg);//隐患图片(隐患后)
            holder.tv_rectifyquery_remark = (TextView) convertView.findViewById(R.id.tv_rectifyquery_remark);//整改备注

            // Every view that has a listener carries the row position in its tag; the listeners
            // are created once per inflated view and read these tags at click time, which is why
            // the reuse branch refreshes them.
            holder.gvFrontImg.setTag(position);
            holder.gvBackImg.setTag(position);
            holder.tv_rectifyquery_remark.setTag(position);
            convertView.setTag(holder);

            // Dispatches on the view id it was built with; only the remark text view is handled.
            class MyOnClickListener implements View.OnClickListener {//当前Item点击事件
                private int id;
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder mHolder, int id) {
                    this.mHolder = mHolder;
                    this.id = id;
                }

                @Override
                public void onClick(View v) {
                    switch (id) {

                        case R.id.tv_rectifyquery_remark:  //输入框
                            setCustomDialog();
                            break;

                    }
                }

                private void setCustomDialog() {
                    // The row is read from the tag at click time rather than captured, so a
                    // recycled row edits the map it currently shows.
                    final int position = (int) mHolder.tv_rectifyquery_remark.getTag();
                    Map<String, Object> dataMap = mList.get(position);
                    String str = "";
                    if (dataMap.containsKey("comment")) {
                        str = dataMap.get("comment").toString();
                    }

                    // The dialog is prefilled with the row's current comment, or an empty string
                    // when the row has none.
                    final CustomDialog customDialog = new CustomDialog(mContext, "备注", "确定", "取消", 50,
                            1, str);
                    customDialog.show();
                    customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm(String content) {
                            // The dialog closes before validation, so input that
                            // CheckUtil.isEmptyForJson rejects closes it with a toast and leaves
                            // the stored comment unchanged.
                            customDialog.dismiss();
                            if (CheckUtil.isEmptyForJson(content)) {
                                mDialogHelper.toastStr("请输入值");
                                return;
                            }

                            // The comment is written straight into the shared row map, and
                            // notifyDataSetChanged rebinds the rows so the remark view shows it.
                            mList.get(position).put("comment", content);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void doCancel() {
                            customDialog.dismiss();
                        }
                    });
                }
            }

            holder.tv_rectifyquery_remark.setOnClickListener(new MyOnClickListener(holder, R.id.tv_rectifyquery_remark));//整改备注

            class myOnItemClickListener implements AdapterView.OnItemClickListener {
                private ViewHolder mHolder;

                public myOnItemClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the tapped before-photo: the row's BeforePhotoUrl is split on commas
                    // and stripped of spaces, and the grid position selects the URL handed to
                    // BigPictureActivity.
                    int num = (int) (mHolder.gvFrontImg.getTag());
                    list.clear();
                    for (String string : mList.get(num).get("BeforePhotoUrl").toString().split(",")) {
                        Map<String, Object> map = Maps.newHashMap();
                        string = string.replace(" ", "");
                        map.put("TrainPic", string);
                        list.add(map);
                    }
                    Intent it = new Intent(mContext, BigPictureActivity.class);
                    it.putExtra("list", Converter.listMap2String(list));
                    it.putExtra("urlKey", "TrainPic");
                    it.putExtra("descKey", "null");
                    it.putExtra("url", list.get(position).get("TrainPic").toString());
                    mContext.startActivity(it);
                }
            }
            holder.gvFrontImg.setOnItemClickListener(new myOnItemClickListener(holder));//隐患图片(隐患前)

            class myOnItemClickListener_two implements AdapterView.OnItemClickListener {
                private ViewHolder mHolder;

                public myOnItemClickListener_two(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row index goes into the activity's static num field before any
                    // picker starts, since a startActivityForResult result is delivered to the
                    // activity, not to this adapter.
                    int num = (int) (mHolder.gvBackImg.getTag());
                    RegulatoryRectificationDetailsNotFiledActivity.num = num;
                    // Position 0 is treated as the add slot: it opens the picker unless photo_urls
                    // already splits into five or more entries, in which case only a toast is
                    // shown.
                    if (position == 0) {
                        Map<String, Object> itemMap = mList.get(num);
                        if (itemMap.containsKey("photo_urls")) {
                            String[] urls = itemMap.get("photo_urls").toString().split(",");
                            if (urls.length >= 5) {
                                mDialogHelper.toastStr("只能上传5张图片");
                            } else {
                                showPicturePicker();
                            }
                        } else {
                            showPicturePicker();
                        }
                    } else {
                        // Any other position shows a stored picture, offset by one for the add
                        // slot; with photo_urls "a,b,c", tapping position 2 opens "b".
                        list.clear();
                        for (String string : mList.get(num).get("photo_urls").toString().split(",")) {
                            Map<String, Object> map = Maps.newHashMap();
                            string = string.replace(" ", "");
                            map.put("TrainPic", string);
                            list.add(map);
                        }
                        Intent it = new Intent(mContext, BigPictureActivity.class);
                        it.putExtra("list", Converter.listMap2String(list));
                        it.putExtra("urlKey", "TrainPic");
                        it.putExtra("descKey", "null");
                        it.putExtra("url", list.get(position - 1).get("TrainPic").toString());
                        mContext.startActivity(it);
                    }
                }
            }
            holder.gvBackImg.setOnItemClickListener(new myOnItemClickListener_two(holder));//隐患图片(隐患后)
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.gvFrontImg.setTag(position);
            holder.gvBackImg.setTag(position);
            holder.tv_rectifyquery_remark.setTag(position);
        }

        // The whole binding is skipped when the list is empty; notifyObservers runs on each bind
        // so that registered empty-state views are hidden while rows exist.
        if (mList.size() != 0) {
            notifyObservers();
            final Map<String, Object> itemMap = mList.get(position);
            // The deadline block is hidden for every row in this adapter.
            holder.rl_rectifyquery_Deadline.setVisibility(View.GONE);

            if (itemMap.containsKey("ItemName")) {
                String name = itemMap.get("ItemName").toString();
                holder.tvItemName.setText(name);
            } else {
                holder.tvItemName.setText("(暂无)");
            }


            if (itemMap.containsKey("AnswerContent")) {
                String answercontent = itemMap.get("AnswerContent").toString();
                holder.tvAnswercontent.setText(answercontent);
            } else {
                holder.tvAnswercontent.setText("(暂无)");
            }

            // When BeforePhotoUrl is present the grid shows those pictures and the upload hint is
            // hidden; without it only the hint shows.
            if (itemMap.containsKey("BeforePhotoUrl")) {//有默认图片
                String mBeforePhotoUrl = itemMap.get("BeforePhotoUrl").toString();
                holder.gvFrontImg.setVisibility(View.VISIBLE);
                holder.tv_rectifyquery_frontImg.setVisibility(View.GONE);
                holder.gvFrontImg.setAdapter(new ImageGridAdapter(mContext, mBeforePhotoUrl));
            } else {//无图片
                holder.tv_rectifyquery_frontImg.setVisibility(View.VISIBLE);
                holder.gvFrontImg.setVisibility(View.GONE);
            }

            // Each comma-separated entry of photo_urls becomes a map under "Url"; the after-photo
            // adapter receives this list together with the full data list and this row's index
            // from the grid tag.
            List<Map<String, Object>> pList = Lists.newArrayList();//放置隐患后图片
            if (itemMap.containsKey("photo_urls")) {
                String[] urls = itemMap.get("photo_urls").toString().split(",");
                for (int i = 0; i < urls.length; i++) {
                    Map<String, Object> map = Maps.newHashMap();
                    map.put("Url", urls[i]);
                    pList.add(map);
                }
            }
            //隐患图片(隐患后)
            holder.gvBackImg.setAdapter(new GridPictureAdapter2(mContext, pList, mList, (int) holder.gvBackImg.getTag()));


            // The remark is cleared when absent so that a recycled row does not keep the previous
            // row's text.
            if (itemMap.containsKey("comment")) {
                String comment = itemMap.get("comment").toString();
                holder.tv_rectifyquery_remark.setText(comment);
            } else {
                holder.tv_rectifyquery_remark.setText("");
            }


        }
        return convertView;
    }


    /**
     * 弹出选择图片的界面
     */
    private void showPicturePicker() {
        // Requires mContext to be an Activity, because the chosen source is launched with
        // startActivityForResult on it; the tapped item index doubles as the request code.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case TAKE_PICTURE:
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ((Activity) mContext).startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        ((Activity) mContext).startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

}
