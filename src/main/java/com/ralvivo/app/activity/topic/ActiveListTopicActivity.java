/*
 * Shows a paged feed of activity entries loaded from the topic dynamic endpoint, with
 * pull-to-refresh and pull-up loading driven by the RefreshLayout listener this activity
 * implements. onRefresh resets mPageNum to 0 and onLoadMore advances it while it is below
 * totalPage; both then call getData. getData's callback stores the page index and count the server
 * reports, replaces the list for page 0 or adds to it for later pages, and steps the page back on
 * failure. Rows come from the inner holder, whose ViewHolder parses each entry's embedded JSON
 * payload, picks a card shape from the entry's content type and wires taps to profile, question,
 * answer and topic screens. Its follow buttons post to follow endpoints; on success they write the
 * edited payload back into the entry and rebind the list, so the next bind shows the new state.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.ContentSerializeData;
import com.ralvivo.app.entity.topic.TopicNewEntity;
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

@ContentView(R.layout.activity_base_list)
public class ActiveListTopicActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {


    /**
     * Zero-based index of the page last requested or loaded. The pull listeners change it before
     * calling getData, getData's success overwrites it with the server's index, and onLoadFailed
     * steps it back.
     */
    private int mPageNum = 0;//页码

    /**
     * Last valid zero-based page index, set to the server's page count minus one. For a count of 3
     * it is 2, so pages 0, 1 and 2 can be requested. It stays 0 until a response arrives, which
     * blocks load-more before the first success.
     */
    private int totalPage;//总页数


    /**
     * Wrapper view giving access to the inner RecyclerView, its adapter and the pull controls; it
     * must be injected before initView touches it.
     */
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;

    /**
     * Sets up the title, a vertical list, the row holder and the pull listener. No request is made
     * in this method itself; loading goes through getData, onRefresh or onLoadMore.
     */
    @Override
    public void initView() {
        initTitleBar(getString(R.string.dongtai));

        // A LinearLayoutManager lays the rows out as a single vertical column; a RecyclerView
        // without a layout manager shows no rows.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        //绑定
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new TopicActiveListHolder());
        // Registers this activity so the widget's refresh and load-more gestures reach onRefresh
        // and onLoadMore below.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    /**
     * 加载数据
     */
    @Override
    public void getData() {
        // The request URL is built from the endpoint and the current mPageNum, so callers must set
        // the page before calling; onRefresh and onLoadMore do that first.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("https://gw.service.example/v1/api/topic/dynamic", mPageNum));
        // Each handled path through this callback ends in setPullLoadMoreCompleted, either
        // directly or through onLoadFailed, so the refresh or loading indicator is released
        // whether the reply is used or rejected.
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
                // nested page and its list as TopicNewEntity objects rather than generic maps; a
                // plain class literal would lose the type arguments to erasure.
                Type type = new TypeToken<ResultData<ResultPage<TopicNewEntity>>>() {
                }.getType();
                // fromJson builds the reply wrapper from the raw response text; what follows reads
                // isSuccess, then the page info and the result list inside it.
                ResultData<ResultPage<TopicNewEntity>> resultData = gson.fromJson(result, type);
                // A reply that parses but reports failure is treated like a network failure, which
                // rolls back the page number.
                if (resultData.isSuccess()) {
                    if (resultData.getData() != null) {
                        // Adopting the server's page index keeps mPageNum in step with what was
                        // actually returned rather than what was asked for.
                        mPageNum = resultData.getData().getPageInfo().getPageIndex();
                        // Page count minus one gives the last zero-based index used by onLoadMore.
                        // A count of 1 yields 0, so a single page never triggers more loading.
                        totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                        // An empty or missing list changes nothing in the adapter. On a refresh
                        // the rows already shown stay in place, and loading is still completed
                        // below.
                        if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                            // Page 0 means a refresh or first load, so the adapter's data is
                            // replaced with setData. Any later page is passed to addDataAll to
                            // join the rows already held.
                            if (mPageNum == 0) {
                                mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                            } else {
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                            }
                        }
                        // Stops the refresh or load-more indicator once the data has been applied.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        // A successful reply without a data object is handled as a failure.
                        onLoadFailed();
                    }

                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // Transport failures share the same rollback as rejected replies.
                onLoadFailed();
            }
        });
    }

    /**
     * Undoes the page advance that onLoadMore made before the request, so the next pull asks for
     * the same page again. Example: on page 1, load-more sets 2, the request fails, and mPageNum
     * returns to 1.
     */
    private void onLoadFailed() {
        // Page 0 is never decremented, which keeps the index from going negative after a failed
        // refresh.
        if (mPageNum > 0) {
            mPageNum--;
        }
        // Releases the indicator even though no rows changed, so the user can pull again.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    /**
     * Pull-down refresh. Restarting at page 0 makes the success path replace the whole list
     * instead of adding to it.
     */
    @Override
    public void onRefresh() {
        mPageNum = 0;
        getData();
    }

    /**
     * Returns true only when another page was requested, and false without a request once mPageNum
     * has reached totalPage. Example: with totalPage 2 and mPageNum 1 it requests page 2 and
     * returns true; at mPageNum 2 it returns false.
     */
    @Override
    public boolean onLoadMore() {

        if (mPageNum < totalPage) {
            // The page is advanced before the request; onLoadFailed reverses it if the request
            // does not succeed.
            mPageNum++;
            getData();
            return true;
        }
        return false;
    }

    /**
     * holder
     *
     */
    class TopicActiveListHolder extends IViewHolder {

        /**
         * Row factory handed to the adapter by initView. create wraps each row view in the
         * ViewHolder below, and getLayout names the row layout.
         */
        @Override
        protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
            return new ViewHolder(v, adapter);
        }

        /**
         * Every row of this list uses this one layout; the card shapes differ only in which of its
         * views are shown.
         */
        @Override
        public int getLayout() {
            return R.layout.topic_news_item_layout1;
        }

        /**
         * Binds one TopicNewEntity to a recycled row. A holder is reused for different entries, so
         * onBindData resets the shared visibilities, types and answerType before applying the
         * entry's content type.
         */
        private class ViewHolder extends XViewHolder<TopicNewEntity> {

            /**
             * icon_name1 shows the entry author's avatar and opens their profile. icon_name2 shows
             * the topic or followed user's picture on card types 9, 15 and 17.
             */
            protected CircleImageView icon_name1;
            protected CircleImageView icon_name2;

            /**
             * question_name receives the label string for the content type, and question_title
             * receives the author's name.
             */
            protected TextView question_name;
            protected TextView question_title;

            /**
             * Title, body and follow count of the alternate card used by types 9, 15 and 17.
             */
            protected TextView video_name;

            /**
             * Topic follow button. Its tag, follow or followed, records the state that the success
             * handler reads.
             */
            protected TextView icon_collect;

            protected TextView content_view;

            protected TextView content_sum;

            /**
             * content1 holds the comment text, content2 the question title that opens the
             * question, and content3 the first text piece of the answer or question body.
             */
            protected TextView content1;
            protected TextView content2;
            protected TextView content3;

            /**
             * Counters under the body. Types 7 and 11 show follow and answer counts here; the
             * other body types show reply and favourite counts.
             */
            protected TextView theme_hotcontent_comment_num;
            protected TextView theme_hotcontent_collection_num;
            /**
             * Question follow button, tagged follow or followed in the same way as icon_collect.
             */
            protected TextView guanzhu1;

            /**
             * layout_new1 is the alternate card shown for types 9, 15 and 17. layout_down and
             * relateve_layout are hidden for those types and shown for the others.
             */
            protected LinearLayout layout_new1;
            protected LinearLayout layout_down;
            protected RelativeLayout relateve_layout;
            /**
             * First image found in the body, shown in a box whose size is set during each bind.
             */
            protected ImageView contentImg;


            /**
             * Set to 1 for question rows (types 7 and 11) and 0 otherwise. Taps on content3 and
             * contentImg read it to open the question detail instead of the answer page.
             */
            protected int types;

            /**
             * Created once per holder in initView and reused on every bind to parse the entry
             * payload and to serialize it again after a follow change.
             */
            private Gson gson;

            private Type contentSerializeType;
            /**
             * Only the value 1 lets the question follow handler update the payload; types 7 and 11
             * set it.
             */
            int answerType;//答案的类型 0 代表答案，1代表问题

            /**
             * Only forwards the row view and adapter to XViewHolder; view lookups happen in
             * initView.
             */
            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);

            }

            /**
             * Looks up each child view once per holder so onBindData can reuse them without
             * searching the view tree on every bind. The ids must exist in
             * topic_news_item_layout1, or the fields are null.
             */
            @Override
            protected void initView(View inflate) {
                contentImg = (ImageView) inflate.findViewById(R.id.question_detail_answer_content_img);
                icon_name1 = (CircleImageView) inflate.findViewById(R.id.icon_name1);
                question_name = (TextView) inflate.findViewById(R.id.question_name);
                question_title = (TextView) inflate.findViewById(R.id.question_title);
                icon_name2 = (CircleImageView) inflate.findViewById(R.id.icon_name2);
                video_name = (TextView) inflate.findViewById(R.id.video_name);
                icon_collect = (TextView) inflate.findViewById(R.id.icon_collect);
                content_view = (TextView) inflate.findViewById(R.id.content_view);
                content_sum = (TextView) inflate.findViewById(R.id.content_sum);
                content1 = (TextView) inflate.findViewById(R.id.content1);
                content2 = (TextView) inflate.findViewById(R.id.content2);
                content3 = (TextView) inflate.findViewById(R.id.content3);
                theme_hotcontent_comment_num = (TextView) inflate.findViewById(R.id.theme_hotcontent_comment_num);
                theme_hotcontent_collection_num = (TextView) inflate.findViewById(R.id.theme_hotcontent_collection_num);
                guanzhu1 = (TextView) inflate.findViewById(R.id.guanzhu1);
                layout_new1 = (LinearLayout) inflate.findViewById(R.id.layout_new1);
                layout_down = (LinearLayout) inflate.findViewById(R.id.layout_down);
                relateve_layout = (RelativeLayout) inflate.findViewById(R.id.relateve_layout);


                // Created here rather than on each bind, because the same parser and TypeToken
                // type serve every entry this holder shows.
                gson = new Gson();
                contentSerializeType = new TypeToken<ContentSerializeData>() {
                }.getType();

            }


            /**
             * Parses the entry's contentSerialize JSON, resets the row to the default shape and
             * fills it according to getContentType. It then attaches click handlers and
             * follow-button state, all of which close over the parsed payload. Types 1, 3, 5, 7,
             * 9, 11, 13, 15, 17 and 19 have branches; for any other value only the shared header,
             * handlers and button state are set.
             */
            @Override
            protected void onBindData(final TopicNewEntity topicEntity) {
                if (topicEntity != null) {
                    //解析ContentSerialize数据

                    final ContentSerializeData mContentSerializeData = gson.fromJson(topicEntity.getContentSerialize(), contentSerializeType);
                    // Gson returns null for a null or empty payload string. In that case nothing
                    // in the row is updated, and it keeps what the previous bind set.
                    if (mContentSerializeData != null) {
                        // Defaults for a non-question row; only types 7 and 11 raise these to 1.
                        // The reset matters because a recycled holder may still carry 1 from an
                        // earlier question row.
                        answerType = 0;
                        types = 0;
                        // Default shape: the alternate card is hidden, and the body, counters,
                        // image and topic button are shown. Each branch then hides what it does
                        // not use, so without this reset a view hidden for one entry would stay
                        // hidden for the next.
                        layout_new1.setVisibility(View.GONE);

                        content1.setVisibility(View.VISIBLE);
                        content2.setVisibility(View.VISIBLE);
                        content3.setVisibility(View.VISIBLE);
                        layout_down.setVisibility(View.VISIBLE);
                        relateve_layout.setVisibility(View.VISIBLE);
                        contentImg.setVisibility(View.VISIBLE);
                        icon_collect.setVisibility(View.VISIBLE);
                        // The image box is rebuilt on every bind: full width, a height from
                        // getPxByDp for 136, side margins from 22 and a bottom margin from 16,
                        // with no top margin.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(ActiveListTopicActivity.this, 136));
                        layoutParams.setMargins(DisplayUtil.getPxByDp(ActiveListTopicActivity.this, 22), 0, DisplayUtil.getPxByDp(ActiveListTopicActivity.this, 22), DisplayUtil.getPxByDp(ActiveListTopicActivity.this, 16));
                        contentImg.setLayoutParams(layoutParams);
                        // The author's name and avatar are filled for every type, with
                        // icon_default_avatar passed as the default drawable for the avatar.
                        question_title.setText(mContentSerializeData.getCustomerName());
                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getCustomerPicUrl()), icon_name1, R.mipmap.icon_default_avatar);

                        // Type 1 shows the comment, the question title and an answer excerpt, with
                        // reply and favourite counts. The excerpt text and image come from the
                        // scan below.
                        if (topicEntity.getContentType() == 1)
                        {
                            content1.setText(mContentSerializeData.getCommentContent());
                            question_name.setText(getResources().getString(R.string.type1));
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getAnswerContent());
                            // The counters show the reply and favourite counts through toMillion,
                            // each followed by its label.
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));

                            // Flags, 0 or 1, that mark whether an image and a description have
                            // been placed. Each lets only the first match through, and after the
                            // loop they decide the final visibility of contentImg and content3.
                            int putDescCount = 0;
                            int putImgCount = 0;

                            // An empty comment or title hides its view. The reset above has
                            // already made these views visible, so a non-empty value needs no
                            // else.
                            if (StringUtil.isEmpty(mContentSerializeData.getCommentContent())) {
                                content1.setVisibility(View.GONE);
                            }

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                                content3.setVisibility(View.VISIBLE);
                                // Splits the answer HTML around img tags and walks the pieces in
                                // order. Example: if the pieces are a text part, then an img part
                                // with a non-empty src, then more text, the first text goes to
                                // content3 and the src is loaded into contentImg. The later text
                                // is skipped because putDescCount is already 1.
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    // Only pieces containing an img tag are searched for a src.
                                    // The first non-empty src wins, and later images are ignored.
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    // A piece counts as description when no src was found in it,
                                    // or when the found src is not part of its text. A piece
                                    // holding an img tag whose src comes back empty therefore
                                    // passes this test and can become the description.
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        // Blank pieces, such as whitespace between tags, are
                                        // skipped, so the description is the first piece with
                                        // visible text.
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                // With no answer body, the excerpt stays hidden, and putDescCount
                                // stays 0 for the checks below.
                                content3.setVisibility(View.GONE);
                            }

                            // These checks decide the final visibility. They overwrite the VISIBLE
                            // calls made during the loop and the reset, so an answer with text but
                            // no image shows only content3, and one with only an image shows only
                            // contentImg.
                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }
                        } else if (topicEntity.getContentType() == 3)
                        {
                            // Type 3 fills the same views as type 1 with its own label, using the
                            // same excerpt scan and reply and favourite counters.
                            int putDescCount = 0;
                            int putImgCount = 0;

                            content1.setText(mContentSerializeData.getCommentContent());
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getAnswerContent());
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                            question_name.setText(getResources().getString(R.string.type3));

                            if (StringUtil.isEmpty(mContentSerializeData.getCommentContent())) {
                                content1.setVisibility(View.GONE);
                            }

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                                content3.setVisibility(View.VISIBLE);
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                content3.setVisibility(View.GONE);
                            }


                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }

                        } else if (topicEntity.getContentType() == 5)
                        {
                            // Type 5 has no comment line, so content1 is hidden. The title, answer
                            // scan and reply and favourite counters otherwise match type 1.
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getAnswerContent());
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                            content1.setVisibility(View.GONE);

                            question_name.setText(getResources().getString(R.string.type5));
                            int putDescCount = 0;
                            int putImgCount = 0;

                            content1.setVisibility(View.GONE);

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                                content3.setVisibility(View.VISIBLE);
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                content3.setVisibility(View.GONE);
                            }

                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }

                        } else if (topicEntity.getContentType() == 7)
                        {
                            // Type 7 is a question row. types and answerType become 1, so body and
                            // image taps open the question and the question follow handler updates
                            // the payload. The counters show follow and answer counts.
                            types = 1;
                            answerType = 1;
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getQuestionContent());
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getAnswerCount()) + getResources().getString(R.string.anwsers));
                            content1.setVisibility(View.GONE);
                            question_name.setText(getResources().getString(R.string.type7));
                            int putDescCount = 0;
                            int putImgCount = 0;

                            content1.setVisibility(View.GONE);

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            // For this type the question body drives the excerpt and image, using
                            // the same first-text and first-image rules as the answer scan.
                            if (!StringUtil.isEmpty(mContentSerializeData.getQuestionContent())) {
                                content3.setVisibility(View.VISIBLE);
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getQuestionContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                content3.setVisibility(View.GONE);
                            }

                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }

                        } else if (topicEntity.getContentType() == 9)
                        {
                            // Type 9 switches to the alternate card, showing the topic picture,
                            // title, body and follow count, with the counters and body block
                            // hidden. The topic follow button stays visible.
                            layout_new1.setVisibility(View.VISIBLE);
                            layout_down.setVisibility(View.GONE);
                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getTopicPicUrl()), icon_name2, R.mipmap.icon_default_topic);
                            video_name.setText(mContentSerializeData.getTopicTitle());
                            content_view.setText(mContentSerializeData.getTopicContent());
                            content_sum.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                            question_name.setText(getResources().getString(R.string.type9));

                            // Opens the topic detail screen with the topic number as a string
                            // under TOPIC_ID. The listener stays on layout_new1 after the holder
                            // is rebound, but that view is hidden for types that do not set their
                            // own.
                            layout_new1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("TOPIC_ID", "" + mContentSerializeData.getTopicSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, TopicDetailActivity.class, mBundle);
                                }
                            });

                            relateve_layout.setVisibility(View.GONE);
                        } else if (topicEntity.getContentType() == 11)
                        {
                            // Type 11 is also a question row. It sets types and answerType to 1,
                            // and its follow and answer counters match type 7; its visibility test
                            // and scan read the question body.
                            types = 1;
                            answerType = 1;
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getAnswerContent());
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getAnswerCount()) + getResources().getString(R.string.anwsers));
                            content1.setVisibility(View.GONE);
                            question_name.setText(getResources().getString(R.string.type11));
                            int putDescCount = 0;
                            int putImgCount = 0;

                            content1.setVisibility(View.GONE);

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            if (!StringUtil.isEmpty(mContentSerializeData.getQuestionContent())) {
                                content3.setVisibility(View.VISIBLE);
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getQuestionContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                content3.setVisibility(View.GONE);
                            }

                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }

                        } else if (topicEntity.getContentType() == 13)
                        {
                            // Type 13 hides the comment line and fills the title, answer scan and
                            // reply and favourite counters, like type 5.
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getAnswerContent());
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                            content1.setVisibility(View.GONE);
                            question_name.setText(getResources().getString(R.string.type13));

                            int putDescCount = 0;
                            int putImgCount = 0;

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                                content3.setVisibility(View.VISIBLE);
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                content3.setVisibility(View.GONE);
                            }

                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }

                        } else if (topicEntity.getContentType() == 15)
                        {
                            // Type 15 is a followed-user card. It shows that user's picture, name,
                            // remark and follow count on the alternate card, and hides the topic
                            // follow button and the body block.
                            layout_new1.setVisibility(View.VISIBLE);
                            layout_down.setVisibility(View.GONE);
                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getFocusPicUrl()), icon_name2, R.mipmap.icon_default_avatar);
                            video_name.setText(mContentSerializeData.getFocusUserName());
                            content_view.setText(mContentSerializeData.getFocusUserRemark());
                            content_sum.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                            question_name.setText(getResources().getString(R.string.type15));
                            icon_collect.setVisibility(View.GONE);
                            relateve_layout.setVisibility(View.GONE);
                            // For this type the card tap leads to the followed user's profile
                            // rather than to a topic.
                            layout_new1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle mBundle = new Bundle();
                                    // Flag 1 is sent when the signed-in user's number equals the
                                    // followed user's number, otherwise 2. The profile opened
                                    // is the followed user's, passed under USER_ID_KEY.
                                    if (UserInfoUtils.getUserInfo().getSysNo() == mContentSerializeData.getFocusUserSysNo())
                                        mBundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                                    else
                                        mBundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                                    mBundle.putString("USER_ID_KEY", "" + mContentSerializeData.getFocusUserSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, CustomerInformationActivity.class, mBundle);
                                }
                            });
                        } else if (topicEntity.getContentType() == 17)
                        {
                            // Type 17 uses the same topic card and tap target as type 9. Unlike
                            // type 15, it leaves the topic follow button visible.
                            layout_new1.setVisibility(View.VISIBLE);
                            layout_down.setVisibility(View.GONE);
                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(mContentSerializeData.getTopicPicUrl()), icon_name2, R.mipmap.icon_default_topic);
                            video_name.setText(mContentSerializeData.getTopicTitle());
                            content_view.setText(mContentSerializeData.getTopicContent());
                            content_sum.setText(StringUtil.toMillion(mContentSerializeData.getFollowCount()) + getResources().getString(R.string.wish));
                            question_name.setText(getResources().getString(R.string.type17));
                            relateve_layout.setVisibility(View.GONE);
                            layout_new1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("TOPIC_ID", "" + mContentSerializeData.getTopicSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, TopicDetailActivity.class, mBundle);
                                }
                            });
                        } else if (topicEntity.getContentType() == 19)
                        {
                            // Type 19 fills the comment, title, answer scan and reply and
                            // favourite counters as type 1 does, with its own label.
                            content1.setText(mContentSerializeData.getCommentContent());
                            content2.setText(mContentSerializeData.getQuestionTitle());
                            content3.setText(mContentSerializeData.getAnswerContent());
                            theme_hotcontent_comment_num.setText(StringUtil.toMillion(mContentSerializeData.getReplyCount()) + getResources().getString(R.string.comment));
                            theme_hotcontent_collection_num.setText(StringUtil.toMillion(mContentSerializeData.getFavoritesCount()) + getResources().getString(R.string.save_count));
                            question_name.setText(getResources().getString(R.string.type19));
                            int putDescCount = 0;
                            int putImgCount = 0;

                            if (StringUtil.isEmpty(mContentSerializeData.getCommentContent())) {
                                content1.setVisibility(View.GONE);
                            }

                            if (StringUtil.isEmpty(mContentSerializeData.getQuestionTitle())) {
                                content2.setVisibility(View.GONE);
                            }

                            if (!StringUtil.isEmpty(mContentSerializeData.getAnswerContent())) {
                                content3.setVisibility(View.VISIBLE);
                                List<String> textList = StringUtil.cutStringByImgTag(mContentSerializeData.getAnswerContent());
                                for (int i = 0; i < textList.size(); i++) {
                                    String text = textList.get(i);
                                    String imagePath = "";
                                    if (text.contains("<img")) {
                                        imagePath = StringUtil.getImgSrc(text);
                                        if (!TextUtils.isEmpty(imagePath) && putImgCount == 0) {
                                            putImgCount = 1;
                                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath), contentImg, R.mipmap.default_pics);
                                        }
                                    }
                                    if ((TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) && putDescCount == 0) {
                                        if (!TextUtils.isEmpty(text.trim())) {
                                            putDescCount = 1;
                                            content3.setText(text);
                                            content3.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                content3.setVisibility(View.GONE);
                            }


                            if (putImgCount == 0) {
                                contentImg.setVisibility(View.GONE);
                            } else {
                                contentImg.setVisibility(View.VISIBLE);
                            }
                            if (putDescCount == 0) {
                                content3.setVisibility(View.GONE);
                            } else {
                                content3.setVisibility(View.VISIBLE);
                            }
                        }
                        // An avatar tap opens the entry author's profile. It passes flag 1 when
                        // the signed-in user's number equals the entry's customer number and 2
                        // otherwise, comparing against the entry itself rather than the payload.
                        icon_name1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();
                                if (UserInfoUtils.getUserInfo().getSysNo() == topicEntity.getCustomerSysNo())
                                    mBundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                                else
                                    mBundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                                mBundle.putString("USER_ID_KEY", "" + topicEntity.getCustomerSysNo());
                                IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, CustomerInformationActivity.class, mBundle);
                            }
                        });

                        // The title opens the question detail for the payload's question number,
                        // whatever the content type.
                        content2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();
                                if (mContentSerializeData != null) {
                                    mBundle.putString("QUESTION_ID", "" + mContentSerializeData.getQuestionSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, QuestionDetailActivity.class, mBundle);
                                }
                            }
                        });

                        // Body tap: when types is 1 it opens the question detail. Otherwise it
                        // opens the answer page, passing the author name and the answer number as
                        // a string.
                        content3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();

                                if (types == 1) {
                                    mBundle.putString("QUESTION_ID", "" + mContentSerializeData.getQuestionSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, QuestionDetailActivity.class, mBundle);
                                } else {
                                    if (mContentSerializeData != null)
                                        mBundle.putString("USER_NAME", mContentSerializeData.getCustomerName());
                                    mBundle.putString("ANSWER_ID", "" + mContentSerializeData.getAnswerSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, UserAnswerActivity.class, mBundle);

                                }

                            }
                        });


                        // The image tap uses the same routing as the body tap, so both parts of an
                        // excerpt lead to the same screen.
                        contentImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle mBundle = new Bundle();
                                if (types == 1) {

                                    mBundle.putString("QUESTION_ID", "" + mContentSerializeData.getQuestionSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, QuestionDetailActivity.class, mBundle);
                                } else {
                                    if (mContentSerializeData != null)
                                        mBundle.putString("USER_NAME", mContentSerializeData.getCustomerName());
                                    mBundle.putString("ANSWER_ID", "" + mContentSerializeData.getAnswerSysNo());
                                    IntentUtil.redirectToNextActivity(ActiveListTopicActivity.this, UserAnswerActivity.class, mBundle);
                                }
                            }
                        });

                        // Question follow: builds the button's followed and not-followed looks,
                        // then hands them to AttentionUtils together with the question follow
                        // endpoint and the question number.
                        guanzhu1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(guanzhu1, R.string.wished, R.color.color_ffffff, R.string.attention_issues, R.color.color_999999, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                new AttentionUtils(mContext, "https://gw.service.example/v1/api/question/follow", "" + mContentSerializeData.getQuestionSysNo()).foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                                    @Override
                                    public void successed(String msg) {
                                        // Only question rows (answerType 1) update the payload;
                                        // for other rows a successful call leaves the stored
                                        // status and count unchanged. The new state is read from
                                        // the button's tag when the callback runs. Example: tag
                                        // followed and count 9 give status 1 and count 10; any
                                        // other tag gives status -1 and count 8.
                                        if (answerType == 1) {
                                            if ("followed".equals(guanzhu1.getTag())) {
                                                mContentSerializeData.setFocusStatus(1);
                                                mContentSerializeData.setFollowCount(mContentSerializeData.getFollowCount() + 1);
                                            } else {
                                                mContentSerializeData.setFocusStatus(-1);
                                                mContentSerializeData.setFollowCount(mContentSerializeData.getFollowCount() - 1);
                                            }
                                            // The edited payload is written back to the entity as
                                            // JSON, and the rows are rebound wherever they now are.
                                            // The next bind re-parses that string and shows the
                                            // new status and count. Without the write-back, the
                                            // rebind would parse the old string and undo the
                                            // change on screen.
                                            topicEntity.setContentSerialize(gson.toJson(mContentSerializeData));
                                            mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();

                                        }
                                    }

                                    @Override
                                    public void failed(String failedMsg) {

                                    }
                                });
                            }
                        });

                        // Topic follow uses the same flow as the question button, with the topic
                        // follow endpoint and the payload's topic number. Its success handler
                        // updates the payload for every row type.
                        icon_collect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(icon_collect, R.string.wished, R.color.color_ffffff, R.string.wish, R.color.color_999999, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_c7c7c7);
                                new AttentionUtils(mContext, "https://gw.service.example/v1/api/topic/follow", "" + mContentSerializeData.getTopicSysNo()).foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                                    @Override
                                    public void successed(String msg) {
                                        if ("followed".equals(icon_collect.getTag())) {
                                            mContentSerializeData.setFocusStatus(1);
                                            mContentSerializeData.setFollowCount(mContentSerializeData.getFollowCount() + 1);
                                        } else {
                                            mContentSerializeData.setFocusStatus(-1);
                                            mContentSerializeData.setFollowCount(mContentSerializeData.getFollowCount() - 1);
                                        }

                                        // Same write-back and rebind as the question follow. Both
                                        // buttons read the one focusStatus below, so after the
                                        // rebind the other button shows the same state.
                                        topicEntity.setContentSerialize(gson.toJson(mContentSerializeData));
                                        mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                                    }

                                    @Override
                                    public void failed(String failedMsg) {

                                    }
                                });
                            }
                        });

                        // Initial look of the question button: a focus status of -1 means not
                        // followed, tagged follow with the hollow style. Any other value,
                        // including 1, is treated as followed. The tag set here is what the
                        // success handler reads later.
                        if (mContentSerializeData.getFocusStatus() == -1) {
                            guanzhu1.setTag("follow");
                            guanzhu1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                            guanzhu1.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            guanzhu1.setText(mContext.getResources().getString(R.string.attention_issues));
                        } else {
                            guanzhu1.setTag("followed");
                            guanzhu1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                            guanzhu1.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                            guanzhu1.setText(mContext.getResources().getString(R.string.wished));
                        }

                        // The topic button takes its look from the same focus status, using the
                        // wish label instead of the question label when not followed.
                        if (mContentSerializeData.getFocusStatus() == -1) {
                            icon_collect.setTag("follow");
                            icon_collect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hollow_btn_color_c7c7c7));
                            icon_collect.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            icon_collect.setText(mContext.getResources().getString(R.string.wish));
                        } else {
                            icon_collect.setTag("followed");
                            icon_collect.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                            icon_collect.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                            icon_collect.setText(mContext.getResources().getString(R.string.wished));
                        }
                        // A listener with an empty body, so tapping the row outside its inner
                        // views triggers no navigation.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                }
            }
        }
    }


}
