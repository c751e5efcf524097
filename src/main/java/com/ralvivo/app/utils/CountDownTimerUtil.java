/*
 * Counts down from millisInFuture, firing every countDownInterval, and forwards each tick and the
 * final finish to the listener given at construction.
 */
package com.ralvivo.app.utils;

import android.os.CountDownTimer;

/**
 * 倒计时，把 onTick 与 onFinish 交给 CountDownTimerListener
 */
public class CountDownTimerUtil extends CountDownTimer {

    private CountDownTimerListener listener;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval, CountDownTimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
