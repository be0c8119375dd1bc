/*
 * Shows a scaled photo that the user paints with one finger and pans or zooms with two. loadBitmap
 * fits the photo into the view through the image matrix and keeps unpainted copies of it. Each
 * touch is mapped through the inverse matrix into bitmap pixels, drawn straight into the shown
 * bitmap and recorded as a stroke. Once a keep stroke exists, lifting a finger or undoing sends
 * the clean bitmap and a mask of all strokes to ImageCutScreen.startCutImage. setOutlinesBitmap
 * then shows the result with the strokes replayed on top. loadBitmap must run first, because it
 * creates the canvas and bitmaps that touches and undo use.
 */
package com.seltevia.imagecuteditor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.seltevia.imagecuteditor.drawing.Stroke;
import com.seltevia.imagecuteditor.screens.ImageCutScreen;
import com.seltevia.imagecuteditor.util.Util;

import java.util.ArrayList;

public class CutImageView extends AppCompatImageView implements View.OnTouchListener{

    /**
     * isKeepLinesDrawn matches strokes against this exact color value, so any stroke painted in it
     * counts as a keep line.
     */
    private final int KEEP_COLOR = Color.rgb(245, 134, 52);
    private final int REMOVE_COLOR = Color.rgb(75, 75, 75);

    /**
     * Set only by changeKeep, and each new stroke takes this color when it starts.
     */
    private int currentColor;
    /**
     * Wraps inUseBitmap, so strokes change the shown pixels directly; it is rebuilt every time
     * inUseBitmap is replaced.
     */
    private Canvas canvas;
    /**
     * Committed strokes in drawing order, used to build the mask, to undo and to replay over a new
     * outline.
     */
    private ArrayList<Stroke> strokes;
    /**
     * The stroke under the finger, which joins strokes only when the finger lifts or a second
     * finger lands.
     */
    private Stroke activeStroke;

    private Matrix matrix = new Matrix();
    ScaleGestureDetector scaleGestureDetector;
    GestureDetector gestureDetector;

    private boolean isKeep = true;
    /**
     * Stays true after a two-finger touch until the next ACTION_DOWN, so a finger left on the
     * screen after a pinch does not paint.
     */
    private boolean isMultiTouch = false;
    private boolean drawLines = false;

    private Bitmap originalBitmap;
    private Bitmap inUseBitmap;
    /**
     * Unpainted copy of the scaled photo, used as the cut input and to reset the view when every
     * stroke is undone.
     */
    private Bitmap inUseBitmapWithoutMask;
    /**
     * Base that undo repaints from: at first a clean copy, later the last result passed to
     * setOutlinesBitmap.
     */
    private Bitmap inUseBitmapOutline;

    /**
     * Partner view whose detectors get the same two-finger events, so both views pan and zoom
     * together.
     */
    private CutImageView cutImageView;
    private ImageCutScreen imageCutScreen;

    public CutImageView(Context context) {
        super(context);
        init();
    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        strokes = new ArrayList<>();
    }

    public void loadBitmap(Bitmap bitmap, Activity activity){

        // The activity must be an ImageCutScreen, or this cast throws.
        imageCutScreen = (ImageCutScreen)activity;
        originalBitmap = bitmap;
        inUseBitmap = Util.getScaledBitmap(activity, bitmap);

        // Posted so the block runs later on the UI thread, once the view's size is normally known.
        this.post(new Runnable() {
            @Override
            public void run() {
                float containerWidth = getWidth();
                float containerHeight = getHeight();

                float inUseBitmapWidth = inUseBitmap.getWidth();
                float inUseBitmapHeight = inUseBitmap.getHeight();

                float scaleFactor = containerWidth / inUseBitmapWidth;

                // Fit scale is the smaller ratio. For a 1000x1500 view and a 500x1000 bitmap: 2
                // against 1.5, so 1.5.
                if(scaleFactor > containerHeight / inUseBitmapHeight){
                    scaleFactor = containerHeight / inUseBitmapHeight;
                }

                float translateX = containerWidth / 2;
                float translateY = containerHeight / 2;

                // Centres the scaled image: translateX = 500 - 500*1.5/2 = 125 and translateY =
                // 750 - 1000*1.5/2 = 0.
                translateX = translateX - (inUseBitmapWidth * scaleFactor) / 2;
                translateY = translateY - (inUseBitmapHeight * scaleFactor) / 2;

                matrix.reset();
                matrix.postScale(scaleFactor, scaleFactor);
                matrix.postTranslate(translateX, translateY);

                setImageBitmap(inUseBitmap);
                setImageMatrix(matrix);

                // Copied before the canvas exists, so both copies hold unpainted pixels.
                inUseBitmapWithoutMask = inUseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                inUseBitmapOutline = inUseBitmap.copy(Bitmap.Config.ARGB_8888, true);

                canvas = new Canvas(inUseBitmap);
            }
        });
    }

