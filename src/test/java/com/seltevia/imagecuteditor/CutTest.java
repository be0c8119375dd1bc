/*
 * Runs ImageCutTask.cutImage directly on a 100 by 100 input and a mask of two strokes painted with
 * Stroke's own paths and paints. It does this once as the final cut (isDone 1) and once as the
 * preview (0), then checks single output pixels.
 */
package com.seltevia.imagecuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.seltevia.imagecuteditor.background.ImageCutTask;
import com.seltevia.imagecuteditor.drawing.Stroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the native cut, with strokes as CutImageView paints them. */
@RunWith(RobolectricTestRunner.class)
public class CutTest {
    private static final int GREEN = Color.rgb(0, 120, 0);

    /** A green square from 20 to 80 on white; keep across it at y 35, remove across it at y 65. */
    private static Bitmap cut(int isDone) {
        Bitmap input = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(input);
        // drawColor paints only inside the clip, so green covers x and y 20 to 79 and the rest
        // stays white.
        canvas.clipRect(20, 20, 80, 80);
        canvas.drawColor(GREEN);
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        int[][] strokes = {{Color.rgb(245, 134, 52), 35}, {Color.rgb(75, 75, 75), 65}};
        for (int[] line : strokes) {
            Stroke stroke = new Stroke(line[0], RuntimeEnvironment.getApplication());
            stroke.addPoint(30, line[1]);
            stroke.addPoint(70, line[1]);
            maskCanvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
        Bitmap output = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The constructor's boolean and the int passed to cutImage carry the same choice, and
        // cutImage must report success.
        assertTrue(new ImageCutTask(input, mask, isDone == 1, null).cutImage(input, mask, output, isDone));
        return output;
    }

    @Test
    public void keepStrokesKeepAndRemoveStrokesRemove() {
        Bitmap output = cut(1);
        assertEquals(GREEN, output.getPixel(50, 35));
        // y 25 lies above the keep stroke but inside the square, so the kept region is expected to
        // spread over the square's colour, not only the stroked pixels.
        assertEquals(GREEN, output.getPixel(50, 25));
        assertEquals(0, output.getPixel(50, 65));
        assertEquals(0, output.getPixel(5, 5));
        // A white pixel beside the square is expected to be transparent even though no stroke
        // touches it.
        assertEquals(0, output.getPixel(90, 50));
        // The final cut has no outline: every pixel is the input's or transparent.
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                assertTrue(output.getPixel(x, y) == GREEN || output.getPixel(x, y) == 0);
            }
        }
    }

    @Test
    public void previewOutlinesTheKeptRegion() {
        Bitmap output = cut(0);
        // y 20 is the square's top row: the preview expects an opaque outline colour there, green
        // just inside and transparency just outside.
        int edge = output.getPixel(50, 20);
        assertEquals(255, Color.alpha(edge));
        assertFalse(edge == GREEN);
        assertEquals(GREEN, output.getPixel(50, 21));
        assertEquals(GREEN, output.getPixel(50, 35));
        assertEquals(0, output.getPixel(50, 19));
    }
}
