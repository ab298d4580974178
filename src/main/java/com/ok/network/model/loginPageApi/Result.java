/*
 * Carries one user's account record as Gson parses it from JSON, matching each field to the key in
 * its SerializedName, so a Java name such as iosVersiom need not equal the wire key. The Gson
 * built in RetrofitClientInstance only sets leniency and does not exclude fields that lack Expose,
 * so there the Expose marks change nothing. Fields whose keys are absent from the reply stay null,
 * except point, which stays 0.0. The accessors get and set each field with no checks or
 * conversions.
 */
package com.ok.network.model.loginPageApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding or removing fields changes the
 * computed one and copies serialized earlier no longer deserialize.
 */
public class Result implements Serializable {

   /**
    * Typed as Object, like spinDate, startDate and pingDate, so Gson stores whatever JSON value
    * arrives: a String, a Double for any number, a map for an object, or null.
    */
   @SerializedName("end_date")
   @Expose
   private Object endDate;
   @SerializedName("user_id")
   @Expose
   private String userId;
   @SerializedName("fname")
   @Expose
   private String fname;
   @SerializedName("spin_date")
   @Expose
   private Object spinDate;
   @SerializedName("id")
   @Expose
   private String id;
   @SerializedName("email")
   @Expose
   private String email;
   @SerializedName("generate_token")
   @Expose
   private String generateToken;
   /**
    * Boxed, as are pingCount, spinCount and isConfirm, so a missing key leaves null rather than 0.
    */
   @SerializedName("is_active")
   @Expose
   private Integer isActive;
   @SerializedName("lname")
   @Expose
   private String lname;
   @SerializedName("profile")
   @Expose
   private String profile;
   @SerializedName("android_update")
   @Expose
   private String androidUpdate;
   @SerializedName("ping_count")
   @Expose
   private Integer pingCount;
   @SerializedName("device_token")
   @Expose
   private String deviceToken;
   @SerializedName("referral_code")
   @Expose
   private String referralCode;
   @SerializedName("spin_count")
   @Expose
   private Integer spinCount;
   @SerializedName("android_version")
   @Expose
   private String androidVersion;
   @SerializedName("is_google")
   @Expose
   private String isGoogle;
   @SerializedName("start_date")
   @Expose
   private Object startDate;
   /**
    * Primitive, so a missing key or a JSON null leaves 0.0, which a caller cannot tell apart from
    * a real zero.
    */
   @SerializedName("point")
   @Expose
   private double point;
   /**
    * Boxed, unlike point, so it can be null, and unboxing it to double would then throw
    * NullPointerException.
    */
   @SerializedName("per_hour_mining")
   @Expose
   private Double perHourMining;
   @SerializedName("google_id")
   @Expose
   private String googleId;
   @SerializedName("ping_date")
   @Expose
   private Object pingDate;
   @SerializedName("username")
   @Expose
   private String username;
   @SerializedName("device_type")
   @Expose
   private String deviceType;
   /**
    * The ios_version key, not the field name, decides what is read into this field.
    */
   @SerializedName("ios_version")
   @Expose
   private String iosVersiom;
   @SerializedName("is_fb")
   @Expose
   private String isFb;
   @SerializedName("is_confirm")
   @Expose
   private Integer isConfirm;
   @SerializedName("fb_id")
   @Expose
   private String fbId;
   @SerializedName("ios_update")
   @Expose
   private String iosUpdate;

   public String getAndroidUpdate() {
      return androidUpdate;
   }

   public void setAndroidUpdate(String androidUpdate) {
      this.androidUpdate = androidUpdate;
   }

   public String getAndroidVersion() {
      return androidVersion;
   }

   public void setAndroidVersion(String androidVersion) {
      this.androidVersion = androidVersion;
   }

   public String getDeviceToken() {
      return deviceToken;
   }

   public void setDeviceToken(String deviceToken) {
      this.deviceToken = deviceToken;
   }

   public String getDeviceType() {
      return deviceType;
   }

   public void setDeviceType(String deviceType) {
      this.deviceType = deviceType;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   /**
    * Callers must check the runtime type before use, since the value may be a String, a Double or
    * a map depending on the reply.
    */
   public Object getEndDate() {
      return endDate;
   }

   public void setEndDate(Object endDate) {
      this.endDate = endDate;
   }

   public String getFbId() {
      return fbId;
   }

   public void setFbId(String fbId) {
      this.fbId = fbId;
   }

   public String getFname() {
      return fname;
   }

   public void setFname(String fname) {
      this.fname = fname;
   }

   public String getGenerateToken() {
      return generateToken;
   }

   public void setGenerateToken(String generateToken) {
      this.generateToken = generateToken;
   }

   public String getGoogleId() {
      return googleId;
   }

   public void setGoogleId(String googleId) {
      this.googleId = googleId;
   }

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getIosUpdate() {
      return iosUpdate;
   }

   public void setIosUpdate(String iosUpdate) {
      this.iosUpdate = iosUpdate;
   }

   public String getIosVersiom() {
      return iosVersiom;
   }

   public void setIosVersiom(String iosVersiom) {
      this.iosVersiom = iosVersiom;
   }

   /**
    * May return null when the key was absent, so check for null or compare with equals before
    * unboxing.
    */
   public Integer getIsActive() {
      return isActive;
   }

   public void setIsActive(Integer isActive) {
      this.isActive = isActive;
   }

   public Integer getIsConfirm() {
      return isConfirm;
   }

   public void setIsConfirm(Integer isConfirm) {
      this.isConfirm = isConfirm;
   }

   public String getIsFb() {
      return isFb;
   }

   public void setIsFb(String isFb) {
      this.isFb = isFb;
   }

   public String getIsGoogle() {
      return isGoogle;
   }

   public void setIsGoogle(String isGoogle) {
      this.isGoogle = isGoogle;
   }

   public String getLname() {
      return lname;
   }

   public void setLname(String lname) {
      this.lname = lname;
   }

   public Double getPerHourMining() {
      return perHourMining;
   }

   public void setPerHourMining(Double perHourMining) {
      this.perHourMining = perHourMining;
   }

   public Integer getPingCount() {
      return pingCount;
   }

   public void setPingCount(Integer pingCount) {
      this.pingCount = pingCount;
   }

   public Object getPingDate() {
      return pingDate;
   }

   public void setPingDate(Object pingDate) {
      this.pingDate = pingDate;
   }

   /**
    * Never null; a zero here can also mean that the key was missing.
    */
   public double getPoint() {
      return point;
   }

   public void setPoint(double point) {
      this.point = point;
   }

   public String getProfile() {
      return profile;
   }

   public void setProfile(String profile) {
      this.profile = profile;
   }

   public String getReferralCode() {
      return referralCode;
   }

   public void setReferralCode(String referralCode) {
      this.referralCode = referralCode;
   }

   public Integer getSpinCount() {
      return spinCount;
   }

   public void setSpinCount(Integer spinCount) {
      this.spinCount = spinCount;
   }

   public Object getSpinDate() {
      return spinDate;
   }

   public void setSpinDate(Object spinDate) {
      this.spinDate = spinDate;
   }

   public Object getStartDate() {
      return startDate;
   }

   public void setStartDate(Object startDate) {
      this.startDate = startDate;
   }

   /**
    * Holds the user_id key, kept apart from the id key returned by getId; nothing in this class
    * links the two.
    */
   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

}
