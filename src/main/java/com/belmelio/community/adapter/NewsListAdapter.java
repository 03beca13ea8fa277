/*
 * Fills news list rows with a title, a publish date and a thumbnail taken from each row's map in
 * mList. Rows are recycled through a ViewHolder kept in the view's tag. Images load through a
 * Volley ImageLoader built on the application's shared request queue. Each holder keeps its
 * pending image request so a recycled row can cancel it before asking for the next image.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.community.presenter.BitmapCache;
import com.belmelio.community.presenter.MyApp;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends RootBaseAdapter{
	private ImageLoader mImageLoader;
	/**
	 * Field initialisers run before the constructor body, so the queue is already set when the
	 * ImageLoader below is built.
	 */
	private RequestQueue mRequestQueue = MyApp.app.getRequestQueue();
	public NewsListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		// Each adapter gets its own ImageLoader over the shared queue, with a BitmapCache built
		// from the context as its in-memory image cache.
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if(convertView == null){	
			convertView = mInflater.inflate(R.layout.item_news,parent,false);
				
			holder = new ViewHolder();
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
			holder.img_news = (ImageView) convertView.findViewById(R.id.img_news);
					
			convertView.setTag(holder);
				
		}else{
				
			holder = (ViewHolder) convertView.getTag();
				
		}		
		if(mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			Map<String, Object> mMap = mList.get(position);
			String title = "";
			if(mMap.containsKey("title")) {
				title = mMap.get("title").toString();
			}
			holder.tv_news_title.setText(title);
			
			String pubTime = "";
			if(mMap.containsKey("pubTime")) {
				// Keeps the first 10 characters, so pubTime must be at least 10 characters long or
				// substring throws StringIndexOutOfBoundsException.
				pubTime = mMap.get("pubTime").toString().substring(0, 10);
			}
			holder.tv_news_time.setText(pubTime);
			
			String newurl = "";
			if(mMap.containsKey("img")) {
				newurl = mMap.get("img").toString();
			}
			// The same placeholder drawable shows while loading and on error.
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.img_news, R.drawable.img_placeholder,R.drawable.img_placeholder);
			
			// Each occurrence of this path segment in the URL is replaced with the value from
			// mPrefHelper.getimgURL() before loading.
			newurl = newurl.replace("/zdst_supervise_web", mPrefHelper.getimgURL());
			// A recycled row may still have a request running for the row it showed before;
			// cancelling it keeps that older image from landing in this ImageView.
			if(holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
			}
			// The container is stored so the next reuse of this row can cancel it; the 100 by 100
			// limits cap the decoded bitmap size.
			holder.imageContainer = mImageLoader.get(newurl, imageListener, 100, 100);
		}
				
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_news_title;
		TextView tv_news_time;
		ImageView img_news;
		ImageLoader.ImageContainer imageContainer;
	}
}
