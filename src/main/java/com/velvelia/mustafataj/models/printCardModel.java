package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What print_card answers: the printable file's name (see Constant.getPrintImgURL) and the
 * order's print status.
 */
public class printCardModel implements Serializable {

    /**
     * Only the file name. Constant.getPrintImgURL builds the full address from it.
     */
    @SerializedName("file")
    private String file = "";

    @SerializedName("printed")
    private boolean printed;

    public String getFile() {
        return file;
    }

    public boolean isPrinted() {
        return printed;
    }
}
