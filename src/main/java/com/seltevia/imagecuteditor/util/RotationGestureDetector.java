package com.seltevia.imagecuteditor.util;

import android.view.MotionEvent;

/**
 * Follows the first two pointers and reports each turn of the line between them.
 */
public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        void OnRotation(RotationGestureDetector rotationDetector);
    }

    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener listener;
    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    private float lineAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    /**
     * The degrees the line turned since the previous OnRotation, positive counter-clockwise on
     * screen.
     */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(0);
                secondPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (secondPointerId == INVALID_POINTER_ID) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    lineAngle = lineAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    float newLineAngle = lineAngle(event);
                    // Wrapped into [-180, 180) so crossing the axis does not read as a full turn.
                    float turn = ((newLineAngle - lineAngle) % 360 + 540) % 360 - 180;
                    if (turn != 0) {
                        angle = turn;
                        lineAngle = newLineAngle;
                        listener.OnRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                // The finger left down stays tracked as the first one.
                if (pointerId == firstPointerId) {
                    firstPointerId = secondPointerId;
                    secondPointerId = INVALID_POINTER_ID;
                } else if (pointerId == secondPointerId) {
                    secondPointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        // Screen y grows downwards, so it is negated for counter-clockwise to count as positive.
        return (float) Math.toDegrees(Math.atan2(-(event.getY(second) - event.getY(first)),
                event.getX(second) - event.getX(first)));
    }
}
