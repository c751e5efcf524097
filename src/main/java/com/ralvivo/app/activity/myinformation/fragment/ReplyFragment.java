/*
 * Shows a paged, pull-to-refresh list of the current user's answers. Each row shows the question
 * title, the answer's first image and first text segment, a star count and a button to follow or
 * unfollow the question. onActivityCreated reads a flag from the arguments to choose the
 * empty-state image and text, sets up the recycler, and then requests the page held in pageIndex.
 * onRefresh goes back to page 0, and onLoadMore moves forward until totalPage is reached. Page 0
 * replaces the list, later pages are appended, and a failed load rolls pageIndex back. The follow
 * button calls followQuestion, which updates the AnswerBean at that adapter position and redraws
 * only that row.
 */
package com.ralvivo.app.activity.myinformation.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.TopicListActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.mycreate.AnswerBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RecycleDividerItemLinear;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is injected through the xUtils annotation. The listener interface lets the
 * XRecyclerView call onRefresh and onLoadMore.
 */
@ContentView(R.layout.fragment_reply_layout)
public class ReplyFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.reply_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;

    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;
    @ViewInject(R.id.go_to_other_activity_tv)
    private TextView noDataGoToOtherActivityTextView;

    /**
     * Zero-based page to request next. After each successful response it is overwritten with the
     * page index the server reports.
     */
    private int pageIndex=0;
    /**
     * Holds the last zero-based page index, which is the server's page count minus one. For
     * example, 3 pages give 2, so onLoadMore stops after page 2 has loaded.
     */
    private int totalPage=0;
    private int screenWidth;
    /**
     * Computed once in getItemWidthAndHeight and applied to each row's image in onBindData.
     */
    private int itemImageWidth;
    private int itemImageHeigt;
    /**
     * The caller passes a value from 1 to 4 to choose the empty-state look. Any other value leaves
     * the layout's defaults in place.
     */
    private int noDataFlag;

    /**
     * Nothing happens here; the first request is made from onActivityCreated.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag must be read before setNoDataLayout uses it. init must run before getData so
        // that the adapter and the pull listener exist when the response arrives.
        getIntentData();
        setNoDataLayout();
        init();
        // This link is visible only when the flag is 4.
        noDataGoToOtherActivityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirectToNextActivity(getActivity(),TopicListActivity.class);
            }
        });
        getData();
    }

    public void getIntentData(){
        // Arguments must be set by the caller. If the key is missing the value is 0, which matches
        // no branch in setNoDataLayout.
        noDataFlag=getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    public void setNoDataLayout(){
        if(noDataFlag==1){
            noDataImage.setImageResource(R.mipmap.icon_empty_gatherings);
            noDataTextView.setText((getActivity().getString(R.string.my_activity_no_data_hint)));
        }else if(noDataFlag==2){
            noDataImage.setImageResource(R.mipmap.icon_empty_favs);
            noDataTextView.setText((getActivity().getString(R.string.my_save_no_data_hint)));
        }else if(noDataFlag==3){
            noDataImage.setImageResource(R.mipmap.icon_empty_myfollows);
            noDataTextView.setText((getActivity().getString(R.string.my_wish_no_data_hint)));
        }else if(noDataFlag==4){
            noDataImage.setImageResource(R.mipmap.icon_empty_mycreations);
            noDataTextView.setText((getActivity().getString(R.string.my_create_reply_no_data_hint)));
            // Only this case reveals the link, which leads to the topic list.
            noDataGoToOtherActivityTextView.setVisibility(View.VISIBLE);
            noDataGoToOtherActivityTextView.setText(getActivity().getString(R.string.go_to_reply));
        }
    }

    public void init() {
        getItemWidthAndHeight();
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getActivity(), LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0), 2));
        // RecyclerViewAdapter supplies the row layout and view holder. Rows are stored in data
        // section 0, which getData and followQuestion both address.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    public void getItemWidthAndHeight(){
        screenWidth=DisplayUtil.getScreenWidth(getActivity());
        // The image is the screen width minus 30dp, and its height keeps a 345:136 ratio. For
        // example, a 1080px screen where 30dp is 90px gives 990 wide, and 990*136/345 gives 390
        // tall after integer division.
        itemImageWidth=screenWidth-DisplayUtil.getPxByDp(getActivity(),30);
        itemImageHeigt=itemImageWidth*136/345;
    }

    public void getData(){
        // The request body is JSON holding the user's sys number, the current pageIndex and a
        // fixed page size of 10.
        HttpRequesParams params=new HttpRequesParams("http://gw.app.example/v1/api/answer/m/AnswerCreation");
        params.setAsJsonContent(true);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("customerSysNo",UserInfoUtils.getUserInfo().getSysNo());
            jsonObject.put("pageIndex",pageIndex);
            jsonObject.put("pageSize",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("tag_jsonObject","__"+jsonObject);
        params.setBodyContent(jsonObject.toString());
        HttpUtils.post(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag_result","___"+result);

                Gson gson=new Gson();
                // The TypeToken keeps the nested generic types so that Gson can build the
                // AnswerBean list inside the page wrapper.
                Type type = new TypeToken<ResultData<ResultPage<AnswerBean>>>() {}.getType();
                ResultData<ResultPage<AnswerBean>> resultData=gson.fromJson(result,type);
                if(resultData.isSuccess()&&resultData.getData()!=null){
                    // The server's page index replaces the local one, so the next onLoadMore
                    // counts from what was actually returned.
                    pageIndex=resultData.getData().getPageInfo().getPageIndex();
                    totalPage=resultData.getData().getPageInfo().getPageCount()-1;

                    if(resultData.getData().getResultList()!=null){
                        // Page 0 replaces the whole list and switches the empty state on or off;
                        // an empty page 0 shows the no-data layout. Any later page is appended. A
                        // null result list leaves the list unchanged.
                        if(pageIndex==0){
                            if(resultData.getData().getResultList().size()>0){
                                noDataLayout.setVisibility(View.GONE);
                            }else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            mPullLoadMoreRecyclerView.getAdapter().setData(0,resultData.getData().getResultList());
                        }else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0,resultData.getData().getResultList());
                        }

                    }
                }
                // Called even when the result is not successful, so the refresh or load-more
                // indicator always stops after a response.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                Log.e("tag_failedMsg",""+failedMsg);
                MyToast.show(getActivity(),failedMsg);
                // Undoes the increment made in onLoadMore, so the same page is requested again
                // next time. Page 0 never goes negative.
                if(pageIndex>0){
                    pageIndex--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    public void followQuestion(String id, final int status, final int position){
        // The path appends the question id and then the status, joined with File.separator, which
        // is '/' on Android.
        HttpRequesParams params=new HttpRequesParams("http://gw.app.example/v1/api/question/follow"+ File.separator+""+id+File.separator+""+status);
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo=new JSONObject(result);
                    // The response must hold a boolean success field and a message string. A
                    // missing field throws, and the exception is only logged.
                    boolean success=jo.getBoolean("success");
                    if(success){
                        // Status 1 means follow and -1 means unfollow. On success the message is
                        // shown, the stored bean's focus status is updated in place and only that
                        // row is rebound. A failed call shows the server message and leaves the
                        // row unchanged.
                        if(status==1){
                            MyToast.show(getActivity(),jo.getString("message"));
                            AnswerBean info=((AnswerBean)mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position));
                            info.setFocusStatus(1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position,info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        }else if (status==-1){
                            MyToast.show(getActivity(),jo.getString("message"));
                            AnswerBean info=((AnswerBean)mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position));
                            info.setFocusStatus(-1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position,info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        }
                    }else {
                        MyToast.show(getActivity(),jo.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(getActivity(),failedMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response replace the list instead of appending to it.
        pageIndex=0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        boolean haveMore = false;
        // Returns whether a request was sent. For example, pageIndex 2 with totalPage 2 returns
        // false and sends nothing.
        if (pageIndex < totalPage) {
            haveMore = true;
            pageIndex++;
            getData();
        } else {
            haveMore = false;
        }
        return haveMore;
    }

    /**
     * Adapter binding that gives the row layout and creates one ViewHolder for each row.
     */
    public class RecyclerViewAdapter extends IViewHolder {
        @Override
        protected XViewHolder create(View root, RecyclerView.Adapter adapter) {
            return new ViewHolder(root, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_reply_item;
        }

        /**
         * Holds the views of one AnswerBean row and rebinds them on every onBindData call.
         */
        public class ViewHolder extends XViewHolder<AnswerBean> {

            private LinearLayout itemLayout;
            private LinearLayout questionLayout;
            private LinearLayout contentLayout;
            private ImageView itemImage;
            private TextView questionTextView;
            private TextView contentTextView;
            private TextView wishQuestionTextView;
            private TextView agreeCountTextView;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View root) {
                // Views are looked up on itemView rather than on the root parameter.
                questionTextView=itemView.findViewById(R.id.question_tv);
                itemImage=itemView.findViewById(R.id.item_image_iv);
                contentTextView=itemView.findViewById(R.id.reply_tv);
                agreeCountTextView=itemView.findViewById(R.id.agree_count_tv);
                wishQuestionTextView=itemView.findViewById(R.id.wish_question_tv);

                itemLayout=itemView.findViewById(R.id.item_layout);
                questionLayout=itemView.findViewById(R.id.item_question_layout);
                contentLayout=itemView.findViewById(R.id.item_content_layout);
            }

            @Override
            protected void onBindData(final AnswerBean info) {
                if(null!=info){
                    // The size is set on every bind so that each row's image area uses the
                    // precomputed width and ratio.
                    ViewGroup.LayoutParams layoutParams=itemImage.getLayoutParams();
                    layoutParams.width=itemImageWidth;
                    layoutParams.height=itemImageHeigt;
                    itemImage.setLayoutParams(layoutParams);

                    questionTextView.setText(info.getQuestionsTitle());
                    // The star count is formatted by StringUtil.toMillion and followed by the
                    // localized suffix string.
                    agreeCountTextView.setText(StringUtil.toMillion(info.getStarCount())+getActivity().getResources().getString(R.string.star_count));

                    String content=info.getContent();
                    boolean hasImg=false;
                    boolean hasDesc=false;
                    // Both views are hidden first, so a recycled row whose content is empty does
                    // not keep the previous row's image or text.
                    itemImage.setVisibility(View.GONE);
                    contentTextView.setVisibility(View.GONE);
                    if(!StringUtil.isEmpty(content)){
                        // Content is split at img tags into segments. Each segment is examined in
                        // order and shapes the image and text shown.
                        List<String> textList=StringUtil.cutStringByImgTag(content.trim());
                        if(null!=textList&&textList.size()>0){
                            // Within a segment, an image is loaded only for the first image src
                            // found, and the text view is set only once. A segment that contains
                            // its own image src is not shown as text. A segment with an img tag
                            // but no src is treated as text.
                            for (int i=0;i<textList.size();i++){
                                String text=textList.get(i);
                                String imagePath="";
                                //是图片
                                if(text.contains("<img")){
                                    imagePath= StringUtil.getImgSrc(text);

                                    if(!TextUtils.isEmpty(imagePath)&&!hasImg){
                                        hasImg=true;
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(imagePath),itemImage,R.mipmap.default_pics);
                                    }
                                }

                                //内容是图片不显示
                                if((!TextUtils.isEmpty(imagePath)&&text.contains(imagePath))||hasDesc){
                                    contentTextView.setVisibility(View.GONE);
                                }else {
                                    hasDesc=true;
                                    contentTextView.setText(text);
                                    contentTextView.setVisibility(View.VISIBLE);
                                }
                            }

                            // Final visibility follows the flags, so whatever the loop set in
                            // between is replaced.
                            if(!hasImg){
                                itemImage.setVisibility(View.GONE);
                            }else {
                                itemImage.setVisibility(View.VISIBLE);
                            }

                            if(!hasDesc){
                                contentTextView.setVisibility(View.GONE);
                            }else {
                                contentTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // -1 means not followed and 1 means followed. Any other value leaves the
                    // button as the last binding of this recycled view set it.
                    int focusType=info.getFocusStatus();
                    if(focusType==-1){
                        wishQuestionTextView.setText(getActivity().getResources().getString(R.string.focus_question));
                        wishQuestionTextView.setBackgroundResource(R.drawable.radiu_round_gray_bg);
                        wishQuestionTextView.setTextColor(getActivity().getResources().getColor(R.color.color_c8c8c8));
                    }else if(focusType==1){
                        wishQuestionTextView.setText(getActivity().getResources().getString(R.string.focused_question));
                        wishQuestionTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                        wishQuestionTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    }

                    // Opens this answer, passing the current user's name and the answer's sys
                    // number as strings.
                    contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            bundle.putString("USER_NAME",UserInfoUtils.getUserInfo().getName());
                            bundle.putString("ANSWER_ID",""+info.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), UserAnswerActivity.class,bundle);
                        }
                    });

                    // Opens the question detail page for this answer's question.
                    questionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            bundle.putString("QUESTION_ID",""+info.getQuestionsSysNO());
                            IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class,bundle);
                        }
                    });

                    wishQuestionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any status other than -1 sends an unfollow. getAdapterPosition is
                            // read at click time, so the callback updates the row at its current
                            // position.
                            if(info.getFocusStatus()==-1){
                                followQuestion(info.getQuestionsSysNO(), 1, getAdapterPosition());
                            }else {
                                followQuestion(info.getQuestionsSysNO(), -1, getAdapterPosition());
                            }
                        }
                    });
                }
            }
        }
    }
}
