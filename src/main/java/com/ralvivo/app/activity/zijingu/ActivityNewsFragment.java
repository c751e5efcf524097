/*
 * Loads the news of one category, chosen by the integer passed under "NO_DATA_FLAG_KEY", and
 * builds one row per item into sub_layout. onActivityCreated reads that argument, gets a
 * LayoutInflater and then calls getData, whose response callback inflates item_ielected_layout
 * rows and lets setView fill each one in video, three-image or single-image style. Tapping a row
 * opens NewsDetailsActivity with the item's sysNo and sets myFlag, so that onResume fetches the
 * list again once when the user comes back. Tapping the cover or play icon of a video row hands
 * the video address to an external player instead.
 */
package com.ralvivo.app.activity.zijingu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.NewsDetailsActivity;
import com.ralvivo.app.base.BaseFragment;
import com.ralvivo.app.entity.zijinguinfo.ResultArralistData;
import com.ralvivo.app.entity.zijinguinfo.ZiJinGuNewsInfo;
import com.ralvivo.app.http.HttpRequesParams;
import com.ralvivo.app.http.HttpResponseCallBack;
import com.ralvivo.app.http.HttpUtils;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.ImageLoaderUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.new_catgorysub_layout)
public class ActivityNewsFragment extends BaseFragment {

    /**
     * Container the rows are added to; it is cleared before every rebuild and hidden when the
     * response is unusable.
     */
    @ViewInject(R.id.sub_layout)
    private LinearLayout sub_layout;

    /**
     * Empty-state view, shown only when the response reports failure or carries no data list.
     */
    @ViewInject(R.id.one_laoyut)
    private LinearLayout one_laoyut;

    /**
     * Category number read from the arguments; it becomes the last path segment of the request
     * address.
     */
    private int noDataFlag;

    /**
     * True until the first row of a build has been added, so only that row has its divider line
     * hidden; getData sets it back to true before each request.
     */
    private boolean flags = true;

    private LayoutInflater layoutInflater;

    // 判断页面是否回退
    private boolean myFlag = false;

    /**
     * Left empty: loading here starts from onActivityCreated rather than from this hook.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Requires arguments to have been set on the fragment before it is attached; a missing key
     * reads as 0.
     */
    public void getIntentData() {
        noDataFlag = getArguments().getInt("NO_DATA_FLAG_KEY");
    }

