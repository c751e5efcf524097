/*
 * Shows one news article fetched by its number from the launching intent. initView reads the
 * number, binds the views and builds a title bar with a share button; getData requests the article
 * and, on success, stores it in zijinguInfo, loads its HTML into the WebView and fills one of
 * three header layouts chosen by cover type. The video header plays inline in a UniversalVideoView
 * with this activity as its callback, which resizes the video area on fullscreen changes. The
 * playback position is kept in mSeekPosition across pause and saved state, and is applied when
 * play is tapped again.
 */
package com.ralvivo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.common.BannerImgLocationId;
import com.ralvivo.app.common.BannerImgPageId;
import com.ralvivo.app.common.IconLocationType;
import com.ralvivo.app.entity.RequestBannerInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.zijinguinfo.ZiJinGuNewsInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.universalvideoview.UniversalMediaController;
import com.ralvivo.app.universalvideoview.UniversalVideoView;
import com.ralvivo.app.utils.CommonShareUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.ShareUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新闻详情页
 */

@ContentView(R.layout.new_details_layout)
public class NewsDetailsActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    /**
     * Intent extra key for the article number; initView reads it as an int, and it falls back to
     * -1 when absent.
     */
    public static final String NEW_ID = "news_id";


    /**
     * Article number, used in the detail request path and the share link, and compared with the
     * logged-in user's SysNo in the share handler.
     */
    private int sysno;

    @ViewInject(R.id.my_webview)
    private WebView myWebView;


    private WindowManager wm;
    /**
     * Video area height worked out in setVideoAreaSize and restored by onScaleChange on leaving
     * fullscreen; it stays 0 until play has been tapped once.
     */
    private int cachedHeight;
    /**
     * Written by onScaleChange and read by onBackPressed.
     */
    private boolean isFullscreen;
    /**
     * Null until the detail request succeeds; the share handler returns early while it is null.
     */
    private ZiJinGuNewsInfo zijinguInfo;

    /**
     * View references for the three header variants: layout_details1 is the video header,
     * layout_details2 the single-text header and layout_details3 the image-strip header.
     */
    LinearLayout lin_title;
    public LinearLayout layout_details1, layout_details2, layout_details3;
    View mVideoLayout;

    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    ViewGroup.LayoutParams videoLayoutParams;
    public ImageView video_image, play_image;
    public TextView text_sub_name, video_time, video_look;
    public ImageView imge_one;
    public TextView text_one, content_one, time_one, look_one;
    public ImageView image_two1, image_two2, image_two3;
    public TextView text_name_2, time_two, look_two;
    private static final String TAG = "MainActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Milliseconds to resume from, set in onPause or onRestoreInstanceState and applied only when
     * greater than 0.
     */
    private int mSeekPosition;

    @Override
    public void initView() {
        sysno = getIntent().getIntExtra(NEW_ID, -1);
        iniView();
        haveTitle();
        TrackHelper.track().screen("/new_details_layout")
                .title(getResources().getString(R.string.new_detail))
                .with(getTracker());

    }

    /**
     * Builds the title bar with a share icon on the right; onScaleChange calls it again after
     * leaving fullscreen.
     */
    private void haveTitle() {
        initTitleBar(true, getString(R.string.new_detail)
                , "", R.mipmap.topbaricon_share, IconLocationType.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 详情尚未加载完成时无法分享
                        if (zijinguInfo == null) {
                            return;
                        }
                        String shareContent;
                        // Html.fromHtml strips the tags so the share text is plain; null content
                        // is treated as an empty string.
                        Spanned strContent = Html.fromHtml(zijinguInfo.getContent() == null ? "" : zijinguInfo.getContent());
                        // The share text is the subtitle when present, otherwise the first 50
                        // characters of the plain body, e.g. a 120-character body gives characters
                        // 0 to 49.
                        if (StringUtil.isEmpty(zijinguInfo.getSubtitle())) {
                            if (strContent.length() > 50) {
                                shareContent = strContent.toString().substring(0, 50);
                            } else {
                                shareContent = strContent.toString();
                            }
                        } else {
                            shareContent = zijinguInfo.getSubtitle().toString();
                        }
                        // The link is the news page URL joined with sysno by UrlMosaicUtil, shared
                        // with the title, the share text and a bitmap from ShareUtil.
                        if (UserInfoUtils.getUserInfo() != null && zijinguInfo != null && sysno == UserInfoUtils.getUserInfo().getSysNo()) {
                            CommonShareUtils commonShareUtils = new CommonShareUtils(NewsDetailsActivity.this, new RequestBannerInfo(BannerImgPageId.NEWS, BannerImgLocationId.LOCATION_HEAD), null);
                            commonShareUtils.shareLink(UrlMosaicUtil.getUrl("http://gw.portal.example/#/info/news", "" + sysno), zijinguInfo.getTitle(), shareContent, ShareUtil.getShareBitmap(NewsDetailsActivity.this), null);
                        } else if (UserInfoUtils.getUserInfo() == null || zijinguInfo == null || UserInfoUtils.getUserInfo().getSysNo() != sysno) {
                            CommonShareUtils commonShareUtils = new CommonShareUtils(NewsDetailsActivity.this, new RequestBannerInfo(BannerImgPageId.NEWS, BannerImgLocationId.LOCATION_HEAD), null);
                            commonShareUtils.shareLink(UrlMosaicUtil.getUrl("http://gw.portal.example/#/info/news", "" + sysno), zijinguInfo.getTitle(), shareContent, ShareUtil.getShareBitmap(NewsDetailsActivity.this), null);
                        }

                    }
                });
    }

    private void iniView() {
        // The WindowManager is kept so that onScaleChange can read the display height for
        // fullscreen.
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        layout_details1 = (LinearLayout) findViewById(R.id.layout_details1);
        layout_details2 = (LinearLayout) findViewById(R.id.layout_details2);
        layout_details3 = (LinearLayout) findViewById(R.id.layout_details3);

        lin_title = (LinearLayout) findViewById(R.id.lin_title);
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        video_image = (ImageView) findViewById(R.id.video_image);
        play_image = (ImageView) findViewById(R.id.play_image);
        text_sub_name = (TextView) findViewById(R.id.text_sub_name);
        video_time = (TextView) findViewById(R.id.video_time);
        video_look = (TextView) findViewById(R.id.video_look);

        imge_one = (ImageView) findViewById(R.id.imge_one);
        text_one = (TextView) findViewById(R.id.text_one);
        content_one = (TextView) findViewById(R.id.content_one);
        time_one = (TextView) findViewById(R.id.time_one);
        look_one = (TextView) findViewById(R.id.look_one);

        image_two1 = (ImageView) findViewById(R.id.image_two1);
        image_two2 = (ImageView) findViewById(R.id.image_two2);
        image_two3 = (ImageView) findViewById(R.id.image_two3);
        text_name_2 = (TextView) findViewById(R.id.text_name_2);
        time_two = (TextView) findViewById(R.id.time_two);
        look_two = (TextView) findViewById(R.id.look_two);


    }


    @Override
    public void getData() {
        getDaetailData();
    }

    private void getDaetailData() {
        // The article number is appended after File.separator, which is "/" on Android, e.g. sysno
        // 42 ends the path in "/m/42".
        HttpRequesParams params = new HttpRequesParams("http://gw.portal.example/v1/api/news/m" + File.separator + sysno);
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // ResultData<ZiJinGuNewsInfo> instead of raw maps.
                Type type = new TypeToken<ResultData<ZiJinGuNewsInfo>>() {
                }.getType();
                ResultData<ZiJinGuNewsInfo> result = gson.fromJson(msg, type);
                if (result.isSuccess()) {
                    // Stored before the views are filled, so the share handler and onScaleChange
                    // can read it from here on.
                    zijinguInfo = result.getData();
                    setWebView(myWebView, zijinguInfo.getContent());
                    setView();
                } else {
                    // On a server-reported failure its message is shown and zijinguInfo stays
                    // null, so sharing does nothing.
                    MyToast.show(NewsDetailsActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(NewsDetailsActivity.this, failedMsg);
            }
        });
    }


    private void setView() {
        // Cover type 1 shows the video header; type 2 shows the image strip when there is more
        // than one cover and the text header otherwise; other types show no header.
        if (zijinguInfo.getCoverType() == 1) {
            String videoPaht = null;
            layout_details1.setVisibility(View.VISIBLE);
            // 只取第一个封面
            if (zijinguInfo.getCoverSerializeObjList().size() > 0) {
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSerializeObjList().get(0).getConvertImage()), video_image, R.mipmap.default_videos);
                videoPaht = UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSerializeObjList().get(0).getVedioSrc());
            }
            text_sub_name.setText(zijinguInfo.getTitle());
            if (zijinguInfo.getLastPublishTime() != null) {
                video_time.setText(DataUtils.getData2(zijinguInfo.getLastPublishTime()));
            }
            // Read counts of five or more digits are shown in units of ten thousand with one
            // decimal, e.g. 123456 splits into "12" and "3456" and shows as "12.3w+"; 9999 is
            // shown as it is.
            String sum = "" + zijinguInfo.getReadQty();
            if (sum.length() >= 5) {
                String sumFirst = sum.substring(0, sum.length() - 4);
                String sumSecond = sum.substring(sum.length() - 4, sum.length());
                if (sumSecond.length() != 0) {
                    sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                } else {
                    sumSecond = "." + sumSecond + "w";
                }
                video_look.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
            } else {
                video_look.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
            }

            // An effectively final copy, so the click listener below can capture the path.
            final String finalVideoPaht = videoPaht;
            play_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps the thumbnail and play button for the player.
                    video_image.setVisibility(View.GONE);
                    play_image.setVisibility(View.GONE);
                    mVideoLayout.setVisibility(View.VISIBLE);
                    mVideoView.setMediaController(mMediaController);
                    setVideoAreaSize(finalVideoPaht);
                    mVideoView.setVideoViewCallback(NewsDetailsActivity.this);
                    // Resumes from the position saved at pause or restored from state; 0 starts
                    // from the beginning.
                    if (mSeekPosition > 0) {
                        mVideoView.seekTo(mSeekPosition);
                    }
                    mVideoView.start();
                    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });


                }
            });

            // The title row is hidden whenever the video header is shown.
            lin_title.setVisibility(View.GONE);
        } else if (zijinguInfo.getCoverType() == 2) {
            if (zijinguInfo.getCoverSerializeObjList().size() > 1) {
                layout_details3.setVisibility(View.VISIBLE);
                // Fills at most three image slots, breaking after index 2, and shows each slot
                // only when a cover exists for it, e.g. two covers make image_two1 and image_two2
                // visible.
                for (int i = 0; i < zijinguInfo.getCoverSerializeObjList().size(); i++) {
                    if (i == 0) {
                        image_two1.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        image_two2.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        image_two3.setVisibility(View.VISIBLE);
                    }
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSerializeObjList().get(i).getConvertImage()), i == 0 ? image_two1 : i == 1 ? image_two2 : image_two3, R.mipmap.default_pics_small);
                    if (i == 2) {
                        break;
                    }
                }
                text_name_2.setText(zijinguInfo.getTitle());
                if (zijinguInfo.getLastPublishTime() != null) {
                    time_two.setText(DataUtils.getData2(zijinguInfo.getLastPublishTime()));
                }
                String sum = "" + zijinguInfo.getReadQty();
                if (sum.length() >= 5) {
                    String sumFirst = sum.substring(0, sum.length() - 4);
                    String sumSecond = sum.substring(sum.length() - 4, sum.length());
                    if (sumSecond.length() != 0) {
                        sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                    } else {
                        sumSecond = "." + sumSecond + "w";
                    }
                    look_two.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
                } else {
                    look_two.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                }
                layout_details3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            } else {
                layout_details2.setVisibility(View.VISIBLE);
                text_one.setText(zijinguInfo.getTitle());
                // content_one is given the title but hidden, so only text_one shows.
                content_one.setText(zijinguInfo.getTitle());
                content_one.setVisibility(View.GONE);
                if (zijinguInfo.getLastPublishTime() != null) {
                    time_one.setText(DataUtils.getData2(zijinguInfo.getLastPublishTime()));
                }
                String sum = "" + zijinguInfo.getReadQty();
                if (sum.length() >= 5) {
                    String sumFirst = sum.substring(0, sum.length() - 4);
                    String sumSecond = sum.substring(sum.length() - 4, sum.length());
                    if (sumSecond.length() != 0) {
                        sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                    } else {
                        sumSecond = "." + sumSecond + "w";
                    }
                    look_one.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
                } else {
                    look_one.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                }
                layout_details2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * videoInfo is the article's HTML content; when it is empty the WebView is hidden and nothing
     * is loaded.
     */
    private void setWebView(WebView myWebView, String videoInfo) {
        //如果没有文字描述，那么不显示webview
        if (!StringUtil.isEmpty(videoInfo)) {
            myWebView.setVisibility(View.VISIBLE);
            // 启用WebView对JavaScript的支持
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 内容按单列显示
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 设置默认字体大小
            webSettings.setDefaultFontSize(16);
            // 禁用缩放
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUserAgentString("DemoApp Android");
            // Exposes this object to page script under the name JSInterface; only methods marked
            // @JavascriptInterface can be called, and playVideo passes its URL to openVideo.
            myWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void playVideo(String url) {
                    openVideo(url);
                }

            }, "JSInterface");
            // Loads the HTML string directly with an empty base URL, as UTF-8 text/html.
            myWebView.loadDataWithBaseURL("", videoInfo, "text/html", "UTF-8", "");
        } else {
            myWebView.setVisibility(View.GONE);
        }
    }


    /**
     * post defers the sizing until after layout, so getWidth returns the measured width instead of
     * 0.
     */
    private void setVideoAreaSize(final String videoUrl) {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Keeps a 720:405 aspect ratio, e.g. a width of 1080 gives 1080 * 405 / 720 =
                // 607.5, cast down to 607.
                cachedHeight = (int) (width * 405f / 720f);
                videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.setVideoPath(videoUrl);
                mVideoView.requestFocus();
            }
        });
    }

    /**
     * Hands the URL to another app through ACTION_VIEW with the video/mp4 MIME type; startActivity
     * throws ActivityNotFoundException if no app handles it.
     */
    private void openVideo(String url) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * Called by UniversalVideoView when it enters or leaves fullscreen.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            videoLayoutParams = mVideoLayout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In fullscreen the video area takes the full display height, and the WebView and
            // title row are hidden.
            videoLayoutParams.height = wm.getDefaultDisplay().getHeight();

            myWebView.setVisibility(View.GONE);
            lin_title.setVisibility(View.GONE);
            untitled();

        } else {
            videoLayoutParams = mVideoLayout.getLayoutParams();
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.height = cachedHeight;

            // Shows the WebView again only if the article has content, matching setWebView.
            myWebView.setVisibility(zijinguInfo != null && !StringUtil.isEmpty(zijinguInfo.getContent()) ? View.VISIBLE : View.GONE);
            lin_title.setVisibility(View.VISIBLE);
            haveTitle();
        }
        // Applies the new size from either branch.
        mVideoLayout.setLayoutParams(videoLayoutParams);
    }


    /**
     * These player callbacks are required by VideoViewCallback and do nothing here.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back asks the video view to leave fullscreen instead of closing the
        // activity.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        // The position is saved only while playing, so an earlier saved position is kept if the
        // video was already paused.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        // Saves mSeekPosition from the last pause, not the current position written to the log
        // above.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }


    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // getInt gives 0 if the key is missing, which means playback starts from the beginning.
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

}
