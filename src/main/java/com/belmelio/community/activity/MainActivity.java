/*
 * Runs the main screen: four tab fragments paged by a ViewPager, with a row of TextView tabs kept
 * in step with it. onCreate records screen metrics in the static fields, then hands over to
 * RootActivity's onCreate with the layout. The hook methods fill the fragment list, find the pager
 * and tab row, wire the listeners and set the adapter. Tab clicks move the pager and page changes
 * call selectTab, so the highlight follows the page however it moved. A fragment can register a
 * Fragment2Fragment so that forSkip lets it drive the pager.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelio.community.adapter.ViewPagerAdapter;
import com.belmelio.community.fragment.FragmentMainFour;
import com.belmelio.community.fragment.FragmentMainOne;
import com.belmelio.community.fragment.FragmentMainThree;
import com.belmelio.community.fragment.FragmentMainTwo;
import com.belmelio.community.presenter.MyApp;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: the four main tabs in a ViewPager with a tab bar below.
 */
public class MainActivity extends RootActivity {

    /**
     * Screen width in pixels, read by the tabs and the picture grids.
     */
    public static int screenWidth;
    /**
     * Screen diagonal in inches; 9 or more counts as a tablet.
     */
    public static double screenInches;

    private ViewPager mViewPager;
    private LinearLayout ll_main_tabs;
    /**
     * Filled by initData; initView relies on it already holding the four fragments, since both the
     * offscreen limit and the adapter are built from it.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Null until setFragment2Fragment is called; forSkip needs it set.
     */
    private Fragment2Fragment fragment2Fragment;

    /**
     * Lets a tab move the main pager.
     */
    public interface Fragment2Fragment {
        void gotoFragment(ViewPager viewPager);
    }

    public void setFragment2Fragment(Fragment2Fragment fragment2Fragment) {
        this.fragment2Fragment = fragment2Fragment;
    }

    public void forSkip() {
        fragment2Fragment.gotoFragment(mViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already restore the tabs.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Size in inches is pixels over dots per inch on each axis: 1080 px at 400 xdpi is 2.7 and
        // 1920 px at 400 ydpi is 4.8, so the diagonal is about 5.5.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        screenInches = Math.sqrt(w * w + h * h);
        super.onCreate(savedInstanceState, R.layout.activity_main);
        // Registers this activity so MyApp.delete() finishes it along with the others.
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        mFragments.add(new FragmentMainOne());
        mFragments.add(new FragmentMainTwo());
        mFragments.add(new FragmentMainThree());
        mFragments.add(new FragmentMainFour());
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        ll_main_tabs = (LinearLayout) findViewById(R.id.ll_main_tabs);
    }

    @Override
    protected void addListener() {
        for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
            // Copied to a final local so each listener keeps its own index; tab i opens page i, so
            // the tab row's children must be in page order.
            final int position = i;
            ll_main_tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SignListActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
        setNext("签到历史");
        // All four tabs stay alive, so FragmentMainTwo never rebuilds its inner pages.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments));
        // onPageSelected does not fire for the starting page, so its tab is highlighted here
        // directly.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
            // Every child of the tab row must be a TextView, or this cast fails.
            TextView tab = (TextView) ll_main_tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.orange_02 : R.color.text_color_black));
        }
    }
}
