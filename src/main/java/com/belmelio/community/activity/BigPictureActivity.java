/*
 * Full-screen image gallery. It takes a string extra converted to a list of record maps, the
 * record keys holding comma-separated image paths, a caption key, and the image to open first. It
 * flattens every path into one URL list prefixed with the configured image host and pages through
 * that list in a HackyViewPager. A parallel descs list keeps one caption per URL, so a page index
 * selects both its image and its caption. GalleryAdapter creates one PhotoView per URL up front
 * and starts every Volley load at once, while the page listener keeps the title counter and
 * caption in step.
 */
package com.belmelio.community.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Lists;
import com.belmelio.community.model.HackyViewPager;
import com.belmelio.community.presenter.BitmapCache;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/** 
* <p/>Description: 查看图片
*/
public class BigPictureActivity extends RootActivity{
    /**
     * Parallel to the URL list: entry i is the caption of image i, and update reads it by page
     * position.
     */
    private List<String> descs;
    /**
     * Taken from the "urlKey" extra split on '#', so "pic#photo" makes both keys be looked up in
     * every record; the caller must supply this extra.
     */
    private String[] mUrlKeys;
    private String mDescKey;

    private List<Map<String, Object>> mList;

    private HackyViewPager mViewPager;
    private TextView mTextView;

    /**
     * Image to open first; only its first comma-separated path is matched.
     */
    private String mCurUrl;
    /**
     * Holds the record count after receiveData, then initView overwrites it with the image count
     * shown in the title.
     */
    private int mCount;
    private int mCurPst;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_gallery);
    }

    @Override
    protected void initData() {
        logger.d();
        mList = Lists.newArrayList();
        mCount = 0;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(mContext));
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        logger.d();
        String str = getIntent().getStringExtra("list");
        mList = Converter.string2ListMap(str);
        mUrlKeys = getIntent().getStringExtra("urlKey").split("#");
        mDescKey = getIntent().getStringExtra("descKey");
        mCurUrl = getIntent().getStringExtra("url");

        if (mList != null) mCount = mList.size();

        logger.i("list   = " + str);
        logger.i("count   = " + mCount);
        logger.i("urlKey  = " + mUrlKeys);
        logger.i("descKey = " + mDescKey);
        logger.i("curKey  = " + mCurUrl);
        return true;
    }

    @Override
    protected void findView() {
        logger.d();
        mViewPager = (HackyViewPager) findViewById(R.id.vp_gallery_imgs);
        mTextView = (TextView) findViewById(R.id.tv_gallery_desc);
    }

    @Override
    protected void addListener() {
        PageChangeListener mPageChange = new PageChangeListener();
        mViewPager.setOnPageChangeListener(mPageChange);
    }

    @Override
    protected void initView() {
        logger.d();
        setTitle("查看图片");
        descs = Lists.newArrayList();
        List<String> urls = Lists.newArrayList();

        for(Map<String, Object> map : mList) {
            for(String urlKey : mUrlKeys) {
                // Each trimmed key's value, as a string from CheckUtil.reform, is split on commas,
                // so "a.jpg, b.jpg" yields two paths, and spaces are removed before the host
                // prefix is added.
                String[] urlArr = CheckUtil.reform(map.get(urlKey.trim())).split(",");
                for (int i=0; i<urlArr.length; i++) {
                    // Blank pieces, such as one after a trailing comma, add no page.
                    if (!CheckUtil.isBlank(urlArr[i])) {
                        urls.add(mPrefHelper.getimgURL() + urlArr[i].replace(" ",""));
                        // The caption is added once per image, so a record with three images
                        // repeats its caption three times and descs stays aligned with urls.
                        descs.add(CheckUtil.reform(map.get(mDescKey)));
                        logger.i("descs="+descs);
                    }
                }
            }
        }
        mCount = urls.size();
        if(CheckUtil.isEmptyForJson(mCurUrl)) {
            mCurPst = 0;
        }else{
            // The first path is stripped of spaces and prefixed like the list entries, so
            // "b.jpg,c.jpg" looks up exactly host + "b.jpg".
            String url = mCurUrl.split(",")[0].replace(" ","");
            logger.i(mPrefHelper.getimgURL() + url);
            logger.i(urls);
            mCurPst = urls.indexOf(mPrefHelper.getimgURL() + url);
            // 当前图片不在列表中时从第一张开始
            if (mCurPst < 0) mCurPst = 0;
        }

        GalleryAdapter adapter = new GalleryAdapter(mContext, urls);
        mViewPager.setAdapter(adapter);
        // update is called directly so the title and caption are set for the starting page without
        // relying on the page listener.
        mViewPager.setCurrentItem(mCurPst, true);
        update(mCurPst);
    }

    private void update(int position) {
        logger.i("position="+position);
        // Shows a one-based counter, e.g. position 2 of 10 images gives "3/10".
        mActionBar.setTitle(((position + 1) + "/" + mCount));
        // descs is empty when no image was found, so the caption is left untouched then.
        if(descs.size() > 0)  mTextView.setText(String.valueOf(descs.get(position)));
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            logger.i("position44444444444="+position);
            update(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    private class GalleryAdapter extends PagerAdapter {

        private Context aContext;
        /**
         * One PhotoView per URL, kept for the adapter's lifetime so pages reuse their view and
         * loaded image.
         */
        private List<PhotoView> viewList;
        private List<String> aList;
        private Point outSize;
        /**
         * One flag per page, so each view gets at most one zoom attacher even after it is removed
         * and added again.
         */
        private boolean[] attached;

        public GalleryAdapter (Context context, List<String> list) {
            aContext = context;
            aList = list;
            viewList = Lists.newArrayList();
            attached = new boolean[list.size()];
            outSize = new Point();
            // The screen size caps the decoded bitmap dimensions for every load below.
            getWindowManager().getDefaultDisplay().getSize(outSize);

            for(int i=0; i<list.size(); i++) {
                viewList.add(getImageView());
                // The loading drawable serves as both the placeholder and the error image.
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewList.get(i), R.drawable.img_load_loading, R.drawable.img_load_loading);
                String requestUrl = aList.get(i);
                mImageLoader.get(requestUrl, imageListener, outSize.x, outSize.y);
            }
        }

        private PhotoView getImageView(){
            PhotoView imageView = new PhotoView(aContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // suffices.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in viewList for reuse when the page
            // returns.
            container.removeView(viewList.get(position));
            logger.i("position1111111111="+position);
        }

        @Override
        public PhotoView instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            logger.i("position2222222222="+position);
            // Attaches pinch-zoom handling to the page view the first time it is added.
            if (!attached[position]) {
                new PhotoViewAttacher(viewList.get(position));
                attached[position] = true;
            }
            logger.i("position3333333333="+position);
            return  viewList.get(position);
        }
    }
}
