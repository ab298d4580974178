/*
 * Models advertising settings as a tree of one class: a top-level object holds banner,
 * interstitial, native_banner and _native children of the same type, and each node carries its own
 * id, type, account fields and ad size. Callers reach a slot by taking the child and then reading
 * its own getters, and a child stays null until it is set. Only the ad size is normalised, so
 * getAd_size never returns null.
 */
package com.ok.network.model.addata;

import com.ok.network.common.AppUtils;

public class AdvertiseDataPojoClass {
    /**
     * Read and written through getAccountNo and setAccountNo, not through accessors named after
     * the field.
     */
    private String acc_id;
    public String id;
    public String type;
    public AdvertiseDataPojoClass banner;
    public AdvertiseDataPojoClass interstitial;
    public AdvertiseDataPojoClass native_banner;
    public AdvertiseDataPojoClass _native;
    private String addType;
    public String accountType;
    public Long ad_size;
    public String getAccountNo() {
        return acc_id;
    }

    public void setAccountNo(String acc_id) {
        this.acc_id = acc_id;
    }
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    /**
     * Returns 0 when the field is null, when the helper reports its text as empty or zero, or when
     * that check throws; otherwise it returns the stored value unchanged.
     */
    public Long getAd_size() {
        try {
            if (ad_size == null || AppUtils.isNullOrEmptyOrZero(ad_size.toString()))
                return 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return ad_size;
    }

    /**
     * Works like the getter: it stores 0 instead of null, so the field holds null only when it is
     * assigned directly.
     */
    public void setAd_size(Long ad_size) {
        try {
            if (ad_size == null || AppUtils.isNullOrEmptyOrZero(ad_size.toString()))
                this.ad_size = 0L;
            else
                this.ad_size = ad_size;
        } catch (Exception e) {
            e.printStackTrace();
            this.ad_size = 0L;
        }
    }
    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }
    public AdvertiseDataPojoClass getBanner() {
        return banner;
    }

    public void setBanner(AdvertiseDataPojoClass banner) {
        this.banner = banner;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public AdvertiseDataPojoClass getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(AdvertiseDataPojoClass interstitial) {
        this.interstitial = interstitial;
    }

    public AdvertiseDataPojoClass getNative() {
        return _native;
    }

    public void setNative(AdvertiseDataPojoClass _native) {
        this._native = _native;
    }

    public AdvertiseDataPojoClass getNative_banner() {
        return native_banner;
    }

    public void setNative_banner(AdvertiseDataPojoClass native_banner) {
        this.native_banner = native_banner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
