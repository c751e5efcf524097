package com.ralvivo.app.widget.inter;

/**
 * index is the position of the tapped entry in the popup.
 */
public interface PopupWindowCallBack {
    void popupWindowSelect(int index);
}
