/*
 * Each instance wraps its own QualityPrinter and fills a PrinterInfo from the NetPrinter found in
 * discovery and from the fixed values in PrintConfigConstants. It then posts the job to one
 * HandlerThread shared by all instances, so jobs from every config run one after another on the
 * same looper. requestPrint and requestScale differ only in which abstract hook runs while
 * communication is open. Cancelling sets a static flag and cancels the most recent printer. The
 * flag is checked once, after communication starts.
 */
package com.pb.wifiprinteragent.brotherprinter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obvovan.ptouch.sdk.JNIStatus;
import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;
import com.pb.wifiprinteragent.R;
import com.pb.wifiprinteragent.callbacks.ScaleStatusCallback;
import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;
import com.pb.wifiprinteragent.constants.BrotherPrinterConstants;
import com.pb.wifiprinteragent.constants.PrintConfigConstants;
import com.pb.wifiprinteragent.utils.Utils;

/**
 * Base for one print or scale job. It fills in PrinterInfo, runs the job on the shared print thread
 * and reports through messageHandle: 10002 before communication starts, 10003 after the result and
 * battery strings are set.
 */
public abstract class BasePrintConfig {
    /**
     * The printer of the most recently built config. Each constructor replaces it, so cancel()
     * only reaches that printer.
     */
    private static Printer latestPrinter;
    /**
     * This config's own printer, which its jobs keep using when a later config is built.
     */
    final Printer activePrinter;
    /**
     * Shared by all configs. It is written by cancel() on any thread and read on the print thread.
     * The constructor and both request methods reset it to false, so a cancel made before a
     * request is lost.
     */
    static volatile boolean printCancelled;
    /**
     * One thread for the jobs of every config, started by the first config.
     */
    private static HandlerThread handlerThread;
    /**
     * Receives SDK events (MSG_SDK_EVENT) and the start and end messages, and holds the result and
     * battery strings for the end message.
     */
    final MsgHandle messageHandle;
    private final Context mContext;
    /**
     * Appended to the custom paper folder path for the RJ and TD models listed in setCustomPaper.
     */
    private String customSetting;
    /**
     * Replaced by a fresh PrinterStatus at the start of each posted job. showResult, getBattery
     * and getBatteryDetail dereference it, so they need a job to have started.
     */
    PrinterStatus printStatus;
    /**
     * Starts as the printer's own PrinterInfo. The request methods write address, model and port
     * on the caller's thread, and setPrintConfigs fills in the rest on the print thread.
     */
    private PrinterInfo printerConfigurations;
    private Handler printHandler;


