/*
 * Lets a user choose a new password by typing it twice, then sends it to the password-change
 * endpoint. A button click runs registerData, which checks that both entries are non-empty and
 * equal. It then builds a JSON object holding both values and posts it as the raw request body.
 * The reply is parsed into ResultData<String>. Success shows a toast and opens MySetingActivity;
 * failure shows the server or transport message. VerificationPhoneActivity opens this screen after
 * its SMS check passes, without passing extras.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类注释:用户修改密码
 */
@ContentView(R.layout.activity_user_pwd)
public class UserSetPasswordActivity extends BaseActivity {
    /**
     * First entry of the new password; the confirmation is in the field below, whatever the ids
     * suggest.
     */
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;

    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;


    //密码 和确认密码
    private String pwd, surePwd;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.new_pwd1));

        Event();
        // Logs this screen to the tracker under its own path and title.
        TrackHelper.track().screen("/activity_user_pwd").title(getResources().getString(R.string.new_pwd1)).with(getTracker());
    }

    private void Event() {
        myaccount_login_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, registerData here submits the password change, not a
                // registration.
                registerData();
            }
        });

    }

    @Override
    public void getData() {

    }



    //验证
    private boolean validation(String name, String pwd) {
        // Same rule as the sign-up screen: empty input is rejected first, then any case-sensitive
        // mismatch, each with its own toast.
        boolean isOK = true;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            MyToast.show(this, getResources().getString(R.string.input_mima1));
            isOK = false;
        } else if (!name.equals(pwd)) {
            MyToast.show(this, getResources().getString(R.string.input_mima2));
            isOK = false;
        }
        return isOK;
    }


    private void registerData() {
        // Values are trimmed before comparison, so "pass " and "pass" count as equal.
        pwd = myaccount_login_editext_username.getText().toString().trim();
        surePwd = myaccount_login_editext_userpassword.getText().toString().trim();
        if (validation(pwd, surePwd)) {
            // With string values and literal keys, org.json's put cannot throw here, so the catch
            // does not run in practice.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("password", pwd);
                // The server receives both the password and its confirmation, under the keys
                // password and password_Check.
                jsonObject.put("password_Check", surePwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequesParams httpRequesParams = new HttpRequesParams("http://gw.api-host.example/v1/api/user/ModifyPassword");
            // The JSON text is the whole request body, not form fields.
            httpRequesParams.setBodyContent(jsonObject.toString());
            HttpUtils.post(this, true, httpRequesParams, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<ResultData<String>>() {
                    }.getType();
                    // Only the success flag and message of the wrapper are read; the String
                    // payload is ignored.
                    ResultData<String> resultData = gson.fromJson(result, typeOfT);
                    if (resultData.isSuccess()) {
                        MyToast.show(UserSetPasswordActivity.this, getResources().getString(R.string.update_suc));
                        // On success the user is moved to the settings screen.
                        IntentUtil.redirectToNextActivity(UserSetPasswordActivity.this, MySetingActivity.class);
                    } else {
                        MyToast.show(UserSetPasswordActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(UserSetPasswordActivity.this, failedMsg);
                }
            });


        }


    }

}
