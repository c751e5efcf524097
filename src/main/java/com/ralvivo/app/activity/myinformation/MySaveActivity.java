/*
 * Lists the user's saved answers in a pull-to-refresh list that loads one page at a time. initView
 * sizes the item image from the screen width, binds HotContentAdapter to the XRecyclerView,
 * registers this activity as its refresh and load-more listener, and fetches page 0. getListData,
 * onRefresh and onLoadMore share pageIndex and totalPage: a refresh resets to page 0, which
 * replaces the list, while load-more advances one page, which appends. Each row shows the author,
 * the question, and the first image and first text fragment of the answer. Its parts link to the
 * question, the answer and the author's profile.
 */
package com.ralvivo.app.activity.myinformation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.topic.QuestionDetailActivity;
import com.ralvivo.app.activity.topic.UserAnswerActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.SaveInfoBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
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

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_save_layout)
public class MySaveActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.hot_content_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    private int mCount = 1;
    @ViewInject(R.id.my_save_main_layout)
    private FrameLayout mainLayout;
    /**
     * 暂无数据的View
     */
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;
    private RecyclerView mRecyclerView;
    private HotContentAdapter mRecyclerViewAdapter;
    List<String> dataList = new ArrayList<>();
    /**
     * Zero-based index of the page being requested; after each successful response it is replaced
     * by the page number the server reports.
     */
    private int pageIndex = 0;
    /**
     * Last valid page index, one less than the server's page count; load-more stops once pageIndex
     * reaches it.
     */
    private int totalPage;
    private int screenWidth;
    /**
     * Pixel size given to each row's image in onBindData; both stay 0 until getItemWidthAndHeight
     * runs.
     */
    private int itemImageWidth;
    private int itemImageHeigt;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.my_save));
        setNoDataLayout();
        // Must come before any row is bound, since onBindData copies these sizes into the image's
        // layout parameters.
        getItemWidthAndHeight();
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new HotContentAdapter());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getListData();
        TrackHelper.track().screen("/activity_my_save_layout").title(getResources().getString(R.string.my_save)).with(getTracker());

    }

    /**
     * 无数据界面
     */
    public void setNoDataLayout() {
        noDataImage.setImageResource(R.mipmap.icon_empty_favs);
        noDataTextView.setText(getString(R.string.my_save_no_data_hint));
    }

    @Override
    public void getData() {

    }

    /**
     * 获取listview中图片的宽、高；
     */
    public void getItemWidthAndHeight() {
        screenWidth = DisplayUtil.getScreenWidth(this);
        // Width is the screen width minus 28dp, and height keeps a 345:136 ratio. Example: on a
        // 1080px screen where 28dp is 84px, the image is 996px wide and 996*136/345 = 392px high.
        // Multiplying before dividing keeps the integer result from losing more precision.
        itemImageWidth = screenWidth - DisplayUtil.getPxByDp(this, 28);
        itemImageHeigt = itemImageWidth * 136 / 345;
    }

    /**
     * 获取我的收藏问题
     */
    public void getListData() {
        // The page index in the URL is whatever pageIndex holds at the moment of the call, so
        // onRefresh and onLoadMore set it before calling.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.example/v1/api/answer/m/myfavorite", pageIndex));
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the nested generic type, so Gson builds
                // SaveInfoBean items instead of plain maps.
                Type type = new TypeToken<ResultData<ResultPage<SaveInfoBean>>>() {
                }.getType();
                ResultData<ResultPage<SaveInfoBean>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess() && resultData.getData() != null) {
                    // The server's page info overrides the local counters. For a pageCount of 3,
                    // totalPage becomes 2, so pages 0, 1 and 2 can be loaded.
                    pageIndex = resultData.getData().getPageInfo().getPageIndex();
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    if (resultData.getData().getResultList() != null) {
                        // Page 0 (first load or refresh) replaces the list and decides the empty
                        // view: no items shows noDataLayout and sets the background colour. Any
                        // later page is appended instead. A null result list leaves both the list
                        // and the empty view unchanged.
                        if (pageIndex == 0) {
                            if (resultData.getData().getResultList().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                mainLayout.setBackgroundColor(getColor(R.color.bg_color));
                            }
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                        }
                    }
                }
                // Ends the refresh or load-more indicator for any response, even when the
                // request was not successful or the data is null.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(MySaveActivity.this, failedMsg);
                // Steps the index back one, never below 0, so the next load-more asks for the same
                // page again. Example: a failed request for page 2 leaves pageIndex at 1, and the
                // next load-more requests page 2 once more.
                pageIndex = Math.max(0, pageIndex - 1);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response take the page-0 branch, so it replaces the list.
        pageIndex = 0;
        getListData();
    }

    @Override
    public boolean onLoadMore() {
        if (pageIndex < totalPage) {
            pageIndex++;
            getListData();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Row binder handed to the XRecyclerView's adapter in initView. It supplies the row layout and
     * wraps each inflated row in a ViewHolder.
     */
    public class HotContentAdapter extends IViewHolder {

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_my_save_item;
        }

        public class ViewHolder extends XViewHolder<SaveInfoBean> {

            private ImageView headImage;
            private TextView nameTextView;
            private TextView questtionTextView;
            private ImageView itemImage;
            private TextView contentTextView;
            private TextView timeTextView;
            private LinearLayout questionLayout;
            private LinearLayout contentLayout;
            private RelativeLayout userLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            /**
             * Child views are looked up once per holder, so onBindData only has to set their
             * values.
             */
            @Override
            protected void initView(View itemView) {
                headImage = itemView.findViewById(R.id.head_image_iv);
                nameTextView = itemView.findViewById(R.id.name_tv);
                questtionTextView = itemView.findViewById(R.id.question_tv);
                contentTextView = itemView.findViewById(R.id.content_tv);
                itemImage = itemView.findViewById(R.id.item_image_iv);
                timeTextView = itemView.findViewById(R.id.time_tv);
                questionLayout = itemView.findViewById(R.id.item_question_layout);
                contentLayout = itemView.findViewById(R.id.item_content_layout);
                userLayout = itemView.findViewById(R.id.user_layout);
            }

            @Override
            protected void onBindData(final SaveInfoBean info) {
                // A null item returns before any reset, leaving the row as the holder last
                // displayed it.
                if (info == null) {
                    return;
                }
                // Sized on every bind from the values computed in getItemWidthAndHeight.
                ViewGroup.LayoutParams layoutParams = itemImage.getLayoutParams();
                layoutParams.width = itemImageWidth;
                layoutParams.height = itemImageHeigt;
                itemImage.setLayoutParams(layoutParams);
                XImageUtils.getInstance().loadCircleImage(MySaveActivity.this, UrlConversionUtils.getUploadImgUrl(info.getAvater()), headImage, 0, R.mipmap.icon_default_avatar);
                questtionTextView.setText(info.getQuestionsTitle());
                String content = info.getContent();
                boolean isHasImage = false;
                boolean isHasText = false;
                // Both views are hidden first because holders are reused; without this, a row with
                // no content would keep the image or text of the item it last showed.
                itemImage.setVisibility(View.GONE);
                contentTextView.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(content)) {
                    // The trimmed content is split into segments around img tags. Only the first
                    // img segment with a non-empty source is loaded into itemImage, and only the
                    // first segment that is not that image becomes the text. Example: if the
                    // segments are a text, an img tag with a source, and another text, the image
                    // loads from that source and the first text is shown.
                    List<String> textList = StringUtil.cutStringByImgTag(content.trim());
                    if (textList != null && textList.size() > 0) {
                        for (int i = 0; i < textList.size(); i++) {
                            String text = textList.get(i);
                            String imagePath = "";
                            if (text.contains("<img")) {
                                imagePath = StringUtil.getImgSrc(text);
                                if (!TextUtils.isEmpty(imagePath)) {
                                    if (!isHasImage) {
                                        isHasImage = true;
                                        XImageUtils.getInstance().loadCenterImage(MySaveActivity.this, UrlConversionUtils.getUploadImgUrl(imagePath), itemImage,
                                                0, R.mipmap.default_pics);
                                    }
                                }
                            }
                            // A segment counts as text when it yields no image source or does not
                            // contain that source, so an img tag whose source comes back empty
                            // lands here and is shown as text.
                            if (TextUtils.isEmpty(imagePath) || !text.contains(imagePath)) {
                                if (!isHasText) {
                                    isHasText = true;
                                    contentTextView.setText(text);
                                    contentTextView.setVisibility(View.VISIBLE);
                                } else {
                                    contentTextView.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Final visibility is set from the two flags after the loop, so it
                        // overrides any change made inside the loop.
                        if (!isHasImage) {
                            itemImage.setVisibility(View.GONE);
                        } else {
                            itemImage.setVisibility(View.VISIBLE);
                        }
                        if (!isHasText) {
                            contentTextView.setVisibility(View.GONE);
                        } else {
                            contentTextView.setVisibility(View.VISIBLE);
                        }

                    }
                }
                nameTextView.setText(info.getCustomerName());
                timeTextView.setText(DataUtils.getData1(Long.valueOf(info.getInTime())));
                // Listeners are set on every bind and capture the current info, so a reused holder
                // opens the item it now shows. Every ID is passed as a string in the Bundle.
                questionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("QUESTION_ID", info.getQuestionsSysNO() + "");
                        IntentUtil.redirectToNextActivity(MySaveActivity.this, QuestionDetailActivity.class, bundle);
                    }
                });
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("USER_NAME", info.getCustomerName());
                        bundle.putString("ANSWER_ID", info.getSysNo() + "");
                        IntentUtil.redirectToNextActivity(MySaveActivity.this, UserAnswerActivity.class, bundle);
                    }
                });
                userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The flag is 1 when the author is the logged-in user and 2 for anyone
                        // else.
                        if (UserInfoUtils.getUserInfo().getSysNo() == info.getCustomerSysNO()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", info.getCustomerSysNO() + "");
                        IntentUtil.redirectToNextActivity(MySaveActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });
            }
        }
    }
}
