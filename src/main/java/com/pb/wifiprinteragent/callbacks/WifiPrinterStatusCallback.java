/*
 * Receives printer readiness, the name of a finished job, or a failure code with a message.
 */
package com.pb.wifiprinteragent.callbacks;

public interface WifiPrinterStatusCallback {
    void onPrinterReady(boolean isAvailable, boolean isError);

    void onPrintSuccess(String printJobName);

    void onFailure(int errorCode, String errorMsg);
}
