/*
 * Shows the signed-in user's messages in a pull-to-refresh, load-more list, and sends a signed-out
 * user to the login screen once. lazyLoad is the single loader: it asks for the unread indicator
 * through getMsgCount, then requests page mPageNum and either replaces the list (page 0) or
 * appends to it. onRefresh, onLoadMore and onActivityResult only adjust mPageNum and call lazyLoad
 * again, so mPageNum and totalPage are state shared between the paging callbacks and the response
 * handler. The host activity must implement NumCallBack, because onAttach casts it.
 */
package com.ralvivo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.ChatMsgActivity;
import com.ralvivo.app.activity.msg.MsgDetailActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.msg.MsgListEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.utils.XImageUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.inter.NumCallBack;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_msg)
public class MsgFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {
    /**
     * 请求界面
     */
    public static final int MSG_FRAGMENT_REQUES = 3;
    /**
     * Static, so the flag is shared by every instance and outlives a recreated fragment; it limits
     * the automatic login redirect to the first signed-out load, and a signed-in load also clears
     * it.
     */
    public static boolean isFirstSeeAndNotLogin = true;
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the page last requested; a successful response overwrites it with the
     * server's own page index.
     */
    private int mPageNum = 0;
    /**
     * Last valid zero-based page index, pageCount minus one: a pageCount of 3 gives 2, so
     * load-more stops after pages 0, 1 and 2. Until a response sets it, it stays 0 and onLoadMore
     * refuses.
     */
    private int totalPage;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout linearLayout;
    /**
     * Host activity, set in onAttach; receives the unread flag from getMsgCount.
     */
    private NumCallBack numCallBack;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // MsgHolder supplies the row layout and binding; the listener routes pull-to-refresh and
        // load-more to this fragment.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }


