/*
 * Lists the user's honor entries in a pull-to-refresh list and leads to HonnrProcessSubActivity
 * for adding or viewing an entry. getData fetches the whole list in one request and hands it to
 * the adapter. onRefresh and onRestart both call getData, so the list reloads after returning from
 * the detail screen. The "test_bool" extra picks either a plain title bar or one with an add
 * action limited by mSize, and the same flag is passed on to each detail screen. The screen has no
 * paging, because onLoadMore returns false.
 */
package com.ralvivo.app.activity.curriculum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.versiononeinfo.HonnerInformationData;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 荣誉
 */

@ContentView(R.layout.zijingu_study_layout)
public class HonnrProcessActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout linearLayout;

    private int mPageNum = 0;
    private int totalPage;
    public static final int XUNLIAN_FRAGMENT_REQUES = 8;
    /**
     * Count of entries from the last successful load. Adding is allowed only while it is below 3,
     * so with 3 entries the add action shows a hint instead.
     */
    private int mSize;//判断是否可以创建下一个页面
    private boolean flags;

    @Override
    public void initView() {
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Read once at start. When true the title bar has no add action, and the value is
        // forwarded to each detail screen opened from a row.
        flags = getIntent().getBooleanExtra("test_bool", false);
        if (flags) {
            initTitleBar(true, getResources().getString(R.string.honner_info));

        } else {
            initTitleBarFirSave(true, getResources().getString(R.string.honner_info), getResources().getString(R.string.next_sub), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSize < 3) {
                        IntentUtil.redirectToNextActivity(HonnrProcessActivity.this, HonnrProcessSubActivity.class);

                    } else {
                        MyToast.show(HonnrProcessActivity.this, getResources().getString(R.string.empty_no_data_hint2));
                    }

                }
            });

        }


    }


    @Override
    public void getData() {
        // A single request returns the full list. mSize and the adapter are updated only when the
        // response succeeds with a non-null list.
        HttpRequesParams params = new HttpRequesParams("https://gw.campus.example/v1/api/user/info/honor");
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type objectType = new TypeToken<ResultData<ArrayList<HonnerInformationData>>>() {
                }.getType();
                ResultData<ArrayList<HonnerInformationData>> data = gson.fromJson(result, objectType);
                if (data.isSuccess()) {
                    if (data.getData() != null) {
                        mSize = data.getData().size();
                        /**
                         * 数据加载
                         */
                        if (data.getData() != null) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, data.getData());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, data.getData());
                        }
                    }
                }
                // Called after every response, whether it succeeded or not, so the refresh
                // indicator stops either way. The failure path below does the same.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(HonnrProcessActivity.this, failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }


    /**
     * Binds each honor to an item_public_view row with title, organization and a formatted time.
     */
    private class MsgHolder extends IViewHolder {
        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.item_public_view;
        }

        public class ViewHolder extends XViewHolder<HonnerInformationData> {
            protected TextView title_txt;
            protected TextView name_txt;
            protected TextView time_txt;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                title_txt = (TextView) rootView.findViewById(R.id.title);
                name_txt = (TextView) rootView.findViewById(R.id.title_sub);
                time_txt = (TextView) rootView.findViewById(R.id.title_data);
            }

            @Override
            protected void onBindData(final HonnerInformationData itemData) {
                title_txt.setText(itemData.getTitle());
                name_txt.setText(itemData.getOrganization());
                // The raw time value is turned into display text by DataUtils.getData5.
                time_txt.setText(DataUtils.getData5(itemData.getTime()));


                // A tap opens the detail screen with this entry under "datainfo" and the screen's
                // flag under "test_bool".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("datainfo", itemData);
                        bundle.putBoolean("test_bool", flags);
                        IntentUtil.redirectToNextActivity(HonnrProcessActivity.this, HonnrProcessSubActivity.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * A pull-to-refresh simply reloads the whole list.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getData();

    }
}
