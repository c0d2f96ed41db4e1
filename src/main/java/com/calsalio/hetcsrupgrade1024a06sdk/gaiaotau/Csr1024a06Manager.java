/*
 * Runs a device upgrade as an OtaTask by binding to OtauBleService and turning its handler
 * messages into OtaListener calls. init must come first, because it sets the context and handler
 * that binding and registration use. setConfig stores the config and binds. On connection the
 * handler is registered and the service connects to the configured device. setCallback starts the
 * upgrade from the config's file path only if the service is already bound by then. destroy
 * unregisters and unbinds.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calsalio.hetbleotasdk.callback.OtaListener;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetcsrupgrade1024a06sdk.vmupgrade.UploadProgress;
import com.calsalio.log.Logc;

import java.io.File;

public class Csr1024a06Manager implements OtaTask {

    private Context context;

    private OtaConfig otaConfig;

    private UpgradeHandler messageHandler;

    private OtauBleService bleService;


    private OtaListener upgradeCallback;

    /**
     * On connection, the handler is registered before connecting so that no service message is
     * lost. onServiceDisconnected does nothing, so bleService keeps its old reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((OtauBleService.LocalBinder) service).getService();
            if (bleService != null) {
                bleService.registerHandler(messageHandler);

                checkConnection();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Answers a confirmation request of the upgrade; only types 1 to 5 are confirmed.
     */
    private void dispatchRequest(int responseType) {
        // Types 1 to 5 always get a positive answer; any other type, such as 6, gets no reply at
        // all.
        switch (responseType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                bleService.sendConfirmation(responseType, true);
                break;

            default:
        }
    }

    private void bindUpgradeService() {
        Intent gattServiceIntent = new Intent(context, OtauBleService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected then
        // continues the setup.
        context.getApplicationContext().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void checkConnection() {
        // Only failure is reported, as "connect error"; a successful connect gives no callback
        // from here.
        if (!bleService.connect(otaConfig.getDevice())) {
            if (null != upgradeCallback) {
                upgradeCallback.onError("connect error");
            }
        }
    }

    private void releaseService() {
        // Runs only when bound and initialised. The handler is unregistered first so no further
        // messages arrive, then the link is torn down, the reference dropped and the same
        // application context unbinds.
        if (bleService != null && context != null) {
            bleService.unregisterHandler(messageHandler);
            bleService.disconnect();
            bleService.release();
            bleService.onDestroy();
            bleService = null;
            context.unbindService(serviceConnection);
        }

    }

    @Override
    public void setCallback(OtaListener callback) {
        this.upgradeCallback = callback;

        // The upgrade starts here only once both the service binding and the config exist.
        if (bleService != null && otaConfig != null) {
            bleService.startUpgrade(new File(otaConfig.getFilePath()));
        }

    }

    @Override
    public void setConfig(OtaConfig config) {
        this.otaConfig = config;
        bindUpgradeService();
    }


    @Override
    public void cancel() {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void destroy() {
        releaseService();
    }

    @Override
    public void init(Context context) {
        // The Handler is built without a Looper argument, so init must run on a thread that has
        // one.
        this.context = context.getApplicationContext();
        this.messageHandler = new UpgradeHandler();

    }

    private UpgradeListener upgradeListener;


    public interface UpgradeListener {
        void onSupportResult(boolean support);
    }

    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    private class UpgradeHandler extends Handler {
        /**
         * Private code, outside the service's codes, for the delayed completion message.
         */
        final int finishWhat = 100;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // For codes 1, 2, 4 and 5, msg.obj must hold an Integer, or the cast fails.
                    int result = (int) msg.obj;
                    Logc.log("GAIA_SUPPORT" + (result == 1));
                    break;

                case 2:
                    int upgradeResult = (int) msg.obj;
                    Logc.log("UPGRADE_SUPPORT" + (upgradeResult == 1));

                    if (upgradeListener != null) {
                        upgradeListener.onSupportResult(upgradeResult == 1);
                    }
                    break;

                case 3:
                    // Completion is reported 7000 ms later, when this handler receives finishWhat.
                    sendEmptyMessageDelayed(finishWhat, 7000);
                    Logc.log("UPGRADE_FINISHED");
                    break;

                case 5:
                    int current = (int) msg.obj;
                    // Phase 0 needs a callback to fire. Phase 1 is logged as validation and phase
                    // 2 as transfer complete; phase 0 with no callback does nothing.
                    if (upgradeCallback != null && current == 0) {
                        upgradeCallback.onStartUpgrade();
                    } else if (current == 1) {
                        Logc.log("VALIDATION");
                    } else if (current == 2) {
                        Logc.log("TRANSFER_COMPLETE");
                    }
                    break;

                case 6:
                    if (upgradeCallback != null) {
                        upgradeCallback.onError("upgrade_error");
                    }
                    break;

                case 4:
                    int twsConfirmation = (int) msg.obj;
                    dispatchRequest(twsConfirmation);
                    Logc.log("UPGRADE_REQUEST_CONFIRMATION" + twsConfirmation);
                    break;

                case 7:
                    UploadProgress uploadProgress = (UploadProgress) msg.obj;
                    // The percentage is rounded up, so 42.1 becomes 43 and 99.01 becomes 100.
                    int progress = (int) Math.ceil(uploadProgress.getPercentage());
                    if (upgradeCallback != null) {
                        upgradeCallback.onProgress(progress);
                    }

                    Logc.log("UPGRADE_UPLOAD_PROGRESS" + progress);
                    break;
                case 9:
                    boolean rwcpSupported = (boolean) msg.obj;
                    Logc.log("RWCP_SUPPORTED" + rwcpSupported);
                    break;
                case 10:
                    boolean isRWCPEnabled = (boolean) msg.obj;
                    Logc.log("RWCP_ENABLED" + isRWCPEnabled);
                    break;
                // finishWhat is a constant final field, which is what lets it serve as a case
                // label.
                case finishWhat:
                    if (upgradeCallback != null) {
                        upgradeCallback.onCompleted();
                    }
                    Logc.log("FINISH_DELAY");

                    break;
                default:
            }
        }
    }
}
