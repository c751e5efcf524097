/*
 * Shows a paged list of news items for one category, fetched by POST, and renders each item as a
 * video card, a three-picture card or a single-picture card based on its cover type.
 * onActivityCreated reads the category from the arguments, requests page 0 and wires up the
 * XRecyclerView. Pull-to-refresh resets the page to 0, and load-more advances it while it is below
 * totalPage; the response callback replaces or appends the list data and rolls the page back on
 * failure. Inline playback is tracked through the fields ending in Lin, which remember the card
 * playing last so another tap, a tab switch or a resume can pause it and restore its cover.
 * Opening a detail screen stores the tapped row in MySharedCache and sets myFlag, so onResume can
 * raise that row's read count by one.
 */
package com.ralvivo.app.activity.zijingu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.NewsDetailsActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultPage;
import com.ralvivo.app.entity.zijinguinfo.ZiJinGuNewsInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.listener.MyOnClickListener;
import com.ralvivo.app.universalvideoview.UniversalMediaController;
import com.ralvivo.app.universalvideoview.UniversalVideoView;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.widget.RecycleDividerItemLinear;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.ralvivo.app.widget.recycle.XRecyclerView;
import com.ralvivo.app.widget.recycle.XViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 自金谷列表界面
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_customer_layout2)
public class ActivityNewsFragmentSub extends BaseFragment implements RefreshLayout.PullLoadMoreListener {
    /**
     * List widget that supplies both the inner RecyclerView and the adapter; the news items live
     * in adapter group 0.
     */
    @ViewInject(R.id.customer_recycler_view)
    private XRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Zero-based page index sent as pageIndex. It is overwritten with the server's pageIndex on
     * success and stepped back by one on failure.
     */
    private int mPageNum = 0;
    /**
     * Last valid page index, computed as pageCount minus 1, so a pageCount of 5 gives 4. It stays
     * 0 until the first response arrives, so load-more does nothing before then.
     */
    private int totalPage;
    /**
     * Number of items in the latest page, or 0 when the server sent no list.
     */
    private int mSizes;
    private boolean flags = true;
    /**
     * Set when a card opens the detail screen; onResume consumes it to update the read count of
     * the stored row.
     */
    private boolean myFlag = false;
    /**
     * Category number sent as newsCategorySysNo, taken from the fragment arguments.
     */
    private int noDataFlag;
    /**
     * Inline player height computed in setVideoAreaSize, and restored when the player leaves
     * fullscreen.
     */
    private int cachedHeight;
    private boolean isFullscreen;
    /**
     * Views of the card whose video was started last. They stay null until the first play tap, and
     * pause paths check mVideoViewLin before touching any of them.
     */
    private UniversalVideoView mVideoViewLin;
    private FrameLayout mVideoLayoutLin;
    private ImageView video_imageLin;
    private ImageView play_imageLin;
    private UniversalMediaController mMediaControllerLin;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Offset handed to seekTo before playback. It is written to the saved state bundle.
     */
    private int mSeekPosition;
    /**
     * Layout params shared by setVideoAreaSize and the fullscreen toggle; each of them reads the
     * current params from the layout before changing them.
     */
    ViewGroup.LayoutParams videoLayoutParams;
    WindowManager wm;
    /**
     * Host activity, cast in onAttach; it is told to hide or show its title bar when the player
     * enters or leaves fullscreen.
     */
    MyOnClickListener numCallBack;
    private int mSeekPositionLin;

    @Override
    protected void lazyLoad() {
        // Pauses the current inline video and shows its cover and play button again, in the same
        // way as onResume and setUserVisibleHint(false).
        if (mVideoViewLin != null) {
            mVideoViewLin.pause();
            video_imageLin.setVisibility(View.VISIBLE);
            play_imageLin.setVisibility(View.VISIBLE);
        }
    }

