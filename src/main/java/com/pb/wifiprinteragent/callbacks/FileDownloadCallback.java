/*
 * Reports whether a file download succeeded, with a message.
 */
package com.pb.wifiprinteragent.callbacks;

public interface FileDownloadCallback {
    void downloadCallback(boolean isSuccess, String message);
}
