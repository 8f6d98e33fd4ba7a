/*
 * A swipe-to-reveal row: the first child is the content, the second the action panel placed to its
 * right. A ViewDragHelper lets either child be dragged sideways, shifts the other child by the
 * same amount so they move as one, and on release settles the content either fully open (left at
 * -rightWidth) or closed (left at 0). computeScroll drives the settle animation frame by frame.
 * Each real state change goes to an optional listener. A GestureDetector asks the parent to stop
 * intercepting once a scroll turns horizontal.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 侧滑删除布局
 */
public class DeleteSwipeLayout extends LinearLayout {

    /**
     * Width of the action panel, read after the first layout; until then it is 0, so open() and
     * close() both slide to 0.
     */
    private int rightWidth;
    private View rightView;

    private View leftView;

    public enum SwipeState {
        CLOSE, OPEN, DRAGING
    }

    /**
     * Changed only through updateState, so the listener hears each transition once.
     */
    SwipeState currentState = SwipeState.CLOSE;

    /**
     * Release speed that counts as a fling, 160 dp/s; at density 3 that is 480 px/s.
     */
    private float criticalVel;

    public void setOnSwipeStateChangedListener(OnSwipeStateChangedListener mOnSwipeStateChangedListener) {
        this.mOnSwipeStateChangedListener = mOnSwipeStateChangedListener;
    }

    private OnSwipeStateChangedListener mOnSwipeStateChangedListener;

    public interface OnSwipeStateChangedListener {
        void onSwipeStateChanged(DeleteSwipeLayout swipeLayout, SwipeState state);
    }

    public DeleteSwipeLayout(Context context) {
        this(context, null);
    }

    public DeleteSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        viewDragHelper = ViewDragHelper.create(this, callback);
        float density = getResources().getDisplayMetrics().density;
        criticalVel = 160f * density;
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Once a scroll is mostly horizontal, ancestors such as a list stop taking the
            // remaining events from this row.
            if (Math.abs(distanceX) > Math.abs(distanceY))
                requestDisallowInterceptTouchEvent(true);//通知父view不要拦截该事件
            return false;
        }

    };
    private ViewDragHelper viewDragHelper;
    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Both children may be captured, so the panel itself can also be dragged.
            return true;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // When motion stops, the content's left edge decides the state: 0 is closed,
            // -rightWidth is open, and any other position stays DRAGING.
            if (state == ViewDragHelper.STATE_IDLE) {
                if (leftView.getLeft() == 0) {//关闭
                    updateState(SwipeState.CLOSE);
                } else if (leftView.getLeft() == -rightWidth) {
                    updateState(SwipeState.OPEN);
                } else {
                    updateState(SwipeState.DRAGING);
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                                          int dx, int dy) {
            // The helper moves only the captured child; applying the same dx to the other keeps
            // both side by side.
            if (changedView == leftView) {
                rightView.offsetLeftAndRight(dx);
            } else if (changedView == rightView) {
                leftView.offsetLeftAndRight(dx);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {// 在 2.3 系统中，触摸事件得不到及时响应，
                // 所以在此处主动来 invalidate，执行
                // computeScroll 的调用
                invalidate();
            }
            // Reported on every step; updateState drops repeats.
            updateState(SwipeState.DRAGING);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fast move to the right closes and a fast move to the left opens; otherwise
            // position decides. With rightWidth 200, a left edge of -120 (< -100) opens, and -80
            // closes.
            if (xvel > criticalVel) {
                close();
            } else if (xvel < -criticalVel) {
                open();
            } else {
                if (leftView.getLeft() < -rightWidth / 2) {
                    open();
                } else {
                    close();
                }
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Non-zero ranges let the helper take a drag that starts over clickable children.
            return 1;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content's left stays in [-rightWidth, 0] and the panel's in [width - rightWidth,
            // width]; with width 1080 and rightWidth 200 the panel stays in [880, 1080].
            if (child == leftView) {
                if (left < -rightWidth) {
                    left = -rightWidth;
                } else if (left > 0) {
                    left = 0;
                }
            } else if (child == rightView) {
                if (left > getWidth()) {
                    left = getWidth();
                } else if (left < getWidth() - rightWidth) {
                    left = getWidth() - rightWidth;
                }
            }
            return left;
        }

        // The default callback returns 0, so vertical drags never move the children.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return super.clampViewPositionVertical(child, top, dy);
        }

    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper intercepts once a drag passes its touch slop; otherwise the usual
        // LinearLayout decision applies.
        return viewDragHelper.shouldInterceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture after the down event; both the helper and
        // the detector see every event.
        viewDragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void updateState(SwipeState state) {
        if (currentState != state) {
            currentState = state;
            if (mOnSwipeStateChangedListener != null) {
                mOnSwipeStateChangedListener.onSwipeStateChanged(this, state);
            }
        }
    }

    /**
     * Only the content is slid; the panel follows through onViewPositionChanged. A true result
     * means motion is pending, and computeScroll continues it.
     */
    public void open() {
        if (viewDragHelper.smoothSlideViewTo(leftView, -rightWidth, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        if (viewDragHelper.smoothSlideViewTo(leftView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    @Override
    public void computeScroll() {
        // Moves the settling view one step per frame and posts another frame until done; the
        // helper then goes idle, and onViewDragStateChanged records the final state.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children; their order decides which one is the content and which the
        // panel.
        leftView = getChildAt(0);
        rightView = getChildAt(1);
        // Widths are only known after layout, so the read is posted to run after it.
        rightView.post(new Runnable() {

            @Override
            public void run() {
                rightWidth = rightView.getWidth();

            }
        });
    }

}
