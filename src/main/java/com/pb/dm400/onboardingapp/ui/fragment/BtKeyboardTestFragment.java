/*
 * Onboarding step that checks for a paired Bluetooth keyboard by counting bonded devices in the
 * peripheral major class, and makes the user type into a text field before Continue is enabled.
 * Each time the page becomes visible, setUserVisibleHint recounts devices, disables Continue and
 * attaches a text watcher. That watcher recounts on every keystroke and enables Continue only when
 * a peripheral is paired and the field is non-empty. Pair opens a popup with an animated guide and
 * a link to the system Bluetooth settings; coming back from settings recounts devices and closes
 * the popup. Continue and the scale link send true or false to the host's OnBoardingListener.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.listener.OnBoardingListener;

import java.util.Set;

public class BtKeyboardTestFragment extends BaseFragment {

    @BindView(R.id.button_continue)
    Button buttonContinue;
    @BindView(R.id.edit_text_key_input)
    EditText inputText;
    @BindView(R.id.button_pair)
    Button buttonPair;
    @BindView(R.id.text_description_keyboard)
    TextView tvDescKeyboard;
    @BindView(R.id.text_error)
    TextView tvError;
    @BindView(R.id.tv_weighing_scale)
    TextView tvWeighingScale;
    /**
     * Count of bonded peripheral-class devices, reset to 0 and recounted by each getPairedDevice
     * call; the text watcher reads it right after recounting.
     */
    int keyboardCount;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Held in a field so the close icon, onActivityResult and dismissAllOverlayPopups can dismiss
     * the popup; each pairClicked replaces it with a new one.
     */
    PopupWindow pairPopup;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retaining the instance keeps fields such as keyboardCount and pairPopup across
        // configuration changes of the host activity.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @OnClick(R.id.button_pair)
    public void pairClicked(View view) {
        View keyboardView = getLayoutInflater().inflate(R.layout.popup_keyboard_pair, null);
        // A fixed 550 by 650 pixel window; the true flag makes it focusable, so it takes touch and
        // key input while shown.
        pairPopup = new PopupWindow(keyboardView, 550, 650, true);
        pairPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        ImageView imageView = keyboardView.findViewById(R.id.gif_image_view);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageView);
        // Glide loads the drawable into a GIF-capable target, so the animation plays inside the
        // popup.
        Glide.with(this).load(R.drawable.keyboard_bluetooth_connectivity).into(imageViewTarget);
        TextView tvBtSetting = keyboardView.findViewById(R.id.bt_settings);

        ImageView sideVwClose = keyboardView.findViewById(R.id.imageVw_close);
        sideVwClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pairPopup.dismiss();
            }
        });
        tvBtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent btSettings = new Intent();
                btSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                // Request code 10 is the value onActivityResult checks before it recounts devices
                // and closes the popup when the user returns from settings.
                startActivityForResult(btSettings, 10);

            }
        });
        // Anchored to the right edge, offset 67 pixels in x and -150 in y.
        pairPopup.showAtLocation(keyboardView, Gravity.RIGHT, 67, -150);
    }

    /**
     * Turns Bluetooth on if it is off, then counts the default adapter's bonded devices. When the
     * bonded set is empty the count stays 0 and no view is changed, so the previous status text
     * remains. For example, one paired phone plus one keyboard gives keyboardCount 1 and shows the
     * paired message in black.
     */
    private void getPairedDevice() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        keyboardCount = 0;
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bt : pairedDevices) {
                // Keyboards belong to the peripheral major class
                if (bt.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
                    keyboardCount = keyboardCount + 1;
                }
            }
            // With no peripheral, the description and input field are hidden. The else branch shows
            // them again, for a keyboard paired after the page was first shown.
            if (keyboardCount == 0) {
                tvError.setText(getString(R.string.bluetooth_not_paired));
                tvError.setTextColor(Color.RED);
                tvDescKeyboard.setVisibility(View.GONE);
                inputText.setVisibility(View.GONE);
                // Continue is disabled here, but the else branch leaves it as it is; only the text
                // watcher turns it on.
                buttonContinue.setEnabled(false);
            } else {
                tvError.setText(getString(R.string.bluetooth_paired));
                tvError.setTextColor(Color.BLACK);
                tvDescKeyboard.setVisibility(View.VISIBLE);
                inputText.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        if (null != onBoardingListener) {
            onBoardingListener.onOnboardingStepResult(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the on-screen keyboard hidden each time the page resumes, even when the input
        // field has focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The recount comes first, so the status text matches the current pairing; then
            // Continue stays off until text is typed.
            getPairedDevice();
            buttonContinue.setEnabled(false);
            inputText.requestFocus();

            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recounting on each keystroke lets a keyboard that is paired while the page
                    // is open unlock Continue without leaving the page.
                    getPairedDevice();
                    if (keyboardCount == 0) {
                        tvError.setText(getString(R.string.bluetooth_not_paired));
                        tvError.setTextColor(Color.RED);
                        buttonContinue.setEnabled(false);
                    } else {
                        // Any non-empty text is enough. For example, typing "a" with keyboardCount
                        // 1 enables Continue, and deleting back to empty disables it again.
                        if (inputText.getText().toString().length() > 0) {
                            buttonContinue.setEnabled(true);
                        } else {
                            buttonContinue.setEnabled(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_keyboard;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only while this page is the visible one; otherwise even the
        // superclass handler is skipped.
        if (getUserVisibleHint()) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 10) {

                getPairedDevice();

                if (pairPopup != null) {
                    pairPopup.dismiss();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Step results reach the host only when it implements OnBoardingListener; otherwise the
        // listener is not set here.
        if (context instanceof OnBoardingListener) {
            onBoardingListener = (OnBoardingListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void dismissAllOverlayPopups() {
        if (pairPopup != null) {
            pairPopup.dismiss();
        }
    }

    @OnClick(R.id.tv_weighing_scale)
    public void onBackToScaleClicked() {
        if (null != onBoardingListener) {
            onBoardingListener.onOnboardingStepResult(false);
        }

    }
}
