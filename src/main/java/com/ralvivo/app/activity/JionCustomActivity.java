/*
 * Shows a pull-to-refresh, load-more list of people tied to a record whose number comes in through
 * the launching intent. Each page is fetched by getData, and the page index comes back from the
 * server's page info. onRefresh and onLoadMore drive paging through the shared pageIndex and
 * totalPage fields. Each row is bound by the nested RecommendCustomAdapter holder. A row shows the
 * person's avatar, name, follower count, note and role badge, and it has a follow button and a tap
 * target that opens the person's profile.
 */
package com.ralvivo.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.AttentionBtnStatus;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.RecommendCustomerBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.AttentionUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.RecycleDividerItemLinear;
import com.ralvivo.app.widget.RoundImageView;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is inflated and the recycler field injected through xUtils annotations, so
 * mPullLoadMoreRecyclerView is only usable after that injection has run.
 */
@ContentView(R.layout.activity_recommend_custom)
public class JionCustomActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.recommend_custom_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based page being requested or last loaded; load-more raises it before a request, and a
     * failed or unsuccessful request lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Record number read from the intent extra "sysno", defaulting to 0 when absent, and sent with
     * every page request.
     */
    private int sysNo;
    /**
     * Highest zero-based page index the server reports; it stays 0 until the first successful
     * response, so load-more is refused before then.
     */
    private int totalPage;

    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.join_custom));
        // Read before any request, because getData builds its URL from this value.
        sysNo = getIntent().getIntExtra("sysno",0);
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getApplicationContext(), LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0), 15));
        // Registers the row holder factory, then this activity as the listener for refresh and
        // load-more gestures.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecommendCustomAdapter());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public void getData() {
        // The request URL combines the endpoint, the current pageIndex and sysNo, so callers must
        // set pageIndex before calling.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl2("http://gw.service.example/v1/api/course/searchCourseStudent", pageIndex, sysNo));
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<RecommendCustomerBean>>>() {
                }.getType();
                ResultData<ResultPage<RecommendCustomerBean>> obj = gson.fromJson(result, type);
                // Only a successful result with a data body updates paging or rows; anything else
                // falls through to the rollback branch.
                if (obj.isSuccess() && obj.getData() != null) {
                    // Adopts the server's page index rather than trusting the local counter.
                    pageIndex = obj.getData().getPageInfo().getPageIndex();
                    // Converts the page count into the last zero-based index, for example a count
                    // of 3 gives totalPage 2, so onLoadMore stops once pageIndex reaches 2.
                    totalPage = obj.getData().getPageInfo().getPageCount() - 1;
                    if (obj.getData().getResultList() != null && obj.getData().getResultList().size() > 0) {
                        // Page 0 replaces the adapter's rows (a refresh), while later pages are
                        // appended; an empty or null list changes no rows.
                        if (pageIndex == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, obj.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, obj.getData().getResultList());
                        }
                    }
                } else if (pageIndex > 0) {
                    // Undoes the increment made by onLoadMore so the next load-more asks for the
                    // same page again; page 0 is never decremented.
                    pageIndex--;
                }
                // Ends the refresh or load-more indicator on every success path, whether or not
                // rows changed.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                // Same rollback as an unsuccessful response, so a failed page 2 leaves pageIndex
                // at 1 and the next load-more retries page 2.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                MyToast.show(JionCustomActivity.this, failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the response for page 0 then replaces the list instead of
        // appending to it.
        pageIndex = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Returns false without a request when the last page has been reached, which tells the
        // list there is nothing more to load; for example pageIndex 1 and totalPage 2 loads page 2
        // and returns true.
        if (pageIndex < totalPage) {
            pageIndex++;
            getData();
            return true;
        }
        return false;
    }

    /**
     * Supplies the row layout and creates a ViewHolder for each row view.
     */
    public class RecommendCustomAdapter extends IViewHolder {
        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_recommend_custom__item;
        }

        /**
         * Binds one person to a row and wires the follow button and the row tap.
         */
        public class ViewHolder extends XViewHolder<RecommendCustomerBean> {
            protected RoundImageView headImage;
            protected TextView nameTextView;
            protected TextView authenticationTypeTextView;
            protected TextView wishTypeTextView;
            protected TextView contentTextView;
            protected TextView judgeCountTextView;
            protected LinearLayout itemLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                // Looks the views up on itemView, not on the rootView argument.
                headImage = (RoundImageView) itemView.findViewById(R.id.head_image_iv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                authenticationTypeTextView = (TextView) itemView.findViewById(R.id.authentication_type_tv);
                wishTypeTextView = (TextView) itemView.findViewById(R.id.wish_type_tv);
                contentTextView = (TextView) itemView.findViewById(R.id.content_tv);
                judgeCountTextView = (TextView) itemView.findViewById(R.id.judge_count_tv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            }

            @Override
            protected void onBindData(final RecommendCustomerBean info) {
                // A null item leaves the row's views exactly as a previous bind left them.
                if (info != null) {
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(info.getAvatarUrl()), headImage, R.mipmap.icon_default_avatar);
                    nameTextView.setText(info.getName());
                    // The follower count is formatted by StringUtil.toMillion, then the "people
                    // follow" string is appended.
                    judgeCountTextView.setText(StringUtil.toMillion(info.getFocusQty()) + getResources().getString(R.string.people_follow));
                    // An empty note hides the text view and clears it, so a recycled row does not
                    // show the previous person's note.
                    if (StringUtil.isEmpty(info.getNote())) {
                        contentTextView.setVisibility(View.GONE);
                        contentTextView.setText("");
                    } else {
                        contentTextView.setVisibility(View.VISIBLE);
                        contentTextView.setText(info.getNote());
                    }
                    // Attestation type 0, 1 and 2 map to unidentified, teacher and student badges,
                    // each with its own background.
                    int attent = info.getAttestationType();
                    if (attent==0) {
                        authenticationTypeTextView.setText(getResources().getString(R.string.un_identification));
                        authenticationTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray2_bg);
                    }else if (attent==1){
                        authenticationTypeTextView.setText(getResources().getString(R.string.teacher));
                        authenticationTypeTextView.setBackgroundResource(R.drawable.radiu_round_blue_bg);
                    }else if (attent==2){
                        authenticationTypeTextView.setText(getResources().getString(R.string.student));
                        authenticationTypeTextView.setBackgroundResource(R.drawable.radiu_round_green_bg);
                    }

                    // Statuses 1 and 2 both tag the button "followed" with the same grey style but
                    // different labels; any other status, including -1, tags it "follow".
                    if (info.getFocusStatus() == 1) {
                        wishTypeTextView.setTag("followed");
                        wishTypeTextView.setText(getResources().getString(R.string.focused_question));
                        wishTypeTextView.setTextColor(getResources().getColor(R.color.white));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    } else if (info.getFocusStatus() == 2){
                        wishTypeTextView.setTag("followed");
                        wishTypeTextView.setText(getResources().getString(R.string.wish_each_other));
                        wishTypeTextView.setTextColor(getResources().getColor(R.color.white));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    }else {
                        wishTypeTextView.setTag("follow");
                        wishTypeTextView.setText(getResources().getString(R.string.plus_wish));
                        wishTypeTextView.setTextColor(getResources().getColor(R.color.color_4287ff));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_blue_4287ff_bg);
                    }
                    // The listener captures this bind's info, so a click acts on the person shown
                    // when the row was bound.
                    wishTypeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Bundles the button with the label, colour and background resources
                            // used for its two states and hands them to AttentionUtils, which
                            // sends the follow request for this person's sysNo.
                            AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(wishTypeTextView, R.string.wished, R.color.color_ffffff,R.string.add_follow,R.color.color_4287ff,R.drawable.grey_fillet_box_fill_d7d7d7,R.drawable.hollow_btn_color_4287ff);
                            AttentionUtils attentionUtils = new AttentionUtils(JionCustomActivity.this, "http://gw.service.example/v1/api/user/follow", info.getSysNo() + "");
                            attentionUtils.foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                                @Override
                                public void successed(String msg) {
                                    // The button's tag is read after AttentionUtils reports
                                    // success: "followed" records status 1 and adds one follower,
                                    // and otherwise status -1 is recorded with one follower
                                    // removed.
                                    if ("followed".equals(wishTypeTextView.getTag())) {
                                        info.setFocusStatus(1);
                                        info.setFocusQty(info.getFocusQty()+1);
                                    } else {
                                        info.setFocusStatus(-1);
                                        info.setFocusQty(info.getFocusQty()-1);
                                    }
                                    // Refreshes the whole list so the row is rebound from the
                                    // updated info.
                                    mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                                }

                                // A failed follow request changes neither info nor the list.
                                @Override
                                public void failed(String failedMsg) {

                                }
                            });
                        }
                    });
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // Only status 1 opens the profile; any other status shows a fixed
                            // toast message instead.
                            if (info.getStatus() == 1) {
                                // Flag 1 opens the signed-in user's own profile and flag 2 opens
                                // someone else's, decided by comparing sysNo values.
                                if (UserInfoUtils.getUserInfo().getSysNo() == info.getSysNo()) {
                                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                                } else {
                                    bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                                }
                                // The person's sysNo is passed as a string under "USER_ID_KEY".
                                bundle.putString("USER_ID_KEY", info.getSysNo() + "");
                                IntentUtil.redirectToNextActivity(JionCustomActivity.this, CustomerInformationActivity.class, bundle);
                            } else {
                                MyToast.show(JionCustomActivity.this, "此用户无效");
                            }
                        }
                    });
                }
            }
        }
    }
}
