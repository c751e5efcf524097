/*
 * Collects a teacher's name, school and work title, takes two images through a picker, uploads
 * each one, then sends everything as one JSON request. The form has two stages. nextDone checks
 * the text fields and swaps top_layout for bottom_layout, and getTeachData later posts the values
 * nextDone stored, so nextDone must run first. Tapping an image slot sets typeImage and the
 * typebool cache flag before the picker opens. The host activity passes the picker result back
 * here, onActivityResult uploads the file, and the upload callback writes the returned path into
 * text1 or text2, where getTeachData reads it.
 */
package com.ralvivo.app.activity.authentication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UploadResponseData;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 老师认证
 */

@ContentView(R.layout.authentication_teacher_layout)
@SuppressLint("ValidFragment")
public class TeacherFragment extends BaseFragment {
    @ViewInject(R.id.teach_name)
    private EditText teach_name;
    @ViewInject(R.id.top_layout)
    private LinearLayout top_layout;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    @ViewInject(R.id.teach_school)
    private EditText teach_school;
    @ViewInject(R.id.teach_work)
    private EditText teach_work;
    @ViewInject(R.id.zhengmian_id)
    public ImageView zhengmian_id;
    @ViewInject(R.id.fanmian_id)
    public ImageView fanmian_id;
    @ViewInject(R.id.text1)
    public ImageView text1;
    @ViewInject(R.id.text2)
    public ImageView text2;
    /**
     * Image slot the next upload fills: 1 means zhengmian_id and text1, 2 means fanmian_id and
     * text2. While it is still 0, an upload result writes neither slot.
     */
    private int typeImage;
    /**
     * Trimmed field values captured by nextDone and sent by getTeachData; they are null until
     * nextDone has run.
     */
    private String teach_nametxt, teach_schooltxt, teach_worktxt;
    /**
     * Host used as the lookup root for text1, text2 and the image views, and cast to Activity, so
     * it must be an Activity.
     */
    private Context mContxt;
    private ImgHandler imgHandler;
    private CramUtils cramUtils;
    private JSONObject object;
    /**
     * Full display URLs of the uploaded images; the request instead sends the raw paths kept in
     * text1 and text2.
     */
    private String zhengmianStr,FanmianStr;

    /**
     * Used by the pager activity so the host is known before the view exists.
     */
    TeacherFragment(Context context) {
        this.mContxt = context;
    }

