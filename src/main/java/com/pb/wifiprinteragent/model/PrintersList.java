/*
 * Gson model for one printer entry, read from the JSON key printerModel. Despite its plural name,
 * it holds a single entry.
 */
package com.pb.wifiprinteragent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrintersList {

    @SerializedName("printerModel")
    @Expose
    private String printerModel;

    public String getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

}
