/*
 * Robolectric tests that reach the cut screen through a simulated gallery pick of a generated
 * photo, then check what its CutImageView shows after strokes, undo, the Next button and
 * two-finger gestures. Stroke coordinates are bitmap points that App maps through the view's image
 * matrix. The preview cut finishes off the main thread, so each check after a stroke first waits
 * for the progress bar to go. Colours are compared with App.near's tolerance, and transparency
 * with an exact 0.
 */
package com.seltevia.imagecuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.seltevia.imagecuteditor.data.AppData;
import com.seltevia.imagecuteditor.screens.BackgroundForegroundSelectionScreen;
import com.seltevia.imagecuteditor.view.CutImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CutScreenTest {
    /**
     * Each colour differs from the other and from white by more than App.near's 40 per channel, so
     * a pixel can match only one of them.
     */
    private static final int GREEN = Color.rgb(0, 90, 0);
    private static final int BLUE = Color.rgb(0, 0, 140);

    /** A 320 x 470 photo (the screen's size, so unscaled): a green and a blue rectangle on white. */
    private static Activity openCutScreen() throws Exception {
        // Green spans x 40 to 160 and blue x 200 to 280, both over y 100 to 300. Probe (100, 120)
        // lies in green, (240, 120) in blue and (20, 20) in the white.
        Uri photo = App.photo(320, 470, new int[]{GREEN, 40, 100, 160, 300}, new int[]{BLUE, 200, 100, 280, 300});
        return App.openCutScreen(photo);
    }

    private static Bitmap shown(CutImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void awaitPreview(Activity screen) {
        App.idleUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void keepStrokeShowsThePreviewCut() throws Exception {
        Activity screen = openCutScreen();
        CutImageView view = screen.findViewById(R.id.magicImageView);
        assertTrue(screen.findViewById(R.id.imageViewKeep).isSelected());

        App.stroke(view, 70, 200, 130, 200);
        awaitPreview(screen);
        assertTrue(App.near(GREEN, shown(view).getPixel(100, 120)));
        assertEquals(0, shown(view).getPixel(20, 20));
        assertEquals(0, shown(view).getPixel(240, 120));
        // The test expects the untouched original beneath to be dimmed to alpha 0.1 once a cut is
        // shown.
        assertEquals(0.1f, screen.findViewById(R.id.magicImageViewOriginal).getAlpha(), 0);
    }

    @Test
    public void undoCutsAgainWithoutTheLastStrokeOrClears() throws Exception {
        Activity screen = openCutScreen();
        CutImageView view = screen.findViewById(R.id.magicImageView);
        App.stroke(view, 70, 200, 130, 200);
        awaitPreview(screen);
        App.stroke(view, 220, 200, 260, 200);
        awaitPreview(screen);
        assertTrue(App.near(BLUE, shown(view).getPixel(240, 120)));

        // Undo drops the blue stroke, so the rerun preview keeps green and clears blue.
        App.click(screen, R.id.imageViewUndo);
        awaitPreview(screen);
        assertEquals(0, shown(view).getPixel(240, 120));
        assertTrue(App.near(GREEN, shown(view).getPixel(100, 120)));

        // With no stroke left, the test expects the whole photo back at once, with no wait for a
        // preview.
        App.click(screen, R.id.imageViewUndo);
        assertEquals(Color.WHITE, shown(view).getPixel(20, 20));
        assertTrue(App.near(BLUE, shown(view).getPixel(240, 120)));
    }

    @Test
    public void nextCarriesTheCutCroppedToItsBounds() throws Exception {
        Activity screen = openCutScreen();
        CutImageView view = screen.findViewById(R.id.magicImageView);
        App.stroke(view, 70, 200, 130, 200);
        awaitPreview(screen);

        App.click(screen, R.id.imageViewRight);
        // The final cut runs in the background, so the test idles until an activity start is
        // recorded.
        App.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BackgroundForegroundSelectionScreen.class.getName(), next.getComponent().getClassName());
        Bitmap cut = AppData.getCutImage();
        // 120 by 200 is the green rectangle's 160 minus 40 by 300 minus 100, so the cut is
        // expected to be cropped exactly to it.
        assertEquals(120, cut.getWidth());
        assertEquals(200, cut.getHeight());
        // The final cut has no outline: its corner is the subject's own colour.
        assertTrue(App.near(GREEN, cut.getPixel(0, 0)));
    }

    @Test
    public void nextNeedsAKeepStrokeOrPassesThePhotoUncut() throws Exception {
        Activity screen = openCutScreen();
        CutImageView view = screen.findViewById(R.id.magicImageView);
        App.click(screen, R.id.imageViewRemove);
        assertTrue(screen.findViewById(R.id.imageViewRemove).isSelected());
        App.stroke(view, 220, 200, 260, 200);

        App.click(screen, R.id.imageViewRight);
        // With only a remove stroke, Next shows the toast and starts nothing.
        assertEquals(screen.getString(R.string.green_lines_empty_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Undo leaves no strokes at all, and then Next passes the full 320 by 470 photo on.
        App.click(screen, R.id.imageViewUndo);
        App.click(screen, R.id.imageViewRight);
        assertEquals(BackgroundForegroundSelectionScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(320, AppData.getCutImage().getWidth());
        assertEquals(470, AppData.getCutImage().getHeight());
    }

    @Test
    public void twoFingersZoomAndPanBothViews() throws Exception {
        Activity screen = openCutScreen();
        CutImageView view = screen.findViewById(R.id.magicImageView);
        CutImageView original = screen.findViewById(R.id.magicImageViewOriginal);
        float[] before = values(view.getImageMatrix());

        // Each step moves both fingers 8 px further out per axis, from (80, 80) and (240, 280) to
        // (24, 24) and (296, 336). Their x gap grows from 160 to 272, about 1.7 times.
        float[][] spread = new float[8][];
        for (int i = 0; i < spread.length; i++) {
            spread[i] = new float[]{80 - 8 * i, 80 - 8 * i, 240 + 8 * i, 280 + 8 * i};
        }
        App.twoFingers(view, spread);
        float[] zoomed = values(view.getImageMatrix());
        assertTrue(zoomed[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.1f);

        // Both fingers move 20 px per axis per step with a fixed gap, 40 px in all, so only the
        // translation should change.
        App.twoFingers(view, new float[]{60, 60, 260, 300}, new float[]{80, 80, 280, 320}, new float[]{100, 100, 300, 340});
        float[] panned = values(view.getImageMatrix());
        assertTrue(panned[Matrix.MTRANS_X] > zoomed[Matrix.MTRANS_X] + 20);
        assertTrue(panned[Matrix.MTRANS_Y] > zoomed[Matrix.MTRANS_Y] + 20);
        assertTrue(view.getImageMatrix().equals(original.getImageMatrix()));
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
