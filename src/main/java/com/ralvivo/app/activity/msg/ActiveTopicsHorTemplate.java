/*
 * Shows a horizontally scrolling row of topic cards, each with a round image, title and content,
 * and opens TopicDetailActivity for the tapped topic. The constructor inflates the layout and sets
 * a horizontal layout manager on the RecyclerView. It then either attaches an adapter over the
 * given list or hides the whole view when the list is null or empty.
 */
package com.ralvivo.app.activity.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.topic.TopicDetailActivity;
import com.ralvivo.app.entity.msg.TopicsBean;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.XImageUtils;

import java.util.List;

public class ActiveTopicsHorTemplate extends LinearLayout {
    private Context context;
    private LayoutInflater mLayoutInflater;
    protected RecyclerView grigTopic;

    /**
     * initView must run before setData, because setData sets the adapter on the RecyclerView that
     * initView looks up.
     */
    public ActiveTopicsHorTemplate(Context context, List<TopicsBean> topicsBeen) {
        super(context);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mLayoutInflater != null) {
            mLayoutInflater.inflate(R.layout.active_detail_topic_template, this);
            initView();
            setData(topicsBeen);
        }
    }

    private void initView() {
        grigTopic = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Horizontal and not reversed, so the first list item sits at the leading edge.
        grigTopic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    private void setData(List<TopicsBean> topicsBeen) {
        // A null or empty list hides the whole template with GONE, so it takes no space and no
        // adapter is attached.
        if (topicsBeen != null && topicsBeen.size() > 0) {
            TopicAdapter topicAdapter = new TopicAdapter(context, topicsBeen);
            grigTopic.setAdapter(topicAdapter);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Binds each TopicsBean to one item view; it keeps the list reference passed in, so each bind
     * reads the caller's list.
     */
    private class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.BaseHolder> {
        private Context context;
        private List<TopicsBean> list;

        public TopicAdapter(Context context, List<TopicsBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup view, int viewType) {
            // The item is inflated without a parent, so the parent's layout rules are not used to
            // build layout params for the item root; the ViewGroup argument goes unused.
            return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.item_active_topic_list, null));
        }

        public class BaseHolder extends RecyclerView.ViewHolder {
            protected ImageView ivMsgHead;
            protected TextView tvTitle;
            protected TextView tvContent;

            public BaseHolder(View itemView) {
                super(itemView);
                ivMsgHead = (ImageView) itemView.findViewById(R.id.iv_msg_head);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            final TopicsBean topicsBean = list.get(position);
            XImageUtils.getInstance().loadCircleImage(context, UrlConversionUtils.getUploadImgUrl(topicsBean.getPicUrl()), holder.ivMsgHead, R.mipmap.icon_default_topic, R.mipmap.icon_default_topic);
            holder.tvTitle.setText(topicsBean.getTitle());
            holder.tvContent.setText(topicsBean.getContent());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Only the topic's sysNo is passed to TopicDetailActivity, under the key
                    // TOPIC_ID.
                    bundle.putString("TOPIC_ID", topicsBean.getSysNo());
                    IntentUtil.redirectToNextActivity(context, TopicDetailActivity.class, bundle);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts a null list as 0, although setData only builds the adapter for a non-empty
            // list.
            return list == null ? 0 : list.size();
        }
    }
}
