/*
 * Holds the shared constants for printing. They cover message identifiers, the name of the print
 * file, the folder for custom paper files and a search count. They also hold numeric result codes
 * and error texts shown to the user. Every member is static, so callers read them without creating
 * an instance.
 */
package com.pb.wifiprinteragent.constants;

import android.os.Environment;

public class BrotherPrinterConstants {

    /**
     * The message identifiers use 10001 to 10004, so they stay clear of every result code below,
     * which all start at 20004 or higher.
     */
    public static final int MSG_SDK_EVENT               = 10001;
    public static final int MSG_PRINT_START             = 10002;
    public static final int MSG_PRINT_END               = 10003;
    public static final int MSG_NOT_VALID_PRINTER       = 10004;


    public static final String PRINT_FILE_NAME          = "printfile.pdf";
    /**
     * This path is built once, when the class is first loaded, from the external storage root. The
     * trailing slash lets a file name be appended directly.
     */
    public static final String CUSTOM_PAPER_FOLDER      = Environment.getExternalStorageDirectory().toString()+"/customPaperFileSet/";

    public static final int SEARCH_TIMES                = 3;

    // Error Data
    public static final int PRINT_SUCCESS               = 20099;
    /**
     * All the result codes are distinct values, so a plain equality test or a switch can tell each
     * of them apart.
     */
    public static final int ACTION_BLUETOOTH_SETTINGS   = 20008;
    public static final int CANCELLED_PRINT             = 20004;
    public static final int UNSUPPORTED_OS              = 20006;
    public static final int USB_DEVICE_UNAVAILABLE      = 20007;
    public static final int NETWORK_ERROR_ON_PRINTER_SEARCH = 20148;
    public static final int NETWORK_ERROR_ON_PRINT_REQUEST  = 20149;
    public static final int FILE_ERROR                  = 20278;
    public static final int PRINT_MANAGER_FAILURE       = 21220;
    public static final int PRINTER_OFFLINE             = 21270;
    public static final int PRINT_ERROR                 = 21370;
    public static final int PRINT_MANAGER_RESULT        = 23230;
    public static final int UNABLE_TO_CONNECT_TO_PRINTER= 22290;
    public static final int PRINTER_UNAVAILABLE         = 20118;


    // Error Messages
    public static final String INVALID_PRINTER          = "Selected Device is not a valid printer";
    /**
     * These texts use camel-case names, unlike the upper-case names around them, so refer to them
     * exactly as spelled.
     */
    public static final String BluetoothPrinterNotFound = "Bluetooth supported Printer is not available.";
    public static final String NetworkPrinterNotFound   = "Brother Printer is not available in the network.";
    public static final String NetworkError             = "Please check network connection and retry.";
    public static final String FileNotFound             = "File not found.";
    public static final String UnableToDownloadFile     = "Unable to download file.";
    public static final String UNSUPPORTED_BROTHER_PRINTER = "Device you are trying to connect is not supported";
}
