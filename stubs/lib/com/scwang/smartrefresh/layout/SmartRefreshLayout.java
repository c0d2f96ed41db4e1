// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout whose content
// can be pulled down to refresh (or up to load more); a pull past the threshold calls the refresh (load-more)
// listener, and finishRefresh/finishLoadMore slide the content back.
// Children: one = content; two = header + content; three = header + content + footer.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private final int defaultTriggerDistance;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        setClipToPadding(false);
    }

    // ---- children ----

    private View header() {
        // With fewer than two children there is no header, so nothing shows above the pulled
        // content. The library instead supplies a default header when none is given.
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View content() {
        int n = getChildCount();
        if (n == 0) {
            return null;
        }
        return n == 1 ? getChildAt(0) : getChildAt(1);
    }

    private View footer() {
        return getChildCount() >= 3 ? getChildAt(2) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int maxContentH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content()) {
                int hMode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
                child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(innerH, hMode));
                maxContentH = child.getMeasuredHeight();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxContentH + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = content();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
        View header = header();
        if (header != null) {
            int hb = top + Math.max(offset, 0);
            header.layout(left, hb - header.getMeasuredHeight(), left + header.getMeasuredWidth(), hb);
        }
        View footer = footer();
        if (footer != null && content != null) {
            int ft = content.getBottom();
            footer.layout(left, ft, left + footer.getMeasuredWidth(), ft + footer.getMeasuredHeight());
        }
    }

    private int refreshTrigger() {
        View h = header();
        return h != null && h.getMeasuredHeight() > 0 ? h.getMeasuredHeight() : defaultTriggerDistance;
    }

    private int loadTrigger() {
        View f = footer();
        return f != null && f.getMeasuredHeight() > 0 ? f.getMeasuredHeight() : defaultTriggerDistance;
    }

    // ---- touch ----

    private boolean canPullDown() {
        View c = content();
        return enableRefresh && state == RefreshState.None && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View c = content();
        return enableLoadMore && state == RefreshState.None && (c == null || !c.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp()))) {
                    dragging = true;
                }
                if (dragging) {
                    int target = (int) (dy * DRAG_RATE);
                    if (target > 0 && !enableRefresh) {
                        target = 0;
                    }
                    if (target < 0 && !enableLoadMore) {
                        target = 0;
                    }
                    moveTo(target);
                    if (target > 0) {
                        setState(target >= refreshTrigger() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (target < 0) {
                        setState(-target >= loadTrigger() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                lastY = ev.getY();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            animateTo(refreshTrigger());
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            animateTo(-loadTrigger());
            startLoadMore();
        } else {
            animateTo(0);
            setState(RefreshState.None);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Starts a refresh as if the user had pulled the content down. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        animateTo(refreshTrigger());
        startRefresh();
        return true;
    }

    private void setState(RefreshState newState) {
        // Only records the state here; no header, footer or listener hears of the change. The
        // library passes every state change on to its header and footer.
        state = newState;
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        View c = content();
        if (c != null && c.getHeight() > 0) {
            // Also move at once, without waiting for the layout pass.
            c.offsetTopAndBottom(getPaddingTop() + offset - c.getTop());
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.start();
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (listener != null) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
            // RefreshFinish is left in the same step and the content slides back at once. In the
            // library the layout stays in RefreshFinish while the header plays its finish
            // animation, and only then closes.
            setState(RefreshState.RefreshFinish);
            animateTo(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayMillis) {
        if (delayMillis <= 0) {
            return finishRefresh();
        }
        postDelayed(this::finishRefresh, delayMillis);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad) {
            // As with finishRefresh, LoadFinish is left at once, with no footer finish animation
            // before the content slides back.
            setState(RefreshState.LoadFinish);
            animateTo(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
