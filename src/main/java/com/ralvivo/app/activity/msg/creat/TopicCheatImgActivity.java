/*
 * Final step of creating a topic. The user picks or shoots a cover image, which is cropped and
 * uploaded. The title, description and uploaded cover URL are then posted as JSON to the create
 * endpoint. Title and description arrive as TOPIC_TITLE and TOPIC_DES extras. Album and camera
 * results feed startPhotoZoom, and the crop result is saved to a temp file, previewed in ivHead
 * and uploaded, which sets imgUrl. After a successful create, a TOPIC_FINISH ItemEvent closes the
 * earlier steps and this screen finishes.
 */
package com.ralvivo.app.activity.msg.creat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UploadResponseData;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.ImgHandler;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_topic_img)
public class TopicCheatImgActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    protected CircleImageView ivHead;
    /**
     * Created anew on each ll_head tap; onActivityResult uses whichever instance was created last.
     */
    private ImgHandler imgHandler;
    /**
     * Set only when a cover upload succeeds; until then it is null and sent that way in postData.
     */
    private String imgUrl;
    private String title;
    private String des;

    @Override
    public void initView() {
        if (getIntent() != null && getIntent().getExtras() != null){
            title = getIntent().getExtras().getString("TOPIC_TITLE");
            des = getIntent().getExtras().getString("TOPIC_DES");
        }
        initTitleBar(true, getString(R.string.topic_img), getString(R.string.release), R.color.color_4286fe, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               postData();
            }
        });
    }

    @Override
    public void getData() {

    }

    private void postData() {
        // The body is sent as JSON content rather than form fields.
        HttpRequesParams params = new HttpRequesParams("http://gw.example/v1/api/topic/create");
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's org.json drops a key put with a null value, so a missing title,
            // description or cover is left out of the body.
            jsonObject.put("name",title);
            jsonObject.put("description",des);
            jsonObject.put("topicConver",imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());

        HttpUtils.post(this,true,params,new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {}.getType();
                ResultData resultData = gson.fromJson(result, type);
                // On failure the server message is shown and the screen stays open for another
                // try.
                if (resultData.isSuccess()){
                    // Every screen in this flow that registered with EventBus finishes on this
                    // event, so the whole creation stack closes.
                    EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_TOPIC, ItemEvent.ACTION.TOPIC_FINISH));
                    finish();
                }else{
                    MyToast.show(TopicCheatImgActivity.this,resultData.getMessage());
                }
            }

            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }

    @Event(value = R.id.ll_head, type = View.OnClickListener.class)
    private void onClick(View view) {
        imgHandler = new ImgHandler(this);
        // Both CAMERA and WRITE_EXTERNAL_STORAGE are required. Otherwise permissions are requested
        // and the user must tap again.
        if (ActivityCompat.checkSelfPermission(TopicCheatImgActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TopicCheatImgActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            imgHandler.selectImg();
        } else {
            imgHandler.getPersimmions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: picked from album, 1: taken with camera, 3: cropped result
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Album and camera results both go to startPhotoZoom, whose result comes back here as
            // the crop stage.
            imgHandler.startPhotoZoom(data.getData());
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // For the camera, the image is read from the Uri ImgHandler supplies rather than from
            // data.
            Uri uri = imgHandler.getImageUri();
            imgHandler.startPhotoZoom(uri);
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The cropped bitmap is read from the "data" extra; with no extras nothing is
                // saved or uploaded.
                Bitmap photo = extras.getParcelable("data");
                // The current time in milliseconds gives each crop its own file name.
                final String imageName = System.currentTimeMillis()+"_temp.jpg";
                final File tempFile = imgHandler.saveTempFile(imageName, photo);
                final String path = tempFile.getAbsolutePath();
                if (!TextUtils.isEmpty(path)) {
                    // The preview comes from the local file, before the upload finishes.
                    ivHead.setImageURI(Uri.parse(path));
                }
                uploadAvatarImg(path);
            }
        }
    }

    /**
     * A successful upload stores the returned URL in imgUrl and shows the server message. A failed
     * one leaves imgUrl as it was.
     */
    private void uploadAvatarImg(String path) {
        String url = "http://img.example/UploadHandler.ashx?appName=topic";
        HttpUtils.uploadFile(this,url,path,new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<UploadResponseData>() {
                }.getType();
                UploadResponseData resultData = gson.fromJson(result, type);
                imgUrl = resultData.getUrl();
                MyToast.show(TopicCheatImgActivity.this,resultData.getMessage());
            }

            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }
}
