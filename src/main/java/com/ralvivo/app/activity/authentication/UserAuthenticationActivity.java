/*
 * Hosts the teacher form and the student form as two ViewPager pages, with a tab strip kept in
 * step with the current page. Tab taps and swipes both go through selected, which clears both
 * highlights and marks one. Picker results arrive at this activity and are passed to one page,
 * chosen by the typebool cache flag that TeacherFragment sets to true before it opens its picker.
 */
package com.ralvivo.app.activity.authentication;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.cache.MySharedCache;

import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户实名认证
 */

@ContentView(R.layout.authentication_layout)
public class UserAuthenticationActivity extends BaseActivity {

    @ViewInject(R.id.tab_topic_detail_hot_content_layout)
    private LinearLayout tabHotContentLayout;
    @ViewInject(R.id.tab_topic_detail_all_put_question_layout)
    private LinearLayout tabAllPutQuestionLayout;

    @ViewInject(R.id.tab_topic_detail_hot_content_text)
    private TextView tabHotContentText;
    @ViewInject(R.id.tab_topic_detail_all_put_question_text)
    private TextView tabAllPutQuestionText;
    @ViewInject(R.id.topic_detail_viewpager)
    private ViewPager topicDetailViewpager;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.tab_topic_detail_hot_content_line)
    private View tabHotContentLine;
    @ViewInject(R.id.tab_topic_detail_all_put_question_line)
    private View tabAllPutQuestionLine;
    /**
     * Page list read by MyAdapter: index 0 is the teacher form and index 1 the student form, and
     * onActivityResult relies on that order.
     */
    private List<Fragment> listFrgs = new ArrayList<Fragment>();

    /**
     * Tab indexes passed to selected; 0 and 1 match the two pages, while 2 has no page and no
     * highlight of its own.
     */
    private final static int BAR_SELECT_HOT_CONTENT = 0;
    private final static int BAR_SELECT_ALL_PUT_QUESTION = 1;
    private final static int BAR_SELECT_ACTIVE_USERS = 2;

    @Override
    public void initView() {
        initTitleBar(getString(R.string.authentica));

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        // The list is filled here, before setAdapter, because the adapter reads its size as the
        // page count.
        listFrgs.add(new TeacherFragment(this));
        listFrgs.add(new StudentFragment(this));

        topicDetailViewpager.setAdapter(adapter);
        // A limit of 3 is more than the two pages, so neither page is torn down off screen, and
        // typed values survive a swipe.
        topicDetailViewpager.setOffscreenPageLimit(3);
        topicDetailViewpager.setCurrentItem(0);
        topicDetailViewpager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                        selected(position);

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        // The listener is added after setCurrentItem(0), so no callback fires for the first page,
        // and the first highlight must be set directly.
        selected(0);
        TrackHelper.track().screen("/authentication_layout").title(getResources().getString(R.string.authentica)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag defaults to true, so a result with no flag set goes to the teacher page; false
        // sends it to the student page. The instanceof checks guard the fixed indexes.
        if (MySharedCache.get("typebool", true)) {
            if (listFrgs.get(0) instanceof TeacherFragment) {
                listFrgs.get(0).onActivityResult(requestCode, resultCode, data);
            }
        } else if (!MySharedCache.get("typebool", true)) {
            if (listFrgs.get(1) instanceof StudentFragment) {
                listFrgs.get(1).onActivityResult(requestCode, resultCode, data);
            }
        }
        // Clearing the flag after each result means the next result goes to the teacher page
        // unless a page sets the flag again.
        MySharedCache.remove("typebool");

    }

    @Event(type = View.OnClickListener.class, value = R.id.tab_topic_detail_hot_content_layout)
    private void tabHotContent(View v) {
        selected(0);
        // Passing false switches pages without a scroll animation; if the page changes,
        // onPageSelected calls selected again with the same index.
        topicDetailViewpager.setCurrentItem(0, false);

        TrackHelper.track().screen("/authentication_layout").title(getResources().getString(R.string.teacher_authentication)).with(getTracker());
    }

    @Event(type = View.OnClickListener.class, value = (R.id.tab_topic_detail_all_put_question_layout))
    private void tabAllPutQuestion(View v) {
        selected(1);
        topicDetailViewpager.setCurrentItem(1, false);
        TrackHelper.track().screen("/authentication_layout").title(getResources().getString(R.string.student_authentication)).with(getTracker());
    }

    @Event(type = View.OnClickListener.class, value = R.id.tab_topic_detail_active_users_layout)
    private void taActiveUsers(View v) {
        // selected(2) clears both highlights. The pager clamps index 2 to page 1, and
        // onPageSelected marks tab 1 again only if the page actually changes.
        selected(2);
        topicDetailViewpager.setCurrentItem(2, false);

    }

    /**
     * Resets both tabs so that selected leaves at most one highlighted.
     */
    private void defaultTab() {
        tabHotContentLayout.setSelected(false);
        tabAllPutQuestionLayout.setSelected(false);

        tabHotContentLine.setVisibility(View.INVISIBLE);
        tabAllPutQuestionLine.setVisibility(View.INVISIBLE);
    }

    private void selected(int index) {
        defaultTab();
        switch (index) {
            case BAR_SELECT_HOT_CONTENT:
                tabHotContentLine.setVisibility(View.VISIBLE);
                tabHotContentLayout.setSelected(true);

                break;
            case BAR_SELECT_ALL_PUT_QUESTION:
                tabAllPutQuestionLine.setVisibility(View.VISIBLE);
                tabAllPutQuestionLayout.setSelected(true);

                break;
            case BAR_SELECT_ACTIVE_USERS:

                break;

            default:
                break;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page not already in the manager, so the two
     * instances in listFrgs stay in use while the activity lives.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return listFrgs.get(position);
        }

        @Override
        public int getCount() {
            return listFrgs.size();
        }

    }

}
