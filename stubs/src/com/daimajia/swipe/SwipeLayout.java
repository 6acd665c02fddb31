// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), written from the app's callers.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;

/**
 * Stands in for daimajia's AndroidSwipeLayout SwipeLayout, with what wishcart/ShoppingCartItemView
 * and RecyclerSwipeAdapter call. The last child is the surface; a horizontal drag or fling slides
 * it aside and pulls in, beside it, the view added with addDrag for that edge. Open and close snap
 * into place without animation.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * The library also has LayDown, where the edge views stay put under the surface; this stub has
     * PullOut only.
     */
    public enum ShowMode {
        PullOut
    }

    /**
     * The library also has Top and Bottom edges.
     */
    public enum DragEdge {
        Left, Right
    }

    public enum Status {
        Open, Middle, Close
    }

    /**
     * Told when a drag or fling leaves the row fully open; RecyclerSwipeAdapter listens.
     */
    public interface SwipeListener {
        /**
         * The library's listener also has onStartOpen, onStartClose, onClose, onUpdate and
         * onHandRelease; here only onOpen exists, and it fires only after a drag or fling.
         */
        void onOpen(SwipeLayout layout);
    }

    private EnumMap<DragEdge, View> mDragViews = new EnumMap<>(DragEdge.class);
    private boolean mClickToClose;
    private SwipeListener mSwipeListener;

    private int mTouchSlop;
    private int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;
    /**
     * How far the surface is moved: above 0 it shows the Left view, below 0 the Right view.
     */
    private int mOffset;

    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode showMode) {
        // PullOut is the only mode: the edge views always move in with the surface.
    }

    public void addDrag(DragEdge dragEdge, View child) {
        mDragViews.put(dragEdge, child);
        requestLayout();
    }

    public View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    public Status getOpenStatus() {
        if (mOffset == 0) {
            return Status.Close;
        }
        return (mOffset == getDragWidth(DragEdge.Left) || mOffset == -getDragWidth(DragEdge.Right))
                ? Status.Open : Status.Middle;
    }

    public void close() {
        setOffset(0);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    private void open(int offset) {
        setOffset(offset);
        if (mSwipeListener != null) {
            mSwipeListener.onOpen(this);
        }
    }

    private int getDragWidth(DragEdge dragEdge) {
        View view = mDragViews.get(dragEdge);
        return view != null ? view.getMeasuredWidth() : 0;
    }

    private void setOffset(int offset) {
        offset = Math.max(-getDragWidth(DragEdge.Right), Math.min(getDragWidth(DragEdge.Left), offset));
        View surface = getSurfaceView();
        if (surface == null || offset == mOffset) {
            return;
        }
        surface.offsetLeftAndRight(offset - mOffset);
        mOffset = offset;
        placeDragViews();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(mOffset);
            placeDragViews();
        }
    }

    /**
     * Puts the Left view just left of the surface and the Right view just right of it; whatever
     * lies outside this layout is clipped.
     */
    private void placeDragViews() {
        View surface = getSurfaceView();
        View left = mDragViews.get(DragEdge.Left);
        View right = mDragViews.get(DragEdge.Right);
        if (left != null) {
            left.layout(surface.getLeft() - left.getMeasuredWidth(), left.getTop(), surface.getLeft(), left.getBottom());
        }
        if (right != null) {
            right.layout(surface.getRight(), right.getTop(), surface.getRight() + right.getMeasuredWidth(), right.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Status status = getOpenStatus();
        boolean handled = super.dispatchTouchEvent(event);
        // A tap on the surface of an open row closes it, after the surface's own click has run.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mDragging && mClickToClose
                && status == Status.Open && isOnSurface(event)) {
            post(mCloseRunnable);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackTouch(event);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackTouch(event);
        return true;
    }

    private boolean isOnSurface(MotionEvent event) {
        View surface = getSurfaceView();
        return surface != null && event.getX() >= surface.getLeft() && event.getX() < surface.getRight()
                && event.getY() >= surface.getTop() && event.getY() < surface.getBottom();
    }

    private void trackTouch(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                mDownX = event.getX();
                mDownY = event.getY();
                mDownOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                float dx = event.getX() - mDownX;
                // Only a mostly horizontal move past the slop starts a drag, so the list can
                // still scroll vertically.
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    setOffset(mDownOffset + (int) dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.addMovement(event);
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    release(mVelocityTracker.getXVelocity());
                }
                break;
        }
    }

    /**
     * A fling opens the edge it moves away from (or closes the row when it moves back); a slow
     * release opens the row when it was dragged past half of the edge view.
     */
    private void release(float velocityX) {
        int leftWidth = getDragWidth(DragEdge.Left);
        int rightWidth = getDragWidth(DragEdge.Right);
        int target = 0;
        if (Math.abs(velocityX) > mMinFlingVelocity) {
            if (velocityX > 0 && mOffset >= 0) {
                target = leftWidth;
            } else if (velocityX < 0 && mOffset <= 0) {
                target = -rightWidth;
            }
        } else if (mOffset * 2 > leftWidth) {
            target = leftWidth;
        } else if (-mOffset * 2 > rightWidth) {
            target = -rightWidth;
        }
        if (target == 0) {
            close();
        } else {
            open(target);
        }
    }
}
