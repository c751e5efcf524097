/*
 * Serializable holder for one education entry. Education level, country and university are held as
 * int codes, each with display text beside it (educationTxt, countryTxt, universityName), and
 * major is free text. Codes and texts are set independently through plain accessors.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;

public class EducationInformationData implements Serializable {
    private int education;
    private String educationTxt;
    private int country;
    private String major;
    /**
     * The university code and universityName are separate fields, and nothing here derives one
     * from the other. An unset code reads as 0.
     */
    private int university;

    private String countryTxt;
    private String universityName;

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

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public int getUniversity() {
        return university;
    }

    public void setUniversity(int university) {
        this.university = university;
    }

    public String getCountryTxt() {
        return countryTxt;
    }

    public void setCountryTxt(String countryTxt) {
        this.countryTxt = countryTxt;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }
}
