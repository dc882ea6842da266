// Stands in for swipe-reveal-layout (com.chauthai.swipereveallayout), which no registry serves: a
// layout of a secondary view (first child) under a main view (last child); dragging the main view
// sideways, or open()/close(), reveals or hides the secondary view behind it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends ViewGroup {

    /** The secondary view lies at the left edge; the main view moves right to reveal it. */
    public static final int DRAG_EDGE_LEFT = 1;
    /** The secondary view lies at the right edge; the main view moves left to reveal it. */
    public static final int DRAG_EDGE_RIGHT = 1 << 1;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /** @param slideOffset 0 when closed, 1 when fully open. */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    /** Told by ViewBinderHelper's binding when the layout settles open or closed. */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    private View mMainView;
    private View mSecondaryView;
    private final ViewDragHelper mDragHelper;
    /**
     * Only horizontal dragging exists in this stub. The library also defines DRAG_EDGE_TOP and
     * DRAG_EDGE_BOTTOM and can drag its main view vertically. Here the vertical clamp always
     * returns the child's current top.
     */
    private int mDragEdge = DRAG_EDGE_LEFT;
    private boolean mLockDrag = false;
    private boolean mOpened = false;
    /** Horizontal shift of the main view from its closed place; kept across layouts. */
    private int mMainOffset = 0;
    private SwipeListener mSwipeListener;
    private StateListener mStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to the superclass. The library reads its own XML attributes,
     * such as dragEdge, mode and flingVelocity. This stub ignores them, so a layout always starts
     * with the left edge, and the drag edge can be changed only through setDragEdge().
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, mDragCallback);
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    public int getDragEdge() {
        return mDragEdge;
    }

    public void setDragEdge(int dragEdge) {
        mDragEdge = dragEdge;
        mMainOffset = mOpened ? openOffset() : 0;
        requestLayout();
    }

    public boolean getLockDrag() {
        return mLockDrag;
    }

    /** While locked, the layout cannot be dragged; open() and close() still work. */
    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    private void moveTo(boolean open, boolean animation) {
        int offset = open ? openOffset() : 0;
        if (mMainView == null) {
            // Not inflated yet: only the state is kept, layout applies it.
            mMainOffset = offset;
            setState(open);
            return;
        }
        if (animation && ViewCompat.isLaidOut(this)) {
            mDragHelper.abort();
            if (mDragHelper.smoothSlideViewTo(mMainView, closedLeft() + offset, mMainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                onMainMoved(mMainView.getLeft());
                setState(open);
            }
        } else {
            mDragHelper.abort();
            mMainView.offsetLeftAndRight(closedLeft() + offset - mMainView.getLeft());
            onMainMoved(mMainView.getLeft());
            setState(open);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findChildren();
    }

    private void findChildren() {
        int count = getChildCount();
        mMainView = count > 0 ? getChildAt(count - 1) : null;
        mSecondaryView = count > 1 ? getChildAt(0) : null;
        updateSecondaryVisibility();
    }

    private int secondaryWidth() {
        return mSecondaryView == null ? 0 : mSecondaryView.getMeasuredWidth();
    }

    private int openOffset() {
        return mDragEdge == DRAG_EDGE_RIGHT ? -secondaryWidth() : secondaryWidth();
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the children that don't match the parent, or from all if none.
        int maxWidth = 0;
        int maxHeight = 0;
        int maxWrapWidth = -1;
        int maxWrapHeight = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            if (child.getLayoutParams().width != LayoutParams.MATCH_PARENT) {
                maxWrapWidth = Math.max(maxWrapWidth, child.getMeasuredWidth());
            }
            if (child.getLayoutParams().height != LayoutParams.MATCH_PARENT) {
                maxWrapHeight = Math.max(maxWrapHeight, child.getMeasuredHeight());
            }
        }
        if (maxWrapWidth >= 0) {
            maxWidth = maxWrapWidth;
        }
        if (maxWrapHeight >= 0) {
            maxHeight = maxWrapHeight;
        }
        int width = resolveSize(Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // Children that match the parent take the final size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            boolean matchWidth = lp.width == LayoutParams.MATCH_PARENT;
            boolean matchHeight = lp.height == LayoutParams.MATCH_PARENT;
            if (matchWidth || matchHeight) {
                child.measure(
                        matchWidth ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        matchHeight ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        if (mSecondaryView != null) {
            int w = mSecondaryView.getMeasuredWidth();
            int h = mSecondaryView.getMeasuredHeight();
            if (mDragEdge == DRAG_EDGE_RIGHT) {
                mSecondaryView.layout(right - w, top, right, top + h);
            } else {
                mSecondaryView.layout(left, top, left + w, top + h);
            }
        }
        if (mMainView != null) {
            // An open layout keeps the full reveal even if the secondary view changed size.
            if (mOpened && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                mMainOffset = openOffset();
            }
            int mainLeft = left + mMainOffset;
            mMainView.layout(mainLeft, top, mainLeft + mMainView.getMeasuredWidth(), top + mMainView.getMeasuredHeight());
        }
        updateSecondaryVisibility();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLockDrag || mMainView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (mLockDrag || mMainView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onMainMoved(int mainLeft) {
        mMainOffset = mainLeft - closedLeft();
        updateSecondaryVisibility();
        int range = secondaryWidth();
        if (mSwipeListener != null) {
            float offset = range == 0 ? 0f : Math.min(1f, Math.abs(mMainOffset) / (float) range);
            mSwipeListener.onSlide(this, offset);
        }
    }

    /** The secondary view shows only while the main view is moved off it. */
    private void updateSecondaryVisibility() {
        if (mSecondaryView != null) {
            mSecondaryView.setVisibility(mMainOffset == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void setState(boolean opened) {
        if (mOpened == opened) {
            return;
        }
        mOpened = opened;
        if (mSwipeListener != null) {
            if (opened) {
                mSwipeListener.onOpened(this);
            } else {
                mSwipeListener.onClosed(this);
            }
        }
        if (mStateListener != null) {
            mStateListener.onStateChanged(this, opened);
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return !mLockDrag && child == mMainView && mSecondaryView != null;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return secondaryWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int closed = closedLeft();
            if (mDragEdge == DRAG_EDGE_RIGHT) {
                return Math.max(closed - secondaryWidth(), Math.min(left, closed));
            }
            return Math.max(closed, Math.min(left, closed + secondaryWidth()));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            onMainMoved(left);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int range = secondaryWidth();
            float towardsOpen = mDragEdge == DRAG_EDGE_RIGHT ? -xvel : xvel;
            boolean open;
            if (Math.abs(xvel) > mDragHelper.getMinVelocity()) {
                open = towardsOpen > 0;
            } else {
                open = Math.abs(mMainOffset) > range / 2;
            }
            int target = closedLeft() + (open ? openOffset() : 0);
            if (mDragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mMainView != null) {
                int offset = mMainView.getLeft() - closedLeft();
                if (offset == 0) {
                    setState(false);
                } else if (offset == openOffset()) {
                    setState(true);
                }
            }
        }
    };
}
