/*
 * Stand-in for the label-printer SDK (see README): not the SDK itself, only what this project calls.
 */
package com.obvovan.ptouch.sdk;

/**
 * The outcome of one printer operation and the battery state the device reported with it.
 */
public class PrinterStatus {
    public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;
    public JNIStatus.BatteryTernary isACConnected = JNIStatus.BatteryTernary.Unknown;
    public JNIStatus.BatteryTernary isBatteryMounted = JNIStatus.BatteryTernary.Unknown;
    public int batteryResidualQuantityLevel;
    public int maxOfBatteryResidualQuantityLevel;
}
