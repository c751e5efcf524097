/*
 * Collects a student's identity details for authentication and submits them as one JSON request.
 * The user enters a name and builds up to three education rows and at most one work row. Education
 * rows come either from a separate activity, handed back through MySharedCache in onResume, or
 * from a dialog. Valid input moves the screen from the top panel to the bottom panel, where front
 * and back ID photos are picked through ImgHandler and CramUtils and uploaded. Each upload's
 * returned path is parked in a hidden label, and the final submit reads those labels back together
 * with the lists and name.
 */
package com.ralvivo.app.activity.authentication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UploadResponseData;
import com.ralvivo.app.entity.athuen.AuthenticationStudentInfo;
import com.ralvivo.app.entity.athuen.AuthenticationWorklistInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.CramUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.ImgHandler;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Views and click handlers are bound through the xUtils annotations on the class, fields and
 * methods rather than by findViewById.
 */
@ContentView(R.layout.authentication_student_layout)
@SuppressLint("ValidFragment")
public class StudentFragment extends BaseFragment {

    /**
     * Host context; onViewCreated replaces it with getActivity(), and it is later cast to Activity
     * to look up the ID-photo views.
     */
    private Context mContxt;

    /**
     * The context given here is overwritten in onViewCreated, so it only matters until the view
     * exists.
     */
    StudentFragment(Context mContxt) {
        this.mContxt = mContxt;
    }

    public StudentFragment() {
    }

    /**
     * Education rows shown in education_layout; onResume replaces this list outright when a cached
     * list is present.
     */
    ArrayList<AuthenticationStudentInfo> userBeanStudent = new ArrayList<>();
    /**
     * Work rows shown in job_layout; the add button lets this list hold at most one entry.
     */
    ArrayList<AuthenticationWorklistInfo> userBeanWorklist = new ArrayList<>();

    private LayoutInflater layoutInflater;
    @ViewInject(R.id.education_layout)
    private LinearLayout education_layout;
    @ViewInject(R.id.job_layout)
    private LinearLayout job_layout;
    @ViewInject(R.id.job_add)
    private ImageView job_add;
    @ViewInject(R.id.edu_add)
    private ImageView edu_add;
    @ViewInject(R.id.edt_name)
    private EditText edt_name;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    @ViewInject(R.id.top_layout)
    private LinearLayout top_layout;
    @ViewInject(R.id.myaccount_login_button_login)
    private Button myaccount_login_button_login;
    @ViewInject(R.id.zhengmian_id_sub)
    public ImageView zhengmian_id_sub_sub;
    @ViewInject(R.id.fanmian_id_sub)
    public ImageView fanmian_id_sub_sub;
    @ViewInject(R.id.text1_sub)
    public ImageView text1_sub;
    @ViewInject(R.id.text2_sub)
    public ImageView text2_sub;
    /**
     * Set to the school field of the education dialog when that field is tapped, just before
     * ActiveListAutnenActivity opens.
     */
    EditText tipTextViewSave;

