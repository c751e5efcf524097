/*
 * Shows the account section of the app: a header that switches between a logged-in panel (name,
 * avatar, role badge, verification prompt) and a logged-out panel, plus a list of entries that
 * open other screens. Data flows from updateUserInfo, which fetches the personal-center record,
 * merges it into the cached UserAllInfo and then calls setIsLoginLayout. setIsLoginLayout reads
 * only that cache to draw the header. onViewCreated, onResume and lazyLoad trigger the fetch,
 * while onActivityResult and the logged-out path of onResume redraw from the cache without a
 * request. Most entries run their navigation inside a CheckLoginListener handed to
 * UserInfoUtils.checkLogin.
 */
package com.ralvivo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.authentication.UserAuthenInfoActivity;
import com.ralvivo.app.activity.authentication.UserAuthenticationActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myaccount.MySetingActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.myinformation.MyActivitiesActivity;
import com.ralvivo.app.activity.myinformation.MyCreateActivity;
import com.ralvivo.app.activity.myinformation.MyFollowActivity;
import com.ralvivo.app.activity.myinformation.MySaveActivity;
import com.ralvivo.app.activity.myinformation.QuestionFeedBackActivity;
import com.ralvivo.app.activity.zijingu.ZiJinGuNewActivity;
import com.ralvivo.app.activity.zijinguone.MytudyActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.UserMainInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.ImgHandler;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RoundImageView;
import com.ralvivo.app.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多信息首页
 */
@ContentView(R.layout.fragment_more)
public class MoreFragment extends BaseFragment {
    /**
     * Request code checked in onActivityResult; a result carrying it redraws the header from the
     * cache without a network call, and any other request code is ignored here.
     */
    public static final int FRAGMENT_REQUEST_CODE = 2;
    @ViewInject(R.id.customer_flag_tv)
    private TextView customerFlagTextView;
    @ViewInject(R.id.customer_name_tv)
    private TextView customerNameTextView;
    @ViewInject(R.id.look_or_write_customer_info_tv)
    private TextView customerWriteTextView;
    @ViewInject(R.id.customer_head_image_iv)
    private RoundImageView customerImage;
    @ViewInject(R.id.login_or_regist_tv)
    private TextView loginOrRegistTextView;
    @ViewInject(R.id.is_login_layout)
    private RelativeLayout isLoginLayout;
    @ViewInject(R.id.is_not_login_layout)
    private RelativeLayout isNotLoginLayout;
    @ViewInject(R.id.my_activity_layout)
    private RelativeLayout myActivityLayout;
    @ViewInject(R.id.my_creat_layout)
    private RelativeLayout myCreatLayout;
    @ViewInject(R.id.my_save_layout)
    private RelativeLayout mySaveLayout;
    @ViewInject(R.id.my_wish_layout)
    private RelativeLayout myWishLayout;
    @ViewInject(R.id.news_layout)
    private RelativeLayout newsLayout;
    @ViewInject(R.id.my_set_layout)
    private RelativeLayout mySetLayout;
    @ViewInject(R.id.swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.question_callback_layout)
    private RelativeLayout questionCallBackLayout;
    /**
     * Hint text inside the verification prompt row; its suffix is chosen by the attestation status
     * checks in setIsLoginLayout.
     */
    @ViewInject(R.id.renzheng_id)
    private TextView renzheng_id;
    /**
     * Verification prompt row. Its final visibility is decided by the status checks in
     * setIsLoginLayout, which set it in every branch.
     */
    @ViewInject(R.id.identification_layout)
    private RelativeLayout identificationLayout;

