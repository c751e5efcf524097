/*
 * Shows a paged, pull-to-refresh list of the users the current user follows, fetched from the
 * followed-users endpoint, and lets each row follow or unfollow that user. onActivityCreated reads
 * the empty-state flag, styles the empty layout, wires the recycler and requests page 0. onRefresh
 * and onLoadMore move pageIndex and call getData again, whose callback replaces or appends rows in
 * adapter section 0. followUser sends a follow or unfollow request. On success it rewrites the
 * focus status of the bean at the tapped position, so that row rebinds with the new button state.
 */
package com.ralvivo.app.activity.myinformation.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.topic.RecommendCustomerBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.XImageUtils;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**我的关注用户Fragment*/
@ContentView(R.layout.fragment_customer_layout)
public class CustomerFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.customer_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;

    /**
     * pageIndex is the zero-based page last requested and is overwritten by the server's page
     * index. totalPage holds the last valid zero-based page index, not a page count.
     */
    private int pageIndex = 0 ,totalPage ;//分页数据
    /**
     * Read from the "NO_DATA_FLAG_KEY" argument. Values 1 to 4 pick the empty-state icon and text
     * in setNoDataLayout; any other value keeps the layout's own defaults.
     */
    private int noDataFlag;//设置无数据展示内容标识

    /**
     * Left empty: this fragment issues its first request from onActivityCreated instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. The flag must be read before setNoDataLayout uses it, and init must
        // bind the adapter and listener before getData's callback writes rows into section 0.
        super.onActivityCreated(savedInstanceState);
        getIntentData();
        setNoDataLayout();
        init();
        getData();
    }

    public void getIntentData(){
        // Requires arguments to be set. A missing key yields 0, which matches no branch in
        // setNoDataLayout.
        noDataFlag = getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    public void setNoDataLayout(){
        if (noDataFlag == 1){//我的活动
            noDataImage.setImageResource(R.mipmap.icon_empty_gatherings);
            noDataTextView.setText(getActivity().getString(R.string.my_activity_no_data_hint));
        } else if (noDataFlag == 2){//我的收藏
            noDataImage.setImageResource(R.mipmap.icon_empty_favs);
            noDataTextView.setText(getActivity().getString(R.string.my_save_no_data_hint));
        } else if (noDataFlag == 3){//我的关注
            noDataImage.setImageResource(R.mipmap.icon_empty_myfollows);
            noDataTextView.setText(getActivity().getString(R.string.my_wish_customer_no_data_hint));
        } else if (noDataFlag == 4){//我创建的
            noDataImage.setImageResource(R.mipmap.icon_empty_mycreations);
            noDataTextView.setText(getActivity().getString(R.string.my_create_no_data_hint));
        }
    }

    public void init(){
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getActivity(),
                LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0),
                2));
        // Rows are drawn by RecyclerViewAdapter, whose holders bind RecommendCustomerBean items
        // from section 0, where getData stores each page.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // The empty layout starts visible and is hidden only when page 0 comes back with at least
        // one row.
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void getData(){
        HttpRequesParams params = new HttpRequesParams(
                UrlMosaicUtil.getPageUrl("http://gw.api.example/v1/api/user/followedUsers",pageIndex));
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<RecommendCustomerBean>>>(){}.getType();
                ResultData<ResultPage<RecommendCustomerBean>> resultData = gson.fromJson(result,type);
                if (resultData.isSuccess()){
                    if (resultData.getData() != null){
                        // The server's page index replaces the local one, and totalPage becomes
                        // pageCount - 1. For example, pageCount 3 gives totalPage 2, so load-more
                        // is allowed from pages 0 and 1 and refused on page 2.
                        pageIndex = resultData.getData().getPageInfo().getPageIndex();
                        totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                        // A null list leaves both the rows and the empty layout unchanged. Only a
                        // page 0 response decides whether the empty layout shows.
                        if (resultData.getData().getResultList() != null){
                            if (pageIndex == 0){
                                if (resultData.getData().getResultList().size() > 0){
                                    noDataLayout.setVisibility(View.GONE);
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                                // Page 0 replaces section 0 outright, so a refresh that returns an
                                // empty list also clears the old rows. Later pages are appended
                                // after the existing ones.
                                mPullLoadMoreRecyclerView.getAdapter().setData(0,resultData.getData().getResultList());
                            } else {
                                mPullLoadMoreRecyclerView.getAdapter().addDataAll(0,resultData.getData().getResultList());
                            }
                        }
                    }
                } else {
                    // An unsuccessful result only shows the server message and keeps the current
                    // rows.
                    MyToast.show(getActivity(), resultData.getMessage());
                }
                // Ends the refresh or load-more indicator on the success path, whatever the result
                // held.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(getActivity(),failedMsg);
                // Steps back so the next load-more asks for the failed page again. For example, a
                // failed request for page 2 sets pageIndex to 1, and onLoadMore raises it to 2
                // again. Page 0 is never lowered below zero.
                if (pageIndex > 0){
                    pageIndex --;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes getData's callback replace the list instead of appending to
        // it.
        pageIndex = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Once the last page is reached, this returns false without sending a request. totalPage
        // is 0 until the first response arrives, so load-more is refused before then.
        if (pageIndex < totalPage){
            pageIndex ++;
            getData();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关注用户
     * @param userId  用户编号
     * @param status 标识，用户关注状态：-1，取消关注；1，关注
     * @param position 列表位置
     */
    public void followUser(final int userId, final int status, final int position){
        // The path is built from the user id and the status, joined by File.separator, which is
        // "/" on Android. Status 1 follows the user and -1 unfollows.
        HttpRequesParams params = new HttpRequesParams(
                  "http://gw.api.example/v1/api/user/follow" + File.separator + userId + File.separator + status);

        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    boolean success = jo.getBoolean("success");
                    if(success){
                        // Both branches show the server message, set the bean at the tapped
                        // position to the requested status and notify that row, so onBindData
                        // redraws its button. A success with any other status changes nothing.
                        if (status == 1){
                            MyToast.show(getActivity(),jo.getString("message"));
                            RecommendCustomerBean info = (RecommendCustomerBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFocusStatus(1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position,info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        } else if (status == -1){
                            MyToast.show(getActivity(),jo.getString("message"));
                            RecommendCustomerBean info = (RecommendCustomerBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFocusStatus(-1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position,info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        }
                    } else {
                        MyToast.show(getActivity(),jo.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // On failure the list is not touched, so the button still shows the previous
                // state.
                MyToast.show(getActivity(),failedMsg);
            }
        });
    }

    /**
     * Holder factory for the list: each row is inflated from recycler_view_customer_item and bound
     * by the inner ViewHolder.
     */
    public class RecyclerViewAdapter extends IViewHolder{

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view,adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_customer_item;
        }

        public class ViewHolder extends XViewHolder<RecommendCustomerBean>{
            private TextView flagImageView ;
            private ImageView headImage;
            private TextView nameTextView,decTextView;
            private LinearLayout itemLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {
                headImage = (ImageView)itemView.findViewById(R.id.head_image_iv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                decTextView = (TextView)itemView.findViewById(R.id.dec_tv);
                flagImageView = (TextView)itemView.findViewById(R.id.flag_image_iv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            }

            @Override
            protected void onBindData(final RecommendCustomerBean info) {
                // Null items are skipped, so a recycled view keeps whatever it last showed.
                if (info != null){
                    XImageUtils.getInstance().loadCircleImage(getActivity(), UrlConversionUtils.getUploadImgUrl(info.getAvatarUrl()),headImage,0, R.mipmap.icon_default_avatar);
                    nameTextView.setText(info.getName());
                    decTextView.setText(info.getNote());
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only users whose status is 1 open the profile screen. The bundle
                            // marks it as another user's page with flag 2 and passes the id as a
                            // string.
                            if (info.getStatus() == 1){
                                Bundle bundle = new Bundle();
                                bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY,2);
                                bundle.putString("USER_ID_KEY", ""+info.getSysNo());
                                IntentUtil.redirectToNextActivity(getActivity(),CustomerInformationActivity.class,bundle);
                            }
                        }
                    });

                    flagImageView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    flagImageView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    // The button has three states. Mutual follow with focusStatus 1 shows the
                    // mutual label, and a one-way follow shows the followed label, both on the
                    // gray background. Anything else shows the follow label in blue.
                    if (info.isEachOtherFocusStatus() && info.getFocusStatus() == 1) {
                        flagImageView.setText(getActivity().getResources().getString(R.string.wish_each_other));
                        flagImageView.setTextColor(getActivity().getResources().getColor(R.color.white));
                        flagImageView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    } else if (!info.isEachOtherFocusStatus() && info.getFocusStatus() == 1){
                        flagImageView.setText(getActivity().getResources().getString(R.string.focused_question));
                        flagImageView.setTextColor(getActivity().getResources().getColor(R.color.white));
                        flagImageView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                    } else {
                        flagImageView.setText(getActivity().getResources().getString(R.string.plus_wish));
                        flagImageView.setTextColor(getActivity().getResources().getColor(R.color.color_4287ff));
                        flagImageView.setBackgroundResource(R.drawable.radiu_round_blue_4287ff_bg);
                    }

                    flagImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only focusStatus -1 sends a follow; any other value, including 0,
                            // sends an unfollow. The row position is read at click time through
                            // getAdapterPosition and used later to update that row.
                            if(info.getFocusStatus() == -1) {//未关注
                                followUser(info.getSysNo(),1,getAdapterPosition());
                            } else {//取消关注
                                followUser(info.getSysNo(),-1,getAdapterPosition());
                            }
                        }
                    });
                }
            }
        }
    }
}
