/*
 * Bottom-anchored full-screen chooser built from a list of strings: showPopupWindow stores the
 * callback, inflates a fresh layout with one TextView per entry and a 1dp divider between entries,
 * then shows it over the activity's decor view. Calling showPopupWindow while the window is open
 * dismisses it instead, so the same call toggles it. Tapping an entry reports its position in the
 * list to the callback and closes the window, while the cancel view only closes it. The context
 * passed in must be an Activity, since showing casts it to one.
 */
package com.ralvivo.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.utils.DisplayUtil;
import com.ralvivo.app.widget.inter.PopupWindowCallBack;

import java.util.List;

public class MyaccountPopupWindow {

    private PopupWindow mPopupWindow;
    private PopupWindowCallBack callBack;
    private Context context;
    private List<String> popList;

    public MyaccountPopupWindow(Context context,List<String> popList) {
        this.popList = popList;
        this.context = context;
    }

    /**
     * Rebuilds the view and PopupWindow from popList on every show, so changes made to that list
     * between shows appear the next time.
     */
    private void initPopupWindowView() {

        View mView = null;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mView = mLayoutInflater.inflate(R.layout.select_popupwindow_layout,
                null);


        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.select_popu_select_layout);

        mView.findViewById(R.id.select_popu_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        for (int i = 0; i < popList.size(); i++) {
            String priceStr = popList.get(i);
            TextView textV = (TextView) LayoutInflater.from(context).inflate(R.layout.popupwindow_text_layout, null);
            textV.setText(priceStr);
            textV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from indexOf on the label, so duplicate labels report the
                    // first match, e.g. for [A, B, A] tapping the last entry gives 0.
                    callBack.popupWindowSelect(popList.indexOf(((TextView)v).getText().toString()));
                    mPopupWindow.dismiss();
                }
            });

            layout.addView(textV);
            // Dividers go only between entries: three entries get two dividers, one entry gets
            // none.
            if (i != popList.size()-1){
                View lineView = new View(context);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.color_line_e6e7e8));

                ViewGroup.LayoutParams lpParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getPxByDp(context, 1));
                lineView.setLayoutParams(lpParams);
                layout.addView(lineView);
            }

        }

        mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the window on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Only valid after a first showPopupWindow, because mPopupWindow is null until then.
     */
    public void closePopupWindow() {
        mPopupWindow.dismiss();
    }

    public void showPopupWindow(PopupWindowCallBack callBack) {
        this.callBack = callBack;
        // 显示POPUPWINDOW
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                try {

                    initPopupWindowView();
                    mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                }
            }
        } else {
            initPopupWindowView();
            mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

}
