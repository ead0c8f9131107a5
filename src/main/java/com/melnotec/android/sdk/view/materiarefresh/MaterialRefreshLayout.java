/*
 * Sees each gesture in two places. onInterceptTouchEvent gets moves before the children and takes
 * the gesture from the list by returning true once a pull is recognised. onTouchEvent catches
 * gestures that no child consumed. pulled remembers the down position, measures the drag against
 * the touch slop and asks the first visible AbsListView inside whether it can still scroll that
 * way. Once a pull starts, busy blocks further pulls until finishRefresh or finishLoadMore clears
 * it and hides the wheel.
 */
package com.melnotec.android.sdk.view.materiarefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A layout around a list: pulled down while the list is at its top it starts a refresh, pulled up
 * while the list is at its end it asks for more; a progress wheel shows until the owner calls
 * finishRefresh or finishLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private final ProgressBar indicator;
    /**
     * The smallest movement in pixels that counts as a drag, taken from the device's
     * ViewConfiguration.
     */
    private final int touchSlop;
    private float downY;
    /**
     * True from start until finish; while it is set, moves are ignored.
     */
    private boolean busy;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new ProgressBar(context);
        indicator.setVisibility(View.GONE);
        // The wheel is added as the first child and stays hidden until a pull starts; start then
        // moves it to the top or the bottom edge.
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        // Returning true claims the gesture, so moves keep arriving here even when no child took
        // the down event.
        return true;
    }

    /**
     * Starts a refresh or a load-more once the finger has moved far enough, down at the list's
     * top or up at its end.
     */
    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture is measured from where the finger first touched; answering false lets
            // the down event reach the children.
            downY = event.getY();
            return false;
        }
        // A load can start only on a move, only while idle, and only when a listener is set.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || busy || listener == null) {
            return false;
        }
        float dy = event.getY() - downY;
        View list = findList(this);
        // With a slop of 16 px, a finger 20 px below its start begins a refresh when the list
        // can't scroll up any further, or when there is no list at all.
        if (dy > touchSlop && (list == null || !list.canScrollVertically(-1))) {
            start(Gravity.TOP);
            // onRefreshStart comes before onRefresh, and only for pulls down.
            listener.onRefreshStart();
            listener.onRefresh(this);
            return true;
        }
        // A drag upwards by more than the slop asks for more when the list can't scroll further
        // down; no onRefreshStart is called in this case.
        if (dy < -touchSlop && (list == null || !list.canScrollVertically(1))) {
            start(Gravity.BOTTOM);
            listener.onLoadMore(this);
            return true;
        }
        return false;
    }

    /**
     * page isn't used, and both finish methods do the same thing.
     */
    public void finishRefresh(int page) {
        finish();
    }

    public void finishLoadMore(int page) {
        finish();
    }

    private void start(int gravity) {
        busy = true;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | gravity;
        indicator.setVisibility(View.VISIBLE);
        indicator.bringToFront();
    }

    private void finish() {
        busy = false;
        indicator.setVisibility(View.GONE);
        if (listener != null) {
            // onFinish is called after the wheel has been hidden and busy cleared.
            listener.onFinish();
        }
    }

    /**
     * Searches depth-first and returns the first visible AbsListView. An invisible list yields
     * null for its own branch, and the search goes on with its siblings.
     */
    private static View findList(View view) {
        if (view instanceof AbsListView) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
