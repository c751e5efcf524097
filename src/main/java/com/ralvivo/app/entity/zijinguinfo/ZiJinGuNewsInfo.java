/*
 * Serializable news article record holding category, cover settings, body, images, timing, read
 * count, status and video address, each with a plain getter and setter. Cover content may come as
 * a single coverSrc or as a list of ZiJinGuContent image/video pairs. coverType and its text form
 * coverTypeStr describe which is used, but nothing here ties them to the cover fields. Times are
 * nullable Long wrappers, while counts and codes are int, so a missing time reads as null but a
 * missing int reads as 0. Setters keep the list references they are handed, so later edits by the
 * caller show through.
 */
package com.ralvivo.app.entity.zijinguinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ZiJinGuNewsInfo implements Serializable{
    private String category;//String 文章分类
    /**
     * Numeric form of the category; the category String above is stored separately and is not
     * derived from this value.
     */
    private int categoryId;// int 新闻类型,0:新闻资讯,1:网站公告

    private String content;

    /**
     * Stores the list object it is given rather than a copy, and is null until set.
     */
    private ArrayList<ZiJinGuContent> coverSerializeObjList;

    private String coverSrc;//	String 文章封面地址

    private int coverType;//int 新闻类型,1 封面单条 ,2 封面轮播

    private String coverTypeStr;

    /**
     * Long wrapper, so null means no value; unboxing it into a long while it is null throws
     * NullPointerException.
     */
    private Long expireTime;//	过期时间

    private ArrayList<String> imageList;//List<String> 图片列表

    private Long lastPublishTime;//最新发布时间

    /**
     * Separate from categoryId; no rule here links the two classifications.
     */
    private int newsCategorySysNo;//int 自金谷资讯分类

    private Long publishTime;//	发布时间

    private int readQty;//int 阅读量

    private String source;//	String 来源

    private int status;//int 1,启用，0,刪除

    /**
     * Both subheading and subtitle exist as independent fields; neither is filled from the other.
     */
    private String subheading ;//	String 副标题
    private String subtitle;//String
    /**
     * Record key; reads as 0 until a setter is called.
     */
    private int sysNo    ;//	int 主键
    private String title ;//String	标题
    private String videoSrc;//String	视频地址

    public String getSubheading() {
        return subheading;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public String getCoverSrc() {
        return coverSrc;
    }

    public void setCoverSrc(String coverSrc) {
        this.coverSrc = coverSrc;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public Long getLastPublishTime() {
        return lastPublishTime;
    }

    public void setLastPublishTime(Long lastPublishTime) {
        this.lastPublishTime = lastPublishTime;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCoverTypeStr() {
        return coverTypeStr;
    }

    public void setCoverTypeStr(String coverTypeStr) {
        this.coverTypeStr = coverTypeStr;
    }

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public int getNewsCategorySysNo() {
        return newsCategorySysNo;
    }

    public void setNewsCategorySysNo(int newsCategorySysNo) {
        this.newsCategorySysNo = newsCategorySysNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public ArrayList<ZiJinGuContent> getCoverSerializeObjList() {
        return coverSerializeObjList;
    }

    public void setCoverSerializeObjList(ArrayList<ZiJinGuContent> coverSerializeObjList) {
        this.coverSerializeObjList = coverSerializeObjList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadQty() {
        return readQty;
    }

    public void setReadQty(int readQty) {
        this.readQty = readQty;
    }
}
