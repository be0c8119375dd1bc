/*
 * Holds two bitmaps in static fields, the picked image and the cut result, so one screen can store
 * them and another read them.
 */
package com.seltevia.imagecuteditor.data;

import android.graphics.Bitmap;

public class AppData {

    private static Bitmap pickedImage;

    private static Bitmap cutImage;

    public static Bitmap getPickedImage() {
        return pickedImage;
    }

    public static void setPickedImage(Bitmap pickedImage) {
        AppData.pickedImage = pickedImage;
    }

    public static Bitmap getCutImage() {
        return cutImage;
    }

    public static void setCutImage(Bitmap cutImage) {
        AppData.cutImage = cutImage;
    }
}
