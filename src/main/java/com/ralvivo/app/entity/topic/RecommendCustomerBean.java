/*
 * Holds one user record with counters, status codes and follow flags, exposed through getters and
 * setters, plus a toString that prints the stored values. Two flags are booleans with explicit
 * false initializers, while the other status values are ints that start at 0. fromLinkSource and
 * deviceType are typed as Object, so they take any value and callers must check its runtime type
 * before casting.
 */
package com.ralvivo.app.entity.topic;

public class RecommendCustomerBean {

    private int sysNo;
    private int status;
    private String name;
    private String avatarUrl;
    private int gender;
    /**
     * focusStatus (int) and focusStatu (boolean) are separate fields; no method derives one from
     * the other, so code that changes one must set the other itself if both are read.
     */
    private int focusStatus;
    private int attestationStatus;

    /**
     * Declared as Object, so a cast is needed to use the value, and a wrong cast throws
     * ClassCastException at run time.
     */
    private Object fromLinkSource;
    private String note;
    private int answerQty;
    private int attestationType;
    private Object deviceType;
    /**
     * focusQty, concernQty, fabulousQty and favoritesQty are independent counters with no checks;
     * negative values are stored as given.
     */
    private int focusQty;   //关注
    private int concernQty; //关心
    private int fabulousQty; //被赞
    private int favoritesQty;
    /**
     * Both booleans start false through their initializers, which run in the implicit no-arg
     * constructor.
     */
    private boolean eachOtherFocusStatus = false;//互相关注
    private boolean focusStatu = false;

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }

    public int getAttestationStatus() {
        return attestationStatus;
    }

    public void setAttestationStatus(int attestationStatus) {
        this.attestationStatus = attestationStatus;
    }

    public int getSysNo() {
        return sysNo;
    }

    public void setSysNo(int sysNo) {
        this.sysNo = sysNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Object getFromLinkSource() {
        return fromLinkSource;
    }

    public void setFromLinkSource(Object fromLinkSource) {
        this.fromLinkSource = fromLinkSource;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getAnswerQty() {
        return answerQty;
    }

    public void setAnswerQty(int answerQty) {
        this.answerQty = answerQty;
    }

    public int getAttestationType() {
        return attestationType;
    }

    public void setAttestationType(int attestationType) {
        this.attestationType = attestationType;
    }

    public Object getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Object deviceType) {
        this.deviceType = deviceType;
    }

    public int getFocusQty() {
        return focusQty;
    }

    public void setFocusQty(int focusQty) {
        this.focusQty = focusQty;
    }

    public int getConcernQty() {
        return concernQty;
    }

    public void setConcernQty(int concernQty) {
        this.concernQty = concernQty;
    }

    public int getFabulousQty() {
        return fabulousQty;
    }

    public void setFabulousQty(int fabulousQty) {
        this.fabulousQty = fabulousQty;
    }

    public int getFavoritesQty() {
        return favoritesQty;
    }

    public void setFavoritesQty(int favoritesQty) {
        this.favoritesQty = favoritesQty;
    }

    public boolean isEachOtherFocusStatus() {
        return eachOtherFocusStatus;
    }

    public void setEachOtherFocusStatus(boolean eachOtherFocusStatus) {
        this.eachOtherFocusStatus = eachOtherFocusStatus;
    }

    public boolean isFocusStatu() {
        return focusStatu;
    }

    public void setFocusStatu(boolean focusStatu) {
        this.focusStatu = focusStatu;
    }

    /**
     * Builds the text by string concatenation: String fields are wrapped in single quotes, numbers
     * and booleans appear bare, and Object fields print through their own toString. Concatenation
     * turns null into the text null, so a null name shows as name='null' and a null deviceType as
     * deviceType=null. attestationStatus appears near the end, after favoritesQty, not in
     * declaration order.
     */
    @Override
    public String toString() {
        return "RecommendCustomerBean{" +
                "sysNo=" + sysNo +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", gender=" + gender +
                ", fromLinkSource=" + fromLinkSource +
                ", note='" + note + '\'' +
                ", answerQty=" + answerQty +
                ", attestationType=" + attestationType +
                ", deviceType=" + deviceType +
                ", focusQty=" + focusQty +
                ", concernQty=" + concernQty +
                ", fabulousQty=" + fabulousQty +
                ", favoritesQty=" + favoritesQty +
                ", attestationStatus=" + attestationStatus +
                ", eachOtherFocusStatus=" + eachOtherFocusStatus +
                ", focusStatu=" + focusStatu +
                '}';
    }
}