    /**
     * No-argument form for framework re-creation; onViewCreated then takes the host from
     * getActivity.
     */
    public TeacherFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mContxt == null) {
            mContxt = getActivity();
        }
        // Both helpers need the attached activity, so they are built here; they must exist before
        // a slot tap or onActivityResult uses them.
        imgHandler = new ImgHandler(getActivity());
        cramUtils = new CramUtils(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume: a non-empty value under teach_gaoxiao goes into the school
        // field, then the key is blanked and removed so the same value is not applied again on the
        // next resume.
        if (!StringUtil.isEmpty(MySharedCache.get("teach_gaoxiao", ""))) {
            // 接收直接赋值
            if (teach_school != null) {
                teach_school.setText(MySharedCache.get("teach_gaoxiao", ""));
            }
            MySharedCache.put("teach_gaoxiao", "");
            MySharedCache.remove("teach_gaoxiao");
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Next validates the first stage, complete submits, and tapping the school field opens
     * ActiveListAutnenActivity with int_type 1 instead of accepting typed input.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.myaccount_login_button_login, R.id.myaccount_login_button_complet, R.id.teach_school})
    private void ViewClick(View view) {
        switch (view.getId()) {
            case R.id.myaccount_login_button_login:
                nextDone();
                break;
            case R.id.myaccount_login_button_complet:
                getTeachData();
                break;
            case R.id.teach_school:
                Bundle bundle = new Bundle();
                bundle.putInt("int_type", 1);
                IntentUtil.redirectToNextActivity(getActivity(), ActiveListAutnenActivity.class, bundle);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onResultImage reports whether it handled the result as an image pick and leaves the file
        // path in imgPath; any other result is ignored here.
        if (cramUtils.onResultImage(requestCode, resultCode, data)) {
            uploadAvatarImg(cramUtils.imgPath);
        }
    }

    /**
     * Reads all three fields first, then checks them in order; the nesting stops at the first
     * empty field, so only one prompt shows. For example, an empty name shows input1 and the other
     * two fields are not checked.
     */
    private void nextDone() {

        teach_nametxt = teach_name.getText().toString().trim();
        teach_schooltxt = teach_school.getText().toString().trim();
        teach_worktxt = teach_work.getText().toString().trim();
        if (validation(teach_nametxt, 1)) {
            if (validation(teach_schooltxt, 2)) {
                if (validation(teach_worktxt, 3)) {
                    bottom_layout.setVisibility(View.VISIBLE);
                    top_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 老师认证完成
     */
    private void getTeachData(){
        // Builds the body from the values nextDone stored plus the paths held in text1 and text2.
        object = null;
        object = new JSONObject();
        HttpRequesParams params = new HttpRequesParams(
                "https://gw.api-gateway.example/v1/api/user/AuthenticationTutor");
        try {
            object.put("collegesName", teach_schooltxt);
            object.put("professionalTitle", teach_worktxt);
            String zhengmian = ((TextView) ((Activity) mContxt).findViewById(R.id.text1)).getText().toString();
            String fanmian = ((TextView) ((Activity) mContxt).findViewById(R.id.text2)).getText().toString();
            // If a view still holds its prompt string, no image was uploaded for that side, so its
            // key is left out rather than sending the prompt text.
            if (!zhengmian.contains(getResources().getString(R.string.my_id_zheng))) {
                object.put("idCardPositiveUrl", zhengmian);
            }
            if (!fanmian.contains(getResources().getString(R.string.my_id_fan))) {
                object.put("idCardBackUrl", fanmian);
            }
            object.put("name", teach_nametxt);

        } catch (JSONException e) {
            // A put failure is only logged; the request still goes out with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        params.setBodyContent(object.toString());

        HttpUtils.post(getActivity(), true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(result, type);

                // On success the message is shown and the host activity closes; on a refused
                // request only the message is shown and the form stays open for another try.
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
     * Shows the prompt for the given field and returns false when the value is empty or null.
     * Types 1, 2 and 3 pick input1, input2 and input3; any other type passes without a check.
     */
    private boolean validation(String phoneNum, int type) {
        // 默认合格
        boolean isOK = true;
        if (type == 1) {
            if (TextUtils.isEmpty(phoneNum)) {
                MyToast.show(getActivity(), getResources().getString(R.string.input1));
                isOK = false;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(phoneNum)) {
                MyToast.show(getActivity(), getResources().getString(R.string.input2));
                isOK = false;
            }
        } else if (type == 3) {
            if (TextUtils.isEmpty(phoneNum)) {
                MyToast.show(getActivity(), getResources().getString(R.string.input3));
                isOK = false;
            }
        }

        return isOK;
    }
    /**
     * Both slot handlers set typeImage, copy it to the cache and set typebool to true, so the host
     * activity sends the picker result to this fragment and not to the second page.
     */
    @Event(type = View.OnClickListener.class, value = R.id.uploadThumbLayout)
    private void uploadAvatar(View view) {
        typeImage = 1;
        MySharedCache.put("typeImage", typeImage);
        MySharedCache.put("typebool", true);
        // Both the camera and the storage grant are required; if either is missing, imgHandler
        // requests them instead of opening the picker.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已有相机和存储权限，直接选图
            imgHandler.selectNotCutImg(cramUtils);

        } else {
            // 申请权限
            imgHandler.getPersimmions();
        }
    }

    /**
     * Same flow as uploadAvatar, but for slot 2.
     */
    @Event(type = View.OnClickListener.class, value = R.id.uploadThumbLayout2)
    private void uploadAvatar2(View view) {
        typeImage = 2;
        MySharedCache.put("typeImage", typeImage);
        MySharedCache.put("typebool", true);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已有相机和存储权限，直接选图
            imgHandler.selectNotCutImg(cramUtils);

        } else {
            // 申请权限
            imgHandler.getPersimmions();
        }

    }

    /**
     * Uploads the picked file to the identity upload address. typeImage is read when the response
     * arrives, so the slot chosen by the most recent tap gets the image.
     */
    private void uploadAvatarImg(String imgPath) {
        // 上传图片到服务器
        HttpUtils.uploadFile(getActivity(),
                UrlMosaicUtil.getUploadImgUrl("identity"),
                imgPath, new HttpResponseCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<UploadResponseData>() {
                        }.getType();
                        UploadResponseData resultData = gson.fromJson(result, type);
                        // The image view shows the full URL, while the hidden text view keeps the
                        // raw server path; getTeachData later sends that path, and it no longer
                        // contains the prompt string.
                        if (typeImage == 1) {
                            zhengmianStr = UrlConversionUtils.getUploadImgUrl(resultData.getUrl());
                            ImageLoaderUtil.displayImage(zhengmianStr,
                                    (ImageView) ((Activity) mContxt).findViewById(R.id.zhengmian_id) , R.mipmap.default_pics);

                            ((TextView) ((Activity) mContxt).findViewById(R.id.text1)).setVisibility(View.GONE);
                            ((TextView) ((Activity) mContxt).findViewById(R.id.text1)).setText(resultData.getUrl());
                        } else if (typeImage == 2) {
                            FanmianStr = UrlConversionUtils.getUploadImgUrl(resultData.getUrl());
                            ImageLoaderUtil.displayImage(FanmianStr,
                                    (ImageView) ((Activity) mContxt).findViewById(R.id.fanmian_id), R.mipmap.default_pics);
                            ((TextView) ((Activity) mContxt).findViewById(R.id.text2)).setVisibility(View.GONE);
                            ((TextView) ((Activity) mContxt).findViewById(R.id.text2)).setText(resultData.getUrl());
                        }

                    }

                    // A failed upload leaves the slot's prompt text in place, so that side is left
                    // out on submit.
                    @Override
                    public void onFailed(String failedMsg) {
                        MyToast.show(getActivity(), failedMsg);
                    }
                });
    }

}
