/*
 * Tracks whether the device has a usable network and tells registered listeners when that changes.
 * init creates the listener list and registers a ConnectivityManager network callback from
 * Lollipop on, or a CONNECTIVITY_ACTION broadcast receiver on older releases. release undoes
 * whichever was registered and drops the list. Every event goes through notifyListeners, which
 * stores the state in available and then calls each listener on the main thread. Listeners can
 * only be added between init and release, because addListener ignores them while the list is null.
 */
package com.calsalio.agriculture.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tortanex.core.CommonConfig;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/*
* Objects: 检测网络变化
*/
public class NetworkManager {
    //网络监听broadcast
    private BroadcastReceiver receiver;
    //网络监听callback
    private ConnectivityManager.NetworkCallback networkCallback;
    //监听
    private List<NetworkStateListener> listeners = null;
    //是否有网络
    private boolean available = false;

    public interface NetworkStateListener {
        //网络是否可用
        void onNetAvailableChanged(boolean available);
    }

    public void addListener(@NonNull NetworkStateListener listener){
        // contains uses equals, so the same listener is held at most once; calls made before init,
        // or after release, are dropped.
        if(listeners!=null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull NetworkStateListener listener){
        if(listeners!=null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public static NetworkManager getInstance() {
        return SingleInstance.instance;
    }

    private static class SingleInstance {
        private static final NetworkManager instance = new NetworkManager();
    }

    private void notifyListeners(final boolean isAvailable) {
        // The flag is updated even when there are no listeners, so isNetworkAvailable still sees
        // the latest event.
        available = isAvailable;
        if(listeners ==null){
            return ;
        }
        // subscribeOn the main thread makes the loop over listeners, and so every callback, run
        // later on the main thread rather than on the thread that reported the change. If one
        // listener throws, the error handler prints it and the remaining listeners are not called.
        Observable.from(listeners)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetworkStateListener>() {
                    @Override
                    public void call(NetworkStateListener onNetAvailableChangeListener) {
                        onNetAvailableChangeListener.onNetAvailableChanged(isAvailable);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    //监听网络
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void registerCallback(@NonNull Context context){
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // onAvailable fires for each matching network, so with two networks up, listeners
                // can be told true more than once.
                notifyListeners(true);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // Losing one network does not mean none is left, so the active network is checked
                // again. For example, losing Wi-Fi while mobile data is active still reports true.
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                notifyListeners(networkInfo != null && networkInfo.isAvailable());
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                notifyListeners(false);
            }
        };
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    //监听广播
    private void registerReceiver(@NonNull Context context) {
        IntentFilter intentReceiver = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        notifyListeners(true);
                    } else {
                        notifyListeners(false);
                    }
                }
            }
        };
        context.registerReceiver(receiver, intentReceiver);
    }

    //解绑Callback
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void unregisterCallback(@NonNull Context context){
        // Calling release without a matching init, or calling it twice, only logs an error here.
        if(networkCallback ==null){
            Logc.error("===>>>mNetworkCallback is null");
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.unregisterNetworkCallback(networkCallback);
        // Clearing the field makes a second release take the logging path above instead of
        // unregistering again.
        networkCallback = null;
    }

    //解绑Receiver
    private void unregisterReceiver(@NonNull Context context) {
        if(receiver==null){
            Logc.error("===>>>mBroadcastReceiver is null");
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * 初始化,否则无法监听
     */
    public void init(@NonNull Context context) {
        // A new list is created on each init, so listeners added during an earlier init are
        // dropped.
        listeners = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerCallback(context);
        } else {
            registerReceiver(context);
        }
    }

    /**
     * 释放,清除所有监听,释放资源
     */
    public void release(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            unregisterCallback(context);
        } else {
            unregisterReceiver(context);
        }
        if (listeners != null) {
            listeners.clear();
            // After this, addListener and removeListener do nothing until init runs again.
            listeners = null;
        }
    }

    public boolean isNetworkAvailable() {
        // Only a cached true returns early. A cached false triggers a fresh query through the
        // app-wide Context from CommonConfig, and that result is cached in turn.
        if (available) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) CommonConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        available = networkInfo!=null && networkInfo.isAvailable();
        return available;
    }

    private NetworkManager() {
        //Empty constructor
    }
}
