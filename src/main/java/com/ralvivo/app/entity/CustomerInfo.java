/*
 * Customer account record whose fields are bound to JSON keys with Gson's @SerializedName, so the
 * annotation strings, not the Java names, must match the payload. AccountBalance, AccountPoint and
 * IsRemember have no annotation, so their keys follow the Gson instance's naming policy, which by
 * default is the field name. Keys missing from the JSON leave fields at Java defaults: null, 0,
 * 0.0 or false. The getters and setters only read and write these fields.
 */
package com.ralvivo.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerInfo implements Serializable{

    /**
     * Fixed so Java-serialized instances stay readable; changing this value makes older streams
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5328321004877325242L;
    @SerializedName("CustomerID")
    private String CustomerID;

    @SerializedName("SysNo")
    private int SysNo;

    @SerializedName("CustomerName")
    private String CustomerName;

    @SerializedName("Email")
    private String Email;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("Gender")
    private int Gender;

    @SerializedName("CustomerRankStr")
    private String CustomerRankStr;

    @SerializedName("BirthdayStr")
    private String BirthdayStr;

    @SerializedName("DwellAddress")
    private String DwellAddress;

    @SerializedName("DwellAreaSysNo")
    private int DwellAreaSysNo;

    @SerializedName("DwellZip")
    private String DwellZip;

    /**
     * Amounts are doubles, so values such as 0.1 are kept in binary floating point rather than
     * exactly.
     */
    @SerializedName("ValidPrepayAmt")
    private double ValidPrepayAmt;

    @SerializedName("ValidScore")
    private double ValidScore;

    @SerializedName("Status")
    private int Status;

    @SerializedName("RegisterTimeString")
    private String RegisterTimeString;

    @SerializedName("IsGetDefaultCoupon")
    private boolean IsGetDefaultCoupon;

    @SerializedName("CellPhone")
    private String CellPhone;

    /**
     * These status flags are ints, not booleans, so the JSON must carry numbers here; a true or
     * false value makes Gson throw JsonSyntaxException.
     */
    @SerializedName("IsPhoneValided")
    private int IsPhoneValided;

    @SerializedName("IsEmailConfirmed")
    private int IsEmailConfirmed;

    @SerializedName("IsAuthenticationInfo")
    private int IsAuthenticationInfo;

    @SerializedName("ThirdPartyUserSysNo")
    private int ThirdPartyUserSysNo;


    /**
     * The JSON key differs from the field name; renaming the field is harmless, but the annotation
     * string must keep matching the payload.
     */
    @SerializedName("AvtarImageUrl")
    private String ImageUrl;

    /**
     * No annotation here, unlike the fields above; see the naming note at the top.
     */
    private double AccountBalance;

    private int AccountPoint;

    private boolean IsRemember;


    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public int getThirdPartyUserSysNo() {
        return ThirdPartyUserSysNo;
    }

    public void setThirdPartyUserSysNo(int thirdPartyUserSysNo) {
        ThirdPartyUserSysNo = thirdPartyUserSysNo;
    }

    /**
     * Accessor names drop one "Is", so isGetDefaultCoupon reads IsGetDefaultCoupon.
     */
    public boolean isGetDefaultCoupon() {
        return IsGetDefaultCoupon;
    }

    public void setGetDefaultCoupon(boolean isGetDefaultCoupon) {
        IsGetDefaultCoupon = isGetDefaultCoupon;
    }

    /**
     * Despite the "is" prefix this returns the raw int flag, so callers compare it with numbers.
     */
    public int isIsAuthenticationInfo() {
        return IsAuthenticationInfo;
    }

    public void setIsAuthenticationInfo(int isAuthenticationInfo) {
        IsAuthenticationInfo = isAuthenticationInfo;
    }

    public int getSysNo() {
        return SysNo;
    }

    public void setSysNo(int sysNo) {
        SysNo = sysNo;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getCustomerRankStr() {
        return CustomerRankStr;
    }

    public void setCustomerRankStr(String customerRankStr) {
        CustomerRankStr = customerRankStr;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getRegisterTimeString() {
        return RegisterTimeString;
    }

    public void setRegisterTimeString(String registerTimeString) {
        RegisterTimeString = registerTimeString;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public double getValidScore() {
        return ValidScore;
    }

    public void setValidScore(double validScore) {
        ValidScore = validScore;
    }

    public int getIsPhoneValided() {
        return IsPhoneValided;
    }

    public void setIsPhoneValided(int isPhoneValided) {
        IsPhoneValided = isPhoneValided;
    }

    public int getIsEmailConfirmed() {
        return IsEmailConfirmed;
    }

    public void setIsEmailConfirmed(int isEmailConfirmed) {
        IsEmailConfirmed = isEmailConfirmed;
    }

    public String getBirthdayStr() {
        return BirthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        BirthdayStr = birthdayStr;
    }

    public String getDwellAddress() {
        return DwellAddress;
    }

    public void setDwellAddress(String dwellAddress) {
        DwellAddress = dwellAddress;
    }

    public int getDwellAreaSysNo() {
        return DwellAreaSysNo;
    }

    public void setDwellAreaSysNo(int dwellAreaSysNo) {
        DwellAreaSysNo = dwellAreaSysNo;
    }

    public String getDwellZip() {
        return DwellZip;
    }

    public void setDwellZip(String dwellZip) {
        DwellZip = dwellZip;
    }

    public double getValidPrepayAmt() {
        return ValidPrepayAmt;
    }

    public void setValidPrepayAmt(double validPrepayAmt) {
        ValidPrepayAmt = validPrepayAmt;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public boolean getIsRemember() {
        return IsRemember;
    }

    /**
     * Takes a boxed Boolean that is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsRemember(Boolean isRemember) {
        IsRemember = isRemember;
    }

    public double getAccountBalance() {
        return AccountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        AccountBalance = accountBalance;
    }

    public int getAccountPoint() {
        return AccountPoint;
    }

    public void setAccountPoint(int accountPoint) {
        AccountPoint = accountPoint;
    }

}
