/*
 * Carries a printCardModel under the printInfo key, alongside the callbackBase status fields. The
 * field is public and can also be reached through its getter and setter.
 */
package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.printCardModel;
import com.google.gson.annotations.SerializedName;

/***
 * Class used as object getter from printCardModel
 */
public class callbackPrintCard extends callbackBase {
    @SerializedName("printInfo")
    public printCardModel printInfo;

    public printCardModel getPrintInfo() {
        return printInfo;
    }

    public void setPrintInfo(printCardModel printInfo) {
        this.printInfo = printInfo;
    }
}
