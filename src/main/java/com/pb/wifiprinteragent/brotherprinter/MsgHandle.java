/*
 * Turns Android messages into calls on the supplied WifiPrinterStatusCallback, using the message
 * code to choose between onFailure, with a BrotherPrinterConstants code and a localized string
 * from the context, and onPrintSuccess. Print start and end messages are accepted but cause no
 * callback. The setters only store function id, result and battery values on the instance;
 * handleMessage does not read them.
 */
package com.pb.wifiprinteragent.brotherprinter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pb.wifiprinteragent.R;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.constants.BrotherPrinterConstants;

public class MsgHandle extends Handler {

    private int funcID = FUNC_OTHER;
    private WifiPrinterStatusCallback callback;
    private final Context mContext;
    private static final int MSG_WRONG_OS = 10006;
    private static final int MSG_NO_USB = 10007;
    private static final int MSG_GET_FIRM = 10099;
    private static final int MSG_PRINT_CANCEL = 10004;
    private static final int FUNC_OTHER = 1;

    private String mBattery;
    private String mResult;

    /**
     * The implicit Handler() constructor binds to the Looper of the calling thread, so messages
     * are handled on that thread and it must already have a Looper.
     */
    public MsgHandle(Context context, WifiPrinterStatusCallback wifiPrinterStatusCallback) {
        mContext = context;
        this.callback = wifiPrinterStatusCallback;
    }

    public void setFunction(int id) {
        this.funcID = id;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public void setBattery(String battery) {
        this.mBattery = battery;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed below fall through the switch and are dropped with no callback.
        switch (msg.what) {
            case MSG_NO_USB:
                callback.onFailure(BrotherPrinterConstants.USB_DEVICE_UNAVAILABLE, mContext.getString(R.string.error_message_no_usb));
                break;
            case MSG_WRONG_OS:
                callback.onFailure(BrotherPrinterConstants.UNSUPPORTED_OS, mContext.getString(R.string.error_message_unsupported_os));
                break;
            case MSG_PRINT_CANCEL:
                callback.onFailure(BrotherPrinterConstants.CANCELLED_PRINT, mContext.getString(R.string.cancel_printer_msg));
                break;
            case MSG_GET_FIRM:
                callback.onPrintSuccess(mContext.getString(R.string.print_success));
                break;
            case BrotherPrinterConstants.MSG_PRINT_START:
            case BrotherPrinterConstants.MSG_PRINT_END:
                break;
        }
    }
}
