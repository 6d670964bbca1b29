/*
 * Stand-in for the label-printer SDK (see README): not the SDK itself, only what this project calls.
 */
package com.obvovan.ptouch.sdk;

/**
 * Settings of the printer to reach and of the job to print.
 */
public class PrinterInfo {

    public enum Model {
        QL_710W, QL_720NW, QL_800, QL_810W, QL_820NWB, QL_1100, QL_1110NWB, QL_1115NWB,
        PT_E550W, PT_E500, PT_P750W, PT_P710BT, PT_D800W, PT_E800W, PT_E850TKW, PT_P900W,
        PT_P950NW, PT_P300BT,
        RJ_4030, RJ_4030Ai, RJ_4040, RJ_3050, RJ_3150, RJ_2030, RJ_2140, RJ_2150, RJ_2050,
        RJ_3050Ai, RJ_3150Ai, RJ_4230B,
        TD_2020, TD_2120N, TD_2130N, TD_4100N, TD_4000
    }

    public enum Port {
        NET, BLUETOOTH
    }

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_COMMUNICATION_ERROR,
        ERROR_CONNECT_SOCKET_FAILED,
        ERROR_BROTHER_PRINTER_NOT_FOUND,
        ERROR_NOT_MATCH_ADDRESS,
        ERROR_OUT_OF_MEMORY,
        ERROR_CANCEL,
        ERROR_FILE_NOT_SUPPORTED,
        ERROR_SCALE_NOT_CONNECTED;

        public static ErrorCode valueFromID(int id) {
            return values()[id];
        }
    }

    public enum PaperSize {
        CUSTOM
    }

    public enum Orientation {
        PORTRAIT
    }

    public enum PrintMode {
        ORIGINAL
    }

    public enum Align {
        CENTER
    }

    public enum CheckPrintEnd {
        CPE_CHECK
    }

    public enum PrintQuality {
        HIGH_RESOLUTION
    }

    public static class Margin {
        public int left;
        public int top;
    }

    public static class Timeout {
        public int processTimeoutSec;
        public int sendTimeoutSec;
        public int receiveTimeoutSec;
        public int connectionWaitMSec;
        public int closeWaitDisusingStatusCheckSec;
    }

    public Model printerModel = Model.QL_1110NWB;
    public Port port = Port.NET;
    public String ipAddress = "";
    public String macAddress = "";
    public PaperSize paperSize = PaperSize.CUSTOM;
    public int labelNameIndex;
    public boolean isAutoCut;
    public boolean isCutAtEnd;
    public int labelMargin;
    public Orientation orientation = Orientation.PORTRAIT;
    public int numberOfCopies = 1;
    public PrintMode printMode = PrintMode.ORIGINAL;
    public int pjDensity;
    public final Margin margin = new Margin();
    public Align paperPosition = Align.CENTER;
    public boolean dashLine;
    public boolean mode9;
    public int pjSpeed;
    public boolean skipStatusCheck;
    public CheckPrintEnd checkPrintEnd = CheckPrintEnd.CPE_CHECK;
    public PrintQuality printQuality = PrintQuality.HIGH_RESOLUTION;
    public boolean overwrite;
    public boolean trimTapeAfterData;
    public boolean softFocusing;
    public boolean enabledTethering;
    public boolean rawMode;
    public final Timeout timeout = new Timeout();
    public boolean useLegacyHalftoneEngine;
    public String customPaper;
}
