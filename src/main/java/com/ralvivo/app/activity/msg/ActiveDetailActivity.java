/*
 * Shows one activity's detail, fetched by the id passed in the intent, and lets the user sign up
 * for it or cancel. getData builds the top and topics templates into linContent and sets the
 * bottom bar from the enrolled flag and the activityStatus code. It stores the entity, the
 * enrolled flag, the headcount and the count label captured from ActiveTopTemplate in fields. The
 * click handler later reads these fields to pick a request and to patch the button and label in
 * place. getData relies on initView having read sysNo first, and a tap does nothing useful until
 * getData has stored the entity.
 */
package com.ralvivo.app.activity.msg;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.msg.ActiveDetailsEntity;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.DialogUtils;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.utils.XDateUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_active_details)
public class ActiveDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the activity id that initView reads into sysNo.
     */
    public static final String SYSNO = "sysno";
    private String sysNo;
    /**
     * 1 when the current user is enrolled, 0 otherwise. getData seeds it from the server, and the
     * enroll and cancel callbacks flip it, so it decides whether the next tap enrolls or cancels.
     */
    private int enoll = 0;
    /**
     * Enrolled headcount shown in textView. After each successful enroll or cancel it is changed
     * locally by one instead of being fetched again.
     */
    private int baoNum;
    @ViewInject(R.id.re_bottom)
    private LinearLayout reBottom;
    /**
     * Stays null until a response with status "1" arrives. Until then the click handler's status
     * checks all fail and a tap sends no request.
     */
    private ActiveDetailsEntity activeDetailsEntity;
    /**
     * Count label handed back by ActiveTopTemplate through CallbackView. The enroll and cancel
     * callbacks rewrite its text.
     */
    private TextView textView;
    @ViewInject(R.id.lin_content)
    protected LinearLayout linContent;

    @ViewInject(R.id.bt_active_sign)
    protected TextView btActiveSign;
    @ViewInject(R.id.tv_active_sign_time)
    protected TextView tvActiveSignTime;

    @ViewInject(R.id.tv_active_sign)
    protected TextView tvActiveSign;
    @ViewInject(R.id.tv_activing)
    private TextView tvActiving;
    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;


    @Override
    public void initView() {
        initTitleBar(getString(R.string.active_details));
        if (getIntent() != null){
            // sysNo stays null when the intent carries no such extra.
            sysNo = getIntent().getStringExtra(SYSNO);
        }

        // Records an analytics screen view under a fixed path, titled with the localized page
        // title.
        TrackHelper.track().screen("/activity_active_details").title(getResources().getString(R.string.active_details)).with(getTracker());

    }

    @Override
    public void getData() {
        // Clears earlier children so a repeated getData does not stack a second copy of the
        // templates.
        linContent.removeAllViews();
        // UrlMosaicUtil joins the activity id onto the detail endpoint.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.app-api.example/v1/api/activity/get",sysNo));
        HttpUtils.get(this, true,params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds an
                // ActiveDetailsEntity inside ResultData rather than a generic map.
                Type type = new TypeToken<ResultData<ActiveDetailsEntity>>(){}.getType();
                ResultData<ActiveDetailsEntity> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()){

                    // Status "1" is a viewable activity, and "-1" or "0" are handled further down.
                    // Any other status leaves the screen as it is, with no content and no toast.
                    if (resultData.getData().getStatus().equals("1")){
                        if (resultData.getData()!= null)
                        {
                            // The bottom sign-up bar becomes visible only on this path.
                            reBottom.setVisibility(View.VISIBLE);
                            activeDetailsEntity = resultData.getData();
                            enoll = resultData.getData().getEnrolled();
                            baoNum = resultData.getData().getEnrollCount();
                            // The template passes its count TextView to the callback, and the
                            // field keeps it for the click handler.
                            ActiveTopTemplate activeTopTemplate = new ActiveTopTemplate(ActiveDetailActivity.this,resultData.getData(), new ActiveTopTemplate.CallbackView() {
                                @Override
                                public void getView(TextView tv) {
                                    textView = tv;
                                }
                            });
                            linContent.addView(activeTopTemplate);
                            ActiveTopicsHorTemplate topicsHorTemplate = new ActiveTopicsHorTemplate(ActiveDetailActivity.this,resultData.getData().getTopics());
                            linContent.addView(topicsHorTemplate);

                            // Enrolled user: the button turns into a white "signed" state with a
                            // blue check icon. The status then picks which label line is shown.
                            if (resultData.getData().getEnrolled() == 1){
                                btActiveSign.setText(getString(R.string.have_sign));
                                btActiveSign.setTextColor(getResources().getColor(R.color.color_4286fe));
                                btActiveSign.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.gathering_icon_comfirm_blue),null,null, null);
                                btActiveSign.setCompoundDrawablePadding(7);
                                btActiveSign.setBackgroundColor(getResources().getColor(R.color.white));

                                if (resultData.getData().getActivityStatus() == 3){//活动中
                                    tvActiving.setVisibility(View.VISIBLE);
                                }else if (resultData.getData().getActivityStatus() == 1){//报名中
                                    tvActiveSign.setVisibility(View.VISIBLE);
                                    // The line reads the jiangyu string, then the enrollment end
                                    // time formatted as yyyy-MM-dd, then the end string.
                                    tvActiveSignTime.setText(getString(R.string.jiangyu)+XDateUtil.getStringByFormat(resultData.getData().getEnrollEndTime(),"yyyy-MM-dd")+getString(R.string.end));

                                }else if (resultData.getData().getActivityStatus() == 2){//报名结束
                                    tvActiveSign.setVisibility(View.VISIBLE);
                                    tvActiveSign.setTextColor(getResources().getColor(R.color.color_c7c7c7));
                                    tvActiveSign.setText(getString(R.string.enroll_finish));
                                    // Once enrollment has closed, the line shows the activity's
                                    // begin time instead of an enrollment date.
                                    tvActiveSignTime.setText(getString(R.string.start_time)+XDateUtil.getStringByFormat(resultData.getData().getBeginTime(),"yyyy-MM-dd"));
                                }else if (resultData.getData().getActivityStatus() == 4){//活动结束
                                    tvFinish.setVisibility(View.VISIBLE);
                                    tvFinish.setText(getString(R.string.active_finish));
                                    // With the activity over, the button is removed and the time
                                    // line hidden, but it still takes up its space (INVISIBLE).
                                    btActiveSign.setVisibility(View.GONE);
                                    tvActiveSignTime.setVisibility(View.INVISIBLE);
                                }
                            }else {
                                // Not enrolled: only status 1 gets a blue, clickable-looking
                                // enroll button. Status 0 gets a gray outlined one with the
                                // enrollment start date.
                                if (resultData.getData().getActivityStatus() == 1) {//报名中
                                    tvActiveSign.setVisibility(View.VISIBLE);
                                    tvActiveSignTime.setText(getString(R.string.jiangyu)+XDateUtil.getStringByFormat(resultData.getData().getEnrollEndTime(),"yyyy-MM-dd")+getString(R.string.end));

                                    btActiveSign.setText(getString(R.string.enoll));
                                    btActiveSign.setBackgroundResource(R.drawable.btn_blue_select);
                                }else if (resultData.getData().getActivityStatus() == 0){//即将报名
                                    tvActiveSign.setVisibility(View.VISIBLE);
                                    tvActiveSign.setText(getString(R.string.enolling_no_start));
                                    tvActiveSign.setTextColor(getResources().getColor(R.color.color_c7c7c7));
                                    tvActiveSignTime.setText(getString(R.string.jiangyu)+XDateUtil.getStringByFormat(resultData.getData().getEnrollBeginTime(),"yyyy-MM-dd")+getString(R.string.start_enoll));
                                    btActiveSign.setText(getString(R.string.enoll));
                                    btActiveSign.setBackgroundResource(R.drawable.bg_gray_fillet_hollo_box);
                                }else if (resultData.getData().getActivityStatus() == 2 ||resultData.getData().getActivityStatus() == 3){
                                    tvFinish.setVisibility(View.VISIBLE);
                                    btActiveSign.setVisibility(View.GONE);
                                    tvActiveSignTime.setVisibility(View.INVISIBLE);

                                }else if (resultData.getData().getActivityStatus() == 4) {//活动结束
                                    tvFinish.setVisibility(View.VISIBLE);
                                    tvFinish.setText(getString(R.string.active_finish));
                                    btActiveSign.setVisibility(View.GONE);
                                    tvActiveSignTime.setVisibility(View.INVISIBLE);
                                }
                            }

                        }
                    }else if (resultData.getData().getStatus().equals("-1") ||resultData.getData().getStatus().equals("0")){
                        // An unavailable activity hides both the content and the bottom bar, then
                        // explains why in a toast.
                        linContent.setVisibility(View.GONE);
                        reBottom.setVisibility(View.GONE);

                        MyToast.show(ActiveDetailActivity.this,getString(R.string.active_no_have));
                    }

                }else {
                    // When the request itself is not successful, the server's message is shown as
                    // is.
                    MyToast.show(ActiveDetailActivity.this,resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }

    /**
     * 报名 取消报名
     */
    @Event(type = View.OnClickListener.class, value = {R.id.bt_active_sign})
    private void enrollOnClick(View view) {
        // OnLogined does the actual sign-up work. The listener also implements the Parcel methods
        // below, and they write no state.
        UserInfoUtils.checkLogin(this, LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo userAllInfo, Bundle bundle) {
                UserAllInfo customer = UserInfoUtils.getUserInfo();
                if (customer != null) {
                    // Users without a phone number get the bind dialog, and no enrollment request
                    // is sent.
                    if (TextUtils.isEmpty(customer.getPhone())) {
                        DialogUtils.showBindDialog(ActiveDetailActivity.this);
                    } else {
                        // Only status 1 sends a request. Statuses 3, 0 and 2 get an explanatory
                        // toast, and status 4 or a null entity does nothing.
                        if (activeDetailsEntity != null && activeDetailsEntity.getActivityStatus() == 1) {//报名中可以点击
                            // enoll 0 sends the enroll call with flag "1". Otherwise the else
                            // branch sends the same endpoint with "-1" to cancel.
                            if (enoll == 0){ //报名
                                HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.app-api.example/v1/api/activity/enroll",
                                        activeDetailsEntity.getSysNo(), "1"));
                                HttpUtils.get(ActiveDetailActivity.this, false, params, new HttpResponseCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Gson gson = new Gson();
                                        // A raw ResultData token is used because only isSuccess
                                        // and getMessage are read from this response.
                                        Type type = new TypeToken<ResultData>() {
                                        }.getType();

                                        ResultData<String> resultData = gson.fromJson(result, type);
                                        if (resultData.isSuccess()) {
                                            btActiveSign.setText(getString(R.string.have_sign));
                                            btActiveSign.setTextColor(getResources().getColor(R.color.color_4286fe));
                                            btActiveSign.setBackgroundColor(getResources().getColor(R.color.white));
                                            btActiveSign.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.gathering_icon_comfirm_blue),null,null, null);
                                            btActiveSign.setCompoundDrawablePadding(10);

                                            // Marks the user as enrolled so the next tap cancels.
                                            enoll = 1;
                                            // Tells listeners such as ActiveListActivity that an
                                            // enrollment changed, so the list reloads from its
                                            // first page.
                                            EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_ACTIVE,ItemEvent.ACTION.ACTIVE_UPDATE));
                                            baoNum++;
                                            // Rebuilds the label from the new count: with baoNum
                                            // at 12 before the tap, it becomes 13 and the text
                                            // reads have + toMillion(13) + people_sign.
                                            textView.setText(getResources().getString(R.string.have)+ StringUtil.toMillion(baoNum) +getResources().getString(R.string.people_sign));

                                            MyToast.show(ActiveDetailActivity.this,getString(R.string.baoming_sucess));
                                        }else {
                                            // On failure, message "2" or "4" (the same numbers as
                                            // activityStatus 2 and 4) hides every sign control and
                                            // shows enroll_finish or active_finish in tvFinish.
                                            // Any other message is toasted.
                                            if (resultData.getMessage().equals("2")){
                                                btActiveSign.setVisibility(View.GONE);
                                                tvActiveSign.setVisibility(View.GONE);
                                                tvActiveSignTime.setVisibility(View.GONE);
                                                tvFinish.setText(getString(R.string.enroll_finish));
                                                tvFinish.setVisibility(View.VISIBLE);
                                            }else if (resultData.getMessage().equals("4")){
                                                btActiveSign.setVisibility(View.GONE);
                                                tvActiveSign.setVisibility(View.GONE);
                                                tvActiveSignTime.setVisibility(View.GONE);
                                                tvFinish.setText(getString(R.string.active_finish));
                                                tvFinish.setVisibility(View.VISIBLE);
                                            }else {
                                                MyToast.show(ActiveDetailActivity.this,resultData.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(String failedMsg) {

                                    }
                                });

                            }else { //取消报名
                                // Cancelling uses the same enroll endpoint, with the flag "-1" in
                                // place of "1".
                                HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.app-api.example/v1/api/activity/enroll",
                                        activeDetailsEntity.getSysNo(), "-1"));
                                HttpUtils.get(ActiveDetailActivity.this, false,params, new HttpResponseCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ResultData>() {
                                        }.getType();
                                        ResultData<String> resultData = gson.fromJson(result, type);
                                        if (resultData.isSuccess()) {
                                            btActiveSign.setText(getString(R.string.enoll));
                                            // Restores the unenrolled look: white text on the blue
                                            // selector, with the check icon removed.
                                            btActiveSign.setTextColor(getResources().getColor(R.color.white));
                                            btActiveSign.setBackgroundResource(R.drawable.btn_blue_select);
                                            btActiveSign.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
                                            // Back to not enrolled, so the next tap enrolls again.
                                            enoll = 0;
                                            // The headcount drops by one, for example from 13 back
                                            // to 12, and the label below is rebuilt the same way
                                            // as after enrolling.
                                            baoNum--;
                                            textView.setText(getResources().getString(R.string.have)+StringUtil.toMillion(baoNum)+getResources().getString(R.string.people_sign));

                                            MyToast.show(ActiveDetailActivity.this,getString(R.string.quxiao_baoming));
                                        }else {
                                            MyToast.show(ActiveDetailActivity.this,resultData.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String failedMsg) {

                                    }
                                });
                            }
                        }else if (activeDetailsEntity != null && activeDetailsEntity.getActivityStatus() == 3){
                            MyToast.show(ActiveDetailActivity.this,getString(R.string.activing_no));

                        }else if (activeDetailsEntity != null && activeDetailsEntity.getActivityStatus() == 0){
                            MyToast.show(ActiveDetailActivity.this,getString(R.string.enolling_no_start));
                        }else if (activeDetailsEntity != null && activeDetailsEntity.getActivityStatus() == 2){
                            MyToast.show(ActiveDetailActivity.this,getString(R.string.baoming_no));
                        }

                    }


                }
            }

            @Override
            public int describeContents() {
                // Returns 0, meaning the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        }, null);
    }
}
