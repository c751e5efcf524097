/*
 * Lets the popup's host decide what the report action does.
 */
package com.ralvivo.app.widget.inter;

/**
 * 分享弹窗中举报按钮的回调
 */
public interface ShareReporCallBack {
    void reportBtnOnClickListener();
}
