/*
 * Robolectric tests for the screen reached from the cut screen, where a cut subject is placed over
 * a background and a foreground and the result is saved. Each test opens it the same way, then
 * reads what BackgroundImageView composes through getWholeImage, finding the red subject by
 * scanning its pixels. Touches are replayed with drag for one finger and quarterTurn for two, and
 * the save tests check the permission request, the toasts and the shared file.
 */
package com.seltevia.imagecuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltevia.imagecuteditor.view.BackgroundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectionScreenTest {
    /**
     * Storage write permission, granted up front in one save test and requested and answered by
     * hand in the other.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** From the home screen through an uncut photo, red above white, to the selection screen. */
    private static Activity openSelectionScreen() throws Exception {
        // A 320 x 470 photo whose top half, rows 0 to 234, is red; the cut screen's right arrow
        // goes on to the selection screen.
        Activity cut = App.openCutScreen(App.photo(320, 470, new int[]{Color.RED, 0, 0, 320, 235}));
        App.click(cut, R.id.imageViewRight);
        return App.next(cut);
    }

    /**
     * The picture as composed by the view, which is what every check here reads.
     */
    private static Bitmap whole(Activity screen) {
        return ((BackgroundImageView) screen.findViewById(R.id.backgroundImageView)).getWholeImage();
    }

    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int drawableColor(Activity screen, int id, boolean atCenter) {
        // Decodes a bundled drawable and samples either its centre or its top-left pixel.
        Bitmap bitmap = BitmapFactory.decodeResource(screen.getResources(), id);
        return atCenter ? center(bitmap) : bitmap.getPixel(0, 0);
    }

    private static void pickFromList(Activity screen, int listId) {
        // performClick returns true only when a click listener handled it, so this also checks the
        // first list item is clickable.
        assertTrue(((RecyclerView) screen.findViewById(listId)).getChildAt(0).performClick());
        App.idle();
    }

    /** {left, top, right, bottom} of the red pixels. */
    private static int[] redBounds(Bitmap bitmap) {
        // Starts inverted, so an image with no red keeps left greater than right; a single red
        // pixel at (5, 7) gives {5, 7, 5, 7}.
        int[] bounds = {bitmap.getWidth(), bitmap.getHeight(), -1, -1};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (App.near(Color.RED, bitmap.getPixel(x, y))) {
                    bounds = new int[]{Math.min(bounds[0], x), Math.min(bounds[1], y), Math.max(bounds[2], x), Math.max(bounds[3], y)};
                }
            }
        }
        return bounds;
    }

    /** One finger goes down at the first x, y, moves through the others and lifts at the last. */
    private static void drag(View view, float... at) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < at.length; i += 2) {
            // Pairs are read as x, y, so the first pair is the down, the last pair the up and any
            // in between are moves; a single pair sends only a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == at.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the same down time, and i steps by two, so points are 100 ms
            // apart.
            App.touch(view, MotionEvent.obtain(down, down + 50 * i, action, at[i], at[i + 1], 0));
        }
    }

    /** Two fingers 80 px apart turn a quarter counter-clockwise about x, y. */
    private static void quarterTurn(View view, float x, float y) {
        // Ten frames from 0 to 90 degrees in 10 degree steps.
        float[][] turn = new float[10][];
        for (int i = 0; i < turn.length; i++) {
            double angle = Math.toRadians(10 * i);
            float dx = (float) (40 * Math.cos(angle)), dy = (float) (40 * Math.sin(angle));
            // Both fingers stay 40 px from the centre on opposite sides, so their spacing stays 80
            // px; at 0 degrees they sit at (x - 40, y) and (x + 40, y), at 90 degrees at (x, y +
            // 40) and (x, y - 40).
            turn[i] = new float[]{x - dx, y + dy, x + dx, y - dy};
        }
        App.twoFingers(view, turn);
    }

    @Test
    public void listsSetTheBackgroundAndTheForeground() throws Exception {
        Activity screen = openSelectionScreen();
        pickFromList(screen, R.id.recyclerViewBackground);
        // The first background item must show at the composed picture's top-left corner.
        assertEquals(drawableColor(screen, R.drawable.background_1, false), whole(screen).getPixel(1, 1));

        App.click(screen, R.id.imageViewForeground);
        // Switching to the foreground tab changes the header title and hides the background list.
        assertEquals(screen.getString(R.string.set_foreground_text), ((TextView) screen.findViewById(R.id.textViewHeaderTitle)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerViewBackground).getVisibility());
        pickFromList(screen, R.id.recyclerViewForeground);
        // The first foreground item lands centred, so the picture's centre matches the drawable's
        // centre.
        assertEquals(drawableColor(screen, R.drawable.foreground_suite_1, true), center(whole(screen)));
    }

    @Test
    public void pickedPhotoGoesToTheTabActiveWhenThePickStarted() throws Exception {
        Activity screen = openSelectionScreen();
        // Corner colour of the background before any photo is picked, used to prove the foreground
        // pick leaves it alone.
        int plainBackground = whole(screen).getPixel(1, 1);
        App.click(screen, R.id.imageViewForeground);
        App.click(screen, R.id.imageViewPickFromGallery);
        App.deliverPhoto(screen, 100, App.photo(100, 100, new int[]{Color.MAGENTA, 0, 0, 100, 100}));
        assertTrue(App.near(Color.MAGENTA, center(whole(screen))));
        // The magenta photo went to the foreground, not the background.
        assertEquals(plainBackground, whole(screen).getPixel(1, 1));

        App.click(screen, R.id.imageViewBackground);
        App.click(screen, R.id.imageViewPickFromCamera);
        App.deliverPhoto(screen, 200, App.photo(100, 100, new int[]{Color.CYAN, 0, 0, 100, 100}));
        assertTrue(App.near(Color.CYAN, whole(screen).getPixel(1, 1)));
        // The camera photo replaced the background while the foreground picked earlier stayed in
        // the centre.
        assertTrue(App.near(Color.MAGENTA, center(whole(screen))));
    }

    @Test
    public void dragMovesAndTwoFingersTurnTheSubject() throws Exception {
        Activity screen = openSelectionScreen();
        View view = screen.findViewById(R.id.backgroundImageView);
        int[] before = redBounds(whole(screen));
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Down at the centre, a move of 30 right and 20 down, then up at the same spot.
        drag(view, x, y, x + 30, y + 20, x + 30, y + 20);
        int[] moved = redBounds(whole(screen));
        for (int i = 0; i < 4; i++) {
            // Left and right edges (even indices) must move 30, top and bottom 20, each within one
            // pixel.
            assertEquals(before[i] + (i % 2 == 0 ? 30 : 20), moved[i], 1);
        }

        // A quarter turn counter-clockwise about the subject's centre brings its red top to the left.
        quarterTurn(view, x + 30, y + 20);
        int[] turned = redBounds(whole(screen));
        // Red must end left of the centre and be taller than wide, as the red top half has turned
        // to the left.
        assertTrue(turned[2] < x + 30 && turned[3] - turned[1] > turned[2] - turned[0]);
    }

    @Test
    public void deleteIconRemovesTheForeground() throws Exception {
        Activity screen = openSelectionScreen();
        App.click(screen, R.id.imageViewForeground);
        pickFromList(screen, R.id.recyclerViewForeground);
        int foreground = center(whole(screen));
        View view = screen.findViewById(R.id.backgroundImageView);
        // The new foreground is 0.4 of the view's shorter side, centred; its icon sits on the top right corner.
        float half = Math.min(view.getWidth(), view.getHeight()) * 0.2f;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // A touch moved below it clears its selection, and a tap where the hidden icon was leaves it.
        drag(view, x, y + 3 * half, x, y + 3 * half + 5, x, y + 3 * half + 5);
        // A tap, down and up with no move, on the top right corner.
        drag(view, x + half, y - half, x + half, y - half);
        // The tap must not remove the unselected foreground.
        assertEquals(foreground, center(whole(screen)));

        // Two fingers select it and turn it a quarter counter-clockwise, which takes the icon to the top left.
        quarterTurn(view, x, y);
        // After the turn, the top right corner no longer holds the icon, so the foreground stays.
        drag(view, x + half, y - half, x + half, y - half);
        assertEquals(foreground, center(whole(screen)));
        drag(view, x - half, y - half, x - half, y - half);
        // Tapping the icon at the top left removes the foreground, so the centre colour changes.
        assertFalse(foreground == center(whole(screen)));
    }

    @Test
    public void saveWritesThePictureAndSharesIt() throws Exception {
        // With the permission already granted, saving goes straight to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity screen = openSelectionScreen();
        App.click(screen, R.id.imageViewRight);
        assertEquals("Your Image is saved successfully", ShadowToast.getTextOfLatestToast());
        // The share chooser carries the send intent, whose EXTRA_STREAM is a file Uri of the saved
        // picture.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
        // The saved file must match the composed picture in width and in its corner pixel.
        assertEquals(whole(screen).getWidth(), saved.getWidth());
        assertEquals(whole(screen).getPixel(1, 1), saved.getPixel(1, 1));
        // The picture is saved in a folder named after the app_name string.
        assertEquals(screen.getString(R.string.app_name), file.getParentFile().getName());
    }

    @Test
    public void saveAsksForThePermissionAndARefusalToasts() throws Exception {
        Activity screen = openSelectionScreen();
        App.click(screen, R.id.imageViewRight);
        assertEquals(STORAGE[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with this action, which
        // is consumed here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // A denial answered with code 100 has to toast and start nothing.
        screen.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to give storage permission to save image", ShadowToast.getTextOfLatestToast());
        // Null shows the denial started no activity, since the permission request was already
        // consumed above.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Answering the same request with a grant has to run the save and start the share chooser.
        screen.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Your Image is saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
