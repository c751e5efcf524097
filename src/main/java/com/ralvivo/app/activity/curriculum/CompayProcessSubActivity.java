/*
 * Shows and edits the user's current-company details. getData fetches the enterprise record with a
 * GET, and setView copies it into five text fields and a year/month label. initView locks those
 * fields and installs an edit button; pressing it unlocks them and swaps in a save button that
 * validates the input and POSTs it as JSON, closing the screen on success. The founding date lives
 * in timesContrl as a long. Both the fetched record and a month-only date picker write it, and the
 * save reads it.
 */
package com.ralvivo.app.activity.curriculum;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.CompayInformationData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.compay_infosub_layout)
public class CompayProcessSubActivity extends BaseActivity {
    private List<SelectInfo> list5;
    private List<SelectInfo> list6;
    @ViewInject(R.id.tv_value)
    private TextView tvValue;
    private String text;
    private String textY;
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow7;
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow8;
    @ViewInject(R.id.current1_xin)
    private EditText current1_xin;
    @ViewInject(R.id.current2_xin)
    private EditText current2_xin;
    @ViewInject(R.id.current4_xin)
    private EditText current4_xin;
    @ViewInject(R.id.current5_xin)
    private EditText current5_xin;
    @ViewInject(R.id.current6_xin)
    private EditText current6_xin;
    CompayInformationData compayInformationData;
    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    /**
     * Seeded with the current time and only read when the picker opens, so the picker always
     * starts at the current month rather than the last one chosen.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Founding date as a long from DataUtils. 0 means no date is set, and the save handler refuses
     * to submit while it is 0.
     */
    long timesContrl;
    private int coutryint = 0;