    /**
     * The result becomes the undo base as is. Only a copy of it is shown and painted, and each
     * recorded stroke is replayed on it so the lines stay visible.
     */
    public void setOutlinesBitmap(Bitmap result){

        inUseBitmapOutline = result;
        inUseBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
        setImageBitmap(inUseBitmap);
        canvas = new Canvas(inUseBitmap);

        if(strokes != null && strokes.size() > 0) {

            for (int i = 0; i < strokes.size(); i++) {

                Stroke stroke = strokes.get(i);

                drawStroke(canvas, stroke);

            }

        }
    }

    /**
     * The detectors exist only after this call. Without drawLines no touch listener is set, so
     * this view neither paints nor handles gestures itself.
     */
    public void setGestures(CutImageView cutImageView, boolean drawLines){

        this.cutImageView = cutImageView;
        this.drawLines = drawLines;

        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGesture());
        gestureDetector = new GestureDetector(getContext(), new ScrollGesture());

        if(drawLines){
            setOnTouchListener(this);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event){

        int maskedAction = event.getActionMasked();

        // Marked before the switch. An ACTION_DOWN carries one pointer and resets the flag.
        if(event.getPointerCount() == 2){
            isMultiTouch = true;
        }

        switch (maskedAction){

            case MotionEvent.ACTION_UP: {

                break;
            }

            case MotionEvent.ACTION_DOWN: {

                isMultiTouch = false;

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {

                isMultiTouch = true;

                // A stroke cut short by a second finger stays drawn, so it goes into the mask too.
                if(activeStroke != null && activeStroke.getSize() > 1){
                    strokes.add(activeStroke);
                }
                activeStroke = null;

                break;
            }
            
        }

        // Only exactly two pointers pan or zoom. With three or more fingers, nothing moves or
        // paints.
        if(event.getPointerCount() == 2){

            if(scaleGestureDetector != null){
                scaleGestureDetector.onTouchEvent(event);
            }

            if(gestureDetector != null){
                gestureDetector.onTouchEvent(event);
            }

            if(cutImageView != null) {

                if (cutImageView.scaleGestureDetector != null) {
                    cutImageView.scaleGestureDetector.onTouchEvent(event);
                }

                if (cutImageView.gestureDetector != null) {
                    cutImageView.gestureDetector.onTouchEvent(event);
                }
            }
        }

        if(event.getPointerCount() == 1 && !isMultiTouch){

            Matrix inverse = new Matrix();

            CutImageView cutImageView = (CutImageView)v;

            Matrix currentImageMatrix = cutImageView.getImageMatrix();

            // If the matrix cannot be inverted, as with a zero scale, the touch is ignored.
            boolean invertSuccess = currentImageMatrix.invert(inverse);

            if(invertSuccess) {

                // With scale 1.5 and offset (125, 0), a touch at (275, 300) maps to
                // ((275-125)/1.5, 300/1.5) = (100, 200) in bitmap pixels.
                float[] pts = new float[]{event.getX(), event.getY()};

                inverse.mapPoints(pts);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    activeStroke = new Stroke(currentColor, getContext());
                    activeStroke.addPoint(pts[0], pts[1]);
                    // drawStroke needs at least two points, so the first point draws nothing yet.
                    drawStroke(canvas, activeStroke);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // Starts a stroke when moves arrive with no active stroke, so the motion is
                    // still recorded.
                    if(activeStroke == null){
                        activeStroke = new Stroke(currentColor, getContext());
                    }

                    activeStroke.addPoint(pts[0], pts[1]);
                    drawStroke(canvas, activeStroke);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (activeStroke != null) {

                        // The four points offset by 0.1 px give even a tap more than one point, so
                        // it is drawn as a dot and reaches the mask. A tap ends with six points.
                        activeStroke.addPoint(pts[0], pts[1]);
                        activeStroke.addPoint(pts[0] + .1f, pts[1] + .1f);
                        activeStroke.addPoint(pts[0] + .2f, pts[1] + .2f);
                        activeStroke.addPoint(pts[0] + .3f, pts[1] + .3f);
                        activeStroke.addPoint(pts[0] + .4f, pts[1] + .4f);
                        drawStroke(canvas, activeStroke);

                        strokes.add(activeStroke);

                        activeStroke = null;

                        // Checks every stroke, so after a keep line exists, a remove stroke also
                        // starts a new cut.
                        if(isKeepLinesDrawn()){
                            imageCutScreen.startCutImage(inUseBitmapWithoutMask, getMaskBitmap(), false);
                        }
                    }
                }

                // Needed because the bitmap's pixels changed without the view knowing.
                invalidate();
            }
        }

        // Consumes every event so that the following move and up events keep arriving.
        return true;
    }

