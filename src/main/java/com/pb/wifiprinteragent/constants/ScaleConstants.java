/*
 * Defines integer codes for scale weight units and device states, plus a device identifier string.
 * Two source-only annotations restrict int parameters to those code sets. The private constructor
 * stops the holder from being instantiated.
 */
package com.pb.wifiprinteragent.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScaleConstants {
    public static final String SCALE_PID_VID = "0D8F:0200";
    /**
     * The unit codes are not contiguous: the metric units take 1 to 3 and the imperial units take
     * 11 and 12.
     */
    public static final int WEIGHT_UNIT_MILLIGRAM = 1;
    public static final int WEIGHT_UNIT_GRAM = 2;
    public static final int WEIGHT_UNIT_KILOGRAM = 3;
    public static final int WEIGHT_UNIT_OUNCE = 11;
    public static final int WEIGHT_UNIT_POUNDS = 12;
    /**
     * The value 55 belongs to neither annotated set, so a parameter marked with either annotation
     * cannot accept it.
     */
    public static final int SCALE_NOT_CONNECTED = 55;

    /**
     * The status codes run from 1 to 11 and share values with the unit codes; for example, 1 is
     * both DEVICE_FAULT and WEIGHT_UNIT_MILLIGRAM. Only the annotations keep the two sets apart.
     */
    public static final int DEVICE_FAULT = 1;
    public static final int DEVICE_STABLE_AT_ZERO = 2;
    public static final int DEVICE_IN_MOTION = 3;
    public static final int DEVICE_STABLE = 4;
    public static final int DEVICE_STABLE_UNDER_ZERO = 5;
    public static final int DEVICE_OVER_WEIGHT = 6;
    public static final int DEVICE_REQUIRES_CALIBRATION = 7;
    public static final int DEVICE_REQUIRED_REZEROING = 8;
    public static final int DEVICE_DISCONNECTED = 9;
    public static final int DEVICE_NOT_FOUND = 10;
    public static final int DEVICE_PERMISSION_DENIED = 11;


    private ScaleConstants() {
    }

    /**
     * SOURCE retention means lint checks the annotated values at build time, and nothing of the
     * annotation remains at run time.
     */
    @IntDef(value ={
            WEIGHT_UNIT_GRAM,
            WEIGHT_UNIT_KILOGRAM,
            WEIGHT_UNIT_MILLIGRAM,
            WEIGHT_UNIT_OUNCE,
            WEIGHT_UNIT_POUNDS} )
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleWeightUnit{};

    /**
     * This set lists all eleven status codes, in no meaningful order.
     */
    @IntDef(value = {
            DEVICE_STABLE_AT_ZERO,
            DEVICE_REQUIRES_CALIBRATION,
            DEVICE_REQUIRED_REZEROING,
            DEVICE_STABLE,
            DEVICE_OVER_WEIGHT,
            DEVICE_IN_MOTION,
            DEVICE_STABLE_UNDER_ZERO,
            DEVICE_FAULT,
            DEVICE_DISCONNECTED,
            DEVICE_PERMISSION_DENIED,
            DEVICE_NOT_FOUND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleStatusCodes {
    }
}
