/*
 * Renders one row of a RecyclerView list of activity entries from an ActiveEntity and opens the
 * detail screen when the row is tapped. ActiveListHolder gives the adapter the item_active layout
 * and wraps each inflated view in the inner ViewHolder. initView looks up the child views once and
 * records the default Locale. onBindData then fills them on every bind: a banner sized from the
 * screen width, a title that may carry an inline icon, an organizer and guest line with the
 * organizer in bold, enrollment date and count, a status label, a follow label and a click
 * handler.
 */
package com.ralvivo.app.activity.msg.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.msg.ActiveDetailActivity;
import com.ralvivo.app.entity.msg.ActiveEntity;
import com.ralvivo.app.utils.DataUtils;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.utils.IntentUtil;
import com.ralvivo.app.utils.StringUtil;
import com.ralvivo.app.utils.UrlConversionUtils;
import com.ralvivo.app.utils.XImageUtils;
import com.ralvivo.app.widget.recycle.IViewHolder;
import com.ralvivo.app.widget.recycle.XViewHolder;

import java.util.Locale;

@SuppressLint("NewApi")
public class ActiveListHolder extends IViewHolder {

    @Override
    public int getLayout() {
        return R.layout.item_active;
    }

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Bound to ActiveEntity; mContext and itemView come from XViewHolder and are used here without
     * further checks.
     */
    private class ViewHolder extends XViewHolder<ActiveEntity> {

        protected ImageView iv_active_img;
        protected TextView tv_active_title;
        protected TextView tv_active_area;
        protected TextView tv_active_time;
        protected TextView tv_active_num;
        protected TextView tv_active_stating;
        protected TextView tv_active_follow;
        /**
         * Read once in initView, so every later bind uses the country that was the default when
         * the holder was created.
         */
        private Locale locale;

        public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View view) {
            //初始化视图控件
            iv_active_img = (ImageView) view.findViewById(R.id.iv_active_img);
            tv_active_title = (TextView) view.findViewById(R.id.tv_active_title);
            tv_active_area = (TextView) view.findViewById(R.id.tv_active_area);
            tv_active_time = (TextView) view.findViewById(R.id.tv_active_time);
            tv_active_num = (TextView) view.findViewById(R.id.tv_active_num);
            tv_active_stating = (TextView) view.findViewById(R.id.tv_active_stating);
            tv_active_follow = (TextView) view.findViewById(R.id.tv_active_follow);
            locale = Locale.getDefault();

        }

