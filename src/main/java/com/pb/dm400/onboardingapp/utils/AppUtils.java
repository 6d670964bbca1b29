/*
 * Static helpers: one opens the system app-details screen for this package, and the others build a
 * dialog from a custom layout. showInformativeDialog always passes isError false, so its dialogs
 * get the alert icon. createAlertDialog returns null when the context is null, when it is a
 * finishing activity, or when anything throws. Otherwise it returns the dialog already shown, with
 * click handling that dismisses the dialog before calling DialogCallback.
 */
package com.pb.dm400.onboardingapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.dm400.onboardingapp.R;

/**
 * A class to perform utility functions.
 */

public class AppUtils {
    /**
     * Static method to call {@link android.provider.Settings#ACTION_APPLICATION_DETAILS_SETTINGS},
     * implicit activity to launch App settings screen.
     *
     * @param context activity used to start the settings screen
     */
    public static void launchSettingsActivity(final Activity context) {

        // The settings action expects a "package:" URI naming this app, which Uri.fromParts builds
        // from the package name.
        Intent launchSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the settings screen open in its own task.
        launchSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchSettingsIntent);
    }

    /**
     * Both methods receive a dialog that has already been dismissed.
     */
    public interface DialogCallback {
        void onPositiveAction(Dialog dialog);

        void onNegativeAction(Dialog dialog);
    }

    /**
     * Show an informative dialog
     *
     * @param context         execution context
     * @param title           dialog title text
     * @param message         Message text
     * @param positiveText    Text on positive button
     * @param negativeText    Text on negative button
     * @param cancelable      Whether the dialog is cancelable or not.
     * @param showErrorIcon   not used
     * @param dialogCallback  dialog callback.
     * @return {@link AlertDialog} alert dialog
     */
    @SuppressWarnings("SameParameterValue")
    public static AlertDialog showInformativeDialog(final Context context, final String title, final String message,
                                                    final String positiveText, final String negativeText, final boolean cancelable,
                                                    @Deprecated final boolean showErrorIcon,
                                                    final DialogCallback dialogCallback) {
        return createAlertDialog(false, context, title, message,
                positiveText, negativeText, cancelable, showErrorIcon, dialogCallback);
    }

    private static AlertDialog createAlertDialog(final boolean isError, final Context context,
                                                 final String title,
                                                 final String message, final String positiveText, final String negativeText,
                                                 final boolean cancelable, @Deprecated final boolean showErrorIcon,
                                                 final DialogCallback dialogCallback) {
        // The && binds tighter than ||, so the check means a null context, or an activity that is
        // finishing. A plain non-activity context passes through.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
            // Inflated without a parent, so the layout's root size attributes are ignored; the
            // window size is set after show instead.
            final View view = LayoutInflater.from(context).inflate(R.layout.informative_dialog_layout, null);

            // important line to modify the dialog looks
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            if (alertDialog.getWindow() != null) {
                // A transparent window background means only the inflated layout draws a
                // background.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            final TextView txtTitle = view.findViewById(R.id.dialogTitleTextView);
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
            // A null or empty title hides the title view completely instead of leaving a blank
            // line.
            txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            final TextView txtMessage = view.findViewById(R.id.dialogMessageTextView);
            txtMessage.setText(message);
            // ScrollingMovementMethod lets a long message scroll inside its TextView.
            txtMessage.setMovementMethod(new ScrollingMovementMethod());

            ImageView imageView = view.findViewById(R.id.pb_dialog_error_icon);
            imageView.setImageResource(isError ? R.drawable.ic_dialog_error :
                    R.drawable.ic_dialog_alert);

            final Button positiveButton = view.findViewById(R.id.dialogPositiveButton);
            final Button negativeButton = view.findViewById(R.id.dialogNegativeButton);
            // An empty label hides its button. If both are empty, the dialog has no buttons and
            // closes only when it is cancelable.
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setText(positiveText);
            }
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(negativeText);
            }
            final View.OnClickListener buttonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dialog is dismissed first, and then the view id decides which callback
                    // runs. With a null callback, a click only dismisses.
                    alertDialog.dismiss();
                    if (dialogCallback != null) {
                        if (v.getId() == R.id.dialogPositiveButton) {
                            dialogCallback.onPositiveAction(alertDialog);
                        } else if (v.getId() == R.id.dialogNegativeButton) {
                            dialogCallback.onNegativeAction(alertDialog);
                        }
                    }
                }
            };
            positiveButton.setOnClickListener(buttonClickListener);
            negativeButton.setOnClickListener(buttonClickListener);
            // A dialog created just above is not yet showing, so this branch always runs here.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                if (alertDialog.getWindow() != null) {
                    // The size is applied after show(), because the dialog window sets up its
                    // layout when it is shown. The dimension values are converted to whole pixels.
                    alertDialog.getWindow()
                            .setLayout((int) context.getResources().getDimension(R.dimen.pb_dialog_width),
                                    (int) context.getResources().getDimension(R.dimen.pb_dialog_height));
                }
            }
            return alertDialog;
        } catch (final Throwable e) {
            // The dialog could not be created or shown.
        }
        // Reached when any Throwable was caught above, so callers must handle a null dialog.
        return null;
    }
}
