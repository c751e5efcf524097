/*
 * Shows a paged, pull-to-refresh list of the user's activities, with the variant chosen by an
 * integer flag passed in the fragment arguments. On creation, the flag picks the empty-state image
 * and hint, the recycler view gets a divider and row holder, and the first page is requested. Each
 * response is parsed with Gson into a paged result: page zero replaces the adapter's section 0
 * data and later pages are appended, while the shared pageIndex and totalPage fields drive
 * onLoadMore. Rows show picture, title, organizer, deadline, sign-up count and status, and a
 * follow button sends a follow or unfollow request and updates that row in place.
 */
package com.ralvivo.app.activity.myinformation.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.ActiveDetailActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.msg.ActiveEntity;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_activity_layout)
public class ActivityFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    /**
     * Argument key for the flag that selects the list variant; values 1 to 4 pick the empty-state
     * text and image, and values 1 and 3 also pick the request endpoint.
     */
    public static final String NO_DATA_FLAG_KEY = "NO_DATA_FLAG_KEY";
    @ViewInject(R.id.activity_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;
    /**
     * Current zero-based page; onLoadMore raises it before a request, the success callback
     * overwrites it with the index the server reports, and a failed request lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Highest valid page index, stored as the server's page count minus one.
     */
    private int totalPage;
    /**
     * Read once from the arguments; setNoDataLayout, getData and onBindData all branch on it.
     */
    private int noDataFlag;
    private int screenWidth;
    /**
     * Row image size in pixels, computed once in getItemWidthAndHeight and applied on every bind.
     */
    private int itemImageWidth;
    private int itemImageHeigt;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the flag must be read before the empty layout and request are chosen from
        // it, and init binds the adapter before getData's callback writes rows into it.
        getIntentData();
        setNoDataLayout();
        init();
        getData();
    }

    /**
     * Left empty because the first page is already fetched from onActivityCreated.
     */
    @Override
    protected void lazyLoad() {

    }

    public void getIntentData() {

        // A missing key yields 0, which matches no branch in setNoDataLayout.
        noDataFlag = getArguments().getInt(NO_DATA_FLAG_KEY);
    }

    public void setNoDataLayout() {

        // Only flags 1 to 4 change the empty-state view; any other value keeps what the layout
        // defines.
        if (noDataFlag == 1) {    //我的活动
            noDataImage.setImageResource(R.mipmap.icon_empty_gatherings);
            noDataTextView.setText(getActivity().getString(R.string.my_activity_no_data_hint));
        } else if (noDataFlag == 2) {    //我的收藏
            noDataImage.setImageResource(R.mipmap.icon_empty_favs);
            noDataTextView.setText(getActivity().getString(R.string.my_save_no_data_hint));
        } else if (noDataFlag == 3) {    //我的希望
            noDataImage.setImageResource(R.mipmap.icon_empty_myfollows);
            noDataTextView.setText(getActivity().getString(R.string.my_wish_activity_no_data_hint));
        } else if (noDataFlag == 4) {   //我创建的
            noDataImage.setImageResource(R.mipmap.icon_empty_mycreations);
            noDataTextView.setText(getActivity().getString(R.string.my_create_no_data_hint));
        }
    }

    public void init() {

        // The image size must be known before any row binds.
        getItemWidthAndHeight();

        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getActivity(), LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.color_f0f0f0), 16));
        // Registers the row holder factory; rows are later supplied as section 0 data.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter());
        // This fragment receives the refresh and load-more callbacks below.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    public void getItemWidthAndHeight() {

        screenWidth = DisplayUtil.getScreenWidth(getActivity());

        itemImageWidth = screenWidth;
        // Keeps a 375:160 aspect ratio with integer division; a 1080 pixel wide screen gives 1080
        // * 160 / 375 = 460 pixels of height.
        itemImageHeigt = itemImageWidth * 160 / 375;
    }

    public void getData() {

        HttpRequesParams params = null;

        if (noDataFlag == 3) {    //我的关注

            // Flag 3 requests the followed-activities list and flag 1 the activity search, each
            // with the current pageIndex added by getPageUrl.
            params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.example/v1/api/user/followedActivities", pageIndex));
        } else if (noDataFlag == 1) {  //我的活动

            params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.example/v1/api/activity/search", pageIndex));
        }

        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();

                Type type = new TypeToken<ResultData<ResultPage<ActiveEntity>>>() {
                }.getType();

                // Parses the whole body as a success flag wrapping a page of ActiveEntity items
                // plus page info.
                ResultData<ResultPage<ActiveEntity>> resultData = gson.fromJson(result, type);

                if (resultData.isSuccess()) {

                    if (null != resultData.getData()) {


                        // Takes the server's page number, so the local counter matches the page
                        // actually returned.
                        pageIndex = resultData.getData().getPageInfo().getPageIndex();

                        // Turns the count into a last index: a page count of 3 gives totalPage 2,
                        // so onLoadMore allows pages 1 and 2 and then stops.
                        totalPage = resultData.getData().getPageInfo().getPageCount() - 1;

                        List<ActiveEntity> list = resultData.getData().getResultList();

                        if (list != null) {

                            // Page 0 (first load or refresh) replaces section 0 and toggles the
                            // empty view; later pages append and leave the empty view as it is.
                            if (pageIndex == 0) {
                                if (resultData.getData().getResultList().size() > 0) {
                                    noDataLayout.setVisibility(View.GONE);
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }

                                if (noDataFlag == 3) {  //我的希望

                                    // Every item in the followed list is already followed, so its
                                    // flag is forced to 1 before display.
                                    List<ActiveEntity> listNew = setListDataAllStatusTrue(list);

                                    mPullLoadMoreRecyclerView.getAdapter().setData(0, listNew);

                                } else if (noDataFlag == 1) {

                                    mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                                }
                            } else {

                                if (noDataFlag == 3) {   //我的希望

                                    List<ActiveEntity> listNew = setListDataAllStatusTrue(list);

                                    mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, listNew);

                                } else if (noDataFlag == 1) {
                                    mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                                }
                            }

                        }
                    }
                }
                // Runs whatever the response held, so the refresh or load-more indicator stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {

                MyToast.show(getActivity(), failedMsg);

                // Undoes the increment made by onLoadMore so the next load-more retries the same
                // page; a failed request for page 2 resets pageIndex to 1.
                if (pageIndex > 0) {
                    pageIndex--;
                }

                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    //数据的followed设为1
    public List<ActiveEntity> setListDataAllStatusTrue(List<ActiveEntity> list) {

        // Sets followed to 1 on each entity in place and returns a new list holding the same
        // objects in the same order; an empty input gives an empty list.
        List<ActiveEntity> listNew = new ArrayList<ActiveEntity>();

        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                ActiveEntity info = list.get(i);

                info.setFollowed(1);

                listNew.add(info);
            }
        }
        return listNew;
    }

    public void follow(String id, final int status, final int position) {

        // Builds a path of the form base/id/status, with File.separator being "/" on Android;
        // callers pass 1 to follow and -1 to unfollow.
        HttpRequesParams params = new HttpRequesParams("http://gw.example/v1/api/activity/follow"
                + File.separator + id
                + File.separator + status);

        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jo = new JSONObject(result);
                    // A missing success or message key throws JSONException, which is only logged,
                    // so neither a toast nor a row change follows.
                    boolean success = jo.getBoolean("success");
                    if (success) {
                        if (status == 1) {

                            MyToast.show(getActivity(), jo.getString("message"));

                            // Updates the cached entity at the clicked position in section 0 and
                            // redraws only that row, so the button flips without reloading the
                            // list.
                            ActiveEntity info = (ActiveEntity) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFollowed(1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);

                        } else if (status == -1) {

                            MyToast.show(getActivity(), jo.getString("message"));

                            ActiveEntity info = (ActiveEntity) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFollowed(-1);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        }
                    } else {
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

    /**
     * Holder factory bound to the XRecyclerView adapter: supplies the row layout and creates a
     * ViewHolder for each row view.
     */
    public class RecyclerViewAdapter extends IViewHolder {

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_activity_item;
        }

        /**
         * Binds one ActiveEntity to a row; as an inner class it reads the fragment's flag and
         * image size and calls follow.
         */
        public class ViewHolder extends XViewHolder<ActiveEntity> {

            private ImageView itemImage;
            private TextView titleTextView;
            private TextView nameTextView;
            private TextView attendCountTextView;
            private TextView endTimeTextView;
            private TextView stateTextView;
            private TextView wishTypeTextView;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {

                // Views are looked up once per holder, then reused across binds.
                itemImage = (ImageView) itemView.findViewById(R.id.item_image_iv);
                titleTextView = (TextView) itemView.findViewById(R.id.title_tv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                endTimeTextView = (TextView) itemView.findViewById(R.id.end_time_tv);
                attendCountTextView = (TextView) itemView.findViewById(R.id.attend_count_tv);
                stateTextView = (TextView) itemView.findViewById(R.id.activity_state_tv);

                wishTypeTextView = (TextView) itemView.findViewById(R.id.wish_type_tv);
            }

            @Override
            protected void onBindData(final ActiveEntity activeEntity) {

                if (activeEntity != null) {

                    ViewGroup.LayoutParams layoutParams = itemImage.getLayoutParams();
                    // Forces the picture to the precomputed screen-width size with the 375:160
                    // ratio.
                    layoutParams.width = itemImageWidth;
                    layoutParams.height = itemImageHeigt;
                    itemImage.setLayoutParams(layoutParams);

                    // The follow button is shown only in the followed list; INVISIBLE keeps its
                    // space in the row for other flags.
                    if (noDataFlag == 3) {

                        wishTypeTextView.setVisibility(View.VISIBLE);

                    } else {
                        wishTypeTextView.setVisibility(View.INVISIBLE);
                    }

                    //活动图片
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(activeEntity.getPicUrl()),
                            itemImage, R.mipmap.default_pics);

                    //标题
                    titleTextView.setText(activeEntity.getTitle());

                    //主办方和嘉宾
                    String str;

                    // Joins organizer and guests with two spaces when an organizer exists,
                    // otherwise shows guests alone; toDBC is applied to the joined text.
                    if (TextUtils.isEmpty(activeEntity.getOrganizer())) {
                        str = StringUtil.toDBC(activeEntity.getHonoredGuests());
                    } else {
                        str = StringUtil.toDBC(activeEntity.getOrganizer() + "  " + activeEntity.getHonoredGuests());
                    }

                    SpannableStringBuilder style = new SpannableStringBuilder(str);

                    if (!TextUtils.isEmpty(activeEntity.getOrganizer())) {
                        // Bolds the first organizer-length characters, the organizer name at the
                        // start of the text; EXCLUSIVE_INCLUSIVE means text inserted at the span's
                        // end would also be bold.
                        style.setSpan(new StyleSpan(Typeface.BOLD), 0, activeEntity.getOrganizer().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //主办方加粗
                    }

                    nameTextView.setText(style);

                    //截止时间
                    endTimeTextView.setText(DataUtils.getData(activeEntity.getEnrollEndTime()) + getActivity().getResources().getString(R.string.sign_up_end));


                    //报名数量
                    attendCountTextView.setText(StringUtil.toMillion(activeEntity.getEnrollCount()) + getString(R.string.people_have_sign));

                    // Maps status values 0 to 4 onto five labels; other values set no text.
                    int activityStatus = activeEntity.getActivityStatus();

                    if (activityStatus == 0) {

                        stateTextView.setText(getActivity().getResources().getString(R.string.enolling_no_start));
                    } else if (activityStatus == 1) {

                        stateTextView.setText(getActivity().getResources().getString(R.string.enolling));
                    } else if (activityStatus == 2) {

                        stateTextView.setText(getActivity().getResources().getString(R.string.enolling_have_finish));
                    } else if (activityStatus == 3) {

                        stateTextView.setText(getActivity().getResources().getString(R.string.activing));
                    } else if (activityStatus == 4) {

                        stateTextView.setText(getActivity().getResources().getString(R.string.active_finish));
                    }

                    //关注状态

                    if (activeEntity.getFollowed() == 1) {

                        // Followed rows show the followed label in white on a gray background,
                        // others the follow label in light gray.
                        wishTypeTextView.setText(getActivity().getResources().getString(R.string.focused_question));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray1_bg);
                        wishTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    } else {

                        wishTypeTextView.setText(getActivity().getResources().getString(R.string.focus_activity));
                        wishTypeTextView.setBackgroundResource(R.drawable.radiu_round_gray_bg);
                        wishTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.color_c8c8c8));
                    }

                    //item点击监听
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Bundle bundle = new Bundle();

                            // The detail screen receives the activity's sysNo under the key
                            // "sysno".
                            bundle.putString("sysno", activeEntity.getSysNo());

                            IntentUtil.redirectToNextActivity(getActivity(), ActiveDetailActivity.class, bundle);
                        }
                    });

                    //关注监听
                    wishTypeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Reads the entity's followed value at click time, so once follow
                            // updates it, the next click sends the opposite status;
                            // getAdapterPosition is likewise taken at click time.
                            if (activeEntity.getFollowed() == 1) { //如果已经被关注

                                follow(activeEntity.getSysNo(), -1, getAdapterPosition());
                            } else {

                                follow(activeEntity.getSysNo(), 1, getAdapterPosition());
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so the response replaces the list rather than appending to it.
        pageIndex = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {

        // Returns false once the last page index is reached, e.g. pageIndex 2 with totalPage 2, so
        // no request is sent.
        if (pageIndex < totalPage) {
            pageIndex++;
            getData();
            return true;
        }
        return false;
    }
}
