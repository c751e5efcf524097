/*
 * Shows the user's submitted real-name authentication. A GET request fetches one AthenInfo, and
 * once it arrives setView fills in the name, role label, review status and both images.
 * setEducationView and setCompayView then build one row for each education entry and each work
 * entry. All three fill methods read mInfos, so they run only after a successful response with
 * data has set it.
 */
package com.ralvivo.app.activity.authentication;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.athuen.AthenInfo;
import com.ralvivo.app.entity.athuen.AuthenticationStudentInfo;
import com.ralvivo.app.entity.athuen.AuthenticationWorklistInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户实名认证信息
 */

@ContentView(R.layout.activity_athen_details)
public class UserAuthenInfoActivity extends BaseActivity {
    @ViewInject(R.id.name_user)
    protected TextView name_user;
    @ViewInject(R.id.suer_check)
    protected TextView suer_check;
    @ViewInject(R.id.id_user)
    protected TextView id_user;
    @ViewInject(R.id.zhengmian_id)
    protected ImageView zhengmian_id;
    @ViewInject(R.id.fanmian_id)
    protected ImageView fanmian_id;
    @ViewInject(R.id.education_id)
    protected LinearLayout education_id;
    @ViewInject(R.id.compay_id)
    protected LinearLayout compay_id;
    @ViewInject(R.id.gaoxiao_id)
    protected LinearLayout gaoxiao_id;
    @ViewInject(R.id.gaoxiao_user)
    protected TextView gaoxiao_user;
    @ViewInject(R.id.zhicheng_id)
    protected LinearLayout zhicheng_id;
    @ViewInject(R.id.zhicheng_user)
    protected TextView zhicheng_user;
    @ViewInject(R.id.layout_compay)
    protected LinearLayout layout_compay;
    @ViewInject(R.id.layout_education)
    protected LinearLayout layout_education;
    /**
     * Last fetched record; null until a successful response carries data.
     */
    private AthenInfo mInfos;
    private LayoutInflater layoutInflater;

    @Override
    public void initView() {
        initTitleBar(getString(R.string.athen_details));
        // Kept for the row builders, which inflate one item view per list entry.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        TrackHelper.track().screen("/activity_athen_details").title(getResources().getString(R.string.athen_details)).with(getTracker());
    }

    /**
     * A response that is not successful or has no data leaves the screen as laid out; onFailed
     * does nothing, so a network error shows no message.
     */
    @Override
    public void getData() {
        HttpRequesParams params = new HttpRequesParams(
                "https://gw.api-gateway.example/v1/api/user/GetAuthenticationInfo");
        HttpUtils.get(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<AthenInfo>>() {
                }.getType();
                ResultData<AthenInfo> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    if (resultData.getData() != null) {
                        mInfos = resultData.getData();
                        if (mInfos.getApplyAttestationType() == 1) {
//                            教师认证信息
                        } else if (mInfos.getApplyAttestationType() == 2) {
//                            学生认证信息
                        }
                        // mInfos must be set before these calls; each of the three fills its own
                        // separate views.
                        setView();
                        setEducationView();
                        setCompayView();
                    }

                }
            }

