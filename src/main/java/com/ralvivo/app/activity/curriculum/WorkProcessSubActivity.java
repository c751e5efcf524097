/*
 * Lets the user view, add, edit or delete one work-experience entry: company, duty, job title, and
 * a start and end month. initView reads an optional entry from the intent extra "datainfo", fills
 * the fields from it and shows the delete button. If the boolean extra "test_bool" is set, the
 * screen becomes read-only. Otherwise a save button in the title bar checks the two months and
 * posts the entry as JSON. The two month pickers write timesContrl1 and timesContrl2, which saving
 * reads. Any request whose response reports success closes the screen.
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
import com.ralvivo.app.entity.versiononeinfo.ProcessInformationData;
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

@ContentView(R.layout.procse_info_layout)
public class WorkProcessSubActivity extends BaseActivity {

    @ViewInject(R.id.honner2_xin2)
    private EditText honner2_xin2;

    @ViewInject(R.id.honner2_xin3)
    private EditText honner2_xin3;

    @ViewInject(R.id.tv_value)
    private TextView tvValue;

    @ViewInject(R.id.tv_value2)
    private TextView tvValue2;

    @ViewInject(R.id.honner_position)
    private EditText honner_position;

    @ViewInject(R.id.myaccount_login_button_login)
    private Button myaccount_login_button_login;

    ProcessInformationData honnerInformationData;
    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    /**
     * Zero marks a new entry, so saving sends no sysNo. A nonzero value comes from the passed
     * entry, is sent with the save, and ends the delete request path.
     */
    private int sysNo = 0;
    /**
     * Never updated in the code shown, so both pickers always open at the date captured when the
     * activity was created, not at the month chosen before.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Only year and month are used; the day from the picker is dropped. For example, year 2020
     * with month index 2 gives "2020/3", which is both shown and converted to the stored start
     * value.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String timeStr = year + "/" + (monthOfYear + 1);
            tvValue.setText(year + "/" + (monthOfYear + 1));
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
            // The converted value is what save validates and sends; the label text is only for
            // display.
            timesContrl1 = DataUtils.getLongByDate3(timeStr);

        }
    };
    /**
     * Mirrors the start listener, but writes the end label and timesContrl2.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String timeStr = year + "/" + (monthOfYear + 1);
            tvValue2.setText(year + "/" + (monthOfYear + 1));
            setTextImage(R.mipmap.icon_selectorarrow, tvValue2);
            timesContrl2 = DataUtils.getLongByDate3(timeStr);


        }
    };

    @Override
    public void initView() {


        // A null extra means a new entry is being added: the fields stay empty, sysNo stays 0 and
        // the delete button keeps its layout visibility.
        honnerInformationData = (ProcessInformationData) getIntent().getSerializableExtra("datainfo");
        if (honnerInformationData != null) {
            myaccount_login_button_login.setVisibility(View.VISIBLE);
            setView();
        }
        // Runs after setView, so a passed entry is still shown but can no longer be edited.
        // Read-only mode also hides the delete button that was just made visible.
        if (getIntent().getBooleanExtra("test_bool", false)) {
            initTitleBar(true, getResources().getString(R.string.process_work));
            honner2_xin2.setClickable(false);
            honner2_xin2.setFocusable(false);
            honner2_xin3.setClickable(false);
            honner2_xin3.setFocusable(false);
            honner_position.setClickable(false);
            honner_position.setFocusable(false);
            tvValue.setClickable(false);
            tvValue2.setClickable(false);
            myaccount_login_button_login.setVisibility(View.GONE);
        } else {
            initTitleBarFirSave(true, getResources().getString(R.string.process_work),
                    getResources().getString(R.string.save_two), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // The checks run in a fixed order: start chosen, then end chosen, then
                            // start before end. Each failure shows its own hint and sends nothing.
                            if (timesContrl1 != 0) {

                                if (timesContrl2 != 0) {
                                    // The comparison is strict, so equal start and end values are
                                    // rejected as well.
                                    if (timesContrl1 < timesContrl2) {

                                        saveContectInformation();

                                    } else {
                                        MyToast.show(WorkProcessSubActivity.this, getResources().getString(R.string.time5_name_no_data_hint));
                                    }
                                } else {
                                    MyToast.show(WorkProcessSubActivity.this, getResources().getString(R.string.time4_name_no_data_hint));
                                }
                            } else {
                                MyToast.show(WorkProcessSubActivity.this, getResources().getString(R.string.time3_name_no_data_hint));
                            }

                        }
                    });
        }
    }

    @Override
    public void getData() {

    }

    /**
     * Only called when an entry was passed. Copying its start and end into the shared fields lets
     * an unchanged entry be saved without reopening the pickers.
     */
    private void setView() {

        honner_position.setText(honnerInformationData.getJobTitle());
        sysNo = honnerInformationData.getSysNo();

        timesContrl1 = honnerInformationData.getStart();
        timesContrl2 = honnerInformationData.getEnd();

        // Stored values are turned back into display text with DataUtils.getData5, not the
        // "year/month" form the pickers write.
        tvValue.setText(DataUtils.getData5(timesContrl1));
        tvValue2.setText(DataUtils.getData5(timesContrl2));


        honner2_xin2.setText(honnerInformationData.getCompanyName());
        honner2_xin3.setText(honnerInformationData.getDuty());

    }

    /**
     * Start and end values shared by the listeners, setView and save. Zero means not chosen yet,
     * and the save button refuses to post in that case.
     */
    private long timesContrl1;
    private long timesContrl2;


    /**
     * Builds the JSON body field by field, then posts it. The same request creates an entry or
     * updates one, depending on whether sysNo is included.
     */
    public void saveContectInformation() {
        HttpRequesParams params = new HttpRequesParams("https://gw.backend.example/v1/api/user/info/experience");
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {


            jsonObject.put("start", timesContrl1);
            jsonObject.put("end", timesContrl2);

            jsonObject.put("companyName", honner2_xin2.getText());
            jsonObject.put("duty", honner2_xin3.getText());
            jsonObject.put("jobTitle", honner_position.getText());
            // Leaving sysNo out when it is 0 is what makes this request a creation rather than an
            // update.
            if (sysNo != 0) {
                jsonObject.put("sysNo", sysNo);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If a put throws, the exception is only printed and the keys added so far are still sent.
        params.setBodyContent(jsonObject.toString());


        // The server message is shown whether or not the request succeeds. Only a success flag in
        // the parsed ResultData closes the screen, so the user can correct the fields and retry.
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);
                MyToast.show(WorkProcessSubActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    finish();
                }

            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(WorkProcessSubActivity.this, failedMsg);
            }
        });


    }


    /**
     * 删除经历；
     */
    public void deleteHonnorInformation() {
        // The record is identified only by sysNo, appended to the path after a separator. There is
        // no request body.
        HttpRequesParams params = new HttpRequesParams("https://gw.backend.example/v1/api/user/info/experience/remove" + File.separator + sysNo);
        HttpUtils.post(WorkProcessSubActivity.this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, type);
                MyToast.show(WorkProcessSubActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    finish();
                }

            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(WorkProcessSubActivity.this, failedMsg);
            }

        });
    }


    /**
     * Opens a year-and-month picker for the start. The chosen month reaches startDateListener.
     */
    @Event(value = R.id.info_ll_time, type = View.OnClickListener.class)
    private void uploadTime1(View view) {

        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        new MonPickerDialog(this, startDateListener, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Same as the start picker, but feeds endDateListener and the end label.
     */
    @Event(value = R.id.info_ll_time2, type = View.OnClickListener.class)
    private void uploadTime2(View view) {

        setTextImage(R.mipmap.icon_selectorarrow, tvValue2);
        new MonPickerDialog(this, endDateListener, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 点击删除按钮，删除当前经历
     */
    @Event(value = R.id.myaccount_login_button_login, type = View.OnClickListener.class)
    private void deleteID(View view) {
        deleteHonnorInformation();
    }

    /**
     * Puts the icon on the right side of the text view.
     */
    private void setTextImage(int image, TextView textView) {
        //在文本右侧显示图标

        Drawable drawable = getResources().getDrawable(image);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null,
                drawable, null);

    }


    //只选年月的日期对话框，标题显示年和月

    public class MonPickerDialog extends DatePickerDialog {


        public MonPickerDialog(Context context, OnDateSetListener callBack, int year,
                               int monthOfYear, int dayOfMonth) {
            // The holo spinner theme gives the picker its separate year, month and day spinners.
            super(context, DatePickerDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);

            // Hides the day spinner of the holo picker, found by the platform's "day" id whatever
            // its position in the locale's order, so only year and month remain, matching the
            // title.
            setTitle(year + "年" + (monthOfYear + 1) + "月");
            View daySpinner = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }

        }

        /**
         * Keeps the title in step with the spinners. The super call first lets the dialog do its
         * own date handling before the title is replaced.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month,
                                  int day) {
            super.onDateChanged(view, year, month, day);

            // Month is zero-based, so year 2021 with month index 0 shows as "2021年1月".
            setTitle(year + "年" + (month + 1) + "月");
        }
    }


}
