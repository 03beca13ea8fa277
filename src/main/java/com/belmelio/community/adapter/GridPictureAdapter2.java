/*
 * Feeds the same kind of picture grid as GridPictureAdapter, with a placeholder "type" map at
 * index 0 and remote images for maps holding "Url". It also keeps a second list, mData, in step
 * with the grid. When a tile's delete label is tapped, the row is removed from mList and the
 * remaining URLs are joined into the "photo_urls" value of mData entry num, so the caller's record
 * mirrors the pictures shown. Rows are sized to a third of the screen and loaded through a Volley
 * ImageLoader backed by BitmapCache.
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
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class GridPictureAdapter2 extends RootBaseAdapter {
    public static final int TAKE_PICTURE = 0;
    public static final int CHOOSE_PICTURE = 1;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private int num;
    private List<Map<String,Object>> mData;
    /**
     * num must be a valid index into mData, because each deletion writes into mData.get(num).
     */
    public GridPictureAdapter2(Context context, List<Map<String, Object>> list,List<Map<String,Object>> mData,int num ) {
        super(context, list);
        this.num = num;
        this.mData = mData;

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
                    // pos is an int, so this removes by index; the index comes from the tag that
                    // the recycle branch refreshes on every bind.
                    mList.remove(pos);

                    String url = "";
                    // Rebuilds photo_urls from the rows still present. Each map with a Url adds
                    // its reformed value plus a comma, and the placeholder row has no Url, so it
                    // is skipped. For example, rows holding "a.jpg" and "b.jpg" build
                    // "a.jpg,b.jpg,", and the cut below leaves "a.jpg,b.jpg".
                    for (int i=0;i<mList.size();i++){
                        if (mList.get(i).containsKey("Url")){
                            url += CheckUtil.reform(mList.get(i).get("Url"))+",";
                        }
                    }
                    if (!CheckUtil.isEmpty(url)){
                        url = url.substring(0,url.length()-1);
                    }
                    // mData is written before notifyDataSetChanged, so the stored value and the
                    // redrawn grid agree after the tap.
                    mData.get(num).put("photo_urls",url);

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

            // Square tiles a third of MainActivity.screenWidth wide.
            int w = MainActivity.screenWidth / 3;
            //修改适配惯信息的大小
            ViewGroup.LayoutParams iv_mylaout = holder.iv_picture_item.getLayoutParams();
            iv_mylaout.height = w;
            iv_mylaout.width = w;
            holder.iv_picture_item.setLayoutParams(iv_mylaout);

            if (dataMap.containsKey("type")){
                holder.tv_picture_delete.setVisibility(View.GONE);
                holder.iv_picture_item.setBackground(mContext.getResources().getDrawable(R.drawable.add_01));
            }
            if (dataMap.containsKey("Url")){
                holder.tv_picture_delete.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener listener =
                        ImageLoader.getImageListener(holder.iv_picture_item, R.drawable.img_load_loading, R.drawable.img_load_loading);

                // Here the raw Url is taken through toString, without reform or getNewUrl; spaces
                // are stripped, the preference base URL is prefixed, and Volley loads a bitmap of
                // at most 200 by 200.
                String newurl = dataMap.get("Url").toString();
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
