/*
 * Shows a two-tab pager of activity lists, one for activities the user takes part in and one for
 * all activities, with tab titles from string resources. init fills the titles and the fragments
 * in the same order, because the adapter looks up both lists by position, and then binds the pager
 * to the tab layout. The index of the selected page is kept in currentItemPosition.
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
import com.ralvivo.app.activity.myinformation.fragment.ActivityIAttendFragment;
import com.ralvivo.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Uses the same activity_my_create layout and the same tracked screen path as MyCreateActivity;
 * only the tracked title tells the two apart.
 */
@ContentView(R.layout.activity_my_create)
public class MyActivitiesActivity extends BaseActivity{
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    /**
     * titles and fragmentList must keep the same length and order, because getPageTitle and
     * getItem use the same position for both.
     */
    private List<String> titles = new ArrayList<>();
    private MyAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ActivityIAttendFragment activityIAttendFragment;   //我参与的活动
    private ActivityFragment activityFragment;   //全部活动

    /**
     * Updated on every page change; init applies it once, while it is still 0, so the first tab
     * opens.
     */
    public int currentItemPosition = 0;

    @Override
    public void initView() {
        initTitleBar(true,getResources().getString(R.string.my_activity));
        init();
        //piwik
        TrackHelper.track().screen("/activity_my_create")
                .title(getResources().getString(R.string.my_activity)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    public void init(){
        titles.add(getResources().getString(R.string.i_attend));
        titles.add(getResources().getString(R.string.all_activities));

        activityIAttendFragment = new ActivityIAttendFragment();
        Bundle bundle = new Bundle();
        // Both fragments get the same NO_DATA_FLAG_KEY value in their arguments before they are
        // added.
        bundle.putInt("NO_DATA_FLAG_KEY",1);
        activityIAttendFragment.setArguments(bundle);

        activityFragment = new ActivityFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("NO_DATA_FLAG_KEY",1);
        activityFragment.setArguments(bundle1);

        fragmentList.add(activityIAttendFragment);
        fragmentList.add(activityFragment);
        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        // ViewPager raises any limit below 1 to its default of 1, so with two pages both stay
        // alive.
        mViewPager.setOffscreenPageLimit(-1);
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
        mViewPager.setCurrentItem(currentItemPosition);
    }

    /**
     * Pages come straight from fragmentList, which is filled before the adapter is set, so
     * getCount returns 2 from the first layout onward.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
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