    /**
     * Created anew on each scan-to-login tap, and used only to ask for the camera and storage
     * permissions when they are missing.
     */
    private ImgHandler imgHandler;
    /**
     * Written by setIsLoginLayout from UserInfoUtils.isLogin; no other method in this class reads
     * it.
     */
    private boolean isLogin = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before updateUserInfo so the refresh colors and listener are set first. The
        // request is sent here whether or not the user is logged in, and its success callback is
        // what first draws the header.
        init();
        updateUserInfo();//更新用户信息
    }

    public void init() {
        // Three colors are passed, and the spinner cycles through them while refreshing.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_blue_dark, android.R.color.holo_orange_dark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateUserInfo();
            }
        });
        // With the layout disabled, the pull gesture cannot start a refresh, so the listener above
        // fires only if the layout is enabled again. Until then the isRefreshing checks in
        // updateUserInfo find nothing to stop.
        swipeRefreshLayout.setEnabled(false);
        // 在首页更多 将是否需要跳转标志置为false
        MySharedCache.put("threed_login", false);
    }

    /*
    *判断是否登录
    * true  显示登录下图层
    * false 显示没有登录下图层
    * */
    public void setIsLoginLayout() {
        // Login state is read fresh on each call, so the header follows UserInfoUtils rather than
        // any earlier value of isLogin.
        isLogin = UserInfoUtils.isLogin();
        if (isLogin) {
            isLoginLayout.setVisibility(View.VISIBLE);
            isNotLoginLayout.setVisibility(View.GONE);

            /**
             * 用户分类
             */
            UserAllInfo info = UserInfoUtils.getUserInfo();

            // Role badge: 0 shows the unverified label on a gray background, 1 the teacher label
            // on blue, 2 the student label on green. Any other value leaves the badge text and
            // background as they were. The prompt visibility set in these branches is overwritten
            // by the status checks further down.
            if (info.getAttestationType() == 0) {
                customerFlagTextView.setText(getActivity().getResources().getString(R.string.un_identification));
                customerFlagTextView.setBackgroundResource(R.drawable.radiu_round_gray2_bg);
                identificationLayout.setVisibility(View.VISIBLE);
            } else if (info.getAttestationType() == 1) {
                customerFlagTextView.setText(getActivity().getResources().getString(R.string.teacher));
                customerFlagTextView.setBackgroundResource(R.drawable.radiu_round_blue_bg);
                identificationLayout.setVisibility(View.GONE);
            } else if (info.getAttestationType() == 2) {
                customerFlagTextView.setText(getActivity().getResources().getString(R.string.student));
                customerFlagTextView.setBackgroundResource(R.drawable.radiu_round_green_bg);
                identificationLayout.setVisibility(View.GONE);
            }
            if (info != null) {
                // With no name set, the phone number is masked. For an 11-character value such as
                // 12345678901, characters 0–2 and 7–10 are kept, giving 123****8901, and anything
                // past index 10 is dropped. A shorter or null phone throws inside the try, and the
                // catch then shows getPhone() unmasked.
                if (StringUtil.isEmpty(info.getName())) {
                    try {
                        /**
                         * 变成星星
                         */
                        String sty = (info.getPhone()).substring(0, 3) + "****" + info.getPhone().substring(7, 11);
                        customerNameTextView.setText(sty);
                    } catch (Exception e) {
                        customerNameTextView.setText(info.getPhone());
                    }
                } else {
                    customerNameTextView.setText(info.getName());
                }
                // 填充用户头像
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(info.getAvatarUrl()), customerImage, R.mipmap.icon_default_avatar);
            }
            // Every branch of this chain sets identificationLayout's visibility, so this block,
            // not the role badge above, decides whether the prompt row shows; only status 2 hides
            // it.
            if (info.getAttestationStatus() == 1) {//认证中1，已认证2，拒绝-1，其余为未认证
                /**
                 * 判断通过状态之 认证中
                 */
                identificationLayout.setVisibility(View.VISIBLE);
                // The hint and the status wording are joined by a space and a full-width comma;
                // the rejected and unverified branches below build their text the same way.
                renzheng_id.setText(getResources().getString(R.string.identification_hint) + " ，" + getResources().getString(R.string.authen_dai));
            } else if (info.getAttestationStatus() == 2) {
                /**
                 * 判断通过状态之 已认证
                 */
                renzheng_id.setText(getResources().getString(R.string.identification_hint));
                identificationLayout.setVisibility(View.GONE);
            } else if (info.getAttestationStatus() == -1) {
                /**
                 * 判断通过状态之 认证失败
                 */
                identificationLayout.setVisibility(View.VISIBLE);
                renzheng_id.setText(getResources().getString(R.string.identification_hint) + " ，" + getResources().getString(R.string.authen_loss));
            } else {//未认证的状态
                identificationLayout.setVisibility(View.VISIBLE);
                renzheng_id.setText(getResources().getString(R.string.identification_hint) + " ，" + getResources().getString(R.string.identification_go));
            }


        } else {
            // The logged-out state only swaps the two panels; the name, avatar and badge views
            // keep whatever they showed last.
            isLoginLayout.setVisibility(View.GONE);
            isNotLoginLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        // lazyLoad refreshes only for a logged-in user, but records a screen view with the Piwik
        // tracker on every call, titled with the bar_more string.
        if (UserInfoUtils.isLogin())
            updateUserInfo();//更新用户信息
        TrackHelper.track().screen("/fragment_more").title(getResources().getString(R.string.bar_more)).with(getTracker());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume a logged-in user triggers a refetch, which ends in setIsLoginLayout. A
        // logged-out user gets no request; the header is switched straight to the logged-out
        // panel.
        if (UserInfoUtils.isLogin())
            updateUserInfo();
        else
            setIsLoginLayout();
    }

    public void updateUserInfo() {
        //初始化数据
        String url = UrlMosaicUtil.getUrl("http://gw.app.example/v1/api/user/GetPersonCenter");
        // The endpoint passes through UrlMosaicUtil.getUrl before the request params are built;
        // HttpUtils.get then runs with false as its second argument.
        HttpRequesParams httpRequesParams = new HttpRequesParams(url);
        HttpUtils.get(getActivity(), false, httpRequesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // The spinner is stopped before parsing, so it is already stopped even if parsing
                // below fails.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // ResultData with a UserMainInfo data field rather than a raw map.
                Type type = new TypeToken<ResultData<UserMainInfo>>() {
                }.getType();
                ResultData<UserMainInfo> resultData = gson.fromJson(result, type);
                //解析数据
                if (resultData.isSuccess()) {
                    UserMainInfo userMainInfo = resultData.getData();
                    // Fields are copied onto the cached object instead of replacing it, so fields
                    // not copied here, such as the phone and SysNo used elsewhere in this class,
                    // keep their cached values. NickName feeds name, PersonalProfile feeds note
                    // and PhotoUrl feeds avatarUrl.
                    UserAllInfo userAllInfo = UserInfoUtils.getUserInfo();
                    userAllInfo.setAttestationType(userMainInfo.getAttestationType());
                    userAllInfo.setName(userMainInfo.getNickName());
                    userAllInfo.setNote(userMainInfo.getPersonalProfile());
                    userAllInfo.setAvatarUrl(userMainInfo.getPhotoUrl());
                    userAllInfo.setAttestationStatus(userMainInfo.getAttestationStatus());
                    //保存到本地缓存(全局)
                    UserInfoUtils.cacheUserInfo(userAllInfo);
                }

                // Runs even when isSuccess is false, and then redraws the header from whatever the
                // cache already held. It comes after cacheUserInfo because setIsLoginLayout reads
                // UserInfoUtils.getUserInfo rather than the parsed response.
                setIsLoginLayout();
            }

            @Override
            public void onFailed(String failedMsg) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // On failure the message is shown and logged, but the header is not redrawn, so it
                // keeps its previous state.
                MyToast.show(getActivity(), failedMsg);
                Log.e("tag_failedMsg", "" + failedMsg);
            }
        });
    }

    /**
     * xUtils binds this method as the click listener for all fifteen ids listed, and each of them
     * has a case in the switch below.
     */
    @Event(value = {R.id.customer_head_image_iv, R.id.customer_name_tv, R.id.login_or_regist_shao2
            , R.id.look_or_write_customer_info_tv, R.id.login_or_regist_shao, R.id.login_or_regist_tv
            , R.id.my_activity_layout, R.id.my_save_layout, R.id.my_wish_layout, R.id.my_creat_layout, R.id.news_layout
            , R.id.my_set_layout, R.id.question_callback_layout, R.id.identification_layout, R.id.kecheng_activity_layout}, type = View.OnClickListener.class)
    private void ViewClick(View v) {
        // Shared bundle, filled only by the three profile cases; the other cases leave it unused.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.customer_head_image_iv: // 跳转到信息展示页
                // Flag 1 and the current user's SysNo, turned into a String by appending "", ask
                // CustomerInformationActivity for the user's own page. The name and link-text
                // cases send the same two extras.
                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                bundle.putString("USER_ID_KEY", UserInfoUtils.getUserInfo().getSysNo()+"");
                IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);//展示个人页面
                break;
            case R.id.customer_name_tv: // 跳转到信息展示页
                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                bundle.putString("USER_ID_KEY", UserInfoUtils.getUserInfo().getSysNo()+"");
                IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);//展示个人页面
                break;
            case R.id.login_or_regist_shao2: // 二维码扫码登陆
                // Navigation happens only inside OnLogined, so the scanner is reached through
                // checkLogin's logged-in callback; the trailing null is passed as checkLogin's
                // last argument.
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        imgHandler = new ImgHandler(getActivity());
                        // The scanner opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are
                        // already granted; if either is missing, ImgHandler asks for permissions
                        // instead and the scanner is not started from this call.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            IntentUtil.redirectToNextActivity(getActivity(), CaptureActivity.class);
                        } else {
                            imgHandler.getPersimmions();
                        }
                    }

                    // The Parcelable methods required by the listener type are stubs:
                    // describeContents reports no special contents and writeToParcel writes
                    // nothing.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            case R.id.identification_layout: //进入认证界面
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        // Statuses 1, 2 and -1 open the screen that shows the verification state;
                        // any other value opens the form to submit verification. The status is
                        // read from the cache at callback time, so it reflects the last
                        // updateUserInfo merge.
                        if (UserInfoUtils.getUserInfo().getAttestationStatus() == 1 || UserInfoUtils.getUserInfo().getAttestationStatus() == 2 || UserInfoUtils.getUserInfo().getAttestationStatus() == -1) { //认证时跳转到查看认证状态界面
                            IntentUtil.redirectToNextActivity(getActivity(), UserAuthenInfoActivity.class);
                        } else {
                            IntentUtil.redirectToNextActivity(getActivity(), UserAuthenticationActivity.class);
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            case R.id.look_or_write_customer_info_tv: // 跳转到信息展示页
                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                bundle.putString("USER_ID_KEY", UserInfoUtils.getUserInfo().getSysNo()+"");
                IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);//展示个人页面
                break;
            // Same flow as login_or_regist_shao2: both ids open the QR scanner after the login and
            // permission checks.
            case R.id.login_or_regist_shao: // 二维码扫码登陆
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        imgHandler = new ImgHandler(getActivity());
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            IntentUtil.redirectToNextActivity(getActivity(), CaptureActivity.class);
                        } else {
                            imgHandler.getPersimmions();
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            // Opens LoginActivity directly, without going through checkLogin.
            case R.id.login_or_regist_tv: // 跳转到登录页面
                IntentUtil.redirectToNextActivity(getActivity(), LoginActivity.class);
                break;
            case R.id.my_activity_layout: // 跳转到我的活动页面
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        // Each of the personal-list entries below follows this pattern: checkLogin
                        // first, then a plain redirect from OnLogined with no extras.
                        IntentUtil.redirectToNextActivity(getActivity(), MyActivitiesActivity.class);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            case R.id.my_save_layout: // 跳转到我的收藏列表
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        IntentUtil.redirectToNextActivity(getActivity(), MySaveActivity.class);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            case R.id.my_wish_layout: // 跳转到我的关注列表
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        IntentUtil.redirectToNextActivity(getActivity(), MyFollowActivity.class);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            case R.id.my_creat_layout: // 跳转到我的创建
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        IntentUtil.redirectToNextActivity(getActivity(), MyCreateActivity.class);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            // Opens MytudyActivity behind the same login check as the other personal entries.
            case R.id.kecheng_activity_layout:
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        IntentUtil.redirectToNextActivity(getActivity(), MytudyActivity.class);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            // Besides login_or_regist_tv, this is the only entry that skips checkLogin and opens
            // its screen directly.
            case R.id.news_layout: // 跳转到 专栏界面
                IntentUtil.redirectToNextActivity(getActivity(), ZiJinGuNewActivity.class);
                break;
            case R.id.my_set_layout: // 跳转到 设置 中心活动页面
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        IntentUtil.redirectToNextActivity(getActivity(), MySetingActivity.class);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
            case R.id.question_callback_layout: // 跳转到问题反馈页面
                UserInfoUtils.checkLogin(getActivity(), LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        // This inner Bundle shadows the method's bundle. Only USER_ID_KEY is sent,
                        // and its SysNo is read from the cache when the callback runs, not when
                        // the tap happened.
                        Bundle bundle = new Bundle();
                        Log.e("tag_传递的值", "" + UserInfoUtils.getUserInfo().getSysNo());
                        bundle.putString("USER_ID_KEY", UserInfoUtils.getUserInfo().getSysNo()+"");
                        IntentUtil.redirectToNextActivity(getActivity(), QuestionFeedBackActivity.class, bundle);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tag_onActivityResult", "fragment");
        // Only FRAGMENT_REQUEST_CODE is acted on, and resultCode and data are not checked, so any
        // result with that code redraws the header from the cache without a network request.
        switch (requestCode) {
            case FRAGMENT_REQUEST_CODE:
                setIsLoginLayout();
                break;
        }
    }
}
