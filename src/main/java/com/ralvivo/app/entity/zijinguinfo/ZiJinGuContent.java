/*
 * Serializable pair of a cover image address and a video source address, both held as Strings;
 * ZiJinGuNewsInfo keeps a list of these for its covers.
 */
package com.ralvivo.app.entity.zijinguinfo;

import java.io.Serializable;

public class ZiJinGuContent implements Serializable {
    private String convertImage ;
    private String vedioSrc ;

    public String getConvertImage() {
        return convertImage;
    }

    public void setConvertImage(String convertImage) {
        this.convertImage = convertImage;
    }

    public String getVedioSrc() {
        return vedioSrc;
    }

    public void setVedioSrc(String vedioSrc) {
        this.vedioSrc = vedioSrc;
    }
}
