/*
 * Countdown callbacks: remaining milliseconds on each tick, then finish.
 */
package com.ralvivo.app.utils;

public interface CountDownTimerListener {

    void onTick(long millisUntilFinished);
    void onFinish();
}
