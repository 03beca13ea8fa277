/*
 * Hosts five tab fragments in a ViewPager, with five clickable tab headers and a sliding indicator
 * line. A header click moves the pager. Each page change then moves the line, recolours the
 * selected header and sets the title. It also toggles the search menu item, which is visible only
 * on the fifth tab. Search opens RegulatoryInspectionSearchActivity with request code 1011, and
 * the returned filters become a query on the fifth tab's fragment. The static index keeps the
 * selected tab so that lazyLoad can restore the matching title.
 */
package com.belmelio.community.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelio.community.activity.RegulatoryInspectionSearchActivity;
import com.belmelio.community.adapter.ViewPagerAdapter;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 五个标签页的ViewPager
 */

public class FragmentMainTwo extends LazyFragment {

    private View view;
    /**
     * Filled only once, so the same five instances are reused when the view is created again;
     * position 4 is always the MainTab05 that onActivityResult casts.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    private TextView id_tab01_info, id_tab02_info, id_tab03_info, id_tab04_info,id_tab05_info;
    private ImageView img_tab01_info, img_tab02_info, img_tab03_info, img_tab04_info,img_tab05_info;
    private LinearLayout mTab01, mTab02, mTab03, mTab04,mTab05;
    private ImageView mTabLine;

    private Resources res;
    private int screenWidth;                    //屏幕宽度
    /**
     * Set to 5 in initData. The indicator width and its offset both divide the screen width by
     * this count.
     */
    private int layoutParams;                   //标签数量,用于计算指示线宽度
    /**
     * Static, so its value is shared across instances and outlives a single view. It is written in
     * onPageSelected and read by lazyLoad.
     */
    public static int index=0;
    /**
     * Read in onPrepareOptionsMenu; onPageSelected sets it true only for position 4.
     */
    private boolean isShow=false;
    /**
     * 是否初始化完成
     */
    private boolean isPrepared;

