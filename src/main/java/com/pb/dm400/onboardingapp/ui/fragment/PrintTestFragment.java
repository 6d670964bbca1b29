/*
 * Onboarding step that has the user print a test page through WifiPrintAgent and allows Continue
 * only after a print reports success. Print registers an observer and opens the library's wireless
 * options for a fixed remote document. Results come back through a single callback field, whose
 * handlers hide progress and update the message and buttons on the UI thread. Success enables
 * Continue and disables Print; failure shows the message in red and re-enables Print. Continue and
 * the welcome link send true or false to the host's OnBoardingListener, and permission results are
 * forwarded to the library.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.listener.OnBoardingListener;
import com.pb.wifiprinteragent.WifiPrintAgent;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;

public class PrintTestFragment extends BaseFragment {

    @BindView(R.id.button_continue)
    Button buttonContinue;
    @BindView(R.id.button_print)
    Button buttonPrint;
    @BindView(R.id.tv_print_msg)
    TextView tvPrintMessage;
    @BindView(R.id.tv_welcome_screen)
    TextView tvBackToWelcomeScreen;
    /**
     * This one callback instance is passed to every WifiPrintAgent.get call in this class.
     */
    private final WifiPrinterStatusCallback wifiPrinterCallback = new WifiPrinterStatusCallback() {

        @Override
        public void onFailure(int printMode, final String message) {

            Log.v("onFailure:", message);
            // Progress is hidden before the views are updated, so a failed print does not leave
            // the indicator showing.
            WifiPrintAgent.get(wifiPrinterCallback).hidePrintProgress();
            hideProgressDialog();
            // When the fragment is detached, getActivity() returns null and the view update is
            // skipped; otherwise the changes are posted to the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPrintMessage.setTextColor(getResources().getColor(R.color.pb_brand_danger));
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null to setText.
                        tvPrintMessage.setText("" + message);
                        buttonContinue.setEnabled(false);
                        // Print is enabled again so the user can retry after a failure.
                        buttonPrint.setEnabled(true);
                    }
                });

            }
        }


        @Override
        public void onPrinterReady(boolean usbConnected, boolean wifiConnected) {

        }

        @Override
        public void onPrintSuccess(String message) {

            Log.v("onPrintSuccess:", message);

            WifiPrintAgent.get(wifiPrinterCallback).hidePrintProgress();
            hideProgressDialog();

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPrintMessage.setTextColor(getResources().getColor(R.color.pb_green));
                        tvPrintMessage.setText(getString(R.string.printer_connected));
                        buttonContinue.setEnabled(true);
                        // Print is disabled after a success, so the user can only move on with
                        // Continue or go back with the welcome link.
                        buttonPrint.setEnabled(false);
                    }
                });
            }
        }


    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.gif_image_view);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageView);
        // Glide plays the animated drawable in the layout's image view.
        Glide.with(this).load(R.drawable.printer_bluetooth_connectivity).into(imageViewTarget);

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_print_test;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBoardingListener) {
            onBoardingListener = (OnBoardingListener) context;
        }
    }

    @OnClick(R.id.button_print)
    public void onPrintClicked() {

        // The old result text is cleared first, so a new outcome is not mixed up with the last
        // one.
        tvPrintMessage.setText("");
        WifiPrintAgent.get(wifiPrinterCallback).addObserver(getContext());
        // The fragment is passed together with the activity, and onRequestPermissionsResult below
        // hands permission results back to the library.
        WifiPrintAgent.get(this.wifiPrinterCallback).showWirelessOptions(getActivity(), this, "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/pdf%2Fprintfile.pdf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {

        if (null != onBoardingListener) {
            onBoardingListener.onOnboardingStepResult(true);
        }
    }

    @OnClick(R.id.tv_welcome_screen)
    public void onBackToWelcomeClicked() {
        if (null != onBoardingListener) {
            onBoardingListener.onOnboardingStepResult(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results to the library that was given this fragment in onPrintClicked; the
        // superclass method is not called.
        WifiPrintAgent.get(this.wifiPrinterCallback).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
