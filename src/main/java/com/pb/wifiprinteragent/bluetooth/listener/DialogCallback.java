package com.pb.wifiprinteragent.bluetooth.listener;

/**
 * Interface for callback classes which serves to
 * inform the parent activity about perform specific
 * operations.
 */
public interface DialogCallback {
    /**
     * Callback which fetch the current loading state of a
     * resource.
     */
    boolean loadDialog();
}
