/*
 * Wraps a byte array of report data and keeps the reference it is given, without copying it.
 */
package com.obvovan.ptouch.sdk;

public class ScaleReport {
    public final byte[] bytes;


    public ScaleReport(byte[] bytes) {
        this.bytes = bytes;
    }


}
