package com.pb.wifiprinteragent.bluetooth.listener;

import android.bluetooth.BluetoothAdapter;

import com.obvovan.ptouch.sdk.NetPrinter;

/**
 * Interface for classes that listen events from the print view
 */
public interface BluetoothManagerListener {

    /**
     * Print service call
     *
     * @param adapter The active bluetooth adapter successfully paired
     * @param printer A container with all the information about the successfully paired printer
     */
    void doPrintRequest(BluetoothAdapter adapter, NetPrinter printer);

    /**
     * Show a progress dialog with a specific message
     *
     * @param msg The message shown inside the dialog
     */
    void showProgress(String msg);

    /**
     * Hide a shown progress dialog
     */
    void hideProgress();

}
