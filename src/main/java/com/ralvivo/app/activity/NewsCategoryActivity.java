/*
 * Lists the news of one category, taken from the "categoryId" intent extra (default -1), by
 * inflating one row per item into a vertical container. getData relies on the inflater, category
 * id and container that initView stores; on success it rebuilds the container, and setView fills
 * each row. Every row layout holds three alternative blocks, and setView shows one: cover type 1
 * gets the video-style block, type 2 with at least three images gets the three-image block, and
 * any other type 2 item gets the single-image block with subheading. Every block that is shown
 * opens NewsDetailsActivity with the item's "news_id".
 */
package com.ralvivo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.base.BaseActivity;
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

@ContentView(R.layout.new_catgorysub_layout)
public class NewsCategoryActivity extends BaseActivity{
    private LinearLayout sub_layout;
    private int mcurrentIndex = 0;

    private int categoryId;
    private LayoutInflater layoutInflater;
   /**
    * True until the first row is added; that row hides its divider, and nothing in this class sets
    * the flag back, so this holds for the first row added during the activity's lifetime.
    */
   private boolean flags = true;
    @Override
    public void initView() {
        initTitleBar(true, getResources().getString(R.string.types));


        // Kept for getData, which inflates one row view per news item.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        categoryId = getIntent().getIntExtra("categoryId",-1);
        sub_layout = (LinearLayout) findViewById(R.id.sub_layout);

    }

