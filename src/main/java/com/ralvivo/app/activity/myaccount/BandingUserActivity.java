/*
 * Shows whether the current user has QQ and WeChat accounts bound, and starts a joint-login flow
 * for whichever one is not. The labels are rebuilt from UserInfoUtils on every resume. The two
 * click handlers check the same flags, so an account already bound ignores taps.
 */
package com.ralvivo.app.activity.myaccount;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.utils.CountDownTimerUtil;
import com.ralvivo.app.utils.JointLoginUtil;
import com.ralvivo.app.utils.UserInfoUtils;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定账号
 */
@ContentView(R.layout.activity_binding_user)
public class BandingUserActivity extends BaseActivity {
    //计时器
    private CountDownTimerUtil countDownTimerUtil;
    @ViewInject(R.id.qq_binding)
    private TextView qq_binding;
    @ViewInject(R.id.weixin_binding)
    private TextView weixin_binding;

    @Override
    public void initView() {
        initTitleBar(true,
                getResources().getString(R.string.bandinguser));
        TrackHelper.track().screen("/activity_binding_user").title(getResources().getString(R.string.bandinguser)).with(getTracker());
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, then the labels are rebuilt, so they follow the stored bind
        // flags each time the screen comes back into view, for example after returning from a
        // binding flow.
        super.onResume();
        Log.d("", "gggggg=" + UserInfoUtils.getUserInfo().isHasBindWeChat());
        Log.d("", "gggggg222=" + UserInfoUtils.getUserInfo().isHasBindQQ());

        if (UserInfoUtils.getUserInfo().isHasBindQQ()) {
            // A bound account shows "已绑定" (bound) in color_999999, and an unbound one shows "去绑定"
            // (go bind) in color_4287ff.
            qq_binding.setText("已绑定");
            qq_binding.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            qq_binding.setText("去绑定");
            qq_binding.setTextColor(getResources().getColor(R.color.color_4287ff));
        }
        if (UserInfoUtils.getUserInfo().isHasBindWeChat()) {
            weixin_binding.setText("已绑定");
            weixin_binding.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            weixin_binding.setText("去绑定");
            weixin_binding.setTextColor(getResources().getColor(R.color.color_4287ff));
        }
    }

    @Override
    public void getData() {

    }

    /**
     * qq登录
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.qq_login})
    private void qq_login(View v) {
        // xUtils binds this handler to R.id.qq_login through @Event. It acts only while QQ is
        // unbound and passes code 100.
        if (!UserInfoUtils.getUserInfo().isHasBindQQ()) {
            jointLogin(100);
        }
    }

    /**
     * 微信登录
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.weixin_login})
    private void weixin_login(View v) {
        if (!UserInfoUtils.getUserInfo().isHasBindWeChat()) {
            // Same guard for WeChat, which passes code 103.
            jointLogin(103);
        }

    }

    private void jointLogin(int loginCode) {
        // Hands this activity, two nulls, the given code and 1 to JointLoginUtil.login.
        JointLoginUtil.login(BandingUserActivity.this, null, null, loginCode, 1);
    }

}
