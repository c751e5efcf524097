/*
 * Drives the first step of phone-based password recovery: it loads dialing-code prefixes from the
 * server into a drop-down popup, sends a verification code to the entered number, then verifies
 * that code before opening the next screen. The chosen prefix is kept in phoneInt and written as
 * "+<prefix><digits>" into every request, with 86 used when none has been picked.
 * getVerificationCode builds a 60-second countdown but starts it only after the server accepts the
 * send request, swapping the clickable "get code" view for a countdown label until it ends.
 * getBingPhone posts the number and code and, on success, passes both in a Bundle to
 * ForgetPasswordSecondActivity.
 */
package com.ralvivo.app.activity.myaccount;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.curriculum.SpinerPopWindow2;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.CountDownTimerListener;
import com.ralvivo.app.utils.CountDownTimerUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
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
 * 忘记密码验证
 */
@ContentView(R.layout.activity_forget_first)
public class ForgetPhonePwdFirstActivity extends BaseActivity {
    /**
     * Last trimmed phone digits and code read from the inputs; getBingPhone's success callback
     * reads these fields, not local copies, when it fills the Bundle.
     */
    private String getVerificationCellNum, getVerificationCellCode;

    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;
    /**
     * Clickable "get code" trigger wired in Event(); it is shown and hidden opposite
     * myaccount_login_text_code, which carries the countdown text.
     */
    @ViewInject(R.id.myaccount_login_editext_code)
    private TextView myaccount_login_editext_code;
    @ViewInject(R.id.myaccount_login_text_code)
    private TextView myaccount_login_text_code;
    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;
    @ViewInject(R.id.tv_value)
    private TextView tvValue;
    /**
     * Chosen dialing prefix, parsed from the selected SelectInfo code; 0 means nothing chosen yet
     * and is replaced by 86 before each request.
     */
    private int phoneInt;
    /**
     * Prefix entries from the server; list positions match the popup rows, so itemClickListener1
     * indexes it by click position.
     */
    private List<SelectInfo> list1;
    @ViewInject(R.id.lin_layout)
    private LinearLayout lin_layouts;
    /**
     * Created only after the prefix list loads with a success result; it stays null on a failed or
     * unsuccessful response, which is why uploadBaseTxt checks it.
     */
    private SpinerPopWindow2<SelectInfo> mSpinerPopWindow1;
    /**
     * Recreated on each tap that passes validation, and cancelled in onDestroy so later ticks do
     * not update views of a destroyed activity.
     */
    private CountDownTimerUtil countDownTimerUtil;

