/*
 * Builds and shows a full-screen share panel for a web link. The panel offers WeChat chat and
 * Moments, and adds edit and delete buttons or a report button only when the matching callback was
 * supplied. After the panel is shown, a banner is requested for the page and position in
 * RequestBannerInfo and filled in only if the reply has an image and the panel is still open.
 * Sharing hands a request to the WeChat SDK and parks the result callback in a static field.
 * WXEntryActivity later delivers the outcome through setWXSharedCallBack. Only one share can be
 * pending at a time, because a new share replaces the parked callback.
 */
package com.ralvivo.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvivo.app.R;
import com.ralvivo.app.common.Constant;
import com.ralvivo.app.entity.BannerInfo;
import com.ralvivo.app.entity.RequestBannerInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.inter.HasEditSharePopWindowCallBack;
import com.ralvivo.app.widget.inter.ShareReporCallBack;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Type;

/**
 * 分享弹窗：微信好友、朋友圈；有 HasEditSharePopWindowCallBack 时加编辑与删除，有 ShareReporCallBack 时加举报。
 * 弹窗顶部显示 RequestBannerInfo 指定页面与位置的轮播图，点击打开其链接。
 */
public class CommonShareUtils {

    /**
     * 微信分享结果的回调
     */
    public interface ShareResultCallBack {
        /**
         * success is true only when WeChat reports the share as sent.
         */
        void onShareResult(boolean success);
    }

    /**
     * 正在等待微信返回结果的分享；WXEntryActivity 通过 setWXSharedCallBack 送回结果
     */
    private static ShareResultCallBack pendingCallBack;

    /**
     * Used to inflate the panel, anchor it to the window, create the WeChat API and open banner
     * links.
     */
    private Activity activity;
    private RequestBannerInfo requestBannerInfo;
    private HasEditSharePopWindowCallBack hasEditCallBack;
    private ShareReporCallBack reporCallBack;
    private String deleteText;
    private int deleteIcon;
    /**
     * Created anew by each shareLink call. The click handlers and the banner reply read whichever
     * panel is current.
     */
    private PopupWindow mPopupWindow;

    /**
     * Builds a panel without edit or delete buttons. Report appears only if reporCallBack is
     * non-null.
     */
    public CommonShareUtils(Activity activity, RequestBannerInfo requestBannerInfo, ShareReporCallBack reporCallBack) {
        this(activity, requestBannerInfo, null, reporCallBack);
    }

    public CommonShareUtils(Activity activity, RequestBannerInfo requestBannerInfo, HasEditSharePopWindowCallBack hasEditCallBack, ShareReporCallBack reporCallBack) {
        this.activity = activity;
        this.requestBannerInfo = requestBannerInfo;
        this.hasEditCallBack = hasEditCallBack;
        this.reporCallBack = reporCallBack;
    }

    /**
     * 删除按钮的文字
     */
    public void setDeleteText(String deleteText) {
        // Read while shareLink builds the panel, so it must be set beforehand. If it is null, the
        // layout's own text stays.
        this.deleteText = deleteText;
    }

    /**
     * 删除按钮的图标
     */
    public void setDeleteIcon(int deleteIcon) {
        // 0 keeps the layout's icon. Any other value replaces the top drawable of the delete
        // button.
        this.deleteIcon = deleteIcon;
    }