    /**
     * Set in onCreateOptionsMenu and used by onPrepareOptionsMenu, which runs after it.
     */
    private  MenuItem search;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_two, container, false);
        initData();
        findView();
        addListener();
        isPrepared=true;
        // lazyLoad only sets the title, so it can run before initView has built the pager.
        lazyLoad();
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this call the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    private void initData () {
        res = getResources();
        layoutParams = 5;
    }

    private void findView() {
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);

        id_tab01_info = (TextView) view.findViewById(R.id.id_tab01_info);
        id_tab02_info = (TextView) view.findViewById(R.id.id_tab02_info);
        id_tab03_info = (TextView) view.findViewById(R.id.id_tab03_info);
        id_tab04_info = (TextView) view.findViewById(R.id.id_tab04_info);
        id_tab05_info = (TextView) view.findViewById(R.id.id_tab05_info);

        img_tab01_info = (ImageView) view.findViewById(R.id.img_tab01_info);
        img_tab02_info = (ImageView) view.findViewById(R.id.img_tab02_info);
        img_tab03_info = (ImageView) view.findViewById(R.id.img_tab03_info);
        img_tab04_info = (ImageView) view.findViewById(R.id.img_tab04_info);
        img_tab05_info = (ImageView) view.findViewById(R.id.img_tab05_info);

        mTab01 = (LinearLayout) view.findViewById(R.id.id_tab01);
        mTab02 = (LinearLayout) view.findViewById(R.id.id_tab02);
        mTab03 = (LinearLayout) view.findViewById(R.id.id_tab03);
        mTab04 = (LinearLayout) view.findViewById(R.id.id_tab04);
        mTab05 = (LinearLayout) view.findViewById(R.id.id_tab05);
    }

    private void addListener () {
        // Each listener holds the pager position of its header, from 0 to 4.
        mTab01.setOnClickListener(new TabOnClickListener(0));
        mTab02.setOnClickListener(new TabOnClickListener(1));
        mTab03.setOnClickListener(new TabOnClickListener(2));
        mTab04.setOnClickListener(new TabOnClickListener(3));
        mTab05.setOnClickListener(new TabOnClickListener(4));

    }

    private void initView(View view){
        if (fragments.isEmpty()) {
    	fragments.add(new MainTab01());
        fragments.add(new MainTab02());
        fragments.add(new MainTab03());
        fragments.add(new MainTab04());
        fragments.add(new MainTab05());
        }
    	// The child fragment manager is used because the pages are nested inside this fragment.
    	mAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
    	
    	mViewPager.setAdapter(mAdapter);
    	mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        initTabLine(view);
    }

    private void initTabLine(View view){
        mTabLine= (ImageView) view.findViewById(R.id.id_tab_line);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth=outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mTabLine.getLayoutParams();
        // The indicator is one tab wide; for example, a 1080 px screen gives 1080 / 5 = 216 px.
        lp.width = screenWidth / layoutParams;
        mTabLine.setLayoutParams(lp);
    }

    /**
     * Sets every header back to black text and its unselected icon, so that onPageSelected only
     * has to highlight one.
     */
    private void resetTextView(){
        id_tab01_info.setTextColor(res.getColor(R.color.text_color_black));
        id_tab02_info.setTextColor(res.getColor(R.color.text_color_black));
        id_tab03_info.setTextColor(res.getColor(R.color.text_color_black));
        id_tab04_info.setTextColor(res.getColor(R.color.text_color_black));
        id_tab05_info.setTextColor(res.getColor(R.color.text_color_black));

        img_tab01_info.setImageDrawable(res.getDrawable(R.drawable.check_firecheck));
        img_tab02_info.setImageDrawable(res.getDrawable(R.drawable.check_firereform));
        img_tab03_info.setImageDrawable(res.getDrawable(R.drawable.check_accessment));
        img_tab04_info.setImageDrawable(res.getDrawable(R.drawable.check_safetrain));
        img_tab05_info.setImageDrawable(res.getDrawable(R.drawable.regulatory_inspection));

    }

    public class TabOnClickListener implements View.OnClickListener{
        /**
         * Shadows the outer static index; a click only moves the pager, and FragmentMainTwo.index
         * is updated later by onPageSelected.
         */
        private int index=0;

        public TabOnClickListener(int i){
            index=i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    public  class TabOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
            // The line slides smoothly with the swipe. For example, position 1 with offset 0.5 on
            // a 1080 px screen gives (1.5 * 1080) / 5 = 324 px of left margin.
            lp.leftMargin = (int)((position + positionOffset) * screenWidth / layoutParams);
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            resetTextView();

            // This assigns the outer static FragmentMainTwo.index, since this listener declares no
            // field of that name.
            index=position;
            switch (position) {
                case 0:
                    img_tab01_info.setImageDrawable(res.getDrawable(R.drawable.check_firecheck_selected));
                    id_tab01_info.setTextColor(res.getColor(R.color.orange_02));
                    setTitle("消防检查");
                    isShow=false;
                    // Invalidating the menu makes onPrepareOptionsMenu run again, so the new
                    // isShow value hides or shows the search item.
                    getActivity().supportInvalidateOptionsMenu();
                    break;

                case 1:
                    img_tab02_info.setImageDrawable(res.getDrawable(R.drawable.check_firereform_selected));
                    id_tab02_info.setTextColor(res.getColor(R.color.orange_02));
                    setTitle("消防整改");
                    isShow=false;
                    getActivity().supportInvalidateOptionsMenu();
                    break;

                case 2:
                    img_tab03_info.setImageDrawable(res.getDrawable(R.drawable.check_accessment_selected));
                    id_tab03_info.setTextColor(res.getColor(R.color.orange_02));
                    setTitle("自我评估");
                    isShow=false;
                    getActivity().supportInvalidateOptionsMenu();
                    break;
                case 3:
                    img_tab04_info.setImageDrawable(res.getDrawable(R.drawable.check_safetrain_selected));
                    id_tab04_info.setTextColor(res.getColor(R.color.orange_02));
                    setTitle("安全培训");
                    isShow=false;
                    getActivity().supportInvalidateOptionsMenu();
                    break;

                case 4:
                    img_tab05_info.setImageDrawable(res.getDrawable(R.drawable.regulatory_inspection_select));
                    id_tab05_info.setTextColor(res.getColor(R.color.orange_02));
                    setTitle("监督检查");
                    isShow=true;
                    getActivity().supportInvalidateOptionsMenu();


                    break;
                default:
                    break;
            }
        }
        
    }

    @Override
    protected void lazyLoad () {
        // Returns early until onCreateView has run and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Any other index leaves the current title unchanged.
        switch (FragmentMainTwo.index) {
            case 0:
                setTitle("消防检查");
                break;
            case 1:
                setTitle("消防整改");
                break;
            case 2:
                setTitle("自我评估");
                break;
            case 3:
                setTitle("安全培训");
                break;
            case 4:
                setTitle("监督检查");
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sign, menu);
        // Kept so that onPrepareOptionsMenu can change its visibility later.
        search = menu.findItem(R.id.search);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.search:
                Intent intent = new Intent(mContext, RegulatoryInspectionSearchActivity.class);
                // The request code 1011 is matched in onActivityResult.
                startActivityForResult(intent, 1011);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Search is visible only while isShow is true, which happens only on the fifth tab.
        if (isShow) {
            search.setVisible(true);

        } else {
            search.setVisible(false);

        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 请求码  resultCode 响应码 data 要传递的参数
        if (requestCode == 1011) {

            // The request code and the result code must both be 1011 and data must be non-null;
            // any other result is ignored.
            if (resultCode == 1011) {

                if (data != null) {

                    String censorateData = data.getStringExtra("censorateData");
                    String checkTimeStartData = data.getStringExtra("checkTimeStartData");
                    String checkTimeEndData = data.getStringExtra("checkTimeEndData");
                    String rectificationDateStartData = data.getStringExtra("rectificationDateStartData");
                    String rectificationDateEndData = data.getStringExtra("rectificationDateEndData");
                    String rectificationStateData = data.getStringExtra("rectificationStateData");
                    // rectificationStateData must be non-null, because judgeData calls equals on
                    // it.
                    int state = judgeData(rectificationStateData);

                    // This cast relies on initView having added a MainTab05 at position 4.
                    MainTab05 mainTab05 = (MainTab05) fragments.get(4);

                    // Sends the returned search fields and the numeric state to the fifth tab's
                    // request.
                    mainTab05.GainRequest("1", censorateData, checkTimeStartData, checkTimeEndData,
                    rectificationDateStartData, rectificationDateEndData, state);
                }
            }
        }
    }


    //整改状态文字转为状态码
    private int judgeData(String data) {

        // Text that matches none of the five labels returns 0; for example, "待复核" gives 3.
        int result = 0;
        if (data.equals("无需整改")) {
            result = 1;

        } else if (data.equals("待整改")) {
            result = 2;
        } else if (data.equals("待复核")) {
            result = 3;
        } else if (data.equals("整改合格")) {
            result = 4;
        } else if (data.equals("整改不合格")) {
            result = 5;
        }
        return result;
    }

}
