/*
 * Callback that receives a cut's output bitmap together with the done flag the task was given.
 */
package com.seltevia.imagecuteditor.interfaces;

import android.graphics.Bitmap;

public interface ImageCutResult {
    void onImageCutResult(Bitmap outputBitmap, boolean isDone);
}
