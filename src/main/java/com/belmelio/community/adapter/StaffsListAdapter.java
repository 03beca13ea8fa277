/*
 * Binds each row of a staff list and starts edit screens from it. New rows are inflated from
 * item_staffslist, and their views are cached in a ViewHolder. Each of the five clickable sections
 * gets a listener and carries the row position as a tag, refreshed on every bind. A click stores
 * the position and StaffsId in StaffsListActivity's static num and mStaffsId. It then starts
 * ScreenActivity with one SelectHelper edit field, or PictureActivity for the qualification, for a
 * result. The static StaffsListActivity.mType decides the post label and the qualification
 * section, whose image is loaded through a Volley ImageLoader.
 */
package com.belmelio.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.community.activity.PictureActivity;
import com.belmelio.community.activity.ScreenActivity;
import com.belmelio.community.activity.StaffsListActivity;
import com.belmelio.community.presenter.BitmapCache;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.SelectHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaffsListAdapter extends RootBaseAdapter {
    /**
     * Takes the request queue shared through MyApp, so image requests from every row go through
     * one queue. The ImageLoader built on it in the constructor adds a BitmapCache for this
     * adapter's context.
     */
    private RequestQueue mRequestQueue = MyApp.app.mRequestQueue;
    private ImageLoader mImageLoader;

    public StaffsListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_staffslist, parent, false);
            holder = new ViewHolder();
            holder.tv_staffs_name = (TextView) convertView.findViewById(R.id.tv_staffs_name);
            holder.tv_staffs_Mobile = (TextView) convertView.findViewById(R.id.tv_staffs_Mobile);
            holder.tv_staffs_idcard = (TextView) convertView.findViewById(R.id.tv_staffs_idcard);
            holder.tv_staffs_Email = (TextView) convertView.findViewById(R.id.tv_staffs_Email);
            holder.tv_staffs_post = (TextView) convertView.findViewById(R.id.tv_staffs_post);
            holder.tv_staffs_Qualification2 = (TextView) convertView.findViewById(R.id.tv_staffs_Qualification2);
            holder.iv_staffs_Qualification = (ImageView) convertView.findViewById(R.id.iv_staffs_Qualification2);

            holder.rl_staffs_name = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_name);
            holder.rl_staffs_Mobile = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_Mobile);
            holder.rl_staffs_Email = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_Email);
            holder.rl_staffs_idcard = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_idcard);
            holder.rl_staffs_Qualification = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_Qualification);

            // Each clickable section carries the row position as its tag, because the listeners
            // below are built once per inflated view and must read the current row when clicked.
            holder.rl_staffs_name.setTag(position);
            holder.rl_staffs_Mobile.setTag(position);
            holder.rl_staffs_Email.setTag(position);
            holder.rl_staffs_idcard.setTag(position);
            holder.rl_staffs_Qualification.setTag(position);

            convertView.setTag(holder);

            // One local class serves all five sections. The id passed in picks the switch branch,
            // and the holder lets onClick read that section's tag at click time.
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;
                private int id;

                public MyOnClickListener(ViewHolder holder, int id) {
                    this.mHolder = holder;
                    this.id = id;
                }

                @Override
                public void onClick(View v) {
                    switch (id) {
                        case R.id.rl_staffs_name:
                            // Every branch first records the tapped position and that row's
                            // StaffsId in StaffsListActivity's static fields, which stay set after
                            // the click returns.
                            int position1 = (int) mHolder.rl_staffs_name.getTag();
                            StaffsListActivity.num = position1;
                            logger.i(StaffsListActivity.num);
                            Map<String, Object> dataMap1 = mList.get(position1);
                            StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap1.get("StaffsId"));
                            String temp1 = CheckUtil.reform(dataMap1.get("Name"));
                            // The arguments are the label, the current value, the field tag, the
                            // request code and the input type. The distinct request codes 1001,
                            // 1002, 1005, 1003 and 1004 let the result callback tell which field
                            // was edited.
                            doFilter_addEditText("姓名", temp1, "name", 1001, 1);
                            break;
                        case R.id.rl_staffs_Mobile:
                            int position2 = (int) mHolder.rl_staffs_Mobile.getTag();
                            StaffsListActivity.num = position2;
                            Map<String, Object> dataMap2 = mList.get(position2);
                            StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap2.get("StaffsId"));
                            String temp2 = CheckUtil.reform(dataMap2.get("Mobile"));
                            doFilter_addEditText("联系方式", temp2, "mobile", 1002, 3);
                            break;
                        case R.id.rl_staffs_Email:
                            int position3 = (int) mHolder.rl_staffs_Email.getTag();
                            StaffsListActivity.num = position3;
                            Map<String, Object> dataMap3 = mList.get(position3);
                            StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap3.get("StaffsId"));
                            String temp3 = CheckUtil.reform(dataMap3.get("Email"));
                            doFilter_addEditText("邮箱", temp3, "Email", 1005, 1);
                            break;
                        case R.id.rl_staffs_idcard:
                            int position4 = (int) mHolder.rl_staffs_idcard.getTag();
                            StaffsListActivity.num = position4;
                            Map<String, Object> dataMap4 = mList.get(position4);
                            StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap4.get("StaffsId"));
                            String temp4 = CheckUtil.reform(dataMap4.get("Idcard"));
                            doFilter_addEditText("身份证号码", temp4, "idcard", 1003, 2);
                            break;
                        case R.id.rl_staffs_Qualification:
                            int position5 = (int) mHolder.rl_staffs_Qualification.getTag();
                            StaffsListActivity.num = position5;
                            Map<String, Object> dataMap5 = mList.get(position5);
                            StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap5.get("StaffsId"));
                            // The qualification section opens the picture screen with the raw
                            // Qualification value instead of a text editor.
                            doFilter_Picture(dataMap5.get("Qualification"), 1004);
                            break;
                    }
                }

                private void doFilter_addEditText(String Index, String EdText, String tag, int requestCode, int intputType) {
                    // SelectHelper's data is prepared and given this one edit field, then read
                    // back as the response extra. The raw ArrayList cast selects the Serializable
                    // putExtra overload.
                    SelectHelper.preparedData();
                    SelectHelper.addEditText(Index, EdText, tag, intputType);

                    Intent intent = new Intent(mContext, ScreenActivity.class);
                    intent.putExtra("response", (ArrayList) SelectHelper.getData());
                    // mContext must be an Activity, because any other Context makes the cast below
                    // throw ClassCastException. startActivityForResult is what returns the request
                    // code to the caller.
                    intent.putExtra("from", StaffsListActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, requestCode);
                }

                private void doFilter_Picture(Object obj, int requestCode) {
                    // Unlike the list row, the URL passed here is the whole reformatted
                    // Qualification value, not just its first comma-separated entry, and it has no
                    // image base URL in front.
                    String url = CheckUtil.reform(obj);
                    Intent intent = new Intent(mContext, PictureActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("num", 1);
                    intent.putExtra("from", StaffsListActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, requestCode);
                }
            }
            holder.rl_staffs_name.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_name));
            holder.rl_staffs_Mobile.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_Mobile));
            holder.rl_staffs_Email.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_Email));
            holder.rl_staffs_idcard.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_idcard));
            holder.rl_staffs_Qualification.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_Qualification));
        } else {
            // For a recycled view the listeners from inflation stay attached, so only the five
            // position tags are refreshed.
            holder = (ViewHolder) convertView.getTag();
            holder.rl_staffs_name.setTag(position);
            holder.rl_staffs_Mobile.setTag(position);
            holder.rl_staffs_Email.setTag(position);
            holder.rl_staffs_idcard.setTag(position);
            holder.rl_staffs_Qualification.setTag(position);
        }
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();

            Map<String, Object> dataMap = mList.get(position);
            String tp = "";
            // The post label comes from the static StaffsListActivity.mType and is the same for
            // every row. The values 1, 2 and 3 pick one of three labels, and anything else shows
            // the placeholder.
            if (StaffsListActivity.mType.equals("1")) {
                tp = "法人";
            } else if (StaffsListActivity.mType.equals("2")) {
                tp = "安全主任";
            } else if (StaffsListActivity.mType.equals("3")) {
                tp = "义务消防员";
            } else {
                tp = "暂无";
            }
            holder.tv_staffs_post.setText(tp);

            dataMap = mList.get(position);
            // Name, mobile, ID card and email each fall back to the placeholder when their key is
            // missing.
            String temp1 = "暂无";
            if (dataMap.containsKey("Name")) {
                temp1 = dataMap.get("Name").toString();
            }
            holder.tv_staffs_name.setText(temp1);

            String temp2 = "暂无";
            if (dataMap.containsKey("Mobile")) {
                temp2 = dataMap.get("Mobile").toString();
            }
            holder.tv_staffs_Mobile.setText(temp2);

            String temp3 = "暂无";
            if (dataMap.containsKey("Idcard")) {
                temp3 = dataMap.get("Idcard").toString();
            }
            holder.tv_staffs_idcard.setText(temp3);

            String temp4 = "暂无";
            if (dataMap.containsKey("Email")) {
                temp4 = dataMap.get("Email").toString();
            }
            holder.tv_staffs_Email.setText(temp4);

            // Type 3 hides the qualification section entirely. For other types the image is loaded
            // when Qualification is present and non-blank. Otherwise the text view is shown and
            // the image is cleared, so a recycled row drops its old picture.
            if (StaffsListActivity.mType.equals("3")) {
                holder.rl_staffs_Qualification.setVisibility(View.GONE);
            } else if (dataMap.containsKey("Qualification")) {
                holder.rl_staffs_Qualification.setVisibility(View.VISIBLE);
                String temp5 = dataMap.get("Qualification").toString();
                if (!CheckUtil.isBlank(temp5)) {
                    holder.tv_staffs_Qualification2.setVisibility(View.GONE);
                    // The loading drawable serves both as the placeholder while the image is
                    // fetched and as the error image.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_staffs_Qualification, R.drawable.img_load_loading, R.drawable.img_load_loading);
                    temp5 = Utils.getNewUrl(temp5);
                    // Only the first of the comma-separated images is shown
                    String[] Qualification = temp5.split(",");
                    // For example, if the converted value is "a.jpg, b.jpg", the split gives
                    // "a.jpg" and " b.jpg". Only the first entry, with its spaces removed, is
                    // appended to the image base URL from mPrefHelper.
                    String newurl = mPrefHelper.getimgURL() + Qualification[0].replace(" ", "");
                    logger.i(newurl);
                    mImageLoader.get(newurl, listener);
                } else {
                    holder.tv_staffs_Qualification2.setVisibility(View.VISIBLE);
                    holder.iv_staffs_Qualification.setImageDrawable(null);
                }
            } else {
                holder.tv_staffs_Qualification2.setVisibility(View.VISIBLE);
                holder.iv_staffs_Qualification.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views; the five RelativeLayout sections carry the bound position as their
     * tags.
     */
    private class ViewHolder {
        TextView tv_staffs_post;
        TextView tv_staffs_name;
        TextView tv_staffs_Mobile;
        TextView tv_staffs_idcard;
        TextView tv_staffs_Email;
        TextView tv_staffs_Qualification2;
        ImageView iv_staffs_Qualification;

        RelativeLayout rl_staffs_name;
        RelativeLayout rl_staffs_Mobile;
        RelativeLayout rl_staffs_idcard;
        RelativeLayout rl_staffs_Email;
        RelativeLayout rl_staffs_Qualification;
    }
}
