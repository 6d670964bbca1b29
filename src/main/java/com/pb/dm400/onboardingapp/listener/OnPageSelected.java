/*
 * Single no-argument callback fired when a page is selected.
 */
package com.pb.dm400.onboardingapp.listener;

public interface OnPageSelected {
    void onPageSelection();
}
