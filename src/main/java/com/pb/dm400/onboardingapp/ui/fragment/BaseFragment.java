/*
 * Gives onboarding fragments shared lifecycle wiring. It inflates the layout a subclass names,
 * binds views with ButterKnife, creates a progress dialog once the view exists, and tears down the
 * dialog and the binding with the view. The helpers for the dialog, toasts and the soft keyboard
 * catch their own failures, and onBoardingListener is held here for subclasses to report step
 * results.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pb.dm400.onboardingapp.listener.OnBoardingListener;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Created in onViewCreated; before that, showLoadingDialog does nothing because of the null
     * check.
     */
    private ProgressDialog progressDialog;
    private Context mContext;
    private Activity mActivity;
    protected OnBoardingListener onBoardingListener;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast requires a host Activity; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(getFragmentLayout(), container, false);
        injectViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that call super first, as AppListTestFragment does, can show the dialog right
        // afterwards.
        initProgressDialog();

    }

    protected abstract int getFragmentLayout();

    private void injectViews(View containerView) {
        unbinder = ButterKnife.bind(this, containerView);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(true);
    }

    void showLoadingDialog(String message) {
        showProgressDialog(message, false);
    }

    private void showProgressDialog(String message, boolean cancelable) {

        try {

            if (progressDialog != null) {
                // A null or empty message keeps the previous text, which is what
                // showDefaultProgressDialog relies on.
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                }
                progressDialog.setCancelable(cancelable);
                // Checking isShowing avoids a second show call when a fetch repeats.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Throwable e) {

        }
    }

    public void showDefaultProgressDialog(){
        showLoadingDialog(null);
    }

    void hideProgressDialog() {
        try {
            // Does nothing when the dialog is absent or hidden, so several paths may call it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }

    public final void showShortToast(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public final void showShortToast(final int messageId) {
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog and popups belong to this view's window; the next view makes its own.
        hideProgressDialog();
        dismissAllOverlayPopups();
        // Releases the base binding; subclasses that bind again must release their own.
        unbinder.unbind();
    }

    public void hideSoftKeyboard() {
        try {
            // Fails, and the failure is ignored, when the fragment is not attached and
            // getActivity() returns null.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Find the currently focused view, so we can grab the correct window token from it.
            View view = getActivity().getCurrentFocus();
            // If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(getActivity());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {

        }

    }

    /**
     * An alternative to setting the listener in a subclass's onAttach, which may later overwrite
     * it.
     */
    public void initListener(OnBoardingListener onBoardingListener) {
        this.onBoardingListener = onBoardingListener;
    }
    /**
     * An empty hook called from onDestroyView; subclasses can override it to close their own
     * popups.
     */
    public void dismissAllOverlayPopups() {
    }
}
