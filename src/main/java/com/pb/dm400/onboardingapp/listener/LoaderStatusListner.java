/*
 * Single callback that reports as a flag whether loading has finished.
 */
package com.pb.dm400.onboardingapp.listener;

public interface LoaderStatusListner {
    void isLoadingComplete(boolean isLoadingComplete);
}
