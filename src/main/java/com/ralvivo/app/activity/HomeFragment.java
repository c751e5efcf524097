/*
 * Builds the home screen from one HTTP response: onViewCreated requests the home payload, Gson
 * turns it into grouped news, activities, courses, a banner and an advertisement, and each
 * non-empty part is inflated into its own section, while an empty-state layout replaces the
 * content when too little data arrives. The banner and advert ViewPagers report an effectively
 * endless page count and are advanced by one shared Handler whose messages repost themselves every
 * 6000 ms; touches, reloads and view destruction remove those messages. News rows with cover type
 * 1 play video inline, and the fields ending in Lin track the one video last started so that a new
 * play, a resume or a tab switch pauses it. A video's fullscreen callback hides every section
 * except the playing row and later rebuilds visibility from the data fields kept from the last
 * load. Pull-to-refresh reruns the same load, and load-more is always declined.
 */
package com.ralvivo.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.ActiveDetailActivity;
import com.ralvivo.app.activity.msg.ActiveListActivity;
import com.ralvivo.app.activity.zijingu.ZiJinGuNewActivity;
import com.ralvivo.app.activity.zijinguone.MytudyDetailsActivity;
import com.ralvivo.app.activity.zijinguone.ZiJinGuStudyActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.cache.MySharedCache;
import com.ralvivo.app.entity.BannerInfo;
import com.ralvivo.app.entity.ResultData;
import com.ralvivo.app.entity.ResultHomeData;
import com.ralvivo.app.entity.msg.ActiveEntity;
import com.ralvivo.app.entity.msg.GroupedNewsEntity;
import com.ralvivo.app.entity.versiononeinfo.KeChengInfo;
import com.ralvivo.app.entity.zijinguinfo.AdvertiseMentInfo;
import com.ralvivo.app.entity.zijinguinfo.ZiJinGuNewsInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.universalvideoview.UniversalMediaController;
import com.ralvivo.app.universalvideoview.UniversalVideoView;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.DialogUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.UrlLoadUtil;
import com.ralvivo.app.widget.MyToast;
import com.ralvivo.app.widget.NoScrollViewPager;
import com.ralvivo.app.widget.recycle.DefineRefreshWithLoadView;
import com.ralvivo.app.widget.recycle.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
@ContentView(R.layout.fragment_home)
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements RefreshLayout.PullLoadMoreListener {

    /**
     * The one Handler behind both carousels, created lazily by setHandler; the two message codes
     * below tell it which pager to advance.
     */
    private Handler mHandler;
    /**
     * HOME_VIEWPAGER_SCROLL and ADVERT_VIEWPAGER_SCROLL are different codes so each pager's
     * auto-advance chain can be cancelled with removeMessages without touching the other one.
     */
    private final static int HOME_VIEWPAGER_SCROLL = 0x3;
    private final static int ADVERT_VIEWPAGER_SCROLL = 0x4;
    private int mCount = 1;
    /**
     * Holds the last fullscreen state reported by the video callback in openVideo.
     */
    private boolean isFullscreen;
    /**
     * A shared holder for the layout params of whichever video frame was resized last. It is
     * reassigned from the frame before every use, so it never carries values from one frame over
     * to another.
     */
    ViewGroup.LayoutParams videoLayoutParams;
    /**
     * Taken from the activity in onViewCreated, before getHomeData runs, because the gallery and
     * news builders inflate their rows with it.
     */
    private LayoutInflater layoutInflater;
    /**
     * Screen width in pixels. It sets the pager heights, the pager cell sizes and the width of
     * each indicator segment.
     */
    private int mScreenWdith = 0;
    private boolean advertBool = false;
    /**
     * mBannerInfos and madvertisement keep the last loaded objects because click listeners and the
     * fullscreen restore code read them after the load has finished.
     */
    private BannerInfo mBannerInfos;
    private AdvertiseMentInfo madvertisement;
    /**
     * Set to true whenever a news row or its poster opens the detail screen.
     */
    private boolean myFlag = false;
    public final static String TOPICID = "TOPICID";

    @ViewInject(R.id.scrols)
    private ScrollView scrols;

    @ViewInject(R.id.fram_layout)
    private FrameLayout fram_layout;

    /**
     * Empty-state container, sized in onViewCreated to half the display height and shown whenever
     * the load yields nothing usable.
     */
    @ViewInject(R.id.one_laoyut)
    private LinearLayout one_laoyut;

    @ViewInject(R.id.home_template_viewpager_main_layout)
    private LinearLayout home_template_viewpager_main_layout;

    @ViewInject(R.id.in_layout)
    private LinearLayout in_layout;

    @ViewInject(R.id.home_template_radiogroup)
    private RadioGroup mRadioGroup;

    @ViewInject(R.id.home_template_viewpager)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.home_advert_viewpager)
    private ViewPager home_advert_viewpager;

    @ViewInject(R.id.advert_clik)
    private LinearLayout advert_clik;

    @ViewInject(R.id.id_gallery)
    private LinearLayout id_gallery;

    @ViewInject(R.id.id_sduty_gallery)
    private LinearLayout id_sduty_gallery;

    @ViewInject(R.id.text_name)
    private TextView text_name;

    @ViewInject(R.id.sduty)
    private TextView sduty;

    @ViewInject(R.id.activs)
    private TextView activs;

    /**
     * Container for all loaded content; it is shown or hidden in the opposite state to the
     * empty-state layout.
     */
    @ViewInject(R.id.two_laoyut)
    private LinearLayout two_laoyut;

    /**
     * Gets one inflated block per news group, added in group order, so child i is group i; the
     * fullscreen code in openVideo depends on that index match.
     */
    @ViewInject(R.id.selcet_all_layout)
    private LinearLayout selcet_all_layout;

    /**
     * Banner section; it is shown whenever a banner object exists, even one without images.
     */
    @ViewInject(R.id.layout_contrl1)
    private LinearLayout layout_contrl1;

    /**
     * Advert section; it is shown only when the cached advert flag is 1 and the advert has at
     * least one image.
     */
    @ViewInject(R.id.layout_contrl2)
    private LinearLayout layout_contrl2;

    @ViewInject(R.id.layout_actives)
    private LinearLayout layout_actives;

    @ViewInject(R.id.layout_sduty)
    private LinearLayout layout_sduty;

    @ViewInject(R.id.title_layout)
    private LinearLayout title_layout;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;

    /**
     * activies, kechengInfo and groupNames hold the lists from the last successful load; the
     * fullscreen restore reads them to decide which sections come back.
     */
    private ArrayList<ActiveEntity> activies;
    private ArrayList<KeChengInfo> kechengInfo;
    private ArrayList<GroupedNewsEntity> groupNames;
    /**
     * Loading dialog made again on every getHomeData call and closed in both callbacks.
     */
    private Dialog mDialog;

    /**
     * Set to 0 on every play tap, so the seekTo calls that test it for a positive value are
     * skipped on those paths; it is also written to the saved-instance bundle.
     */
    private int mSeekPosition;
    private int mSeekPositionLin;
    /**
     * Inline video height from setVideoAreaSize, 405/720 of the frame width (1080 px wide gives
     * 607). Leaving fullscreen restores the frame to this height.
     */
    private int cachedHeight;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * video_imageLin, play_imageLin, mVideoViewLin and mVideoLayoutLin point at the row whose
     * video was started last. They stay null until the first play tap, which is why every pause
     * site checks mVideoViewLin first.
     */
    private ImageView video_imageLin;
    private ImageView play_imageLin;
    private UniversalVideoView mVideoViewLin;
    private FrameLayout mVideoLayoutLin;


    /**
     * Window manager used to read the display height, both for the empty-state layout and for
     * fullscreen video.
     */
    WindowManager wm;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //重置广告显示状态
        MySharedCache.put("adert_bool", 1);
        mScreenWdith = DisplayUtil.getScreenWidth(getActivity());
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The empty-state layout gets half the display height (a 1920 px display gives 960). The
        // params object is changed in place.
        ViewGroup.LayoutParams lp = one_laoyut.getLayoutParams();
        lp.height = wm.getDefaultDisplay().getHeight() / 2;
        // The handler must exist before getHomeData's result schedules carousel messages on it.
        setHandler();
        refreshLayout.setRefreshViewHolder(new DefineRefreshWithLoadView(getActivity(), false, true));
        refreshLayout.setOnPullLoadMoreListener(this);
        // First load, run as soon as the view exists; onRefresh later repeats the same call.
        getHomeData(false);
        // After the finger lifts, a private handler checks the ScrollView's scrollY every 5 ms
        // until two readings in a row match, which means the fling has settled. The listener
        // returns false, so the ScrollView still receives and handles every touch itself.
        scrols.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // A message code used only by the handler below, which compares against it to ignore
            // any other message.
            private int touchEventId = -9983761;
            private int scrollY = 0;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // A position equal to the previous reading means no movement in the last 5
                        // ms, and the polling chain ends here because nothing is reposted.
                        if (lastY == scroller.getScrollY()) {
                            //handler停止，手停止滚动
                            if (mVideoViewLin != null) {
                            }
                        } else {
                            // Still moving: queue the next check 5 ms out and store the current
                            // position so the next message can compare against it.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller),
                                    5);
                            int scrollY = scroller.getScrollY();
                            lastY = scrollY;
                        }
                    }
                }
            };

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes both pending carousel messages. Without this, a message queued before
        // destruction would still call setCurrentItem and repost itself against a view that is
        // gone.
        if (mHandler != null) {
            mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
            mHandler.removeMessages(ADVERT_VIEWPAGER_SCROLL);
        }
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {

        // BaseFragment's lazy-load hook. It pauses the tracked video and brings back its poster
        // and play button, so the row looks stopped rather than frozen on a frame.
        if (mVideoViewLin != null) {
            mVideoViewLin.pause();
            video_imageLin.setVisibility(View.VISIBLE);
            play_imageLin.setVisibility(View.VISIBLE);
        }

        //需要确保 View 已经初始化 !!!
        TrackHelper.track().screen("/fragment_home").title(getResources().getString(R.string.bar_home)).with(getTracker());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the tracked video always stays paused with its overlay visible; the user has
        // to tap play again.
        if (mVideoViewLin != null) {
            mVideoViewLin.pause();
            video_imageLin.setVisibility(View.VISIBLE);
            play_imageLin.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses the tracked video only when the fragment becomes hidden; becoming visible does
        // not restart it.
        if (!isVisibleToUser && mVideoViewLin != null) {
            mVideoViewLin.pause();
            video_imageLin.setVisibility(View.VISIBLE);
            play_imageLin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取首页数据
     *
     * @param isPull
     */
    private void getHomeData(boolean isPull) {
        // A new loading dialog is created on every call, including pull-to-refresh, and both
        // callbacks close it.
        mDialog = DialogUtils.createLoadingDialog(getActivity(), true);
        String url = "http://gw.newsportal.example/v1/api/homepage";
        HttpRequesParams params = new HttpRequesParams(url);
        HttpUtils.get(getActivity(), isPull, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // Clears the pending auto-advance messages before the pagers are rebuilt.
                // Otherwise the old chain and the new chain would both run, and the pages would
                // advance twice every 6000 ms.
                if (mHandler != null) {
                    mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
                }

                if (mHandler != null) {
                    mHandler.removeMessages(ADVERT_VIEWPAGER_SCROLL);
                }

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type
                // ResultData<ResultHomeData> at runtime so Gson can fill the nested data object.
                Type type = new TypeToken<ResultData<ResultHomeData>>() {
                }.getType();
                ResultData<ResultHomeData> resultData = gson.fromJson(result, type);
                // The dialog and the refresh spinner are closed before any branch, so they end
                // whether the result succeeds, comes back empty or reports failure.
                DialogUtils.closeDialog(mDialog);
                refreshLayout.endRefreshing();
                if (resultData.isSuccess()) {
                    if (resultData.getData() != null) {
                        // Switches to the content view first; the fallback checks after the
                        // section setup can switch back to the empty state.
                        one_laoyut.setVisibility(View.GONE);
                        two_laoyut.setVisibility(View.VISIBLE);
                        // Each list is stored in a field before use because the fullscreen restore
                        // and the click listeners read these fields later.
                        groupNames = resultData.getData().getGroupedNews();
                        activies = resultData.getData().getActivities();
                        mBannerInfos = resultData.getData().getBanners();
                        madvertisement = resultData.getData().getAdvertisement();
                        kechengInfo = resultData.getData().getCourses();

                        // Each section follows the same rule: visible and rebuilt when its list
                        // has at least one entry, hidden when the list is null or empty.
                        if (groupNames != null && groupNames.size() > 0) {
                            selcet_all_layout.setVisibility(View.VISIBLE);
                            setBoottomView(groupNames);
                        } else {
                            selcet_all_layout.setVisibility(View.GONE);
                        }
                        if (kechengInfo != null && kechengInfo.size() > 0) {
                            layout_sduty.setVisibility(View.VISIBLE);
                            sethorScrolView2();
                        } else {
                            layout_sduty.setVisibility(View.GONE);
                        }
                        if (activies != null && activies.size() > 0) {
                            layout_actives.setVisibility(View.VISIBLE);
                            sethorScrolView();
                        } else {
                            layout_actives.setVisibility(View.GONE);
                        }

                        // The banner section shows whenever the banner object exists. The pager is
                        // built only for a non-empty image list, and the title is set only when it
                        // is non-null.
                        if (mBannerInfos != null) {
                            layout_contrl1.setVisibility(View.VISIBLE);
                            if (mBannerInfos.getImageSrc() != null) {
                                if (mBannerInfos.getImageSrc().size() > 0) {
                                    setViewPagerView(mBannerInfos.getImageSrc());
                                }
                            }
                            if (mBannerInfos.getTitle() != null) {
                                text_name.setText(mBannerInfos.getTitle());
                            }
                            text_name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the banner's href from the field at click time, so a
                                    // later reload changes the target of this listener too.
                                    UrlLoadUtil.jumpeLink(getActivity(),mBannerInfos.getHref());
                                }
                            });
                        } else {
                            layout_contrl1.setVisibility(View.GONE);
                        }

                        //如果点击跳过按钮   隐藏广告页
                        if (Integer.parseInt(MySharedCache.get("adert_bool", 1) + "") == 1) {
                            if (madvertisement != null) {
                                if (madvertisement.getImageSrc() != null) {
                                    if (madvertisement.getImageSrc().size() > 0) {
                                        layout_contrl2.setVisibility(View.VISIBLE);
                                        setAdvertView(madvertisement.getImageSrc());
                                        advert_clik.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Closing hides the section and stores 2, so later
                                                // reloads and the fullscreen restore keep it hidden
                                                // until onViewCreated resets the flag to 1.
                                                layout_contrl2.setVisibility(View.GONE);
                                                MySharedCache.put("adert_bool", 2);
                                            }
                                        });
                                    }
                                }
                            } else {
                                layout_contrl2.setVisibility(View.GONE);
                            }

                        } else {
                            layout_contrl2.setVisibility(View.GONE);
                        }

                        // Falls back to the empty state when both lists are null, or when there
                        // are no news groups and neither a banner nor an advert. For example,
                        // activities alone with no groups, banner or advert still give the empty
                        // state.
                        if (activies == null && groupNames == null) {
                            one_laoyut.setVisibility(View.VISIBLE);
                            two_laoyut.setVisibility(View.GONE);
                        } else if ((groupNames == null || groupNames.size() == 0) && mBannerInfos == null && madvertisement == null) {
                            one_laoyut.setVisibility(View.VISIBLE);
                            two_laoyut.setVisibility(View.GONE);
                        }
                    } else {
                        // A null data object or an unsuccessful result also shows the empty state;
                        // the toast is used only by onFailed.
                        one_laoyut.setVisibility(View.VISIBLE);
                        two_laoyut.setVisibility(View.GONE);
                    }
                } else {
                    one_laoyut.setVisibility(View.VISIBLE);
                    two_laoyut.setVisibility(View.GONE);
                }
                // 防止scrollview滚动到参数页面
                layout_contrl1.setFocusableInTouchMode(true);
                layout_contrl1.setFocusable(true);
                layout_contrl1.requestFocus();

            }

            @Override
            public void onFailed(String failedMsg) {
                DialogUtils.closeDialog(mDialog);
                refreshLayout.endRefreshing();
                // On failure the current content stays as it is, and only the message from
                // HttpUtils is shown.
                MyToast.show(getActivity(), failedMsg);
            }
        });
    }

    private void setHandler() {
        // The null guard makes repeated calls reuse one handler. The no-argument Handler binds to
        // the calling thread's looper, which is the main thread here in onViewCreated.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == HOME_VIEWPAGER_SCROLL) {
                        selectNextItem();
                    } else if (msg.what == ADVERT_VIEWPAGER_SCROLL) {
                        selectNextItemsub();
                    }
                }
            };
        }
    }


    /**
     * 设置活动
     */
    private void sethorScrolView() {
        activs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirectToNextActivity(getActivity(), ActiveListActivity.class);
            }
        });
        // Cleared first so a refresh replaces the tiles instead of adding to them.
        id_gallery.removeAllViews();

        for (int i = 0; i < activies.size(); i++) {
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(
                    R.layout.floor_template_headimg_layout, null);
            LinearLayout layoutSub = (LinearLayout) layout.findViewById(R.id.layout_items);
            ImageView img = (ImageView) layout.findViewById(R.id.id_index_gallery_item_image);
            TextView txt = (TextView) layout.findViewById(R.id.id_index_gallery_item_text);
            TextView txt2 = (TextView) layout.findViewById(R.id.id_index_gallery_item_text2);
            // The fourth tile hides the image and first text, shows the second text on a boxed
            // background, and opens the activity list instead of activity 3.
            if (i == 3) {
                img.setVisibility(View.GONE);
                txt.setVisibility(View.INVISIBLE);
                txt2.setVisibility(View.VISIBLE);
                layoutSub.setBackgroundResource(R.drawable.check_morn_box);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.redirectToNextActivity(getActivity(), ActiveListActivity.class);
                    }
                });
            } else {
                txt.setText(activies.get(i).getTitle());
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(activies.get(i).getPicUrl()), img, R.mipmap.default_pics_small);
                // Copied into a final local so the anonymous listener can capture this index.
                final int finalI = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Activities pass their sysNo as a String, unlike courses, which pass an
                        // int under the same key.
                        bundle.putString("sysno", activies.get(finalI).getSysNo());
                        IntentUtil.redirectToNextActivity(getActivity(), ActiveDetailActivity.class, bundle);
                    }
                });
            }
            id_gallery.addView(layout);

            // Stops after index 3, so only four tiles are ever inflated.
            if (i == 3) {
                break;
            }
        }

    }

    /**
     * 设置课程
     */
    private void sethorScrolView2() {
        layout_sduty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirectToNextActivity(getActivity(), ZiJinGuStudyActivity.class);
            }
        });

        id_sduty_gallery.removeAllViews();

        for (int i = 0; i < kechengInfo.size(); i++) {

            LinearLayout layout = (LinearLayout) layoutInflater.inflate(
                    R.layout.floor_template_headimg_layout, null);
            LinearLayout layoutSub = (LinearLayout) layout.findViewById(R.id.layout_items);
            ImageView img = (ImageView) layout.findViewById(R.id.id_index_gallery_item_image);
            TextView txt = (TextView) layout.findViewById(R.id.id_index_gallery_item_text);
            TextView txt2 = (TextView) layout.findViewById(R.id.id_index_gallery_item_text2);
            if (i == 3) {
                img.setVisibility(View.GONE);
                txt.setVisibility(View.INVISIBLE);
                txt2.setVisibility(View.VISIBLE);
                layoutSub.setBackgroundResource(R.drawable.check_morn_box);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.redirectToNextActivity(getActivity(), ZiJinGuStudyActivity.class);
                    }
                });
                id_sduty_gallery.addView(layout);
            } else {
                txt.setText(kechengInfo.get(i).getName());
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(kechengInfo.get(i).getPicUrl()), img, R.mipmap.default_pics_small);
                final int finalI = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The course id goes into the bundle as an int under "sysno" for the
                        // course detail screen.
                        bundle.putInt("sysno", kechengInfo.get(finalI).getSysNo());
                        IntentUtil.redirectToNextActivity(getActivity(), MytudyDetailsActivity.class, bundle);
                    }
                });
                id_sduty_gallery.addView(layout);
            }

            // Ends the loop after the fourth tile, however many courses arrived.
            if (i == 3) {
                break;
            }

        }

    }

    /**
     * 以下部分
     */
    private void setBoottomView(ArrayList<GroupedNewsEntity> groupName) {

        selcet_all_layout.removeAllViews();
        for (int i = 0; i < groupName.size(); i++) {
            // Resetting flags at the start of each group lets the divider on the first row of
            // every group be hidden.
            flags = true;
            View view = layoutInflater.inflate(R.layout.select_groupname_layout, null);
            TextView select_name = (TextView) view.findViewById(R.id.select_name);
            LinearLayout layout_selcet = (LinearLayout) view.findViewById(R.id.layout_selcet);
            LinearLayout layout_jinxuan = (LinearLayout) view.findViewById(R.id.layout_jinxuan);
            LinearLayout viewOned = (LinearLayout) view.findViewById(R.id.view_linesd);
            // The first group's top divider is hidden, so only the boundaries between groups show
            // a line.
            if (i == 0) {
                viewOned.setVisibility(View.GONE);
            }
            layout_jinxuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.redirectToNextActivity(getActivity(), ZiJinGuNewActivity.class);
                }
            });
            select_name.setText(groupName.get(i).getCategoryName());
            layout_selcet.removeAllViews();
            for (int j = 0; j < groupName.get(i).getNewsList().size(); j++) {
                ZiJinGuNewsInfo zijinguInfo = groupName.get(i).getNewsList().get(j);

                View view_sub = layoutInflater.inflate(R.layout.item_ielected_layout, null);
                // Passes the row index j, the group's row count and the group index i so that
                // openVideo can later find this row and group by child index when going
                // fullscreen.
                setView(layout_selcet, view_sub, zijinguInfo, j, groupName.get(i).getNewsList().size(), i);
                LinearLayout viewOne = (LinearLayout) view_sub.findViewById(R.id.view_lines);
                // Every row's divider is made visible, and then the first row of the group hides
                // it and clears flags.
                viewOne.setVisibility(View.VISIBLE);
                if (flags) {
                    viewOne.setVisibility(View.GONE);
                    flags = false;
                }
                layout_selcet.addView(view_sub);
            }
            selcet_all_layout.addView(view);
        }
    }

    /**
     * Shared between setBoottomView's loop iterations: true until the first row of the current
     * group has been added.
     */
    private boolean flags = true;

    /**
     * 设置资讯
     *
     * @param layout_selcet
     * @param view_sub
     * @param zijinguInfo
     * @param indexs
     * @param sizes
     * @param outInt
     */
    private void setView(final LinearLayout layout_selcet, final View view_sub, final ZiJinGuNewsInfo zijinguInfo, final int indexs, final int sizes, final int outInt) {
        final LinearLayout layout_details1 = (LinearLayout) view_sub.findViewById(R.id.layout_details1);
        final LinearLayout layout_details2 = (LinearLayout) view_sub.findViewById(R.id.layout_details2);
        final LinearLayout layout_details3 = (LinearLayout) view_sub.findViewById(R.id.layout_details3);

        final LinearLayout video_txt_layout = (LinearLayout) view_sub.findViewById(R.id.video_txt_layout);
        final LinearLayout view_lines = (LinearLayout) view_sub.findViewById(R.id.view_lines);
        //第一種 视屏

        final ImageView video_image = (ImageView) view_sub.findViewById(R.id.video_image);
        final ImageView play_image = (ImageView) view_sub.findViewById(R.id.play_image);
        final TextView text_sub_name = (TextView) view_sub.findViewById(R.id.text_sub_name);
        final TextView video_time = (TextView) view_sub.findViewById(R.id.video_time);
        final TextView video_look = (TextView) view_sub.findViewById(R.id.video_look);

        //第二种 文字
        final ImageView imge_one = (ImageView) view_sub.findViewById(R.id.imge_one);
        final TextView text_one = (TextView) view_sub.findViewById(R.id.text_one);
        final TextView content_one = (TextView) view_sub.findViewById(R.id.content_one);
        final TextView time_one = (TextView) view_sub.findViewById(R.id.time_one);
        final TextView look_one = (TextView) view_sub.findViewById(R.id.look_one);
        //第三种 3个图片
        final ImageView image_two1 = (ImageView) view_sub.findViewById(R.id.image_two1);
        final ImageView image_two2 = (ImageView) view_sub.findViewById(R.id.image_two2);
        final ImageView image_two3 = (ImageView) view_sub.findViewById(R.id.image_two3);
        final TextView text_name_2 = (TextView) view_sub.findViewById(R.id.text_name_2);
        final TextView time_two = (TextView) view_sub.findViewById(R.id.time_two);
        final TextView look_two = (TextView) view_sub.findViewById(R.id.look_two);

        final FrameLayout mVideoLayout = (FrameLayout) view_sub.findViewById(R.id.video_layout);
        final UniversalVideoView mVideoView = (UniversalVideoView) view_sub.findViewById(R.id.videoView);
        final UniversalMediaController mMediaController = (UniversalMediaController) view_sub.findViewById(R.id.media_controller);

        if (zijinguInfo.getCoverType() == 1) {
            // The video path goes through the same URL helper as the images.
            final String videoPath = UrlConversionUtils.getUploadImgUrl(zijinguInfo.getVideoSrc());

            layout_details1.setVisibility(View.VISIBLE);

            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSrc().toString()), video_image, R.mipmap.default_videos);

            text_sub_name.setText(zijinguInfo.getTitle());
            String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
            video_time.setText(str);
            // A one-element array gives the final, captured listener a counter it can change. Each
            // row tap shows the read count plus one; a readQty of 41 shows 42 after one tap and 43
            // after the next. This count is shown locally only.
            final int sums[] = new int[1];
            sums[0] = zijinguInfo.getReadQty();
            video_look.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
            play_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before a new video starts, the one started last is paused and its poster and
                    // play button are shown again, so at most one inline video plays.
                    if (mVideoViewLin != null) {
                        mVideoViewLin.pause();
                        video_imageLin.setVisibility(View.VISIBLE);
                        play_imageLin.setVisibility(View.VISIBLE);
                    }

                    // Every play tap starts from the beginning because the seek position is reset.
                    mSeekPosition = 0;

                    video_image.setVisibility(View.GONE);
                    play_image.setVisibility(View.GONE);
                    mVideoLayout.setVisibility(View.VISIBLE);
                    mVideoView.setMediaController(mMediaController);
                    // openVideo sizes the frame after layout, sets the path, registers the
                    // fullscreen callback and starts playback. The start below is issued again
                    // after it returns.
                    openVideo(view_lines, video_txt_layout, layout_selcet, view_sub, videoPath, mVideoLayout, mVideoView, mMediaController, indexs, sizes, outInt);
                    if (mSeekPosition > 0) {
                        mVideoView.seekTo(mSeekPosition);
                    }
                    mVideoView.start();
                    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                        }
                    });

                    // Records this row as the current video so the pause sites (resume, tab hide,
                    // lazy load and the next play tap) can find it.
                    mSeekPositionLin = mSeekPosition;
                    video_imageLin = video_image;
                    play_imageLin = play_image;
                    mVideoViewLin = mVideoView;
                    mVideoLayoutLin = mVideoLayout;

                }
            });
            // Tapping the poster opens the news detail without changing the shown read count;
            // tapping the row does both.
            video_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("news_id", zijinguInfo.getSysNo());
                    IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                    myFlag = true;
                }
            });
            layout_details1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("news_id", zijinguInfo.getSysNo());
                    IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                    myFlag = true;
                    video_look.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(sums[0] + 1));
                    sums[0] = sums[0] + 1;

                }
            });
        } else if (zijinguInfo.getCoverType() == 2) {
            if (zijinguInfo.getImageList() != null) {
                // The three-image layout needs at least three URLs; shorter non-null lists use the
                // single-image layout below.
                if (zijinguInfo.getImageList().size() >= 3) {

                    layout_details3.setVisibility(View.VISIBLE);

                    if (zijinguInfo.getImageList() != null) {
                        if (zijinguInfo.getImageList().size() > 0) {
                            ImageView imge;
                            // Fills the three image slots from the first three URLs. The break at
                            // index 2 means the switch always assigns a view before the image is
                            // loaded.
                            for (int i = 0; i < zijinguInfo.getImageList().size(); i++) {
                                imge = null;
                                switch (i) {
                                    case 0:
                                        image_two1.setVisibility(View.VISIBLE);
                                        imge = image_two1;
                                        break;
                                    case 1:
                                        image_two2.setVisibility(View.VISIBLE);
                                        imge = image_two2;
                                        break;
                                    case 2:
                                        image_two3.setVisibility(View.VISIBLE);
                                        imge = image_two3;
                                        break;
                                }
                                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)), imge, R.mipmap.default_pics_small);
                                if (i == 2) {
                                    break;
                                }
                            }
                        }
                    }
                    text_name_2.setText(zijinguInfo.getTitle());
                    if (zijinguInfo.getLastPublishTime() != null) {
                        String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                        time_two.setText(str);
                    }
                    final int sums[] = new int[1];
                    sums[0] = zijinguInfo.getReadQty();
                    look_two.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                    layout_details3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("news_id", zijinguInfo.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                            myFlag = true;
                            look_two.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(sums[0] + 1));
                            sums[0] = sums[0] + 1;
                        }
                    });
                } else {

                    layout_details2.setVisibility(View.VISIBLE);

                    if (zijinguInfo.getImageList() != null) {
                        if (zijinguInfo.getImageList().size() > 0) {
                            // The loop breaks after its first pass, so only the first URL is
                            // loaded into the single image slot.
                            for (int i = 0; i < zijinguInfo.getImageList().size(); i++) {
                                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)), imge_one, R.mipmap.default_pics_small);
                                break;
                            }
                        }
                    }
                    text_one.setText(zijinguInfo.getTitle());
                    content_one.setText(zijinguInfo.getSubheading());
                    if (zijinguInfo.getLastPublishTime() != null) {
                        String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                        time_one.setText(str);
                    }
                    final int sums[] = new int[1];
                    sums[0] = zijinguInfo.getReadQty();
                    look_one.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                    layout_details2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("news_id", zijinguInfo.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                            myFlag = true;
                            look_one.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(sums[0] + 1));
                            sums[0] = sums[0] + 1;
                        }
                    });
                }

            } else {
                layout_details2.setVisibility(View.VISIBLE);
                // With no image list, the single-image layout gets an empty URL and falls back to
                // the default_pics placeholder.
                ImageLoaderUtil.displayImage("", imge_one, R.mipmap.default_pics);
                text_one.setText(zijinguInfo.getTitle());
                content_one.setText(zijinguInfo.getSubheading());
                if (zijinguInfo.getLastPublishTime() != null) {
                    String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                    time_one.setText(str);
                }
                final int sums[] = new int[1];
                sums[0] = zijinguInfo.getReadQty();
                look_one.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(zijinguInfo.getReadQty()));
                layout_details2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("news_id", zijinguInfo.getSysNo());
                        IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                        myFlag = true;
                        look_one.setText(getResources().getString(R.string.yudu) + StringUtil.toMillion(sums[0] + 1));
                        sums[0] = sums[0] + 1;
                    }
                });
            }
        }
    }


    private void selectNextItem() {
        // Advances one page and reschedules itself 6000 ms later. The chain only stops when the
        // message is removed, by a touch on the pager, by the next home data load, or when the
        // view is destroyed.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        mHandler.sendEmptyMessageDelayed(HOME_VIEWPAGER_SCROLL, 6000);
    }

    /**
     * Same as selectNextItem, but for the advert pager and its own message code. Touching the
     * advert pager or reloading removes only this chain.
     */
    private void selectNextItemsub() {

        home_advert_viewpager.setCurrentItem(home_advert_viewpager.getCurrentItem() + 1);
        mHandler.sendEmptyMessageDelayed(ADVERT_VIEWPAGER_SCROLL, 6000);
    }

    /**
     * The banner pager is half as tall as the screen is wide: 1080 px gives 540.
     */
    private void initViewPager() {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int height = mScreenWdith / 2;
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * The advert pager height is the screen width divided by 2.7 and cut to an int: 1080 px gives
     * 400.
     */
    private void initViewPagerSub() {
        ViewGroup.LayoutParams layoutParams = home_advert_viewpager.getLayoutParams();
        int height = (int) (mScreenWdith / 2.7);
        layoutParams.height = height;
        home_advert_viewpager.setLayoutParams(layoutParams);
    }

    /**
     * Adapter for the banner carousel. It reports Integer.MAX_VALUE pages so auto-advance and
     * swiping never reach an end, and it maps each page to an image with position modulo the real
     * count. Its constructor also rebuilds the indicator bar and hides it when there is only one
     * image.
     */
    private class HomeViewPager extends PagerAdapter {

        List<String> bannerInfos = null;
        private final LayoutInflater mLayoutInflater;

        HomeViewPager(List<String> list) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bannerInfos = list;
            // A null list is replaced with an empty one, so getRealCount returns 0 instead of
            // failing.
            if (bannerInfos == null) {
                bannerInfos = new ArrayList<>();
            }

            if (bannerInfos.size() == 1) {
                mRadioGroup.setVisibility(View.GONE);
            } else {
                mRadioGroup.setVisibility(View.VISIBLE);
            }

            // One indicator segment per image, each as wide as screen width divided by the image
            // count.
            generateIndicator(mRadioGroup, bannerInfos.size(), R.drawable.home_banner_indicator_selector_square);

        }

        @Override
        public int getCount() {
            // An effectively endless count; the page that was actually selected is turned back
            // into an image index with a modulo in instantiateItem and onPageSelected.
            return Integer.MAX_VALUE;
        }

        /**
         * The number of distinct images, used as the modulo base.
         */
        public int getRealCount() {
            return bannerInfos.size();
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * No state is saved or restored; the adapter is created again from the loaded data on
         * every load.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        /**
         * Inflates one cell for the page, picks the image at position modulo the real count (three
         * images and position 7 give index 1), sizes it to the full screen width and width divided
         * by 1.95 (1080 gives 553), and adds it to the pager.
         */
        @Override
        public Object instantiateItem(View collection, int position) {

            View view = mLayoutInflater.inflate(R.layout.home_viewpager_cell, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.product_viewpager_img);
            String bannerInfo = bannerInfos.get(position % getRealCount());
            String imageUrl = "";
            if (getRealCount() != 0) {
                imageUrl = bannerInfo;
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = mScreenWdith;
            layoutParams.height = (int) (mScreenWdith / 1.95);
            imageView.setLayoutParams(layoutParams);
            setImageSrc(imageView, imageUrl);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ((ViewPager) collection).addView(view, 0);
            // The returned view is also the key object that isViewFromObject compares by identity.
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * A null or empty URL gets the default_pics resource directly; otherwise the converted
         * upload URL is loaded, with the same image as placeholder.
         */
        private void setImageSrc(ImageView imageView, String url) {
            if (url == null || "".equals(url)) {
                imageView.setImageResource(R.mipmap.default_pics);
            } else {
                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(url), imageView, R.mipmap.default_pics);
            }
        }
    }


    /**
     * Adapter for the advert carousel. It works like HomeViewPager but has no indicator bar, makes
     * cells as tall as width divided by 1.8 (1080 gives 600), and sends every page tap to the
     * advertisement's href.
     */
    private class AdvertViewPager extends PagerAdapter {

        List<String> bannerInfos = null;
        private final LayoutInflater mLayoutInflater;

        AdvertViewPager(List<String> list) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bannerInfos = list;
            if (bannerInfos == null) {
                bannerInfos = new ArrayList<>();
            }

        }

        @Override
        public int getCount() {
            // Endless like the banner adapter, so the 6000 ms advert chain can keep moving
            // forward.
            return Integer.MAX_VALUE;
        }

        public int getRealCount() {
            return bannerInfos.size();
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Object instantiateItem(View collection, int position) {

            // The page maps to an image with position modulo the number of images, as in the
            // banner adapter.
            View view = mLayoutInflater.inflate(R.layout.home_viewpager_cell, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.product_viewpager_img);
            String bannerInfo = bannerInfos.get(position % getRealCount());
            String imageUrl = "";
            if (getRealCount() != 0) {
                imageUrl = bannerInfo;
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = mScreenWdith;
            layoutParams.height = (int) (mScreenWdith / 1.8);
            imageView.setLayoutParams(layoutParams);
            setImageSrc(imageView, imageUrl);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads madvertisement when the tap happens, so after a reload every page
                    // opens the newer advert's link.
                    UrlLoadUtil.jumpeLink(getActivity(),madvertisement.getHref());
                }
            });

            ((ViewPager) collection).addView(view, 0);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        /**
         * An empty or null URL gets the default image; any other URL is loaded through the upload
         * URL helper.
         */
        private void setImageSrc(ImageView imageView, String url) {
            if (url == null || "".equals(url)) {
                imageView.setImageResource(R.mipmap.default_pics);
            } else {

                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(url), imageView, R.mipmap.default_pics);
            }
        }


    }

    /**
     * Rebuilds the indicator bar as one non-clickable, transparent-button RadioButton per image,
     * with id equal to its index, a width of screen width divided by size (1080 and 4 images give
     * 270 px) and a height of 2 dp. check(0) then selects the first segment, which works only
     * because ids equal indexes. A size of 0 leaves the bar empty.
     */
    private void generateIndicator(RadioGroup radioGroup, int size, int selector) {
        radioGroup.removeAllViews();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                RadioButton radioButton = new RadioButton(getActivity());
                RadioGroup.LayoutParams lp;
                radioButton.setId(i);
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setBackgroundResource(selector);
                radioButton.setClickable(false);
                lp = new RadioGroup.LayoutParams(mScreenWdith / size, DisplayUtil.getPxByDp(getActivity(), 2));
                radioGroup.addView(radioButton, lp);
            }
            radioGroup.clearCheck();
            radioGroup.check(0);
        }
    }

    /**
     * Shows and sizes the banner pager, sets a new endless adapter, keeps the indicator in step
     * with the page, stops auto-advance on touch, locks swiping for a single image, and starts the
     * 6000 ms chain when there are two or more images.
     */
    private void setViewPagerView(final List<String> imgList) {

        if (imgList != null && imgList.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.VISIBLE);
            initViewPager();
            final HomeViewPager productViewPager = new HomeViewPager(imgList);
            viewPager.setAdapter(productViewPager);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    if (imgList != null && imgList.size() > 0) {
                        // Turns the endless page position into an indicator index: page 10 of 4
                        // images selects segment 2.
                        mRadioGroup.check(position % imgList.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch action, not only a down event, removes the pending advance.
                    // Auto-advance stays off until the next load calls this method again.
                    // Returning false leaves the swipe to the pager.
                    switch (event.getAction()) {
                        default:
                            if (mHandler != null) {
                                mHandler.removeMessages(HOME_VIEWPAGER_SCROLL);
                            }

                            break;
                    }
                    return false;
                }
            });

            if (imgList.size() == 1) {
                // A single image turns off swiping on the NoScrollViewPager so the user cannot
                // page through copies of the same picture.
                viewPager.setNoScroll(true);
            } else {
                viewPager.setNoScroll(false);
            }

            // 发送初始化第2张页面
            if (imgList.size() > 1) {
                // Only the first message is sent here; selectNextItem then reposts itself every
                // 6000 ms.
                mHandler.sendEmptyMessageDelayed(HOME_VIEWPAGER_SCROLL, 6000);
            }
        } else {
            viewPager.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.GONE);
        }
    }


    /**
     * The advert version of setViewPagerView, with no indicators and no swipe lock. Touches cancel
     * only the advert chain, and the first advance is queued only for two or more images.
     */
    private void setAdvertView(List<String> imgList) {
        if (imgList != null && imgList.size() > 0) {
            home_advert_viewpager.setVisibility(View.VISIBLE);
            initViewPagerSub();

            final AdvertViewPager productViewPager = new AdvertViewPager(imgList);
            home_advert_viewpager.setAdapter(productViewPager);

            home_advert_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            home_advert_viewpager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        default:
                            if (mHandler != null) {
                                // Any touch on the advert pager stops its auto-advance until the
                                // next load rebuilds it.
                                mHandler.removeMessages(ADVERT_VIEWPAGER_SCROLL);
                            }

                            break;
                    }
                    return false;
                }
            });


            if (imgList.size() > 1) {
                mHandler.sendEmptyMessageDelayed(ADVERT_VIEWPAGER_SCROLL, 6000);
            }
        } else {
            home_advert_viewpager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the full home load, which rebuilds every section and restarts
        // both carousels.
        getHomeData(false);
    }

    @Override
    public boolean onLoadMore() {
        // Returning false declines load-more; the home payload has no paging.
        return false;
    }

    /**
     * 播放视频 start
     * view_lins  视图
     * video_txt_layout 视图
     * layout_selcet 视图
     * video_txt_layoutss 视图
     * url 路径
     * mVideoLayout video 播放界面
     * mVideoView 视频
     * mMediaController 视频控制器
     * indexs 当前视频位置
     * sizes  循环视频的集合
     * outInt 第几个

     */
    private void openVideo(final LinearLayout view_lins, final LinearLayout video_txt_layout, final LinearLayout layout_selcet, final View video_txt_layoutss, String url, final FrameLayout mVideoLayout, final UniversalVideoView mVideoView, UniversalMediaController mMediaController, final int indexs, final int sizes, final int outInt) {
        mVideoView.setMediaController(mMediaController);
        setVideoAreaSize(url, mVideoLayout, mVideoView);
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreens) {
                isFullscreen = isFullscreens;
                if (isFullscreen) {
                    // Fullscreen makes the frame match the parent's width and the full display
                    // height.
                    videoLayoutParams = mVideoLayout.getLayoutParams();
                    videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoLayoutParams.height = wm.getDefaultDisplay().getHeight();
                    // All other sections on the page are hidden, along with this row's text block
                    // and divider.
                    layout_contrl1.setVisibility(View.GONE);
                    layout_actives.setVisibility(View.GONE);
                    layout_sduty.setVisibility(View.GONE);
                    layout_contrl2.setVisibility(View.GONE);
                    video_txt_layout.setVisibility(View.GONE);
                    view_lins.setVisibility(View.GONE);
                    int i;
                    // Uses the rule that child i of selcet_all_layout is group i: only the playing
                    // row's group stays visible, and its top divider and header link are hidden.
                    for (i = 0; i < groupNames.size(); i++) {
                        if (outInt == i) {
                            selcet_all_layout.getChildAt(outInt).setVisibility(View.VISIBLE);
                            selcet_all_layout.getChildAt(outInt).findViewById(R.id.view_linesd).setVisibility(View.GONE);
                            selcet_all_layout.getChildAt(outInt).findViewById(R.id.layout_jinxuan).setVisibility(View.GONE);
                        } else {
                            selcet_all_layout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }

                    // Inside the group, every row except the playing one is hidden, using the row
                    // count passed in from setBoottomView.
                    for (i = 0; i < sizes; i++) {
                        if (indexs == i) {
                            layout_selcet.getChildAt(indexs).setVisibility(View.VISIBLE);
                        } else {
                            layout_selcet.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    ((MainActivity) getActivity()).mainTabMenu.setVisibility(View.GONE);
                } else {

                    //如果点击跳过按钮   隐藏广告页
                    if (Integer.parseInt(MySharedCache.get("adert_bool", 1) + "") == 1) {
                        if (madvertisement != null) {
                            if (madvertisement.getImageSrc() != null) {
                                if (madvertisement.getImageSrc().size() > 0) {
                                    layout_contrl2.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            layout_contrl2.setVisibility(View.GONE);
                        }

                    } else {
                        layout_contrl2.setVisibility(View.GONE);
                    }
                    // Each section's visibility is rebuilt from the data fields of the last load,
                    // not from what was visible before fullscreen.
                    if (activies != null && activies.size() > 0) {
                        layout_actives.setVisibility(View.VISIBLE);
                    } else {
                        layout_actives.setVisibility(View.GONE);
                    }
                    if (mBannerInfos != null) {
                        layout_contrl1.setVisibility(View.VISIBLE);
                    } else {
                        layout_contrl1.setVisibility(View.GONE);
                    }
                    if (kechengInfo != null && kechengInfo.size() > 0) {
                        layout_sduty.setVisibility(View.VISIBLE);
                    } else {
                        layout_sduty.setVisibility(View.GONE);
                    }
                    video_txt_layout.setVisibility(View.VISIBLE);
                    view_lins.setVisibility(View.VISIBLE);
                    // The frame goes back to the height setVideoAreaSize computed, 405/720 of its
                    // width.
                    videoLayoutParams = mVideoLayout.getLayoutParams();
                    videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoLayoutParams.height = cachedHeight;
                    ((MainActivity) getActivity()).mainTabMenu.setVisibility(View.VISIBLE);
                    int i;
                    // Every group block is shown again, and the playing group gets its divider and
                    // header link back.
                    for (i = 0; i < groupNames.size(); i++) {
                        selcet_all_layout.getChildAt(i).setVisibility(View.VISIBLE);
                        if (outInt == i) {
                            selcet_all_layout.getChildAt(outInt).findViewById(R.id.view_linesd).setVisibility(View.VISIBLE);
                            selcet_all_layout.getChildAt(outInt).findViewById(R.id.layout_jinxuan).setVisibility(View.VISIBLE);
                        }
                    }
                    for (i = 0; i < sizes; i++) {
                        layout_selcet.getChildAt(i).setVisibility(View.VISIBLE);
                    }

                    // 防止scrollview滚动到参数页面
                    video_txt_layout.setFocusableInTouchMode(true);
                    video_txt_layout.setFocusable(true);
                    video_txt_layout.requestFocus();
                }
                // Applies the params changed in whichever branch ran.
                mVideoLayout.setLayoutParams(videoLayoutParams);

            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) { // 暂停
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) { // 开始播放
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {// 开始缓冲
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {// 结束缓冲
            }

        }); // end of setVideoViewCallback
        // Seeks only when a positive position is stored; a play tap has always reset it to 0
        // first.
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

    /**
     * Runs after the frame's next layout pass through post(), so getWidth gives the real width;
     * reading it straight away could give 0 for a frame that has just been made visible. The
     * height is width × 405 / 720, so 720 px gives 405 and 1080 px gives 607.
     */
    private void setVideoAreaSize(final String videoUrl, final FrameLayout mVideoLayout, final UniversalVideoView mVideoView) {
        mVideoLayout.post(new Runnable() {
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 405f / 720f); // 视频的原始为720*405

                videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;

                mVideoLayout.setLayoutParams(videoLayoutParams);
                // The path is set only after the frame has its final size, and focus then moves to
                // the video view.
                mVideoView.setVideoPath(videoUrl);
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current seek position under SEEK_POSITION_KEY with the fragment's state.
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The saved value replaces the field only when the field already holds a nonzero position.
        if (mSeekPosition != 0) {
            mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        }
    }



}
