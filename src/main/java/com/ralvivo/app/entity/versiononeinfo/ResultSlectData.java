/*
 * Serializable holder of ten separate option lists. Each is an ArrayList of SelectInfo with a
 * getter and setter named after the field. Getters return the stored list itself, and setters keep
 * the caller's reference, so later changes to that list through either side are seen by the
 * holder. Lists that were never set are null, not empty, so callers must check for null before
 * iterating.
 */
package com.ralvivo.app.entity.versiononeinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultSlectData implements Serializable{

    /**
     * Field names are upper-case, and each accessor repeats that exact spelling, as in getBMTD and
     * setBMTD. Renaming a field without renaming its accessors leaves the two out of step.
     */
    private ArrayList<SelectInfo> BMTD;
    private ArrayList<SelectInfo> SFLX;
    private ArrayList<SelectInfo> ZJLX;
    private ArrayList<SelectInfo> SJHMQZ;
    private ArrayList<SelectInfo> PXXM;
    private ArrayList<SelectInfo> SFLB;
    private ArrayList<SelectInfo> XB;
    private ArrayList<SelectInfo> ZGXL;
    private ArrayList<SelectInfo> YFCC;
    /**
     * Like the other nine lists, this starts as null until its setter is called.
     */
    private ArrayList<SelectInfo> MZ;

    public ArrayList<SelectInfo> getBMTD() {
        return BMTD;
    }

    public void setBMTD(ArrayList<SelectInfo> BMTD) {
        this.BMTD = BMTD;
    }

    public ArrayList<SelectInfo> getSFLX() {
        return SFLX;
    }

    public void setSFLX(ArrayList<SelectInfo> SFLX) {
        this.SFLX = SFLX;
    }

    public ArrayList<SelectInfo> getZJLX() {
        return ZJLX;
    }

    public void setZJLX(ArrayList<SelectInfo> ZJLX) {
        this.ZJLX = ZJLX;
    }

    public ArrayList<SelectInfo> getSJHMQZ() {
        return SJHMQZ;
    }

    public void setSJHMQZ(ArrayList<SelectInfo> SJHMQZ) {
        this.SJHMQZ = SJHMQZ;
    }

    public ArrayList<SelectInfo> getPXXM() {
        return PXXM;
    }

    public void setPXXM(ArrayList<SelectInfo> PXXM) {
        this.PXXM = PXXM;
    }

    public ArrayList<SelectInfo> getSFLB() {
        return SFLB;
    }

    public void setSFLB(ArrayList<SelectInfo> SFLB) {
        this.SFLB = SFLB;
    }

    public ArrayList<SelectInfo> getXB() {
        return XB;
    }

    public void setXB(ArrayList<SelectInfo> XB) {
        this.XB = XB;
    }

    public ArrayList<SelectInfo> getZGXL() {
        return ZGXL;
    }

    public void setZGXL(ArrayList<SelectInfo> ZGXL) {
        this.ZGXL = ZGXL;
    }

    public ArrayList<SelectInfo> getYFCC() {
        return YFCC;
    }

    public void setYFCC(ArrayList<SelectInfo> YFCC) {
        this.YFCC = YFCC;
    }

    public ArrayList<SelectInfo> getMZ() {
        return MZ;
    }

    public void setMZ(ArrayList<SelectInfo> MZ) {
        this.MZ = MZ;
    }
}
