/*
 * Mutable view state for one app row (name, package id, link, installed flag, and progress and
 * image state strings) that Android components can pass to each other as a Parcelable. Parcel data
 * is read back by position, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order. CREATOR is what the framework calls to rebuild instances and arrays.
 */
package com.pb.dm400.onboardingapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppListViewModel implements Parcelable {
    private String appName;
    private String packageId;
    private String appLink;
    private boolean isAppInstalled;
    private String progressState;
    private String imageState;

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    public String getProgressState() {
        return progressState;
    }

    public void setProgressState(String progressState) {
        this.progressState = progressState;
    }


    public AppListViewModel(String appName, String packageId, String appLink,boolean isAppInstalled,String progressState, String imageState) {
        this.appName = appName;
        this.packageId = packageId;
        this.appLink = appLink;
        this.isAppInstalled = isAppInstalled;
        this.progressState = progressState;
        this.imageState = imageState;
    }


    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }




    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isAppInstalled() {
        return isAppInstalled;
    }

    public void setAppInstalled(boolean appInstalled) {
        isAppInstalled = appInstalled;
    }

    /**
     * The no-argument constructor leaves every String null and the flag false, for filling through
     * setters.
     */
    public AppListViewModel() {
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packageId);
        dest.writeString(this.appLink);
        // The boolean is stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isAppInstalled ? (byte) 1 : (byte) 0);
        dest.writeString(this.progressState);
        dest.writeString(this.imageState);
    }

    /**
     * Reads three strings, the flag byte, then two strings; reordering either side shifts every
     * later value into the wrong field.
     */
    protected AppListViewModel(Parcel in) {
        this.appName = in.readString();
        this.packageId = in.readString();
        this.appLink = in.readString();
        this.isAppInstalled = in.readByte() != 0;
        this.progressState = in.readString();
        this.imageState = in.readString();
    }

    public static final Parcelable.Creator<AppListViewModel> CREATOR = new Parcelable.Creator<AppListViewModel>() {
        @Override
        public AppListViewModel createFromParcel(Parcel source) {
            return new AppListViewModel(source);
        }

        @Override
        public AppListViewModel[] newArray(int size) {
            return new AppListViewModel[size];
        }
    };
}