    @Override
    protected void lazyLoad() {
        if (UserInfoUtils.isLogin()) {
            isFirstSeeAndNotLogin = false;
            //控制小红点
            getMsgCount();
            mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);

            // The current mPageNum is passed to the page helper, so this request fetches exactly
            // the page chosen by onRefresh, onLoadMore or onActivityResult.
            HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.newsportal.example/v1/api/messages/search", mPageNum));
            HttpUtils.get(getActivity(), true, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the nested generic types, so Gson can build the typed
                    // page of MsgListEntity items.
                    Type type = new TypeToken<ResultData<ResultPage<MsgListEntity>>>() {
                    }.getType();
                    ResultData<ResultPage<MsgListEntity>> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        if (resultData.getData() != null) {
                            mPageNum = resultData.getData().getPageInfo().getPageIndex();
                            // With pageCount 1, totalPage becomes 0, so onLoadMore never asks for
                            // a second page.
                            totalPage = (resultData.getData().getPageInfo().getPageCount() - 1);

                            if (resultData.getData().getResultList() != null) {
                                // Page 0 replaces the adapter contents and decides whether the
                                // empty view shows; any later page is appended without touching
                                // it.
                                if (mPageNum == 0) {
                                    if (resultData.getData().getResultList().size() > 0) {
                                        linearLayout.setVisibility(View.GONE);
                                    } else {
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }
                                    mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());

                                } else {
                                    mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                                }
                            }
                            // Every branch, failures included, ends the refresh or load-more
                            // indicator, so the list never stays stuck loading.
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        } else {
                            // Steps the page back so the next load-more asks for the same page
                            // again: a load-more that moved 1 to 2 and got no data restores 1.
                            if (mPageNum > 0) {
                                mPageNum--;
                            }
                            linearLayout.setVisibility(View.VISIBLE);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                        }

                    } else {
                        if (mPageNum > 0) {
                            mPageNum--;
                        }
                        linearLayout.setVisibility(View.VISIBLE);
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                    }

                }


                @Override
                public void onFailed(String failedMsg) {
                    if (mPageNum > 0) {
                        mPageNum--;
                    }
                    MyToast.show(getActivity(), failedMsg);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });


        } else {
            // Signed out: the list is hidden and the empty view shown on every load, but the login
            // screen opens only while isFirstSeeAndNotLogin is still true.
            linearLayout.setVisibility(View.VISIBLE);
            mPullLoadMoreRecyclerView.setVisibility(View.GONE);
            if (isFirstSeeAndNotLogin) {
                isFirstSeeAndNotLogin = false;
                IntentUtil.redirectToSubActivity(getActivity(), LoginActivity.class, MSG_FRAGMENT_REQUES);
            }

        }
        // The screen view is tracked on every lazyLoad, signed in or not, so each refresh and each
        // extra page counts again.
        TrackHelper.track().screen("/fragment_msg").title(getResources().getString(R.string.bar_msg)).with(getTracker());
    }

    /**
     * Fetches the unread state: when "success" is true, the boolean "data" is forwarded to
     * numCallBack. A missing key or non-boolean value throws JSONException, which is only printed,
     * and the callback is skipped.
     */
    public void getMsgCount() {
        HttpRequesParams params = new HttpRequesParams("http://gw.newsportal.example/v1/api/messages/count");
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    boolean success = jo.getBoolean("success");
                    if (success) {
                        boolean data = jo.getBoolean("data");
                        numCallBack.getNum(data);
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement NumCallBack throws ClassCastException here, as
        // soon as the fragment attaches.
        numCallBack = (NumCallBack) getActivity();
    }

    @Override
    public void onRefresh() {
        // Back to page 0, so the response replaces the list instead of appending.
        mPageNum = 0;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        if (mPageNum < totalPage) {
            mPageNum = mPageNum + 1;
            lazyLoad();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Gives the adapter the row layout and a ViewHolder for each row.
     */
    private class MsgHolder extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.item_fragment_msg;
        }

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        /**
         * Binds one MsgListEntity to a row; views are looked up once in initView and reused on
         * each bind.
         */
        public class ViewHolder extends XViewHolder<MsgListEntity> {
            protected ImageView ivReadSign;
            protected ImageView ivMsgHead;
            protected TextView tvMsgTitle;
            protected TextView tvMsgTime;
            protected LinearLayout linTop;
            protected TextView tvMsgContent;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }


            @Override
            protected void initView(View rootView) {
                ivReadSign = (ImageView) rootView.findViewById(R.id.iv_read_sign);
                ivMsgHead = (ImageView) rootView.findViewById(R.id.iv_msg_head);
                tvMsgTitle = (TextView) rootView.findViewById(R.id.tv_msg_title);
                tvMsgTime = (TextView) rootView.findViewById(R.id.tv_msg_time);
                linTop = (LinearLayout) rootView.findViewById(R.id.lin_top);
                tvMsgContent = (TextView) rootView.findViewById(R.id.tv_msg_content);


            }

            @Override
            protected void onBindData(final MsgListEntity itemData) {

                // Rows alternate backgrounds by adapter position: position 0 gets color_fcfcfc,
                // position 1 white, and so on.
                if (getAdapterPosition() % 2 == 1) {
                    itemView.setBackgroundResource(R.color.white);
                } else {
                    itemView.setBackgroundResource(R.color.color_fcfcfc);
                }

                // System messages show the app logo and a fixed title in accent colour; other
                // messages load the sender's avatar as a circle, with a default avatar, and show
                // the sender's name.
                if (itemData.isSystem()) {
                    ivMsgHead.setImageResource(R.mipmap.logo);
                    tvMsgTitle.setText(getActivity().getResources().getString(R.string.msg_detail));
                    tvMsgTitle.setTextColor(getActivity().getResources().getColor(R.color.color_4287ff));
                } else {
                    XImageUtils.getInstance().loadCircleImage(MsgHolder.this.mContext, UrlConversionUtils.getUploadImgUrl(itemData.getPicUrl()), ivMsgHead, 0, R.mipmap.icon_default_avatar);
                    tvMsgTitle.setText(itemData.getUserName());
                    tvMsgTitle.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                }
                tvMsgContent.setText(itemData.getContent());
                tvMsgTime.setText(DataUtils.getData1(itemData.getInTime()));

                // A true status hides the unread mark; INVISIBLE keeps its space so the row does
                // not shift.
                if (itemData.isStatus()) {
                    ivReadSign.setVisibility(View.INVISIBLE);
                } else {
                    ivReadSign.setVisibility(View.VISIBLE);
                }

                // Set on every bind, so a recycled row's click always uses the item currently
                // bound to it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // System messages open the detail screen with an empty bundle; others open
                        // a chat with the sender's number and name as strings. Both use the same
                        // request code, so returning from either reloads the list from page 0.
                        if (itemData.isSystem()) {
                            Bundle bundle = new Bundle();
                            IntentUtil.redirectToSubActivity(getActivity(), MsgDetailActivity.class, bundle, MSG_FRAGMENT_REQUES);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("USER_ID", "" + itemData.getCustomerSysNo());
                            bundle.putString("USER_NAME", "" + itemData.getUserName());
                            IntentUtil.redirectToSubActivity(getActivity(), ChatMsgActivity.class, bundle, MSG_FRAGMENT_REQUES);
                        }

                    }
                });

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MSG_FRAGMENT_REQUES:
                mPageNum = 0;
                lazyLoad();
                break;
        }


    }
}
