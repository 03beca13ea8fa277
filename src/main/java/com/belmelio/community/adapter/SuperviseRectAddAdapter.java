/*
 * Binds each rectification item row: item name, answer text, a grid of before photos, a grid of
 * rectification photos with an add cell, and an editable remark. getView inflates a row once and
 * attaches listeners to it. Those listeners find their row by reading the position stored in view
 * tags, and getView re-stamps the tags each time a row is reused. The remark dialog writes
 * "comment" back into mList and redraws. Tapping a photo opens BigPictureActivity with the
 * comma-separated URL list turned into maps under "TrainPic", while tapping the add cell stores
 * the row in AddSuperviseRectActivity.num and opens a camera-or-album picker started for result on
 * the hosting Activity.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.AddSuperviseRectActivity;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 新增待整改项adapter
 * 
 */
public class SuperviseRectAddAdapter extends RootBaseAdapter {
    /**
     * Scratch list rebuilt on every photo tap by both grid listeners of every row; it is cleared
     * first, so it only ever holds the images of the latest tap before being serialized into the
     * intent.
     */
    private List<Map<String, Object>> list = Lists.newArrayList();
    /**
     * 拍照请求码
     */
    public static final int TAKE_PICTURE = 0;
    /**
     * 选择请求码
     */
    public static final int CHOOSE_PICTURE =1;
    public SuperviseRectAddAdapter(Context context,
                                   List<Map<String, Object>> data) {
        super(context,data);
    }
    /**
     * ViewHolder暂存布局中的各个控件
     *
     */
    private class ViewHolder {
        TextView tvItemName, tvAnswercontent, tv_rectifyquery_remark,tv_rectifyquery_frontImg;
        RelativeLayout rl_rectifyquery_Deadline;
        /**
         * gvFrontImg shows the before photos for viewing; gvBackImg shows the rectification
         * photos, with its click handler treating position 0 as an add cell.
         */
        SlidingDrawerGridView gvFrontImg, gvBackImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_rectifyquery, parent, false);
            holder=new ViewHolder();

            holder.tvItemName=(TextView)convertView.findViewById(R.id.tv_rectifyquery_title);
            holder.tvAnswercontent=(TextView)convertView.findViewById(R.id.tv_rectifyquery_answerContent);
            holder.rl_rectifyquery_Deadline = (RelativeLayout)convertView.findViewById(R.id.rl_rectifyquery_Deadline);
            holder.tv_rectifyquery_frontImg=(TextView)convertView.findViewById(R.id.tv_rectifyquery_frontImg);
            holder.gvFrontImg=(SlidingDrawerGridView)convertView.findViewById(R.id.gv_rectifyquery_frontImg);
            holder.gvBackImg=(SlidingDrawerGridView)convertView.findViewById(R.id.gv_rectifyquery_backImg);
            holder.tv_rectifyquery_remark=(TextView)convertView.findViewById(R.id.tv_rectifyquery_remark);

            // Listeners are created only on inflation and never capture position; they read these
            // tags at click time, so a recycled row acts on whatever item it was last bound to.
            holder.gvFrontImg.setTag(position);
            holder.gvBackImg.setTag(position);
            holder.tv_rectifyquery_remark.setTag(position);
            convertView.setTag(holder);

