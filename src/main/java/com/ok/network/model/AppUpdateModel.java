/*
 * Carries the app version and update keys as Gson-mapped strings, the same five keys that Result
 * also declares, so version data can be read either from its own object or from a response's
 * Result.
 */
package com.ok.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike Result and AllObjectDetailsModel, this class is not Serializable.
 */
public class AppUpdateModel {
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The field iosVersiom is bound to the JSON key ios_version; renaming the field keeps that
     * mapping, but changing the annotation breaks it.
     */
    @SerializedName("ios_version")
    @Expose
    private String iosVersiom;
    @SerializedName("android_update")
    @Expose
    private String androidUpdate;
    @SerializedName("ios_update")
    @Expose
    private String iosUpdate;

    public String getAndroidUpdate() {
        return androidUpdate;
    }

    public String getAndroidVersion() {
        return androidVersion;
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

    public void setAndroidUpdate(String androidUpdate) {
        this.androidUpdate = androidUpdate;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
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
}
