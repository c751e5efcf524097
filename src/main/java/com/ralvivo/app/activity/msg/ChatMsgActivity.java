/*
 * A private chat screen between the signed-in user and one other user. It reads the partner's id
 * and name from the launching intent, fetches pages of messages from the server and shows them
 * oldest at the top and newest at the bottom. Pulling down requests the next page index and puts
 * the returned messages above the current ones. The send button posts the typed text and appends
 * the confirmed message locally. mPageNum and totalPage are shared by getListData's callbacks and
 * onRefresh to drive paging, and the showTime flags set by the list helpers tell the inner view
 * holder when to show a date header.
 */
package com.ralvivo.app.activity.msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myinformation.CustomerInformationActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.msg.MsgInfoBean;
import com.ralvivo.app.entity.msg.SenderInfoBean;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.EmojiUtils;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.utils.XImageUtils;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg_private_letter)
public class ChatMsgActivity extends BaseActivity implements RefreshLayout.PullLoadMoreListener {
    /**
     * Intent extra keys that callers use to pass the chat partner's id and display name.
     */
    public final static String USER_ID = "USER_ID";
    public final static String USER_NAME = "USER_NAME";

    @ViewInject(R.id.recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    @ViewInject(R.id.et_content)
    private EditText etContent;
    @ViewInject(R.id.bt_resend)
    private TextView btSend;

    private String userId;
    private List<MsgInfoBean> listData = new ArrayList<>();
    /**
     * Zero-based index of the last page asked for. It is replaced by the server's pageIndex on
     * success and rolled back on a failed request.
     */
    private int mPageNum = 0;

    private long currentListDateTime = 0;
    /**
     * Last valid zero-based page index, i.e. pageCount - 1. For example, pageCount 3 gives 2, so
     * onRefresh may still request pages 1 and 2.
     */
    private int totalPage;
    private String getUserName;

    @Override
    public void initView() {
        // Must run first, because the title bar and the first request both use userId and
        // getUserName.
        getIntentData();
        initTitleBar(true, getUserName);
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Binds ChatMsgListHolder as the row type for the adapter's data set 0, which every later
        // getData(0)/setData(0, ...) call works on.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new ChatMsgListHolder());
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Initial load with mPageNum still 0, which makes the callback replace the list rather
        // than prepend to it.
        getListData();

        // 统计代码
        TrackHelper.track().screen("/activity_msg_private_letter").title(getUserName).with(getTracker());
    }

    public void getIntentData() {
        userId = getIntent().getStringExtra(USER_ID);
        getUserName = getIntent().getStringExtra(USER_NAME);
    }

    @Override
    public void getData() {

    }

    // 获取聊天列表
    public void getListData() {

        // The path is base/page/size/partner, with a fixed page size of 10. For example, page 2
        // for user "42" gives .../private/2/10/42. File.separator is "/" on Android.
        HttpRequesParams params = new HttpRequesParams("https://gw.chatapp.example/v1/api/messages/private" + File.separator + mPageNum + File.separator + "10" + File.separator + userId);
        // The page being requested, captured so that onFailed can undo the increment that
        // onRefresh made before calling.
        final int requestedPage = mPageNum;
        HttpUtils.get(this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<ResultPage<MsgInfoBean>>>() {
                }.getType();
                // Parses the whole response generically. The page info and result list are only
                // read after the success and non-null data check.
                ResultData<ResultPage<MsgInfoBean>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess() && resultData.getData() != null) {
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                /*
                  根据返回数据的新旧和数据总页数,关闭刷新和分页
                 */
                    List<MsgInfoBean> list = resultData.getData().getResultList();
                    // Page 0 means a first load, so the adapter list is replaced. Any other page
                    // holds older messages that are put in front of the current list.
                    if (mPageNum == 0) {
                        // The server page is reversed here so that its newest message ends up
                        // last, matching the bottom-is-newest layout.
                        Collections.reverse(list);//使新的数据在最后一条
                        List<MsgInfoBean> listNew = setListLastDataShowTime(list);// 将最早的数据显示时间
                        List<MsgInfoBean> listNew1 = setEveryDayDateShow(listNew);//再在第一次进入页面时将时间不同的数据显示出来
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, listNew1);
                        // Jumps to the newest message after the first load.
                        mPullLoadMoreRecyclerView.getRecyclerView().scrollToPosition(mPullLoadMoreRecyclerView.getAdapter().getData(0).size() - 1);//滚动到最后一条
                    } else {
                        // addData inserts into the adapter's own list object, so the list passed
                        // to setData is the same list with the new items in front.
                        List<MsgInfoBean> listResult = addData(list, mPullLoadMoreRecyclerView.getAdapter().getData(0));
                        List<MsgInfoBean> listNew1 = setEveryDayDateShow(listResult);//将时间不同的数据显示出来
                        mPullLoadMoreRecyclerView.getAdapter().setData(0, listNew1);
                        LinearLayoutManager manager = (LinearLayoutManager) mPullLoadMoreRecyclerView.getRecyclerView().getLayoutManager();
                        // After n older items are put in front, index n - 1 is the newest of them,
                        // sitting just above the previous top row. For example, 10 loaded items
                        // give a scroll to index 9, keeping the view near where the user was.
                        manager.scrollToPositionWithOffset(list.size() - 1, 0);//回到上次的位置
                    }
                } else {
                    MyToast.show(ChatMsgActivity.this, resultData.getMessage());
                }
                // Stops the refresh indicator whether the server reported success or not.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();// 分页完成
            }

