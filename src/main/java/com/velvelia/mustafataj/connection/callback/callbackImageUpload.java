/*
 * Holds the server's reply to an image upload: the stored file names, the photo id and the file
 * size, plus the callbackBase status fields. A missing numeric key leaves its field at 0.
 */
package com.velvelia.mustafataj.connection.callback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/***
 * Callback used to return uploaded image info
 */
public class callbackImageUpload extends callbackBase implements Serializable {

    @SerializedName("file_name")
    public String file_name;

    @SerializedName("uploaded_name")
    public String uploaded_name;

    @SerializedName("photoid")
    public int photoid;

    @SerializedName("file_size")
    public int file_size;
}
