/*
 * Verifies the signed-in user by SMS before a password change. The phone field is prefilled from
 * stored user info. Tapping the request control validates the stored number, builds a 60-second
 * countdown and asks the server to send a code. Only a successful reply hides that control, shows
 * the countdown label and starts the timer; when the timer finishes the control comes back.
 * Submitting sends the typed phone and code for a server check, and a pass opens
 * UserSetPasswordActivity. onDestroy cancels any timer so its callbacks stop touching views.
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
import com.ralvivo.app.utils.CountDownTimerListener;
import com.ralvivo.app.utils.CountDownTimerUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UserInfoUtils;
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
 * 类注释:忘记密码
 */
@ContentView(R.layout.activity_verification_first)
public class VerificationPhoneActivity extends BaseActivity {
    /**
     * Shows the stored phone but stays editable; getBingPhone sends whatever text is here.
     */
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    /**
     * Holds the typed SMS code, not a password.
     */
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;

    /**
     * A TextView used as the "request code" button; it is hidden while the countdown label is
     * shown.
     */
    @ViewInject(R.id.myaccount_login_editext_code)
    private TextView myaccount_login_editext_code;
    @ViewInject(R.id.myaccount_login_text_code)
    private TextView myaccount_login_text_code;
    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;
    //获得验证码号码 和 验证码
    private String getVerificationCellNum, getVerificationCellCode;
    /**
     * A new timer is built on each valid code request. It stays null until the first one, hence
     * the null check in onDestroy.
     */
    private CountDownTimerUtil countDownTimerUtil;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.verficon));
        myaccount_login_editext_username.setText(UserInfoUtils.getUserInfo().getPhone());
        Event();
        TrackHelper.track().screen("/activity_verification_first").title(getResources().getString(R.string.verficon)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onDestroy() {
        if (countDownTimerUtil != null) {
            // Stops pending ticks so onTick and onFinish cannot update views after the activity is
            // destroyed.
            countDownTimerUtil.cancel();
        }
        super.onDestroy();
    }

    private void Event() {
        myaccount_login_editext_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        myaccount_login_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBingPhone();
            }
        });
    }

    //调用获取验证码接口
    private void getVerificationCode() {
        // The code request uses the stored user phone, not the text in the phone field.
        getVerificationCellNum = UserInfoUtils.getUserInfo().getPhone();
        if (getVerificationCellNum.contains("+")){
            // Removes every "+", so "+12345" reaches the digits check as "12345".
            getVerificationCellNum=getVerificationCellNum.replace("+","");
        }
        if (validationNewFunction(getVerificationCellNum)) {
            // 60000 ms total with a 1000 ms interval gives about 60 updates. The timer is only
            // built here; it starts after the server accepts the request.
            countDownTimerUtil = new CountDownTimerUtil(60000, 1000, new CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: 42500 ms left gives 42, so the label reads
                    // "(42s)" followed by the resource text.
                    long secondsLeft = millisUntilFinished / 1000;
                    //秒
                    myaccount_login_text_code.setText("(" + secondsLeft + "s)" + getResources().getString(R.string.sendtime));
                    long minute = secondsLeft % 60;//取余


                }

                @Override
                public void onFinish() {
                    // Restores the request control so a new code can be asked for.
                    myaccount_login_editext_code.setText(getResources().getString(R.string.getcode));
                    myaccount_login_editext_code.setVisibility(View.VISIBLE);
                    myaccount_login_text_code.setVisibility(View.GONE);
                }
            });
            HttpRequesParams params = new HttpRequesParams("http://gw.api-host.example/v1/api/user/m/modifypasswordvalidationcode");
            // The body carries the stored phone unchanged; the stripped copy was used only for
            // validation.
            params.addBodyParameter("phoneNumber", UserInfoUtils.getUserInfo().getPhone());
            HttpUtils.post(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, typeOfT);
                    if (resultData.isSuccess()) {
                        myaccount_login_editext_code.setVisibility(View.GONE);
                        myaccount_login_text_code.setVisibility(View.VISIBLE);
                        // Shows the full 60 seconds at once, so the label is filled before the
                        // timer's first update.
                        myaccount_login_text_code.setText("(" + 60 + "s)" + getResources().getString(R.string.sendtime));
                        // The timer starts only on a successful reply. A rejected request leaves
                        // the request control visible and shows the message.
                        countDownTimerUtil.start();
                    } else {
                        MyToast.show(VerificationPhoneActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(VerificationPhoneActivity.this, failedMsg);
                }
            });
        }
    }

//    验证
    private boolean validationNewFunction(String name) {
        // Empty input and input that StringUtil.isNumber rejects both fail with the same toast.
        boolean isOK = true;
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isOK = false;
        } else if (!StringUtil.isNumber(name) ) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isOK = false;
        }
        return isOK;
    }

    //验证
    private boolean validation(String name) {
        boolean isOK = true;
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isOK = false;
        } else if (!StringUtil.isPhone(name) || name.length() > 11) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isOK = false;
        }
        return isOK;
    }

    private boolean validationCode(String name) {
        // Only checks that the code is non-empty; its format is left to the server.
        boolean isOK = true;
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, getResources().getString(R.string.input_code));
            isOK = false;
        }
        return isOK;
    }

    //校验短信验证码
    private void getBingPhone() {
        // Reads the field, which may differ from the stored phone if the user edited it.
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        getVerificationCellCode = myaccount_login_editext_userpassword.getText().toString().trim();
        // "+" is stripped only for the check, while the JSON keeps the original text. Because &&
        // short-circuits, the code is not checked, and no second toast appears, when the phone
        // fails.
        if (validationNewFunction(getVerificationCellNum.replace("+", "")) && validationCode(getVerificationCellCode)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone",getVerificationCellNum);
                // The server expects the keys phone and smsVerifyCode in the JSON body.
                jsonObject.put("smsVerifyCode",getVerificationCellCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequesParams params = new HttpRequesParams("http://gw.api-host.example/v1/api/user/CheckSMSVerifyCode");
            params.setBodyContent(jsonObject.toString());
            HttpUtils.post(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, typeOfT);
                    if (resultData.isSuccess()) {
                        // A passed check opens the password screen without passing any extras.
                        IntentUtil.redirectToNextActivity(VerificationPhoneActivity.this, UserSetPasswordActivity.class);
                    } else {
                        MyToast.show(VerificationPhoneActivity.this, resultData.getMessage());

                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(VerificationPhoneActivity.this, failedMsg);

                }
            });

        }

    }
}
