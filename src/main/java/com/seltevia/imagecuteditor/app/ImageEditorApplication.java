/*
 * Application subclass whose static block loads the native image_editor library as soon as the
 * class is initialized, with multidex support inherited.
 */
package com.seltevia.imagecuteditor.app;

import android.support.multidex.MultiDexApplication;

public class ImageEditorApplication extends MultiDexApplication {
    static {
        System.loadLibrary("image_editor");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
