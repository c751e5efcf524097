/*
 * Shows one answer to a question, loaded by the answer id passed in the intent. initView reads the
 * intent extras, builds the page title and wires the share button. getData requests the answer
 * details, stores them in answerDetailInfo and hands them to setView, which fills the views and
 * attaches the remaining click listeners. The like and collect buttons post a +1 or -1 toggle and,
 * on success, adjust the local counters zanInt and colletInt. The answer's own author gets edit
 * and delete entries in the share menu, while everyone else only gets report. Most handlers return
 * early while answerDetailInfo is still null, so they do nothing until the detail response has
 * been parsed.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.common.BannerImgLocationId;
import com.ralvivo.app.common.BannerImgPageId;
import com.ralvivo.app.common.IconLocationType;
import com.ralvivo.app.common.ReportType;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.RequestBannerInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.topic.AnswerDetailInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.CheckLoginListener;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.CommonShareUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.ShareUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.CircleImageView;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.ReportView;
import com.ralvivo.app.widget.inter.HasEditSharePopWindowCallBack;
import com.ralvivo.app.widget.inter.ShareReporCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sendtion.xrichtext.RichTextView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//回答详情页
@ContentView(R.layout.activity_user_answer)
public class UserAnswerActivity extends BaseActivity {

    /**
     * Intent extra keys. ANSWER_ID is used both in the detail request URL and in the shared link,
     * and IS_CLOSE is compared with "1" before editing is allowed.
     */
    public static final String ANSWER_ID = "ANSWER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String IS_CLOSE = "IS_CLOSE";

    /**
     * Read from the intent and used only to build the page title.
     */
    private String userName;
    /**
     * Answer id from the intent, joined onto the detail and share URLs through
     * UrlMosaicUtil.getUrl.
     */
    private String answerId;

    /**
     * Kept as a field so the same title is reused for the screen-tracking call at the end of
     * initView.
     */
    private String pageTitle;

    /**
     * Stays null until getData receives a successful response with data, and every handler that
     * reads it checks for null or runs only after setView.
     */
    private AnswerDetailInfo answerDetailInfo;

    /**
     * Its selected state mirrors whether the answer is collected, and the click handler reads that
     * state to choose between -1 and +1.
     */
    @ViewInject(R.id.user_answer_collect_num)
    private TextView collectNum;

    /**
     * Its selected state mirrors whether the answer is liked, and its click handler toggles the
     * like the same way collectNum toggles collection.
     */
    @ViewInject(R.id.user_answer_fabulous_num)
    private TextView fabulousNum;

    /**
     * Despite its name, setView uses this view as the follow/unfollow button for the answer's
     * author and tags it "followed" or "follow".
     */
    @ViewInject(R.id.user_answer_comment_btn)
    private TextView commentBtn;

    /**
     * Shows the reply count, and clicking it opens the comment list.
     */
    @ViewInject(R.id.user_answer_comment_num)
    private TextView commentNum;

    /**
     * Rebuilt from scratch by setView out of the text and image segments of the answer content.
     */
    @ViewInject(R.id.user_answer_content)
    private RichTextView answerContent;

    @ViewInject(R.id.user_answer_question_title)
    private TextView questionTitle;

    /**
     * Shown instead of containerLayout whenever the detail request fails or returns no data, and
     * the two visibilities are always switched together.
     */
    @ViewInject(R.id.user_answer_question_empty)
    private TextView emptyLayout;

    @ViewInject(R.id.user_answer_question_layout)
    private LinearLayout containerLayout;

    @ViewInject(R.id.user_answer_user_avatar)
    private CircleImageView userAvatar;

    @ViewInject(R.id.user_answer_user_name)
    private TextView userNameTv;

    /**
     * Raw IS_CLOSE extra, and only the value "1" blocks the edit action.
     */
    private String closeTopic;

    /**
     * Reads the extras, chooses the title and sets up the title bar share button, but loads no
     * data itself.
     */
    @Override
    public void initView() {

        userName = getIntent().getStringExtra(USER_NAME);
        answerId = getIntent().getStringExtra(ANSWER_ID);
        closeTopic = getIntent().getStringExtra(IS_CLOSE);

        if (TextUtils.isEmpty(userName)) {
            pageTitle = getString(R.string.question_detail);
        } else {

            // Names longer than seven characters are cut, so "abcdefghij" becomes "abcdefg" before
            // being formatted into the user_answer string.
            if (userName.length() > 7) {
                pageTitle = getString(R.string.user_answer, userName.substring(0, 7));
            } else {
                pageTitle = getString(R.string.user_answer, userName);
            }

        }

        // The right-side share icon builds a text-only summary of the answer and opens a share
        // menu whose extra actions depend on who wrote the answer.
        initTitleBar(true, pageTitle, "", R.mipmap.topbaricon_share, IconLocationType.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks before the details have loaded do nothing.
                if (answerDetailInfo == null) {
                    return;
                }

                // Collects only the text segments of the content, so image tags do not appear in
                // the shared description.
                StringBuffer shareContent = new StringBuffer();

                //获取文本内容
                if (!TextUtils.isEmpty(answerDetailInfo.getContent())) {

                    //将分离的文字和图片存入list集合
                    List<String> textList = StringUtil.cutStringByImgTag(answerDetailInfo.getContent());

                    String item ;
                    String imgUrl;

                    for (int i = 0; i < textList.size(); i++) {
                        //分离出每一项
                        item = textList.get(i);

                        // Reset on every pass so that an image URL from an earlier segment cannot
                        // cause a later text segment to be skipped.
                        imgUrl = "";

                        // Only segments containing an img tag are checked for a src. A segment
                        // whose src is found and appears in it is dropped, and a segment without
                        // an extractable src is kept as text.
                        if (item.contains("<img")) {
                            imgUrl = StringUtil.getImgSrc(item);
                        }

                        //避免获取图片链接
                        if (TextUtils.isEmpty(imgUrl) || !item.contains(imgUrl)) {
                            shareContent.append(item);
                        }
                    }
                }

                // The user counts as the author when the logged-in user's sysNo equals the answer
                // author's sysNo. The author's menu adds edit and delete next to report.
                if (UserInfoUtils.getUserInfo() != null && answerDetailInfo.getAnswerUser() != null && UserInfoUtils.getUserInfo().getSysNo() == answerDetailInfo.getAnswerUser().getUserSysNo()) {//修改或者删除回答

                    CommonShareUtils commonShareUtils = new CommonShareUtils(UserAnswerActivity.this, new RequestBannerInfo(BannerImgPageId.ANSWER,BannerImgLocationId.LOCATION_HEAD),
                            new HasEditSharePopWindowCallBack() {
                                @Override
                                public void editBtnOnClickListener() {
                                    // When the topic is closed, a toast replaces the editor.
                                    if(!TextUtils.isEmpty(closeTopic)&&closeTopic.equals("1")){//1是关闭
                                        MyToast.show(UserAnswerActivity.this,getString(R.string.topic_close));
                                    }else {//编辑回答逻辑
                                        // The editor receives the answer's sysNo under the key
                                        // QUESTION_ID, its current content, and TYPE 1.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("QUESTION_ID",""+answerDetailInfo.getSysNo());
                                        bundle.putString("EDIT_QUESTION_INFO", "" + answerDetailInfo.getContent());
                                        bundle.putInt("TYPE", 1);
                                        IntentUtil.redirectToNextActivity(UserAnswerActivity.this, AnswerQuestionActivity.class, bundle);
                                    }
                                }

                                @Override
                                public void deleteBtnOnClickListener() {
                                    deleteAnswer();
                                }
                            }, new ShareReporCallBack() {
                        @Override
                        public void reportBtnOnClickListener() {//举报回答
                            ReportView reportView = new ReportView(UserAnswerActivity.this);
                            reportView.showReportWindow(answerDetailInfo.getSysNo(), ReportType.ANSWER);
                        }
                    });
                    // The link is built from answerId, titled with the question title, and
                    // described by the collected text. getQuestion() is dereferenced here, so it
                    // must be non-null.
                    commonShareUtils.shareLink(UrlMosaicUtil.getUrl("http://gw.app.example/#/topic/answer", answerId),
                            answerDetailInfo.getQuestion().getTitle(),
                            shareContent.toString(),
                            ShareUtil.getShareBitmap(UserAnswerActivity.this),
                            null);

                } else if (UserInfoUtils.getUserInfo() == null || answerDetailInfo.getAnswerUser() == null || UserInfoUtils.getUserInfo().getSysNo() != answerDetailInfo.getAnswerUser().getUserSysNo()) {//举报回答

                    CommonShareUtils commonShareUtils = new CommonShareUtils(UserAnswerActivity.this, new RequestBannerInfo(BannerImgPageId.ANSWER,BannerImgLocationId.LOCATION_HEAD),
                            new ShareReporCallBack() {
                                @Override
                                public void reportBtnOnClickListener() {//举报回答
                                    ReportView reportView = new ReportView(UserAnswerActivity.this);
                                    reportView.showReportWindow(answerDetailInfo.getSysNo(), ReportType.ANSWER);
                                }
                            });
                    commonShareUtils.shareLink(UrlMosaicUtil.getUrl("http://gw.app.example/#/topic/answer", answerId),
                            answerDetailInfo.getQuestion().getTitle(),
                            shareContent.toString(),
                            ShareUtil.getShareBitmap(UserAnswerActivity.this),
                            null);

                }
            }
        });

        // Records the screen view under the same title shown in the title bar.
        TrackHelper.track().screen("/activity_user_answer").title(pageTitle).with(getTracker());

    }

    //评论列表
    @Event(value = R.id.user_answer_comment_num, type = View.OnClickListener.class)
    private void commentNum(View view) {
        // Clicking before the details load is ignored, because the comment list needs the answer's
        // sysNo.
        if (answerDetailInfo == null) {
            return;
        }
        // The comment list is opened from OnLogined, so it is reached only through the login
        // check. describeContents and writeToParcel are there because the listener type requires
        // them, and writeToParcel writes nothing.
        UserInfoUtils.checkLogin(UserAnswerActivity.this, LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo customer, Bundle bundle) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("ANSWER_ID",""+answerDetailInfo.getSysNo());
                IntentUtil.redirectToNextActivity(UserAnswerActivity.this, CommentListActivity.class, bundle1);

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        }, null);
    }

    /**
     * Local like and collect counts. setView seeds them from the response, and after each
     * successful toggle they are adjusted here instead of being re-fetched.
     */
    private int colletInt = 0;
    private int zanInt = 0;

    /**
     * A selected button means the answer is already collected, so a click sends -1, and otherwise
     * it sends +1.
     */
    @Event(value = R.id.user_answer_collect_num, type = View.OnClickListener.class)
    private void collectNum(View view) {
        if (answerDetailInfo == null) {
            return;
        }
        UserInfoUtils.checkLogin(UserAnswerActivity.this, LoginActivity.class, new CheckLoginListener() {
            @Override
            public void OnLogined(UserAllInfo customer, Bundle bundle) {
                if (collectNum.isSelected()) {
                    ColectAnswer(-1);
                } else {
                    ColectAnswer(1);
                }

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        }, null);

    }


    /**
     * Fetches the answer by answerId. Data is shown only when the response reports success and
     * carries non-null data, and otherwise the empty layout is shown.
     */
    @Override
    public void getData() {

        String url = UrlMosaicUtil.getUrl("http://gw.app.example/v1/api/answer/details", answerId);
        HttpRequesParams params = new HttpRequesParams(url);
        HttpUtils.get(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                //解析Json
                Gson gson = new Gson();
                // A TypeToken is needed because the generic type ResultData<AnswerDetailInfo> is
                // erased at runtime, and Gson needs it to build the nested data object.
                Type getAnswerType = new TypeToken<ResultData<AnswerDetailInfo>>() {
                }.getType();
                ResultData<AnswerDetailInfo> resultData = gson.fromJson(result, getAnswerType);

                if (resultData.isSuccess() && resultData.getData() != null) {
                    emptyLayout.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                    answerDetailInfo = resultData.getData();
                    setView(answerDetailInfo);

                } else {//没有数据

                    emptyLayout.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.GONE);
                    // When no data comes back, the title bar is reset with an empty title, which
                    // hides the user-specific title and share icon that initView set.
                    initTitleBar(true, "");

                }

            }

            @Override
            public void onFailed(String failedMsg) {
                // A network failure shows the message and the empty layout, and answerDetailInfo
                // keeps its previous value.
                MyToast.show(UserAnswerActivity.this, failedMsg);
                emptyLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills every view from one detail response and attaches the listeners that need the data. It
     * assumes data.getQuestion() is non-null.
     */
    private void setView(final AnswerDetailInfo data) {

        questionTitle.setText(data.getQuestion().getTitle().trim());

        //用户信息

        if (data.getAnswerUser() != null) {
            // The avatar is loaded only when a path exists, and the path is converted to a full
            // upload URL first.
            if (!TextUtils.isEmpty(data.getAnswerUser().getAvatar())) {
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(data.getAnswerUser().getAvatar()), userAvatar, R.mipmap.icon_default_avatar);
            }
            userNameTv.setText(data.getAnswerUser().getNickName());
        }

        if (data.getAnswerUser() != null) {
            // A focus status of 1 or 2 gives the followed look, and any other value gives the
            // follow look.
            if (data.getAnswerUser().getFocusStatus() == 1 || data.getAnswerUser().getFocusStatus() == 2) {
                commentBtn.setTag("followed");
                commentBtn.setText(getResources().getString(R.string.wished));
                commentBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));

            } else {
                commentBtn.setTag("follow");
                commentBtn.setText(getResources().getString(R.string.add_follow));
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_4287ff));
                commentBtn.setTextColor(getResources().getColor(R.color.color_4287ff));
            }

            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // AttentionBtnStatus carries both appearances of the button, so AttentionUtils
                    // can switch commentBtn between them after following or unfollowing the
                    // author's sysNo.
                    AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(commentBtn, R.string.wished, R.color.color_ffffff,
                            R.string.add_follow, R.color.color_4287ff, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_4287ff);
                    AttentionUtils attentionUtils = new AttentionUtils(UserAnswerActivity.this, "http://gw.app.example/v1/api/user/follow", data.getAnswerUser().getUserSysNo() + "");
                    attentionUtils.foucesEvent(attentionBtnStatus);


                }
            });
        }

        // Clearing first keeps content from being duplicated if setView runs more than once.
        answerContent.clearAllLayout();

        //解析内容

        if (!TextUtils.isEmpty(data.getContent())) {

            //将分离的文字和图片存入list集合
            List<String> textList = StringUtil.cutStringByImgTag(data.getContent());

            String item;
            String imgUrl ;

            // Segments are appended in order at getLastIndex(). For example, a segment that is
            // only an img tag with a src adds one image view and no text, while a plain text
            // segment adds one text view.
            for (int i = 0; i < textList.size(); i++) {

                //分离出每一项
                item = textList.get(i);

                imgUrl = "";

                if (item.contains("<img")) {
                    imgUrl = StringUtil.getImgSrc(item);

                    if (!TextUtils.isEmpty(imgUrl)) {
                        answerContent.addImageViewAtIndex(answerContent.getLastIndex(), UrlConversionUtils.getUploadImgUrl(imgUrl));
                    }
                }

                //避免 获取文字
                if (TextUtils.isEmpty(imgUrl) || !item.contains(imgUrl)) {
                    // Text is added when no src was extracted, so an img tag with an empty src
                    // shows up as raw text.
                    answerContent.addTextViewAtIndex(answerContent.getLastIndex(), item);
                }
            }
        }

        //创建时间

        String createTime = System.getProperty("line.separator") + System.getProperty("line.separator") + data.getCreateTime() + System.getProperty("line.separator") + getString(R.string.prompt_msg6);
        answerContent.addTextViewAtIndex(answerContent.getLastIndex(), createTime);


        //赞 收藏数

        zanInt = data.getStartCount();
        colletInt = data.getFavoritesCount();

        // Counts are formatted through StringUtil.toMillion before display.
        fabulousNum.setText(StringUtil.toMillion(zanInt));
        collectNum.setText(StringUtil.toMillion(colletInt));


        // Only an EnshrineStatus of 1 marks the answer as collected, and any other value clears
        // the selection.
        if (data.getEnshrineStatus() == 1) {
            collectNum.setSelected(true);
        } else {
            collectNum.setSelected(false);
        }

        // Likewise, only a StartStatus of 1 marks the answer as liked.
        if (data.getStartStatus() == 1) {
            fabulousNum.setSelected(true);
        } else {
            fabulousNum.setSelected(false);
        }

        commentNum.setText(StringUtil.toMillion(data.getReplyCount()));

        // Opens the author's profile with flag 1 when it is the logged-in user's own profile and 2
        // otherwise. getAnswerUser() is dereferenced without a check, so this needs an author.
        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == data.getAnswerUser().getUserSysNo()) {
                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                } else {
                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                }
                bundle.putString("USER_ID_KEY", data.getAnswerUser().getUserSysNo() + "");
                IntentUtil.redirectToNextActivity(UserAnswerActivity.this, CustomerInformationActivity.class, bundle);
            }
        });

        // Same profile navigation as the name label, so both open the same page.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() == data.getAnswerUser().getUserSysNo()) {
                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                } else {
                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                }
                bundle.putString("USER_ID_KEY", data.getAnswerUser().getUserSysNo() + "");
                IntentUtil.redirectToNextActivity(UserAnswerActivity.this, CustomerInformationActivity.class, bundle);
            }
        });

        // Goes through the login check, then sends -1 if the answer is already liked and +1
        // otherwise.
        fabulousNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoUtils.checkLogin(UserAnswerActivity.this, LoginActivity.class, new CheckLoginListener() {
                    @Override
                    public void OnLogined(UserAllInfo customer, Bundle bundle) {
                        if (fabulousNum.isSelected()) {
                            likeAnswer(-1);
                        } else {
                            likeAnswer(1);
                        }

                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {
                    }
                }, null);
            }
        });

        // Opens the question detail page only when the answer carries its question.
        questionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                if (data.getQuestion() != null) {
                    bundle.putString("QUESTION_ID",""+data.getQuestion().getSysNo());
                    IntentUtil.redirectToNextActivity(UserAnswerActivity.this, QuestionDetailActivity.class, bundle);
                }
            }
        });

    }

    /**
     * 为回答点赞
     *
     * @param status 点赞状态
     */
    private void likeAnswer(final int status) {

        // Posts a JSON body with the answer sysNo, the answer author's sysNo and the status (+1 or
        // -1). The counter and selection change only when the server reports success.
        String likeAnswerUrl = "http://gw.app.example/v1/api/answer/m/Like";
        HttpRequesParams params = new HttpRequesParams(likeAnswerUrl);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("answerSysNo", answerDetailInfo.getSysNo());
            jsonObject.put("customerSysNo", answerDetailInfo.getAnswerUser().getUserSysNo());
            jsonObject.put("status", status);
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
                // The server message is shown whether or not the toggle succeeded.
                MyToast.show(UserAnswerActivity.this, resultData.getMessage());

                if (resultData.isSuccess()) {

                    if (status == 1) {
                        zanInt++;
                        fabulousNum.setText(StringUtil.toMillion(zanInt));
                        fabulousNum.setSelected(true);
                    } else if (status == -1) {
                        --zanInt;
                        // Keeps the count from going negative. For example, zanInt 0 with status
                        // -1 becomes -1 and is reset to 0.
                        if (zanInt < 1) {
                            zanInt = 0;
                        }
                        fabulousNum.setSelected(false);
                        fabulousNum.setText(StringUtil.toMillion(zanInt));
                    }

                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(UserAnswerActivity.this, failedMsg);
            }
        });

    }

    /**
     * 收藏或取消收藏
     *
     * @param status 收藏状态
     */
    private void ColectAnswer(final int status) {

        // Mirrors likeAnswer for collecting, with the same body fields and the same success-only
        // update of colletInt and collectNum.
        String collectAnswerUrl = "http://gw.app.example/v1/api/answer/m/Collect";
        HttpRequesParams params = new HttpRequesParams(collectAnswerUrl);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("answerSysNo", answerDetailInfo.getSysNo());
            jsonObject.put("customerSysNo", answerDetailInfo.getAnswerUser().getUserSysNo());
            jsonObject.put("status", status);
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
                MyToast.show(UserAnswerActivity.this, resultData.getMessage());

                if (resultData.isSuccess()) {

                    if (status == 1) {
                        colletInt++;
                        collectNum.setSelected(true);
                        collectNum.setText(StringUtil.toMillion(colletInt));
                    } else if (status == -1) {

                        --colletInt;

                        // Keeps the collect count at zero or above. For example, colletInt 0 after
                        // -1 is reset to 0.
                        if (colletInt < 1) {
                            colletInt = 0;
                        }
                        collectNum.setSelected(false);
                        collectNum.setText(StringUtil.toMillion(colletInt));
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(UserAnswerActivity.this, failedMsg);
            }
        });

    }

    /**
     * Only reachable from the author's share menu. The answer's sysNo goes both into the URL and
     * into the body as "id".
     */
    private void deleteAnswer() {

        String url = UrlMosaicUtil.getUrl("http://gw.app.example/v1/api/answer/remove", answerDetailInfo.getSysNo() + "");

        HttpRequesParams params = new HttpRequesParams(url);
        params.setAsJsonContent(true);
        //参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", answerDetailInfo.getSysNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());

        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                //解析Json
                Gson gson = new Gson();
                Type getAnswerType = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(result, getAnswerType);
                MyToast.show(UserAnswerActivity.this, resultData.getMessage());
                if (resultData.isSuccess()) {
                    // On success the user is redirected through redirectToMainActivity with
                    // QuestionDetailActivity and the code 113, while on failure the page stays
                    // open after the toast.
                    IntentUtil.redirectToMainActivity(UserAnswerActivity.this, QuestionDetailActivity.class, 113);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(UserAnswerActivity.this, failedMsg);
            }
        });

    }


}
