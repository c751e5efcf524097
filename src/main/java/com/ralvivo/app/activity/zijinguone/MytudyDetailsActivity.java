/*
 * Shows one course's detail screen and keeps it current on every resume and every pull-to-refresh.
 * Each time, it fires independent requests for the course details, the course's topic list, the
 * enrolled students and the user's profile completion, and they may answer in any order. The
 * details response fills the header, the info rows and the bottom enrollment bar, and it seeds the
 * local follow counter. The follow button then updates that counter itself after each focusCourse
 * call. The profile completion result is stored in fields that the enroll button reads when it is
 * tapped. If the profile is incomplete, a dialog offers to open the user's own profile.
 */
package com.ralvivo.app.activity.zijinguone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.JionCustomActivity;
import com.ralvivo.app.activity.curriculum.BaoMingActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.RecommendCustomerBean;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.entity.versiononeinfo.BaseOtherInformationData;
import com.ralvivo.app.entity.versiononeinfo.KeChengInfoSubInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RoundImageView;
import com.ralvivo.app.widget.recycle.DefineRefreshWithLoadView;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations tie this activity to its layout and each annotated field to its view id.
 * Implementing PullLoadMoreListener lets refreshLayout call back into onRefresh and onLoadMore.
 */
@ContentView(R.layout.layout_mystudy_details)
public class MytudyDetailsActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    /**
     * Latest course details, or null until the first successful details response. The click
     * handlers and the two "more" handlers read it at tap time, so they expect it to be loaded by
     * then.
     */
    private KeChengInfoSubInfo zijinguInfos;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.title_num)
    private TextView title_num;
    @ViewInject(R.id.wish_type_tv)
    protected TextView wishTypeTextView;
    @ViewInject(R.id.title_num_sub)
    private TextView title_num_sub;
    @ViewInject(R.id.image_bigpicl)
    private ImageView image_bigpicl;
    @ViewInject(R.id.kecheng_type)
    private TextView kecheng_type;
    @ViewInject(R.id.title_baomin)
    private TextView title_baomin;
    @ViewInject(R.id.time_baomin)
    private TextView time_baomin;
    @ViewInject(R.id.baoming)
    protected TextView baoming;
    @ViewInject(R.id.time1)
    private TextView time1;
    @ViewInject(R.id.time2)
    private TextView time2;
    @ViewInject(R.id.time3)
    private TextView time3;
    @ViewInject(R.id.time4)
    private TextView time4;
    @ViewInject(R.id.name1)
    private TextView name1;
    @ViewInject(R.id.name2)
    private TextView name2;
    @ViewInject(R.id.name3)
    private TextView name3;
    @ViewInject(R.id.name4)
    private TextView name4;
    @ViewInject(R.id.kecheng_desc)
    private TextView kecheng_desc;
    private LayoutInflater layoutInflater;
    @ViewInject(R.id.layout_cirl)
    protected LinearLayout layout_cirl;
    /**
     * Course id from the "sysno" intent extra. It is appended to every course URL and passed on to
     * the screens this one opens.
     */
    private int sysNo = 0;
    /**
     * Screen width in pixels. It sizes both the cover picture and the student avatars.
     */
    private int mScreenWdith = 0;
    @ViewInject(R.id.num_peixun)
    private TextView num_peixun;
    /**
     * Holds the server's total student count from pageInfo, not a page count. It feeds the "已有 N
     * 名学员参与培训" label.
     */
    private int totalPage = 0;
    @ViewInject(R.id.num_list)
    private LinearLayout num_list;
    /**
     * Number of avatars drawn: the list size, capped at 6.
     */
    private int listInt;
    @ViewInject(R.id.layout_contrl)
    private LinearLayout layout_contrl;
    @ViewInject(R.id.baomin_finish)
    private TextView baomin_finish;
    @ViewInject(R.id.hot_topic_container_layout)
    private LinearLayout hotTopicContainerLayout;
    @ViewInject(R.id.hot_topic_container_layout_)
    private LinearLayout hotTopicContainerLayout_;
    private List<TopicEntity> hotTopicss;
    private List<RecommendCustomerBean> mRecommendCustomerBean;
    private BaseOtherInformationData educationInformationData;
    /**
     * Outcome flag of the profile completion request. It stays null until that request succeeds or
     * returns a server error, and the enroll tap only proceeds when it is TRUE.
     */
    private Boolean TipBool;
    /**
     * Server message from a failed completion response. The enroll tap shows it when TipBool is
     * not TRUE.
     */
    private String TipMsg;
    private int enrolStatus;
    /**
     * Local copy of the follow count. The details response seeds it, each follow toggle moves it
     * by one, and an unfollow never lets it drop below 0.
     */
    int sum;
    @ViewInject(R.id.control_detail)
    private LinearLayout control_detail;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;

    @Override
    public void initView() {
        Intent intent = getIntent();
        // If the extra is missing, the current value of 0 is kept as the default.
        sysNo = intent.getIntExtra("sysno", sysNo);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initTitleBar(true, getResources().getString(R.string.kecheng_details));
        mScreenWdith = DisplayUtil.getScreenWidth(this);
        // Sets the refresh header and registers this activity, so a pull-down runs onRefresh.
        refreshLayout.setRefreshViewHolder(new DefineRefreshWithLoadView(this, false, true));
        refreshLayout.setOnPullLoadMoreListener(this);
        // Records a screen view with Piwik under the layout path and the localized title.
        TrackHelper.track().screen("/layout_mystudy_details").title(getResources().getString(R.string.kecheng_details)).with(getTracker());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the enroll or profile screens shows
        // the current enrollment, follow and completion state.
        getdataAll();
        getJionData();
        getBaseOtherData();
    }

    @Override
    public void getData() {

    }

    /**
     * Fetches the course at base URL + separator + sysNo (the separator is "/" on Android). A
     * status of -1 hides the whole detail area and shows a "removed" toast. Any other status fills
     * the views and the bottom bar.
     */
    private void getdataAll() {
        HttpRequesParams params = new HttpRequesParams("https://gw.campus-courses.example/v1/api/course/getCourseDetails" + File.separator + sysNo);
        HttpUtils.get(MytudyDetailsActivity.this, false, params,
                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultData<KeChengInfoSubInfo>>() {
                        }.getType();
                        ResultData<KeChengInfoSubInfo> resultData = gson.fromJson(result, type);
                        // Both callbacks stop the refresh indicator, so a pull ends whether the
                        // request succeeds or fails.
                        refreshLayout.endRefreshing();
                        if (resultData.isSuccess()) {
                            zijinguInfos = resultData.getData();
                            if (zijinguInfos.getStatus() == -1) {
                                MyToast.show(MytudyDetailsActivity.this, "该课程已下架");
                                control_detail.setVisibility(View.GONE);
                            } else {
                                // Re-seeding here discards any local follow adjustments in favour
                                // of the server count.
                                sum = zijinguInfos.getFollowCount();
                                setView();
                                setbotoomView(zijinguInfos.getCourseStatus());
                                control_detail.setVisibility(View.VISIBLE);
                            }
                        } else {
                            MyToast.show(MytudyDetailsActivity.this, resultData.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        refreshLayout.endRefreshing();
                        MyToast.show(MytudyDetailsActivity.this, failedMsg);
                    }
                });
        // Sent right after the details request, not from its callback, so the topics load in
        // parallel with the details.
        getTopicData();
    }

    /**
     * Maps the course status, 0 to 6, onto the bottom bar. Statuses 0 and 1 show an "报名" button,
     * blue or grey. Statuses 2 to 4 show "已报名" with a check icon. Statuses 5 and 6 replace the bar
     * with a finished label. Any other value leaves the views as they were. The enroll listener is
     * attached again on every call and replaces the previous one.
     */
    private void setbotoomView(int type) {
        Log.d("", "ffffffffffffff=" + type);
        Drawable img_right = getResources().getDrawable(R.mipmap.gathering_icon_comfirm_blue);
        // setCompoundDrawables draws with the bounds it is given, so the icon needs its intrinsic
        // size set first or it would not appear.
        img_right.setBounds(0, 0, img_right.getMinimumWidth(), img_right.getMinimumHeight());
        enrolStatus = zijinguInfos.getEnrollStatus();
        // Status 0 is the only case whose tap goes on to enrollment. The time line shows the
        // enrollment end date.
        if (type == 0) {
            title_baomin.setText("正在报名");
            title_baomin.setTextColor(getResources().getColor(R.color.color_4287ff));
            time_baomin.setText("将于" + DataUtils.getData(zijinguInfos.getEnrollEndTime()) + "结束");
            baoming.setText("报名");
            baoming.setTextColor(getResources().getColor(R.color.white));
            baoming.setBackgroundResource(R.drawable.radiu_round_blue_circle_bg);
        } else if (type == 1) {
            title_baomin.setText("报名未开始");
            title_baomin.setTextColor(getResources().getColor(R.color.color_999999));
            time_baomin.setText("将于" + DataUtils.getData(zijinguInfos.getEnrollBeginTime()) + "开始报名");
            baoming.setText("报名");
            baoming.setTextColor(getResources().getColor(R.color.white));
            baoming.setBackgroundResource(R.drawable.radiu_round_gray_circle_bg);
        } else if (type == 2) {
            // Made visible again because an earlier call with status 4 may have hidden this view
            // during a refresh.
            title_baomin.setVisibility(View.VISIBLE);
            title_baomin.setText("正在报名");
            title_baomin.setTextColor(getResources().getColor(R.color.color_4287ff));
            time_baomin.setText("将于" + DataUtils.getData(zijinguInfos.getEnrollEndTime()) + "结束");
            baoming.setText("已报名");
            baoming.setTextColor(getResources().getColor(R.color.color_4287ff));
            baoming.setCompoundDrawables(img_right, null, null, null);
            baoming.setBackgroundResource(R.color.white);
        } else if (type == 3) {
            title_baomin.setVisibility(View.VISIBLE);
            title_baomin.setText("报名已结束");
            title_baomin.setTextColor(getResources().getColor(R.color.color_999999));
            time_baomin.setText("开始时间：" + DataUtils.getData(zijinguInfos.getEnrollBeginTime()));
            baoming.setText("已报名");
            baoming.setTextColor(getResources().getColor(R.color.color_4287ff));
            baoming.setCompoundDrawables(img_right, null, null, null);
            baoming.setBackgroundResource(R.color.white);
        } else if (type == 4) {
            // INVISIBLE rather than GONE, so the time text keeps its position in the row.
            title_baomin.setVisibility(View.INVISIBLE);
            time_baomin.setText("课程进行中");
            baoming.setText("已报名");
            baoming.setTextColor(getResources().getColor(R.color.color_4287ff));
            baoming.setCompoundDrawables(img_right, null, null, null);
            baoming.setBackgroundResource(R.color.white);
        } else if (type == 5) {
            baomin_finish.setText("报名已结束");
            // For statuses 5 and 6, the whole control row is removed and only the finished text
            // remains.
            layout_contrl.setVisibility(View.GONE);
            baomin_finish.setVisibility(View.VISIBLE);
        } else if (type == 6) {
            baomin_finish.setVisibility(View.VISIBLE);
            baomin_finish.setText("课程已结束");
            layout_contrl.setVisibility(View.GONE);
        }
        // The tap first requires login. It then acts only when the completion request has
        // succeeded and the status captured in this call is 0. If TipBool is still null and no
        // TipMsg exists, because the completion request has not answered or failed in transport,
        // the tap does nothing.
        baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoUtils.checkLogin(MytudyDetailsActivity.this, LoginActivity.class, new CheckLoginListener() {

                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle bundle) {
                        if (Boolean.TRUE.equals(TipBool)) {
                            if (type == 0) {
                                Bundle bundle1 = new Bundle();
                                // Enrollment opens only when basic info, education and contact are
                                // all marked complete. Otherwise the completion dialog is shown.
                                if (educationInformationData.isBaseInfo() && educationInformationData.isEducation() && educationInformationData.isContact()) {
                                    bundle1.putInt("sysno", zijinguInfos.getSysNo());
                                    IntentUtil.redirectToNextActivity(MytudyDetailsActivity.this, BaoMingActivity.class, bundle1);
                                } else {
                                    callDialog(MytudyDetailsActivity.this);
                                }
                            }
                        } else if (TipMsg != null) {
                            MyToast.show(MytudyDetailsActivity.this, TipMsg);
                        }

                    }

                    // Parcel hooks declared by the listener type. Nothing is written, so this
                    // callback carries no state through a parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
            }
        });
    }

    /**
     * Fills the header from zijinguInfos. The follow button is styled for status -1 (not
     * following) or 1 (following), and any other value keeps its current style. Counts go through
     * StringUtil.toMillion before display.
     */
    private void setView() {
        if (zijinguInfos.getFocusStatus() == -1) {
            wishTypeTextView.setText(getResources().getString(R.string.plus_wish));
            wishTypeTextView.setTextColor(getResources().getColor(R.color.color_4287ff));
            wishTypeTextView.setBackgroundResource(R.drawable.bg_blue_fillet_hollo_box);
        } else if (zijinguInfos.getFocusStatus() == 1) {
            wishTypeTextView.setText(getResources().getString(R.string.focused_question));
            wishTypeTextView.setTextColor(getResources().getColor(R.color.white));
            wishTypeTextView.setBackgroundResource(R.drawable.grey_fillet_box_fill_d7d7d7);
        }
        wishTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoUtils.checkLogin(MytudyDetailsActivity.this, LoginActivity.class, new CheckLoginListener() {

                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle bundle) {
                        // The status is read when the tap happens, not when the listener is set,
                        // so the request always asks for the opposite of the current local state.
                        if (zijinguInfos.getFocusStatus() == -1) {
                            getDataSub(1);
                        } else if (zijinguInfos.getFocusStatus() == 1) {
                            getDataSub(-1);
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
            }
        });
        ViewGroup.LayoutParams layoutParams = image_bigpicl.getLayoutParams();
        // The picture's height is set to the full screen width. For example, a 1080 px wide screen
        // gives a 1080 px tall cover.
        layoutParams.height = (int) (mScreenWdith / 1);
        image_bigpicl.setLayoutParams(layoutParams);
        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfos.getPicUrl()), image_bigpicl, R.mipmap.default_pics);
        title_name.setText(zijinguInfos.getName());
        title_num.setText("已有" + StringUtil.toMillion(zijinguInfos.getFollowCount()) + "人关注");
        title_num_sub.setText("已有" + StringUtil.toMillion(zijinguInfos.getEnrollCount()) + "人报名");
        // Only charge type 1 gets the green "免费课程" badge. Every other value is labelled as paid.
        if (zijinguInfos.getChargeType() == 1) {
            kecheng_type.setBackgroundResource(R.drawable.radiu_round_green_circle_bg);
            kecheng_type.setText("免费课程");
        } else {
            kecheng_type.setBackgroundResource(R.drawable.radiu_round_red_circle_bg);
            kecheng_type.setText("付费课程");
        }
        time1.setText(DataUtils.getData4(zijinguInfos.getEnrollBeginTime()));
        time2.setText(DataUtils.getData4(zijinguInfos.getEnrollEndTime()));
        time3.setText(DataUtils.getData4(zijinguInfos.getBeginTime()));
        time4.setText(DataUtils.getData4(zijinguInfos.getEndTime()));
        name1.setText(zijinguInfos.getOrganizer());
        name2.setText(zijinguInfos.getOrganizeSchool());
        name3.setText(zijinguInfos.getAddress());
        name4.setText(zijinguInfos.getTutor());
        kecheng_desc.setText(zijinguInfos.getContent());
    }

    /**
     * Redraws the student strip from mRecommendCustomerBean, which the caller guarantees is
     * non-null and non-empty. Each avatar is a square of screen width / 8.5. For example, 1080 /
     * 8.5 = 127.05, which becomes 127 px.
     */
    private void setScroolViews() {
        // Clearing first stops each resume or refresh from appending a second set of avatars.
        layout_cirl.removeAllViews();
        int imgmWidth = (int) (mScreenWdith / 8.5); // ImageView的宽度
        num_list.setVisibility(View.VISIBLE);
        if (mRecommendCustomerBean.size() > 6) {
            listInt = 6;
        } else {
            listInt = mRecommendCustomerBean.size();
        }
        // The label uses the server total, which can exceed the at most six avatars drawn.
        num_peixun.setText("已有" + totalPage + "名学员参与培训");
        for (int i = 0; i < listInt; i++) {
            LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.floor_template_circle_layout, null);
            RoundImageView img = (RoundImageView) ll.findViewById(R.id.id_index_gallery_item_image);
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.height = imgmWidth;
            layoutParams.width = imgmWidth;
            img.setLayoutParams(layoutParams);
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mRecommendCustomerBean.get(i).getAvatarUrl()), img, R.mipmap.icon_default_avatar);
            // Every avatar opens the same participant list for this course; none of them is tied
            // to its own student.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("sysno", zijinguInfos.getSysNo());
                    IntentUtil.redirectToNextActivity(MytudyDetailsActivity.this, JionCustomActivity.class, bundle);
                }
            });

            layout_cirl.addView(ll);

        }


    }

    /**
     * Opens StudyRulerActivity for this course. It reads zijinguInfos, so the details must have
     * loaded first.
     */
    @Event(type = View.OnClickListener.class, value = R.id.more_xueyuan1)
    private void moreJainZhang(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("sysno", zijinguInfos.getSysNo());
        IntentUtil.redirectToNextActivity(this, StudyRulerActivity.class, bundle);
    }

    /**
     * Opens the full participant list for this course.
     */
    @Event(type = View.OnClickListener.class, value = R.id.more_xueyuan)
    private void moreCanYu(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("sysno", zijinguInfos.getSysNo());
        IntentUtil.redirectToNextActivity(this, JionCustomActivity.class, bundle);
    }

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    /**
     * 获取参加该课程用户数据
     */
    public void getJionData() {
        // Makes one request for the course's students. onLoadMore loads nothing, so no further
        // pages are fetched.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl2("https://gw.campus-courses.example/v1/api/course/searchCourseStudent", 0, sysNo));
        HttpUtils.get(this, false, params,
                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultData<ResultPage<RecommendCustomerBean>>>() {
                        }.getType();
                        ResultData<ResultPage<RecommendCustomerBean>> resultData = gson.fromJson(result, type);
                        if (resultData.isSuccess() && resultData.getData() != null) {
                            // The total is stored even when the list is empty, but views are only
                            // redrawn for a non-empty list. An empty result therefore leaves the
                            // previous avatars and count label as they were.
                            totalPage = resultData.getData().getPageInfo().getTotalCount();
                            if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                                mRecommendCustomerBean = resultData.getData().getResultList();
                                setScroolViews();

                            }

                        }

                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        MyToast.show(MytudyDetailsActivity.this, failedMsg);
                    }
                });
    }

    /**
     * Sends the follow toggle for this course: 1 follows and -1 unfollows, passed as the "active"
     * parameter.
     */
    private void getDataSub(int type) {
        HttpRequesParams params = new HttpRequesParams("https://gw.campus-courses.example/v1/api/course/focusCourse" + File.separator + sysNo);
        params.addBodyParameter("active", "" + type);
        // The callback declares its own local named type, which shadows the parameter inside
        // onSuccess, so a final copy carries the sent value into it.
        final int active = type;
        HttpUtils.get(MytudyDetailsActivity.this, false, params,
                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultData<KeChengInfoSubInfo>>() {
                        }.getType();
                        ResultData<KeChengInfoSubInfo> resultData = gson.fromJson(result, type);
                        if (resultData.isSuccess()) {
                            // The follow state is set locally to the value sent rather than
                            // refetched. A tap while a request is in flight sees the old status and
                            // sends the same value again, and that second response changes nothing.
                            if (active == 1 && zijinguInfos.getFocusStatus() == -1) {
                                // For example, a count of 12 shows 13 after a successful follow.
                                sum++;
                                title_num.setText("已有" + StringUtil.toMillion(sum) + "人关注");
                                zijinguInfos.setFocusStatus(1);
                                wishTypeTextView.setText(getResources().getString(R.string.focused_question));
                                wishTypeTextView.setTextColor(getResources().getColor(R.color.white));
                                wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                            } else if (active == -1 && zijinguInfos.getFocusStatus() == 1) {
                                sum--;
                                // For example, an unfollow from a seeded count of 0 gives -1. The
                                // label then shows 0 and the counter is reset to 0.
                                if (sum >= 0) {
                                    title_num.setText("已有" + StringUtil.toMillion(sum) + "人关注");
                                } else {
                                    title_num.setText("已有0人关注");
                                    sum = 0;
                                }
                                zijinguInfos.setFocusStatus(-1);
                                wishTypeTextView.setText(getResources().getString(R.string.plus_wish));
                                wishTypeTextView.setTextColor(getResources().getColor(R.color.color_4287ff));
                                wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_blue_4287ff_bg);
                            }
                            // The server message is shown on success too, as confirmation of the
                            // follow or unfollow.
                            MyToast.show(MytudyDetailsActivity.this, resultData.getMessage());
                        } else {
                            MyToast.show(MytudyDetailsActivity.this, resultData.getMessage());

                        }
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        MyToast.show(MytudyDetailsActivity.this, failedMsg);
                    }
                });

    }

    /**
     * Loads the topics linked to this course. A successful response with a null or empty list
     * hides the topic section through setHotTopicView.
     */
    private  void getTopicData() {
        HttpRequesParams params = new HttpRequesParams("https://gw.campus-courses.example/v1/api/course/searchCourseTopic" + File.separator + sysNo);
        HttpUtils.get(this, false, params,
                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultData<ArrayList<TopicEntity>>>() {
                        }.getType();
                        ResultData<ArrayList<TopicEntity>> resultData = gson.fromJson(result, type);
                        if (resultData.isSuccess()) {
                            hotTopicss = resultData.getData();
                            setHotTopicView(hotTopicss);

                        } else {
                            MyToast.show(MytudyDetailsActivity.this, resultData.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        MyToast.show(MytudyDetailsActivity.this, failedMsg);
                    }
                });
    }

    /**
     * Clears the old cards before deciding visibility. A null or empty list hides the outer
     * section and leaves the inner row empty.
     */
    private void setHotTopicView(List<TopicEntity> hotTopics ) {
        hotTopicContainerLayout.removeAllViews();
        if (hotTopics!=null && hotTopics.size()>0){
            hotTopicContainerLayout_.setVisibility(View.VISIBLE);
        }else {
            hotTopicContainerLayout_.setVisibility(View.GONE);
            return;
        }
        for (TopicEntity topicEntity : hotTopics) {
            setTopicView(topicEntity);
        }
    }


    /**
     * Builds one 250×135 dp topic card, and each card opens TopicDetailActivity with the topic id
     * as a string. A 10 dp white spacer follows every card, the last one included.
     */
    private void setTopicView(final TopicEntity topicEntity) {
        View view = layoutInflater.inflate(R.layout.topic_hottheme_item_small_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.getPxByDp(this, 250), DisplayUtil.getPxByDp(this, 135));
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("TOPIC_ID", "" + topicEntity.getSysNo());
                IntentUtil.redirectToNextActivity(MytudyDetailsActivity.this, TopicDetailActivity.class, bundle);
            }
        });
        CircleImageView avatarImageView = (CircleImageView) view.findViewById(R.id.hot_topic_item_avatar);
        TextView titleTextView = (TextView) view.findViewById(R.id.hot_tipic_item_title);
        TextView descTextView = (TextView) view.findViewById(R.id.hot_tipic_item_desc);
        // Without a picture URL, no load is started and the card keeps whatever image its layout
        // defines.
        if (!TextUtils.isEmpty(topicEntity.getPicUrl())) {
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(topicEntity.getPicUrl()), avatarImageView, R.mipmap.icon_default_topic);

        }
        titleTextView.setText(topicEntity.getTitle());
        descTextView.setText(topicEntity.getContent());
        hotTopicContainerLayout.addView(view);
        View lineView = new View(this);
        ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(DisplayUtil.getPxByDp(this, 10), ViewGroup.LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(lineLayoutParams);
        lineView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        hotTopicContainerLayout.addView(lineView);

    }
    /**
     * Builds and shows the profile-completion prompt. The back key can dismiss it, but a touch
     * outside cannot. One button only closes it. The other closes it and opens the current user's
     * own profile, with flag 1 and the user's id. The shown dialog is returned, though the enroll
     * handler ignores it.
     */
    public Dialog callDialog(Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.baseinfo_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView view1 = (TextView) v.findViewById(R.id.title);
        TextView no_call_phone = (TextView) v.findViewById(R.id.no_call_phone);
        TextView call_phone = (TextView) v.findViewById(R.id.call_phone);
        final Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        no_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                // Expects a logged-in user, which holds here because this dialog is only reached
                // from inside the login check.
                bundle.putString("USER_ID_KEY", "" + UserInfoUtils.getUserInfo().getSysNo());
                IntentUtil.redirectToNextActivity(MytudyDetailsActivity.this, CustomerInformationActivity.class, bundle);
            }
        });
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Fetches the user's profile completion. On success, TipBool becomes true and the data is
     * replaced only when the payload is non-null, so a null payload keeps the previous data. On a
     * server error, TipBool becomes false and the message is kept. A transport failure only shows
     * a toast and leaves both fields unchanged.
     */
    private void getBaseOtherData() {
        HttpRequesParams params = new HttpRequesParams("https://gw.campus-courses.example/v1/api/user/info/completion");
        HttpUtils.get(this, false, params,
                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultData<BaseOtherInformationData>>() {
                        }.getType();
                        ResultData<BaseOtherInformationData> resultData = gson.fromJson(result, type);
                        if (resultData.isSuccess()) {
                            // TipMsg is not cleared here. A stale message is harmless because the
                            // enroll tap checks TipBool first.
                            TipBool = resultData.isSuccess();
                            if (resultData.getData() != null) {
                                educationInformationData = resultData.getData();
                            }

                        } else {
                            TipBool = resultData.isSuccess();
                            TipMsg = resultData.getMessage();
                        }
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        MyToast.show(MytudyDetailsActivity.this, failedMsg);
                    }
                });
    }
    /**
     * Same three reloads as onResume. Only the details callback stops the refresh indicator, so
     * the pull ends when the details answer, whatever the other two requests do.
     */
    @Override
    public void onRefresh() {
        getdataAll();
        getJionData();
        getBaseOtherData();
    }

    /**
     * Nothing is loaded when more is requested; this screen has no paging.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }
}
