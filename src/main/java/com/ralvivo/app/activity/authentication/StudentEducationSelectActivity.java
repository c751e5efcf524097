/*
 * Builds one education entry with a college name and a major, and appends it to the student list
 * passed in the intent. Tapping the school row opens ActiveListAutnenActivity, which writes the
 * chosen name to MySharedCache under "gaoxiao". onResume copies that value into schoolName and
 * clears the key. complete validates both fields, appends the entry, saves the whole list as JSON
 * under USER_BEAN_STUDENT_INFO and finishes.
 */
package com.ralvivo.app.activity.authentication;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.athuen.AuthenticationStudentInfo;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_student_education_select)
public class StudentEducationSelectActivity extends BaseActivity {

    public final static String USER_BEAN_STUDENT_INFO = "USER_BEAN_STUDENT_INFO";
    private ArrayList<AuthenticationStudentInfo> userBeanStudent;

    @ViewInject(R.id.activity_student_education_school_name)
    private TextView schoolName;

    @ViewInject(R.id.activity_student_education_major_name)
    private TextView majorName;

    @Override
    public void initView() {
        untitled();
        // The caller must supply this list under USER_BEAN_STUDENT_INFO, because complete appends
        // to it.
        userBeanStudent = (ArrayList<AuthenticationStudentInfo>) getIntent().getSerializableExtra(USER_BEAN_STUDENT_INFO);
    }

    @Override
    public void getData() {
    }


    @Event(type = View.OnClickListener.class, value = R.id.activity_student_education_school_layout)
    private void selectSchool(View view) {
        // No int_type is set here, so the list screen's default branch writes the chosen name
        // under "gaoxiao", which onResume reads.
        IntentUtil.redirectToNextActivity(this, ActiveListAutnenActivity.class);
    }

    @Event(type = View.OnClickListener.class, value = R.id.activity_student_education_cancel)
    private void cancel(View view) {// 取消
        finish();
    }

    @Event(type = View.OnClickListener.class, value = R.id.activity_student_education_complete)
    private void complete(View view) {// 确定
        // The && short-circuits, so a missing school shows only the school toast and the major is
        // not checked until a school is set.
        if (validationGaoxiao(schoolName.getText().toString()) && validationzhuanye(majorName.getText().toString())) {
            AuthenticationStudentInfo info = new AuthenticationStudentInfo();
            info.setCollegeName(schoolName.getText().toString());
            info.setMajor(majorName.getText().toString());
            // The new entry goes at the end of the passed list, and the whole list, old entries
            // included, is serialized into the cache.
            userBeanStudent.add(info);
            Gson gson = new Gson();
            MySharedCache.put(USER_BEAN_STUDENT_INFO, gson.toJson(userBeanStudent));
            finish();
        }
    }


    private boolean validationzhuanye(String code) {
        boolean isOK = true;
        if (TextUtils.isEmpty(code)) {
            MyToast.show(this, getResources().getString(R.string.input_position));
            isOK = false;
        }
        return isOK;
    }

    private boolean validationGaoxiao(String code) {
        boolean isOK = true;
        if (TextUtils.isEmpty(code)) {
            MyToast.show(this, getResources().getString(R.string.input_school));
            isOK = false;
        }
        return isOK;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached name is used once and then cleared, so a later resume does not overwrite the
        // field with a stale selection.
        if (!StringUtil.isEmpty(MySharedCache.get("gaoxiao", "")) && schoolName != null) {
            schoolName.setText(MySharedCache.get("gaoxiao", ""));
            MySharedCache.put("gaoxiao", "");
            MySharedCache.remove("gaoxiao");
        }
    }
}
