/*
 * Lets a user write an answer as a mix of text blocks and images in a rich text editor, then posts
 * it as one string where each image becomes an img tag. Intent extras set the mode: when TYPE
 * equals EDIT, the text passed in EDIT_QUESTION_INFO is rebuilt into the editor and submitted to
 * the edit endpoint. In any other mode a new answer is added, and the user is sent to the question
 * detail screen with an answer record built on the device. Album or camera images come back
 * through onActivityResult, are uploaded, and are then inserted using the URL the server returns.
 */
package com.ralvivo.app.activity.topic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UploadResponseData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.AnswerQuestionRequestInfo;
import com.ralvivo.app.entity.topic.QuestionAnswerInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.CramUtils;
import com.ralvivo.app.utils.EmojiUtils;
import com.ralvivo.app.utils.ImgHandler;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sendtion.xrichtext.RichTextEditor;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout and fills the ViewInject fields, so richTextEditor is set before
 * initView runs.
 */
@ContentView(R.layout.activity_answer_question)
public class AnswerQuestionActivity extends BaseActivity {

    @ViewInject(R.id.answer_richtext_edt)
    private RichTextEditor richTextEditor;
    /**
     * Requests the camera and storage permissions when the image buttons find them missing.
     */
    private ImgHandler imgHandler;
    /**
     * Opens the album or camera; after a result it holds the chosen file in imgPath.
     */
    private CramUtils cramUtils;
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String EDIT_QUESTION_INFO = "EDIT_QUESTION_INFO";
    public static final String TYPE = "TYPE";
    public static final int EDIT = 0x1;
    /**
     * Starting HTML for edit mode; the submit parameter of the same name shadows it.
     */
    private String content;
    private String questionId;
    /**
     * Defaults to 0 when the extra is absent, which means add mode.
     */
    private int type;