            @Override
            public void onFailed(String failedMsg) {
                MyToast.show(ChatMsgActivity.this, failedMsg);
                // Rollback. If onRefresh advanced the index to 3 and the request fails, the index
                // returns to 2, so the next pull asks for page 3 again. Page 0 is never rolled
                // back.
                if (requestedPage > 0) {
                    mPageNum = requestedPage - 1;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();// 数据加载完成
            }
        });
    }

    // 当记录与上一条记录的日期不同时,显示时间
    public List<MsgInfoBean> setEveryDayDateShow(List<MsgInfoBean> listData) {
        // Walks from the last item down to index 1, comparing each item's sendTime with its
        // predecessor's. Both values are first formatted with DataUtils.getData and converted back
        // with getLongByDate. If the item's value is greater, its date header is turned on. Flags
        // are only ever set, never cleared, and index 0 is left as it is.
        if (listData.size() >= 2) {//只有当记录大于或等于2条才开始
            for (int i = listData.size() - 1; i > 0; i--) {
                DataUtils.getLongByDate(DataUtils.getData(listData.get(i).getSendTime()));
                if (DataUtils.getLongByDate(DataUtils.getData(listData.get(i).getSendTime())) > DataUtils.getLongByDate(DataUtils.getData(listData.get(i - 1).getSendTime()))) {
                    MsgInfoBean info = listData.get(i);
                    info.setShowTime(true);
                    listData.set(i, info);
                }
            }

        }

        return listData;
    }

    // 添加数据
    public List<MsgInfoBean> addData(List<MsgInfoBean> listGetData, List<MsgInfoBean> adapterListData) {
        // Each item is inserted at index 0 in turn, so the page's order is reversed in front of
        // the existing items. For [a, b, c] added to [x], the result is [c, b, a, x]. The last
        // item, c, is the oldest and ends on top, which is why it gets the date header.
        for (int i = 0; i < listGetData.size(); i++) {
            if (i == listGetData.size() - 1) {// 最后一条数据，显示时间
                MsgInfoBean info = listGetData.get(i);
                info.setShowTime(true);
                adapterListData.add(0, info);
            } else {
                adapterListData.add(0, listGetData.get(i));
            }
        }
        return adapterListData;
    }

    // 将列表最早的一条数据显示时间
    public List<MsgInfoBean> setListLastDataShowTime(List<MsgInfoBean> list) {
        // An empty page is returned unchanged. Otherwise the first item, which is the oldest after
        // reversal, always shows its time.
        if (list.size() > 0) {
            MsgInfoBean info = list.get(0);
            info.setShowTime(true);
            list.set(0, info);
        }
        return list;
    }

    @Override
    public void onRefresh() {
        // A pull-down loads the next page only while pages remain. Otherwise it just stops the
        // indicator.
        if (mPageNum < totalPage) {
            mPageNum++;
            getListData();
        } else {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();// 分页完成
        }
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Event(value = R.id.bt_resend, type = View.OnClickListener.class)
    private void sendOnClick(View view) {
        // Blocks empty input before any request is made.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            MyToast.show(this, getString(R.string.input_content));
        } else {
            sendMsg();
        }

    }

    // 发送消息
    public void sendMsg() {

        // Text containing emoji is rejected with a toast and never sent.
        if (EmojiUtils.containsEmoji(etContent.getText().toString())) {
            MyToast.show(this, getString(R.string.no_input_emoji));
        } else {
            // The text is captured before the request so the callback can append exactly what was
            // sent, even if the input field changes meanwhile.
            final String content = etContent.getText().toString();
            HttpRequesParams params = new HttpRequesParams("https://gw.chatapp.example/v1/api/messages/send");
            // Sends the body as JSON rather than form fields.
            params.setAsJsonContent(true); // 设置请求参数是json形式 修改content-type
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content", content);
                // The receiver is the partner id taken from the intent, sent as a string.
                jsonObject.put("receiveCustomerSysNo", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(jsonObject.toString());

            HttpUtils.post(this, false, params, new HttpResponseCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // The send result is read from the response's "success" flag. On failure,
                        // its "message" is shown.
                        if (jo.getBoolean("success")) {
                            // Works on the adapter's list directly, so the new message is appended
                            // to what is on screen.
                            listData = mPullLoadMoreRecyclerView.getAdapter().getData(0);
                            MsgInfoBean infoBean = new MsgInfoBean();

                            infoBean.setContent(content);
                            // The response's "data" field is parsed as the message's send time.
                            infoBean.setSendTime(Long.valueOf(jo.getString("data")));
                            SenderInfoBean info = new SenderInfoBean();
                            // The sender is set to the current user, so onBindData draws this
                            // message on the user's own side.
                            info.setAvatar(UserInfoUtils.getUserInfo().getAvatarUrl());
                            info.setUserSysNo(UserInfoUtils.getUserInfo().getSysNo());
                            infoBean.setSender(info);

                            listData.add(infoBean);
                            // Recomputes the date headers so the appended message shows one if its
                            // date is later than the previous message's.
                            List<MsgInfoBean> listNew = setEveryDayDateShow(listData);

                            // 刷新列表并滚动到底部
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, listNew);
                            mPullLoadMoreRecyclerView.getRecyclerView().scrollToPosition(mPullLoadMoreRecyclerView.getAdapter().getData(0).size() - 1);
                            // The input is cleared only if it still holds the sent text, so
                            // anything typed while the request was pending is kept.
                            if (content.equals(etContent.getText().toString())) {
                                etContent.setText("");
                            }
                        } else {
                            MyToast.show(ChatMsgActivity.this, jo.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String failedMsg) {
                    Log.e("tag_onFailed", "_" + failedMsg);
                    MyToast.show(ChatMsgActivity.this, failedMsg);
                }
            });
        }

    }


    /**
     * Row holder for the chat list. Each row inflates one layout holding both the user's bubble
     * and the partner's bubble, and only one of them is shown.
     */
    public class ChatMsgListHolder extends IViewHolder {

        @Override
        public int getLayout() {
            return R.layout.item_msg_private_letter;
        }

        @Override
        protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
            return new ViewHolder(view, adapter);
        }

        public class ViewHolder extends XViewHolder<MsgInfoBean> {
            protected TextView tvMsgTime;
            protected TextView tvLetterLeftTime;
            protected TextView tvLetterLeftContent;
            protected ImageView tvLetterLeftHead;

            protected TextView tvLetterTime;
            protected TextView tvLetterContent;
            protected ImageView tvLetterHead;
            private RelativeLayout myLayout;
            private FrameLayout hisLayout;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View rootView) {
                tvMsgTime = (TextView) rootView.findViewById(R.id.tv_msg_time);
                tvLetterLeftTime = (TextView) rootView.findViewById(R.id.tv_letter_left_time);
                tvLetterLeftContent = (TextView) rootView.findViewById(R.id.tv_letter_left_content);
                tvLetterLeftHead = (ImageView) rootView.findViewById(R.id.tv_letter_left_head);

                tvLetterTime = (TextView) rootView.findViewById(R.id.tv_letter_time);
                tvLetterContent = (TextView) rootView.findViewById(R.id.tv_letter_content);
                tvLetterHead = (ImageView) rootView.findViewById(R.id.tv_letter_head);

                hisLayout = (FrameLayout) rootView.findViewById(R.id.his_layout);
                myLayout = (RelativeLayout) rootView.findViewById(R.id.my_layout);

            }

            /**
             * Chooses the bubble by comparing the current user's SysNo with the message sender's.
             * A match shows myLayout with the current user's own avatar. Anything else shows
             * hisLayout with the sender's avatar. Both branches fill in the time and content.
             */
            @Override
            protected void onBindData(final MsgInfoBean itemData) {
                // 自己发送的消息
                if (UserInfoUtils.getUserInfo().getSysNo() == itemData.getSender().getUserSysNo()) {
                    myLayout.setVisibility(View.VISIBLE);
                    hisLayout.setVisibility(View.GONE);

                    XImageUtils.getInstance().loadCircleImage(ChatMsgActivity.this, UrlConversionUtils.getUploadImgUrl(UserInfoUtils.getUserInfo().getAvatarUrl()), tvLetterHead, 0, R.mipmap.icon_default_avatar);
                    tvLetterTime.setText(DataUtils.getData3(itemData.getSendTime()));
                    tvLetterContent.setText(itemData.getContent());
                }
                // 他人发送的消息
                else {
                    myLayout.setVisibility(View.GONE);
                    hisLayout.setVisibility(View.VISIBLE);

                    XImageUtils.getInstance().loadCircleImage(ChatMsgActivity.this, UrlConversionUtils.getUploadImgUrl(itemData.getSender().getAvatar()), tvLetterLeftHead, 0, R.mipmap.icon_default_avatar);
                    tvLetterLeftTime.setText(DataUtils.getData3(itemData.getSendTime()));
                    tvLetterLeftContent.setText(itemData.getContent());
                }

                // The date header follows the showTime flag set by the list helpers. Rows are
                // reused, so the else branch must hide it explicitly.
                if (itemData.isShowTime()) {
                    tvMsgTime.setVisibility(View.VISIBLE);
                    tvMsgTime.setText(DataUtils.getData(itemData.getSendTime()));
                } else {
                    tvMsgTime.setVisibility(View.GONE);
                }

                // Tapping the user's own avatar opens the profile with flag 1. Tapping the
                // partner's avatar, below, passes flag 2. Both pass the sender's SysNo as the user
                // id.
                tvLetterHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 1);
                        bundle.putString("USER_ID_KEY", "" + itemData.getSender().getUserSysNo());
                        IntentUtil.redirectToNextActivity(ChatMsgActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });
                tvLetterLeftHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(CustomerInformationActivity.MY_OR_HIS_INFO_FLAG_KEY, 2);
                        bundle.putString("USER_ID_KEY", "" + itemData.getSender().getUserSysNo());
                        IntentUtil.redirectToNextActivity(ChatMsgActivity.this, CustomerInformationActivity.class, bundle);
                    }
                });

            }
        }

    }
}
