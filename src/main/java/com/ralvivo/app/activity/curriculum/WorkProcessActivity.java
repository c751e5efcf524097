/*
 * Lists the user's work experience entries, fetched with one GET request and shown one row per
 * ProcessInformationData. Tapping a row opens WorkProcessSubActivity with that entry. Outside
 * read-only mode, the title-bar action opens that screen empty for a new entry, but only while
 * fewer than three entries are loaded. getData runs on pull-to-refresh and again in onRestart, so
 * the list is reloaded after returning from the edit screen. The "test_bool" extra makes the
 * screen read-only and is passed on to each opened entry.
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
import com.ralvivo.app.entity.versiononeinfo.ProcessInformationData;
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

@ContentView(R.layout.zijingu_study_layout)
public class WorkProcessActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout linearLayout;
    public static final int XUNLIAN_FRAGMENT_REQUES = 0x08;

    private int mPageNum = 0;
    private int totalPage;
    /**
     * Number of entries in the last successful load; it starts at 0, so adding is allowed before
     * the first response arrives.
     */
    private int mSize;
    private boolean flags;

    @Override
    public void initView() {
        // The layout manager and row holder must be in place before the adapter receives rows from
        // getData.
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new MsgHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        flags = getIntent().getBooleanExtra("test_bool", false);
        if (flags) {
            initTitleBar(true, getResources().getString(R.string.process_work));
        } else {
            initTitleBarFirSave(true, getResources().getString(R.string.process_work), getResources().getString(R.string.next_sub), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the list at three entries: with mSize 2 the empty edit screen opens,
                    // while with mSize 3 only a hint toast is shown.
                    if (mSize < 3) {
                        IntentUtil.redirectToNextActivity(WorkProcessActivity.this, WorkProcessSubActivity.class);

                    } else {
                        MyToast.show(WorkProcessActivity.this, getResources().getString(R.string.empty_no_data_hint1));
                    }
                }
            });
        }
    }

    @Override
    public void getData() {
        HttpRequesParams entity = new HttpRequesParams("https://gw.learning-portal.example/v1/api/user/info/experience");
        HttpUtils.get(this, false, entity, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();

                Type type = new TypeToken<ResultData<ArrayList<ProcessInformationData>>>() {
                }.getType();
                ResultData<ArrayList<ProcessInformationData>> resultData = gson.fromJson(result, type);
                // Only a successful result with non-null data updates mSize and the rows;
                // otherwise the previous list and count stay as they were.
                if (resultData.isSuccess()) {

                    if (resultData.getData() != null) {
                        mSize = resultData.getData().size();
                        if (resultData.getData() != null)
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData());
                        else
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData());
                    }
                }
                // Reached on every success path, and onFailed does the same, so the refresh
                // indicator stops whatever the result.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(WorkProcessActivity.this, failedMsg);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Builds rows from item_public_view2, binding the job title, the company name and the
     * start~end date range of each entry.
     */
    private class MsgHolder extends IViewHolder {
        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new ViewHolder(itemView, adapter);
        }

        @Override
        public int getLayout() {
            return R.layout.item_public_view2;
        }

        public class ViewHolder extends XViewHolder<ProcessInformationData> {
            protected TextView title_txt;
            protected TextView name_txt;
            protected TextView time_txt;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {
                title_txt = (TextView) itemView.findViewById(R.id.title);
                name_txt = (TextView) itemView.findViewById(R.id.title_sub);
                time_txt = (TextView) itemView.findViewById(R.id.title_data);
            }

            @Override
            protected void onBindData(final ProcessInformationData itemData) {
                title_txt.setText(itemData.getJobTitle());
                name_txt.setText(itemData.getCompanyName());
                time_txt.setText(DataUtils.getData5(itemData.getStart()) + "~" + DataUtils.getData5(itemData.getEnd()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the tapped entry and the read-only flag under "datainfo" and
                        // "test_bool", the same keys the honor edit screen in this package reads.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("datainfo", itemData);
                        bundle.putBoolean("test_bool", flags);
                        IntentUtil.redirectToNextActivity(WorkProcessActivity.this, WorkProcessSubActivity.class, bundle);

                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Reloads when the activity comes back to the front, for example after an entry was saved or
     * removed in the edit screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    /**
     * Loads nothing more; the whole list comes from the single request in getData.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }
}