    public void init() {
        // Used only for the display height when the player goes fullscreen.
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mPullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullLoadMoreRecyclerView.getRecyclerView().addItemDecoration(new RecycleDividerItemLinear(getActivity(), LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f0f0f0), 21));
        // Item views come from RecyclerViewAdapter, which inflates one layout that holds all three
        // card variants.
        mPullLoadMoreRecyclerView.getAdapter().bindHolder(new RecyclerViewAdapter());
        // Pull-to-refresh and load-more gestures call onRefresh and onLoadMore below.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // On finger lift it starts polling the scroll position every 5 ms until two readings
        // match. Returning false lets the RecyclerView handle the touch as usual.
        mPullLoadMoreRecyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int scrollY = 0;
            // Message code that marks these polling messages, so the handler ignores any other
            // message.
            private int touchEventId = -9983761;
            // Polls the scroll position after a touch release until scrolling settles
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // Two equal readings mean the scroll has settled, so no further message is
                        // posted and polling ends.
                        if (lastY == scroller.getScrollY()) {
                            if (mVideoViewLin != null) {
                            }
                        } else {
                            // The view is still moving, so it checks again in 5 ms and records
                            // this reading for the next comparison.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }
        });
    }

    public void getIntentData() {
        // getArguments must be non-null here; when the key is absent, getInt returns 0.
        noDataFlag = getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    public void getData() {
        // The request body is a JSON object in which category, page index and page size are all
        // sent as strings; each page asks for 10 items.
        HttpRequesParams params = new HttpRequesParams("http://gw.news-portal.example/v1/api/news/m/allnews");
        JSONObject object = new JSONObject();
        try {
            object.put("newsCategorySysNo", "" + noDataFlag);
            object.put("pageIndex", "" + mPageNum);
            object.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(object.toString());
        HttpUtils.post(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onFailed(String failedMsg) {
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. Page 0 is never taken below 0.
                if (mPageNum > 0) {
                    mPageNum = mPageNum - 1;
                }
                // Stops the refresh or load-more indicator whatever the outcome.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The TypeToken keeps the nested generic type, so Gson can build ResultData of
                // ResultPage of ZiJinGuNewsInfo.
                Type type = new TypeToken<ResultData<ResultPage<ZiJinGuNewsInfo>>>() {
                }.getType();
                ResultData<ResultPage<ZiJinGuNewsInfo>> resultData = gson.fromJson(result, type);
                if (resultData.isSuccess() && resultData.getData() != null) {
                    // The page index comes from the server's answer rather than from the request.
                    mPageNum = resultData.getData().getPageInfo().getPageIndex();
                    totalPage = resultData.getData().getPageInfo().getPageCount() - 1;
                    mSizes = resultData.getData().getResultList() != null ? resultData.getData().getResultList().size() : 0;
                    // A null or empty list leaves the adapter untouched, so a refresh that returns
                    // nothing keeps the items already shown.
                    if (resultData.getData().getResultList() != null && resultData.getData().getResultList().size() > 0) {
                        // Page 0 replaces group 0 and later pages append to it. For example, a
                        // refresh sends pageIndex 0 and calls setData, while the second load-more
                        // after it sends 2 and calls addDataAll.
                        if (mPageNum == 0) {
                            mPullLoadMoreRecyclerView.getAdapter().setData(0, resultData.getData().getResultList());
                        } else {
                            mPullLoadMoreRecyclerView.getAdapter().addDataAll(0, resultData.getData().getResultList());
                        }
                    }
                } else if (mPageNum > 0) {
                    mPageNum = mPageNum - 1;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getIntentData has to run first, because getData sends noDataFlag as the category.
        getIntentData();
        getData();
        init();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reads the row stored by the last card tap (0 if the key is missing) and adds one to that
        // item's readQty in place. For example, row 3 with readQty 120 is redrawn showing 121. The
        // key is then cleared so a later resume does not count again.
        if (myFlag) {
            int sums = MySharedCache.get("int_position", 0);
            ZiJinGuNewsInfo zijinguInfo = (ZiJinGuNewsInfo) mPullLoadMoreRecyclerView.getAdapter().getData(0).get(sums);
            zijinguInfo.setReadQty(zijinguInfo.getReadQty() + 1);
            mPullLoadMoreRecyclerView.getAdapter().updateData(0, sums, zijinguInfo);
            MySharedCache.put("int_position", -1);
            MySharedCache.remove("int_position");
            myFlag = false;
        }
        // Returning to this screen pauses any inline video and shows its cover again.
        if (mVideoViewLin != null) {
            mVideoViewLin.pause();
            video_imageLin.setVisibility(View.VISIBLE);
            play_imageLin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the host activity does not implement
        // MyOnClickListener.
        numCallBack = (MyOnClickListener) getActivity();
    }

    private void openVideo(LinearLayout video_txt_layout, int indexs, String url, final FrameLayout mVideoLayout, final UniversalVideoView mVideoView, final UniversalMediaController mMediaController) {
        // Attaches the card's controller, sizes the player area and installs the fullscreen
        // callback, then starts playback.
        mVideoView.setMediaController(mMediaController);
        setVideoAreaSize(url, mVideoLayout, mVideoView);
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {

            @Override
            public void onScaleChange(boolean isFullscreens) {
                isFullscreen = isFullscreens;
                if (isFullscreen) {
                    video_txt_layout.setVisibility(View.GONE);
                    videoLayoutParams = mVideoLayout.getLayoutParams();
                    videoLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    videoLayoutParams.height = wm.getDefaultDisplay().getHeight();
                    numCallBack.noveTitlt();
                } else {
                    video_txt_layout.setVisibility(View.VISIBLE);
                    videoLayoutParams = mVideoLayout.getLayoutParams();
                    videoLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    videoLayoutParams.height = cachedHeight;
                    numCallBack.haveTitle();
                }
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) { // Video pause
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) { // Video start/continue play
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) { // steam end loading
            }
        });
        // The saved offset is applied only when it is positive.
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
    }

    private void setVideoAreaSize(String videoUrl, final FrameLayout mVideoLayout, final UniversalVideoView mVideoView) {
        // Posted so it runs after layout, when getWidth returns the measured width. Because of
        // that, setVideoPath runs after openVideo has already called start.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Gives a 720:405 player. For example, a width of 1080 gives 1080 × 405 / 720 =
                // 607.5, which is truncated to 607.
                cachedHeight = (int) (width * 405f / 720f);
                videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.setVideoPath(videoUrl);
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the playback offset so it can be read back after the fragment is recreated.
        bundle.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The saved offset is read back only when mSeekPosition is already non-zero at this point.
        if (mSeekPosition != 0) {
            mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 makes the response call setData, which replaces the list instead of
        // appending.
        mPageNum = 0;
        getData();
    }

    @Override
    public boolean onLoadMore() {
        // Asks for the next page only while the current index is below the last one. For example,
        // with mPageNum 2 and totalPage 4 it requests page 3, and at 4 it returns false. The
        // return value tells the list whether a load was started.
        if (mPageNum < totalPage) {
            mPageNum = mPageNum + 1;
            getData();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes hidden, for example by swiping to another tab, the playing
        // video is paused and its cover is shown.
        if (!isVisibleToUser) {
            if (mVideoViewLin != null) {
                mVideoViewLin.pause();
                video_imageLin.setVisibility(View.VISIBLE);
                play_imageLin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every row to item_ielected_layout and builds a ViewHolder for it.
     */
    public class RecyclerViewAdapter extends IViewHolder {
        @Override
        public int getLayout() {
            return R.layout.item_ielected_layout;
        }

        @Override
        protected XViewHolder create(View itemView, RecyclerView.Adapter adapter) {
            return new ViewHolder(itemView, adapter);
        }

        /**
         * Holds the views of one row. The layout contains the video card (layout_details1), the
         * single-picture card (layout_details2) and the three-picture card (layout_details3); each
         * bind shows one of them and hides the other two.
         */
        public class ViewHolder extends XViewHolder<ZiJinGuNewsInfo> {
            LinearLayout video_txt_layout;
            LinearLayout layout_details1;
            LinearLayout layout_details2;
            LinearLayout layout_details3;
            ImageView video_image;
            ImageView play_image;
            ImageView imge_one;
            ImageView image_two1;
            ImageView image_two2;
            ImageView image_two3;
            TextView text_sub_name;
            TextView video_time;
            TextView video_look;
            TextView text_one;
            TextView content_one;
            TextView time_one;
            TextView look_one;
            TextView text_name_2;
            TextView time_two;
            TextView look_two;
            View testView;
            UniversalMediaController mMediaController;
            FrameLayout mVideoLayout;
            UniversalVideoView mVideoView;

            public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
                super(itemView, adapter);
            }

            @Override
            protected void initView(View itemView) {
                video_txt_layout = (LinearLayout) itemView.findViewById(R.id.video_txt_layout);
                layout_details1 = (LinearLayout) itemView.findViewById(R.id.layout_details1);
                layout_details2 = (LinearLayout) itemView.findViewById(R.id.layout_details2);
                layout_details3 = (LinearLayout) itemView.findViewById(R.id.layout_details3);
                video_image = (ImageView) itemView.findViewById(R.id.video_image);
                play_image = (ImageView) itemView.findViewById(R.id.play_image);
                text_sub_name = (TextView) itemView.findViewById(R.id.text_sub_name);
                video_time = (TextView) itemView.findViewById(R.id.video_time);
                video_look = (TextView) itemView.findViewById(R.id.video_look);
                imge_one = (ImageView) itemView.findViewById(R.id.imge_one);
                text_one = (TextView) itemView.findViewById(R.id.text_one);
                content_one = (TextView) itemView.findViewById(R.id.content_one);
                time_one = (TextView) itemView.findViewById(R.id.time_one);
                look_one = (TextView) itemView.findViewById(R.id.look_one);
                image_two1 = (ImageView) itemView.findViewById(R.id.image_two1);
                image_two2 = (ImageView) itemView.findViewById(R.id.image_two2);
                image_two3 = (ImageView) itemView.findViewById(R.id.image_two3);
                text_name_2 = (TextView) itemView.findViewById(R.id.text_name_2);
                time_two = (TextView) itemView.findViewById(R.id.time_two);
                look_two = (TextView) itemView.findViewById(R.id.look_two);
                mVideoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);
                mVideoView = (UniversalVideoView) itemView.findViewById(R.id.videoView);
                mMediaController = (UniversalMediaController) itemView.findViewById(R.id.media_controller);
            }

            @Override
            protected void onBindData(ZiJinGuNewsInfo zijinguInfo) {
                // Cover type 1 builds the video card and 2 builds a picture card; other values set
                // nothing here.
                if (zijinguInfo != null) {
                    if (zijinguInfo.getCoverType() == 1) {
                        // Resolved once per bind and captured by the play handler below.
                        String videoPath = UrlConversionUtils.getUploadImgUrl(zijinguInfo.getVideoSrc());
                        layout_details1.setVisibility(View.VISIBLE);
                        layout_details2.setVisibility(View.GONE);
                        layout_details3.setVisibility(View.GONE);
                        // A recycled holder may own the video view that is playing; it is paused
                        // because the row now shows a different item. The player is then collapsed
                        // back to its cover image.
                        if (mVideoViewLin == mVideoView) {
                            mVideoView.pause();
                        }
                        mVideoLayout.setVisibility(View.GONE);
                        video_image.setVisibility(View.VISIBLE);
                        play_image.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSrc()), video_image, R.mipmap.default_videos);
                        text_sub_name.setText(zijinguInfo.getTitle());
                        String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                        video_time.setText(str);
                        video_look.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                        play_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pause whichever video was playing before starting this one
                                if (mVideoViewLin != null) {
                                    mVideoViewLin.pause();
                                    // Shows the previous card's centre play button again, so it
                                    // looks stopped.
                                    mMediaControllerLin.mCenterPlayButton.setVisibility(View.VISIBLE);
                                    video_imageLin.setVisibility(View.VISIBLE);
                                    play_imageLin.setVisibility(View.VISIBLE);
                                }
                                // Each tap starts the chosen video from the beginning.
                                mSeekPosition = 0;
                                video_image.setVisibility(View.GONE);
                                play_image.setVisibility(View.GONE);
                                mVideoLayout.setVisibility(View.VISIBLE);
                                mVideoView.setMediaController(mMediaController);
                                // Hides the controller's scale button on the inline player.
                                mMediaController.mScaleButton.setVisibility(View.GONE);
                                // openVideo already calls start, so the seek and start below
                                // repeat that step on the same view.
                                openVideo(video_txt_layout, getPosition(), videoPath, mVideoLayout, mVideoView, mMediaController);
                                if (mSeekPosition > 0) {
                                    mVideoView.seekTo(mSeekPosition);
                                }
                                mVideoView.start();
                                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {

                                    }
                                });
                                // Marks this card as the one playing, so the next play tap, a tab
                                // switch or a resume pauses it and restores its cover.
                                mSeekPositionLin = mSeekPosition;
                                video_imageLin = video_image;
                                play_imageLin = play_image;
                                mVideoViewLin = mVideoView;
                                mVideoLayoutLin = mVideoLayout;
                                mMediaControllerLin = mMediaController;
                            }
                        });
                        // Tapping the cover opens the detail screen for this item's SysNo, and
                        // onResume later uses the flag and the stored row.
                        video_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myFlag = true;
                                Bundle bundle = new Bundle();
                                bundle.putInt("news_id", zijinguInfo.getSysNo());
                                IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                                // getAdapterPosition is read at tap time, not at bind time, so it
                                // stays correct if rows have shifted since the bind.
                                MySharedCache.put("int_position", getAdapterPosition());
                            }
                        });
                        layout_details1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myFlag = true;
                                Bundle bundle = new Bundle();
                                bundle.putInt("news_id", zijinguInfo.getSysNo());
                                IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                                MySharedCache.put("int_position", getAdapterPosition());
                            }
                        });
                    } else if (zijinguInfo.getCoverType() == 2) {
                        // With three or more images the three-picture card is used; with fewer
                        // images, or none, the single-picture card is used.
                        if (zijinguInfo.getImageList() != null) {
                            if (zijinguInfo.getImageList().size() >= 3) {
                                layout_details3.setVisibility(View.VISIBLE);
                                layout_details2.setVisibility(View.GONE);
                                layout_details1.setVisibility(View.GONE);
                                if (zijinguInfo.getImageList() != null && zijinguInfo.getImageList().size() > 0) {
                                    // Fills image_two1 to image_two3 in order and stops after
                                    // index 2, so a list of 5 images shows only its first three.
                                    for (int i = 0; i < zijinguInfo.getImageList().size(); i++) {
                                        ImageView imge = null;
                                        if (i == 0) {
                                            image_two1.setVisibility(View.VISIBLE);
                                            imge = image_two1;
                                        } else if (i == 1) {
                                            image_two2.setVisibility(View.VISIBLE);
                                            imge = image_two2;
                                        } else if (i == 2) {
                                            image_two3.setVisibility(View.VISIBLE);
                                            imge = image_two3;
                                        }
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)), imge, R.mipmap.default_pics);
                                        if (i == 2) {
                                            break;
                                        }
                                    }
                                }
                                text_name_2.setText(zijinguInfo.getTitle());
                                // The publish time text is set only when the item carries a time.
                                if (zijinguInfo.getLastPublishTime() != null) {
                                    String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                                    time_two.setText(str);
                                }
                                look_two.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                                // Saves the row and opens details in the same way as the video
                                // card's handlers.
                                layout_details3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myFlag = true;
                                        MySharedCache.put("int_position", getAdapterPosition());
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("news_id", zijinguInfo.getSysNo());
                                        IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                                    }
                                });
                            } else {
                                layout_details2.setVisibility(View.VISIBLE);
                                layout_details1.setVisibility(View.GONE);
                                layout_details3.setVisibility(View.GONE);
                                if (zijinguInfo.getImageList() != null && zijinguInfo.getImageList().size() > 0) {
                                    // The loop breaks after its first pass, so only the first
                                    // image is loaded into imge_one.
                                    for (int i = 0; i < zijinguInfo.getImageList().size(); i++) {
                                        ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)), imge_one, R.mipmap.default_pics);
                                        break;
                                    }
                                }
                                text_one.setText(zijinguInfo.getTitle());
                                content_one.setText(zijinguInfo.getSubheading());
                                if (zijinguInfo.getLastPublishTime() != null) {
                                    String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                                    time_one.setText(str);
                                }
                                look_one.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                                layout_details2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MySharedCache.put("int_position", getAdapterPosition());
                                        myFlag = true;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("news_id", zijinguInfo.getSysNo());
                                        IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                                    }
                                });
                            }
                        } else {
                            // With no image list, the single-picture card shows the default
                            // picture resource alongside the title and subheading.
                            layout_details1.setVisibility(View.GONE);
                            layout_details3.setVisibility(View.GONE);
                            layout_details2.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage("", imge_one, R.mipmap.default_pics);
                            text_one.setText(zijinguInfo.getTitle());
                            content_one.setText(zijinguInfo.getSubheading());
                            if (zijinguInfo.getLastPublishTime() != null) {
                                String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                                time_one.setText(str);
                            }
                            look_one.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                            // Tapping opens details and records the row, in the same way as the
                            // other cards.
                            layout_details2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MySharedCache.put("int_position", getAdapterPosition());
                                    myFlag = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("news_id", zijinguInfo.getSysNo());
                                    IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
