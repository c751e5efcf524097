/*
 * Shows a three-tab pager of the user's own content: topics, questions and replies. init adds the
 * three titles and the three fragments in the same order, since the adapter looks up both lists by
 * position, and then binds the pager to the tab layout. The tab the user is on is kept in
 * currentItemPosition.
 */
package com.ralvivo.app.activity.myinformation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.fragment.AskFragment;
import com.ralvivo.app.activity.myinformation.fragment.ReplyFragment;
import com.ralvivo.app.activity.myinformation.fragment.TopicsFragment;
import com.ralvivo.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_create)
public class MyCreateActivity extends BaseActivity {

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

    private AskFragment askFragment;   //我的问答
    private ReplyFragment replyFragment;      //我的回复
    private TopicsFragment topicsFragment;    //我创建的话题


    /**
     * Updated on every page change; init applies it once, while it is still 0, so the topics tab
     * opens first.
     */
    public int currentItemPosition = 0;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.my_create));
        init();
        //piwik
        TrackHelper.track().screen("/activity_my_create")
                .title(getResources().getString(R.string.my_create)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    public void init() {
        // The title order here (topic, ask, reply) matches the order of fragmentList.add below.
        titles.add(getResources().getString(R.string.my_create_topic));
        titles.add(getResources().getString(R.string.my_create_ask));
        titles.add(getResources().getString(R.string.my_create_reply));

        topicsFragment = new TopicsFragment();
        Bundle bundle1 = new Bundle();
        // All three fragments get the same NO_DATA_FLAG_KEY value in their arguments before they
        // are added.
        bundle1.putInt("NO_DATA_FLAG_KEY", 4);
        topicsFragment.setArguments(bundle1);

        askFragment = new AskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("NO_DATA_FLAG_KEY", 4);
        askFragment.setArguments(bundle);

        replyFragment = new ReplyFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("NO_DATA_FLAG_KEY", 4);
        replyFragment.setArguments(bundle2);

        fragmentList.add(topicsFragment);
        fragmentList.add(askFragment);
        fragmentList.add(replyFragment);


        adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        // ViewPager raises any limit below 1 to its default of 1. With three pages, while the
        // first tab is shown the third is outside the limit, and FragmentPagerAdapter detaches its
        // view but keeps the fragment instance.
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
        // Called after the listener is set, with the default index 0 on first creation.
        mViewPager.setCurrentItem(currentItemPosition);
    }

    /**
     * Pages come straight from fragmentList, which is filled before the adapter is set, so
     * getCount returns 3 from the first layout onward.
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
