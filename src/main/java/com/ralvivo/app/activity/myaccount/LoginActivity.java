/*
 * Handles phone-and-password sign-in: it loads dialing-code prefixes into a popup, lets the user
 * pick one, and posts "+<prefix><phone>" with the password to the login endpoint. On success it
 * caches the cookie, login flag and user info, remembers the typed phone so getData can prefill it
 * next time, closes the screen and records the user id in Piwik tracking. Other handlers open
 * registration or password recovery, clear the phone field, toggle password visibility and serve
 * two third-party buttons, one showing only a prompt and the other calling JointLoginUtil.login
 * with type 103. onRestart reads a cached threed_login flag and, if set, clears it and closes the
 * screen after 1.5 s when no login is recorded.
 */
package com.ralvivo.app.activity.myaccount;

import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.curriculum.SpinerPopWindow2;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.base.BaseApp;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.JointLoginUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登陆界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.activity_login_email_img)
    private ImageView emailImg;
    @ViewInject(R.id.activity_login_password_img)
    private ImageView passwordImg;

    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText phoneEdt;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText passwordEdt;
    @ViewInject(R.id.login_register)
    private TextView login_register;
    @ViewInject(R.id.login_forget_pwd)
    private TextView login_forget_pwd;
    @ViewInject(R.id.login_qq_layout)
    private ImageView login_qq_layout;
    @ViewInject(R.id.login_weixin_layout)
    private ImageView login_weixin_layout;

    @ViewInject(R.id.tv_value)
    private TextView tvValue;
    /**
     * Chosen dialing prefix from the popup; 0 means none chosen and is replaced by 86 in submit.
     */
    private int phoneInt;
    private List<SelectInfo> list1;
    @ViewInject(R.id.lin_layout)
    private LinearLayout lin_layouts;
    /**
     * Null until the prefix list loads with a success result; uploadBaseTxt returns early while it
     * is null.
     */
    private SpinerPopWindow2<SelectInfo> mSpinerPopWindow1;

    @Event(type = View.OnClickListener.class, value = {R.id.tv_value})
    private void uploadBaseTxt(View view) {
        // 区号数据尚未加载完成
        if (mSpinerPopWindow1 == null) {
            return;
        }
        mSpinerPopWindow1.setWidth(lin_layouts.getWidth());
        // Height is 4.3 label heights, e.g. a 40 px label gives (int) 172.0 = 172 px; the popup
        // anchors below the whole row rather than the label.
        mSpinerPopWindow1.setHeight((int) (tvValue.getHeight() * 4.3));
        mSpinerPopWindow1.showAsDropDown(lin_layouts);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }


    /**
     * 获取区号
     */
    private void getSelcetData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.campus.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/SJHMQZ");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    // The same list feeds the popup adapter and itemClickListener1, so row
                    // positions index it directly.
                    list1 = resultData.getData().getSJHMQZ();
                    mSpinerPopWindow1 = new SpinerPopWindow2<>(LoginActivity.this, 4, list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(LoginActivity.this, failedMsg);
            }
        });
    }

    /**
     * 国家区号弹窗关闭监听
     */
    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        }
    };


    /**
     * 国家区号条目点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismissing first also runs dismissListener1; then the row value becomes the label
            // text and its code the prefix.
            mSpinerPopWindow1.dismiss();
            tvValue.setText(list1.get(position).getValue());
            // The code must parse as an int, e.g. "44" becomes 44 and later yields "+44" before
            // the phone digits.
            phoneInt = Integer.parseInt(list1.get(position).getCode());
        }
    };

    private void setTextImage(int id, TextView txt) {
        // Bounds are set to the drawable's minimum size because setCompoundDrawables does not size
        // it; only the right drawable is set.
        Drawable img = getResources().getDrawable(id);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        txt.setCompoundDrawables(null, null, img, null);
    }

    @Override
    public void initView() {
        // Async, so the prefix popup may not exist yet when the label is first tapped.
        getSelcetData();
        untitled();
        login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirectToNextActivity(LoginActivity.this, RegisterFirstActivity.class);
            }
        });
        TrackHelper.track().screen("/activity_login").title(getResources().getString(R.string.page_login_in)).with(getTracker());
    }

    @Event(type = View.OnClickListener.class, value = {R.id.login_forget_pwd})
    private void forget(View v) {
        IntentUtil.redirectToNextActivity(this, ForgetPhonePwdFirstActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.login_qq_layout})
    private void qq_login(View v) {
        MyToast.show(this, getString(R.string.prompt_msg14));
    }


    @Event(type = View.OnClickListener.class, value = {R.id.login_weixin_layout})
    private void weixin_login(View v) {
        TrackHelper.track().screen("/activity_login").title(getResources().getString(R.string.page_weixin_login_in)).with(getTracker());
        // Logs a separate screen view for this button before passing type 103 to jointLogin.
        jointLogin(103);
    }

    /**
     * 调用第三方登录窗口
     *
     * @param loginType
     */
    private void jointLogin(int loginType) {
        // Forwards the type with two null arguments and 0 to JointLoginUtil.login as given.
        JointLoginUtil.login(LoginActivity.this, null, null, loginType, 0);
    }


    @Event(type = View.OnClickListener.class, value = {R.id.activity_login_back})
    private void delBack(View v) {
        finish();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.activity_login_email_delete_img})
    private void delEmail(View v) {
        phoneEdt.setText("");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.activity_login_password_img})
    private void passwordShow(View v) {
        // The view's tag holds the state: "hidden" switches to readable text, any other tag,
        // including none on the first tap, switches to masked text.
        if ("hidden".equals(v.getTag())) {
            passwordImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_showpasswords));
            passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moves the cursor to the end of the text after the transformation change.
            passwordEdt.setSelection(passwordEdt.getText().toString().length());
            v.setTag("show");
        } else {
            passwordImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_hidepasswords));
            passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdt.setSelection(passwordEdt.getText().toString().length());
            v.setTag("hidden");
        }
    }

    @Override
    public void getData() {
        // Prefills the phone field with the digits saved by the last successful login; the ""
        // default leaves it empty when nothing was saved.
        if (MySharedCache.get("phone_remenber", "") != null) {
            phoneEdt.setText(MySharedCache.get("phone_remenber", ""));
        }
    }

    /**
     * 点击登陆按钮
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.myaccount_login_button_login)
    private void submit(View view) {
        // final so the success callback can store it as the remembered phone.
        final String emailStr = phoneEdt.getText().toString().trim();
        String passwordStr = passwordEdt.getText().toString().trim();
        // Only emptiness is checked; no format check is done before sending, and phone is checked
        // before password.
        if (StringUtil.isEmpty(emailStr)) {
            MyToast.show(LoginActivity.this, getResources().getString(R.string.mycount_tips));
        } else if (StringUtil.isEmpty(passwordStr)) {
            MyToast.show(LoginActivity.this, getResources().getString(R.string.pwd_tips));
        } else {
            // Falls back to 86 when no prefix was picked.
            if (0 == phoneInt) {
                phoneInt = 86;
            }
            HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/user/m/login");
            // userName is "+" + prefix + phone, e.g. prefix 44 and 7700900123 gives +447700900123.
            params.addBodyParameter("userName", "+" + phoneInt + emailStr);
            params.addBodyParameter("password", passwordStr);
            HttpUtils.loginReg(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<UserAllInfo>>() {
                    }.getType();
                    ResultData<UserAllInfo> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        Log.d("result", "onSuccess");
                        // Cookie, login flag and user info are cached before the screen is closed.
                        HttpUtils.cacheCookie();
                        UserInfoUtils.cacheLogin(true);
                        UserInfoUtils.cacheUserInfo(resultData.getData());
                        // Only the bare digits are remembered, without the prefix, so getData
                        // refills the field exactly as it was typed.
                        MySharedCache.remove("phone_remenber");
                        MySharedCache.put("phone_remenber", emailStr);
                        // finish() only schedules the close, so the toast and getPiwik below still
                        // run in this callback.
                        LoginActivity.this.finish();
                        MyToast.show(LoginActivity.this, getResources().getString(R.string.succese));
                        getPiwik();
                    } else {
                        MyToast.show(LoginActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(LoginActivity.this, failedMsg);
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The wait below runs on a separate thread so the 1.5 s sleep does not block the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is reset to false when found set, so the check runs once per
                    // setting.
                    if (MySharedCache.get("threed_login",false)) {
                        MySharedCache.put("threed_login",false);
                        if (!UserInfoUtils.isLogin()) {
                            // Waits 1.5 s and closes the screen only when the flag was set and no
                            // login is recorded.
                            Thread.sleep(1500);
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 跟踪登录用户
     */
    private void getPiwik(){
        try {
            // Sends SysNo as visit variable 1 only when it is non-negative and BaseApp.piwikFlag
            // is true; otherwise "0" is sent.
            if (UserInfoUtils.getUserInfo().getSysNo()>=0 && BaseApp.piwikFlag==true){
                TrackHelper.track().visitVariables(1, "customer_id", UserInfoUtils.getUserInfo().getSysNo()+"").screen("/activity_login").title("登录页面").with(getTracker());
            }else {
                TrackHelper.track().visitVariables(1, "customer_id", "0").screen("/activity_login").title("登录页面").with(getTracker());
            }
        }catch (Exception e){
            // Any exception while reading user info, e.g. a NullPointerException if getUserInfo()
            // returns null, falls back to reporting "0".
            TrackHelper.track().visitVariables(1, "customer_id", "0").screen("/activity_login").title("登录页面").with(getTracker());
        }
    }
}
