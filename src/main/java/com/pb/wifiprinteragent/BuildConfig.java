package com.pb.wifiprinteragent;

/**
 * What Android's build generates for the library; only the member the code reads.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
