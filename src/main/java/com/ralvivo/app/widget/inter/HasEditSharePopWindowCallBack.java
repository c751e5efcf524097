/*
 * Lets the popup's host decide what edit and delete do.
 */
package com.ralvivo.app.widget.inter;

/**
 * 分享弹窗中编辑、删除按钮的回调
 */
public interface HasEditSharePopWindowCallBack {
    void editBtnOnClickListener();

    void deleteBtnOnClickListener();
}
