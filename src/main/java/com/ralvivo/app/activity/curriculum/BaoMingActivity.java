/*
 * Lets the user enrol in a course by picking an option from a server-loaded dropdown and
 * submitting it. The course number arrives in the launching intent and is kept in sysNo. initView
 * starts a dictionary request whose success builds the popup list. Picking an item stores its
 * number in sflbInt, and the confirm button posts sysNo and sflbInt together only once sflbInt is
 * non-zero. The screen closes only when the server reports success.
 */
package com.ralvivo.app.activity.curriculum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.ResultSlectData;
import com.ralvivo.app.entity.versiononeinfo.SelectInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.baoming_info_layout)
public class BaoMingActivity extends BaseActivity {


    @ViewInject(R.id.tv_value)
    private TextView tvValue;//身份类别

    private SpinerPopWindow<SelectInfo> mSpinerPopWindow1;
    private List<SelectInfo> list1;

    private List<SelectInfo> list2;//培养项目别
    private SpinerPopWindow<SelectInfo> mSpinerPopWindow2;//培养项目别
    private int pxxmInt;
    DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    private int sysNo = 0;
    private int sflbInt;

    @Override
    public void initView() {
//      获取跳转携带数据的sysno
        Intent intent = getIntent();
        // If the launching intent has no "sysno" extra, the current value 0 is kept as the
        // default.
        sysNo = intent.getIntExtra("sysno", sysNo);
        initTitleBar(true, getResources().getString(R.string.baoming_work));
        // The dropdown exists only after this request succeeds, so the ll_select handlers do
        // nothing until it has.
        getSelcetData();
    }

    @Event(value = {R.id.ll_select}, type = View.OnClickListener.class)
    private void uploadTime1(View v) {
        // Until the dictionary request succeeds the popup is null, so a tap before then does
        // nothing.
        if (mSpinerPopWindow1 == null) {
            return;
        }
        // Matching the popup width to the text view makes the dropdown line up under the field.
        mSpinerPopWindow1.setWidth(tvValue.getWidth());
        mSpinerPopWindow1.showAsDropDown(tvValue);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }

    @Override
    public void getData() {
    }

    private void getSelcetData() {
        final HttpRequesParams httpRequesParams = new HttpRequesParams("http://gw.app-server.example/v1/api/dictionary/searchAllDictionaryInfoByCodeList/BMTD");
        HttpUtils.get(this, false, httpRequesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type
                // ResultData<ResultSlectData>, so Gson can build the nested data object.
                Type resultType = new TypeToken<ResultData<ResultSlectData>>() {
                }.getType();
                ResultData<ResultSlectData> resultData = gson.fromJson(result, resultType);

                if (resultData.isSuccess()) {
                    // The popup and itemClickListener1 share this list, so a clicked position
                    // indexes the same entry that was shown.
                    list1 = resultData.getData().getBMTD();
                    mSpinerPopWindow1 = new SpinerPopWindow<>(BaoMingActivity.this, list1, itemClickListener1);
                    mSpinerPopWindow1.setOnDismissListener(dismissListener1);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaoMingActivity.this, failedMsg);
            }
        });
    }


    public void saveBaoInformation() {
        final HttpRequesParams httpRequesParams = new HttpRequesParams("http://gw.app-server.example/v1/api/course/enroll/create");
        httpRequesParams.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Both numbers are sent as JSON strings, for example sysNo 12 becomes "12".
            jsonObject.put("courseSysNo", sysNo + "");
            jsonObject.put("channelSysno", sflbInt + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequesParams.setBodyContent(jsonObject.toString());

        HttpUtils.post(this, true, httpRequesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The raw ResultData type is enough here because only the message and success flag
                // are read.
                Type resultType = new TypeToken<ResultData>() {
                }.getType();
                ResultData resultData = gson.fromJson(result, resultType);
                MyToast.show(BaoMingActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    // The activity closes only on success, so after a failure the user stays on
                    // the form and can submit again.
                    finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(BaoMingActivity.this, failedMsg);
            }
        });
    }

    @Event(value = {R.id.ll_select}, type = View.OnClickListener.class)
    private void uploadBaseTxt(View v) {
        // Like uploadTime1, this does nothing until the dictionary list has loaded.
        if (mSpinerPopWindow1 == null) {
            return;
        }
        mSpinerPopWindow1.setWidth(tvValue.getWidth());
        mSpinerPopWindow1.showAsDropDown(tvValue);
        setTextImage(R.mipmap.icon_selectorarrow, tvValue);
    }

    @Event(value = {R.id.tv_sure}, type = View.OnClickListener.class)
    private void uploadBaseTxt3(View v) {

        // sflbInt stays 0 until an item is picked, so submitting without a choice shows a hint
        // instead of posting. An item whose number is 0 is also blocked.
        if (sflbInt != 0) {
            saveBaoInformation();
        } else {
            MyToast.show(BaoMingActivity.this, getResources().getString(R.string.sflb_name_no_data_hint2));
        }
    }

    private PopupWindow.OnDismissListener dismissListener1 = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // The arrow icon on the field is reset whenever the popup closes, including when the
            // user taps outside it.
            setTextImage(R.mipmap.icon_selectorarrow, tvValue);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow1.dismiss();
            tvValue.setText(list1.get(position).getValue());
            // The item's number, not its displayed text, is what saveBaoInformation sends as
            // channelSysno.
            sflbInt = list1.get(position).getSysNo();
        }
    };


    private void setTextImage(int id, TextView textView) {
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first or the icon would not appear. The icon goes in the right-hand slot.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
