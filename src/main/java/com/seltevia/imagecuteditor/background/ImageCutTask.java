/*
 * Runs a native cut of an input bitmap through a mask on a background thread, writing into a fresh
 * output bitmap, then hands that output and the done flag back to the caller's ImageCutResult on
 * the main thread in onPostExecute.
 */
package com.seltevia.imagecuteditor.background;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.seltevia.imagecuteditor.interfaces.ImageCutResult;
import com.seltevia.imagecuteditor.util.Util;

public class ImageCutTask extends AsyncTask<Void, Void, Void> {

    private Bitmap inputBitmap;
    private Bitmap maskBitmap;
    private Bitmap outputBitmap;
    private boolean isDone;
    private ImageCutResult imageCutResult;

    public ImageCutTask(Bitmap inputBitmap, Bitmap maskBitmap, boolean isDone, ImageCutResult imageCutResult) {
        this.inputBitmap = inputBitmap;
        this.maskBitmap = maskBitmap;
        // The output is allocated on the constructing thread with the input's width and height;
        // the native call writes into it.
        outputBitmap = Util.getEmptyBitmap(inputBitmap.getWidth(), inputBitmap.getHeight());
        this.isDone = isDone;
        this.imageCutResult = imageCutResult;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The boolean crosses to native code as 1 or 0, and the boolean the native call returns is
        // ignored.
        cutImage(inputBitmap, maskBitmap, outputBitmap, isDone ? 1 : 0);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        imageCutResult.onImageCutResult(outputBitmap, isDone);
        super.onPostExecute(aVoid);
    }

    public native boolean cutImage(Bitmap input, Bitmap mask, Bitmap output, int isDone);
}
