/*
 * Serializable holder for company details: names, website, position, financing stage and business
 * direction as strings, a founding time as a long, and number and city as ints. Each value has a
 * plain getter and setter, and nothing is validated or derived. The city code and cityName are
 * stored separately, so the caller must keep them consistent.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class CompayInformationData implements Serializable {

    private String businessDirection;
    private String cityName;
    /**
     * A primitive long, so an unset founding time reads as 0 rather than null.
     */
    private long foundTime;
    private String enterpriseName;
    private String companyWebsite;
    private String workPosition;
    private String financingStage;
    /**
     * No range check is made, so any int, including 0 or a negative value, is stored as given.
     */
    private int number;
    /**
     * The int counterpart of cityName. Setting one never updates the other.
     */
    private int city;

    public String getFinancingStage() {
        return financingStage;
    }

    public void setFinancingStage(String financingStage) {
        this.financingStage = financingStage;
    }

    public String getWorkPosition() {
        return workPosition;
    }

    public void setWorkPosition(String workPosition) {
        this.workPosition = workPosition;
    }

    public String getBusinessDirection() {
        return businessDirection;
    }

    public void setBusinessDirection(String businessDirection) {
        this.businessDirection = businessDirection;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public long getFoundTime() {
        return foundTime;
    }

    public void setFoundTime(long foundTime) {
        this.foundTime = foundTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }
}
