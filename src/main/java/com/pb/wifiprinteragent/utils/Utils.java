/*
 * Holds Android helpers: a network-availability check, the per-app folder name used for downloads,
 * opening this app's system settings page, and a custom-layout alert dialog. showInformativeDialog
 * passes to createAlertDialog. That method inflates the layout, fills or hides the title and
 * buttons, shows the dialog and sizes its window. Button clicks dismiss the dialog and are then
 * routed to a DialogCallback.
 */
package com.pb.wifiprinteragent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.wifiprinteragent.R;

public class Utils {

    public static boolean IsNetworkConnected(Context context) {
        // Connectivity manager to monitor network state.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network info.
        NetworkInfo activeNetworkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        // Returns true whenever an active network exists, without checking its connected state; a
        // missing ConnectivityManager gives false.
        return activeNetworkInfo != null;
    }

    public static String getAppSpecificDirectory(Context context) {
        // The dot is escaped in the regex so each literal dot becomes an underscore, e.g.
        // "com.pb.wifiprinteragent" becomes "/com_pb_wifiprinteragent". The leading slash lets the
        // result be appended directly to a directory path.
        return "/" + context.getApplicationContext().getPackageName().replaceAll("\\.", "_");
    }

    /**
     * Launch the device's settings page for this application
     *
     * @param originActivity Activity from which the settings activity is started
     */
    public static void launchSettingsActivity(Activity originActivity) {
        //Open Settings activity for the user to enable there access.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", originActivity.getPackageName(), null));
        // The settings screen opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        originActivity.startActivity(intent);

    }

    public static AlertDialog showInformativeDialog(Context context, String title, String message, String positiveButtonName
            , String negativeButtonName, boolean isCancelable, @Deprecated boolean isDialogOutSideTouchCancelable, DialogCallback listener) {
        // Always uses the non-error icon; createAlertDialog is private, so the error icon is
        // reached only through that method.
        return createAlertDialog(false, context, title, message, positiveButtonName, negativeButtonName, isCancelable, isDialogOutSideTouchCancelable, listener);
    }

    private static AlertDialog createAlertDialog(boolean isError, Context context, String titleText, String msgText,
                                                        String positiveButtonName, String negativeButtonName, boolean isCancelable,
                                                        @Deprecated boolean isDialogOutSideTouchCancelable, DialogCallback listener) {
        // Returns null without building anything when there is no context or the activity is
        // finishing. Callers must handle null, which is also returned for any exception caught
        // below.
        if (context == null || context instanceof Activity && ((Activity)context).isFinishing())
            return null;
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setCancelable(isCancelable);
            final LayoutInflater inflater = LayoutInflater.from(context);

            final View dialogLayout = inflater.inflate(R.layout.informative_dialog_layout, null);

            alertDialogBuilder.setView(dialogLayout);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The transparent window background lets the inflated layout draw its own shape
            // instead of the default dialog frame.
            if(alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final TextView titleTextView = dialogLayout.findViewById(R.id.dialogTitleTextView);
            if(!TextUtils.isEmpty(titleText))
                titleTextView.setText(titleText);
            // An empty or null title hides the title view entirely.
            titleTextView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
            TextView messageTextView = dialogLayout.findViewById(R.id.dialogMessageTextView);
            messageTextView.setText(msgText);
            messageTextView.setMovementMethod(new ScrollingMovementMethod());
            ImageView errorIconImageView = dialogLayout.findViewById(R.id.pb_dialog_error_icon);
            errorIconImageView.setImageResource(isError?R.drawable.ic_dialog_error:R.drawable.ic_dialog_print_alert);
            Button positiveButton = dialogLayout.findViewById(R.id.dialogPositiveButton);
            Button negativeButton = dialogLayout.findViewById(R.id.dialogNegativeButton);


            // An empty or null name hides that button. With both names empty, the dialog has no
            // buttons and closes only by cancelling, when isCancelable allows it.
            if (!TextUtils.isEmpty(positiveButtonName)) {
                positiveButton.setText(positiveButtonName);
            } else {
                positiveButton.setVisibility(View.GONE);

            }

            if (!TextUtils.isEmpty(negativeButtonName)) {
                negativeButton.setText(negativeButtonName);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener is notified, so the listener
                    // receives an already-dismissed dialog; a null listener just closes it.
                    alertDialog.dismiss();
                    if (listener != null) {
                        if (v.getId() == R.id.dialogPositiveButton) {
                            listener.onPositiveAction(alertDialog);
                        } else if (v.getId() == R.id.dialogNegativeButton) {
                            listener.onNegativeAction(alertDialog);
                        }
                    }
                }
            };
            positiveButton.setOnClickListener(clickListener);
            negativeButton.setOnClickListener(clickListener);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                if(alertDialog.getWindow() != null){
                    // Sizing is applied after show, using pixel sizes from dimension resources
                    // truncated to int.
                    alertDialog.getWindow().setLayout((int)context.getResources().getDimension(R.dimen.pb_dialog_width),(int)context.getResources().getDimension(R.dimen.pb_dialog_height));

                }
            }

            return alertDialog;
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * Both methods receive the dialog after it has already been dismissed.
     */
    public interface DialogCallback {
        void onPositiveAction(Dialog dialog);

        void onNegativeAction(Dialog dialog);
    }
}
