/*
 * Records one drawn stroke as a Path plus its list of points, with its own paint: round caps and
 * joins, a 6 dp width, and SRC transfer mode, so drawing replaces destination pixels instead of
 * blending with them.
 */
package com.seltevia.imagecuteditor.drawing;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.seltevia.imagecuteditor.util.Util;

import java.util.ArrayList;

public class Stroke {
    private Path path = new Path();
    private ArrayList<PointF> points = new ArrayList<>();
    private Paint paint;
    private float strokeWidth = 0;

    public Stroke(int color, Context context) {
        // The width must be set before setPaint, which copies it into the paint; in the other
        // order the paint would keep width 0.
        strokeWidth = Util.dpToPx(6, context);

        setPaint(color);
    }

    public void addPoint(float x, float y) {
        // The first point starts the path with moveTo, and every later point extends it with
        // lineTo.
        if (points.size() == 0) {
            path.moveTo(x, y);
            points.add(new PointF(x, y));
        } else {
            path.lineTo(x, y);
            points.add(new PointF(x, y));
        }
    }

    private void setPaint(int color) {
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(color);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Counts points, not segments, so a size of 1 means a path with no line drawn yet.
     */
    public int getSize() {
        return points.size();
    }
}
