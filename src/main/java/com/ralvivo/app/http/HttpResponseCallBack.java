/*
 * Result callback: raw response body on success, message text on failure.
 */
package com.ralvivo.app.http;

public interface HttpResponseCallBack {
    void onSuccess(String result);
    void onFailed(String failedMsg);
}
