package com.ralvivo.app.base;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.common.IconLocationType;

import org.piwik.sdk.Tracker;
import org.xutils.x;

/**
 * Every screen's base. onCreate injects the @ContentView layout and the views, then runs
 * initView() and getData() in that order. The layout is put under a title bar that stays hidden
 * until an initTitleBar* call; untitled() hides it again.
 */
public abstract class BaseActivity extends FragmentActivity {

    private View titleBar;
    private TextView titleBack;
    private TextView titleText;
    private TextView titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        getData();
    }

    /**
     * The screen's layout goes into the frame's content area, below the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.base_title_bar_layout);
        titleBar = findViewById(R.id.base_title_bar);
        titleBack = (TextView) findViewById(R.id.base_title_back);
        titleText = (TextView) findViewById(R.id.base_title_text);
        titleRight = (TextView) findViewById(R.id.base_title_right);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
    }

    public abstract void initView();

    public abstract void getData();

    public void initTitleBar(String title) {
        initTitleBar(true, title);
    }

    /**
     * Shows the title bar with no right-hand action; an earlier one is removed.
     */
    public void initTitleBar(boolean showBack, String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        titleText.setText(title);
        titleRight.setVisibility(View.GONE);
        titleRight.setText("");
        titleRight.setTextColor(0xff333333);
        titleRight.setBackgroundDrawable(null);
        titleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleRight.setOnClickListener(null);
    }

    /**
     * Title plus a clickable right-hand text.
     */
    public void initTitleBar(boolean showBack, String title, String rightText, View.OnClickListener listener) {
        initTitleBar(showBack, title);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(rightText);
        titleRight.setOnClickListener(listener);
    }

    /**
     * Same as the four-argument initTitleBar. Calling it again replaces the right-hand text and
     * listener, e.g. "编辑" by "保存".
     */
    public void initTitleBarFirSave(boolean showBack, String title, String rightText, View.OnClickListener listener) {
        initTitleBar(showBack, title, rightText, listener);
    }

    /**
     * Right-hand text with an icon on the given side of it.
     */
    public void initTitleBar(boolean showBack, String title, String rightText, int iconRes, IconLocationType location, View.OnClickListener listener) {
        initTitleBar(showBack, title, rightText, listener);
        switch (location) {
            case LEFT:
                titleRight.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                break;
            case TOP:
                titleRight.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
                break;
            case RIGHT:
                titleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
                break;
            case BOTTOM:
                titleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconRes);
                break;
        }
    }

    /**
     * Right-hand text in the given colour.
     */
    public void initTitleBar(String title, String rightText, int textColorRes, View.OnClickListener listener) {
        initTitleBar(true, title, rightText, listener);
        titleRight.setTextColor(getResources().getColor(textColorRes));
    }

    /**
     * Right-hand button: bgColorRes fills a rounded button, textColorRes colours its text,
     * iconRes (-1 for none) sits left of the text.
     */
    public void initTitleBar(boolean showBack, String title, String rightText, int bgColorRes, int iconRes, int textColorRes, View.OnClickListener listener) {
        initTitleBar(showBack, title, rightText, listener);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(bgColorRes));
        bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        titleRight.setBackgroundDrawable(bg);
        titleRight.setTextColor(getResources().getColor(textColorRes));
        if (iconRes != -1) {
            titleRight.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    /**
     * Hides the whole title bar; any initTitleBar* shows it again.
     */
    public void untitled() {
        titleBar.setVisibility(View.GONE);
    }

    public Tracker getTracker() {
        return ((PiwikApplication) getApplication()).getTracker();
    }
}
