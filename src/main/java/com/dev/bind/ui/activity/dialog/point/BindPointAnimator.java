/*
 * Drives a looping six-image dot animation on a screen's views. A background thread ticks every
 * frameIntervalMs. On each tick it posts a runnable to the main thread, which picks one of six
 * image layouts from frameIndex or ends the cycle. The six ImageViews are looked up once in the
 * constructor, so the activity's layout must already be set when the object is built. start2
 * launches the ticking thread and stop interrupts it; every image change runs on the main looper
 * through handler, because Android views may only be touched from the main thread.
 */
package com.dev.bind.ui.activity.dialog.point;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dev.bind.ui.R;

public class BindPointAnimator {
    private Activity activity;

    private ImageView pointView1;
    private ImageView pointView2;
    private ImageView pointView3;
    private ImageView pointView4;
    private ImageView pointView5;
    private ImageView pointView6;

    // 帧切换间隔（ms）
    private long frameIntervalMs = 500;
    // 主线程 Handler
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Background ticking thread; stop interrupts it to end its loop.
     */
    private Thread animThread;
    /**
     * Shared between the ticking thread, which increments it after each sleep, and the main-thread
     * runnable, which reads it to choose a frame and sets it back to 0 after the last one.
     */
    private int frameIndex = 0;

    public BindPointAnimator(Activity activity) {
        this.activity = activity;

        frameIndex = 0;
        // 初始化 ImageView
        pointView1 = (ImageView) this.activity.findViewById(R.id.b_p_1);
        pointView2 = (ImageView) this.activity.findViewById(R.id.b_p_2);
        pointView3 = (ImageView) this.activity.findViewById(R.id.b_p_3);
        pointView4 = (ImageView) this.activity.findViewById(R.id.b_p_4);
        pointView5 = (ImageView) this.activity.findViewById(R.id.b_p_5);
        pointView6 = (ImageView) this.activity.findViewById(R.id.b_p_6);
    }

    // —— 7帧循环得到显示资源 ——
    private void showFrame0() {
        // Frame 0 puts image 6 on the first view and images 1 to 5 on the rest. Each later frame
        // moves every image one view further along, so image 6 walks from view 1 to view 6, and
        // frame 5 ends with view n showing image n.
        pointView1.setImageResource(R.drawable.bind_point_6);
        pointView2.setImageResource(R.drawable.bind_point_1);
        pointView3.setImageResource(R.drawable.bind_point_2);
        pointView4.setImageResource(R.drawable.bind_point_3);
        pointView5.setImageResource(R.drawable.bind_point_4);
        pointView6.setImageResource(R.drawable.bind_point_5);
    }

    private void showFrame1() {
        pointView1.setImageResource(R.drawable.bind_point_5);
        pointView2.setImageResource(R.drawable.bind_point_6);
        pointView3.setImageResource(R.drawable.bind_point_1);
        pointView4.setImageResource(R.drawable.bind_point_2);
        pointView5.setImageResource(R.drawable.bind_point_3);
        pointView6.setImageResource(R.drawable.bind_point_4);
    }

    private void showFrame2() {
        pointView1.setImageResource(R.drawable.bind_point_4);
        pointView2.setImageResource(R.drawable.bind_point_5);
        pointView3.setImageResource(R.drawable.bind_point_6);
        pointView4.setImageResource(R.drawable.bind_point_1);
        pointView5.setImageResource(R.drawable.bind_point_2);
        pointView6.setImageResource(R.drawable.bind_point_3);
    }

    private void showFrame3() {
        pointView1.setImageResource(R.drawable.bind_point_3);
        pointView2.setImageResource(R.drawable.bind_point_4);
        pointView3.setImageResource(R.drawable.bind_point_5);
        pointView4.setImageResource(R.drawable.bind_point_6);
        pointView5.setImageResource(R.drawable.bind_point_1);
        pointView6.setImageResource(R.drawable.bind_point_2);
    }

    private void showFrame4() {
        pointView1.setImageResource(R.drawable.bind_point_2);
        pointView2.setImageResource(R.drawable.bind_point_3);
        pointView3.setImageResource(R.drawable.bind_point_4);
        pointView4.setImageResource(R.drawable.bind_point_5);
        pointView5.setImageResource(R.drawable.bind_point_6);
        pointView6.setImageResource(R.drawable.bind_point_1);
    }

    private void showFrame5() {
        pointView1.setImageResource(R.drawable.bind_point_1);
        pointView2.setImageResource(R.drawable.bind_point_2);
        pointView3.setImageResource(R.drawable.bind_point_3);
        pointView4.setImageResource(R.drawable.bind_point_4);
        pointView5.setImageResource(R.drawable.bind_point_5);
        pointView6.setImageResource(R.drawable.bind_point_6);
    }

    // —— 动画驱动 ——
    /**
     * 启动：动画子线程 + Handler 切换帧
     */
    public void start2() {
        // The loop has no exit condition of its own; it ends only when sleep throws
        // InterruptedException after stop interrupts the thread.
        animThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 循环播放
                    while (true) {
                        // 通过 Handler 切换到主线程改图
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Values 0 to 5 select a frame; 6, reached after the sixth tick,
                                // falls to the else branch.
                                if (frameIndex == 0) {
                                    showFrame0();
                                } else if (frameIndex == 1) {
                                    showFrame1();
                                } else if (frameIndex == 2) {
                                    showFrame2();
                                } else if (frameIndex == 3) {
                                    showFrame3();
                                } else if (frameIndex == 4) {
                                    showFrame4();
                                } else if (frameIndex == 5) {
                                    showFrame5();
                                } else {
                                    // After the cycle hook runs, the index goes back to 0 so the
                                    // ticking thread's next increments start a new cycle.
                                    onCycleEnd();

                                    frameIndex = 0;
                                }
                            }
                        });
                        // 等待一帧时长
                        Thread.sleep(frameIntervalMs);
                        frameIndex++;
                    }
                } catch (InterruptedException e) {
                    // Interruption falls through to here and run returns, so the thread terminates
                    // after printing the trace.
                    e.printStackTrace();
                }
            }
        });
        animThread.start();
    }

    /**
     * 停止动画线程
     */
    public void stop() {
        // Before start2 has run there is no thread, and stop only resets the index.
        if (animThread != null) {
            // If the thread is sleeping, sleep throws at once; runnables already posted to the
            // handler still run afterwards.
            animThread.interrupt();
        }
        // Resetting here means a later start2 begins again from frame 0.
        frameIndex = 0;
    }

    // 每轮到“第7帧”之后触发的回调
    private void onCycleEnd() {
    }
}
