/*
 * Builds the header block of an activity detail screen from an ActiveDetailsEntity. It inflates a
 * layout into itself, sizes and loads the banner image, fills the title, counters, description,
 * sponsor, guests, start time and address, and wires up a follow button. The constructor inflates,
 * looks up views and then binds data, in that order. Follow state and follower count are copied
 * into fields at bind time. Each tap sends a follow or unfollow GET request, and on a successful
 * ResultData it flips that state, moves the count by one and repaints the button and counter text.
 */
package com.ralvivo.app.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.msg.ActiveDetailsEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.utils.XDateUtil;
import com.ralvivo.app.widget.ArrayTextView;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ActiveTopTemplate extends LinearLayout {
    private Context context;
    /**
     * Receives tvActiveSign once binding has set its text; it is called without a null check, so a
     * null callback fails as soon as a non-null entity is bound.
     */
    private CallbackView callback;

    /**
     * Hook through which the creator gets the sign-up count view after it has been filled in.
     */
    public interface CallbackView {
        void getView(TextView textView);
    }

    private LayoutInflater mLayoutInflater;
    protected ImageView ivActiveImg;
    protected TextView tvActiveTitle;
    protected TextView tvActiveFollow;
    protected TextView tvActiveSign;
    protected TextView btActiveFollow;
    protected TextView tvActiveInfoTitle;
    protected TextView tvActiveInfo;
    protected ArrayTextView tvSponsor;
    protected ArrayTextView tvGuest;
    protected ArrayTextView tvActiveTime;
    protected ArrayTextView tvActiveArea;

    /**
     * 1 when the current user follows the activity, any other value otherwise; it starts from
     * entity.getFollowed() and is what the click handler reads to choose between unfollow and
     * follow.
     */
    private int isFollow;
    /**
     * Follower count shown in tvActiveFollow, kept locally so each successful toggle can move it
     * by one without reloading the entity.
     */
    private int follow;

    /**
     * setData depends on initView having filled the view fields; if no LayoutInflater service is
     * returned, nothing is added and every view field stays null.
     */
    public ActiveTopTemplate(Context context, final ActiveDetailsEntity entity, CallbackView callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mLayoutInflater != null) {
            mLayoutInflater.inflate(R.layout.active_detail_top_template, this);
            initView();
            setData(entity);
        }
    }

    private void initView() {
        ivActiveImg = (ImageView) findViewById(R.id.iv_active_img);
        tvActiveTitle = (TextView) findViewById(R.id.tv_active_title);
        tvActiveFollow = (TextView) findViewById(R.id.tv_active_follow);
        tvActiveSign = (TextView) findViewById(R.id.tv_active_sign);
        btActiveFollow = (TextView) findViewById(R.id.bt_active_follow);
        tvActiveInfoTitle = (TextView) findViewById(R.id.tv_active_info_title);
        tvActiveInfo = (TextView) findViewById(R.id.tv_active_info);
        tvSponsor = (ArrayTextView) findViewById(R.id.tv_sponsor);
        tvGuest = (ArrayTextView) findViewById(R.id.tv_guest);
        tvActiveTime = (ArrayTextView) findViewById(R.id.tv_active_time);
        tvActiveArea = (ArrayTextView) findViewById(R.id.tv_active_area);
    }

    /**
     * A null entity binds nothing, leaving the layout's default contents and no click listener on
     * the follow button. The context must be an Activity because it is cast to one to read the
     * screen width.
     */
    private void setData(final ActiveDetailsEntity entity) {
        if (entity != null) {
            ViewGroup.LayoutParams layoutParams = ivActiveImg.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth((Activity) context);
            // Height is the screen width divided by this constant, truncated to int: a
            // 1080-pixel-wide screen gives 1080 / 1.7045... = 633.6, so 633.
            layoutParams.height = (int) (DisplayUtil.getScreenWidth((Activity) context) / 1.7045454545454546);
            ivActiveImg.setLayoutParams(layoutParams);
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(entity.getPicUrl()), ivActiveImg, R.mipmap.default_pics);
            tvActiveTitle.setText(entity.getTitle());
            tvActiveFollow.setText(context.getResources().getString(R.string.have) + StringUtil.toMillion(entity.getFollowCount()) + context.getResources().getString(R.string.people_follow));
            tvActiveSign.setText(context.getResources().getString(R.string.have) + StringUtil.toMillion(entity.getEnrollCount()) + context.getResources().getString(R.string.people_sign));
            callback.getView(tvActiveSign);
            tvActiveInfoTitle.setText(context.getResources().getString(R.string.active_induce));
            tvActiveInfo.setText(entity.getContent());
            tvSponsor.setText(context.getResources().getString(R.string.sponsor), entity.getOrganizer());
            tvGuest.setText(context.getResources().getString(R.string.guest), entity.getHonoredGuests());
            // Only a followed value of exactly 1 counts as followed; 0 or any other value shows
            // the add-follow style.
            if (entity.getFollowed() == 1) {
                btActiveFollow.setTag("followed");
                btActiveFollow.setText(context.getString(R.string.wished));
                btActiveFollow.setTextColor(context.getResources().getColor(R.color.white));
                btActiveFollow.setBackgroundResource(R.drawable.grey_fillet_box_fill_d7d7d7);
            } else {
                btActiveFollow.setTag("follow");
                btActiveFollow.setText(context.getString(R.string.add_follow));
                btActiveFollow.setTextColor(context.getResources().getColor(R.color.color_4287ff));
                btActiveFollow.setBackgroundResource(R.drawable.bg_blue_fillet_hollo_box);
            }
            // The hour picks the am/pm label: a begin time of 14:30 has hours 14, which is at
            // least 12, so the pm string is used, followed by the 24-hour value 14:30. If
            // formatting or parsing throws, the exception is swallowed and tvActiveTime keeps its
            // layout text.
            try {
                String hours = XDateUtil.getStringByFormat(entity.getBeginTime(), "HH");
                String amIsPm;
                if (Integer.parseInt(hours) >= 12) {
                    amIsPm = context.getResources().getString(R.string.pm);
                } else {
                    amIsPm = context.getResources().getString(R.string.am);
                }
                tvActiveTime.setText(context.getResources().getString(R.string.active_time), XDateUtil.getStringByFormat(entity.getBeginTime(), "yyyy年MM月dd日") + "," + amIsPm + XDateUtil.getStringByFormat(entity.getBeginTime(), "HH:mm"));
            } catch (Exception e) {
            }
            tvActiveArea.setText(context.getResources().getString(R.string.active_area), entity.getAddress());
            // Seeds the mutable follow state from the entity; the listener reads these fields
            // rather than the entity, so later taps see the toggled values.
            isFollow = entity.getFollowed();
            follow = entity.getFollowCount();
            btActiveFollow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent from OnLogined of the listener handed to
                    // UserInfoUtils.checkLogin, with LoginActivity as the login screen and no
                    // extra bundle.
                    UserInfoUtils.checkLogin(context, LoginActivity.class, new CheckLoginListener() {
                        @Override
                        public void OnLogined(UserAllInfo userInfoEntity, Bundle bundle) {
                            // When followed, the request carries flag -1 to unfollow; the else
                            // branch sends flag 1 to follow. Both build the URL from the entity's
                            // sysNo through UrlMosaicUtil.
                            if (isFollow == 1) {
                                HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("http://api.example/v1/api/activity/follow", entity.getSysNo(), "-1"));
                                HttpUtils.get(context, false, params, new HttpResponseCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ResultData>() {
                                        }.getType();
                                        // The body is parsed as ResultData; the button, state and
                                        // count change only when isSuccess() is true, otherwise
                                        // the server's message is shown as a toast.
                                        final ResultData resultData = gson.fromJson(result, type);
                                        if (resultData.isSuccess()) {
                                            btActiveFollow.setText(context.getString(R.string.add_follow));
                                            btActiveFollow.setTextColor(context.getResources().getColor(R.color.color_4287ff));
                                            btActiveFollow.setBackgroundResource(R.drawable.bg_blue_fillet_hollo_box);
                                            isFollow = 0;
                                            // With follow at 10, an unfollow leaves 9, and the
                                            // counter shows the toMillion form of 9.
                                            follow--;
                                            tvActiveFollow.setText(context.getResources().getString(R.string.have) + StringUtil.toMillion(follow) + context.getResources().getString(R.string.people_follow));
                                            MyToast.show(context, context.getResources().getString(R.string.cquxiaoguanzhu));
                                        } else {
                                            MyToast.show(context, resultData.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String failedMsg) {

                                    }
                                });
                            } else {
                                HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("http://api.example/v1/api/activity/follow", entity.getSysNo(), "1"));
                                HttpUtils.get(context, false, params, new HttpResponseCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ResultData>() {
                                        }.getType();
                                        final ResultData resultData = gson.fromJson(result, type);
                                        if (resultData.isSuccess()) {
                                            btActiveFollow.setText(context.getString(R.string.wished));
                                            btActiveFollow.setTextColor(context.getResources().getColor(R.color.white));
                                            btActiveFollow.setBackgroundResource(R.drawable.bg_gray_fillet_hollo_box);
                                            isFollow = 1;
                                            // Mirror of the unfollow branch: state becomes 1 and
                                            // the count goes up by one, so 9 becomes 10.
                                            follow++;
                                            tvActiveFollow.setText(context.getResources().getString(R.string.have) + StringUtil.toMillion(follow) + context.getResources().getString(R.string.people_follow));
                                            MyToast.show(context, context.getResources().getString(R.string.guanzhu_suce));
                                        } else {
                                            MyToast.show(context, resultData.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String failedMsg) {

                                    }
                                });
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    }, null);
                }
            });
        }
    }
}
