/*
 * Shows a full-screen launch image, waits two seconds on a countdown, then opens MainActivity when
 * the network is available or shows a toast when it is not, and closes itself in both cases.
 * onCreate calls initView, which creates the PermissionHandler and starts the timer, then logs the
 * screen to Piwik. onRequestPermissionsResult starts the timer again for each granted
 * fine-location result and asks again for any other result. onDestroy cancels the timer.
 * getVersionData is a separate path that decides whether to move on from the result of a version
 * request.
 */
package com.ralvivo.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.ralvivo.app.R;
import com.ralvivo.app.base.PiwikApplication;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.CountDownTimerListener;
import com.ralvivo.app.utils.CountDownTimerUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.NetworkUtil;
import com.ralvivo.app.utils.PermissionHandler;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

/**
 * 描述：启动页面
 */
public class SplashActivity extends Activity {
    private CountDownTimerUtil mCountDownTimerUtil;
    private PermissionHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 描述：背景设置启动图片
         */
        getWindow().setBackgroundDrawableResource(R.mipmap.start_img);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The countdown starts here at creation, before any permission result arrives.
        initView();
        /**
         * 描述：初始化PiwikApplication，获取tracker对象
         */
        PiwikApplication application = (PiwikApplication) getApplication();
        Tracker tracker = application.getTracker();
        /**
         * 描述：设置piwik的访问路径
         */
        TrackHelper.track().screen("/start_img").title(getResources().getString(R.string.open_app)).with(tracker);
    }

    public void initView() {
        handler= new PermissionHandler();
        //设置倒计时时间
        setCountDownTimer();
        //开始倒计时
        mCountDownTimerUtil.start();
    }

    private void getVersionData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.portal.example/v1/api/Version");
        // On reported success it opens MainActivity and shows the server's message; on reported
        // failure it only shows the message and stays on this screen; if the request itself fails
        // it shows the error and still opens MainActivity.
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                /**
                 * 描述：将请求返回的json数据解析成模型类
                 */
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> rData = gson.fromJson(result, type);
                if (rData.isSuccess()) {
                    IntentUtil.redirectToNextActivity(SplashActivity.this, MainActivity.class);
                    MyToast.show(SplashActivity.this, rData.getMessage());

                } else {
                    MyToast.show(SplashActivity.this, rData.getMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                MyToast.show(SplashActivity.this, result);
                IntentUtil.redirectToNextActivity(SplashActivity.this, MainActivity.class);
            }
        });
    }

    private void setCountDownTimer() {
        //显示倒计时时间为默认2秒关闭
        mCountDownTimerUtil = new CountDownTimerUtil(2000, 1000, new CountDownTimerListener() {
            @Override
            public void onFinish() {
                // finish() runs after either branch, so without a network connection the toast is
                // shown and the splash screen closes without opening MainActivity.
                if (NetworkUtil.isWhileAvailable()) {
                    IntentUtil.redirectToNextActivity(SplashActivity.this, MainActivity.class);
                } else {
                    MyToast.show(SplashActivity.this, "请检查网络");
                }
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

        });
    }

    /**
     * Activity销毁时取消倒计时。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets this run safely even if the timer was never created or was already
        // cleared.
        if (mCountDownTimerUtil != null) {
            mCountDownTimerUtil.cancel();
            mCountDownTimerUtil = null;
        }
    }
    //权限的监听
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result is checked separately: a granted fine-location entry calls start on the same
        // timer that initView already started, and every other entry, granted or not, triggers a
        // new request through the handler.
        for (int i = 0; i < permissions.length; i++) {
            /**
             * 描述：定位权限请求成功后开始倒计时，否则重新请求权限
             */
            if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                    && grantResults[i]== PackageManager.PERMISSION_GRANTED){
                mCountDownTimerUtil.start();
            }else{
                handler.getPersimmions(this);
            }
        }
    }
}
