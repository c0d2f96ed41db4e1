/*
 * Runs one-time startup work on the IntentService worker thread: social login and share
 * registration, Bluetooth setup, and third-party SDKs. Callers use start(), which tags the Intent
 * with a private action and on Android 8.0+ launches it as a foreground service. onCreate
 * therefore posts a notification and calls startForeground before any Intent is handled, as
 * Android requires after startForegroundService. onHandleIntent ignores Intents without that
 * action, then initAll runs each step in a fixed order through runTimed, which logs the step's
 * cost. IntentService stops the service once its queue is empty.
 */
package com.calsalio.agriculture.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.calsalio.agriculture.farm.manager.YsDeviceManager;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleTwoRomImpl;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.HetThirdDelegate;

public class InitializeService extends IntentService {

    /**
     * Passed to the IntentService constructor, which uses it to name the worker thread; TAG is
     * only the logcat tag.
     */
    private static final String SERVICE_TAG = "InitializeService";
    private static final String TAG = "InitializeService";

    /**
     * Only Intents carrying this action trigger initialisation, so an Intent built without start()
     * does nothing.
     */
    private static final String ACTION_INITIALIZE = "key_action_star_initialize_service";

    public InitializeService() {
        super(SERVICE_TAG);
    }

    /**
     * Steps run one after another on the worker thread; runTimed catches nothing, so an exception
     * in one step skips every later step.
     */
    private void initAll() {
        runTimed("initThirdLoginAndShare", InitializeService.this::initThirdLoginAndShare);
        runTimed("initBle", InitializeService.this::initBle);
        runTimed("initThirdLib", InitializeService.this::initThirdLib);
        runTimed("initOther", InitializeService.this::initOther);
    }

    /**
     * Each manager receives the application context rather than this service, which is destroyed
     * once its work is done.
     */
    private void initBle() {
        ViseBluetooth.getInstance().init(getApplicationContext());
        //初始化蓝牙操作类
        BluetoothDeviceManager.getInstance().init(getApplicationContext());
        //注册模块,注册双ROM OTA模块类
        ModuleManager.getInstance().registerModule(31, new BleModuleTwoRomImpl());
    }

    private void initThirdLib() {
        YsDeviceManager.getInstance().init(getApplication()).useDefaultAppKey();
        com.meltezo.common.ClinkSDK.getInstance().init(getApplicationContext());
    }

    private void initThirdLoginAndShare() {
        new HetThirdDelegate.Builder(getApplicationContext())
                .registerWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")
                // create() copies every platform's keys, so QQ and Weibo (registered at start,
                // AgricultureApplication) are registered again or their login loses its keys
                .registerQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET")
                .registerSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "YOUR_WEIBO_REDIRECT_URL")
                .create();
    }

    /**
     * Measures wall-clock milliseconds around the step; for example, start 1000 and end 1042 logs
     * "cost 42ms" together with the process id. A change to the system clock during the step skews
     * the figure.
     */
    private void runTimed(String methodName, Runnable runnable) {
        long start = System.currentTimeMillis();
        runnable.run();
        long end = System.currentTimeMillis();
        Log.i(TAG, "Convge monitor method:[" + android.os.Process.myPid() + "] [" + methodName + "] cost " + (end - start) + "ms");
    }

    private void initOther() {
    }

    /**
     * From Android 8.0 an app in the background may not call startService, so
     * startForegroundService is used there, and that in turn obliges onCreate to call
     * startForeground.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INITIALIZE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationCompat.Builder builder;
        // The channel id and name matter only on API 26+, where each notification must belong to a
        // channel; older versions build it without one.
        String CHANNEL_ONE_ID = "com.calsalio.agriculture.farm.service.initializeService";
        String CHANNEL_ONE_NAME = "Channel One";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a duplicate, so each new start
            // of the service reuses the same channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this).
                    setChannelId(CHANNEL_ONE_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        Notification notification = builder.build();
        // startForeground requires a non-zero id; it is called on every API level, not only on
        // those that use startForegroundService.
        startForeground(1, notification);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logc.log("=========>>>>>>onHandleIntent, start");
        // IntentService can deliver a null Intent when the process is restarted, so the null check
        // comes before reading the action.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INITIALIZE.equals(action)) {
                initAll();
            }
        }
    }
}
