/*
 * Shows a read-only grid of remote images given as one comma-separated string. The constructor
 * splits that string once into full URLs, and getView builds a square tile for each URL and loads
 * it through a Volley ImageLoader backed by BitmapCache. The count, items and ids all come from
 * that URL list, and the id is simply the position.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.presenter.BitmapCache;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SharedPrefHelper mPrefHelper;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private List<String> imgUrls;

    public ImageGridAdapter(Context context, String urls) {
        inflater = LayoutInflater.from(context);
        mPrefHelper = new SharedPrefHelper(context);
        mRequestQueue = MyApp.app.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
        imgUrls = new ArrayList<>();
        // Each piece has all its spaces removed and the image base URL from preferences prefixed.
        // For example, "a.jpg, b.jpg" gives two URLs ending in "a.jpg" and "b.jpg". An empty piece
        // still becomes an entry holding only the base URL.
        String[] imgarry = urls.split(",");
        for (String url : imgarry) {
            url = url.replace(" ", "");
            imgUrls.add(mPrefHelper.getimgURL() + url);
        }
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no holder is
        // kept.
        convertView= inflater.inflate(R.layout.item_gridview_basic, null);
        ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_content);

        // Tiles are a third of the screen wide and square, e.g. 1080 pixels gives 360.
        int w = MainActivity.screenWidth / 3;
        //修改适配惯信息的大小
        ViewGroup.LayoutParams iv_mylaout = iv_image.getLayoutParams();
        iv_mylaout.height = w;
        iv_mylaout.width = w;
        iv_image.setLayoutParams(iv_mylaout);

        ImageLoader.ImageListener listener =
                ImageLoader.getImageListener(iv_image, R.drawable.img_load_loading, R.drawable.img_load_loading);
        System.out.println(imgUrls.get(position));
        // Volley decodes the image to at most 200 by 200 and shows img_load_loading both while it
        // loads and if it fails.
        mImageLoader.get(imgUrls.get(position), listener, 200, 200);
        return convertView;
    }
}
