/*
 * Lets the user attach topics to a question and publish it. Topics come from a paged keyword
 * search shown in a pull-to-refresh list. Tapping a row toggles its check and routes through
 * getTadData, which maintains topicEntityList, stores it under the "list" key of SharePreChoice
 * and feeds the horizontal strip of selected tabs. Initial selections come from sticky EventBus
 * events: either one locked TopicEntity, or the topics of a QuestionDetailInfo being edited. The
 * release button posts title, description, user number and checked tab topics as JSON; on success
 * it clears the stored list, broadcasts the result and finishes, and onDestroy also clears that
 * shared "list" entry.
 */
package com.ralvivo.app.activity.msg.creat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.base.BaseApp;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.entity.msg.ItemEvent;
import com.ralvivo.app.entity.msg.QuestionCheatEntity;
import com.ralvivo.app.entity.topic.AnswerQuestionInfo;
import com.ralvivo.app.entity.topic.QuestionDetailInfo;
import com.ralvivo.app.entity.topic.TopicEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.SharePreChoice;
import com.ralvivo.app.utils.SoftInputUtils;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.utils.XImageUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_question_choice)
public class QuestionChoiceActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.et_search_topic)
    protected EditText etSearchTopic;
    @ViewInject(R.id.iv_serach)
    protected ImageView ivSerach;
    @ViewInject(R.id.recycle_topic)
    protected XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.lin_no_topic)
    protected LinearLayout linNoTopic;
    @ViewInject(R.id.grid_tab)
    protected RecyclerView recycleTab;
    private SelectTabAdapter selectTabAdapter;
    private List<TopicEntity> topicEntityList;
    /**
     * Zero-based index of the last requested search page; reset to 0 by refresh and by the search
     * button, then overwritten with the page index the server reports.
     */
    private int mPageNum = 0;
    /**
     * Last valid page index, i.e. the server page count minus one; for a page count of 3 it is 2,
     * so pages 0, 1 and 2 can be loaded.
     */
    private int totalPage;
    /**
     * Question title and description from the intent extras, sent unchanged in the create request
     * and in the broadcast AnswerQuestionInfo.
     */
    private String title, desText;
    /**
     * Non-null only when an existing question was supplied as a sticky event; its question number
     * then goes into the request as sysNo.
     */
    private QuestionDetailInfo questionDetailInfo;
    /**
     * Built in postData and only posted on EventBus after a successful response has supplied its
     * number.
     */
    private AnswerQuestionInfo questionInfo;
    private String syeNo;

    @Override
    public void initView() {
        // Registration lets onEvent receive the finish event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra("TOPIC_TITLE");
        desText = getIntent().getStringExtra("TOPIC_DES");

        // The title bar's right-hand release action is the only caller of postData.
        initTitleBar(true, getString(R.string.choice_topic), getString(R.string.release), R.color.color_4286fe, -1, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postData();
            }
        });
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Search results live in section 0 of the XRecyclerView adapter and are drawn by
        // TopicTabAdapter.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new TopicTabAdapter());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        recycleTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectTabAdapter = new SelectTabAdapter(this);
        recycleTab.setAdapter(selectTabAdapter);
        // Must exist before the getTadData calls below, which append to it.
        topicEntityList = new ArrayList<>();

        // getStickyEvent reads without removing, so the same TopicEntity is read again by each row
        // bind to decide which taps are allowed.
        TopicEntity topicEntity = EventBus.getDefault().getStickyEvent(TopicEntity.class);
        questionDetailInfo = EventBus.getDefault().getStickyEvent(QuestionDetailInfo.class);

        // A sticky TopicEntity takes precedence over question details: it is marked checked and
        // locked, so its tab shows no delete icon and cannot be removed.
        if (topicEntity != null) {
            syeNo = topicEntity.getSysNo() + "";
            topicEntity.setEditState(true);
            topicEntity.setCheck(true);
            getTadData(topicEntity);
        } else if (questionDetailInfo != null && questionDetailInfo.getTopicList() != null && questionDetailInfo.getTopicList().size() > 0) {
            for (int i = 0; i < questionDetailInfo.getTopicList().size(); i++) {
                TopicEntity top = new TopicEntity();
                top.setTitle(questionDetailInfo.getTopicList().get(i).getTopicTitle());
                top.setSysNo(questionDetailInfo.getTopicList().get(i).getTopicSysNo());
                top.setCheck(true);
                top.setEditState(true);
                getTadData(top);
            }
        }

    }

    @Override
    public void getData() {
        // Searches with the current search-box text and whatever mPageNum holds at call time.
        getTopicData(etSearchTopic.getText().toString());
    }

    @Override
    public void onRefresh() {
        mPageNum = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // With totalPage 2: mPageNum 1 becomes 2 and a request starts, returning true; at mPageNum
        // 2 nothing is requested and false tells the list there is no more.
        if (mPageNum < totalPage) {
            ++mPageNum;
            getData();
            return true;
        }
        return false;
    }

    private void postData() {
        HttpRequesParams params = new HttpRequesParams("http://gw.service.example/v1/api/question/create");
        params.setAsJsonContent(true);
        QuestionCheatEntity questionCheatEntity = new QuestionCheatEntity();
        questionCheatEntity.setContent(desText);
        questionCheatEntity.setTitle(title);
        UserAllInfo userAllInfo = UserInfoUtils.getUserInfo();
        // getUserInfo's result is dereferenced directly, so a logged-in user is a precondition.
        questionCheatEntity.setCustomerSysNo(userAllInfo.getSysNo() + "");
        List<String> list = new ArrayList<>();

        if (questionDetailInfo != null) {
            questionCheatEntity.setSysNo(questionDetailInfo.getQuestionSysNo() + "");
        }

        // Topic numbers come from the selected tab list, not from the search rows, and only
        // entries whose check flag is true are included.
        if (selectTabAdapter != null && selectTabAdapter.getSelectList() != null && selectTabAdapter.getSelectList().size() > 0) {
            for (int i = 0; i < selectTabAdapter.getSelectList().size(); i++) {
                if (selectTabAdapter.getSelectList().get(i).isCheck()) {
                    list.add(selectTabAdapter.getSelectList().get(i).getSysNo() + "");
                }
            }
        }
        // Holds title, content and the create flag for the success broadcast; its sysNo is filled
        // in only after the server replies.
        questionInfo = new AnswerQuestionInfo();
        questionInfo.setTitle(title);
        questionInfo.setContent(desText);
        if (questionDetailInfo != null) {
            questionInfo.setCreate(questionDetailInfo.isCreate());
        }
        questionCheatEntity.setTopicSysNoList(list);
        Gson gson = new Gson();
        params.setBodyContent(gson.toJson(questionCheatEntity).toString());
        HttpUtils.post(this, true, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<String>>() {
                }.getType();
                ResultData<String> resultData = gson.fromJson(result, type);
                // Clearing the stored list here means a later instance of this screen will not
                // restore these checks when binding rows.
                if (resultData.isSuccess()) {
                    SharePreChoice.clearData("list");
                    if (!TextUtils.isEmpty(resultData.getData())) {
                        // The response data is the question's number as a string; it must parse as
                        // an int, and the AnswerQuestionInfo is broadcast only when the string is
                        // non-empty.
                        questionInfo.setSysNo(Integer.parseInt(resultData.getData()));
                        EventBus.getDefault().post(questionInfo);
                    }
                    // This activity's own onEvent also receives the event and calls finish,
                    // alongside the direct finish below.
                    EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_TOPIC, ItemEvent.ACTION.TOPIC_FINISH));
                    finish();
                } else {
                    MyToast.show(QuestionChoiceActivity.this, resultData.getMessage());
                }

            }

            // A failed request leaves the screen open and shows nothing.
            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }

    private void getTopicData(String keywords) {
        // The page index is encoded into the URL from mPageNum as it stands when the request is
        // built.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.service.example/v1/api/topic/search", mPageNum));
        params.addBodyParameter("keywords", keywords);
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<TopicEntity>>>() {
                }.getType();
                ResultData<ResultPage<TopicEntity>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    if (resultData.getData() != null) {
                        if (resultData.getData().getPageInfo() != null) {
                            // Adopting the server's page index keeps the next onLoadMore counting
                            // from the page actually returned.
                            mPageNum = resultData.getData().getPageInfo().getPageIndex();
                            // page indexes start at 0
                            totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                        }
                        if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                            mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            linNoTopic.setVisibility(View.GONE);
                            SoftInputUtils.hideSoftInput(etSearchTopic);
                            // Page 0 replaces section 0; later pages are appended to it.
                            if (mPageNum == 0) {
                                mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                            } else {
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                            }
                        } else {
                            // An empty result list on any page hides the list and shows the
                            // no-topic view.
                            mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                            linNoTopic.setVisibility(View.VISIBLE);
                        }
                        // Ends the refresh or load-more indicator in every path that had data; the
                        // null-data path below does not call it.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                        linNoTopic.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyToast.show(QuestionChoiceActivity.this, resultData.getMessage());
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(QuestionChoiceActivity.this, failedMsg);
                // Undoes the increment made by onLoadMore so the next load asks for the same page
                // again; at page 0 the counter stays at 0.
                if (mPageNum > 0) {
                    mPageNum--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Bound by the xUtils Event annotation to the search icon.
     */
    @Event(value = {R.id.iv_serach}, type = View.OnClickListener.class)
    private void searchOnClick(View view) {
        hideSoftInput(etSearchTopic);
        // Resetting to page 0 makes the response replace the list rather than append to it.
        mPageNum = 0;
        getTopicData(etSearchTopic.getText().toString());
    }

    public void hideSoftInput(EditText editText) {
        // Uses the application's InputMethodManager with this field's window token;
        // HIDE_NOT_ALWAYS leaves a keyboard opened explicitly by the user.
        InputMethodManager inputMethodManager = (InputMethodManager) BaseApp.instance().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Bound by annotation to the create-topic control; opens TopicCheatTitleActivity.
     */
    @Event(value = {R.id.tv_creat_topic}, type = View.OnClickListener.class)
    private void createOnClick(View view) {
        IntentUtil.redirectToNextActivity(this, TopicCheatTitleActivity.class);
    }

    private class TopicTabAdapter extends IViewHolder {

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.item_question_topic_tab;
        }

        private class ViewHolder extends XViewHolder<TopicEntity> {
            protected ImageView ivHead;
            protected TextView tvTitle;
            protected TextView tvContent;
            protected ImageView ivChoice;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
                tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
                tvContent = (TextView) rootView.findViewById(R.id.tv_content);
                ivChoice = (ImageView) rootView.findViewById(R.id.iv_choice);
            }

            @Override
            protected void onBindData(TopicEntity itemData) {
                XImageUtils.getInstance().loadCircleImage(mContext, UrlConversionUtils.getUploadImgUrl(itemData.getPicUrl()), ivHead, R.mipmap.icon_default_topic, R.mipmap.icon_default_topic);
                tvTitle.setText(itemData.getTitle());
                tvContent.setText(itemData.getContent());

                // Null unless a locked topic was supplied when the screen opened; it drives the
                // tap rules below.
                TopicEntity topic = EventBus.getDefault().getStickyEvent(TopicEntity.class);
                // Check and lock flags are restored from the stored list on every bind by matching
                // sysNo, so a row that comes back in a new search keeps its selection.
                List<TopicEntity> list = SharePreChoice.getDataList("list");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (itemData.getSysNo() == list.get(i).getSysNo()) {
                            itemData.setCheck(list.get(i).isCheck());
                            itemData.setEditState(list.get(i).isEditState());
                        }
                    }
                }
                // A blue bullet marks a checked row and a grey one an unchecked row.
                if (itemData.isCheck()) {
                    ivChoice.setImageResource(R.mipmap.icon_topictab_bullet_blue);
                } else {
                    ivChoice.setImageResource(R.mipmap.icon_topictab_bullet_grey);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps toggle when there is no sticky topic and the row is not locked, or
                        // when a sticky topic exists and this row is a different topic; otherwise
                        // a toast is shown. With a sticky topic of sysNo 5, tapping row 5 only
                        // shows the toast.
                        if (topic == null && !itemData.isEditState()) {
                            itemData.setCheck(!itemData.isCheck());
                            notifyItemChanged(getAdapterPosition());
                            getTadData(itemData);
                        } else if (topic != null && topic.getSysNo() != itemData.getSysNo()) {
                            itemData.setCheck(!itemData.isCheck());
                            notifyItemChanged(getAdapterPosition());
                            getTadData(itemData);
                        } else {
                            MyToast.show(QuestionChoiceActivity.this, getString(R.string.choice_true));
                        }
                    }
                });
            }
        }
    }

    /**
     * A checked entity is appended; an unchecked one is removed wherever its sysNo matches. The
     * whole list is then stored and handed to the tab adapter, which keeps this same list
     * instance, so tab removals also change topicEntityList.
     */
    private void getTadData(TopicEntity topicEntity) {
        if (topicEntity != null) {
            if (topicEntity.isCheck()) {
                topicEntityList.add(topicEntity);
            } else {
                for (int i = 0; i < topicEntityList.size(); i++) {
                    if (topicEntityList.get(i).getSysNo() == topicEntity.getSysNo()) {
                        topicEntityList.remove(i);
                    }
                }
            }
            if (topicEntityList != null) {
                SharePreChoice.setData("list", topicEntityList);
                selectTabAdapter.setData(topicEntityList);
            }
        }
    }

    /**
     * Unchecks the search row with this sysNo and its stored copy, so the next bind of that row
     * does not restore the check.
     */
    private void cleanCheck(int sysNo) {
        if (mPullLoadMoreRecyclerView.getAdapter().getData(0) != null && mPullLoadMoreRecyclerView.getAdapter().getData(0).size() > 0) {
            for (int i = 0; i < mPullLoadMoreRecyclerView.getAdapter().getData(0).size(); i++) {
                TopicEntity topicEntity = (TopicEntity) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(i);
                if (topicEntity != null) {
                    if (sysNo == topicEntity.getSysNo()) {
                        topicEntity.setCheck(false);
                        mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(i);

                        // The stored list is re-read and rewritten for each matching row.
                        List<TopicEntity> list = SharePreChoice.getDataList("list");
                        if (list != null && list.size() > 0) {
                            for (int j = 0; j < list.size(); j++) {
                                if (topicEntity.getSysNo() == list.get(j).getSysNo()) {
                                    TopicEntity top = list.get(j);
                                    top.setCheck(false);
                                    list.set(j, top);
                                    SharePreChoice.setData("list", list);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the selected topics as horizontal tabs; setData keeps the caller's list reference
     * instead of copying it.
     */
    private class SelectTabAdapter extends RecyclerView.Adapter<SelectTabAdapter.TabHolder> {
        private List<TopicEntity> selectList;
        private Context context;

        public SelectTabAdapter(Context context) {
            selectList = new ArrayList<>();
            this.context = context;
        }

        public void setData(List<TopicEntity> dataList) {
            selectList = dataList;
            notifyDataSetChanged();
        }

        public List<TopicEntity> getSelectList() {
            return selectList;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_question_select_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            // The click listener captures this position; notifyDataSetChanged after each removal
            // rebinds every tab, so the captured positions stay current.
            TopicEntity topicEntity = selectList.get(position);
            Log.d("ttt", "onBindViewHolder: " + position + "-----" + topicEntity.getTitle() + "   " + selectList.size());
            if (topicEntity != null) {
                holder.tvTitle.setText(topicEntity.getTitle());
                // Locked entries hide the delete icon, matching the click rule below that refuses
                // to remove them.
                if (topicEntity.isEditState()) {
                    holder.imageDe.setVisibility(View.GONE);
                } else {
                    holder.imageDe.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cleanCheck runs first, while the entry is still at this position, and
                        // then the entry is removed and the shortened list is stored.
                        if (selectList != null && selectList.size() > 0 && !topicEntity.isEditState()) {
                            cleanCheck(selectList.get(position).getSysNo());
                            selectList.remove(position);
                            SharePreChoice.setData("list", selectList);
                            notifyDataSetChanged();
                        } else {
                            MyToast.show(QuestionChoiceActivity.this, getString(R.string.choice_true));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return selectList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class TabHolder extends RecyclerView.ViewHolder {
            protected TextView tvTitle;
            private ImageView imageDe;

            public TabHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_tab_title);
                imageDe = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * Clearing the stored list on destroy means the next visit starts with no remembered checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreChoice.clearData("list");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and closes this screen when the topic-finish event arrives,
     * including the one postData sends after a successful release.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (itemEvent != null) {
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_TOPIC && itemEvent.getAction() == ItemEvent.ACTION.TOPIC_FINISH) {
                finish();
            }
        }
    }
}
