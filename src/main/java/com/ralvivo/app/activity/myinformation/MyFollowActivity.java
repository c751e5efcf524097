/*
 * Shows the user's followed items as five swipeable tabs, each backed by its own fragment.
 * initView sets the title bar, then init fills two parallel lists, titles and fragmentList, in the
 * same order. It hands them to a FragmentPagerAdapter on the ViewPager and links the TabLayout, so
 * the tab labels come from the adapter's page titles. currentItemPosition tracks the selected tab,
 * and a screen view is then reported to the tracker.
 */
package com.ralvivo.app.activity.myinformation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.fragment.ActivityFragment;
import com.ralvivo.app.activity.myinformation.fragment.AskFragment;
import com.ralvivo.app.activity.myinformation.fragment.CustomerFragment;
import com.ralvivo.app.activity.myinformation.fragment.KeChengFragment;
import com.ralvivo.app.activity.myinformation.fragment.TopicsFragment;
import com.ralvivo.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:我的关注
 *
 */
@ContentView(R.layout.activity_my_create)
public class MyFollowActivity extends BaseActivity {
    //获取到页面控件
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    //依次显示的界面标题
    private List<String> titles = new ArrayList<>();
    //每个Tab页面对应的Fragment
    private List<Fragment> fragmentList = new ArrayList<>();
    private TopicsFragment topicsFragment;
    private KeChengFragment mKeChengFragment;
    private ActivityFragment activityFragment;
    private AskFragment askFragment;
    private CustomerFragment customerFragment;

    /**
     * Index of the selected tab; it starts at 0 and is overwritten by onPageSelected, so after any
     * swipe or tab tap it matches the page on screen.
     */
    public int currentItemPosition = 0;

    private MyAdapter adapter;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.my_follow));
        init();
        TrackHelper.track().screen("/activity_my_create").title(getResources().getString(R.string.my_follow)).with(getTracker());

    }

    @Override
    public void getData() {

    }

    /**
     * Must run only once, because each call appends to titles and fragmentList again and a second
     * call would give ten tabs. Index i of titles must name the fragment at index i of
     * fragmentList, since the adapter reads both lists by the same position.
     */
    public void init() {
        titles.add(getResources().getString(R.string.my_create_topic));
        titles.add(getResources().getString(R.string.my_follow_customer));
        titles.add(getResources().getString(R.string.my_create_ask));
        titles.add(getResources().getString(R.string.my_follow_activity));
        titles.add(getResources().getString(R.string.my_kecheng_activity));
        topicsFragment = new TopicsFragment();
        Bundle bundle1 = new Bundle();
        // Each fragment gets NO_DATA_FLAG_KEY set to 3 in its own Bundle before it is added to the
        // list, and all five receive the same value.
        bundle1.putInt("NO_DATA_FLAG_KEY", 3);
        topicsFragment.setArguments(bundle1);
        customerFragment = new CustomerFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("NO_DATA_FLAG_KEY", 3);
        customerFragment.setArguments(bundle2);
        askFragment = new AskFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("NO_DATA_FLAG_KEY", 3);
        askFragment.setArguments(bundle3);
        activityFragment = new ActivityFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("NO_DATA_FLAG_KEY", 3);
        activityFragment.setArguments(bundle4);
        mKeChengFragment = new KeChengFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putInt("NO_DATA_FLAG_KEY", 3);
        mKeChengFragment.setArguments(bundle5);
        fragmentList.add(topicsFragment);
        fragmentList.add(customerFragment);
        fragmentList.add(askFragment);
        fragmentList.add(activityFragment);
        fragmentList.add(mKeChengFragment);
        // The adapter is attached only after both lists are complete, because getCount, getItem
        // and getPageTitle read the lists directly once the ViewPager and TabLayout query the
        // adapter.
        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Tab和ViewPager相关联
        tabLayout.setupWithViewPager(mViewPager);

        // ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
        // created and kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentItemPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With the initial value 0 this opens on the first tab, the topics fragment.
        mViewPager.setCurrentItem(currentItemPosition);

    }

    //定义FragmentPagerAdapter
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only for a page its FragmentManager does not already
         * hold; the instances come from fragmentList, so pages, counts and titles all follow the
         * same list order.
         */
        @Override
        public Fragment getItem(int position) {
            //每个Fragment对应一个Page
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
