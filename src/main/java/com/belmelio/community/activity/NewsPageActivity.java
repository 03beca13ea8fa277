/*
 * Shows three fixed news tabs in a ViewPager, with a TabPageIndicator above it for the titles. The
 * inner adapter reports a count of three and takes each tab title from MainTitle by position. It
 * supplies a page by creating one instance of each of the three list fragment classes, appending
 * them to pagers, and returning the element at that position. The page-change listener has empty
 * bodies.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.community.fragment.NewsListFragment;
import com.belmelio.community.fragment.NewsListFragment2;
import com.belmelio.community.fragment.NewsListFragment3;
import com.belmelio.community.presenter.MyApp;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消防动态 新闻列表
 */
public class NewsPageActivity extends RootActivity {
	
	/**
	 * Filled only by getItem; initData must create it before the adapter asks for a page.
	 */
	List<Fragment> pagers = null;
	
	private String[] MainTitle = new String[] { "龙岗新闻", "行业新闻", "时政新闻" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_viewpager_two);
		MyApp.activityList.add(this);
		
	}

	@Override
	protected void initData() {
		pagers = new ArrayList<Fragment>();
	}

	@Override
	protected boolean receiveData() {
		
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
        setTitle("消防动态");
        FragmentPagerAdapter pageradapter = new TabPageIndicatorAdapter(getSupportFragmentManager()); //设置viewpager的适配器
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// With a limit of 2 and only three pages, all three fragments stay attached whichever tab
		// is shown.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pageradapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator); //显示标题
		indicator.setViewPager(pager);    
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}

					@Override
					public void onPageScrollStateChanged(int state) {
				
					}
				});

	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
		   Fragment fragment1 = new NewsListFragment();
	       Fragment fragment2=new NewsListFragment2();
	       Fragment fragment3=new NewsListFragment3();
	       // pagers.get(position) reads from the start of the list, so the first batch appended
	       // decides the result; for example, a first call for position 2 adds three fragments and
	       // returns index 2, the NewsListFragment3 instance.
	       pagers.add(fragment1);
	       pagers.add(fragment2);
	       pagers.add(fragment3);
			return pagers.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The modulo keeps the index in range; with three titles and a count of three, a
			// position maps straight to its title, for example 2 gives the third.
			return MainTitle[position % MainTitle.length];
		}

		@Override
		public int getCount() {
			// Has to stay in step with the three fragments getItem appends and the three entries
			// in MainTitle.
			return 3;
		}


	}

}
