/*
 * Robolectric tests that walk the app's home screen through the App helpers: most tests start the
 * launcher screen, click one of its buttons, then inspect either the next started activity or the
 * intent that click sent. The gallery and camera tests build a real photo, hand it back as a pick
 * result and check both AppData's picked bitmap and the cut screen. The rest check the instruction
 * pager, the store and share intents, and that the about and settings screens close with the
 * pull-right exit animation.
 */
package com.seltevia.imagecuteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevia.imagecuteditor.data.AppData;
import com.seltevia.imagecuteditor.screens.AboutScreen;
import com.seltevia.imagecuteditor.screens.ImageCutScreen;
import com.seltevia.imagecuteditor.screens.InstructionScreen;
import com.seltevia.imagecuteditor.screens.PickImageScreen;
import com.seltevia.imagecuteditor.screens.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Web address of the app's store page; the rate fallback and the share text are both checked
     * against it, while the market link is written out separately.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.seltevia.imagecuteditor";

    @Test
    public void startShowsTheHomeButtons() {
        Activity home = App.start();
        assertTrue(home instanceof PickImageScreen);
        for (int id : new int[]{R.id.imageViewPickFromGallery, R.id.imageViewPickFromCamera, R.id.imageViewInstruction,
                R.id.imageViewRate, R.id.imageViewShare, R.id.imageViewLike, R.id.imageViewAbout}) {
            // Each of the seven home buttons must be visible, laid out with a non-zero width and
            // carry a drawable.
            View button = home.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && ((ImageView) button).getDrawable() != null);
        }
    }

    @Test
    public void galleryPhotoOpensTheCutScreenUprightAndSampled() throws Exception {
        // 1000 x 1600, red above blue, stored turned: EXIF says to rotate it 90 degrees clockwise.
        Bitmap photo = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(photo);
        // Clipping to the top 800 rows makes the red fill cover only the upper half, leaving the
        // lower half blue.
        canvas.clipRect(0, 0, 1000, 800);
        canvas.drawColor(Color.RED);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The orientation tag is written after compressing, because compress writes plain JPEG
        // data and the orientation has to sit in the file's EXIF block.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Activity home = App.start();
        App.click(home, R.id.imageViewPickFromGallery);
        // The number passed with a gallery pick is 100 here and in the selection tests, and 200
        // with a camera pick.
        App.deliverPhoto(home, 100, Uri.fromFile(file));

        Activity cut = App.next(home);
        assertTrue(cut instanceof ImageCutScreen);
        // Sampled by 2 to stay at least the 320 x 470 screen, then turned: red is on the right.
        Bitmap picked = AppData.getPickedImage();
        // 1000 x 1600 halved is 500 x 800 (halving again would give 250, narrower than 320), and
        // the 90 degree turn swaps it to 800 wide and 500 high.
        assertEquals(800, picked.getWidth());
        assertEquals(500, picked.getHeight());
        // Column 100 falls in the left half of the 800 wide image and column 700 in the right
        // half.
        assertTrue(App.near(Color.BLUE, picked.getPixel(100, 250)));
        assertTrue(App.near(Color.RED, picked.getPixel(700, 250)));
        // The cut view shows it scaled to the screen's width.
        Bitmap shown = ((BitmapDrawable) ((ImageView) cut.findViewById(R.id.magicImageView)).getDrawable()).getBitmap();
        // 320 / 800 = 0.4, so the 500 high image is drawn 500 * 0.4 = 200 high.
        assertEquals(320, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void cameraPhotoOpensTheCutScreen() throws Exception {
        Activity home = App.start();
        App.click(home, R.id.imageViewPickFromCamera);
        // peek leaves the recorded camera intent in place rather than consuming it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).peekNextStartedActivityForResult().intent.getAction());
        // A 200 x 100 photo with green in its left 100 x 100 square; it is narrower than the
        // screen, so its width is expected to stay 200.
        App.deliverPhoto(home, 200, App.photo(200, 100, new int[]{Color.GREEN, 0, 0, 100, 100}));

        assertTrue(App.next(home) instanceof ImageCutScreen);
        assertEquals(200, AppData.getPickedImage().getWidth());
        assertTrue(App.near(Color.GREEN, AppData.getPickedImage().getPixel(50, 50)));
    }

    @Test
    public void instructionsPageThroughFourImagesAndBackCloses() {
        Activity home = App.start();
        App.click(home, R.id.imageViewInstruction);
        Activity instructions = App.next(home);
        assertTrue(instructions instanceof InstructionScreen);
        ViewPager pager = instructions.findViewById(R.id.viewPagerInstruction);
        // The adapter holds four pages, but the pager only keeps the current page and its
        // neighbours as children, so only nearby pages can be found.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pageImages(pager).contains(R.drawable.instruction_1));
        // Jumping straight to the last page without smooth scrolling; after idling, page four must
        // be among the pager's children.
        pager.setCurrentItem(3, false);
        App.idle();
        assertTrue(pageImages(pager).contains(R.drawable.instruction_4));

        // Back alone has to finish the instruction screen.
        instructions.onBackPressed();
        assertTrue(instructions.isFinishing());
    }

    /**
     * Returns, for each child ImageView the pager currently holds, the drawable resource id its
     * image was created from.
     */
    private static List<Integer> pageImages(ViewPager pager) {
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            images.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return images;
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStorePage() {
        Activity home = App.start();
        App.click(home, R.id.imageViewRate);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.seltevia.imagecuteditor", store.getDataString());

        // No store app: only a browser answers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser entry that resolves only the web store link; turning on activity checking
        // makes Robolectric refuse intents nothing resolves, so the market intent can no longer
        // start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)), browser);
        // The second click is expected to fall back to the web link that the browser entry
        // answers.
        App.click(home, R.id.imageViewRate);
        assertEquals(STORE_LINK, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareInvitesWithTheStoreLink() {
        Activity home = App.start();
        App.click(home, R.id.imageViewShare);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real invite as its EXTRA_INTENT.
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // Invite text and store link joined by one space.
        assertEquals(home.getString(R.string.invite_desc_text) + " " + STORE_LINK, invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsItsTitleAndTheBackArrowPullsRight() {
        Activity home = App.start();
        App.click(home, R.id.imageViewAbout);
        Activity about = App.next(home);
        assertTrue(about instanceof AboutScreen);
        // The about screen's shared header shows the about label as its title.
        assertEquals(home.getString(R.string.about_label), ((TextView) about.findViewById(R.id.textViewHeaderTitle)).getText().toString());

        // The left header arrow acts as back: it must finish the screen and set pullright_anim as
        // the exit animation.
        App.click(about, R.id.imageViewLeft);
        assertTrue(about.isFinishing());
        assertEquals(R.anim.pullright_anim, shadowOf(about).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void settingsShowsItsTitleAndBackCloses() {
        // The settings screen is built directly from its own intent rather than reached from the
        // home screen.
        Activity settings = Robolectric.buildActivity(SettingsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsScreen.class)).setup().get();
        assertEquals(settings.getString(R.string.settings_label), ((TextView) settings.findViewById(R.id.textViewHeaderTitle)).getText().toString());

        App.click(settings, R.id.imageViewLeft);
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.pullright_anim, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
    }
}
