/*
 * Gathers fixed print job settings in one place. They cover the status-check and print-end mode,
 * speed, density, quality, margins, the tape and focusing flags, the copy count, timeouts and raw
 * mode. It also holds a shared-preferences key and a directory segment. Every value is a
 * compile-time constant, so Java inlines it into the classes that read it, and changing one needs
 * those classes recompiled.
 */
package com.pb.wifiprinteragent.constants;

public class PrintConfigConstants {
    public static final boolean skipStatusCheck         = false;
    public static final String checkPrintEnd            = "CPE_CHECK";
    public static final int pjSpeed                     = 2;
    public static final int pjDensity                   = 5;
    public static final String printQuality             = "HIGH_RESOLUTION";
    public static final boolean mode9                   = true;
    public static final boolean useLegacyHalftoneEngine = false;
    public static final int marginLeft                  = 0;
    public static final int marginTop                   = 0;
    public static final boolean enabledTethering        = false;
    public static final boolean dashLine                = false;
    public static final boolean trimTapeAfterData       = false;
    public static final boolean softFocusing            = false;
    public static final int numberOfCopies              = 1;
    public static final int connectionWaitMSec          = 0;
    public static final int processTimeoutSec           = 0;
    /**
     * Going by their Sec suffix, these timeouts are in seconds, giving sending 60 and receiving
     * 180.
     */
    public static final int sendTimeoutSec              = 60;
    public static final int receiveTimeoutSec           = 180;
    public static final int closeWaitDisusingStatusCheckSec = 3;
    public static final boolean rawMode                 = false;
    public static final boolean overwrite               = true;

    // SharedPrefs
    public static final String SHARED_PREF_PRINTER_NAME = "printer_name";
    /**
     * The slashes on both sides let this segment sit between a base path and a file name without
     * extra separators.
     */
    public static final String SMB_DIRECTORY            = "/SMB/";

}
