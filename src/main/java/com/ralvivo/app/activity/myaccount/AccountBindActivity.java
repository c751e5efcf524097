/*
 * Binds a phone number to the account of a user who signed in through a third party, using an SMS
 * verification code. initView reads the login type, starts the country-code dictionary request and
 * wires the two buttons. Choosing an entry from the dictionary popup sets the numeric country
 * prefix. Requesting a code validates the number, sends "+prefix+number" and, on success, swaps
 * the button for a 60-second countdown. Binding validates number and code, posts them with fields
 * copied from the cached user, then on success updates the cached user and login state and closes
 * the screen.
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
import com.ralvivo.app.entity.MycontInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机号的activity
 */
@ContentView(R.layout.activity_binding_first)
public class AccountBindActivity extends BaseActivity{
    @ViewInject(R.id.myaccount_login_editext_username)
    private EditText myaccount_login_editext_username;
    @ViewInject(R.id.myaccount_login_editext_userpassword)
    private EditText myaccount_login_editext_userpassword;
    @ViewInject(R.id.myaccount_login_editext_code)
    private TextView myaccount_login_editext_code;
    @ViewInject(R.id.myaccount_login_button_login)
    private TextView myaccount_login_button_login;
    @ViewInject(R.id.myaccount_login_text_code)
    private TextView myaccount_login_text_code;
    @ViewInject(R.id.tv_value)
    private TextView tvValue;
    @ViewInject(R.id.lin_layout)
    private LinearLayout lin_layouts;
    /**
     * Stays 0 until a country is picked. Both requests replace 0 with 86 before building the
     * number.
     */
    private int phoneInt;//获取到的电话号码国码
    private String code;//获取到的验证码
    private String getVerificationCellNum;//获取到的电话
    private String getVerificationCellCode;//获取到的验证码
    /**
     * list1 and mSpinerPopWindow1 are set only after the dictionary request succeeds and remain
     * null until then.
     */
    private List<SelectInfo> list1;
    private SpinerPopWindow2<SelectInfo> mSpinerPopWindow1;
    /**
     * Read from the "types" intent extra, default 0. The value 5 or 15 decides which open id goes
     * into the bind request.
     */
    private int types;//第三方登录类型
    /**
     * A new timer is created on each code request, started only when that request succeeds, and
     * cancelled in onDestroy.
     */
    private CountDownTimerUtil countDownTimerUtil;

    @Override
    public void initView() {
        types=getIntent().getIntExtra("types",0);
        initTitleBar(true, getResources().getString(R.string.banding));
        getSelcetData();
        // Wires the code and bind buttons. The tv_value click is registered separately through the
        // @Event annotation on uploadBaseTxt.
        Event();
        TrackHelper.track().screen("/activity_binding_first").title(getResources().getString(R.string.banding)).with(getTracker());
    }

