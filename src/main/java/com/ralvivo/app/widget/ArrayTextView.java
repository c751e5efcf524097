/*
 * Compound row that inflates a title TextView, a content TextView and a separator view into
 * itself, filled either from XML attributes at construction or later through the setters. initView
 * must run first because every setter dereferences the three cached views.
 */
package com.ralvivo.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivo.app.R;

/**
 * 订单信息的 自定义的控件
 */
public class ArrayTextView extends RelativeLayout {

    private TextView tvContent;
    private TextView tvTitle;
    private View lineView;

    public ArrayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrayTextView);
        // Indices follow the attribute order in the ArrayTextView styleable: 1 is the title, 0 the
        // content and 2 the separator flag, which defaults to shown when absent.
        tvTitle.setText(typedArray.getString(1));
        tvContent.setText(typedArray.getString(0));
        lineView.setVisibility(typedArray.getBoolean(2, true) ? View.VISIBLE
                : View.GONE);
        typedArray.recycle();
    }

    public ArrayTextView(Context context) {
        super(context);
        // Rows created in code read no attributes, so the separator keeps its layout visibility.
        initView(context);
    }

    /**
     * 初始化
     *
     * @param mContext
     */
    private void initView(Context mContext) {
        View viewT = View.inflate(mContext, R.layout.array_text_view, this);
        // 内容
        tvContent = (TextView) viewT.findViewById(R.id.tv_arr_content);
        tvTitle = (TextView) viewT.findViewById(R.id.tv_arr_title);
        lineView = viewT.findViewById(R.id.view);

    }

    public void setText(String info, String content) {
        // Null or empty arguments leave the current text untouched rather than clearing it.
        if (!TextUtils.isEmpty(info)) {
            tvTitle.setText(info);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

    }

    public void isShow(boolean isShow) {
        lineView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setText(String content) {
        // Unlike the two-argument form, an empty or null value hides the whole row, e.g.
        // setText("") leaves it GONE until a later non-empty call.
        if (content!=null && !content.equals("")){
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }
        tvContent.setText(content);
    }

    public void setTextInfo(String content) {
        if (content!=null && !content.equals("")){
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }
        tvTitle.setText(content);
    }
}
