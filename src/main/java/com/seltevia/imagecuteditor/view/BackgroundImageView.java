/*
 * Shows a layered editing canvas with a background fitted to the view, a main image and an
 * optional foreground, each drawn through its own Matrix, and lets the user drag, pinch-scale and
 * rotate the image or foreground. loadBitmap must run first: its posted runnable shrinks the view
 * to the background, places the image, installs the detectors and enables drawing, and the change
 * methods rely on that state. onTouch picks the selected layer by hit-testing touches against each
 * layer's turned box, and the scale, scroll and rotation callbacks then act on it, foreground
 * first. Each layer's centerX/centerY is kept on the point where its matrix puts the bitmap's
 * midpoint, so it serves as the pivot for every transform, outline and hit test.
 */
package com.seltevia.imagecuteditor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.util.RotationGestureDetector;
import com.seltevia.imagecuteditor.util.Util;

public class BackgroundImageView extends View implements View.OnTouchListener, RotationGestureDetector.OnRotationGestureListener {
    private RotationGestureDetector rotationGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    private DrawingObject image;
    private DrawingObject foreground;
    private DrawingObject background;
    /**
     * Last single-finger position, so each ACTION_MOVE translates by the step since the previous
     * event rather than since the touch began.
     */
    private float oldX, oldY;
    private Bitmap deleteIconBitmap, deleteIconBitmapPressed;
    /**
     * Stays false until loadBitmap's runnable has placed the layers, so onDraw shows nothing
     * unplaced.
     */
    boolean startDrawing = false;
    private Activity activity;
    /**
     * View size read once, before the view shrinks to the background; changeBackground fits later
     * backgrounds to this size, not the shrunk one.
     */
    private int originalViewWidth, originalViewHeight;
    /**
     * Set once a gesture has had two pointers and cleared only on ACTION_DOWN, so the finger left
     * after a pinch does not start a single-finger drag.
     */
    private boolean isMultiTouch = false;
    /**
     * Shared with onDraw, which picks the pressed icon from it, and with ACTION_UP, which removes
     * the foreground when it is set.
     */
    private boolean isDeleteIconPressed = false;

    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Layers and icons are created at once, but placement waits for a runnable queued with post,
     * so sizes are read when it runs. Until then onDraw skips drawing and no touch listener
     * exists.
     */
    public void loadBitmap(Bitmap bitmap, final Activity activity) {
        this.activity = activity;
        image = new DrawingObject();
        image.bitmap = Util.getScaledBitmap(activity, bitmap);

        background = new DrawingObject();
        background.bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.transparent_background);

        deleteIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.delete_icon);
        deleteIconBitmapPressed = BitmapFactory.decodeResource(activity.getResources(), R.drawable.delete_icon_selected);
        post(new Runnable() {
            public void run() {

                //adjust background initial position and size
                float viewWidth = getWidth();
                float viewHeight = getHeight();
                final float viewCenterX = viewWidth / 2;
                final float viewCenterY = viewHeight / 2;
                originalViewWidth = getWidth();
                originalViewHeight = getHeight();


                float bitmapWidth = background.bitmap.getWidth();
                float bitmapHeight = background.bitmap.getHeight();
                float scaleX = viewWidth / bitmapWidth;
                float scaleY = viewHeight / bitmapHeight;
                // Taking the smaller axis scale fits the background inside the view without
                // distortion: a 500x500 bitmap in a 1080x1920 view gets min(2.16, 3.84) = 2.16 and
                // becomes 1080x1080.
                final float scaleFactor = scaleX > scaleY ? scaleY : scaleX;
                bitmapWidth = bitmapWidth * scaleFactor;
                bitmapHeight = bitmapHeight * scaleFactor;
                float bitmapCenterX = bitmapWidth / 2;
                float bitmapCenterY = bitmapHeight / 2;
                float backgroundCenterX = bitmapCenterX;
                float backgroundCenterY = bitmapCenterY;
                // The view shrinks to the scaled background, centered by FrameLayout gravity, so
                // its bounds match what is drawn.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (2 * bitmapCenterX), (int) (2 * bitmapCenterY));
                params.gravity = Gravity.CENTER;
                setLayoutParams(params);
                // In the example deltaY is (1920 - 1080) / 2 = 420, so the y translation is 960 -
                // 540 - 420 = 0; the terms cancel the same way on x, pinning the background to the
                // shrunk view's top-left.
                float deltaY = (getHeight() - (2 * bitmapCenterY)) / 2;
                float deltaX = (getWidth() - (2 * bitmapCenterX)) / 2;
                background.matrix.reset();
                background.matrix.postScale(scaleFactor, scaleFactor);
                background.matrix.postTranslate(viewCenterX - bitmapCenterX - deltaX, viewCenterY - bitmapCenterY - deltaY);


                //adjust image initial position and size
                bitmapWidth = image.bitmap.getWidth();
                bitmapHeight = image.bitmap.getHeight();
                // Unscaled size; the box math multiplies it by the matrix's current scale.
                image.width = bitmapWidth;
                image.height = bitmapHeight;
                scaleX = viewWidth / bitmapWidth;
                scaleY = viewHeight / bitmapHeight;
                float finalScaleFactor = scaleX > scaleY ? scaleY : scaleX;
                // The image is fitted the same way, then cut to 70 percent to leave a margin: a
                // 1000x800 image in that view gets 1.08 × 0.7 ≈ 0.756, about 756x605.
                finalScaleFactor = finalScaleFactor * 0.7f;
                bitmapWidth = bitmapWidth * finalScaleFactor;
                bitmapHeight = bitmapHeight * finalScaleFactor;
                bitmapCenterX = bitmapWidth / 2;
                bitmapCenterY = bitmapHeight / 2;
                image.matrix.reset();
                image.matrix.postScale(finalScaleFactor, finalScaleFactor);
                // Subtracting the same deltas centers the image in the shrunk view: x = 540 - 378
                // - 0 = 162, y ≈ 960 - 302 - 420 = 238, so its midpoint lands on the background's
                // center, which is why centerX/centerY take those values.
                image.matrix.postTranslate(viewCenterX - bitmapCenterX - deltaX, viewCenterY - bitmapCenterY - deltaY);
                image.centerX = backgroundCenterX;
                image.centerY = backgroundCenterY;


                setGestures();
                startDrawing = true;
                invalidate();
            }
        });
    }

    /**
     * Replaces any current foreground with one fitted to 40 percent of the view and centered on
     * it, then selects it over the image so the next gestures act on it. It dereferences activity
     * and image, so loadBitmap must have run.
     */
    public void changeForeground(Bitmap bitmap) {
        foreground = new DrawingObject();
        foreground.bitmap = Util.getScaledBitmap(activity, bitmap);
        //adjust foreground initial position and size
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float viewCenterX = viewWidth / 2;
        float viewCenterY = viewHeight / 2;

        float bitmapWidth = foreground.bitmap.getWidth();
        float bitmapHeight = foreground.bitmap.getHeight();
        foreground.width = foreground.bitmap.getWidth();
        foreground.height = foreground.bitmap.getHeight();
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;
        float finalScaleFactor = scaleX > scaleY ? scaleY : scaleX;
        finalScaleFactor = finalScaleFactor * 0.4f;
        bitmapWidth = bitmapWidth * finalScaleFactor;
        bitmapHeight = bitmapHeight * finalScaleFactor;
        float bitmapCenterX = bitmapWidth / 2;
        float bitmapCenterY = bitmapHeight / 2;
        // No delta is needed here because getWidth and getHeight are this view's own size, so the
        // matrix puts the bitmap's midpoint exactly on the view center.
        foreground.centerX = viewCenterX;
        foreground.centerY = viewCenterY;
        foreground.matrix.reset();
        foreground.matrix.postScale(finalScaleFactor, finalScaleFactor);
        foreground.matrix.postTranslate(viewCenterX - bitmapCenterX, viewCenterY - bitmapCenterY);
        image.isSelected = false;
        foreground.isSelected = true;
        invalidate();
    }

    /**
     * Fits a new background to the size recorded before the first resize and resizes the view to
     * it again. Image and foreground matrices are untouched, so those layers keep their view
     * coordinates.
     */
    public void changeBackground(Bitmap bitmap) {
        background = new DrawingObject();
        background.bitmap = Util.getScaledBitmap(activity, bitmap);

        //adjust background initial position and size
        float viewWidth = originalViewWidth;
        float viewHeight = originalViewHeight;
        float viewCenterX = viewWidth / 2;
        float viewCenterY = viewHeight / 2;


        float bitmapWidth = background.bitmap.getWidth();
        float bitmapHeight = background.bitmap.getHeight();
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;
        final float scaleFactor = scaleX > scaleY ? scaleY : scaleX;
        bitmapWidth = bitmapWidth * scaleFactor;
        bitmapHeight = bitmapHeight * scaleFactor;
        float bitmapCenterX = bitmapWidth / 2;
        float bitmapCenterY = bitmapHeight / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (2 * bitmapCenterX), (int) (2 * bitmapCenterY));
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        // As in loadBitmap these deltas cancel against the center terms, giving a zero
        // translation.
        float deltaY = (viewHeight - (2 * bitmapCenterY)) / 2;
        float deltaX = (viewWidth - (2 * bitmapCenterX)) / 2;
        background.matrix.reset();
        background.matrix.postScale(scaleFactor, scaleFactor);
        background.matrix.postTranslate(viewCenterX - bitmapCenterX - deltaX, viewCenterY - bitmapCenterY - deltaY);
        invalidate();
    }

    public void setGestures() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGesture());
        gestureDetector = new GestureDetector(getContext(), new ScrollGesture());
        rotationGestureDetector = new RotationGestureDetector(this);
        setOnTouchListener(this);
    }

    /**
     * Flattens the layers at the view's current size in onDraw's order, without outline or delete
     * icon; the new bitmap takes the background's config.
     */
    public Bitmap getWholeImage() {
        Bitmap wholeImage = Bitmap.createBitmap(getWidth(), getHeight(), background.bitmap.getConfig());
        Canvas canvas = new Canvas(wholeImage);
        canvas.drawBitmap(background.bitmap, background.matrix, null);
        canvas.drawBitmap(image.bitmap, image.matrix, null);

        if (foreground != null) {
            canvas.drawBitmap(foreground.bitmap, foreground.matrix, null);
        }
        canvas.save();
        return wholeImage;
    }

    /**
     * Returning true consumes every event so the view gets the rest of each gesture. Two-finger
     * events set the selection and feed the scale and scroll detectors, single-finger events drag
     * or delete, and every event reaches the rotation detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() == 2) {
            isMultiTouch = true;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                isMultiTouch = true;
                break;
            case MotionEvent.ACTION_DOWN:
                isMultiTouch = false;
                break;
        }
        // A layer is selected only if both fingers fall in its padded box; containsPoints sets
        // isSelected itself, so both layers may be selected, and the handlers then act on the
        // foreground alone.
        if (event.getPointerCount() == 2) {
            image.isSelected = false;
            if (foreground != null) {
                foreground.isSelected = false;
            }
            if (foreground != null) {
                foreground.containsPoints(event.getX(0), event.getY(0), event.getX(1), event.getY(1), true, deleteIconBitmap);
            }
            if (image != null) {
                image.containsPoints(event.getX(0), event.getY(0), event.getX(1), event.getY(1), false, null);
            }
            if (scaleGestureDetector != null) {
                scaleGestureDetector.onTouchEvent(event);
            }
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
        }
        if (event.getPointerCount() == 1 && !isMultiTouch) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                oldX = event.getX();
                oldY = event.getY();
                // The icon is drawn only on a selected foreground, so only then can a tap press it.
                isDeleteIconPressed = foreground != null && foreground.isSelected && foreground.containsDelete(event.getX(), event.getY(), deleteIconBitmap);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Re-tested on each move, so sliding off the icon cancels the press before
                // ACTION_UP.
                isDeleteIconPressed = foreground != null && foreground.containsDelete(event.getX(), event.getY(), deleteIconBitmap);
                // Selection is rebuilt on every move: the image is tested only if the foreground
                // misses, so at most one layer is selected and dragged, and a finger outside both
                // selects neither.
                image.isSelected = false;
                if (foreground != null) {
                    foreground.isSelected = false;
                }
                if (foreground != null && foreground.containsPoints(event.getX(), event.getY(), event.getX(), event.getY(), true, deleteIconBitmap)) {
                    // The center moves by the same step as the matrix to stay on the bitmap's
                    // midpoint: a move from (100, 200) to (110, 195) shifts both by (10, -5).
                    foreground.matrix.postTranslate(event.getX() - oldX, event.getY() - oldY);
                    foreground.centerX = foreground.centerX + (event.getX() - oldX);
                    foreground.centerY = foreground.centerY + (event.getY() - oldY);
                } else if (image != null && image.containsPoints(event.getX(), event.getY(), event.getX(), event.getY(), false, null)) {
                    image.matrix.postTranslate(event.getX() - oldX, event.getY() - oldY);
                    image.centerX = image.centerX + (event.getX() - oldX);
                    image.centerY = image.centerY + (event.getY() - oldY);
                }
                oldX = event.getX();
                oldY = event.getY();
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Deleting on lift rather than on press lets a finger that slid off the icon
                // cancel.
                if (isDeleteIconPressed) {
                    foreground = null;
                    invalidate();
                    isDeleteIconPressed = false;
                }
            }
        }
        if (rotationGestureDetector != null) {
            rotationGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void OnRotation(RotationGestureDetector rotationDetector) {
        float angle = -rotationDetector.getAngle();
        if (foreground != null && foreground.isSelected) {
            foreground.matrix.postRotate(angle, foreground.centerX, foreground.centerY);
        } else if (image != null && image.isSelected) {
            image.matrix.postRotate(angle, image.centerX, image.centerY);
        }
        Log.d("rotateTest", "angle in OnRotation : " + angle);
        invalidate();
    }

    /**
     * Works because every transform here is a uniform scale, rotation or translation: MSCALE_X is
     * s·cosθ, MSKEW_X is -s·sinθ and MSKEW_Y is s·sinθ, so atan2 gives -θ and the root gives s. At
     * s = 0.5 and 30°, MSCALE_X ≈ 0.433 and MSKEW_Y = 0.25, giving scale 0.5 and 30 whole degrees.
     */
    private float[] getImagePoints() {
        float[] values = new float[9];
        image.matrix.getValues(values);

        // find 2D angle of rotation
        float degr = -Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));

        // find scaling factor
        float wScale = values[Matrix.MSCALE_X];
        float hScale = values[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(wScale * wScale + hScale * hScale);

        // find bounds of the scaled image around its center
        float ws = (image.width * scale) / 2;
        float hs = (image.height * scale) / 2;
        float newMinX = image.centerX - ws;
        float newMinY = image.centerY - hs;
        float newMaxX = image.centerX + ws;
        float newMaxY = image.centerY + hs;

        return new float[]{newMinX, newMinY, newMaxX, newMaxY, degr};
    }

    /**
     * Same computation for the foreground; callers must check it for null.
     */
    private float[] getForegroundPoints() {
        float[] values = new float[9];
        foreground.matrix.getValues(values);

        // find 2D angle of rotation
        float degr = -Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));

        // find scaling factor
        float wScale = values[Matrix.MSCALE_X];
        float hScale = values[Matrix.MSKEW_Y];
        float scale = (float) Math.sqrt(wScale * wScale + hScale * hScale);

        // find bounds of the scaled foreground around its center
        float ws = (foreground.width * scale) / 2;
        float hs = (foreground.height * scale) / 2;
        float newMinX = foreground.centerX - ws;
        float newMinY = foreground.centerY - hs;
        float newMaxX = foreground.centerX + ws;
        float newMaxY = foreground.centerY + hs;

        return new float[]{newMinX, newMinY, newMaxX, newMaxY, degr};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startDrawing) {
            canvas.drawBitmap(background.bitmap, background.matrix, null);
            canvas.drawBitmap(image.bitmap, image.matrix, null);
            float[] values = getImagePoints();
            // The box midpoint equals the layer center, so the canvas is turned about that pivot
            // and the unturned rectangle drawn inside lines up with the rotated bitmap; save and
            // restore keep the turn off later drawing.
            float dx = (values[2] + values[0]) / 2;
            float dy = (values[3] + values[1]) / 2;
            canvas.save();
            canvas.translate(dx, dy);
            canvas.rotate(values[4]);
            canvas.translate(-dx, -dy);
            image.rectF.set(values[0], values[1], values[2], values[3]);
            if (image.isSelected) {
                canvas.drawRect(image.rectF, image.rectPaint);
            }
            canvas.restore();

            // Drawn after the image so it sits on top; outline and icon appear only while it is
            // selected.
            if (foreground != null) {
                canvas.drawBitmap(foreground.bitmap, foreground.matrix, null);
                float[] values2 = getForegroundPoints();
                dx = (values2[2] + values2[0]) / 2;
                dy = (values2[3] + values2[1]) / 2;
                canvas.save();
                canvas.translate(dx, dy);
                canvas.rotate(values2[4]);
                canvas.translate(-dx, -dy);
                foreground.rectF.set(values2[0], values2[1], values2[2], values2[3]);
                if (foreground.isSelected) {
                    canvas.drawRect(foreground.rectF, foreground.rectPaint);

                    if (isDeleteIconPressed) {
                        // The icon is centered on the top-right corner of the rotated outline, the
                        // same corner containsDelete tests after turning the touch back.
                        canvas.drawBitmap(deleteIconBitmapPressed, values2[2] - (deleteIconBitmap.getWidth() / 2), values2[1] - (deleteIconBitmapPressed.getHeight() / 2), null);
                    } else {
                        canvas.drawBitmap(deleteIconBitmap, values2[2] - (deleteIconBitmap.getWidth() / 2), values2[1] - (deleteIconBitmapPressed.getHeight() / 2), null);
                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * One layer: its bitmap, the matrix placing it in view coordinates, and the unscaled size and
     * center used for pivots and box math. The background leaves width and height at zero since it
     * is never hit-tested.
     */
    private class DrawingObject {
        Matrix matrix;
        Bitmap bitmap;
        RectF rectF;
        Paint rectPaint;
        boolean isSelected;
        float width, height, centerX, centerY;

        DrawingObject() {
            matrix = new Matrix();
            rectF = new RectF();
            rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(Color.BLACK);
            rectPaint.setStrokeWidth(8);
        }

        /**
         * Tests against the turned box of the scaled size around centerX/centerY, padded by
         * 25dp on every side. For the foreground, half the icon width is added on the right and
         * top so a touch on the corner icon still counts. It sets isSelected as a side effect.
         * Single-finger callers pass the same point twice.
         */
        private boolean containsPoints(float x0, float y0, float x1, float y1, boolean isForeground, Bitmap bitmap) {
            float[] values = new float[9];
            matrix.getValues(values);

            // find scaling factor
            float wScale = values[Matrix.MSCALE_X];
            float hScale = values[Matrix.MSKEW_Y];
            float scale = (float) Math.sqrt(wScale * wScale + hScale * hScale);
            // Turning the touch points back into the unturned frame lets a plain axis-aligned
            // comparison test the rotated box.
            float[] points = unrotate(values, x0, y0, x1, y1);
            x0 = points[0];
            y0 = points[1];
            x1 = points[2];
            y1 = points[3];

            // find bounds of the scaled object around its center
            float ws = (width * scale) / 2;
            float hs = (height * scale) / 2;
            float newMinX = centerX - ws;
            float newMinY = centerY - hs;
            float newMaxX = centerX + ws;
            float newMaxY = centerY + hs;
            float extraArea = 0;
            // Example: a 400x400 foreground at scale 0.5 centered on (300, 300) spans 200..400;
            // with a 64-pixel icon extraArea is 32, and if 25dp is 50 pixels x must lie within
            // 150..482 and y within 118..450.
            float extraAreaSize = 25;

            if (isForeground) {
                extraArea = bitmap.getWidth() / 2;
            }
            isSelected = (
                    x0 > newMinX - Util.dpToPx(extraAreaSize, getContext())
                            && x0 < newMaxX + extraArea + Util.dpToPx(extraAreaSize, getContext()) &&
                            y0 > (newMinY - Util.dpToPx(extraAreaSize, getContext()) - extraArea)
                                    && y0 < newMaxY + Util.dpToPx(extraAreaSize, getContext())
                            &&
                            x1 > newMinX - Util.dpToPx(extraAreaSize, getContext())
                                    && x1 < newMaxX + extraArea + Util.dpToPx(extraAreaSize, getContext()) &&
                            y1 > (newMinY - Util.dpToPx(extraAreaSize, getContext()) - extraArea)
                                    && y1 < newMaxY + Util.dpToPx(extraAreaSize, getContext())
            );
            return isSelected;
        }

        /**
         * True inside a square one icon wide, centered on the top-right corner of the box as
         * onDraw turns it.
         */
        private boolean containsDelete(float x, float y, Bitmap bitmap) {
            float[] values = new float[9];
            matrix.getValues(values);

            // find scaling factor
            float wScale = values[Matrix.MSCALE_X];
            float hScale = values[Matrix.MSKEW_Y];
            float scale = (float) Math.sqrt(wScale * wScale + hScale * hScale);
            float[] point = unrotate(values, x, y);
            x = point[0];
            y = point[1];

            // find bounds of the scaled object around its center
            float ws = (width * scale) / 2;
            float hs = (height * scale) / 2;
            float newMinX = centerX - ws;
            float newMinY = centerY - hs;
            float newMaxX = centerX + ws;
            float newMaxY = centerY + hs;
            // With a 64-pixel icon the square spans 32 pixels either side of (maxX, minY); testing
            // in the unturned frame makes it follow the icon as the foreground rotates.
            float extraArea = bitmap.getWidth() / 2;

            return (x > newMaxX - extraArea && x < newMaxX + extraArea && y < newMinY + extraArea && y > newMinY - extraArea);
        }

        /**
         * Turns view points back about centerX/centerY by the angle onDraw turns the box by, so
         * they can be tested against the unturned box.
         */
        private float[] unrotate(float[] values, float... points) {
            // Same rounded angle as getImagePoints, so hit tests and drawing agree to the degree.
            float degr = -Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
            Matrix rotation = new Matrix();
            // onDraw turns by +degr about this center, so -degr undoes it.
            rotation.setRotate(-degr, centerX, centerY);
            // mapPoints overwrites the varargs array, which is new on each call, so callers see
            // the result only through the return value.
            rotation.mapPoints(points);
            return points;
        }
    }

    private class ScaleGesture implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the ratio since the previous scale event and returning true marks
            // it used, so each call applies only the new step: 1.1 on a layer at 0.5 gives 0.55.
            // Scaling about the center leaves it fixed.
            if (foreground != null && foreground.isSelected) {
                foreground.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), foreground.centerX, foreground.centerY);
            } else if (image != null && image.isSelected) {
                image.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), image.centerX, image.centerY);
            }
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Fed only two-finger events by onTouch, so onScroll moves the selected layer while a pinch is
     * in progress.
     */
    private class ScrollGesture implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous position minus the current one, so a move from x 100 to
            // 110 gives -10 and the negation shifts the layer and its center by +10.
            if (foreground != null && foreground.isSelected) {
                foreground.matrix.postTranslate(-distanceX, -distanceY);
                foreground.centerX = foreground.centerX - distanceX;
                foreground.centerY = foreground.centerY - distanceY;
            } else if (image != null && image.isSelected) {
                image.matrix.postTranslate(-distanceX, -distanceY);
                image.centerX = image.centerX - distanceX;
                image.centerY = image.centerY - distanceY;
            }
            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
