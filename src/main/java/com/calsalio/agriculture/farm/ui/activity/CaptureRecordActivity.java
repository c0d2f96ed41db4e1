/*
 * Builds its layout in code as a vertical column of title, state and message texts, using the
 * camera and device beans passed as parcelable extras. If either bean is missing, it shows only
 * the title and a missing-camera message. Otherwise it names the camera, shows the serial, the
 * channel number and the online state, and adds a message that no video service is available.
 * titleRes is protected, so a subclass can reuse the screen under another title.
 */
package com.calsalio.agriculture.farm.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.agriculture.R;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Snapshot records of a farm camera (the live picture and its captures). The EZviz camera cloud is a stand-in here, so the screen
 * shows which camera was asked for and its state, and says that no video can be played.
 * Started by DeviceServiceImpl.startCapture with the EZviz camera and device extras and the app's deviceId.
 */
public class CaptureRecordActivity extends Activity {

    public static final String EXTRA_CAMERA_INFO = "com.videogo.EXTRA_CAMERA_INFO";
    public static final String EXTRA_DEVICE_INFO = "com.videogo.EXTRA_DEVICE_INFO";
    /** The app's own id of the device the camera belongs to (may be absent). */
    public static final String EXTRA_DEVICE_ID = "deviceId";

    private EZCameraInfo cameraInfo;
    private EZDeviceInfo deviceInfo;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraInfo = getIntent().getParcelableExtra(EXTRA_CAMERA_INFO);
        deviceInfo = getIntent().getParcelableExtra(EXTRA_DEVICE_INFO);
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        setTitle(titleRes());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels: density 2.0 gives 32 px and 3.0 gives 48 px, and the cast
        // drops any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setTextSize(18);
        TextView state = new TextView(this);
        TextView message = new TextView(this);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(state, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Both beans are needed below; returning here keeps cameraName and the state line from
        // dereferencing null.
        if (cameraInfo == null || deviceInfo == null) {
            title.setText(titleRes());
            message.setText(R.string.str_farm_camera_missing);
            return;
        }
        title.setText(cameraName());
        // A status of 1 shows online, and any other value, including 0, shows offline.
        state.setText(getString(R.string.str_farm_camera_channel, deviceInfo.getDeviceSerial(), cameraInfo.getCameraNo())
                + "\n" + getString(deviceInfo.getStatus() == 1 ? R.string.str_farm_camera_online : R.string.str_farm_camera_offline));
        message.setText(R.string.str_farm_camera_no_service);
    }

    /** The screen's title. */
    protected int titleRes() {
        return R.string.str_farm_camera_capture_title;
    }

    /** The camera's own name, else the device's, else its serial number. */
    private String cameraName() {
        // A null or empty name counts as missing. For example, an empty camera name with device
        // name "Gate" gives "Gate", and if both are empty it gives the serial, which may itself be
        // null.
        if (cameraInfo.getCameraName() != null && !cameraInfo.getCameraName().isEmpty()) {
            return cameraInfo.getCameraName();
        }
        if (deviceInfo.getDeviceName() != null && !deviceInfo.getDeviceName().isEmpty()) {
            return deviceInfo.getDeviceName();
        }
        return deviceInfo.getDeviceSerial();
    }
}
