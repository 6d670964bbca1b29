/*
 * First onboarding screen, whose only action is reporting a passed step to the listener held by
 * BaseFragment.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.pb.dm400.onboardingapp.R;

public class WelcomeFragment extends BaseFragment {

    @BindView(R.id.button_continue)
    Button buttonContinue;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        // Always reports true; this screen offers no way back.
        onBoardingListener.onOnboardingStepResult(true);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_welcome;
    }
}
