/*
 * Toggles whether the user follows one target and restyles its follow button to match. foucesEvent
 * reads the button's tag to pick a direction, and foucus or cancel then waits for
 * UserInfoUtils.checkLogin to call OnLogined. Inside that callback it sends a GET to an address
 * built from url, categoryId and "1" or "-1". The JSON reply is parsed into ResultData, and the
 * outcome flows back through AttentionStatusInter. Only on success does the tag change, along with
 * the background, text color and label taken from AttentionBtnStatus, so a failed request leaves
 * the button as it was.
 */
package com.ralvivo.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AttentionUtils {

    /**
     * Passed as the last argument to UrlMosaicUtil.getUrl; a follow sends "1" and a cancel sends
     * UNSUBSCRIBE, "-1".
     */
    public static final String FOUCUS = "1";//关注
    public static final String UNSUBSCRIBE= "-1";//取消关注

    /**
     * The button's tag is the only record of follow state, so callers must set it to
     * FOLLOW_FOUCES_TAG when showing an already-followed target.
     */
    public static final String FOLLOW_FOUCES_TAG = "followed";
    public static  final String FOLLOW_NOT_FOUCES_TAG = "follow";

    /**
     * Fixed at construction; every request from this instance targets the same url and categoryId,
     * so one instance serves one target.
     */
    private Context context;
    private String url;
    private String categoryId;

    public AttentionUtils(Context context , String url ,String categoryId){
        this.context = context;
        this.url = url;
        this.categoryId = categoryId;
    }

    /**
     * 切换关注状态并更新按钮样式
     *
     */
    public void foucesEvent(final AttentionBtnStatus attentionBtnStatus){
        final TextView followBtn = attentionBtnStatus.getFollowBtn();
        // equals is called on the constant, so a null or unknown tag falls through to the follow
        // branch rather than throwing.
        if(FOLLOW_FOUCES_TAG.equals(followBtn.getTag())){//已关注，点击后取消关注
            cancel(new AttentionStatusInter() {
                @Override
                public void successed(String msg) {
                    followBtn.setTag(FOLLOW_NOT_FOUCES_TAG);
                    // Each style value is a resource id from AttentionBtnStatus resolved through
                    // the stored context; the cancel set is applied when leaving the followed
                    // state.
                    followBtn.setBackgroundDrawable(context.getResources().getDrawable(attentionBtnStatus.getCancelBg()));
                    followBtn.setTextColor(context.getResources().getColor(attentionBtnStatus.getCancelTextColor()));
                    followBtn.setText(context.getResources().getString(attentionBtnStatus.getCancelText()));
                    // Shows the server's message from ResultData, not a fixed local string.
                    MyToast.show(context,msg);
                }
                @Override
                public void failed(String failedMsg) {
                    MyToast.show(context,failedMsg);
                }
            });
        }else {
            foucus(new AttentionStatusInter() {
                @Override
                public void successed(String msg) {
                    // Tag is updated first so a second tap after success takes the cancel branch.
                    followBtn.setTag(FOLLOW_FOUCES_TAG);
                    followBtn.setBackgroundDrawable(context.getResources().getDrawable(attentionBtnStatus.getFoucesBg()));
                    followBtn.setTextColor(context.getResources().getColor(attentionBtnStatus.getFoucesTextColor()));
                    followBtn.setText(context.getResources().getString(attentionBtnStatus.getFoucesText()));
                    MyToast.show(context,msg);
                }

                @Override
                public void failed(String failedMsg) {
                    MyToast.show(context,failedMsg);
                }
            });
        }
    }

    /**
     * 切换关注状态并更新按钮样式，同时把结果回调给调用方
     * @param attentionBtnStatus
     * @param attentionStatusInter
     */
    public void foucesEvent(final AttentionBtnStatus attentionBtnStatus, final AttentionStatusInter attentionStatusInter){
        // Same flow as the one-argument overload, but the caller's callback runs after the button
        // and toast are updated.
        final TextView followBtn = attentionBtnStatus.getFollowBtn();
        if(FOLLOW_FOUCES_TAG.equals(followBtn.getTag())){//已关注，点击后取消关注
            cancel(new AttentionStatusInter() {
                @Override
                public void successed(String msg) {
                    followBtn.setTag(FOLLOW_NOT_FOUCES_TAG);
                    followBtn.setBackgroundDrawable(context.getResources().getDrawable(attentionBtnStatus.getCancelBg()));
                    followBtn.setTextColor(context.getResources().getColor(attentionBtnStatus.getCancelTextColor()));
                    followBtn.setText(context.getResources().getString(attentionBtnStatus.getCancelText()));
                    MyToast.show(context,msg);
                    // Called last, so a caller that reads the button tag here already sees the new
                    // state.
                    attentionStatusInter.successed(msg);
                }
                @Override
                public void failed(String failedMsg) {
                    MyToast.show(context,failedMsg);
                    // Failures are forwarded too, with the toast already shown, so the caller
                    // should not toast the same message again.
                    attentionStatusInter.failed(failedMsg);
                }
            });

        }else {
            foucus(new AttentionStatusInter() {
                @Override
                public void successed(String msg) {
                    followBtn.setTag(FOLLOW_FOUCES_TAG);
                    followBtn.setBackgroundDrawable(context.getResources().getDrawable(attentionBtnStatus.getFoucesBg()));
                    followBtn.setTextColor(context.getResources().getColor(attentionBtnStatus.getFoucesTextColor()));
                    followBtn.setText(context.getResources().getString(attentionBtnStatus.getFoucesText()));
                    MyToast.show(context,msg);
                    attentionStatusInter.successed(msg);
                }

                @Override
                public void failed(String failedMsg) {
                    MyToast.show(context,failedMsg);
                    attentionStatusInter.failed(failedMsg);
                }
            });

        }
    }


    /**
     * Sends the follow request; the request is built and sent only from inside OnLogined, never
     * directly.
     */
    private void foucus(final AttentionStatusInter attentionStatusInter){
        UserInfoUtils.checkLogin(context, LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo customer, Bundle paramBundle) {
                // categoryId+"" turns a null categoryId into the text "null" inside the address.
                HttpRequesParams requesParams = new HttpRequesParams(UrlMosaicUtil.getUrl(url,categoryId+"", FOUCUS));
                HttpUtils.get(context,false,requesParams, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // The token wraps a non-generic type, so it resolves to the same Type as
                        // ResultData.class.
                        Type type = new TypeToken<ResultData>() {}.getType();
                        // A body that is not valid JSON makes fromJson throw JsonSyntaxException
                        // inside this callback instead of reaching failed.
                        ResultData resultData = gson.fromJson(result,type);
                        // Both outcomes carry the server's message, so the button text and the
                        // toast follow whatever the server returns.
                        if(resultData.isSuccess()){
                            attentionStatusInter.successed(resultData.getMessage());
                        }else {
                            attentionStatusInter.failed(resultData.getMessage());
                        }
                    }
                    @Override
                    public void onFailed(String failedMsg) {
                        // Transport failures pass their message through unchanged, without
                        // parsing.
                        attentionStatusInter.failed(failedMsg);
                    }
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        },new Bundle() );
    }

    /**
     * Mirror of foucus that sends UNSUBSCRIBE; the parsing and callback handling are identical.
     */
    private void cancel(final AttentionStatusInter attentionStatusInter){
        UserInfoUtils.checkLogin(context, LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo customer, Bundle paramBundle) {
                HttpRequesParams requesParams = new HttpRequesParams(UrlMosaicUtil.getUrl(url,categoryId+"", UNSUBSCRIBE));
                HttpUtils.get(context,false,requesParams, new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultData>() {}.getType();
                        ResultData resultData = gson.fromJson(result,type);
                        if(resultData.isSuccess()){
                            attentionStatusInter.successed(resultData.getMessage());
                        }else {
                            attentionStatusInter.failed(resultData.getMessage());
                        }
                    }
                    @Override
                    public void onFailed(String failedMsg) {
                        attentionStatusInter.failed(failedMsg);
                    }
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        },new Bundle() );
    }
    /**
     * Outcome callback; successed gets the server message, and failed gets either the server
     * message or the transport failure text.
     */
    public interface AttentionStatusInter{
        void successed(String msg);
        void failed(String msg);
    }
}
