/*
 * Callbacks for selecting a progress step, going back, and starting over.
 */
package com.pb.dm400.onboardingapp.listener;

public interface CreatePackageListener {
    void onProgressAdapterItemClick(int selectedPosition);

    void backPressed();

    void onStartOverClick(int selectedPosition);
}
