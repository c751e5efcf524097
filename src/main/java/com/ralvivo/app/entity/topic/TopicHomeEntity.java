/*
 * Maps one JSON object with five keys into fields through Gson SerializedName annotations: banners
 * as a single BannerInfo object and the other four as lists of their element types.
 */
package com.ralvivo.app.entity.topic;

import com.ralvivo.app.entity.BannerInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicHomeEntity implements Serializable {

    /**
     * The key is plural, but the field holds a single BannerInfo, so the banners value must be a
     * JSON object, not an array.
     */
    @SerializedName("banners")
    private BannerInfo banners;
    @SerializedName("hotAnswer")
    private List<HotAnswer> hotAnswer;
    @SerializedName("hotTopics")
    private List<TopicEntity> hotTopics;
    @SerializedName("hotTrends")
    private List<TopicNewEntity> hotTrends;
    @SerializedName("users")//推荐关注用户列表
    private List<AnswerUser> users;



    /**
     * Each list getter returns the stored list itself, or null when its key was absent from the
     * JSON, so callers should check for null before iterating.
     */
    public List<AnswerUser> getUsers() {
        return users;
    }

    public void setUsers(List<AnswerUser> users) {
        this.users = users;
    }

    public BannerInfo getBanners() {
        return banners;
    }

    public void setBanners(BannerInfo banners) {
        this.banners = banners;
    }

    public List<HotAnswer> getHotAnswer() {
        return hotAnswer;
    }

    public void setHotAnswer(List<HotAnswer> hotAnswer) {
        this.hotAnswer = hotAnswer;
    }

    public List<TopicEntity> getHotTopics() {
        return hotTopics;
    }

    public void setHotTopics(List<TopicEntity> hotTopics) {
        this.hotTopics = hotTopics;
    }

    public List<TopicNewEntity> getHotTrends() {
        return hotTrends;
    }

    public void setHotTrends(List<TopicNewEntity> hotTrends) {
        this.hotTrends = hotTrends;
    }


}