    @Override
    public void initView() {
        initTitleBar(getString(R.string.answering_issues), getString(R.string.submit), R.color.color_4287ff, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text length is counted after trimming, so an answer of only spaces and no image
                // is rejected here.
                if (getTextCount() <= 0 && getPicCount() <= 0) {
                    MyToast.show(AnswerQuestionActivity.this, getString(R.string.prompt_msg1));
                } else {
                    // The limit covers the trimmed characters summed over all text blocks; images
                    // add nothing to it.
                    if (getTextCount() > 10000) {
                        MyToast.show(AnswerQuestionActivity.this, getString(R.string.prompt_msg9));
                    } else {
                        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
                        // For blocks "Hi", image p, "end" the result is Hi<img src="p"/>end, in
                        // editor order.
                        StringBuffer content = new StringBuffer();
                        for (RichTextEditor.EditData itemData : editList) {
                            // Each block holds either text or an image path, and text is checked
                            // first.
                            if (itemData.inputStr != null) {
                                content.append(itemData.inputStr);
                            } else if (itemData.imagePath != null) {
                                String relativeImgUrl = itemData.imagePath;
                                content.append("<img src=\"").append(relativeImgUrl).append("\"/>");
                            }
                        }
                        // The check runs on the joined string, image paths included.
                        if (EmojiUtils.containsEmoji(content.toString())) {
                            MyToast.show(AnswerQuestionActivity.this, getString(R.string.no_input_emoji));
                        } else {
                            submit(content.toString());
                        }
                    }
                }
            }
        });

        questionId = getIntent().getStringExtra(QUESTION_ID);
        content = getIntent().getStringExtra(EDIT_QUESTION_INFO);
        type = getIntent().getIntExtra(TYPE,0);
        imgHandler = new ImgHandler(this);
        cramUtils = new CramUtils(this);

        // Rebuild the editor from the existing HTML: text parts become edit texts, <img> tags become images
        if (!TextUtils.isEmpty(content)) {
            // Removes the editor's default empty block so the rebuilt content starts at index 0.
            richTextEditor.clearAllLayout();
            List<String> textList = StringUtil.cutStringByImgTag(content);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                String imagePath = "";
                // A piece that contains an img tag contributes its src as an image block,
                // converted to the upload URL form.
                if (text.contains("<img")) {
                    imagePath = StringUtil.getImgSrc(text);
                    if (!TextUtils.isEmpty(imagePath)) {
                        richTextEditor.addImageViewAtIndex(richTextEditor.getLastIndex(), UrlConversionUtils.getUploadImgUrl(imagePath));
                    }
                }
                // When a src was found, the piece is not also added as text, so the raw tag markup
                // never appears; pieces without a src become text blocks.
                if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) {
                    richTextEditor.addEditTextAtIndex(richTextEditor.getLastIndex(), text);
                }
            }
            // A trailing empty text block lets the user type after the last image.
            richTextEditor.addEditTextAtIndex(richTextEditor.getLastIndex(), "");
        }

        // Records a screen view for analytics under the layout's path and the title string.
        org.piwik.sdk.extra.TrackHelper.track().screen("/activity_answer_question").title(getResources().getString(R.string.answering_issues)).with(getTracker());
    }

    private void submit(String content) {
        // Any type other than EDIT, including the default 0, adds a new answer.
        if (type != EDIT) {
            Gson gson = new Gson();
            HttpRequesParams params = new HttpRequesParams("https://gw.qa-app.example/v1/api/answer/add");
            params.setAsJsonContent(true);
            // Gson serializes the request object, so the JSON keys follow that class's fields.
            AnswerQuestionRequestInfo requestInfo = new AnswerQuestionRequestInfo(content, questionId);
            params.setBodyContent(gson.toJson(requestInfo));
            HttpUtils.post(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    MyToast.show(AnswerQuestionActivity.this, resultData.getMessage());

                    Bundle bundle = new Bundle();
                    QuestionAnswerInfo questionAnswerInfo = new QuestionAnswerInfo();
                    UserAllInfo userInfo = UserInfoUtils.getUserInfo();
                    questionAnswerInfo.setCustomerName(userInfo.getName());
                    questionAnswerInfo.setCustomerAvatar(userInfo.getAvatarUrl());
                    // Both the question id extra and the returned data are parsed as ints to fill
                    // the local answer record.
                    questionAnswerInfo.setQuestionsSysNO(Integer.parseInt(questionId));
                    questionAnswerInfo.setSysNo(Integer.parseInt(resultData.getData()));
                    questionAnswerInfo.setContent(content);
                    bundle.putSerializable("ANSWER_QUESTION_INFO", questionAnswerInfo);

                    // Opens the detail screen with the new answer in the bundle under
                    // ANSWER_QUESTION_INFO, using request code 0x70.
                    IntentUtil.redirectToMainActivity(AnswerQuestionActivity.this, QuestionDetailActivity.class, bundle, 0x70);
                }

                @Override
                public void onFailed(String failedMsg) {

                }
            });
        } else {
            HttpRequesParams params = new HttpRequesParams("https://gw.qa-app.example/v1/api/answer/edit");
            params.setAsJsonContent(true);

            // The edit body is built by hand with the keys answerId and content; answerId is
            // filled from the QUESTION_ID extra.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("answerId", questionId);
                jsonObject.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(jsonObject.toString());
            HttpUtils.post(this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    MyToast.show(AnswerQuestionActivity.this, resultData.getMessage());
                    // After an edit the activity closes and returns to the previous screen, which
                    // gets no result data.
                    AnswerQuestionActivity.this.finish();
                }

                @Override
                public void onFailed(String failedMsg) {

                }
            });
        }
    }

    /**
     * Rebuilds the editor's block list on each call and counts the blocks that carry an image
     * path.
     */
    private int getPicCount() {
        int count = 0;
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.imagePath != null) {
                count++;
            }
        }
        return count;
    }

    private int getTextCount() {
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        int count = 0;
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                // Whitespace is trimmed per block, so "  ab " counts 2.
                count += itemData.inputStr.trim().length();
            }
        }
        return count;
    }

    @Event(value = R.id.answer_pic_btn,type = View.OnClickListener.class)
    private void picBtn(View view) {
        // At 10 or more images the button only shows a toast, which keeps the answer to at most 10
        // images.
        if (getPicCount() >= 10) {
            MyToast.show(this,getString(R.string.prompt_msg8));
        } else {
            // The album opens only when both camera and storage permissions are granted; otherwise
            // imgHandler asks for them and nothing else happens on this tap.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cramUtils.album();
            } else {
                imgHandler.getPersimmions();
            }
        }
    }

    @Event(value = R.id.answer_camera_btn,type = View.OnClickListener.class)
    private void cameraBtn(View view) {
        if (getPicCount() >= 10) {
            MyToast.show(this,getString(R.string.prompt_msg8));
        } else {
            // Same image limit and permission rule as the album button, but this one opens the
            // camera.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cramUtils.camera();
            } else {
                imgHandler.getPersimmions();
            }
        }
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When CramUtils recognises and handles the result, its imgPath is uploaded; other results
        // are ignored here.
        if (cramUtils.onResultImage(requestCode, resultCode, data)) {
            uploadFile(cramUtils.imgPath);
        }
    }

    private void uploadFile(String imgPath) {
        // The upload target is built from the "ueditor" segment.
        HttpUtils.uploadFile(this, UrlMosaicUtil.getUploadImgUrl("ueditor"), imgPath, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<UploadResponseData>() {
                }.getType();
                UploadResponseData resultData = gson.fromJson(result, type);
                // The server URL is converted before insertion, and the image is sized to the
                // editor's measured width; at submit this stored path is what goes into the img
                // src.
                richTextEditor.insertImage(UrlConversionUtils.getUploadImgUrl(resultData.getUrl()), richTextEditor.getMeasuredWidth());
            }

            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }
}
