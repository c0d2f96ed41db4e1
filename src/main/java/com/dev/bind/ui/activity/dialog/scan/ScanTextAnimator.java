/*
 * Loops two translate animations on two corner views, swapping which view gets which animation on
 * every round. It can also replace the scan text with a bind message. All work runs on the main
 * looper: startLoop plays the first pair and schedules toggleRunnable, which reschedules itself
 * until stopLoop removes it.
 */
package com.dev.bind.ui.activity.dialog.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dev.bind.ui.R;

public class ScanTextAnimator {
    private Activity activity;

    private TextView scanText;
    private TextView bindText;

    private Animation transAnimOne;
    private Animation transAnimTwo;

    private View topRightView;
    private View topLeftView;

    // 记录当前循环次数（1,2 为一次完整循环）
    int cycleCount = 0;

    private Handler handler = new Handler(Looper.getMainLooper());
    public ScanTextAnimator(Activity activity) {
        this.activity = activity;

        initViews();
    }

    private void initViews() {
        transAnimOne = AnimationUtils.loadAnimation(this.activity, R.anim.trans_anim_1);
        transAnimTwo = AnimationUtils.loadAnimation(this.activity, R.anim.trans_anim_2);

        topLeftView = this.activity.findViewById(R.id.animation_top_left);
        topRightView = this.activity.findViewById(R.id.animation_top_right);

        scanText = this.activity.findViewById(R.id.scan_text);
        bindText = this.activity.findViewById(R.id.bind_text);
    }

    public void showBindMessage(String msg) {
        // GONE takes the scan text out of the layout so the bind text can take its place; these
        // are view calls, so callers must be on the main thread.
        scanText.setVisibility(View.GONE);
        bindText.setVisibility(View.VISIBLE);
        bindText.setText(msg);
    }
    // 切换动画的 Runnable
    private Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            // Even counts give right animTwo and left animOne, odd counts the reverse; startLoop's
            // first pair was right animOne and left animTwo, so the first toggle already swaps
            // them.
            if (cycleCount % 2 == 0) {
                // 第1次循环：left 用 animOne，right 用 animTwo
                topRightView.startAnimation(transAnimTwo);
                topLeftView.startAnimation(transAnimOne);
            } else {
                // 第2次循环：left 用 animTwo，right 用 animOne
                topRightView.startAnimation(transAnimOne);
                topLeftView.startAnimation(transAnimTwo);
            }
            // Never reset, so after stopLoop and a new startLoop the swap pattern resumes from the
            // stored parity.
            cycleCount++;
            // 间隔时长取 animTwo 的 duration 后再次调用
            handler.postDelayed(this, transAnimTwo.getDuration());
        }
    };

    /**
     * 启动循环播放
     */
    public void startLoop() {
        // 首次启动时先执行一次
        topRightView.startAnimation(transAnimOne);
        // The delay that follows uses animOne's duration, while every later round waits for
        // animTwo's duration.
        topLeftView.startAnimation(transAnimTwo);
        // 然后延迟 animOne 的时长后开始切换
        handler.postDelayed(toggleRunnable, transAnimOne.getDuration());
    }

    /**
     * 停止循环播放
     */
    public void stopLoop() {
        // Removes only the pending reschedule; animations already started play out on their own.
        handler.removeCallbacks(toggleRunnable);
    }
}
