/*
 * Shows one of three states in a 50 dp row that holds a spinner and a text; setState picks which
 * parts are visible and which hint is shown.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of {@link XRecyclerView}: a spinner with "loading" while the next page loads,
 * hidden when loading completes, "no more" once the list says there is nothing more.
 */
public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    protected final ProgressBar progress;
    protected final TextView text;
    /**
     * Default hints; a setter affects only later setState calls, not the text already shown.
     */
    private String loadingHint = "正在加载...";
    private String noMoreHint = "没有更多了";
    private String loadingDoneHint = "加载完成";
    private int state = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 50 dp in pixels; at density 2 that is 100 px, giving a 50 px spinner and 20 px of text
        // padding.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        progress = new ProgressBar(context);
        progress.setLayoutParams(new LayoutParams(height / 2, height / 2));
        text = new TextView(context);
        text.setPadding(height / 5, 0, 0, 0);
        addView(progress);
        addView(text);
        // Starts hidden, because the complete state hides the footer.
        setState(STATE_COMPLETE);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    public void setProgressStyle(int style) {
        // one spinner style
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                progress.setVisibility(VISIBLE);
                text.setText(loadingHint);
                setVisibility(VISIBLE);
                break;
            // The no-more state hides the spinner but keeps the footer visible with its hint.
            case STATE_NOMORE:
                progress.setVisibility(GONE);
                text.setText(noMoreHint);
                setVisibility(VISIBLE);
                break;
            // STATE_COMPLETE and any unknown value hide the whole footer, spinner included.
            default:
                text.setText(loadingDoneHint);
                setVisibility(GONE);
                break;
        }
    }
}