            // Acts on the resource id it was built with; only the remark view is wired, and any
            // other id does nothing.
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;
                private int id;
                public MyOnClickListener(ViewHolder mHolder, int id) {
                    this.mHolder = mHolder;
                    this.id = id;
                }
                @Override
                public void onClick(View v) {
                    switch (id) {
                        case R.id.tv_rectifyquery_remark:
                            setCustomDialog();
                            break;
                        default:
                            break;
                    }
                }
                /**
                 * 设置dialog输入对话框
                 */
                private void setCustomDialog() {
                    // The row index is read once when the dialog opens and kept final, so the
                    // confirm callback saves into that item even if the row is rebound meanwhile.
                    final int position = (int) mHolder.tv_rectifyquery_remark
                            .getTag();
                    Map<String, Object> dataMap = mList.get(position);
                    // Prefills the dialog with the saved comment, or an empty string when the item
                    // has none yet.
                    String str = "";
                    if (dataMap.containsKey("comment")) {
                        str = dataMap.get("comment").toString();
                    }
                    final CustomDialog customDialog = new CustomDialog(
                            mContext, "备注", "确定", "取消", 50,
                            InputType.TYPE_CLASS_TEXT,str);
                    customDialog.show();
                    customDialog
                            .setClicklistener(new CustomDialog.ClickListenerInterface() {

                                @Override
                                public void doConfirm(String content) {
                                    // The dialog closes before validation, so an empty entry shows
                                    // the toast and discards the input instead of keeping the
                                    // dialog open; the stored comment is left unchanged.
                                    customDialog.dismiss();
                                    if (CheckUtil.isEmptyForJson(content)) {
                                        mDialogHelper.toastStr("请输入值");
                                    } else {
                                            mList.get(position).put("comment", content);
                                            // Redraw so getView copies the new comment into the
                                            // remark view.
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
            holder.tv_rectifyquery_remark.setOnClickListener(new MyOnClickListener(
                    holder, R.id.tv_rectifyquery_remark));
            class myOnItemClickListener implements
                    AdapterView.OnItemClickListener {
                private ViewHolder mHolder;

                public myOnItemClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Row index comes from the tag; the listener's own position argument is the
                    // cell within the grid, not the row.
                    int num = (int) mHolder.gvFrontImg.getTag();
                    list.clear();
                    // The key exists here because the front grid is made visible only for items
                    // that have beforePhotoUrl. Each entry is stripped of spaces, so "a.jpg,
                    // b.jpg" becomes two maps with TrainPic "a.jpg" and "b.jpg".
                    String[] array = mList.get(num).get("beforePhotoUrl").toString().split(",");
                    String string;
                    for (int i = 0; i < array.length; i++) {
                        Map<String, Object> map = Maps.newHashMap();
                        string = array[i].replace(" ", "");
                        map.put("TrainPic", string);
                        list.add(map);
                    }
                    Intent it = new Intent(mContext,
                            BigPictureActivity.class);
                    // 列表转为字符串传递
                    it.putExtra("list",
                            Converter.listMap2String(list));
                    it.putExtra("urlKey", "TrainPic");
                    // descKey is the four-letter string "null", not a null reference.
                    it.putExtra("descKey", "null");
                    // The tapped cell's position indexes the rebuilt list directly, since this
                    // grid's handler has no add cell to skip.
                    it.putExtra("url", list.get(position).get("TrainPic").toString());
                    mContext.startActivity(it);
                }
            }
            holder.gvFrontImg
                    .setOnItemClickListener(new myOnItemClickListener(holder));

            class myOnItemClickListener_two implements
                    AdapterView.OnItemClickListener {
                private ViewHolder mHolder;

                public myOnItemClickListener_two(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    int num = (int) mHolder.gvBackImg.getTag();
                    // The row index is written to a static field of AddSuperviseRectActivity on
                    // every tap, add or view, overwriting the previous row.
                    AddSuperviseRectActivity.num = num;
                    // Cell 0 is treated as the add cell; photos occupy the cells after it.
                    if (position == 0) {
                        // 用户整改上传照片
                        Map<String, Object> itemMap = mList.get(num);
                        if (itemMap.containsKey("photo_urls")) {
                            String value = itemMap.get("photo_urls").toString();
                            // The count is the number of comma-separated pieces, so "a,b,c,d,e"
                            // gives 5 and blocks another upload, while an empty string still
                            // counts as one piece.
                            String[] urls = value.split(",");
                            if (urls.length >= 5) {
                                mDialogHelper.toastStr("只能上传5张图片");
                            } else {
                                showPicturePicker();
                            }
                        } else {
                            showPicturePicker();
                        }
                    } else {
                        list.clear();
                        String value = mList.get(num).get("photo_urls")
                                .toString();
                        String[] array = value.split(",");
                        String string;
                        for (int i = 0; i < array.length; i++) {
                            Map<String, Object> map = Maps.newHashMap();
                            string = array[i].replace(" ", "");
                            map.put("TrainPic", string);
                            list.add(map);
                        }
                        Intent it = new Intent(mContext,
                                BigPictureActivity.class);
                        /* 列表转为字符串传递 */
                        it.putExtra("list",
                                Converter.listMap2String(list));
                        it.putExtra("urlKey", "TrainPic");
                        it.putExtra("descKey", "null");
                        // Cells are shifted by one past the add cell, so tapping cell 3 opens the
                        // photo at index 2 of the list.
                        it.putExtra("url", list.get(position - 1).get("TrainPic")
                                .toString());
                        mContext.startActivity(it);
                    }
                }
            }
            holder.gvBackImg
                    .setOnItemClickListener(new myOnItemClickListener_two(holder));
        } else{
            holder=(ViewHolder)convertView.getTag();
            // Re-stamp the reused row's tags with the new position; without this the listeners
            // would open or edit the item this view showed before.
            holder.gvFrontImg.setTag(position);
            holder.gvBackImg.setTag(position);
            holder.tv_rectifyquery_remark.setTag(position);
        }
        // With an empty mList nothing is bound, and the row keeps whatever it showed before.
        if (mList.size() != 0) {
            notifyObservers();
            Map<String, Object> itemMap = mList.get(position);
            // The deadline row is always hidden for new items.
            holder.rl_rectifyquery_Deadline.setVisibility(View.GONE);
            if (itemMap.containsKey("itemName")) {
                String name = itemMap.get("itemName").toString();
                holder.tvItemName.setText(name);
            } else {
                // A missing name or answer shows the placeholder, which also overwrites a reused
                // row's old text.
                holder.tvItemName.setText("(暂无)");
            }
            if (itemMap.containsKey("answerContent")) {
                String answercontent = itemMap.get("answerContent").toString();
                holder.tvAnswercontent.setText(answercontent);
            } else {
                holder.tvAnswercontent.setText("(暂无)");
            }
            // With before photos the grid replaces the placeholder label; without them the label
            // shows and the grid hides, which keeps the front-grid click from running on an item
            // lacking beforePhotoUrl.
            if (itemMap.containsKey("beforePhotoUrl")) {
                String mBeforePhotoUrl = itemMap.get("beforePhotoUrl").toString();
                holder.gvFrontImg.setVisibility(View.VISIBLE);
                holder.tv_rectifyquery_frontImg.setVisibility(View.GONE);
                holder.gvFrontImg.setAdapter(new ImageGridAdapter(mContext,
                        mBeforePhotoUrl));
            }else{
                holder.tv_rectifyquery_frontImg.setVisibility(View.VISIBLE);
                holder.gvFrontImg.setVisibility(View.GONE);
            }
            // Builds one "Url" map per comma-separated rectification photo; unlike the click
            // handler, spaces are kept. A missing key leaves pList empty.
            List<Map<String, Object>> pList = Lists.newArrayList();
            if (itemMap.containsKey("photo_urls")) {
                String mRectPhotoUrl = itemMap.get("photo_urls").toString();
                String[] urls = mRectPhotoUrl.split(",");
                for (int i = 0; i < urls.length; i++) {
                    Map<String, Object> map = Maps.newHashMap();
                    map.put("Url", urls[i]);
                    pList.add(map);
                }
            }
            // A fresh GridPictureAdapter2 is set on every bind, receiving the full mList and this
            // row's index along with the photo maps.
            holder.gvBackImg.setAdapter(new GridPictureAdapter2(mContext,pList,mList, (int) holder.gvBackImg.getTag()));
            if (itemMap.containsKey("comment")){
                String comment=itemMap.get("comment").toString();
                holder.tv_rectifyquery_remark.setText(comment);
            }else{
                // Clears a reused row's old remark when this item has none.
                holder.tv_rectifyquery_remark.setText("");
            }
        }
        return convertView;
    }
    /**
     * 选择图片来源（拍照或相册）
     */
    private void showPicturePicker() {

        // 图片来源
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("图片来源");
        // With no listener, cancel only closes the dialog.
        builder.setNegativeButton("取消", null);
        // The item index picks the source: 0 launches the camera with TAKE_PICTURE, 1 the content
        // picker with CHOOSE_PICTURE. Both start for result on mContext, so mContext must be an
        // Activity or the cast throws.
        builder.setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 照相
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                ((Activity) mContext).startActivityForResult(
                                        openCameraIntent, TAKE_PICTURE);
                                break;

                            case 1:
                                // 相册
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                // Restricts the picker to image MIME types.
                                openAlbumIntent.setType("image/*");
                                ((Activity) mContext).startActivityForResult(
                                        openAlbumIntent, CHOOSE_PICTURE);
                                break;

                            default:
                                break;
                        }
                    }

                });
        builder.create().show();
    }



}
