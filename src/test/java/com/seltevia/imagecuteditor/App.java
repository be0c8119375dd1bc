package com.seltevia.imagecuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a user and a device would, for the tests. */
final class App {
    private App() {
    }

    /** The launcher activity, started as Android starts it. */
    static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The activity that the intent names, created and shown. */
    private static Activity launch(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until the condition holds, while background work runs for real. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(1);
            idle();
        }
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** The activity that the given one started, created and shown. */
    static Activity next(Activity activity) {
        return launch(shadowOf(activity).getNextStartedActivity());
    }

    /** Answers the activity's last request for a result with the photo, as the gallery or camera does. */
    static void deliverPhoto(Activity activity, int requestCode, Uri photo) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    /** Whether the pixel is the colour, give or take what JPEG and scaling change. */
    static boolean near(int color, int pixel) {
        return Color.alpha(pixel) > 200 && Math.abs(Color.red(color) - Color.red(pixel)) < 40
                && Math.abs(Color.green(color) - Color.green(pixel)) < 40 && Math.abs(Color.blue(color) - Color.blue(pixel)) < 40;
    }

    /** A white photo file with rectangles on it, each {colour, left, top, right, bottom}. */
    static Uri photo(int width, int height, int[]... rectangles) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int[] rectangle : rectangles) {
            paint.setColor(rectangle[0]);
            canvas.drawRect(rectangle[1], rectangle[2], rectangle[3], rectangle[4], paint);
        }
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the cut screen from the home screen through a gallery pick of the photo. */
    static Activity openCutScreen(Uri photo) {
        Activity home = start();
        click(home, R.id.imageViewPickFromGallery);
        deliverPhoto(home, 100, photo);
        return next(home);
    }

    /** Draws a line on the image view from one bitmap point to another, with one finger. */
    static void stroke(ImageView view, float fromX, float fromY, float toX, float toY) {
        float[] points = {fromX, fromY, (fromX + toX) / 2, (fromY + toY) / 2, toX, toY};
        Matrix matrix = view.getImageMatrix();
        matrix.mapPoints(points);
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            touch(view, MotionEvent.obtain(time, time + i, actions[i], points[2 * i], points[2 * i + 1], 0));
        }
    }

    static void touch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Two fingers go down at the first {x0, y0, x1, y1}, move through the others and lift at the last. */
    static void twoFingers(View view, float[]... steps) {
        long down = SystemClock.uptimeMillis();
        float[] first = steps[0], last = steps[steps.length - 1];
        touch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, first[0], first[1], 0));
        touch(view, twoFingerEvent(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first));
        for (float[] step : steps) {
            touch(view, twoFingerEvent(down, MotionEvent.ACTION_MOVE, step));
        }
        touch(view, twoFingerEvent(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), last));
        touch(view, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    private static MotionEvent twoFingerEvent(long downTime, int action, float[] at) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[2 * i];
            coords[i].y = at[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        SystemClock.sleep(10);
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
