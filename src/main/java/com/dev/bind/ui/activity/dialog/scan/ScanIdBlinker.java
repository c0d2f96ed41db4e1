/*
 * Cycles four scan indicator ImageViews on a background thread. Each 500 ms tick reveals one more
 * view, from the fourth down to the first, and the tick after all four are visible hides them all
 * again. Every visibility change is posted to the main looper through a new Handler, because the
 * thread started in start3 must not touch views directly. The views are looked up once in the
 * constructor, and stop interrupts the thread to end the loop.
 */
package com.dev.bind.ui.activity.dialog.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dev.bind.ui.R;

public class ScanIdBlinker {
    private Activity activity;

    private ImageView scanIdView1;
    private ImageView scanIdView2;
    private ImageView scanIdView3;
    private ImageView scanIdView4;

    // 闪烁间隔（ms）
    private long intervalMs = 500;

    private Thread blinkThread;

    public ScanIdBlinker(Activity activity) {
        this.activity = activity;

        initViews();
    }

    /**
     * Posts one main-thread task that hides all four views; INVISIBLE keeps their layout space, so
     * nothing around them shifts.
     */
    private void hideAll() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanIdView1.setVisibility(View.INVISIBLE);
                scanIdView2.setVisibility(View.INVISIBLE);
                scanIdView3.setVisibility(View.INVISIBLE);
                scanIdView4.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initViews() {
        scanIdView1 = (ImageView) this.activity.findViewById(R.id.scan_id_1);
        scanIdView2 = (ImageView) this.activity.findViewById(R.id.scan_id_2);
        scanIdView3 = (ImageView) this.activity.findViewById(R.id.scan_id_3);
        scanIdView4 = (ImageView) this.activity.findViewById(R.id.scan_id_4);
    }

    /**
     * Each showView method posts its change rather than running it, so visibility updates reach
     * the main thread in tick order; views stay visible until the next hideAll.
     */
    private void showView1() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanIdView1.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showView2() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanIdView2.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showView3() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanIdView3.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showView4() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scanIdView4.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 启动：子线程轮询切换可见性
     */
    public void start3() {
        blinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts down from 3: 3 shows view 4, 2 shows view 3, 1 shows view 2, 0 shows view
                // 1, and -1 falls to the else branch.
                int step = 3;
                try {
                    while (true) {
                        if (step == 0) {
                            showView1();
                        } else if (step == 1) {
                            showView2();
                        } else if (step == 2) {
                            showView3();
                        } else if (step == 3) {
                            showView4();
                        } else {
                            // Setting step to 4 means the decrement after the sleep brings it back
                            // to 3, so the next tick restarts with view 4; one full cycle is five
                            // ticks, 2.5 s at 500 ms.
                            hideAll();
                            step = 4;
                        }

                        Thread.sleep(intervalMs);
                        step--;
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stop, thrown from sleep, ends the loop and the thread.
                    e.printStackTrace();
                }
            }
        });
        blinkThread.start();
    }

    /**
     * 停止线程
     */
    public void stop() {
        if (blinkThread != null) {
            // Only the thread is stopped; the views keep whatever visibility their last posted
            // task gave them.
            blinkThread.interrupt();
        }
    }
}
