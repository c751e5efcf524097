/*
 * Plain record for one selectable school: its name, a synopsis and an int sysNo, each stored and
 * returned unchanged.
 */
package com.ralvivo.app.entity.athuen;

import java.io.Serializable;

public class SchoolSelInfo implements Serializable{

	private String schoolName;
	private String schoolSynopsis;
	/**
	 * Reads as 0 until set, so 0 cannot tell an unset entry from a real one.
	 */
	private int sysNo;
	
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getSchoolSynopsis() {
		return schoolSynopsis;
	}
	public void setSchoolSynopsis(String schoolSynopsis) {
		this.schoolSynopsis = schoolSynopsis;
	}
	public int getSysNo() {
		return sysNo;
	}
	public void setSysNo(int sysNo) {
		this.sysNo = sysNo;
	}
	
	
	
}
