/*
 * Complaint dialog tied to one Activity context: showReportWindow records the target id and
 * ReportType, then calls UserInfoUtils.checkLogin with LoginActivity as the login screen, and in
 * the logged-in callback builds and centers a full-screen window. The window holds a text field
 * with cancel and submit buttons. Submit checks the length, posts a JSON complaint for the current
 * user through HttpUtils, and on success toasts the server message and closes the window.
 * referenceSysNo and reportType are shared fields read later by submit, so they reflect the most
 * recent showReportWindow call.
 */
package com.ralvivo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.common.ReportType;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉
 */

public class ReportView {
    private Context context;
    private PopupWindow mPopupWindow;
    private int referenceSysNo;
    private ReportType reportType;

    public ReportView(Context context) {
        this.context = context;
    }

    /**
     * A new view and window are built on every open, so the text field starts empty each time.
     */
    private void initPopupWindowView() {
        View mView = null;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mView = mLayoutInflater.inflate(R.layout.report_window_layout, null);

        final EditText editText = (EditText) mView.findViewById(R.id.report_edit);

        mView.findViewById(R.id.report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        mView.findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text at tap time; an empty field still passes the length check and is
                // sent.
                submit(editText.getText().toString());
            }
        });

        mPopupWindow = new PopupWindow(mView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    private void submit(String content) {
        // The limit is inclusive: 300 characters are sent, while 301 only show the prompt and keep
        // the window open.
        if (content.length() > 300) {
            MyToast.show(context, context.getString(R.string.prompt_msg10));
        } else {
            HttpRequesParams params = new HttpRequesParams("https://gw.app-service.example/v1/api/question/m/complaint");
            params.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            try {
                // The body keys and the numeric type from ReportType.getValue form the complaint
                // payload, which is sent as JSON.
                jsonObject.put("customerSysNo", UserInfoUtils.getUserInfo().getSysNo());
                jsonObject.put("referenceSysNo", referenceSysNo);
                jsonObject.put("content", content);
                jsonObject.put("type", reportType.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.setBodyContent(jsonObject.toString());
            HttpUtils.post(context, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    // The response is parsed as ResultData<String> only to show its message; the
                    // window closes on success whatever the message says.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {}.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    MyToast.show(context, resultData.getMessage());
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    // On failure the window stays open with the typed text, so the user can submit
                    // again.
                    MyToast.show(context, failedMsg);

                }
            });
        }

    }

    public void showReportWindow(int referenceSysNo, ReportType type) {
        this.referenceSysNo = referenceSysNo;
        this.reportType = type;

        UserInfoUtils.checkLogin(context,  LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo userAllInfo, Bundle bundle) {

                // Reached from the login callback; an open window is closed instead of reopened,
                // so a second call acts as a toggle.
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        try {
                            initPopupWindowView();
                            mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    initPopupWindowView();
                    mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

            }

            // CheckLoginListener also requires the Parcelable methods; this listener reports no
            // special contents and writes no state into a Parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        }, new Bundle());
    }

}
