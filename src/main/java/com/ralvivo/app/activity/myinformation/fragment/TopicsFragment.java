/*
 * Shows one user's topics as a paged list, using a recycler that supports pull-to-refresh and
 * load-more. An integer flag from the fragment arguments picks the empty-state picture and text,
 * and also the request that getData sends: a GET for flag 3, a JSON POST for flag 4, and nothing
 * for any other value. Gson parses each response into a paged result; page 0 replaces adapter
 * section 0, and later pages are appended to it. The listeners set pageIndex before calling
 * getData, and the callbacks either overwrite it with the server's page index or step it back on
 * failure. Each row's follow button calls follow, which flips that item's followed state in place
 * once the server reports success.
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
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.mycreate.TopicBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlMosaicUtil;
import com.ralvivo.app.utils.UserInfoUtils;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_topics_layout)
public class TopicsFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.topics_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.no_data_layout)
    private RelativeLayout noDataLayout;
    @ViewInject(R.id.no_data_image)
    private ImageView noDataImage;
    @ViewInject(R.id.no_data_hint)
    private TextView noDataTextView;
    /**
     * Read once from the arguments. Values 1 to 4 choose the empty-state visuals, only 3 and 4
     * load data, and 3 also shows the follow button on each row.
     */
    private int noDataFlag;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based page to request. It goes into each request and is replaced by the page index the
     * server returns on success.
     */
    private int pageIndex = 0;
    /**
     * Index of the last page, stored as page count minus one so that onLoadMore can compare it
     * with pageIndex directly. For example, a page count of 3 gives 2, so load-more works while
     * pageIndex is 0 or 1.
     */
    private int totalPage;

    /**
     * The flag must be read first because setNoDataLayout and getData both branch on it. init
     * binds the adapter and the listener before getData runs, so the response has an adapter to
     * fill.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getIntentData();
        setNoDataLayout();
        init();
        getData();
    }

    public void getIntentData() {
        // Needs an arguments bundle. If the key is missing, getInt returns 0, which matches no
        // branch: the layout keeps its default empty state and no data is loaded.
        Bundle bundle = this.getArguments();
        this.noDataFlag = bundle.getInt("NO_DATA_FLAG_KEY");
    }

    /**
     * Any flag outside 1 to 4 leaves the image and text as the layout defines them.
     */
    public void setNoDataLayout() {
        if (noDataFlag == 1) {
            noDataImage.setImageResource(R.mipmap.icon_empty_gatherings);
            noDataTextView.setText(getActivity().getString(R.string.my_activity_no_data_hint));
        } else if (noDataFlag == 2) {
            noDataImage.setImageResource(R.mipmap.icon_empty_favs);
            noDataTextView.setText(getActivity().getString(R.string.my_save_no_data_hint));
        } else if (noDataFlag == 3) {
            noDataImage.setImageResource(R.mipmap.icon_empty_myfollows);
            noDataTextView.setText(getActivity().getString(R.string.my_wish_topic_no_data_hint));
        } else if (noDataFlag == 4) {
            noDataImage.setImageResource(R.mipmap.icon_empty_mycreations);
            noDataTextView.setText(getActivity().getString(R.string.my_create_topic_no_data_hint));
        }
    }

    public void init() {
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // A vertical divider in the f0f0f0 colour resource, with 2 passed as its size argument.
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getActivity(), RecyclerView.VERTICAL, getResources().getColor(R.color.color_f0f0f0), 2));
        // Registers the row holder. All rows live in section 0 of the adapter, which every
        // setData, addDataAll and getData call in this class uses.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter());
        // Makes this fragment receive the onRefresh and onLoadMore callbacks.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    public void getData() {
        // Flag 3 puts pageIndex into the URL through UrlMosaicUtil and sends a GET. Flag 4 sends
        // pageIndex in a JSON body instead.
        if (noDataFlag == 3) {
            HttpRequesParams params = new HttpRequesParams(UrlMosaicUtil.getPageUrl("http://gw.topicsapp.example/v1/api/user/followedTopics", pageIndex));
            HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResultData<ResultPage<TopicBean>>>() {
                    }.getType();
                    ResultData<ResultPage<TopicBean>> resultData = gson.fromJson(result, type);
                    // When the result is not a success or has no data, the list is left as it is,
                    // but setPullLoadMoreCompleted below still runs so the refresh or load-more
                    // indicator stops.
                    if (resultData.isSuccess()) {
                        if (resultData.getData() != null) {
                            // Takes the page index the server actually returned, so the next
                            // load-more counts up from that value.
                            pageIndex = resultData.getData().getPageInfo().getPageIndex();
                            totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                            if (resultData.getData().getResultList() != null) {
                                // Page 0 replaces the whole list and decides whether the empty
                                // layout shows. Later pages only append and leave the empty layout
                                // alone.
                                if (pageIndex == 0) {
                                    if (resultData.getData().getResultList().size() > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Every item in this list is marked followed before it is
                                    // shown, so these rows start in the followed style.
                                    List<TopicBean> listNew = setListDataAllStatusTrue(resultData.getData().getResultList());
                                    mPullLoadMoreRecyclerView.getAdapter().setData(0, listNew);
                                } else {
                                    List<TopicBean> listNew = setListDataAllStatusTrue(resultData.getData().getResultList());
                                    mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, listNew);
                                }
                            }
                        }
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void onFailed(String failedMsg) {
                    MyToast.show(getActivity(), failedMsg);
                    // Undoes the increment made by onLoadMore so a retry asks for the same page.
                    // For example, pageIndex 2 after a load-more becomes 1 when that request
                    // fails; page 0 stays 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });


        } else if (noDataFlag == 4) {
            // Hidden before the request. It shows again only if page 0 comes back with an empty
            // list.
            noDataLayout.setVisibility(View.GONE);
            HttpRequesParams params = new HttpRequesParams("http://gw.topicsapp.example/v1/api/topic/m/TopicCreation");
            params.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            try {
                // Needs a logged-in user from UserInfoUtils. The page size is fixed at 10. If put
                // throws, the exception is caught and the body is sent with whatever fields were
                // already added.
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
                    Type type = new TypeToken<ResultData<ResultPage<TopicBean>>>() {
                    }.getType();
                    ResultData<ResultPage<TopicBean>> resultData = gson.fromJson(result, type);
                    if (resultData.isSuccess()) {
                        if (resultData.getData() != null) {
                            pageIndex = resultData.getData().getPageInfo().getPageIndex();
                            totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                            if (resultData.getData().getResultList() != null) {
                                if (pageIndex == 0) {
                                    if (resultData.getData().getResultList().size() > 0) {
                                        noDataLayout.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    // These items are not marked followed, so each row keeps the
                                    // followed value the server sent.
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
                    Log.e("tag_failedMsg", "" + failedMsg);
                    MyToast.show(getActivity(), failedMsg);
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            });
        }
    }

    /**
     * Sets followed on each TopicBean in place and copies the same references into a new list. An
     * empty input returns an empty list; the input must not be null.
     */
    public List<TopicBean> setListDataAllStatusTrue(List<TopicBean> list) {
        List<TopicBean> listNew = new ArrayList<>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TopicBean info = list.get(i);
                info.setFollowed(true);
                listNew.add(info);
            }
        }
        return listNew;
    }

    @Override
    public void onRefresh() {
        // Going back to the first page makes the success path replace the list instead of
        // appending to it.
        pageIndex = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // For example, with pageIndex 1 and totalPage 2, the index becomes 2, page 2 is requested,
        // and the method returns true. Once pageIndex reaches 2, it returns false without sending
        // a request.
        if (pageIndex < totalPage) {
            pageIndex++;
            getData();
            return true;
        }
        return false;
    }

    /**
     * Joins the id and status onto the path with File.separator, which is "/" on Android. The row
     * click sends status -1 for an item already followed and 1 otherwise.
     */
    public void follow(int id, final int status, final int position, final int followCount) {
        HttpRequesParams params = new HttpRequesParams("http://gw.topicsapp.example/v1/api/topic/follow"
                + File.separator
                + id + File.separator
                + status);
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // getBoolean and getString throw JSONException when a key is missing. The
                    // catch prints the stack trace and leaves the list unchanged.
                    boolean success = jo.getBoolean("success");
                    if (success) {
                        if (status == 1) {
                            MyToast.show(getActivity(), jo.getString("message"));
                            // The item at the position captured when the button was clicked is
                            // changed in place. set writes back the same object, and
                            // notifyItemChanged rebinds the row so its button style follows the
                            // new followed value.
                            TopicBean info = (TopicBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFollowed(true);
                            mPullLoadMoreRecyclerView.getAdapter().getData(0).set(position, info);
                            mPullLoadMoreRecyclerView.getAdapter().notifyItemChanged(position);
                        } else if (status == -1) {
                            MyToast.show(getActivity(), jo.getString("message"));
                            TopicBean info = (TopicBean) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(position);
                            info.setFollowed(false);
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
                // A network failure only shows the message; the item's followed state stays as it
                // was.
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    /**
     * Gives the recycler the row layout and builds a ViewHolder for each row it inflates.
     */
    public class RecyclerViewAdapter extends IViewHolder {
        @Override
        public int getLayout() {
            return R.layout.recycler_view_topic_item;
        }

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        /**
         * Binds one TopicBean to the picture, the title, the content text and the follow button of
         * a row.
         */
        public class ViewHolder extends XViewHolder<TopicBean> {


            private ImageView headImage;
            private TextView nameTextView;
            private TextView decTextView;
            private TextView wishTypeTextView;
            private LinearLayout itemLayout;


            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                // Views are looked up on the holder's itemView, not on the rootView parameter.
                headImage = (ImageView) itemView.findViewById(R.id.head_image_iv);
                nameTextView = (TextView) itemView.findViewById(R.id.name_tv);
                decTextView = (TextView) itemView.findViewById(R.id.dec_tv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
                wishTypeTextView = (TextView) itemView.findViewById(R.id.wish_type_tv);
            }

            @Override
            protected void onBindData(final TopicBean info) {
                if (info != null) {
                    // The follow button is shown only for flag 3. INVISIBLE keeps the space it
                    // takes in the row layout for the other flags.
                    if (noDataFlag == 3) {
                        wishTypeTextView.setVisibility(View.VISIBLE);
                    } else {
                        wishTypeTextView.setVisibility(View.INVISIBLE);
                    }
                    // Loads a circular picture from the upload URL built from the item's picture
                    // path, with the default topic icon as the fallback resource.
                    XImageUtils.getInstance().loadCircleImage(getActivity(), UrlConversionUtils.getUploadImgUrl(info.getPicUrl()), headImage, 0, R.mipmap.icon_default_topic);
                    nameTextView.setText(info.getTitle());
                    decTextView.setText(info.getContent());
                    // A new listener is set on each bind and holds the bound item, so a click
                    // opens that item's detail screen with its sysNo passed as a string under
                    // TOPIC_ID.
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TOPIC_ID", "" + info.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), TopicDetailActivity.class, bundle);
                        }
                    });

                    // An item that is not followed gets the blue outline style and the plus text.
                    // A followed item gets the grey filled box with white text.
                    if (!info.isFollowed()) {
                        wishTypeTextView.setText(getActivity().getResources().getString(R.string.plus_wish));
                        wishTypeTextView.setBackgroundResource(R.drawable.bg_blue_fillet_hollo_box);
                        wishTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.color_4287ff));
                    } else {
                        wishTypeTextView.setText(getActivity().getResources().getString(R.string.focused_question));
                        wishTypeTextView.setBackgroundResource(R.drawable.grey_fillet_box_fill_d7d7d7);
                        wishTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
                    }

                    wishTypeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The followed state and getAdapterPosition are both read at click
                            // time, so a row rebound after an earlier follow call sends the
                            // opposite status.
                            if (info.isFollowed()) {
                                follow(info.getSysNo(), -1, getAdapterPosition(), info.getFollowCount());
                            } else {
                                follow(info.getSysNo(), 1, getAdapterPosition(), info.getFollowCount());

                            }
                        }
                    });

                }
            }
        }
    }
}
