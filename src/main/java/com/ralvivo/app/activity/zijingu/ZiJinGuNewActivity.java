/*
 * Fetches the list of news categories and builds one tab and one ActivityNewsFragmentSub page per
 * category. initView sets the title bar, calls init and records a screen view; init makes the tab
 * strip scrollable and starts the request. The response callback fills the parallel titles and
 * fragmentList lists, which MyAdapter reads by position, then binds the TabLayout to the ViewPager
 * and tracks the selected page in currentItemPosition. haveTitle and noveTitlt show or hide the
 * tab strip and divider together with the title bar.
 */
package com.ralvivo.app.activity.zijingu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.zijinguinfo.ResultAraysTypeData;
import com.ralvivo.app.entity.zijinguinfo.ZiJinCatgorysInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.MyOnClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_news)
public class ZiJinGuNewActivity extends BaseActivity implements MyOnClickListener {

    @ViewInject(R.id.one_laoyut)
    private LinearLayout one_laoyut;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewInject(R.id.divider_view)
    private View divider_view;

    private MyAdapter adapter;
    /**
     * Tab labels, index-aligned with fragmentList; both are appended to in the same loop, so label
     * n names page n.
     */
    private List<String> titles = new ArrayList<>();
    private List<android.support.v4.app.Fragment> fragmentList = new ArrayList<>();
    /**
     * Most recently selected page, updated by the page listener and applied with setCurrentItem
     * after the adapter is set; it starts at 0, the first tab.
     */
    public int currentItemPosition = 0;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.zijinggu_news));
        init();
        // 页面访问统计
        TrackHelper.track().screen("/activity_my_news").title(getResources().getString(R.string.zijinggu_news)).with(getTracker());
    }

    public void init() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // 设置tab模式为可滚动

        getDataSub();
    }

    public void getDataSub() {
        HttpRequesParams params = new HttpRequesParams("http://gw.news-portal.example/v1/api/news/getcategories");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // 解析结果
                Gson gson = new Gson();
                Type type = new TypeToken<ResultAraysTypeData>() {
                }.getType();
                ResultAraysTypeData resultData = gson.fromJson(result, type);
                // Tabs are built only for a successful response with at least one category;
                // anything else shows the empty-state view and leaves the pager without an
                // adapter.
                if (resultData.isSuccess() && (resultData.getData() != null && resultData.getData() != null && resultData.getData().size() > 0)) {

                    for (int j = 0; j < resultData.getData().size(); j++) {
                        String names = resultData.getData().get(j).getName();
                        // Labels longer than five characters keep only their first five, so a
                        // seven-character name loses its last two.
                        if (names.length() > 5) {
                            names = names.substring(0, 5);
                        }
                        titles.add(names);

                        ActivityNewsFragmentSub activityIAttendFragment = new ActivityNewsFragmentSub();
                        Bundle bundle = new Bundle();
                        // Each page learns its category from the sysNo passed under
                        // "NO_DATA_FLAG_KEY".
                        bundle.putInt("NO_DATA_FLAG_KEY", resultData.getData().get(j).getSysNo());
                        activityIAttendFragment.setArguments(bundle);
                        fragmentList.add(activityIAttendFragment);
                    }

                    // The adapter is created only after both lists are filled, since getCount,
                    // getItem and getPageTitle read them directly.
                    adapter = new MyAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(adapter);

                    // 将ViewPager和TabLayout绑定
                    tabLayout.setupWithViewPager(mViewPager);

                    mViewPager.setOffscreenPageLimit(-1);
                    //设置滑动监听，记录viewpager的位置
                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            //每当页面被选中的时候记录当前position
                            currentItemPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Applies the stored position; on the first load this is 0.
                    mViewPager.setCurrentItem(currentItemPosition);
                } else {
                    one_laoyut.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
            }
        });
    }

    @Override
    public void getData() {

    }

    /**
     * Serves pages from fragmentList and labels from titles; FragmentPagerAdapter asks getItem
     * only when the FragmentManager holds no fragment for that position yet.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // 返回相应的fragment
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // 返回相应的title
            return titles.get(position);
        }
    }

    @Override
    public void haveTitle() {
        // Shows the tab strip and divider and restores the title bar with the same title that
        // initView uses.
        tabLayout.setVisibility(View.VISIBLE);
        divider_view.setVisibility(View.VISIBLE);

        initTitleBar(true, getResources().getString(R.string.zijinggu_news));
    }

    @Override
    public void noveTitlt() {
        // Hides the tab strip and divider before handing the title bar to untitled.
        tabLayout.setVisibility(View.GONE);
        divider_view.setVisibility(View.GONE);

        untitled();
    }
}
