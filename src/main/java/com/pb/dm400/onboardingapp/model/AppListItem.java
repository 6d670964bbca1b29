/*
 * Plain mutable holder for one app entry: a link, a display name and a package id, all Strings
 * that start as null.
 */
package com.pb.dm400.onboardingapp.model;

public class AppListItem {
    private String appLink;
    private String appName;
    private String packageId;

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    @Override
    public String toString() {
        // Unset fields print as null inside the quotes, because string concatenation renders a
        // null reference that way.
        return
                "AppListItem{" +
                        "appLink = '" + appLink + '\'' +
                        ",appName = '" + appName + '\'' +
                        ",packageId = '" + packageId + '\'' +
                        "}";
    }

}
