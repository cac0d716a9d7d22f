/*
 * Immutable record of one promoted app as SettingService builds it: name, package, icon file,
 * banner file and short description, each stored exactly as given.
 */
package com.jaldadex.photostudiopicture.exit.services;

/**
 * One promoted app of the admin server's list.
 */
public class CommonAllApp {

    private String appName;
    private String packageName;
    private String icon;
    /**
     * Filled with optString, so it is an empty string when the entry has no such key, and that
     * emptiness decides which banner list the app joins.
     */
    private String promoBanner;
    private String shortDiscription;

    public CommonAllApp(String appName, String packageName, String icon, String promoBanner, String shortDiscription) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        this.promoBanner = promoBanner;
        this.shortDiscription = shortDiscription;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPromoBanner() {
        return promoBanner;
    }

    public String getShortDiscription() {
        return shortDiscription;
    }
}
