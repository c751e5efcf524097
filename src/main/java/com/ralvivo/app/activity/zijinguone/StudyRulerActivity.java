/*
 * Fetches and shows a course's rules text. initView reads the course id from the "sysno" intent
 * extra, and getData appends that id to the rules endpoint path. getData parses the reply as
 * ResultData<String> and puts the string into time_rule. A server-side failure or a failed request
 * is shown as a toast and leaves the text unchanged.
 */
package com.ralvivo.app.activity.zijinguone;

import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *	查看学习规则介绍
 */
@ContentView(R.layout.zhaosheng_zijingu_kecheng)
public class StudyRulerActivity extends BaseActivity {
    @ViewInject(R.id.time_rule)
    private TextView time_rule;
    private int sysNo = 0;

    @Override
    public void initView() {
        initTitleBar(true,getResources().getString(R.string.zhaosheng));
        // Uses the field's current value as the default, so sysNo stays 0 when the launching
        // intent has no "sysno" extra.
        sysNo = getIntent().getIntExtra("sysno",sysNo);
    }

    @Override
    public void getData() {
        // Relies on initView having set sysNo first; the id is joined to the path with
        // File.separator.
        final HttpRequesParams params =new HttpRequesParams("http://gw.app-service.example/v1/api/course/getGeneralRules"+ File.separator+sysNo);
        HttpUtils.get(this, false,params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> data = gson.fromJson(result, type);
                if (data.isSuccess()) {
                    time_rule.setText(data.getData());
                } else {
                    MyToast.show(StudyRulerActivity.this, data.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(StudyRulerActivity.this,failedMsg);
            }
        });
    }
}