    private void drawStroke(Canvas canvas, Stroke stroke){

        // The canvas stays null until loadBitmap's posted block has run.
        if(canvas == null || stroke == null){
            return;
        }

        if(stroke != null && stroke.getSize() > 1 && stroke.getPaint() != null){
            canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }

    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw(canvas);
    }

    public Bitmap getInputBitmap(){
        return inUseBitmapWithoutMask;
    }

    /**
     * Draws each committed stroke in its own color onto a transparent bitmap the size of
     * inUseBitmap. The stroke still being drawn is left out.
     */
    public Bitmap getMaskBitmap(){

        Bitmap maskBitmap = Bitmap.createBitmap(inUseBitmap.getWidth(), inUseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas maskCanvas = new Canvas(maskBitmap);

        if(strokes != null){

            for(int i = 0; i < strokes.size(); i++){

                Stroke stroke = strokes.get(i);

                drawStroke(maskCanvas, stroke);

            }

        }

        canvas.save();

        return maskBitmap;
    }

    /**
     * Only the color changes, so strokes already drawn keep their colors.
     */
    public void changeKeep(boolean isKeep){

        this.isKeep = isKeep;

        if(this.isKeep){
            currentColor = KEEP_COLOR;
        }
        else{
            currentColor = REMOVE_COLOR;
        }

    }

    public boolean isSomethingDrawn(){
        return (strokes != null) && (strokes.size() > 0);
    }

    public boolean isKeepLinesDrawn(){

        if(isSomethingDrawn()){

            for(int i = 0 ; i < strokes.size(); i++){

                Stroke stroke = strokes.get(i);

                if(stroke.getPaint().getColor() == KEEP_COLOR){

                    return true;

                }

            }

        }

        return false;
    }

    /**
     * Strokes are baked into pixels, so undo rebuilds the image from inUseBitmapOutline and
     * replays every stroke but the last.
     */
    public void undo() {

        inUseBitmap = inUseBitmapOutline.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(inUseBitmap);

        if(strokes != null && strokes.size() > 0){

            strokes.remove(strokes.size() - 1);

            for(int i = 0 ; i < strokes.size() ; i++){

                Stroke stroke = strokes.get(i);

                drawStroke(canvas, stroke);

            }

        }

        setImageBitmap(inUseBitmap);

        if(strokes != null && strokes.size() > 0) {

            // If the strokes left have no keep line, nothing is sent, and the view keeps the last
            // outline with those strokes on it.
            if(isKeepLinesDrawn()){
                imageCutScreen.startCutImage(inUseBitmapWithoutMask, getMaskBitmap(), false);
            }

        }
        else{

            // With no strokes left, the pending cut is cancelled and the clean photo is shown.
            // inUseBitmapOutline still holds the last result for the next undo.
            imageCutScreen.cancelImageCutTask();

            inUseBitmap = inUseBitmapWithoutMask.copy(Bitmap.Config.ARGB_8888, true);
            setImageBitmap(inUseBitmap);
            canvas = new Canvas(inUseBitmap);

        }

    }


    /* Gestures */

    private class ScaleGesture implements ScaleGestureDetector.OnScaleGestureListener{

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float px = detector.getFocusX();
            float py = detector.getFocusY();

            // Scales about the focus point. With focus (200,100) and factor 2, point (300,100)
            // goes to (100,0), then (200,0), then (400,100), while the focus itself stays put.
            matrix.postTranslate(-px, -py);

            matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor());

            matrix.postTranslate(px, py);

            setImageMatrix(matrix);

            return true;

        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

    }

    private class ScrollGesture implements GestureDetector.OnGestureListener{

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

            // distanceX and distanceY are the old position minus the new one, so they are negated
            // to move the image with the fingers.
            matrix.postTranslate(-distanceX, -distanceY);
            setImageMatrix(matrix);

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
