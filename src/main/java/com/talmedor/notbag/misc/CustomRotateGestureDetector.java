package com.talmedor.notbag.misc;

import android.view.MotionEvent;

/**
 * Two-finger rotation. Fed every touch event; while two fingers are down it reports, on each
 * move, the angle in degrees the line between them has turned since the second finger landed.
 * The angle is positive for an anticlockwise turn on screen.
 */
public class CustomRotateGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    private OnRotationGestureListener mListener;
    private int mPointerId1 = INVALID_POINTER_ID;
    private int mPointerId2 = INVALID_POINTER_ID;
    private float mStartX1, mStartY1, mStartX2, mStartY2;
    private float mAngle;

    public CustomRotateGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh touch forgets any earlier second finger.
                mPointerId1 = event.getPointerId(event.getActionIndex());
                mPointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new second finger starts a new gesture from angle 0, as the caller also
                // records the image's rotation on every pointer down.
                mPointerId2 = event.getPointerId(event.getActionIndex());
                // If the first finger is no longer tracked, findPointerIndex gives -1 and no
                // gesture starts.
                int index1 = event.findPointerIndex(mPointerId1);
                int index2 = event.findPointerIndex(mPointerId2);
                if (index1 >= 0 && index2 >= 0) {
                    mStartX1 = event.getX(index1);
                    mStartY1 = event.getY(index1);
                    mStartX2 = event.getX(index2);
                    mStartY2 = event.getY(index2);
                    mAngle = 0;
                } else {
                    mPointerId2 = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with fewer than two tracked fingers change nothing.
                if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID) {
                    int moveIndex1 = event.findPointerIndex(mPointerId1);
                    int moveIndex2 = event.findPointerIndex(mPointerId2);
                    if (moveIndex1 >= 0 && moveIndex2 >= 0) {
                        mAngle = angleBetweenLines(mStartX1, mStartY1, mStartX2, mStartY2,
                                event.getX(moveIndex1), event.getY(moveIndex1),
                                event.getX(moveIndex2), event.getY(moveIndex2));
                        if (mListener != null) {
                            // The listener reads the new angle through getAngle.
                            mListener.OnRotation(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down becomes the first one of the next gesture.
                int upId = event.getPointerId(event.getActionIndex());
                if (upId == mPointerId1) {
                    mPointerId1 = mPointerId2;
                    mPointerId2 = INVALID_POINTER_ID;
                } else if (upId == mPointerId2) {
                    mPointerId2 = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture; the next ACTION_DOWN starts over.
                mPointerId1 = INVALID_POINTER_ID;
                mPointerId2 = INVALID_POINTER_ID;
                break;
        }
        // Always true, whatever the event.
        return true;
    }

    /**
     * Turn from the start line to the current line in degrees, within (-180, 180]. Screen y grows
     * downwards, so start minus current is positive for an anticlockwise turn.
     */
    private float angleBetweenLines(float startX1, float startY1, float startX2, float startY2,
                                    float x1, float y1, float x2, float y2) {
        double startAngle = Math.atan2(startY2 - startY1, startX2 - startX1);
        double currentAngle = Math.atan2(y2 - y1, x2 - x1);
        // Java's % keeps the sign, so the value lies in (-360, 360) before folding; e.g. start
        // 170°, current -170° gives 340, folded to -20.
        float angle = (float) Math.toDegrees(startAngle - currentAngle) % 360;
        if (angle <= -180) {
            angle += 360;
        }
        if (angle > 180) {
            angle -= 360;
        }
        return angle;
    }

    public interface OnRotationGestureListener {
        void OnRotation(CustomRotateGestureDetector rotateDetector);
    }
}
