/*
 * Final onboarding page whose only action, Continue, finishes the host activity along with every
 * activity below it in the same task, using finishAffinity.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.pb.dm400.onboardingapp.R;

public class CompleteFragment extends BaseFragment {

    @BindView(R.id.button_continue)
    Button buttonContinue;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_complete;
    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        // finishAffinity closes the whole task instead of going back to an earlier page.
        getActivity().finishAffinity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
