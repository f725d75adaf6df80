/*
 * Holds one parsed settings answer as seven strings, each read once in the constructor and
 * returned unchanged by its getter. Being Serializable lets it travel as an intent extra, as the
 * tests read it back under "Ad".
 */
package com.util;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The app settings that the WAS answers. A missing field reads as "", which turns its ad off and
 * gives no version.
 */
public class Ad implements Serializable {

    private final String version;
    private final String adType;
    private final String adTypeFull;
    private final String admobBannerAdFlag;
    private final String admobMidAdFlag;
    private final String admobFullAdFlag;
    private final String introFlag;

    /**
     * optString gives "" for an absent key and the text form of a non-string value, so a numeric
     * version 2 is stored as "2". No field is null after this.
     */
    public Ad(JSONObject json) {
        version = json.optString("version");
        adType = json.optString("adType");
        adTypeFull = json.optString("adTypeFull");
        admobBannerAdFlag = json.optString("admobBannerAdFlag");
        admobMidAdFlag = json.optString("admobMidAdFlag");
        admobFullAdFlag = json.optString("admobFullAdFlag");
        introFlag = json.optString("introFlag");
    }

    public String getVersion() {
        return version;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdTypeFull() {
        return adTypeFull;
    }

    public String getAdmobBannerAdFlag() {
        return admobBannerAdFlag;
    }

    public String getAdmobMidAdFlag() {
        return admobMidAdFlag;
    }

    public String getAdmobFullAdFlag() {
        return admobFullAdFlag;
    }

    public String getIntroFlag() {
        return introFlag;
    }
}
