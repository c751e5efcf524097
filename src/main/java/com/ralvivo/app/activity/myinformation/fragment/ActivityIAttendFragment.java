/*
 * Shows a server-provided, paged list of activities in a pull-to-refresh list, with an empty-state
 * panel whose image and hint are chosen by an integer flag from the fragment arguments.
 * onActivityCreated reads the flag, fills the empty panel, configures the list and its row holder,
 * then requests page zero. getData, onRefresh and onLoadMore share pageIndex and totalPage:
 * refresh resets to zero, load-more advances only while below totalPage, and each successful
 * response overwrites both from the server's page info. Each row sizes its image from the screen
 * width, bolds the organizer name, shows a status label and opens a detail screen on tap.
 */
package com.ralvivo.app.activity.myinformation.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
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

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView and ViewInject annotations supply the layout and fill the annotated view
 * fields, which setNoDataLayout, init and getData rely on.
 */
@ContentView(R.layout.fragment_activity_i_attend_layout)
public class ActivityIAttendFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.activity_i_attend_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based index of the page last requested or loaded; reset by onRefresh, raised by
     * onLoadMore, replaced by the server's value on success and stepped back on failure.
     */
    private int pageIndex = 0;
    /**
     * Last valid zero-based page index (page count minus one), for example a page count of 3 gives
     * 2, so onLoadMore allows pages 1 and 2; it stays 0 until a response arrives, so load-more is
     * refused before then.
     */
    private int totalPage;
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    /**
     * Values 1 to 4 pick the empty-state image and hint; any other value keeps whatever the layout
     * defines.
     */
    private int noDataFlag;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;

    private int screenWidth;
    private int itemImageWidth;
    private int itemImageHeigt;

    /**
     * Left empty: loading starts from onActivityCreated instead.
     */
    @Override
    protected void lazyLoad() {

    }

    public void getIntentData(){
        // getInt returns 0 when the key is absent, and 0 matches no branch in setNoDataLayout.
        noDataFlag = getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    public void getData() {
        HttpRequesParams httpRequesParams = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.example/v1/api/activity/myactivity", pageIndex));
        HttpUtils.get(getActivity(),false,httpRequesParams,new HttpResponseCallBack(){
            @Override
            public void onSuccess(String data) {
                Log.e("tag_result", "__"+data);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full nested generic type at runtime,
                // so Gson can build ActiveEntity items rather than untyped maps.
                Type type = new TypeToken<ResultData<ResultPage<ActiveEntity>>>() {
                }.getType();
                ResultData<ResultPage<ActiveEntity>> result = gson.fromJson(data, type);

                // Unsuccessful or empty responses leave the list and paging state untouched, but
                // still reach the completion call below.
                if (result.isSuccess()&&result.getData()!=null){
                    // The server's page index replaces the local one, so the next load-more
                    // continues from what the server actually returned.
                    pageIndex = result.getData().getPageInfo().getPageIndex();
                   totalPage=result.getData().getPageInfo().getPageCount() - 1;

                    if(result.getData().getResultList()!=null){
                        // Page zero replaces the adapter contents and decides the empty panel;
                        // later pages are appended to what is already shown.
                        if (pageIndex==0){
                            if (result.getData().getResultList().size()>0){
                               noDataLayout.setVisibility(View.GONE);
                            }else{
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            mPullLoadMoreRecyclerView.getAdapter().setData(0,result.getData().getResultList());
                        }else{
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0,result.getData().getResultList());
                        }

                    }
                }
                // Reached on every successful callback so the refresh or load-more indicator
                // always stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String errorMsg) {
                MyToast.show(getActivity(),errorMsg);
                // Undoes the increment from onLoadMore so the same page is requested again on the
                // next attempt; the guard keeps a failed page-zero load from going negative.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the flag must be read before setNoDataLayout uses it, and init must bind
        // the adapter and holder before getData's response fills them.
        getIntentData();
        setNoDataLayout();
        init();
        getData();
    }

    public void setNoDataLayout(){
        if (noDataFlag == 1) {
            noDataImage.setImageResource(R.mipmap.icon_empty_gatherings);
            noDataTextView.setText(getActivity().getString(R.string.my_activity_no_data_hint));
        } else if (noDataFlag == 2) {
            noDataImage.setImageResource(R.mipmap.icon_empty_favs);
            noDataTextView.setText(getActivity().getString(R.string.my_save_no_data_hint));
        } else if (noDataFlag == 3) {
            noDataImage.setImageResource(R.mipmap.icon_empty_myfollows);
            noDataTextView.setText(getActivity().getString(R.string.my_wish_no_data_hint));
        } else if (noDataFlag ==4) {
            noDataImage.setImageResource(R.mipmap.icon_empty_mycreations);
            noDataTextView.setText(getActivity().getString(R.string.my_create_no_data_hint));
        }
    }

    public void init() {
        getItemWidthAndHeight();
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getActivity(),LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0),16));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter1());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    /**
     * Multiplying before the integer division keeps precision, for example a width of 1080 gives
     * 1080*160/375 = 460.
     */
    public void getItemWidthAndHeight(){
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        itemImageWidth = screenWidth ;
        itemImageHeigt = itemImageWidth*160/375;
    }

    @Override
    public void onRefresh() {
        // Restarting at page zero makes the response path replace the list instead of appending.
        pageIndex = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Returns false once the last page is loaded, so no request is made; true means a request
        // has been started.
        if (pageIndex < totalPage) {
            pageIndex++;
            getData();
            return true;
        }
        return false;
    }

    /**
     * Supplies the row layout and creates a ViewHolder for each row the list adapter needs.
     */
    public class RecyclerViewAdapter1 extends IViewHolder {

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.recycler_view_activity_item;
        }

        /**
         * Binds one ActiveEntity to a row; holders are reused, so every bind sets each view's
         * state afresh.
         */
        public  class ViewHolder extends XViewHolder<ActiveEntity> {
            private ImageView itemImage;
            private TextView attendCountTextView;
            private TextView titleTextView;
            private TextView endTimeTextView;
            private TextView nameTextView;
            private TextView stateTextView;
            private TextView flagImage;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {
                itemImage = (ImageView) itemView.findViewById(R.id.item_image_iv);
                titleTextView = (TextView) itemView.findViewById(R.id.title_tv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                endTimeTextView = (TextView) itemView.findViewById(R.id.end_time_tv);
                attendCountTextView = (TextView) itemView.findViewById(R.id.attend_count_tv);
                stateTextView = (TextView) itemView.findViewById(R.id.activity_state_tv);
                // Despite its name this is a TextView; it is hidden on every bind.
                flagImage = (TextView) itemView.findViewById(R.id.wish_type_tv);
            }

            @Override
            protected void onBindData(final ActiveEntity activeEntity) {
                // A null entity leaves the row showing whatever it was last bound to.
                if (activeEntity!=null) {
                    // Sizes are applied on every bind because a reused row may not carry the
                    // computed size yet.
                    ViewGroup.LayoutParams params2 =  itemImage.getLayoutParams();
                    params2.width = itemImageWidth;
                    params2.height = itemImageHeigt;
                    itemImage.setLayoutParams(params2);
                    // INVISIBLE rather than GONE, so the view still occupies its space in the row
                    // layout.
                    flagImage.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(activeEntity.getPicUrl()), itemImage, R.mipmap.default_pics);

                    titleTextView.setText(activeEntity.getTitle());

                    String fullName;
                    // Without an organizer only the guests are shown; otherwise the organizer, two
                    // spaces and the guests are joined before StringUtil.toDBC converts the whole
                    // string.
                    if (TextUtils.isEmpty(activeEntity.getOrganizer())) {
                        fullName = StringUtil.toDBC(activeEntity.getHonoredGuests());
                    } else {
                        fullName = activeEntity.getOrganizer() + "  " + activeEntity.getHonoredGuests();
                        fullName = StringUtil.toDBC(fullName);
                    }

                    SpannableStringBuilder spannableStr = new SpannableStringBuilder(fullName);
                    // Organizer name is shown in bold
                    if (!TextUtils.isEmpty(activeEntity.getOrganizer())) {
                        // The span covers the first organizer-length characters of the converted
                        // string; SPAN_EXCLUSIVE_INCLUSIVE would extend the bold to text inserted
                        // at its end, though the text is set only once here.
                        spannableStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, activeEntity.getOrganizer().length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    nameTextView.setText(spannableStr);

                    // The formatted enrollment end date is followed by a localized suffix; the
                    // enrollment count is formatted by StringUtil.toMillion before its own suffix.
                    endTimeTextView.setText(DataUtils.getData(activeEntity.getEnrollEndTime()) + getActivity().getResources().getString(R.string.sign_up_end));
                    attendCountTextView.setText(StringUtil.toMillion(activeEntity.getEnrollCount()) + getString(R.string.people_have_sign));

                    // Status 0 sets a label but keeps it hidden, 1 to 4 show their labels, and any
                    // other value hides it; every branch sets visibility so a reused row never
                    // keeps an old label.
                    int status =activeEntity.getActivityStatus();
                    if (status == 0) {
                        stateTextView.setVisibility(View.GONE);
                        stateTextView.setText(getActivity().getResources().getString(R.string.enolling_no_start));
                    } else if (status == 1) {
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText(getActivity().getResources().getString(R.string.enolling));
                    } else if (status == 2) {
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText(getActivity().getResources().getString(R.string.enolling_have_finish));
                    } else if (status == 3) {
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText(getActivity().getResources().getString(R.string.activing));
                    } else if (status == 4) {
                       stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText(getActivity().getResources().getString(R.string.active_finish));
                    }else{
                        stateTextView.setVisibility(View.GONE);
                    }
                    // The listener is replaced on each bind and captures the current entity, so a
                    // reused row opens the item it now shows, passing its system number under
                    // "sysno".
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sysno", activeEntity.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), ActiveDetailActivity.class,bundle);
                        }
                    });
                }

            }
        }
    }

}
