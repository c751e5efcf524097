/*
 * Opens the URL passed in the intent inside a WebView with JavaScript enabled and zoom turned off,
 * calling CookieUtil.setCookie first when the user is logged in.
 */
package com.ralvivo.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.utils.CookieUtil;
import com.ralvivo.app.utils.UserInfoUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.out_web_view_layout)
public class OutWebViewActivity extends BaseActivity {

    public static final String OUT_WEB_VIEW_URL_KEY = "OUT_WEB_VIEW_URL";
    private String mUrl;
    private WebView mWebView;

    @Override
    public void initView() {
        untitled();
        // A null or empty URL makes setWebView do nothing.
        mUrl = getIntent().getStringExtra(OUT_WEB_VIEW_URL_KEY);
        mWebView = (WebView) findViewById(R.id.webview);
        setWebView(mWebView);
    }

    @Override
    public void getData() {
    }

    private void setWebView(WebView mWebView) {
        if (!TextUtils.isEmpty(mUrl)){
            mWebView.setVisibility(View.VISIBLE);
            // 启用WebView对JavaScript的支持
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置默认字体大小
            webSettings.setDefaultFontSize(16);
            // 禁用缩放
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // Runs before loadUrl, so whatever it sets is in place before the first request.
            if(UserInfoUtils.isLogin()) {
                CookieUtil.setCookie(this);
            }
            // 加载网址。
            mWebView.loadUrl(mUrl);
            // Because a WebViewClient is set and super returns false, links that are followed load
            // inside this WebView.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    }
}
