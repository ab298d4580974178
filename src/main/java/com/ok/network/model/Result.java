/*
 * Models the Result object nested in CommonResponseModel, one type covering many payloads: app
 * version keys, mining state and timers, referral counts and lists, spin data, the
 * minimum_withdrow, is_buttonenable, withdraw_text and telegram_link values, and a message. Gson
 * fills only the keys present, so the other fields stay null, or false for the two booleans. The
 * lists and the spin object hold AllObjectDetailsModel records; every other value is a raw string
 * or a boolean with plain accessors.
 */
package com.ok.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {
    /**
     * These four fields lack annotations, so Gson binds them by the field names exactly as
     * spelled; renaming one of them changes the JSON key it reads.
     */
    private String minimum_withdrow;
    private String is_buttonenable;
    private String withdraw_text;
    private String telegram_link;
    /**
     * The JSON key getSpinData matches the field name, which is why its getter is getGetSpinData;
     * it stays null unless the payload has that object.
     */
    @SerializedName("getSpinData")
    @Expose
    private AllObjectDetailsModel getSpinData;
    /**
     * The five version fields repeat AppUpdateModel's keys, including iosVersiom mapped from
     * ios_version.
     */
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("ios_version")
    @Expose
    private String iosVersiom;
    @SerializedName("android_update")
    @Expose
    private String androidUpdate;
    @SerializedName("ios_update")
    @Expose
    private String iosUpdate;
    /**
     * Gson accepts JSON true or false here, or a string read by Boolean.parseBoolean, so only
     * "true" in any case gives true; a bare number such as 1 makes parsing throw.
     */
    @SerializedName("is_mining")
    @Expose
    private boolean isMining;
    /**
     * Counts and totals such as ref_total_user_count, ref_user_count and total_point are Strings;
     * Gson's String adapter also accepts a JSON number and keeps its text, so callers must parse
     * it.
     */
    @SerializedName("ref_total_user_count")
    @Expose
    private String refTotalUserCount;
    @SerializedName("ref_user_count")
    @Expose
    private String refUserCount;
    @SerializedName("total_point")
    @Expose
    private String totalPoint;
    /**
     * The explicit null matches the default; with no data key the getter returns null rather than
     * an empty list, so callers must check before iterating. refData behaves the same.
     */
    @SerializedName("data")
    @Expose
    private List<AllObjectDetailsModel> data = null;
    @SerializedName("ref_data")
    @Expose
    private List<AllObjectDetailsModel> refData = null;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * spin_count is a boolean here but a String in AllObjectDetailsModel, so the two types parse
     * the same key differently.
     */
    @SerializedName("spin_count")
    @Expose
    private boolean spinCount;
    @SerializedName("last_spin_date")
    @Expose
    private String lastSpinDate;
    @SerializedName("reaming_spin")
    @Expose
    private String reamingSpin;
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("current_mining")
    @Expose
    private String currentMining;
    @SerializedName("per_hour_mining")
    @Expose
    private String perHourMining;
    /**
     * remaining_second and total_sec are kept as text; converting them to numbers is left to the
     * reader.
     */
    @SerializedName("remaining_second")
    @Expose
    private String remainingSecond;
    @SerializedName("total_sec")
    @Expose
    private String totalSec;

    public String getAndroidUpdate() {
        return androidUpdate;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getCurrentMining() {
        return currentMining;
    }

    /**
     * Returns the list instance Gson created rather than a copy, so changes made through it alter
     * this Result.
     */
    public List<AllObjectDetailsModel> getData() {
        return data;
    }

    public AllObjectDetailsModel getGetSpinData() {
        return getSpinData;
    }

    public String getId() {
        return id;
    }

    public String getIosUpdate() {
        return iosUpdate;
    }

    public String getIosVersiom() {
        return iosVersiom;
    }

    /**
     * Returns false both when is_mining was false and when it was absent.
     */
    public boolean getIsMining() {
        return isMining;
    }

    public String getIs_buttonenable() {
        return is_buttonenable;
    }

    public String getLastSpinDate() {
        return lastSpinDate;
    }

    public String getMinimum_withdrow() {
        return minimum_withdrow;
    }

    public String getMsg() {
        return msg;
    }

    public String getPerHourMining() {
        return perHourMining;
    }

    public String getReamingSpin() {
        return reamingSpin;
    }

    public List<AllObjectDetailsModel> getRefData() {
        return refData;
    }

    public String getRefTotalUserCount() {
        return refTotalUserCount;
    }

    public String getRefUserCount() {
        return refUserCount;
    }

    public String getRemainingSecond() {
        return remainingSecond;
    }

    /**
     * False covers both a false value and a missing spin_count.
     */
    public boolean getSpinCount() {
        return spinCount;
    }

    public String getTelegram_link() {
        return telegram_link;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public String getTotalSec() {
        return totalSec;
    }

    public String getWithdraw_text() {
        return withdraw_text;
    }

    public void setAndroidUpdate(String androidUpdate) {
        this.androidUpdate = androidUpdate;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setCurrentMining(String currentMining) {
        this.currentMining = currentMining;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setData(List<AllObjectDetailsModel> data) {
        this.data = data;
    }

    public void setGetSpinData(AllObjectDetailsModel getSpinData) {
        this.getSpinData = getSpinData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIosUpdate(String iosUpdate) {
        this.iosUpdate = iosUpdate;
    }

    public void setIosVersiom(String iosVersiom) {
        this.iosVersiom = iosVersiom;
    }

    public void setIsMining(boolean isMining) {
        this.isMining = isMining;
    }

    public void setIs_buttonenable(String is_buttonenable) {
        this.is_buttonenable = is_buttonenable;
    }

    public void setLastSpinDate(String lastSpinDate) {
        this.lastSpinDate = lastSpinDate;
    }

    public void setMinimum_withdrow(String minimum_withdrow) {
        this.minimum_withdrow = minimum_withdrow;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPerHourMining(String perHourMining) {
        this.perHourMining = perHourMining;
    }

    public void setReamingSpin(String reamingSpin) {
        this.reamingSpin = reamingSpin;
    }

    public void setRefData(List<AllObjectDetailsModel> refData) {
        this.refData = refData;
    }

    public void setRefTotalUserCount(String refTotalUserCount) {
        this.refTotalUserCount = refTotalUserCount;
    }

    public void setRefUserCount(String refUserCount) {
        this.refUserCount = refUserCount;
    }

    public void setRemainingSecond(String remainingSecond) {
        this.remainingSecond = remainingSecond;
    }

    public void setSpinCount(boolean spinCount) {
        this.spinCount = spinCount;
    }

    public void setTelegram_link(String telegram_link) {
        this.telegram_link = telegram_link;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setTotalSec(String totalSec) {
        this.totalSec = totalSec;
    }

    /**
     * Like every setter here, this only assigns its field; nothing keeps related values, such as
     * the counts and lists, consistent with each other.
     */
    public void setWithdraw_text(String withdraw_text) {
        this.withdraw_text = withdraw_text;
    }
}