        @Override
        protected void onBindData(final ActiveEntity itemData) {
//            设置控件数据显示
            if (itemData != null) {
                // The banner fills the screen width and its height is width / 2.34375, so 1080 px
                // gives 460.8, cast to 460. The cast to Activity means mContext must be an
                // Activity.
                ViewGroup.LayoutParams mParams = iv_active_img.getLayoutParams();
                mParams.width = DisplayUtil.getScreenWidth((Activity) mContext);
                mParams.height = (int) (DisplayUtil.getScreenWidth((Activity) mContext) / 2.34375);
                iv_active_img.setLayoutParams(mParams);
                // Loads the image from the URL built out of picUrl into the view that was just
                // resized.
                XImageUtils.getInstance().loadFitImage(mContext, UrlConversionUtils.getUploadImgUrl(itemData.getPicUrl()), iv_active_img);
                // Enrolled rows (enrolled == 1) show the title as HTML with an inline img tag
                // after it. Any other value shows the plain title on at most two ellipsized lines.
                if (itemData.getEnrolled() == 1) {
                    //是否报名
                    if (!TextUtils.isEmpty(itemData.getTitle())) {
                        // Country HK or TW selects one drawable id for the icon, and every other
                        // country selects the other id.
                        if(locale.getCountry().equals("HK")||locale.getCountry().equals("TW")){
                            // Titles over 32 characters are cut to the first 32 plus "...". A
                            // 40-character title therefore shows 35 characters, two spaces, then
                            // the icon.
                            if(itemData.getTitle().length()>32){
                                String s = itemData.getTitle().substring(0,32)+"...";
                                tv_active_title.setText(Html.fromHtml(s + "  <img src='2130903115'>", new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        // The img src is the number written in the tag, parsed to
                                        // an int and used as a drawable resource id. setBounds at
                                        // the intrinsic size gives the image span the size it
                                        // draws at.
                                        int id = Integer.parseInt(source);
                                        Drawable d = mContext.getResources().getDrawable(id, null);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                        return d;
                                    }
                                }, null));
                            }else {
                                tv_active_title.setText(Html.fromHtml(itemData.getTitle() + "  <img src='2130903115'>", new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        int id = Integer.parseInt(source);
                                        Drawable d = mContext.getResources().getDrawable(id, null);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                        return d;
                                    }
                                }, null));
                            }
                        }else {
                            if(itemData.getTitle().length()>32){
                                String s = itemData.getTitle().substring(0, 32) + "...";
                                tv_active_title.setText(Html.fromHtml(s + "  <img src='2130903113'>", new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        int id = Integer.parseInt(source);
                                        Drawable d = mContext.getResources().getDrawable(id, null);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                        return d;
                                    }
                                }, null));
                            }else {
                                tv_active_title.setText(Html.fromHtml(itemData.getTitle() + "  <img src='2130903113'>", new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        int id = Integer.parseInt(source);
                                        Drawable d = mContext.getResources().getDrawable(id, null);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                        return d;
                                    }
                                }, null));
                            }
                        }
                    } else {
                        tv_active_title.setText("");
                    }
                } else {
                    // These limits are set only on this branch.
                    tv_active_title.setMaxLines(2);
                    tv_active_title.setEllipsize(TextUtils.TruncateAt.END);
                    tv_active_title.setText(itemData.getTitle());
                }
                String ss;
                // With no organizer the line is just the guests. Otherwise it is the organizer,
                // two spaces, then the guests, all passed through StringUtil.toDBC.
                if(TextUtils.isEmpty(itemData.getOrganizer())){
                     ss = StringUtil.toDBC(itemData.getHonoredGuests());
                }else {
                     ss = StringUtil.toDBC(itemData.getOrganizer() + "  " + itemData.getHonoredGuests());
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(ss);
                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                //设置粗体
                if (!TextUtils.isEmpty(itemData.getOrganizer())) {
                    // Only the first organizer-length characters are bold. For organizer "ABC"
                    // that is indices 0 to 3, while the spaces and guests stay normal.
                    builder.setSpan(boldSpan, 0, itemData.getOrganizer().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv_active_area.setText(builder);

                // The formatted enroll end date is followed by a full-width space and the
                // localized label.
                tv_active_time.setText(DataUtils.getData(itemData.getEnrollEndTime()) + "　" +
                        mContext.getResources().getString(R.string.enroll_endime));
                // The count goes through StringUtil.toMillion before the suffix string is
                // appended.
                tv_active_num.setText(StringUtil.toMillion(itemData.getEnrollCount()) + mContext.getResources().getString(R.string.people_have_sign));

                // Status codes map to labels as follows: 3 and 4 are the activity in progress and
                // ended, 0, 1 and 2 are enrollment not started, open and closed. Any other value
                // sets no text.
                if (itemData.getActivityStatus() == 3) {
                    //进行中
                    tv_active_stating.setText(mContext.getResources().getString(R.string.activing));
                } else if (itemData.getActivityStatus() == 4) {
                    //已结束
                    tv_active_stating.setText(mContext.getResources().getString(R.string.active_finish));
                } else if (itemData.getActivityStatus() == 0) {
                    //报名未开始
                    tv_active_stating.setText(mContext.getResources().getString(R.string.enolling_no_start));
                } else if (itemData.getActivityStatus() == 1) {
                    //报名进行中
                    tv_active_stating.setText(mContext.getResources().getString(R.string.enolling));
                } else if (itemData.getActivityStatus() == 2) {
                    //报名已结束
                    tv_active_stating.setText(mContext.getResources().getString(R.string.enroll_finish));
                }
                // Clearing the text when followed is not 1 stops a recycled row from keeping a
                // label from an earlier bind.
                if (itemData.getFollowed() == 1) {
                    //是否关注
                    tv_active_follow.setText(mContext.getResources().getString(R.string.wished));
                } else {
                    tv_active_follow.setText("");
                }

                // A new listener is set on each bind and captures this row's final itemData. A tap
                // therefore opens ActiveDetailActivity with that entry's sysNo under the key
                // "sysno".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sysno",itemData.getSysNo());
                        IntentUtil.redirectToNextActivity(mContext, ActiveDetailActivity.class,bundle );
                    }
                });

            }
        }
    }
}
