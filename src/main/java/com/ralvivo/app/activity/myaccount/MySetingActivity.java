/*
 * Shows the account settings screen and turns each settings row tap into a navigation, a system
 * intent or a local action. initView fills the cache size, language label and phone once. onResume
 * re-reads the phone, the binding label and the installed version name on every return to the
 * foreground. The version row fetches a version name from the server and compares it with the
 * installed one. On a mismatch it downloads the APK, through the in-app service when the system
 * download provider is enabled, or else by handing the link to a viewer app. Logging out clears
 * the stored session and closes the screen.
 */
package com.ralvivo.app.activity.myaccount;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.authentication.UserAuthenInfoActivity;
import com.ralvivo.app.activity.authentication.UserAuthenticationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.base.BaseApp;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.CountDownTimerUtil;
import com.ralvivo.app.utils.DataCleanManager;
import com.ralvivo.app.utils.DownApkServer;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Locale;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils ContentView sets the layout, and each ViewInject field is bound to the view with the
 * matching id in it.
 */
@ContentView(R.layout.activity_seting)
public class MySetingActivity extends BaseActivity {

    @ViewInject(R.id.clear)
    private TextView clearCacheTextView;
    @ViewInject(R.id.language)
    private TextView currentLanguage;
    @ViewInject(R.id.qq_binding)
    private TextView qq_binding;
    @ViewInject(R.id.mycount_bing)
    private TextView mycount_bing;
    @ViewInject(R.id.text_pwd)
    private TextView text_pwd;
    private CountDownTimerUtil countDownTimerUtil;
    @ViewInject(R.id.version)
    private TextView version;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.seting));
        // getCacheSize returns an empty string on any failure, and the label then shows only its
        // prefix and suffix text.
        String cacheFileSize = getCacheSize();
        clearCacheTextView.setText(getResources().getString(R.string.all) + cacheFileSize + getResources().getString(R.string.cache_name));
        currentLanguage.setText(getLocaleLanguage());
        qq_binding.setText(UserInfoUtils.getUserInfo().getPhone());
        // An empty stored phone switches the password row label to a set-password prompt;
        // otherwise the layout's own text stays.
        if (StringUtil.isEmpty(UserInfoUtils.getUserInfo().getPhone())){
            text_pwd.setText("设置密码");
        }
        // Records a view of this screen with the analytics tracker under a fixed path.
        TrackHelper.track().screen("/activity_seting").title(getResources().getString(R.string.seting)).with(getTracker());
    }

    @Override
    protected void onResume() {
        super.onResume();
        qq_binding.setText(UserInfoUtils.getUserInfo().getPhone());
        // The binding label changes only when QQ or WeChat is bound; in every other case it keeps
        // the text it already has.
        if (UserInfoUtils.getUserInfo().isHasBindQQ() || UserInfoUtils.getUserInfo().isHasBindWeChat()) {
            mycount_bing.setText("当前已绑定");
        }
        version.setText(getVersion());
    }

    private String getLocaleLanguage() {
        // Reads the country code of the app's resource locale. TW or HK, in either case, picks one
        // string resource and every other country picks the other; for example zh_HK gives "HK",
        // which returns chinses_.
        Locale locale = BaseApp.instance().getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if ("TW".equals(language) || "tw".equals(language) || "HK".equals(language) || "hk".equals(language))
            return getString(R.string.chinses_);
        else if ("CN".equals(language) || "cn".equals(language))
            return getString(R.string.chinses);
        else return getString(R.string.chinses);
    }

    @Override
    public void getData() {

    }

    /**
     * 获取缓存文件内存大小
     */
    public String getCacheSize() {
        // Starts as an empty string so that an exception from the size calculation still returns a
        // usable value.
        String cacheFileSize = "";
        try {
            cacheFileSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheFileSize;
    }

    /**
     * xUtils registers this method as the click handler for every listed row id, and the switch
     * dispatches on the clicked view's id.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.layout_update, R.id.layout_bindding, R.id.layout_authen,
            R.id.layout_language, R.id.layout_clear, R.id.layout_version, R.id.layout_quite, R.id.layout_tuisong})
    private void ViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_update:
                IntentUtil.redirectToNextActivity(MySetingActivity.this, VerificationPhoneActivity.class);
                break;
            case R.id.layout_bindding:
                IntentUtil.redirectToNextActivity(MySetingActivity.this, BandingUserActivity.class);
                break;
            case R.id.layout_authen:
                // An attestation status of 1, 2 or -1 opens the info screen; any other value, such
                // as 0, opens the authentication form.
                if (UserInfoUtils.getUserInfo().getAttestationStatus() == 1 || UserInfoUtils.getUserInfo().getAttestationStatus() == 2 || UserInfoUtils.getUserInfo().getAttestationStatus() == -1) {
                    IntentUtil.redirectToNextActivity(MySetingActivity.this, UserAuthenInfoActivity.class);
                } else {
                    IntentUtil.redirectToNextActivity(MySetingActivity.this, UserAuthenticationActivity.class);
                }
                break;
            //更换语言
            case R.id.layout_language:
                // Targets the system language settings component directly; setAction then replaces
                // the action string given to the constructor.
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.LanguageSettings");
                intent.setComponent(cm);
                intent.setAction("android.intent.action.VIEW");
                // Devices without that settings component throw ActivityNotFoundException, which
                // is caught so the tap does nothing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            //清理缓存
            case R.id.layout_clear:
                // The size is computed again after clearing so the label shows what remains.
                DataCleanManager.clearAllCache(getApplicationContext());
                String cacheFileSizeNew = getCacheSize();
                clearCacheTextView.setText(getResources().getString(R.string.all) + cacheFileSizeNew + getResources().getString(R.string.cache_name));
                MyToast.show(MySetingActivity.this, getResources().getString(R.string.cache_is_cleaned));
                break;
            case R.id.layout_version:
                getVersionData();
                break;
            case R.id.layout_quite:
                // Removes the stored auth and the user info, then finish closes the settings
                // screen.
                UserInfoUtils.clearAuth();
                UserInfoUtils.clearUserInfo();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 版本更新
     */
    private void getVersionData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.learning.example/v1/api/Version");
        HttpUtils.get(MySetingActivity.this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                // The data field holds the latest version name as a plain string.
                ResultData<String> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    String currentName = resultData.getData();
                    String url = "https://gw.learning.example/app/app-v2018020601.apk";
                    // Compares exact strings with the installed versionName, so any difference
                    // triggers a download, including an older server value. For example, server
                    // "1.2.0" against installed "1.2.1" still downloads. If the installed name
                    // cannot be read, the fallback text never matches.
                    if (currentName.equals(getVersion())) {
                        MyToast.show(MySetingActivity.this, getResources().getString(R.string.newban));
                    } else {

                        // Uses the download service only when the system download provider is
                        // usable; otherwise it falls back to a VIEW intent.
                        if (MySetingActivity.canDownloadState(MySetingActivity.this)) {
                                                // Passes the APK URL and a title to DownApkServer
                                                // inside a Bundle stored under the "download" extra.
                                                Intent downloadApkIntent = new Intent(MySetingActivity.this, DownApkServer.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("downloadUrl",url);
                                                bundle.putString("title","学苑版本更新");
                                                downloadApkIntent.putExtra("download",bundle);
                                                startService(downloadApkIntent);
                                            } else {
                                                // Hands the APK URL to whichever app handles a VIEW
                                                // intent for it.
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(url);
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                        if (!StringUtil.isEmpty(resultData.getMessage())) {
                            MyToast.show(MySetingActivity.this, resultData.getMessage());
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(resultData.getMessage())) {
                        MyToast.show(MySetingActivity.this, resultData.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // On a request failure it shows the message and then navigates to MainActivity.
                MyToast.show(MySetingActivity.this, failedMsg);
                IntentUtil.redirectToNextActivity(MySetingActivity.this, MainActivity.class);
            }
        });
    }

    private int getVersionCode() {
        int versionCode = -1;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 版本名称
     */
    public String getVersion() {
        // Returns the installed versionName, or a localized not-found text if the package lookup
        // throws.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.can_not_find_version_name);
        }
    }

    /**
     * Reads the enabled setting of the system download provider package. Each of the three
     * disabled states returns false, while default or enabled returns true. Any exception, such as
     * a missing provider package, also returns false.
     */
    private static boolean canDownloadState(Context ctx) {
        try {
            int state = ctx.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