    /**
     * Builds "year/month" with month + 1 because DatePicker months are zero-based: a month index
     * of 0 yields year + "/1". The same string is parsed by DataUtils.getLongByDate3 into
     * timesContrl, which is the value the save sends.
     */
    DatePickerDialog.OnDateSetListener registerDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {


            String timeStr = (year + "/" + (month + 1));

            tvValue.setText((year + "/" + (month + 1)) );
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
            timesContrl = DataUtils.getLongByDate3(timeStr);
        }

    };
    /**
     * A date picker reduced to year and month. Its title shows the selection with 年/月 suffixes and
     * is rebuilt on every spinner change.
     */
    public class MonPickerDialog extends DatePickerDialog {

        public MonPickerDialog(Context context, OnDateSetListener callBack,
                               int year, int monthOfYear, int dayOfMonth) {

            super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
            setTitle(year + "年" + (monthOfYear + 1) + "月");
            // hide the day column so only year and month can be picked
            View daySpinner = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            // The day column is found through the framework's internal "day" id. If that lookup
            // finds nothing, hiding is skipped and the day column stays visible.
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // The superclass is called first so the picker's own change handling still runs; the
            // title is then refreshed to match the new selection.
            super.onDateChanged(view, year, month, day);
            setTitle(year + "年" + (month + 1) + "月");
        }
    }


    @Event(type = View.OnClickListener.class, value = R.id.tv_value)
    private void uploadTime1(View view) {
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        new MonPickerDialog(this, registerDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();

    }


    /**
     * Passing 0 to setTextImage fails the drawable lookup, so the label starts with no arrow,
     * matching the locked read-only state.
     */
    @Override
    public void initView() {
        list5 = new ArrayList<>();
        list6 = new ArrayList<>();
        selctBool(true);
        setTextImage(0, tvValue);
        // The edit button unlocks the fields, shows the arrow and sets length hints, then replaces
        // itself in the title bar with a save button.
        initTitleBarFirSave(true, getResources().getString(R.string.current_compay), "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextImage(R.mipmap.icon_selectorarrow, tvValue);
                selctBool(false);
                current1_xin.setHint("50个汉字以内");
                current5_xin.setHint("20个汉字以内");
                current4_xin.setHint("100个汉字以内");
                current6_xin.setHint("20个汉字以内");
                current2_xin.setHint("50个汉字以内");
                initTitleBarFirSave(true, getResources().getString(R.string.current_compay), getResources().getString(R.string.save_two), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Checks run in a fixed order: name, position, date, financing stage,
                        // business direction. The first one that fails shows its toast and stops.
                        // The website field current4_xin is never checked, so it may be submitted
                        // empty.
                        if (StringUtil.isEmpty(current1_xin.getText().toString().trim())) {
                            MyToast.show(CompayProcessSubActivity.this, getResources().getString(R.string.time2_name_no_data_hint1));
                        } else if (StringUtil.isEmpty(current5_xin.getText().toString().trim())) {
                            MyToast.show(CompayProcessSubActivity.this, getResources().getString(R.string.time2_name_no_data_hint2));
                        }else  if (timesContrl == 0) {
                            MyToast.show(CompayProcessSubActivity.this, getResources().getString(R.string.time2_name_no_data_hint));
                        } else if (StringUtil.isEmpty(current6_xin.getText().toString().trim())) {
                            MyToast.show(CompayProcessSubActivity.this, getResources().getString(R.string.time2_name_no_data_hint3));
                        } else if (StringUtil.isEmpty(current2_xin.getText().toString().trim())) {
                            MyToast.show(CompayProcessSubActivity.this, getResources().getString(R.string.time2_name_no_data_hint4));
                        } else {
                            saveContectInformation();
                        }
                    }
                });
            }
        });


        // Records a screen view for this layout with the Piwik tracker.
        TrackHelper.track().screen("/compay_infosub_layout").title(getResources().getString(R.string.current_compay)).with(getTracker());

    }

    @Override
    public void getData() {
        getBaseData();
    }

    /**
     * true locks all five fields and the date label; false unlocks them. Unlocking also sets
     * focusableInTouchMode, which an EditText needs before a touch can give it focus and bring up
     * the keyboard.
     */
    private void selctBool(boolean bool) {
        if (bool) {


            current1_xin.setClickable(false);
            current1_xin.setFocusable(false);

            current2_xin.setClickable(false);
            current2_xin.setFocusable(false);


            current5_xin.setClickable(false);
            current5_xin.setFocusable(false);


            current6_xin.setClickable(false);
            current6_xin.setFocusable(false);


            current4_xin.setClickable(false);
            current4_xin.setFocusable(false);

            current1_xin.setCursorVisible(false);
            current2_xin.setCursorVisible(false);
            current4_xin.setCursorVisible(false);
            current5_xin.setCursorVisible(false);
            current6_xin.setCursorVisible(false);
            tvValue.setClickable(false);
        } else {

            current1_xin.setCursorVisible(true);
            current2_xin.setCursorVisible(true);
            current4_xin.setCursorVisible(true);
            current5_xin.setCursorVisible(true);
            current6_xin.setCursorVisible(true);

            current1_xin.setClickable(true);
            current1_xin.setFocusable(true);
            current1_xin.setFocusableInTouchMode(true);

            current2_xin.setClickable(true);
            current2_xin.setFocusable(true);
            current2_xin.setFocusableInTouchMode(true);


            current6_xin.setClickable(true);
            current6_xin.setFocusable(true);
            current6_xin.setFocusableInTouchMode(true);


            current5_xin.setClickable(true);
            current5_xin.setFocusable(true);
            current5_xin.setFocusableInTouchMode(true);


            current4_xin.setClickable(true);
            current4_xin.setFocusable(true);
            current4_xin.setFocusableInTouchMode(true);
            tvValue.setClickable(true);
        }
    }

    /**
     * GETs the enterprise record. setView runs only when the response reports success and carries
     * data; any other parsed response leaves the fields as they are, with no message shown.
     */
    private void getBaseData() {
        String url = "https://gw.company.example/v1/api/user/info/enterprise";
        HttpRequesParams params = new HttpRequesParams(url);
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
                // data as CompayInformationData rather than a generic map.
                Type type = new TypeToken<ResultData<CompayInformationData>>() {
                }.getType();
                ResultData<CompayInformationData> infoResultData = gson.fromJson(result, type);
                if (infoResultData.isSuccess()) {
                    if (infoResultData.getData() != null) {
                        compayInformationData = infoResultData.getData();
                        setView();
                    }
                }

            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CompayProcessSubActivity.this, failedMsg);
            }
        });
    }

    //设置页面文本框中的数据
    private void setView() {

        // Taking the date from the server lets an unchanged record pass the save check. If the
        // server's founding time is 0, the user must pick a date before saving. Null strings are
        // shown as empty text.
        timesContrl = compayInformationData.getFoundTime();
        current1_xin.setText(compayInformationData.getEnterpriseName() == null ? "" : compayInformationData.getEnterpriseName());

        current2_xin.setText(compayInformationData.getBusinessDirection() == null ? "" : compayInformationData.getBusinessDirection());

        current5_xin.setText(compayInformationData.getWorkPosition() == null ? "" : compayInformationData.getWorkPosition());

        current6_xin.setText(compayInformationData.getFinancingStage() == null ? "" : compayInformationData.getFinancingStage());

        current4_xin.setText(compayInformationData.getCompanyWebsite() == null ? "" : compayInformationData.getCompanyWebsite());
        // The label is formatted from the same founding time by DataUtils.getData5.
        tvValue.setText(DataUtils.getData5(compayInformationData.getFoundTime()));

    }


    //公司基本信息的提交
    public void saveContectInformation() {
        // Same endpoint as the fetch, but sent as a POST with a JSON body.
        String url = "https://gw.company.example/v1/api/user/info/enterprise";
        HttpRequesParams params = new HttpRequesParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the stack trace is printed and the body is still sent with the keys
        // added up to that point.
        try {
            jsonObject.put("foundTime", timesContrl);
            jsonObject.put("enterpriseName", current1_xin.getText());
            jsonObject.put("businessDirection", current2_xin.getText());
            jsonObject.put("companyWebsite", current4_xin.getText());
            jsonObject.put("workPosition", current5_xin.getText());
            jsonObject.put("financingStage", current6_xin.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed as a raw ResultData. Only its message and success flag are
                // read, so no generic data type is needed.
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData infoResultData = gson.fromJson(result, type);
                // The server's message is shown in every case, but the screen closes only on
                // success, leaving the fields editable so the user can correct them and retry.
                MyToast.show(CompayProcessSubActivity.this, infoResultData.getMessage());
                if (infoResultData.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CompayProcessSubActivity.this, failedMsg);
            }
        });
    }

    /**
     * Sets or clears the right-hand drawable of a TextView. setCompoundDrawables does not size the
     * drawable itself, so bounds are set first from its minimum size. If the id is 0 or the lookup
     * throws, the drawable becomes null and any existing right-hand drawable is removed.
     */
    private void setTextImage(int id, TextView textView) {
        Drawable drawable;
        try {
            drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } catch (Exception e) {
            drawable = null;
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

}
