/*
 * Second step of asking a question. The user writes a rich-text description of text plus at most
 * three images. That description and the incoming title go to QuestionChoiceActivity. When a
 * sticky QuestionDetailInfo exists, initView rebuilds the editor from its content by splitting it
 * on img tags. Album or camera pictures come through CramUtils, are uploaded in onActivityResult,
 * and are inserted by their returned URL. A TOPIC_FINISH event for ACTIVITY_TOPIC closes the
 * screen; EventBus registration lasts from initView to onDestroy.
 */
package com.ralvivo.app.activity.msg.creat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.UploadResponseData;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.entity.topic.QuestionDetailInfo;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.CramUtils;
import com.ralvivo.app.utils.EmojiUtils;
import com.ralvivo.app.utils.ImgHandler;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sendtion.xrichtext.RichTextEditor;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题描述
 */

@ContentView(R.layout.activity_create_question_des)
public class QuestionDesActivity extends BaseActivity {

    /**
     * Used here only to request the camera and storage permissions when either is missing.
     */
    private ImgHandler imgHandler;
    /**
     * Launches album or camera and keeps imgPath of the last picked image, which onActivityResult
     * reads; created in initView, so clicks and results depend on initView having run.
     */
    private CramUtils cramUtils;
    @ViewInject(R.id.answer_richtext_edt)
    private RichTextEditor richTextEditor;
    /**
     * Sticky event read once in initView; when non-null its content replaces the default editor
     * field.
     */
    private QuestionDetailInfo questionDetailInfo;

    @Override
    public void initView() {
        // Needed so onEvent can receive the finish event; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        //增加默认编辑框
        richTextEditor.createEditText(getString(R.string.question_des),10);

        // The Next button only triggers submitData, which validates and then moves on.
        initTitleBar(true, getString(R.string.question_miaosu), getString(R.string.next), R.color.color_4286fe, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitData();
            }
        });

        imgHandler = new ImgHandler(this);
        cramUtils = new CramUtils(this);

        // getStickyEvent leaves the event in place, so it stays available to other screens.
        questionDetailInfo = EventBus.getDefault().getStickyEvent(QuestionDetailInfo.class);
        if (questionDetailInfo != null) {
            // Removes the default field just created so the prefilled chunks are the only content.
            richTextEditor.clearAllLayout();
            // Each chunk is either plain text or holds an img tag; chunks are appended at the end
            // in order.
            List<String> textList = StringUtil.cutStringByImgTag(questionDetailInfo.getContent());
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                String imagePath = "";
                if (text.contains("<img")) {
                    imagePath = StringUtil.getImgSrc(text);
                    if (!TextUtils.isEmpty(imagePath)) {
                        richTextEditor.addImageViewAtIndex(richTextEditor.getLastIndex(), UrlConversionUtils.getUploadImgUrl(imagePath));
                    }
                }
                // A chunk whose extracted src still appears in it yields only the image. Otherwise
                // the raw chunk becomes an edit field, so "hello" becomes text and an img tag with
                // an empty src is kept as literal text.
                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) {
                    richTextEditor.addEditTextAtIndex(richTextEditor.getLastIndex(), text);
                }
            }
            // A trailing empty field lets the user keep typing after a final image.
            richTextEditor.addEditTextAtIndex(richTextEditor.getLastIndex(), "");
        }
    }

    @Override
    public void getData() {

    }

    /**
     * Both buttons share the three-image limit and the permission check; the keyboard is hidden
     * first.
     */
    @Event(value =  {R.id.iv_photo,R.id.iv_carema},type = View.OnClickListener.class)
    private void onClick(View v) {
        richTextEditor.hideKeyBoard();
        switch (v.getId()) {
            case R.id.iv_photo:
                // getPicCount rebuilds the edit data on each tap; at three images only the prompt
                // is shown.
                if (getPicCount() >= 3) {
                    MyToast.show(QuestionDesActivity.this, getString(R.string.prompt_img3));
                } else {
                    // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted even for the album.
                    // If either is missing, permissions are requested and the user must tap again.
                    if (ActivityCompat.checkSelfPermission(QuestionDesActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(QuestionDesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cramUtils.album();

                    } else {
                        imgHandler.getPersimmions();
                    }
                }
                break;
            case R.id.iv_carema:
                if (getPicCount() >= 3) {
                    MyToast.show(QuestionDesActivity.this, getString(R.string.prompt_img3));
                } else {
                    if (ActivityCompat.checkSelfPermission(QuestionDesActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(QuestionDesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cramUtils.camera();
                    } else {
                        imgHandler.getPersimmions();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submitData() {
        // Only text characters count toward 300; images add nothing. Two fields of 150 and 151
        // characters give 301 and are rejected.
        if (getTextCount() > 300) {
            MyToast.show(this, getString(R.string.create_ques_length));
            return;
        }

        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        StringBuffer content = new StringBuffer();
        // Entries are serialized in editor order: text as is, images as img tags, and entries with
        // neither value are skipped. Text "a", image "x.jpg", text "" give a<img src="x.jpg"/>.
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                String relativeImgUrl = itemData.imagePath;
                content.append("<img src=\"").append(relativeImgUrl).append("\"/>");
            }
        }
        // The emoji check covers the whole serialized string, image tags included.
        if (EmojiUtils.containsEmoji(content.toString())) {
            MyToast.show(this, getString(R.string.no_input_emoji));
            return;
        }
        Bundle bundle =new Bundle();
        // The title is relayed unchanged from the incoming intent and is null if that extra is
        // absent.
        bundle.putString("TOPIC_TITLE",getIntent().getStringExtra("TOPIC_TITLE"));
        bundle.putString("TOPIC_DES",content.toString());
        IntentUtil.redirectToNextActivity(this,QuestionChoiceActivity.class,bundle);
    }

    /**
     * Counts entries that carry an image path and no text, rebuilding the edit data on every call.
     */
    private int getPicCount() {
        int count = 0;
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr == null && itemData.imagePath != null) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Sums the lengths of the text entries; image entries contribute zero.
     */
    private int getTextCount() {
        int count = 0;
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                count += itemData.inputStr.length();
            }
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Upload starts only when onResultImage reports a handled image result, after which
        // imgPath names the local file.
        if (cramUtils.onResultImage(requestCode, resultCode, data)) {
            uploadFile(cramUtils.imgPath);
        }
    }

    /**
     * Uploads to the URL built for "ueditor"; onFailed leaves the editor unchanged.
     */
    private void uploadFile(String path) {
        String url = UrlMosaicUtil.getUploadImgUrl("ueditor");
        HttpUtils.uploadFile(this, url, path, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<UploadResponseData>() {
                }.getType();
                UploadResponseData resultData = gson.fromJson(result, type);
                // The returned URL is converted and inserted with the editor's measured width as
                // the display width.
                richTextEditor.insertImage(UrlConversionUtils.getUploadImgUrl(resultData.getUrl()), richTextEditor.getMeasuredWidth());
            }

            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }

    /**
     * Only ACTIVITY_TOPIC with TOPIC_FINISH closes the screen; TopicCheatImgActivity posts it
     * after a successful create.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (itemEvent != null) {
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_TOPIC) {
                if (itemEvent.getAction() == ItemEvent.ACTION.TOPIC_FINISH) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
