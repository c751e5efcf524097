/*
 * Shows a paged list of questions inside a fragment: either the questions the user follows or the
 * questions the user created, chosen by the NO_DATA_FLAG_KEY argument. onActivityCreated reads
 * that flag, styles the empty-data view for it, binds the row adapter, and then requests the first
 * page. Pull-to-refresh resets pageIndex to 0, while load-more increments it. Each response
 * overwrites pageIndex and totalPage from the server's page info. Page 0 replaces the adapter's
 * section 0 and shows or hides the empty view, and later pages are appended. Each row's follow
 * button calls followQuestion, which patches that row in section 0 when the server reports
 * success.
 */
package com.ralvivo.app.activity.myinformation.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.creat.QuestionTitleActivity;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.mycreate.AskBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlMosaicUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题列表
 */
@ContentView(R.layout.fragment_ask_layout)
public class AskFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    /**
     * Left empty, so nothing loads here; the first request is made from onActivityCreated instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @ViewInject(R.id.ask_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    // 页码
    private int pageIndex = 0;
    /**
     * Zero-based index of the last page, derived as the server's pageCount minus one; onLoadMore
     * stops requesting once pageIndex reaches it. For example, pageCount 4 gives totalPage 3.
     */
    private int totalPage;

    // 无数据布局
    // 显示数据为空时的界面
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    // 数据为空时显示的文字
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;
    // 数据为空时显示的图片
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    // 数据为空时的跳转文字
    @ViewInject(R.id.go_to_other_activity_tv)
    private TextView noDataGoToOtherActivityTextView;

    /**
     * Read from the fragment arguments. Values 1 to 4 each pick an empty-state image and hint, but
     * getData only sends a request for 3 (followed questions) and 4 (created questions).
     */
    private int noDataFlag;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 标识
        getIntentData();
        // setNoDataLayout and getData both branch on noDataFlag, so getIntentData must run before
        // them. init must also bind the adapter before any getData callback calls
        // getAdapter().setData.
        setNoDataLayout();
        init();
        getData();
        // The link text is made visible only when the flag is 4 (see setNoDataLayout), so in
        // practice this listener is only reachable on the created-questions list.
        noDataGoToOtherActivityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移除所有粘性事件
                EventBus.getDefault().removeAllStickyEvents();
                // 跳转到创建问题页面
                IntentUtil.redirectToNextActivity(getActivity(), QuestionTitleActivity.class);
            }
        });
    }

    // 标识
    public void getIntentData(){
        // Needs the fragment to have been given arguments. A missing key yields 0, which matches
        // no branch in setNoDataLayout or getData, so the view keeps its inflated defaults and no
        // request is sent.
        noDataFlag=this.getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    // 设置无数据界面
    public void setNoDataLayout(){
        // Any flag outside 1 to 4 leaves the image and hint exactly as inflated from the layout.
        if(noDataFlag==1){
            noDataImage.setImageResource(R.mipmap.icon_empty_gatherings);
            noDataTextView.setText(getActivity().getString(R.string.my_activity_no_data_hint));
        }else if(noDataFlag==2){
            noDataImage.setImageResource(R.mipmap.icon_empty_favs);
            noDataTextView.setText(getActivity().getString(R.string.my_save_no_data_hint));
        }else if(noDataFlag==3){
            noDataImage.setImageResource(R.mipmap.icon_empty_myfollows);
            noDataTextView.setText(getActivity().getString(R.string.my_wish_ask_no_data_hint));
        }else if(noDataFlag==4){
            noDataImage.setImageResource(R.mipmap.icon_empty_mycreations);
            noDataTextView.setText(getActivity().getString(R.string.my_create_ask_no_data_hint));
            // Only the created-questions case offers a shortcut to ask a new question; the other
            // cases leave the link with whatever visibility the layout gives it.
            noDataGoToOtherActivityTextView.setVisibility(View.VISIBLE);
            noDataGoToOtherActivityTextView.setText(getActivity().getString(R.string.go_to_ask));
        }
    }

    // 初始化方法
    public void init() {
        // 创建一个管理器，并指定布局管理器
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // 增加分割线
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(
                getActivity(),
                LinearLayoutManager.VERTICAL,//水平滚动还是垂直滚动枚举值
                getResources().getColor(R.color.color_f0f0f0),//分割线颜色
                2));//分割线高度
        // 设置适配器
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter());
        // 调用网络接口实现下拉刷新，上拉加载的接口
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    // 获取数据
    public void getData() {
        // Followed questions are fetched with a GET, with pageIndex added to the URL by
        // UrlMosaicUtil. Created questions use a JSON POST that carries the user, the page and a
        // page size of 10.
        if(noDataFlag==3){
            HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.example/v1/api/user/followedQuestions", pageIndex));
            HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<ResultPage<AskBean>>>() {
                    }.getType();
                    ResultData<ResultPage<AskBean>> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        if (resultData.getData() != null) {
                            // The server's page index replaces the local one, and totalPage
                            // becomes pageCount − 1. For example, a reply with pageIndex 1 and
                            // pageCount 3 leaves totalPage 2, so one more load-more is allowed.
                            pageIndex = resultData.getData().getPageInfo().getPageIndex();
                            totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                            List<AskBean> list = resultData.getData().getResultList();
                            if (list != null) {
                                // Page 0 replaces section 0 wholesale and toggles the empty view
                                // by list size; any later page is appended. A null list leaves the
                                // adapter untouched.
                                if (pageIndex == 0) {
                                    if (resultData.getData().getResultList().size() > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Every item on this list is one the user follows, so focus
                                    // status is forced to 1 before display. The follow button
                                    // therefore starts out as "followed".
                                    List<AskBean> listNew = setListDataAllStatusTrue(list);
                                    mPullLoadMoreRecyclerView.getAdapter().setData(0, listNew);
                                } else {
                                    List<AskBean> listNew = setListDataAllStatusTrue(list);
                                    mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, listNew);
                                }
                            }
                        }
                    }
                    // Runs for both successful and unsuccessful bodies so the refresh/load-more
                    // indicator always stops. An unsuccessful body changes no data.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void onFailed(String failedMsg) {
                    // Undoes the increment made by onLoadMore, so the next load-more asks for the
                    // same page again. On page 0 the index stays at 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    MyToast.show(getActivity(), failedMsg);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });
        }else if(noDataFlag==4){
            HttpRequesParams params = new HttpRequesParams("http://gw.example/v1/api/question/m/QuestionCreation");
            params.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("customerSysNo", UserInfoUtils.getUserInfo().getSysNo());
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("pageSize", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(jsonObject.toString());
            HttpUtils.post(getActivity(), false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<ResultPage<AskBean>>>() {
                    }.getType();
                    ResultData<ResultPage<AskBean>> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        if (resultData.getData() != null) {
                            // Same paging rule as the followed-questions branch, except that items
                            // keep the focus status the server returned instead of being forced to
                            // 1.
                            pageIndex = resultData.getData().getPageInfo().getPageIndex();
                            totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                            if (resultData.getData().getResultList() != null) {
                                if (pageIndex == 0) {
                                    if (resultData.getData().getResultList().size() > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                                } else {
                                    mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                                }
                            }
                        }
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void onFailed(String failedMsg) {
                    // Rolls back the page advanced by onLoadMore, as in the GET branch, so a
                    // failed page can be retried.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    MyToast.show(getActivity(), failedMsg);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });
        }
    }

    // 设置是否关注
    public List<AskBean> setListDataAllStatusTrue(List<AskBean> list) {
        // Mutates the given beans in place and returns the same objects in a new list. An empty
        // input gives an empty list.
        List<AskBean> listNew = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AskBean info = list.get(i);
                info.setFocusStatus(1);
                listNew.add(info);
            }
        }
        return listNew;
    }

    // 关注问题/取消关注问题
    public void followQuestion(int id, final int status, final int position,final int followCount) {
        // The URL ends with the question id and the requested status as two path segments. Status
        // 1 asks to follow and −1 asks to unfollow.
        HttpRequesParams params = new HttpRequesParams("http://gw.example/v1/api/question/follow" + File.separator + id + File.separator + status);
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    boolean success = jo.getBoolean("success");
                    if (success) {
                        // On success the row at position is patched from values captured at click
                        // time. For example, followCount 5 becomes 6 on follow or 4 on unfollow.
                        // Only that row is then redrawn via notifyItemChanged.
                        if (status == 1) {
                            MyToast.show(getActivity(), jo.getString("message"));
                            AskBean info = (AskBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFocusStatus(1);
                            info.setFollowCount(followCount + 1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        } else if (status == -1) {
                            MyToast.show(getActivity(), jo.getString("message"));
                            AskBean info = (AskBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFocusStatus(-1);
                            info.setFollowCount(followCount - 1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        }
                    } else {
                        // When the server returns success false, its message is shown and the row
                        // keeps its current status and count.
                        MyToast.show(getActivity(), jo.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page; the response then replaces section 0 instead of appending
        // to it.
        pageIndex = 0;
        getData();
    }

    // 加载更多
    @Override
    public boolean onLoadMore() {
        boolean b = false;
        // Reports whether a load was started. For example, with pageIndex 2 and totalPage 2 it
        // returns false without a request. Otherwise it advances the page before getData so the
        // request asks for the next one.
        if (pageIndex >= totalPage) {
            b = false;
        } else {
            pageIndex++;
            getData();
            b = true;
        }
        return b;
    }

    // 暴露适配器里面的内部类，IViewHolder
    public class RecyclerViewAdapter extends IViewHolder {

        /**
         * One ViewHolder is created per inflated row and tied to the adapter, so it can report its
         * own adapter position when clicked.
         */
        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            // The row layout inflated for every item; initView looks up its child views by the ids
            // below.
            return R.layout.recycler_view_ask_item;
        }

        // 自定义View的内部类,继承自XViewHolder---
        public class ViewHolder extends XViewHolder<AskBean> {

            // 问题
            private TextView questionTextView;
            // 关注问题的用户数目
            private TextView wishCountTextView;
            // 回答数目
            private TextView replyCountTextView;
            // 是否关注
            private TextView wishTypeTextView;

            // 是否显示布局
            private RelativeLayout isShowLayout;
            // 整个项目布局
            private LinearLayout itemLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {
                // Each view is looked up once per holder here, so onBindData only sets values on
                // recycled rows.
                questionTextView = (TextView) itemView.findViewById(R.id.question_tv);

                wishCountTextView = (TextView) itemView.findViewById(R.id.wish_count_tv);

                replyCountTextView = (TextView) itemView.findViewById(R.id.reply_count_tv);

                wishTypeTextView = (TextView) itemView.findViewById(R.id.wish_type_tv);

                isShowLayout = (RelativeLayout) itemView.findViewById(R.id.is_show_layout);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            }

            // 填充数据的地方
            @Override
            protected void onBindData(final AskBean info) {
                Log.e("tag_onBindData", "tag_onBindData__" +getAdapterPosition());
                if (info != null) {
                    // 设置问题的标题
                    questionTextView.setText(info.getTitle());
                    // 关注问题的人的数目
                    int wishCount = info.getFollowCount();
                    // 回答问题的人的数目
                    int replyCount = info.getAnswerCount();

                        wishCountTextView.setVisibility(View.VISIBLE);
                        // Both counts go through StringUtil.toMillion before a localized suffix is
                        // appended, so large numbers are shortened before display.
                        wishCountTextView.setText(StringUtil.toMillion(wishCount) + getActivity().getResources().getString(R.string.follow_));
                        replyCountTextView.setVisibility(View.VISIBLE);
                        replyCountTextView.setText(StringUtil.toMillion(replyCount) + getActivity().getResources().getString(R.string.my_create_reply));

                        // 当前相对于当前用户的关注标识[1-关注、-1-取消关注]
                        int focusType = info.getFocusStatus();
                        // Only −1 and 1 are styled. Any other status leaves the text and colours
                        // from whichever item this recycled view showed before.
                        if (focusType == -1) {
                            wishTypeTextView.setText(getActivity().getResources().getString(R.string.focus_question));
                            wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray_bg);
                            wishTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.color_c8c8c8));
                        } else if (focusType == 1) {
                            wishTypeTextView.setText(getActivity().getResources().getString(R.string.focused_question));
                            wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                            wishTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }

                        wishTypeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The status is read when the button is clicked, not when the row
                                // is bound. A row already patched by followQuestion therefore
                                // toggles the other way, and any status other than −1 sends an
                                // unfollow.
                                if (info.getFocusStatus() == -1) {
                                    followQuestion(info.getSysNo(), 1, getAdapterPosition(), info.getFollowCount());
                                } else {
                                    followQuestion(info.getSysNo(), -1, getAdapterPosition(), info.getFollowCount());
                                }
                            }
                        });
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The question id is passed to the detail screen as a string under
                                // "QUESTION_ID".
                                Bundle bundle = new Bundle();
                                bundle.putString("QUESTION_ID", info.getSysNo()+"");
                                IntentUtil.redirectToNextActivity(getActivity(), QuestionDetailActivity.class, bundle);
                            }
                        });
                }
            }
        }
    }
}
