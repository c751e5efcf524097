/*
 * Lets the user edit a nickname, profile text and avatar, and shows whether each of six further
 * profile sections is filled in. When the screen is set up, the intent's UserMainInfo fills the
 * fields. On every resume a completion request refreshes six status labels, and tapping a label
 * opens the editor for that section. Tapping the avatar checks camera and storage permissions,
 * then hands picking and cropping to ImgHandler; results come back through avatarResult, which
 * uploads the cropped file and keeps the returned URL in imgUrl. Save posts the nickname, profile,
 * imgUrl and userId as JSON, caches the same values locally and closes with result code 2.
 */
package com.ralvivo.app.activity.myinformation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.curriculum.BaseInfoActivity;
import com.ralvivo.app.activity.curriculum.CompayProcessSubActivity;
import com.ralvivo.app.activity.curriculum.ContactFunctionActivity;
import com.ralvivo.app.activity.curriculum.EunctionActivity;
import com.ralvivo.app.activity.curriculum.HonnrProcessActivity;
import com.ralvivo.app.activity.curriculum.WorkProcessActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.UserMainInfo;
import com.ralvivo.app.entity.mycreate.UpLoadFileBean;
import com.ralvivo.app.entity.versiononeinfo.BaseOtherInformationData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.ImgHandler;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.SystemUtils;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_information_edit)
public class CustomerInformationEditActivity extends BaseActivity {

    @ViewInject(R.id.choose_img_layout)
    private RelativeLayout chooseImgLayout;

    @ViewInject(R.id.nick_name_et)
    private EditText nickNameEditText;

    @ViewInject(R.id.dec_et)
    private EditText decEditText;

    /**
     * Id taken from the launching intent; it is only used as the userId field of the save request.
     */
    private String userId;

    @ViewInject(R.id.control_layout)
    private LinearLayout control_layout;


    //完善页面
    @ViewInject(R.id.wanshan_1)
    private TextView wanshan_1;

    @ViewInject(R.id.wanshan_2)
    private TextView wanshan_2;

    @ViewInject(R.id.wanshan_3)
    private TextView wanshan_3;

    @ViewInject(R.id.wanshan_4)
    private TextView wanshan_4;

    @ViewInject(R.id.wanshan_5)
    private TextView wanshan_5;

    @ViewInject(R.id.wanshan_6)
    private TextView wanshan_6;


    //其他资料的实体
    private BaseOtherInformationData educationInformationData;

    /**
     * Extra keys for starting this screen: the first must map to a Serializable UserMainInfo, the
     * second to the user id string.
     */
    public static String USER_MAIN_INFO_KEY = "USER_MAIN_INFO_KEY";
    public static String USER_ID_KEY = "USER_ID_KEY";

    /**
     * Set once in getIntentData; after that only imgUrl and the two text fields change.
     */
    private UserMainInfo userMainInfo = null;