            @Override
            public void onFailed(String failedMsg) {
            }
        });
    }

    /**
     * Type 1 reveals the college and title rows and fills them. Type 2 reveals education_id and
     * compay_id, whose contents come from the list builders. Any other type leaves the role label
     * and these rows as laid out.
     */
    private void setView() {
        name_user.setText(mInfos.getName());
        if (mInfos.getApplyAttestationType() == 1) {
//            教师认证信息
            id_user.setText(getResources().getString(R.string.authen_teachers));
            gaoxiao_id.setVisibility(View.VISIBLE);
            zhicheng_id.setVisibility(View.VISIBLE);
            gaoxiao_user.setText(mInfos.getCollegesName());
            zhicheng_user.setText(mInfos.getProfessionalTitle());
        } else if (mInfos.getApplyAttestationType() == 2) {
//            学生认证信息
            education_id.setVisibility(View.VISIBLE);
            compay_id.setVisibility(View.VISIBLE);
            id_user.setText(getResources().getString(R.string.authen_student));
        }
        // Statuses 1 and 2 have their own labels; every other value, including 0 or an unknown
        // code, shows authen_loss.
        if (mInfos.getStatus() == 1) {
            suer_check.setText(getResources().getString(R.string.authen_dai));
        } else if (mInfos.getStatus() == 2) {
            suer_check.setText(getResources().getString(R.string.authen_pass));
        } else {
            suer_check.setText(getResources().getString(R.string.authen_loss));
        }
        // Stored paths go through UrlConversionUtils to become loadable URLs, as in the upload
        // step; default_pics is the fallback image passed to the loader.
        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mInfos.getPositiveUrl()), zhengmian_id, R.mipmap.default_pics);
        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mInfos.getBackUrl()), fanmian_id, R.mipmap.default_pics);


    }

    /**
     * Builds one row per education entry; a null or empty list hides the whole section instead.
     */
    private void setEducationView() {
        if (mInfos.getEducation() != null && mInfos.getEducation().size() > 0) {

            // Clearing first keeps a repeated load from stacking duplicate rows.
            layout_education.removeAllViews();
            for (int i = 0; i < mInfos.getEducation().size(); i++) {
                // The same item layout serves both lists: education rows show only layout_up, and
                // work rows only layout_down. Inflating with a null parent drops the root's
                // layout_ attributes, so addView gives the row default params.
                LinearLayout layout = (LinearLayout) layoutInflater.inflate(
                        R.layout.item_athen_details, null);
                LinearLayout layout_up = (LinearLayout) layout.findViewById(
                        R.id.layout_up);
                TextView gaoxiao = (TextView) layout.findViewById(
                        R.id.gaoxiao);
                TextView zhuanye = (TextView) layout.findViewById(
                        R.id.zhuanye);
                layout_up.setVisibility(View.VISIBLE);
                // Each element is cast to AuthenticationStudentInfo, so an element of any other
                // type makes the cast throw.
                gaoxiao.setText(((AuthenticationStudentInfo) mInfos.getEducation().get(i)).getCollegeName());
                zhuanye.setText(((AuthenticationStudentInfo) mInfos.getEducation().get(i)).getMajor());
                layout_education.addView(layout);

            }

        } else {
            layout_education.setVisibility(View.GONE);
        }

    }

    /**
     * Same pattern as setEducationView, but for work entries, using layout_down with company and
     * position.
     */
    private void setCompayView() {
        if (mInfos.getWorkExperience() != null && mInfos.getWorkExperience().size() > 0) {

            layout_compay.removeAllViews();
            for (int i = 0; i < mInfos.getWorkExperience().size(); i++) {
                LinearLayout layout = (LinearLayout) layoutInflater.inflate(
                        R.layout.item_athen_details, null);
                LinearLayout layout_down = (LinearLayout) layout.findViewById(
                        R.id.layout_down);
                TextView gonsi = (TextView) layout.findViewById(
                        R.id.gonsi);
                TextView zhiwei = (TextView) layout.findViewById(
                        R.id.zhiwei);
                layout_down.setVisibility(View.VISIBLE);
                // Each element must be an AuthenticationWorklistInfo, or the cast throws.
                gonsi.setText(((AuthenticationWorklistInfo) mInfos.getWorkExperience().get(i)).getCompanyName());
                zhiwei.setText(((AuthenticationWorklistInfo) mInfos.getWorkExperience().get(i)).getPosition());
                layout_compay.addView(layout);

            }

        } else {
            // A null or empty work list hides the whole section.
            layout_compay.setVisibility(View.GONE);
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.checkAtuneInfo})
    private void checkOnClick(View v) {
    }
}
