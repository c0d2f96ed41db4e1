package com.calsalio.qrlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.qrcodelib.CodeScanView;

/**
 * Base of the binding library's QR screens: a scanning area ({@link CodeScanView}) and a field to
 * type the code in; each code read goes once to {@link #onScanResult(String)}.
 */
public abstract class CaptureActivity extends HetBaseActivity implements CodeScanView.CaptureInterf {

    private CodeScanView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scanView = new CodeScanView(this);
        scanView.setCaptureInterf(this);
        root.addView(scanView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input.getText() == null ? null : input.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    scanView.onDecoded(code);
                }
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.startScan();
    }

    @Override
    protected void onPause() {
        scanView.stopScan();
        super.onPause();
    }

    public CodeScanView getScanView() {
        return scanView;
    }

    @Override
    public void onCapture(String code) {
        scanView.stopScan();
        onScanResult(code);
    }

    /** A code was read. */
    protected abstract void onScanResult(String result);

    /** Starts target with bundle as its extras. */
    public void jumpToTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
