/*
 * Bundles a PrinterInfo error code with a result value of any type. The package-private
 * constructor turns a numeric error id into the code through ErrorCode.valueFromID.
 */
package com.obvovan.ptouch.sdk;

/**
 * Struct for result
 *
 */
public class Result<T> {
    /**
     * Error Code
     */
    public final PrinterInfo.ErrorCode error;

    public final T value;

    public Result(PrinterInfo.ErrorCode error, T value) {
        this.error = error;
        this.value = value;
    }

    Result(int error, T value) {
        this.error = PrinterInfo.ErrorCode.valueFromID(error);
        this.value = value;
    }
}