    @Event(type = View.OnClickListener.class, value = {R.id.tv_value})
    private void uploadBaseTxt(View view) {
        // 区号数据尚未加载完成
        if (mSpinerPopWindow1 == null) {
            return;
        }
        // Width matches the row holding the prefix label; height is 3.78 label heights, e.g. a 40
        // px label gives (int) 151.2 = 151 px.
        mSpinerPopWindow1.setWidth(lin_layouts.getWidth());
        mSpinerPopWindow1.setHeight((int) (tvValue.getHeight() * 3.78));
        mSpinerPopWindow1.showAsDropDown(tvValue);
        // The same arrow drawable is set again by dismissListener1 when the popup closes.
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.verficon));
        // Starts the async prefix request; until it succeeds, taps on the prefix label return
        // early.
        getSelcetData();
        Event();
        // Records a screen view under a fixed path with the localized title.
        TrackHelper.track().screen("/activity_forget_first").title(getResources().getString(R.string.verficon)).with(getTracker());
    }

    @Override
    public void getData() {
    }

    @Override
    protected void onDestroy() {
        // Null when no code was requested, since the timer is only created after validation passes
        // in getVerificationCode.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
        }
        super.onDestroy();
    }

    private void Event() {
        myaccount_login_editext_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入获取验证码流程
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
                // The TypeToken keeps the nested generic ResultData<ResultSlectData> for Gson; a
                // plain class literal would lose the type argument.
                ResultData<ResultSlectData> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    list1 = resultData.getData().getSJHMQZ();
                    mSpinerPopWindow1 = new SpinerPopWindow2<>(ForgetPhonePwdFirstActivity.this, 4, list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // A load failure is only toasted; the popup stays null and requests fall back to
                // prefix 86.
                MyToast.show(ForgetPhonePwdFirstActivity.this, failedMsg);
            }
        });
    }

    private void getVerificationCode() {
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        // A failed check has already shown a toast; nothing is created or sent in that case.
        if (validationNewFunction(getVerificationCellNum)) {
            // 60000 ms total with 1000 ms ticks; built here but started only in the success branch
            // below.
            countDownTimerUtil = new CountDownTimerUtil(60000, 1000, new CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, e.g. 45300 ms gives 45, shown as "(45s)" followed by the
                    // sendtime text.
                    long second = millisUntilFinished / 1000;
                    myaccount_login_text_code.setText("(" + second + "s)" + getResources().getString(R.string.sendtime));
                    second = second % 60;
                }

                @Override
                public void onFinish() {
                    // On finish the trigger gets the getcode text back and becomes visible while
                    // the countdown label is hidden, so another code can be requested.
                    myaccount_login_editext_code.setText(getResources().getString(R.string.getcode));
                    myaccount_login_editext_code.setVisibility(View.VISIBLE);
                    myaccount_login_text_code.setVisibility(View.GONE);
                }
            });
            // Falls back to 86 when no prefix was picked from the popup.
            if (0 == phoneInt) {
                phoneInt = 86;
            }
            HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/user/m/forgetpasswordvalidationcode");
            // Number is sent as "+" + prefix + digits, e.g. prefix 86 and 12345678901 gives
            // +8612345678901.
            params.addBodyParameter("phoneNumber", "+" + phoneInt + getVerificationCellNum);
            HttpUtils.post(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        // The trigger is hidden and the label primed with "(60s)" before start(),
                        // so the label is filled before the first tick arrives.
                        myaccount_login_editext_code.setVisibility(View.GONE);
                        myaccount_login_text_code.setVisibility(View.VISIBLE);
                        myaccount_login_text_code.setText("(60s)" + getResources().getString(R.string.sendtime));
                        countDownTimerUtil.start();
                    } else {
                        // A refused send shows the server message; the timer is never started and
                        // the trigger stays visible.
                        MyToast.show(ForgetPhonePwdFirstActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(ForgetPhonePwdFirstActivity.this, failedMsg);
                }
            });
        }
    }

    /**
     * 验证需要获取验证码的手机
     */
    private boolean validationNewFunction(String usernameEmeil) {
        // Accepts a non-empty string that StringUtil.isNumber accepts and that has at most 11
        // characters; otherwise shows input_right and returns false, e.g. a 12-character string
        // fails on length.
        boolean isOK = true;
        if (TextUtils.isEmpty(usernameEmeil)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isOK = false;
        } else {
            if (!StringUtil.isNumber(usernameEmeil) || usernameEmeil.length() > 11) {
                MyToast.show(this, getResources().getString(R.string.input_right));
                isOK = false;
            }
        }
        return isOK;
    }


    /**
     * 验证手机号
     */
    private boolean validation(String usernameEmeil) {
        // Same rules as validationNewFunction, except the format test is StringUtil.isPhone
        // instead of isNumber.
        boolean isOK = true;
        if (TextUtils.isEmpty(usernameEmeil)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            isOK = false;
        } else {
            if (!StringUtil.isPhone(usernameEmeil) || usernameEmeil.length() > 11) {
                MyToast.show(this, getResources().getString(R.string.input_right));
                isOK = false;
            }
        }
        return isOK;
    }

    /**
     * 验证码是否为空
     */
    private boolean validationCode(String usernameEmeil) {
        // Only emptiness is checked here, showing input_code when the string is empty.
        boolean isOK = true;
        if (TextUtils.isEmpty(usernameEmeil)) {
            MyToast.show(this, getResources().getString(R.string.input_code));
            isOK = false;
        }
        return isOK;
    }

    // 校验手机验证码，通过后进入重置密码页面
    private void getBingPhone() {
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        getVerificationCellCode = myaccount_login_editext_userpassword.getText().toString().trim();
        // The && short-circuits, so an invalid number shows only the number toast and the code is
        // not checked.
        if (validationNewFunction(getVerificationCellNum) && validationCode(getVerificationCellCode)) {
            if (0 == phoneInt) {
                phoneInt = 86;
            }
            HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/user/m/validationcodeverify");
            // Number is built the same way as in getVerificationCode, from the current phoneInt
            // and digits.
            params.addBodyParameter("phoneNumber", "+" + phoneInt + getVerificationCellNum);
            params.addBodyParameter("verifyCode", getVerificationCellCode);
            HttpUtils.post(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        Bundle bundle = new Bundle();
                        // Passes the prefixed number and code to ForgetPasswordSecondActivity
                        // under the same keys used in the request body.
                        bundle.putString("phoneNumber", "+" + phoneInt + getVerificationCellNum);
                        bundle.putString("verifyCode", getVerificationCellCode);
                        IntentUtil.redirectToNextActivity(ForgetPhonePwdFirstActivity.this, ForgetPasswordSecondActivity.class, bundle);
                    } else {
                        MyToast.show(ForgetPhonePwdFirstActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(ForgetPhonePwdFirstActivity.this, failedMsg);
                }
            });
        }
    }

    /**
     * 国家区号弹窗关闭监听
     */
    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Restores the arrow drawable whenever the popup closes.
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        }
    };


    /**
     * 国家区号条目点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismissing here also runs dismissListener1; then the row value becomes the label
            // text and its code becomes the prefix.
            mSpinerPopWindow1.dismiss();
            tvValue.setText(list1.get(position).getValue());
            // The code must parse as an int, e.g. "86" becomes 86 and is later sent as "+86"
            // before the digits.
            phoneInt = Integer.parseInt(list1.get(position).getCode());
        }
    };

    private void setTextImage(int id, TextView txt) {
        Drawable img = getResources().getDrawable(id);
        // setCompoundDrawables does not size the drawable, so bounds are set to its minimum width
        // and height; it goes on the right and clears the other three sides.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        txt.setCompoundDrawables(null, null, img, null);
    }
}
