package com.welmeto.upsrmdsm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: child 0 is the main content and fills the layout, child 1 is the
 * panel, as tall as the layout, that slides up over it. Collapsed, only the panel's top edge shows;
 * expanded, the panel covers the content; anchored, it stops at the anchor point (a fraction of
 * the slide range). The user drags the panel or taps its collapsed edge to open it; while it is
 * open, the content above it is faded and a tap there goes to the fade click listener. Positions
 * snap into place, without animation.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED
    }

    public interface PanelSlideListener {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int COLLAPSED_HEIGHT_DP = 48;
    private static final int FADE_ALPHA = 0x99;

    private final List<PanelSlideListener> mListeners = new ArrayList<>();
    private final Paint mFadePaint = new Paint();
    private final int mCollapsedHeight;
    private final int mTouchSlop;
    private PanelState mState = PanelState.COLLAPSED;
    private float mSlideOffset = 0f;
    private float mAnchorPoint = 1f;
    private View.OnClickListener mFadeOnClickListener;

    // The touch in progress: where it went down (or the drag started), whether it is on the panel
    // or on the faded content, whether it moved past the slop, and whether it drags the panel.
    private float mDownY;
    private float mDownOffset;
    private boolean mTouchOnPanel;
    private boolean mTouchOnFade;
    private boolean mMoved;
    private boolean mDragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCollapsedHeight = (int) (COLLAPSED_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    public void setFadeOnClickListener(View.OnClickListener listener) {
        mFadeOnClickListener = listener;
    }

    /** Sets where ANCHORED stops, as a fraction (0 to 1] of the slide range. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0f && anchorPoint <= 1f) {
            mAnchorPoint = anchorPoint;
            if (mState == PanelState.ANCHORED) {
                setSlideOffset(mAnchorPoint);
            }
        }
    }

    /** Moves the panel to the state; may be called before layout. Listeners hear a change. */
    public void setPanelState(PanelState state) {
        if (state == null) {
            return;
        }
        setSlideOffset(offsetOf(state));
        PanelState previous = mState;
        if (previous != state) {
            mState = state;
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPanelStateChanged(getPanel(), previous, state);
            }
        }
    }

    private float offsetOf(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return mAnchorPoint;
            default:
                return 0f;
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int panelTop() {
        int range = Math.max(0, getHeight() - mCollapsedHeight);
        return Math.round(range * (1f - mSlideOffset));
    }

    private void setSlideOffset(float offset) {
        offset = Math.max(0f, Math.min(1f, offset));
        if (offset == mSlideOffset) {
            return;
        }
        mSlideOffset = offset;
        View panel = getPanel();
        if (panel != null) {
            panel.offsetTopAndBottom(panelTop() - panel.getTop());
        }
        invalidate();
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPanelSlide(panel, offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            int top = i == 1 ? panelTop() : 0;
            getChildAt(i).layout(0, top, width, top + height);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (child == getChildAt(0) && panel != null && panel.getVisibility() == VISIBLE && mSlideOffset > 0f) {
            mFadePaint.setColor((int) (FADE_ALPHA * mSlideOffset) << 24);
            canvas.drawRect(0, 0, getWidth(), panel.getTop(), mFadePaint);
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null) {
            // The panel takes the touches its own views leave, so none reach the content behind
            // it, and a tap on its collapsed edge opens it.
            panel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mState == PanelState.COLLAPSED) {
                        setPanelState(PanelState.EXPANDED);
                    }
                }
            });
        }
    }

    private void startTouch(MotionEvent ev) {
        View panel = getPanel();
        boolean shown = panel != null && panel.getVisibility() == VISIBLE;
        mDownY = ev.getY();
        mDownOffset = mSlideOffset;
        mTouchOnPanel = shown && mDownY >= panel.getTop();
        mTouchOnFade = shown && !mTouchOnPanel && mSlideOffset > 0f;
        mMoved = false;
        mDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // The faded content takes no touches of its own.
                return mTouchOnFade;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mTouchOnPanel && !mDragging && Math.abs(dy) > mTouchSlop) {
                    // A view in the open panel that can still scroll this way keeps the gesture.
                    View panel = getPanel();
                    if (mState == PanelState.COLLAPSED || !canScroll(panel, dy < 0 ? 1 : -1,
                            ev.getX() - panel.getLeft(), ev.getY() - panel.getTop())) {
                        startDrag(ev);
                    }
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a touch on the faded content, or a drag taken from the panel, comes here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return mTouchOnFade;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    int range = Math.max(1, getHeight() - mCollapsedHeight);
                    setSlideOffset(mDownOffset + (mDownY - ev.getY()) / range);
                } else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && !mMoved && mTouchOnFade && mFadeOnClickListener != null) {
                    mFadeOnClickListener.onClick(this);
                }
                // falls through: an up ends a drag as a cancel does
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mDownY = ev.getY();
        mDownOffset = mSlideOffset;
    }

    /** Ends a drag in the state nearest to where the panel was let go. */
    private void settle() {
        PanelState nearest = mSlideOffset < 0.5f ? PanelState.COLLAPSED : PanelState.EXPANDED;
        float best = Math.min(mSlideOffset, 1f - mSlideOffset);
        if (mAnchorPoint < 1f && Math.abs(mSlideOffset - mAnchorPoint) < best) {
            nearest = PanelState.ANCHORED;
        }
        setPanelState(nearest);
    }

    /** Whether v, or a view in it under (x, y), can scroll vertically in the direction dir. */
    private static boolean canScroll(View v, int dir, float x, float y) {
        if (v.canScrollVertically(dir)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, dir, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
