/*
 * Gson model for a response that holds a list of printer entries under the JSON key printersList.
 * The list stays null when the key is absent.
 */
package com.pb.wifiprinteragent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrinterResponse {

    @SerializedName("printersList")
    @Expose
    private List<PrintersList> printersList = null;

    public List<PrintersList> getPrintersList() {
        return printersList;
    }

    public void setPrintersList(List<PrintersList> printersList) {
        this.printersList = printersList;
    }

}
