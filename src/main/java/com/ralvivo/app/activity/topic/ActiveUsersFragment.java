/*
 * Loads the users of one topic page by page from the server and shows them in a pull-to-refresh
 * list, with an empty view for a topic that has none. setArguments takes the topic id, and
 * onViewCreated wires the list to a row holder and to this fragment's refresh and load-more
 * callbacks. onRefresh and onLoadMore only move mPageNum and call lazyLoad, which fetches that
 * page. Its success callback then replaces or extends the list and records the last page allowed.
 * Each row shows a user's avatar, name, counts and a follow button, and taps open the user's
 * profile or the per-topic detail screen.
 */
package com.ralvivo.app.activity.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.ActiveUserInfo;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_active_users)
public class ActiveUsersFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.frg_active_users_recycelerviews)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.frg_active_users_empty)
    private TextView emptyLayout;
    /**
     * Page index to request next, starting at 0. onLoadMore raises it before the request,
     * onRefresh resets it, a success overwrites it with the server's page index and a failure
     * steps it back.
     */
    private int mPageNum = 0;
    /**
     * Highest page index load-more may reach, stored as the server's page count minus one. It
     * stays 0 until a page with items arrives, so onLoadMore sends nothing before then.
     */
    private int totalPage;

    public static final String TOPICID = "TOPICID";
    private String topicId;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The topic id is taken as soon as arguments are attached, so it is there when lazyLoad
        // builds the request URL.
        topicId = bundle.getString(TOPICID);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each row is inflated from the item layout and filled by ViewHolder. Registering this
        // fragment as the listener sends pull-to-refresh to onRefresh and load-more to onLoadMore.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        String url = UrlMosaicUtil.getUrl("http://api.example/v1/api/topic/users", topicId);
        final HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl(url, mPageNum));
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the nested generic type, which Gson needs
                // to build ResultPage and ActiveUserInfo objects rather than plain maps.
                Type type = new TypeToken<ResultData<ResultPage<ActiveUserInfo>>>() {
                }.getType();
                ResultData<ResultPage<ActiveUserInfo>> resultData = gson.fromJson(result, type);
                // A failed or item-less first page shows the empty view and hides the list. Later
                // pages keep the list as it is.
                if (resultData.isSuccess() && resultData.getData() != null && resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                    // Taking the index from the response keeps mPageNum equal to the page the
                    // server returned.
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    //resultData.getData().getPageInfo().getPageCount()控制加载最大页
                    //totalPage 比真实页数少一页
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    // Page 0, as after onRefresh, goes to setData and any later page to
                    // addDataAll, so a refresh starts the list over while load-more extends it.
                    if (mPageNum == 0) {
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                    } else {
                        mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                    }
                    // setPullLoadMoreCompleted is called on every outcome, here, in the empty
                    // branch below and in onFailed, so each refresh or load-more ends with it
                    // whatever the response.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    if (mPageNum == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // A request failure shows a toast and keeps the list. A failed load-more steps the
                // page index back so the same page is requested again.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (mPageNum > 0) {
                    // Example: with page 1 shown, load-more raises mPageNum to 2. If that request
                    // fails it drops back to 1, so the next load-more asks for page 2 again.
                    mPageNum--;
                }
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Back to page 0, so the success path hands the result to setData rather than appending.
        mPageNum = 0;
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // Returns true only when a request was sent. Example: with totalPage 2 and mPageNum 2 it
        // returns false and sends nothing.
        if (mPageNum < totalPage) {
            mPageNum++;
            lazyLoad();
            return true;
        }
        return false;
    }

    private class RecyclerViewHolder extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.fragment_active_users_item_layout;
        }

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        public class ViewHolder extends XViewHolder<ActiveUserInfo> {

            public TextView name;
            public TextView descTv;
            public LinearLayout descLayout;
            public TextView followBtn;
            public CircleImageView avatar;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                name = (TextView) itemView.findViewById(R.id.frg_active_users_name);
                descTv = (TextView) itemView.findViewById(R.id.frg_active_users_desc);
                descLayout = (LinearLayout) itemView.findViewById(R.id.frg_active_users_desc_layout);
                followBtn = (TextView) itemView.findViewById(R.id.frg_active_users_follow_btn);
                avatar = (CircleImageView) itemView.findViewById(R.id.frg_active_users_avatar);
            }


            @Override
            protected void onBindData(ActiveUserInfo activeUserInfo) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Both branches set the params because holders are reused. A holder that once
                // showed row 0 would otherwise keep the 12dp top margin at another position.
                if (getAdapterPosition() == 0){
                    layoutParams.setMargins(0, DisplayUtil.getPxByDp(mContext,12), 0,0);
                    itemView.setLayoutParams(layoutParams);
                }else {
                    layoutParams.setMargins(0, 0, 0,0);
                    itemView.setLayoutParams(layoutParams);
                }
                // An empty avatar path sets the default image directly. Without this branch a
                // reused holder would keep the previous user's picture.
                if (!TextUtils.isEmpty(activeUserInfo.getAvatar())) {
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(activeUserInfo.getAvatar()), avatar, R.mipmap.icon_default_avatar);
                } else {
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_default_avatar));
                }
                name.setText(activeUserInfo.getNickName());
                descTv.setText(getResources().getString(R.string.frg_active_users_desc, StringUtil.toMillion(activeUserInfo.getAnswerCount()), StringUtil.toMillion(activeUserInfo.getStartCount())));

                // A focus status of -1 or 0 shows the hollow follow button with tag "follow". Any
                // other value shows the filled button with tag "followed", and 2 gets its own
                // label. The success callback below reads this tag.
                if (activeUserInfo.getFocusStatus() == -1 || activeUserInfo.getFocusStatus() == 0) {
                    followBtn.setTag("follow");
                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.hollow_btn_color_4287ff));
                    followBtn.setTextColor(getResources().getColor(R.color.color_4287ff));
                    followBtn.setText(getResources().getString(R.string.add_follow));
                } else {
                    followBtn.setTag("followed");
                    followBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_fillet_box_fill_d7d7d7));
                    followBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                    if (activeUserInfo.getFocusStatus() == 2) {
                        followBtn.setText(getResources().getString(R.string.wish_each_other));
                    } else {
                        followBtn.setText(getResources().getString(R.string.wished));
                    }
                }

                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button and both sets of label, colour and background resources go to
                        // AttentionUtils, with the user's number passed as a string.
                        AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(followBtn, R.string.wished, R.color.color_ffffff, R.string.add_follow, R.color.color_4287ff, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_4287ff);
                        new AttentionUtils(getContext(), "http://api.example/v1/api/user/follow", activeUserInfo.getUserSysNo() + "").foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                            @Override
                            public void successed(String msg) {
                                // The stored status comes from the tag as it stands when the
                                // request succeeds. "follow" stores -1 and anything else stores 1,
                                // so a status of 2 becomes 1 and the row then shows the plain
                                // followed label.
                                if ("follow".equals(followBtn.getTag())) {
                                    activeUserInfo.setFocusStatus(-1);
                                } else {
                                    activeUserInfo.setFocusStatus(1);
                                }
                                // The item is changed in place, so the rebind reapplies the button
                                // state wherever its row now is, and a row that this holder shows
                                // after recycling is redrawn from its own user.
                                mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void failed(String failedMsg) {
                            }
                        });

                    }
                });

                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Flag 1 is passed only when a user is logged in and the stored user's
                        // number equals this row's user. Every other case passes 2. The avatar
                        // click below uses the same rule.
                        if (UserInfoUtils.getUserInfo().getSysNo() == activeUserInfo.getUserSysNo() && UserInfoUtils.isLogin()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", activeUserInfo.getUserSysNo() + "");
                        IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                    }
                });
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if (UserInfoUtils.getUserInfo().getSysNo() == activeUserInfo.getUserSysNo() && UserInfoUtils.isLogin()) {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        } else {
                            bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        }
                        bundle.putString("USER_ID_KEY", activeUserInfo.getUserSysNo() + "");
                        IntentUtil.redirectToNextActivity(getActivity(), CustomerInformationActivity.class, bundle);
                    }
                });
                descLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The detail screen gets the topic id, the answer count already formatted
                        // by toMillion rather than the raw number, and the user number as a
                        // string.
                        bundle.putString("TOPIC_ID", topicId);
                        bundle.putString("ANSWER_COUNT", StringUtil.toMillion(activeUserInfo.getAnswerCount()));
                        bundle.putString("USER_ID", activeUserInfo.getUserSysNo() + "");
                        IntentUtil.redirectToNextActivity(getActivity(), ActiveUsersDetailActivity.class, bundle);

                    }
                });
            }
        }
    }
}
