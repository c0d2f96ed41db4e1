/*
 * Base activity for the app's screens. Creation applies an optional process-wide context hook,
 * registers result launchers and applies a theme. It inflates the layout when a subclass returns
 * an id other than -1, and enrols the activity in ActivityManager and the RxBus "loginout"
 * channel; onDestroy undoes those two. Between onStart and onStop it listens for "version_dialog"
 * prompts, and between onResume and onPause a Bluetooth and package broadcast receiver is
 * registered. It also offers loading and confirm dialogs, navigation helpers and a
 * permission-then-enable flow for Bluetooth.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calsalio.basic.R;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.databinding.HetbasicLayoutConfirmDialogBinding;
import com.calsalio.basic.dlg.HeTCustomNetWorkProgressDialog;
import com.calsalio.basic.dlg.HetCommPrompDialog;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.receiver.BluetoothBroadcastReceiver;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.HetThemeManager;
import com.calsalio.log.Logc;

import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public abstract class HetBaseActivity extends AppCompatActivity {
    /**
     * Fallback loading dialog, created on first use when no global loading listener is set, and
     * reused after that.
     */
    private HeTCustomNetWorkProgressDialog loading;
    /**
     * Handle returned by the global loading listener's showLoading, later given back to its
     * hideLoading.
     */
    private Object loadDlg;
    public Context mContext;
    protected BluetoothBroadcastReceiver bluetoothBroadcastReceiver = new BluetoothBroadcastReceiver();
    protected Dialog confirmDialog = null;

    /**
     * Subscription for "version_dialog", replaced on each onStart and unregistered in onStop.
     */
    Observable updateSubcribes;
    /**
     * This is static, so one hook applies to every activity created after it is set.
     */
    public static OnAttachBaseContext onAttachBaseContext;
    /**
     * Called with each new activity right after super.onCreate, before the launchers, theme and
     * layout are set up.
     */
    public static Action1<Activity> onCreateCallback;
    protected ActivityResultLauncher<String[]> permissionsResultLauncher;
    protected ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * These are read when a result arrives, not when the launcher is registered, so callers set
     * them before launching.
     */
    protected ActivityResultCallback<Map<String, Boolean>> permissionsResultCallback;
    protected ActivityResultCallback<ActivityResult> activityResultCallback;

    @Override
    protected void attachBaseContext(Context newBase) {
        Logc.info(this + ".onAttachBaseContext=" + onAttachBaseContext);
        // With a hook set, the activity attaches to the context the hook returns rather than the
        // one from the system, and the log below reads the locale from that result.
        if (null != onAttachBaseContext) {
            newBase = onAttachBaseContext.newContext(newBase);
        }
        Logc.info(this + " attachBaseContext " + newBase + ", locale=" + newBase.getResources().getConfiguration().locale);

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != onCreateCallback) {
            onCreateCallback.call(this);
        }
        // Launchers are registered in onCreate because AndroidX only allows registration before
        // the activity is started.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (null != activityResultCallback) {
                activityResultCallback.onActivityResult(result);
            }
        });
        permissionsResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (null != permissionsResultCallback) {
                permissionsResultCallback.onActivityResult(result);
            }
        });

        // The theme is applied before setContentView, so the layout is inflated with it.
        if (HetThemeManager.getInstance().hasTheme()) {
            setTheme(HetThemeManager.getInstance().getTheme());
        }

        // -1 is the default from getActivityLayoutId and means no content view is set here.
        int layoutId = getActivityLayoutId();
        if (layoutId != -1) {
            setContentView(layoutId);
        }
        mContext = this;

        //将 Activity 添加到管理器
        ActivityManager.getInstance().addActivity(this);
        // String and ApiResult payloads go to the matching onLoginoutListener overload, and other
        // types are ignored. The subscription is keyed by this class and cleared in onDestroy.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof String)
                    onLoginoutListener((String)obj);

                else if (obj instanceof ApiResult){
                    onLoginoutListener((ApiResult)obj);
                }
            }
        }, this.getClass());
    }

    @Override
    protected void onDestroy() {
        // The confirm dialog is dismissed first so that its window does not outlive the activity.
        dismissConfirmDialog();
        RxBus.getInstance().clear(this.getClass());
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws, so the two must stay in step.
        unregisterReceiver(bluetoothBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);//更新应用变化

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙状态改变

        registerReceiver(bluetoothBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Prompts are only shown while the activity is started; the subscription is stored so
        // onStop can release it.
        updateSubcribes = RxBus.getInstance().register("version_dialog", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                // The payload must be a HetPromptDialogEvent; any other object fails at this cast.
                final HetPromptDialogEvent event = (HetPromptDialogEvent) obj;
                showPrompDialog(event);
            }
        }, this.getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
        RxBus.getInstance().unregister("version_dialog", updateSubcribes);
    }

    private void showPrompDialog(final HetPromptDialogEvent event) {
        HetCommPrompDialog.Builder builder = new HetCommPrompDialog.Builder(mContext);
        builder.setTitle(event.getTitle());
        builder.setMessage(event.getMsg());
        builder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        // When the event has no cancel listener, the negative button just dismisses the dialog.
        builder.setNegativeButton(mContext.getResources().getString(R.string.common_basic_cancel),
                null == event.getOnCancelListener()? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }: event.getOnCancelListener());
        Dialog dialog = builder.create();
        dialog.setCancelable(event.isCancelable());
        dialog.show();
    }

    /**
     * The default handlers only log; subclasses override them to react to the loginout event.
     */
    protected void onLoginoutListener(String msg) {
        Logc.debug("uuuu*******" + this.getClass().getName() + "************" + msg, false);
    }

    protected void onLoginoutListener(ApiResult apiResult) {
        if (null != apiResult) {
            Logc.error("uuuu*******" + this.getClass().getName() + "************" + apiResult.toString());
        }
    }

    protected void closeActivity() {
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * Subclasses return a layout resource id here; keeping -1 leaves setContentView to them.
     */
    protected int getActivityLayoutId() {
        return -1;
    }


    public void showNetLoading(String msg) {
        // A global listener from OkHttpManager takes precedence over the built-in dialog, and the
        // handle it returns is kept for hideNetLoading.
        NetworkLoadingListener loadListener = OkHttpManager.getLoadingListener();
        if (null != loadListener) {
            loadDlg = loadListener.showLoading(HetBaseActivity.this, msg);
        } else {
            if (null == loading) {
                loading = new HeTCustomNetWorkProgressDialog(HetBaseActivity.this);
            }
            loading.showProgressDialog(msg);
        }

    }


    public void hideNetLoading() {
        // The listener is looked up again here, so show and hide take the same path only if it has
        // not changed in between.
        NetworkLoadingListener loadListener = OkHttpManager.getLoadingListener();
        if (null != loadListener) {
            loadListener.hideLoading(loadDlg);
        } else {
            if (loading != null) {
                loading.hideProgressDialog();
                loading.dismiss();
            }
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException where the
     * result is assigned.
     */
    protected <VT extends View> VT findView(@IdRes int id) {
        return (VT) findViewById(id);
    }

    protected <VT extends View> VT findView(View contentView, @IdRes int id) {
        return (VT) contentView.findViewById(id);
    }

    public void jumpToTarget(Class<?> target) {
        jumpToTarget(target, false);
    }

    public void jumpToTarget(Class<?> target, boolean isClearTop) {
        AppTools.startForwardActivity(this, target, isClearTop);
    }

    public void jumpToForResultTarget(Class<?> target, Bundle path, int requestCode) {
        AppTools.startForResultActivity(this, target, requestCode, path, false);
    }

    public void hideInputMethod() {
        // With no focused view there is no window token to use, so nothing is done.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void dismissConfirmDialog() {
        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    public void showConfirmDialog(String title, String note1, String note2, String iconUri,
                                  @NonNull View.OnClickListener confirmClick,
                                  @NonNull View.OnClickListener cancelClick) {
        // Only one confirm dialog is kept in confirmDialog; any earlier one is dismissed before
        // the new one is built.
        dismissConfirmDialog();
        HetbasicLayoutConfirmDialogBinding binding = HetbasicLayoutConfirmDialogBinding.inflate(getLayoutInflater());
        binding.cancel.setOnClickListener(cancelClick);
        binding.confirm.setOnClickListener(confirmClick);
        binding.title.setText(title);
        binding.text.setText(note1);
        binding.text2.setText(note2);
        // Any exception from parsing or loading the icon is swallowed, and the dialog is still
        // shown.
        try {
            binding.icon.setImageURI(Uri.parse(iconUri));
        } catch (Exception e) {
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(binding.getRoot()).setCancelable(false);
        confirmDialog = builder.create();
        // Window features must be requested before content is added, and so before show().
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.show();
        // Set after show(), once the window exists with its default size, to stretch the dialog to
        // full width.
        confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);

        builder.setMessage(R.string.common_basic_string_help_text);

        builder.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.common_basic_settings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        // The dialog is not cancelable, so the user has to pick quit or settings.
        builder.setCancelable(false);

        builder.show();
    }

    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings screen open on this app's details.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void startTaskWithBle(ActivityResultCallback<ActivityResult> callback) {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Without a Bluetooth adapter the method returns, and the callback is never called.
        if (bluetoothAdapter == null) {
            return;
        }
        // This replaces any earlier permission callback and decides the outcome once the system
        // answers the request below.
        permissionsResultCallback = result -> {
            for (String key : result.keySet()) {
                Boolean granted = result.get(key);
                // The first missing or denied permission ends the flow with RESULT_CANCELED. For
                // example, {BLUETOOTH_SCAN=true, BLUETOOTH_CONNECT=false} logs BLUETOOTH_CONNECT
                // and cancels. An empty result map passes this loop as if all were granted.
                if (granted == null || !granted) {
                    Logc.error("Permission " + key + " NOT granted!");
                    if (null != callback) {
                        callback.onActivityResult(new ActivityResult(Activity.RESULT_CANCELED, null));
                    }
                    return;
                }
            }
            // With everything granted, an enabled adapter reports RESULT_OK at once. Otherwise the
            // system enable request is launched, and its result reaches the caller through
            // activityResultCallback.
            if (bluetoothAdapter.isEnabled()) {
                if (null != callback) {
                    callback.onActivityResult(new ActivityResult(Activity.RESULT_OK, null));
                }
            } else {
                activityResultCallback = callback;
                activityResultLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
        };

        int sdk = android.os.Build.VERSION.SDK_INT;
        Logc.info("MODEL info SDK=" + sdk + ", MODEL=" + android.os.Build.MODEL + ", MANUFACTURER=" + android.os.Build.MANUFACTURER);
        // From API 31 (S), scanning and connecting need the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // runtime permissions; older versions request location plus the legacy BLUETOOTH
        // permission.
        if (sdk >= android.os.Build.VERSION_CODES.S) {
            Logc.info("Requesting bluetooth connect permission");
            permissionsResultLauncher.launch(new String[] {
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            });
        } else {
            permissionsResultLauncher.launch(new String[] {
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.BLUETOOTH
                });
        }
    }

    public void jumpToTarget(Class<?> target, Bundle args) {
        AppTools.startForwardActivity(this, target, args, false);
    }

    public void tips(String msg) {
        // The toast is posted to the UI thread, so tips can be called from background threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Toast toast = Toast.makeText(HetBaseActivity.this, msg, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            }
        });

    }
    /**************************************************************************/
    /******** Interfaces *****************************/
    /**************************************************************************/
    public interface OnAttachBaseContext {
        /**
         * Returns the context that the activity attaches to in place of the given one.
         */
        Context newContext(@NonNull Context context);
    }
}
