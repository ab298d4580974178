/*
 * Holds one flat JSON record that Gson fills by matching each @SerializedName key to a private
 * field, so one type can carry account details, spin counters, mining figures and item text such
 * as title and description. Result reuses it for each entry of its data and ref_data lists and for
 * its getSpinData object. Keys absent from the JSON leave their fields at null, or at 0.0 for the
 * primitive doubles. The getters and setters only read and write the matching field, with no
 * parsing, checks or defaults.
 */
package com.ok.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can go through Java object serialization inside Result, which holds it in
 * fields and lists; the Object-typed fields hold whatever Gson built, and that value must itself
 * be serializable for this to succeed.
 */
public class AllObjectDetailsModel implements Serializable {

    /**
     * created_at, created_date, date, datetime, updated_at and updated_date are kept as the raw
     * JSON strings; nothing here parses them, so any date format handling is left to callers.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON token: a string becomes
     * String, a number becomes Double, an object becomes a map, an array becomes a list and null
     * stays null. ping_date, spin_date and start_date work the same way.
     */
    @SerializedName("end_date")
    @Expose
    private Object endDate;
    /**
     * Primitive double: when end_time_point is missing or null in the JSON, Gson leaves it at 0.0,
     * so a stored 0.0 cannot be told apart from an absent value; start_time_point and point behave
     * the same.
     */
    @SerializedName("end_time_point")
    @Expose
    private double endTimePoint;
    @SerializedName("fb_id")
    @Expose
    private String fbId;
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("google_id")
    @Expose
    private String googleId;
    /**
     * Boxed Integer, so an absent id stays null, and unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * is_active, is_confirm, is_fb and is_google are Integers rather than booleans; Gson reads a
     * JSON number or numeric string into them, but a JSON true or false makes parsing throw.
     */
    @SerializedName("is_active")
    @Expose
    private Integer isActive;
    @SerializedName("is_confirm")
    @Expose
    private Integer isConfirm;
    @SerializedName("is_fb")
    @Expose
    private Integer isFb;
    @SerializedName("is_google")
    @Expose
    private Integer isGoogle;
    @SerializedName("last_spin_date")
    @Expose
    private String lastSpinDate;
    @SerializedName("lname")
    @Expose
    private String lname;
    @SerializedName("news_id")
    @Expose
    private Integer newsId;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * Unlike point, per_hour_mining is a boxed Double, so it is null rather than 0.0 when missing;
     * Result maps the same key to a String.
     */
    @SerializedName("per_hour_mining")
    @Expose
    private Double perHourMining;
    @SerializedName("ping_count")
    @Expose
    private Integer pingCount;
    @SerializedName("ping_date")
    @Expose
    private Object pingDate;
    @SerializedName("point")
    @Expose
    private double point;
    @SerializedName("profile")
    @Expose
    private String profile;
    /**
     * reaming_spin and spin_count are Strings here, while Result maps spin_count to a boolean, so
     * the same key is read differently depending on which object holds it.
     */
    @SerializedName("reaming_spin")
    @Expose
    private String reamingSpin;
    @SerializedName("referral_code")
    @Expose
    private String referralCode;
    @SerializedName("spin_count")
    @Expose
    private String spinCount;
    @SerializedName("spin_date")
    @Expose
    private Object spinDate;
    @SerializedName("start_date")
    @Expose
    private Object startDate;
    @SerializedName("start_time_point")
    @Expose
    private double startTimePoint;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("ucode")
    @Expose
    private String ucode;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("username")
    @Expose
    private String username;

    /**
     * Getters return the stored value as is, with no fallback for null, unlike the getters in
     * CommonResponseModel.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDate() {
        return date;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns whatever Gson built for end_date, so callers need an instanceof check; for example,
     * a cast to String fails when the server sent a number.
     */
    public Object getEndDate() {
        return endDate;
    }

    public double getEndTimePoint() {
        return endTimePoint;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFname() {
        return fname;
    }

    public String getGoogleId() {
        return googleId;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public Integer getIsConfirm() {
        return isConfirm;
    }

    public Integer getIsFb() {
        return isFb;
    }

    public Integer getIsGoogle() {
        return isGoogle;
    }

    public String getLastSpinDate() {
        return lastSpinDate;
    }

    public String getLname() {
        return lname;
    }

    public Integer getNewsId() {
        return newsId;
    }

    public String getPassword() {
        return password;
    }

    public Double getPerHourMining() {
        return perHourMining;
    }

    public Integer getPingCount() {
        return pingCount;
    }

    public Object getPingDate() {
        return pingDate;
    }

    /**
     * Returns 0.0 both when point was 0 and when the key was absent.
     */
    public double getPoint() {
        return point;
    }

    public String getProfile() {
        return profile;
    }

    public String getReamingSpin() {
        return reamingSpin;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getSpinCount() {
        return spinCount;
    }

    public Object getSpinDate() {
        return spinDate;
    }

    public Object getStartDate() {
        return startDate;
    }

    public double getStartTimePoint() {
        return startTimePoint;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUcode() {
        return ucode;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Gson sets fields by reflection and does not call these setters, so logic added to a setter
     * would not run during parsing; the setters serve code that builds or edits instances
     * directly.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Accepts any Object; if the instance is later written out with Gson, the value is serialized
     * according to its runtime type.
     */
    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public void setEndTimePoint(double endTimePoint) {
        this.endTimePoint = endTimePoint;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public void setIsConfirm(Integer isConfirm) {
        this.isConfirm = isConfirm;
    }

    public void setIsFb(Integer isFb) {
        this.isFb = isFb;
    }

    public void setIsGoogle(Integer isGoogle) {
        this.isGoogle = isGoogle;
    }

    public void setLastSpinDate(String lastSpinDate) {
        this.lastSpinDate = lastSpinDate;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Accepts null, which getPerHourMining then returns unchanged.
     */
    public void setPerHourMining(Double perHourMining) {
        this.perHourMining = perHourMining;
    }

    public void setPingCount(Integer pingCount) {
        this.pingCount = pingCount;
    }

    public void setPingDate(Object pingDate) {
        this.pingDate = pingDate;
    }

    /**
     * Stores the primitive, so once set, point can no longer show that it was unset.
     */
    public void setPoint(double point) {
        this.point = point;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setReamingSpin(String reamingSpin) {
        this.reamingSpin = reamingSpin;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setSpinCount(String spinCount) {
        this.spinCount = spinCount;
    }

    public void setSpinDate(Object spinDate) {
        this.spinDate = spinDate;
    }

    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

    public void setStartTimePoint(double startTimePoint) {
        this.startTimePoint = startTimePoint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Like every setter here, this stores the argument without trimming or checking it.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
