/*
 * Holds fixed settings read across the app: flags, the API code placed in a request header, and
 * the URL prefixes that file names are appended to for uploads, print images and thumbnails.
 */
package com.velvelia.mustafataj.connection;

public class Constant {

    /**
     * A static final boolean constant, so its value is inlined into the code that reads it.
     */
    public static final boolean IS_ADMIN = true;

    public static final int MAX_HOURS_TO_REQUEST = 3;

    public static final String UPDATE_APK_URL = "https://cards-store.example/new/Files/site/app.apk";

    public static final String SECURITY_CODE = "YOUR_API_CODE";


    /**
     * Builds an upload URL by plain concatenation: "a.png" becomes the uploads prefix followed by
     * "a.png", with no encoding of the name.
     */
    public static String getImgURL(String file) {

        return Thumbs.THUMB_FULL + file;
    }


    /**
     * Appends the file name to the print folder prefix in the same way, with no encoding.
     */
    public static String getPrintImgURL(String file){
        return "https://cards-store.example/new/print/"+file;
    }

    /**
     * Thumbnail folder prefixes, each ending in a slash so that a bare file name can be appended.
     */
    public static class Thumbs {
        public static final String THUMB_50 = "https://cards-store.example/new/profile/thumbs/50x50/";
        public static final String THUMB_100 = "https://cards-store.example/new/profile/thumbs/100x100/";
        public static final String THUMB_200 = "https://cards-store.example/new/profile/thumbs/300x200/";
        public static final String THUMB_FULL = "https://cards-store.example/new/uploads/";
    }

}
