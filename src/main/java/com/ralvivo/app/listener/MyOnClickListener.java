/*
 * Two argument-less callbacks, one for each title state, chosen by the caller.
 */
package com.ralvivo.app.listener;

public interface MyOnClickListener {

    void noveTitlt();

    void haveTitle();

}
