/*
 * Has the same shape as callbackPrintCard, but the printInfo key maps to a reportModel, next to
 * the status fields inherited from callbackBase.
 */
package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.reportModel;
import com.google.gson.annotations.SerializedName;

/***
 * This class used for report models
 */
public class callbackPrintReports extends callbackBase {
    @SerializedName("printInfo")
    public reportModel printInfo;

    public reportModel getPrintInfo() {
        return printInfo;
    }

    public void setPrintInfo(reportModel printInfo) {
        this.printInfo = printInfo;
    }
}
