/*
 * Callbacks an onboarding step uses to report success or failure, back presses and errors.
 */
package com.pb.dm400.onboardingapp.listener;

public interface OnBoardingListener {
    void onOnboardingStepResult(boolean isStepSuccess);

    void onBackpressed();
    void onError();

}
