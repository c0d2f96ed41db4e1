/*
 * Wraps the AMap location client in a lazily created process-wide singleton that filters incoming
 * fixes and passes them on to registered OnLocationListener callbacks. The client reports into
 * onLocationChanged, which keeps a fix only when its coordinates differ from the last kept one and
 * GAP_TIME has elapsed. Kept fixes go to onReceive, rejected ones to onLocalNotChanged, and
 * failures to onLocationError. The last kept fix and its time are shared state, read by
 * getLatestLocation and replayed to each newly added listener. start, stop, openNotification and
 * closeNotification create the client on demand with GAP_TIME as its interval, so calling init
 * first is optional.
 */
package com.calsalio.mapmodule.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tortanex.core.CommonConfig;
import com.calsalio.mapmodule.R;
import com.calsalio.mapmodule.interf.OnLocationListener;
import com.calsalio.mapmodule.utils.LogUtils;
import com.calsalio.mapmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HetLocationManager implements AMapLocationListener {
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    /**
     * Minimum milliseconds (two minutes) between accepted fixes; it is also the request interval
     * whenever the client is created on demand.
     */
    public static final long GAP_TIME = 120000L;
    /**
     * Last accepted fix; null until the first successful fix and again after destroy.
     */
    private AMapLocation mLatestAMapLocation = null;
    /**
     * Wall-clock time of the last accepted fix, where 0 means none yet; destroy leaves it as is,
     * so the gap check still applies after a later start.
     */
    private long mLatestLocationTime = 0;
    private AMapLocationClient mLocationClient;
    /**
     * Created by the first addOnLocationListener call and set back to null by destroy.
     */
    private List<OnLocationListener> mOnLocationListeners;
    private NotificationManager notificationManager = null;
    /**
     * Keeps the channel from being registered more than once; because the instance is a singleton
     * this holds for the whole process.
     */
    boolean isCreateChannel = false;

    @SuppressLint("NewApi")
    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        Context context = CommonConfig.getContext();
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The package name serves as the channel id, so the id stays the same on every call.
            String channelId = context.getPackageName();
            if(!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在定位")
                .setWhen(System.currentTimeMillis());

        notification = builder.build();
        return notification;
    }

    /**
     * Holder idiom: the JVM runs this class's static initialiser on the first getInstance call,
     * giving one thread-safe lazily created instance.
     */
    private static class SingleInstance {
        private static final HetLocationManager instance = new HetLocationManager();
    }

    private HetLocationManager() {

    }

    public static HetLocationManager getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Each call creates a new AMapLocationClient and replaces the field; the old client is stopped
     * and released here, and the new one is started if the old one was. This manager becomes the
     * client's location listener.
     */
    private void initLocation(@NonNull Context context, long checkGap) {
        boolean wasStarted = false;
        if (this.mLocationClient != null) {
            wasStarted = this.mLocationClient.isStarted();
            this.mLocationClient.stopLocation();
            this.mLocationClient.onDestroy();
        }
        this.mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        this.mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(checkGap);
        this.mLocationClient.setLocationOption(mLocationOption);
        // Carries the running state across reconfiguration, so calling init on a started manager
        // keeps it reporting.
        if (wasStarted) {
            this.mLocationClient.startLocation();
        }
    }

    private void initLocationSDK(Context context) {
        // Uses a 5000 ms interval, while the on-demand paths use GAP_TIME.
        this.initLocation(context, 5000L);
    }

    private boolean isGapTimeEnough() {
        // True when no fix has been accepted yet, or once at least GAP_TIME (120000 ms) has
        // passed since the last accepted one. A fix arriving 30000 ms after the last does not
        // pass, one arriving 130000 ms after does.
        return this.mLatestLocationTime == 0 || HetLocationManager.GAP_TIME <= System.currentTimeMillis() - this.mLatestLocationTime;
    }

    private boolean isLocationChange(AMapLocation newAMapLocation) {
        if (this.mLatestAMapLocation == null) {
            return true;
        } else if (this.mLatestAMapLocation == newAMapLocation) {
            return false;
        } else {
            // Exact double comparison, so any difference in latitude or longitude counts as a
            // move.
            return this.mLatestAMapLocation.getLatitude() != newAMapLocation.getLatitude() || this.mLatestAMapLocation.getLongitude() != newAMapLocation.getLongitude();
        }
    }

    private void notifyAllListener() {
        if (Utils.isEmpty(this.mOnLocationListeners)) {
            return;
        }
        // Iterates over a copy so a listener may add or remove listeners inside onReceive without
        // disturbing this loop.
        for (OnLocationListener onLocationListener : new ArrayList<>(mOnLocationListeners)) {
            onLocationListener.onReceive(mLatestAMapLocation);
        }
    }

    private void notifyAllListenerForError(int errCode, String errorInfo) {
        if (Utils.isEmpty(this.mOnLocationListeners)) {
            return;
        }
        for (OnLocationListener onLocationListener : mOnLocationListeners) {
            onLocationListener.onLocationError(errCode, errorInfo);
        }
    }

    private void notifyAllListenerForNotChange() {
        if (Utils.isEmpty(this.mOnLocationListeners)) {
            return;
        }
        for (OnLocationListener onLocationListener : mOnLocationListeners) {
            onLocationListener.onLocalNotChanged();
        }
    }

    public void addOnLocationListener(@NonNull OnLocationListener onLocationListener) {
        if (this.mOnLocationListeners == null) {
            this.mOnLocationListeners = new ArrayList<>();
        }
        this.mOnLocationListeners.add(onLocationListener);
        LogUtils.d("===>>>addOnLocationListener, locationListener: " + onLocationListener);
        LogUtils.d("===>>>addOnLocationListener, mLatestBDLocation: " + mLatestAMapLocation);
        // Replays the last fix straight away, so a listener added after the first fix doesn't wait
        // for the next accepted one.
        if (this.mLatestAMapLocation != null) {
            onLocationListener.onReceive(mLatestAMapLocation);
        }

    }

    public void closeNotification(){
        if (this.mLocationClient == null) {
            // Creates the client with the GAP_TIME interval but doesn't start it.
            this.init(CommonConfig.getContext(), HetLocationManager.GAP_TIME);
        }
        //关闭后台定位
        this.mLocationClient.disableBackgroundLocation(true);
    }

    public void destroy() {
        // stop creates a client if none exists before stopping it, so the client is kept rather
        // than released here.
        this.stop();
        if (this.mOnLocationListeners != null) {
            this.mOnLocationListeners.clear();
            this.mOnLocationListeners = null;
        }
        this.mLatestAMapLocation = null;
    }

    public AMapLocation getLatestLocation() {
        return this.mLatestAMapLocation;
    }

    public void init(@NonNull Context context) {
        this.initLocationSDK(context);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Both tests must pass: a new position 60000 ms after the last accepted fix is
                // still reported as not changed, while the same position after 130000 ms is also
                // not changed; only new coordinates after at least 120000 ms are accepted.
                if (this.isLocationChange(aMapLocation) && this.isGapTimeEnough()) {
                    this.mLatestAMapLocation = aMapLocation;
                    this.mLatestLocationTime = System.currentTimeMillis();
                    this.notifyAllListener();
                } else {
                    this.notifyAllListenerForNotChange();
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // Nothing is stored on error, so getLatestLocation keeps returning the previous
                // good fix.
                this.notifyAllListenerForError(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
            }
        } else {
            // -100 is the code this class reports to listeners when the client delivers null.
            this.notifyAllListenerForError(-100, "AMapLocation is null");
        }
    }

    public void openNotification(){
        if (this.mLocationClient == null) {
            this.init(CommonConfig.getContext(), HetLocationManager.GAP_TIME);
        }
        //开启后台定位
        this.mLocationClient.enableBackgroundLocation(2002, buildNotification());
    }

    public void removeOnLocationListener(@NonNull OnLocationListener onLocationListener) {
        if (this.mOnLocationListeners != null) {
            this.mOnLocationListeners.remove(onLocationListener);
        }
    }

    public void restart() {
        // Only calls start; the client isn't stopped or recreated first.
        this.start();
    }

    public void start() {
        if (this.mLocationClient == null) {
            this.init(CommonConfig.getContext(), HetLocationManager.GAP_TIME);
        }
        // Uses whatever interval the client was created with: 5000 ms after init(context),
        // GAP_TIME if created here.
        this.mLocationClient.startLocation();
    }

    public void stop() {
        if (this.mLocationClient == null) {
            this.init(CommonConfig.getContext(), HetLocationManager.GAP_TIME);
        }
        this.mLocationClient.stopLocation();
    }

    /**
     * Lets the caller choose the interval; calling it again replaces the current client as
     * described on initLocation.
     */
    public void init(@NonNull Context context, long checkGap) {
        initLocation(context, checkGap);
    }
}
