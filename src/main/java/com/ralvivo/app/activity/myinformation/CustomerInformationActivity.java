/*
 * Shows a user profile page, either for the signed-in user or for another user, as chosen by an
 * int flag in the launching Intent. initView reads the Intent, sets visibility and labels for that
 * mode, then requests the profile. onResume separately fetches a completion summary that fills the
 * bottom progress bar and checklist. A successful profile response fills the header, counters,
 * role badge and follow button; in own-profile mode it also updates the locally cached user info.
 * Click handlers open chat, toggle following through AttentionUtils, or open list and sub-pages,
 * and an edit result with codes 1 and 2 triggers a profile reload.
 */
package com.ralvivo.app.activity.myinformation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.curriculum.BaseInfoActivity;
import com.ralvivo.app.activity.curriculum.CompayProcessSubActivity;
import com.ralvivo.app.activity.curriculum.ContactFunctionActivity;
import com.ralvivo.app.activity.curriculum.EunctionActivity;
import com.ralvivo.app.activity.msg.ChatMsgActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.UserMainInfo;
import com.ralvivo.app.entity.versiononeinfo.BaseOtherInformationData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户信息页面
 */
@ContentView(R.layout.activity_customer_information)
public class CustomerInformationActivity extends BaseActivity {
    /**
     * Intent extra key for the mode flag, read in getIntentData; callers pass PERSONAL or OTHERS.
     */
    public static String MY_OR_HIS_INFO_FLAG_KEY = "MY_OR_HIS_INFO_FLAG_KEY";
    /**
     * Intent extra key for the target user's id; the same key is reused when forwarding the id to
     * the reply and question list pages.
     */
    public static final String USER_ID_KEY = "USER_ID_KEY";
    // 个人信息标志
    public static final int PERSONAL = 1;
    // 他人信息
    public static final int OTHERS = 2;
    // 用户头像
    @ViewInject(R.id.customer_head_image_iv)
    private RoundImageView headImage;
    // 用户姓名
    @ViewInject(R.id.customer_name_tv)
    private TextView customerNameTextView;
    // 用户类型文字,例如老师,学生
    @ViewInject(R.id.customer_flag_tv)
    private TextView customerFlagTextView;
    // 用户描述
    @ViewInject(R.id.customer_dec_tv)
    private TextView customerDecTextView;
    // 寄语,向他人寄语个数
    @ViewInject(R.id.wish_to_me_count_tv)
    private TextView wishToMeCountTextView;
    // 我寄语给他人的个数，个人信息（我寄语给我）
    @ViewInject(R.id.i_wish_count_tv)
    private TextView iWishCountTextView;
    // 获赞个数
    @ViewInject(R.id.aggree_count_tv)
    private TextView agreeCountTextView;
    // 收藏个数
    @ViewInject(R.id.save_count_tv)
    private TextView saveCountTextView;
    // 寄语布局按钮，个人信息时，寄语给我,他人信息时，寄语给他
    @ViewInject(R.id.wish_to_me_layout)
    private LinearLayout wishToMeLayout;
    // 我寄语给他人的布局按钮，个人信息时为我寄语给我，他人信息为我寄语给他
    @ViewInject(R.id.i_wish_layout)
    private LinearLayout iWishLayout;
    // 获赞布局按钮
    @ViewInject(R.id.agree_layout)
    private LinearLayout agreeLayout;
    // 收藏布局按钮
    @ViewInject(R.id.save_layout)
    private LinearLayout saveLayout;
    // 发消息,关注布局
    @ViewInject(R.id.send_msg_or_wish_layout)
    private LinearLayout sendMsgOrWishLayout;
    // 他人信息时显示的布局
    @ViewInject(R.id.his_layout)
    private LinearLayout hisLayout;
    // 我问、我寄、回复的布局
    @ViewInject(R.id.count_layout)
    private LinearLayout countLayout;

