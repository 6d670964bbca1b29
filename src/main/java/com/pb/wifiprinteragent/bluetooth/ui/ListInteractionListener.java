package com.pb.wifiprinteragent.bluetooth.ui;

import android.bluetooth.BluetoothDevice;

/**
 * Interface for classes that listen to a list interaction events
 *
 * @param <T> the class casted to call the methods of the implementing class.
 */
public interface ListInteractionListener<T> {
    /**
     * Triggered when the user clicks on a list single item
     *
     * @param item The item selected
     */
    void onItemClick(T item);

    /**
     * Triggered when the discovery of bluetooth devices is started
     */
    void startLoading();

    /**
     * Triggered when the discovery of bluetooth devices is ended
     *
     * @param operationAborted loading state flag passed by the caller
     * @param device           The discovered device
     */
    void endLoading(boolean operationAborted, BluetoothDevice device);

    /**
     * Triggered on end pairing result.
     *
     * @param success pairing result flag
     * @param device bound device
     */
    void endLoadingWithDialog(boolean success, T device);

}
