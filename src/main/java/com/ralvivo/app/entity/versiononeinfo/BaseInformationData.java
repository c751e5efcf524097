/*
 * Serializable model of a person's basic details. Most attributes are held twice: an int code and
 * a Txt string beside it, such as sex with sexTxt, education with educationTxt, nation with
 * nationTxt, nativePlace with nativePlaceTxt, garmentSize with garmentSizeTxt, identityCardType
 * with identityCardTypeTxt and identityType with identityTypeTxt. The class never maps a code to
 * its text or the reverse, so whoever fills the object must set both halves of a pair. If only one
 * is set, the code and its label can disagree.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class BaseInformationData implements Serializable {

    private String name;//姓名
    private String dietTaboo;//饮食禁忌
    /**
     * identity is a free string and is separate from the identityType and identityCardType codes
     * declared below. Setting one does not touch the others.
     */
    private String identity;//身份信息
    private String sexTxt;//性别
    /**
     * A primitive long, so an unset birthday reads as 0 rather than null.
     */
    private long birthday;//出生日期
    /**
     * The int code paired with sexTxt above. No setter here updates the other half of the pair.
     */
    private int sex;//性别
    private int education;//教育程度
    private int garmentSize;//服装号
    private int nation;//民族
    private int nativePlace;//籍贯
    private String educationTxt;//教育程度
    private String garmentSizeTxt;//服装号
    private String nationTxt;//民族
    private String nativePlaceTxt;//籍贯


    /**
     * Like the other codes, these two ints default to 0, and their Txt partners below default to
     * null until set.
     */
    private int identityCardType ;//证件类型

    private int identityType;//身份类型

    private String identityCardTypeTxt;//证件类型

    private String identityTypeTxt;//身份类型

    public int getIdentityCardType() {
        return identityCardType;
    }

    public void setIdentityCardType(int identityCardType) {
        this.identityCardType = identityCardType;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getIdentityCardTypeTxt() {
        return identityCardTypeTxt;
    }

    public void setIdentityCardTypeTxt(String identityCardTypeTxt) {
        this.identityCardTypeTxt = identityCardTypeTxt;
    }

    public String getIdentityTypeTxt() {
        return identityTypeTxt;
    }

    public void setIdentityTypeTxt(String identityTypeTxt) {
        this.identityTypeTxt = identityTypeTxt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDietTaboo() {
        return dietTaboo;
    }

    public void setDietTaboo(String dietTaboo) {
        this.dietTaboo = dietTaboo;
    }

    public String getEducationTxt() {
        return educationTxt;
    }

    public void setEducationTxt(String educationTxt) {
        this.educationTxt = educationTxt;
    }

    public String getGarmentSizeTxt() {
        return garmentSizeTxt;
    }

    public void setGarmentSizeTxt(String garmentSizeTxt) {
        this.garmentSizeTxt = garmentSizeTxt;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getNationTxt() {
        return nationTxt;
    }

    public void setNationTxt(String nationTxt) {
        this.nationTxt = nationTxt;
    }

    public String getNativePlaceTxt() {
        return nativePlaceTxt;
    }

    public void setNativePlaceTxt(String nativePlaceTxt) {
        this.nativePlaceTxt = nativePlaceTxt;
    }

    public String getSexTxt() {
        return sexTxt;
    }

    public void setSexTxt(String sexTxt) {
        this.sexTxt = sexTxt;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getGarmentSize() {
        return garmentSize;
    }

    public void setGarmentSize(int garmentSize) {
        this.garmentSize = garmentSize;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public int getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(int nativePlace) {
        this.nativePlace = nativePlace;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
}
