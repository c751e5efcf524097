/*
 * Shows a topic's hot answers in a pull-to-refresh list that loads one page at a time from the
 * topic answers endpoint. onViewCreated sets a linear layout manager, binds RecyclerViewHolder to
 * the adapter and registers this fragment for refresh and load-more. onRefresh resets mPageNum to
 * 0 and onLoadMore advances it; both then call lazyLoad, which fetches the page mPageNum names. On
 * success the server's page info overwrites mPageNum and totalPage, page 0 replaces the adapter's
 * data and later pages are appended. Each row shows the answerer, question title, counts, a follow
 * toggle and a preview of the answer, and clicks open question, profile or answer screens.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.HotAnswer;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.DisplayUtil;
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

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多热门页面的Fragment
 */

@ContentView(R.layout.fragment_hot_content)
public class HotContentFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    /**
     * Zero-based index of the page last requested or loaded: set to 0 by onRefresh, raised by
     * onLoadMore, lowered again by a failed load and replaced by the server's pageIndex on
     * success.
     */
    private int mPageNum = 0;
    @ViewInject(R.id.frg_hot_content_empty)
    private TextView emptyLayout;

    /**
     * Key under which the caller must put the topic id in the arguments Bundle.
     */
    public static final String TOPICID = "TOPICID";
    private String topicId;

    /**
     * Reads the topic id as soon as arguments are set, so it is ready when lazyLoad builds the
     * request URL.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        topicId = args.getString(TOPICID);
    }

    @ViewInject(R.id.frg_hot_content_recycelerviews)
    private XRecyclerView mPullLoadMoreRecyclerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullLoadMoreRecyclerView
                .getRecyclerView()
                .setLayoutManager(
                        new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getAdapter()
                .bindHolder(new RecyclerViewHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    /**
     * Last zero-based page index, derived as pageCount - 1; onLoadMore stops asking for pages once
     * mPageNum reaches it.
     */
    private int totalPage;


    @Override
    protected void lazyLoad() {
        // The topic id goes into the answers URL first and the page index is added after, so each
        // call fetches exactly the page mPageNum names.
        String url = UrlMosaicUtil.getUrl("http://gw.api.example/v1/api/topic/anwsers", topicId);
        String realUrl = UrlMosaicUtil.getPageUrl(url, mPageNum);
        HttpRequesParams params = new HttpRequesParams(realUrl);
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<com.ralvivo.app.entity.ResultPage<HotAnswer>>>() {
                }.getType();
                ResultData<ResultPage<HotAnswer>> resultData = gson.fromJson(result, type);
                // Only a successful result carrying at least one answer is shown; null data, a
                // null list and an empty list all take the else branch.
                if (resultData.isSuccess() && resultData.getData() != null && resultData.getData().getResultList() != null &&
                        resultData.getData().getResultList().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                    // Page state is taken from the server rather than from the local counter.
                    // Example: pageIndex 1 and pageCount 3 give mPageNum 1 and totalPage 2, so one
                    // more load-more is allowed.
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    // Page 0 comes from a refresh or the first load, so its items replace the
                    // list; any later page is appended after the items already shown.
                    if (mPageNum == 0) {
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                    } else {
                        mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                    }
                    //结束本次加载
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else {
                    // An unsuccessful or item-less response for page 0 swaps the list for the
                    // empty view; for later pages the loaded list stays.
                    if (mPageNum == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }

            // On a failed request a toast is shown and the list is left as it was. A failed
            // load-more steps mPageNum back so the same page is requested again.
            @Override
            public void onFailed(String failedMsg) {
                if (mPageNum > 0) {
                    mPageNum--;
                }
                MyToast.show(getActivity(), failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }


        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes lazyLoad request the first page and makes its success branch
        // replace the list rather than append to it.
        mPageNum = 0;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // The counter is raised before loading. Example: with totalPage 2 and mPageNum 1 this
        // requests page 2 and returns true; at mPageNum 2 it returns false and sends no request.
        if (mPageNum < totalPage) {
            ++mPageNum;
            lazyLoad();
            return true;
        }
        return false;
    }

    /**
     * Binder the XRecyclerView adapter uses for every row: it supplies the item layout and creates
     * one ViewHolder per row view.
     */
    private class RecyclerViewHolder extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.fragment_hot_content_item_layout;
        }

        @Override
        protected XViewHolder create(View convertView, RecyclerView.Adapter adapter) {
            return new ViewHolder(convertView, adapter);
        }

        public class ViewHolder extends XViewHolder<HotAnswer> {

            public TextView title;
            public TextView contentTv;
            public ImageView contentImg;
            public CircleImageView avatar;
            public TextView userName;
            public TextView commentBtn;

            public TextView commentNum;
            public TextView collectNum;

            public ViewHolder(View holdView, RecyclerView.Adapter adapter) {
                super(holdView, adapter);
            }

            /**
             * Looks up all row views once per holder, so onBindData only has to fill them.
             */
            @Override
            protected void initView(View rootView) {
                avatar = (CircleImageView) itemView.findViewById(R.id.frg_hot_content_avatar);
                userName = (TextView) itemView.findViewById(R.id.frg_hot_content_user_name);
                title = (TextView) itemView.findViewById(R.id.frg_hot_content_topic_title);
                contentImg = (ImageView) itemView.findViewById(R.id.frg_hot_content_topic_img);
                contentTv = (TextView) itemView.findViewById(R.id.frg_hot_content_topic_desc);

                commentNum = (TextView) itemView.findViewById(R.id.theme_hotcontent_comment_num);
                collectNum = (TextView) itemView.findViewById(R.id.theme_hotcontent_collection_num);


                // This view acts as the follow-question button in onBindData; its tag records
                // whether the question is followed.
                commentBtn = (TextView) itemView.findViewById(R.id.theme_hotcontent_comment_quest);
            }

            /**
             * Fills the row from one HotAnswer and installs every click listener again on each
             * bind, because holders are reused across rows and each listener captures the current
             * hotAnswer.
             */
            @Override
            protected void onBindData(final HotAnswer hotAnswer) {

                //设置item的上下间距
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row gets a 12dp top and 18dp bottom margin, converted to pixels for the
                // current display.
                if (getAdapterPosition() == 0) {
                    layoutParams.setMargins(0, DisplayUtil.getPxByDp(mContext, 12), 0, DisplayUtil.getPxByDp(mContext, 18));
                    itemView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.setMargins(0, DisplayUtil.getPxByDp(mContext, 12), 0, DisplayUtil.getPxByDp(mContext, 18));
                    itemView.setLayoutParams(layoutParams);
                }

                if (hotAnswer != null) {
                    if (hotAnswer.getAnswerUser() != null) {
                        //设置头像
                        if (!TextUtils.isEmpty(hotAnswer.getAnswerUser().getAvatar())) {
                            // A stored avatar path goes through the upload-URL conversion before
                            // loading; an empty path shows the default avatar directly.
                            String avatarUrl = UrlConversionUtils.getUploadImgUrl(hotAnswer.getAnswerUser().getAvatar());
                            ImageLoaderUtil.displayImage(avatarUrl, avatar, R.mipmap.icon_default_avatar);
                        } else {
                            avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_avatar));
                        }

                        //设置用户名名称
                        userName.setText(hotAnswer.getAnswerUser().getNickName());
                    }

                    //是否放入图片
                    boolean putImgCount = false;
                    //判断是否放置文本
                    boolean putDescCount = false;
                    // The content is HTML split around img tags. The loop keeps only the first
                    // non-empty image source for contentImg and the first text segment for
                    // contentTv, and the two flags record whether either was found.
                    if (!TextUtils.isEmpty(hotAnswer.getContent())) {
                        //对内容进行解析
                        String html = hotAnswer.getContent().trim();
                        List<String> strings = StringUtil.cutStringByImgTag(html);
                        for (int i = 0; i < strings.size(); i++) {
                            String string = strings.get(i);
                            String imageSrc = "";
                            if (string.contains("<img")) {
                                imageSrc = StringUtil.getImgSrc(string);
                                if (!TextUtils.isEmpty(imageSrc) && !putImgCount) {
                                    putImgCount = true;
                                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imageSrc), contentImg, R.mipmap.default_pics);
                                }
                            }

                            // A segment is not used as text when it holds the image source just
                            // found or when a text segment has already been placed. Example:
                            // segments [text A, img, text B] show A and the image; B hides
                            // contentTv inside the loop, and the flag check after the loop shows
                            // it again. An img segment with no readable source falls to the else
                            // branch and is shown as text.
                            if (!TextUtils.isEmpty(imageSrc) && string.contains(imageSrc) || putDescCount) {
                                //不放入
                                contentTv.setVisibility(View.GONE);
                            } else {
                                putDescCount = true;
                                contentTv.setText(string);
                                contentTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    //判断是否放入图片
                    if (!putImgCount) {
                        // Visibility is settled from the flags after the loop, which overrides any
                        // GONE set for later segments and hides both views when the content is
                        // empty.
                        contentImg.setVisibility(View.GONE);
                    } else {
                        contentImg.setVisibility(View.VISIBLE);
                    }
                    //判断是否放入文内内容
                    if (!putDescCount) {
                        contentTv.setVisibility(View.GONE);
                    } else {
                        contentTv.setVisibility(View.VISIBLE);
                    }

                    // Title and both counts are set only when a question is attached; otherwise a
                    // recycled holder keeps the text it showed before.
                    if (hotAnswer.getQuestion() != null) {
                        title.setText(hotAnswer.getQuestion().getTitle());

                        // 评论数
                        commentNum.setText(getResources().getString(R.string.comment_num, StringUtil.toMillion(hotAnswer.getReplyCount())));
                        //收藏数量
                        collectNum.setText(getResources().getString(R.string.collect_num, StringUtil.toMillion(hotAnswer.getFavoritesCount())));
                    }
                    //判断是被关注的按钮还是关注的按钮
                    if (hotAnswer.getFocusStatus() == -1) {
                        // focusStatus -1 means not followed and any other value is styled as
                        // followed. The tag mirrors this state so the success callback below can
                        // read it.
                        commentBtn.setTag("follow");
                        commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                        commentBtn.setTextColor(getResources().getColor(R.color.color_999999));
                        commentBtn.setText(getResources().getString(R.string.attention_issues));
                    } else {
                        commentBtn.setTag("followed");
                        commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                        commentBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                        commentBtn.setText(getResources().getString(R.string.wished));
                    }

                    //点击关注事件
                    commentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the button together with the text, color and background
                            // resources for both states to AttentionUtils.
                            AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(commentBtn, R.string.wished,
                                    R.color.color_ffffff, R.string.attention_issues, R.color.color_999999,
                                    R.drawable.grey_fillet_box_fill_d7d7d7,
                                    R.drawable.hollow_btn_color_c7c7c7);

                            // The question's sysNo is the id sent to the follow endpoint.
                            AttentionUtils attentionUtils = new AttentionUtils(getContext(),
                                    "http://gw.api.example/v1/api/question/follow", hotAnswer.getQuestion().getSysNo() + "");
                            attentionUtils.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                                @Override
                                public void successed(String msg) {
                                    // The button's tag is read after the request completes to
                                    // decide the stored focusStatus, 1 for followed and -1
                                    // otherwise; notifyDataSetChanged then rebinds the rows so
                                    // their styling comes from the model again.
                                    if ("followed".equals(commentBtn.getTag())) {
                                        hotAnswer.setFocusStatus(1);
                                    } else {
                                        hotAnswer.setFocusStatus(-1);
                                    }
                                    mPullLoadMoreRecyclerView.getAdapter()
                                            .notifyDataSetChanged();
                                }

                                @Override
                                public void failed(String failedMsg) {

                                }
                            });
                        }
                    });

                    //点击问题标题
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Without a question there is no id to open, so the click does
                            // nothing.
                            if (hotAnswer.getQuestion() != null) {
                                bundle.putString("QUESTION_ID", hotAnswer.getQuestion().getSysNo() + "");
                                IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                            }
                        }
                    });

                    //点击用户名称
                    userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查询用户信息
                            Bundle bundle = new Bundle();
                            // Flag 1 is chosen only when stored user info exists, its sysNo
                            // matches the answerer's and a user is logged in; in every other case
                            // flag 2 is sent.
                            if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() ==
                                    hotAnswer.getAnswerUser().getUserSysNo() && UserInfoUtils.isLogin()) {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                            } else {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                            }
                            bundle.putString("USER_ID_KEY", hotAnswer.getAnswerUser().getUserSysNo() + "");
                            IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                        }
                    });

                    //点击用户头像
                    avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Same profile routing as the user-name click above.
                            if (UserInfoUtils.getUserInfo() != null && UserInfoUtils.getUserInfo().getSysNo() ==
                                    hotAnswer.getAnswerUser().getUserSysNo() && UserInfoUtils.isLogin()) {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                            } else {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                            }
                            bundle.putString("USER_ID_KEY", hotAnswer.getAnswerUser().getUserSysNo() + "");
                            IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                        }
                    });

                    //点击文本内容
                    contentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Tapping the text or the image opens the full answer screen with the
                            // answerer's nickname and the answer's sysNo.
                            bundle.putString("USER_NAME", hotAnswer.getAnswerUser().getNickName());
                            bundle.putString("ANSWER_ID", hotAnswer.getSysNo() + "");
                            IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class, bundle);
                        }
                    });

                    //点击图片
                    contentImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("USER_NAME", hotAnswer.getAnswerUser().getNickName());
                            bundle.putString("ANSWER_ID", hotAnswer.getSysNo() + "");
                            IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class, bundle);
                        }
                    });
                }
            }
        }
    }

}
