/*
 * Onboarding screen where the user checks a weighing scale through WifiPrintAgent. Tapping the
 * scale button registers an observer and asks the agent for scale data. The result comes back
 * through scaleStatusCallback, which either shows the weight and enables continue, or shows the
 * error in red, resets the weight text and disables continue. wifiPrinterCallback handles failures
 * at the agent level, and it repeats the scale request when the code is PRINTER_UNAVAILABLE. The
 * continue button and the printer-setup link report true or false to the listener captured in
 * onAttach, and each callback first checks getUserVisibleHint so only the visible page reacts.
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
import com.pb.wifiprinteragent.callbacks.ScaleStatusCallback;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.constants.BrotherPrinterConstants;
import com.pb.wifiprinteragent.model.ScaleData;

public class ScaleTestFragment extends BaseFragment {

    @BindView(R.id.button_continue)
    Button buttonContinue;
    @BindView(R.id.button_scale)
    Button buttonScale;
    @BindView(R.id.txtVw_scale_error)
    TextView tvScaleMessage;
    @BindView(R.id.button_weight)
    TextView buttonWeight;
    @BindView(R.id.tv_printer_setup)
    TextView tvBackToPrinterScreen;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image is loaded through a GlideDrawableImageViewTarget rather than straight into the
        // view; Glide 3 uses this target type to run animated drawables.
        ImageView imageView = view.findViewById(R.id.gif_image_view);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageView);
        Glide.with(this).load(R.drawable.insert_usb).into(imageViewTarget);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnBoardingListener leaves the listener unset, which is
        // why both click handlers check it for null before reporting.
        if (context instanceof OnBoardingListener) {
            onBoardingListener = ((OnBoardingListener) context);
        }
    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        // Reports a passed step. onScaleData enables this button, while onError and the default
        // failure branch disable it.
        if (onBoardingListener != null) {
            onBoardingListener.onOnboardingStepResult(true);
        }
    }

    @OnClick(R.id.tv_printer_setup)
    public void onBackToPrinterClicked() {
        // Reports false, which this screen uses for the link back to printer setup.
        if (onBoardingListener != null) {
            onBoardingListener.onOnboardingStepResult(false);
        }
    }

    @OnClick(R.id.button_scale)
    public void onScaleClicked() {
        // Only the visible page starts a request. The observer is registered first, then the
        // fragment itself is passed to getScaleData along with the activity and the result
        // callback.
        if (getUserVisibleHint()) {
            WifiPrintAgent.get(wifiPrinterCallback).addObserver(getContext());
            WifiPrintAgent.get(wifiPrinterCallback).getScaleData(getActivity(), this, scaleStatusCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to the agent, which was handed this fragment in getScaleData
        // and so can finish any permission request it started.
        WifiPrintAgent.get(wifiPrinterCallback).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final ScaleStatusCallback scaleStatusCallback = new ScaleStatusCallback() {
        @Override
        public void onError(int errorCode, String message) {
            // On error the progress is hidden, the message is shown in the danger colour, the
            // weight falls back to the zero placeholder and continue is disabled. The null checks
            // cover views already cleared by unbind.
            if (getUserVisibleHint()) {
                WifiPrintAgent.get(wifiPrinterCallback).hidePrintProgress();
                if (tvScaleMessage != null){
                    tvScaleMessage.setVisibility(View.VISIBLE);
                    tvScaleMessage.setTextColor(getResources().getColor(R.color.pb_brand_danger));
                    tvScaleMessage.setText(message);
                }

                if (buttonWeight != null){
                    buttonWeight.setText("0 lb. 0 oz.");
                }
                if (buttonContinue != null){
                    buttonContinue.setEnabled(false);
                }
            }
        }

        @Override
        public void onScaleData(ScaleData scaleData) {
            if (getUserVisibleHint()) {
                // The scale button is relabelled so that tapping it again re-runs onScaleClicked.
                // The agent's progress is hidden and destroying() is called before the views are
                // updated.
                buttonScale.setText(getString(R.string.verify_again));
                WifiPrintAgent.get(wifiPrinterCallback).hidePrintProgress();
                WifiPrintAgent.get(wifiPrinterCallback).destroying();
                tvScaleMessage.setVisibility(View.VISIBLE);
                tvScaleMessage.setTextColor(getResources().getColor(R.color.pb_black));
                tvScaleMessage.setText(getString(R.string.verify_weighing_scale));
                // ScaleData.format() supplies the text that replaces the zero placeholder set on
                // error.
                buttonWeight.setText(scaleData.format());
                buttonContinue.setEnabled(true);

            }
        }

        @Override
        public void deviceConnected() {
        }
    };
    /**
     * Only onFailure and onPrintSuccess act. Both return early while the fragment is not visible,
     * and onFailure also once the fragment has left its activity.
     */
    private final WifiPrinterStatusCallback wifiPrinterCallback = new WifiPrinterStatusCallback() {
        @Override
        public void onPrinterReady(boolean isReady, boolean isWifiPrinter) {

        }

        @Override
        public void onFailure(final int errorCode, String errorText) {
            // The isAdded check ensures getActivity() and getResources() have a host before the
            // branches below use them.
            if (!getUserVisibleHint() || !isAdded()){
                return;
            }
            Log.v("onFailure:", errorText);
            WifiPrintAgent.get(wifiPrinterCallback).hidePrintProgress();
            hideProgressDialog();
            // The two network codes and PRINTER_OFFLINE only clear the progress shown above.
            // PRINTER_UNAVAILABLE tears the agent down and repeats the request. Any other code
            // shows its text in red.
            switch (errorCode) {
                case BrotherPrinterConstants.NETWORK_ERROR_ON_PRINTER_SEARCH:
                case BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST:
                    break;
                case BrotherPrinterConstants.PRINTER_UNAVAILABLE:
                    WifiPrintAgent.get(wifiPrinterCallback).destroying();
                    // Repeats the same scale request, this time with an extra true argument.
                    WifiPrintAgent.get(wifiPrinterCallback).getScaleData(getActivity(), ScaleTestFragment.this, scaleStatusCallback, true);

                    break;
                case BrotherPrinterConstants.PRINTER_OFFLINE:
                    break;
                default: {
                    // The view updates are posted to the UI thread, since view changes must run
                    // there; the other branches touch no views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvScaleMessage.setTextColor(getResources().getColor(R.color.pb_brand_danger));
                            // Concatenating with an empty string turns a null errorText into the
                            // text "null" rather than throwing.
                            tvScaleMessage.setText("" + errorText);
                            buttonContinue.setEnabled(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onPrintSuccess(String successText) {
            // On success only the progress indicators are cleared; the views are left unchanged.
            if (!getUserVisibleHint()){
                return;
            }
            Log.v("onPrintSuccess:", successText);
            WifiPrintAgent.get(wifiPrinterCallback).hidePrintProgress();
            hideProgressDialog();
        }
    };
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_scale_test;
    }

}
