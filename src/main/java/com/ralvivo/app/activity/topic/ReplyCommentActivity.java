/*
 * Lets the user write a reply to a comment and post it. initView wires the title bar's confirm
 * button to submit and reads the answer, comment, parent and target-user ids plus the CommentInfo
 * being replied to from the launching Intent, so it has to run before submit. submit checks the
 * text, posts it as JSON to the reply endpoint and, on success, rewrites that CommentInfo into the
 * new reply and hands it to CommentListActivity.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.CommentInfo;
import com.ralvivo.app.entity.topic.CommentUser;
import com.ralvivo.app.entity.topic.ReplyCommentRequestInfo;
import com.ralvivo.app.entity.topic.ReplyInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.EmojiUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 回复评论的activity
 */

@ContentView(R.layout.activity_reply_comment)
public class ReplyCommentActivity extends BaseActivity {


    /**
     * Intent extra keys the caller fills before starting this screen; REPLY_INFO carries a
     * serialized CommentInfo.
     */
    public static final String ANSWER_ID = "ANSWER_ID";
    public static final String COMMENT_ID = "COMMENT_ID";
    public static final String PARENT_ID = "PARENT_ID";
    public static final String USER_ID = "USER_ID";
    public static final String REPLY_INFO = "REPLY_INFO";


    @ViewInject(R.id.reply_edt)
    private EditText editText;
    // 回答id
    private String answerId;
    // 评论id
    private String commentSysNo;
    // 父级id
    private String parentSysNO;
    // 回复目标id
    private String userId;

    /**
     * The comment being replied to; submit reuses this same object to describe the new reply.
     */
    private CommentInfo commentInfo;


    @Override
    public void initView() {
        initTitleBar(true,
                getResources().getString(R.string.reply_comment),
                getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit(editText.getText().toString());
                    }
                });

        answerId = getIntent().getStringExtra(ANSWER_ID);
        commentSysNo = getIntent().getStringExtra(COMMENT_ID);
        parentSysNO = getIntent().getStringExtra(PARENT_ID);
        userId = getIntent().getStringExtra(USER_ID);

        commentInfo = (CommentInfo) getIntent().getSerializableExtra(REPLY_INFO);

    }


    private void submit(final String content) {
        // Checks run in order: blank after trimming, more than 300 characters after trimming, then
        // any emoji in the raw text. Each failure shows a toast and sends nothing, and the
        // untrimmed text is what gets posted.
        if (TextUtils.isEmpty(content.trim())) {
            MyToast.show(ReplyCommentActivity.this, getString(R.string.input_content));
        } else if (content.trim().toString().length() > 300) {
            MyToast.show(ReplyCommentActivity.this, getString(R.string.prompt_msg10));
        } else if (EmojiUtils.containsEmoji(content.toString())) {
            MyToast.show(ReplyCommentActivity.this, getString(R.string.no_input_emoji));
        } else {
            Gson gson = new Gson();
            HttpRequesParams params = new HttpRequesParams("http://gw.api.example/v1/api/reply/add");
            params.setAsJsonContent(true);
            // The request body is the JSON form of the four ids and the content.
            ReplyCommentRequestInfo requestInfo = new ReplyCommentRequestInfo(answerId,
                    commentSysNo, content, parentSysNO, userId);
            params.setBodyContent(gson.toJson(requestInfo));
            HttpUtils.post(ReplyCommentActivity.this, true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    // data must hold the new reply's sysNo as a decimal string, since it is parsed
                    // with Integer.parseInt below.
                    ResultData<String> resultData = gson.fromJson(result, type);
                    MyToast.show(ReplyCommentActivity.this, resultData.getMessage());
                    Bundle bundle = new Bundle();

                    //向下继传递当前回复的信息
                    UserAllInfo userAllInfo = UserInfoUtils.getUserInfo();
                    CommentUser commentUser = new CommentUser();
                    commentUser.setUserName(userAllInfo.getName());
                    commentUser.setAvatar(userAllInfo.getAvatarUrl());
                    commentUser.setUserSysNo(userAllInfo.getSysNo());
                    ReplyInfo replyInfo = new ReplyInfo();

                    // The original comment's text and author are copied into replyInfo before
                    // commentInfo is overwritten; reversing the order would quote the new reply
                    // instead of the comment it answers.
                    replyInfo.setContent(commentInfo.getContent());
                    replyInfo.setCustomerName(commentInfo.getCommentUser().getUserName());
                    replyInfo.setCustomerSysNo(commentInfo.getCommentUser().getUserSysNo());

                    commentInfo.setContent(content);
                    // The reused object now describes the new reply: the current user as author,
                    // zero stars, the current time, isComment set to 2 and the quoted comment
                    // attached as its parent reply.
                    commentInfo.setIsComment(2);
                    commentInfo.setReplySysNo(Integer.parseInt(resultData.getData()));
                    commentInfo.setParentPeply(replyInfo);
                    commentInfo.setCommentUser(commentUser);
                    commentInfo.setStartCount(0);
                    commentInfo.setCreateTime(DataUtils.getCurrentTime());
                    bundle.putSerializable("REPLY_COMMENT_RESULT_INFO", commentInfo);

                    // The finished reply goes to CommentListActivity under
                    // REPLY_COMMENT_RESULT_INFO, along with code 112.
                    IntentUtil.redirectToMainActivity(ReplyCommentActivity.this,
                            CommentListActivity.class, bundle, 112);


                }

                @Override
                public void onFailed(String failedMsg) {

                }
            });
        }
    }

    @Override
    public void getData() {

    }


}
