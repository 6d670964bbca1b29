/*
 * Receives scale events: a weight reading, an error code with a message, or a connection notice.
 */
package com.pb.wifiprinteragent.callbacks;

import com.pb.wifiprinteragent.model.ScaleData;

public interface ScaleStatusCallback {

    void onScaleData(ScaleData scaleData);
    void onError(int resultCode, String message);
    void deviceConnected();
}