    public void getData() {
        // Reset so the first row of this rebuild again has no divider.
        flags = true;
        // The category number is appended after a slash, so category 7 ends the request path in
        // /7.
        HttpRequesParams params = new HttpRequesParams("http://gw.news-portal.example/v1/api/news/getnewsbycategory" + File.separator + noDataFlag);
        // The list is rebuilt only inside the callback; onFailed does nothing, so a failed request
        // leaves the current rows and views as they were.
        HttpUtils.get(getActivity(), false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // 解析结果
                Gson gson = new Gson();
                Type type = new TypeToken<ResultArralistData>() {
                }.getType();
                // Gson maps the whole response body to ResultArralistData; a body Gson cannot
                // parse throws from this call.
                ResultArralistData resultData = gson.fromJson(result, type);
                // Only a successful response with a non-null list rebuilds the rows; a successful
                // but empty list clears sub_layout, adds nothing and does not show the empty-state
                // view.
                if (resultData.isSuccess() && resultData.getData() != null) {
                    if (resultData.getData() != null) {
                        // Clearing first keeps a reload, such as the one from onResume, from
                        // appending a second copy of every row.
                        sub_layout.removeAllViews();

                        for (int j = 0; j < resultData.getData().size(); j++) {
                            final ZiJinGuNewsInfo zijinguInfo = resultData.getData().get(j);
                            // Requires init to have run so layoutInflater is set; the row is
                            // inflated with no parent and attached afterwards by addView.
                            View view_sub = layoutInflater.inflate(R.layout.item_ielected_layout, null);
                            setView(view_sub, zijinguInfo);
                            LinearLayout viewOne = (LinearLayout) view_sub.findViewById(R.id.view_lines);
                            // Every row shows its divider except the first: the first pass hides
                            // it and clears flags, so for three items the dividers read hidden,
                            // shown, shown.
                            viewOne.setVisibility(View.VISIBLE);
                            if (flags) {
                                viewOne.setVisibility(View.GONE);
                                flags = false;
                            }
                            sub_layout.addView(view_sub);
                        }
                    }
                } else {
                    // Failure or a missing list swaps the row container for the empty-state view.
                    one_laoyut.setVisibility(View.VISIBLE);
                    sub_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String failedMsg) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the argument must be read before getData builds the address, and init
        // must set layoutInflater before the response callback inflates rows.
        getIntentData();
        init();
        getData();
    }

    // 从其他页面回来调用的接口
    @Override
    public void onResume() {
        super.onResume();
        // myFlag is set only when a row opens the details screen, so returning from it reloads the
        // list once and clears the flag; other resumes do nothing.
        if (myFlag == true) {
            getData();
            myFlag = false;
        }
    }

    private void init() {
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills one inflated row from a news item: coverType 1 shows the video section
     * layout_details1, coverType 2 shows the three-image section layout_details3 when imageList
     * has three or more entries and the single-image section layout_details2 otherwise. Any other
     * coverType makes no section visible and attaches no listener.
     */
    private void setView(View view_sub, final ZiJinGuNewsInfo zijinguInfo) {

        LinearLayout layout_details1 = (LinearLayout) view_sub.findViewById(R.id.layout_details1);
        LinearLayout layout_details2 = (LinearLayout) view_sub.findViewById(R.id.layout_details2);
        LinearLayout layout_details3 = (LinearLayout) view_sub.findViewById(R.id.layout_details3);

        // 视频样式
        ImageView video_image = (ImageView) view_sub.findViewById(R.id.video_image);
        ImageView play_image = (ImageView) view_sub.findViewById(R.id.play_image);
        TextView text_sub_name = (TextView) view_sub.findViewById(R.id.text_sub_name);
        TextView video_time = (TextView) view_sub.findViewById(R.id.video_time);
        TextView video_look = (TextView) view_sub.findViewById(R.id.video_look);

        // 单图样式
        ImageView imge_one = (ImageView) view_sub.findViewById(R.id.imge_one);
        TextView text_one = (TextView) view_sub.findViewById(R.id.text_one);
        TextView content_one = (TextView) view_sub.findViewById(R.id.content_one);
        TextView time_one = (TextView) view_sub.findViewById(R.id.time_one);
        TextView look_one = (TextView) view_sub.findViewById(R.id.look_one);

        // 多图样式
        ImageView image_two1 = (ImageView) view_sub.findViewById(R.id.image_two1);
        ImageView image_two2 = (ImageView) view_sub.findViewById(R.id.image_two2);
        ImageView image_two3 = (ImageView) view_sub.findViewById(R.id.image_two3);
        TextView text_name_2 = (TextView) view_sub.findViewById(R.id.text_name_2);
        TextView time_two = (TextView) view_sub.findViewById(R.id.time_two);
        TextView look_two = (TextView) view_sub.findViewById(R.id.look_two);

        // 1 视频样式 2图文样式
        if (zijinguInfo.getCoverType() == 1) {
            // Resolved once and captured by both video click listeners below.
            final String videoPath = UrlConversionUtils.getUploadImgUrl(zijinguInfo.getVideoSrc());
            layout_details1.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSrc()), video_image, R.mipmap.default_videos);
            text_sub_name.setText(zijinguInfo.getTitle());
            String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
            video_time.setText(str);
            // Read counts of five or more digits are shortened to units of ten thousand with one
            // truncated decimal and a trailing "w+": 123456 splits into "12" and "3456" and shows
            // as 12.3w+, 129999 shows as 12.9w+, while 9999 stays 9999.
            String sum = "" + zijinguInfo.getReadQty();
            if (sum.length() >= 5) {
                String sumFirst = sum.substring(0, sum.length() - 4);
                String sumSecond = sum.substring(sum.length() - 4, sum.length());
                // 截取字符串后面的第一位
                if (sumSecond.length() != 0) {
                    sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                } else {
                    sumSecond = "." + sumSecond + "w";
                }
                video_look.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
            } else {
                video_look.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
            }

            // The cover image and the play icon both open the video in an external player, while
            // taps elsewhere in layout_details1 open the details screen.
            video_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(videoPath);
                }
            });

            play_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(videoPath);
                }
            });

            layout_details1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The details screen receives the item's sysNo under "news_id"; setting myFlag
                    // afterwards makes onResume reload the list on return.
                    bundle.putInt("news_id", zijinguInfo.getSysNo());
                    IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                    myFlag = true;
                }
            });
        } else if (zijinguInfo.getCoverType() == 2) {
            if (zijinguInfo.getImageList() != null) {
                // Three or more images pick the three-image layout; the loop shows only indexes 0
                // to 2 and breaks at 2, so a list of five loads just the first three.
                if (zijinguInfo.getImageList().size() >= 3) {
                    layout_details3.setVisibility(View.VISIBLE);
                    if (zijinguInfo.getImageList() != null && zijinguInfo.getImageList().size() > 0) {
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
                    // The publish time is formatted only when present; otherwise time_two is not
                    // set here.
                    if (zijinguInfo.getLastPublishTime() != null) {
                        String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                        time_two.setText(str);
                    }

                    // Same ten-thousand shortening as the video row: 50000 splits into "5" and
                    // "0000" and shows as 5.0w+.
                    String sum = zijinguInfo.getReadQty() + "";
                    if (sum.length() >= 5) {
                        String sumFirst = sum.substring(0, sum.length() - 4);
                        String sumSecond = sum.substring(sum.length() - 4, sum.length());
                        // 截取字符串后面的第一位
                        if (sumSecond.length() != 0) {
                            sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                        } else {
                            sumSecond = "." + sumSecond + "w";
                        }
                        look_two.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
                    } else {
                        look_two.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                    }

                    layout_details3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("news_id", zijinguInfo.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                            myFlag = true;
                        }
                    });
                } else {
                    // One or two images fall back to the single-image layout, which shows only the
                    // first image together with the subheading.
                    layout_details2.setVisibility(View.VISIBLE);
                    if (zijinguInfo.getImageList() != null && zijinguInfo.getImageList().size() > 0) {
                        int i = 0;
                        if (i < zijinguInfo.getImageList().size()) {
                            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)), imge_one, R.mipmap.default_pics);
                        }
                    }
                    text_one.setText(zijinguInfo.getTitle());
                    content_one.setText(zijinguInfo.getSubheading());
                    if (zijinguInfo.getLastPublishTime() != null) {
                        String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                        time_one.setText(str);
                    }
                    String sum = zijinguInfo.getReadQty() + "";
                    if (sum.length() >= 5) {
                        String sumFirst = sum.substring(0, sum.length() - 4);
                        String sumSecond = sum.substring(sum.length() - 4, sum.length());
                        // 截取字符串后面的第一位
                        if (sumSecond.length() != 0) {
                            sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                        } else {
                            sumSecond = "." + sumSecond + "w";
                        }
                        look_one.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
                    } else {
                        look_one.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                    }

                    layout_details2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("news_id", zijinguInfo.getSysNo());
                            IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                            myFlag = true;
                        }
                    });
                }
            } else {
                // A null imageList also uses the single-image layout, with default_pics passed as
                // the placeholder image.
                layout_details2.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage("", imge_one, R.mipmap.default_pics);
                text_one.setText(zijinguInfo.getTitle());
                content_one.setText(zijinguInfo.getSubheading());
                if (zijinguInfo.getLastPublishTime() != null) {
                    String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                    time_one.setText(str);
                }
                String sum = zijinguInfo.getReadQty() + "";
                if (sum.length() >= 5) {
                    String sumFirst = sum.substring(0, sum.length() - 4);
                    String sumSecond = sum.substring(sum.length() - 4, sum.length());
                    // 截取字符串后面的第一位
                    if (sumSecond.length() != 0) {
                        sumSecond = "." + sumSecond.substring(0, 1) + "w+";
                    } else {
                        sumSecond = "." + sumSecond + "w";
                    }
                    look_one.setText(getResources().getString(R.string.yudu) + sumFirst + sumSecond);
                } else {
                    look_one.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                }

                layout_details2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("news_id", zijinguInfo.getSysNo());
                        IntentUtil.redirectToNextActivity(getActivity(), NewsDetailsActivity.class, bundle);
                        myFlag = true;
                    }
                });
            }
        }
    }

    /**
     * Asks the system for an activity that can view the address as video/mp4; if none is
     * installed, startActivity throws ActivityNotFoundException.
     */
    private void openVideo(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setDataAndType(data, "video/mp4");
        startActivity(intent);
    }
}
