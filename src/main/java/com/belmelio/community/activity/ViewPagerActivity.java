/*
 * Full-screen guide shown on first launch: three lead fragments are paged through a ViewPager, and
 * the isInto preference is written as true once the pages are built. On later launches initData
 * finds isInto equal to true, opens LoginActivity and finishes this activity.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.belmelio.community.adapter.ViewPagerAdapter;
import com.belmelio.community.fragment.FragmentLeadOne;
import com.belmelio.community.fragment.FragmentLeadThree;
import com.belmelio.community.fragment.FragmentLeadTwo;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class ViewPagerActivity extends RootActivity {
    private ViewPager mVPActivity;
    private PagerAdapter mPgAdapter;
    private FragmentLeadOne mFragment1;
    private FragmentLeadTwo mFragment2;
    private FragmentLeadThree mFragment3;
    private List<Fragment> mListFragment = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before the base class's onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState, R.layout.activity_viewpager, false);
    }

    @Override
    protected void initData() {
        // Compares against the string true, the value initView stores, so only a guide that has
        // been built before skips to login.
        if (mPrefHelper.getIsInto().equals("true")) {
            startActivity(LoginActivity.class);
            finish();
        }
    }

    @Override
    protected boolean receiveData() {
        logger.i("**************");
        return true;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initView() {
        logger.i("**************");
        mVPActivity = (ViewPager) findViewById(R.id.vp_activity);
        mFragment1 = new FragmentLeadOne();
        mFragment2 = new FragmentLeadTwo();
        mFragment3 = new FragmentLeadThree();
        mListFragment.add(mFragment1);
        mListFragment.add(mFragment2);
        mListFragment.add(mFragment3);
        // Pages appear in list order: one, two, three.
        mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        mVPActivity.setAdapter(mPgAdapter);
        // The guide counts as seen as soon as the pages are built, not when the user reaches the
        // last page.
        mPrefHelper.write("isInto", "true");
    }
}
