/*
 * Completes sign-up: it takes a phone number and verification code handed over by the previous
 * screen, asks for a password typed twice, and posts the three values as form parameters to the
 * registration endpoint. Pressing the button runs registerData, which calls validation and only
 * then sends the request. The JSON reply is parsed into a ResultData wrapper. On success the user
 * is sent to LoginActivity; otherwise the server message is shown as a toast.
 */
package com.ralvivo.app.activity.myaccount;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.RigisterInfo;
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

/**
 * 类注释:注册
 */
@ContentView(R.layout.activity_register_second)
public class RegisterSecondActivity extends BaseActivity{
    //密码 和确认密码
    private String pwd, surePwd, code,phone ;

    /**
     * Despite the field names, this field holds the password and the one below holds its
     * confirmation, as registerData reads them.
     */
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;

    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;

    @Override
    public void initView() {
        initTitleBar(true,getResources().getString(R.string.setpwd));
        // Fills phone and code before the button listener is attached, so a click always sees the
        // intent values.
        getIntentData();
        Event();
        // Records a screen view with the tracker returned by getTracker().
        TrackHelper.track().screen("/activity_register_second").title(getResources().getString(R.string.setpwd)).with(getTracker());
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

    private void getIntentData() {
        // The keys must match the ones the launching screen put in the intent. A missing extra
        // leaves the field null, and that null is what gets posted.
        phone = getIntent().getStringExtra("PHONES");
        code = getIntent().getStringExtra("CODES");
    }
    //验证
    private boolean validation(String name, String pwd) {
        // Stops at the first failing check and shows one toast. Empty input fails first, then any
        // mismatch; equals is case-sensitive, so "abc1" and "Abc1" fail.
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
    /*
    * 注册
    * */
    private void registerData() {
        // Both values are trimmed, so surrounding spaces are never part of the password or the
        // comparison.
        pwd=myaccount_login_editext_username.getText().toString().trim();
        surePwd=myaccount_login_editext_userpassword.getText().toString().trim();
        if (validation(pwd,surePwd)){
            // Unlike the other two screens, this request sends form body parameters, not a JSON
            // string body.
            HttpRequesParams httpRequesParams=new HttpRequesParams("http://gw.api-host.example/v1/api/user/m/register");
            httpRequesParams.addBodyParameter("phoneNumber",phone);
            httpRequesParams.addBodyParameter("password",pwd);
            httpRequesParams.addBodyParameter("verifyCode",code);
            HttpUtils.post(this, true, httpRequesParams, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<ResultData<RigisterInfo>>() {
                    }.getType();
                    // The TypeToken keeps the generic argument RigisterInfo, which a plain class
                    // literal would lose during Gson parsing.
                    ResultData<RigisterInfo> resultData = gson.fromJson(result, typeOfT);
                    if (resultData.isSuccess()) {
                        MyToast.show(RegisterSecondActivity.this, getResources().getString(R.string.resiters_suc));
                        // Only isSuccess is read; the RigisterInfo payload is not used on this
                        // path.
                        IntentUtil.redirectToNextActivity(RegisterSecondActivity.this, LoginActivity.class);
                    } else {
                        MyToast.show(RegisterSecondActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    // Transport-level failures show the callback's message unchanged.
                    MyToast.show(RegisterSecondActivity.this, failedMsg);
                }
            });


        }


    }

}