    // 关注按钮
    @ViewInject(R.id.wish_tv)
    private TextView wishTextView;
    // 寄语给他或寄语给我，根据个人信息或他人信息而有不同显示内容
    @ViewInject(R.id.be_wished_tv)
    private TextView beWishedTextView;
    // 发消息按钮
    @ViewInject(R.id.send_msg_tv)
    private TextView sendMsgTextView;
    //他或我
    @ViewInject(R.id.his_wish_tv)
    private TextView hisWishedTextView;
    @ViewInject(R.id.base_info)
    private LinearLayout base_info;
    @ViewInject(R.id.bianji)
    private TextView bianji;
    @ViewInject(R.id.his_reply_layout)
    private RelativeLayout hisReplyLayout;
    @ViewInject(R.id.his_ask_layout)
    private RelativeLayout hisAskLayout;
    @ViewInject(R.id.his_question_wished_layout)
    private RelativeLayout hisQuestionWishedLayout;
    //完善信息
    @ViewInject(R.id.score)
    private TextView score;
    @ViewInject(R.id.score_sub)
    private TextView score_sub;
    @ViewInject(R.id.score_sub2)
    private TextView score_sub2;
    @ViewInject(R.id.wanshan_1)
    private TextView wanshan_1;
    @ViewInject(R.id.wanshan_2)
    private TextView wanshan_2;
    @ViewInject(R.id.wanshan_3)
    private TextView wanshan_3;
    @ViewInject(R.id.wanshan_4)
    private TextView wanshan_4;
    @ViewInject(R.id.wanshan_5)
    private TextView wanshan_5;
    @ViewInject(R.id.wanshan_6)
    private TextView wanshan_6;
    /**
     * Null when the launching Intent has no such extra; the own-profile request does not use it,
     * but the other-user request, chat and follow actions do.
     */
    private String userId;//用户id
    /**
     * Filled only by a successful profile response, so taps before that forward a null name.
     */
    private String userName;//用户名称
    /**
     * Defaults to 0 when the extra is missing; then neither mode branch in initView runs, and
     * getUserMainInfo takes its other-user path.
     */
    private int myOrHisInfoFlag;//判断是我还是他的消息
    /**
     * Stays null until the first successful profile response; the edit button ignores taps while
     * it is null.
     */
    private UserMainInfo userMainInfo = null;
    /**
     * Completion summary set by getBaseOtherData and read only by setViewBottom.
     */
    private BaseOtherInformationData educationInformationData;
    //初始化
    @Override
    public void initView() {

        // Must run first, because every branch below and the profile request depend on
        // myOrHisInfoFlag and userId.
        getIntentData();
        if (myOrHisInfoFlag == PERSONAL) {
            base_info.setVisibility(View.VISIBLE);
            bianji.setVisibility(View.VISIBLE);
            initTitleBar(true , getResources().getString(R.string.customer_information));
            bianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userMainInfo != null){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(CustomerInformationEditActivity.USER_MAIN_INFO_KEY , userMainInfo);
                        bundle.putSerializable(CustomerInformationEditActivity.USER_ID_KEY , userId);
                        // Request code 1 is the value onActivityResult checks before reloading the
                        // profile.
                        IntentUtil.redirectToSubActivity(CustomerInformationActivity.this , CustomerInformationEditActivity.class , bundle , 1);
                    }

                }
            });
        } else if (myOrHisInfoFlag == OTHERS) {
            initTitleBar(true , getResources().getString(R.string.customer_information));
            // The edit button's visibility is not changed here, so it keeps its layout state in
            // this mode.
            base_info.setVisibility(View.GONE);
        }

        // 个人信息和他人信息只通过myOrHisInfoFlag区别显示
        if (myOrHisInfoFlag == PERSONAL) {
            // The same two labels are reworded per mode, so one layout serves both pages.
            beWishedTextView.setText(getResources().getString(R.string.wish_to_me));
            hisWishedTextView.setText(getResources().getString(R.string.i_wish));
            sendMsgOrWishLayout.setVisibility(View.GONE);
            hisLayout.setVisibility(View.GONE);
        } else if (myOrHisInfoFlag == OTHERS) {
            beWishedTextView.setText(getResources().getString(R.string.wish_to_he));
            hisWishedTextView.setText(getResources().getString(R.string.he_wish));
            sendMsgOrWishLayout.setVisibility(View.VISIBLE);
            hisLayout.setVisibility(View.VISIBLE);
        }

        // Runs once per creation; later reloads come only from onActivityResult.
        getUserMainInfo(myOrHisInfoFlag);

        // Records a screen view with the Piwik tracker supplied by BaseActivity.
        TrackHelper.track().screen("/activity_customer_information").title(getResources().getString(R.string.customer_information)).with(getTracker());


    }


    //获取上一个页面传来的数据：myOrHisInfoFlag
    public void getIntentData(){
        // getIntExtra returns the default 0 when the key is absent, which matches neither PERSONAL
        // nor OTHERS.
        myOrHisInfoFlag = getIntent().getIntExtra(MY_OR_HIS_INFO_FLAG_KEY, 0);
        userId = getIntent().getStringExtra(USER_ID_KEY);

    }

    @Override
    public void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the base-info, education, company or contact
        // pages refreshes the completion checklist.
        getBaseOtherData();
    }

    private void getBaseOtherData(){
        final String url = "http://gw.api.example/v1/api/user/info/completion";
        HttpRequesParams params = new HttpRequesParams(url);
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<BaseOtherInformationData>>(){}.getType();
                ResultData<BaseOtherInformationData> resultData = gson.fromJson(result, type);
                // Views are updated only when the call succeeds and carries data; otherwise they
                // keep whatever they showed before.
                if (resultData.isSuccess() && resultData.getData() != null){
                    educationInformationData = resultData.getData();
                    setViewBottom();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CustomerInformationActivity.this , failedMsg);
            }
        });
    }

    /**
     * Fills the completion text, one done or not-done label per section, and a progress bar sized
     * from the completion value.
     */
    private void setViewBottom(){
        score.setText(educationInformationData.getCompletionText());
        if (educationInformationData.isBaseInfo()){
            wanshan_1.setText(getResources().getString(R.string.yes_tianxies));
        }else {
            wanshan_1.setText(getResources().getString(R.string.no_tianxies2));
        }
        if (educationInformationData.isContact()){
            wanshan_2.setText(getResources().getString(R.string.yes_tianxies));
        }else {
            wanshan_2.setText(getResources().getString(R.string.no_tianxies2));
        }
        if (educationInformationData.isEducation()){
            wanshan_3.setText(getResources().getString(R.string.yes_tianxies));
        }else {
            wanshan_3.setText(getResources().getString(R.string.no_tianxies2));
        }
        if (educationInformationData.isCurrentEnterprise()){
            wanshan_6.setText(getResources().getString(R.string.yes_tianxies));
        }else {
            // The current-enterprise row uses a different not-done string from the other three
            // rows.
            wanshan_6.setText(getResources().getString(R.string.no_tianxies));
        }
        // The bar's width is the background bar's measured width times the completion value; for
        // example, a 600 px background and a completion of 0.45 give (int) 270.0 = 270 px. Its
        // height is copied from the background bar.
        ViewGroup.LayoutParams linearParams =score_sub.getLayoutParams();
        // getMeasuredWidth returns 0 before the background bar has been measured, and the bar then
        // gets width 0.
        linearParams.width = (int) (score_sub2.getMeasuredWidth()*educationInformationData.getCompletion());
        linearParams.height = score_sub2.getMeasuredHeight();
        score_sub.setLayoutParams(linearParams);
        // The bar is only ever made visible here and is never hidden again, so a later width of 0
        // leaves it visible but empty.
        if (linearParams.width > 0){
            score_sub.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 获取用户信息
     *
     * @param meOrOtherInfoFlag
     */
    public void getUserMainInfo(final int meOrOtherInfoFlag) {
        HttpRequesParams params;
        final String url1 = "http://gw.api.example/v1/api/user/GetPersonCenter";
        final String url2 = "http://gw.api.example/v1/api/user/GetUserHome";
        // The literal 1 equals PERSONAL; any other flag, including the default 0, requests the
        // other-user page with userId added by UrlMosaicUtil.
        if (meOrOtherInfoFlag == 1) {
            params = new HttpRequesParams(UrlMosaicUtil.getUrl(url1));
        } else {
            params = new HttpRequesParams(UrlMosaicUtil.getUrl(url2 ,userId));
        }

        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag_result", "_" + result);
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<UserMainInfo>>() {
                }.getType();
                // The raw ResultData is parsed with the UserMainInfo type token, so getData is
                // cast back to UserMainInfo.
                ResultData resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    UserMainInfo mainInfo = (UserMainInfo) resultData.getData();
                    userName = mainInfo.getNickName();
                    userMainInfo = mainInfo;
                    // Only on the user's own page are the cached role, name, profile text and
                    // avatar overwritten with the fresh values, so other screens reading
                    // UserInfoUtils stay in step.
                    if (meOrOtherInfoFlag == PERSONAL){
                        UserAllInfo userAllInfo = UserInfoUtils.getUserInfo();
                        userAllInfo.setAttestationType(mainInfo.getAttestationType());
                        userAllInfo.setName(mainInfo.getNickName());
                        userAllInfo.setNote(mainInfo.getPersonalProfile());
                        userAllInfo.setAvatarUrl(mainInfo.getPhotoUrl());
                        UserInfoUtils.cacheUserInfo(userAllInfo);
                    }
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mainInfo.getPhotoUrl()), headImage, R.mipmap.icon_default_avatar);
                    customerNameTextView.setText(mainInfo.getNickName());
                    // When the nickname is empty, the name line shows a masked phone number
                    // instead, built from the cached signed-in user rather than from mainInfo.
                    if (StringUtil.isEmpty(mainInfo.getNickName())){
                        try {
                            // Keeps the first three characters and characters 8 to 11:
                            // "12345678901" becomes "123****8901". A phone shorter than 11
                            // characters makes substring throw, and the catch shows the phone
                            // unmasked.
                            String sty = UserInfoUtils.getUserInfo().getPhone().substring(0,3) + "****" + UserInfoUtils.getUserInfo().getPhone().substring(7,11);
                            customerNameTextView.setText(sty);
                        }catch (Exception e){
                            customerNameTextView.setText(UserInfoUtils.getUserInfo().getPhone());
                        }

                    }
                    customerDecTextView.setText(mainInfo.getPersonalProfile());
                    // The empty-string prefix turns each int count into text; passing a bare int
                    // to setText would be treated as a string resource id.
                    wishToMeCountTextView.setText("" + mainInfo.getFocusQty());
                    iWishCountTextView.setText("" + mainInfo.getConcernQty());
                    agreeCountTextView.setText("" + mainInfo.getFabulousQty());
                    saveCountTextView.setText("" + mainInfo.getFavoritesQty());
                    // Role 0 shows the unverified badge, 1 teacher and 2 student; any other value
                    // leaves the badge as the layout defines it.
                    int userFlag = mainInfo.getAttestationType();
                    if (userFlag == 0) {
                        customerFlagTextView.setText(getResources().getString(R.string.un_identification));
                        customerFlagTextView.setBackgroundResource(R.drawable.radiu_round_gray2_bg);
                    } else if (userFlag == 1) {
                        customerFlagTextView.setText(getResources().getString(R.string.teacher));
                        customerFlagTextView.setBackgroundResource(R.drawable.radiu_round_blue_bg);
                    } else if (userFlag == 2) {
                        customerFlagTextView.setText(getResources().getString(R.string.student));
                        customerFlagTextView.setBackgroundResource(R.drawable.radiu_round_green_bg);
                    }

                    // focusStatus为1或2时显示为已关注
                    if (mainInfo.getFocusStatus() == 1 || mainInfo.getFocusStatus() == 2) {
                        wishTextView.setBackgroundResource(R.mipmap.btn_userinfo_following_grey);
                        wishTextView.setText(getResources().getString(R.string.wished));
                        wishTextView.setTextColor(getResources().getColor(R.color.color_999999));
                        wishTextView.setTag("followed");
                    } else {
                        wishTextView.setBackgroundResource(R.mipmap.btn_userinfo_mail_blue);
                        wishTextView.setText(getResources().getString(R.string.wish));
                        wishTextView.setTextColor(getResources().getColor(R.color.color_4287ff));
                        wishTextView.setTag("follow");
                    }
                }

            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CustomerInformationActivity.this, failedMsg);
                Log.e("tag_failedMsg", "" + failedMsg);
            }
        });
    }

    /**
     * xUtils binds this handler to the views whose ids are listed in the annotation; the switch
     * then dispatches on R.id, and ids without a case fall through to default.
     */
    @Event(type = View.OnClickListener.class, value = {2131755223, 2131755224, 2131755227, 2131755230, 2131755233,
            2131755235, 2131755238, 2131755239, 2131755240})
    private void ViewClick(View view) {
        final Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.send_msg_tv:
                // Opens chat only after checkLogin reports a logged-in user, passing userId and
                // userName. If the name is not loaded yet, the concatenation sends the text
                // "null".
                UserInfoUtils.checkLogin(CustomerInformationActivity.this, LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle loginBundle) {
                        bundle.putString("USER_ID", userId);
                        bundle.putString("USER_NAME", ""+userName);
                        IntentUtil.redirectToNextActivity(CustomerInformationActivity.this, ChatMsgActivity.class, bundle);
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

            case R.id.wish_tv:
                UserInfoUtils.checkLogin(CustomerInformationActivity.this, LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle bundle) {
                        // Gives AttentionUtils the followed and unfollowed text, colour and
                        // background so it can restyle the button after toggling.
                        AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(wishTextView , R.string.wished , R.color.color_999999 , R.string.wish ,R.color.color_4287ff , R.mipmap.btn_userinfo_following_grey , R.mipmap.btn_userinfo_mail_blue);
                        new AttentionUtils(CustomerInformationActivity.this , "http://gw.api.example/v1/api/user/follow" , ""+userId).foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                            @Override
                            public void successed(String msg) {
                                // Adjusts the follower count locally instead of reloading it: if
                                // the button now reads as followed, the count goes up by one,
                                // otherwise down. For example, 5 becomes 6 after a follow.
                                // parseInt needs the counter to hold a number, which the profile
                                // response sets.
                                int wishNow = Integer.parseInt(wishToMeCountTextView.getText().toString());
                                if (getResources().getString(R.string.wished).equals(wishTextView.getText().toString().trim())){
                                    wishToMeCountTextView.setText("" + (wishNow + 1));
                                }else {
                                    wishToMeCountTextView.setText("" + (wishNow - 1));
                                }
                            }

                            @Override
                            public void failed(String failedMsg) {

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
                }, null);
                break;
            case R.id.his_reply_layout:
                // The reply list gets the user's name and id under the same keys as the two
                // question pages.
                bundle.putString("userName" , userName);
                bundle.putString(USER_ID_KEY, userId);
                IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , ReplyActivity.class ,bundle);
                break;
            case R.id.his_ask_layout:
                bundle.putString("userName" , userName);
                // Flag 2 opens the question page in its asked mode; the case below passes 1 for
                // the wished mode.
                bundle.putInt(QuestionWishOrAskActivity.ACTIVITY_FLAG_KEY , 2);
                bundle.putString(USER_ID_KEY, userId);
                IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , QuestionWishOrAskActivity.class ,bundle);
                break;
            case R.id.his_question_wished_layout:
                bundle.putString("userName" , userName);
                bundle.putInt(QuestionWishOrAskActivity.ACTIVITY_FLAG_KEY , 1);
                bundle.putString(USER_ID_KEY, userId);
                IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , QuestionWishOrAskActivity.class ,bundle);
                break;
            default:
                break;
        }

    }


    /**
     * The four sub-page handlers open their pages without extras; the completion checklist
     * refreshes when the user comes back through onResume.
     */
    @Event(type = View.OnClickListener.class , value = R.id.base_info)
    private void uploadBase(View view){
        final Bundle bundle = new Bundle();
        IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , BaseInfoActivity.class);
    }
    @Event(type = View.OnClickListener.class , value = R.id.edu)
    private void uploadEducation(View view){
        final Bundle bundle = new Bundle();
        IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , EunctionActivity.class);
    }
    @Event(type = View.OnClickListener.class , value = R.id.company)
    private void uploadCompay(View view){
        final Bundle bundle = new Bundle();
        IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , CompayProcessSubActivity.class);
    }
    @Event(type = View.OnClickListener.class , value = R.id.contact)
    private void uploadContact(View view){
        final Bundle bundle = new Bundle();
        IntentUtil.redirectToNextActivity(CustomerInformationActivity.this , ContactFunctionActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile reloads only when the edit page returns result code 2 for request code 1;
        // other results leave the page as it is.
        if (resultCode == 2 && requestCode == 1){
            Log.e("tag_onActivityResult" , "_" +myOrHisInfoFlag);
            getUserMainInfo(myOrHisInfoFlag);
        }

    }
}
