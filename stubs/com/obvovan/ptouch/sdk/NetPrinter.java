/*
 * Stand-in for the label-printer SDK (see README): not the SDK itself, only what this project calls.
 */
package com.obvovan.ptouch.sdk;

/**
 * A printer found on the network, or the paired Bluetooth printer.
 */
public class NetPrinter {
    public String ipAddress;
    public String macAddress;
    public String modelName;
}
