/*
 * Edits one honor entry. An entry passed in the "datainfo" extra pre-fills the time, organization
 * and title fields and shows the delete button; with no extra, the screen creates a new entry. The
 * time is chosen with MonPickerDialog, a year-and-month picker whose listener stores the result in
 * timesContrl. The title-bar save action posts the fields as JSON, and the delete button posts a
 * removal by sysNo. sysNo and timesContrl are the state shared by these paths, and saving is
 * refused while timesContrl is 0; when "test_bool" is true the screen is read-only, with no save
 * action and no delete button.
 */
package com.ralvivo.app.activity.curriculum;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.HonnerInformationData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 荣誉经历
 */
@ContentView(R.layout.honner_infosub_layout)
public class HonnrProcessSubActivity extends BaseActivity {
    @ViewInject(R.id.tv_value)
    private TextView tvValue;
    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    @ViewInject(R.id.myaccount_login_button_login)
    private Button myaccount_login_button_login;
    @ViewInject(R.id.honner2_xin2)
    private EditText honner2_xin2;
    @ViewInject(R.id.honner2_xin3)
    private EditText honner2_xin3;
    /**
     * 0 marks a new entry; setView copies the loaded entry's number here, and both the save body
     * and the removal path read it.
     */
    private int sysNo = 0;//id
    HonnerInformationData honnerInformationData;
    /**
     * Seeds the picker's initial year, month and day; onDateSet never writes back to it, so the
     * dialog always opens at the date this activity was created.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

    @Override
    public void initView() {
        honnerInformationData = (HonnerInformationData) getIntent().getSerializableExtra("datainfo");
        // The delete button is only shown for an entry that already exists, so it is tied to the
        // extra being present.
        if (honnerInformationData != null) {
            myaccount_login_button_login.setVisibility(View.VISIBLE);
            setView();
        }
        // Runs after setView, so in read-only mode the GONE here overrides the VISIBLE set above,
        // and the pre-filled values stay visible but cannot be edited.
        if (getIntent().getBooleanExtra("test_bool", false)) {
            honner2_xin3.setClickable(false);
            honner2_xin3.setFocusable(false);
            honner2_xin2.setClickable(false);
            honner2_xin2.setFocusable(false);
            tvValue.setClickable(false);
            myaccount_login_button_login.setVisibility(View.GONE);
            initTitleBar(true, getResources().getString(R.string.honner_info));
        } else {
            initTitleBarFirSave(true, getResources().getString(R.string.honner_info), getResources().getString(R.string.save_two), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // timesContrl is still 0 until setView loads an entry or the
                                    // picker sets a date, so a new entry without a time only gets
                                    // a hint toast.
                                    if (timesContrl != 0l) {
                                        saveContectInformation();

                                    } else {
                                        MyToast.show(HonnrProcessSubActivity.this, getResources().getString(R.string.time_name_no_data_hint));
                                    }
                                }
                            }

            );
        }
    }

    @Override
    public void getData() {

    }

    private void setView() {
        sysNo = honnerInformationData.getSysNo();
        timesContrl = honnerInformationData.getTime();
        tvValue.setText(DataUtils.getData5(honnerInformationData.getTime()));
        honner2_xin2.setText(honnerInformationData.getOrganization());
        honner2_xin3.setText(honnerInformationData.getTitle());

    }

    /**
     * Time value sent as "time" in the save body; the field default of 0 means no time has been
     * chosen.
     */
    long timesContrl;

    @Event(value = {R.id.tv_value}, type = View.OnClickListener.class)
    private void uploadTime1(View view) {
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        new MonPickerDialog(HonnrProcessSubActivity.this, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Keeps only year and month, with the month made 1-based because DatePicker months start at 0:
     * year 2020 and monthOfYear 2 give "2020/3". That string is shown and also converted by
     * DataUtils.getLongByDate3 into timesContrl, and the day is ignored.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String timeStr = year + "/" + (monthOfYear + 1);
            tvValue.setText(year + "/" + (monthOfYear + 1));
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
            timesContrl = DataUtils.getLongByDate3(timeStr);
        }
    };

    public class MonPickerDialog extends DatePickerDialog {

        public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            // The day column is hidden by looking up the platform's "day" spinner id in the
            // picker, so the column order of the locale does not matter.
            super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
            // The title shows the year and the 1-based month, each followed by its escaped suffix
            // character, and onDateChanged rebuilds it the same way as the spinners move.
            setTitle(year + "\u5e74"
                    + (monthOfYear + 1)
                    + "\u6708");
            // hide the day column so only year and month can be picked
            View daySpinner = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            setTitle(year + "\u5e74"
                    + (month + 1)
                    + "\u6708");
        }

    }

    @Event(R.id.myaccount_login_button_login)
    private void deleteID(View view) {
        deleteHonnorInformation();
    }

    /**
     * Builds the body from the current field values and posts it; sysNo is added only when
     * nonzero, so a new entry is sent without it. A JSONException is only printed, and whatever
     * was put before it is still sent.
     */
    public void saveContectInformation() {
        HttpRequesParams entity = new HttpRequesParams("https://gw.learning-portal.example/v1/api/user/info/honor");
        entity.setAsJsonContent(true);
        JSONObject body = new JSONObject();
        try {
            body.put("time", timesContrl);
            body.put("organization", honner2_xin2.getText());
            body.put("title", honner2_xin3.getText());
            if (sysNo != 0) {
                body.put("sysNo", sysNo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        entity.setBodyContent(body.toString());
        HttpUtils.post(this, true, entity, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);
                MyToast.show(HonnrProcessSubActivity.this, resultData.getMessage());

                // The screen closes only on a successful result, so after a rejected save the user
                // keeps the entered values and can try again; the server message is shown either
                // way.
                if (resultData.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(HonnrProcessSubActivity.this, failedMsg);
            }
        });
    }

    public void deleteHonnorInformation() {
        // The entry number is appended as the last path segment, so this call relies on sysNo
        // having been set by setView.
        HttpRequesParams entity = new HttpRequesParams("https://gw.learning-portal.example/v1/api/user/info/honor/remove" + File.separator + sysNo);
        HttpUtils.post(this, true, entity, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);
                MyToast.show(HonnrProcessSubActivity.this, resultData.getMessage());

                if (resultData.isSuccess()) {
                    finish();
                }

            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(HonnrProcessSubActivity.this, failedMsg);
            }
        });
    }

    /**
     * setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to the
     * drawable's minimum size first; the icon ends up at the right of the text.
     */
    private void setTextImage(int isVisibility, TextView tvValue) {
        Drawable imgCancel = getResources().getDrawable(isVisibility);
        imgCancel.setBounds(0, 0, imgCancel.getMinimumWidth(), imgCancel.getMinimumHeight());// 设置边界
        tvValue.setCompoundDrawables(null, null, imgCancel, null);
    }
}
