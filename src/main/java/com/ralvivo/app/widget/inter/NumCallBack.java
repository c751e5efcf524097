package com.ralvivo.app.widget.inter;

/**
 * The host activity learns whether there are unread messages.
 */
public interface NumCallBack {
    void getNum(boolean hasUnread);
}
