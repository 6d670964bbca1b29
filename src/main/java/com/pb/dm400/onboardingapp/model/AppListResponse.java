/*
 * Wrapper for a list of AppListItem entries. When the list is a standard collection, toString
 * prints each item through AppListItem.toString.
 */
package com.pb.dm400.onboardingapp.model;

import java.util.List;

public class AppListResponse {
    private List<AppListItem> appList;


    public void setAppList(List<AppListItem> appList) {
        this.appList = appList;
    }

    public List<AppListItem> getAppList() {
        return appList;
    }

    @Override
    public String toString() {
        return
                "AppListResponse{" +
                        "appList = '" + appList + '\'' +
                        "}";
    }
}
