/*
 * Static screen: BaseActivity injects the layout, and the title bar shows a back button and the
 * agreement title.
 */
package com.ralvivo.app.activity.myaccount;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 用户协议，注册页协议链接打开；协议正文在布局里，取自字符串 user_help_content。
 */
@ContentView(R.layout.user_help_layout)
public class UserHelpActivity extends BaseActivity {

    @Override
    public void initView() {
        initTitleBar(true, getString(R.string.user_help_title));
    }

    @Override
    public void getData() {

    }
}
