package com.calsalio.qrcodelib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Screen that reads a QR code: a {@link CodeScanView} and a field to type the code in. Subclasses
 * receive each code in {@link #onScanResult(String)}; {@link #initUI()} builds the screen.
 */
public class CaptureActivity extends Activity {

    private CaptureHelper mCaptureHelper;
    private CodeScanView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * Builds the screen and the capture helper; subclasses calling super may then adjust the
     * helper.
     */
    public void initUI() {
        scanView = new CodeScanView(this);
        setContentView(scanScreen(this, scanView));
        mCaptureHelper = new CaptureHelper(this, scanView);
    }

    /** A reader's screen: scanView above a field to type the code in, whose confirm hands it to scanView. */
    public static View scanScreen(Context context, final CodeScanView scanView) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        title.setText(R.string.dev_qrcode_scan_name);
        root.addView(title);
        root.addView(scanView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.clink_qr_empty_hint);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(context);
        confirm.setText(R.string.sure);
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
        return root;
    }

    public CaptureHelper getCaptureHelper() {
        return mCaptureHelper;
    }

    public CodeScanView getScanView() {
        return scanView;
    }

    /** Also called by a subclass to scan again once a code was read. */
    @Override
    protected void onStart() {
        super.onStart();
        if (mCaptureHelper != null) {
            mCaptureHelper.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCaptureHelper != null) {
            mCaptureHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mCaptureHelper != null) {
            mCaptureHelper.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * A code was read.
     *
     * @return true when the code was handled (the base class handles none)
     */
    public boolean onScanResult(String result) {
        return false;
    }

    protected void closeActivity() {
        finish();
    }
}
