/*
 * Shows the comments on one answer as a paged, pull-to-refresh list, and lets the signed-in user
 * post a comment, like or unlike an item, delete their own item, open a commenter's profile, or
 * start a reply. Pages come from getData, which either replaces the list with page 0 or appends
 * later pages. The local list is then patched in place rather than reloaded: a posted comment or a
 * reply returned by the reply screen is inserted at the top, a delete removes a row, and a like
 * updates a row. While the isReplyComment flag is set, getData does nothing, and only onRefresh
 * clears the flag for good.
 */
package com.ralvivo.app.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.base.BaseApp;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.CommentInfo;
import com.ralvivo.app.entity.topic.CommentRequestInfo;
import com.ralvivo.app.entity.topic.CommentUser;
import com.ralvivo.app.entity.topic.ReplyInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.EmojiUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sendtion.xrichtext.DisplayUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_comment_list)
public class CommentListActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    /**
     * Answer key read from the launch intent; used in URLs as text and parsed to an int when a new
     * comment is built locally.
     */
    private String answerId;
    /**
     * Zero-based index of the last page requested. The server's pageIndex overwrites it on
     * success, and failures step it back.
     */
    private int mPageNum = 0;
    /**
     * Index of the last page (pageCount - 1), not a page count; with pageCount 3 the valid indices
     * are 0 to 2.
     */
    private int totalPage;
    /**
     * Bundle key under which a returning reply screen puts the reply as a Serializable
     * CommentInfo.
     */
    public static final String REPLY_COMMENT_RESULT_INFO = "REPLY_COMMENT_RESULT_INFO";
    public static final String ANSWER_ID = "ANSWER_ID";
    /**
     * Set once a reply has been inserted locally, so that getData skips loading while it stays
     * true.
     */
    private boolean isReplyComment = false;

    @ViewInject(R.id.comment_edt)
    private EditText editText;

    @ViewInject(R.id.comment_btn)
    private TextView commentBtn;

    @ViewInject(R.id.common_list_recyclerview)
    private XRecyclerView mPullLoadMoreRecyclerView;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.comment));
        answerId = getIntent().getStringExtra(ANSWER_ID);
        // The layout manager and holder must be set before any data reaches the adapter, since
        // every row is built by RecyclerViewHolder.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Records a screen view with the tracking library, titled with the same string as the
        // title bar.
        TrackHelper.track().screen("/activity_comment_list").title(getResources().getString(R.string.comment)).with(getTracker());
    }

    @Override
    public void getData() {
        // While a locally inserted reply is on screen, no page is fetched, so the inserted row is
        // not replaced. onLoadMore clears the flag just for its own call.
        if (!isReplyComment) {
            // The URL is built from the answer key plus the current page index.
            HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl(UrlMosaicUtil.getUrl("https://gw.portal.example/v1/api/comment", answerId), mPageNum));
            HttpUtils.get(this, false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ResultData<ResultPage<CommentInfo>>>() {
                    }.getType();
                    ResultData<ResultPage<CommentInfo>> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess() && resultData.getData() != null) {
                        // The page index comes back from the server rather than being trusted from
                        // the request.
                        mPageNum = resultData.getData().getPageInfo().getPageIndex();
                        totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                        // Page 0 replaces the whole list, as after a pull-to-refresh. Any later
                        // page is appended to the end.
                        if (mPageNum == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                        }
                        // Every path, including failures, calls setPullLoadMoreCompleted so that
                        // the refresh or load-more indicator stops.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        // Undoes the increment made by onLoadMore, so the next load-more asks for
                        // the same page again. For example, with mPageNum at 1, a load-more sets
                        // 2, the request fails, and mPageNum goes back to 1. Page 0 is never
                        // stepped below zero.
                        if (mPageNum > 0) {
                            mPageNum = mPageNum - 1;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    if (mPageNum > 0) {
                        mPageNum = mPageNum - 1;
                    }
                    MyToast.show(CommentListActivity.this, failedMsg);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });
        }
    }


    @Event(value = R.id.comment_btn, type = View.OnClickListener.class)
    private void commentSubmit(View view) {
        // The keyboard is hidden before validation, so it closes even when the input is rejected.
        hideSoftInput(editText);
        final String content = editText.getText().toString();
        // Rejects any emoji first, then input that is blank after trimming. The text that is sent
        // keeps its original untrimmed form.
        if (EmojiUtils.containsEmoji(content.toString())) {
            MyToast.show(this, getString(R.string.no_input_emoji));
        } else if (TextUtils.isEmpty(content.trim())) {
            MyToast.show(this, getString(R.string.prompt_msg3));
        } else {
            // checkLogin decides whether the callback runs for a signed-in user or the
            // LoginActivity is used instead. The posting code runs only inside OnLogined.
            UserInfoUtils.checkLogin(this, LoginActivity.class, new CheckLoginListener() {
                @Override
                public void OnLogined(UserAllInfo customer, Bundle bundle) {
                    UserAllInfo userInfo = UserInfoUtils.getUserInfo();
                    Gson gson = new Gson();
                    HttpRequesParams params = new HttpRequesParams("https://gw.portal.example/v1/api/comment/add");
                    params.setAsJsonContent(true);
                    // The request carries the answer key, the user's number as text, and the raw
                    // comment text, serialized to a JSON body.
                    CommentRequestInfo requestInfo = new CommentRequestInfo(answerId, userInfo.getSysNo() + "", content);
                    params.setBodyContent(gson.toJson(requestInfo));
                    HttpUtils.post(CommentListActivity.this, false, params, new HttpResponseCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResultData<String>>() {
                            }.getType();
                            ResultData<String> resultData = gson.fromJson(result, type);
                            // Any server message is shown even when the call failed. Nothing is
                            // added unless success is reported and data is present.
                            if (!TextUtils.isEmpty(resultData.getMessage())) {
                                MyToast.show(CommentListActivity.this, resultData.getMessage());
                            }
                            if (!resultData.isSuccess() || resultData.getData() == null) {
                                return;
                            }

                            // Builds the new row locally instead of reloading. The returned data
                            // string is the new comment's id, parsed to an int for sysNo.
                            UserAllInfo userInfo = UserInfoUtils.getUserInfo();
                            CommentInfo commentInfo = new CommentInfo();
                            CommentUser commentUser = new CommentUser();
                            commentUser.setUserName(userInfo.getName());
                            commentUser.setAvatar(userInfo.getAvatarUrl());
                            commentUser.setUserSysNo(userInfo.getSysNo());

                            commentInfo.setAnswerSysno(Integer.parseInt(answerId));
                            commentInfo.setCommentUser(commentUser);
                            commentInfo.setContent(content);
                            // isComment 1 marks a top-level comment, which is how delete, like and
                            // reply pick the comment id over the reply id.
                            commentInfo.setIsComment(1);
                            // The parent reply is present, not deleted and empty, so onBindData
                            // shows the reply button and hides the parent-quote line (empty
                            // content makes it GONE).
                            ReplyInfo replyInfo = new ReplyInfo();
                            replyInfo.setDeleted(false);
                            replyInfo.setContent("");
                            commentInfo.setParentPeply(replyInfo);
                            commentInfo.setSysNo(Integer.parseInt(resultData.getData()));
                            // The creation time is the device's current time, not a server value.
                            commentInfo.setCreateTime(DataUtils.getCurrentTime());
                            // Inserted at position 0 so the new comment appears at the top, and
                            // the input is cleared only after success.
                            mPullLoadMoreRecyclerView.getAdapter().insertData(0, 0, commentInfo);
                            editText.setText("");
                        }

                        @Override
                        public void onFailed(String failedMsg) {
                            MyToast.show(CommentListActivity.this, failedMsg);
                        }
                    });
                }

                // The Parcelable members of this listener are empty: describeContents returns 0
                // and writeToParcel writes nothing.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            }, new Bundle());
        }
    }

    /**
     * 收起软键盘
     */
    public void hideSoftInput(EditText editText) {
        // Uses the application-wide InputMethodManager with the edit text's window token.
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) BaseApp.instance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 0, which replaces the list. It also clears isReplyComment
        // so that getData sends the request.
        mPageNum = 0;
        isReplyComment = false;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Loads the next page only while the last index has not been reached. Returning false
        // tells the layout there is nothing more. The request is sent even after a reply was
        // inserted.
        if (mPageNum < totalPage) {
            mPageNum = mPageNum + 1;
            // The flag is saved and restored around getData, because getData checks it
            // synchronously before sending the request. The inserted-reply state therefore
            // survives after the load-more call returns.
            boolean replyComment = isReplyComment;
            isReplyComment = false;
            getData();
            isReplyComment = replyComment;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by the reply button when it opens ReplyCommentActivity, and
        // 112 is the result code this screen accepts from it. Any other pair is ignored.
        if (requestCode == 111 && resultCode == 112) {
            isReplyComment = true;
            // The returned reply arrives as a Serializable CommentInfo under
            // REPLY_COMMENT_RESULT_INFO. The code expects the intent to carry extras and the reply
            // to have a parent.
            CommentInfo commentInfo = (CommentInfo) data.getExtras().getSerializable(REPLY_COMMENT_RESULT_INFO);
            //本地修改点赞状态
            commentInfo.setFavoriting(-1);
            ReplyInfo replyInfo = commentInfo.getParentPeply();
            // Marking the parent as not deleted keeps the reply button visible on the new row. It
            // is then inserted at the top of the list, as a new comment is.
            replyInfo.setDeleted(false);
            commentInfo.setParentPeply(replyInfo);
            mPullLoadMoreRecyclerView.getAdapter().insertData(0, 0, commentInfo);
        }
    }

    /**
     * Tells the adapter which item layout to inflate and creates a ViewHolder for each row.
     */
    private class RecyclerViewHolder extends IViewHolder {
        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.activity_comment_list_item_layout;
        }

        /**
         * Binds one CommentInfo to a row. Holders are reused, so every view's visibility, layout
         * params and listeners are set on each bind.
         */
        public class ViewHolder extends XViewHolder<CommentInfo> {

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            public CircleImageView avatar;
            public TextView name;
            public TextView parentComment;
            public TextView content;
            public TextView time;
            public TextView deleteBtn;
            public TextView answerBtn;
            public TextView fabulousNum;


            @Override
            protected void initView(View rootView) {
                avatar = (CircleImageView) itemView.findViewById(R.id.comment_list_item_avatar);
                name = (TextView) itemView.findViewById(R.id.comment_list_item_name);
                time = (TextView) itemView.findViewById(R.id.comment_list_item_time);
                parentComment = (TextView) itemView.findViewById(R.id.comment_list_item_parent);
                content = (TextView) itemView.findViewById(R.id.comment_list_item_comment_content);
                fabulousNum = (TextView) itemView.findViewById(R.id.comment_list_item_fabulous_num);
                deleteBtn = (TextView) itemView.findViewById(R.id.comment_list_item_delete);
                answerBtn = (TextView) itemView.findViewById(R.id.comment_list_item_answer);
            }

            @Override
            protected void onBindData(final CommentInfo commentInfo) {
                /**
                 * 头像
                 */
                if (!TextUtils.isEmpty(commentInfo.getCommentUser().getAvatar())) {
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(commentInfo.getCommentUser().getAvatar()),
                            avatar, R.mipmap.icon_default_avatar);
                } else {
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_avatar));
                }

                // With no parent reply, the reply button is shown and the quote line hidden. With
                // one, the reply button depends on the parent's deleted flag.
                if (commentInfo.getParentPeply() != null) {
                    if (!commentInfo.getParentPeply().isDeleted()) {
                        answerBtn.setVisibility(View.VISIBLE);
                    } else {
                        answerBtn.setVisibility(View.GONE);
                    }

                    StringBuffer parentStr = new StringBuffer();
                    // The quote text starts as the parent's name followed by a full-width colon,
                    // then gets at most one text segment of the parent's content.
                    parentStr.append(commentInfo.getParentPeply().getCustomerName()).append("：");
                    if (!TextUtils.isEmpty(commentInfo.getParentPeply().getContent())) {
                        // The content is split around img tags. Segments holding an image source
                        // are skipped, and once one plain-text segment has been added the
                        // putDescCount flag skips all later segments. If the pieces were "hi", an
                        // image tag and "there", only "hi" would be appended.
                        List<String> textList = StringUtil.cutStringByImgTag(commentInfo.getParentPeply().getContent().trim());
                        boolean putDescCount = false;
                        for (int i = 0; i < textList.size(); i++) {
                            String text = textList.get(i);
                            String imagePath = "";
                            if (text.contains("<img")) {
                                imagePath = StringUtil.getImgSrc(text);
                            }
                            if ((!TextUtils.isEmpty(imagePath) && text.contains(imagePath)) || putDescCount) {
                                parentComment.setVisibility(View.GONE);
                            } else {
                                putDescCount = true;
                                parentStr.append(text);
                                parentComment.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    parentComment.setText(parentStr);
                    // This call alone sets the final visibility: the quote line shows exactly when
                    // the parent's content is non-empty, whatever the loop set above.
                    parentComment.setVisibility(TextUtils.isEmpty(commentInfo.getParentPeply().getContent()) ? View.GONE : View.VISIBLE);

                    // When the quote line shows, the comment body gets a 12dp top margin below it.
                    // Otherwise the top margin is 0. Both cases use 15dp sides and 8dp bottom,
                    // converted to pixels.
                    if (parentComment.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DisplayUtil.getPxByDp(CommentListActivity.this, 15), DisplayUtil.getPxByDp(CommentListActivity.this, 12),
                                DisplayUtil.getPxByDp(CommentListActivity.this, 15), DisplayUtil.getPxByDp(CommentListActivity.this, 8));
                        content.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DisplayUtil.getPxByDp(CommentListActivity.this, 15), 0, DisplayUtil.getPxByDp(CommentListActivity.this, 15),
                                DisplayUtil.getPxByDp(CommentListActivity.this, 8));
                        content.setLayoutParams(layoutParams);
                    }
                } else {
                    answerBtn.setVisibility(View.VISIBLE);
                    parentComment.setVisibility(View.GONE);
                }

                // The delete button is shown only when a user is signed in and their number equals
                // the commenter's number.
                if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == commentInfo.getCommentUser().getUserSysNo()) {
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    deleteBtn.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(commentInfo.getContent())) {
                    // Same segment walk as the parent quote: the body text is the first plain-text
                    // segment. Any image segment, and every segment after that first text, sets
                    // the view to GONE. Empty content hides the body.
                    List<String> textList = StringUtil.cutStringByImgTag(commentInfo.getContent());
                    boolean putDescCount = false;
                    for (int i = 0; i < textList.size(); i++) {
                        String text = textList.get(i);
                        String imagePath = "";
                        if (text.contains("<img")) {
                            imagePath = StringUtil.getImgSrc(text);
                        }

                        if ((!TextUtils.isEmpty(imagePath) && text.contains(imagePath)) || putDescCount) {
                            content.setVisibility(View.GONE);
                        } else {
                            putDescCount = true;
                            content.setText(text);
                            content.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    content.setVisibility(View.GONE);
                }

                /**
                 * 点赞数量
                 */
                fabulousNum.setText(commentInfo.getStartCount() + "");

                /**
                 * 点赞是否
                 */
                if (commentInfo.getFavoriting() == 1) {
                    fabulousNum.setSelected(true);
                } else {
                    fabulousNum.setSelected(false);
                }

                /**
                 * 点赞
                 */
                fabulousNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A selected icon sends an unlike (-1), otherwise a like (1). The position
                        // is read at click time, so it is current if rows were inserted above.
                        if (fabulousNum.isSelected()) {
                            pingAnswer(-1, commentInfo, getLayoutPosition(), fabulousNum);
                        } else {
                            pingAnswer(1, commentInfo, getLayoutPosition(), fabulousNum);
                        }
                    }
                });

                name.setText(commentInfo.getCommentUser().getUserName());
                time.setText(commentInfo.getCreateTime());

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Flag 1 opens the profile as the user's own and 2 as someone else's. The
                        // user id is passed as text under USER_ID_KEY.
                        if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == commentInfo.getCommentUser().getUserSysNo()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", commentInfo.getCommentUser().getUserSysNo() + "");
                        IntentUtil.redirectToNextActivity(CommentListActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });

                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == commentInfo.getCommentUser().getUserSysNo()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", commentInfo.getCommentUser().getUserSysNo() + "");
                        IntentUtil.redirectToNextActivity(CommentListActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Top-level comments (isComment 1) are deleted by sysNo, and any other
                        // kind by replySysNo. The adapter position is captured at click time for
                        // the later removal.
                        if (commentInfo.getIsComment() == 1) {
                            deleteComment(commentInfo.getSysNo(), commentInfo.getIsComment(), getAdapterPosition());
                        } else {
                            deleteComment(commentInfo.getReplySysNo(), commentInfo.getIsComment(), getAdapterPosition());
                        }

                    }
                });
                answerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replying requires sign-in. The bundle passes the comment id, the whole
                        // item, the commenter's id and the answer id.
                        UserInfoUtils.checkLogin(CommentListActivity.this, LoginActivity.class, new CheckLoginListener() {
                            @Override
                            public void OnLogined(UserAllInfo customer, Bundle bundle) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("COMMENT_ID", commentInfo.getSysNo() + "");
                                bundle1.putSerializable("REPLY_INFO", commentInfo);
                                bundle1.putString("USER_ID", commentInfo.getCommentUser().getUserSysNo() + "");
                                // PARENT_ID is "0" for a top-level comment and the reply id for a
                                // reply (isComment 2). For any other value the key is not set.
                                if (commentInfo.getIsComment() == 1) {
                                    bundle1.putString("PARENT_ID", "0");
                                } else if (commentInfo.getIsComment() == 2) {
                                    bundle1.putString("PARENT_ID", commentInfo.getReplySysNo() + "");
                                }
                                bundle1.putString(ANSWER_ID, commentInfo.getAnswerSysno() + "");
                                // Opened for a result with request code 111, which
                                // onActivityResult matches to insert the returned reply.
                                IntentUtil.redirectToSubActivity(CommentListActivity.this, ReplyCommentActivity.class, bundle1,
                                        111);
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel parcel, int i) {

                            }
                        }, new Bundle());
                    }
                });
            }
        }
    }


    /**
     * Both branches send the id in the URL path and as "id" in a JSON body, and differ only in the
     * endpoint: 1 removes a comment and 2 a reply. Any other isComment value sends nothing.
     */
    private void deleteComment(final int sysId, int isComment, final int position) {
        if (isComment == 1) {
            HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.portal.example/v1/api/comment/remove", sysId + ""));
            params.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", sysId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(jsonObject.toString());
            HttpUtils.post(this, false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    // On success the row at the position captured at click is removed. When the
                    // server reports failure, nothing is shown or changed.
                    if (resultData.isSuccess()) {
                        MyToast.show(CommentListActivity.this, resultData.getMessage());
                        mPullLoadMoreRecyclerView.getAdapter().remove(0, position);
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(CommentListActivity.this, failedMsg);
                }
            });
        } else if (isComment == 2) {
            HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.portal.example/v1/api/reply/remove", sysId + ""));
            params.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", sysId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(jsonObject.toString());
            HttpUtils.post(this, false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<String>>() {
                    }.getType();
                    ResultData<String> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        MyToast.show(CommentListActivity.this, resultData.getMessage());
                        mPullLoadMoreRecyclerView.getAdapter().remove(0, position);
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(CommentListActivity.this, failedMsg);
                }
            });
        }
    }

    /**
     * status is 1 to like and -1 to unlike. The URL carries the target id, the item kind and the
     * status. Comments use sysNo and replies use replySysNo, chosen by isComment.
     */
    private void pingAnswer(final int status, final CommentInfo commentInfo, final int layoutPosition, final TextView fabulousNum) {
        HttpRequesParams params = null;
        if (commentInfo.getIsComment() == 1) {
            params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.portal.example/v1/api/comment/fabulous"
                    , commentInfo.getSysNo() + "", commentInfo.getIsComment() + "", status + ""));
        } else if (commentInfo.getIsComment() == 2) {
            params = new HttpRequesParams(UrlMosaicUtil.getUrl("https://gw.portal.example/v1/api/comment/fabulous"
                    , commentInfo.getReplySysNo() + "", commentInfo.getIsComment() + "", status + ""));
        }

        params.setAsJsonContent(true);
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(result, type);
                // The server message is shown whether or not the call succeeded. Local state
                // changes only on success.
                MyToast.show(CommentListActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    if (status == 1) {    //点赞回调
                        commentInfo.setStartStarus(1);   //本地更新状态
                        commentInfo.setFavoriting(1);   //本地更新状态
                        commentInfo.setStartCount(commentInfo.getStartCount() + 1);
                        fabulousNum.setSelected(true);
                    } else if (status == -1) {
                        commentInfo.setStartStarus(-1);   //本地更新状态
                        commentInfo.setFavoriting(-1);   //本地更新状态
                        // The count never drops below zero: unliking at count 0 leaves 0, while at
                        // count 3 it gives 2.
                        commentInfo.setStartCount(commentInfo.getStartCount() - 1 < 0 ? 0 : commentInfo.getStartCount() - 1);
                        fabulousNum.setSelected(false);
                    }
                    // The row at the position captured at click is refreshed with the updated
                    // item, which redraws its count and selected state.
                    mPullLoadMoreRecyclerView.getAdapter().updateData(0, layoutPosition, commentInfo);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(CommentListActivity.this, failedMsg);
            }
        });

    }
}