    /**
     * 显示分享弹窗，分享的是网页链接 url
     *
     * @param thumb    缩略图
     * @param callBack 微信返回分享结果时回调，可为 null
     */
    public void shareLink(final String url, final String title, final String description, final Bitmap thumb, final ShareResultCallBack callBack) {
        // Inflated with no parent because the PopupWindow below becomes its container at full
        // width and height.
        View view = LayoutInflater.from(activity).inflate(R.layout.utils_share_popup, null);
        view.findViewById(R.id.utils_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is dismissed before leaving for WeChat, so it is already gone when the
                // user returns.
                mPopupWindow.dismiss();
                // WXSceneSession sends to a single chat, while WXSceneTimeline below posts to
                // Moments.
                sendToWX(SendMessageToWX.Req.WXSceneSession, url, title, description, thumb, callBack);
            }
        });
        view.findViewById(R.id.utils_share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                sendToWX(SendMessageToWX.Req.WXSceneTimeline, url, title, description, thumb, callBack);
            }
        });
        // Edit and delete appear together and only with an edit callback. Otherwise the layout
        // keeps them hidden.
        if (hasEditCallBack != null) {
            View editView = view.findViewById(R.id.utils_share_edit);
            editView.setVisibility(View.VISIBLE);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    hasEditCallBack.editBtnOnClickListener();
                }
            });
            TextView deleteView = (TextView) view.findViewById(R.id.utils_share_delete);
            deleteView.setVisibility(View.VISIBLE);
            if (deleteText != null) {
                deleteView.setText(deleteText);
            }
            if (deleteIcon != 0) {
                deleteView.setCompoundDrawablesWithIntrinsicBounds(0, deleteIcon, 0, 0);
            }
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    hasEditCallBack.deleteBtnOnClickListener();
                }
            });
        }
        if (reporCallBack != null) {
            View reportView = view.findViewById(R.id.utils_share_report);
            reportView.setVisibility(View.VISIBLE);
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    reporCallBack.reportBtnOnClickListener();
                }
            });
        }
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        };
        view.findViewById(R.id.utils_share_cancel).setOnClickListener(dismiss);
        // Tapping the area around the panel content dismisses the panel, the same as the cancel
        // button.
        view.findViewById(R.id.utils_share_root).setOnClickListener(dismiss);

        // Focusable, so the Back key and outside taps go to the popup instead of the Activity.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable lets outside touches dismiss the popup on older Android
        // releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The banner is requested only after the panel is visible, so a slow or failed request
        // never delays the panel.
        loadBanner((ImageView) view.findViewById(R.id.utils_share_banner));
    }

    /**
     * 取 Constant.BANNER_IMG_URL/{pageId}/{locationId} 的轮播图，有图片时显示第一张
     */
    private void loadBanner(final ImageView bannerView) {
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl(Constant.BANNER_IMG_URL,
                requestBannerInfo.getPageId(), requestBannerInfo.getLocationId()));
        // No loading dialog is shown, because the panel is already on screen.
        HttpUtils.get(activity, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<ResultData<BannerInfo>>() {
                }.getType();
                ResultData<BannerInfo> resultData = new Gson().fromJson(result, type);
                final BannerInfo bannerInfo = resultData.getData();
                // The reply may arrive after the panel was dismissed. The isShowing check then
                // leaves the closed panel untouched.
                if (resultData.isSuccess() && bannerInfo != null && bannerInfo.getImageSrc() != null
                        && bannerInfo.getImageSrc().size() > 0 && mPopupWindow.isShowing()) {
                    bannerView.setVisibility(View.VISIBLE);
                    // Only the first image of the list is displayed. R.mipmap.default_pics is
                    // passed as the fallback image.
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(bannerInfo.getImageSrc().get(0)), bannerView, R.mipmap.default_pics);
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopupWindow.dismiss();
                            UrlLoadUtil.jumpeLink(activity, bannerInfo.getHref());
                        }
                    });
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // 没有轮播图时弹窗照常使用
            }
        });
    }

    private void sendToWX(int scene, String url, String title, String description, Bitmap thumb, ShareResultCallBack callBack) {
        IWXAPI api = WXUtil.createWXAPI(activity);
        // Without WeChat, the method returns before parking the callback, so that callback is
        // never called for this share.
        if (!api.isWXAppInstalled()) {
            MyToast.show(activity, activity.getString(R.string.utils_wx_not_installed));
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        // 微信限制描述长度，过长时不能发送
        msg.description = description.length() > 100 ? description.substring(0, 100) : description;
        // thumb must not be null. It is scaled to 120×120 whatever its aspect ratio, which
        // distorts non-square images.
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the current time in milliseconds gives each request its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Parked before sendReq because the result arrives later through WXEntryActivity. Any
        // callback still pending from an earlier share is dropped and never called.
        pendingCallBack = callBack;
        api.sendReq(req);
    }

    /**
     * 微信分享结果：成功为 true，取消、拒绝或出错为 false（提示由 WXEntryActivity 显示）
     */
    public static void setWXSharedCallBack(boolean success) {
        // Delivers to the parked callback at most once, then clears it. Any further result is
        // ignored until the next share parks a new callback.
        if (pendingCallBack != null) {
            pendingCallBack.onShareResult(success);
            pendingCallBack = null;
        }
    }
}
