/*
 * Serializable holder for a user's basic profile: birthday, diet restrictions, education, garment
 * size, identity number, name, nation, native place and sex. Each is reached through a plain
 * getter and setter with no checks. Education, garment size, nation, native place and sex are each
 * stored twice, once as an int code and once as a display text. Nothing here keeps each pair in
 * step, so a caller that changes one must set the other too.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class UserBaseSaveInfo implements Serializable{
    /**
     * Kept as free text; no date format is parsed or enforced.
     */
    private String birthday; // String 出生日期

    private String dietTaboo;// String 饮食禁忌
    /**
     * Int code fields default to 0 until set, so a 0 cannot be told apart from a value that was
     * never set.
     */
    private int education;//int 学历
    private String educationTxt; // 学历
    private int garmentSize;// int 尺码大小
    private String garmentSizeTxt;//尺码大小
    /**
     * Kept as a String and not validated, so any text a caller supplies is stored unchanged.
     */
    private String identity;//身份证号
    private String name;//姓名
    private int nation;//民族
    private String nationTxt;

    /**
     * Code for the native place; its readable form lives separately in nativePlaceTxt and is not
     * derived from this value.
     */
    private int nativePlace;//int
    private String nativePlaceTxt;

    /**
     * Same code-plus-text pattern as the fields above, with sexTxt holding the display form.
     */
    private int sex;//	int	性别
    private String sexTxt;



    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDietTaboo() {
        return dietTaboo;
    }

    public void setDietTaboo(String dietTaboo) {
        this.dietTaboo = dietTaboo;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getEducationTxt() {
        return educationTxt;
    }

    public void setEducationTxt(String educationTxt) {
        this.educationTxt = educationTxt;
    }

    public int getGarmentSize() {
        return garmentSize;
    }

    public void setGarmentSize(int garmentSize) {
        this.garmentSize = garmentSize;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public String getNationTxt() {
        return nationTxt;
    }

    public void setNationTxt(String nationTxt) {
        this.nationTxt = nationTxt;
    }

    public int getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(int nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getNativePlaceTxt() {
        return nativePlaceTxt;
    }

    public void setNativePlaceTxt(String nativePlaceTxt) {
        this.nativePlaceTxt = nativePlaceTxt;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSexTxt() {
        return sexTxt;
    }

    public void setSexTxt(String sexTxt) {
        this.sexTxt = sexTxt;
    }
}
