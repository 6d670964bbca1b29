/*
 * Hosts a two-page onboarding flow in a CustomViewPager whose paging is turned off through
 * setPagingEnabled(false), so pages change only through code here. Page 0 is AppListTestFragment
 * and page 1 is CompleteFragment, and both receive this activity through initListener.
 * onOnboardingStepResult moves the pager forward or back, and reaching page 1 marks the app-list
 * indicator done. A StepperProgressAdapter is created over an empty list and drives progress-item
 * clicks.
 */
package com.pb.dm400.onboardingapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.listener.CreatePackageListener;
import com.pb.dm400.onboardingapp.listener.OnBoardingListener;
import com.pb.dm400.onboardingapp.model.ProgressStepperModel;
import com.pb.dm400.onboardingapp.ui.adapter.OnboardingPagerAdapter;
import com.pb.dm400.onboardingapp.ui.adapter.StepperProgressAdapter;
import com.pb.dm400.onboardingapp.ui.fragment.AppListTestFragment;
import com.pb.dm400.onboardingapp.ui.fragment.CompleteFragment;
import com.pb.dm400.onboardingapp.utils.CustomViewPager;
import com.pb.dm400.onboardingapp.widget.HistoryItemIndicator;

import java.util.ArrayList;

public class CheckListActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        CreatePackageListener, OnBoardingListener {

    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.viewPager)
    CustomViewPager viewPager;
    @BindView(R.id.button_continue)
    Button buttonContinue;
    @BindView(R.id.app_list)
    HistoryItemIndicator appList;
    private StepperProgressAdapter stepperProgressAdapter;
    private OnboardingPagerAdapter onboardingPagerAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_check_list);
        ButterKnife.bind(this);
        // setupViewPager uses the bound viewPager, so it must run after ButterKnife.bind.
        setupViewPager();
    }

    @Override
    public void onProgressAdapterItemClick(int selectedPosition) {
        // Clicks on the step already selected are ignored; otherwise the pager and the adapter
        // selection move together and the stepper is redrawn.
        if (this.stepperProgressAdapter.getCurrentSelectedPosition() != selectedPosition) {
            viewPager.setCurrentItem(selectedPosition);
            stepperProgressAdapter.updateSelectedPosition(selectedPosition);
            stepperProgressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void backPressed() {
    }

    @Override
    public void onStartOverClick(int selectedPosition) {

    }


    private void setupViewPager() {
        // The null check makes the setup run once per activity instance; a repeat call keeps the
        // existing adapter and fragments.
        if (this.onboardingPagerAdapter == null) {
            this.onboardingPagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
            AppListTestFragment appListFragment = new AppListTestFragment();
            appListFragment.initListener(this);
            CompleteFragment completeFragment = new CompleteFragment();
            completeFragment.initListener(this);
            // The order of addFragment fixes the page indices that onPageSelected and
            // onViewClicked rely on: the app list is page 0 and the completion screen is page 1.
            onboardingPagerAdapter.addFragment(appListFragment);
            onboardingPagerAdapter.addFragment(completeFragment);
            viewPager.setAdapter(onboardingPagerAdapter);
            viewPager.setPagingEnabled(false);
            viewPager.addOnPageChangeListener(this);
            stepperProgressAdapter = new StepperProgressAdapter(this, new ArrayList<ProgressStepperModel>(), this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page 1 is handled: reaching it marks the indicator done and swaps its text, and
        // returning to page 0 does not undo this.
        if (position == 1) {
            appList.setDone();
            appList.setText(R.string.app_availability);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        // Continue always returns to the first page, whichever page is current.
        viewPager.setCurrentItem(0);
    }

    /**
     * Success advances one page, and ViewPager clamps the index, so success on the last page
     * leaves it in place. Failure steps back one page, or closes the activity when already on page
     * 0; for example, a failure on page 1 shows page 0, and a second failure finishes.
     */
    @Override
    public void onOnboardingStepResult(boolean isStepSuccess) {
        if (isStepSuccess) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            if (viewPager.getCurrentItem() != 0)
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            else
                finish();
        }
    }

    @Override
    public void onBackpressed() {

    }

    @Override
    public void onError() {

    }
}
