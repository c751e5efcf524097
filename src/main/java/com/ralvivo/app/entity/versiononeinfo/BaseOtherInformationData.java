/*
 * Serializable record of one boolean flag per profile section name, together with a completion
 * value kept both as a float and as display text. Nothing here computes completion from the flags
 * or keeps the float and the text in step, so whoever builds the object sets each value
 * separately. Flags default to false and completion to 0.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class BaseOtherInformationData implements Serializable {
    private boolean baseInfo;
    private boolean contact;
    private boolean currentEnterprise;
    private boolean education;
    private boolean honors;

    public boolean isBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(boolean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isCurrentEnterprise() {
        return currentEnterprise;
    }

    public void setCurrentEnterprise(boolean currentEnterprise) {
        this.currentEnterprise = currentEnterprise;
    }

    public boolean isEducation() {
        return education;
    }

    public void setEducation(boolean education) {
        this.education = education;
    }

    public boolean isHonors() {
        return honors;
    }

    public void setHonors(boolean honors) {
        this.honors = honors;
    }

    public boolean isExperience() {
        return experience;
    }

    public void setExperience(boolean experience) {
        this.experience = experience;
    }

    /**
     * Declared after its accessors but an ordinary field. Like the other flags, it is false until
     * set.
     */
    private boolean experience;



    public String getCompletionText() {
        return completionText;
    }

    public void setCompletionText(String completionText) {
        this.completionText = completionText;
    }

    public float getCompletion() {
        return completion;
    }

    public void setCompletion(float completion) {
        this.completion = completion;
    }

    /**
     * completionText and completion are independent: setting the float leaves the text unchanged,
     * and the reverse is also true.
     */
    private String completionText;
    private float completion;


}