    @Override
    public void onViewCreated(View mIntentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mIntentView, savedInstanceState);
        // The inflater, image handler and CramUtils all need an attached activity, so they are
        // created here rather than in a constructor.
        mContxt = getActivity();
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgHandler = new ImgHandler(getActivity());
        cramUtils = new CramUtils(getActivity());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Rebuilds every education row from scratch. Each delete button captures its row index, and
     * that index stays correct only because a removal immediately re-runs this method, renumbering
     * all rows. Example: with three entries, deleting index 1 leaves two, and the rebuilt rows get
     * indexes 0 and 1.
     */
    private void setViewup(final ArrayList<AuthenticationStudentInfo> list) {
        education_layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = layoutInflater.inflate(R.layout.anioth_up_layout, null);
            ImageView edu_del = (ImageView) view.findViewById(R.id.edu_del);
            TextView school_name = (TextView) view.findViewById(R.id.school_name);
            TextView school_sub_name = (TextView) view.findViewById(R.id.school_sub_name);
            school_name.setText(list.get(i).getCollegeName());
            school_sub_name.setText(list.get(i).getMajor());

            final int finalI = i;
            edu_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(finalI);
                    setViewup(list);
                }
            });
            education_layout.addView(view);
        }
    }

    /**
     * Same rebuild-and-capture-index scheme as setViewup, applied to the work list and job_layout.
     */
    private void setViewdown(final ArrayList<AuthenticationWorklistInfo> list) {
        job_layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = layoutInflater.inflate(R.layout.anioth_down_layout, null);
            ImageView job_delete = (ImageView) view.findViewById(R.id.job_delete);
            TextView job_name = (TextView) view.findViewById(R.id.job_name);
            TextView job_sub_name = (TextView) view.findViewById(R.id.job_sub_name);
            job_name.setText(list.get(i).getCompanyName());
            job_sub_name.setText(list.get(i).getPosition());

            final int finalI = i;
            job_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(finalI);
                    setViewdown(list);
                }
            });
            job_layout.addView(view);
        }
    }

    /**
     * xUtils routes clicks on these four ids here.
     */
    @Event(value = {R.id.myaccount_login_button_login, R.id.myaccount_login_button_complet, R.id.edu_add, R.id.job_add}, type = View.OnClickListener.class)
    private void ViewClick(View view) {
        switch (view.getId()) {
            case R.id.myaccount_login_button_login:
                nextDone();
                break;
            case R.id.edu_add:
                // Selection opens only while fewer than three entries exist. The current list
                // travels in the bundle, and a chosen list comes back through MySharedCache in
                // onResume.
                if (userBeanStudent.size() < 3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("USER_BEAN_STUDENT_INFO", userBeanStudent);
                    IntentUtil.redirectToNextActivity(getActivity(), StudentEducationSelectActivity.class, bundle);
                } else {
                    MyToast.show(getActivity(), getResources().getString(R.string.my_education));
                }

                break;
            case R.id.job_add:
                // Only one work entry is allowed, so the dialog opens only while the list is
                // empty.
                if (userBeanWorklist.size() < 1) {
                    callDialog2(getActivity(), userBeanWorklist);
                } else {
                    MyToast.show(getActivity(), getResources().getString(R.string.my_compay));
                }

                break;
            // Final submit sends everything collected so far.
            case R.id.myaccount_login_button_complet:
                getBingPhone();
                break;
        }
    }

    /**
     * Gate between the two panels. The name must be non-empty, and validation shows its own toast
     * when it is not. At least one education entry must also exist before the top panel is hidden
     * and the bottom panel shown. The trimmed name is stored in text_name here, so submit sends
     * the name as it was when this step passed.
     */
    private void nextDone() {
        text_name = edt_name.getText().toString().trim();
        if (validation(text_name)) {
            if (userBeanStudent.size() > 0) {
                bottom_layout.setVisibility(View.VISIBLE);
                top_layout.setVisibility(View.GONE);
            } else {
                MyToast.show(getActivity(), getResources().getString(R.string.go_bstudent));
            }
        }
    }

    /**
     * Request-building state; initData resets it before every submit.
     */
    private String school_nametxt;
    private String school_sub_nametxt;
    private String job_nametxt;
    private String job_sub_nametxt;
    private JSONObject object;
    private JSONObject object1;
    private JSONObject object2;
    private JSONArray jsonArray1;
    private JSONArray jsonArray2;
    JSONArray jsonArrayPatientInfo;
    JSONArray jsonArrayWorkInfo;
    private String text_name;

    /**
     * Builds the submission body: educationList and workList arrays of two-key objects, the
     * optional ID photo paths, and the name captured in nextDone. A JSONException is only logged.
     * The request still goes out afterwards with whatever had been put before the failure.
     */
    private void getBingPhone() {
        // Fresh containers each time, so a second submit after a failed one does not append to the
        // arrays of the first.
        initData();
        try {
            for (int i = 0; i < userBeanStudent.size(); i++) {
                object1 = new JSONObject();
                object1.put("collegeName", userBeanStudent.get(i).getCollegeName());
                object1.put("major", userBeanStudent.get(i).getMajor());
                jsonArrayPatientInfo.put(object1);
            }
            for (int i = 0; i < userBeanWorklist.size(); i++) {
                object2 = new JSONObject();
                object2.put("companyName", userBeanWorklist.get(i).getCompanyName());
                object2.put("position", userBeanWorklist.get(i).getPosition());
                jsonArrayWorkInfo.put(object2);
            }

            object.put("educationList", jsonArrayPatientInfo);
            object.put("workList", jsonArrayWorkInfo);
            // The hint labels hold the uploaded image paths once an ID photo was uploaded
            String zheng = ((TextView) ((Activity) mContxt).findViewById(R.id.text1_sub)).getText().toString();
            String fan = ((TextView) ((Activity) mContxt).findViewById(R.id.text2_sub)).getText().toString();

            // A label still containing its placeholder string means that side was never uploaded,
            // so its key is left out of the body.
            if (!zheng.contains(getResources().getString(R.string.my_id_zheng))) {
                object.put("idCardPositiveUrl", zheng);
            }
            if (!fan.contains(getResources().getString(R.string.my_id_fan))) {
                object.put("idCardBackUrl", fan);
            }
            object.put("name", text_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequesParams params = new HttpRequesParams("https://api.example/v1/api/user/AuthenticationStudent");
        params.setBodyContent(object.toString());
        // The response is parsed as ResultData<String> and its message is toasted in both cases.
        // The activity closes only when isSuccess is true.
        HttpUtils.post(getActivity(), true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    MyToast.show(getActivity(), resultData.getMessage());
                    getActivity().finish();
                } else {
                    MyToast.show(getActivity(), resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    /**
     * Returns false and shows a toast when the argument is null or empty; the only caller passes
     * the trimmed name.
     */
    private boolean validation(String phoneNum) {
        boolean isOK = true;
        if (TextUtils.isEmpty(phoneNum)) {
            MyToast.show(getActivity(), getResources().getString(R.string.input1));
            isOK = false;
        }
        return isOK;
    }

    @Event(value = {R.id.zhengmian_id_lin}, type = View.OnClickListener.class)
    private void uploadAvatar(View view) {
        // Side 1 is the front. It is written to MySharedCache because onActivityResult reads the
        // side back from there, not from this field.
        typeImage = 1;
        MySharedCache.put("typeImage", typeImage);
        MySharedCache.put("typebool", false);
        // Both camera and external-storage write permission are needed to open the picker.
        // Otherwise ImgHandler is asked for permissions, and no picker opens from this tap.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            imgHandler.selectNotCutImg(cramUtils);
        } else {
            imgHandler.getPersimmions();
        }
    }

    @Event(value = {R.id.fanmian_id_lin}, type = View.OnClickListener.class)
    private void uploadAvatar2(View view) {
        // Side 2 is the back; the rest follows the same flow as uploadAvatar.
        typeImage = 2;
        MySharedCache.put("typeImage", typeImage);
        MySharedCache.put("typebool", false);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imgHandler.selectNotCutImg(cramUtils);
        } else {
            imgHandler.getPersimmions();
        }

    }

    private ImgHandler imgHandler;
    private int typeImage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cached side is consumed once. If nothing was cached it becomes 0, and an upload then
        // still runs, but neither display branch in uploadAvatarImg matches.
        typeImage = MySharedCache.get("typeImage", 0);
        MySharedCache.remove("typeImage");
        if (imgHandler == null) {
            imgHandler = new ImgHandler(getActivity());
        }
        // The upload starts only when CramUtils reports a usable result, which leaves the file
        // path in imgPath.
        if (cramUtils.onResultImage(requestCode, resultCode, data)) {
            uploadAvatarImg(cramUtils.imgPath);
        }
    }

    private String zhengmianStr;
    private String FanmianStr;
    private CramUtils cramUtils;

    /**
     * Uploads to the identity image endpoint. The returned url is converted for display only. The
     * raw url is written into the hidden label, and that raw value is what getBingPhone sends.
     */
    private void uploadAvatarImg(String imgPath) {
        HttpUtils.uploadFile(getActivity(), UrlMosaicUtil.getUploadImgUrl("identity"), imgPath, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Type type;
                Gson gson = new Gson();
                type = new TypeToken<UploadResponseData>() {
                }.getType();
                final UploadResponseData resultData = gson.fromJson(result, type);
                // typeImage is read when the response arrives, so it picks whichever side was
                // current at that moment.
                if (typeImage == 1) {
                    zhengmianStr = UrlConversionUtils.getUploadImgUrl(resultData.getUrl());
                    ImageLoaderUtil.displayImage(zhengmianStr, (ImageView) ((Activity) mContxt).findViewById(R.id.zhengmian_id_sub), R.mipmap.default_pics);
                    ((TextView) ((Activity) mContxt).findViewById(R.id.text1_sub)).setVisibility(View.GONE);
                    ((TextView) ((Activity) mContxt).findViewById(R.id.text1_sub)).setText(resultData.getUrl());
                } else if (typeImage == 2) {
                    FanmianStr = UrlConversionUtils.getUploadImgUrl(resultData.getUrl());
                    ImageLoaderUtil.displayImage(FanmianStr, (ImageView) ((Activity) mContxt).findViewById(R.id.fanmian_id_sub), R.mipmap.default_pics);
                    ((TextView) ((Activity) mContxt).findViewById(R.id.text2_sub)).setVisibility(View.GONE);
                    ((TextView) ((Activity) mContxt).findViewById(R.id.text2_sub)).setText(resultData.getUrl());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    /**
     * Gives the request body and both submitted arrays new empty instances; jsonArray1 and
     * jsonArray2 are only set to null.
     */
    private void initData() {
        jsonArray1 = null;
        jsonArray2 = null;
        object1 = null;
        object2 = null;
        object = null;
        object1 = new JSONObject();
        object2 = new JSONObject();
        object = new JSONObject();
        jsonArrayPatientInfo = null;
        jsonArrayWorkInfo = null;
        jsonArrayPatientInfo = new JSONArray();
        jsonArrayWorkInfo = new JSONArray();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list stored as JSON under USER_BEAN_STUDENT_INFO replaces userBeanStudent outright.
        // The key is then blanked and removed, so later resumes do not apply it again.
        if (!StringUtil.isEmpty(MySharedCache.get("USER_BEAN_STUDENT_INFO", ""))) {
            String userEdcationInfo = MySharedCache.get("USER_BEAN_STUDENT_INFO", "");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<AuthenticationStudentInfo>>() {
            }.getType();
            userBeanStudent = gson.fromJson(userEdcationInfo, type);
            setViewup(userBeanStudent);
            MySharedCache.put("USER_BEAN_STUDENT_INFO", "");
            MySharedCache.remove("USER_BEAN_STUDENT_INFO");
        }
    }

    /**
     * Dialog for typing an education entry directly. Back cancels it, but outside taps do not.
     * Confirm needs both fields non-empty; it then appends to the given list, rebuilds the rows
     * and closes. A failed check leaves the dialog open with a toast.
     */
    public Dialog callDialog(Context mContext, final ArrayList<AuthenticationStudentInfo> userBeanStudent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.call_dialog, null);
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final EditText tipTextView1 = (EditText) v.findViewById(R.id.myaccount_job);
        final EditText tipTextView2 = (EditText) v.findViewById(R.id.myaccount_school);
        TextView no_call_phone = (TextView) v.findViewById(R.id.no_call_phone);
        TextView call_phone = (TextView) v.findViewById(R.id.call_phone);
        final Dialog loadingDialog = new Dialog(mContext, R.style.MyDialogStyle);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tapping the first field remembers it in tipTextViewSave and opens
        // ActiveListAutnenActivity.
        tipTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipTextViewSave = tipTextView1;
                IntentUtil.redirectToNextActivity(getActivity(), ActiveListAutnenActivity.class);
            }
        });

        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validationGaoxiao(tipTextView1.getText().toString()) && validationzhuanye(tipTextView2.getText().toString())) {
                    strKl = tipTextView2.getText().toString();
                    AuthenticationStudentInfo info = new AuthenticationStudentInfo();
                    info.setCollegeName(tipTextView1.getText().toString());
                    info.setMajor(tipTextView2.getText().toString());
                    userBeanStudent.add(info);
                    setViewup(userBeanStudent);
                    loadingDialog.dismiss();
                }
            }
        });
        no_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        loadingDialog.show();
        return loadingDialog;
    }

    private String strKl;

    /**
     * Same empty check as validation, with the school-specific toast string.
     */
    private boolean validationGaoxiao(String code) {
        boolean isOK = true;
        if (TextUtils.isEmpty(code)) {
            MyToast.show(getActivity(), getResources().getString(R.string.input_school));
            isOK = false;
        }
        return isOK;
    }

    /**
     * Same empty check as validation, with the position toast string.
     */
    private boolean validationzhuanye(String code) {
        boolean isOK = true;
        if (TextUtils.isEmpty(code)) {
            MyToast.show(getActivity(), getResources().getString(R.string.input_position));
            isOK = false;
        }
        return isOK;
    }

    /**
     * Dialog for the single work entry. The first field becomes the company name and the second
     * the position. Unlike callDialog, confirm always closes the dialog, adding nothing when both
     * fields are empty.
     */
    public Dialog callDialog2(Context mContext, final ArrayList<AuthenticationWorklistInfo> userBeanStudents) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.call_dialog1, null);
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final EditText tipTextView1 = (EditText) v.findViewById(R.id.myaccount_job);
        final EditText tipTextView2 = (EditText) v.findViewById(R.id.myaccount_school);
        TextView no_call_phone = (TextView) v.findViewById(R.id.no_call_phone);
        TextView call_phone = (TextView) v.findViewById(R.id.call_phone);
        final Dialog loadingDialog = new Dialog(mContext, R.style.MyDialogStyle);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationWorklistInfo info = new AuthenticationWorklistInfo();
                // The effective test is that at least one field is non-empty. For example, a
                // filled company with a blank position still adds an entry whose position is
                // empty.
                if ((tipTextView1.getText().toString() != null && !tipTextView1.getText().toString().equals("")) || (tipTextView2.getText().toString() != null && !tipTextView2.getText().toString().equals(""))) {
                    info.setCompanyName(tipTextView1.getText().toString());
                    info.setPosition(tipTextView2.getText().toString());
                    userBeanStudents.add(info);
                    setViewdown(userBeanStudents);
                }
                loadingDialog.dismiss();
            }
        });
        no_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        loadingDialog.show();
        return loadingDialog;
    }
}
