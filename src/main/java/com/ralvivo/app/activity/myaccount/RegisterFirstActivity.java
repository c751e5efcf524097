/*
 * Runs the first registration step: choose a calling code, enter a phone number, request an SMS
 * code, then verify that code with the server. The calling-code list loads asynchronously, and the
 * selector popup exists only after that request succeeds. phoneInt holds the chosen code and falls
 * back to 86 before each request. Both requests build the number as "+", the code and the digits,
 * and the verified number and code are passed on to RegisterSecondActivity. A countdown runs
 * between code requests, is started only after the server accepts a send, and is cancelled when
 * the screen is destroyed.
 */
package com.ralvivo.app.activity.myaccount;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
 * xUtils sets the layout and binds each ViewInject field to its view by id.
 */
@ContentView(R.layout.activity_register_first)
public class RegisterFirstActivity extends BaseActivity {
    @ViewInject(R.id.green_details)
    private TextView green_details;
    @ViewInject(R.id.checkbox_green)
    private CheckBox checkbox_green;
    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;
    @ViewInject(R.id.myaccount_login_text_code)
    private TextView myaccount_login_text_code;
    @ViewInject(R.id.myaccount_login_editext_code)
    private TextView myaccount_login_editext_code;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.tv_value)
    private TextView tvValue;
    /**
     * Keys under which the formatted phone number and the verified code are put in the Bundle
     * handed to RegisterSecondActivity.
     */
    public static final String PHONE_KEY = "PHONES";
    public static final String CODE_KEY = "CODES";
    private CountDownTimerUtil countDownTimerUtil;
    private String getVerificationCellNum;
    private String getVerificationCellCode;
    /**
     * Stays null until the calling-code request succeeds; the selector click handler checks for
     * this.
     */
    private SpinerPopWindow2<SelectInfo> mSpinerPopWindow1;
    /**
     * A value of 0 means no code has been chosen yet, and both requests replace it with 86 before
     * use.
     */
    private int phoneInt;
    private List<SelectInfo> list1;  // 手机号码区号列表
    /**
     * Container of the calling-code selector; its width sets the popup width.
     */
    @ViewInject(R.id.lin_layout)
    private LinearLayout lin_layouts;

    @Event(value = {R.id.lin_layout}, type = View.OnClickListener.class)
    private void uploadBaseTxt(View view) {
        // Taps before the list has loaded, or after the load failed, do nothing.
        if (mSpinerPopWindow1 == null) {
            return;
        }

        mSpinerPopWindow1.setWidth(lin_layouts.getWidth());
        // The popup height is 3.78 times the value text's height, truncated to int; for example,
        // 40 px gives 151. The popup opens below the value text.
        mSpinerPopWindow1.setHeight((int) (tvValue.getHeight() * 3.78));
        mSpinerPopWindow1.showAsDropDown(tvValue);
        setTextImage(R.mipmap.icon_selectorarrow,tvValue);
    }


    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.register2));
        // Starts the calling-code request, then wires the send, submit and terms-link listeners.
        getSelcetData();
        Event();
        TrackHelper.track().screen("/activity_register_first").title(getResources().getString(R.string.register2)).with(getTracker());
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onDestroy() {
        // Cancels any running countdown so it stops updating the views after destroy.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
        }
        super.onDestroy();
    }

    /**
     * popwindow弹出框的数据
     */
    private void getSelcetData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.learning.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/SJHMQZ");
        HttpUtils.get(RegisterFirstActivity.this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> rsd = gson.fromJson(result, type);
                if (rsd.isSuccess()) {
                    // The list is kept in a field so the item click handler can map a position
                    // back to its entry.
                    list1 = rsd.getData().getSJHMQZ();
                    mSpinerPopWindow1 = new SpinerPopWindow2<>(RegisterFirstActivity.this, 4, list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(RegisterFirstActivity.this, failedMsg);
            }
        });
    }

    private void Event() {
        // The code edit view acts as the send-code button, and the separate code text view shows
        // the countdown.
        myaccount_login_editext_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        myaccount_login_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationJiaoYanCode();
            }
        });
        green_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.redirectToNextActivity(RegisterFirstActivity.this, UserHelpActivity.class);
            }
        });
    }

    private void getVerificationCode() {
        // The number is read and validated before any timer or request is created, so invalid
        // input only shows a toast.
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        if (validationNewFunction(getVerificationCellNum)) {

            // Counts down 60 seconds with one-second ticks.
            countDownTimerUtil = new CountDownTimerUtil(60000, 1000, new CountDownTimerListener() {
                @Override
                public void onTick(long time) {

                    // The tick time is in milliseconds; for example, 42000 shows "(42s)" followed
                    // by the resend text.
                    int nowTime = (int) (time / 1000);
                    int sec = nowTime % 60;
                    myaccount_login_text_code.setText("(" + nowTime + "s)" + getResources().getString(R.string.sendtime));

                }

                @Override
                public void onFinish() {
                    myaccount_login_editext_code.setText(getResources().getString(R.string.getcode));
                    myaccount_login_editext_code.setVisibility(View.VISIBLE);
                    myaccount_login_text_code.setVisibility(View.GONE);

                }
            });
            if (phoneInt == 0) {
                phoneInt = 86;
            }

            HttpRequesParams params = new HttpRequesParams("http://gw.learning.example/v1/api/user/m/registervalidationcode");
            // With code 86 and digits 12345, the body value is "+8612345".
            params.addBodyParameter("phoneNumber", "+" + phoneInt + getVerificationCellNum);
            HttpUtils.post(RegisterFirstActivity.this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    // The send button is swapped for the countdown only when the server accepts
                    // the request; on failure it stays visible so the user can try again.
                    if (resultData.isSuccess()) {
                        myaccount_login_editext_code.setVisibility(View.GONE);
                        myaccount_login_text_code.setVisibility(View.VISIBLE);
                        myaccount_login_text_code.setText("(60s)" + getResources().getString(R.string.sendtime));
                        countDownTimerUtil.start();
                    } else {
                        MyToast.show(RegisterFirstActivity.this, resultData.getMessage());
                    }


                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(RegisterFirstActivity.this, failedMsg);
                }
            });
        }


    }


    /**
     * Accepts a non-empty value that StringUtil.isNumber approves and that has at most 11
     * characters; no minimum length is enforced. For example, "123" passes and a 12-digit value
     * fails with the same toast as an empty one.
     */
    private boolean validationNewFunction(String phoneNum) {
        boolean isOK = true;
        if (TextUtils.isEmpty(phoneNum)) {
            MyToast.show(RegisterFirstActivity.this, getResources().getString(R.string.input_right));
            isOK = false;
        } else if (!StringUtil.isNumber(phoneNum) || phoneNum.length() > 11) {
            MyToast.show(RegisterFirstActivity.this, getResources().getString(R.string.input_right));
            isOK = false;
        }
        return isOK;
    }

    private boolean validation(String phoneNum) {
        boolean isOK = true;
        if (TextUtils.isEmpty(phoneNum)) {
            MyToast.show(RegisterFirstActivity.this, getResources().getString(R.string.input_right));
            isOK = false;
        } else if (!StringUtil.isPhone(phoneNum) || phoneNum.length() > 11) {
            MyToast.show(RegisterFirstActivity.this, getResources().getString(R.string.input_right));
            isOK = false;
        }
        return isOK;
    }

    //验证码不能为空
    private boolean validationCode(String code) {
        boolean isOK = true;
        if (TextUtils.isEmpty(code)) {
            MyToast.show(RegisterFirstActivity.this, getResources().getString(R.string.input_code));
            isOK = false;
        }
        return isOK;
    }

    //验证协议
    private boolean validationCode(boolean bool) {
        boolean isOK = true;
        if (!bool) {
            MyToast.show(RegisterFirstActivity.this, getResources().getString(R.string.input_xieyi));
            isOK = false;
        }
        return isOK;
    }

    private void getVerificationJiaoYanCode() {
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        getVerificationCellCode = myaccount_login_editext_userpassword.getText().toString().trim();
        // The checks short-circuit in the order phone, code, terms, so only the first failure
        // shows its toast.
        if (!validationNewFunction(getVerificationCellNum) || !validationCode(getVerificationCellCode) || !validationCode(checkbox_green.isChecked())) {
            return;
        }
        if (phoneInt == 0) {
            phoneInt = 86;
        }
        HttpRequesParams params = new HttpRequesParams("http://gw.learning.example/v1/api/user/m/validationcodeverify");
        // The number is formatted the same way as in the send-code request, so the server checks
        // the code against the same number.
        params.addBodyParameter("phoneNumber", "+"+phoneInt+ getVerificationCellNum);
        params.addBodyParameter("verifyCode", getVerificationCellCode);
        HttpUtils.post(RegisterFirstActivity.this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    Bundle bundle = new Bundle();
                    // The next screen gets the same formatted number and the code the server just
                    // accepted.
                    bundle.putString(PHONE_KEY,"+"+phoneInt+ getVerificationCellNum);
                    bundle.putString(CODE_KEY, getVerificationCellCode);
                    IntentUtil.redirectToNextActivity(RegisterFirstActivity.this, RegisterSecondActivity.class, bundle);
                } else {
                    MyToast.show(RegisterFirstActivity.this, resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(RegisterFirstActivity.this, failedMsg);
            }
        });
    }
    /**
     * Puts the arrow icon back on the value text when the popup closes by any route.
     */
    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        }
    };
    /**
     * 设置下拉列表中的点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Closes the popup, shows the chosen entry's value, and stores its code as an int; for
            // example, code "852" sets phoneInt to 852. parseInt throws NumberFormatException if a
            // code is not numeric.
            mSpinerPopWindow1.dismiss();
            tvValue.setText(list1.get(pos).getValue());
            phoneInt = Integer.parseInt(list1.get(pos).getCode());
        }
    };

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * its minimum size first. The drawable goes on the right-hand side and replaces any other
     * compound drawables.
     */
    private void setTextImage(int id, TextView textView) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

}
