/*
 * Bundles the sections of one home-screen result: courses, one advertisement, activities, banners
 * and grouped news. Setters store the given references and getters return them, so callers share
 * the same list objects; any section never set stays null.
 */
package com.ralvivo.app.entity;

import com.ralvivo.app.entity.msg.ActiveEntity;
import com.ralvivo.app.entity.msg.GroupedNewsEntity;
import com.ralvivo.app.entity.versiononeinfo.KeChengInfo;
import com.ralvivo.app.entity.zijinguinfo.AdvertiseMentInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultHomeData implements Serializable{
	private ArrayList<KeChengInfo>courses;
	private AdvertiseMentInfo advertisement;
	private ArrayList<ActiveEntity>activities;
	/**
	 * Unlike the list-valued sections, this is a single BannerInfo object.
	 */
	private BannerInfo banners;  //标识广告页集合
	private ArrayList<GroupedNewsEntity>groupedNews;
	
	
	public ArrayList<KeChengInfo> getCourses() {
		return courses;
	}
	public void setCourses(ArrayList<KeChengInfo> courses) {
		this.courses = courses;
	}
	public AdvertiseMentInfo getAdvertisement() {
		return advertisement;
	}
	public void setAdvertisement(AdvertiseMentInfo advertisement) {
		this.advertisement = advertisement;
	}
	public ArrayList<ActiveEntity> getActivities() {
		return activities;
	}
	public void setActivities(ArrayList<ActiveEntity> activities) {
		this.activities = activities;
	}
	public BannerInfo getBanners() {
		return banners;
	}
	public void setBanners(BannerInfo banners) {
		this.banners = banners;
	}
	public ArrayList<GroupedNewsEntity> getGroupedNews() {
		return groupedNews;
	}
	public void setGroupedNews(ArrayList<GroupedNewsEntity> groupedNews) {
		this.groupedNews = groupedNews;
	}
	
	

}