    @Override
    public void initView() {
        // Hidden before anything else runs, and nothing in this class shows it again.
        control_layout.setVisibility(View.GONE);
        getIntentData();
        initTitleBarFirSave(true, getResources().getString(R.string.customer_information_edit),
                getResources().getString(R.string.save_two), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the nickname is required: a value such as "  " trims to empty,
                        // shows a hint and sends nothing, while the profile text may be left
                        // empty.
                        if (StringUtil.isEmpty(nickNameEditText.getText().toString().trim())) {
                            MyToast.show(CustomerInformationEditActivity.this,
                                    CustomerInformationEditActivity.this
                                            .getResources().getString(R.string.nick_name_no_data_hint));
                        } else {
                            saveCustomerInformation();
                        }
                    }
                });
        //piwik
        TrackHelper.track().screen("/activity_customer_information_edit")
                .title(getResources().getString(R.string.customer_information_edit)).with(getTracker());
    }

    @Override
    public void getData() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so coming back from one of the six section editors
        // refreshes the filled and not-filled labels.
        getBaseOtherData();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //获取基础信息
    private void getBaseOtherData() {
        HttpRequesParams requesParams = new HttpRequesParams("http://gw.service.example/v1/api/user/info/completion");
        HttpUtils.get(this, false, requesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<BaseOtherInformationData>>() {
                }.getType();
                ResultData<BaseOtherInformationData> data = gson.fromJson(result, type);
                // Labels change only when the call succeeds and carries data; otherwise they keep
                // their previous text, and a success without data shows no message.
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        educationInformationData = data.getData();
                        setViewBottom();
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CustomerInformationEditActivity.this, failedMsg);
            }
        });
    }

    /**
     * Maps each of the six completion flags to its label: true shows the shared filled string and
     * false shows a not-filled string, with no_tianxies2 for the first three sections and
     * no_tianxies for the last three. educationInformationData must be set before this is called.
     */
    private void setViewBottom() {
        if (educationInformationData.isBaseInfo()) {
            wanshan_1.setText(getResources().getString(R.string.yes_tianxies));
        } else {
            wanshan_1.setText(getResources().getString(R.string.no_tianxies2));
        }
        if (educationInformationData.isContact()) {
            wanshan_2.setText(getResources().getString(R.string.yes_tianxies));
        } else {
            wanshan_2.setText(getResources().getString(R.string.no_tianxies2));
        }
        if (educationInformationData.isEducation()) {
            wanshan_3.setText(getResources().getString(R.string.yes_tianxies));
        } else {
            wanshan_3.setText(getResources().getString(R.string.no_tianxies2));
        }
        if (educationInformationData.isExperience()) {
            wanshan_4.setText(getResources().getString(R.string.yes_tianxies));
        } else {
            wanshan_4.setText(getResources().getString(R.string.no_tianxies));
        }
        if (educationInformationData.isHonors()) {
            wanshan_5.setText(getResources().getString(R.string.yes_tianxies));
        } else {
            wanshan_5.setText(getResources().getString(R.string.no_tianxies));
        }
        if (educationInformationData.isCurrentEnterprise()) {
            wanshan_6.setText(getResources().getString(R.string.yes_tianxies));
        } else {
            wanshan_6.setText(getResources().getString(R.string.no_tianxies));
        }
    }

    public void getIntentData() {
        // The intent must carry a UserMainInfo under USER_MAIN_INFO_KEY, because the lines below
        // dereference it without a null check.
        userMainInfo = (UserMainInfo) getIntent().getSerializableExtra(USER_MAIN_INFO_KEY);
        userId = getIntent().getStringExtra(USER_ID_KEY);
        // imgUrl starts as the current photo URL, so saving without picking a new avatar sends the
        // existing URL back unchanged.
        imgUrl = userMainInfo.getPhotoUrl();
        Log.e("tag_userinfo", "_" + userMainInfo);
        nickNameEditText.setText(userMainInfo.getNickName());
        decEditText.setText(userMainInfo.getPersonalProfile());
        // The stored photo path is converted by UrlConversionUtils before display, with the
        // default avatar resource as the fallback image.
        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(userMainInfo.getPhotoUrl())
                , headImage, R.mipmap.icon_default_avatar);
    }

    @ViewInject(R.id.customer_head_image_iv)
    private RoundImageView headImage;

    /**
     * Sends the edited values. On success it copies them into the UserAllInfo cached by
     * UserInfoUtils and finishes with result code 2 for the caller.
     */
    public void saveCustomerInformation() {
        HttpRequesParams requesParams = new HttpRequesParams("http://gw.service.example/v1/api/user/EditUserInfo");
        requesParams.setAsJsonContent(true);
        //设置正文
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only printed and the body is still sent with the keys
        // added before it.
        try {
            jsonObject.put("avatarUrl", imgUrl);
            jsonObject.put("nickName", nickNameEditText.getText().toString().trim());
            jsonObject.put("personalProfile", decEditText.getText().toString().trim());
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requesParams.setBodyContent(jsonObject.toString());
        HttpUtils.post(this, true, requesParams, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {
                }.getType();
                ResultData data = gson.fromJson(result, type);
                // If the response is not successful, no message is shown and the screen stays
                // open.
                if (data.isSuccess()) {
                    MyToast.show(CustomerInformationEditActivity.this, data.getMessage());
                    UserAllInfo allInfo = UserInfoUtils.getUserInfo();
                    // Values are read from the fields again here rather than taken from the
                    // request body, so an edit made while the request was in flight is what gets
                    // cached.
                    allInfo.setName(nickNameEditText.getText().toString().trim());
                    allInfo.setNote(decEditText.getText().toString().trim());
                    allInfo.setAvatarUrl(imgUrl);
                    UserInfoUtils.cacheUserInfo(allInfo);
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mIntent.putExtras(mBundle);
                    // The caller receives result code 2 with no data, and then this screen closes.
                    setResult(2);
                    finish();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CustomerInformationEditActivity.this, failedMsg);
            }
        });
    }


    //头像
    @Event(value = R.id.customer_head_image_iv, type = View.OnClickListener.class)
    private void uploadAvatar(View view) {
        //上传头像
        imgHandler = new ImgHandler(this);
        // A new ImgHandler is created on each tap. Picking starts only when both camera and
        // storage-write permission are granted; otherwise getPersimmions is called, and the answer
        // comes back through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imgHandler.selectImg();
        } else {
            imgHandler.getPersimmions();
        }
    }

    /**
     * Each of the six status labels opens the editor for its own section, and onResume refreshes
     * the label text when the user returns.
     */
    @Event(value = R.id.wanshan_1, type = View.OnClickListener.class)
    private void uploadBase(View view) {
        IntentUtil.redirectToNextActivity(this, BaseInfoActivity.class);
    }

    @Event(value = R.id.wanshan_2, type = View.OnClickListener.class)
    private void uploadContact(View view) {
        IntentUtil.redirectToNextActivity(this, ContactFunctionActivity.class);
    }

    @Event(value = R.id.wanshan_3, type = View.OnClickListener.class)
    private void uploadEducation(View view) {
        IntentUtil.redirectToNextActivity(this, EunctionActivity.class);
    }

    @Event(value = R.id.wanshan_4, type = View.OnClickListener.class)
    private void uploadProcess(View view) {
        IntentUtil.redirectToNextActivity(this, WorkProcessActivity.class);
    }

    @Event(value = R.id.wanshan_5, type = View.OnClickListener.class)
    private void uploadHonr(View view) {
        IntentUtil.redirectToNextActivity(this, HonnrProcessActivity.class);
    }

    @Event(value = R.id.wanshan_6, type = View.OnClickListener.class)
    private void uploadCompay(View view) {
        IntentUtil.redirectToNextActivity(this, CompayProcessSubActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, and avatarResult itself filters on request codes 1,
        // 2 and 3 together with RESULT_OK.
        avatarResult(requestCode, resultCode, data);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The request code and grantResults are not read: because of the break, the loop body runs at
     * most once and checks both permissions again directly. If both are granted, it starts
     * selection on the ImgHandler made in uploadAvatar; otherwise it shows a hint and opens the
     * app settings through SystemUtils. An empty permissions array does nothing.
     */
    public void getPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Context context) {
        for (int i = 0; i < permissions.length; i++) {
            //判断权限是否开启
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //如果有权限那么进行相关操作
                imgHandler.selectImg();
            } else {
                MyToast.show(context, getResources().getString(R.string.permission_toast));
                SystemUtils.getAppDetailSettingIntent(context);
            }
            break;
        }
    }

    /**
     * Created on each avatar tap; the permission and activity-result callbacks use it, so they
     * rely on uploadAvatar having run first.
     */
    private ImgHandler imgHandler;
    /**
     * The avatar URL sent on save: the original photo URL until an upload succeeds, then the URL
     * the upload server returned.
     */
    private String imgUrl;

    /**
     * 本地头像
     */
    public void avatarResult(int requestCode, int resultCode, Intent data) {
        //如果是直接从相册获取
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //选择图像
            imgHandler.startPhotoZoom(data.getData());
        }
        //如果是调用相机拍照时
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //获取照片的Uri
            Uri uri = imgHandler.getImageUri();
            // Codes 1 and 2 both lead to startPhotoZoom: code 2 with the Uri carried in the result
            // intent, code 1 with the Uri that ImgHandler kept itself.
            imgHandler.startPhotoZoom(uri);
        }
        // Code 3 expects a Bitmap under the "data" extra; if the extras are null, nothing is saved
        // or uploaded.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                //保存图像
                String imagetempName = System.currentTimeMillis() + "_temp.jpg";
                // The temp name is the current millisecond time plus a suffix, for example
                // 12345_temp.jpg, so picks made in different milliseconds write to different
                // files.
                String filepath = imgHandler.saveTempFile(imagetempName, bitmap).getAbsolutePath();
                Log.e("tag_本地图片地址", "__" + filepath);
                // The local file is shown at once, before the upload ends; if the upload succeeds,
                // the picture is loaded again from the returned URL.
                headImage.setImageURI(Uri.fromFile(new File(filepath)));
                uploadAvatarImg(filepath);
            }
        }
    }


    /**
     * 上传图片
     */
    private void uploadAvatarImg(String imgPath) {
        String url = "http://img.service.example/UploadHandler.ashx?appName=avatar";
        HttpUtils.uploadFile(this, url, imgPath, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<UpLoadFileBean>() {
                }.getType();
                UpLoadFileBean resultData = gson.fromJson(result, type);
                // Success needs an exact, case-sensitive match on "SUCCESS". Only then does imgUrl
                // change, so after a failed upload the earlier URL is the one saved, even though
                // the header may still show the local picture.
                if ("SUCCESS".equals(resultData.getState())) {
                    imgUrl = resultData.getUrl();
                    Log.e("tag_返回图片地址", "__" + imgUrl);
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imgUrl), headImage, R.mipmap.icon_default_avatar);
                } else {
                    MyToast.show(CustomerInformationEditActivity.this, resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                Log.e("tag_onFailed", "__" + failedMsg);
                MyToast.show(CustomerInformationEditActivity.this, failedMsg);
            }
        });
    }

}
