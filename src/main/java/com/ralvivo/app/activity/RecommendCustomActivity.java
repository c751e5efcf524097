/*
 * Shows a paged, pull-to-refresh list of recommended users, each with an avatar, name, follower
 * count, optional note, verification badge and a follow button. initView sets up the list and
 * registers the activity as its refresh and load-more listener. onRefresh sets pageIndex to 0 and
 * onLoadMore raises it; both then call getData, whose callback replaces or appends the adapter's
 * rows according to the page index the server reports back. pageIndex and totalPage are the paging
 * state that these three methods share. The nested adapter's ViewHolder fills each row from a
 * RecommendCustomerBean, toggles the follow state through AttentionUtils and opens the user's
 * profile screen when the row is tapped.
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

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：客服推荐
 */
@ContentView(R.layout.activity_recommend_custom)
public class RecommendCustomActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.recommend_custom_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the last page, set to pageCount - 1 from each successful response; for
     * example, a pageCount of 3 gives 2. It stays 0 until the first response arrives, so load-more
     * is refused until then.
     */
    private int totalPage;
    /**
     * Zero-based page being requested or last loaded; onLoadMore raises it before requesting, and
     * the callbacks lower it again when that request does not succeed.
     */
    private int pageIndex = 0;

    @Override
    public void initView() {
        /**
         * 描述：设置标题
         */
        initTitleBar(true, getResources().getString(R.string.recommend_custom));
        /**
         * 描述：设置RecycleView样式为列表样式
         */
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        /**
         * 描述：添加分隔线
         */
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getApplicationContext(),
                LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0), 15));
        /**
         * 描述：绑定适配器
         */
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecommendCustomAdapter());
        /**
         * 描述：设置下拉刷新、上拉加载更多的监听器
         */
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(RecommendCustomActivity.this);
        /**
         * 描述：设置piwik的访问路径
         */
        TrackHelper.track().screen("/activity_recommend_custom").title(getResources().getString(R.string.recommend_custom)).with(getTracker());
    }

    /**
     * 描述：加载数据
     */
    @Override
    public void getData() {
        // The page URL is built from the current pageIndex, so callers must set pageIndex before
        // calling getData.
        HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.portal.example/v1/api/user/m", pageIndex));
        /**
         * 描述：加载请求，设置回调接口
         */
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String str) {
                /**
                 * 描述：将请求返回的json数据解析成模型类
                 */
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full nested generic type, which Gson
                // needs to build the inner ResultPage and bean objects rather than generic maps.
                Type type = new TypeToken<ResultData<ResultPage<RecommendCustomerBean>>>() {
                }.getType();
                ResultData<ResultPage<RecommendCustomerBean>> rData = gson.fromJson(str, type);
                // Paging state and rows change only when the server reports success with data; any
                // other outcome goes to the rollback branch below.
                if (rData.isSuccess() && rData.getData() != null) {
                    /**
                     * 描述：设置加载更多标识号
                     */
                    pageIndex = rData.getData().getPageInfo().getPageIndex();
                    // With a pageCount of 1, totalPage is 0, so onLoadMore never goes past the
                    // first page.
                    totalPage = rData.getData().getPageInfo().getPageCount() - 1;
                    // A null or empty list leaves the adapter untouched, so a refresh that returns
                    // no rows keeps the rows already shown.
                    if (rData.getData().getResultList() != null && rData.getData().getResultList().size() > 0) {
                        // The page index tested here is the one the server echoed back: page 0
                        // replaces all rows (refresh), and any later page is appended.
                        if (pageIndex == 0) {
                            /**
                             * 描述：设置第一页数据到adapter中
                             */
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, rData.getData().getResultList());
                        } else {
                            /**
                             * 描述：追加一页数据到adapter中
                             */
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, rData.getData().getResultList());
                        }

                    }
                } else if (pageIndex > 0) {
                    // Undoes the increment from onLoadMore; for example, if a load-more moved
                    // pageIndex from 1 to 2 and the server reports failure, it returns to 1, so
                    // the next pull asks for page 2 again. At page 0 nothing is subtracted, so the
                    // index never goes negative.
                    pageIndex--;
                }
                /**
                 * 描述：结束刷新
                 */
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String str) {
                // The same rollback as the server-failure branch, applied when the request itself
                // fails; the widget is then taken out of its loading state so it can be pulled
                // again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                MyToast.show(RecommendCustomActivity.this, str);
                /**
                 * 描述：结束刷新
                 */
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Pull-down handler: resets paging to the first page so that the callback replaces the rows
     * instead of appending to them.
     */
    @Override
    public void onRefresh() {
        /**
         * 描述：设置刷新标识号
         */
        pageIndex = 0;
        /**
         * 描述：请求数据
         */
        getData();
    }

    /**
     * Returns whether a request was started; for example, with totalPage 2, calls made at pages 0
     * and 1 load pages 1 and 2, and a call made at page 2 returns false without a request.
     */
    @Override
    public boolean onLoadMore() {
        if (pageIndex < totalPage) {
            pageIndex++;
            /**
             * 描述：加载更多数据
             */
            getData();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the list's adapter its row layout and a factory that wraps each inflated row in the
     * ViewHolder below.
     */
    public class RecommendCustomAdapter extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.recycler_view_recommend_custom__item;
        }

        @Override
        protected XViewHolder create(View v, RecyclerView.Adapter adapter) {
            return new ViewHolder(v, adapter);
        }

        /**
         * Row holder: initView looks up the child views once, and onBindData refills them and
         * their click listeners each time a bean is bound.
         */
        public class ViewHolder extends XViewHolder<RecommendCustomerBean> {

            protected RoundImageView headImage; // 用户头像
            protected TextView nameTextView; // 用户名
            protected TextView authenticationTypeTextView; // 认证信息
            protected TextView wishTypeTextView; // 心愿
            protected TextView contentTextView; // 内容
            protected TextView judgeCountTextView; // 关注人数
            protected LinearLayout itemLayout; // item布局
            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void onBindData(final RecommendCustomerBean info) {
                // For a null bean the row is not rebound at all, so a recycled row keeps the
                // content and listeners of the item it last showed.
                if (info != null) {
                    /**
                     * 加载图片
                     */
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(info.getAvatarUrl()), headImage, R.mipmap.icon_default_avatar);
                    /**
                     * 设置名称
                     */
                    nameTextView.setText(info.getName());
                    /**
                     * 设置关注人数
                     */
                    judgeCountTextView.setText(StringUtil.toMillion(info.getFocusQty()) + getResources().getString(R.string.people_follow));
                    /**
                     * 描述：判断用户描述
                     */
                    if (StringUtil.isEmpty(info.getNote())) {
                        /**
                         * 描述：用户描述为空，隐藏描述
                         */
                        contentTextView.setVisibility(View.GONE);
                        // The text is cleared as well as hidden, so a recycled row does not keep
                        // the previous user's note.
                        contentTextView.setText("");
                    } else {
                        /**
                         * 描述：显示用户描述
                         */
                        contentTextView.setVisibility(View.VISIBLE);
                        /**
                         * 设置用户描述
                         */
                        contentTextView.setText(info.getNote());
                    }
                    /**
                     * 描述：设置用户认证状态
                     */
                    int attestationType = info.getAttestationType();
                    // Values 0, 1 and 2 select unverified, teacher and student badges; any other
                    // value leaves the badge text and background from whatever the recycled row
                    // showed before.
                    if (attestationType == 0) {
                        /**
                         * 描述：未认证
                         */
                        authenticationTypeTextView.setText(getResources().getString(R.string.un_identification));
                        authenticationTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray2_bg);
                    } else if (attestationType == 1) {
                        /**
                         * 描述：身份认证为导师
                         */
                        authenticationTypeTextView.setText(getResources().getString(R.string.teacher));
                        authenticationTypeTextView.setBackgroundResource(R.drawable.radiu_round_blue_bg);
                    } else if (attestationType == 2) {
                        /**
                         * 描述：身份认证为学生
                         */
                        authenticationTypeTextView.setText(getResources().getString(R.string.student));
                        authenticationTypeTextView.setBackgroundResource(R.drawable.radiu_round_green_bg);
                    }
                    /**
                     * 描述：设置关注按钮状态
                     */
                    if (info.getFocusStatus() == 1) {
                        /**
                         * 描述：已关注
                         */
                        wishTypeTextView.setTag("followed");
                        // Statuses 1 and 2 both tag the button "followed"; every other status,
                        // including the -1 written by the click callback, falls through to the
                        // "follow" branch. The click callback reads this tag back to decide which
                        // way the counts move.
                        wishTypeTextView.setText(getResources().getString(R.string.focused_question));
                        wishTypeTextView.setTextColor(getResources().getColor(R.color.white));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    } else if (info.getFocusStatus() == 2) {
                        /**
                         * 描述：相互关注
                         */
                        wishTypeTextView.setTag("followed");
                        wishTypeTextView.setText(getResources().getString(R.string.wish_each_other));
                        wishTypeTextView.setTextColor(getResources().getColor(R.color.white));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    } else {
                        /**
                         * 描述：未关注
                         */
                        wishTypeTextView.setTag("follow");
                        wishTypeTextView.setText(getResources().getString(R.string.plus_wish));
                        wishTypeTextView.setTextColor(getResources().getColor(R.color.color_4287ff));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_blue_4287ff_bg);
                    }
                    /**
                     * 描述：设置心愿按钮事件监听
                     */
                    wishTypeTextView.setOnClickListener(new View.OnClickListener() {
                        // Builds the follow and unfollow text, colour and background pairs for the
                        // button, then has AttentionUtils send the follow request for this bean's
                        // sysNo, with the callbacks below handling the result.
                        @Override
                        public void onClick(View v) {
                            /**
                             * 描述：创建用于显示关注按钮状态的对象
                             */
                            AttentionBtnStatus attentionBtnStatus = new AttentionBtnStatus(wishTypeTextView, R.string.wished, R.color.color_ffffff,
                                    R.string.add_follow, R.color.color_4287ff, R.drawable.grey_fillet_box_fill_d7d7d7, R.drawable.hollow_btn_color_4287ff);
                            /**
                             * 描述：创建关注工具类
                             */
                            new AttentionUtils(RecommendCustomActivity.this, "http://gw.portal.example/v1/api/user/follow", info.getSysNo() + "").foucesEvent(attentionBtnStatus, new AttentionUtils.AttentionStatusInter() {
                                @Override
                                public void successed(String result) {
                                    // The tag is read after the request succeeds: "followed" sets
                                    // status 1 and adds a follower, and anything else sets -1 and
                                    // removes one, so a count of 10 becomes 11 or 9. The bean is
                                    // changed in place, and notifyDataSetChanged rebinds the rows
                                    // so onBindData redraws the button from the new status.
                                    if ("followed".equals(wishTypeTextView.getTag())) {
                                        /**
                                         * 描述：已关注
                                         */
                                        info.setFocusStatus(1);
                                        /**
                                         * 关注人数加一
                                         **/
                                        info.setFocusQty(info.getFocusQty() + 1);
                                    } else {
                                        /**
                                         * 描述：未关注
                                         */
                                        info.setFocusStatus(-1);
                                        /**
                                         * 关注人数减一
                                         **/
                                        info.setFocusQty(info.getFocusQty() - 1);
                                    }
                                    /**
                                     * 描述：局部刷新数据
                                     */
                                    mPullLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
                                }

                                // On failure the bean and its count are left unchanged.
                                @Override
                                public void failed(String str) {
                                }
                            });
                        }
                    });
                    /**
                     * 描述：设置item点击事件
                     */
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 描述：客服个人信息页面参数
                             */
                            Bundle bundle = new Bundle();
                            // Compares the logged-in user's sysNo with the item's: flag 1 opens
                            // the user's own profile view, and flag 2 opens another user's.
                            if (UserInfoUtils.getUserInfo().getSysNo() == info.getSysNo()) {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                            } else {
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                            }
                            // The user id is passed as a string under a literal key, not as one of
                            // the profile activity's constants.
                            bundle.putString("USER_ID_KEY", info.getSysNo() + "");
                            /**
                             * 描述：跳转到客服个人信息页面
                             */
                            IntentUtil.redirectToNextActivity(RecommendCustomActivity.this, CustomerInformationActivity.class, bundle);
                        }
                    });
                }
            }

            /**
             * Called with the row view; the lookups below must finish before onBindData runs,
             * because it uses these fields without null checks.
             */
            @Override
            protected void initView(View rootView) {
                /**
                 * 初始化控件
                 */
                headImage = (RoundImageView) itemView.findViewById(R.id.head_image_iv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                authenticationTypeTextView = (TextView) itemView.findViewById(R.id.authentication_type_tv);
                wishTypeTextView = (TextView) itemView.findViewById(R.id.wish_type_tv);
                contentTextView = (TextView) itemView.findViewById(R.id.content_tv);
                judgeCountTextView = (TextView) itemView.findViewById(R.id.judge_count_tv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            }
        }
    }
}
