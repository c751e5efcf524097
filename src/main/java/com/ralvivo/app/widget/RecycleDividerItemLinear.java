/*
 * Item decoration for linear RecyclerView lists: getItemOffsets reserves a gap of dividerHeight
 * pixels after every item, the last one included, and onDraw fills that gap with the paint color.
 */
package com.ralvivo.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分割线：垂直列表画在每条下方，水平列表画在每条右侧。
 */
public class RecycleDividerItemLinear extends RecyclerView.ItemDecoration {

    private int mOrientation;
    private int mDividerHeight;
    private Paint mPaint;

    /**
     * @param orientation   水平滚动还是垂直滚动枚举值
     * @param dividerColor  分割线颜色
     * @param dividerHeight 分割线高度，单位像素
     */
    public RecycleDividerItemLinear(Context context, int orientation, int dividerColor, int dividerHeight) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so the cost follows the visible rows, not the data
        // size.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Decoration offsets sit outside the child's margins, so the gap starts after
                // bottomMargin: bottom 200, margin 8 and height 2 draw from y 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
