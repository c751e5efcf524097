/*
 * Lets the user bind a phone number: a tap on the get-code control validates the typed number,
 * posts it to the server, and on acceptance starts a 60-second countdown that hides that control
 * and shows the remaining seconds until it finishes. The timer and the trimmed phone and code
 * inputs are kept in fields, because the asynchronous HTTP callbacks read them later. getBingPhone
 * validates both phone and code, then posts a JSON body with the current user's id and closes the
 * screen on success. The login button only shows a toast.
 */
package com.ralvivo.app.activity.myaccount;

import android.os.Bundle;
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

@ContentView(R.layout.activity_binding_first)
public class BandingPhoneActivity extends BaseActivity {
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;
    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;
    @ViewInject(R.id.myaccount_login_text_code)
    private TextView myaccount_login_text_code;
    @ViewInject(R.id.myaccount_login_editext_code)
    private TextView myaccount_login_editext_code;

    /**
     * Trimmed phone text from the username field. Both getVerificationCode and getBingPhone
     * overwrite it, and the binding success callback reads it after the request returns.
     */
    private String getVerificationCellNum;
    //计时器
    private CountDownTimerUtil countDownTimerUtil;
    /**
     * Trimmed SMS code from the userpassword field, set only in getBingPhone just before
     * validation.
     */
    private String getVerificationCellCode;


    @Override
    public void initView() {
        initTitleBar(true,
                getResources().getString(R.string.banding));
        Event();
        // Records a Piwik screen view under this path, with the same title shown in the title bar.
        TrackHelper.track().screen("/activity_binding_first").title(getResources().getString(R.string.banding)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onDestroy() {
        // Null until a valid number is submitted. Only the timer built by the most recent
        // validated tap is held here, and it is cancelled before super.onDestroy so its callbacks
        // stop touching this screen's views.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
        }
        super.onDestroy();
    }

    private void Event() {
        // The view named editext_code works as the get-code button here, and tapping it starts
        // validation and the code request.
        myaccount_login_editext_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        // Shows the zanwu string as a toast and sends no request.
        myaccount_login_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.show(BandingPhoneActivity.this, getResources().getString(R.string.zanwu));
            }
        });
    }


    /**
     * 获取用户验证码
     */
    private void getVerificationCode() {
        // Trimming first means surrounding spaces are not counted in the numeric and 11-character
        // checks.
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        if (this.validationNewFunction(getVerificationCellNum)) {
            // The timer is created here, before the request, so that onSuccess has one to start.
            // Its arguments are 60000 total and 1000 per tick; it is not started until the server
            // accepts the number.
            countDownTimerUtil = new CountDownTimerUtil(60000, 1000, new CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, e.g. 42500 ms left gives 42 and the
                    // label "(42s)" followed by the sendtime text.
                    long sec = millisUntilFinished / 1000;
                    myaccount_login_text_code.setText("(" + sec + "s)"+getResources().getString(R.string.sendtime));

                    long leaveSec = sec % 60;
                }

                @Override
                public void onFinish() {
                    // At the end of the countdown the get-code label is restored and the
                    // visibility swap below is undone, so another code can be requested.
                    myaccount_login_editext_code.setText(getResources().getString(R.string.getcode));

                    myaccount_login_editext_code.setVisibility(View.VISIBLE);
                    myaccount_login_text_code.setVisibility(View.GONE);
                }
            });

            HttpRequesParams params = new HttpRequesParams(
                    "https://gw.app.example/v1/api/user/m/registervalidationcode");
            params.addBodyParameter("phoneNumber", getVerificationCellNum);

            HttpUtils.post(BandingPhoneActivity.this, true, params,
                    new HttpResponseCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResultData<String>>() {
                            }.getType();
                            // Parses the response into a ResultData envelope, whose isSuccess and
                            // getMessage decide the branch below.
                            ResultData<String> resultData = gson.fromJson(result, type);
                            if (resultData.isSuccess()) {
                                // Hides the trigger while counting down, so no second request can
                                // be sent. The label is preset to "(60s)" so it reads the full
                                // time before the first tick arrives.
                                myaccount_login_editext_code.setVisibility(View.GONE);
                                myaccount_login_text_code.setVisibility(View.VISIBLE);
                                myaccount_login_text_code.setText("(60s)"+getResources().getString(R.string.sendtime));
                                // The countdown starts only after the server has accepted the
                                // number.
                                countDownTimerUtil.start();

                            } else {
                                // On rejection the server's message is shown, the timer is never
                                // started and the get-code control stays visible.
                                MyToast.show(BandingPhoneActivity.this, resultData.getMessage());
                            }

                        }

                        @Override
                        public void onFailed(String failedMsg) {
                            MyToast.show(BandingPhoneActivity.this, failedMsg);
                        }
                    });

        }
    }

    /**
     * 校验手机号
     */
    private boolean validationNewFunction(String phones) {
        boolean isGo = true;
        // Empty input gets the input_right toast and fails.
        if (TextUtils.isEmpty(phones)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isGo = false;
        } else if (!StringUtil.isNumber(phones) || phones.length() > 11) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isGo = false;
        }

        return isGo;

    }

    /**
     * 校验手机号
     */
    private boolean validation(String phones) {
        boolean isGo = true;
        if (TextUtils.isEmpty(phones)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isGo = false;
        } else if (!StringUtil.isPhone(phones) || phones.length() > 11) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isGo = false;
        }

        return isGo;

    }

    private boolean validationCode(String codes) {
        boolean isGo = true;
        // An empty code shows the input_code toast and fails.
        if (TextUtils.isEmpty(codes)) {
            MyToast.show(this, getResources().getString(R.string.input_code));
            isGo = false;
        }
        return isGo;
    }


    /**
     * 手机号绑定
     */
    private void getBingPhone() {
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        getVerificationCellCode = myaccount_login_editext_userpassword.getText().toString().trim();
        // The && short-circuits, so when the phone fails the code is not checked and only one
        // toast appears.
        if (validationNewFunction(getVerificationCellNum) && validationCode(getVerificationCellCode)) {
            JSONObject jb = new JSONObject();
            try {
                jb.put("phone", getVerificationCellNum);
                jb.put("smsVerifyCode", getVerificationCellCode);
                // The user id comes from the stored user info's getSysNo.
                jb.put("userId", UserInfoUtils.getUserInfo().getSysNo());

            } catch (JSONException e) {
                // If a put throws, the trace is printed and the request is still sent with
                // whatever fields were added before the failure.
                e.printStackTrace();
            }
            HttpRequesParams params = new HttpRequesParams(
                    "https://gw.app.example/v1/api/user/BindingPhone");
            // The JSON string is sent as the raw body, unlike the form fields used by the code
            // request.
            params.setBodyContent(jb.toString());

            HttpUtils.post(BandingPhoneActivity.this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {

                        Bundle bundle = new Bundle();
                        bundle.putString("PHONES", getVerificationCellNum);
                        bundle.putString("CODES", getVerificationCellCode);
                        // The activity is finished before the toast is shown, and the toast still
                        // uses this activity as its context.
                        BandingPhoneActivity.this.finish();
                        MyToast.show(BandingPhoneActivity.this, resultData.getMessage());
                    } else {
                        MyToast.show(BandingPhoneActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(BandingPhoneActivity.this, failedMsg);
                }
            });

        }

    }


}
