/*
 * Feeds a grid of picture tiles from a list of maps. The constructor puts a placeholder map with a
 * "type" key at the front, and each map with a "Url" key becomes a remote image loaded through a
 * Volley ImageLoader backed by BitmapCache. getView makes each tile a square a third of the screen
 * wide and picks its look by key. Each tile's delete label carries the tile's current position as
 * a tag, and tapping it removes that entry from mList and redraws the grid.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.presenter.BitmapCache;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class GridPictureAdapter extends RootBaseAdapter {
    public static final int TAKE_PICTURE = 0;
    public static final int CHOOSE_PICTURE = 1;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    public GridPictureAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        // mList gains one entry at index 0, so the first real picture is at position 1 and the add
        // tile always comes first.
        Map<String,Object> map = Maps.newHashMap();
        map.put("type","1");
        mList.add(0,map);
        mRequestQueue = MyApp.app.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_grid, parent, false);
            holder = new ViewHolder();
            holder.iv_picture_item = (ImageView) convertView.findViewById(R.id.iv_picture_item);
            holder.tv_picture_delete = (TextView) convertView.findViewById(R.id.tv_picture_delete);
            // The listener below is created only once per inflated view, so it reads this tag at
            // click time; the recycle branch re-tags it so a tap deletes the row the view shows
            // now.
            holder.tv_picture_delete.setTag(position);
            convertView.setTag(holder);
            class myOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;
                public  myOnClickListener(ViewHolder holder) {
                    mHolder = holder;
                }
                @Override
                public void onClick(View v) {
                    logger.i("删除");
                    int pos = (int) mHolder.tv_picture_delete.getTag();
                    // pos is an int, so this calls List.remove(int) and deletes by index rather
                    // than by value.
                    mList.remove(pos);
                    notifyDataSetChanged();
                }
            }

            holder.tv_picture_delete.setOnClickListener(new myOnClickListener(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv_picture_delete.setTag(position);
        }
        if (mList.size()==0){
            convertView.setVisibility(View.INVISIBLE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            Map<String,Object> dataMap = mList.get(position);

            // Integer division gives square tiles, e.g. a 1080-pixel-wide screen gives 360 by 360.
            int w = MainActivity.screenWidth / 3;
            //修改适配惯信息的大小
            ViewGroup.LayoutParams iv_mylaout = holder.iv_picture_item.getLayoutParams();
            iv_mylaout.height = w;
            iv_mylaout.width = w;
            holder.iv_picture_item.setLayoutParams(iv_mylaout);

            if (dataMap.containsKey("type")){
                holder.tv_picture_delete.setVisibility(View.GONE);
                // Clearing the image drawable matters because a recycled view may still hold a
                // downloaded picture from an earlier row.
                holder.iv_picture_item.setBackground(mContext.getResources().getDrawable(R.drawable.add_01));
                holder.iv_picture_item.setImageDrawable(null);
            }
            if (dataMap.containsKey("Url")){
                holder.tv_picture_delete.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener listener =
                        ImageLoader.getImageListener(holder.iv_picture_item, R.drawable.img_load_loading, R.drawable.img_load_loading);
                // The stored Url goes through CheckUtil.reform and Utils.getNewUrl, then all
                // spaces are stripped and the base URL from preferences is prefixed. Volley is
                // asked for a bitmap no larger than 200 by 200, and img_load_loading is shown both
                // while loading and on error.
                String newurl = Utils.getNewUrl(CheckUtil.reform(dataMap.get("Url")));
                newurl = mPrefHelper.getimgURL()+ newurl.replace(" ","");
                logger.i(newurl);
                mImageLoader.get(newurl, listener, 200, 200);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_picture_delete;
        ImageView iv_picture_item;
    }
}
