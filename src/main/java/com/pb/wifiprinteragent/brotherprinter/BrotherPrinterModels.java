/*
 * Lists the printer model names the app supports and, for each supported model, the connection
 * port types it can use.
 */
package com.pb.wifiprinteragent.brotherprinter;

public class BrotherPrinterModels {

    /**
     * Names use the hyphenated form that printer model names have before requestPrint changes
     * hyphens to underscores.
     */
    private static final String[] supportedModels = new String[]{
            "QL-1110NWB"
    };

    private static final String NET = "NET";
    private static final String USB = "USB";
    private static final String BLUETOOTH = "BLUETOOTH";
    private static final String[] PORTS_NET_USB_BT = {NET, USB, BLUETOOTH};

    public static String[] getSupportedModelNames() {
        return supportedModels;
    }

    public enum SupportedPrinterModels {
        QL_1110NWB(PORTS_NET_USB_BT);

        private final String[] mPorts;

        SupportedPrinterModels(String[] ports) {
            mPorts = ports;
        }
    }
}
