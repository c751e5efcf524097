/*
 * Describes how one follow button should look: it holds the TextView itself plus a text, a text
 * color and a background value for each of the two states. The class has no logic of its own; the
 * pairs are stored as plain ints and only read back through the getters.
 */
package com.ralvivo.app.entity;

import android.widget.TextView;

import java.io.Serializable;

public class AttentionBtnStatus implements Serializable {


    /**
     * A direct reference to the on-screen view, so an instance is tied to that view's lifetime.
     */
    private TextView followBtn;
    private int foucesText; //关注时文字
    private int foucesTextColor;
    private int cancelText; //取消关注时文字
    private int cancelTextColor;
    private int foucesBg;
    private int cancelBg;

    /**
     * Argument order is followed text, its color, cancel text, its color, then both backgrounds;
     * because all six are ints, swapping two compiles silently.
     */
    public AttentionBtnStatus(TextView followBtn, int foucesText, int foucesTextColor, int cancelText,
                              int cancelTextColor, int foucesBg, int cancelBg) {
        this.followBtn = followBtn;
        this.foucesText = foucesText;
        this.foucesTextColor = foucesTextColor;
        this.cancelText = cancelText;
        this.cancelTextColor = cancelTextColor;
        this.foucesBg = foucesBg;
        this.cancelBg = cancelBg;
    }
    public int getFoucesTextColor() {
        return foucesTextColor;
    }

    public void setFoucesTextColor(int foucesTextColor) {
        this.foucesTextColor = foucesTextColor;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public TextView getFollowBtn() {
        return followBtn;
    }

    public void setFollowBtn(TextView followBtn) {
        this.followBtn = followBtn;
    }

    public int getFoucesText() {
        return foucesText;
    }

    public void setFoucesText(int foucesText) {
        this.foucesText = foucesText;
    }

    public int getCancelText() {
        return cancelText;
    }

    public void setCancelText(int cancelText) {
        this.cancelText = cancelText;
    }

    public int getFoucesBg() {
        return foucesBg;
    }

    public void setFoucesBg(int foucesBg) {
        this.foucesBg = foucesBg;
    }

    public int getCancelBg() {
        return cancelBg;
    }

    public void setCancelBg(int cancelBg) {
        this.cancelBg = cancelBg;
    }



}
