/*
 * Stand-in for the label-printer SDK (see README): not the SDK itself, only what this project calls.
 */
package com.obvovan.ptouch.sdk;

public class JNIStatus {
    public enum BatteryTernary {
        Yes, No, Unknown
    }
}