    @Override
    public void getData() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops ticks from updating views of a destroyed activity.
        if (countDownTimerUtil != null) {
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
    //获取数据数据
    private void getSelcetData() {
        String url = "https://gw.service.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/SJHMQZ";
        HttpRequesParams params = new HttpRequesParams(url);
        // Parses the reply as ResultData<ResultSlectData>. The SJHMQZ list feeds a popup that uses
        // itemClickListener1 for selection and dismissListener1 for closing.
        HttpUtils.get(AccountBindActivity.this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> resultData = gson.fromJson(data, type);
                if (resultData.isSuccess()) {
                    list1 = resultData.getData().getSJHMQZ();
                    mSpinerPopWindow1 = new SpinerPopWindow2<SelectInfo>(AccountBindActivity.this, 4, list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                }
            }

            @Override
            public void onFailed(String msg) {
                MyToast.show(AccountBindActivity.this, msg);
            }
        });
    }
    /**
     * Invoked by xUtils on a tv_value click. It returns early while the dictionary has not loaded.
     */
    @Event(value = {R.id.tv_value}, type = View.OnClickListener.class)
    private void uploadBaseTxt(View view) {
        // 区号数据尚未加载成功
        if (mSpinerPopWindow1 == null) {
            return;
        }
        // The popup is as wide as lin_layouts and 3.78 times tvValue's height tall. A 40 px field
        // gives 151.2, cast to 151.
        mSpinerPopWindow1.setWidth( lin_layouts.getWidth());
        mSpinerPopWindow1.setHeight((int) (tvValue.getHeight()*3.78));
        mSpinerPopWindow1.showAsDropDown(tvValue);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }
    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);

        }
    };
    /**
     * 适配器的监听器
     */
    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shows the entry's value and stores its code as the prefix. Integer.parseInt throws
            // NumberFormatException if the code is not numeric.
            mSpinerPopWindow1.dismiss();
            tvValue.setText(list1.get(position).getValue());
            phoneInt = Integer.parseInt(list1.get(position).getCode());
        }
    };
    //获取验证码接口请求
    private void getVerificationCode() {
        //拿到电话
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        //判断电话是否符合格式
        if (!validationNewFunction(getVerificationCellNum)) {
            return;
        }
        // 60 seconds in 1-second ticks. onTick shows whole seconds left, so 59000 ms displays
        // "(59s)". onFinish restores the get-code button and hides the countdown text.
        countDownTimerUtil=new CountDownTimerUtil(60*1000, 1000,new CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                long ss=millisUntilFinished / 1000;
                long dd=ss%60;
                myaccount_login_text_code.setText("("+ ss + "s)"+getResources().getString(R.string.sendtime));
            }

            @Override
            public void onFinish() {
                myaccount_login_editext_code.setText(getResources().getString(R.string.getcode));
                myaccount_login_editext_code.setVisibility(View.VISIBLE);
                myaccount_login_text_code.setVisibility(View.GONE);
            }
        });
        if (phoneInt==0){
            phoneInt=86;
        }
        String url = "https://gw.service.example/v1/api/user/m/getverificationcode";
        HttpRequesParams params = new HttpRequesParams(url);
        // The phone number is sent as "+" then the prefix then the digits. Prefix 86 and number
        // 12345678901 give "+8612345678901".
        params.addBodyParameter("phoneNumber", "+" + phoneInt + getVerificationCellNum);
        HttpUtils.get(AccountBindActivity.this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<MycontInfo>>() {}.getType();
                ResultData<MycontInfo> resultData = gson.fromJson(data, type);
                // Only on success is the button hidden and the countdown shown from "(60s)". On
                // failure the button stays and the server message is shown.
                if (resultData.isSuccess()) {
                    //倒计时显示
                    myaccount_login_editext_code.setVisibility(View.GONE);
                    myaccount_login_text_code.setVisibility(View.VISIBLE);
                    myaccount_login_text_code.setText("(60s)"+getResources().getString(R.string.sendtime));
                    countDownTimerUtil.start();
                } else {
                    MyToast.show(AccountBindActivity.this, resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                MyToast.show(AccountBindActivity.this, msg);
            }
        });
    }
    /**
     * 手机号统一验证
     */
    private boolean validationNewFunction(String num) {
        // Rejects empty input, input that StringUtil.isNumber refuses, and anything longer than 11
        // characters, all with the same toast. No minimum length is checked.
        if (TextUtils.isEmpty(num)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            return false;
        } else if (!StringUtil.isNumber(num) || num.length() > 11) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            return false;
        }
        return true;
    }
    /**
     * 手机号统一验证
     */
    private boolean validation(String num) {
        // Same rules as validationNewFunction, except the format test is StringUtil.isPhone.
        if (TextUtils.isEmpty(num)) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            return false;
        } else if (!StringUtil.isPhone(num) || num.length() > 11) {
            MyToast.show(this, getResources().getString(R.string.input_right));
            return false;
        }
        return true;
    }

    /**
     * 验证码验证
     */
    private boolean validationCode(String code) {
        // Only emptiness is checked, not length or format.
        if (TextUtils.isEmpty(code)) {
            MyToast.show(this, getResources().getString(R.string.input_code));
            return false;
        }
        return true;
    }
    //点击绑定电话时候请求接口提交绑定
    private void getBingPhone() {

        // Read before validation. Its fields are copied into the request body below.
        UserAllInfo userInfo = UserInfoUtils.getUserInfo();
        //拿到电话
        getVerificationCellNum = myaccount_login_editext_username.getText().toString().trim();
        getVerificationCellCode = myaccount_login_editext_userpassword.getText().toString().trim();
        //判断电话是否符合格式
        if (!validationNewFunction(getVerificationCellNum)) {
            return;
        }
        //判断验证码是否符合格式
        if (!validationCode(getVerificationCellCode)) {
            return;
        }
        if (phoneInt==0){
            phoneInt=86;
        }
        // A JSONException is only printed. The request is still sent with whatever fields were put
        // before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone","+" + phoneInt + getVerificationCellNum);
            jsonObject.put("verificationCode", getVerificationCellCode);
            jsonObject.put("name", userInfo.getName());
            jsonObject.put("fromLinkSource", userInfo.getFromLinkSource());
            // Type 5 adds qqOpenId, type 15 adds weChatOpenId, and any other type adds neither.
            if (types==5){
                jsonObject.put("qqOpenId", userInfo.getQqOpenId());
            }else if (types==15){
                jsonObject.put("weChatOpenId",userInfo.getWeChatOpenId());
            }

            jsonObject.put("email", userInfo.getEmail());
            jsonObject.put("hasBindQQ",userInfo.isHasBindQQ());
            jsonObject.put("hasBindWeChat", userInfo.isHasBindWeChat());
            jsonObject.put("sysNo", userInfo.getSysNo());
            jsonObject.put("avatarUrl", userInfo.getAvatarUrl());
            jsonObject.put("note", userInfo.getNote());
            jsonObject.put("gender", userInfo.getGender());
            jsonObject.put("lastLoginTime", userInfo.getLastLoginTime());
            jsonObject.put("hasBindPhone", userInfo.isHasBindPhone());
            jsonObject.put("status", userInfo.getStatus());
            jsonObject.put("attestationType", userInfo.getAttestationType());
            jsonObject.put("focusStatus",userInfo.getFocusStatus());
            jsonObject.put("attestationStatus", userInfo.getAttestationStatus());
            jsonObject.put("ThirdPartyUserSysNo",userInfo.getThirdPartyUserSysNo());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://gw.service.example/v1/api/user/m/PhoneNumberBind";
        HttpRequesParams params = new HttpRequesParams(url);
        params.setBodyContent(jsonObject.toString());
        // The JSON object is sent as the raw POST body.
        HttpUtils.post(AccountBindActivity.this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String data) {

                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(data, type);
                if (resultData.isSuccess()) {
                    Bundle bundle=new Bundle();
                    bundle.putString("PHONES","+" + phoneInt + getVerificationCellNum);
                    bundle.putString("CODES",getVerificationCellCode);
                    //缓存登录信息已经获取到的用户信息
                    UserAllInfo userAllInfo = UserInfoUtils.getUserInfo();
                    // The reply data is parsed as the new sysNo and throws NumberFormatException
                    // if it is not numeric. The cached phone stores the digits without the prefix.
                    userAllInfo.setSysNo(Integer.parseInt(resultData.getData()));
                    userAllInfo.setPhone(getVerificationCellNum);
                    userAllInfo.setHasBindPhone(true);
                    userAllInfo.setAttestationStatus(0);
                    // Cookies, user info and the logged-in flag are all cached before finish, so
                    // screens shown afterwards see the bound account.
                    HttpUtils.cacheCookie();
                    UserInfoUtils.cacheUserInfo(userAllInfo);
                    UserInfoUtils.cacheLogin(true);
                    finish();
                } else {
                    MyToast.show(AccountBindActivity.this, resultData.getMessage());
                }
            }
            @Override
            public void onFailed(String msg) {

                MyToast.show(AccountBindActivity.this, msg);
            }
        });

    }
    /**
     * setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set here
     * to the minimum size.
     */
    private void setTextImage(int resId, TextView textView) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

}