    /**
     * Construct a new {@code BasePrintConfig} object.
     *
     * @param mContext       application context.
     * @param messageHandler message handler associated for this task
     */
    BasePrintConfig(Context mContext, MsgHandle messageHandler) {
        this.mContext = mContext;
        this.messageHandle = messageHandler;

        // Each new config clears any earlier cancel.
        printCancelled = false;
        activePrinter = new QualityPrinter();
        // From here on, cancel() reaches this printer and no longer reaches one built earlier.
        latestPrinter = activePrinter;
        printerConfigurations = activePrinter.getPrinterInfo();
        activePrinter.setMessageHandle(messageHandle, BrotherPrinterConstants.MSG_SDK_EVENT);

        // The first config starts the thread. Later configs reuse its looper, and the thread is
        // kept running for them.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("PrintHandler");
            handlerThread.start();
        }
        // Each config has its own Handler, but all of them post to the same looper.
        printHandler = new Handler(handlerThread.getLooper());
    }


    /**
     * Cancel running print task.
     */
    public static void cancel() {
        // Before any config is built there is no printer, and only the flag is set.
        if (latestPrinter != null) {
            latestPrinter.cancel();
        }
        // The job reads the flag only after startCommunication returns. A cancel during connection
        // therefore gives ERROR_CANCEL without calling the hook.
        printCancelled = true;
    }

    /**
     * Initialize all <code>Printer</code> related parameters.
     */
    public void setPrinterInfo() {
        // Order matters: setCustomPaper reads the model that setPrintConfigs has left in place,
        // and only then is the finished info passed to the printer.
        setPrintConfigs();
        setCustomPaper();
        activePrinter.setPrinterInfo(printerConfigurations);
    }

    public Printer getPrinter() {
        return activePrinter;
    }

    public PrinterStatus getPrintResult() {
        return printStatus;
    }

    public void setPrintResult(PrinterStatus printResult) {
        this.printStatus = printResult;
    }

    /**
     * Set the bluetooth adapter used by the printer.
     *
     * @param adapter the system bluetooth controller.
     */
    public void setBluetoothAdapter(BluetoothAdapter adapter) {
        activePrinter.setBluetooth(adapter);
    }

    /**
     * Fetch the current attached USB device.
     *
     * @param manager system USB manager.
     */
    @TargetApi(12)
    public UsbDevice getUsbDevice(UsbManager manager) {
        return activePrinter.getUsbDevice(manager);
    }

    /**
     * Initialize all Brother printer configurations.
     */
    private void setPrintConfigs() {
        // If the printer gave no info, a blank PrinterInfo replaces it, and nothing else is set
        // during this call.
        if (printerConfigurations == null) {
            printerConfigurations = new PrinterInfo();
            return;
        }

        // Label models get CUSTOM paper. QL_1100 and QL_1110NWB share one fixed label index,
        // QL_1115NWB takes its index from LabelInfo, and none of these cut.
        if (isLabelPrinter(printerConfigurations.printerModel)) {
            printerConfigurations.paperSize = PrinterInfo.PaperSize.CUSTOM;
            switch (printerConfigurations.printerModel) {
                case QL_1100:
                case QL_1110NWB:
                    printerConfigurations.labelNameIndex = 21;
                    printerConfigurations.isAutoCut = false;
                    printerConfigurations.isCutAtEnd = false;
                    break;
                case QL_1115NWB:
                    printerConfigurations.labelNameIndex = LabelInfo.QL1115.W103H164.getId();
                    printerConfigurations.isAutoCut = false;
                    printerConfigurations.isCutAtEnd = false;
                    break;
                case PT_P300BT:
                    // PT_P300BT only sets a zero label margin and then falls into default.
                    printerConfigurations.labelMargin = 0;
                default:
                    break;
            }
        }

        // From here on, the settings apply to every model, label or not.
        printerConfigurations.orientation = PrinterInfo.Orientation.PORTRAIT;
        printerConfigurations.numberOfCopies = PrintConfigConstants.numberOfCopies;
        printerConfigurations.printMode = PrinterInfo.PrintMode.ORIGINAL;
        printerConfigurations.pjDensity = PrintConfigConstants.pjDensity;
        printerConfigurations.margin.left = PrintConfigConstants.marginLeft;
        printerConfigurations.margin.top = PrintConfigConstants.marginTop;
        printerConfigurations.paperPosition = PrinterInfo.Align.CENTER;
        printerConfigurations.dashLine = PrintConfigConstants.dashLine;
        printerConfigurations.mode9 = PrintConfigConstants.mode9;
        printerConfigurations.pjSpeed = PrintConfigConstants.pjSpeed;
        printerConfigurations.skipStatusCheck = PrintConfigConstants.skipStatusCheck;
        // valueOf takes the constant's name and throws IllegalArgumentException if it matches no
        // enum constant.
        printerConfigurations.checkPrintEnd = PrinterInfo.CheckPrintEnd.valueOf(PrintConfigConstants.checkPrintEnd);
        printerConfigurations.printQuality = PrinterInfo.PrintQuality.valueOf(PrintConfigConstants.printQuality);
        printerConfigurations.overwrite = PrintConfigConstants.overwrite;
        printerConfigurations.trimTapeAfterData = PrintConfigConstants.trimTapeAfterData;
        printerConfigurations.softFocusing = PrintConfigConstants.softFocusing;
        printerConfigurations.enabledTethering = PrintConfigConstants.enabledTethering;
        printerConfigurations.rawMode = PrintConfigConstants.rawMode;

        // The timeouts come from constants. Their units follow the field names: seconds, except
        // connectionWaitMSec, which is in milliseconds.
        printerConfigurations.timeout.processTimeoutSec = PrintConfigConstants.processTimeoutSec;
        printerConfigurations.timeout.sendTimeoutSec = PrintConfigConstants.sendTimeoutSec;
        printerConfigurations.timeout.receiveTimeoutSec = PrintConfigConstants.receiveTimeoutSec;
        printerConfigurations.timeout.connectionWaitMSec = PrintConfigConstants.connectionWaitMSec;
        printerConfigurations.timeout.closeWaitDisusingStatusCheckSec = PrintConfigConstants.closeWaitDisusingStatusCheckSec;

        printerConfigurations.useLegacyHalftoneEngine = PrintConfigConstants.useLegacyHalftoneEngine;
    }

    /**
     * Run the print thread associated with the selected properties.
     *
     * @param printer              the printer discovered while scanning near devices.
     * @param wifiPrinterCallback  the active callback for WiFi printer operation.
     * @param port                 the port used to reach the printer.
     */
    public void requestPrint(NetPrinter printer, final WifiPrinterStatusCallback wifiPrinterCallback, final PrinterInfo.Port port) {
        // When offline, the callback gets the network error at once and nothing is posted.
        if (Utils.IsNetworkConnected(mContext)) {
            printCancelled = false;

            this.printerConfigurations.ipAddress = printer.ipAddress;
            // SDK enum names use underscores. "QL-1110NWB" becomes QL_1110NWB, and a name with no
            // matching constant falls back to QL_1110NWB through the catch.
            String modelName = printer.modelName.replace("-", "_");
            try {
                this.printerConfigurations.printerModel = PrinterInfo.Model.valueOf(modelName);
            } catch (Exception ex) {
                this.printerConfigurations.printerModel = PrinterInfo.Model.QL_1110NWB;
            }
            this.printerConfigurations.macAddress = printer.macAddress;
            this.printerConfigurations.port = port;

            // Everything below runs later on the shared print thread, after any jobs already
            // queued.
            printHandler.post(new Runnable() {
                @Override
                public void run() {
                    setPrinterInfo();

                    Message msg = messageHandle.obtainMessage(BrotherPrinterConstants.MSG_PRINT_START);
                    messageHandle.sendMessage(msg);

                    // A fresh status per job keeps an earlier job's error code from leaking into
                    // this one.
                    printStatus = new PrinterStatus();

                    try {
                        activePrinter.startCommunication();
                    } catch (Exception exception) {
                        // On this path neither endCommunication nor MSG_PRINT_END happens. The
                        // caller learns of the failure only through onFailure.
                        wifiPrinterCallback.onFailure(BrotherPrinterConstants.PRINT_ERROR, BrotherPrinterConstants.UNSUPPORTED_BROTHER_PRINTER);
                        return;
                    }

                    if (!printCancelled) {
                        doPrint(mContext, wifiPrinterCallback);
                    } else {
                        // When cancelled, the job skips the hook but still closes communication
                        // and sends the end message with ERROR_CANCEL.
                        printStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CANCEL;
                    }

                    activePrinter.endCommunication();

                    // The result and battery strings are set before the end message is sent, so
                    // its handler can read them.
                    messageHandle.setResult(showResult());
                    messageHandle.setBattery(getBatteryDetail());

                    Message endMsg = messageHandle.obtainMessage(BrotherPrinterConstants.MSG_PRINT_END);
                    messageHandle.sendMessage(endMsg);
                }
            });
        } else {
            wifiPrinterCallback.onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST, BrotherPrinterConstants.NetworkError);
        }
    }

    /**
     * Run the scale print thread associated with the selected properties.
     *
     * @param printer              the printer discovered while scanning near devices.
     * @param wifiPrinterCallback  the active callback for WiFi printer operation.
     * @param scaleStatusCallback  the active callback for the scale operation.
     * @param port                 the port used to reach the printer.
     */
    public void requestScale(NetPrinter printer, final WifiPrinterStatusCallback wifiPrinterCallback, final ScaleStatusCallback scaleStatusCallback, final PrinterInfo.Port port) {
        // Same flow as requestPrint, except that doPrintScale runs and also receives the scale
        // callback.
        if (Utils.IsNetworkConnected(mContext)) {
            printCancelled = false;

            this.printerConfigurations.ipAddress = printer.ipAddress;
            String modelName = printer.modelName.replace("-", "_");
            try {
                this.printerConfigurations.printerModel = PrinterInfo.Model.valueOf(modelName);
            } catch (Exception ex) {
                this.printerConfigurations.printerModel = PrinterInfo.Model.QL_1110NWB;
            }
            this.printerConfigurations.macAddress = printer.macAddress;
            this.printerConfigurations.port = port;

            printHandler.post(new Runnable() {
                @Override
                public void run() {
                    setPrinterInfo();

                    Message msg = messageHandle.obtainMessage(BrotherPrinterConstants.MSG_PRINT_START);
                    messageHandle.sendMessage(msg);

                    printStatus = new PrinterStatus();

                    try {
                        activePrinter.startCommunication();
                    } catch (Exception exception) {
                        // Like requestPrint, a failed start ends the job without MSG_PRINT_END.
                        wifiPrinterCallback.onFailure(BrotherPrinterConstants.PRINT_ERROR, BrotherPrinterConstants.UNSUPPORTED_BROTHER_PRINTER);
                        return;
                    }

                    if (!printCancelled) {
                        doPrintScale(mContext, wifiPrinterCallback, scaleStatusCallback);
                    } else {
                        printStatus.errorCode = PrinterInfo.ErrorCode.ERROR_CANCEL;
                    }

                    activePrinter.endCommunication();

                    messageHandle.setResult(showResult());
                    messageHandle.setBattery(getBatteryDetail());

                    Message endMsg = messageHandle.obtainMessage(BrotherPrinterConstants.MSG_PRINT_END);
                    messageHandle.sendMessage(endMsg);
                }
            });
        } else {
            wifiPrinterCallback.onFailure(BrotherPrinterConstants.NETWORK_ERROR_ON_PRINT_REQUEST, BrotherPrinterConstants.NetworkError);
        }
    }

    /**
     * Brother printer custom paper settings.
     */
    private void setCustomPaper() {
        // Only the listed RJ and TD models get a custom paper path, built as the folder constant
        // followed by customSetting. Every other model keeps its existing customPaper.
        switch (printerConfigurations.printerModel) {
            case RJ_4030:
            case RJ_4030Ai:
            case RJ_4040:
            case RJ_3050:
            case RJ_3150:
            case TD_2020:
            case TD_2120N:
            case TD_2130N:
            case TD_4100N:
            case TD_4000:
            case RJ_2030:
            case RJ_2140:
            case RJ_2150:
            case RJ_2050:
            case RJ_3050Ai:
            case RJ_3150Ai:
            case RJ_4230B:
                printerConfigurations.customPaper = BrotherPrinterConstants.CUSTOM_PAPER_FOLDER + customSetting;
            default:
                break;
        }
    }

    /**
     * Print operation engine.
     *
     * @param context             application environment.
     * @param wifiPrinterCallback the active callback for WiFi printer operation.
     */
    protected abstract void doPrint(Context context, WifiPrinterStatusCallback wifiPrinterCallback);

    /**
     * Scale counterpart of doPrint. It runs on the print thread between startCommunication and
     * endCommunication, with printStatus already reset for showResult and getBatteryDetail to read
     * afterwards.
     */
    protected abstract void doPrintScale(Context context, WifiPrinterStatusCallback wifiPrinterCallback, ScaleStatusCallback scaleStatusCallback);

    /**
     * Create the print result string.
     *
     * @return result string.
     */
    public String showResult() {
        // ERROR_NONE maps to the localized "none" text. Any other code is shown by its enum name,
        // for example ERROR_CANCEL.
        return ((printStatus.errorCode == PrinterInfo.ErrorCode.ERROR_NONE) ? mContext.getString(R.string.error_message_none)
                : printStatus.errorCode.toString());
    }

    /**
     * Create the string for indicating the current battery level.
     *
     * @return battery level string.
     */
    public String getBattery() {
        // AC power is checked first. A maximum of 0 means full, which also keeps the ratio branch
        // below from dividing by zero.
        if (printStatus.isACConnected == JNIStatus.BatteryTernary.Yes) {
            return mContext.getString(R.string.ac_adapter);
        } else if (printStatus.maxOfBatteryResidualQuantityLevel == 0) {
            return mContext.getString(R.string.battery_full);
        } else if (printStatus.maxOfBatteryResidualQuantityLevel == 2) {
            // With a maximum of 4, level 3 gives middle, just as level 2 does. Levels outside a
            // scale's cases fall through to the empty string.
            switch (printStatus.batteryResidualQuantityLevel) {
                case 0:
                    return mContext.getString(R.string.battery_weak);
                case 1:
                    return mContext.getString(R.string.battery_middle);
                case 2:
                    return mContext.getString(R.string.battery_full);
            }
        } else if (printStatus.maxOfBatteryResidualQuantityLevel == 3) {
            switch (printStatus.batteryResidualQuantityLevel) {
                case 0:
                    return mContext.getString(R.string.battery_charge);
                case 1:
                    return mContext.getString(R.string.battery_weak);
                case 2:
                    return mContext.getString(R.string.battery_middle);
                case 3:
                    return mContext.getString(R.string.battery_full);
            }
        } else if (printStatus.maxOfBatteryResidualQuantityLevel == 4) {
            switch (printStatus.batteryResidualQuantityLevel) {
                case 0:
                    return mContext.getString(R.string.battery_charge);
                case 1:
                    return mContext.getString(R.string.battery_weak);
                case 2:
                    return mContext.getString(R.string.battery_middle);
                case 3:
                    return mContext.getString(R.string.battery_middle);
                case 4:
                    return mContext.getString(R.string.battery_full);
            }
        } else if (printStatus.maxOfBatteryResidualQuantityLevel == 100) {
            // Percent scale: 81 and above gives full, 30 to 80 gives middle, and 0 to 29 gives
            // weak. A negative level gives the empty string.
            if (printStatus.batteryResidualQuantityLevel > 80) {
                return mContext.getString(R.string.battery_full);
            } else if (30 <= printStatus.batteryResidualQuantityLevel
                    && printStatus.batteryResidualQuantityLevel <= 80) {
                return mContext.getString(R.string.battery_middle);
            } else if (printStatus.batteryResidualQuantityLevel >= 0
                    && printStatus.batteryResidualQuantityLevel < 30) {
                return mContext.getString(R.string.battery_weak);
            }
        } else {
            // Any other maximum uses the ratio. For example, level 2 of 10 is 0.2, which gives
            // weak, and 9 of 10 is 0.9, which gives full.
            double battLevel = (double) printStatus.batteryResidualQuantityLevel / (double) printStatus.maxOfBatteryResidualQuantityLevel;
            if (battLevel > 0.8) {
                return mContext.getString(R.string.battery_full);
            } else if (0.3 <= battLevel
                    && battLevel <= 0.8) {
                return mContext.getString(R.string.battery_middle);
            } else if (0.0 <= battLevel
                    && battLevel < 0.3) {
                return mContext.getString(R.string.battery_weak);
            }
        }
        // Reached when no band matched.
        return "";
    }

    /**
     * Create the detailed battery percentage level.
     *
     * @return battery level string.
     */
    public String getBatteryDetail() {
        // Formats level, maximum and enum names, for example "3/4(AC=Yes,BM=Yes)". This is the
        // string the jobs pass to setBattery.
        return String.format("%d/%d(AC=%s,BM=%s)", printStatus.batteryResidualQuantityLevel, printStatus.maxOfBatteryResidualQuantityLevel, printStatus.isACConnected.name(), printStatus.isBatteryMounted.name());
    }

    /**
     * Distinguish model type (label or document printer)
     *
     * @param model Brother printer model enum type.
     * @return true if the model is a label printer
     */
    private boolean isLabelPrinter(PrinterInfo.Model model) {
        // True only for the QL and PT models listed. Every other model, including the RJ and TD
        // ones, gives false and skips the label settings.
        switch (model) {
            case QL_710W:
            case QL_720NW:
            case QL_800:
            case QL_810W:
            case QL_820NWB:
            case QL_1100:
            case QL_1110NWB:
            case QL_1115NWB:
            case PT_E550W:
            case PT_E500:
            case PT_P750W:
            case PT_P710BT:
            case PT_D800W:
            case PT_E800W:
            case PT_E850TKW:
            case PT_P900W:
            case PT_P950NW:
            case PT_P300BT:
                return true;
        }
        return false;
    }

}
