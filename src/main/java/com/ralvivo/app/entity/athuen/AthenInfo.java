/*
 * Holds one identity-attestation record: its status, two attestation type values, two image URL
 * strings, the real name, title, school name, and lists of education and work entries. The class
 * only stores and returns these values; the list setters keep the caller's list objects, and
 * fields never set stay null or 0.
 */
package com.ralvivo.app.entity.athuen;

import java.io.Serializable;
import java.util.ArrayList;

public class AthenInfo implements Serializable{

	private int status;
	/**
	 * Kept separately from applyAttestationType below; nothing in this class keeps the two in
	 * step.
	 */
	private int attestationType;
	/**
	 * Paired with positiveUrl; both are plain strings that are stored without any check.
	 */
	private String backUrl;
	private String collegesName;  //学校名
	/**
	 * Stored by reference, so changes made through the getter's list show up in this object.
	 */
	private ArrayList<AuthenticationStudentInfo> education; //个人学历信息
	private String name;  //真实姓名
	private String positiveUrl;
	private String professionalTitle;  //职称
	private int applyAttestationType; //自己递交的类型
	private ArrayList<AuthenticationWorklistInfo> workExperience;
	
	
	
	public int getApplyAttestationType() {
		return applyAttestationType;
	}
	public void setApplyAttestationType(int applyAttestationType) {
		this.applyAttestationType = applyAttestationType;
	}
	public int getAttestationType() {
		return attestationType;
	}
	public void setAttestationType(int attestationType) {
		this.attestationType = attestationType;
	}
	public String getBackUrl() {
		return backUrl;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public String getCollegesName() {
		return collegesName;
	}
	public void setCollegesName(String collegesName) {
		this.collegesName = collegesName;
	}
	public ArrayList<AuthenticationStudentInfo> getEducation() {
		return education;
	}
	public void setEducation(ArrayList<AuthenticationStudentInfo> education) {
		this.education = education;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPositiveUrl() {
		return positiveUrl;
	}
	public void setPositiveUrl(String positiveUrl) {
		this.positiveUrl = positiveUrl;
	}
	public String getProfessionalTitle() {
		return professionalTitle;
	}
	public void setProfessionalTitle(String professionalTitle) {
		this.professionalTitle = professionalTitle;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<AuthenticationWorklistInfo> getWorkExperience() {
		return workExperience;
	}
	public void setWorkExperience(ArrayList<AuthenticationWorklistInfo> workExperience) {
		this.workExperience = workExperience;
	}
	
	
	
}
