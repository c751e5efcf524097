/*
 * Adds state to the upload result. Compare with "SUCCESS".equals(getState()), so a null state
 * counts as failure.
 */
package com.ralvivo.app.entity.mycreate;

import com.ralvivo.app.entity.UploadResponseData;

/**
 * 上传头像的返回：url、message 之外还有 state，"SUCCESS" 表示成功
 */
public class UpLoadFileBean extends UploadResponseData {
    private String state;

    public String getState() {
        return state;
    }
}