    @Override
    public void getData() {
        // File.separator is "/" on Android, so the category id becomes the last path segment of
        // the request.
        HttpRequesParams params = new HttpRequesParams("http://gw.newsportal.example/v1/api/news/getnewsbycategory" + File.separator + categoryId);
        HttpUtils.get(NewsCategoryActivity.this, false, params, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();//因为json带有List所以需要这样转化
                Type type = new TypeToken<ResultArralistData>() {
                }.getType();
                // ResultArralistData is not generic, so each list element is cast to
                // ZiJinGuNewsInfo in the loop below.
                ResultArralistData resultData = gson.fromJson(result, type);
                if (resultData.isSuccess()) {
                    if (resultData != null && resultData.getData() != null) {
                        // 动态添加布局
                        if (resultData.getData() != null) {
                            // Clearing first makes a repeated getData replace the rows instead of
                            // adding a second copy.
                            sub_layout.removeAllViews();
                            for (int j = 0; j < resultData.getData().size(); j++) {
                                final ZiJinGuNewsInfo zijinguInfo = (ZiJinGuNewsInfo) resultData.getData().get(j);
                                // Inflated without a parent, so the row root's own layout
                                // attributes are not applied; addView then uses the container's
                                // default layout params.
                                View view_sub = layoutInflater.inflate(R.layout.item_ielected_layout, null);
                                setView(view_sub,zijinguInfo);
                                // The divider is shown on every row except the one added while
                                // flags is still true.
                                LinearLayout viewOne = (LinearLayout) view_sub.findViewById(R.id.view_lines);
                                viewOne.setVisibility(View.VISIBLE);
                                if(flags){
                                    viewOne.setVisibility(View.GONE);
                                    flags = false;
                                }
                                sub_layout.addView(view_sub);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String failedMsg) {

            }
        });
    }

    // Opens the URL in an external video player
    private void openVideo(String url) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * Looks up the views of all three blocks in the row, then shows and fills only the one chosen
     * by cover type and image count. For a cover type other than 1 or 2, no visibility is changed.
     */
    private void setView(View view_sub, final ZiJinGuNewsInfo zijinguInfo) {
        //第一布局
        LinearLayout layout_details1 = (LinearLayout) view_sub.findViewById(R.id.layout_details1);
        LinearLayout layout_details2 = (LinearLayout) view_sub.findViewById(R.id.layout_details2);
        LinearLayout layout_details3 = (LinearLayout) view_sub.findViewById(R.id.layout_details3);

        ImageView video_image = (ImageView) view_sub.findViewById(R.id.video_image);
        ImageView view = (ImageView) view_sub.findViewById(R.id.play_image);
        TextView text_sub_name = (TextView) view_sub.findViewById(R.id.text_sub_name);
        TextView video_time = (TextView) view_sub.findViewById(R.id.video_time);
        TextView video_look = (TextView) view_sub.findViewById(R.id.video_look);
        //第二布局
        ImageView imge_one = (ImageView) view_sub.findViewById(R.id.imge_one);
        TextView text_one = (TextView) view_sub.findViewById(R.id.text_one);
        TextView content_one = (TextView) view_sub.findViewById(R.id.content_one);
        TextView time_one = (TextView) view_sub.findViewById(R.id.time_one);
        TextView look_one = (TextView) view_sub.findViewById(R.id.look_one);
        //第三布局
        ImageView image_two1 = (ImageView) view_sub.findViewById(R.id.image_two1);
        ImageView image_two2 = (ImageView) view_sub.findViewById(R.id.image_two2);
        ImageView image_two3 = (ImageView) view_sub.findViewById(R.id.image_two3);
        TextView text_name_2 = (TextView) view_sub.findViewById(R.id.text_name_2);
        TextView time_two = (TextView) view_sub.findViewById(R.id.time_two);
        TextView look_two = (TextView) view_sub.findViewById(R.id.look_two);
        if (zijinguInfo.getCoverType() == 1) {
            layout_details1.setVisibility(View.VISIBLE);

            // The video-style block loads the cover image, with default_videos shown as the
            // placeholder.
            ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getCoverSrc()),video_image,R.mipmap.default_videos);

            text_sub_name.setText(zijinguInfo.getTitle());
            String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
            video_time.setText(str);
            // Read counts of six or more digits are shown in units of ten thousand, truncated to
            // one decimal place, with a "w+" suffix: 1234567 gives "123" and "4", shown as
            // "123.4w+". Shorter counts, such as 98765, are shown whole. The other blocks format
            // their counts the same way.
            String sum = "" + zijinguInfo.getReadQty();
            if (sum.length() >= 6) {
                String sumFirst = sum.substring(0, sum.length() - 4);
                String sumSecond = sum.substring(sum.length() - 4, sum.length() - 3);
                video_look.setText(getResources().getString(R.string.yudu) + sumFirst + "." + sumSecond + "w+");
            } else {
                video_look.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
            }
            // Only the visible block gets a listener; it passes the item's sysNo as "news_id".
            layout_details1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("news_id", zijinguInfo.getSysNo());
                    IntentUtil.redirectToNextActivity(NewsCategoryActivity.this, NewsDetailsActivity.class, bundle);
                }
            });
        } else if (zijinguInfo.getCoverType() == 2) {
            // Three or more images select the three-image block; a shorter list, zero included,
            // falls to the single-image block, and so does a null list.
            if (zijinguInfo.getImageList() != null) {
                if (zijinguInfo.getImageList().size() >= 3) {
                    layout_details3.setVisibility(View.VISIBLE);

                    if (zijinguInfo.getImageList() != null) {

                        // 图片不少于3张时，最多显示3张
                        if (zijinguInfo.getImageList().size() > 0) {
                            // Index 0, 1 and 2 go to image_two1, image_two2 and image_two3, and
                            // the loop stops after index 2, so imge is never null: with 5 images
                            // only the first three load.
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
                                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)),imge,R.mipmap.default_pics);

                                if (i == 2) {
                                    break;
                                }

                            }
                        }
                    }

                    text_name_2.setText(zijinguInfo.getTitle());
                    String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                    time_two.setText(str);
                    String sum = "" + zijinguInfo.getReadQty();
                    if (sum.length() >= 6) {
                        String sumFirst = sum.substring(0, sum.length() - 4);
                        String sumSecond = sum.substring(sum.length() - 4, sum.length() - 3);
                        look_two.setText(getResources().getString(R.string.yudu) + sumFirst + "." + sumSecond + "w+");
                    } else {
                        look_two.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                    }

                    layout_details3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("news_id", zijinguInfo.getSysNo());
                            IntentUtil.redirectToNextActivity(NewsCategoryActivity.this, NewsDetailsActivity.class, bundle);
                        }
                    });
                } else {
                    // Fewer than three images: the single-image block, which also shows the
                    // subheading.
                    layout_details2.setVisibility(View.VISIBLE);

                    if (zijinguInfo.getImageList() != null) {
                        // 图片少于3张时只显示第一张
                        if (zijinguInfo.getImageList().size() > 0) {

                            // The loop breaks after its first pass, so only the first image loads;
                            // an empty list loads none.
                            for (int i = 0; i < zijinguInfo.getImageList().size(); i++) {

                                ImageLoaderUtil.displayImage(UrlConversionUtils.getUploadImgUrl(zijinguInfo.getImageList().get(i)),imge_one,R.mipmap.default_pics);
                                break;
                            }
                        }
                    }

                    text_one.setText(zijinguInfo.getTitle());
                    content_one.setText(zijinguInfo.getSubheading());
                    String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                    time_one.setText(str);
                    String sum = "" + zijinguInfo.getReadQty();
                    if (sum.length() >= 6) {
                        String sumFirst = sum.substring(0, sum.length() - 4);
                        String sumSecond = sum.substring(sum.length() - 4, sum.length() - 3);
                        look_one.setText(getResources().getString(R.string.yudu) + sumFirst + "." + sumSecond + "w+");
                    } else {
                        look_one.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                    }

                    layout_details2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("news_id", zijinguInfo.getSysNo());
                            IntentUtil.redirectToNextActivity(NewsCategoryActivity.this, NewsDetailsActivity.class, bundle);
                        }
                    });
                }
            } else {
                // A null image list gets the same single-image block and text fields as a short
                // list.
                layout_details2.setVisibility(View.VISIBLE);

                ImageLoaderUtil.displayImage("",imge_one,R.mipmap.default_pics);

                text_one.setText(zijinguInfo.getTitle());
                content_one.setText(zijinguInfo.getSubheading());
                String str = DataUtils.getData2(zijinguInfo.getLastPublishTime());
                time_one.setText(str);
                String sum = "" + zijinguInfo.getReadQty();
                if (sum.length() >= 6) {
                    String sumFirst = sum.substring(0, sum.length() - 4);
                    String sumSecond = sum.substring(sum.length() - 4, sum.length() - 3);
                    look_one.setText(getResources().getString(R.string.yudu) + sumFirst + "." + sumSecond + "w+");
                } else {
                    look_one.setText(getResources().getString(R.string.yudu) + zijinguInfo.getReadQty());
                }

                layout_details2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("news_id", zijinguInfo.getSysNo());
                        IntentUtil.redirectToNextActivity(NewsCategoryActivity.this, NewsDetailsActivity.class, bundle);
                    }
                });
            }
        }
    }
}
