/*
 * Second step of password recovery. It takes the phone number and verification code passed in by
 * the launching screen, reads a new password and its confirmation, checks that both are filled in
 * and match, then posts all three to the server. On success it shows the update_suc toast and
 * redirects to LoginActivity; on failure it shows the server or network message.
 */
package com.ralvivo.app.activity.myaccount;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPasswordSecondActivity extends BaseActivity {
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;
    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;
    private String phoneNumbers;
    private String verifyCodes;
    private String pwd;
    private String surePwd;

    @Override
    public void initView() {
        initTitleBar(true,
                getResources().getString(R.string.new_pwd1));

        // Extras read from the launching intent. If either is absent, getStringExtra returns null
        // and that value is sent as null in the request.
        phoneNumbers = getIntent().getStringExtra("phoneNumber");
        verifyCodes = getIntent().getStringExtra("verifyCode");
        Event();
        TrackHelper.track().screen("/activity_forget_pwd").title(getResources().getString(R.string.new_pwd1)).with(getTracker());
    }

    private void Event() {
        myaccount_login_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerData();

            }
        });
    }

    @Override
    public void getData() {

    }

    /**
     * 校验
     */
    private boolean validation(String pwd1, String pwd2) {
        boolean isGo = true;
        // Either field empty gives the input_mima1 toast and returns false before the equality
        // test.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            MyToast.show(this, getResources().getString(R.string.input_mima1));
            isGo = false;
        } else if (!pwd1.equals(pwd2)) {
            MyToast.show(this, getResources().getString(R.string.input_mima2));
            isGo = false;
        }

        return isGo;
    }

    private void registerData() {
        // The field named username holds the new password and the userpassword field holds its
        // confirmation; both are trimmed before comparison.
        pwd = myaccount_login_editext_username.getText().toString().trim();
        surePwd = myaccount_login_editext_userpassword.getText().toString().trim();
        if (validation(pwd, surePwd)) {
            HttpRequesParams params = new HttpRequesParams(
                    "https://gw.app.example/v1/api/user/m/modifyforgetpassword");
            params.addBodyParameter("password", pwd);
            // The code and phone are the ones received from the previous step, not read from this
            // screen.
            params.addBodyParameter("verifyCode", verifyCodes);
            params.addBodyParameter("phoneNumber", phoneNumbers);

            HttpUtils.post(ForgetPasswordSecondActivity.this, true, params,
                    new HttpResponseCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResultData<String>>() {
                            }.getType();
                            ResultData<String> resultData = gson.fromJson(result, type);
                            if (resultData.isSuccess()) {

                                MyToast.show(ForgetPasswordSecondActivity.this, getResources().getString(R.string.update_suc));
                                // After a successful reset, IntentUtil.redirectToNextActivity
                                // sends the user to LoginActivity.
                                IntentUtil.redirectToNextActivity(ForgetPasswordSecondActivity.this, LoginActivity.class);
                            } else {
                                MyToast.show(ForgetPasswordSecondActivity.this, resultData.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(String failedMsg) {
                            MyToast.show(ForgetPasswordSecondActivity.this, failedMsg);
                        }
                    });

        }
    }
}
