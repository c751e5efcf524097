package com.ralvivo.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.inter.NumCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements NumCallBack {

    @ViewInject(R.id.main_viewpager)
    private ViewPager viewPager;
    // 底部主菜单
    @ViewInject(R.id.main_tab_home)
    private FrameLayout tabHome;
    @ViewInject(R.id.main_tab_theme)
    private FrameLayout tabTheme;
    @ViewInject(R.id.main_tab_msg)
    private FrameLayout tabMsg;
    @ViewInject(R.id.main_tab_more)
    private FrameLayout tabMore;
    @ViewInject(R.id.main_tab_more_img)
    private TextView msgImg;

    @ViewInject(R.id.main_tab_menu)
    public LinearLayout mainTabMenu;

    private long exitTime = 0;

    private static final int BAR_SELECT_HOME = 0;
    private static final int BAR_SELECT_THEME = 1;
    private static final int BAR_SELECT_MSG = 2;
    private static final int BAR_SELECT_MORE = 3;

    private List<Fragment> listFrgs = new ArrayList<>();
    private List<FrameLayout> listTabs = new ArrayList<>();


    @Override
    public void initView() {
        untitled();
        listFrgs.add(new HomeFragment());
        listFrgs.add(new TopicFragment());
        listFrgs.add(new MsgFragment());
        listFrgs.add(new MoreFragment());

        listTabs.add(tabHome);
        listTabs.add(tabTheme);
        listTabs.add(tabMsg);
        listTabs.add(tabMore);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        if (viewPager == null)
            viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        viewPager.setAdapter(adapter);
        // 缓存
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(BAR_SELECT_HOME);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selected(0);
        getMsgCount();
    }

    @Override
    public void getData() {

    }

    @Event(value = R.id.main_tab_home, type = View.OnClickListener.class)
    private void tabHome(View v) {
        selected(BAR_SELECT_HOME);
        viewPager.setCurrentItem(BAR_SELECT_HOME, false);
    }

    @Event(value = R.id.main_tab_theme, type = View.OnClickListener.class)
    private void tabTheme(View v) {
        selected(BAR_SELECT_THEME);
        viewPager.setCurrentItem(BAR_SELECT_THEME, false);
    }

    @Event(value = R.id.main_tab_msg, type = View.OnClickListener.class)
    private void tabMsg(View v) {
        selected(BAR_SELECT_MSG);
        viewPager.setCurrentItem(BAR_SELECT_MSG, false);
    }

    @Event(value = R.id.main_tab_more, type = View.OnClickListener.class)
    private void tabMore(View v) {
        selected(BAR_SELECT_MORE);
        viewPager.setCurrentItem(BAR_SELECT_MORE, false);
    }


    private void defaultTab() {
        tabHome.setSelected(false);
        tabTheme.setSelected(false);
        tabMsg.setSelected(false);
        tabMore.setSelected(false);
    }

    private void selected(int index) {
        defaultTab();
        switch (index) {
            case BAR_SELECT_HOME:
                tabHome.setSelected(true);
                break;
            case BAR_SELECT_THEME:
                tabTheme.setSelected(true);
                break;
            case BAR_SELECT_MSG:
                tabMsg.setSelected(true);
                break;
            case BAR_SELECT_MORE:
                tabMore.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void getMsgCount() {
        HttpRequesParams params = new HttpRequesParams("http://gw.service.example/v1/api/messages/count");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jo = new JSONObject(str);
                    boolean flag = jo.getBoolean("success");
                    if (flag) {
                        boolean hasUnread = jo.getBoolean("data");
                        if (hasUnread) {
                            Drawable drawable = getResources().getDrawable(R.drawable.tab_menu_hasnoread_msg_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            msgImg.setCompoundDrawables(null, drawable, null, null);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.tab_menu_msg_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            msgImg.setCompoundDrawables(null, drawable, null, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(MainActivity.this, failedMsg);
            }
        });
    }

    @Override
    public void getNum(boolean hasUnread) {
        if (hasUnread) {
            Drawable drawable = getResources().getDrawable(R.drawable.tab_menu_hasnoread_msg_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            msgImg.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.tab_menu_msg_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            msgImg.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2){
            listFrgs.get(3).onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 3){
            listFrgs.get(2).onActivityResult(requestCode, resultCode, data);
        }
    }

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
