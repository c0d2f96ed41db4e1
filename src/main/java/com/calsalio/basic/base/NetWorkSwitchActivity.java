/*
 * Shows four mutually exclusive check boxes for the test, pre-release, release and custom hosts,
 * plus a field for a typed host, and pre-checks the box that matches the current setup. onCreate
 * wires the boxes and the confirm button, and checkCurrent picks the first box from
 * AppConstant.hostType and the current host. confirm reads the boxes in a fixed order, saves the
 * choice in ACache, sets the host, rebuilds the network clients, notifies the static listener and
 * callback, and then finishes. The static fields must be set before the activity starts for anyone
 * to be told.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.R;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.databinding.ActivityNetWorkSwitchBinding;
import com.calsalio.basic.utils.ACache;

/**
 * Lets the user point the app at another backend (AppDelegate.switchNet): test, pre-release,
 * release, or a host typed in. Confirming sets the host, remembers the choice ("switchNet" and
 * "custom_host" in ACache), rebuilds the network clients and tells the listener/callback.
 */
public class NetWorkSwitchActivity extends Activity {

    /** Told the host type and host after a switch (set by AppDelegate.switchNet). */
    public static INetWorkChangeListener listener;
    /** Told the host type after a switch (set by AppDelegate.switchNet). */
    public static INetWorkChangeCallback<Integer> netWorkChangeCallback;

    /**
     * Host type codes, stored in AppConstant.hostType and passed to the listener and callback;
     * AppConstant documents 0 to 2, and TYPE_CUSTOM is reported only to the listener and callback.
     */
    public static final int TYPE_RELEASE = 0;
    public static final int TYPE_PRE = 1;
    public static final int TYPE_TEST = 2;
    public static final int TYPE_CUSTOM = 3;

    private ActivityNetWorkSwitchBinding binding;
    private CheckBox[] boxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNetWorkSwitchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // host_id_1..4: test, pre-release, release, custom
        boxes = new CheckBox[]{binding.hostId1, binding.hostId2, binding.hostId3, binding.hostId4};
        // Each fixed box gets its host appended to its label, so the user sees which address it
        // stands for.
        binding.hostId1.append("：" + AppGlobalHost.TEST_HOST);
        binding.hostId2.append("：" + AppGlobalHost.PRE_HOST);
        binding.hostId3.append("：" + AppGlobalHost.RELEASE_HOST);
        for (final CheckBox box : boxes) {
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check unchecks the others. The unchecks it causes arrive with
                    // isChecked false and do nothing, so there is no loop. Unchecking the checked
                    // box by hand leaves none checked, and confirm treats that as release.
                    if (isChecked) {
                        for (CheckBox other : boxes) {
                            if (other != box) {
                                other.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
        String custom = ACache.get(this).getAsString("custom_host");
        String current = getIntent().getStringExtra("host");
        // A missing or empty "host" extra falls back to the host AppGlobalHost currently uses.
        if (TextUtils.isEmpty(current)) {
            current = AppGlobalHost.getHost();
        }
        // The field shows the saved custom host if there is one, otherwise the current host, so
        // reopening after a custom switch shows what was typed.
        binding.hostEditId.setText(!TextUtils.isEmpty(custom) ? custom : current);
        checkCurrent(current);
        binding.hostDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void checkCurrent(String current) {
        switch (AppConstant.hostType) {
            case TYPE_TEST:
                binding.hostId1.setChecked(true);
                break;
            case TYPE_PRE:
                binding.hostId2.setChecked(true);
                break;
            default:
                // Every type other than test and pre-release lands here. A current host that
                // differs from the release host is taken as custom, so hostType 0 with a typed
                // host checks box four; a null host checks release.
                if (current != null && !current.equals(AppGlobalHost.RELEASE_HOST)) {
                    binding.hostId4.setChecked(true);
                } else {
                    binding.hostId3.setChecked(true);
                }
                break;
        }
    }

    private void confirm() {
        int type;
        String host;
        String flag;
        // The boxes are read in the order test, pre-release, custom, release; with none checked,
        // the final else chooses release.
        if (binding.hostId1.isChecked()) {
            type = TYPE_TEST;
            host = AppGlobalHost.TEST_HOST;
            flag = "test";
        } else if (binding.hostId2.isChecked()) {
            type = TYPE_PRE;
            host = AppGlobalHost.PRE_HOST;
            flag = "pre";
        } else if (binding.hostId4.isChecked()) {
            type = TYPE_CUSTOM;
            // The typed host is trimmed, so a field holding only spaces becomes empty and is
            // rejected below.
            host = binding.hostEditId.getText() == null ? null : binding.hostEditId.getText().toString().trim();
            flag = null;
        } else {
            type = TYPE_RELEASE;
            host = AppGlobalHost.RELEASE_HOST;
            flag = "release";
        }
        // An empty host puts an error on the field and returns before anything is saved, set or
        // rebuilt, so the activity stays open.
        if (TextUtils.isEmpty(host)) {
            binding.hostEditId.setError(getString(R.string.edit_no_empty));
            return;
        }
        ACache cache = ACache.get(this);
        // A fixed host records its type and flag. A custom host instead drops the saved flag and
        // keeps the typed host, and AppConstant.hostType is left as it was.
        if (flag != null) {
            AppConstant.hostType = type;
            cache.put("switchNet", flag);
        } else {
            cache.remove("switchNet");
            cache.put("custom_host", host);
        }
        // The host is set before the clients are released and built again, so a rebuild that reads
        // the host gets the new one.
        AppDelegate.setHost(host);
        OkHttpManager.release();
        RetrofitManager.release();
        if (getApplication() != null) {
            AppNetDelegate.initOkHttp(getApplication());
        }
        // Both notifications get the same type code, for example 3 for a custom host, and both run
        // before finish.
        if (listener != null) {
            listener.onNetWorkChange(type, host);
        }
        if (netWorkChangeCallback != null) {
            netWorkChangeCallback.sucess(type);
        }
        finish();
    }
}
